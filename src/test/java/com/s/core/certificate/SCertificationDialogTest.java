package com.s.core.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.s.core.common.SDataCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class SCertificationDialogTest {

    private Activity activity;
    private SCertificationDialog dialog;
    /**
     * Only the dialog's listener writes this field, so null means no status was reported.
     */
    private String status;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // what the plug-in does when it starts
        SDataCenter.getInstance().init(activity);
        dialog = new SCertificationDialog(activity, "u1", realNameStatus -> status = realNameStatus);
        // Shown before each test, so submit can reach its fields and button.
        dialog.show();
    }

    private void submit(String name, String id) {
        dialog.nameEt.setText(name);
        dialog.idNumEt.setText(id);
        dialog.submitBtn.performClick();
    }

    @Test
    public void eachCheckShowsItsToast() {
        // An empty name is reported even with a well-formed ID, and each later call fixes one
        // fault.
        submit("", "110101199003071234");
        assertEquals("Please enter your real name.", ShadowToast.getTextOfLatestToast());
        submit("Li Lei", "");
        assertEquals("Please enter your ID number.", ShadowToast.getTextOfLatestToast());
        // month 13
        submit("Li Lei", "110101199013071234");
        assertEquals("The ID number is not valid.", ShadowToast.getTextOfLatestToast());
        // neither 15 nor 18 characters
        submit("Li Lei", "1101011990030712");
        assertEquals("The ID number is not valid.", ShadowToast.getTextOfLatestToast());
        // None of the four bad submissions reached the listener, and the dialog stays up.
        assertNull(status);
        assertTrue(dialog.cerDialog.isShowing());
    }

    @Test
    public void validIdReachesListenerWithServerStatusAndCloses() {
        submit("Li Lei", "11010119900307123X");
        Await.until(() -> status != null);
        assertEquals("1", status);
        assertFalse(dialog.cerDialog.isShowing());
    }

    @Test
    public void serverErrorKeepsDialogOpen() {
        // Overriding idcardadd with errno 3 shows the server's errmsg as a toast and keeps the
        // dialog open.
        StandInServer.handle("api-en.sample.example", "/idcardadd",
                exchange -> StandInServer.json(exchange, "{\"errno\":3,\"errmsg\":\"ID already used\",\"data\":{}}"));
        submit("Li Lei", "11010119900307123X");
        Await.until(() -> "ID already used".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(status);
        assertTrue(dialog.cerDialog.isShowing());
    }
}
