/*
 * Builds JSON request bodies for the scan-to-pay flow: checking whether a plate has a parking
 * record, creating an entry record, and querying the fee. Each method starts from the basic
 * parameters for interface version "8.1.0" and adds the community code, plate number and, where
 * needed, the channel. A JSONException is printed and the object built so far is still returned.
 */
package com.beltario.user.module.park.parkpay.service;

import com.beltario.user.common.mobileinterface.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描停车付费的服务
 *
 */

public class ParkPayByScanService {

    /**
     * 查询是否有此车牌的停车记录
     * @param communityCode 小区号
     * @param carNo 车牌号
     * @return 返回构建好的json
     */
    public JSONObject getHasParkRecordParamJson(String communityCode, String carNo) {
        String version = "8.1.0";
        //基本请求参数
        JSONObject params = RequestParams.getBasicParams(version);
        try {
            // The plate and community code are the only fields used to look up an existing record.
            params.put("carNo", carNo);
            params.put("smallCommunityCode", communityCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 生成停车入场记录的json
     * @param communityCode 小区编号
     * @param channelId 入场通道号
     * @param carNo 车牌号
     * @return 返回构建好的json
     */
    public JSONObject getCreateParkEnterRecordParamJson(String communityCode, String channelId, String carNo) {
        String version = "8.1.0";
        //基本请求参数
        JSONObject params = RequestParams.getBasicParams(version);
        try {
            params.put("carNo", carNo);
            // The entry record sends the community code under the key xiaoQuCode, while the other
            // two methods use smallCommunityCode.
            params.put("xiaoQuCode", communityCode);
            params.put("channelId", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 查询停车费用
     * @param communityCode 小区编号
     * @param channelId 查询通道号
     * @param carNo 车牌号
     * @return 返回构建好的json
     */
    public JSONObject getQueryParkingCostParamJson(String communityCode, String channelId, String carNo) {
        String version = "8.1.0";
        //基本请求参数
        JSONObject params = RequestParams.getBasicParams(version);
        try {
            // The keys match ParkCostService.getQueryParkingCostParamJson, so either method builds
            // the same request.
            params.put("smallCommunityCode", communityCode);
            params.put("channelId", channelId);
            params.put("carNo", carNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
