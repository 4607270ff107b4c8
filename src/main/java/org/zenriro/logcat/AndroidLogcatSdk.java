/*
 * Turns a background logging service on and off for a host activity. A lazily created singleton
 * holds that activity, an enabled flag and the Intent of the started service; Init must run with a
 * non-null activity before EnableLogcat, since StartService uses MainActivity without checking it.
 * Starting and stopping are posted to the UI thread, and stopping clears the stored Intent so
 * repeated stops do nothing.
 */
package org.zenriro.logcat;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.zenriro.logcat.service.LogService;
import org.zenriro.logcat.utils.LogHelper;

public class AndroidLogcatSdk  {
    private static AndroidLogcatSdk _instance;
    private boolean _isEnabled;
    private Intent _service;
    public Activity MainActivity;

    public static AndroidLogcatSdk getInstance() {
        if(_instance == null) {
           _instance = new AndroidLogcatSdk();
        }
        return _instance;
    }

    public void Init(Activity mainActivity) {
        if (mainActivity == null)
        {
            return;
        }

        MainActivity = mainActivity;
        // Init resets the flag without stopping a service already started.
        _isEnabled = false;
    }
    
    public void EnableLogcat(boolean isEnabled) {
        _isEnabled = isEnabled;
        if (_isEnabled)
        {
            StartService();
        }
        else
        {
            StopService();
        }
        
    }
    
    /**
     * Logs the full path but returns only the file name from LogHelper.
     */
    public String GetLogFileName() {
        Log.d("LogService", LogHelper.Instance().GetLogPath() + LogHelper.Instance().CurrentInstallLogName);
        return LogHelper.Instance().CurrentInstallLogName;
    }

    public boolean IsEnabled() {
        return _isEnabled;
    }

    void StartService() {
        MainActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                _service = new Intent(MainActivity, LogService.class);
                MainActivity.startService(_service);
            }
        });
    }
    
    void StopService() {
        // Checked on the caller thread first so no runnable is posted when nothing was started.
        if (MainActivity == null || _service == null)
        {
            return;
        }
        
        MainActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // A stop posted before this one may already have stopped the service.
                if (_service == null)
                {
                    return;
                }
                MainActivity.stopService(_service);
                _service = null;
            }
        });
    }
    
    public void Destroy() {
        StopService();
    }
    
}
