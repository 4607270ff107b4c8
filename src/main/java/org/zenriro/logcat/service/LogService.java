/*
 * A started service that keeps one logcat child process writing into this run's log file, in the
 * folder LogHelper names. Further start commands reuse the running process, and onDestroy kills
 * it.
 */
package org.zenriro.logcat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.zenriro.logcat.utils.LogHelper;

import java.io.File;
import java.io.IOException;

/**
 * Runs the device's logcat program and appends what it prints to LogHelper's log file, until the
 * service is stopped.
 */
public class LogService extends Service {
    private static final String TAG = "LogService";
    /**
     * Non-null only while a logcat process runs; the guard in onStartCommand relies on it.
     */
    private Process mProcess;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A later start command leaves the running process alone instead of launching a second
        // one.
        if (mProcess == null) {
            File folder = new File(LogHelper.Instance().GetLogPath());
            // mkdirs creates the folder and any missing parents, and leaves an existing folder as
            // it is.
            folder.mkdirs();
            File file = new File(folder, LogHelper.Instance().CurrentInstallLogName);
            try {
                // appendTo keeps what earlier starts wrote to the same file, and
                // redirectErrorStream sends logcat's errors into it too.
                mProcess = new ProcessBuilder("logcat", "-v", "time")
                        .redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.appendTo(file))
                        .start();
            } catch (IOException e) {
                // mProcess stays null, so the next start command tries again.
                Log.e(TAG, "logcat failed to start", e);
            }
        }
        // START_STICKY asks the system to restart the service after it is killed. onStartCommand
        // never reads the intent, so the null intent of a restart changes nothing here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mProcess != null) {
            mProcess.destroy();
            // Cleared so that a later start launches a new process.
            mProcess = null;
        }
        super.onDestroy();
    }
}
