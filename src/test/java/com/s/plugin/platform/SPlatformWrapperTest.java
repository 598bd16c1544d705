/*
 * Drives SPlatformWrapper through the plug-in's own login, pay and dialog screens under
 * Robolectric, as a game host would. setUp resets the platform SDK singletons by reflection, signs
 * the host activity and calls doInitSDK. mListener turns every callback into a short string in
 * mEvents, so tests assert on the order of events. StandInServer gives the network answers, and a
 * test can replace a handler for one host and path to force a failure or capture the request's
 * parameters. Screens come from intents the wrapper fires, and nextStarted and start build them,
 * while Await.until waits for background results.
 */
package com.s.plugin.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalmezo.platform.activity.DALPayActivity;
import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALConsts;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.notification.DALNotificationCenter;
import com.jalmezo.platform.pay.center.DALSDKPayCenter;
import com.s.core.common.SDataCenter;
import com.s.core.entity.SError;
import com.s.core.notification.SNotificationCenter;
import com.s.plugin.platform.activity.PayPalWebActivity;
import com.s.plugin.platform.activity.WebActivity;
import com.s.plugin.platform.base.SBasePlatform;
import com.s.plugin.platform.base.SPlatformListener;
import com.s.plugin.platform.entity.SPayInfo;
import com.s.plugin.platform.entity.SUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer;
import testsupport.Await;
import tw.com.mycard.paymentsdk.MyCardPayActivity;
import tw.com.mycard.paymentsdk.baseLib.Config;

@RunWith(RobolectricTestRunner.class)
public class SPlatformWrapperTest {
    /**
     * A plain activity that the plug-in is initialised on; the plug-in's screens appear in its
     * queue of started activities.
     */
    private Activity mHost;
    private SPlatformWrapper mPlatform;
    /** What the plug-in told the host, in order. */
    private final List<String> mEvents = new ArrayList<>();

    /**
     * Each callback writes a fixed prefix plus its payload: a pay failure with message "sold out"
     * becomes "pay failed sold out", and tests compare these exact strings.
     */
    private final SPlatformListener mListener = new SPlatformListener() {
        @Override
        public void onInitSuccess() {
            mEvents.add("init");
        }

        @Override
        public void onInitFailure(SError error) {
            mEvents.add("init failed " + error.message);
        }

        @Override
        public void onLoginSuccess(SUser user) {
            mEvents.add("login " + user.userId);
        }

        @Override
        public void onLoginFailure(SError error) {
            mEvents.add("login failed " + error.message);
        }

        @Override
        public void onLogout() {
            mEvents.add("logout");
        }

        @Override
        public void onPaySuccess() {
            mEvents.add("paid");
        }

        @Override
        public void onPayFailure(SError error) {
            mEvents.add("pay failed " + error.message);
        }

        @Override
        public void onPlatformExit() {
            mEvents.add("platform exit");
        }

        @Override
        public void onGameExit() {
            mEvents.add("game exit");
        }

        @Override
        public void onAntiAddictionQuerySuccess(int status) {
            mEvents.add("anti-addiction " + status);
        }
    };

    /** The game's host starts the plug-in on its activity, with fresh SDKs as on a first start. */
    @Before
    public void setUp() throws Exception {
        // A test may have replaced server handlers, so the server is started again before anything
        // is initialised.
        StandInServer.start();
        // Each static mInstance is set to null (the target is null because the field is static),
        // so every test begins with the SDK state of a first start.
        for (Class<?> singleton : new Class<?>[]{DALOverSeasSDK.class, DALDataCenter.class, DALDBHelper.class, DALNotificationCenter.class, DALSDKPayCenter.class}) {
            set(singleton, "mInstance", null, null);
        }
        set(SNotificationCenter.class, "sInstance", null, null);
        set(DALUtils.class, "mProgressDialog", null, null);
        // setup() takes the activity through create, start and resume, so the plug-in works on a
        // resumed host.
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
        // an installed app is signed
        shadowOf(mHost.getPackageManager()).getInternalMutablePackageInfo(mHost.getPackageName()).signatures = new Signature[]{new Signature("5a")};
        mPlatform = new SPlatformWrapper();
        // Init runs here for every test, so "init" is always mEvents' first entry; a test needing
        // another init builds its own wrapper.
        mPlatform.doInitSDK(mHost, mListener);
    }

    /**
     * Writes a field whatever its access; pass null as target for a static field.
     */
    private static void set(Class<?> type, String name, Object target, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Waits until the activity has started something, then pops that intent, so each call returns
     * the next launch only once.
     */
    private Intent nextStarted(Activity activity) {
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks the intent's target class before building it, so a wrong screen fails on a class-name
     * mismatch rather than later.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** doLogin to the platform's login screen. */
    private DALPlatformLoginActivity loginScreen() {
        // Clearing first makes the next popped intent the one this doLogin fires, not one left
        // from an earlier screen.
        shadowOf(mHost).clearNextStartedActivities();
        mPlatform.doLogin();
        return start(DALPlatformLoginActivity.class, nextStarted(mHost));
    }

    /** Registers an account on the login screen and waits for the verified login. */
    private void login() {
        DALPlatformLoginActivity screen = loginScreen();
        ((EditText) screen.findViewById(DALUtils.getViewByR(screen, "dal_et_account"))).setText("player");
        ((EditText) screen.findViewById(DALUtils.getViewByR(screen, "dal_et_password"))).setText("secret");
        screen.findViewById(DALUtils.getViewByR(screen, "dal_btn_register")).performClick();
        // The prefix "login" matches both "login <id>" and "login failed ...", so the wait ends on
        // either result and the caller checks which.
        Await.until(() -> mEvents.get(mEvents.size() - 1).startsWith("login"));
        // Drops whatever the login started, so the next nextStarted sees only the following
        // action.
        shadowOf(mHost).clearNextStartedActivities();
    }

    private void role() {
        // zoneId "z1" later appears as sid in the customer-service URL, and "Hero One" appears
        // there URL-encoded.
        mPlatform.setRoleInfo(Map.of("roleId", "r1", "roleName", "Hero One", "roleLevel", "3", "zoneId", "z1", "isNewRole", "1"));
    }

    private void pay() {
        // Price 150f reaches the server as "150.0", and type 7 reaches the area-4 route as
        // item_type "7".
        SPayInfo payInfo = new SPayInfo();
        payInfo.productName = "Gems";
        payInfo.productPrice = 150f;
        payInfo.productType = 7;
        payInfo.zoneId = "z1";
        mPlatform.doPay(payInfo);
    }

    private static void areaChosen(String areaId) {
        // Posts the area id; eachAreaHasItsServersPayRouteAndKeys shows that 3, 4 and 1 select the
        // tw, kr and en servers, app keys and pay routes.
        SNotificationCenter.getInstance().post("LOGIN_SERVER_NOTIFICATION", areaId);
    }

    /** Waits for the dialog with that message and clicks its button. */
    private static AlertDialog clickDialog(String message) {
        // Matching the message, not just any latest dialog, stops an older dialog from ending the
        // wait.
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click runs whatever the button posted to the main looper before the
        // caller checks events.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void loginThroughThePlatformIsVerifiedThenSwitchDestroyAndExit() {
        List<Map<?, ?>> destroyStates = new ArrayList<>();
        // One state with status "0" is posted before destroyAccount, so destroyAccount's answer is
        // the second entry and the cancel's the third.
        SNotificationCenter.getInstance().add("QUERY_USER_DESTROY_STATE", n -> destroyStates.add((Map<?, ?>) n.userObject));

        login();
        String userId = DALDataCenter.getInstance().mUser.userId;
        assertEquals(List.of("init", "login " + userId), mEvents);
        assertEquals(userId, mPlatform.getUser().userId);

        mPlatform.destroyAccount();
        Await.until(() -> destroyStates.size() == 2);
        mPlatform.destroyAccountCancel();
        Await.until(() -> destroyStates.size() == 3);
        // time "604800" equals 7 × 86400 seconds; after the cancel both fields go back to "0".
        assertEquals(List.of(Map.of("status", "0", "time", "0"), Map.of("status", "1", "time", "604800"), Map.of("status", "0", "time", "0")), destroyStates);

        mPlatform.doAccountSwitch();
        // Switching accounts clears the user and reports logout as event 2.
        assertNull(mPlatform.getUser());
        mPlatform.doAntiAddictionQuery();
        mPlatform.doExit();
        // subList(2, 5) skips "init" and the login event; the anti-addiction query reports status
        // 2.
        assertEquals(List.of("logout", "anti-addiction 2", "game exit"), mEvents.subList(2, 5));
    }

    @Test
    public void missingGoogleIdFailsInitAndALaterLoginRetriesIt() throws Exception {
        // a plug-in on the host whose settings lack google_id
        String googleId = (String) SDataCenter.getInstance().getPlatformSDKParams().remove("google_id");
        mPlatform = new SPlatformWrapper();
        set(SBasePlatform.class, "mActivity", mPlatform, mHost);
        set(SBasePlatform.class, "mListener", mPlatform, mListener);
        mPlatform.initSDK();

        String paramError = DALUtils.getStringByR("s_param_error");
        // The first "init" comes from setUp's wrapper; the failure comes from this one.
        assertEquals(List.of("init", "init failed " + paramError), mEvents);
        clickDialog(paramError);
        // Confirming the error dialog reports platform exit as event 2.
        assertEquals("platform exit", mEvents.get(2));

        SDataCenter.getInstance().getPlatformSDKParams().put("google_id", googleId);
        // With the key back, doLogin runs init again, and it succeeds as event 3.
        loginScreen();
        assertEquals("init", mEvents.get(3));
    }

    @Test
    public void googleLoginUsesTheDeviceAccountThatTheServerVerifies() {
        loginScreen().findViewById(DALUtils.getViewByR(mHost, "dal_btn_google")).performClick();
        // With no device account the login fails at once; the error message is itself "login
        // failed", which doubles the text.
        assertEquals("login failed login failed", mEvents.get(1));

        // Once a com.google account exists, the server's answer gives a user id of ten hex digits.
        shadowOf(AccountManager.get(mHost)).addAccount(new Account("ann@example.com", "com.google"));
        loginScreen().findViewById(DALUtils.getViewByR(mHost, "dal_btn_google")).performClick();
        Await.until(() -> mEvents.size() == 3);
        assertTrue(mEvents.get(2), mEvents.get(2).matches("login [0-9a-f]{10}"));

        // the framework server refuses the account
        StandInServer.handle("api-en.sample.example", "/login", exchange -> StandInServer.json(exchange, "{\"errno\":1,\"errmsg\":\"expired\",\"data\":{}}"));
        // The /login handler now answers errno 1, which must surface as the same login failure
        // event.
        loginScreen().findViewById(DALUtils.getViewByR(mHost, "dal_btn_google")).performClick();
        Await.until(() -> mEvents.size() == 4);
        assertEquals("login failed login failed", mEvents.get(3));
    }

    @Test
    public void payPalOpensTheOrdersPage() {
        login();
        pay();
        // With no areaChosen call, the pay opens a web page straight away with no pay screen.
        Intent intent = nextStarted(mHost);
        PayPalWebActivity page = start(PayPalWebActivity.class, intent);

        String url = intent.getStringExtra("url");
        assertTrue(url, url.startsWith("https://api-en.sample.example/paypal?order_id="));
        ViewGroup content = page.findViewById(android.R.id.content);
        // The content holds the web view first and a close control second; clicking the control
        // must finish the page.
        assertEquals(url, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        content.getChildAt(1).performClick();
        assertTrue(page.isFinishing());
    }

    /** doPay with MyCard on the pay screen; the MyCard screen answers with the result given, or its own. */
    private void payWithMyCard(Intent result) {
        shadowOf(mHost).clearNextStartedActivities();
        pay();
        DALPayActivity screen = start(DALPayActivity.class, nextStarted(mHost));
        ((GridView) screen.findViewById(DALUtils.getViewByR(screen, "dal_gview"))).performItemClick(null, 0, 0);
        screen.findViewById(DALUtils.getViewByR(screen, "btn_pay_next")).performClick();
        // The request for a result can follow a server round trip, so the wait runs the looper
        // until it appears.
        Await.until(() -> shadowOf(screen).peekNextStartedActivityForResult().requestCode == 9999);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        if (result == null) {
            // With no result given, MyCardPayActivity is built for real and its own result intent
            // is fed back.
            result = shadowOf(start(MyCardPayActivity.class, request.intent)).getResultIntent();
        }
        // Delivers RESULT_OK with that intent to the pay screen, just as the started activity
        // returning would.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void myCardUnpaidFailsAndAPaidVerifyRetriedSucceeds() {
        // Area 3 selects the tw server and the MyCard route; role() supplies the zone for the
        // order.
        areaChosen("3");
        login();
        role();
        payWithMyCard(null);
        // The result that MyCardPayActivity returns on its own counts as unpaid.
        assertEquals("pay failed " + DALUtils.getStringByR("s_pay_fail"), mEvents.get(2));

        // paid at MyCard, but the framework server answers not paid: the retry dialog
        payWithMyCard(new Intent().putExtra(Config.PaySDK_Result, "{\"returnCode\":\"1\",\"payResult\":\"3\"}"));
        // This result makes the screen show the s_pay_complete toast, then the server's verify
        // answer reports "not paid".
        assertEquals(DALUtils.getStringByR("s_pay_complete"), ShadowToast.getTextOfLatestToast());
        Await.until(() -> mEvents.size() == 4);
        assertEquals("pay failed not paid", mEvents.get(3));
        Map<String, String> verified = new ConcurrentHashMap<>();
        // /pay is swapped to errno 0 before retry is clicked, so only the retried verify succeeds,
        // and its parameters are captured.
        StandInServer.handle("api-tw.sample.example", "/pay", exchange -> {
            verified.putAll(StandInServer.params(exchange));
            StandInServer.json(exchange, "{\"errno\":0,\"errmsg\":\"paid\",\"data\":{}}");
        });
        AlertDialog retry = clickDialog(DALUtils.getStringByR("s_verify_payment_failed"));
        assertEquals(DALUtils.getStringByR("s_retry"), retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        Await.until(() -> mEvents.size() == 5);

        assertEquals("paid", mEvents.get(4));
        assertEquals("heitao", verified.get("from"));
        assertEquals("103", verified.get("type"));
        // The retried verify must send type "103" and a non-empty order number.
        assertFalse(verified.get("order_number").isEmpty());
    }

    @Test
    public void oneStoreInKoreaIsUnpaid() {
        areaChosen("4");
        login();
        role();
        pay();
        // Area 4's route shows this dialog for product "Gems" and reports nothing more, so events
        // stay at init and login.
        clickDialog("OneStore billing is not available: Gems was not paid.");
        assertEquals(2, mEvents.size());
    }

    @Test
    public void roleInfoShowsTheFloatBallThatOpensCustomerService() {
        login();
        role();
        role(); // a role switch sets it again: still one ball shows
        ViewGroup decor = (ViewGroup) mHost.getWindow().getDecorView();
        // The newest ball is the decor's last child and visible; the child before it must be GONE,
        // so only one ball shows after the repeated setRoleInfo.
        ImageView ball = (ImageView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(View.GONE, decor.getChildAt(decor.getChildCount() - 2).getVisibility());

        // The screenshot start notification hides the ball; after the end notification a click
        // must still open the page.
        SNotificationCenter.getInstance().post("SCREEN_SHOT_START", null);
        assertEquals(View.GONE, ball.getVisibility());
        SNotificationCenter.getInstance().post("SCREEN_SHOT_END", null);
        ball.performClick();

        Intent intent = nextStarted(mHost);
        String url = intent.getStringExtra("url");
        assertTrue(url, url.startsWith("https://api-en.sample.example/yhdzz/customer?imei="));
        // The URL ends with the user id, sid from zoneId, the encoded role name, the role id and
        // lang=en.
        assertTrue(url, url.endsWith("&uid=" + mPlatform.getUser().userId + "&sid=z1&role_name=Hero%20One&role_id=r1&lang=en"));
        WebActivity page = start(WebActivity.class, intent);
        assertEquals(url, shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void eachAreaHasItsServersPayRouteAndKeys() {
        // Each row holds an area id, its server suffix and the expected mPayFrom enum name.
        String[][] areas = {{"3", "tw", "MyCard"}, {"4", "kr", "OneStore"}, {"1", "en", "PayPal"}};
        for (String[] area : areas) {
            areaChosen(area[0]);
            String api = "https://api-" + area[1] + ".sample.example/";
            assertEquals(api, SDataCenter.getInstance().getApiURL());
            assertEquals(api, DALDataCenter.getInstance().getApiURL());
            // The app key changes with the area as well, as read from DALDataCenter.
            assertEquals("standin-app-key-" + area[1], DALDataCenter.getInstance().mAppKey);
            assertEquals(area[2], mPlatform.mPayFrom.name());
        }
        // After the loop ends on area 1, the spare URLs and pay base hold the en values.
        assertEquals("https://api-en2.sample.example/", SDataCenter.getInstance().getSpareURLs()[0]);
        assertEquals("https://pay-en.sample.example/", DALConsts.BASE_PAY_URL);

        // a spare URL that one SDK moves to, the other follows
        DALNotificationCenter.getInstance().post("spare_url_changed", 0);
        assertEquals("https://api-en2.sample.example/", SDataCenter.getInstance().getApiURL());
        // DAL's URL is reset first, so the reverse direction starts from a known primary URL.
        DALDataCenter.getInstance().setApiURL("https://api-en.sample.example/");
        SNotificationCenter.getInstance().post("spare_url_changed", 0);
        assertEquals("https://api-en2.sample.example/", DALDataCenter.getInstance().getApiURL());
    }

    @Test
    public void requestsCarryTheCommonParamsAndOrdersThoseOfTheRoute() {
        List<Map<String, String>> orders = new ArrayList<>();
        for (String host : new String[]{"api-en", "api-kr"}) {
            // Both handlers record the parameters and refuse with errno 2, so each pay ends in
            // "pay failed sold out".
            StandInServer.handle(host + ".sample.example", "/order", exchange -> {
                orders.add(StandInServer.params(exchange));
                StandInServer.json(exchange, "{\"errno\":2,\"errmsg\":\"sold out\",\"data\":{}}");
            });
        }
        login();
        pay();
        Await.until(() -> mEvents.size() == 3);
        // Changing to area 4 between the two pays sends the second order to the kr host with the
        // kr key.
        areaChosen("4");
        pay();
        Await.until(() -> mEvents.size() == 4);

        assertEquals(List.of("pay failed sold out", "pay failed sold out"), mEvents.subList(2, 4));
        Map<String, String> payPal = orders.get(0);
        assertEquals(mPlatform.getUser().userId, payPal.get("uid"));
        assertEquals("heitao", payPal.get("from"));
        assertEquals("150.0", payPal.get("price"));
        assertEquals("standin-app-key-en", payPal.get("appkey"));
        // The advertising id client gives a null id and the messaging token task fails with
        // IOException, and neither gaid nor fcm_push_token may be sent.
        assertFalse(payPal.containsKey("gaid") || payPal.containsKey("fcm_push_token"));
        Map<String, String> oneStore = orders.get(1);
        assertEquals("onestore", oneStore.get("from"));
        assertEquals("7", oneStore.get("item_type"));
        assertEquals("z1", oneStore.get("psid"));
        assertEquals("standin-app-key-kr", oneStore.get("appkey"));
    }
}
