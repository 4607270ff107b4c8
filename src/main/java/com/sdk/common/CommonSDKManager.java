/*
 * Bridges a Unity game to a platform SDK. Its main working path is SendDeviceInfo, which reads
 * network type, SIM operator, country and location, packs them into JSON and sends the result to a
 * Unity object through UnitySendMessage. Init must run first, because that path uses the activity
 * Init stores. Login, payment, role and event hooks are empty in this class. LoginRapidly goes
 * straight to OnLoginSuccess, and OnQuitGame releases resources before telling Unity the game is
 * quitting.
 */
package com.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonSDKManager {
	protected final String TAG = "Bleach"; 
	/**
	 * Name of the Unity GameObject that receives every UnitySendMessage call from this class.
	 */
	protected final String UNITY_OBJECT = "SDK_Object"; 
	protected final int GAME_RATE = 10; 
	protected String _platformType = ""; 
	protected Activity _activity;
	
	protected String _notifyUrl = "";
	
	public String DeviceId = ""; 
	/**
	 * Network, TelecomOper, CountryCode and myLocation are overwritten on each SendDeviceInfo call
	 * and hold the values last sent to Unity.
	 */
	public String Network = ""; 
	public String TelecomOper = ""; 
	public String CountryCode = ""; 
	public Location myLocation = null; 
	
	enum RoleInfoType
	{
		None(0x0),
		Login(0x1),
		CreatePlayer(0x2),
		LevelUp(0x4),
		QuitGame(0x8);
		
		private int value = 0x0;
		
		private RoleInfoType(int value) 
		{ 
            this.value = value; 
        }
		
		public int value() 
		{ 
            return this.value; 
        }
		
		/**
		 * The constants are distinct powers of two, but only those five exact values map back; a
		 * combined value such as 0x3 or any other int returns null.
		 */
		public static RoleInfoType valueOf(int value) 
		{ 
			RoleInfoType type = null;
		    switch (value) 
		    { 
		        case 0x0:
		        	type = None;
		            break; 
		        case 0x1:
		        	type = Login;
		            break; 
		        case 0x2: 
		        	type = CreatePlayer;
		            break; 
		        case 0x4: 
		        	type = LevelUp;
		            break; 
		        case 0x8: 
		        	type = QuitGame;
		            break;
		    } 
		    return type; 
        } 
		
		/**
		 * Returns the numeric value as text, for example LevelUp gives "4"; it is separate from
		 * the standard toString, which still returns the constant name.
		 */
		public String ToString()
		{
			return String.valueOf(this.value);
		}
	}
	
	enum StatisticsEventType
	{
		None(0x0),
		PaySuccess(0x1),
		GameLoaded(0x2),
		LoginSuccess(0x3);
		
		private int value = 0x0;
		
		private StatisticsEventType(int value) 
		{ 
            this.value = value; 
        }
		
		public int value() 
		{ 
            return this.value; 
        }
		
		/**
		 * Maps only 0 to 3; any other int returns null.
		 */
		public static StatisticsEventType valueOf(int value) 
		{ 
			StatisticsEventType type = null;
		    switch (value) 
		    { 
		        case 0x0:
		        	type = None;
		            break; 
		        case 0x1:
		        	type = PaySuccess;
		            break; 
		        case 0x2: 
		        	type = GameLoaded;
		            break; 
		        case 0x3: 
		        	type = LoginSuccess;
		            break;
		    } 
		    return type; 
        } 
		
		public String ToString()
		{
			return String.valueOf(this.value);
		}
	}
	
	public static final int NETWORKTYPE_INVALID = 0;
	public static final int NETWORKTYPE_WAP = 1; 
	public static final int NETWORKTYPE_2G = 2; 
	public static final int NETWORKTYPE_3G = 3; 
	public static final int NETWORKTYPE_WIFI = 4; 	
	
	
	/**
	 * Radio types from the EVDO, HSPA, UMTS, EHRPD and LTE families count as fast, while GPRS,
	 * EDGE, CDMA, 1xRTT and IDEN do not; unknown or unlisted types fall to false.
	 */
	private static boolean isFastMobileNetwork(Context context) 
	{
	 TelephonyManager telephonyManager = (TelephonyManager) context
	     .getSystemService(Context.TELEPHONY_SERVICE);
	
	 switch (telephonyManager.getNetworkType()) 
	 {
		 case TelephonyManager.NETWORK_TYPE_1xRTT:
	     return false;
		 case TelephonyManager.NETWORK_TYPE_CDMA:
	     return false;
		 case TelephonyManager.NETWORK_TYPE_EDGE:
	     return false;
		 case TelephonyManager.NETWORK_TYPE_EVDO_0:
	     return true;
		 case TelephonyManager.NETWORK_TYPE_EVDO_A:
	     return true;
		 case TelephonyManager.NETWORK_TYPE_GPRS:
	     return false;
		 case TelephonyManager.NETWORK_TYPE_HSDPA:
	     return true;
		 case TelephonyManager.NETWORK_TYPE_HSPA:
	     return true;
		 case TelephonyManager.NETWORK_TYPE_HSUPA:
	     return true;
		 case TelephonyManager.NETWORK_TYPE_UMTS:
	     return true;
		 case TelephonyManager.NETWORK_TYPE_EHRPD:
	     return true;
		 case TelephonyManager.NETWORK_TYPE_EVDO_B:
	     return true;
		 case TelephonyManager.NETWORK_TYPE_HSPAP:
	     return true;
	     case TelephonyManager.NETWORK_TYPE_IDEN:
	     return false;
		    case TelephonyManager.NETWORK_TYPE_LTE:
		     return true;
	    // Unknown
	    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
	    default:
	     return false;
	 	}
	}
	
	
	/**
	 * A connected Wi-Fi link gives 4 and any connected mobile link gives 3 whatever its speed; no
	 * active network or a disconnected one gives 0.
	 */
	public static int getNetWorkType(Context context) 
	{ 
	    int mNetWorkType = NETWORKTYPE_INVALID;
	    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	    NetworkInfo networkInfo = manager.getActiveNetworkInfo();  
	    if(networkInfo != null && networkInfo.isConnected()) {  
	        String type = networkInfo.getTypeName();  
	        if(type.equalsIgnoreCase("WIFI")) {  
	            mNetWorkType = NETWORKTYPE_WIFI;  
	        } else if(type.equalsIgnoreCase("MOBILE")) 
	        { 
				mNetWorkType = NETWORKTYPE_3G; 
	         return NETWORKTYPE_3G; 
	        } 
	    }  
	    return mNetWorkType;
	} 
	
	/**
	 * Returns null here, so SendDeviceInfo reports both coordinates as 0.0.
	 */
	public Location getLastBestLocation(Context context) 
	{
		return null;
	}

	
	public void SendDeviceInfo()
	{
		try
		{
		// Needs _activity from Init; if it is null this throws a NullPointerException, which the
		// JSONException handler does not catch.
		TelephonyManager telManager = (TelephonyManager) _activity.getSystemService(Context.TELEPHONY_SERVICE);

		int netWorkType = CommonSDKManager.getNetWorkType(_activity);
		
		// Cleared first so a stale value is not resent; a result of 0 (no connection) leaves it as
		// "".
		Network = "";
		if (netWorkType == NETWORKTYPE_2G)
			Network = "2G";
        else if (netWorkType == NETWORKTYPE_3G)
            Network = "3G";
        else if (netWorkType == NETWORKTYPE_WIFI)
        	Network = "WIFI";
		

		TelecomOper = telManager.getSimOperatorName();
		CountryCode = telManager.getNetworkCountryIso();

		myLocation = getLastBestLocation(_activity);
		
		JSONObject info = new JSONObject();

		// Default coordinates used when no location is available.
		double latitude = 0.0;
		double longitude = 0.0;
		
		if (myLocation != null)
		{
			latitude = myLocation.getLatitude(); 
			longitude = myLocation.getLongitude();
		}

		info.put("Network", Network);
		info.put("TelecomOper", TelecomOper);
		info.put("CountryCode", CountryCode);
		// Coordinates go out as strings, for example 0.0 becomes "0.0".
		info.put("Longtitude", "" + longitude);
		info.put("Latitude", "" + latitude);

				
		// Unity receives the JSON text as the argument of its OnDeviceInfo method.
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnDeviceInfo", info.toString());
		}
		catch(JSONException e){
		e.printStackTrace();
		}
	}
	
	public void SendStatisticsEvent(int eventType)
	{
		
	}
	
	public int Init()
	{
		// Stores the activity that Unity is currently running; the return value is always 1.
		_activity = UnityPlayer.currentActivity;
		return 1;
	}
	
	public void LoginRapidly() 
	{
		// Skips Login entirely and reports success at once.
		OnLoginSuccess();
	}
	
	public void Login(String param) 
	{
		
	}
	
	public void Logout() 
	{
		
	}
	
	public void OnLoginSuccess() 
	{
		
	}
	
	public void OnLoginFailed() 
	{
		
	}
	
	public void ShowCenter()
	{
		
	}
	
	public void SendRoleInfo(String param)
	{
		
	}
	
	public void Pay(int rate, int gold, String playerName, int playerLevel, String productId, String productName)
	{
		
	}
	
	public void OnPaySuccess()
	{
		
	}
	
	public void OnPayFailed()
	{
		
	}
	
	public void OnUserChanged()
	{
		
	}
	
	public void OnQuitGame()
	{
		Log.d("TTT","OnQuitGame");
		// Resources are released before Unity is notified, so the game side hears of the quit only
		// after cleanup.
		ReleaseResource();
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnQuitGame", "");
	}
	
	public void ReleaseResource()
	{
		
	}
	
	public void OnLogout()
	{
		
	}
	
	public void OnApplicationPause(boolean isPaused)
	{
		
	}
	
}
