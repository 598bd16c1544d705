/*
 * Tests the MOLSEAPlus web-view purchases. Each purchase opens a page dialog whose loaded URL
 * carries the channel, and Purchases.close ends the page through a named callback. The tests cover
 * a paid result reaching the listener with a success alert, and the unpaid wait and its timeout on
 * the looper clock. They also cover the app checks that send the player to the store, the close
 * confirmation, the signed init URL, argument checks, and the offline path. setUp starts
 * StandInServer and builds a fresh activity and MOLSEAPlus for each test.
 */
package com.jalbenex.seaplus.sdk;

import static com.jalbenex.seaplus.sdk.Purchases.answerPaid;
import static com.jalbenex.seaplus.sdk.Purchases.close;
import static com.jalbenex.seaplus.sdk.Purchases.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.jalbenex.seaplus.Currency;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import testsupport.Await;

/** The web-view purchases. */
@RunWith(RobolectricTestRunner.class)
public class MOLSEAPlusWebViewTest {

    private final Purchases.Recorder mListener = new Purchases.Recorder();
    private Activity mActivity;
    private MOLSEAPlus mSeaPlus;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mSeaPlus = new MOLSEAPlus(mActivity, "demo-sid", "demo-secret");
    }

    /**
     * Advances the main looper's clock by the given seconds and runs the messages that fall due.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void dcbPaidAnswerReachesTheListenerWithTheIds() {
        answerPaid();
        mSeaPlus.purchaseByDCB("u1", "r1", "100", Currency.THB, "Gems", mListener);
        Dialog pageDialog = ShadowDialog.getLatestDialog();
        // The paid answer dismisses the page dialog and reports TX9 with order r1, user u1 and
        // price 100.
        close("onPurchaseResult");
        assertFalse(pageDialog.isShowing());

        Await.until(() -> !mListener.mCalls.isEmpty());
        assertEquals(List.of("success DCB TX9 r1 u1 100"), mListener.mCalls);
        assertEquals("Payment successful.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Instrumented, so that the waiting dialog's clock is the looper's. */
    @Test
    @Config(instrumentedPackages = "com.jalbenex.seaplus.base.sdk.impl")
    public void webApiSmsUnpaidTimesOut() {
        // No paid answer is set, so closing the page leaves a waiting dialog showing.
        mSeaPlus.purchaseByWebAPISMS("u1", "r1", "5000", Currency.IDR, "Gems", mListener);
        close("onPurchaseResult");
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());

        // After 31 seconds the waiting dialog is gone and only event 203 has been sent. After 30
        // more seconds, the timeout error 2084 follows.
        idle(31);
        assertFalse(waiting.isShowing());
        assertEquals(List.of("event 203"), mListener.mCalls);
        idle(30);
        assertEquals(List.of("event 203", "error 2084 Timed out waiting for the payment result."), mListener.mCalls);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Registers the package with the package manager shadow, so the app check for it passes.
        shadowOf(mActivity.getPackageManager()).installPackage(info);
    }

    private static String channel() {
        return Uri.parse(shadowOf(page()).getLastLoadedUrl()).getQueryParameter("channel");
    }

    @Test
    public void mPayAndLinePayNeedTheirApps() {
        mSeaPlus.purchaseByMPay("u1", "r1", "10", Currency.MYR, "Gems", mListener);
        // Without the app installed, the purchase starts a market activity for its package.
        // getNextStartedActivity consumes that intent, so the later null shows the installed path
        // started nothing.
        assertEquals("market://details?id=com.palomar.mpay", shadowOf(mActivity).getNextStartedActivity().getDataString());
        mSeaPlus.purchaseByLINEPay("u1", "r1", "10", Currency.THB, "Gems", mListener);
        assertEquals("market://details?id=jp.naver.line.android", shadowOf(mActivity).getNextStartedActivity().getDataString());

        install("jp.naver.line.android");
        mSeaPlus.purchaseByLINEPay("u1", "r1", "10", Currency.THB, "Gems", mListener);
        assertEquals("linepay", channel());
        install("com.palomar.mpay");
        mSeaPlus.purchaseByMPay("u1", "r1", "10", Currency.MYR, "Gems", mListener);
        assertEquals("mpay", channel());
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        // Closing the page, once confirmed, cancels
        ArrayList<View> closeButton = new ArrayList<>();
        // Finds the X button on the page dialog opened by the last purchase.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(closeButton, "X", View.FIND_VIEWS_WITH_TEXT);
        closeButton.get(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), mListener.mCalls);
    }

    @Test
    public void trueWalletPageCancelGivesUserCancel() {
        mSeaPlus.purchaseByTrueWallet("u1", "r1", "10", Currency.THB, "Gems", mListener);
        assertEquals("truewallet", channel());
        close("onEvent");
        assertEquals(List.of("cancel"), mListener.mCalls);
    }

    private static int status(String url) throws Exception {
        // Opens a real HTTP connection to the URL and returns the server's status code.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    @Test
    public void initPageIsSignedOverItsFields() throws Exception {
        mSeaPlus.purchaseByDCB("u1", "r1", "100", Currency.THB, "Gems", mListener);
        String url = shadowOf(page()).getLastLoadedUrl();
        Uri page = Uri.parse(url);
        assertEquals("https://sdk.payment.example/sdk_server/init.php", url.substring(0, url.indexOf('?')));
        // price joins the amount and the currency code, as in "100THB", and v is 2.
        assertEquals("Gems 100THB dcb demo-sid r1 u1 2", String.join(" ", page.getQueryParameter("for"),
                page.getQueryParameter("price"), page.getQueryParameter("channel"), page.getQueryParameter("sid"),
                page.getQueryParameter("orderid"), page.getQueryParameter("uid"), page.getQueryParameter("v")));
        assertEquals(200, status(url));
        // Changing the price without re-signing gets 403, so the signature covers the price.
        assertEquals(403, status(url.replace("100THB", "1THB")));

        // A null serviceId is accepted by the constructor and rejected only when a purchase is
        // made.
        assertEquals("serviceId is required", assertThrows(IllegalArgumentException.class, () -> new MOLSEAPlus(mActivity,
                null, "demo-secret").purchaseByDCB("u1", "r1", "100", Currency.THB, "Gems", mListener)).getMessage());
        assertEquals("content is required", assertThrows(IllegalArgumentException.class,
                () -> mSeaPlus.purchaseByDCB("u1", "r1", "100", Currency.THB, "", mListener)).getMessage());
        assertEquals("price and currency are required", assertThrows(IllegalArgumentException.class,
                () -> mSeaPlus.purchaseByTrueWallet("u1", "r1", "100", null, "Gems", mListener)).getMessage());
        assertEquals("userId is required", assertThrows(IllegalArgumentException.class,
                () -> mSeaPlus.purchaseByWebAPISMS(null, "r1", "100", Currency.THB, "Gems", mListener)).getMessage());

        // Without a network the page is not opened; the error handler gives the code its message
        shadowOf((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The page is not opened, and the error goes straight to the listener.
        mSeaPlus.purchaseByDCB("u1", "r2", "100", Currency.THB, "Gems", mListener);
        assertEquals(List.of("error 16776960 No network connection."), mListener.mCalls);
    }
}
