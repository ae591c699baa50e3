/*
 * Builds the request body for a property-fee payment from the nested bill data shown to the user.
 * getpayData sets the total and the stored userId, then calls getCostListData. getCostListData
 * flattens room entries that allow online payment, their cost types that are not unchecked, and
 * each cost item in those types into one flat costList. Any exception, or an empty flat list,
 * makes getpayData return null, so the caller gets either a full body or nothing.
 */
package com.beltario.user.module.property.bill.service;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillMainNewService {

    /**
     * 缴费接口数据拼装
     */
    public JSONObject getpayData(JSONArray costvolist, String totalMoney, String propertyLlianghao) {
        JSONObject object = new JSONObject();

        try {
            // totalMoney is sent as given and is not compared with the sum of the cost amounts.
            object.put("orderMoney", totalMoney);//支付的总金额
            object.put("userId", SharedPreferencesUtil.getValue("userId"));

            //costList字段
            JSONArray costListData = getCostListData(costvolist);
            // An empty costList means there is nothing to pay. For example, if every cost type is
            // unchecked, the method returns null.
            if (costListData.length() > 0) {
                object.put("costList", costListData);
            } else {
                object = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * 拼装costList
     */
    public JSONArray  getCostListData(JSONArray costListData) {

        JSONArray costLists = new JSONArray();

        // A null or empty input returns an empty array without entering the try.
        if (costListData != null && costListData.length() > 0) {
            try {
                JSONObject costObject;
                JSONArray costOneArray;
                String costId,costName,feeDate;
                Double costAmount;
                String smallCommunityCode, roomCode;
                for (int i = 0; i < costListData.length(); i++) {
                    JSONObject child = costListData.getJSONObject(i);
                    // optBoolean gives false when the key is missing or cannot be read as a
                    // boolean, so those entries are skipped.
                    if (child.optBoolean("onlinePaymentStatus")) {
                        // The community and room codes of the outer entry are copied onto every
                        // cost row produced beneath it.
                        smallCommunityCode = child.optString("xiaoQuCode");
                        roomCode = child.optString("roomCode");
                        JSONArray roomArray = child.optJSONArray("costVoList");
                        if (roomArray != null && roomArray.length() > 0) {

                            for (int j = 0; j < roomArray.length(); j++) {
                                JSONObject onetypes = roomArray.getJSONObject(j);
                                String status = onetypes.optString("checkboxstatus");
                                // Only "0" skips a type. A missing checkboxstatus gives "" from
                                // optString, so that type is included.
                                if (status != null && status.equals("0")) {
                                    continue;
                                }
                                costOneArray = roomArray.getJSONObject(j).optJSONArray("list");
                                if (costOneArray != null && costOneArray.length() > 0) {
                                    for(int k=0;k<costOneArray.length();k++){
                                        // One output object per cost item. For example, one room
                                        // with two checked types holding three items each gives
                                        // six entries.
                                        costObject = new JSONObject();
                                        // optString gives "" for a missing costId, costName or
                                        // feeDate, so those fields are sent as empty strings.
                                        costId = costOneArray.getJSONObject(k).optString("costId");
                                        // A missing or non-numeric costAmount yields NaN, and put
                                        // rejects NaN. That ends the whole build through the
                                        // catch, which then returns no costs at all.
                                        costAmount = costOneArray.getJSONObject(k).optDouble("costAmount");
                                        costName = costOneArray.getJSONObject(k).optString("costName");
                                        feeDate = costOneArray.getJSONObject(k).optString("feeDate");

                                        costObject.put("costId", costId);
                                        costObject.put("costAmount", costAmount);
                                        costObject.put("costName", costName);
                                        costObject.put("feeDate", feeDate);

                                        costObject.put("smallCommunityCode", smallCommunityCode);
                                        costObject.put("roomCode", roomCode);
                                        costLists.put(costObject);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A partial list would be ordered against the full total, so getpayData gets none
                // and returns null, and no order is requested.
                costLists = new JSONArray();
            }
        }
        return costLists;
    }

}
