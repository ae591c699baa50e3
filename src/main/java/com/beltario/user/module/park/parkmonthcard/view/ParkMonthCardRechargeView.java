/*
 * Shows a parking month card's renewal screen as a vertical LinearLayout: it fills labels from a
 * ParkCardRechargeInfoVo, lets the user pick a renewal length in a dialog, and submits a payment
 * order. The host must call setActivity before any request can run, and updateAllUI before any
 * month query or order, because both read parkCardRechargeInfoVo, which only updateAllUI and the
 * query response assign. Picking a month posts a query whose response replaces the card info and
 * re-renders the screen. Pressing pay posts an order built from the current card info and opens
 * the confirm-pay screen with the returned order data.
 */
package com.beltario.user.module.park.parkmonthcard.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.utils.json.GsonUtil;
import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.view.dialog.CustomDialog;
import com.google.gson.Gson;
import com.beltario.linphone.common.StringUtil;
import com.beltario.user.common.utils.date.DateUtil;
import com.beltario.user.common.utils.json.JSONObjectUtil;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListView;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.main.activity.MainActivity;
import com.beltario.user.module.park.parkmonthcard.activity.ParkMonthCardConfirmPayActivity;
import com.beltario.user.module.park.parkmonthcard.adapter.RechargeMonthAdapter;
import com.beltario.user.module.park.parkmonthcard.pojo.RechargeMonthPojo;
import com.beltario.user.module.park.parkmonthcard.vo.ParkCardRechargeInfoVo;
import com.beltario.user.module.park.parkpay.vo.PayInfo;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 车位续费视图
 */
public class ParkMonthCardRechargeView extends LinearLayout implements View.OnClickListener {

    /**
     * Sent as the orderType value in getSubmitOrderParam.
     */
    static final String MONTH_CARD_PAID = "4";

    private Context mContext;
    private NewVolleyBaseActivity mActivity;

    private TextView tvRechargeParkName;
    private TextView tvRechargeCarNo;
    private TextView tvRechargeCardEndDate;
    private TextView tvRechargeCardState;
    private TextView tvRechargeCardRemark;
    private TextView tvRechargeFeeScale;
    private TextView tvRechargeDelayBgDate;
    private TextView tvRechargeDelayEdDate;
    private TextView tvRechargeDueMoney;
    private TextView tvRechargeMonth;

    private Button btnPay;
    private Button btnCancelRecharge;

    private LinearLayout llChooseMonth;
    private LinearLayout llFeeInfo;
    private LinearLayout llMonthSelector;
    private LinearLayoutListView lvRechargeMonth;
    private RechargeMonthAdapter rechargeMonthAdapter;

    private Dialog monthSelectorDialog;

    private int lastRechargeMonthPojoListSize = 0;

    /**
     * One list instance shared by setRechargeMonthPojoList (rebuilds it), the dialog adapter
     * (displays it) and the item click handler (indexes it by row position).
     */
    private List<RechargeMonthPojo> mRechargeMonthPojoList = new ArrayList<>();

    private RechargeMonthPojo lastSelectedRechargeMonthPojo;
    /**
     * Null until a month query succeeds. After that it holds the option whose query last
     * succeeded, and the adapter uses it to mark the current choice each time the dialog opens.
     */
    private RechargeMonthPojo selectedRechargeMonthPojo;

    /**
     * Latest card info. It is read when building both request bodies and when filling PayInfo
     * after an order is created.
     */
    private ParkCardRechargeInfoVo parkCardRechargeInfoVo;

    /**
     * Month counts kept as strings because they go into the "month" request parameter as they are.
     */
    public static final String ONE_MONTH = "1";
    public static final String TWO_MONTH = "2";
    public static final String THREE_MONTH = "3";
    public static final String SIX_MONTH = "6";
    public static final String TWELVE_MONTH = "12";

    public ParkMonthCardRechargeView(Activity context) {
        // Chains down to the four-argument constructor, which does all the setup.
        this(context, null);
    }

    public ParkMonthCardRechargeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParkMonthCardRechargeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument LinearLayout super constructor only exists from API level 21, so every
     * constructor of this view needs that level.
     */
    public ParkMonthCardRechargeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        // Inflating with a null root drops the layout_* attributes of the layout's root, so
        // addView gives the child default LinearLayout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_park_month_card_recharge, null);
        this.addView(view);
        this.setOrientation(LinearLayout.VERTICAL);

        // Must run after addView, because findViewById searches only the views already attached
        // under this one.
        initView();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Only the three views registered in initView reach
        // this method.
        int id = v.getId();
        switch (id) {
            case R.id.btn_pay:
                submitOrder();
                break;
            case R.id.btn_cancel_recharge:
                startMainActivity();
                break;
            case R.id.ll_choose_month:
                showMonthSelectorDialog();
                break;
        }
    }

    /**
     * @Description 初始化界面
     */
    private void initView() {
        tvRechargeParkName = (TextView) findViewById(R.id.tv_recharge_park_name);
        tvRechargeCarNo = (TextView) findViewById(R.id.tv_recharge_car_no);
        tvRechargeCardEndDate = (TextView) findViewById(R.id.tv_recharge_card_end_date);
        tvRechargeCardState = (TextView) findViewById(R.id.tv_recharge_card_state);
        tvRechargeCardRemark = (TextView) findViewById(R.id.tv_recharge_card_remark);
        tvRechargeFeeScale = (TextView) findViewById(R.id.tv_recharge_fee_scale);
        tvRechargeDelayBgDate = (TextView) findViewById(R.id.tv_recharge_delay_bg_date);
        tvRechargeDelayEdDate = (TextView) findViewById(R.id.tv_recharge_delay_ed_date);
        tvRechargeDueMoney = (TextView) findViewById(R.id.tv_recharge_due_money);
        tvRechargeMonth = (TextView) findViewById(R.id.tv_recharge_month);

        btnPay = (Button) findViewById(R.id.btn_pay);
        btnCancelRecharge = (Button) findViewById(R.id.btn_cancel_recharge);

        llChooseMonth = (LinearLayout) findViewById(R.id.ll_choose_month);
        llFeeInfo = (LinearLayout) findViewById(R.id.ll_fee_info);

        btnPay.setOnClickListener(this);
        btnCancelRecharge.setOnClickListener(this);
        llChooseMonth.setOnClickListener(this);
    }

    /**
     * While this is null, getMonthlyPaymentQuery and submitOrder return without doing anything.
     */
    public void setActivity(NewVolleyBaseActivity activity) {
        mActivity = activity;
    }

    /**
     * @Description 更新界面
     */
    public void updateAllUI(ParkCardRechargeInfoVo parkCardRechargeInfoVo, String rechargeMonth) {
        // Shows the given text as the chosen month, then renders the card info.
        tvRechargeMonth.setText(rechargeMonth);
        updateAllUI(parkCardRechargeInfoVo);
    }

    public void updateAllUI(ParkCardRechargeInfoVo parkCardRechargeInfoVo, int rechargeMonthId) {
        // The int goes to TextView.setText(int), so it must be a string resource id, not a month
        // count.
        tvRechargeMonth.setText(rechargeMonthId);
        updateAllUI(parkCardRechargeInfoVo);
    }

    /**
     * Stores the info for later requests and renders it. The int state is turned into a string so
     * it can be matched against "1".."4". Only state 1 or 2 shows the fee block and rebuilds the
     * month options. For example, state 3 hides the fee block and leaves the previous month list
     * as it was.
     */
    private void updateAllUI(ParkCardRechargeInfoVo parkCardRechargeInfoVo) {
        this.parkCardRechargeInfoVo = parkCardRechargeInfoVo;

        // 停车场名称
        tvRechargeParkName.setText(parkCardRechargeInfoVo.getParkName());

        // 车牌号
        tvRechargeCarNo.setText(parkCardRechargeInfoVo.getVehCode());

        // 月卡有效期
        tvRechargeCardEndDate.setText(parkCardRechargeInfoVo.getCardEndDate());

        // 月卡状态
        String state = Integer.toString(parkCardRechargeInfoVo.getState());
        setCardState(state);

        // 是否显示费用信息
        if ("1".equals(state) || "2".equals(state)) {
            // The fee scale and due money are built with Double.toString, so 150 shows as "150.0"
            // inside the resource format.
            llFeeInfo.setVisibility(VISIBLE);

            // 费率
            tvRechargeFeeScale.setText(String.format(getResources().getString(R.string.str_fee_scale_with_unit), Double.toString(parkCardRechargeInfoVo.getFeeScale())));

            // 延期开始日期
            tvRechargeDelayBgDate.setText(parkCardRechargeInfoVo.getDelayBgDate());

            // 延期结束日期
            tvRechargeDelayEdDate.setText(parkCardRechargeInfoVo.getDelayEdDate());

            // 应交金额
            tvRechargeDueMoney.setText(getDueMoneyStr(parkCardRechargeInfoVo.getDueMoney()));

            // 可续费月份
            setRechargeMonthPojoList(parkCardRechargeInfoVo.getMaxChargeMonth());

        } else {
            // The fee fields keep whatever text they had. They are only hidden.
            llFeeInfo.setVisibility(GONE);
        }
    }

    /**
     * 设置月卡状态
     *
     * @param state
     */
    private void setCardState(String state) {
        // Any exception while setting colors or texts is printed and swallowed, which can leave
        // the state half updated.
        try {

            tvRechargeCardState.setTextColor(isNormal(state) ? Color.BLUE : Color.RED);

            // 状态
            if (isNormal(state)) {
                tvRechargeCardState.setTextColor(getResources().getColor(R.color.color_blue_00a2ff));
            } else {
                tvRechargeCardState.setTextColor(Color.RED);
            }

            // 异常说明
            tvRechargeCardRemark.setVisibility(isNormal(state) ? GONE : VISIBLE);

            // Each state gets its own label. State 1 sets no remark because the remark is hidden
            // for it, and any value outside 1 to 4 shows the abnormal label and remark.
            if ("1".equals(state)) {
                // 正常
                tvRechargeCardState.setText(R.string.str_normal);
            } else if ("2".equals(state)) {
                // 到期
                tvRechargeCardState.setText(R.string.str_expire);
                tvRechargeCardRemark.setText(R.string.str_expire_remark);
            } else if ("3".equals(state)) {
                // 冻结
                tvRechargeCardState.setText(R.string.str_frozen);
                tvRechargeCardRemark.setText(R.string.str_frozen_remark);
            } else if ("4".equals(state)) {
                // 无效
                tvRechargeCardState.setText(R.string.str_invalid);
                tvRechargeCardRemark.setText(R.string.str_frozen_remark);
            } else {
                // 异常
                tvRechargeCardState.setText(R.string.str_abnormal);
                tvRechargeCardRemark.setText(R.string.str_abnormal_remark);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 是否正常
     */
    private boolean isNormal(String state) {
        // Returns true only for "1". A null state returns false and is treated as not normal.
        return "1".equals(state) ? true : false;
    }

    /**
     * @Description 获取应交金额字符串
     */
    private SpannableString getDueMoneyStr(Double dueMoney) {
        // Double.toString gives at least one decimal, so 80.5 becomes "80.5" and 100 becomes
        // "100.0" in the formatted text.
        String value = String.format(getResources().getString(R.string.str_due_money_with_unit), Double.toString(dueMoney));

        SpannableString dueMoneyStr = new SpannableString(value);
        // The span runs from 0 to length-1, so every character except the last gets color_f80000
        // and the last keeps the default color.
        dueMoneyStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_f80000)), 0, dueMoneyStr.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return dueMoneyStr;
    }

    /**
     * @Description 启动MainActivity
     */
    private void startMainActivity() {
        // Starts MainActivity with no intent flags, so the current activity stays below it on the
        // back stack.
        Intent intent = new Intent(mContext, MainActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * @Description 显示月份选择器
     */
    private void showMonthSelectorDialog() {

        // Returns early if the dialog is already visible, so repeated taps do not stack dialogs.
        if (monthSelectorDialog != null && monthSelectorDialog.isShowing()) {
            return;
        }

        // 创建月卡月份选择对话框
        if (monthSelectorDialog == null) {

            // The dialog, list view and adapter are built once on first open and reused
            // afterwards. Only their content is refreshed on later opens.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_recharge_month, null);
            view.setBackgroundColor(Color.WHITE);

            builder.setView(view);

            lvRechargeMonth = (LinearLayoutListView) view.findViewById(R.id.lv_recharge_month);
            rechargeMonthAdapter = new RechargeMonthAdapter(R.layout.item_recharge_month, mRechargeMonthPojoList);
            lvRechargeMonth.setAdapter(rechargeMonthAdapter);

            monthSelectorDialog = builder.create();

            // 列表项点击事件
            lvRechargeMonth.setOnItemClickListener(new LinearLayoutListView.OnItemClickListener() {
                @Override
                public void onItemClick(LinearLayoutListView parent, View view, int position) {

                    // Closes the dialog before the request starts, so the request's progress
                    // dialog is not shown over it.
                    dismissMonthSelectorDialog();

                    // The position matches the shared list because the adapter was given that same
                    // list on this open.
                    RechargeMonthPojo rechargeMonthPojo = mRechargeMonthPojoList.get(position);

                    getMonthlyPaymentQuery(rechargeMonthPojo);
                }
            });
        }

        // Runs on every open, so the dialog reflects the latest options and the last successful
        // choice.
        updateMonthSelectorContent();

        // 显示
        if (!monthSelectorDialog.isShowing()) {
            monthSelectorDialog.show();
        }

    }

    /**
     * @Description 隐藏月份选择器
     */
    private void dismissMonthSelectorDialog() {
        if (monthSelectorDialog != null && monthSelectorDialog.isShowing()) {
            monthSelectorDialog.dismiss();
        }
    }

    /**
     * @Description 更新月份选择器内容
     */
    private void updateMonthSelectorContent() {

        // 默认设置1个月
        if (mRechargeMonthPojoList.size() == 0) {
            // The list is empty if fee info was never shown or maxChargeMonth was 0 or less. In
            // that case a single one-month option is offered.
            mRechargeMonthPojoList.add(getRechargeMonthPojo(ONE_MONTH, R.string.str_one_month));
        }

        // 修改当前月份
        rechargeMonthAdapter.setSelectedRechargeMonthPojo(selectedRechargeMonthPojo);
        // Hands the current list to the adapter, and notifyUpdateUI then rebuilds the rows from
        // it.
        rechargeMonthAdapter.setDataList(mRechargeMonthPojoList);
        lvRechargeMonth.notifyUpdateUI();
    }

    /**
     * @Description 按月续费查询
     */
    private void getMonthlyPaymentQuery(final RechargeMonthPojo rechargeMonthPojo) {
        // Returns without a request or message when no activity was set.
        if (mActivity == null) {
            return;
        }

        // The query goes to the BCP server base URL. Orders go to a different base in submitOrder.
        String url = UrlConstants.getBcpServer() + "/mobileInterface/park/monthCard/getMonthlyPaymentQuery";

        JSONObject paramsJson = getMonthlyPaymentParamJson(rechargeMonthPojo.getMonthNum());

        // On success with non-null data, the response replaces the stored card info, the option is
        // recorded as selected, and updateAllUI redraws everything, which also rebuilds the month
        // options from the new maxChargeMonth. Null data does nothing, and a failure shows the
        // server message.
        mActivity.newExecutePostRequestWithDialog(url, paramsJson, new NewVolleyBaseActivity.NewVolleyListenerWithMessage() {
            @Override
            public void onSuccessResponse(JSONObject data, String message) {
                if (data != null) {
                    Gson gson = GsonUtil.getGson();
                    parkCardRechargeInfoVo = gson.fromJson(data.toString(), ParkCardRechargeInfoVo.class);
                    if (parkCardRechargeInfoVo != null) {
                        selectedRechargeMonthPojo = rechargeMonthPojo;
                        tvRechargeMonth.setText(rechargeMonthPojo.getMonthDescription());
                        updateAllUI(parkCardRechargeInfoVo, rechargeMonthPojo.getMonthDescription());
                    } else {
                        CustomDialog.showTipDialogWithAutoDismiss(mActivity, R.string.str_get_data_failed, 5);
                    }
                }
            }

            @Override
            public void onFailedResponse(String message) {
                CustomDialog.showTipDialogWithAutoDismiss(mActivity, message, 5);
            }
        }, true);

    }

    /**
     * @Description 按月续费查询接口参数
     */
    private JSONObject getMonthlyPaymentParamJson(String monthNum) {
        // The request carries the saved userId, a fixed apiVersion, the month string, and the
        // plate and park id of the card shown now. The query is therefore always about the car
        // already on screen.
        JSONObject jsonObject = new JSONObject();
        try {
            String userId = SharedPreferencesUtil.getValue("userId");
            jsonObject.put("userId", userId);
            jsonObject.put("apiVersion", "8.1.0");
            jsonObject.put("month", monthNum);
            jsonObject.put("parkCarNo", parkCardRechargeInfoVo.getVehCode());
            jsonObject.put("parkId", parkCardRechargeInfoVo.getParkId());
        } catch (JSONException e) {
            // A JSONException is only printed, and the object is returned with whatever keys were
            // added before it.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * @Description 设置可续费月份
     */
    private void setRechargeMonthPojoList(String monthStr) {
        try {
            // Parsing happens before clear(), so a non-numeric value throws and keeps the old
            // list. Each option is added only when its count fits within the maximum: "7" gives 1,
            // 2, 3 and 6 months, "12" also adds 12, and "0" or a negative value gives an empty
            // list.
            int month = Integer.parseInt(monthStr);

            mRechargeMonthPojoList.clear();

            if (month > 0) {
                mRechargeMonthPojoList.add(getRechargeMonthPojo(ONE_MONTH, R.string.str_one_month));
            }

            if (month > 1) {
                mRechargeMonthPojoList.add(getRechargeMonthPojo(TWO_MONTH, R.string.str_two_month));
            }

            if (month > 2) {
                mRechargeMonthPojoList.add(getRechargeMonthPojo(THREE_MONTH, R.string.str_three_month));
            }

            if (month > 5) {
                mRechargeMonthPojoList.add(getRechargeMonthPojo(SIX_MONTH, R.string.str_six_month));
            }

            if (month > 11) {
                mRechargeMonthPojoList.add(getRechargeMonthPojo(TWELVE_MONTH, R.string.str_twelve_month));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs the month string sent to the server with its display text read from a string resource.
     */
    public RechargeMonthPojo getRechargeMonthPojo(String monthNum, int resId) {
        RechargeMonthPojo rechargeMonthPojo = new RechargeMonthPojo();
        rechargeMonthPojo.setMonthNum(monthNum);
        rechargeMonthPojo.setMonthDescription(getResources().getString(resId));
        return rechargeMonthPojo;
    }


    /**
     * @Description 提交车位续费月卡支付订单
     */
    private void submitOrder() {

        // Returns without a request or message when no activity was set.
        if (mActivity == null) {
            return;
        }

        StringBuffer url = new StringBuffer();
        // The order URL uses the property prefix-and-port base, not the BCP server used by the
        // month query.
        url.append(UrlConstants.getPropertyPrefixAndPortUrl())
                .append("/mobileInterface/park/parkCardMonthPaid/saveParkCardMonthPaidOrder");

        // Uses the older request API, whose success callback receives a JSONArray. The body comes
        // from getSubmitOrderParam, which returns null if building it throws.
        mActivity.executePostRequestWithDialog(url.toString(), getSubmitOrderParam(), new VolleyBaseActivity.VolleyListenerWithMessage() {
            @Override
            public void onSuccessResponse(JSONArray dataArray, String messageStr) {
                try {
                    // Only the first element is used. isNull(0) is also true for an empty array,
                    // and in that case nothing happens.
                    if (!dataArray.isNull(0)) {

                        JSONObject dataObj = dataArray.getJSONObject(0);

                        // 订单号
                        String orderNo = dataObj.optString("orderNo");

                        // 支付信息
                        PayInfo payInfo = new PayInfo();

                        // The order number is set only when the response has a non-empty one.
                        if (StringUtil.isNotEmpty(orderNo)) {
                            payInfo.setOrderNo(orderNo);
                        }
                        // If orderType is missing, optString returns "" and parseInt throws. The
                        // exception is caught below, so no navigation happens.
                        payInfo.setOrderType(Integer.parseInt(dataObj.optString("orderType")));
                        // Park, plate, amount and delay dates come from the stored card info, not
                        // from the order response.
                        payInfo.setParkName(parkCardRechargeInfoVo.getParkName());
                        payInfo.setCarNo(parkCardRechargeInfoVo.getVehCode());
                        payInfo.setDueMoney(parkCardRechargeInfoVo.getDueMoney());

                        // 延期起止日期
                        payInfo.setDelayBgDate(parkCardRechargeInfoVo.getDelayBgDate());
                        payInfo.setDelayEdDate(parkCardRechargeInfoVo.getDelayEdDate());

                        // The bundle carries payInfo, a flag that hides balance payment, and the
                        // raw payTypeList JSON. A missing payTypeList makes optJSONArray return
                        // null, and the toString call then throws before startActivity is reached.
                        Intent intent = new Intent(mContext, ParkMonthCardConfirmPayActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("payInfo", payInfo);

                        // 该页面不显示余额支付
                        bundle.putSerializable("isForceHideBalancePay", true);

                        // 支付方式列表
                        bundle.putString("payTypeList", dataObj.optJSONArray("payTypeList").toString());

                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    // A parse failure is printed and logged only. The user stays on this view with
                    // no message.
                    e.printStackTrace();
                    LogSystemUtil.e(e.toString());
                }
            }

            @Override
            public void onFailedResponse(String messageStr) {
                // A server failure shows its message in an auto-dismissing tip dialog.
                CustomDialog.showTipDialogWithAutoDismiss(mActivity, messageStr, 5);
            }
        }, true);
    }

    /**
     * bgDate is the delay start and edDate is the day after the delay end. The month value is the
     * info's expiredMonth, not the option picked in the dialog, and the amount is sent as a string
     * such as "300.0". If anything throws, the result is null.
     */
    private JSONObject getSubmitOrderParam() {
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        try {
            // 停车费月卡交费封装参数
            jsonObjectUtil.put("parkCarNo", parkCardRechargeInfoVo.getVehCode());
            jsonObjectUtil.put("parkId", parkCardRechargeInfoVo.getParkId());
            jsonObjectUtil.put("bgDate", parkCardRechargeInfoVo.getDelayBgDate());
            jsonObjectUtil.put("edDate", getExpireDate());
            jsonObjectUtil.put("month", parkCardRechargeInfoVo.getExpiredMonth());
            jsonObjectUtil.put("orderMoney", Double.toString(parkCardRechargeInfoVo.getDueMoney()));
            jsonObjectUtil.put("orderType", MONTH_CARD_PAID);

            return jsonObjectUtil;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds one day to delayEdDate, so the order end is the day after the last delayed day. Both
     * parsing and output use DateUtil's default format.
     */
    private String getExpireDate() {
        Date expireDate = DateUtil.addDaysForDate(DateUtil.convertStringToDate(parkCardRechargeInfoVo.getDelayEdDate()), 1);
        return DateUtil.convertDateToString(expireDate);
    }

}
