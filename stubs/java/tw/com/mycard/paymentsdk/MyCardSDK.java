/*
 * Stand-in for the MyCard payment SDK (billing, not rebuilt): starts its pay screen for a result
 * with request code 9999; the screen answers not paid.
 */
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

public class MyCardSDK {
    private final Activity mActivity;

    public MyCardSDK(Activity activity) {
        mActivity = activity;
    }

    /** The result reaches the activity's onActivityResult with request code 9999. */
    public void StartPayActivityForResult(boolean isTest, String authCode) {
        mActivity.startActivityForResult(new Intent(mActivity, MyCardPayActivity.class), 9999);
    }
}
