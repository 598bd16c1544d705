package com.jalmezo.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.jalmezo.platform.activity.DALPayActivity;
import com.jalmezo.platform.common.DALConsts;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALPayListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALPayInfo;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.notification.DALNotificationCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import testsupport.Await;
import tw.com.mycard.paymentsdk.MyCardPayActivity;
import tw.com.mycard.paymentsdk.baseLib.Config;

@RunWith(RobolectricTestRunner.class)
public class DALPayTest {
    /**
     * The host activity on which the SDK starts the pay screen.
     */
    private Activity mHost;
    /** What the pay listener heard. */
    private final List<String> mResults = new ArrayList<>();
    /**
     * Failures record the message and completions record the flag, for example "paid 103" for the
     * first channel.
     */
    private final DALPayListener mListener = new DALPayListener() {
        @Override
        public void onPayFailed(DALError error) {
            mResults.add("failed " + error.message);
        }

        @Override
        public void onPayCompleted(String flag) {
            mResults.add("paid " + flag);
        }
    };

    @Before
    public void setUp() throws Exception {
        mHost = DALOverSeasSDKTest.startSDK();
    }

    /**
     * A fixed order of 150 for "Gems" on server s1. The order id and the extend info are the same
     * string.
     */
    private static DALPayInfo payInfo() {
        DALPayInfo info = new DALPayInfo();
        info.setAmount(150f);
        info.setName("Gems");
        info.setServerId("s1");
        info.setOrderId("order-1");
        info.setExtendInfo("order-1");
        return info;
    }

    /** doPayMyCard to the pay screen, which shows both channels. */
    private DALPayActivity open() {
        // Clearing first keeps an earlier screen from being taken for this pay's screen.
        shadowOf(mHost).clearNextStartedActivities();
        DALOverSeasSDK.getInstance().doPayMyCard(payInfo(), mListener);
        // The pay screen starts only after mcinit answers, so the test polls without consuming the
        // intent.
        Await.until(() -> shadowOf(mHost).peekNextStartedActivity() != null);
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        assertEquals(DALPayActivity.class.getName(), intent.getComponent().getClassName());
        DALPayActivity pay = Robolectric.buildActivity(DALPayActivity.class, intent).setup().get();
        GridView grid = pay.findViewById(DALUtils.getViewByR(pay, "dal_gview"));
        // Every caller expects two channels in the grid.
        assertEquals(2, grid.getAdapter().getCount());
        return pay;
    }

    /** The channel at that grid position chosen, then the next button. */
    private DALPayActivity choose(int position) {
        DALPayActivity pay = open();
        ((GridView) pay.findViewById(DALUtils.getViewByR(pay, "dal_gview"))).performItemClick(null, position, position);
        // The item click selects the channel, and next then places the order for it.
        pay.findViewById(DALUtils.getViewByR(pay, "btn_pay_next")).performClick();
        return pay;
    }

    /** The pay screen's request to the MyCard pay screen, once the order is placed. */
    private static ShadowActivity.IntentForResult myCardRequest(DALPayActivity pay) {
        // The MyCard screen is requested with code 9999 only once the order is placed, so the test
        // polls for it.
        Await.until(() -> shadowOf(pay).peekNextStartedActivityForResult().requestCode == 9999);
        ShadowActivity.IntentForResult request = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(MyCardPayActivity.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    @Test
    public void payNeedsALoginAndPayInfo() {
        // No user exists yet, so the first call fails with please_login. The second call has a
        // user but no pay info.
        DALOverSeasSDK.getInstance().doPayMyCard(payInfo(), mListener);
        DALDataCenter.getInstance().mUser = new DALUser();
        DALOverSeasSDK.getInstance().doPayMyCard(null, mListener);

        assertEquals(List.of("failed " + DALUtils.getStringByR("please_login"), "failed " + DALUtils.getStringByR("pay_info_null")), mResults);
    }

    @Test
    public void payFallsOverToSparePayURLWhenPayIsUnreachable() {
        // Port 81 makes the pay host unreachable, with the default PAY host as the only spare pay
        // URL.
        DALOverSeasSDK.getInstance().setApiURL(DALOverSeasSDKTest.API, "http://pay-en.sample.example:81/");
        DALOverSeasSDK.getInstance().setSpareURLs(null, new String[]{DALOverSeasSDKTest.PAY});
        DALNotificationCenter.getInstance().register("spare_url_changed", n -> mResults.add("spare " + n.userObject));
        DALDataCenter.getInstance().mUser = new DALUser();

        open(); // mcinit answered by the spare pay URL
        // After the fallover the base pay URL is the spare. Neither a spare_url_changed
        // notification nor a pay failure is recorded.
        assertEquals(DALOverSeasSDKTest.PAY, DALConsts.BASE_PAY_URL);
        assertTrue(mResults.isEmpty());
    }

    @Test
    public void payInitAnswersReachTheScreenOrTheListener() {
        DALDataCenter.getInstance().mUser = new DALUser();
        // A comma-separated channel list with a space inside, for which open still asserts two
        // channels.
        StandInServer.handle("pay-en.sample.example", "/api/mcinit", exchange -> StandInServer.json(exchange,
                "{\"errno\":0,\"errmsg\":\"ok\",\"data\":{\"pay_ch_config\":\"103, 104\"}}"));
        open(); // both channels, the space aside

        // a page opened without its channel list closes and fails the pay
        DALPayActivity empty = Robolectric.buildActivity(DALPayActivity.class, new Intent().putExtra("data", "{}")).setup().get();
        // Finishing is checked right after setup, so the close happens while the screen is
        // created.
        assertTrue(empty.isFinishing());
        String initFail = "failed " + DALUtils.getStringByR("init_fail");
        assertEquals(List.of(initFail), mResults);

        StandInServer.handle("pay-en.sample.example", "/api/mcinit", exchange -> StandInServer.json(exchange,
                "{\"errno\":1,\"errmsg\":\"closed\",\"data\":{}}"));
        // A nonzero errno from mcinit fails the pay with the same init_fail message.
        DALOverSeasSDK.getInstance().doPayMyCard(payInfo(), mListener);
        Await.until(() -> mResults.size() == 2);
        // With the pay host unreachable and no spare pay URL, the failure is network_error.
        DALOverSeasSDK.getInstance().setApiURL(DALOverSeasSDKTest.API, "http://pay-en.sample.example:81/");
        DALOverSeasSDK.getInstance().doPayMyCard(payInfo(), mListener);
        Await.until(() -> mResults.size() == 3);
        assertEquals(List.of(initFail, initFail, "failed " + DALUtils.getStringByR("network_error")), mResults);
    }

    @Test
    public void myCardUnpaidFailsAndPaidCompletes() {
        DALDataCenter.getInstance().mUser = new DALUser();
        DALDataCenter.getInstance().mUser.userId = "u1";

        // the stand-in's pay screen answers not paid
        DALPayActivity pay = choose(0);
        ShadowActivity.IntentForResult request = myCardRequest(pay);
        MyCardPayActivity myCard = Robolectric.buildActivity(MyCardPayActivity.class, request.intent).setup().get();
        // The result code and intent that the MyCard screen set are handed back as
        // onActivityResult would receive them.
        shadowOf(pay).receiveResult(request.intent, shadowOf(myCard).getResultCode(), shadowOf(myCard).getResultIntent());
        // An unpaid result fails with s_pay_fail and closes the pay screen.
        assertEquals(List.of("failed " + DALUtils.getStringByR("s_pay_fail")), mResults);
        assertTrue(pay.isFinishing());

        // a paid result, handed back by the test
        DALPayActivity paid = choose(0);
        // The test expects returnCode 1 with payResult 3 to count as paid.
        Intent result = new Intent().putExtra(Config.PaySDK_Result, "{\"returnCode\":\"1\",\"payResult\":\"3\"}");
        shadowOf(paid).receiveResult(myCardRequest(paid).intent, Activity.RESULT_OK, result);
        // The flag is 103, the channel at grid position 0.
        assertEquals("paid 103", mResults.get(1));
        assertTrue(paid.isFinishing());
    }

    @Test
    public void twmRouteFailsUnpaidAndExitReportsCancel() {
        DALDataCenter.getInstance().mUser = new DALUser();
        DALDataCenter.getInstance().mUser.userId = "u1";

        // Grid position 1 takes a route that fails with the message "not paid" and closes the pay
        // screen.
        DALPayActivity pay = choose(1);
        Await.until(() -> !mResults.isEmpty());
        assertEquals(List.of("failed not paid"), mResults);
        assertTrue(pay.isFinishing());

        DALPayActivity exit = open();
        // Pressing next with no channel chosen only toasts choose_pay_way and keeps the screen.
        exit.findViewById(DALUtils.getViewByR(exit, "btn_pay_next")).performClick();
        assertEquals(DALUtils.getStringByR("choose_pay_way"), ShadowToast.getTextOfLatestToast());
        assertFalse(exit.isFinishing());
        // The left button asks for confirmation in a dialog, and its positive button cancels the
        // pay.
        exit.findViewById(DALUtils.getViewByR(exit, "btn_pay_left")).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the dialog posted before pay_cancel is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed " + DALUtils.getStringByR("pay_cancel"), mResults.get(1));
        assertTrue(exit.isFinishing());
    }
}
