/*
 * Tests the MOLSEAPlus prepaid card purchases: the web-view flow with and without a chosen card,
 * the verify form that posts card fields to StandInServer, the validate call's reason-code
 * messages, the test-endpoint switch with the language, and the builders' argument checks. Helpers
 * from Purchases find views and the loaded page, and close the page through a named callback.
 * mListener records each result as text, and await polls until one arrives. mSent carries the last
 * verify request's params from the server handler to the test.
 */
package com.jalbenex.seaplus.sdk;

import static com.jalbenex.seaplus.sdk.Purchases.answerPaid;
import static com.jalbenex.seaplus.sdk.Purchases.close;
import static com.jalbenex.seaplus.sdk.Purchases.find;
import static com.jalbenex.seaplus.sdk.Purchases.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalbenex.seaplus.Language;
import com.jalbenex.seaplus.prepaidcard.sdk2.PrepaidCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.StandInServer;
import testsupport.Await;

/** The prepaid card purchases, the check API, the test endpoints and the language. */
@RunWith(RobolectricTestRunner.class)
public class MOLSEAPlusPrepaidCardTest {

    /**
     * Passed in the verify purchases and expected back unchanged in the back_url param.
     */
    private static final String BACK_URL = "https://game.example/back";

    private final Purchases.Recorder mListener = new Purchases.Recorder();
    private Activity mActivity;
    private MOLSEAPlus mSeaPlus;
    /**
     * Set by the server handler and cleared by sent(), so each sent() call waits for a new
     * request.
     */
    private volatile Map<String, String> mSent;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mSeaPlus = new MOLSEAPlus(mActivity, "demo-sid", "demo-secret");
    }

    /**
     * Clicks the row at that position in the first ListView, then idles so the page or form it
     * opens is shown before the caller looks for it.
     */
    private static void choose(int position) {
        find(ListView.class).get(0).performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void await() {
        Await.until(() -> !mListener.mCalls.isEmpty());
    }

    @Test
    public void webViewPurchaseLetsThePlayerChooseTheCard() {
        // With a card constant, the page opens directly with that card's channel.
        mSeaPlus.purchaseByPrepaidCard(PrepaidCard.TRUEMONEY_CARD, "c1", "r2", mListener);
        assertEquals("truemoney", Uri.parse(shadowOf(page()).getLastLoadedUrl()).getQueryParameter("channel"));

        answerPaid();
        // Without a card, the selector list comes first. Position 3 leads to channel "molpoints",
        // and the page URL has no price param.
        mSeaPlus.purchaseByPrepaidCard("c1", "r2", mListener);
        choose(3);
        Uri page = Uri.parse(shadowOf(page()).getLastLoadedUrl());
        assertEquals("molpoints", page.getQueryParameter("channel"));
        assertNull(page.getQueryParameter("price"));
        // Ends the page with the paid answer set by answerPaid. This overload takes no user or
        // price, so both show as null in the success line.
        close("onPurchaseResult");
        await();
        assertEquals(List.of("success PrepaidCard TX9 r2 null null"), mListener.mCalls);
    }

    /** Fills the shown form with the values and submits it; gives the fields' hints. */
    private static String submit(View form, String... values) {
        List<EditText> fields = find(form, EditText.class);
        StringBuilder hints = new StringBuilder();
        // values needs at least as many entries as the form has fields, or indexing throws. Each
        // hint is followed by ';', so a one-field form gives "PIN;".
        for (int i = 0; i < fields.size(); i++) {
            hints.append(fields.get(i).getHint()).append(';');
            fields.get(i).setText(values[i]);
        }
        // The form's first Button is the one that submits it.
        find(form, Button.class).get(0).performClick();
        return hints.toString();
    }

    private String sent() {
        Await.until(() -> mSent != null);
        // Joins eight params in a fixed order. An absent param appears as "null" because
        // String.join appends null elements that way.
        String fields = String.join(" ", mSent.get("r"), mSent.get("gameid"), mSent.get("cus_id"), mSent.get("back_url"),
                mSent.get("channel"), mSent.get("cardno"), mSent.get("serial_no"), mSent.get("pin_no"));
        mSent = null;
        return fields;
    }

    @Test
    public void verifyFormSendsTheFieldsOfItsCard() {
        // Answers every verify request with success, order O3 and ref r3, and records the params
        // it received.
        StandInServer.handle("payments.example", "/web/index.php", exchange -> {
            mSent = StandInServer.params(exchange);
            StandInServer.json(exchange, "{\"reason_code\":\"000\",\"orderid\":\"O3\",\"mref_id\":\"r3\"}");
        });
        // No card: the selector first
        mSeaPlus.purchaseByPrepaidCard("c1", "g1", "r3", BACK_URL, mListener);
        ListView cards = find(ListView.class).get(0);
        // getView(0, null) builds a new row. Passing that row back as the convert view for
        // position 1 must give it a different bitmap, not leave the first card's image.
        ImageView row = (ImageView) cards.getAdapter().getView(0, null, cards);
        Bitmap first = ((BitmapDrawable) row.getDrawable()).getBitmap();
        cards.getAdapter().getView(1, row, cards); // the row scrolled off comes back for the next card
        assertNotSame(first, ((BitmapDrawable) row.getDrawable()).getBitmap());
        // Position 0 is the card with channel 12call, whose form has only a card number field.
        choose(0);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // An empty card number sends nothing and shows the "required" alert instead.
        assertEquals("Card number;", submit(form, ""));
        assertEquals("Card number is required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        submit(form, "1111");
        assertEquals("command/verify g1 c1 " + BACK_URL + " 12call 1111 null null", sent());
        await();
        assertEquals(List.of("success PrepaidCard O3 r3 null null"), mListener.mCalls);

        // This PrepaidCard comes from the sdk package rather than the imported sdk2 one, hence the
        // qualified name. Its form asks for a serial number and a PIN, and an empty PIN is
        // rejected even when a serial is given.
        mSeaPlus.purchaseByPrepaidCard(com.jalbenex.seaplus.prepaidcard.sdk.PrepaidCard.MOLPOINT_CARD, "c1", "g1", "r3", BACK_URL, mListener);
        View molPoint = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Serial number;PIN;", submit(molPoint, "S1", ""));
        assertEquals("PIN is required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        submit(molPoint, "S1", "P1");
        assertEquals("command/verify g1 c1 " + BACK_URL + " molpoints null S1 P1", sent());
        // This card's form has only a PIN field, so serial_no and cardno are sent as absent.
        mSeaPlus.purchaseByPrepaidCard(com.jalbenex.seaplus.prepaidcard.sdk.PrepaidCard.DTACHAPPY_CARD, "c1", "g1", "r3", BACK_URL, mListener);
        assertEquals("PIN;", submit(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "P2"));
        assertEquals("command/verify g1 c1 " + BACK_URL + " dtachappy null null P2", sent());
    }

    /**
     * Replies with order O4 and ref r4 under the given reason code. The reply stays installed
     * until replaced.
     */
    private void answerReason(String reason) {
        StandInServer.handle("payments.example", "/web/index.php", exchange -> StandInServer.json(exchange,
                "{\"reason_code\":\"" + reason + "\",\"orderid\":\"O4\",\"mref_id\":\"r4\"}"));
    }

    /**
     * mCalls is cleared first, so get(0) is this call's result.
     */
    private String validate(MOLSEAPlus seaPlus) {
        mListener.mCalls.clear();
        seaPlus.validatePurchaseByPrepaidCard("r4", mListener);
        await();
        return mListener.mCalls.get(0);
    }

    @Test
    public void validateGivesTheReasonCodesMessage() {
        // The stand-in has no purchase to find
        assertEquals("error 109 Transaction not found.", validate(mSeaPlus));
        answerReason("101");
        assertEquals("error 101 This card has already been used.", validate(mSeaPlus));
        // A reason code that is not a known number gives error 0 with "Unknown error".
        answerReason("x");
        assertEquals("error 0 Unknown error", validate(mSeaPlus));
        answerReason("000");
        assertEquals("checked O4 r4", validate(mSeaPlus));

        // The verify API's codes become the purchase's error, shown as well
        answerReason("103");
        // Reason 103 from verify becomes the purchase error and is also shown in an alert.
        assertEquals("error 103 Invalid signature.", verify(mSeaPlus));
        assertEquals("Invalid signature.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private String verify(MOLSEAPlus seaPlus) {
        mListener.mCalls.clear();
        // This card's form has one field, so submit gets one value.
        seaPlus.purchaseByPrepaidCard(com.jalbenex.seaplus.prepaidcard.sdk.PrepaidCard.TRUEMONEY_CARD, "c1", "g1", "r4", BACK_URL, mListener);
        submit(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "P4");
        await();
        return mListener.mCalls.get(0);
    }

    @Test
    public void enableTestAndLanguageSwitchTheEndpointAndMessages() {
        // enableTest is static, so the finally block resets it, keeping other tests on the normal
        // path.
        MOLSEAPlus.enableTest(true);
        try {
            // Only the test path knows no merchant
            StandInServer.handle("payments.example", "/web-test/index.php",
                    exchange -> StandInServer.json(exchange, "{\"reason_code\":\"104\"}"));
            MOLSEAPlus seaPlus = new MOLSEAPlus(mActivity, "demo-sid", "demo-secret", Language.TH);
            assertEquals("error 104 รหัสร้านค้าไม่ถูกต้อง", verify(seaPlus));
            // setLanguage on an existing instance changes the language of the next error message.
            seaPlus.setLanguage(Language.ID);
            assertEquals("error 104 ID merchant tidak valid.", verify(seaPlus));
        } finally {
            MOLSEAPlus.enableTest(false);
        }
        // Back on the normal path, whose reply this test does not set, the same verify call gives
        // error 100.
        assertEquals("error 100 Invalid PIN.", verify(mSeaPlus));
    }

    @Test
    public void buildersNameTheMissingField() {
        assertEquals("orderId is required", assertThrows(IllegalArgumentException.class,
                () -> mSeaPlus.purchaseByPrepaidCard("c1", null, mListener)).getMessage());
        // An empty gameId is rejected the same way as a null one.
        assertEquals("gameId is required", assertThrows(IllegalArgumentException.class,
                () -> mSeaPlus.purchaseByPrepaidCard("c1", "", "r3", BACK_URL, mListener)).getMessage());
        assertEquals("backUrl is required", assertThrows(IllegalArgumentException.class,
                () -> mSeaPlus.purchaseByPrepaidCard("c1", "g1", "r3", null, mListener)).getMessage());
        assertEquals("refId is required", assertThrows(IllegalArgumentException.class,
                () -> mSeaPlus.validatePurchaseByPrepaidCard("", mListener)).getMessage());
        // The argument errors throw before anything reaches the listener.
        assertTrue(mListener.mCalls.isEmpty());
    }
}
