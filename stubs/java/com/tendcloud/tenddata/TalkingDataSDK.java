// Stand-in for the TalkingData ad tracking SDK (an ad service, not rebuilt): each call is logged
// with its arguments under the tag "TalkingData".
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TalkingDataSDK {
    private static final String TAG = "TalkingData";

    public static void initSDK(Context context, String appId, String channelId, String custom) {
        Log.i(TAG, "initSDK appId=" + appId + " channelId=" + channelId + " custom=" + custom);
    }

    public static void setConfig(TalkingDataSDKConfig config) { Log.i(TAG, "setConfig " + config); }

    public static void startA(Context context) { Log.i(TAG, "startA"); }

    public static void onPay(String userId, String orderId, int amount, String currency, String payType, String itemId, int itemCount) {
        Log.i(TAG, "onPay userId=" + userId + " orderId=" + orderId + " amount=" + amount + " currency=" + currency
                + " payType=" + payType + " itemId=" + itemId + " itemCount=" + itemCount);
    }

    public static void onLogin(String userId, Object profile) { Log.i(TAG, "onLogin userId=" + userId); }

    public static void onRegister(String userId, Object profile, String invitationCode) { Log.i(TAG, "onRegister userId=" + userId); }

    public static void onEvent(Context context, String eventName, Map<String, Object> params) {
        Log.i(TAG, "onEvent " + eventName + " " + params);
    }
}
