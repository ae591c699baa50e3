/*
 * Shows an error screen whose title, message and picture are chosen by the launching Intent's
 * extras. An empty or missing title or message falls back to string resources. An ERROR_PHOTO
 * equal to PHOTO_NO_FIND_CAR_RECORD gives the no-car-record picture and style; any other value, or
 * none, gives the general failure picture. The back button only finishes the activity.
 */
package com.beltario.user.module.park.common.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.utils.dptopx.UiUnitConvertUtil;
import com.base.common.utils.string.StringUtil;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

/**
* @ClassName: ErrorMessageActivity
* @Description: 错误界面
 *
*/


public class ErrorMessageActivity extends NewVolleyBaseActivity implements View.OnClickListener {
    /**
     * Extra keys that callers must use when filling the launching Intent.
     */
    public static final String  ERROR_MSG="errorMsg";
    public static final String  TITLE="title";
    public static final String ERROR_PHOTO = "errorPhoto"; //错误图片

    /**
     * The one ERROR_PHOTO value with its own layout; every other value falls through to the
     * general one.
     */
    public static final String PHOTO_NO_FIND_CAR_RECORD = "no_find_car_record"; //找不到车辆信息的照片
    private ImageView ivBack;

    private TextView tvTitleName;

    private TextView tvErrorMessage;

    private ImageView ivErrorPhoto;

    private LinearLayout llError;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_message);
        // initView must run first, because initData writes into the views that initView looks up.
        initView();
        initData();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回
                finish();
                break;
        }
    }


    private void initView() {
        ivBack = (ImageView) findViewById(R.id.img_back);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvErrorMessage = (TextView) findViewById(R.id.tv_error_message);
        ivErrorPhoto = (ImageView) findViewById(R.id.iv_error_photo);
        llError = (LinearLayout) findViewById(R.id.ll_error);


        ivBack.setOnClickListener(this);
    }



    private void initData(){
        String title = getIntent().getStringExtra(TITLE);
        if (StringUtil.isEmpty(title)) {
            title = getResources().getString(R.string.str_error);
        }
        tvTitleName.setText(title);
        String errorPhoto = getIntent().getStringExtra(ERROR_PHOTO);  //错误类型
        // The constant is the receiver of equals, so a missing extra (null) picks the general UI
        // instead of throwing.
        if(PHOTO_NO_FIND_CAR_RECORD.equals(errorPhoto)){	//找不到车辆信息

            showNoFindCarRecordUI();


        }else{								//一般错误	

            showErrorNormalUI();

        }

        String errorMsg = getIntent().getStringExtra(ERROR_MSG);
        if (StringUtil.isEmpty(errorMsg)) {
            errorMsg = getResources().getString(R.string.str_error_def_msg);
        }
        tvErrorMessage.setText(errorMsg);

    }

    /**
     * 显示未找到车辆信息的UI
     */
    private void showNoFindCarRecordUI(){

        // This layout pins the content 40dp from the top instead of centering it. The picture gets
        // a fixed height of 200dp and keeps its own width.
        llError.setPadding(0, UiUnitConvertUtil.dp2Px(this,40), 0, 0);
        
        int ivHeight = UiUnitConvertUtil.dp2Px(this,200);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ivHeight);
        ivErrorPhoto.setLayoutParams(params);

        ivErrorPhoto.setImageResource(R.drawable.no_find_car_record);
        tvErrorMessage.setTextColor(getResources().getColor(R.color.green));
        // The message for this case is larger (20sp) and green, unlike the general case, which
        // keeps its layout defaults.
        tvErrorMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);

    }

    /**
     * 显示一般错误UI
     */
    private void showErrorNormalUI(){

        // The general case centers the whole block and only adds 10dp of space above the message.
        llError.setGravity(Gravity.CENTER);  //居中

        ivErrorPhoto.setImageResource(R.drawable.park_pay_fail);
        tvErrorMessage.setPadding(0,UiUnitConvertUtil.dp2Px(this,10),0,0);

    }

}
