/*
 * Builds a scrolling column of buttons with a log TextView beneath them, then sets up three SDKs:
 * MOLSEAPlus for the DCB and PSMS purchases, the DALOverSeasSDK singleton, and an SPlatformWrapper
 * initialized with the plug-in listener. Each button starts one flow by calling an SDK. The four
 * listener fields turn each callback into a line passed to report, which writes it to Logcat and
 * to the on-screen log. The plug-in login listener also stores the user id that the real-name
 * button later passes to its dialog.
 */
package com.s.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalbenex.seaplus.Currency;
import com.jalbenex.seaplus.sdk.MOLSEAPlus;
import com.jalbenex.seaplus.sdk.MOLSEAPlusListener;
import com.jalbenex.seaplus.sdk.ResultHolder;
import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALPayListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALPayInfo;
import com.jalmezo.platform.model.DALUser;
import com.s.core.certificate.SCertificationDialog;
import com.s.core.entity.SError;
import com.s.plugin.platform.SPlatformWrapper;
import com.s.plugin.platform.base.SPlatformListener;
import com.s.plugin.platform.entity.SPayInfo;
import com.s.plugin.platform.entity.SUser;

import java.util.Map;

/**
 * A game's host activity: it starts the three SDKs, offers one button per flow, and logs each
 * result that the SDKs report (and shows it under the buttons).
 */
public class ExampleActivity extends Activity {

    static final String TAG = "Example";

    /**
     * Created in onCreate before any SDK is set up, because report appends to it and SDK callbacks
     * call report from then on.
     */
    private TextView mLog;
    private MOLSEAPlus mSeaPlus;
    private SPlatformWrapper mPlatform;
    /**
     * Empty until the plug-in listener's onLoginSuccess stores the logged-in id; the real-name
     * button reads whatever it holds at the moment of the press.
     */
    private String mUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        // The order id ends in the current time in milliseconds, so each press sends a new id
        // unless two presses land in the same millisecond.
        addButton(buttons, "DCB purchase", v -> mSeaPlus.purchaseByDCB("player1", "order" + System.currentTimeMillis(),
                "100", Currency.THB, "100 gems", mPaymentListener));
        // The first argument uses the same time-based id scheme, and the result goes to the same
        // mPaymentListener as DCB.
        addButton(buttons, "PSMS purchase", v -> mSeaPlus.purchaseByPSMS("ptx" + System.currentTimeMillis(), "player1",
                "IDR5000", "100 gems", "XL", mPaymentListener));
        addButton(buttons, "Platform login", v -> DALOverSeasSDK.getInstance().doLogin(mPlatformLoginListener));
        // A new DALPayInfo with its own time-based order id is built on each press and passed to
        // doPayMyCard; its result arrives at mPlatformPayListener.
        addButton(buttons, "Platform pay", v -> {
            DALPayInfo info = new DALPayInfo();
            info.setName("100 gems");
            info.setDescription("a bag of gems");
            info.setAmount(150);
            info.setServerId("1");
            info.setOrderId("order" + System.currentTimeMillis());
            info.setExtendInfo("");
            DALOverSeasSDK.getInstance().doPayMyCard(info, mPlatformPayListener);
        });
        addButton(buttons, "Plug-in login", v -> mPlatform.doLogin());
        addButton(buttons, "Plug-in pay", v -> {
            // The role info is set again on every press, just before doPay.
            mPlatform.setRoleInfo(Map.of("roleId", "r1", "roleName", "Hero", "roleLevel", "1", "zoneId", "1"));
            SPayInfo info = new SPayInfo();
            info.productName = "100 gems";
            info.productDesc = "a bag of gems";
            info.productPrice = 4.99f;
            info.productCount = 1;
            info.zoneId = "1";
            info.extendInfo = "";
            mPlatform.doPay(info);
        });
        // The dialog gets mUserId as it stands at the press, so it carries the id from the last
        // successful plug-in login; its callback reports the status it is given.
        addButton(buttons, "Real-name dialog", v -> new SCertificationDialog(this, mUserId,
                status -> report("real name: verified, status " + status)).show());
        mLog = new TextView(this);
        buttons.addView(mLog);
        ScrollView content = new ScrollView(this);
        content.addView(buttons);
        setContentView(content);

        // The button lambdas above dereference mSeaPlus and mPlatform only when clicked, so
        // assigning these fields after the buttons are built works.
        mSeaPlus = new MOLSEAPlus(this, "demo-sid", "demo-secret");

        // The singleton is given its API, pay and spare URLs before init is called.
        DALOverSeasSDK platform = DALOverSeasSDK.getInstance();
        platform.setApiURL("https://api-en.sample.example/", "https://pay-en.sample.example/");
        platform.setSpareURLs(new String[]{"https://api-en2.sample.example/"}, null);
        platform.init(this, DALOverSeasSDK.DALPlatformDirection.Portrait, "standin-app-key-en", "1", 0, 2);

        mPlatform = new SPlatformWrapper();
        // Init success or failure comes back through mPluginListener, which reports it.
        mPlatform.doInitSDK(this, mPluginListener);
    }

    /**
     * Buttons are appended in call order, so they appear top to bottom in the order of onCreate,
     * with the log view added last beneath them.
     */
    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    /**
     * Every listener funnels through here: the line goes to Logcat at info level under TAG and to
     * the on-screen log followed by a newline.
     */
    private void report(String line) {
        Log.i(TAG, line);
        mLog.append(line + "\n");
    }

    /**
     * Shared by the DCB and PSMS purchases; only the success callback names the channel, so
     * cancel, event and error lines do not say which purchase they came from.
     */
    private final MOLSEAPlusListener mPaymentListener = new MOLSEAPlusListener() {
        @Override
        public void onRequestSuccess(MOLSEAPlus.PaymentChannel channel, ResultHolder result) {
            report("payment " + channel + ": paid, transaction " + result.getTransactionId());
        }

        @Override
        public void onUserCancel() {
            report("payment: cancelled");
        }

        @Override
        public void onRequestEvent(int event) {
            report("payment: event " + event);
        }

        @Override
        public void onRequestError(int code, String error) {
            report("payment: error " + code + " " + error);
        }
    };

    /**
     * Reports platform login results; unlike the plug-in listener it keeps no user id.
     */
    private final DALLoginListener mPlatformLoginListener = new DALLoginListener() {
        @Override
        public void onLoginFailed(DALError error) {
            report("platform login: failed " + error.message);
        }

        @Override
        public void onLoginCompleted(DALUser user) {
            report("platform login: user " + user.userId);
        }
    };

    private final DALPayListener mPlatformPayListener = new DALPayListener() {
        @Override
        public void onPayFailed(DALError error) {
            report("platform pay: failed " + error.message);
        }

        @Override
        public void onPayCompleted(String flag) {
            report("platform pay: completed " + flag);
        }
    };

    /**
     * Receives every plug-in callback; only onLoginSuccess changes state.
     */
    private final SPlatformListener mPluginListener = new SPlatformListener() {
        @Override
        public void onInitSuccess() {
            report("plug-in: init done");
        }

        @Override
        public void onInitFailure(SError error) {
            report("plug-in: init failed " + error.message);
        }

        @Override
        public void onLoginSuccess(SUser user) {
            // Stored so that the next real-name dialog press passes this id.
            mUserId = user.userId;
            report("plug-in login: user " + user.userId);
        }

        @Override
        public void onLoginFailure(SError error) {
            report("plug-in login: failed " + error.message);
        }

        @Override
        public void onLogout() {
            report("plug-in: logged out");
        }

        @Override
        public void onPaySuccess() {
            report("plug-in pay: paid");
        }

        @Override
        public void onPayFailure(SError error) {
            report("plug-in pay: failed " + error.message);
        }

        @Override
        public void onPlatformExit() {
            report("plug-in: the platform asks to quit");
        }

        @Override
        public void onGameExit() {
            report("plug-in: exit");
        }

        @Override
        public void onAntiAddictionQuerySuccess(int status) {
            report("plug-in: anti-addiction " + status);
        }
    };
}
