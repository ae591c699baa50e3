/*
 * Service-home helpers built on the MallData cache of ShopMainService: ad and menu data are read
 * through getCacheForMallShop and checked for changes through isCacheMallData. The SIP account
 * instead uses its own CacheVersion row, keyed by type, that holds the hashCode of the JSON text.
 * Each change check returns true when fresh data should replace what is shown. The request
 * builders read the user and the community from shared preferences.
 */
package com.beltario.user.main.service;

import android.content.Context;

import com.base.common.utils.json.GsonUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.beltario.user.common.po.CacheVersion;
import com.beltario.user.common.utils.db.DataBaseHelper;
import com.beltario.user.common.utils.json.MallJsonObjectUtil;
import com.beltario.user.common.utils.sip.SipUtil;
import com.beltario.user.main.po.HomePageAdvertisingBean;
import com.beltario.user.main.po.SipAccountPo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务主页数据服务：广告位、模块菜单、自定义菜单的缓存沿用商城的MallData缓存
 */
public class ServiceHomeService {

	private ShopMainService shopMainService = new ShopMainService();

	/**
	 * 取广告位缓存，没有缓存时用本地默认图片
	 */
	public List<HomePageAdvertisingBean> getCacheAdvData(Context context, int[] defaultAdvs) {
		List<HomePageAdvertisingBean> advList = null;
		// The ad cache is read under the fixed key "home_main_adv".
		JSONArray cache = shopMainService.getCacheForMallShop(context, "home_main_adv");
		if (cache != null && cache.length() > 0) {
			// A non-empty cache wins; an empty array is treated the same as no cache.
			advList = GsonUtil.getGson().fromJson(cache.toString(),
					new TypeToken<List<HomePageAdvertisingBean>>() {
					}.getType());
		} else {
			advList = new ArrayList<HomePageAdvertisingBean>();
			for (int i = 0; i < defaultAdvs.length; i++) {
				HomePageAdvertisingBean bean = new HomePageAdvertisingBean();
				bean.setTitlePicPath("drawable://" + defaultAdvs[i]);
				advList.add(bean);
			}
		}
		return advList;
	}

	/**
	 * 广告位数据有变化时更新缓存，并清空当前列表（由调用者从缓存重新读取）
	 */
	public boolean isCacheAdvData(Context context, String type, JSONArray data, List<HomePageAdvertisingBean> advList) {
		if (shopMainService.isCacheMallData(context, type, data)) {
			// Only the caller's list is emptied; the caller must reload from the cache to show the
			// new data.
			advList.clear();
			return true;
		}
		return false;
	}

	/**
	 * 获取广告位请求参数
	 */
	public JSONObject getParamsForAdvertisingData() {
		MallJsonObjectUtil json = new MallJsonObjectUtil();
		try {
			json.put("action", "getHomeAdv");
			json.put("smallCommunityCode", SharedPreferencesUtil.getValue("smallCommunityCode"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 取initData中的模块菜单
	 */
	public JSONArray getAppMenuList(JSONObject data) {
		return data.optJSONArray("menuList");
	}

	/**
	 * sip账号有变化时更新缓存表，并用新账号刷新列表
	 */
	public boolean isCacheSipAccountData(Context context, String type, JSONObject sipInfoDto, List<SipAccountPo> listSipAccountPo) {
		// The hash of the JSON text marks a change; the same text always gives the same hash.
		int hashCode = sipInfoDto.toString().hashCode();
		try {
			DbUtils db = DataBaseHelper.getInstance().getDbUtilsInstance(context);
			List<CacheVersion> cacheVersions = db.findAll(Selector.from(CacheVersion.class).where(WhereBuilder.b("_id", "=", type)));
			// An unchanged hash returns false without touching the table or the list.
			if (cacheVersions != null && cacheVersions.size() > 0 && cacheVersions.get(0).getHashCode() == hashCode) {
				return false;
			}
			// The table and the list are cleared before parsing, so a dto without a sipNumber
			// leaves no account stored and an empty list.
			db.deleteAll(SipAccountPo.class);
			listSipAccountPo.clear();
			SipAccountPo po = GsonUtil.getGson().fromJson(sipInfoDto.toString(), SipAccountPo.class);
			if (po.getSipNumber() != null && po.getSipNumber().length() > 0) {
				// saveBindingId writes the row and binds its generated id to po.
				db.saveBindingId(po);
				listSipAccountPo.add(po);
			}
			// The version row is saved last, so if an earlier step throws, the old hash stays and
			// the next call with the same data runs the update again.
			db.saveOrUpdate(new CacheVersion(type, hashCode));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true even when a database step threw and was only logged.
		return true;
	}

	/**
	 * 用sip账号注册通话核心
	 */
	public void updateSipAccount(Context context, List<SipAccountPo> listSipAccountPo) {
		// context is not used; the list is passed to registration as it is.
		SipUtil.registerSipAccount(listSipAccountPo);
	}

	/**
	 * 判断模块菜单数据是否需要更新（null也作为一种数据缓存）
	 */
	public boolean isCacheServiceHomeData(Context context, String type, JSONArray data) {
		// String.valueOf turns a null array into the text "null", so a missing menu is cached and
		// compared like any other value.
		return shopMainService.isCacheMallData(context, type, String.valueOf(data));
	}

	/**
	 * 取模块菜单缓存
	 */
	public JSONArray getCacheForServiceHome(Context context, String type) {
		return shopMainService.getCacheForMallShop(context, type);
	}

	/**
	 * 获取门禁机列表请求参数
	 */
	public JSONObject getMachineParam(String type) {
		JSONObject params = new JSONObject();
		try {
			// A fixed API version is sent with every machine-list request.
			params.put("apiVersion", "7.0.0");
			params.put("userId", SharedPreferencesUtil.getValue("userId"));
			params.put("type", type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
}
