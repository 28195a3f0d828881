/*
 * A single shared object that a game uses for SDK setup, login, payment, role reports, sharing,
 * phone binding and activity lifecycle forwarding. It reports every outcome as an integer code
 * through one stored NBResult callback: 100/101 for init, 200/201 for login, 300/301 for pay, 400
 * for logout and 500 for exit. Setup runs as a chain: NB.initBefore, then Passport.sdkInit, then
 * NB.initAfter. A login requested before that chain finishes is remembered in islogin and started
 * once initAfter reports 100. The Activity and callback are set by registerListener, which init
 * calls, so init must run before login, pay, share or lifecycle calls. isOpenGDT is read from
 * manifest metadata in NBApplicationInit and gates the GDT reports.
 */
package com.belsano.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.hjq.permissions.XXPermissions;
import com.belsano.helper.NBPayInfo;
import com.belsano.helper.NBPermission;
import com.belsano.helper.NBResult;
import com.belsano.helper.BELSANOInterface;
import com.belsano.helper.NBServerRoleSubmitTypes;
import com.belsano.helper.NBUtils;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * SDK统一使用此类，包括初始化、登录、支付、以及各种回调方法
 * 
 */
public class BELSANO implements BELSANOInterface{
	private static final String TAG = "BELSANO";
	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static BELSANO sInstance;
	/**
	 * The Context given to registerListener, cast to Activity; used for toasts, runOnUiThread and
	 * as the host passed to Passport, NBShare and the Baidu calls.
	 */
	private static Activity sContext;
	/**
	 * The game's callback; every result code in this class reaches the game through it.
	 */
	private static NBResult sGameNBResult;
	/**
	 * Same object as sContext, kept on the instance; onResume reads it for logging and the TouTiao
	 * report.
	 */
	private Context context;
	private BELSANO(){
	}

	/**
	 * Becomes true only in NBApplicationInit, when GDTAction.init has run with a non-zero id and a
	 * non-empty key.
	 */
	private boolean isOpenGDT = false;
	/**
	 * The whole method is synchronized on the class, so concurrent first calls still get one
	 * shared instance.
	 */
	public static synchronized BELSANO getInstance(){
		if (null == sInstance ){
			synchronized (BELSANO.class){
				if (sInstance == null ){
					sInstance = new BELSANO();
				}
			}
		}
		return sInstance;
	}
	@Override
	public void registerListener(Context context , NBResult gameResult){
		// A Context that is not an Activity throws ClassCastException here.
		sContext = (Activity) context;
		sGameNBResult = gameResult;
		this.context = context;
	}
	/**
	 * Set only after NB.initAfter answers 100; login checks it before starting the Passport login.
	 */
	private boolean isinit  = false;  // 是否初始化成功
	/**
	 * Set when login is asked for before init finished; initFinish then starts the deferred login.
	 */
	private boolean islogin = false;  // 是否调用登录方法
	@Override
	public void init(Context context,NBResult gameResult){
		Log.d(TAG, "NBSDK开始进行初始化");
		// A repeated init skips the whole chain and answers 100 with the pfid straight away,
		// through the gameResult just passed rather than the stored callback.
		if(NB.getInstance().isInited()){
			NBUtils.log(TAG,"!!!重复初始化!!!");
            Map<String, String> _pData = new HashMap<String,String>();
			_pData.put("pfid", NB.getInstance().getPFid());
			gameResult.onResult(100, _pData);
            return;
        }
		// 动态申请 READ_PHONE_STATE 和 WRITE_EXTERNAL_STORAGE
		NBPermission.getPermission(context, true,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Has to come before initBefore, because initBefore receives sContext and the callbacks
		// below report through sGameNBResult.
		this.registerListener(context, gameResult);
		NB.getInstance().initBefore(sContext, new NBResult() {
			@Override
			public void onResult(int responseCode,Map<String, String> pData) {
				// 102 means continue to the platform SDK; any other code ends init with 101 and
				// initBefore's own data.
				if(responseCode == 102){
					initPFSDK();
				} else {
					sGameNBResult.onResult(101,pData);
				}
			}
		});

	}

	/**
	 * 该方法在 Application 的 onCreate 调用
	 */
	@Override
	public void NBApplicationInit(final Context context) {
		String processName = NBUtils.getProcessName();
		// Application.onCreate runs in every process of the app, so this check keeps the SDK setup
		// out of processes whose name contains ":core".
		if (!processName.contains(":core")) { //仅在主进程执行
			BELSANOApplicationMethods.getInstance().init(context);
			NBTouTiao.TTInit(context);

			// If metaData or GDT_KEY is missing, an exception leaves isOpenGDT false. A missing or
			// non-int GDT_ID reads as 0 and leaves it false too. GDT reports are then skipped.
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				String gdtId = String.valueOf(info.metaData.getInt("GDT_ID"));
				String gdtKey = info.metaData.getString("GDT_KEY");
				if (!gdtId.equals("0") && !gdtKey.equals("")) {
					GDTAction.init(context, gdtId, gdtKey);
					isOpenGDT = true;
				}
			} catch (Exception e) {
			}
			// UC debug mode is switched off before UCInit runs.
			NBUC.ucDebug(false);
			NBUC.UCInit(context);
			NBBaiDu.BDInit(context);
		}
	}

	private void initPFSDK() {
		// This callback covers both the init result (100 goes on to initFinish, 101 is a failure)
		// and later Passport events: a 200 login and 300/301 pay outcomes.
		Passport.getInstance().sdkInit(sContext, new NBResult() {
			@Override
			public void onResult(int responseCode, Map<String,String> pData) {
				switch(responseCode){
				case 100:
					initFinish();
					break;
				case 101:
					sGameNBResult.onResult(101,pData);
					break;
				case 200:
					// Passport's uid and token are renamed for NB.loginAfter; for example uid "u1"
					// and token "t1" become {openid: "u1", token: "t1"}.
					String pfUid = pData.get("uid");
					Map<String, String> _pData = new HashMap<String,String>();
					_pData.put("openid", pfUid);
					_pData.put("token", pData.get("token"));
					loginFinish(_pData);
					// Runs on every Passport 200, whatever loginAfter later reports.
					NBTouTiao.TTRegister("cm", true);
					break;
				case 300:
					// Pay outcomes from Passport pass to the game unchanged.
					sGameNBResult.onResult(300, pData);
					break;
				case 301:
					sGameNBResult.onResult(301, pData);
					break;
				}
				
			}
		});
	}
	
	private void initFinish() {
		// On 100 the game gets the pfid, isinit is set, and any login that was waiting is started;
		// 101 and any other code both become 101 with DEFAULT_RESULT.
		NB.getInstance().initAfter(new NBResult() {
			@Override
			public void onResult(int responseCode, Map<String, String> pData) {
				switch (responseCode) {
				case 100:
					Map<String, String> _pData = new HashMap<String,String>();
					_pData.put("pfid", NB.getInstance().getPFid());
					sGameNBResult.onResult(100, _pData);

					Log.d(TAG, "NBSDK初始化成功,版本号为：" + ConstNB.VERSION + "(" + NB.getInstance().getPFid() + ")");
					// isinit is set before the islogin check, so login calls from here on start
					// the Passport login directly instead of waiting.
					isinit = true;
					if (islogin) {
						loginPF();
					}
					NBUC.ucOnLaunchApp();
					break;
				case 101:
					Log.d(TAG, "NBSDK初始化失败，版本号为：" + ConstNB.VERSION + "(" + NB.getInstance().getPFid() + ")");
					sGameNBResult.onResult(101, NBResult.DEFAULT_RESULT);
					break;
				default:
					Log.d(TAG, "NBSDK初始化失败，版本号为：" + ConstNB.VERSION + "(" + NB.getInstance().getPFid() + ")");
					sGameNBResult.onResult(101, NBResult.DEFAULT_RESULT);
					break;
				}
			}
		});
	}

	@Override
	public void login(){
		Log.d(TAG, "NBSDK登录已调用");

		// When NB already holds a session, a toast is shown and 200 is sent with the cached uid
		// and token, without going through Passport.
		if(NB.getInstance().isLogined()){
			Toast.makeText(sContext, "帐号已登录", Toast.LENGTH_SHORT).show();
			Map<String, String> _pData = new HashMap<String,String>();
			_pData.put("pfUid", NB.getInstance().getPFUid());
			_pData.put("pfToken", NB.getInstance().getNBToken());
			sGameNBResult.onResult(200,_pData);
            return;
        }
		NB.getInstance().loginBefore(new NBResult() {
			@Override
			public void onResult(int responseCode, Map<String, String> pData) {
				switch(responseCode){
				// 202 from loginBefore allows the login; before init is done it is only recorded
				// in islogin. Any other code becomes 201.
				case 202:
					if (isinit) {
						loginPF();
					} else {
						Log.d(TAG, "NBSDK初始化未完成，等待初始化成功后再登录，等待中。。。");
						islogin = true;
					}
					break;
				default:
					sGameNBResult.onResult(201, NBResult.DEFAULT_RESULT);
					break;
				}
			}
		});
	}

	private void loginPF() {
		Log.d(TAG, "NBSDK登录进行中...");
		// No callback is passed; a successful Passport login arrives as 200 in the sdkInit
		// callback of initPFSDK, which calls loginFinish.
		Passport.getInstance().login();
	}

	private void loginFinish(final Map<String, String> _pData) {
		// NB.loginAfter's uid and token reach the game as pfUid and pfToken. After that come the
		// QiYu, GDT and Baidu reports; any non-200 code becomes 201.
		NB.getInstance().loginAfter(_pData, new NBResult() {
			@Override
			public void onResult(int responseCode, Map<String, String> pData) {
				switch (responseCode) {
				case 200:
					// This local shadows the outer parameter of the same name; only the loginAfter
					// values are sent to the game.
					Map<String, String> _pData = new HashMap<String,String>();
					_pData.put("pfUid", pData.get("uid"));
					_pData.put("pfToken", pData.get("token"));

					sGameNBResult.onResult(200, _pData);
					Log.d(TAG, "NBSDK登录成功");
					PassportQiYu.getInstance().QiYuAddUser(pData.get("uid"));
					// GDT errors are swallowed so that the Baidu login report below still runs.
					try {
						if (isOpenGDT) {
							ActionUtils.onLogin("cm_login", true);
						}
					} catch (Exception e) {
					}
					NBBaiDu.BDLogin();
					break;
				default:
					Log.d(TAG, "NBSDK登录失败");
					sGameNBResult.onResult(201, NBResult.DEFAULT_RESULT);
					break;
				}
		
			}
		});
		
	}
	
	@Override 
	public void submitServerAndRole(NBServerRoleSubmitTypes type, Map<String, String> _pData){
		NBUtils.log(TAG, "submitServerAndRole:"+type+","+_pData.toString());
		// NB stores the data first and the values are then read back from NB, so the reports use
		// NB's stored server and role values.
		NB.getInstance().submitServerAndRole(type,_pData);
		String svrId = NB.getInstance().getServerId();
		String svrName = NB.getInstance().getServerName();
		String roleId = NB.getInstance().getRoleId();
		String roleName = NB.getInstance().getRoleName();
		String roleLevel = NB.getInstance().getRoleLevel();
		String roleCreateTime = NB.getInstance().getRoleCreateTime();
		// ENTER_GAME and ROLE_LEVELUP report the level; SELECT_SERVER and CREATE_ROLE report a
		// role creation with the server name. For example, roleLevel "12" gives onUpdateLevel(12)
		// when GDT is on, and ucOnUpgradeEvent(12) in every case.
		switch (type) {
		    case ENTER_GAME:
		    case ROLE_LEVELUP:
				// A level that is not known yet (empty) is not reported.
				if (roleLevel.equals("")) break;
				if (isOpenGDT) {
					// A non-empty roleLevel must be a decimal integer string, or Integer.parseInt
					// throws NumberFormatException here.
					ActionUtils.onUpdateLevel(Integer.parseInt(roleLevel));
				}
		    	// The UC report runs even when GDT is off and parses the same string, so the
		    	// integer rule applies here too.
		    	NBUC.ucOnUpgradeEvent(Integer.parseInt(roleLevel));
				break;
			case SELECT_SERVER:
			case CREATE_ROLE:
				if (isOpenGDT) {
					ActionUtils.onCreateRole(svrName);
				}
				NBUC.ucOnRoleEVent();
				break;
			default:
				break;
		}	
	}

	/**
	 * Always submitted as ENTER_GAME. It sends GDT only, with no UC events, and reports role
	 * creation whenever the role name is non-empty.
	 */
	public void submitServerAndRole(Map<String, String> _pData){
		NBUtils.log(TAG, "submitServerAndRole:"+_pData.toString());
		NB.getInstance().submitServerAndRole(NBServerRoleSubmitTypes.ENTER_GAME,_pData);
		String svrId = NB.getInstance().getServerId();
		String svrName = NB.getInstance().getServerName();
		String roleId = NB.getInstance().getRoleId();
		String roleName = NB.getInstance().getRoleName();
		String roleLevel = NB.getInstance().getRoleLevel();
		String roleCreateTime = NB.getInstance().getRoleCreateTime();

		if(!roleName.equals("") && isOpenGDT ) {
			ActionUtils.onCreateRole(svrName);
		}
		if(!roleLevel.equals("") && isOpenGDT ) {
			// A non-empty roleLevel that is not a decimal integer throws NumberFormatException
			// here.
			ActionUtils.onUpdateLevel(Integer.parseInt(roleLevel));
		}
	}

	@Override
	public void pay(final NBPayInfo payInfo) {

		Log.d(TAG, "支付:" + payInfo.toString());
		// Both guards only show a toast and return; the game gets no result code for these.
		if(!NB.getInstance().isLogined()){
			Toast.makeText(sContext, "请先登录帐号", Toast.LENGTH_SHORT).show();
			NBUtils.log(TAG,"!!!支付:请先登录帐号!!!");
			return;
        }
		if(NB.getInstance().isPaying()){
			Toast.makeText(sContext, "支付正在进行", Toast.LENGTH_SHORT).show();
			NBUtils.log(TAG,"!!!支付:支付正在进行!!!");
			return;
        }
		NB.getInstance().pay(payInfo, new NBResult() {
			@Override
			public void onResult(int responseCode, Map<String, String> pData) {
				// pData is read before the switch for every code, so NB.pay has to supply a
				// non-null map even on failure.
				String pfOrderId = pData.get("sdkOrderId");
				String goodsId = pData.get("sdkGoodsId");
				String amount = pData.get("sdkOrderAmount");

                Map<String, String> _pData = new HashMap<String,String>();
                // Every pay result sent to the game carries only the game's own cpOrderId.
                _pData.put("cpOrderId", payInfo.getCpOrderId());

				switch (responseCode) {
                    // 302 means NB created the order; Passport then runs the platform payment with
                    // NB's order and goods ids.
                    case 302:

                        Passport.getInstance().pay(pfOrderId, payInfo.getCpOrderId(), goodsId);
                        break;
                    case 303:
                        Toast.makeText(sContext, "订单创建失败，请稍候再试.", Toast.LENGTH_SHORT).show();
                        sGameNBResult.onResult(301, _pData);
                        break;
                    // 304 sends 300 to the game before any analytics report. For example, amount
                    // "6" gives GDT and Baidu 6 and UC 6.0.
                    case 304:
						NBUtils.log(TAG,"支付成功:"+_pData.get("cpOrderId"));
						sGameNBResult.onResult(300, _pData);
						try{
							if (isOpenGDT) {
								ActionUtils.onPurchase("cm",payInfo.getGoodsName(), payInfo.getGoodsId(), 1,
										"", "CNY", Integer.parseInt(amount), true);
							}
						} catch (Exception e) {

						}
						NBTouTiao.TTPurchase("cm",payInfo.getGoodsName(),payInfo.getGoodsId(),
								1,"cm","RMB",true,1);
						// These parses are outside the try, so a missing or non-numeric amount
						// throws here after the game has already received 300.
						NBUC.ucOnPayEvent(Float.parseFloat(amount),true);
						NBBaiDu.BDPay(Integer.parseInt(amount));
                        break;
                    // 305, 306 and any other code all give the game 301.
                    case 305:
                        sGameNBResult.onResult(301, _pData);
                        break;
                    case 306:
                        sGameNBResult.onResult(301, _pData);
                        break;
                    default:
                        sGameNBResult.onResult(301, _pData);
                        break;
                }
			}
		});
	}
	
	@Override
	public boolean isExitGame(){
		return false;
	}

	@Override
	public void logout(){
		NBUtils.log(TAG, "注销帐号");
		Map<String, String> _pData = new HashMap<String,String>();
		// The uid and token are read before NB.logout, so the 400 result carries the account that
		// was just signed out.
		_pData.put("pfUid", NB.getInstance().getPFUid());
		_pData.put("pfToken", NB.getInstance().getNBToken());
		NB.getInstance().logout();
		Passport.getInstance().logout();
		sGameNBResult.onResult(400, _pData);
		PassportQiYu.getInstance().QiYuLogout();
	}
	
	@Override
	public void switchAccount(){
		NBUtils.log(TAG, "切换帐号");
		// logout sends 400 before login starts, so the game sees the sign-out before any result of
		// the new login.
		logout();
		login();
	}
	
	@Override
	public void exit(){
		NBUtils.log(TAG, "退出游戏");
		NB.getInstance().exit();
		// The game receives 500 after NB.exit and before the UC exit report.
		sGameNBResult.onResult(500, NBResult.DEFAULT_RESULT);
		NBUC.ucOnExitApp();
	}
	


	public void shareInit(final String picPath) {
        NBShare.getInstance().shareInit(picPath);
    }

    public void setNBShare(String title , String url , String content ,final String picPath, String targetUrl) {
		NBShare.getInstance().setNBShare(title,url,content,picPath,targetUrl);
	}

	public void setWeixinShare(final String picPath){
		NBShare.getInstance().setWeixinShare(picPath);
	}

	public void setPyqShare(final String picPath){
		NBShare.getInstance().setPyqShare(picPath);
	}

	public void setQQShare(final String picPath) {
		NBShare.getInstance().setQQShare(picPath);
	}

	public void setQzoneShare(final String picPath) {
		NBShare.getInstance().setQzoneShare(picPath);
	}

	public void setWeiboShare(final String picPath) {
		NBShare.getInstance().setWeiboShare(picPath);
	}

	public void share(final int shareType , String title , String content , final String picPath, String targetUrl , String url) {
		// The stored callback and Activity are passed along, so share results reach the game's
		// NBResult.
		NBShare.getInstance().share(shareType,title,content,picPath,targetUrl,url,sGameNBResult,sContext);
	}


    @Override
	public void bindPhone(){
		// Without a session nothing runs and no result is sent; otherwise the bind dialog is
		// started on the Activity's UI thread with the current uid and token.
		if(NB.getInstance().isLogined()){
			sContext.runOnUiThread(new Runnable() {
				@Override
				public void run() { 
					new NBBindPhone(sContext).start(NB.getInstance().getPFUid(), NB.getInstance().getNBToken(), sGameNBResult);
				}
				});
		}
	}

    public void getAuthCode(String mobileNum, String type) {
		// The result arrives through the game's stored callback, as for the two binding calls
		// below.
		NB.getInstance().getAuthCode(mobileNum, type,sGameNBResult);
	}

    public void bindMobile(String pfuid, String pwd, String authcode) {
		NB.getInstance().bindMobile(pfuid, pwd, authcode,sGameNBResult);
	}

	public void bindMobileCheck(String pfuid, String mobileNum) {
		NB.getInstance().bindMobileCheck(pfuid, mobileNum,sGameNBResult);
	}

	@Override
	public void onStart() {
		NBUtils.log(TAG, "生命周期：onStart");
		NB.getInstance().onStart();
	}
	
	@Override
	public void onRestart() {
		NBUtils.log(TAG, "生命周期：onRestart");
		NB.getInstance().onRestart();
	}

	@Override
	public void onPause() {
		NBUtils.log(TAG, "生命周期：onPause");
		NB.getInstance().onPause();
	}
	
	@Override
	public void onResume() {
		try{
			// Only the log line is guarded; the TouTiao call below still dereferences context, so
			// registerListener must have run before onResume.
			NBUtils.log(TAG, "生命周期："+"onResume:"+context.getClass().getSimpleName()+"/"+context.hashCode());
		} catch(Exception e){}
		NB.getInstance().onResume();
		if(isOpenGDT){
			// Each resume logs a GDT START_APP action while GDT is enabled.
			reportAppStart();
		}
		NBTouTiao.TTonResume(context.getClass().getSimpleName(),context.hashCode());
		NBBaiDu.BDonResume(sContext);

	}

	/**
	 * 上报应用启动动作
	 */
	private void reportAppStart() {
		// Runtime permissions only exist from Android 6.0 (API 23), so older devices skip the
		// check. START_APP is logged whether or not the permission ends up granted.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){ //校验android.permission.READ_PHONE_STATE权限
			if(!XXPermissions.isHasPermission(sContext,Manifest.permission.READ_PHONE_STATE)){
				NBPermission.getPermission(sContext, true,
						Manifest.permission.READ_PHONE_STATE);
			}
		}
		GDTAction.logAction("START_APP");
	}

	@Override
	public void onStop() {
		NBUtils.log(TAG, "生命周期：onStop");
		NB.getInstance().onStop();
	}
	
	@Override
	public void onDestory() {
		NBUtils.log(TAG, "生命周期：onDestory");
		NB.getInstance().onDestory();
		// The QiYu cache is cleared after NB handles onDestory.
		PassportQiYu.getInstance().QiYuClearCache();
	}

	@Override
	public void finish() {
		NBUtils.log(TAG, "生命周期及相关：finish");
		NB.getInstance().finish();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		try{
		NBUtils.log(TAG, "生命周期及相关：onNewIntent, "+intent.toString());
		}catch(Exception e){}
		NB.getInstance().onNewIntent(intent);
		// The same intent goes to NB and then to QiYu for parsing.
		PassportQiYu.getInstance().parseIntent(sContext, intent);
	}

	@Override
	public void onAttachedToWindow() {
		NBUtils.log(TAG, "生命周期及相关：onAttachedToWindow");
		NB.getInstance().onAttachedToWindow();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			// Android often delivers a null data intent; the try keeps a failed log line from
			// stopping the forwarding.
			NBUtils.log(TAG, "生命周期及相关：onActivityResult, "+requestCode+"/"+resultCode+"/"+data.toString());
		} catch(Exception e){}
		NB.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try{
			NBUtils.log(TAG, "生命周期及相关：onConfigurationChanged, "+newConfig.toString());
		} catch(Exception e){}
		NB.getInstance().onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		try{
			NBUtils.log(TAG, "生命周期及相关：onWindowFocusChanged, "+hasFocus);
		} catch(Exception e){}
		NB.getInstance().onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		try{
			NBUtils.log(TAG, "生命周期及相关：onSaveInstanceState, "+outState.toString());
		} catch(Exception e){}
		NB.getInstance().onSaveInstanceState(outState);
	}


	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		try{
			// Java arrays print as type and identity here, not their contents.
			NBUtils.log(TAG, "生命周期相关：onRequestPermissionsResult, "+requestCode+ "/" + permissions+"/" +grantResults);
		} catch(Exception e){}
		// Only the Baidu SDK receives permission results; NB is not told.
		NBBaiDu.BDonRequestPermissionsResult(requestCode,permissions,grantResults, sContext);
	}

}
