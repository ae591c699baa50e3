/*
 * Builds JSON request bodies for the parking-fee steps: looking up the fee, applying coupons,
 * binding coupons and billing rules to a parking record, saving the fee order, and saving payment
 * data. Each method starts from the basic parameters for interface version "8.1.0" and adds its
 * own fields. Any exception is printed, and the object is returned anyway, possibly without some
 * of the fields.
 */
package com.beltario.user.module.park.parkpay.service;

import com.beltario.user.common.mobileinterface.RequestParams;
import com.beltario.user.common.utils.date.DateUtil;
import com.beltario.user.module.park.parkpay.vo.ParkCostInfoVo;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取停车费用
 *
 */

public class ParkCostService {

    /**
     * 优惠抵扣部分停车费
     * @param parkCostInfoVo
     * @return 返回构建好的json
     */
    public JSONObject getPayFreeByCouponsParamJson(ParkCostInfoVo parkCostInfoVo) {
        // Every method here sends the same interface version string.
        String version = "8.1.0";
        //基本请求参数
        JSONObject params = RequestParams.getBasicParams(version);
        try {
            // The exit time string must match year-month-day hours:minutes:seconds. If the parse
            // throws, neither key is added. If it returns null, parkRecordId is already added and
            // lExitTime is skipped when getTime fails.
            Date lExitTime = DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss",  parkCostInfoVo.getExitTime());
            params.put("parkRecordId", parkCostInfoVo.getRecordId());
            // The exit time is sent as a decimal string of milliseconds since the epoch, not as a
            // number.
            params.put("lExitTime", String.valueOf(lExitTime.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * 保存支付消息
     * @param parkCostInfoVo 停车费用信息
     * @param carNo 车牌号
     * @return 返回构建好的json
     */
    public JSONObject getSavePaymentParamJson(ParkCostInfoVo parkCostInfoVo, String carNo) {
        String version = "8.1.0";
        //基本请求参数
        JSONObject params = RequestParams.getBasicParams(version);
        try {
            params.put("carNo", carNo);
            params.put("channelId", parkCostInfoVo.getChannelId());
            params.put("recordId", parkCostInfoVo.getRecordId());
            // The community code read from getXiaoQuCode is sent under the key smallCommunityCode.
            params.put("smallCommunityCode", parkCostInfoVo.getXiaoQuCode());
            // All four amounts are fixed at 0 here and are not taken from the cost info.
            params.put("payMoney", 0);
            params.put("preMoney", 0);
            params.put("dueMoney", 0);
            params.put("freeMoney", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 用户绑定优惠和计费规则的json
     * @param parkRecordId 停车记录id
     * @return 返回构建好的json
     */
    public JSONObject getUserBindTicketParamJson(String parkRecordId) {
        String version = "8.1.0";
        //基本请求参数
        JSONObject params = RequestParams.getBasicParams(version);
        try {
            // Only the parking record id is added to the basic parameters.
            params.put("parkRecordId", parkRecordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 查询停车费用
     * @param smallCommunityCode 小区号
     * @param channelId 通道号
     * @param carNo 车牌号
     * @return 返回构建好的json
     */
    public JSONObject getQueryParkingCostParamJson(String smallCommunityCode, String channelId, String carNo) {
        String version = "8.1.0";
        //基本请求参数
        JSONObject params = RequestParams.getBasicParams(version);
        try {
            // Same keys as the fee query in ParkPayByScanService.
            params.put("smallCommunityCode", smallCommunityCode);
            params.put("channelId", channelId);
            params.put("carNo", carNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 停车费用报表上传并写入订单
     * @param parkingCostInfo 停车信息
     * @return 返回构建好的json
     */
    public JSONObject getSaveParkingCostOrderParamJson(ParkCostInfoVo parkingCostInfo) {
        String version = "8.1.0";
        //基本请求参数
        JSONObject params = RequestParams.getBasicParams(version);
        try {
            params.put("channelId", parkingCostInfo.getChannelId());
            params.put("recordId", parkingCostInfo.getRecordId());
            // Unlike getPayFreeByCouponsParamJson, the exit time is sent as the original string.
            params.put("exitTime", parkingCostInfo.getExitTime());
            // The due and prepaid amounts are copied unchanged from the cost info.
            params.put("dueMoney", parkingCostInfo.getDueMoney());
            params.put("preMoney", parkingCostInfo.getPreMoney());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
