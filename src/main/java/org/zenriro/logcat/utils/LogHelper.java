/*
 * A singleton that names the log folder and the single log file for this process.
 */
package org.zenriro.logcat.utils;

import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names the folder of the device logs and the one log file of this run.
 */
public class LogHelper {
    private static LogHelper _instance;
    public final String CurrentInstallLogName;

    private LogHelper() {
        // Stamped once, when Instance() first runs, so every start of LogService in this process
        // appends to the same file. Locale.US keeps the digits ASCII.
        CurrentInstallLogName = "logcat_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log";
    }

    public static synchronized LogHelper Instance() {
        if (_instance == null) {
            _instance = new LogHelper();
        }
        return _instance;
    }

    /**
     * The log folder in the app's files, with a trailing separator.
     */
    public String GetLogPath() {
        // UnityPlayer.currentActivity must already be set, because the path comes from its
        // application context.
        return UnityPlayer.currentActivity.getApplicationContext().getFilesDir().getPath() + "/logs/";
    }
}
