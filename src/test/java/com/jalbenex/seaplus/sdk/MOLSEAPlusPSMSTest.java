/*
 * Tests MOLSEAPlus.purchaseByPSMS. The route depends on the SIM operator code set on the
 * TelephonyManager shadow: 51010 is paid over HTTP through answerPaid, while other codes use SMS
 * billing. setUp starts StandInServer, grants SEND_SMS and sets operator 51011, so each test
 * starts on the SMS billing route with the permission granted. purchase() idles the main looper so
 * posted work runs, and mListener records each callback as one line of text.
 */
package com.jalbenex.seaplus.sdk;

import static com.jalbenex.seaplus.sdk.Purchases.answerPaid;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.easy2pay.Easy2PayListener;
import com.jalbenex.seaplus.Language;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import standin.StandInServer;
import testsupport.Await;

/** PSMS, through UPoint on a Telkomsel SIM and through SMS billing on any other. */
@RunWith(RobolectricTestRunner.class)
public class MOLSEAPlusPSMSTest {

    private final Purchases.Recorder mListener = new Purchases.Recorder();
    private Activity mActivity;
    private MOLSEAPlus mSeaPlus;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // 51011 is not 51010, so tests that do not change the SIM take the SMS billing route.
        sim("51011");
        mSeaPlus = new MOLSEAPlus(mActivity, "demo-sid", "demo-secret");
    }

    private void sim(String operator) {
        shadowOf((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
    }

    private void purchase() {
        mSeaPlus.purchaseByPSMS("p1", "u1", "price1", "item1", "operator1", mListener);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getDeclaredField sees only fields declared on the object's own class, not inherited ones. A
     * renamed field makes it throw NoSuchFieldException.
     */
    private static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @Test
    public void telkomselPaysThroughUPoint() {
        sim("51010");
        answerPaid();
        purchase();
        // The answer arrives from the server thread, so the test polls for it instead of only
        // idling the looper.
        Await.until(() -> !mListener.mCalls.isEmpty());
        // UPoint reports the partner transaction id as the transaction id
        assertEquals(List.of("success PSMS p1 p1 u1 price1"), mListener.mCalls);
    }

    @Test
    public void otherSimPaysThroughSmsBilling() throws Exception {
        purchase();
        // Paid, as only a test may say: through the listener the request gave the billing stand-in
        Easy2PayListener billing = (Easy2PayListener) field(field(field(mSeaPlus, "mSmsBillingPurchaseRequest"), "mEasy2Pay"), "mListener");
        // The result's transaction id TX7 becomes the first id in the success line, ahead of p1,
        // u1 and price1.
        billing.onPurchaseResult("p1", "u1", "price1", "TX7", 200, "OK");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success PSMS TX7 p1 u1 price1"), mListener.mCalls);
    }

    @Test
    public void billingWaitsWhilePausedAndAnswersInTheLanguage() {
        mSeaPlus.setLanguage(Language.VI);
        purchase();
        // While paused, 70 seconds pass with no result. After onResume, nothing arrives within 59
        // seconds, and the Vietnamese error 402 arrives at the 60th second.
        mSeaPlus.onPause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertTrue(mListener.mCalls.isEmpty());
        mSeaPlus.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(mListener.mCalls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("error 402 Thanh toán chưa được xác nhận."), mListener.mCalls);
    }

    @Test
    public void smsBillingChecksBeforeSending() {
        ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Without an active network, the purchase ends at once with the no-network error code and
        // text. The network is restored before the next case.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        purchase();
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // With SEND_SMS denied, the purchase asks for it with request code 1 and ends as a cancel.
        // The rationale case below also ends as a cancel, giving the two "cancel" lines.
        shadowOf(mActivity.getApplication()).denyPermissions(Manifest.permission.SEND_SMS);
        purchase();
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.SEND_SMS}, request.requestedPermissions);
        // denied once, so the system asks again: the request still ends
        shadowOf(mActivity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS, true);
        purchase();
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);

        // An empty operator gives error 303, and the unsupported operator 51089 gives error 306.
        sim("");
        purchase();
        sim("51089");
        purchase();
        assertEquals(List.of("error 16776960 No network connection.", "cancel", "cancel",
                "error 303 The SIM operator is unavailable.",
                "error 306 Your mobile operator does not support SMS billing."), mListener.mCalls);

        // Argument checks throw synchronously from purchaseByPSMS. With operator 51010 set, a null
        // item is the rejected argument.
        assertEquals("priceId is required", assertThrows(IllegalArgumentException.class,
                () -> mSeaPlus.purchaseByPSMS("p1", "u1", null, "item1", "operator1", mListener)).getMessage());
        sim("51010");
        assertEquals("item is required", assertThrows(IllegalArgumentException.class,
                () -> mSeaPlus.purchaseByPSMS("p1", "u1", "price1", null, "operator1", mListener)).getMessage());
    }
}
