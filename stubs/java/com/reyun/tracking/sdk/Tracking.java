// Stand-in for the TrackingIO ad tracking SDK (an ad service, not rebuilt): each call is logged with
// its arguments under the tag "TrackingIO".
package com.reyun.tracking.sdk;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class Tracking {
    private static final String TAG = "TrackingIO";
    private static String deviceId = "";

    public static void preInit(Context context, String appKey) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = id == null ? "" : id;
        Log.i(TAG, "preInit appKey=" + appKey);
    }

    public static void initWithKeyAndChannelId(Application application, InitParameters parameters) {
        Log.i(TAG, "init appKey=" + parameters.appKey + " channelId=" + parameters.channelId + " oaid=" + parameters.oaid);
    }

    public static String getDeviceId() { return deviceId; }

    public static void setRegisterWithAccountID(String accountId) { Log.i(TAG, "register accountId=" + accountId); }

    public static void setLoginSuccessBusiness(String accountId) { Log.i(TAG, "login accountId=" + accountId); }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        Log.i(TAG, "payment transactionId=" + transactionId + " paymentType=" + paymentType + " currency=" + currencyType + " amount=" + currencyAmount);
    }
}
