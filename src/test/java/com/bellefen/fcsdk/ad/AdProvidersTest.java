/*
 * Checks what TalkingDataAdProvider and TrackingIOAdProvider send to their trackers, read back
 * from the lines each logs under its own tag. Every test runs on a fresh Robolectric activity. The
 * CloudMessenger singleton is switched off after each test, so cloud mode does not leak into the
 * next one. Besides each normal event kind, the tests cover events sent before init, custom and
 * empty event names, and null parameters.
 */
package com.bellefen.fcsdk.ad;

import android.app.Activity;
import android.provider.Settings;

import com.bellefen.fcsdk.ad.talkingdata.TalkingDataAdProvider;
import com.bellefen.fcsdk.ad.trackingio.TrackingIOAdProvider;
import com.bellefen.fcsdk.sdk.common.cloud.CloudMessenger;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdProvidersTest {
    private Activity activity;

    @Before
    public void createActivity() {
        // A plain Activity is built and handed to the providers as their context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void cloudOff() {
        // CloudMessenger is a process-wide singleton, and one of these tests turns it on.
        CloudMessenger.getInstance().setCloudRunning(false);
    }

    private static List<String> logs(String tag) {
        // Returns the log messages for one tag, in the order they were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(i -> i.msg).collect(Collectors.toList());
    }

    /**
     * Purchase params carrying every key both providers read; revenue is per item.
     */
    private static JSONObject purchase(double revenue, int quantity) throws Exception {
        return new JSONObject().put("revenue", revenue).put("quantity", quantity).put("userId", "u1").put("orderId", "o1")
                .put("currency", "CNY").put("storeType", "uc").put("productId", "p1");
    }

    @Test
    public void talkingDataTracksEachEventKind() throws Exception {
        TalkingDataAdProvider provider = new TalkingDataAdProvider();
        provider.trackEvent(activity, "login", new JSONObject().put("userId", "u1"));
        // An event sent before init is dropped.
        assertTrue(logs("TalkingData").isEmpty());

        provider.init(activity, new JSONObject().put("appId", "A").put("channelId", "C"));
        provider.trackEvent(activity, "login", new JSONObject().put("userId", "u1"));
        provider.trackEvent(activity, "register", new JSONObject().put("userId", "u2"));
        provider.trackEvent(activity, "purchase", purchase(0.29, 3));
        provider.trackEvent(activity, "stage_clear", new JSONObject().put("stage", 3));
        // An empty event name with empty params logs nothing.
        provider.trackEvent(activity, "", new JSONObject());
        provider.trackEvent(activity, "login", null);
        provider.trackEvent(activity, "register", null);
        provider.trackEvent(activity, "purchase", null);
        // init logs three lines. The amount is 0.29 × 3 = 0.87, logged as 87 hundredths. With null
        // params, login and register still log an empty userId, but a purchase logs nothing.
        assertEquals(List.of("initSDK appId=A channelId=C custom=", "setConfig imei=false mac=false appList=false location=false", "startA",
                "onLogin userId=u1", "onRegister userId=u2",
                "onPay userId=u1 orderId=o1 amount=87 currency=CNY payType=uc itemId=p1 itemCount=3",
                "onEvent stage_clear {stage=3}", "onLogin userId=", "onRegister userId="), logs("TalkingData"));
    }

    @Test
    public void talkingDataInCloudModeForwardsInsteadOfTracking() throws Exception {
        CloudMessenger.getInstance().setCloudRunning(true);
        TalkingDataAdProvider provider = new TalkingDataAdProvider();
        // Null init params are accepted in cloud mode.
        provider.init(activity, null);
        provider.trackEvent(activity, "login", new JSONObject().put("userId", "u1"));
        // In cloud mode nothing is tracked locally, and both calls go to CloudMessenger instead.
        assertTrue(logs("TalkingData").isEmpty());
        List<String> sent = logs("CloudMessenger");
        // The init message holds its own JSON in payload as a string, so it is parsed twice.
        JSONObject init = new JSONObject(new JSONObject(sent.get(0)).getString("payload"));
        assertEquals("init", init.getString("method"));
        assertTrue(!init.has("eventName") && !init.has("params"));
        // The event message has type TalkingDataAd and is marked fromCloud, with the event name
        // and params inside the payload string.
        JSONObject track = new JSONObject(sent.get(1));
        assertEquals("TalkingDataAd", track.getString("type"));
        assertTrue(track.getBoolean("fromCloud"));
        JSONObject payload = new JSONObject(track.getString("payload"));
        assertEquals("login", payload.getString("eventName"));
        assertEquals("u1", payload.getJSONObject("params").getString("userId"));
    }

    @Test
    public void trackingIoTracksInWholeUnitsAndFallsBackToTheDeviceId() throws Exception {
        // The device id TrackingIOAdProvider falls back to when no userId is given.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
        TrackingIOAdProvider provider = new TrackingIOAdProvider();
        provider.trackEvent(activity, "purchase", purchase(6.0, 2));
        // Nothing is logged before init.
        assertTrue(logs("TrackingIO").isEmpty());

        provider.init(activity, new JSONObject().put("appKey", "K").put("channelId", "C"));
        provider.trackEvent(activity, "purchase", purchase(6.0, 2));
        provider.trackEvent(activity, "register", null);
        provider.trackEvent(activity, "login", null);
        provider.trackEvent(activity, "login", new JSONObject().put("userId", "u1"));
        provider.trackEvent(activity, "stage_clear", new JSONObject());
        provider.trackEvent(activity, "purchase", null);
        // preInit comes before init, and the device id is sent as oaid. The payment amount is 6.0
        // × 2 = 12.0, in whole units. register and login without a userId use the device id. A
        // custom event and a purchase with null params log nothing.
        assertEquals(List.of("preInit appKey=K", "init appKey=K channelId=C oaid=dev-42",
                "payment transactionId=o1 paymentType=uc currency=CNY amount=12.0",
                "register accountId=dev-42", "login accountId=dev-42", "login accountId=u1"), logs("TrackingIO"));
    }
}
