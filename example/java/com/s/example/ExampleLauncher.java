package com.s.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbenex.seaplus.base.sdk.impl.MolWebView;
import com.s.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import testsupport.Await;

/**
 * Runs ExampleActivity under Robolectric against the stand-in server (stubs/server): presses each
 * button in turn, does the player's part on the screens that open, and prints what the SDKs
 * reported. Started by `mvn -B -Pexample test`.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    private ExampleActivity mHost;
    private int mShown;

    @Test
    public void run() throws Exception {
        StandInServer.start();
        // The device: an Indonesian XL SIM, SMS allowed, the app installed and signed.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("51011");
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("5a")};
        mHost = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        print();

        press("DCB purchase");
        // The player confirms on the payment page; nothing is charged, so the wait times out.
        MolWebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), MolWebView.class);
        ((MolWebView.JavascriptCommand) shadowOf(page).getJavascriptInterface(MolWebView.JAVASCRIPT_INTERFACE))
                .onCommand("{\"command\":\"close\",\"returnEvent\":\"onPurchaseResult\",\"txId\":\"TX1\"}");
        waitForReport(Duration.ofSeconds(61));

        press("PSMS purchase");
        waitForReport(Duration.ofSeconds(61));

        press("Platform login");
        Activity login = next(mHost);
        ((EditText) login.findViewById(R.id.dal_et_account)).setText("player1");
        ((EditText) login.findViewById(R.id.dal_et_password)).setText("secret1");
        login.findViewById(R.id.dal_btn_register).performClick();
        waitForReport(Duration.ZERO);
        waitForActivity(mHost); // the phone / e-mail binding screen, which the player skips

        press("Platform pay");
        Activity pay = next(mHost);
        GridView channels = pay.findViewById(R.id.dal_gview);
        channels.performItemClick(null, 0, 0);
        pay.findViewById(R.id.btn_pay_next).performClick();
        // MyCard's pay screen answers the pay screen, which tells the game.
        ShadowActivity myCard = shadowOf(next(pay));
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, myCard.getResultCode(), myCard.getResultIntent());
        waitForReport(Duration.ZERO);

        press("Plug-in login");
        // The account of the platform login is saved: one tap logs in again.
        Activity quickLogin = next(mHost);
        ListView accounts = quickLogin.findViewById(R.id.dal_lv_accounts);
        accounts.performItemClick(null, 0, 0);
        waitForReport(Duration.ZERO);
        waitForActivity(mHost); // the binding screen again

        press("Plug-in pay");
        Intent payPage = waitForActivity(mHost);
        System.out.println("the plug-in opened its pay page: " + payPage.getStringExtra("url"));

        press("Real-name dialog");
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(form, EditText.class, 0).setText("Li Lei");
        find(form, EditText.class, 1).setText("110101199003071234");
        find(form, Button.class).performClick();
        waitForReport(Duration.ZERO);
    }

    private void press(String text) {
        System.out.println("> " + text);
        for (int i = 0; ; i++) {
            Button button = find(mHost.findViewById(android.R.id.content), Button.class, i);
            if (text.contentEquals(button.getText())) {
                button.performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main looper until the host has logged a new result, then prints it. */
    private void waitForReport(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Await.until(() -> log().length() > mShown);
        print();
    }

    private void print() {
        String log = log();
        System.out.print(log.substring(mShown));
        mShown = log.length();
    }

    /** The host's log under its buttons. */
    private String log() {
        return find(mHost.findViewById(android.R.id.content), TextView.class, -1).getText().toString();
    }

    /** The next screen that the activity starts, once the SDK's request has answered. */
    private static Activity next(Activity activity) throws Exception {
        Intent intent = waitForActivity(activity);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    private static Intent waitForActivity(Activity activity) {
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <V extends View> V find(View root, Class<V> type) {
        return find(root, type, 0);
    }

    /** The n-th view of the type in the tree, depth first (-1: the last). */
    private static <V extends View> V find(View root, Class<V> type, int n) {
        List<View> found = new ArrayList<>();
        collect(root, type, found);
        return type.cast(found.get(n < 0 ? found.size() + n : n));
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
