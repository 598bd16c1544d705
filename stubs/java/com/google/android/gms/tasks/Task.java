/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks), not served here: the
 * outcome of a call that is already done, a result or the exception it failed with. A listener
 * added hears of it at once.
 */
package com.google.android.gms.tasks;

public class Task<T> {
    private final T mResult;
    private final Exception mException;

    /** A done task: successful when there is no exception. */
    public Task(T result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public Exception getException() {
        return mException;
    }

    public T getResult() {
        return mResult;
    }
}
