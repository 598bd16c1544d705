/*
 * Holds an error message; toString wraps it for logs, e.g. SError{message=timeout}.
 */
package com.s.core.entity;

public class SError {
    public String message;

    @Override
    public String toString() {
        return "SError{message=" + message + "}";
    }
}
