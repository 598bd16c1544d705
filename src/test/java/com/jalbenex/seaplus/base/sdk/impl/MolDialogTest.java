/*
 * Checks that MolDialog's X button asks for confirmation in the dialog's language and closes the
 * dialog only on the positive answer. clickClose finds the view showing "X", clicks it and returns
 * the newest alert dialog. mCancels counts cancel-listener calls, which shows that the negative
 * button keeps the dialog open with no cancel, and the positive button dismisses it with exactly
 * one cancel.
 */
package com.jalbenex.seaplus.base.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.jalbenex.seaplus.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MolDialogTest {

    private int mCancels;

    private AlertDialog clickClose(View root) {
        ArrayList<View> close = new ArrayList<>();
        // Matches views by their displayed text "X". get(0) throws if no such view exists.
        root.findViewsWithText(close, "X", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void closesOnlyWhenConfirmed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MolDialog dialog = new MolDialog(activity);
        dialog.setLanguage(Language.EN);
        dialog.setOnCancelListener(d -> mCancels++);
        dialog.show();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();

        AlertDialog confirm = clickClose(root);
        assertEquals("Are you sure you want to close?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the messages posted by the click, so dismissal and the cancel listener have
        // happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(0, mCancels);

        // Each click on X builds a new confirmation dialog, so the reference is fetched again.
        confirm = clickClose(root);
        assertEquals("Yes", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, mCancels);
    }
}
