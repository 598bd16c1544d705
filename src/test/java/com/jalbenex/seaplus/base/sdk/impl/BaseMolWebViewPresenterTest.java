/*
 * Checks that BaseMolWebViewPresenter loads its URL into a MolWebView with JavaScript on, and that
 * the JSON strings the page sends through the JavaScript interface become CommandHolder values
 * handed to onHandlerCommand. The captured holders show which fields map to enums or strings and
 * which stay null.
 */
package com.jalbenex.seaplus.base.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseMolWebViewPresenterTest {

    @Test
    public void parsesThePagesCommands() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MolWebView webView = new MolWebView(activity);
        final List<BaseMolWebViewPresenter.CommandHolder> commands = new ArrayList<>();
        // Records every holder and reports it handled, so the list shows exactly what was
        // delivered.
        BaseMolWebViewPresenter presenter = new BaseMolWebViewPresenter("https://sdk.payment.example/page", webView) {
            @Override
            protected boolean onHandlerCommand(CommandHolder holder) {
                commands.add(holder);
                return true;
            }
        };
        webView.setMolWebViewPresenter(presenter);
        assertEquals("https://sdk.payment.example/page", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        MolWebView.JavascriptCommand page = (MolWebView.JavascriptCommand)
                shadowOf(webView).getJavascriptInterface(MolWebView.JAVASCRIPT_INTERFACE);
        page.onCommand("{\"command\":\"close\",\"returnEvent\":\"onPurchaseResult\",\"txId\":\"T1\",\"code\":200}");
        page.onCommand("{\"command\":\"refund\",\"returnEvent\":\"onRefund\"}");
        // Runs anything the interface posted to the main looper before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, commands.size());
        BaseMolWebViewPresenter.CommandHolder close = commands.get(0);
        assertEquals(BaseMolWebViewPresenter.Command.Close, close.getCommand());
        assertEquals(BaseMolWebViewPresenter.ReturnEvent.OnPurchaseResult, close.getReturnEvent());
        assertEquals("T1", close.getTxId());
        // The numeric code 200 comes back as the string "200".
        assertEquals("200", close.getCode());
        assertNull(close.getDescription());
        // An unknown command name and return event become null rather than failing, and the holder
        // is still delivered.
        assertNull(commands.get(1).getCommand());
        assertNull(commands.get(1).getReturnEvent());

        // Malformed JSON makes onCommand answer false and delivers nothing.
        assertFalse(presenter.onCommand("{\"command\":"));
        assertEquals(2, commands.size());
    }
}
