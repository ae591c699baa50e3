/*
 * Lets the user prepay a park card by choosing a card number, a park and one of three fixed
 * amounts, then submitting an order. Card numbers are suggested from locally stored cards of
 * icType 1. The park id comes either from picking a suggested card, which copies that card's park,
 * or from returning from ChooseParkInfoActivity, and the later of the two wins. Submitting posts
 * card number, park id, amount and order type "3". On success it opens ParkConfirmPayActivity with
 * a PayInfo built from the response and closes this screen.
 */
package com.beltario.user.module.park.other.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.common.utils.log.LogSystemUtil;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.beltario.user.common.utils.db.DataBaseHelper;
import com.beltario.user.common.utils.json.JSONObjectUtil;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.module.park.other.po.ParkCardVo;
import com.beltario.user.module.park.parkpay.activity.ParkConfirmPayActivity;
import com.beltario.user.module.park.parkpay.vo.PayInfo;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.ralmelor.user.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* @ClassName: CardPrePaidActivity
* @Description: 对应车场内的停车卡
*/
public class CardPrePaidActivity extends VolleyBaseActivity implements View.OnClickListener {

    TextView tv_park_card_prepaid_pay_money;
    Button bt_park_card_prepaid_submit;
    RadioGroup rg_park_card_prepaid_type;
    TextView tv_park_card_prepaid_park;
    AutoCompleteTextView et_park_card_prepaid_card_no;
    TextView tv_park_pay_unit;
    //车场id
    String parkId = "";

    /**
     * Filled by getPreCardArray and searched again when a suggestion is clicked to find that
     * card's park.
     */
    List<ParkCardVo> parkCardList;
    //订单类型：停车卡预付
    static final String CARDPREPAID = "3";
    //支付的金额
    String payMoney;
    //支付的金额数组
    static final String[] payMoneyArray = {"100", "200", "500"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_park_card_pre_paid_main);

        initView();

    }

    /**
     * 初始化页面组件
     *
     */
    public void initView() {
        //支付金额
        tv_park_card_prepaid_pay_money = (TextView) findViewById(R.id.tv_park_card_prepaid_pay_money);

        //提交订单
        bt_park_card_prepaid_submit = (Button) findViewById(R.id.bt_park_card_prepaid_submit);

        //支付金额
        rg_park_card_prepaid_type = (RadioGroup) findViewById(R.id.rg_park_card_prepaid_type);

        //车场
        tv_park_card_prepaid_park = (TextView) findViewById(R.id.tv_park_card_prepaid_park);
        tv_park_card_prepaid_park.setOnClickListener(this);

        //停车卡
        et_park_card_prepaid_card_no = (AutoCompleteTextView) findViewById(R.id.et_park_card_prepaid_card_no);
        // The suggestions are read from the database once, when the views are set up.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.item_park_pre_card_info_list, getPreCardArray());
        et_park_card_prepaid_card_no.setAdapter(adapter);
        et_park_card_prepaid_card_no.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is within the filtered suggestions, so match the card by its code
                Object item = parent.getItemAtPosition(position);
                // Linear search by card code, so with duplicate codes the first stored card
                // decides the park. Text typed by hand without picking a suggestion never reaches
                // here and leaves parkId unchanged.
                for (ParkCardVo parkCardVo : parkCardList) {
                    if (item != null && item.equals(parkCardVo.getIcCode())) {
                        parkId = parkCardVo.getParkId();

                        tv_park_card_prepaid_park.setText(parkCardVo.getParkName());
                        break;
                    }
                }
            }


        });

        tv_park_pay_unit = (TextView) findViewById(R.id.tv_park_pay_unit);

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);


        rg_park_card_prepaid_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each case sets the shown amount, the unit and payMoney from the same array
                // index. Example: the 200 button uses index 1, so "200" is both shown and sent.
                switch (checkedId) {
                    case R.id.rb_park_card_prepaid_100:
                        tv_park_card_prepaid_pay_money.setText(payMoneyArray[0]);
                        tv_park_pay_unit.setText(R.string.str_park_pay_unit);
                        payMoney = payMoneyArray[0];
                        break;
                    case R.id.rb_park_card_prepaid_200:
                        tv_park_card_prepaid_pay_money.setText(payMoneyArray[1]);
                        tv_park_pay_unit.setText(R.string.str_park_pay_unit);
                        payMoney = payMoneyArray[1];
                        break;
                    case R.id.rb_park_card_prepaid_500:
                        tv_park_card_prepaid_pay_money.setText(payMoneyArray[2]);
                        tv_park_pay_unit.setText(R.string.str_park_pay_unit);
                        payMoney = payMoneyArray[2];
                        break;
                }

            }
        });

        bt_park_card_prepaid_submit.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        rg_park_card_prepaid_type.removeAllViews();

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_park_card_prepaid_park:
                //回调获取车场信息
                startActivityForResult(new Intent(this, ChooseParkInfoActivity.class), ChooseParkInfoActivity.ChoosePropertyCode);
                break;
            case R.id.bt_park_card_prepaid_submit:
                //提交订单
                submitOrder();
                break;
        }
    }

    /**
     * 从数据库里面获取对应的停车卡列表
     *
     */
    public String[] getPreCardArray() {
        String[] cardArray;
        try {
            // Only cards stored with icType equal to 1 become suggestions.
            parkCardList = DataBaseHelper.getInstance().getDbUtilsInstance(mContext).findAll(Selector.from(ParkCardVo.class).where("icType", "=", 1));
            if (parkCardList != null) {
                int i = 0;
                // The array is sized to the list, so codes keep the list's order one to one.
                cardArray = new String[parkCardList.size()];
                for (ParkCardVo parkCardVo : parkCardList) {
                    cardArray[i++] = parkCardVo.getIcCode();
                }

                return cardArray;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A database error or a null result gives an empty array, so the field offers no
        // suggestions.
        return new String[]{};
    }

    /**
     * 提交账单订单
     *
     */
    private void submitOrder() {
        // Posts the order built by getSubmitOrderParam; the response handling below runs only on
        // success.
        executePostRequestWithDialog(new StringBuffer().append(UrlConstants.getPropertyPrefixAndPortUrl()).append("/mobileInterface/park/parkCardPrepaid/saveParkCardPrepaidOrder").toString(), getSubmitOrderParam(),

                new VolleySuccessListener() {
                    @Override
                    public void onSuccessResponse(JSONArray jsonArray) {

                        try {
                            // Only the first element of the response is used. An empty array
                            // throws here, and the catch logs it and leaves the user on this
                            // screen.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            Intent intent = new Intent(CardPrePaidActivity.this, ParkConfirmPayActivity.class);
                            // 支付页读取payInfo和payTypeList
                            PayInfo payInfo = new PayInfo();
                            payInfo.setOrderNo(jsonObject.optString("orderNo"));
                            // Example: CARDPREPAID "3" becomes order type 3.
                            payInfo.setOrderType(Integer.parseInt(CARDPREPAID));
                            // The park name is taken from the label, so it is whatever text was
                            // last shown there.
                            payInfo.setParkName(tv_park_card_prepaid_park.getText().toString());
                            // org.json's optDouble yields NaN when orderMoney is missing or not
                            // numeric.
                            payInfo.setDueMoney(jsonObject.optDouble("orderMoney"));
                            intent.putExtra("payInfo", payInfo);
                            // The pay type list travels as a JSON string and is added only when
                            // the response carries it.
                            if (jsonObject.optJSONArray("payTypeList") != null) {
                                intent.putExtra("payTypeList", jsonObject.optJSONArray("payTypeList").toString());
                            }
                            startActivity(intent);
                            // Closes the form so it is not kept under the payment screen.
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogSystemUtil.e(e.toString());
                        }
                    }
                }, false);


    }

    /**
     * 参数对象
     *
     */
    private JSONObject getSubmitOrderParam() {
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        try {
            // The card number is the field's raw text and is not checked against the stored cards.
            jsonObjectUtil.put("parkCardNo", et_park_card_prepaid_card_no.getText().toString());
            jsonObjectUtil.put("parkId", parkId);
            jsonObjectUtil.put("orderMoney", payMoney);
            jsonObjectUtil.put("orderType", CARDPREPAID);
            return jsonObjectUtil;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //车场回调数据
        if (requestCode == ChooseParkInfoActivity.ChoosePropertyCode && RESULT_OK == resultCode && data != null) {
            parkId = data.getStringExtra("id");
            String parkName = data.getStringExtra("name");
            tv_park_card_prepaid_park.setText(parkName);
        }

    }

}
