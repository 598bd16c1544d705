/*
 * Tests the prepaid-card validate API request and the JSON data reader under Robolectric. Each
 * case in the first test installs a reply through answer, builds a PrepaidCardValidateApiRequest
 * with fixed merchant id, secret key and ref id, and blocks in Await until a callback sets mDone.
 * Afterwards the callback fields hold either the parsed JSON or an error code and text, and
 * mParams holds what the server received. The second test points readers at a refused port and at
 * a socket that does not speak TLS, then checks the read code, error code and error text for each.
 */
package com.jalbenex.seaplus.base.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalbenex.seaplus.Language;
import com.jalbenex.seaplus.prepaidcard.sdk.PrepaidCardValidateApiRequest;
import com.jalbenex.seaplus.tool.connection.handler.ErrorHandler;
import com.jalbenex.seaplus.tool.connection.internet.httpurlconnection.HttpURLGetConnection;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataReaderOption;
import com.jalbenex.seaplus.tool.datareader.data.impl.JSONDataReader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class MolApiRequestTest {

    /**
     * Written inside the server handler and read by the test after Await returns, so it is
     * volatile.
     */
    private volatile Map<String, String> mParams;
    private JSONObject mResult;
    private int mErrorCode;
    private String mError;
    private boolean mDone;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    /**
     * Each call replaces the handler for this host and path, so the reply set by the latest answer
     * call is the one the next request gets.
     */
    private void answer(int status, String body) {
        StandInServer.handle("payments.example", "/web/index.php", exchange -> {
            mParams = StandInServer.params(exchange);
            StandInServer.reply(exchange, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
        });
    }

    /**
     * mResult is cleared first so that an error case leaves it null, which the API-failure case
     * asserts. mErrorCode and mError are not reset, so they keep the last error's values.
     */
    private void check(Language language, ErrorHandler errorHandler) {
        mDone = false;
        mResult = null;
        new PrepaidCardValidateApiRequest.Builder(RuntimeEnvironment.getApplication())
                .merchantId("M1").secretKey("S1").refId("R1")
                .language(language)
                .setErrorHandler(errorHandler)
                .callback(new MolApiCallback() {
                    @Override
                    public void onApiSuccess(JSONObject result) {
                        mResult = result;
                        mDone = true;
                    }

                    @Override
                    public void onApiError(int errorCode, String error) {
                        mErrorCode = errorCode;
                        mError = error;
                        mDone = true;
                    }
                })
                .build().request();
        Await.until(() -> mDone);
    }

    @Test
    public void answersByReadCodeThenApiStatus() {
        answer(200, "{\"reason_code\":\"000\",\"mref_id\":\"R1\"}");
        // Reason code 000 counts as success, and the whole JSON body becomes the result. The
        // signature is a fixed value because the merchant id, secret key and ref id never change.
        check(null, null);
        assertEquals("R1", mResult.optString("mref_id"));
        assertEquals("command/check", mParams.get("r"));
        assertEquals("M1", mParams.get("merchantid"));
        assertEquals("8534b863221cff08280ff81f89e40bb0", mParams.get("signature"));

        // API failure: the reason code and its text in the request's language
        answer(200, "{\"reason_code\":\"100\"}");
        check(Language.TH, null);
        assertNull(mResult);
        assertEquals(100, mErrorCode);
        assertEquals("PIN ไม่ถูกต้อง", mError);

        // HTTP failure: the status, through the builder's error handler
        answer(503, "");
        // The handler gets the HTTP status as its code, and its return value becomes the error
        // text, so status 503 gives "handled 503".
        check(null, (code, msg) -> "handled " + code);
        assertEquals(503, mErrorCode);
        assertEquals("handled 503", mError);
    }

    @Test
    public void connectionFailuresGiveTheirCodes() throws Exception {
        // Nothing listens on loopback port 1, so the connection is refused before any response.
        // The read code stays 0, and the error code is the one for this failure.
        JSONDataReader<?> refused = new JSONDataReader<>(new DataReaderOption(
                new HttpURLGetConnection(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/")));
        refused.read();
        assertEquals(0, refused.getReadCode());
        assertEquals(16776960, refused.getErrorCode());

        // A server that answers the handshake with plain text
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Accepts one connection and writes plain text. The https client's handshake then fails
        // instead of being refused.
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                socket.getOutputStream().write("no TLS here\r\n".getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }).start();
        JSONDataReader<?> notTls = new JSONDataReader<>(new DataReaderOption(new HttpURLGetConnection(
                RuntimeEnvironment.getApplication(), "https://127.0.0.1:" + server.getLocalPort() + "/")));
        notTls.read();
        assertEquals(0, notTls.getReadCode());
        // This error code differs from the refused-connection code by 3, and the error text comes
        // from Resources entry 11.
        assertEquals(16776963, notTls.getErrorCode());
        assertEquals(Resources.getString(11), notTls.getError());
        // Closed only after read returns, by which time the accept thread has already served its
        // one connection.
        server.close();
    }
}
