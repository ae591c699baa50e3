/*
 * Builds a row of one-character cells for a licence plate, fills them from a custom plate keyboard
 * and sends the finished plate to a parking-cost query. The radio group picks 7 cells for a
 * gasoline car or 8 otherwise; key presses fill the first empty cell and deletes clear the last
 * filled one, and each moves the checked cell that marks where input goes. After every change the
 * keyboard shows its province layout while the first cell is empty and its combined layout
 * otherwise. Confirm is enabled only when the last cell gets filled; it posts the plate with the
 * community code from the launching intent, then opens the cost page on success or the
 * no-entry-record page on failure.
 */
package com.beltario.user.module.park.parkpay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.common.utils.dptopx.UiUnitConvertUtil;
import com.base.common.utils.json.GsonUtil;
import com.base.common.utils.keyboard.KeyboardUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.StringUtil;
import com.beltario.user.common.mobileinterface.RequestParams;
import com.beltario.user.common.view.keyboard.CarNoInputKeyboardView;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.module.park.parkpay.util.ParkPayCarNoUtil;
import com.beltario.user.module.park.parkpay.vo.ParkCostInfoVo;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车缴费，输入车牌号
 */
public class ParkPayInputCarNoActivity extends NewVolleyBaseActivity implements View.OnClickListener {
    //小区Code
    public static final String XIAO_QU_CODE = "xiaoQuCode";
    //燃油车车牌号位数
    private static final int NUM_OF_GASOLINE_CAR_LICENSE_PLATE = 7;
    //新能源车车牌号位数
    private static final int NUM_OF_NEW_ENERGY_CAR_LICENSE_PLATE = 8;

    private ImageView ivBack;
    private TextView tvTitleName;
    private RadioGroup rgParkCarType;
    private RadioButton rbParkGasolineCar;
    private RadioButton rbNewEnergyCar;
    private Button btnConfirmInputCarNo;
    //手动输入的车牌号填充LinearLayout。
    private LinearLayout llParkCarNo;
    //车牌号输入键盘
    private CarNoInputKeyboardView llInputKeyboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because showCarNumLayout and changKeyboardLayout read
        // the radio button and the cell container that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_pay_input_car_no);
        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_confirm_input_car_no:
                confirmInputCarNo();
                break;
        }
    }

    private void initView(){
        ivBack = (ImageView)findViewById(R.id.img_back);
        tvTitleName = (TextView)findViewById(R.id.tv_title_name);
        rgParkCarType = (RadioGroup)findViewById(R.id.rg_park_car_type);
        rbParkGasolineCar = (RadioButton)findViewById(R.id.rb_park_gasoline_car);
        rbNewEnergyCar = (RadioButton)findViewById(R.id.rb_new_energy_car);
        btnConfirmInputCarNo = (Button)findViewById(R.id.btn_confirm_input_car_no);
        llParkCarNo = (LinearLayout)findViewById(R.id.ll_park_car_no);

        llInputKeyboard = (CarNoInputKeyboardView) findViewById(R.id.ll_input_keyboard);
        llInputKeyboard.setOnKeyboardValListener(onKeyboardValListener);

        tvTitleName.setText(R.string.str_park_pay);
        // Confirm starts disabled and is enabled only by showSelectedKeyValue when the last cell
        // is filled.
        btnConfirmInputCarNo.setEnabled(false);
        ivBack.setOnClickListener(this);
        btnConfirmInputCarNo.setOnClickListener(this);
        rgParkCarType.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private void initData(){
        showCarNumLayout();
        changKeyboardLayout();
    }

    /**
     * 显示输入车牌号UI界面
     */
    private void showCarNumLayout() {
        // Clearing the container drops any characters already typed, so switching car type always
        // starts from an empty plate.
        llParkCarNo.removeAllViews();
        int carLicence = NUM_OF_GASOLINE_CAR_LICENSE_PLATE;
        boolean gasolineChecked = rbParkGasolineCar.isChecked();
        if(!gasolineChecked){
            carLicence = NUM_OF_NEW_ENERGY_CAR_LICENSE_PLATE;
        }

        for(int i = 0 ; i < carLicence ; i++){
            CheckedTextView ctv = createCarNumTextView(this);
            // Only the first cell starts checked; the checked cell is the input position that the
            // keyboard handlers move along.
            ctv.setChecked(i==0);
            llParkCarNo.addView(ctv);
        }
    }

    /**
     * 创建车牌号TextView
     * @param context 上下文
     * @return 返回车牌号TextView
     */
    public static CheckedTextView createCarNumTextView(Activity context){
        // Each cell is a 25dp square with 2dp left and right margins and centred text; the method
        // is static and needs only an Activity for the dp conversion.
        int parent_margin = UiUnitConvertUtil.dp2Px(context, 2);
        int height_and_width = UiUnitConvertUtil.dp2Px(context, 25);
        CheckedTextView ctv = new CheckedTextView(context);
        LinearLayout.LayoutParams linearParams =
                new LinearLayout.LayoutParams(height_and_width, height_and_width);
        linearParams.setMargins(parent_margin,0,parent_margin,0);
        linearParams.gravity = Gravity.CENTER;
        ctv.setLayoutParams(linearParams);
        ctv.setGravity(Gravity.CENTER);
        ctv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        ctv.setBackgroundResource(R.drawable.bg_license_plate_textview);
        return ctv;
    }


    private void showSelectedKeyValue(String val) {
        int carLicence = getNumberOfLicensePlate();

        // Finds the first empty cell, writes the key into it and moves the check to the next cell;
        // if every cell is already filled the loop writes nothing. Example: gasoline with cells 0
        // to 5 filled, a key fills cell 6, which equals carLicence - 1, so confirm is enabled
        // instead of moving the check.
        for (int i = 0; i < carLicence; i++) {
            CheckedTextView view = (CheckedTextView) llParkCarNo.getChildAt(i);
            // Stops if the container holds fewer cells than the plate length.
            if (view == null) {
                break;
            }
            String textVal = view.getText().toString();
            if (!StringUtil.isEmpty(textVal)) {
                continue;
            }
            view.setText(val);
            if (i < carLicence - 1) {
                CheckedTextView nextView = (CheckedTextView) llParkCarNo.getChildAt(i + 1);
                view.setChecked(false);
                nextView.setChecked(true);
            }else {
                btnConfirmInputCarNo.setEnabled(true);
            }
            break;
        }
        // Runs after every key so the first character switches the keyboard from the province
        // layout to the combined one.
        changKeyboardLayout();
    }

    /**
     * 获取车牌号位数
     * @return 返回车牌号位数
     */
    private int getNumberOfLicensePlate(){
        // Reads the radio button on each call instead of caching, so the length always matches the
        // cells built by the last showCarNumLayout.
        int carLicence = NUM_OF_GASOLINE_CAR_LICENSE_PLATE;
        boolean gasolineChecked = rbParkGasolineCar.isChecked();
        if(!gasolineChecked){
            carLicence = NUM_OF_NEW_ENERGY_CAR_LICENSE_PLATE;
        }
        return carLicence;
    }

    /**
     * 切换键盘布局
     */
    private void changKeyboardLayout(){
        // Assumes the container already has at least one cell, which showCarNumLayout guarantees
        // before any call.
        CheckedTextView firstCellView = (CheckedTextView) llParkCarNo.getChildAt(0);
        String firstCellText = firstCellView.getText().toString();
        if(StringUtil.isEmpty(firstCellText)){
            llInputKeyboard.showProvinceKeyboardLayout();
        }else {
            llInputKeyboard.showSynthesisKeyboardLayout();
        }
    }

    private void delSelectedKeyValue() {
        // Confirm is disabled on any delete, since at least one cell is empty afterwards.
        btnConfirmInputCarNo.setEnabled(false);
        int carLicence = getNumberOfLicensePlate();

        // Walks from the last cell back; empty cells passed on the way are unchecked, and the
        // first filled cell met is cleared and becomes the checked input position. Example: cells
        // 0 to 2 filled on a 7-cell plate unchecks cells 6 to 3, clears cell 2 and checks it. When
        // every cell is empty, the loop ends with only cell 0 checked.
        for (int i = carLicence - 1; i >= 0; i--) {
            CheckedTextView view = (CheckedTextView) llParkCarNo.getChildAt(i);
            String textVal = view.getText().toString();
            if (!StringUtil.isEmpty(textVal)) {
                view.setText("");
                view.setChecked(true);
                break;
            }

            view.setChecked(i == 0);
        }
        changKeyboardLayout();

    }

    private void confirmInputCarNo(){
        // channelId is sent as an empty string, and the same empty value is copied into the cost
        // result on success.
        String carNo = getCarNo();
        ParkPayCarNoUtil.saveRealCarNo(carNo);
        Intent intent = getIntent();
        String xiaoQuCode = intent.getStringExtra(XIAO_QU_CODE);
        queryParkingCost(xiaoQuCode,"",carNo);
    }

    /**
     * 获取输入的车牌号
     */
    private String getCarNo(){
        // Empty cells are skipped, so the result has one character per filled cell, for example 7
        // characters for a full gasoline plate.
        StringBuilder sb = new StringBuilder();
        int carLicence = getNumberOfLicensePlate();

        for (int i = 0; i < carLicence; i++) {
            CheckedTextView view = (CheckedTextView) llParkCarNo.getChildAt(i);
            String textVal = view.getText().toString();
            if (StringUtil.isEmpty(textVal)) {
                continue;
            }
            sb.append(view.getText().toString());
        }

        return sb.toString();
    }

    private void queryParkingCost(final String xiaoQuCode, final String channelId, final String carNo){
        // Posts with a progress dialog; both callbacks finish this screen after starting the next
        // one, except the retry branch, which stays here until its own response arrives.
        String url = UrlConstants.getBcpServer() + "/mobileInterface/park/parkbill/queryParkingCost";
        newExecutePostRequestWithDialog(url, getQueryParkingCostParamJson(xiaoQuCode, channelId, carNo),
                new NewVolleyListenerWithMessageAndResultCode() {
                    @Override
                    public void onSuccessResponse(JSONObject object, String message) {
                        // The response JSON is mapped to ParkCostInfoVo, and the community code
                        // and channel id from this request are set on it before it is passed on
                        // under "data" inside the "parkCost" bundle.
                        ParkCostInfoVo parkCostInfoVo = GsonUtil.getGson().fromJson(object.toString(), ParkCostInfoVo.class);
                        parkCostInfoVo.setXiaoQuCode(xiaoQuCode);
                        parkCostInfoVo.setChannelId(channelId);
                        Intent intent = new Intent(ParkPayInputCarNoActivity.this,ParkCostActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", parkCostInfoVo);
                        intent.putExtra("parkCost",bundle);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailedResponse(String resultCode, String failMsg) {
                        // Result code "2" (no entry record) retries once with the stored
                        // "inputedCarNo" if it is non-empty and not the number just tried. That
                        // retry passes the stored value as carNo, so a later failure page shows
                        // that number, not the typed one.
                        if(StringUtil.isNotEmpty(resultCode) && resultCode.equals("2")){//无入场记录
                            String inputedCarNo = SharedPreferencesUtil.getValue("inputedCarNo");
                            if(StringUtil.isNotEmpty(inputedCarNo) && !inputedCarNo.equals(carNo)){
                                queryParkingCost(xiaoQuCode, channelId, inputedCarNo);
                            }else {
                                startHaveNoEnterRecordActivity(R.string.str_no_find_enter_record, carNo, xiaoQuCode);
                            }
                        }else {
                            // Any result code other than "2" shows the server's failure message on
                            // the no-entry-record page.
                            startHaveNoEnterRecordActivity(failMsg, carNo, xiaoQuCode);
                        }

                    }
                }, true);
    }

    private JSONObject getQueryParkingCostParamJson(String xiaoQuCode, String channelId, String carNo){
        // A JSONException is only printed, so the request is still sent with whichever keys were
        // put before it.
        JSONObject jsonObject = RequestParams.getBasicParams("8.1.0");
        try {
            jsonObject.put("smallCommunityCode", xiaoQuCode);
            jsonObject.put("channelId", channelId);
            jsonObject.put("carNo", carNo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void startHaveNoEnterRecordActivity(int failMsgInt, String carNo, String xiaoQuCode){
        // Resolves the string resource and delegates to the String overload, so both paths pass
        // the same extras.
        startHaveNoEnterRecordActivity(getResources().getString(failMsgInt), carNo, xiaoQuCode);
    }

    private void startHaveNoEnterRecordActivity(String failMsg, String carNo, String xiaoQuCode){
        Intent intent = new Intent(ParkPayInputCarNoActivity.this, HaveNoEnterRecordActivity.class);
        intent.putExtra("fail_msg", failMsg);
        intent.putExtra("carNo", carNo);
        intent.putExtra(ParkPayInputCarNoActivity.XIAO_QU_CODE, xiaoQuCode);
        startActivity(intent);
        finish();
    }

    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // Disabled because the rebuilt row is empty; hiding the system keyboard leaves only
            // the plate keyboard for input.
            btnConfirmInputCarNo.setEnabled(false);
            //隐藏系统软键盘
            KeyboardUtil.hideSysSoftInputKeyboard(ParkPayInputCarNoActivity.this);
            showCarNumLayout();
            changKeyboardLayout();
        }
    };

    CarNoInputKeyboardView.OnKeyboardValListener onKeyboardValListener = new CarNoInputKeyboardView.OnKeyboardValListener() {
        @Override
        public void getValue(String value) {
            showSelectedKeyValue(value);
        }

        @Override
        public void clickDel(boolean isLongClick) {
            // isLongClick is ignored, so a long press clears one cell, the same as a short press.
            delSelectedKeyValue();
        }
    };

}
