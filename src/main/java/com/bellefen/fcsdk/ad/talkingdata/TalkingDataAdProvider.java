/*
 * Sends analytics calls from the AdInterface to the TalkingData SDK. When CloudMessenger reports
 * the cloud running for the activity, init and trackEvent skip the SDK and forward their method
 * name, event name and params as a "TalkingDataAd" CloudMessage. Otherwise init starts the SDK
 * with the IMEI/MEID, MAC, app list and location options turned off and sets sdkInitialized.
 * trackEvent requires that flag before routing login, register, purchase and any other event name
 * to a handler.
 */
package com.bellefen.fcsdk.ad.talkingdata;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.cloud.CloudMessage;
import com.bellefen.fcsdk.sdk.common.cloud.CloudMessenger;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.AdInterface;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tendcloud.tenddata.TalkingDataSDKConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * TalkingDataAdProvider
 */

public class TalkingDataAdProvider implements AdInterface {

    /**
     * True only after the local init path finishes without throwing. Nothing resets it, and the
     * cloud branches never read it.
     */
    private boolean sdkInitialized;

    @Override
    public void init(Activity activity, JSONObject params) {
        FCLog.i("Init TalkingData: " + (params == null ? "" : params));
        // The cloud check runs first, so in cloud mode no local SDK is started and sdkInitialized
        // stays false. The params are forwarded as given, even when null.
        if(CloudMessenger.getInstance().isCloudRunning(activity)){
            sendMsgToMicroClient("init",params,null);
        }else {
            // optString returns a non-null string for an absent key, so missing params or keys
            // still pass non-null strings to initSDK.
            String appId = params == null ? "" : params.optString("appId");
            String channelId = params == null ? "" : params.optString("channelId");
            try {
                TalkingDataSDK.initSDK(activity, appId, channelId,"");
                // The config is applied after initSDK and before startA is called.
                TalkingDataSDKConfig talkingDataSDKConfig = new TalkingDataSDKConfig();
                talkingDataSDKConfig.setIMEIAndMEIDEnabled(false).setMACEnabled(false).setAppListEnabled(false).setLocationEnabled(false);
                TalkingDataSDK.setConfig(talkingDataSDKConfig);
                TalkingDataSDK.startA(activity);
                sdkInitialized = true;
                FCLog.i("TalkingData init done.");
                FCLog.i_a("TalkingData 初始化成功");
            } catch (Throwable t) {
                FCLog.e("TalkingData init failed: " + t.getMessage());
            }
        }

    }

    @Override
    public void trackEvent(Activity activity, String event, JSONObject params) {
        FCLog.i("Tracking event: " + event + "  params: "+params);
        // Forwarding to the micro client does not depend on sdkInitialized; only the local branch
        // checks it.
        if(CloudMessenger.getInstance().isCloudRunning(activity)){
            sendMsgToMicroClient("trackEvent",params,event);
        }else {
            if (sdkInitialized) {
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
                        // Every name other than the three above is sent as a custom event, with
                        // the params copied into a map.
                        default:
                            trackCustomizeEvent(activity, event, params);
                    }
                }else{
                    FCLog.i("Failed to track " + event + " event because the event name is null.");
                }
            } else {
                FCLog.i("Failed to track " + event + " event because the plugin isn't initialized.");
            }
        }


    }

    /**
     * A null params object is logged and dropped. A missing revenue counts as 0.0 and a missing
     * quantity as 0, which gives an amount of 0.
     */
    private void trackPurchase(JSONObject params) {
        if (params == null) {
            FCLog.i("Failed to track purchase event because the params are null.");
            return;
        }
        double revenue = params.optDouble("revenue", 0.0);
        // sku appears only in the success log; it is not passed to onPay.
        String sku = params.optString("sku");
        String userId = params.optString("userId");
        String orderID = params.optString("orderId");
        int quantity = params.optInt("quantity");
        // The amount is in hundredths, rounded before multiplying. For example, revenue 0.29 gives
        // 0.29*100 = 28.999…, which rounds to 29, and with quantity 3 the amount is 87.
        int amount = (int)Math.round(revenue*100)*quantity;
        String currency = params.optString("currency");
        String storeType = params.optString("storeType");
        String productId = params.optString("productId");
        TalkingDataSDK.onPay(userId, orderID, amount, currency, storeType, productId,quantity);
        FCLog.i("TalkingData pay event tracked.\n" +
                "USER_ID: " + userId + "\n" +
                "ORDER_ID: " + orderID + "\n" +
                "AMOUNT: " + amount + "\n" +
                "CURRENCY: " + currency + "\n" +
                "STORE_TYPE: " + storeType + "\n" +
                "PRODUCT_ID: " + productId + "\n" +
                "QUANTITY: " + quantity);
        FCLog.i_a("TalkingData 支付打点成功，sku: " + sku);
    }

    /**
     * A missing params object or userId is sent as "".
     */
    private void trackLogin(JSONObject params) {
        String userId = params == null ? "" : params.optString("userId");
        TalkingDataSDK.onLogin(userId,null);
        FCLog.i("TalkingData login event tracked. USER_ID:" + userId);
        FCLog.i_a("TalkingData 登录打点成功");
    }

    /**
     * Like login, a null json or a missing userId gives "", and onRegister receives null for its
     * other two arguments.
     */
    private void trackRegister(JSONObject json) {
        String userId = json == null ? "" : json.optString("userId");
        TalkingDataSDK.onRegister(userId,null,null);
        FCLog.i("TalkingData register event tracked. USER_ID:" + userId);
        FCLog.i_a("TalkingData 注册打点成功");
    }


    /**
     * Copies every top-level key with opt, so nested objects and arrays stay JSON values inside
     * the map. A null json makes keys() throw NullPointerException, which is caught and printed,
     * and the event is still sent with an empty map.
     */
    private  void trackCustomizeEvent(Activity activity, String eventName, JSONObject json) {
        Map<String,Object> param = new HashMap<>();
        try {
            Iterator<String> it = json.keys();
            while (it.hasNext()){
                String key = it.next();
                param.put(key,json.opt(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached even after a failed copy, with whatever keys were added before the
        // exception.
        TalkingDataSDK.onEvent(activity,eventName,param);
        FCLog.i("TalkingData '" + eventName + "' event tracked.");
        FCLog.i_a("TalkingData 自定义打点 " + eventName + " 成功");
    }

    /**
     * This and the following lifecycle and result callbacks are required by AdInterface but do
     * nothing for TalkingData.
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

    /*
     * Forwards the call to the micro client through the cloud messenger.
     */
    private void sendMsgToMicroClient(String method,JSONObject  params,String eventName){
        try {
            // JSONObject.put with a null value removes the key, so an init message has no
            // eventName, and null params leave out params. Any exception while building or sending
            // is printed and the message is dropped.
            JSONObject payload = new JSONObject();
            payload.put("method",method);
            payload.put("eventName",eventName);
            payload.put("params",params);

            CloudMessage msg = new CloudMessage();
            msg.setType("TalkingDataAd");
            msg.setPayload(payload.toString());
            msg.setFromCloud(true);
            CloudMessenger.getInstance().sendMessage(msg.toJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
