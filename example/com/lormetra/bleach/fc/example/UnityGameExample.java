package com.lormetra.bleach.fc.example;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lormetra.bleach.fc.MainActivity;
import com.sdk.common.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Unity game's part: Android launches MainActivity, then the game's scripts call the Java
 * layer. Each answer the game gets shows as a "UnitySendMessage" line. Not a test: run it as the
 * README says, with the stand-in server on the port given as example.port.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    @Test
    public void play() throws Exception {
        // Falls back to port 8765 when -Dexample.port is not given.
        String port = System.getProperty("example.port", "8765");
        // These properties apply to plain http URLs opened through the JDK's URL connections.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);

        // The device is on Wi-Fi; Robolectric's default network has no type name.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The name field is set directly, because newInstance takes no type name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // This is done before launch, so every network check the game makes sees this Wi-Fi info.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);

        Robolectric.buildActivity(MainActivity.class).setup();
        SDKManager sdk = SDKManager.getInstance();
        System.out.println("game: Init() -> " + sdk.Init());
        sdk.Login("");
        sdk.checkPermission("");
        sdk.ReqBalance("1");
        // The order needs the account id, so it is built after Login has run.
        String order = "{\"serverid\":\"1\",\"accountid\":\"" + sdk.GetAccountId() + "\",\"playerid\":\"1001\","
                + "\"platformid\":\"cn\",\"voucherId\":\"0\",\"LCoin\":\"0\"}";
        // The recharge URL points at the same local port as the proxy.
        sdk.Pay(1, 101, "bleach.coin.6", 1, "钻石", order, "http://127.0.0.1:" + port + "/recharge");
        sdk.GetUserBalance(sdk.GetAccountId());
        sdk.ApplyChatTranslator("你好，死神", "en");
        Thread.sleep(1000); // the translation answers from its own thread
        sdk.Logout();
        sdk.QuitGame();
        ShadowLooper.idleMainLooper();
        // After the looper has idled, the most recently shown dialog is the one QuitGame opened.
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("quit dialog: " + shadowOf(quit).getMessage());
    }
}
