/*
 * Runs a JDK HttpServer on a free local port. It records each request's URI, Authorization header
 * and body in a queue and answers every path with one small JSON body and the status held in the
 * status field. Tests wait on that queue for the request the game makes in the background and
 * check it against what the game was given. The translation test sends plain HTTP through this
 * server by setting the proxy system properties, which stopServer clears so later tests connect
 * directly.
 */
package com.lormetra.bleach.fc;

import android.content.DialogInterface;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The jobs that end at the game server or the translation API, against a server on this machine. */
public class ServerJobsTest extends GameTestBase {
    private HttpServer server;
    /**
     * Capacity ten: add throws once the queue is full, which matters only if a test makes more
     * requests than that without polling.
     */
    private final BlockingQueue<String[]> requests = new ArrayBlockingQueue<>(10);
    /**
     * Read on every request, so a test can change the answer's status between calls.
     */
    private int status = 200;
    private String url;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and url is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(new String[]{exchange.getRequestURI().toString(), exchange.getRequestHeaders().getFirst("Authorization"), body});
            byte[] answer = "{\"ok\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void coinPurchasePostsTheOrderToTheRechargeUrl() throws Exception {
        signIn();
        FCSDK.setBalances(10, BigDecimal.ZERO);
        sdk.Pay(1, 101, "bleach.coin.6", 1, "钻石", PurchaseTest.ORDER, url + "/recharge");
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // poll waits up to ten seconds and returns null on timeout, which would fail at the next
        // line.
        String[] request = requests.poll(10, TimeUnit.SECONDS);
        assertEquals("/recharge", request[0]);
        // The posted body merges Pay's arguments with the order JSON. rechargeid is Pay's second
        // argument, PaidAmount is the first value given to setBalances, and order_id is generated
        // with eight characters.
        JSONObject order = new JSONObject(request[2]);
        assertEquals("bleach.coin.6", order.getString("productId"));
        assertEquals(sdk.GetAccountId(), order.getString("userId"));
        assertEquals("1001", order.getString("playerId"));
        assertEquals("1", order.getString("serverId"));
        assertEquals("101", order.getString("rechargeid"));
        assertEquals("7", order.getString("voucherId"));
        assertEquals(0, order.getInt("FreeAmount"));
        assertEquals(10, order.getInt("PaidAmount"));
        assertEquals("6", order.getString("LCoin"));
        assertEquals(8, order.getString("order_id").length());
        assertEquals("0", sent("UpdateNewBalance"));
    }

    @Test
    public void chatTranslationSendsASignedRequest() throws Exception {
        launch();
        // With the proxy pointed at the local server, the absolute URL of the translation API
        // arrives here as the request URI, so no outside host is contacted.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // The game calls from its own thread, and the request goes out without the UI thread.
        Thread game = new Thread(() -> sdk.ApplyChatTranslator("你好", "en"));
        game.start();
        game.join();
        String[] request = requests.poll(10, TimeUnit.SECONDS);
        // The result reaches the game through the main thread, so sent(), which idles the looper
        // each time, is retried every 50 ms for up to about five seconds.
        for (int i = 0; i < 100 && sent("OnChatTransSdkResult") == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("{\"ok\":true}", sent("OnChatTransSdkResult"));
        assertTrue(request[0].startsWith("http://api.fanyi.baidu.com/api/trans/vip/translate?"));
        Map<String, String> query = new HashMap<>();
        // Splits the query into URL-decoded name and value pairs.
        for (String pair : request[0].substring(request[0].indexOf('?') + 1).split("&")) {
            query.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        }
        assertEquals("你好", query.get("q"));
        assertEquals("auto", query.get("from"));
        assertEquals("en", query.get("to"));
        // The sign is the MD5 of appid, the text, salt and the key joined in that order, written
        // as lowercase hex. %032x keeps the leading zeros that BigInteger would drop.
        byte[] digest = MessageDigest.getInstance("MD5").digest((query.get("appid") + "你好" + query.get("salt") + "YOUR_TRANSLATE_SECRET_KEY").getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, digest)), query.get("sign"));

        // A null target language sends nothing: no second result, and no request arrives within
        // 200 ms.
        sdk.ApplyChatTranslator("你好", null);
        assertEquals(1, count("OnChatTransSdkResult"));
        assertNull(requests.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void postForJsonGivesTheBodyOrEmptyOnAnotherStatus() throws Exception {
        BlockingQueue<String> results = new ArrayBlockingQueue<>(2);
        launch();
        sdk.doPostForJsonWithUrl(url + "/report", "{\"a\":1}", results::add);
        // A 200 answer hands the callback the body with a CRLF line ending appended. The request
        // carried the given JSON body and a Basic Authorization header.
        assertEquals("{\"ok\":true}\r\n", results.poll(10, TimeUnit.SECONDS));
        String[] request = requests.poll(10, TimeUnit.SECONDS);
        assertEquals("{\"a\":1}", request[2]);
        assertEquals("Basic WU9VUl9BUFBfS0VZOllPVVJfUFJPRFVDVF9LRVk=", request[1]);

        // Both a non-200 status and a stopped server give the callback an empty string instead of
        // an error.
        status = 500;
        sdk.doPostForJsonWithUrl(url + "/report", "{}", results::add);
        assertEquals("", results.poll(10, TimeUnit.SECONDS));
        server.stop(0);
        sdk.doPostForJsonWithUrl(url + "/report", "{}", results::add);
        assertEquals("", results.poll(10, TimeUnit.SECONDS));
    }
}
