/*
 * Handles a scanned parking QR code. The text is parsed as a URI, its xiaoQuCode and channelId
 * query values are stored, and the path picks one of two flows. The entry flow chooses a car
 * number and asks the server whether that number already has a parking record, retrying with fresh
 * numbers until one is free; it then creates the entry record and saves the number. The cost flow
 * queries the bill with a saved number, or with none, and on a not-found result may retry once
 * with the saved real plate. Failures either reopen scanning or hand off to the error screens
 * built by the base-class helpers.
 */
package com.beltario.user.module.park.parkpay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.base.common.utils.json.GsonUtil;
import com.base.common.utils.string.StringUtil;
import com.base.common.view.dialog.CustomDialog;
import com.beltario.user.common.function.zbar.CaptureWithControlActivity;
import com.beltario.user.common.utils.date.DateUtil;
import com.beltario.user.common.utils.random.RandomStringUtils;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.module.park.parkpay.service.ParkPayByScanService;
import com.beltario.user.module.park.parkpay.util.ParkPayCarNoUtil;
import com.beltario.user.module.park.parkpay.vo.ParkCostInfoVo;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

import java.util.Date;

import org.json.JSONObject;

public class ParkPayByScanActivity extends CaptureWithControlActivity {

    /**
     * Both path fragments are matched with contains against the whole scanned text. The entry
     * check runs first, so a text containing both fragments takes the entry flow.
     */
    private static final String PARK_UNLICENSSED_CAR_ENTER = "parking/unlicensedCar/toEnter";
    private static final String PARK_COST = "parking/parkingCost/toPay";

    private ParkPayByScanService parkPayByScanService;
    /**
     * Kept from the latest scan so that showErrortoast can decide, after a network error, between
     * the no-record screen and rescanning.
     */
    private String scanResultChannelId;
    private String scanResultXiaoQuCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        TextView tv_scan_title_name = (TextView) findViewById(R.id.tv_scan_title_name);
        tv_scan_title_name.setText(R.string.str_park_pay);
    }

    private void initData() {
        parkPayByScanService = new ParkPayByScanService();
    }

    @Override
    public void getScanResult(String result) {
        // Any failed check leaves this false, which shows an invalid-code dialog whose button
        // restarts scanning. Example: a text with xiaoQuCode=A1 and toPay but no channelId goes to
        // parkCost, while the same text with toEnter is rejected.
        boolean isSuccess = true;
        if (StringUtil.isNotEmpty(result)) {
            Uri uri = Uri.parse(result);
            // Text such as "tel:123" is not hierarchical and has no query to read.
            String xiaoQuCode = uri.isHierarchical() ? uri.getQueryParameter("xiaoQuCode") : null;
            String channelId = uri.isHierarchical() ? uri.getQueryParameter("channelId") : null;
            // Stored before validation, so even an invalid code overwrites the previous scan's
            // values.
            scanResultChannelId = channelId;
            scanResultXiaoQuCode = xiaoQuCode;
            if (StringUtil.isNotEmpty(xiaoQuCode)) {
                if (result.contains(PARK_UNLICENSSED_CAR_ENTER)) {
                    if (StringUtil.isNotEmpty(channelId)) {
                        unlicensedCarEnter(xiaoQuCode, channelId);
                    } else {
                        isSuccess = false;
                    }
                } else if (result.contains(PARK_COST)) {
                    parkCost(xiaoQuCode, channelId);
                } else {
                    isSuccess = false;
                }
            } else {
                isSuccess = false;
            }
        } else {
            isSuccess = false;
        }
        if (!isSuccess) {
            CustomDialog.showCustomTipDialogWithBtn(this, R.string.str_invalid_qr_code, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startGetScanResult();
                }
            });
        }
    }

    private void unlicensedCarEnter(String xiaoQuCode, String channelId) {

        // A number saved earlier for this xiaoQuCode is reused, so the same unlicensed car keeps
        // its number. A new number is generated only when none is saved.
        String savedUnlicensedCarNum = ParkPayCarNoUtil.getSavedUnlicensedCarNo(xiaoQuCode);
        String carNo = "";
        if (StringUtil.isEmpty(savedUnlicensedCarNum)) {
            carNo = generateCarNo(channelId);
        } else {
            carNo = savedUnlicensedCarNum;
        }


        requestIsHasParkRecord(xiaoQuCode, channelId, carNo);
    }


    private void parkCost(String xiaoQuCode, String channelId) {
        // With a channelId, the lookup prefers the unlicensed number saved for this xiaoQuCode and
        // otherwise sends an empty number. Without a channelId it needs the saved real plate; if
        // there is none, the user is sent to type one and this screen closes.
        if (StringUtil.isNotEmpty(channelId)) {
            //有停车码
            String savedUnlicensedCarNum = ParkPayCarNoUtil.getSavedUnlicensedCarNo(xiaoQuCode);
            if (StringUtil.isNotEmpty(savedUnlicensedCarNum)) {
                queryParkingCost(xiaoQuCode, channelId, savedUnlicensedCarNum);
            } else {
                queryParkingCost(xiaoQuCode, channelId);
            }
        } else {
            String savedRealCarNum = ParkPayCarNoUtil.getSavedRealCarNo();
            if (StringUtil.isNotEmpty(savedRealCarNum)) {
                queryParkingCost(xiaoQuCode, channelId, savedRealCarNum);
            } else {
                Intent intent = new Intent(this, ParkPayInputCarNoActivity.class);
                intent.putExtra("xiaoQuCode", xiaoQuCode);
                startActivity(intent);
                finish();
            }
        }
    }


    /**
     * The number is six yyMMdd digits, three uppercase letters, then channelId. For example,
     * channel "7" gives a 10-character number.
     */
    public static String generateCarNo(String channelId) {
        // The random letters differ from call to call, so a retry in requestIsHasParkRecord can
        // get a new number. channelId is appended unchanged, so its length sets the total length.
        String numHead = DateUtil.DateToString(new Date(), "yyMMdd");
        String randomCode = RandomStringUtils.randomAlphabetic(3).toUpperCase();
        return numHead + randomCode + channelId;
    }

    /**
     * Shows the progress dialog and keeps it up across retries. When the server reports that the
     * number already has a record, the method calls itself with a newly generated number. Only a
     * free number dismisses the dialog and moves on to createParkEnterRecord.
     */
    private void requestIsHasParkRecord(final String xiaoQuCode, final String channelId, final String carNo) {
        showProgressDialog(R.string.str_waiting);
        newExecutePostRequestWithDialog(
            UrlConstants.getBcpServer() + "/mobileInterface/park/parkbill/hasParkRecord",
            parkPayByScanService.getHasParkRecordParamJson(xiaoQuCode, carNo),
            new NewVolleyBaseActivity.NewVolleyListenerWithData() {
                @Override
                public void onSuccessResponse(JSONObject response, String code) {
                    // optBoolean yields false when the key is missing, so such a response counts
                    // as a free number.
                    boolean isHasParkRecord = response.optBoolean("isHasParkRecord");
                    if (isHasParkRecord) {
                        requestIsHasParkRecord(xiaoQuCode, channelId, ParkPayByScanActivity.generateCarNo(channelId));
                    } else {
                        dismissProgressDialog();
                        createParkEnterRecord(xiaoQuCode, channelId, carNo);
                    }
                }

                @Override
                public void onFailedResponse(JSONObject response, String code) {
                    dismissProgressDialog();
                    startErrorMessageActivity(R.string.str_enter_fail);
                }

                @Override
                public void onErrorResponse() {
                    // Only the dialog is closed here; this callback does not navigate anywhere.
                    dismissProgressDialog();
                }
            }, false);
    }

    private void createParkEnterRecord(final String xiaoQuCode, String channelId, final String carNo) {
        newExecutePostRequestWithDialog(
            UrlConstants.getBcpServer() + "/mobileInterface/park/parkbill/createParkEnterRecord",
            parkPayByScanService.getCreateParkEnterRecordParamJson(xiaoQuCode, channelId, carNo),
            new NewVolleyBaseActivity.NewVolleyListenerWithMessage() {
                @Override
                public void onSuccessResponse(JSONObject response, String tip) {
                    // The number is saved only after the server accepts the entry, so later scans
                    // of this xiaoQuCode reuse it for both entry and cost lookups.
                    ParkPayCarNoUtil.saveUnlicensedCarNo(xiaoQuCode, carNo);
                    String enterParkName = response.optString("parkName");
                    startEnterSuccessActivity(carNo, enterParkName);
                    finish();
                }

                @Override
                public void onFailedResponse(String tip) {
                    startErrorMessageActivity(R.string.str_enter_fail);
                    finish();
                }
            }, true);
    }


    private void queryParkingCost(String xiaoQuCode, String channelId) {
        // Used for channel scans with no saved unlicensed number; the request then carries an
        // empty car number.
        queryParkingCost(xiaoQuCode, channelId, "");
    }

    private void queryParkingCost(final String xiaoQuCode, final String channelId, final String carNo) {
        newExecutePostRequestWithDialog(
            UrlConstants.getBcpServer() + "/mobileInterface/park/parkbill/queryParkingCost",
            parkPayByScanService.getQueryParkingCostParamJson(xiaoQuCode, channelId, carNo),
            new NewVolleyBaseActivity.NewVolleyListenerWithMessageAndResultCode() {

                @Override
                public void onSuccessResponse(JSONObject response, String tip) {
                    // The whole response is mapped onto ParkCostInfoVo, and the scan's xiaoQuCode
                    // and channelId are added so the cost screen receives them.
                    ParkCostInfoVo parkCostInfoVo =
                        GsonUtil.getGson().fromJson(response.toString(), ParkCostInfoVo.class);
                    parkCostInfoVo.setXiaoQuCode(xiaoQuCode);
                    parkCostInfoVo.setChannelId(channelId);
                    startParkCostActivity(parkCostInfoVo);
                }

                @Override
                public void onFailedResponse(String resultCode, String tip) {
                    // Result code "2" is handled as no entry record found. For a channel scan
                    // whose tried number equals the saved unlicensed number, the lookup repeats
                    // with the saved real plate. That retry's carNo is the real plate, so unless
                    // it equals the saved unlicensed number, a second "2" ends at the error
                    // screen.
                    if (StringUtil.isNotEmpty(resultCode) && resultCode.equals("2")) {
                        if (StringUtil.isNotEmpty(channelId)) {
                            String savedRealCarNum = ParkPayCarNoUtil.getSavedRealCarNo();
                            String savedUnlicensedCarNo = ParkPayCarNoUtil.getSavedUnlicensedCarNo(xiaoQuCode);
                            if (StringUtil.isNotEmpty(savedUnlicensedCarNo) && savedUnlicensedCarNo.equals(carNo)) {
                                queryParkingCost(xiaoQuCode, channelId, savedRealCarNum);
                            } else {
                                startErrorMessageActivity(R.string.str_no_find_enter_record, "no_find_car_record");
                                finish();
                            }
                        } else {
                            startHaveNoEnterRecordActivity(R.string.str_no_find_enter_record, carNo, xiaoQuCode);
                            finish();
                        }
                    } else {
                        // For any other failure code, channel scans show the server's tip, while
                        // plain scans go to the no-record screen with the number that was tried.
                        if (StringUtil.isNotEmpty(channelId)) {
                            startErrorMessageActivity(tip, "no_find_car_record");
                        } else {
                            startHaveNoEnterRecordActivity(R.string.str_no_find_enter_record, carNo, xiaoQuCode);
                        }
                        finish();
                    }
                }
            }, true);
    }

    private void startParkCostActivity(ParkCostInfoVo parkCostInfoVo) {
        Intent intent = new Intent(this, ParkCostActivity.class);
        Bundle bundle = new Bundle();
        // The VO is nested in a Bundle under "parkCost" with key "data", so the receiver must read
        // it from that bundle. The scan screen then closes.
        bundle.putSerializable("data", parkCostInfoVo);
        intent.putExtra("parkCost", bundle);
        startActivity(intent);
        finish();
    }

    @Override
    protected void showErrortoast() {
        dismissProgressDialog();
        if (StringUtil.isEmpty(scanResultChannelId)) {
            startHaveNoEnterRecordActivity(R.string.str_network_error, ParkPayCarNoUtil.getSavedRealCarNo(), scanResultXiaoQuCode);
            finish();
        } else {
            super.showErrortoast();
            startGetScanResult();
        }
    }
}
