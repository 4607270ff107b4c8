/*
 * Drives the plug-ins in the order a real session would, inside Robolectric, and prints each
 * listener callback and each tracker log line. UcUtility goes through its life one step at a time:
 * onCreate, sign-in, purchase, role data, then quit. The main looper is idled between steps so
 * that posted and delayed work runs. Each ad provider is then initialised and sent the same four
 * events by track, which reads the provider's log tag back afterwards. Last,
 * BelleFenAllianceApplication is handed the Robolectric application before its onCreate runs.
 */
package com.lormetra.bleach.fc.example;

import android.app.Activity;

import com.bellefen.alliance.common.interfaces.AllianceInterface;
import com.bellefen.allianceutils.BelleFenAllianceApplication;
import com.bellefen.fcsdk.ad.talkingdata.TalkingDataAdProvider;
import com.bellefen.fcsdk.ad.trackingio.TrackingIOAdProvider;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.AdInterface;
import com.bellefen.uc.UcUtility;
import com.lormetra.bleach.fc.MainActivity;

import java.util.concurrent.TimeUnit;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the publisher SDK's part: it creates the plug-ins of this project and calls them as the SDK
 * does, printing what the listeners receive and each tracker call. Not a test: run it as the README
 * says.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    @Test
    public void run() throws Exception {
        // setup() takes MainActivity through create, start and resume, so the adapters get a live
        // activity.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        UcUtility uc = UcUtility.getInstance();
        uc.onCreate(activity);
        // Advances the main looper's clock by two seconds, so the delayed initialisation work runs
        // before sign-in is asked for.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        uc.signIn(activity, "https://example.invalid/after-sign-in", new AllianceInterface.OnSignInListener() {
            public void onSuccess(Map<String, String> result) { System.out.println("UC sign-in: " + result); }
            public void onFailed(int code, String message) { System.out.println("UC sign-in failed: " + code + " " + message); }
        });
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The order goes in as a JSON string, and money is the text "6.00", not a number.
        uc.purchase(activity, "tx-1", new JSONObject().put("callbackInfo", "order-1").put("serverId", "1")
                .put("roleid", "1001").put("rolename", "一护").put("money", "6.00").toString(),
                (transactionId, orderInfo, extra) -> System.out.println("UC purchase: " + orderInfo));
        ShadowLooper.idleMainLooper();
        uc.setExtData(activity, new JSONObject().put("roleId", "1001").put("roleName", "一护").put("roleLevel", "12")
                .put("zoneId", "1").put("zoneName", "尸魂界").put("roleCTime", 1700000000123L).toString());
        uc.setQuitListener(activity, () -> System.out.println("UC quit: onComplete"));
        System.out.println("UC quit() -> " + uc.quit(activity));
        ShadowLooper.idleMainLooper();
        // Prints the third line logged under UCGameSdk in this run.
        System.out.println("UC setExtData: " + ShadowLog.getLogsForTag("UCGameSdk").get(2).msg);

        track(activity, new TalkingDataAdProvider(), new JSONObject().put("appId", "TD-APP").put("channelId", "uc"), "TalkingData");
        track(activity, new TrackingIOAdProvider(), new JSONObject().put("appKey", "TIO-KEY").put("channelId", "uc"), "TrackingIO");

        // The wrapper is given the Robolectric application first, and onCreate below then runs
        // with it.
        BelleFenAllianceApplication application = new BelleFenAllianceApplication();
        application.setApplication(RuntimeEnvironment.getApplication());
        application.onCreate();
        System.out.println("alliance application: " + application.getApplication().getPackageName());
    }

    /**
     * Initialises one provider, sends it login, register, purchase and a custom level_up event,
     * then prints everything logged under tag. tag must match the provider's own log tag, or
     * nothing prints.
     */
    private static void track(Activity activity, AdInterface provider, JSONObject initParams, String tag) throws Exception {
        // init must come first, because the tests show that events sent before it are dropped.
        provider.init(activity, initParams);
        provider.trackEvent(activity, "login", new JSONObject().put("userId", "10001"));
        provider.trackEvent(activity, "register", new JSONObject().put("userId", "10001"));
        // revenue is per item and quantity is 3. Each provider turns these into its own amount:
        // TalkingDataAdProvider logs hundredths and TrackingIOAdProvider logs whole units.
        provider.trackEvent(activity, "purchase", new JSONObject().put("revenue", 0.29).put("quantity", 3)
                .put("userId", "10001").put("orderId", "order-1").put("currency", "CNY").put("storeType", "uc").put("productId", "bleach.coin.6"));
        provider.trackEvent(activity, "level_up", new JSONObject().put("level", 12));
        // ShadowLog keeps every line logged since the run began, so the init lines print too, not
        // only the events.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            System.out.println(tag + ": " + item.msg);
        }
    }
}
