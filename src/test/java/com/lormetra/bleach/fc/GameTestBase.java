/*
 * Shared Robolectric setup for the game's tests. Standard output is redirected into an in-memory
 * buffer before each test and restored afterwards, and the helpers scan that buffer for lines of
 * the form "UnitySendMessage SDK_Object.<method> <argument>". launch() fakes a connected Wi-Fi
 * network, clears any user left on the SDKManager singleton and runs MainActivity through its full
 * setup, so subclasses call launch() or signIn() before touching activity or sdk. The dialog
 * helpers idle the main looper first, so work posted to the UI thread has run before anything is
 * read.
 */
package com.lormetra.bleach.fc;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sdk.common.SDKManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Launches the game as Android does and reads what it sends to Unity (the stand-in prints it). */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Collects everything printed during one test and is never cleared, so sent() and count() see
     * every message since the test began.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream original;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected SDKManager sdk;

    @Before
    public void captureUnityMessages() {
        original = System.out;
        // Autoflush makes each printed line land in the buffer at once, and the saved stream lets
        // restoreOutput() put the real one back.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    @After
    public void restoreOutput() {
        System.setOut(original);
    }

    protected static void setNetwork(int type, String name) {
        // The factory takes no type name, so the name is written into the private field by
        // reflection; code that reads the network name then sees exactly the string passed here.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /** Android starts MainActivity on a Wi-Fi device; a new run has nobody signed in. */
    protected void launch() {
        setNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");
        // SDKManager is a singleton that outlives a single test, so a user signed in by an earlier
        // test is dropped before the activity starts.
        SDKManager.getInstance().mUser = null;
        // setup() runs create, start, postCreate, resume and visible, so the startup messages are
        // already printed when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        sdk = SDKManager.getInstance();
    }

    /** Launches, then the game's Init() signs the player in. */
    protected void signIn() {
        launch();
        sdk.Init();
    }

    /** The argument of the last message sent to Unity under this method name, or null. */
    protected String sent(String method) {
        ShadowLooper.idleMainLooper();
        // The trailing space stops a prefix match: asking for OnLogin would not pick up a line for
        // OnLoginSuccess.
        String prefix = "UnitySendMessage SDK_Object." + method + " ";
        String last = null;
        // Later matches overwrite earlier ones, so the newest argument wins. A message with an
        // empty argument gives "", which tests tell apart from null, meaning it was never sent.
        for (String line : out.toString(StandardCharsets.UTF_8).split("\n")) {
            if (line.startsWith(prefix)) {
                last = line.substring(prefix.length());
            }
        }
        return last;
    }

    /**
     * Unlike sent(), this does not idle the main looper first, so it counts only lines that are
     * already printed.
     */
    protected int count(String method) {
        int n = 0;
        for (String line : out.toString(StandardCharsets.UTF_8).split("\n")) {
            n += line.startsWith("UnitySendMessage SDK_Object." + method + " ") ? 1 : 0;
        }
        return n;
    }

    protected static AlertDialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    protected static void press(AlertDialog dialog, int which) {
        // Idling after the click lets work the listener posted, such as a follow-up dialog or
        // message, run before the test looks again.
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }
}
