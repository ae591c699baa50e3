/*
 * Builds the shop home screen's advert image views and indicator dots, builds request parameter
 * objects, and keeps a SQLite cache of JSON results keyed by a type string. isCacheMallData stores
 * a result string in MallData and records its hashCode in CacheVersion under the same type.
 * getCacheForMallShop later reads that stored string back as a JSONArray. getCacheForAdv and
 * initAdvForImageViewList turn advert beans, from the cache or from a caller's list, into
 * centre-cropped ImageViews that get a click listener only when a link is present.
 * showAdvViewGroup then builds one radio indicator per view.
 */
package com.beltario.user.main.service;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.base.common.utils.image.PictureHelper;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.beltario.user.common.po.CacheVersion;
import com.beltario.user.common.utils.db.DataBaseHelper;
import com.beltario.user.common.utils.deviceid.DeviceID;
import com.beltario.user.common.utils.json.MallJsonObjectUtil;
import com.beltario.user.main.listener.ShopMainFragmentClickListener;
import com.beltario.user.main.po.MallData;
import com.beltario.user.main.po.SuroundAdvertisingBean;
import com.ralmelor.user.R;
import com.valtano.push.statics.PushInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopMainService {

	/**
	 * 获取缓存中的数据信息
	 * 
	 * @return
	 */
	public List<ImageView> getCacheForAdv(FragmentActivity mContext, int defaultsAdv[]) {
		// 商铺的广告
		List<ImageView> imgViewList = new ArrayList<ImageView>();
		
		String advPicPath = null;
		String advLink = null;
		
		try {
			// Rows come from the SuroundAdvertisingBean table. Defaults are used only when that
			// lookup returns null or no rows, so a table whose rows all lack a picture path yields
			// an empty list, not the defaults.
			List<SuroundAdvertisingBean> cacheAdvBeanList = DataBaseHelper.getInstance().getDbUtilsInstance(mContext)
					.findAll(SuroundAdvertisingBean.class);
			if (cacheAdvBeanList != null && cacheAdvBeanList.size() > 0) {
				for (int i = 0; i < cacheAdvBeanList.size(); i++) {
					advPicPath = cacheAdvBeanList.get(i).getTitlePicPath();
					advLink = cacheAdvBeanList.get(i).getLink();
					// Beans without a picture path are skipped, so the list can be shorter than
					// the table; e.g. 3 rows with one empty path give 2 views.
					if (!TextUtils.isEmpty(advPicPath)) {
						ImageView imageView = new ImageView(mContext);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						PictureHelper.showPictureWithRectangular(imageView, advPicPath);
						// 为其配置点击事件
						if(advLink != null && !advLink.equals("")){
							imageView.setOnClickListener(new ShopMainFragmentClickListener(mContext, advLink,""));
						}
						imgViewList.add(imageView);
					}
				}
			} else {
				// Default images are local resources and get no click listener.
				for (int res : defaultsAdv) {
					ImageView imageView = new ImageView(mContext);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setImageResource(res);
					imgViewList.add(imageView);
				}
			}
		} catch (DbException e) {
			// On a database error the list is still returned; it stays empty when findAll is what
			// failed.
			e.printStackTrace();
		}

		return imgViewList;
	}

	/**
	 * 获取广告数据缓存，目录、热点 数据，用于展示
	 * 
	 * @param mContext
	 * @param type
	 *            缓存数据的类型
	 * @return
	 */
	public JSONArray getCacheForMallShop(Context mContext, String type) {
		JSONArray data = null;
		try {
			// Only the first row of the requested type is parsed. isCacheMallData deletes older
			// rows of that type before saving, so normally only one exists.
			List<MallData> caches = DataBaseHelper.getInstance().getDbUtilsInstance(mContext)
					.findAll(Selector.from(MallData.class).where(WhereBuilder.b("type", "=", type)));
			if (caches != null && caches.size() > 0) {
				try {
					data = new JSONArray(caches.get(0).getData());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Null means no cached row, a database error, or a stored string that is not a JSON array,
		// so callers must check for it.
		return data;
	}
	
	/**
	 * Does the same conversion as getCacheForAdv, but from a list supplied by the caller and with
	 * no fallback: a null or empty list gives an empty list.
	 */
	public List<ImageView> initAdvForImageViewList(FragmentActivity mContext, List<SuroundAdvertisingBean> advBeanList){
		List<ImageView> imgViewList = new ArrayList<ImageView>();
		String advPicPath = null;
		String advLink = null;
		if (advBeanList != null && advBeanList.size() > 0) {
			for (int i = 0; i < advBeanList.size(); i++) {
				advPicPath = advBeanList.get(i).getTitlePicPath();
				advLink = advBeanList.get(i).getLink();
				if (!TextUtils.isEmpty(advPicPath)) {
					ImageView imageView = new ImageView(mContext);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					PictureHelper.showPictureWithRectangular(imageView, advPicPath);
					// 为其配置点击事件
					if(advLink != null  && !advLink.equals("")){
						imageView.setOnClickListener(new ShopMainFragmentClickListener(mContext, advLink,""));
					}
					imgViewList.add(imageView);
				}
			}
		}
		return imgViewList;
	}

	public void showAdvViewGroup(Activity mContext, RadioGroup viewGroup, int length) {
		// Old indicators are unchecked and removed first so repeated calls don't stack them. For
		// length 0 or 1 the group is left empty.
		viewGroup.clearCheck();
		viewGroup.removeAllViews();
		RadioButton button = null;
		if (length > 1) {
			for (int i = 0; i < length; i++) {
				button = (RadioButton) mContext.getLayoutInflater().inflate(R.layout.radio_option, null);
				// Size and margins are raw pixel values passed to LayoutParams (20 by 20, with 5
				// on each side) and are not scaled for density.
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(20, 20);
				// Ids run from 0 to length-1, so check(0) below selects the first indicator and a
				// page index can serve directly as the id.
				button.setId(i);
				params.leftMargin = 5;
				params.rightMargin = 5;
				button.setLayoutParams(params);
				viewGroup.addView(button);
				if (i == 0) {
					button.setSelected(true);
				}
			}
			viewGroup.check(0);
			viewGroup.invalidate();
		}
	}

	// ------------------------------------------------Start
	// 构造请求服务器参数----------------------------------------

	/**
	 * 请求广告数据 参数
	 * 
	 * @return
	 */
	public JSONObject getParamsForShopAdv(String smallCommunityCode) {
		// This object is a MallJsonObjectUtil instance, unlike getParamsForConmmunityInfo and
		// getParamsForInitData, which build a plain JSONObject.
		JSONObject jsonObject = new MallJsonObjectUtil();
		try {
			jsonObject.put("action", "getMallAdv");
			jsonObject.put("smallCommunityCode", smallCommunityCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 请求商场 目录
	 * 
	 * @param xiaoQuCode
	 * @param amount
	 * @return
	 */
	public JSONObject getParamsForShopData(String xiaoQuCode, int amount) {
		JSONObject jsonObject = new MallJsonObjectUtil();
		try {
			jsonObject.put("xiaoQuCode", xiaoQuCode);
			jsonObject.put("amount", amount);
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the other builders, this one returns null when a put fails, so callers must
			// handle a missing parameter object.
			return null;
		}
		return jsonObject;
	}

	/**
	 * 查询小区信息
	 */
	public JSONObject getParamsForConmmunityInfo() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", SharedPreferencesUtil.getValue("userId"));
			jsonObject.put("apiVersion", "7.0.0"); // TODO 更新
			jsonObject.put("type", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	// ------------------------------------------------End
	// 构造请求服务器参数----------------------------------------

	/**
	 * 判断数据库中缓存的数据是否需要更新
	 * 
	 * @param type
	 * @return 结果的hashcode是否变化（变化时已更新缓存）
	 */
	public boolean isCacheMallData(Context mContext, String type, JSONArray results) {
		// Comparison is by the JSON text, so the same items in a different order or format count
		// as changed.
		return isCacheMallData(mContext, type, results.toString());
	}

	/**
	 * 判断数据库中缓存的数据是否需要更新
	 * 
	 * @param type
	 * @return 结果的hashcode是否变化（变化时已更新缓存）
	 */
	public boolean isCacheMallData(Context mContext, String type, String results) {
		// String.hashCode is the change marker. Equal text always gives an equal hash, but two
		// different texts can share one, and then the new text is not stored.
		int hashCode = results.hashCode();
		try {
			// 获取数据库缓存的版本
			List<CacheVersion> cacheVersions = DataBaseHelper.getInstance().getDbUtilsInstance(mContext)
					.findAll(Selector.from(CacheVersion.class).where(WhereBuilder.b("_id", "=", type)));
			// Returns false only when a version row exists for this type and its hash equals the
			// new one. A first call for a type finds no version row and goes on to store.
			if (cacheVersions != null && cacheVersions.size() > 0 && cacheVersions.get(0).getHashCode() == hashCode) {
				return false;
			} else {
				// 将当前数据保存到本地
				DataBaseHelper.getInstance().getDbUtilsInstance(mContext).delete(MallData.class, WhereBuilder.b("type", "=", type));
				MallData mData = new MallData();
				mData.setType(type);
				mData.setData(results);
				// The lookup right after the delete finds rows only if the delete left any; the
				// save runs only when none remain.
				List<MallData> targets = DataBaseHelper.getInstance().getDbUtilsInstance(mContext)
						.findAll(Selector.from(MallData.class).where(WhereBuilder.b("type", "=", type)));
				if (targets == null || targets.size() == 0) {
					try {
						DataBaseHelper.getInstance().getDbUtilsInstance(mContext).saveBindingId(mData);
					} catch (DbException e) {
						e.printStackTrace();
						// 数据未保存：不记版本，下次相同内容仍会重新缓存
						return true;
					}
				}
				// The version is written after the data, so a hash is recorded only for content
				// that was saved. saveOrUpdate replaces the version row whose id is this type.
				CacheVersion newCacheVersion = new CacheVersion(type, hashCode);
				DataBaseHelper.getInstance().getDbUtilsInstance(mContext).saveOrUpdate(newCacheVersion);
			}
		} catch (DbException e) {
			// An error in the lookup, delete or version write falls through to return true, so
			// callers treat the data as changed.
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 请求初始化参数
	 */
	public JSONObject getParamsForInitData(Context mContext) {
		// Values come from shared preferences, push info and the device id. If a put fails, the
		// remaining fields are skipped, but the partly filled object is still returned.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", SharedPreferencesUtil.getValue("userId"));
			jsonObject.put("apiVersion", "7.0.0"); // TODO 更新
			jsonObject.put("xiaoQuCode", SharedPreferencesUtil.getValue("smallCommunityCode"));
			jsonObject.put("mobileBrand", PushInfo.getMobileBrand());
			jsonObject.put("pushToken", PushInfo.getMobileToken());
			jsonObject.put("deviceId", DeviceID.get(mContext));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
