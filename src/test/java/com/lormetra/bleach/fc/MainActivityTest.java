/*
 * Drives MainActivity and the SDKManager singleton through sign-in, login, logout, quit, the SDK
 * screens, role reports and lifecycle forwarding. Each path is checked by the messages the game
 * receives, by the dialogs shown and by lines logged under the FCSDK tag. Several tests call
 * FCSDK's event handler callbacks directly to play the SDK's answers, such as init or sign-in
 * errors. Every test starts with launch() or signIn(), because those are what set activity and
 * sdk.
 */
package com.lormetra.bleach.fc;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.sdk.common.CommonSDKManager;
import com.sdk.common.SDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends GameTestBase {

    /**
     * Exact match on the FCSDK-tagged log lines, each of which names an SDK call with its
     * arguments in the text.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("FCSDK").stream().anyMatch(item -> item.msg.equals(text));
    }

    @Test
    public void launchInitsTheSdkAndInitSignsThePlayerIn() throws Exception {
        launch();
        // Launching alone sends ContinueGame with an empty argument. OnUserChanged is still absent
        // because nobody is signed in until Init() runs.
        assertEquals("", sent("ContinueGame"));
        assertNull(sent("OnUserChanged"));

        // Init() returns 1 and signs in before returning, so the user message is already printed.
        // Its uid equals GetAccountId() and its token starts with "token-" followed by that id.
        assertEquals(1, sdk.Init());
        JSONObject user = new JSONObject(sent("OnUserChanged"));
        assertEquals(sdk.GetAccountId(), user.getString("uid"));
        assertTrue(user.getString("token").startsWith("token-" + sdk.GetAccountId()));
        assertEquals("cn_official", user.getString("channellabel"));
        assertEquals(SDKManager.LoginState.Successed, sdk.CurLoginSate);
    }

    @Test
    public void initErrorShowsRetryDialogThatInitsAgain() {
        launch();
        // An init error shows a retry dialog, and its positive button inits again. That is why
        // ContinueGame is counted twice: once from launch and once from the retry.
        FCSDK.getEventHandler().onInitComplete(new FCSDKError(FCSDKErrorCode.TOTP_FAILED), null);
        AlertDialog dialog = latestDialog();
        assertTrue(message(dialog).startsWith("设备时间异常"));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, count("ContinueGame"));

        // An error built from a bare code and text, not a known FCSDKErrorCode, gets the generic
        // retry message instead of a specific one.
        FCSDK.getEventHandler().onInitComplete(new FCSDKError(500, "down"), null);
        assertEquals("网络或系统异常，请重试！", message(latestDialog()));
    }

    @Test
    public void loginSendsDeviceInfoAndLoginSuccess() throws Exception {
        signIn();
        sdk.Login("");
        // The device info's Network field is the name setNetwork gave the Wi-Fi connection in
        // launch().
        assertEquals("WIFI", new JSONObject(sent("OnDeviceInfo")).getString("Network"));
        assertEquals(sdk.GetAccountId(), new JSONObject(sent("OnLoginSuccess")).getString("uid"));
    }

    @Test
    public void loginAfterFailedSignInSignsInAgain() {
        signIn();
        // Logout leaves the state Failed. A Login in that state signs in again instead of just
        // reporting success, which produces the second OnUserChanged.
        sdk.Logout();
        assertEquals(SDKManager.LoginState.Failed, sdk.CurLoginSate);
        sdk.Login("");
        assertEquals(2, count("OnUserChanged"));
        assertEquals(SDKManager.LoginState.Successed, sdk.CurLoginSate);
    }

    @Test
    public void signInErrorsShowTheirMessages() {
        signIn();
        FCSDK.EventHandler handler = FCSDK.getEventHandler();
        // Each sign-in error code has its own dialog text, and the temporary ban also marks the
        // login Failed.
        handler.onSignInComplete(new FCSDKError(FCSDKErrorCode.USER_TEMPORARILY_BANNED), null);
        assertEquals("该用户被临时冻结，详情请联系客服", message(latestDialog()));
        assertEquals(SDKManager.LoginState.Failed, sdk.CurLoginSate);
        handler.onSignInComplete(new FCSDKError(FCSDKErrorCode.REAL_NAME_REQUIRED), null);
        assertTrue(message(latestDialog()).contains("实名制认证"));
        handler.onSignInComplete(new FCSDKError(FCSDKErrorCode.USER_PERMANENTLY_BANNED), null);
        assertEquals("该用户被永久冻结，详情请联系客服", message(latestDialog()));
        handler.onSignInComplete(new FCSDKError(FCSDKErrorCode.TOTP_FAILED), null);
        assertTrue(message(latestDialog()).startsWith("设备时间异常"));

        // A cancelled sign-in asks the SDK again, which answers that the player is signed in.
        handler.onSignInComplete(new FCSDKError(FCSDKErrorCode.USER_CANCEL), null);
        assertEquals("用户取消登录", message(latestDialog()));
        assertEquals(SDKManager.LoginState.Successed, sdk.CurLoginSate);
    }

    @Test
    public void logoutTellsTheGameButSwitchAccountSignsInAgain() {
        signIn();
        sdk.Logout();
        // Logout tells the game with an empty argument and drops the stored user.
        assertEquals("", sent("OnLogout"));
        assertNull(sdk.mUser);

        sdk.Login("");
        // SwitchAccount signs in again without a second OnLogout. The three OnUserChanged messages
        // come from signIn, from the Login after logout and from this switch, after which the
        // activity and SDKManager hold the same user object.
        sdk.SwitchAccount();
        assertEquals(1, count("OnLogout"));
        assertEquals(3, count("OnUserChanged"));
        assertEquals(activity.mUser, sdk.mUser);
    }

    @Test
    public void quitAsksBeforeExitingAndOnQuitGameHidesTheMenuBar() {
        launch();
        // QuitGame only asks, and the activity finishes only on the positive button. OnQuitGame is
        // a separate call that tells the game and hides the SDK menu bar.
        sdk.QuitGame();
        AlertDialog dialog = latestDialog();
        assertEquals("是否退出游戏?", message(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        sdk.OnQuitGame();
        assertEquals("", sent("OnQuitGame"));
        assertTrue(logged("hideMenuBar"));
    }

    @Test
    public void sdkScreensOpenAndLogOffNeedsASignedInPlayer() {
        launch();
        // Before Init() nobody is signed in, so the log-off screen is not opened; after Init() it
        // is.
        sdk.DoLogOffAccount();
        assertFalse(logged("showAccountCancellation"));
        sdk.Init();
        sdk.DoLogOffAccount();
        assertTrue(logged("showAccountCancellation"));
        // The int chooses the agreement: 1 opens the user agreement and 0 the privacy one.
        sdk.ShowAgreement(1);
        assertTrue(logged("showAgreement USER"));
        sdk.ShowAgreement(0);
        assertTrue(logged("showAgreement PRIVACY"));
        sdk.ShowGoogleCS();
        sdk.ShowCenter();
        assertTrue(logged("showCustomerService") && logged("showUserCenter"));
    }

    /**
     * Role JSON that SendRoleInfo parses. Every value is a string and the server and gang names
     * are empty; only type changes between calls.
     */
    private static String role(int type) {
        return "{\"type\":\"" + type + "\",\"playerid\":\"1001\",\"playername\":\"一护\",\"playerlevel\":\"12\",\"serverid\":\"1\","
                + "\"servername\":\"\",\"gangname\":\"\",\"viplevel\":\"3\",\"soulnum\":\"7\",\"rolecreatetime\":\"1700000000\"}";
    }

    @Test
    public void roleInfoReportsEventsAndInGameUserInfo() {
        signIn();
        // Type 101 records that play started but reports no event, type 50 reports the event and
        // records a created role, and type 5 only reports the event, giving two records in all.
        // Each record joins player id, name, level, create time, server id, server name, gang
        // name, vip level and soul count with slashes, and an empty name is written as 无.
        sdk.SendRoleInfo(role(101), "12", "level");
        assertTrue(logged("putInGameUserInfo StartPlay 1001/一护/12/1700000000/1/无/无/3/7"));
        assertFalse(logged("reportEvent level 12"));
        sdk.SendRoleInfo(role(50), "1", "create");
        assertTrue(logged("reportEvent create 1"));
        assertTrue(logged("putInGameUserInfo CreateRole 1001/一护/12/1700000000/1/无/无/3/7"));
        sdk.SendRoleInfo(role(5), "5", "stage");
        assertTrue(logged("reportEvent stage 5"));
        assertEquals(2, ShadowLog.getLogsForTag("FCSDK").stream().filter(i -> i.msg.startsWith("putInGameUserInfo")).count());
    }

    @Test
    public void wordFilterErrorGoesToTheGame() throws Exception {
        launch();
        // The word-filter error goes straight back to the game with result code -2, together with
        // the key and reason it was given.
        sdk.SendChatWordFilterErr("key-1", "chat");
        JSONObject result = new JSONObject(sent("OnWordFilterSdkResult"));
        assertEquals("-2", result.getString("resultcode"));
        assertEquals("key-1", result.getString("resultkey"));
        assertEquals("chat", result.getString("FromReason"));
    }

    @Test
    public void smallCalls() throws Exception {
        launch();
        assertEquals("1.0.0.1", sdk.getAppVersionName());
        assertEquals("cn_official", sdk.GetChannelLabel());
        sdk.CopyTextToClipboard("1001");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is read back from the clipboard's primary clip.
        assertEquals("1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        sdk.StartUnityLogo("logo");
        assertEquals("logo", sent("OnLogoInit"));
        sdk.OnOtherPlayerLoginGameError();
        assertEquals("", sent("OnOtherPlayerLoginGame"));
        sdk.CancalPay("order-9");
        assertEquals("order-9", sent("CancalPay"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", sdk.Md5Convertor(""));
        // A null input gives null rather than a digest.
        assertNull(sdk.Md5Convertor(null));

        Context app = RuntimeEnvironment.getApplication();
        // Wi-Fi maps to the Wi-Fi type and mobile to the 3G type. Any other type, such as
        // Ethernet, or no active network at all, counts as invalid.
        assertEquals(CommonSDKManager.NETWORKTYPE_WIFI, CommonSDKManager.getNetWorkType(app));
        setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        assertEquals(CommonSDKManager.NETWORKTYPE_3G, CommonSDKManager.getNetWorkType(app));
        setNetwork(ConnectivityManager.TYPE_ETHERNET, "ETHERNET");
        assertEquals(CommonSDKManager.NETWORKTYPE_INVALID, CommonSDKManager.getNetWorkType(app));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(CommonSDKManager.NETWORKTYPE_INVALID, CommonSDKManager.getNetWorkType(app));

        // LoginRapidly after Init() gives the same login success. Because the step above left no
        // active network, the device info's Network is empty.
        sdk.Init();
        sdk.LoginRapidly();
        assertEquals(sdk.GetAccountId(), new JSONObject(sent("OnLoginSuccess")).getString("uid"));
        assertEquals("", new JSONObject(sent("OnDeviceInfo")).getString("Network"));
    }

    @Test
    public void lifecycleIsForwardedAndTheGameStaysImmersive() {
        launch();
        controller.pause().resume();
        assertTrue(logged("onPause") && logged("onResume"));
        controller.newIntent(new Intent("game.open"));
        assertTrue(ShadowLog.getLogsForTag("FCSDK").stream().anyMatch(i -> i.msg.startsWith("onNewIntent") && i.msg.contains("game.open")));

        // Result code 1025 is forwarded to the SDK and also answers the game with a permission
        // result naming INTERNET. The 9900 result leaves a line under the Bleach tag instead.
        shadowOf(activity).callOnActivityResult(1025, 0, null);
        assertTrue(logged("onActivityResult 1025 0"));
        assertTrue(sent("OnJurisdictionResult").contains("android.permission.INTERNET"));
        shadowOf(activity).callOnActivityResult(9900, -1, new Intent());
        assertTrue(ShadowLog.getLogsForTag("Bleach").stream().anyMatch(i -> i.msg.contains("GoogleAchievements")));

        // Regaining focus sets the decor view's system UI flags to the value checked here, and a
        // full back-key press does not finish the activity.
        activity.onWindowFocusChanged(true);
        assertEquals(5894, activity.getWindow().getDecorView().getSystemUiVisibility());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        controller.stop();
        assertTrue(logged("onStop"));
    }
}
