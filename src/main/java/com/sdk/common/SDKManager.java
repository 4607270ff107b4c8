/*
 * Connects the Unity game to the FCSDK platform SDK on Android. Unity calls public methods on the
 * shared instance, which forward to MainActivity or FCSDK, and results go back to Unity through
 * UnityPlayer.UnitySendMessage to the "SDK_Object" receiver. Login state is kept in mUser,
 * CurLoginSate and _isSwitchUser and updated by the OnLogin and OnLogout callback methods. A
 * switch-account flow sets the flag, signs out, and on completion logs in again instead of
 * reporting a logout. PreInit must run first because it captures the activity every other method
 * uses. The class also holds an MD5-signed chat translation request over HTTP GET, a JSON POST
 * helper with Basic authorization, and role-info reporting.
 */
package com.sdk.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bellefen.fcsdk.sdk.AgreementType;
import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKApplication;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKUser;
import com.bellefen.fcsdk.sdk.InGameUserInfo;
import com.bellefen.fcsdk.sdk.UserBalance;
import com.bellefen.fcsdk.sdk.WalletBalance;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.lormetra.bleach.fc.MainActivity;
import com.lormetra.bleach.fc.util.Base64;
import com.lormetra.bleach.fc.widgets.MessageDialog;
import com.dordebex.bpermission.OnPermissionCallback;
import com.dordebex.bpermission.PermissionUtils;
import com.dordebex.bpermission.Permissions;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on CommonSDKManager, whose Init and SendDeviceInfo are called here and whose
 * _platformType field is set in the constructor.
 */
public class SDKManager extends CommonSDKManager{

    /**
     * A null value means no logged-in user; Login, GetAccountId and DoLogOffAccount branch on it,
     * and OnLogoutComplete clears it together with the activity's own copy.
     */
    public  FCSDKUser mUser = null;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SDKManager _instance = null;

    /**
     * None is the state before any logout; Failed is set after a logout so that a later Login call
     * asks the activity to sign in again.
     */
    public enum LoginState {
        Successed,
        Failed,
        None,
    }
    /**
     * PreInit resets this to None, and in this class only OnLogoutComplete changes it, to Failed.
     */
    public LoginState CurLoginSate = LoginState.None;
    protected MainActivity _activity;
    private final int SERVER_ID = 0;
    /**
     * Assigned in PreInit from the activity's Application, so that Application must be an
     * FCSDKApplication or the cast throws ClassCastException.
     */
    private FCSDKApplication lcxApplication;
    private FCSDK.EventHandler lcxEventHandler;
    private DecimalFormat _decimal = new DecimalFormat(".00");
    /**
     * True from SwitchAccount until the logout completes; while set, OnLogout sends nothing to
     * Unity and OnLogoutComplete calls Login instead. Login success, login failure, a user change
     * and logout completion all reset it.
     */
    private boolean _isSwitchUser = false;

    public static SDKManager getInstance() {
        if (_instance == null) {
            _instance = new SDKManager();
        }
        return _instance;
    }
    /**
     * _platformType is sent to Unity as both channelid and channeluid in the login and
     * user-changed payloads.
     */
    public SDKManager(){
        _platformType = "pf_dena";
    }

    /**
     * The order matters: the base Init runs first, then the login state is reset, then _activity
     * is captured, because GoInit and getApplication both need it. UnityPlayer.currentActivity
     * must be a MainActivity or the cast fails.
     */
    public void PreInit(){
        super.Init();

        CurLoginSate = LoginState.None;
        _activity = (MainActivity) UnityPlayer.currentActivity;

        Log.d("TAG","go init ");
        _activity.GoInit();
        lcxApplication = (FCSDKApplication) _activity.getApplication();
       
    }

    /**
     * OnAfterInit is posted to the UI thread, but IsSdkCompleteInit is read straight away. When
     * the call comes from another thread, the returned value is taken before OnAfterInit has run.
     */
    public int Init() {
        Log.d("Bleach","OnAfterInit ");
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _activity.OnAfterInit();
            }
        });
        return _activity.IsSdkCompleteInit();
    }
    
    public void ContinueGame() {
        Log.d("Bleach","ContinueGame");
        UnityPlayer.UnitySendMessage("SDK_Object", "ContinueGame", "");
    }

    public void startPermissionActivity()
    {
        Log.d("TAG","startPermissionActivity ");



        Permissions.getInstance().startPermissionActivity(_activity);
        
    }
    /**
     * Runtime checks only run when PermissionUtils.isAndroid6 is true; otherwise Unity gets an
     * empty string at once, the same message that PermissionCall sends for an empty list.
     */
    public void checkPermission(String unityStr)
    {
        Log.d("TAG","checkPermission ");
        if(PermissionUtils.isAndroid6())
        {
            Log.d("TAG","checkPermission isAndroid6");
            Permissions.getInstance().CheckPermissions(_activity, new OnPermissionCallback() {
                @Override
                public void onCheck(final List<String> result) {
                    Log.d("TAG","checkPermission onCheck result " + result);
                    PermissionCall(result);
                }
            });
        }
        else{
            Log.d("TAG","checkPermission android 6 lower");
            UnityPlayer.UnitySendMessage("SDK_Object", "OnJurisdictionResult","");
        }
    }
    /**
     * Joins the result list with commas and no trailing separator. For example, ["A","B"] becomes
     * "A,B" and ["A"] becomes "A"; an empty list sends "".
     */
    public void PermissionCall(List<String> result){
        Log.d("TAG","checkPermission result: " + result);
        String permissionStr = "";

        if(result.isEmpty())
        {
            UnityPlayer.UnitySendMessage("SDK_Object", "OnJurisdictionResult", "");
        }
        else{
            for(int i = 0;i < result.size();i++)
            {
                String str = result.get(i);
                if(i == 0)
                    permissionStr += str;
                else
                    permissionStr += "," + str;

            }
            UnityPlayer.UnitySendMessage("SDK_Object", "OnJurisdictionResult", permissionStr);
            
        }
    }
    /**
     * Builds versionName plus "." plus versionCode, so "1.2" with code 15 gives "1.2.15". If the
     * package lookup fails, "" is returned; a null versionName would give "null.15".
     */
    public String getAppVersionName() {

        Context context = _activity;
        String versionName = "";
        try {
            PackageManager packageManager = context.getApplicationContext()
                    .getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
            versionName += "." + packInfo.versionCode;
            Log.d("TAG","本软件的版本号。。" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * With a user already set, the success payload is sent again without contacting the SDK.
     * Without one, only the Failed state starts a new sign-in through the activity; in the None
     * state nothing happens. The param argument is not read.
     */
    public void Login(String param) {

        if(mUser != null){
                OnLoginSuccess();
        }else {
            Log.d("Bleach", "SDKManager Login  CurLoginSate = " + CurLoginSate);
            if(CurLoginSate == LoginState.Failed)
                    _activity.Login();
        }
            
    }

    public void OnOtherPlayerLoginGameError(){
        UnityPlayer.UnitySendMessage("SDK_Object", "OnOtherPlayerLoginGame","");
        
    }

    /**
     * Callers must make sure mUser is set; when it is null this throws NullPointerException. The
     * empty-string concatenation turns the id into text.
     */
    public  String GetAccountId() {
        return mUser.getFCSDKUserId()+"";
    }

    /**
     * The arguments are passed on in a different order: the activity takes currency before price.
     */
    public  void Pay(int payType, int purchaseamount, String productCode, int price,String currency, String GameOrder, String paymentkey) {

        _activity.onPurchase(payType,purchaseamount,productCode,currency,price,GameOrder,paymentkey);
    }
    public void OnLoginFailed(){
        _isSwitchUser = false;
        UnityPlayer.UnitySendMessage("SDK_Object", "OnLoginFailed","");
    }
    /**
     * Each success starts CrashReport and sends device info through the base class before the
     * login JSON goes to Unity. channellabel needs _activity.storeType to be non-null. If building
     * the JSON fails, Unity gets no message, but the switch flag is still cleared.
     */
    public void OnLoginSuccess(){

        CrashReport.initCrashReport(_activity.getApplicationContext());
        super.SendDeviceInfo();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", "");
            jsonObject.put("uid", GetAccountId());
            jsonObject.put("channelid", _platformType);
            jsonObject.put("productcode", "");
            jsonObject.put("token",  _activity.strTorken);
            jsonObject.put("channeluid", _platformType);
            jsonObject.put("customparams", "");
            jsonObject.put("channellabel", _activity.storeType.getDetail());
            Log.d("Bleach","OnLoginSuccess   jsonobj" + jsonObject.toString());
            UnityPlayer.UnitySendMessage("SDK_Object", "OnLoginSuccess", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        _isSwitchUser = false;
    }
    /**
     * Only starts the sign-out. Clearing the user state happens later in OnLogoutComplete.
     */
    public  void Logout() {
        FCSDK.signOut(_activity);
    }
    public  void QuitGame() {
            if(_activity!=null)
                _activity.QuitGame();
    }

    /**
     * The flag must be set before Logout so that OnLogoutComplete sees it and logs in again
     * instead of reporting a logout.
     */
    public  void SwitchAccount()
    {
        Log.d("TTT","SwitchAccount   Logout" );
        _isSwitchUser = true;
        Logout();
    }
    public   void ShowGoogleCS()
    {
        FCSDK.showCustomerService(_activity);
    }
    public  void ShowCenter() {
        FCSDK.showUserCenter(_activity);
    }

    /**
     * Only type 1 selects the user agreement; any other value, such as 0 or 2, shows the privacy
     * agreement. The choice and the SDK call run on the UI thread.
     */
    public  void ShowAgreement(int type) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AgreementType at = AgreementType.PRIVACY;
                if (type == 1) {
                    at = AgreementType.USER;
                }
                FCSDK.showAgreement(_activity,at);
            }
        });
    }

    /**
     * Suppressed during an account switch so that Unity does not treat the switch as a plain
     * logout.
     */
    public  void OnLogout()
    {
        if(!_isSwitchUser)
            UnityPlayer.UnitySendMessage("SDK_Object", "OnLogout","");
    }

    /**
     * CurLoginSate must be Failed before Login is called, because Login only starts a sign-in in
     * that state. The flag is cleared last, after either branch has read it.
     */
    public void OnLogoutComplete(){
        mUser = null;
        _activity.mUser = null;
        CurLoginSate = LoginState.Failed;
        if(!_isSwitchUser)
            OnLogout();
        else{
            Login("");
        }
        _isSwitchUser = false;
    }

    public void StartUnityLogo(String logoStr)
    {
        Log.d("TAG","StartUnityLogoing");
        UnityPlayer.UnitySendMessage("SDK_Object", "OnLogoInit", logoStr);
    }

    public void ReqBalance(String balanceStr)
    {
        _activity.ReqBalance(balanceStr);
    }

    /**
     * The menu bar is hidden before Unity is told about the quit.
     */
    public void OnQuitGame(){
        Log.d("TTT","OnQuitGame");
        ReleaseResource();
        UnityPlayer.UnitySendMessage("SDK_Object", "OnQuitGame","");
    }
    
    public  void ReleaseResource()
    {
        FCSDK.hideMenuBar(_activity);
    }
    /**
     * Sends the same fields as the login payload plus an empty accountfrom, but unlike
     * OnLoginSuccess it does not start crash reporting or send device info.
     */
    public  void OnUserChanged()
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", "");
            jsonObject.put("uid", GetAccountId());
            jsonObject.put("channelid", _platformType);
            jsonObject.put("productcode", "");
            jsonObject.put("token", _activity.strTorken);
            jsonObject.put("channeluid", _platformType);
            jsonObject.put("customparams", "");
            jsonObject.put("channellabel", _activity.storeType.getDetail());
            jsonObject.put("accountfrom", "");
          


            UnityPlayer.UnitySendMessage("SDK_Object", "OnUserChanged", jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        _isSwitchUser = false;
    }

    /**
     * Uses the same Unity method as UpdateNewBalance; the only difference is that exceptions from
     * the send are caught and printed.
     */
    public  void UpdateBalance(final String str) {
        Log.d("TTT","UpdateBalance" + str);
        try {
            UnityPlayer.UnitySendMessage("SDK_Object", "UpdateNewBalance", str);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public  void CancalPay(String orderid) {

        Log.d("TTT","CancalPay" + orderid);
        try {
            UnityPlayer.UnitySendMessage("SDK_Object", "CancalPay", orderid);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    public  void UpdateIdBean()
    {
        Log.d("Bleach", "Update IdBeanList because status in IdBean has changed");
    }


    /**
     * Always reports resultcode "-2" with an empty FilterWords, passing back the caller's key and
     * reason so Unity can match the reply.
     */
    public  void SendChatWordFilterErr(String resultkey, String fromReason)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resultcode", "-2");
            jsonObject.put("resultkey", resultkey);
            jsonObject.put("FilterWords", "");
            jsonObject.put("FromReason", fromReason);
            UnityPlayer.UnitySendMessage("SDK_Object", "OnWordFilterSdkResult", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The work is posted to the UI thread, so it runs after this method returns.
     */
    public void ApplyChatWordFilterShield(final String inputString, final String fromString)
    {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _ApplyChatWordFilterShield(inputString, fromString);
            }
        });
    }
    public void _ApplyChatWordFilterShield(String InputString, String fromType)
    {
    }

    /**
     * A null input gives null. The text is hashed as UTF-8, falling back to the platform charset,
     * and the 16-byte digest becomes 32 lowercase hex characters. If MD5 is unavailable, the
     * result is null.
     */
    public String Md5Convertor(String src) {
        if (src == null) {
            return null;
        }
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            try {
                algorithm.update(src.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
                algorithm.update(src.getBytes());
            }
            byte[] messageDigest = algorithm.digest();
            StringBuffer hexString = new StringBuffer();
            String hex = "";
            for (int i = 0; i < messageDigest.length; i++) {
                // Setting the high bits keeps the leading zero; the last two hex digits are the byte
                hex = Integer.toHexString((0xFF & messageDigest[i]) | 0xFFFFFF00);
                // For example, byte 0x0A becomes ffffff0a and keeps "0a", while byte 0xFF becomes
                // ffffffff and keeps "ff".
                hex = hex.substring(6);
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Parameters follow HashMap iteration order, so their order in the URL is not fixed. Null
     * values are skipped and do not count, so no stray "&" appears. Values are URL-encoded but
     * keys are not; for example, q="a b" becomes q=a+b.
     */
    public String getSendingUrl(Map<String, String> args) {
        StringBuilder sign = new StringBuilder("http://api.fanyi.baidu.com/api/trans/vip/translate?");
        int translatedCount = 0;
        for (String key : args.keySet()) {
            String value = args.get(key);
            if (value == null) {
                continue;
            }
            if (translatedCount != 0) {
                sign.append("&");
            }
            sign.append(key);
            sign.append("=");
            try {
                sign.append(URLEncoder.encode(value, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                sign.append(value);
            }
            translatedCount++;
        }
        return sign.toString();
    }

    /**
     * A non-200 status is only printed. Reading the body afterwards throws IOException for error
     * statuses, and that path returns null. Body lines are joined without newline characters.
     */
    public String HttpGet(String address) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(address);
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            int responseCode = conn.getResponseCode();
            if (responseCode != 200) {
                System.out.println("BaiduHttpGet Error:"+responseCode);
            }
            InputStream is = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while((line = in.readLine())!=null) {
                sb.append(line);
            }
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            conn.disconnect();
            return sb.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    public void ApplyChatTranslator(final String srcTxt, final String dstLang)
    {
        // The request blocks, so it runs on its own thread and never on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                _ApplyChatTranslator(srcTxt,dstLang);
            }
        }).start();
    }
    /**
     * A null text or null target language returns without any Unity message. The salt is the
     * current time in milliseconds, and the sign is computed over the raw, unencoded text, so it
     * must be built after the salt is set. The response may be null and is passed on as it is,
     * from this background thread.
     */
    public void _ApplyChatTranslator(String srcTxt, String dstLang) {

        if (srcTxt == null) {
            return;
        }


        if (dstLang == null) {
            System.out.println("No goal language.");
            return;
        }

        String auto = "auto";
        Map<String, String> params = new HashMap<String, String>();
        params.put("q", srcTxt);
        params.put("from", auto);
        params.put("to", dstLang);
        params.put("appid", "YOUR_TRANSLATE_APP_ID");
        String salt = String.valueOf(System.currentTimeMillis());
        params.put("salt", salt);
        // sign = MD5(appid + query + salt + secret key)
        String src = params.get("appid") + srcTxt + salt + "YOUR_TRANSLATE_SECRET_KEY";
        // A null hash is skipped by getSendingUrl, so the request would then go out without a sign
        // parameter.
        params.put("sign", Md5Convertor(src));

        String response = HttpGet(getSendingUrl(params));

        UnityPlayer.UnitySendMessage("SDK_Object", "OnChatTransSdkResult", response);
    }

    public void UpdateNewBalance(String balanceStr)
    {
        Log.d("TAG","UpdateNewBalance"+ balanceStr);
        UnityPlayer.UnitySendMessage("SDK_Object", "UpdateNewBalance", balanceStr);
    }
    /**
     * Runs on a new thread, and the callback is invoked on that thread. A 200 status passes the
     * body with each line ended by "\r\n". Any other status, or an IOException, passes "".
     * Connecting times out after 15 seconds and reading after 60.
     */
    public void doPostForJsonWithUrl(final String httpUrl,final String json,final OnPostCallback back)
    {
        new Thread() {
            public void run(){
                HttpURLConnection con = null;
                BufferedReader reader = null;
                OutputStream os= null;
                InputStream is = null;

                try {

                    Log.e("Bleach", "r1 : "+httpUrl);
                    URL url = new URL(httpUrl);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    Log.e("Bleach", "r2 : "+json);
                    con.setConnectTimeout(15*1000);
                    con.setReadTimeout(60*1000);
                    Log.e("Bleach", "r3 : ");
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    Log.e("Bleach", "r4 : ");

                    con.setRequestProperty("Content-Type", "application/json");
                    con.setRequestProperty("Authorization", GetToken("YOUR_APP_KEY","YOUR_PRODUCT_KEY"));
                    con.setRequestProperty("Accept", "application/json");

                    Log.e("Bleach", "r5 : ");
                    os = con.getOutputStream();



                    Log.e("Bleach", "r51 : ");
                    // The body is written in the platform default charset, while the response is
                    // read as UTF-8.
                    os.write(json.getBytes());

                    if (con.getResponseCode() == 200) {
                        Log.e("Bleach", "r6 : ");
                        is = con.getInputStream();
                        reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        StringBuffer sbf = new StringBuffer();
                        String temp = null;
                        while ((temp = reader.readLine()) != null) {
                            sbf.append(temp);
                            sbf.append("\r\n");
                        }
                        String result = sbf.toString();
                        Log.i("Bleach", "resutl ="+result);

                        back.OnPostResult(result);
                    }
                    else{
                        // The callback runs before the status is logged, which calls
                        // getResponseCode a second time.
                        back.OnPostResult("");
                        Log.e("Bleach", "链接http状态码="+con.getResponseCode());
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("Bleach", "errorxxxx : ", e);
                    back.OnPostResult("");
                } finally {
                    if(reader != null){
                        try {
                            reader.close();
                        } catch (Exception e) {
                            Log.e("Bleach", "error : ", e);
                        }
                    }
                    if(os != null){
                        try {
                            os.close();
                        } catch (Exception e) {
                            Log.e("Bleach", "error : ", e);
                        }
                    }
                    if(is != null){
                        try {
                            is.close();
                        } catch (Exception e) {
                            Log.e("Bleach", "error : ", e);
                        }
                    }
                    if(con != null)
                        con.disconnect();
                }
            }
        }.start();

    }

    /**
     * Builds "Basic " followed by the project's Base64.encode of the URL-encoded AppKey, a colon,
     * and the URL-encoded ProductKey; for example, keys "a" and "b" encode the bytes of "a:b". If
     * encoding fails, only "Basic " is returned.
     */
    public String GetToken(String AppKey,String ProductKey) {

        String Token = "Basic ";
        try {
            Token = "Basic "+Base64.encode((URLEncoder.encode(AppKey, "UTF-8")+":"+URLEncoder.encode(ProductKey, "UTF-8")).getBytes("UTF-8"));
            
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Token;
        
    }

    /**
     * Receives the response body, or "" when the POST failed, on the thread that made the request.
     */
    public interface OnPostCallback
    {
        public void OnPostResult(String strResult);

    }

    /**
     * Returns "" instead of throwing when the activity or its store type is not set yet.
     */
    public String GetChannelLabel(){

        if(_activity == null || _activity.storeType == null)
        {
            Log.e("Bleach", "GetChannelLabel  error ");
            return "";
        }

        return _activity.storeType.getDetail();

    }

    /**
     * In both outcomes a dialog is shown on the activity: the error, or the balance list as JSON.
     * Unity is not notified.
     */
    public void ShowWallet()
    {
        Log.d("Bleach", "SDKManager ShowWallet ");
        FCSDK.getWalletBalance(new FCSDK.GetWalletBalanceCallback() {
            @Override
            public void onComplete(FCSDKError err, List<WalletBalance> walletBalances) {
                if(err!=null){
                    Log.e("Bleach", "SDKManager ShowWallet  Failed.");
                    MessageDialog.show(_activity,"GetWalletBalance", null, err);
                }
                else {
                    MessageDialog.show(_activity,"GetWalletBalance", JsonUtil.toJSONString(walletBalances));
                }
            }
        });

    }

    public void CopyTextToClipboard(String text)
    {
        ClipboardManager clipboard = (ClipboardManager) _activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries the label "playerId" whatever text is copied.
        ClipData clip = ClipData.newPlainText("playerId",text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * On failure only a log entry is written, so Unity gets no reply. On success the balance list
     * is sent to Unity as JSON.
     */
    public void GetUserBalance(String uid){

        Log.d("Bleach", "SDKManager GetUserBalance ");
        FCSDK.getUserBalance(uid, new FCSDK.GetUserBalanceCallback() {
            @Override
            public void onComplete(FCSDKError fcsdkError, List<UserBalance> list) {
                if(fcsdkError != null){
                    Log.e("Bleach","SDKManager GetUserBalance  Failed.");
                }else{
                    Log.e("Bleach","SDKManager GetUserBalance  Successed.");
                    UnityPlayer.UnitySendMessage("SDK_Object", "GetUserBalance",JsonUtil.toJSONString(list));
                }
            }
        });
    }
    /**
     * Does nothing unless a user is logged in.
     */
    public void DoLogOffAccount()
    {
        Log.e("Bleach","DoLogOffAccount");
        if(mUser != null)
          FCSDK.showAccountCancellation(_activity);

    }

    public void FetchGameInfo(){
        
    }
    public void OnShowAcheives(){
           
    }
    public void OnUnlockAcheive(String acid){
        
      
    }
    public void OnConnected(Intent intent){
        Log.d("Bleach", "onActivityResult  GoogleAchievements   ");
        
    }
    /**
     * Numeric fields arrive as strings and are parsed with valueOf. Only JSONException is caught,
     * so a missing key logs an error and reports nothing, while a non-numeric value throws
     * NumberFormatException to the caller.
     */
    public void SendRoleInfo(String game_roleinfo, String role_info_value, String role_info_ename)
    {
        try {
            Log.i("Bleach", "reportEvent: begin ");
            JSONObject json = new JSONObject(game_roleinfo);
            int type = Integer.valueOf(json.getString("type"));
            String PlayerId = json.getString("playerid");
            String PlayerName = json.getString("playername");
            int PlayerLevel = Integer.valueOf(json.getString("playerlevel"));
            String ServerId = json.getString("serverid");
            String ServerName = json.getString("servername");
            String GangName = json.getString("gangname");
            // An empty gang or server name is replaced with a fixed label, so the SDK never
            // receives an empty string for these.
            if (GangName == null || GangName.equals("")) {
                GangName = "无";
            }
            if (ServerName == null || ServerName.equals("")) {
                ServerName = "无";
            }
            int VipLv = Integer.valueOf(json.getString("viplevel"));
            int SoulLv = Integer.valueOf(json.getString("soulnum"));
            long createTime = Long.valueOf(json.getString("rolecreatetime"));

            // Types 0 to 100 report the raw event name and value.
            if (type >= 0 && type <= 100) {
                FCSDK.reportEvent(role_info_ename, role_info_value);
            }
            
            // Types 50, 101 and 102 also send full role info with reasons CreateRole, StartPlay
            // and LevelUp. Type 50 therefore triggers both reports, while 101 and 102 send only
            // the role info.
            if(type == 50 || type == 101 || type == 102 )
            {
                String reason = "";
                if(type == 50)
                    reason = "CreateRole";
                else if(type == 101)
                    reason = "StartPlay";
                else if(type == 102)
                    reason = "LevelUp";

                InGameUserInfo.RoleInfo role = new InGameUserInfo.RoleInfo(PlayerId,PlayerName,PlayerLevel,createTime,ServerId,ServerName,GangName,VipLv,SoulLv);
                InGameUserInfo userInfo = new InGameUserInfo(reason, role,null);
                // The completion callback ignores the result, so a failed upload is not reported.
                FCSDK.putInGameUserInfo(_activity, userInfo, new FCSDK.PutInGameUserInfoResultCallback() {
                    @Override
                    public void onComplete(FCSDKError fcsdkError) {
                }
            });
            }

            Log.i("Bleach", "reportEvent: "+role_info_ename + " "+ role_info_value);

        } catch (JSONException e) {
            Log.i("Bleach", "reportEvent: error");
            e.printStackTrace();

        }
    }
}
