/*
 * Hosts the Unity player and connects it to the FCSDK for initialization, sign-in and payments.
 * onCreate builds the shared event handler and prepares SDKManager. GoInit or Login then start
 * sign-in, and the handler's callbacks store the initializer, signed-in user, id token and product
 * list that later calls read. A purchase goes from onPurchase, which finds the Product, to
 * doPurchase. doPurchase checks the in-game coin balance and then either posts the order to the
 * game server or pays through the SDK after a wallet check. Afterwards ReqBalance sums the wallet
 * balance and hands it to SDKManager, while lifecycle events are forwarded to FCSDK.
 */
package com.lormetra.bleach.fc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKActivation;
import com.bellefen.fcsdk.sdk.FCSDKAnnouncement;
import com.bellefen.fcsdk.sdk.FCSDKApplication;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.FCSDKInitializer;
import com.bellefen.fcsdk.sdk.FCSDKUpdater;
import com.bellefen.fcsdk.sdk.FCSDKUser;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.PurchaseResult;
import com.bellefen.fcsdk.sdk.SignInStoreType;
import com.bellefen.fcsdk.sdk.UserBalance;
import com.bellefen.fcsdk.sdk.WalletBalance;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.sdk.common.SDKManager;
import com.lormetra.bleach.fc.util.ResourceManager;
import com.lormetra.bleach.fc.util.Utils;
import com.lormetra.bleach.fc.widgets.MessageDialog;
import com.dordebex.bpermission.Permissions;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity  {
	
	// 声明日志的Tag
	protected static final String TAG = "MainActivity";

	/**
	 * Set to this at the very start of onCreate so anonymous callbacks and Runnables can hand the
	 * activity to FCSDK without a qualified this.
	 */
	protected Activity _activity;
	protected boolean isFirstToLinkOrLoad;

	// 初始化并登录，对应SDK的login流程
	private FCSDK.EventHandler lcxEventHandler;
	/**
	 * Stays null until onInitComplete reports success, so IsSdkCompleteInit returns 0 and
	 * OnAfterInit only logs before that point.
	 */
	private FCSDKInitializer myInit;
	protected final String UNITY_OBJECT = "SDK_Object";

	/**
	 * Written only when initialization fails, in the form "errorCode: <code>\nerrorMsg:
	 * <message>".
	 */
	private String lastOnSessionError;
	private String lastOnRemoteMessage;
	private String lastOnSessionUpdate;

	private FCSDKApplication lcxApplication;

	private int screenWidth;
	private int screenHeight;

	protected Object sampleGameInfoView;

	/**
	 * getDetail() of this value is sent as channelLabel in both the SDK purchase memo and the
	 * game-server body; Login and the cancel retry pass SignInStoreType.CN directly instead of
	 * reading this field.
	 */
	public SignInStoreType storeType = SignInStoreType.CN;

	/**
	 * Filled only by the product-list callback after a successful sign-in; until then onPurchase
	 * returns without doing anything.
	 */
	protected List<Product> allProductList;
	/**
	 * One reference shared by the init-failure dialog and both purchase confirmations, so a newer
	 * dialog replaces the older one here and dismissOnSessionErrorDialog reaches only the latest.
	 */
	private Dialog sampleOnSessionErrorDialog;
	/**
	 * Set on successful sign-in; doPurchase and SendBuyProps2GameServer read its FCSDKUserId into
	 * the order body.
	 */
	public FCSDKUser mUser;
	protected List<WalletBalance> mWalletBalances;
	protected List<UserBalance> mUserBalances;
	private String paid;
	private String free;
	private TextView onSessionErrorTextView;
	private TextView onSessionUpdateTextView;
	private TextView onRemoteMessageTextView;
	/**
	 * Starts empty and is replaced only when getIdToken succeeds, so readers may still see an
	 * empty string after sign-in.
	 */
	public String strTorken;
	/**
	 * Only wallet entries whose currency code matches this, ignoring case, are added up as the
	 * wallet balance.
	 */
	public final String walletBalanceCurrencyCode = "CNY";
	/**
	 * Only user-balance entries whose in-game currency name matches this, ignoring case, count as
	 * coins.
	 */
	public final String userBalanceCurrencyCode = "LCoin";

	/**
	 * Static, so every instance of the activity shares the manager fetched in onCreate.
	 */
	private static SDKManager _sdkManager;
	/**
	 * A field named R that hides the usual generated class, so ids and strings are looked up by
	 * name through ResourceManager.
	 */
	private ResourceManager R;

	/**
	 * The order matters: R must exist before initView looks up ids, and lcxEventHandler must be
	 * built before GoInit or a retry passes it to FCSDK.
	 */
	protected void onCreate(Bundle savedInstanceState){
		_activity = this; 
	    
	    strTorken = "";
		 
	    super.onCreate(savedInstanceState);
	    R = ResourceManager.getInstance(this);
		initLCXSDKCallBack();

		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		// The cast throws ClassCastException if the application object is not an FCSDKApplication.
		lcxApplication = (FCSDKApplication) this.getApplication();
		initView();
		_sdkManager = SDKManager.getInstance();


		_sdkManager.PreInit();

	}
	
	private void addPermissionDialog() {
		Log.i(TAG, " addPermisionDialog2! ");
		FCSDK.initPermissionDescriptionDialog(
				this,
				"权限请求",
				"权限请求",
				"接受",
				"拒绝");
	}

	/**
	 * Reapplies the full-screen, hidden-navigation flags whenever the window regains focus, so the
	 * immersive layout comes back after dialogs or app switches.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}

	}

	private void initView() {
		onSessionErrorTextView = findViewById(R.getId("onSessionError"));
		onSessionUpdateTextView = findViewById(R.getId("onSessionUpdate"));
		onRemoteMessageTextView = findViewById(R.getId("onRemoteMessage"));
	}


	/**
	 * The SDK is asked first through FCSDK.onBackPressed. If it reports isQuit true, nothing more
	 * happens here; otherwise a local confirmation is shown whose OK calls AppUtil.exitApp and
	 * whose cancel only closes it.
	 */
	public void QuitGame() {
		FCSDK.onBackPressed(this, new FCSDK.OnQuitListener() {
			public void onQuitComplete(boolean isQuit) {
				FCLog.d("quit confirmed: " + isQuit);
				if (isQuit) {
					return;
				}

				new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
						.setMessage("是否退出游戏?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								AppUtil.exitApp(MainActivity.this);
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.create().show();

			}
		});
	}




	/**
	 * Runs on the UI thread; the outcome arrives at lcxEventHandler.onInitComplete, which stores
	 * myInit or offers a retry.
	 */
	public void GoInit() {

		runOnUiThread(new Runnable() {
			public void run() {
				FCSDK.initAndSignIn(_activity, lcxEventHandler);
			}
		});

	}

	/**
	 * Any exception thrown while starting sign-in is printed and swallowed, so callers get no
	 * failure signal from this method.
	 */
	public void Login() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					Log.i(TAG, " LCXSDK.login() ");
					FCSDK.signIn(
							_activity,
										SignInStoreType.CN);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * The product is matched by exact id, and the loop keeps the last match if ids repeat. With
	 * products "p1","p2" and ProductId "p2", curProduct becomes the second entry. An empty or
	 * unloaded list, or no match, returns after logging.
	 */
	public void onPurchase(int nMode, int rechargeId, String ProductId, String strUnitname, int serverid, String playerids, String rechargeUrl) {
		String rechargeid = "" + rechargeId;
		Log.d(TAG, "onPurchase " + rechargeId + "," + ProductId + "," + strUnitname);
		if (this.allProductList == null || this.allProductList.size() <= 0) {
			return;
		}

		Product curProduct = null;
		for (int i = 0; i < this.allProductList.size(); i++) {
			Product aProduct = this.allProductList.get(i);
			if (aProduct.getProductId().equals(ProductId)) {
				curProduct = aProduct;
			}
		}

		if (curProduct == null) {
			Log.d(TAG, "onPurchase CanFind Prouct!!!Error " + rechargeId + "," + ProductId + "," + strUnitname);
			return;
		}

		doPurchase(curProduct, rechargeid, serverid, playerids, rechargeUrl,strUnitname);
	}


	/**
	 * Sums free plus paid amounts of CNY entries only. For entries CNY 5/10 and another currency
	 * 3/4, the total is 15, sent to SDKManager as "15". On error nothing is sent.
	 */
	public void ReqBalance(String serverID){
		//充值完成需要通知Unity进行内存数据的更新
		//获取用户法币余额
		FCSDK.getWalletBalance(new FCSDK.GetWalletBalanceCallback() {
			@Override
			public void onComplete(FCSDKError error, List<WalletBalance> balances) {
				if (error != null) {
					Log.d(TAG, "获取用户余额失败，请重试！");
				}
				else {
					Log.d(TAG, "getWalletBalance complete");
					mWalletBalances = balances;
					BigDecimal allBalance = new BigDecimal(0);
					for(int k = 0;k<mWalletBalances.size();k++) {

						if (mWalletBalances.get(k).getCurrencyCode().equalsIgnoreCase(walletBalanceCurrencyCode)) {
							allBalance = allBalance.add(mWalletBalances.get(k).getFreeAmount()).add(mWalletBalances.get(k).getPaidAmount());
						}
					}
					//Unity being called
					_sdkManager.UpdateNewBalance(allBalance.toString());

				}
			}
		});

	}



	//判定初始化流程有没有进行过
	public int IsSdkCompleteInit()
	{
		// Returns an int flag, 1 once a successful onInitComplete stored the initializer and 0
		// before that.
		if(myInit!=null)
		{
			return 1;
		}else
		{
			return 0;
		}
	}

	/**
	 * Valid only after onInitComplete succeeded; calling earlier just logs an error and does not
	 * continue initialization.
	 */
	public void OnAfterInit()
	{
		if(myInit!=null)
		{
			myInit.proceed();
		}else
		{
			Log.d(TAG, "myInit.continueProcessing error!!!!!!!!");
		}
	}

	/**
	 * Decides how an order is paid, using nested async callbacks: user coin balance first, then,
	 * if coins are short, the wallet balance.
	 */
	public void doPurchase(Product curProduct, String rechargeid, int serverid, String playerids, String rechargeUrl,String strUnitname) {
		String serverId;
		String accountId;
		String playerId;
		String platformId;
		String voucherId;
		String LCoin;
		try {
			// playerids must be a JSON object with serverid, accountid, playerid, platformid,
			// voucherId and LCoin; any missing key or bad JSON throws JSONException, and the
			// purchase silently stops.
			JSONObject jsonobject = new JSONObject(playerids);

			serverId = jsonobject.getString("serverid");
			accountId = jsonobject.getString("accountid");
			playerId = jsonobject.getString("playerid");
			platformId = jsonobject.getString("platformid");
			voucherId = jsonobject.getString("voucherId");
			LCoin = jsonobject.getString("LCoin");

		} catch (JSONException e) {
			e.printStackTrace();
			return;

		}

		// This map becomes the memo string passed to FCSDK.purchase; it uses getPrice(), whereas
		// the game-server body uses getTierPrice().
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("productId", curProduct.getProductId());

		map.put("userId", mUser.getFCSDKUserId());

		map.put("playerId", playerId);
		map.put("accountId", accountId);
		map.put("price", curProduct.getPrice());
		map.put("serverId", serverId);
		map.put("channelLabel", storeType.getDetail());
		map.put("rechargeid", rechargeid);
		map.put("voucherId", voucherId);
		map.put("LCoin", LCoin);


		final JSONObject jmemo = new JSONObject(map);
		// The balance is queried with the serverid taken from the JSON, not with the serverid int
		// parameter.
		FCSDK.getUserBalance(serverId, new FCSDK.GetUserBalanceCallback() {
			@Override
			public void onComplete(FCSDKError error, List<UserBalance> balances) {
				if (error != null) {
					Log.d(TAG, "获取用户余额失败，请重试！");
				}
				else {
					Log.d(TAG, "getUserBalance complete");
					mUserBalances = balances;
					Log.d(TAG, "Starting purchase: " + curProduct.getProductId());
					String strMemo = jmemo.toString();
					int nCoins = 0;

					// Adds free and paid amounts of LCoin entries into an int. For entries 20 and
					// 30 the result is 50.
					for(int k = 0;k<mUserBalances.size();k++) {

						if (mUserBalances.get(k).getInGameCurrencyName().equalsIgnoreCase(userBalanceCurrencyCode)) {
							nCoins += mUserBalances.get(k).getFreeAmount() + mUserBalances.get(k).getPaidAmount();
						}
					}
					Log.i(TAG,"totalBalance: "+ nCoins+" price:"+curProduct.getPrice());
					// BigDecimal.compareTo returns 1 only when price is greater. With price 60 and
					// nCoins 50 this branch fetches the wallet; with price 50 and 50 coins the
					// else branch runs.
					if (curProduct.getPrice().compareTo(new BigDecimal(nCoins)) == 1) { //不够游戏币 准备跳转充值
						//需要比较用户法币
						FCSDK.getWalletBalance(new FCSDK.GetWalletBalanceCallback() {
							@Override
							public void onComplete(FCSDKError error, List<WalletBalance> balances) {
								if (error != null) {
									Log.d(TAG, "获取用户法币余额失败，请重试！");
								}
								else {
									Log.d(TAG, "getWalletBalance complete");
									mWalletBalances = balances;
									BigDecimal allBalance = new BigDecimal(0);
									for(int k = 0;k<mWalletBalances.size();k++) {

										if (mWalletBalances.get(k).getCurrencyCode().equalsIgnoreCase(walletBalanceCurrencyCode)) {
											allBalance = allBalance.add(mWalletBalances.get(k).getFreeAmount()).add(mWalletBalances.get(k).getPaidAmount());
										}
									}

									// Not 1 means the price is at most the CNY wallet total, for
									// example 60 against 100, which shows a confirmation before
									// paying through the SDK.
									if (curProduct.getPrice().compareTo(allBalance) != 1) { //法币足够 先确认再购买

										String tip = R.getString("purchase_readytip1") + strUnitname + R.getString("purchase_readytip2");
										try {
											sampleOnSessionErrorDialog = new AlertDialog.Builder(MainActivity.this)
													.setTitle(R.getString("purchase_tip3"))
													.setMessage(tip)
													.setPositiveButton(R.getString("purchase_ok"), new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															SDKPurchase(curProduct,strMemo,serverId);

															dialog.dismiss();
														}
													})
													.setNegativeButton(R.getString("purchase_cancel"), new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();

														}
													})
													.create();
											sampleOnSessionErrorDialog.setCancelable(false);
											sampleOnSessionErrorDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}

									} else {
										// When the wallet total is below the price, for example 60
										// against 40, the SDK purchase starts at once with no
										// confirmation dialog.
										SDKPurchase(curProduct,strMemo,serverId);
									}

								}
							}
						});

					} else { //够游戏币 直接上报游戏服务器
						// Enough coins: after confirmation the order goes straight to the game
						// server at rechargeUrl and no SDK payment is made.
						Log.i(TAG, "enough coins");
						String tip = R.getString("purchase_readytip1") + strUnitname + R.getString("purchase_readytip2");
						try {
							sampleOnSessionErrorDialog = new AlertDialog.Builder(MainActivity.this).setTitle(R.getString("purchase_tip3")).setMessage(tip).setPositiveButton(R.getString("purchase_ok"), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The order id is a random number from Utils.random(10000000,
									// 19999999) turned into a string; nothing here checks it for
									// uniqueness.
									SendBuyProps2GameServer(curProduct, rechargeid, Utils.random(10000000, 19999999) + "", playerId, accountId, serverId, platformId, rechargeUrl, voucherId, LCoin);

									dialog.dismiss();
								}
							}).setNegativeButton(R.getString("purchase_cancel"), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();

								}
							}).create();
							sampleOnSessionErrorDialog.setCancelable(false);
							sampleOnSessionErrorDialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}
		});
	}


	/**
	 * Starts the SDK payment with the memo and serverId. On success the wallet balance is
	 * refreshed; on any error SDKManager.CancalPay is called.
	 */
	private void SDKPurchase(Product curProduct, String strMemo, String serverId) {


		FCSDK.purchase(this, curProduct, strMemo, serverId, new FCSDK.PurchaseResultCallback() {
			@Override
			public void onComplete(FCSDKError error) {
				if (error != null) {
					Log.e(TAG, "Purchase error. error: " + error);
					// Every error, not only a user cancel, is reported with the same cancel text.
					_sdkManager.CancalPay("用户取消支付");
				} else {
					Log.d(TAG, "Purchase success. price: " + curProduct.getPrice());
					ReqBalance(serverId);
				}
			}
		});

	}

	/**
	 * Builds the game-server order with quantity fixed at "1". FreeAmount and PaidAmount are
	 * summed from the cached mUserBalances of the latest doPurchase query, and are 0 if none is
	 * cached.
	 */
	private void SendBuyProps2GameServer(Product curProduct, String rechargeid, String order_id, String playerId, String accountId, String serverId, String platformId, String rechargeUrl, String voucherId, String LCoin) {

		String quantity_num = "1";

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("productId", curProduct.getProductId());
		map.put("order_id", order_id);

		map.put("userId", mUser.getFCSDKUserId());

		map.put("playerId", playerId);
		map.put("accountId", accountId);
		map.put("price", curProduct.getTierPrice());
		map.put("serverId", serverId);
		map.put("channelLabel", storeType.getDetail());
		map.put("quantity_num", quantity_num);
		map.put("rechargeid", rechargeid);
		map.put("voucherId", voucherId);//用券的id
		int freeAmount = 0;
		int paidAmount = 0;
		if(this.mUserBalances!=null)
		{
			for(int k = 0;k<mUserBalances.size();k++) {

				if (mUserBalances.get(k).getInGameCurrencyName().equalsIgnoreCase(userBalanceCurrencyCode)) {
					freeAmount += mUserBalances.get(k).getFreeAmount();
					paidAmount += mUserBalances.get(k).getPaidAmount();
				}
			}
		}
		map.put("FreeAmount", freeAmount);
		map.put("PaidAmount", paidAmount);
		map.put("LCoin", LCoin);//消耗LCoin
		JSONObject json = new JSONObject(map);

		// doPostForJson only starts a background thread, so ReqBalance below runs without waiting
		// for the server's reply.
		doPostForJson(rechargeUrl, json.toString());
		ReqBalance(serverId);//请求更新法币余额
	}


	/**
	 * Fire-and-forget POST on a new thread with a 15 s connect and 60 s read timeout. The response
	 * is only logged, and nothing is returned or reported to the caller.
	 */
	public void doPostForJson(final String httpUrl, final String param) {
		new Thread() {
			public void run() {
				URL url = null;
				HttpURLConnection connection = null;
				String result = null;
				OutputStream os = null;
				InputStream is = null;
				BufferedReader br = null;

				try {
					url = new URL(httpUrl);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(60000);
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestProperty("Content-Type", "application/json");
					os = connection.getOutputStream();
					os.write(param.getBytes());

					// Only status 200 has its body read, with lines joined by "\r\n". Any other
					// status is logged, and exceptions are logged and swallowed.
					if (connection.getResponseCode() == 200) {
						is = connection.getInputStream();
						br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
						StringBuffer sbf = new StringBuffer();
						String temp = null;
						while ((temp = br.readLine()) != null) {
							sbf.append(temp).append("\r\n");
						}
						result = sbf.toString();
						Log.i(TAG, "resutl =" + result);
					} else {
						Log.e(TAG, "链接http状态码=" + connection.getResponseCode());
					}
				} catch (Exception e) {
					Log.e(TAG, "error : ", e);
				} finally {
					// Each stream is closed in its own try so that one failing close does not skip
					// the others or the disconnect.
					if (br != null) {
						try {
							br.close();
						} catch (Exception e) {
							Log.e(TAG, "error : ", e);
						}
					}
					if (os != null) {
						try {
							os.close();
						} catch (Exception e) {
							Log.e(TAG, "error : ", e);
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
							Log.e(TAG, "error : ", e);
						}
					}

					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}.start();
	}

	/**
	 * onResume, onPause, onStop, onNewIntent and onDestroy each call the superclass first and then
	 * forward the same event to FCSDK.
	 */
	protected void onResume() {
		super.onResume();
		FCSDK.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		FCSDK.onPause(this);

	}

	protected void onStop() {
		super.onStop();
		FCSDK.onStop(this);

	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FCSDK.onNewIntent(this, intent);
	}

	protected void onDestroy() {
		super.onDestroy();
		FCSDK.onDestroy(this);
		// Ends the whole process after the SDK's destroy hook, so nothing survives the activity;
		// finish() in the init-failure dialog leads here too.
		System.exit(0);
	}

	/**
	 * FCSDK always sees the result first; only then are request code 9900 and the permission
	 * request code routed to SDKManager.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FCSDK.onActivityResult(this, requestCode, resultCode, data);

		if (requestCode == 9900) {
			SDKManager.getInstance().OnConnected(data);
		}

		if (requestCode == Permissions.REQUEST_CODE) {
			Log.e(TAG, "OnActivityResult Permission");
			SDKManager.getInstance().checkPermission("");
		}
	}

	/**
	 * Only the dialog currently held in sampleOnSessionErrorDialog can be dismissed, and only
	 * while it is showing.
	 */
	private void dismissOnSessionErrorDialog() {
		if (sampleOnSessionErrorDialog != null && sampleOnSessionErrorDialog.isShowing()){
			sampleOnSessionErrorDialog.dismiss();
		}
	}

	/**
	 * Left empty, so the back key never closes the activity; leaving goes through QuitGame
	 * instead.
	 */
	public void onBackPressed() {
	}

	/**
	 * Builds the one handler that initAndSignIn receives from both GoInit and the retry button; it
	 * must run before either.
	 */
	public void initLCXSDKCallBack(){
		lcxEventHandler = new FCSDK.EventHandler() {
			@Override
			public void onInitComplete(FCSDKError error, FCSDKInitializer initializer) {
				Log.d(TAG, "onInitComplete.");
				if (error == null) {
					// Kept so OnAfterInit can later call proceed() on this same initializer.
					myInit = initializer;

					SDKManager.getInstance().ContinueGame();
				} else {
					dismissOnSessionErrorDialog();
					lastOnSessionError = "errorCode: " + error.getErrorCode() + "\nerrorMsg: " + error.getErrorMessage();
					Log.e(TAG, lastOnSessionError);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String msg;
							// A TOTP failure gets a device-time message, and every other code gets
							// a generic network or system message.
							if (FCSDKErrorCode.TOTP_FAILED.getErrorCode() == error.getErrorCode()) {
								msg = "设备时间异常，请到“日期和时间”设置中选择“使用网络提供的时间”后再重试！";
							} else {
								msg = "网络或系统异常，请重试！";
							}
							try {
								sampleOnSessionErrorDialog = new AlertDialog.Builder(MainActivity.this)
										.setTitle("初始化失败")
										.setMessage(msg)
										.setPositiveButton("重试", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Retry reuses lcxEventHandler, so a second failure
												// comes back here and shows this dialog again.
												FCSDK.initAndSignIn(MainActivity.this, lcxEventHandler);
												dialog.dismiss();
											}
										})
										.setNegativeButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												// Cancel finishes the activity, which reaches
												// onDestroy and exits the process.
												finish();
											}
										})
										.create();
								sampleOnSessionErrorDialog.setCancelable(false);
								sampleOnSessionErrorDialog.show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}

			@Override
			public void onRemoteMessage(String message, String data) {
				Log.d(TAG, "message: " + message + "\nextras: " + data);
			}

			@Override
			public void onUpdate(FCSDKUpdater updater) {
				// Display of the update is left to the SDK's built-in dialog.
				Log.d(TAG, "onUpdate. updater:" + updater.toString());
				// 使用SDK提供的默认升级弹窗
				updater.showDefault();
			}

			@Override
			public void onAnnouncement(FCSDKAnnouncement announcement) {
				Log.d(TAG, "onAnnouncement. announcement:" + announcement);
				// 使用SDK提供的默认公告弹窗
				announcement.showDefault(_activity);

			}

			@Override
			public void onActivation(FCSDKActivation activation) {
				Log.d(TAG, "onActivation. activation:" + activation);
				// 使用SDK提供的默认激活码弹窗
				activation.showDefaultDialog(_activity);
			}

			@Override
			public void onSignOutComplete(String reason) {
				Log.i(TAG, "on Logout Complete:" + reason);
				SDKManager.getInstance().OnLogoutComplete();
			}

			@Override
			public void onSignInComplete(FCSDKError error, FCSDKUser user) {
				// Login Status


				if (error != null) {
					// Already being signed in counts as success, but it returns before mUser, the
					// token or the product list are refreshed.
					if (error.getErrorCode() == FCSDKErrorCode.USER_ALREADY_SIGNED_IN.getErrorCode()) {
						SDKManager.getInstance().CurLoginSate = SDKManager.LoginState.Successed;
						return;
					}
					SDKManager.getInstance().CurLoginSate = SDKManager.LoginState.Failed;
					String msg = "登录失败";

					if (FCSDKErrorCode.TOTP_FAILED.getErrorCode() == error.getErrorCode()) {
						msg = "设备时间异常，请到“日期和时间”设置中选择“使用网络提供的时间”后再重试！";
					} else if (error.getErrorCode() == FCSDKErrorCode.USER_TEMPORARILY_BANNED.getErrorCode()) {
						msg = "该用户被临时冻结，详情请联系客服";
					} else if (error.getErrorCode() == FCSDKErrorCode.USER_PERMANENTLY_BANNED.getErrorCode()) {
						msg = "该用户被永久冻结，详情请联系客服";
					}else if (error.getErrorCode() == FCSDKErrorCode.USER_CANCEL.getErrorCode()) {
						// A user cancel starts sign-in again right away and still shows the cancel
						// message.
						FCSDK.signIn(_activity,SignInStoreType.CN);
						msg = "用户取消登录";
					}else if (error.getErrorCode() == FCSDKErrorCode.REAL_NAME_REQUIRED.getErrorCode()) {
						msg = "登录失败，根据国家法律法规的要求，您需要进行实名制认证后才能登录游戏";
					}
					MessageDialog.show(MainActivity.this, "提示", msg, null);
					Log.d(TAG, msg);
				} else {
					Log.d(TAG, "onSignInComplete: \n" +
							"user:\n" + user.toString());

					SDKManager.getInstance().CurLoginSate = SDKManager.LoginState.Successed;
					// The user is stored both in SDKManager and in mUser, since the purchase code
					// reads mUser.
					SDKManager.getInstance().mUser = user;
					mUser = user;
					//如果需要使用Torken
					FCSDK.getIdToken(new FCSDK.GetIdTokenCallback() {
						@Override
						public void onComplete(FCSDKError error, String idToken) {
							if (error != null) {
								String msg = "获取idToken失败，请重试。";
								if (FCSDKErrorCode.TOTP_FAILED.getErrorCode() == error.getErrorCode()) {
									msg = "获取idToken失败，请使用当地实时时间进行游戏。";
								}
								Log.d(TAG, msg);
								return;
							}
							strTorken = idToken;
							Log.d(TAG, "获取IDToken成功");
						}
					});

					//这里回调到Unity中
					SDKManager.getInstance().OnUserChanged();

					FCSDK.checkPostSignInAnnouncement();
					// A failed product-list fetch leaves allProductList unchanged, so purchases
					// keep being ignored until a later sign-in loads it.
					FCSDK.getProductList(_activity, new FCSDK.GetProductListCallback() {
						@Override
						public void onComplete(FCSDKError error, List<Product> productList) {
							if (error != null) {
								Log.d(TAG, "get product list Failed");
								return;
							}
							allProductList = productList;
						}
					});

				}
			}


			@Override
			public void onAutoRestorePurchases(FCSDKError error, PurchaseResult purchaseResult) {
				// Only success is logged here; an error is ignored.
				if (error == null) {
					Log.i(TAG, "onAutoRestorePurchases successed");
				}
			}

		};
	}

    
}
