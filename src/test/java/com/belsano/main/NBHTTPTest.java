/*
 * Checks two parts of NBHTTP. getSign should give the lowercase hex HMAC-MD5, keyed by
 * ConstNB.GAME_KEY, of the map's non-null entries written as key=value in key order, with
 * form-encoded values and '&' between them. With an empty key it should give a fixed marker. post
 * should pass a body with code 200 to onSuccess and send anything else to onFailed. The post
 * helper turns each callback into a short string, stores it under code 0 in the base class's
 * results map and lets await(0) wait for it.
 */
package com.belsano.main;

import static org.junit.Assert.assertEquals;

import com.belsano.helper.NBHTTPResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** NBHTTP's signature, and how POST answers reach the caller. */
public class NBHTTPTest extends SdkTestBase {
    /**
     * GAME_KEY is static and shared with the other tests, so it is saved here and put back in the
     * finally block whatever the asserts do.
     */
    @Test
    public void signSortsEncodesAndSkipsNullValues() throws Exception {
        String key = ConstNB.GAME_KEY;
        Map<String, String> map = new HashMap<String, String>();
        map.put("b", "2");
        map.put("a", "x y");
        // A null value must be left out of the signed text, so "c" must not appear in the expected
        // message below.
        map.put("c", null);
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec("known".getBytes("UTF-8"), "HmacMD5"));
        StringBuilder expected = new StringBuilder();
        // The expected digest is built apart from NBHTTP: "x y" becomes "x+y", "a" comes before
        // "b", and each byte becomes two lowercase hex digits.
        for (byte b : mac.doFinal("a=x+y&b=2".getBytes("UTF-8"))) expected.append(String.format("%02x", b));
        try {
            ConstNB.GAME_KEY = "known";
            assertEquals(expected.toString(), NBHTTP.getSign(map));
            // With an empty key there is no digest, only the fixed marker string.
            ConstNB.GAME_KEY = "";
            assertEquals("SIGN-NOT-UNSUPPORTED", NBHTTP.getSign(map));
        } finally {
            ConstNB.GAME_KEY = key;
        }
    }

    @Test
    public void postAnswersSuccessOrFailure() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress when the
        // URLs are built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String path = exchange.getRequestURI().getPath();
                // The HTTP status is 200 on every path, so success or failure has to come from the
                // body: /ok gives code 200 with data.a, /toast gives code 888, and any other path
                // gives a body that is not JSON.
                byte[] body = (path.equals("/ok") ? "{\"code\":200,\"msg\":\"ok\",\"data\":{\"a\":\"1\"}}"
                        : path.equals("/toast") ? "{\"code\":888,\"msg\":\"slow down\",\"data\":{}}" : "not json").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        // Binding and then closing a socket gives a port with nothing listening on it, so the last
        // post fails to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            NBHTTP.getInstance().init(activity);
            assertEquals("200 1", post(host + "/ok"));
            // Code 888 goes to onFailed and also shows its msg as a toast, which the next line
            // reads.
            assertEquals("888 slow down", post(host + "/toast"));
            assertEquals("slow down", ShadowToast.getTextOfLatestToast());
            // A body that is not JSON and a failed connection both come back through onFailed as
            // code 999; in the JSON case the raw body follows the message.
            assertEquals("999 JSON解析错误：not json", post(host + "/text"));
            assertEquals("999 HTTP发送失败：请检查网络", post("http://127.0.0.1:" + closed.getLocalPort() + "/"));
        } finally {
            // stop(0) closes the server at once, without waiting for exchanges still in progress.
            server.stop(0);
        }
    }

    /** "200 " and data.a on success, else the failure's code and msg */
    private String post(String url) throws InterruptedException {
        // Either callback writes under key 0, and await(0) idles the main Looper until one of them
        // has.
        NBHTTP.getInstance().post(url, new HashMap<String, String>(), new NBHTTPResult() {
            @Override
            public void onSuccess(JSONObject json) {
                // Only answers with code 200 reach here, and the /ok body always has a data
                // object.
                results.put(0, Map.of("answer", "200 " + json.optJSONObject("data").optString("a")));
            }

            @Override
            public void onFailed(JSONObject json) {
                results.put(0, Map.of("answer", json.optInt("code") + " " + json.optString("msg")));
            }
        });
        return await(0).get("answer");
    }
}
