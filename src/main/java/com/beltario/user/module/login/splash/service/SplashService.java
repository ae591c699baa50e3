package com.beltario.user.module.login.splash.service;

import android.content.Context;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.beltario.user.common.po.CacheVersion;
import com.beltario.user.common.utils.db.DataBaseHelper;
import com.beltario.user.common.utils.json.JSONObjectUtil;
import com.beltario.user.common.utils.json.MallJsonObjectUtil;
import com.beltario.user.module.login.splash.po.SplashData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 闪屏数据服务
 */
public class SplashService {

	/**
	 * 获取appMenu请求参数
	 */
	public JSONObject getParamsForAppMenuInfo() {
		JSONObjectUtil json = new JSONObjectUtil();
		// A failed put is only logged; the object is returned regardless and may then lack the
		// key.
		try {
			// 本地缓存的小区编号
			json.put("smallCommunityCode", SharedPreferencesUtil.getValue("smallCommunityCode"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * 获取广告数据请求(splash) 参数
	 */
	public JSONObject getParamsForSplashData() {
		MallJsonObjectUtil json = new MallJsonObjectUtil();
		try {
			json.put("action", "getSplashAdv");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * 取全部的图片列表（缓存和本地资源）
	 */
	public List<SplashData> getCacheSplashData(Context context, int[] splashIntIds) {
		// Stays null, and null is returned, if getting the database or reading the table throws
		// DbException.
		List<SplashData> splashDatas = null;
		try {
			DbUtils db = DataBaseHelper.getInstance().getDbUtilsInstance(context);
			splashDatas = db.findAll(SplashData.class);

			if (splashDatas == null) {
				splashDatas = new ArrayList<SplashData>();
			}

			if (splashDatas.size() == 0) {
				for (int i = 0; i < splashIntIds.length; i++) {
					SplashData splashData = new SplashData();
					splashData.setTitlePicPath("drawable://" + splashIntIds[i]);
					splashDatas.add(splashData);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return splashDatas;
	}

	/**
	 * 判断在缓存中是否有数据
	 */
	public boolean isCacheSplashData(Context context, String tableId, JSONArray jsonArray, List<SplashData> splashDatas) {
		// The hash covers the whole array's string form, so any change in its text, including key
		// order, normally counts as new data.
		int hashCode = jsonArray.toString().hashCode();

		// 与以往的闪屏数据进行比较,一致则不做处理
		try {
			List<CacheVersion> cacheVersionList = DataBaseHelper
					.getInstance().getDbUtilsInstance(context).findAll(
							Selector.from(CacheVersion.class).where(WhereBuilder.b("_id", "=", tableId)));
			if (cacheVersionList != null && cacheVersionList.size() > 0) {
				// Returning false tells the caller nothing changed; the database and the passed
				// list are left untouched.
				if (cacheVersionList.get(0).getHashCode() == hashCode) {
					// 取得的闪屏数据与以往的数据一致
					return false;
				}
			}

			// 删除现有的数据
			DataBaseHelper.getInstance().getDbUtilsInstance(context).deleteAll(SplashData.class);
			// Only titlePicPath, title and link are copied onto each entry; other keys are
			// ignored, and null array elements are skipped.
			for (int i = 0; i < jsonArray.length(); i++) {
				SplashData splashData = new SplashData();
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				// 对json进行处理
				if (jsonObject != null) {
					Map<String, String> map = new HashMap<String, String>();
					Iterator<String> iterator = jsonObject.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						String value = jsonObject.getString(key);
						map.put(key, value);
						if ("titlePicPath".equals(key)) {
							splashData.setTitlePicPath(value);
						} else if ("title".equals(key)) {
							splashData.setTitle(value);
						} else if ("link".equals(key)) {
							splashData.setLink(value);
						}
					}

					// 数据插入
					DataBaseHelper.getInstance().getDbUtilsInstance(context).saveBindingId(splashData);

					// New entries are appended to the caller's list without clearing it, so the
					// caller decides what the list held before.
					splashDatas.add(splashData);
				}
			}

			// 存入表Version
			CacheVersion cacheVersion = new CacheVersion(tableId, hashCode);
			// Saved under tableId, so the next call compares its array against this hash and skips
			// rewriting unchanged data.
			DataBaseHelper.getInstance().getDbUtilsInstance(context).saveOrUpdate(cacheVersion);
		} catch (Exception e) {
			// An exception part-way is only logged, and true is still returned, so the table may
			// hold only the entries saved before the failure.
			e.printStackTrace();
		}

		return true;
	}
}
