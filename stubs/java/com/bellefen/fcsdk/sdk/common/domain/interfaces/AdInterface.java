// Stand-in for the publisher SDK's ad tracker plug-in interface.
package com.bellefen.fcsdk.sdk.common.domain.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

public interface AdInterface {
    void init(Activity activity, JSONObject params);
    void trackEvent(Activity activity, String event, JSONObject params);
    void onCreate(Activity activity);
    void onStart(Activity activity);
    void onRestart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
    void onNewIntent(Activity activity, Intent intent);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onConfigurationChanged(Activity activity, Configuration newConfig);
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
