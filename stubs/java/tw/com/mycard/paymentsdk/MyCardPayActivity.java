/*
 * Stand-in for the MyCard payment SDK's pay screen (billing, not rebuilt): nothing can be paid
 * here, so it finishes at once with a not-paid result in Config.PaySDK_Result.
 */
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject result = new JSONObject();
        try {
            // returnCode "1": the call went through; payResult "3" would mean paid
            result.put("returnCode", "1");
            result.put("payResult", "0");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(RESULT_OK, new Intent().putExtra(Config.PaySDK_Result, result.toString()));
        finish();
    }
}
