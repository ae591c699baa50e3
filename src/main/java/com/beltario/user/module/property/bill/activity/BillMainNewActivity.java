/*
 * Shows a resident's unpaid property bills, grouped by room and by month, and lets the user choose
 * which months to pay before an order is created. On start the last stored response is read from
 * the local database and drawn. On each resume with a network connection, each pull-down and each
 * return from the pay panel, a request is posted; dealBillDate then redraws the list and stores
 * the new response as the single cache row. Each room is built by getBillLinearLayout from month
 * title rows, cost rows and month payable rows, and these builders share state through fields such
 * as onlinePaymentStatus, monthPayMoney, hasCanPayment and price_cache, so their call order
 * matters. Clicks write flags into the room JSON and rebuild one room in place, while
 * totalCostTotal holds the amount the pay request sends.
 */
package com.beltario.user.module.property.bill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.common.utils.calculation.CalculationUtil;
import com.base.common.utils.dptopx.UiUnitConvertUtil;
import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.network.NetWorkUtils;
import com.base.common.utils.string.StringUtil;
import com.base.common.utils.toast.ToastUtils;
import com.base.common.utils.umeng.UmengUtils;
import com.base.common.view.dialog.CustomDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.DbException;
import com.beltario.user.common.utils.db.DataBaseHelper;
import com.beltario.user.common.utils.json.JSONObjectUtil;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.module.property.bill.po.BillMainBean;
import com.beltario.user.module.property.bill.service.BillMainNewService;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.ralmelor.user.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: onClick dispatches on view id, and the row handlers read their
 * data from view tags set while the rows are built.
 */
public class BillMainNewActivity extends VolleyBaseActivity implements View.OnClickListener {
    private LayoutInflater inflate;
    private static final int ADD_COST_ID = 3;
    private static final int DEL_COST_ID = 4;
    private Button btn_billpay;
    private LinearLayout ll_billpay;
    private LinearLayout ll_billmain;
    private Button btn_billcancle;
    private PullToRefreshScrollView pull_bill;
    private Button btn_bill_historty;
    private TextView tx_totalbillprice;

    /**
     * Whether the server allows online payment at all, read from onlinePayment; it is passed to
     * every room build and, together with the room and item flags, decides hasCanPayment.
     */
    private boolean canPay = false;
    /**
     * Set to true by getCostView when a built cost row is payable online; dealBillDate clears it
     * before a redraw and uses it afterwards to show or hide the pay button.
     */
    private boolean hasCanPayment = false;
    /**
     * The roomCostList of the last handled response. Click handlers write checkboxstatus,
     * isShowMore and isShowCurrentMonthBill into its objects, so rebuilt rooms keep those choices
     * and initpay sends them with the order.
     */
    private JSONArray roomCostJsonArray;
    private ImageView img_back;
    private TextView tx_type;
    private List<String> costIdList = new ArrayList<String>();
    /**
     * Payable flag of the room currently being built; it is only meaningful during one room's
     * build, because each build overwrites it.
     */
    private boolean onlinePaymentStatus;
    private BillMainNewService billMainNewService;
    private List<BillMainBean> cache_data;
    private List<String> cache_smallcommunity_name;
    private List<String> cache_house_name;
    /**
     * Running exact sum of the cost rows ticked in getCostView; null means nothing has been added
     * since the last reset.
     */
    private BigDecimal price_cache;
    private LinearLayout ll_billparent;
    private LinearLayout llAllBillparent;
    private RelativeLayout rlHaveNoBillInfo;

    /**
     * Read by dealBillDate to decide whether to refresh canPay; every assignment here sets it back
     * to SHOW_ORIGINAL.
     */
    private int type = 0;
    /**
     * Month requested from the server; a blank value asks for the current month and is sent with
     * isCurrentMonth true.
     */
    private String current_month = "";
    /**
     * Amount shown as the total and sent with the order: the sum of unPayAmount over
     * online-payable rooms, moved up or down by each month checkbox toggle.
     */
    private Double totalCostTotal = 0.0;
    /**
     * Build modes of getBillLinearLayout. SHOW_ORIGINAL shows month 0 in full and only the title
     * of month 1. SHOW_MONTH_INFO also expands later months flagged with isShowCurrentMonthBill.
     * SHOW_ALL lists every month title and expands month 0, plus month 1 when it is flagged.
     */
    private static final int SHOW_ORIGINAL = 0;
    private static final int SHOW_MONTH_INFO = 1;
    private static final int SHOW_ALL = 2;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_main);
        // Kept for the row builders, which inflate every room, month and cost row from layouts.
        inflate = LayoutInflater.from(mContext);
        ll_billmain = (LinearLayout) findViewById(R.id.ll_billmain);
        ll_billpay = (LinearLayout) findViewById(R.id.ll_billpay);
        rlHaveNoBillInfo = (RelativeLayout) findViewById(R.id.rl_have_no_bill_info);
        btn_billcancle = (Button) findViewById(R.id.btn_billcancle);
        btn_bill_historty = (Button) findViewById(R.id.btn_bill_historty);
        btn_bill_historty.setOnClickListener(this);
        btn_billpay = (Button) findViewById(R.id.btn_billpay);
        btn_billpay.setOnClickListener(this);
        tx_totalbillprice = (TextView) findViewById(R.id.tx_totalbillprice);
        // The watcher keeps the pay button's enabled state in step with the total each time this
        // text is set.
        tx_totalbillprice.addTextChangedListener(textWatcher);
        pull_bill = (PullToRefreshScrollView) findViewById(R.id.pull_bill);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tx_type = (TextView) findViewById(R.id.tx_type);

        ll_billparent = (LinearLayout) findViewById(R.id.ll_billparent);
        llAllBillparent = new LinearLayout(mContext);
        // Runs after the views are looked up, because cached data is drawn straight into them.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a connection the cached or last drawn bills stay on screen unchanged.
        if (NetWorkUtils.isConnect(mContext)) {
            // The cancel button is visible only while the pay panel is open; coming back to the
            // activity closes the panel and returns to the original bill view before refetching.
            if(btn_billcancle.isShown()){
                ll_billmain.setVisibility(View.VISIBLE);
                ll_billpay.setVisibility(View.GONE);
                btn_billcancle.setVisibility(View.GONE);
                type = SHOW_ORIGINAL;
                price_cache = null;
            }
            // A blank month asks the server for the current month; any other value is sent as the
            // date with isCurrentMonth false.
            if (current_month.trim().length() == 0) {
                initBillData(true, current_month);
            } else {
                initBillData(false, current_month);
            }
        }
    }


    private void initData() {
        // The service builds the order request body later used in initpay.
        billMainNewService = new BillMainNewService();
        initCacheData();
    }

    /**
     * 如果有缓存,首先加载缓存
     */
    private void initCacheData() {
        try {
            // Reads every stored response row, and dealBillDate keeps only one; a read error
            // leaves cache_data null, so nothing is drawn from the cache.
            cache_data = DataBaseHelper.getInstance().getDbUtilsInstance(mContext).findAll(BillMainBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (cache_data != null && cache_data.size() > 0) {
            try {
                hasCanPayment = false;
                // The stored row holds the raw response JSON, so it takes the same drawing path as
                // a fresh response; a parse failure is only logged.
                dealBillDate(new JSONObject(cache_data.get(0).getData()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initBillData(final boolean isCurrentMonth, final String currentMonth) {
        // Posts the month query and draws only the first element of the returned array.
        executePostRequestWithDialog(new StringBuffer().append(UrlConstants.getPropertyPrefixAndPortUrl()).append("/mobileInterface/phone/costInfo/getUnPayCostInfoList").toString(), getBillData(isCurrentMonth, currentMonth), new VolleySuccessListener() {
            @Override
            public void onSuccessResponse(JSONArray array) {
                try {
                    // isNull is true for a missing index as well as a JSON null, so an empty array
                    // leaves the screen unchanged.
                    if (!array.isNull(0)) {
                        dealBillDate(array.getJSONObject(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    private JSONObject getBillData(boolean isCurrentMonth, String currentMonth) {
        // Both values are sent as strings, e.g. isCurrentMonth "true" with date "" for the current
        // month; on failure null is returned as the request body.
        JSONObjectUtil object = new JSONObjectUtil();
        try {
            object.put("isCurrentMonth", String.valueOf(isCurrentMonth));
            object.put("date", currentMonth);
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Redraws the whole bill list from one response and then replaces the database cache with it;
     * it serves both cached and fresh data.
     */
    private void dealBillDate(JSONObject data) throws JSONException, DbException {
        LogSystemUtil.d("请求到的数据" + data.toString());
        // Per-build state is cleared first, because getBillLinearLayout and getCostView only add
        // to it while the rooms are drawn.
        hasCanPayment = false;
        price_cache = null;
        // Setting the text also runs textWatcher, which enables the pay button from whatever
        // totalCostTotal holds at that moment.
        tx_totalbillprice.setText("0.00");
        rlHaveNoBillInfo.setVisibility(View.GONE);
        ll_billparent.setVisibility(View.VISIBLE);
        pull_bill.setVisibility(View.VISIBLE);
        // Ends any running pull-down, so the refresh that led here stops its indicator.
        pull_bill.onRefreshComplete();
        pull_bill.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        cache_smallcommunity_name = new ArrayList<String>();
        cache_house_name = new ArrayList<String>();
        // An empty response leaves canPay unchanged.
        if (data.length() > 0) {
            if (type == SHOW_ORIGINAL) {
                // canPay follows each answer while the original view is shown.
                canPay = data.optBoolean("onlinePayment");
            }
        }
        if (data.has("roomCostList")) {
            roomCostJsonArray = data.getJSONArray("roomCostList");
            // Rooms are re-added in array order, so a child's index in ll_billparent equals its
            // roomIndex; the click handlers rely on this when they replace one room.
            ll_billparent.removeAllViews();
            if (roomCostJsonArray.length() > 0) {
                // Example: rooms with unPayAmount 120.5 (online payable) and 80 (not payable) give
                // a total of 120.50, because only the first is added.
                totalCostTotal = 0.0;
                for (int roomIndex = 0; roomIndex < roomCostJsonArray.length(); roomIndex ++) {
                    // Set here for the total; getBillLinearLayout reads it again for the room it
                    // builds.
                    onlinePaymentStatus = roomCostJsonArray.getJSONObject(roomIndex).optBoolean("onlinePaymentStatus");
                    JSONObject jsonObject = roomCostJsonArray.getJSONObject(roomIndex);
                    if (onlinePaymentStatus) {
                        totalCostTotal = CalculationUtil.addDouble(totalCostTotal, jsonObject.optDouble("unPayAmount"));
                    }
                    // Every full redraw builds rooms in SHOW_ORIGINAL, so rooms expanded by clicks
                    // fall back to the default view.
                    LinearLayout layout = getBillLinearLayout(roomCostJsonArray, roomIndex, canPay, SHOW_ORIGINAL, 0);
                    ll_billparent.addView(layout);
                }
                // Written after the loop so that textWatcher sees the final total and enables the
                // pay button only when it is above zero.
                tx_totalbillprice.setText(twoDecimalPlaces(totalCostTotal));
                // hasCanPayment was set during the loop if some cost row of an online-payable room
                // can be paid.
                if (hasCanPayment) {
                    btn_billpay.setVisibility(View.VISIBLE);
                } else {
                    btn_billpay.setVisibility(View.GONE);
                }
            } else {
                // An empty room list shows the no-bill panel instead of the scroll view.
                rlHaveNoBillInfo.setVisibility(View.VISIBLE);
                pull_bill.setVisibility(View.GONE);
            }

            // Only a response that contains roomCostList is cached. Old rows are deleted first so
            // the table holds a single row, which initCacheData reads as its first element.
            DataBaseHelper.getInstance().getDbUtilsInstance(mContext).deleteAll(BillMainBean.class);

            BillMainBean bean = new BillMainBean();
            bean.setData(data.toString());
            if (DataBaseHelper.getInstance().getDbUtilsInstance(mContext).findAll(BillMainBean.class) == null
                    || DataBaseHelper.getInstance().getDbUtilsInstance(mContext).findAll(BillMainBean.class).size() == 0) {
                DataBaseHelper.getInstance().getDbUtilsInstance(mContext).save(bean);
            }
        } else {
            rlHaveNoBillInfo.setVisibility(View.VISIBLE);
            pull_bill.setVisibility(View.GONE);
        }

        // The listener is set again on each draw; a pull-down refetches the same month that
        // onResume would.
        pull_bill.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (current_month.trim().length() == 0) {
                    initBillData(true, current_month);
                } else {
                    initBillData(false, current_month);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }


    /**
     * Builds one room block: a header with community, room name, remark and unpaid amount,
     * followed by month rows chosen by type. As side effects it writes isShowMore into the room
     * JSON and adds to the name caches, hasCanPayment and price_cache. A JSON error stops the
     * build and the block is returned as far as it got; it is null only if inflation fails.
     */
    private LinearLayout getBillLinearLayout(JSONArray roomCostJsonArray,int roomIndex, boolean canPayment, int type, int moreMonthPosition) {
        LinearLayout ll_parent = null;
        try {
            View view = inflate.inflate(R.layout.layout_bill_list, null);
            ll_parent = (LinearLayout) view.findViewById(R.id.ll_bill);

            // 设置小区名称
            ((TextView) ll_parent.findViewById(R.id.tx_bill_xiaoqu)).setText("("+roomCostJsonArray.getJSONObject(roomIndex).getString("xiaoQuName")+")");
            // 设置房屋名称
            ((TextView) ll_parent.findViewById(R.id.tx_bill_room)).setText(roomCostJsonArray.getJSONObject(roomIndex).getString("roomName"));
            // 设置不可缴费备注信息
            TextView tvCanNotPayMsg = (TextView) ll_parent.findViewById(R.id.tv_can_not_pay_msg);
            // getMonthView reads the onlinePaymentStatus field rather than a parameter. Rereading
            // it here ties the remark and the month checkboxes to this room when a single room is
            // rebuilt from onClick, not to whichever room was built last.
            onlinePaymentStatus = this.roomCostJsonArray.getJSONObject(roomIndex).optBoolean("onlinePaymentStatus");
            // The remark shows only for rooms not payable online.
            tvCanNotPayMsg.setVisibility((onlinePaymentStatus)? View.GONE : View.VISIBLE);
            // The remark is read only for rooms not payable online. An empty remark shows nothing
            // rather than empty brackets, and a missing key stops the build at the outer catch.
            if (tvCanNotPayMsg.getVisibility() == View.VISIBLE) {
                String remark = roomCostJsonArray.getJSONObject(roomIndex).getString("onlinePaymentMessage");
                if (StringUtil.isEmpty(remark)) {
                    tvCanNotPayMsg.setText("");
                } else {
                    tvCanNotPayMsg.setText("("+ remark +")");
                }
            }
            // dealBillDate refills these lists from empty, and each room build adds one entry to
            // each.
            cache_smallcommunity_name.add(roomCostJsonArray.getJSONObject(roomIndex).getString("xiaoQuName"));
            cache_house_name.add(roomCostJsonArray.getJSONObject(roomIndex).getString("roomName"));
            // 未缴金额
            ((TextView) ll_parent.findViewById(R.id.tx_price)).setText(twoDecimalPlaces(roomCostJsonArray.getJSONObject(roomIndex).getString("unPayAmount")));

            // 点击展开该房间的所有月欠费信息
            LinearLayout ll_bill_more = (LinearLayout) view.findViewById(R.id.ll_bill_more);
            // The room index and room JSON are kept on the view's tags so that the ll_bill_more
            // branch of onClick can rebuild this room in SHOW_ALL.
            ll_bill_more.setTag(R.id.tag_property_bill_room, roomIndex);
            ll_bill_more.setTag(R.id.tag_property_bill_show_more, roomCostJsonArray.getJSONObject(roomIndex));
            ll_bill_more.setOnClickListener(this);
            JSONArray arr_costVoList = roomCostJsonArray.getJSONObject(roomIndex).getJSONArray("costVoList");
            int length = arr_costVoList.length();

            String isShowMore = roomCostJsonArray.getJSONObject(roomIndex).optString("isShowMore");
            // A room already expanded through ll_bill_more carries isShowMore "0", so its button
            // stays hidden after rebuilds.
            if (isShowMore != null && isShowMore.equals("0")) {
                ll_bill_more.setVisibility(View.GONE);
            }
            // 月份数不超过2的，直接隐藏【点击展开该房间所有月情况】按钮
            if (length == 1 || length == 2) {
                // Writing "0" back also lets getMonthFeesPayableView, which reads the flag later
                // in this build, show the divider under month 1. A room with no months keeps the
                // button unless the flag was already set.
                ll_bill_more.setVisibility(View.GONE);
                roomCostJsonArray.getJSONObject(roomIndex).put("isShowMore", "0");
            }

            LinearLayout ll_bill_content = (LinearLayout) ll_parent.findViewById(R.id.ll_bill_content);
            // 遍历月份
            for (int month = 0; month < arr_costVoList.length(); month ++) {
                // 月份信息
                ll_bill_content.addView(getMonthView(arr_costVoList, month, roomIndex, type));
                // 默认（无任何点击操作）时只显示第一个月的欠费明细
                if (type == SHOW_ORIGINAL && month == 1) break;
                // In SHOW_ALL every later month gets only its title row, except month 1 when its
                // own expand icon was used; month 0 always goes on to its full detail.
                if (type == SHOW_ALL && month > 0) {
                    String isShowCurrentMonthBill = arr_costVoList.getJSONObject(month).optString("isShowCurrentMonthBill");
                    if (month == 1 && isShowCurrentMonthBill != null && isShowCurrentMonthBill.equals("1")) {
                    } else {
                        continue;
                    }
                }
                // In SHOW_MONTH_INFO a later month gets its cost and payable rows only when its
                // isShowCurrentMonthBill is "1".
                if (type == SHOW_MONTH_INFO) {
                    String isShowCurrentMonthBill = arr_costVoList.getJSONObject(month).optString("isShowCurrentMonthBill");
                    if (month > 0 && (isShowCurrentMonthBill == null || !isShowCurrentMonthBill.equals("1"))) {
                        continue;
                    }
                }

                JSONArray arr_costList = arr_costVoList.getJSONObject(month).getJSONArray("list");
                // Runs length + 1 times because getCostView treats pos 0 as the column header and
                // pos n as item n-1; two items give a header and two detail rows.
                for (int cost = 0; cost <= arr_costList.length(); cost ++) {
                    // 每月欠费信息（详细）
                    ll_bill_content.addView(getCostView(roomCostJsonArray, arr_costList, canPayment, roomIndex, cost));
                }

                // Placed after the cost rows so that the month's payable amount closes its block.
                ll_bill_content.addView(getMonthFeesPayableView(arr_costVoList, month, roomIndex));

                // Reached only when month 1 was expanded in SHOW_MONTH_INFO. While the more button
                // is shown the listing stops after month 1; otherwise the later month titles
                // follow.
                if (type == SHOW_MONTH_INFO && month == 1) {
                    if (ll_bill_more.getVisibility() == View.VISIBLE) {
                        break;
                    } else {
                        continue;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ll_parent;
    }

    /**
     * Runs on each change of the total text and enables the pay button only for a positive
     * totalCostTotal, e.g. disabled at 0.00; the field must therefore be updated before the text
     * is set.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (totalCostTotal <= 0) {
                btn_billpay.setEnabled(false);
            } else {
                btn_billpay.setEnabled(true);
            }
        }
    };

    /**
     * Builds a month title row: the month label, a checkbox for the whole month and, for collapsed
     * months, an expand icon with the month's payable total. It sets monthPayMoney and tags the
     * checkbox area and the icon with what onClick needs. Errors are logged and the row is
     * returned as far as it was built.
     */
    private View getMonthView(JSONArray arr_costVoList, int month, int roomIndex, int type){
        View view = null;
        try {
            view = inflate.inflate(R.layout.layout_bill_content, null);
            // 全选
            CheckBox cb_bill = (CheckBox) view.findViewById(R.id.cb_bill);
            // 类型
            TextView tx_bill_type = (TextView) view.findViewById(R.id.tx_bill_type);
            // 金额
            TextView tx_bill_price = (TextView) view.findViewById(R.id.tx_bill_price);
            // 缴款情况
            TextView tx_bill_ispay = (TextView) view.findViewById(R.id.tx_bill_ispay);
            // 缴费期限
            TextView tx_bill_fee_date = (TextView) view.findViewById(R.id.tx_bill_fee_date);
            // 金额总计/合计
            TextView tvHideTotal = (TextView) view.findViewById(R.id.tv_bill_hide_total);
            // 点击展示当月所有欠费信息
            ImageView ivShowCurrentMonth = (ImageView) view.findViewById(R.id.iv_bill_show_current_month);
            // 隐藏的水平分割线
            ImageView ivRuleHorizontal = (ImageView) view.findViewById(R.id.iv_rule_horizontal);
            LinearLayout llLeft = (LinearLayout) view.findViewById(R.id.ll_bill_left);
            LinearLayout rlTitle = (LinearLayout) view.findViewById(R.id.ll_bill);
            LinearLayout rlHide = (LinearLayout) view.findViewById(R.id.ll_bill_hide);

            // 每月欠费选择按钮
            LinearLayout llIncludeCheckBox = (LinearLayout) view.findViewById(R.id.ll_include_check_box);
            ivShowCurrentMonth.setTag(R.id.tag_property_bill_which_room, roomIndex);
            ivShowCurrentMonth.setTag(R.id.tag_property_bill_which_month, month);
            ivShowCurrentMonth.setTag(R.id.tag_property_bill_show_current_month_bill, arr_costVoList.getJSONObject(month));
            ivShowCurrentMonth.setOnClickListener(this);
            // For payable rooms a saved checkboxstatus wins, so a rebuild keeps the user's choice;
            // without one the month starts ticked. A room not payable online is unticked, and a
            // value other than "0" or "1" leaves the inflated default.
            String checkboxstatus = arr_costVoList.getJSONObject(month).optString("checkboxstatus");
            if (onlinePaymentStatus) {
                if (checkboxstatus != null && checkboxstatus.length() != 0) {
                    if (checkboxstatus.equals("0")) {
                        cb_bill.setChecked(false);
                    } else if (checkboxstatus.equals("1")) {
                        cb_bill.setChecked(true);
                    }
                } else {
                    cb_bill.setChecked(onlinePaymentStatus);
                }
            } else {
                cb_bill.setChecked(onlinePaymentStatus);
            }

            JSONArray arr_list = arr_costVoList.getJSONObject(month).optJSONArray("list");
            Double fPay = 0.0;
            // Reset before the sum, so a failure while summing leaves 0.00 for the payable row
            // rather than the previous month's amount.
            monthPayMoney = 0.0;
            if (arr_list != null && arr_list.length() > 0) {
                for (int listIndex = 0; listIndex < arr_list.length(); listIndex ++){
                    Double tempPrice = 0.0;
                    // An item counts when its paymentStatus text is not "true" (in any case) and
                    // its canPayment is true.
                    if (!Boolean.parseBoolean(arr_list.optJSONObject(listIndex).optString("paymentStatus"))
                            && arr_list.optJSONObject(listIndex).optBoolean("canPayment")) {
                        fPay = CalculationUtil.addDouble(fPay, arr_list.optJSONObject(listIndex).optDouble("costAmount"));
                    }
                }
            }
            // getMonthFeesPayableView reads this field, so the month title row must be built
            // before that month's payable row. The sum covers the unpaid items in "list" that can
            // be paid online, as the total it is taken from does; such items of 30 and 45.5 give
            // 75.50.
            monthPayMoney = fPay;
            // The ll_include_check_box branch of onClick reads these tags to toggle the checkbox
            // and move this month's amount into or out of totalCostTotal.
            llIncludeCheckBox.setTag(R.id.tag_property_bill_checkbox, cb_bill);
            llIncludeCheckBox.setTag(R.id.tag_property_bill_online_status, onlinePaymentStatus);
            llIncludeCheckBox.setTag(R.id.tag_property_bill_cost_month_payable, fPay);
            llIncludeCheckBox.setTag(R.id.tag_property_bill_month_cost_jsonobject, arr_costVoList.getJSONObject(month));
            llIncludeCheckBox.setOnClickListener(this);
            CheckBox check_bill = (CheckBox) view.findViewById(R.id.check_bill);

            tx_bill_type.setText(arr_costVoList.getJSONObject(month).optString("month"));
            // 默认情况下只展示出账的那个月和上一个月的欠费信息
            if ((type == SHOW_ORIGINAL && month == 1)) {
                // In the default view the second month shows only its title, so its expand icon
                // and the hidden total are shown, with the same amount as both subtotal and total.
                ivShowCurrentMonth.setVisibility(View.VISIBLE);
                rlHide.setVisibility(View.VISIBLE);
                tvHideTotal.setText(getHideBillTotalStr(fPay, fPay));
            }
            if ((type == SHOW_ALL && month > 0) || type == SHOW_MONTH_INFO) {
                String isShowCurrentMonthBill = arr_costVoList.getJSONObject(month).optString("isShowCurrentMonthBill");
                // Applies to every month after the first that is not yet expanded: it gets the
                // icon and the hidden total, plus a divider unless it is the last month. With 4
                // months, months 1 and 2 get a divider and month 3 does not.
                if ((isShowCurrentMonthBill == null || isShowCurrentMonthBill.length() == 0 || isShowCurrentMonthBill.equals("0")) && month != 0) {
                    // 出账月下方的分割线默认隐藏
                    if (arr_costVoList.length() != month + 1) {
                        ivRuleHorizontal.setVisibility(View.VISIBLE);
                    }
                    ivShowCurrentMonth.setVisibility(View.VISIBLE);
                    rlHide.setVisibility(View.VISIBLE);

                    tvHideTotal.setText(getHideBillTotalStr(fPay, fPay));
                }
            }
            // The title row reuses the cost layout, so the cost columns and the left block are
            // hidden and the label is restyled as a green 15sp heading with 5dp left padding.
            tx_bill_ispay.setVisibility(View.GONE);
            tx_bill_fee_date.setVisibility(View.GONE);
            check_bill.setVisibility(View.GONE);
            tx_bill_price.setVisibility(View.GONE);
            llLeft.setVisibility(View.GONE);
            tx_bill_type.setText(arr_costVoList.getJSONObject(month).optString("month"));
            tx_bill_type.setTextSize(15);
            tx_bill_type.setTextColor(getResources().getColor(R.color.green));
            rlTitle.setPadding(UiUnitConvertUtil.dipToPx(mContext, 5), 0, 0 , 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * pos为0时生成表头行，否则生成第pos-1项费用的明细行
     */
    private View getCostView(JSONArray roomCostJsonArray, JSONArray arr_costList,boolean canPayment,
                             int pos_room, int pos) {
        View view = null;
        try {
            view = inflate.inflate(R.layout.layout_bill_content, null);
            // 余额图标
            ImageView img_bill_yu = (ImageView) view.findViewById(R.id.img_bill_yu);
            // 余额
            TextView tx_bill_yu = (TextView) view.findViewById(R.id.tx_bill_yu);
            // 类型
            TextView tx_bill_type = (TextView) view.findViewById(R.id.tx_bill_type);
            // 金额
            TextView tx_bill_price = (TextView) view.findViewById(R.id.tx_bill_price);
            // 缴款情况
            TextView tx_bill_ispay = (TextView) view.findViewById(R.id.tx_bill_ispay);
            // 缴费期限
            TextView tx_bill_fee_date = (TextView) view.findViewById(R.id.tx_bill_fee_date);
            LinearLayout ll_bill_left = (LinearLayout) view.findViewById(R.id.ll_bill_detail);
            LinearLayout ll_include_check_box = (LinearLayout) view.findViewById(R.id.ll_include_check_box);
            // The month checkbox area is hidden in cost rows; only title rows from getMonthView
            // use it.
            ll_include_check_box.setVisibility(View.GONE);
            final CheckBox check_bill = (CheckBox) view.findViewById(R.id.check_bill);

            if (pos == 0) {
                tx_bill_type.setText(R.string.str_property_bill_type);
                tx_bill_price.setText(R.string.str_bill_price);
                tx_bill_ispay.setText(R.string.str_property_bill_ispay);
                tx_bill_fee_date.setText(R.string.str_property_bill_fee_date);
                check_bill.setVisibility(View.GONE);
            } else {
                // Detail rows get 15dp of top padding to set them apart from the header row.
                ll_bill_left.setPadding(0, UiUnitConvertUtil.dp2Px(mContext, 15), 0, 0);

                // A row makes hasCanPayment true only when the server allows online payment, the
                // room is payable online and the item itself can be paid.
                if (canPayment &&
                        roomCostJsonArray.getJSONObject(pos_room).optBoolean("onlinePaymentStatus")
                        && arr_costList.getJSONObject(pos-1).optBoolean("canPayment")) {
                    hasCanPayment = true;
                }
                if (roomCostJsonArray.getJSONObject(pos_room).optBoolean("onlinePaymentStatus")) {
                    // Boolean.parseBoolean counts only "true" (in any case) as paid; a missing
                    // paymentStatus throws here and stops the row at the outer catch.
                    if (!Boolean.parseBoolean(arr_costList.getJSONObject(pos-1).getString("paymentStatus"))) {
                        check_bill.setVisibility(View.GONE);
                        if (arr_costList.optJSONObject(pos-1).optBoolean("canPayment")) {
                            // 默认勾选
                            check_bill.setChecked(true);
                            check_bill.setTag(arr_costList.optJSONObject((pos-1)).optString("costId"));
                            // A BigDecimal built from the text keeps the amount exact: two ticked
                            // items of 30.10 and 45.40 add to exactly 75.50, where double addition
                            // can drift.
                            BigDecimal decimal = new BigDecimal(arr_costList.optJSONObject((pos-1)).optString("costAmount"));
                            if (price_cache == null)
                                price_cache = decimal;
                            else
                                price_cache = price_cache.add(decimal);
                        }
                        // Ticking adds the item's amount to price_cache and unticking subtracts
                        // it; an item that can no longer be paid shows the expired toast and is
                        // forced back to unticked.
                        check_bill.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(arr_costList.optJSONObject(pos-1).optBoolean("canPayment")){
                                    try {
                                        BigDecimal decimal = new BigDecimal(arr_costList.optJSONObject(pos-1).optString("costAmount"));
                                        if (check_bill.isChecked()) {
                                            if (price_cache == null) {
                                                price_cache = decimal;
                                            } else {
                                                price_cache = price_cache.add(decimal);
                                            }
                                        } else {
                                            price_cache = price_cache.subtract(decimal);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    ToastUtils.showToast(mContext, getString(R.string.str_property_bill_has_expired));
                                    check_bill.setChecked(false);
                                }

                            }
                        });
                    } else {
                        check_bill.setVisibility(View.GONE);
                    }
                } else {
                    check_bill.setVisibility(View.GONE);
                }
                // The label, amount and date come from item pos-1, because the header row took pos
                // 0.
                tx_bill_type.setText(arr_costList.getJSONObject(pos - 1).getString("costName"));
                tx_bill_price.setText(twoDecimalPlaces(arr_costList.getJSONObject(pos - 1).optDouble("costAmount")));

                // Status text is paid when paymentStatus is "true"; otherwise it is unpaid when
                // canPayment is true and overdue when it is not.
                if (Boolean.parseBoolean(arr_costList.getJSONObject(pos - 1).getString("paymentStatus"))) {
                    tx_bill_ispay.setText(getString(R.string.str_property_bill_have_to_pay));
                } else {
                    if (arr_costList.getJSONObject(pos - 1).optBoolean("canPayment")) {
                        tx_bill_ispay.setText(getString(R.string.str_property_bill_non_payment_of_fees));
                    } else {
                        tx_bill_ispay.setText(getString(R.string.str_property_bill_is_overdue));
                    }
                }
                tx_bill_fee_date.setText(arr_costList.getJSONObject(pos - 1).getString("feeDate"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private Double monthPayMoney = 0.0;
    /**
     * Builds the row under a month's cost rows that shows monthPayMoney, with a divider below
     * unless it is the last month. Under month 1 the divider shows only when the room's isShowMore
     * is "0"; with 3 months and the more button shown, only month 0 gets one.
     */
    private View getMonthFeesPayableView(JSONArray arr_costVoList, int month, int roomIndex) {
        View view = null;
        try {
            view = inflate.inflate(R.layout.layout_bill_content, null);
            // 每个月实际欠费线下部分
            LinearLayout llDetailLayout = (LinearLayout) view.findViewById(R.id.ll_bill_detail);
            RelativeLayout rl_fees_payable = (RelativeLayout) view.findViewById(R.id.rl_fees_payable);
            TextView tv_bill_month_money = (TextView) view.findViewById(R.id.tv_bill_month_money);
            ImageView ivRuleHorizontal = (ImageView) view.findViewById(R.id.iv_rule_horizontal);

            llDetailLayout.setVisibility(View.GONE);
            rl_fees_payable.setVisibility(View.VISIBLE);
            tv_bill_month_money.setText(twoDecimalPlaces(monthPayMoney));
            // Read from the activity's room list rather than from a parameter; getBillLinearLayout
            // has already written the flag for rooms with one or two months.
            String isShowMore = roomCostJsonArray.getJSONObject(roomIndex).optString("isShowMore");
            // 出账月下方的分割线默认隐藏
            if (arr_costVoList.length() != month + 1) {
                if (month == 1) {
                    if (isShowMore != null && isShowMore.equals("0")) {
                        ivRuleHorizontal.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivRuleHorizontal.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * 隐藏月账单的合计与总计
     * @param tempPrice
     * @param fPay
     * @return
     */
    private String getHideBillTotalStr(Double tempPrice, Double fPay) {
        // Joins the subtotal and total resource patterns, each filled with a two-decimal amount.
        // Every call here passes the same value twice, so 75.5 yields 75.50 in both parts. A
        // formatting error gives an empty string.
        String total = "";
        try {
            total = String.format(getResources().getString(R.string.str_cost_amount_total), twoDecimalPlaces(tempPrice))
                    +
                    String.format(getResources().getString(R.string.str_account), twoDecimalPlaces(fPay));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }
    
    /**
     * Formats with at least one integer digit and exactly two decimals, rounding half-even by
     * default: 7 gives 7.00 and 0.5 gives 0.50.
     */
    DecimalFormat myformat = new DecimalFormat("0.00");

    private String twoDecimalPlaces(double money) {
        return myformat.format(money);
    }

    private String twoDecimalPlaces(String money) {
        // Parsing comes first, so a non-numeric string throws NumberFormatException to the caller;
        // "120.5" gives 120.50.
        double totalValue = Double.valueOf(money);
        return myformat.format(totalValue);
    }
    
    /**
     * 生成账单
     */
    private void initpay() {
        // Sends the room list with its checkbox flags, the current total as two-decimal text, and
        // the month. A non-null first result opens BillConfirmPayActivity with that object as the
        // json extra; a failure message shows in a dialog that closes by itself.
        executePostRequestWithDialog(new StringBuffer().append(UrlConstants.getPropertyPrefixAndPortUrl()).append("/mobileInterface/phone/costInfo/savePropertyCostOrderV8").toString(), billMainNewService.getpayData(roomCostJsonArray, twoDecimalPlaces(totalCostTotal), current_month), new VolleyListenerWithMessage() {
            @Override
            public void onSuccessResponse(JSONArray array, String message) {
                try {
                    if (!array.isNull(0)) {
                        Intent intent = new Intent(BillMainNewActivity.this, BillConfirmPayActivity.class);
                        intent.putExtra("json", array.getJSONObject(0).toString());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailedResponse(String message) {
                CustomDialog.showTipDialogWithAutoDismiss(BillMainNewActivity.this, message, 3);
            }
        }, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // The title-bar back button first closes the pay panel and reloads the original
                // view; only when no panel is open does it leave the activity.
                if(btn_billcancle.isShown()){
                    ll_billmain.setVisibility(View.VISIBLE);
                    ll_billpay.setVisibility(View.GONE);
                    btn_billcancle.setVisibility(View.GONE);
                    type = SHOW_ORIGINAL;
                    if (current_month.trim().length() == 0) {
                        initBillData(true, current_month);
                    } else {
                        initBillData(false, current_month);
                    }
                    price_cache = null;
                }else{
                    exitActivity();
                }
                break;
            case R.id.btn_bill_historty:  // 账单历史
                UmengUtils.setMobclickAgentKey(mContext, "propertyBillHistory");
                startActivity(new Intent(mContext, BillHistrotyActivity.class));
                break;
            case R.id.btn_billpay:
                // Counts ticked month checkboxes across all room blocks. Every row in
                // ll_bill_content is inflated from the same layout, so each has a cb_bill to test.
                // Nothing is sent when none is ticked.
                int count = 0;
                for (int room = 0; room < ll_billparent.getChildCount(); room ++) {
                    LinearLayout ll_billtitle = (LinearLayout) ll_billparent.getChildAt(room);
                    LinearLayout ll_bill = (LinearLayout) ll_billtitle.findViewById(R.id.ll_bill_content);
                    for (int month = 0; month < ll_bill.getChildCount(); month ++) {
                        View v_child = ll_bill.getChildAt(month);
                        CheckBox check_bill = (CheckBox) v_child.findViewById(R.id.cb_bill);
                        if (check_bill.isChecked()) {
                            count = count + 1;
                        }
                    }
                }
                if (count > 0) {
                    UmengUtils.setMobclickAgentKey(mContext, "propertyBillPay");
                    initpay();
                }
                break;
            case R.id.ll_include_check_box: // 修改每月欠款的checkbox选择情况
                // Rooms not payable online ignore the tap; the tag holds the room's
                // onlinePaymentStatus as captured when the row was built.
                if(!(boolean)v.getTag(R.id.tag_property_bill_online_status))
                    return;
                CheckBox checkBox = (CheckBox) v.getTag(R.id.tag_property_bill_checkbox);
                Double monthPayable = (Double) v.getTag(R.id.tag_property_bill_cost_month_payable);
                JSONObject costMonthJson = (JSONObject) v.getTag(R.id.tag_property_bill_month_cost_jsonobject);

                try {
                    // The month JSON is the object inside roomCostJsonArray, so the stored
                    // checkboxstatus survives rebuilds of this room and goes out with the order.
                    // Example: a total of 200.00 with a month payable of 75.5 becomes 124.50 when
                    // unticked and 200.00 again when ticked.
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        costMonthJson.put("checkboxstatus", "0");
                        totalCostTotal = CalculationUtil.subDouble(totalCostTotal, monthPayable);
                    } else {
                        checkBox.setChecked(true);
                        costMonthJson.put("checkboxstatus", "1");
                        totalCostTotal = CalculationUtil.addDouble(totalCostTotal, monthPayable);
                    }
                    // The total was updated before this text, so textWatcher sees the new value.
                    tx_totalbillprice.setText(twoDecimalPlaces(totalCostTotal));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_bill_show_current_month: // 展示当月欠费信息
                // Marks the tapped month as expanded and swaps the room block at the same index
                // for a SHOW_MONTH_INFO rebuild; months expanded earlier keep their flag as well.
                int which_room = (int) v.getTag(R.id.tag_property_bill_which_room);
                int which_month = (int) v.getTag(R.id.tag_property_bill_which_month);
                JSONObject json_show_current_month = (JSONObject) v.getTag(R.id.tag_property_bill_show_current_month_bill);
                try {
                    json_show_current_month.put("isShowCurrentMonthBill", "1");
                    ll_billparent.removeViewAt(which_room);
                    ll_billparent.addView(getBillLinearLayout(roomCostJsonArray, which_room, canPay, SHOW_MONTH_INFO, which_month), which_room);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_bill_more: // 展示所有欠费信息
                try {
                    // Marks the room as fully listed, which also hides the more button in the
                    // rebuilt SHOW_ALL block.
                    int which_room1 = (int) v.getTag(R.id.tag_property_bill_room);
                    JSONObject json_show_more = (JSONObject) v.getTag(R.id.tag_property_bill_show_more);
                    json_show_more.put("isShowMore", "0");
                    ll_billparent.removeViewAt(which_room1);
                    ll_billparent.addView(getBillLinearLayout(roomCostJsonArray, which_room1, canPay, SHOW_ALL, 0), which_room1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Does the same reset as the title-bar back button and also restores the title text;
            // returning false without calling super skips the default back handling, so the
            // activity stays open.
            if(btn_billcancle.isShown()){
                tx_type.setText(getString(R.string.str_property_bill));
                ll_billmain.setVisibility(View.VISIBLE);
                ll_billpay.setVisibility(View.GONE);
                btn_billcancle.setVisibility(View.GONE);
                type = SHOW_ORIGINAL;
                if (current_month.trim().length() == 0) {
                    initBillData(true, current_month);
                } else {
                    initBillData(false, current_month);
                }
                price_cache = null;
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
