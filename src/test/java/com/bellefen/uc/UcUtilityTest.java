/*
 * Exercises UcUtility against UCGameSdk and Robolectric shadows. Each test gets a new UcUtility,
 * because the static instance is cleared before every test, and each test ends with onDestroy.
 * Listener calls are stored in results as text, and SDK calls are read back from the UCGameSdk log
 * tag. idle() runs the main looper two seconds ahead so that delayed steps and callbacks fire. The
 * tests cover sign-in after a recreated activity, init with no network, purchases, role data,
 * quit, the hide_switch meta-data and the alliance application's process check.
 */
package com.bellefen.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.bellefen.alliance.common.interfaces.AllianceInterface;
import com.bellefen.allianceutils.BelleFenAllianceApplication;

import cn.gundam.sdk.shell.open.OrderInfo;
import cn.uc.gamesdk.UCGameSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UcUtilityTest {
    private final List<String> results = new ArrayList<>();
    /**
     * A success is stored as "signIn " followed by the JSON of the result map, and a failure as
     * "failed", the code and the message, so assertions compare plain strings.
     */
    private final AllianceInterface.OnSignInListener signInListener = new AllianceInterface.OnSignInListener() {
        public void onSuccess(Map<String, String> result) { results.add("signIn " + new JSONObject(result)); }
        public void onFailed(int code, String message) { results.add("failed " + code + " " + message); }
    };
    private Activity activity;
    private UcUtility uc;

    @Before
    public void createAdapter() {
        // Clears the singleton so that no state from an earlier test carries over.
        ReflectionHelpers.setStaticField(UcUtility.class, "instance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        uc = UcUtility.getInstance();
    }

    @After
    public void destroyAdapter() {
        // Ends the session of the instance made in createAdapter.
        uc.onDestroy(activity);
    }

    private static void idle() {
        // Runs the main-looper tasks that fall due within the next two seconds of fake time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Throws if nothing was logged under tag.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void signInRunsOnceBothSdksAreInitialised() throws Exception {
        // The activity is recreated (a configuration change) before the player signs in.
        uc.onCreate(activity);
        // Even after the activity is destroyed and created again, the log must still show game id
        // 1000001 and no listener may have fired.
        uc.onDestroy(activity);
        uc.onCreate(activity);
        // 500 ms is enough for the init log lines to appear, before any sign-in has been asked
        // for.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(ShadowLog.getLogsForTag("UcUtility").stream().anyMatch(i -> i.msg.equals("@gameid:1000001")));
        assertTrue(lastLog("UCGameSdk").contains("gameId=1000001"));
        assertTrue(results.isEmpty());

        // Sign-in comes while UC init is still settling: both checks are due, and one logs in.
        uc.signIn(activity, "https://game/redirect", signInListener);
        // 400 ms more is too little to finish sign-in, but the next two seconds are enough.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(results.isEmpty());
        idle();
        // Exactly one result: the two due checks must not each start a login.
        assertEquals(1, results.size());
        JSONObject result = new JSONObject(results.get(0).substring("signIn ".length()));
        assertEquals("https://game/redirect", result.getString("redirectUrl"));
        // The result map carries the redirect URL given to signIn, a from value and a non-empty
        // sid.
        assertEquals("weak", result.getString("from"));
        assertFalse(result.getString("sid").isEmpty());

        // This SDK event, posted after sign-in, reaches the failure listener with code 101 and the
        // SDK's text.
        UCGameSdk.defaultSdk().post(5, "denied");
        idle();
        assertEquals("failed 101 onLoginFailed desc:denied", results.get(1));

        List<String> signOuts = new ArrayList<>();
        // Each sign-out notification adds one entry; one signOut must give exactly one.
        uc.setSignOutListener(activity, signOuts::add);
        uc.signOut(activity);
        idle();
        assertEquals(1, signOuts.size());
    }

    @Test
    public void initWithoutNetworkAsksForTheSettingsAndInitsAgainOnReturn() {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Kept so it can be put back after the settings round trip.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, onCreate shows the dialog instead of finishing init.
        shadowOf(cm).setActiveNetworkInfo(null);
        uc.onCreate(activity);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络未连接,请设置网络", shadowOf(dialog).getMessage().toString());
        // The positive button opens the system settings screen for a result, with request code
        // 5002.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.SETTINGS", settings.intent.getAction());
        assertEquals(5002, settings.requestCode);

        shadowOf(cm).setActiveNetworkInfo(network);
        // Returning with code 5002 and the network back runs init again, which ends in
        // ALLIANCE_INIT_SUCCESS.
        uc.onActivityResult(activity, 5002, 0, null);
        idle();
        assertTrue(lastLog("StoreEvent").equals("ALLIANCE_INIT_SUCCESS"));
        // Code 1 is not the settings request, and the total of initSdk lines must still be two.
        uc.onActivityResult(activity, 1, 0, null);
        assertEquals(2, ShadowLog.getLogsForTag("UCGameSdk").stream().filter(i -> i.msg.startsWith("initSdk")).count());
    }

    @Test
    public void purchaseHandsTheOrderToTheListener() throws Exception {
        uc.onCreate(activity);
        idle();
        String params = new JSONObject().put("callbackInfo", "cb").put("serverId", "1").put("roleid", "1001")
                .put("rolename", "一护").put("money", "6.00").toString();
        // The listener receives orderInfo as a JSON string.
        uc.purchase(activity, "tx", params, (id, orderInfo, extra) -> results.add(orderInfo));
        idle();
        assertEquals(1, results.size());
        JSONObject order = new JSONObject(results.get(0));
        // The order id starts with UC, and the amount 6.0 comes from money "6.00". payWayName is
        // alipay, and payResult is false afterwards.
        assertTrue(order.getString("orderId").startsWith("UC"));
        assertEquals(6.0, order.getDouble("orderAmount"), 0.001);
        assertEquals("alipay", order.getString("payWayName"));
        assertFalse(uc.payResult);

        // An order whose pay-way name is "null" is reported once, at creation; the next purchase is reported too.
        OrderInfo nullPayWay = new OrderInfo("UC-2", 6f, 1, "null");
        UCGameSdk.defaultSdk().post(7, nullPayWay);
        UCGameSdk.defaultSdk().post(8, nullPayWay);
        idle();
        // Only one of the two posts reaches the listener.
        assertEquals(2, results.size());
        uc.purchase(activity, "tx", params, (id, orderInfo, extra) -> results.add(orderInfo));
        idle();
        // The skip applies to that order only, and the next purchase is reported again.
        assertEquals(3, results.size());

        // Without a required key the SDK is never asked to pay.
        uc.purchase(activity, "tx", new JSONObject().put("callbackInfo", "cb").toString(), (id, orderInfo, extra) -> results.add(orderInfo));
        idle();
        assertEquals(3, results.size());
    }

    @Test
    public void extDataTurnsMillisecondsIntoSeconds() throws Exception {
        uc.onCreate(activity);
        idle();
        JSONObject role = new JSONObject().put("roleId", "1001").put("roleName", "一护").put("roleLevel", "12").put("zoneId", "1").put("zoneName", "z");
        // The millisecond time 1234567890123 becomes 1234567890 seconds: it is divided by 1000 and
        // the remainder dropped.
        uc.setExtData(activity, role.put("roleCTime", 1234567890123L).toString());
        assertTrue(lastLog("UCGameSdk").endsWith("roleCTime=1234567890}"));
        // role.put replaces roleCTime in the same object. A value already in seconds is logged
        // unchanged.
        uc.setExtData(activity, role.put("roleCTime", 1700000000L).toString());
        assertTrue(lastLog("UCGameSdk").endsWith("roleCTime=1700000000}"));
    }

    @Test
    public void quitCallsTheListenerOrEndsTheGame() {
        uc.onCreate(activity);
        idle();
        List<String> quits = new ArrayList<>();
        uc.setQuitListener(activity, () -> quits.add("quit"));
        // With a listener set, quit returns true and only calls the listener, so the activity
        // keeps running.
        assertTrue(uc.quit(activity));
        idle();
        assertEquals(1, quits.size());
        assertFalse(activity.isFinishing());

        // Without a listener, quit finishes the activity and starts the home screen.
        uc.setQuitListener(activity, null);
        uc.quit(activity);
        idle();
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void hideSwitchMetaDataTurnsAccountSwitchingOff() {
        uc.onCreate(activity);
        // Without the meta-data, account switching is on.
        assertTrue(lastLog("UCGameSdk").contains("enableUserChange=true"));
        Bundle metaData = new Bundle();
        metaData.putString("hide_switch", "true");
        // The meta-data goes on the package info that the shadow package manager returns for this
        // app.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        // Cleared again so that getInstance builds a new adapter, whose onCreate reads the changed
        // meta-data.
        ReflectionHelpers.setStaticField(UcUtility.class, "instance", null);
        UcUtility.getInstance().onCreate(activity);
        assertTrue(lastLog("UCGameSdk").contains("enableUserChange=false"));
        // The @After hook destroys only the first adapter, so this one is destroyed here.
        UcUtility.getInstance().onDestroy(activity);
    }

    /** Counts the calls of Application.onCreate, which BelleFenAllianceApplication reaches through super.onCreate(). */
    @Implements(Application.class)
    public static class CountingApplication extends ShadowApplication {
        /**
         * Static, so it is reset just before the calls it measures.
         */
        static int created;

        @Implementation
        protected void onCreate() {
            // Replaces Application.onCreate while this shadow is active, and only counts the call.
            created++;
        }
    }

    @Test
    @Config(shadows = CountingApplication.class)
    public void allianceApplicationStartsInTheAppAndNotInUcsBackgroundProcess() {
        Application app = RuntimeEnvironment.getApplication();
        BelleFenAllianceApplication alliance = new BelleFenAllianceApplication();
        alliance.setApplication(app);
        // Anything that ran Application.onCreate earlier would already have counted, so the
        // counter starts from zero here.
        CountingApplication.created = 0;
        alliance.onCreate();
        // In the app's own process, super.onCreate runs once.
        assertEquals(1, CountingApplication.created);
        // With a process name ending in :ucbg, onCreate skips super.onCreate, so the count stays
        // at 1.
        ShadowApplication.setProcessName(app.getPackageName() + ":ucbg");
        alliance.onCreate();
        assertEquals(1, CountingApplication.created);
    }
}
