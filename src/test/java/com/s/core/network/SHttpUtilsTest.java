/*
 * Checks that a framework request which cannot connect is retried on the next spare API URL. setUp
 * starts StandInServer, initialises SDataCenter with the application context and records the
 * payload of each "spare_url_changed" notification. The test expects the first request to succeed
 * on spare URL 0, with a notification carrying index 0. It then expects a request already on that
 * spare URL to fail through to the listener.
 */
package com.s.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.s.core.common.SDataCenter;
import com.s.core.notification.SNotificationCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class SHttpUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> notified = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();
    /**
     * Both callbacks append to answers, and a failure is written as "status error", so a test can
     * wait on the list's size and read the status from the first token.
     */
    private final SRequestListenner listener = new SRequestListenner() {
        @Override
        public void onSuccess(String response) {
            answers.add(response);
        }

        @Override
        public void onFailure(int statusCode, String error) {
            answers.add(statusCode + " " + error);
        }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        SDataCenter.getInstance().init(context);
        // Only userObject is kept, which here is the spare index, so the test can compare the list
        // with List.of(0).
        SNotificationCenter.getInstance().add("spare_url_changed", notification -> notified.add(notification.userObject));
    }

    @Test
    public void connectionFailureMovesToTheNextSpareURL() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", "u1");
        params.put("name", "Li Lei");
        params.put("idcard", "110101199003071234");
        // nothing listens on port 81
        SDataCenter.getInstance().setApiURL("http://api-en.sample.example:81/");
        SHttpUtils.requestWithPath(context, 2, "idcardadd", params, listener);
        // Await.until idles the main looper every 10 ms until the listener has answered, and
        // throws after ten seconds.
        Await.until(() -> !answers.isEmpty());
        assertTrue(answers.get(0), answers.get(0).contains("\"errno\":0"));
        assertEquals("https://api-en2.sample.example/", SDataCenter.getInstance().getApiURL());
        assertEquals(0, SDataCenter.getInstance().getSpareURLIndex());
        assertEquals(List.of(0), notified);

        // past the last spare URL the failure reaches the caller
        SDataCenter.getInstance().setApiURL("http://api-en2.sample.example:81/");
        SHttpUtils.requestWithPath(context, 2, "idcardadd", params, listener);
        Await.until(() -> answers.size() == 2);
        // A status of -1 is expected here, and notified still holds only the first 0, so no
        // further switch was announced.
        assertTrue(answers.get(1), answers.get(1).startsWith("-1 "));
        assertEquals(List.of(0), notified);
    }
}
