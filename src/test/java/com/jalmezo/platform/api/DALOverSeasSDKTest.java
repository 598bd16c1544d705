package com.jalmezo.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmezo.platform.activity.DALPhoneNumBindingActivity;
import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.activity.DALQuickLoginActivity;
import com.jalmezo.platform.activity.DALUserDestroyTipActivity;
import com.jalmezo.platform.common.DALConsts;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener.DALLoginFrom;
import com.jalmezo.platform.model.DALAccountLockStatus;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.notification.DALNotificationCenter;
import com.jalmezo.platform.request.DALNullResponeParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class DALOverSeasSDKTest {
    static final String API = "http://api-en.sample.example/";
    static final String PAY = "http://pay-en.sample.example/";

    /**
     * The activity the SDK was initialised on. Every screen the SDK starts is recorded on its
     * shadow and read back by nextStarted.
     */
    private Activity mHost;
    /** What the SDK's listeners and notifications told, in order. */
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Holds one user per successful login, so its size counts logins.
     */
    private final List<DALUser> mUsers = new ArrayList<>();

    private final DALLoginListener mLoginListener = new DALLoginListener() {
        @Override
        public void onLoginFailed(DALError error) {
            // Failures go into mEvents so they interleave in order with the other notifications.
            mEvents.add("login failed " + error.message);
        }

        @Override
        public void onLoginCompleted(DALUser user) {
            mUsers.add(user);
        }
    };

    /** A fresh SDK, as a game's first start makes it, on a host activity. */
    static Activity startSDK() throws Exception {
        StandInServer.start();
        // Each singleton's static mInstance is nulled by reflection so that getInstance builds a
        // new one. Without this, the logged-in user, the database helper or registered
        // notifications would carry over from the previous test.
        for (Class<?> singleton : new Class<?>[]{DALOverSeasSDK.class, DALDataCenter.class, DALDBHelper.class, DALNotificationCenter.class}) {
            java.lang.reflect.Field field = singleton.getDeclaredField("mInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // setup() takes the host through create, start and resume, so init receives a live
        // activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DALOverSeasSDK.getInstance().setApiURL(API, PAY);
        DALOverSeasSDK.getInstance().init(host, DALOverSeasSDK.DALPlatformDirection.Portrait, "app-key", "channel-1", 0, 2);
        return host;
    }

    @Before
    public void setUp() throws Exception {
        // Every test starts from a freshly built SDK and data center.
        mHost = startSDK();
        // Each listener appends one formatted line. For example, a lock-state callback with status
        // 1 and 604800 seconds becomes "state 1 604800".
        DALOverSeasSDK.getInstance().setLogoutListener(() -> mEvents.add("logout"));
        DALOverSeasSDK.getInstance().setDestroyStateListener((status, time) -> mEvents.add("state " + status + " " + time));
        // The register notification carries a map as its user object, and only its userid entry is
        // recorded.
        DALNotificationCenter.getInstance().register("DAL_USER_REGISTER", n -> mEvents.add("register " + ((Map<?, ?>) n.userObject).get("userid")));
        DALNotificationCenter.getInstance().register("spare_url_changed", n -> mEvents.add("spare " + n.userObject));
    }

    private Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // screen, or null once none is left.
        return shadowOf(mHost).getNextStartedActivity();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails at once if the SDK started a different screen than the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that doLogin opens once the activation is done. */
    private Intent doLogin() {
        DALOverSeasSDK.getInstance().doLogin(mLoginListener);
        // The first screen starts only after activation answers. The test therefore polls with
        // peek, which leaves the intent in place, then takes it.
        Await.until(() -> shadowOf(mHost).peekNextStartedActivity() != null);
        return nextStarted();
    }

    private static void submit(DALPlatformLoginActivity login, String account, String password, String button) {
        ((EditText) login.findViewById(DALUtils.getViewByR(login, "dal_et_account"))).setText(account);
        ((EditText) login.findViewById(DALUtils.getViewByR(login, "dal_et_password"))).setText(password);
        // The button is looked up by resource name, so one helper serves both the login and the
        // register buttons.
        login.findViewById(DALUtils.getViewByR(login, button)).performClick();
    }

    /** Registers through the login screen; returns the screen that the login opens next. */
    private Intent register(String account) {
        // On a fresh SDK, doLogin is expected to open the login screen, where the register button
        // is pressed with a fixed password.
        DALPlatformLoginActivity login = start(DALPlatformLoginActivity.class, doLogin());
        submit(login, account, "secret", "dal_btn_register");
        // The login screen finishes once registration succeeds, and only then is the screen it
        // opened next available.
        Await.until(() -> login.isFinishing());
        return nextStarted();
    }

    @Test
    public void initFallsOverToSpareURLWhenApiIsUnreachable() {
        // Re-initialising in landscape with other values must keep the pay URL set in startSDK and
        // leave the default locale's language as Korean.
        DALOverSeasSDK.getInstance().init(mHost, DALOverSeasSDK.DALPlatformDirection.Landscape, "app-key", "channel-1", 1, 4);
        assertEquals("ko", Locale.getDefault().getLanguage());
        assertEquals(PAY, DALConsts.BASE_PAY_URL);
        // Port 81 serves as the unreachable API, with one spare API URL and no spare pay URLs.
        DALOverSeasSDK.getInstance().setApiURL("http://api-en.sample.example:81/", PAY);
        DALOverSeasSDK.getInstance().setSpareURLs(new String[]{"http://api-en2.sample.example/"}, null);

        DALOverSeasSDK.getInstance().doLogin(mLoginListener);
        Await.until(() -> shadowOf(mHost).peekNextStartedActivity() != null);

        assertEquals(DALPlatformLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Exactly one spare_url_changed notification, carrying 0, and no login failure are
        // expected while activation falls over.
        assertEquals(List.of("spare 0"), mEvents);
        assertEquals("http://api-en2.sample.example/", DALDataCenter.getInstance().getApiURL());
        // The activation answer from the spare host is stored, including its is_show_float entry.
        assertTrue(DALDataCenter.getInstance().mActiveData.contains("is_show_float"));
    }

    @Test
    public void registeredAccountLogsInThenQuickLogsIn() {
        Intent next = register("alice");
        // Registration counts as the first login, so this user sits at index 0.
        DALUser user = mUsers.get(0);

        assertEquals("alice", user.account);
        // This checks identity, not equality: the data center must keep the very object the
        // listener received.
        assertTrue(DALDataCenter.getInstance().mUser == user);
        // The register notification comes before the unlocked state, status 0 with 0 seconds.
        assertEquals(List.of("register " + user.userId, "state 0 0"), mEvents);

        // no phone or e-mail yet: the binding screen binds one
        DALPhoneNumBindingActivity binding = start(DALPhoneNumBindingActivity.class, next);
        ((EditText) binding.findViewById(DALUtils.getViewByR(binding, "dal_et_mobile"))).setText("912345678");
        // Binding is expected to succeed with a toast and to finish the binding screen.
        binding.findViewById(DALUtils.getViewByR(binding, "dal_btn_bind_mobile")).performClick();
        Await.until(() -> binding.isFinishing());
        assertEquals("phone number bound", ShadowToast.getTextOfLatestToast());

        // the saved account: one tap logs in with its token, and the bound phone needs no binding
        DALQuickLoginActivity quick = start(DALQuickLoginActivity.class, doLogin());
        ListView accounts = quick.findViewById(DALUtils.getViewByR(quick, "dal_lv_accounts"));
        // Item 0 is the account just registered, and clicking it logs in without the password
        // form.
        accounts.performItemClick(null, 0, 0);
        Await.until(() -> mUsers.size() == 2);

        assertEquals(user.userId, mUsers.get(1).userId);
        // The quick-login user keeps the same id and carries country code +886.
        assertEquals("+886", mUsers.get(1).countryCode);
        // Unlike the first login, which opened the binding screen, no screen follows this one.
        assertNull(nextStarted());
        quick.findViewById(DALUtils.getViewByR(quick, "dal_btn_other_account")).performClick();
        // The other-account button leads back to the password login screen.
        assertEquals(DALPlatformLoginActivity.class.getName(), shadowOf(quick).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordFailsAndKeepsTheLoginScreen() {
        register("bob");
        mEvents.clear();

        // Built directly, without an intent. Bob's account exists from the registration above.
        DALPlatformLoginActivity login = Robolectric.buildActivity(DALPlatformLoginActivity.class).setup().get();
        submit(login, "bob", "guess", "dal_btn_login");
        Await.until(() -> !mEvents.isEmpty());

        // The listener gets the please_login string, while the toast shows the wrong-password
        // text.
        assertEquals(List.of("login failed " + DALUtils.getStringByR("please_login")), mEvents);
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Only the registration login was counted, and the failed attempt added no user.
        assertEquals(1, mUsers.size());
    }

    @Test
    public void switchAccountAndLogoutAndThirdPartyButtons() {
        List<DALLoginFrom> clicked = new ArrayList<>();
        // The method reference records which third-party button was pressed, in order.
        DALOverSeasSDK.setThirdPartyLoginListener(clicked::add);
        // Setting a Google user id creates a logged-in user with that id in the data center.
        DALOverSeasSDK.setUserIDForLoginFromGoogle("g-1");
        assertEquals("g-1", DALDataCenter.getInstance().mUser.userId);

        DALOverSeasSDK.getInstance().doSwitchAccount();
        // Idling the main looper runs anything the switch posted before the user and the started
        // screen are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(DALDataCenter.getInstance().mUser);
        DALPlatformLoginActivity login = start(DALPlatformLoginActivity.class, nextStarted());
        login.findViewById(DALUtils.getViewByR(login, "dal_btn_google")).performClick();
        // The Google button closes the login screen after reporting to the third-party listener.
        assertTrue(login.isFinishing());
        // A fresh login screen is needed because the first one is finishing.
        DALPlatformLoginActivity again = Robolectric.buildActivity(DALPlatformLoginActivity.class).setup().get();
        again.findViewById(DALUtils.getViewByR(again, "dal_btn_facebook")).performClick();
        // FackBook is the enum constant's own spelling.
        assertEquals(List.of(DALLoginFrom.Google, DALLoginFrom.FackBook), clicked);

        DALOverSeasSDK.getInstance().doLogout();
        // Across the switch and the logout, exactly two logout lines and no lock-state lines reach
        // the listeners.
        assertEquals(List.of("logout", "logout"), mEvents);
    }

    @Test
    public void nextStepAfterLoginFollowsTheLockFlag() {
        // A logged-in user with only an e-mail set.
        DALUser user = new DALUser();
        user.email = "a@b.example";
        DALDataCenter.getInstance().mUser = user;

        // Lock flag 0 reports state 0 0 and opens no screen.
        DALOverSeasSDK.getInstance().nextStepAfterLogin(0, 0L);
        assertNull(nextStarted()); // already bound

        // Flag 1 with 2 * 86400 + 5 * 3600 = 190800 seconds opens the destroy-tip screen, which
        // prints the wait as "2 days 5 hours".
        DALOverSeasSDK.getInstance().nextStepAfterLogin(1, 2 * 86400L + 5 * 3600L);
        DALUserDestroyTipActivity tip = start(DALUserDestroyTipActivity.class, nextStarted());
        TextView text = tip.findViewById(DALUtils.getViewByR(tip, "dal_tv_destroy_time"));
        assertTrue(text.getText().toString().contains("2 days 5 hours"));

        // Flag 2 shows the destroyed toast, clears the user and logs out before reporting state 2
        // 0.
        DALOverSeasSDK.getInstance().nextStepAfterLogin(2, 0L);
        assertEquals(DALUtils.getStringByR("account_destroyed"), ShadowToast.getTextOfLatestToast());
        assertNull(DALDataCenter.getInstance().mUser);
        // Each flag reports its own status and seconds, and flag 2's logout line comes before its
        // state line.
        assertEquals(List.of("state 0 0", "state 1 190800", "logout", "state 2 0"), mEvents);
    }

    @Test
    public void destroyAccountLocksCancelsAndConfirms() {
        register("carol");
        mEvents.clear();

        // Requesting the lock reports status 1 with 604800 seconds (7 * 86400) and toasts the
        // 7-day notice.
        DALOverSeasSDK.getInstance().destroyAccount(DALAccountLockStatus.DAL_KOREA_ACCOUNT_LOCK);
        Await.until(() -> mEvents.size() == 1);
        assertEquals("state 1 604800", mEvents.get(0));
        assertEquals("the account will be destroyed in 7 days", ShadowToast.getTextOfLatestToast());

        // the destroy-tip screen's cancel button
        Intent tipIntent = new Intent(mHost, DALUserDestroyTipActivity.class).putExtra("time", 604800L);
        DALUserDestroyTipActivity tip = start(DALUserDestroyTipActivity.class, tipIntent);
        // Cancelling the wait reports the unlocked state 0 0.
        tip.findViewById(DALUtils.getViewByR(tip, "dal_btn_destroy_cancel")).performClick();
        Await.until(() -> mEvents.size() == 2);
        assertEquals("state 0 0", mEvents.get(1));

        // Confirming destruction reports state 2 then logout, and empties both the saved accounts
        // and the logged-in user.
        DALOverSeasSDK.getInstance().destroyAccount(DALAccountLockStatus.DAL_KOREA_ACCOUNT_LOCK_CONFIRM);
        Await.until(() -> mEvents.size() == 4);
        assertEquals(List.of("state 2 0", "logout"), mEvents.subList(2, 4));
        assertTrue(DALDBHelper.getInstance().query().isEmpty());
        assertNull(DALDataCenter.getInstance().mUser);
    }

    @Test
    public void statisticsSendsTheEventAndItsParams() {
        Map<String, String> received = new ConcurrentHashMap<>();
        StandInServer.handle("api-en.sample.example", "/stat/event", exchange -> {
            received.putAll(StandInServer.params(exchange));
            StandInServer.json(exchange, "{\"errno\":0,\"errmsg\":\"ok\",\"data\":{}}");
        });

        // The event name travels as the code parameter next to the caller's own parameters, so
        // level_up with level 3 arrives as two parameters.
        DALOverSeasSDK.statistics("level_up", Map.of("level", "3"));
        Await.until(() -> !received.isEmpty());

        assertEquals(Map.of("code", "level_up", "level", "3"), received);
    }

    @Test
    public void envelopeParsingAndItsFailures() {
        List<Object> results = new ArrayList<>();
        DALRequestListener listener = new DALRequestListener() {
            @Override
            public void onFailed(DALError error) {
                results.add(error.message);
            }

            @Override
            public void onCompleted(DALHttpEntity entity) {
                results.add(entity);
            }
        };
        // Requests without an errno parameter get an HTML page, which tests a body that is not
        // JSON.
        StandInServer.handle("api-en.sample.example", "/envelope", exchange -> {
            String errno = StandInServer.params(exchange).get("errno");
            StandInServer.json(exchange, errno == null ? "<html>" : "{\"errno\":" + errno + ",\"errmsg\":\"m" + errno + "\",\"data\":{\"k\":1}}");
        });

        // The GET with errno 0 and the POST with errno 7 are both expected to complete with an
        // entity, but only errno 0 marks it completed.
        new DALNullResponeParser().get(API + "envelope", Map.of("errno", "0"), false, listener);
        new DALNullResponeParser().post(API + "envelope", Map.of("errno", "7"), listener);
        Await.until(() -> results.size() == 2);
        // Empty parameters draw the HTML page, so parsing fails and onFailed gets a message.
        new DALNullResponeParser().get(API + "envelope", Map.of(), false, listener);
        // Making port 81 the active API URL, with no spares set, lets this request fail at the
        // network without moving to a spare.
        DALDataCenter.getInstance().setApiURL("http://api-en.sample.example:81/");
        new DALNullResponeParser().get("http://api-en.sample.example:81/x", Map.of(), false, listener);
        Await.until(() -> results.size() == 4);

        for (Object result : results.subList(0, 2)) {
            DALHttpEntity entity = (DALHttpEntity) result;
            // isCompleted must match whether the message is m0, that is, whether errno was 0. The
            // data object is parsed in both cases.
            assertEquals(entity.message.equals("m0"), entity.isCompleted);
            assertEquals(1, entity.dataObject.optInt("k"));
        }
        assertTrue(results.contains(DALUtils.getStringByR("network_error")));
        // Two failures are expected: the HTML page and the unreachable port, one of them reported
        // as network_error.
        assertEquals(2, results.stream().filter(r -> r instanceof String).count());
        assertTrue(mEvents.isEmpty()); // no spare URL to move to
    }

    @Test
    public void eachAreaHasItsOwnUserTable() {
        DALUser user = new DALUser();
        user.userId = "u1";
        user.account = "dora";
        DALDBHelper db = DALDBHelper.getInstance();
        db.save(user);

        // setCurrentTable returns the name of the table it switched to, named after the area.
        assertEquals("dal_user_tw", db.setCurrentTable("tw"));
        assertTrue(db.query().isEmpty());
        db.save(user);
        db.deleteUser("u1");
        // Deleting by user id empties the tw table again.
        assertTrue(db.query().isEmpty());

        db.setCurrentTable("en");
        // The en table still holds the first save, so areas do not share rows.
        assertEquals("dora", db.query().get(0).account);
    }
}
