/*
 * Keeps a local database copy of the address list and builds request parameters for the address
 * calls. isCacheAddressData hashes the array's text and compares it with the CacheVersion row
 * stored under the given key. When they differ, it replaces every AddressDetail row and stores the
 * new hash. getAddressCache later turns those rows back into a JSONArray. The three parameter
 * builders each add one key to the basic request parameters.
 */
package com.beltario.user.module.personal.address.service;

import android.content.Context;

import com.base.common.utils.json.GsonUtil;
import com.beltario.user.common.mobileinterface.RequestParams;
import com.beltario.user.common.po.CacheVersion;
import com.beltario.user.common.utils.db.DataBaseHelper;
import com.beltario.user.module.personal.address.po.AddressDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 地址管理：请求参数与地址列表缓存
 */
public class AddressManagerService {

    /**
     * 取缓存的地址列表，没有缓存时为null
     */
    public JSONArray getAddressCache(Context context, String key) throws DbException {
        // A null list gives null, while an empty list still becomes an empty JSONArray.
        List<AddressDetail> addressDetails = DataBaseHelper.getInstance().getDbUtilsInstance(context).findAll(AddressDetail.class);
        if (addressDetails == null) {
            return null;
        }
        try {
            // Rows are serialized with Gson and parsed again, so the array's keys are the rows'
            // field names; a parse failure also returns null.
            return new JSONArray(GsonUtil.getGson().toJson(addressDetails));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 与缓存比较，不同时替换缓存并返回true；相同返回false
     */
    public boolean isCacheAddressData(Context context, String key, JSONArray jsonArray) {
        // A null array is hashed as the text of an empty array, so it compares like a cached empty
        // list.
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        // The comparison uses only this 32-bit hash of the array's text, never the text itself.
        int hashCode = jsonArray.toString().hashCode();
        try {
            DbUtils db = DataBaseHelper.getInstance().getDbUtilsInstance(context);
            List<CacheVersion> cacheVersionList = db.findAll(
                    Selector.from(CacheVersion.class).where(WhereBuilder.b("_id", "=", key)));
            // Returns false only when a row for this key exists and its hash matches; a missing
            // row counts as a change.
            if (cacheVersionList != null && cacheVersionList.size() > 0
                    && cacheVersionList.get(0).getHashCode() == hashCode) {
                return false;
            }
            // Old rows are deleted before the new list is saved, so the table holds only the
            // latest list.
            db.deleteAll(AddressDetail.class);
            Gson gson = GsonUtil.getGson();
            List<AddressDetail> addressDetails = gson.fromJson(GsonUtil.change(gson, jsonArray),
                    new TypeToken<List<AddressDetail>>(){}.getType());
            for (AddressDetail addressDetail : addressDetails) {
                db.saveBindingId(addressDetail);
            }
            // The hash is stored only after every row is saved. If any step above throws, the
            // error is logged, the old hash stays, and the method still returns true.
            db.saveOrUpdate(new CacheVersion(key, hashCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 地址列表参数；xiaoQuCode为空时取全部地址
     */
    public JSONObject getParamsForAddress(String xiaoQuCode) {
        return getParams("smallCommunityCode", xiaoQuCode);
    }

    /**
     * 设为默认地址参数
     */
    public JSONObject getParamsForChangeDefAddress(String recordId) {
        return getParams("recordId", recordId);
    }

    /**
     * 删除地址参数
     */
    public JSONObject getParamsForDelAddress(String recordId) {
        return getParams("recordId", recordId);
    }

    /**
     * Put failures are only logged, so the basic parameters are returned even if the key could not
     * be added.
     */
    private JSONObject getParams(String key, String value) {
        JSONObject params = RequestParams.getBasicParams();
        try {
            params.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
