/*
 * Lets the user type a licence plate on an on-screen keyboard and submit it to the server. The
 * plate appears as a row of single-character CheckedTextView cells in llCarNum: seven for a fuel
 * car and eight for a new-energy car. The checked cell marks where the next key lands. A key press
 * fills the first empty cell and delete clears the last filled one; after each change
 * changeKeyboardLayout switches between a province keyboard (first cell empty) and a digit and
 * letter keyboard. Confirm is enabled only once the last cell is filled, and it joins all cells
 * and posts them as carNo.
 */
package com.beltario.user.module.park.parkpay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.common.utils.string.AbStrUtil;
import com.base.common.utils.string.StringUtil;
import com.base.common.utils.toast.ToastUtils;
import com.base.common.view.dialog.CustomDialog;
import com.beltario.user.common.mobileinterface.RequestParams;
import com.beltario.user.common.mulpackage.MulPackageConstants;
import com.beltario.user.common.statics.Constants;
import com.beltario.user.common.view.popupwindow.ProvinceCityCodePopWindow;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.module.park.parkpay.service.AddLicensePlateService;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

import org.json.JSONObject;

/**
 * 描述：添加车牌
 */
public class AddLicensePlateActivity extends NewVolleyBaseActivity implements View.OnClickListener {

    private final static int NUM_OF_NEW_ENERGY_CAR_LICENSE_PLATE = 8;//新能源车牌位数
    private final static int NUM_OF_GASOLINE_CAR_LICENSE_PLATE = 7;//油车车牌位数
    private final static int LINE_LEFT_MARGIN_ZERO = 0;

    /**
     * Marker inside the keyboard string arrays; an element equal to it becomes a delete icon
     * instead of a text key.
     */
    private final static String KEYBOARD_DEL = "del";

    private ImageView ivBack;
    private TextView tvTitleName;

    private RadioGroup rbCarType;
    private RadioButton rbGasolineCar;//汽油车的RadioButton
    private ImageView ivLine;//车型下滑线
    private Button btnLicensePlateConfirm;
    private LinearLayout llCarNum;
    private LinearLayout llKeyboard;//键盘布局
    private LinearLayout llCarType;//车牌类型布局

    /**
     * Side length handed to the service for every key view it creates.
     */
    private int buttonSize;//键盘按钮大小

    private ProvinceCityCodePopWindow provinceCityCodePopWindow;
    private String selectedProvince = null;
    private String selectedCityCode = null;
    /**
     * Records which keyboard is in llKeyboard, so changeKeyboardLayout rebuilds only when the
     * keyboard it needs differs; because it starts false, the first call with an empty first cell
     * builds the province keyboard.
     */
    private boolean isProvinceKeyboardShowed = false;//是否已经 显示省份简称键盘,TRUE:省份键盘，FALSE：综合键盘
    private boolean isGetCouponsDataSuccessed = false;// 获取手机号的卡券信息是否成功

    private AddLicensePlateService addLicensePlateService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_license_plate);
        initView();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_license_plate_confirm:
                confirm();
                break;
        }
    }

    private void initView() {
        ivBack = findViewById(R.id.img_back);
        tvTitleName = findViewById(R.id.tv_title_name);
        tvTitleName.setText(R.string.str_add_license_plate);
        ivBack.setOnClickListener(this);

        rbCarType = findViewById(R.id.rb_car_type);
        rbGasolineCar = findViewById(R.id.rb_gasoline_car);
        ivLine = findViewById(R.id.iv_line);
        btnLicensePlateConfirm = findViewById(R.id.btn_license_plate_confirm);
        llCarNum = findViewById(R.id.ll_car_num);
        llKeyboard = findViewById(R.id.ll_keyboard);
        llCarType = findViewById(R.id.ll_car_type);

        btnLicensePlateConfirm.setEnabled(false);//初始不可用
        btnLicensePlateConfirm.setOnClickListener(this);
        // Whether the car-type selector appears depends on the package configuration; when it is
        // hidden, showCarNumLayout always treats the plate as a fuel car.
        llCarType.setVisibility(MulPackageConstants.isShowCarType() ? View.VISIBLE : View.GONE);

        //设置RadioButton监听器
        rbCarType.setOnCheckedChangeListener(onCheckedChangeListener);

        buttonSize = addLicensePlateService.getButtonSize(this);
        addLicensePlateService = new AddLicensePlateService();

        // The cells must exist before changeKeyboardLayout runs, because it reads the first cell
        // to pick the keyboard.
        showCarNumLayout();
        changeKeyboardLayout();
    }

    /**
     * Switching between fuel and new-energy resets the plate: the underline is sized to one
     * RadioButton and shifted right by one button width for the second option, the cells are
     * rebuilt so typed characters are lost, and confirm is disabled again.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            //根据RadioButton的id来设置ivLine的移动
            int width = rbGasolineCar.getWidth();//获取RadioButton的宽度
            LinearLayout.LayoutParams mLine_params = (LinearLayout.LayoutParams) ivLine.getLayoutParams();
            mLine_params.width = width;

            //checkedId 为RadioButton的id
            if (checkedId == R.id.rb_gasoline_car) {
                // 油车
                mLine_params.leftMargin = LINE_LEFT_MARGIN_ZERO;//矢量左边距为0
            } else {
                // 新能源
                mLine_params.leftMargin = width;
            }
            ivLine.setLayoutParams(mLine_params);

            btnLicensePlateConfirm.setEnabled(false);

            showCarNumLayout();
            changeKeyboardLayout();
        }
    };

    /**
     * Rebuilds the cells from scratch, so anything typed is discarded; only the first cell is
     * checked, so input starts there.
     */
    private void showCarNumLayout() {
        llCarNum.removeAllViews();//移除所有控件

        boolean isNewEnergyCar;
        // With the selector hidden the radio state is ignored and seven cells are created.
        if (llCarType.getVisibility() == View.GONE) {
            isNewEnergyCar = false;
        } else {
            isNewEnergyCar = !rbGasolineCar.isChecked();
        }

        int size = isNewEnergyCar ? NUM_OF_NEW_ENERGY_CAR_LICENSE_PLATE : NUM_OF_GASOLINE_CAR_LICENSE_PLATE;
        for (int i = 0; i < size; i++) {
            CheckedTextView tvCarNum = addLicensePlateService.createCarNumTextView(this);
            tvCarNum.setChecked((i == 0));
            llCarNum.addView(tvCarNum);
        }
    }

    /**
     * An empty first cell means the province abbreviation is still needed; otherwise digits and
     * letters are shown. The flag check skips the rebuild when the right keyboard is already
     * shown. For example, deleting back to an empty first cell swaps the digit keyboard for the
     * province one.
     */
    private void changeKeyboardLayout() {

        // Needs showCarNumLayout to have added at least one cell first.
        CheckedTextView textView = (CheckedTextView) llCarNum.getChildAt(0);
        String text = textView.getText().toString();
        if (StringUtil.isEmpty(text)) {
            //选中省份简称
            if (!isProvinceKeyboardShowed) {
                showProvinceKeyboardLayout();
            }
        } else {
            //选中综合键盘
            if (isProvinceKeyboardShowed) {
                showSynthesisKeyboardLayout();
            }
        }
    }

    /**
     * 显示车牌省份
     */
    private void showProvinceKeyboardLayout() {
        isProvinceKeyboardShowed = true;
        llKeyboard.removeAllViews();

        // Four string-array resources, each becoming one keyboard row in this order.
        int[] carNumPreProvinceArray = new int[]{
                R.array.carNumPreProvinceFir,
                R.array.carNumPreProvinceSec,
                R.array.carNumPreProvinceThr,
                R.array.carNumPreProvinceFour
        };

        for (int resId : carNumPreProvinceArray) {
            String[] elements = AbStrUtil.getArrayRes(this, resId);
            LinearLayout singleLinearLayout = getSingleLinearLayout(elements);
            llKeyboard.addView(singleLinearLayout);
        }
    }

    /**
     * Same build as the province keyboard, with one digit row and three letter rows; clearing the
     * flag lets changeKeyboardLayout switch back once the first cell is empty again.
     */
    private void showSynthesisKeyboardLayout() {
        isProvinceKeyboardShowed = false;
        llKeyboard.removeAllViews();

        int[] carNumPreProvinceArray = new int[]{
                R.array.digital,
                R.array.letterFir,
                R.array.letterSec,
                R.array.letterThr
        };

        for (int resId : carNumPreProvinceArray) {
            String[] elements = AbStrUtil.getArrayRes(this, resId);
            LinearLayout singleLinearLayout = getSingleLinearLayout(elements);
            llKeyboard.addView(singleLinearLayout);
        }
    }

    /**
     * Builds one keyboard row from a string array. Each element becomes a text key that carries
     * its value as the tag for keyboardValListener, except the delete marker, which becomes an
     * icon wired to keyboardDelListener. An empty array gives null.
     */
    private LinearLayout getSingleLinearLayout(String[] elements) {
        LinearLayout linearLayout = addLicensePlateService.createSingleLayout(this);
        int elementSize = elements.length;
        if (elements == null || elementSize == 0) {
            return null;
        }

        for (int i = 0; i < elementSize; i++) {
            if (elements[i].equals(KEYBOARD_DEL)) {
                ImageView imageView = addLicensePlateService.createDelImageView(this, buttonSize);
                imageView.setOnClickListener(keyboardDelListener);
                linearLayout.addView(imageView);
            } else {
                TextView textView = addLicensePlateService.createKeyboardTextView(this, buttonSize);
                textView.setText(elements[i]);
                textView.setTag(elements[i]);
                textView.setOnClickListener(keyboardValListener);
                linearLayout.addView(textView);
            }
        }

        return linearLayout;
    }

    /**
     * Scans from the last cell backwards: empty cells are unchecked, except the first, and the
     * first non-empty cell found is cleared and checked, so the cursor lands on the freed slot.
     * With 7 cells and 3 filled, cells 6 to 3 are unchecked and cell 2 is cleared and checked.
     * With every cell empty, only cell 0 ends up checked.
     */
    View.OnClickListener keyboardDelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any deletion leaves the plate incomplete, so confirm is disabled.
            btnLicensePlateConfirm.setEnabled(false);
            //数字全为空，选中第一个，如果第一个不为空，已选中最后一个
            for (int i = getNumberOfLicensePlate() - 1; i >= 0; i--) {
                CheckedTextView textView = (CheckedTextView) llCarNum.getChildAt(i);
                String text = textView.getText().toString();
                if (!StringUtil.isEmpty(text)) {
                    //删除字符
                    textView.setText("");
                    //选中该控件
                    textView.setChecked(true);
                    break;
                } else {
                    //为空
                    textView.setChecked(i == 0);
                }
            }

            // Clearing the first character must bring back the province keyboard.
            changeKeyboardLayout();
        }
    };

    /**
     * Writes the key's tagged value into the first empty cell and moves the check to the next
     * cell; filling the last cell enables confirm instead. If every cell is already filled, no
     * cell matches and the press has no effect. With 7 cells and cells 0 to 5 filled, a press
     * fills cell 6 and enables confirm.
     */
    View.OnClickListener keyboardValListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String value = (String) view.getTag();
            int numberLicensePlate = getNumberOfLicensePlate();
            for (int i = 0; i < numberLicensePlate; i++) {
                CheckedTextView textView = (CheckedTextView) llCarNum.getChildAt(i);
                String txt = textView.getText().toString();
                if (!StringUtil.isEmpty(txt)) {
                    continue;
                }
                textView.setText(value);

                if (i < numberLicensePlate - 1) {
                    //去下一个
                    CheckedTextView ctvNext = (CheckedTextView) llCarNum.getChildAt(i + 1);
                    textView.setChecked(false);
                    ctvNext.setChecked(true);

                } else {
                    //车牌创建完成
                    btnLicensePlateConfirm.setEnabled(true);
                }
                break;
            }

            // Filling the first cell switches from the province keyboard to digits and letters.
            changeKeyboardLayout();
        }
    };

    /**
     * Joins the cells in order into one plate string and submits it.
     */
    private void confirm() {
        int numLicensePlate = getNumberOfLicensePlate();
        String carNo = "";
        for (int i = 0; i < numLicensePlate; i++) {
            CheckedTextView textView = (CheckedTextView) llCarNum.getChildAt(i);
            carNo += textView.getText().toString();
        }
        add(carNo);
    }

    /**
     * The cell count comes from the radio state alone: fuel gives 7, anything else 8.
     */
    private int getNumberOfLicensePlate() {
        return rbGasolineCar.isChecked() ? NUM_OF_GASOLINE_CAR_LICENSE_PLATE : NUM_OF_NEW_ENERGY_CAR_LICENSE_PLATE;
    }

    /**添加车辆*/
    private void add(String carNo) {
        String url = Constants.getAddress(UrlConstants.getPropertyPrefixAndPortUrl(), "/mobileInterface/park/car/add");
        // Posts with a progress dialog; on success a toast is shown and the screen closes, and on
        // failure the server's message appears in a dialog that closes itself.
        newExecutePostRequestWithDialog(url, getParamsForAddCar(carNo), new NewVolleyListenerWithMessage() {
            @Override
            public void onSuccessResponse(JSONObject response, String message) {
                ToastUtils.showToast(mContext, R.string.str_add_successfully);
                finish();
            }

            @Override
            public void onFailedResponse(String message) {
                CustomDialog.showTipDialogWithAutoDismiss(AddLicensePlateActivity.this, message, 3);
            }
        }, true);
    }

    /**
     * Adds carNo to the shared basic request parameters; if adding fails, the error is only
     * printed and the parameters go out without the plate.
     */
    private JSONObject getParamsForAddCar(String carNo) {
        JSONObject params = RequestParams.getBasicParams();
        try {
            params.put("carNo", carNo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return params;
    }
}
