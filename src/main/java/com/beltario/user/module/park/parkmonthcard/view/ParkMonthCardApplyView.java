/*
 * Shows a vertical form for applying for a parking month card. The host calls setActivity and then
 * showApplyInfoView, which shows or hides the fixed photo sections and builds extra text and photo
 * fields from the supplied apply info. A button requests an SMS verification code through the host
 * activity and starts a one-minute cooldown; the cooldown's start time is kept in shared
 * preferences so it resumes when the form is shown again. On confirm, the inputs are checked,
 * extra text and image ids are gathered into comma-terminated strings held in StringBuilder
 * fields, and everything is posted. When the view is set to GONE, inputs are cleared, the timer is
 * cancelled and photo bitmaps are recycled.
 */
package com.beltario.user.module.park.parkmonthcard.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.phone.PhoneUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.StringUtil;
import com.base.common.utils.toast.ToastUtils;
import com.base.common.view.dialog.CustomDialog;
import com.beltario.user.common.view.edittext.NoEmojiEditText;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.main.activity.MainActivity;
import com.beltario.user.module.park.parkmonthcard.activity.MonthCardApplySuccessActivity;
import com.beltario.user.module.park.parkmonthcard.constant.ParkCardExtraDataType;
import com.beltario.user.module.park.parkmonthcard.pojo.MonthCardTransactPhotoPojo;
import com.beltario.user.module.park.parkmonthcard.pojo.ParkCardApplyInfoPojo;
import com.beltario.user.module.park.parkmonthcard.vo.ParkCardExtraDataVo;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：停车月卡申请页面View
 */
public class ParkMonthCardApplyView extends LinearLayout implements View.OnClickListener
{
    /**
     * Holds "description:value," pairs for the filled extra text fields; getExtraTextAndImageIds
     * empties and rebuilds it before each submit.
     */
    private StringBuilder extraText;
    /**
     * Holds the comma-terminated photo ids of the three fixed photo views followed by
     * extraImageIds; getTotalImageIds rebuilds it and must run after getExtraTextAndImageIds.
     */
    private StringBuilder totalImageIds;
    private StringBuilder extraImageIds;

    /**
     * Stored by showApplyInfoView even when null; monthCardTransaction returns without a request
     * while it is null, and the request takes the park id, car number and authentication flag from
     * it.
     */
    private ParkCardApplyInfoPojo parkCardApplyInfoPojo;

    private Context mContext;
    /**
     * Given by setActivity and only used on a successful apply, where it is saved to preferences.
     */
    private String functionType;

    /**
     * The single cooldown timer; startCountDownTimer replaces it each time, and clearAllData
     * cancels it and sets it to null.
     */
    private CountDownTimer countDownTimer;

    private LinearLayout llRemark;
    private LinearLayout llExtraData;

    private Button btnCancelApply;
    private Button btnConfirmInfo;
    private Button btnApplyGetVerificationCode;

    private AddPhotoView viewPolicy;
    private AddPhotoView viewDriverLicense;
    private AddPhotoView viewDrivingLicense;

    private NoEmojiEditText etApplyName;
    private NoEmojiEditText etApplyRemark;
    private NoEmojiEditText etApplyPhoneNum;
    private NoEmojiEditText etApplyVerificationCode;

    /**
     * Host activity used for requests, dialogs, photo picking and finishing; it is null until
     * setActivity, and sendSms, getPhoneNum and monthCardTransaction each check for null before
     * using it.
     */
    private NewVolleyBaseActivity mActivity;

    /** 倒计时总时长 **/
    private static final int TIME_COUNT_DOWN_TOTAL = 1 * 60000;
    /** 倒计时间隔时长 **/
    private static final int TIME_COUNT_DOWN_INTERVAL = 1000;
    /**
     * Preference key holding System.currentTimeMillis() from the last SMS request.
     */
    private static final String START_COUNT_DOWN_TIME = "startCountDownTime";
    /**
     * Maps the request code of each registered photo view to that view, so
     * onAddPhotoActivityResult can route results; setAddPhotoViewMap fills it and clearPhoto
     * empties it.
     */
    private Map<Integer, AddPhotoView> addPhotoViewMap = new HashMap<>();
    /**
     * Extra text fields keyed by description; showExtraDataView uses it to skip duplicate
     * descriptions, and clearAllData uses it to clear their content.
     */
    private Map<String, NormalInfoBarView> extraTextViewMap = new HashMap<>();

    private int extraTextViewIndex = 1000;
    /**
     * Last request code handed out. It is pre-incremented, so the first code is 1001, and it is
     * never reset, so codes keep rising across repeated showApplyInfoView calls.
     */
    private int addPhotoRequestCode = 1000;

    public ParkMonthCardApplyView(Context context)
    {
        this(context, null);
    }

    public ParkMonthCardApplyView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ParkMonthCardApplyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        this(context, attrs, defStyleAttr, 0);
    }

    public ParkMonthCardApplyView(Context context,@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        // The layout is inflated with no parent, so the layout_ size attributes on the XML root
        // are not applied; addView gives it this LinearLayout's default params instead.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_park_month_card_apply, null);
        addView(view);

        setOrientation(VERTICAL);

        // initView must run first, because it finds the widgets that every later method uses;
        // initData then creates the builders that are filled at submit.
        initView();
        initData();
    }


    /**
     * Handles only the three buttons registered in initView; any other id is ignored.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_apply_get_verification_code:
                getVerificationCode();
                break;
            case R.id.btn_confirm_info:
                monthCardTransaction();
                break;
            case R.id.btn_cancel_apply:
                startMainActivityAndFinish();
                break;
            default:
                break;
        }
    }

    /**
     * The host activity must pass its onActivityResult here. The request code selects the photo
     * view that started the pick, and unknown codes are ignored. An empty map only logs and
     * returns.
     */
    public void onAddPhotoActivityResult(int requestCode, int resultCode, Intent data) {
        if (addPhotoViewMap == null || addPhotoViewMap.size() == 0)
        {
            LogSystemUtil.i("addPhotoViewMap为空或者size为0");
            return;
        }

        // Every pass checks the same key, so the result reaches at most one view and the loop
        // stops at the first match.
        for (int i = 0; i < addPhotoViewMap.size(); i++)
        {
            if (addPhotoViewMap.containsKey(requestCode))
            {
                addPhotoViewMap.get(requestCode).onAddPhotoActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    private void initView()
    {
        etApplyName = (NoEmojiEditText) findViewById(R.id.et_apply_name);
        etApplyPhoneNum = (NoEmojiEditText) findViewById(R.id.et_apply_phone_num);
        etApplyVerificationCode = (NoEmojiEditText) findViewById(R.id.et_apply_verification_code);
        etApplyRemark = (NoEmojiEditText) findViewById(R.id.et_apply_remark);

        btnApplyGetVerificationCode = (Button) findViewById(R.id.btn_apply_get_verification_code);
        btnConfirmInfo = (Button) findViewById(R.id.btn_confirm_info);
        btnCancelApply = (Button) findViewById(R.id.btn_cancel_apply);

        viewDrivingLicense = (AddPhotoView) findViewById(R.id.view_driving_license);
        viewDriverLicense = (AddPhotoView) findViewById(R.id.view_driver_license);
        viewPolicy = (AddPhotoView) findViewById(R.id.view_policy);

        llExtraData = (LinearLayout) findViewById(R.id.ll_extra_data);
        llRemark = (LinearLayout) findViewById(R.id.ll_remark);

        btnApplyGetVerificationCode.setOnClickListener(this);
        btnConfirmInfo.setOnClickListener(this);
        btnCancelApply.setOnClickListener(this);
    }

    private void initData()
    {
        extraText = new StringBuilder();
        totalImageIds = new StringBuilder();
        extraImageIds = new StringBuilder();
    }

    /**
     * Call this before showApplyInfoView, because the extra photo views built there receive
     * mActivity when they are created.
     */
    public void setActivity(NewVolleyBaseActivity activity, String functionType)
    {
        mActivity = activity;
        this.functionType = functionType;
        viewDrivingLicense.setActivity(mActivity);
        viewDriverLicense.setActivity(mActivity);
        viewPolicy.setActivity(mActivity);
    }

    public void showApplyInfoView(ParkCardApplyInfoPojo parkCardApplyInfoPojo)
    {
        this.parkCardApplyInfoPojo = parkCardApplyInfoPojo;
        if (parkCardApplyInfoPojo == null)
        {
            return;
        }

        List<String> monthCardApplyDataList = parkCardApplyInfoPojo.getMonthCardApplyDataList();
        List<ParkCardExtraDataVo> parkCardExtraDataVoList = parkCardApplyInfoPojo.getParkCardExtraDataVoList();

        // Resumes the cooldown. For example, a code requested 20,000 ms ago gives an interval of
        // 20,000, which is below 60,000, so the button stays disabled and the timer runs for the
        // remaining 40,000 ms.
        long startCountDownTime = SharedPreferencesUtil.getLongValue(START_COUNT_DOWN_TIME);
        long interval = System.currentTimeMillis() - startCountDownTime;
        btnApplyGetVerificationCode.setEnabled(interval >= TIME_COUNT_DOWN_TOTAL);
        if (interval < TIME_COUNT_DOWN_TOTAL)
        {
            startCountDownTimer(TIME_COUNT_DOWN_TOTAL - interval);
        }

        // The list names which fixed sections to show; an empty or null list hides all four.
        if (monthCardApplyDataList != null && monthCardApplyDataList.size() > 0)
        {
            viewDrivingLicense.setVisibility(monthCardApplyDataList.contains("driving_license") ? VISIBLE : GONE);
            viewDriverLicense.setVisibility(monthCardApplyDataList.contains("driver_license") ? VISIBLE : GONE);
            viewPolicy.setVisibility(monthCardApplyDataList.contains("policy") ? VISIBLE : GONE);
            llRemark.setVisibility(monthCardApplyDataList.contains("remark") ? VISIBLE : GONE);
        }
        else
        {
            viewDrivingLicense.setVisibility(GONE);
            viewDriverLicense.setVisibility(GONE);
            viewPolicy.setVisibility(GONE);
            llRemark.setVisibility(GONE);
        }

        // Registration must come after the visibility changes above, because setAddPhotoViewMap
        // only gives request codes to visible views.
        setAddPhotoViewMap(viewDrivingLicense);
        setAddPhotoViewMap(viewDriverLicense);
        setAddPhotoViewMap(viewPolicy);

        showExtraDataView(parkCardExtraDataVoList);
    }

    /**
     * Builds one view per usable entry. Null entries, entries with an empty description and
     * entries of unknown type are skipped. Each view is tagged with its vo, which
     * getExtraTextAndImageIds later reads back by child position to decide how to cast and read
     * it.
     */
    private void showExtraDataView(List<ParkCardExtraDataVo> parkCardExtraDataVoList)
    {
        if (parkCardExtraDataVoList != null && parkCardExtraDataVoList.size() > 0)
        {
            // Old extra views, text fields included, are removed before the list is rebuilt. An
            // empty or null list hides the section instead.
            llExtraData.removeAllViews();
            extraTextViewMap.clear();
            llExtraData.setVisibility(VISIBLE);

            for (int i = 0; i < parkCardExtraDataVoList.size(); i++)
            {
                ParkCardExtraDataVo vo = parkCardExtraDataVoList.get(i);
                if (vo == null)
                {
                    continue;
                }
                String description = vo.getDescription();
                if (StringUtil.isEmpty(description))
                {
                    continue;
                }

                String type = vo.getType();
                // 文本信息
                if (ParkCardExtraDataType.TYPE_TEXT.equals(type))
                {
                    // Text entries are de-duplicated by description within one list: a second
                    // entry with the same description adds no field. Photo entries have no such
                    // check.
                    if (!extraTextViewMap.containsKey(vo.getDescription()))
                    {
                        NormalInfoBarView normalInfoBarView = new NormalInfoBarView(mContext);
                        normalInfoBarView.setTag(vo);
                        // The description is placed into a string-resource format for the label,
                        // and into another for the input hint.
                        normalInfoBarView.setExtraDescription(String.format(mContext.getResources().getString(R.string.str_month_card_description), description));
                        normalInfoBarView.setExtraHint(String.format(mContext.getResources().getString(R.string.str_input), description));
                        setExtraTextViewMap(vo.getDescription(), normalInfoBarView);
                        llExtraData.addView(normalInfoBarView);
                    }
                }
                // 单张图片
                else if (ParkCardExtraDataType.TYPE_SINGLE_PHOTO.equals(type))
                {
                    AddPhotoView addPhotoView = new AddPhotoView(mContext);
                    addPhotoView.setTag(vo);
                    addPhotoView.setActivity(mActivity);
                    addPhotoView.setDescription(String.format(mContext.getResources().getString(R.string.str_month_card_description), description));
                    setAddPhotoViewMap(addPhotoView);
                    llExtraData.addView(addPhotoView);
                }
                // 多张图片
                else if (ParkCardExtraDataType.TYPE_MULTIPLE_PHOTOS.equals(type))
                {
                    AddPhotoView addPhotoView = new AddPhotoView(mContext);
                    addPhotoView.setTag(vo);
                    addPhotoView.setActivity(mActivity);
                    addPhotoView.setDescription(String.format(mContext.getResources().getString(R.string.str_month_card_description), description));
                    // Differs from the single-photo case only in turning off the total photo
                    // limit.
                    addPhotoView.setLimitTotalPhotoNum(false);
                    setAddPhotoViewMap(addPhotoView);
                    llExtraData.addView(addPhotoView);
                }
            }
        }
        else
        {
            llExtraData.setVisibility(GONE);
        }
    }

    /**
     * Only visible views are registered. For example, a first call with all three fixed views
     * visible gives them 1001, 1002 and 1003, and the extra photo views then get 1004 onward.
     */
    private void setAddPhotoViewMap(AddPhotoView addPhotoView)
    {
        if (addPhotoView.getVisibility() == VISIBLE)
        {
            addPhotoView.setAddPhotoRequestCode(++addPhotoRequestCode);
            addPhotoViewMap.put(addPhotoRequestCode, addPhotoView);
        }
    }

    private void setExtraTextViewMap(String description, NormalInfoBarView normalInfoBarView)
    {
        extraTextViewMap.put(description, normalInfoBarView);
    }

    /**
     * Clears any old code from the field. An invalid phone number stops here, after getPhoneNum
     * has shown its error, so no SMS is sent and no cooldown starts.
     */
    private void getVerificationCode()
    {
        etApplyVerificationCode.setText("");
        String phoneNum = getPhoneNum();
        if (StringUtil.isNotEmpty(phoneNum))
        {
            sendSms(phoneNum);
            btnApplyGetVerificationCode.setEnabled(false);
            // The cooldown starts and its start time is saved as soon as the request is made,
            // without waiting for the server's reply.
            startCountDownTimer(TIME_COUNT_DOWN_TOTAL);

            SharedPreferencesUtil.putValue(START_COUNT_DOWN_TIME, System.currentTimeMillis());
        }
    }

    /**
     * Returns the trimmed number, or null after showing the error message: as an auto-dismissing
     * dialog when a host activity is set, otherwise as a toast.
     */
    private String getPhoneNum()
    {
        String phone = etApplyPhoneNum.getText().toString().trim();
        if (!PhoneUtil.isPhoneNo(mContext, phone))
        {
            if (mActivity != null)
            {
                CustomDialog.showTipDialogWithAutoDismiss(mActivity, PhoneUtil.getErrorStr(), 5);
            }
            else
            {
                ToastUtils.showToast(mContext, PhoneUtil.getErrorStr());
            }
            phone = null;
        }
        return phone;
    }

    private void startCountDownTimer(long total)
    {
        // Each call builds a new timer for the given time, so a resumed (shorter) cooldown is not
        // reused for the next code. clearAllData also cancels it and sets it to null.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countDownTimer == null)
        {
            countDownTimer = new CountDownTimer(total, TIME_COUNT_DOWN_INTERVAL)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    // Shows whole seconds left by integer division; for example, 42,600 ms left
                    // shows 42.
                    btnApplyGetVerificationCode.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.str_second_unit), millisUntilFinished / 1000));
                }

                @Override
                public void onFinish()
                {
                    // Lets the user request a new code once the full time has passed.
                    btnApplyGetVerificationCode.setEnabled(true);
                    btnApplyGetVerificationCode.setText(R.string.str_obtain_again);
                }
            };
        }

        countDownTimer.start();
    }

    /**
     * Returns silently without a host activity. On success nothing further happens; on failure the
     * server's message is shown in a dialog.
     */
    private void sendSms(String phoneNum)
    {
        if (mActivity == null)
        {
            return;
        }

        String url = UrlConstants.getBcpServer() + "/mobileInterface/park/monthCard/sendSms";
        JSONObject jsonObject = getSendSmsParamJson(phoneNum);
        mActivity.newExecutePostRequestWithDialog(url, jsonObject, new NewVolleyBaseActivity.NewVolleyListenerWithMessage()
        {
            @Override
            public void onSuccessResponse(JSONObject resultJson, String resultCode)
            {

            }

            @Override
            public void onFailedResponse(String tipMsg)
            {
                CustomDialog.showTipDialogWithAutoDismiss(mActivity, tipMsg, 5);
            }
        }, false);
    }

    /**
     * A JSONException is caught and printed, so the object built so far is returned.
     */
    private JSONObject getSendSmsParamJson(String phoneNum)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("userId", SharedPreferencesUtil.getValue("userId"));
            jsonObject.put("apiVersion", "8.1.0");
            jsonObject.put("mobile", phoneNum);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Checks name, phone and code in that order, and the first failure stops with a tip dialog;
     * the phone tip comes from getPhoneNum. A missing host activity or apply info returns without
     * any message.
     */
    private void monthCardTransaction()
    {
        String userName = etApplyName.getText().toString().trim();
        if (StringUtil.isEmpty(userName))
        {
            CustomDialog.showTipDialogWithAutoDismiss(mActivity, mContext.getResources().getString(R.string.input_user_name_msg), 5);
            return;
        }

        String phoneNum = getPhoneNum();
        if (StringUtil.isEmpty(phoneNum))
        {
            return;
        }

        String verificationCode = etApplyVerificationCode.getText().toString().trim();
        if (StringUtil.isEmpty(verificationCode))
        {
            CustomDialog.showTipDialogWithAutoDismiss(mActivity, mContext.getResources().getString(R.string.str_input_verification_code), 5);
            return;
        }

        if (mActivity == null || parkCardApplyInfoPojo == null)
        {
            return;
        }

        // The order matters: getTotalImageIds appends extraImageIds, which the first call fills.
        getExtraTextAndImageIds();
        getTotalImageIds();

        applyMonthCard();
    }

    private void applyMonthCard()
    {
        String url = UrlConstants.getBcpServer() + "/mobileInterface/park/monthCard/monthCardTransaction";
        JSONObject jsonObject = getMonthCardTransactionParamJson();
        mActivity.newExecutePostRequestWithDialog(url, jsonObject, new NewVolleyBaseActivity.NewVolleyListenerWithMessage()
        {
            @Override
            public void onSuccessResponse(JSONObject resultJson, String resultCode)
            {
                // Saves the park id and function type to preferences, opens the success screen and
                // finishes the host activity.
                SharedPreferencesUtil.putValue("monthCardParkId", parkCardApplyInfoPojo.getParkId());
                SharedPreferencesUtil.putValue("monthCardFunctionType", functionType);

                Intent intent = new Intent(mContext, MonthCardApplySuccessActivity.class);
                mContext.startActivity(intent);
                mActivity.finish();
            }

            @Override
            public void onFailedResponse(String tipMsg)
            {
                CustomDialog.showTipDialogWithAutoDismiss(mActivity, tipMsg, 5);
            }
        }, true);
    }

    /**
     * Reads name, phone, code and note again from the fields, and image ids and extra text from
     * the builders. Each trailing comma is kept; for example, photos with ids p1 and p2 give
     * "p1,p2,".
     */
    private JSONObject getMonthCardTransactionParamJson()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("userId", SharedPreferencesUtil.getValue("userId"));
            jsonObject.put("apiVersion", "8.1.0");
            jsonObject.put("userName", etApplyName.getText().toString().trim());
            jsonObject.put("parkId", parkCardApplyInfoPojo.getParkId());
            jsonObject.put("parkCarNo", parkCardApplyInfoPojo.getParkCarNo());
            jsonObject.put("isCarAuthentication", parkCardApplyInfoPojo.isCarAuthentication());
            jsonObject.put("mobile", etApplyPhoneNum.getText().toString().trim());
            jsonObject.put("identifyCode", etApplyVerificationCode.getText().toString().trim());
            jsonObject.put("imageIds", totalImageIds.toString());
            jsonObject.put("note", etApplyRemark.getText().toString().trim());
            jsonObject.put("extraText", extraText.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Walks the children of llExtraData in order and reads each child by the type in its tag. Text
     * fields with empty content add nothing; for example, a description Color with content red
     * appends "Color:red,".
     */
    private void getExtraTextAndImageIds()
    {
        extraText.setLength(0);
        extraImageIds.setLength(0);

        // When the section is hidden, both builders stay empty after the reset above.
        if (llExtraData.getVisibility() == VISIBLE)
        {
            int childCount = llExtraData.getChildCount();
            if (childCount > 0)
            {
                for (int i = 0; i < childCount; i++)
                {
                    View childAt = llExtraData.getChildAt(i);
                    ParkCardExtraDataVo vo = (ParkCardExtraDataVo) childAt.getTag();
                    if (ParkCardExtraDataType.TYPE_TEXT.equals(vo.getType()))
                    {
                        NormalInfoBarView normalInfoBarView = (NormalInfoBarView) childAt;
                        if (StringUtil.isNotEmpty(normalInfoBarView.getInfoContent()))
                        {
                            extraText.append(vo.getDescription() + ":" + normalInfoBarView.getInfoContent() + ",");
                        }
                    }
                    else if (ParkCardExtraDataType.TYPE_SINGLE_PHOTO.equals(vo.getType()) || ParkCardExtraDataType.TYPE_MULTIPLE_PHOTOS.equals(vo.getType()))
                    {
                        extraImageIds.append(getImageIds((AddPhotoView) childAt));
                    }
                }
            }
        }
    }

    /**
     * Ids are joined in this order: driving license, driver license, policy, then the extra
     * photos.
     */
    private void getTotalImageIds()
    {
        totalImageIds.setLength(0);
        totalImageIds.append(getImageIds(viewDrivingLicense)
                + getImageIds(viewDriverLicense)
                + getImageIds(viewPolicy)
                + extraImageIds);
    }

    /**
     * A hidden view gives an empty string; otherwise each photo id is followed by a comma.
     */
    private String getImageIds(AddPhotoView addPhotoView)
    {
        String imageIds = "";
        if (addPhotoView.getVisibility() == VISIBLE)
        {
            List<String> photoIdList = addPhotoView.getPhotoIdList();
            if (photoIdList.size() > 0)
            {
                for (int j = 0; j < photoIdList.size(); j++)
                {
                    imageIds += photoIdList.get(j) + ",";
                }
            }
        }

        return imageIds;
    }

    /**
     * Android also calls this when an ancestor's visibility changes, with changedView being that
     * ancestor. Only GONE clears the form; INVISIBLE keeps all data.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);

        if (View.GONE == visibility)
        {
            clearAllData();
        }
    }

    public void clearPhoneNum()
    {
        etApplyPhoneNum.setText("");
    }

    /**
     * Clears the four inputs and cancels the timer. The saved start time stays in preferences, so
     * a later showApplyInfoView still resumes any remaining cooldown.
     */
    public void clearAllData()
    {
        etApplyName.setText("");
        etApplyPhoneNum.setText("");
        etApplyVerificationCode.setText("");
        etApplyRemark.setText("");

        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Clears the content of every registered extra text field and then empties the map; the
        // field views themselves stay in llExtraData.
        if (extraTextViewMap != null && extraTextViewMap.size() > 0)
        {
            for (int i = 0; i < extraTextViewMap.size(); i++)
            {
                List<NormalInfoBarView> normalInfoBarViewList = new ArrayList<>(extraTextViewMap.values());
                if (normalInfoBarViewList.size() > 0)
                {
                    for (int j = 0; j < normalInfoBarViewList.size(); j++)
                    {
                        NormalInfoBarView normalInfoBarView = normalInfoBarViewList.get(j);
                        normalInfoBarView.clearContent();
                    }
                }
            }
            extraTextViewMap.clear();
        }

        clearPhoto();
    }

    /**
     * For each registered photo view, recycles its bitmaps that are not yet recycled, empties its
     * photo list and passes the empty list to update. The map is then cleared, so
     * showApplyInfoView must register the views again before activity results can reach them.
     * System.gc runs only if at least one bitmap was recycled.
     */
    public void clearPhoto()
    {
        boolean isRecyclePhoto = false;
        if (addPhotoViewMap != null && addPhotoViewMap.size() > 0)
        {
            for (AddPhotoView addPhotoView : new ArrayList<>(addPhotoViewMap.values()))
            {
                List<MonthCardTransactPhotoPojo> monthCardTransactPhotoPojoList = addPhotoView.getPhotoPojoList();
                if (monthCardTransactPhotoPojoList.size() > 0)
                {
                    for (int j = 0; j < monthCardTransactPhotoPojoList.size(); j++)
                    {
                        Bitmap bitmap = monthCardTransactPhotoPojoList.get(j).getBitmap();
                        if (bitmap != null && !bitmap.isRecycled())
                        {
                            bitmap.recycle();
                            isRecyclePhoto = true;
                        }
                    }
                }
                monthCardTransactPhotoPojoList.clear();
                addPhotoView.update(monthCardTransactPhotoPojoList);
            }
            addPhotoViewMap.clear();
        }

        if (isRecyclePhoto)
        {
            System.gc();
        }
    }

    /**
     * Cancelling opens the main screen and finishes the host activity, which requires setActivity
     * to have been called.
     */
    private void startMainActivityAndFinish()
    {
        Intent intent = new Intent(mContext, MainActivity.class);
        mContext.startActivity(intent);
        mActivity.finish();
    }
}
