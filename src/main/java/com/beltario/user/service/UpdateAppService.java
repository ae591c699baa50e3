/*
 * Asks the server for the newest app version and reports the outcome as a Message to the Handler
 * of the screen that started it. startSevice stores the caller in a static field and starts the
 * service, and onStart then runs checkupdate. checkupdate takes the Handler from a MainActivity or
 * AboutUsActivity caller and posts the request. It then compares the reply's versionCode with the
 * installed one and picks one of three outcomes: no new version, a new version, or a forced
 * upgrade. stopSelf is called after a handled reply and after a failed request.
 */
package com.beltario.user.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.base.common.utils.network.NetWorkUtils;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.StringUtil;
import com.beltario.user.common.utils.json.JSONObjectUtil;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.main.activity.MainActivity;
import com.beltario.user.module.personal.mine.module.aboutus.activity.AboutUsActivity;
import com.beltario.volleybase.base.VolleyBaseService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAppService extends VolleyBaseService{
	private boolean started ;
    private String path = "";
    public static final String KEY_ISSAVE = "show_picture";
    private String saveFileName;
    private final int DOWN_UPDATE = 1;
    private final int DOWN_OVER = 2;
    private final int HAS_NEW = 3;
    private final int NO_NEW = 4;
    private final int FORCEDUPGRADD = 5;
    private Handler handler;
    /**
     * Static, and set by startSevice before startService, so the next onStart sees that caller;
     * cleared once read, so no destroyed caller is kept.
     */
    private static Context context;
    private Context mContext = this;
    private String respon_str = null;
    private Map<String, Object> map_updateinfo ;
    private Map<String, Object> map_detail ;
    
    /**
     * Set per check from the caller's type; only a check started by MainActivity honours a version
     * the user chose to ignore.
     */
    private boolean isFromMainActivity = false;	//是否是从首页唤醒的
    
    /**
	 * 用于检查升级
	 */
    public void checkupdate() {
    	// Any other caller type leaves handler unchanged; with a null handler the result is still
    	// worked out but not delivered.
    	if(context instanceof MainActivity){
    		isFromMainActivity = true;
			handler = ((MainActivity) context).getHandler();
    	}else if(context instanceof AboutUsActivity){
    		isFromMainActivity = false;
			handler = ((AboutUsActivity) context).getHandler();
    	}
    	context = null;
		JSONObjectUtil util = new JSONObjectUtil();
		executePostRequest(UrlConstants.getVersionUrl(), util, new VolleyListener() {
			@Override
			public void onSuccessResponse(JSONArray jsonArray) {
				// New maps are made for each reply. Only non-blank versionCode, downLoadUrl and
				// versionNo are stored, while isForce and lowestVersionCode are copied whenever
				// present.
				map_updateinfo = new HashMap<String, Object>();
				map_detail = new HashMap<String, Object>();
				JSONObject json;
				try {
					json = jsonArray.getJSONObject(0);
					if (json.has("versionCode")&& json.getString("versionCode").trim().length()>0) {
						map_updateinfo.put("versionCode",json.getString("versionCode"));
					}
					if (json.has("downLoadUrl")&& json.getString("downLoadUrl").trim().length()>0) {
						map_updateinfo.put("downLoadUrl",json.getString("downLoadUrl"));
					}
					if (json.has("versionNo")&& json.getString("versionNo").trim().length()>0) {
						map_updateinfo.put("versionNo",json.getString("versionNo"));
					}
	                if (json.has("isForce")) {
	                	map_updateinfo.put("isForce",json.getString("isForce"));
	                }
	                if (json.has("lowestVersionCode")) {
	                	map_updateinfo.put("lowestVersionCode",json.getString("lowestVersionCode"));
	                }
	                if(json.has("detail") && json.getJSONArray("detail").length()>0){
	                	int len = json.getJSONArray("detail").length();
	                	for (int j = 0; j < len; j++) {
	                		JSONObject object = json.getJSONArray("detail").getJSONObject(j);
	                		// Detail notes are keyed from 0 and numbered from 1; for example, an
	                		// info of "Faster login" at position 0 becomes key "0" with value
	                		// "1:Faster login".
	                		map_detail.put(j + "", (j + 1) + ":" + object.get("info").toString());
						}
	                }
					if (map_updateinfo != null && map_updateinfo.get("versionCode") != null) {
						PackageInfo info = mContext.getPackageManager()
								.getPackageInfo(mContext.getPackageName(), 0);
						String version = map_updateinfo.get("versionCode").toString();
						if (StringUtil.isNotEmpty(version)
								&& Long.parseLong(version) > info.versionCode) {		//有新版本
				    		Message msg = new Message();
				    		String ignoredVersionCode = SharedPreferencesUtil.getValue("ignoredVersionCode");
				    		// An ignored version sends NO_NEW with no update data, even though the
				    		// server code is newer.
				    		if(isFromMainActivity && StringUtil.isNotEmpty(ignoredVersionCode) && ignoredVersionCode.equals(version)){		//首页唤醒，且被忽略
								msg.what = NO_NEW;
				    		}else{
								// Off Wi-Fi the outcome is always HAS_NEW, since both forcing
								// rules require Wi-Fi.
								if(NetWorkUtils.isWifi(mContext) && "1".equals(map_updateinfo.get("isForce"))){
					    			msg.what = FORCEDUPGRADD;	//强制更新
					    		}else{
					    			msg.what = HAS_NEW;
					    			String lowestVersionCode = (String) map_updateinfo.get("lowestVersionCode");
					    			// For example, installed 118, server 120, lowestVersionCode
					    			// 119 and Wi-Fi gives FORCEDUPGRADD; with lowestVersionCode
					    			// 118 it stays HAS_NEW.
					    			if(StringUtil.isNotEmpty(lowestVersionCode) && Long.parseLong(lowestVersionCode) > info.versionCode
					    					&& NetWorkUtils.isWifi(mContext)){
					    				msg.what = FORCEDUPGRADD;
						    		}
					    		}
					    		// Both maps travel in a Bundle as the message object; they are
					    		// HashMaps, so the Serializable cast holds.
					    		Bundle data = new Bundle();
					    		data.putSerializable("map_updateinfo", (Serializable) map_updateinfo);
					    		data.putSerializable("map_detail", (Serializable) map_detail);
					    		msg.obj = data;
				    		}
				    		if (null != handler) {
				    			handler.sendMessage(msg);
							}
						} else {
				    		//无新版本更新
				    		Message msg = new Message();
				    		msg.what = NO_NEW;
				    		if (null != handler) {
				    			handler.sendMessage(msg);
				    		}
						}
				    } else {
			    		//无新版本更新
			    		Message msg = new Message();
			    		msg.what = NO_NEW;
			    		if (null != handler) {
			    			handler.sendMessage(msg);
						}
			    	}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Reached after handling a reply and after a caught JSON or package-lookup error.
				stopSelf();
			}
			
			@Override
			public void onFailedResponse() {
				stopSelf();
			}
			
		});
    }
    @Override
	public void onCreate() {
		super.onCreate();
	}
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    public static void startSevice(Context con){
    	context = con;
    	con.startService(new Intent(con, UpdateAppService.class));
    }
	@Override
	public void onStart(Intent intent, int startId) {
		// The default onStartCommand calls onStart, so each start request triggers one check.
		checkupdate();
		super.onStart(intent, startId);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * started is changed only by start and stop; the service's own lifecycle methods never touch
	 * it.
	 */
	public boolean isStarted() {
		return started;
	}
	public void start() {
		this.started=true;
	}
	public void stop() {
		this.started = false;
	}
}
