/*
 * Sends login, register and purchase events from the AdInterface to the Reyun Tracking SDK. init
 * calls preInit with the app key, then initWithKeyAndChannelId with the key, the channel and an
 * OAID taken from AppUtil, and sets sdkInitialized once both calls return. trackEvent routes by
 * event name, and each handler does nothing while sdkInitialized is false; other names are
 * ignored. There is no cloud forwarding here, and the lifecycle callbacks do nothing.
 */
package com.bellefen.fcsdk.ad.trackingio;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.AdInterface;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONObject;

public class TrackingIOAdProvider implements AdInterface {

    /**
     * Every handler reads this flag. While it is false, events are dropped with no log at all,
     * unlike the empty-name case in trackEvent.
     */
    private boolean sdkInitialized = false;

    @Override
    public void init(Activity activity, JSONObject parm) {
        FCLog.i("Init trackingIO: " + (parm == null ? "" : parm));
        // Missing params or keys become "" through optString, so preInit and InitParameters never
        // get a null key or channel.
        String appKey = parm == null ? "" : parm.optString("appKey");
        String channelId = parm == null ? "" : parm.optString("channelId");
        try {
            // preInit takes the application context and the key before the full parameters are
            // built and passed, with the Application, to initWithKeyAndChannelId.
            Tracking.preInit(activity.getApplicationContext(), appKey);
            InitParameters initParameters = new InitParameters();
            initParameters.appKey = appKey;
            initParameters.channelId = channelId;
            FCLog.i("trackingIO oaid=="+AppUtil.getOAId(activity));
            initParameters.oaid = AppUtil.getOAId(activity);
            Tracking.initWithKeyAndChannelId(activity.getApplication(), initParameters);
            sdkInitialized = true;
            FCLog.i("TrackingIO init done.");
            FCLog.i_a("TrackingIO 初始化成功");
        } catch (Throwable t) {
            FCLog.e("TrackingIO init failed: " + t.getMessage());
        }
    }

    @Override
    public void trackEvent(Activity activity, String event, JSONObject params) {
        FCLog.i("Tracking event: " + event + "  params: "+params);
        if(!TextUtils.isEmpty(event)){
            switch (event) {
                case "login":
                    trackLogin(params);
                    break;
                case "register":
                    trackRegister(params);
                    break;
                case "purchase":
                    trackPurchase(params);
                    break;
                // Names other than login, register and purchase are dropped without a log.
                default:
                    break;
            }
        }else {
            // Both null and "" end here, since TextUtils.isEmpty accepts either.
            FCLog.i("Failed to track " + event + "because the event name is null.");
        }
    }

    private void trackRegister(JSONObject params) {
        if (sdkInitialized) {
            try {
                // With params, userId comes from optString and is "" when absent. With null
                // params, the device id from Tracking.getDeviceId is used as the account id.
                if(params != null){
                    String userId = params.optString("userId");
                    Tracking.setRegisterWithAccountID(userId);
                    FCLog.i("TrackingIO register event tracked, userId: "+userId);
                }else {
                    Tracking.setRegisterWithAccountID(Tracking.getDeviceId());
                    FCLog.i("TrackingIO register event tracked.");
                }
                FCLog.i_a("TrackingIO 注册打点成功");
            } catch (Exception e) {
                FCLog.e("Failed to track TrackingIO register event: " + e.getMessage());
            }
        }
    }

    private void trackLogin(JSONObject params) {
        if (sdkInitialized) {
            try {
                if(params != null){
                    String userId = params.optString("userId");
                    Tracking.setLoginSuccessBusiness(userId);
                    FCLog.i("TrackingIO login event tracked, userId: "+userId);
                }else {
                    // Null params log in under the device id, which is fetched once for the call
                    // and again for the log.
                    Tracking.setLoginSuccessBusiness(Tracking.getDeviceId());
                    FCLog.i("TrackingIO login event tracked, deviceID:"+Tracking.getDeviceId());
                }
            } catch (Exception e) {
                FCLog.e("Failed to track TrackingIO login event: " + e.getMessage());
            }
        }
    }

    private void trackPurchase(JSONObject params) {
        if (sdkInitialized) {
            try {
                // Null params make optDouble throw NullPointerException, which the catch below
                // logs as a failed purchase.
                double revenue = params.optDouble("revenue", 0.0);
                String userId = params.optString("userId");
                String orderId = params.optString("orderId");
                int quantity = params.optInt("quantity");
                // Unlike the TalkingData amount, this keeps revenue's units and is not rounded:
                // revenue 4.99 with quantity 2 gives about 9.98 as a float.
                float amount = (float)revenue*quantity;
                String currency = params.optString("currency");
                String storeType = params.optString("storeType");
                String productId = params.optString("productId");
                Tracking.setPayment(orderId, storeType, currency, amount);
                FCLog.i("TrackingIO purchase event tracked.\n" +
                        "ORDER_ID: " + orderId + "\n" +
                        "AMOUNT: " + amount + "\n" +
                        "CURRENCY: " + currency + "\n" +
                        "STORE_TYPE: " + storeType);
            } catch (Exception e) {
                FCLog.e("Failed to track TrackingIO purchase event: " + e.getMessage());
            }
        }
    }

    /**
     * This and the following lifecycle and result callbacks are required by AdInterface and do
     * nothing here.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
