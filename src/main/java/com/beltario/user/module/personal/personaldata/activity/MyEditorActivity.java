/*
 * Screen where the signed-in user edits their profile: nickname, sex, age, profession, hobbies,
 * signature, special note, relationship status and avatar. On creation it binds the views, fills
 * them from SharedPreferences, then posts checkUserInfo and refills the form from preferences when
 * that succeeds. Save runs each text field through filterAlphabet and refuses it if any character
 * was removed, range-checks the age, and posts the update. On success it writes the sent values
 * back to preferences and closes. The avatar comes back from PhotoMultipleActivity as an imageId
 * and samllPath, and both are added to the update payload.
 */
package com.beltario.user.module.personal.personaldata.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.utils.image.PictureHelper;
import com.base.common.utils.screen.ScreenUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.StringUtil;
import com.base.common.utils.toast.ToastUtils;
import com.base.common.utils.umeng.UmengUtils;
import com.beltario.user.common.dto.MyRoomDto;
import com.beltario.user.common.function.photo.activity.PhotoMultipleActivity;
import com.beltario.user.common.mobileinterface.function.CheckUserInfo;
import com.beltario.user.common.utils.json.JSONObjectUtil;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.module.personal.personaldata.popupwindow.SelectPopWin;
import com.beltario.user.module.personal.personaldata.service.MyEditorService;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.ralmelor.user.R;
import com.valtano.alibaba.oss.OSSConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改个人信息
 */
public class MyEditorActivity extends VolleyBaseActivity implements
        OnClickListener, OnItemClickListener {

    EditText nickName;
    Bundle bundle;
    String user = "";
    String pwd = "";
    String mNickName = "";

    String age = "";
    String proffition = "";
    String intrests = "";
    String mark = "";
    String specialInstruction = "";
    /**
     * Index into emotion_mItems. It is sent as its decimal string under "affective", so index 2
     * goes out as "2".
     */
    int emotion = 0;
    /**
     * Both placeholder arrays are replaced in init by resource arrays, so their real lengths come
     * from resources, not from these sizes.
     */
    String[] mItems = new String[3];
    String[] emotion_mItems = new String[5];
    private SelectPopWin selectSexPopWin;
    private SelectPopWin selectEmotionalStatePopWin;
    Dialog dialog;
    List<String> mlist;
    Button btnEditorCancel;
    Button btnEditorSave;
    TextView tvMobile;
    TextView myorderbtn;
    TextView myinvitationbtn;
    TextView aboutmypropertybtn;
    TextView mybillsbtn;
    TextView mymessagebtn;
    TextView systemsettingsbtn;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    private LinearLayout llMySex, llOwnerPhoto;
    private TextView tvMySex, tvEmotionalState;
    private LinearLayout llEmotionState;
    private ImageView ownerphoto;
    private EditText tvEditorAge, et_proffition, et_intrests, et_mark,
            et_specialInstruction;
    TextView et_emotion;
    /**
     * Either a popup position as text ("0", "1", …) or the raw "sex" preference, which can be
     * null. It is sent and cached as is.
     */
    String sex;
    private int[] ymd;
    private Uri mPhotoUri; // 拍照
    private static final int REQUEST_TAKE_PHOTO = 0; // 拍照
    /**
     * Request code shared by tokephote and onActivityResult to match the avatar picker result.
     */
    public static final int REQUEST_ADD_PHOTO = 1; // 选择照片

    ImageView ivEditorDelNickName;


    private static final int TOTAL_PHOTO = 1;// 照片总数
    String adress = "";
    String path = "";

    private static final int REQUEST_UPLOAD_PHOTO = 17;

    /**
     * Stays empty until a photo is picked. Only a non-empty value adds pictureId, and possibly
     * headPicPath, to the update.
     */
    private String imageId = ""; // 用户头像Id
    public String samllPath = "";// 用户头像小图路径

    private List<MyRoomDto> myRoomList = new ArrayList<>();

    private MyEditorService myEditorService;

    /**
     * The layout is set before init runs because init looks up every view with findViewById.
     */
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.my_editor);
        super.onCreate(savedInstanceState);
        initData();
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_editor_del_nick_name:
                nickName.setText("");
                nickName.setFocusable(true);
                nickName.setFocusableInTouchMode(true);
                break;
            case R.id.ll_my_sex:
                // The popup is two thirds of the screen width in pixels, with integer division.
                // For example, 1080 * 2 / 3 gives 720.
                int sexPopWidth = ScreenUtil.getDeviceWH(mContext)[0] * 2 / 3;
                selectSexPopWin.showPopWin(v, sexPopWidth);
                break;
            case R.id.ll_emotion_state:
                int emotionPopWidth = ScreenUtil.getDeviceWH(mContext)[0] * 2 / 3;
                selectEmotionalStatePopWin.showPopWin(v, emotionPopWidth);
                break;
            case R.id.btn_editor_cancel:
                MyEditorActivity.this.finish();
                break;
            case R.id.btn_editor_save:
                // mNickName is filtered before the empty check, so both checks see the same raw
                // text. A nickname made only of spaces trims to empty and is refused.
                mNickName = filterAlphabet(nickName.getText().toString());
                if (TextUtils.isEmpty(nickName.getText().toString().trim())) {
                    Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // If filtering removed anything, the strings differ. For example, "Tom😀" filters
                // to "Tom", so save is refused.
                if (!mNickName.equals(nickName.getText().toString())) {
                    Toast.makeText(mContext, "昵称不允许输入特殊字符和表情",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // The age is not filtered, only trimmed and range-checked below.
                age = tvEditorAge.getText().toString().trim();
                // Profession, hobbies, signature and special note follow the same
                // filter-and-compare rule in that order. The first failing field shows its toast
                // and stops. Fields checked before it have already been reassigned.
                proffition = filterAlphabet(et_proffition.getText().toString());
                if (!proffition.equals(et_proffition.getText().toString())) {
                    Toast.makeText(mContext, "职业不允许输入特殊字符和表情",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                intrests = filterAlphabet(et_intrests.getText().toString());
                if (!intrests.equals(et_intrests.getText().toString())) {
                    Toast.makeText(mContext, "爱好不允许输入特殊字符和表情",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                mark = filterAlphabet(et_mark.getText().toString());
                if (!mark.equals(et_mark.getText().toString())) {
                    Toast.makeText(mContext, "签名不允许输入特殊字符和表情",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                specialInstruction = filterAlphabet(et_specialInstruction.getText().toString());
                if (!specialInstruction.equals(et_specialInstruction.getText().toString())) {
                    Toast.makeText(mContext, "特殊说明不允许输入特殊字符和表情",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // A blank age skips the check and is sent empty. Otherwise 150 passes while 151,
                // or more than three digits, is refused.
                if (!"".equals(age.trim())) {
                    // The length test runs first and short-circuits, so parseInt only ever sees at
                    // most three characters. For example, "1234" is refused without parsing.
                    if (age.length() > 3 || Integer.parseInt(age) > 150) {
                        Toast.makeText(this, "年龄应在150岁之内",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                //数据采集
                //保存个人信息
                UmengUtils.setMobclickAgentKey(MyEditorActivity.this, "personalDataSave");

                // Only reached after every check passed. The fields above now hold the exact
                // values postMyEditor will send.
                updateMyEditor();
                break;

            default:
                break;
        }
    }

    private void initData() {
        myEditorService = new MyEditorService();
    }

    /**
     * 初始化内容
     */
    private void init() {
        // The back arrow just finishes the screen without saving, like the cancel button.
        ImageView ivBack = (ImageView) findViewById(R.id.tv_top_location);
        ivBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MyEditorActivity.this.finish();
            }
        });
        ivEditorDelNickName = (ImageView) findViewById(R.id.iv_editor_del_nick_name);
        ivEditorDelNickName.setOnClickListener(this);

        nickName = (EditText) findViewById(R.id.tv_nicheng);
        btnEditorCancel = (Button) findViewById(R.id.btn_editor_cancel);
        btnEditorCancel.setOnClickListener(this);
        btnEditorSave = (Button) findViewById(R.id.btn_editor_save);
        btnEditorSave.setOnClickListener(this);

        tvMobile = (TextView) findViewById(R.id.tv_user);

        tvMySex = (TextView) findViewById(R.id.tv_my_sex);
        llMySex = (LinearLayout) findViewById(R.id.ll_my_sex);
        llMySex.setOnClickListener(this);
        // The sex and emotion arrays must be loaded before createPopWin and refreshUserUI, which
        // both index into them.
        mItems = getResources().getStringArray(R.array.popupWindowSex);
        tvEmotionalState = (TextView) findViewById(R.id.tv_emotional_state);
        emotion_mItems = getResources()
                .getStringArray(R.array.popupWindowEmotion);
        llEmotionState = (LinearLayout) findViewById(R.id.ll_emotion_state);
        llEmotionState.setOnClickListener(this);
        tvEditorAge = (EditText) findViewById(R.id.tv_editor_age);
        et_proffition = (EditText) findViewById(R.id.my_profession);
        et_intrests = (EditText) findViewById(R.id.my_interest);
        et_mark = (EditText) findViewById(R.id.my_mark);
        et_specialInstruction = (EditText) findViewById(R.id.my_special_instruction);
        ownerphoto = (ImageView) findViewById(R.id.owner_photo);
        llOwnerPhoto = (LinearLayout) findViewById(R.id.ll_owner_photo);
        llOwnerPhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tokephote();
            }
        });

        // Order matters. The popups need the loaded arrays, refreshUserUI fills the form from
        // cached preferences, and getMyUserInfo then runs a server refresh that refills the form
        // from preferences again on success.
        createPopWin();
        refreshUserUI();
        getMyUserInfo();
    }


    /**
     * 选择性别、情感状态弹出框
     */
    private void createPopWin() {
        selectSexPopWin = new SelectPopWin(this, mItems);
        selectEmotionalStatePopWin = new SelectPopWin(this, emotion_mItems);
        selectSexPopWin.setSelectOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last entry only closes the popup and leaves sex and its label unchanged.
                // With three entries, positions 0 and 1 set sex to "0" or "1", and position 2 just
                // dismisses.
                if (position != mItems.length - 1) {
                    sex = "" + position;
                    tvMySex.setText(mItems[position]);
                }
                selectSexPopWin.dismissPopWin();
            }

        });

        selectEmotionalStatePopWin
                .setSelectOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Same rule as the sex popup. The last entry dismisses without changing
                        // emotion, and any other position becomes the new emotion index and label.
                        if (position != emotion_mItems.length - 1) {
                            emotion = position;
                            tvEmotionalState.setText(emotion_mItems[position]);
                        }
                        selectEmotionalStatePopWin.dismissPopWin();

                    }

                });
    }

    /**
     * 刷新用户界面
     */
    public void refreshUserUI() {
        // Rebuilds every field from SharedPreferences, so it overwrites anything typed but not yet
        // saved.
        nickName.setText(SharedPreferencesUtil.getValue("nickName"));
        String registerMobile = SharedPreferencesUtil.getValue("registerMobile");
        tvMobile.setText(StringUtil.isEmpty(registerMobile) ? "" : registerMobile);
        tvMySex.setText("");
        sex = SharedPreferencesUtil.getValue("sex");
        // Only "0" and "1" show a label. Any other stored value leaves the label blank while sex
        // still holds that raw value.
        if (SharedPreferencesUtil.getValue("sex") != null) {
            if (SharedPreferencesUtil.getValue("sex").equals("0")) {
                tvMySex.setText(mItems[0]);
            } else if (SharedPreferencesUtil.getValue("sex").equals("1")) {
                tvMySex.setText(mItems[1]);
            }
        }
        String profession = SharedPreferencesUtil.getValue("profession");
        et_proffition.setText(StringUtil.isEmpty(profession) ? "" : profession);
        // "0" to "3" set emotion and its label. Any other non-null value leaves both as they were.
        // A missing value resets them to index 0.
        if (SharedPreferencesUtil.getValue("affective") != null) {
            if (SharedPreferencesUtil.getValue("affective").equals("0")) {
                emotion = 0;
                tvEmotionalState.setText(emotion_mItems[0]);
            } else if (SharedPreferencesUtil.getValue("affective").equals("1")) {
                emotion = 1;
                tvEmotionalState.setText(emotion_mItems[1]);
            } else if (SharedPreferencesUtil.getValue("affective").equals("2")) {
                emotion = 2;
                tvEmotionalState.setText(emotion_mItems[2]);
            } else if (SharedPreferencesUtil.getValue("affective").equals("3")) {
                emotion = 3;
                tvEmotionalState.setText(emotion_mItems[3]);
            }
        } else {
            emotion = 0;
            tvEmotionalState.setText(emotion_mItems[0]);
        }
        String age = SharedPreferencesUtil.getValue("age");
        tvEditorAge.setText(StringUtil.isEmpty(age) ? "" : age);
        String sign = SharedPreferencesUtil.getValue("sign");
        et_mark.setText(StringUtil.isEmpty(sign) ? "" : sign);
        String note = SharedPreferencesUtil.getValue("note");
        et_specialInstruction.setText(StringUtil.isEmpty(note) ? "" : note);
        String hobby = SharedPreferencesUtil.getValue("hobby");
        et_intrests.setText(StringUtil.isEmpty(hobby) ? "" : hobby);
        PictureHelper.showPictureWithCustom(ownerphoto, SharedPreferencesUtil.getValue("smallHeadPicPath"), R.drawable.img_default_avatar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the avatar request is handled, and resultCode is not checked, so any returned data
        // is used. Only the first element of each list is taken, matching photonums = 1.
        if (requestCode == REQUEST_ADD_PHOTO && data != null) {
            @SuppressWarnings("unchecked")
            List<String> photolist = (List<String>) data.getExtras().getSerializable("samllPath");
            @SuppressWarnings("unchecked")
            List<String> imageIdList = (List<String>) data.getExtras().getSerializable("imageId");
            // imageId is set even when the path list is empty. In that case samllPath keeps its
            // previous value and the preview is not updated.
            if (imageIdList != null && imageIdList.size() > 0) {
                imageId = imageIdList.get(0);
                if (photolist != null && photolist.size() > 0) {
                    samllPath = photolist.get(0);
                    if (StringUtil.isNotEmpty(samllPath)) {
                        PictureHelper.showLocalPicture(ownerphoto, samllPath, R.drawable.img_default_avatar);
                    }
                }
            }
        }
    }


    /**
     * 调用多图选择上传头像
     */
    public void tokephote() {
        // Opens the picker limited to one photo and passes the storage directory object from
        // OSSConfig under "ossFileDir".
        Intent intent = new Intent(mContext, PhotoMultipleActivity.class);
        intent.putExtra("ossFileDir", OSSConfig.getPropertyObject());
        intent.putExtra("photonums", 1);
        startActivityForResult(intent, REQUEST_ADD_PHOTO);
    }

    /**
     * 获取我的用户信息
     */
    public void getMyUserInfo() {
        // Posts the cached registerMobile number. A response whose first element is null is
        // ignored. Otherwise the array goes to CheckUserInfo.saveUserInfo and the form is reloaded
        // from preferences. Exceptions are printed and swallowed.
        executePostRequestWithDialog(UrlConstants.getPropertyPrefixAndPortUrl() + "/mobileInterface/user/info/checkUserInfo", getMyUserInfoData(), new VolleySuccessListener() {

            @Override
            public void onSuccessResponse(JSONArray jsonArray) {
                try {
                    if (jsonArray.isNull(0)) {
                        return;
                    }
                    CheckUserInfo.saveUserInfo(jsonArray);
                    //刷新用户界面
                    refreshUserUI();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * 获取用户信息提交数据
     *
     * @return
     */
    public JSONObject getMyUserInfoData() {
        // Returns null instead of the object if building it throws.
        JSONObjectUtil jsonObject = new JSONObjectUtil();
        try {
            jsonObject.put("mobileNumber", SharedPreferencesUtil.getValue("registerMobile"));
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 提交修改的个人信息
     */
    public void updateMyEditor() {
        // The URL is built from the server address and port plus the update path, unlike
        // getMyUserInfo, which uses a prefix-and-port helper.
        executePostRequestWithDialog(
                UrlConstants.getBcpServerUrl() + ":" + UrlConstants.getBcpServerPort() + "/mobileInterface/user/info/update",
                postMyEditor(), new VolleyListenerWithMessage() {
                    @Override
                    public void onSuccessResponse(JSONArray jsonArray, String errorMsg) {
                        try {
                            // The cache receives exactly the values just sent, so the form shows
                            // them when it is next loaded.
                            SharedPreferencesUtil.putValue("nickName", mNickName);
                            SharedPreferencesUtil.putValue("sex", sex);
                            SharedPreferencesUtil.putValue("age", age);
                            SharedPreferencesUtil.putValue("profession", proffition);
                            SharedPreferencesUtil.putValue("affective", "" + emotion);
                            SharedPreferencesUtil.putValue("hobby", intrests);
                            SharedPreferencesUtil.putValue("sign", mark);
                            SharedPreferencesUtil.putValue("note", specialInstruction);
                            Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                            //用户头像路径保存到缓存
                            if (samllPath.trim().length() > 1) {
                                SharedPreferencesUtil.putValue("smallHeadPicPath", samllPath);
                            }
                            // The screen closes only on success. On failure the server message is
                            // toasted and the edits stay on screen.
                            MyEditorActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailedResponse(String failedMsg) {
                        ToastUtils.showToast(mContext, failedMsg);
                    }

                }, true);
    }

    /**
     * 获取修改信息提交数据
     *
     * @return
     */
    public JSONObject postMyEditor() {
        // The account comes from the cached userId. Sex and age are sent even when empty or null.
        // Returns null if building the payload throws.
        JSONObjectUtil jsonObject = new JSONObjectUtil();
        try {
            jsonObject.put("account", SharedPreferencesUtil.getValue("userId"));
            jsonObject.put("nickName", mNickName);
            jsonObject.put("sex", sex);
            jsonObject.put("profession", proffition);
            jsonObject.put("hobby", intrests);
            jsonObject.put("sign", mark);
            jsonObject.put("note", specialInstruction);
            jsonObject.put("affective", "" + emotion);
            jsonObject.put("age", age);
            // pictureId is added only once a photo was picked, and headPicPath only when its
            // trimmed path is also at least two characters long.
            if (!imageId.equals("")) {
                jsonObject.put("pictureId", "" + imageId);
                if (samllPath.trim().length() > 1) {
                    jsonObject.put("headPicPath", samllPath);
                }
            }
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        et_emotion.setText(mlist.get(position));
        this.emotion = position;
        dialog.dismiss();
    }

    /**
     * 过滤非法字符
     */
    public static String filterAlphabet(String target) {
        return target.replaceAll(
                "[^(a-zA-Z0-9\\u4e00-\\u9fa5\\.,。，！!……"
                        + " + - * / ? ？ @ # ＃ $ ＄ % ％  & ﹢ = 《 》 〈 〉 ﹛ ﹜ ﹫ ﹖ ﹠ （ ） ( ) \\ )]"
                , "");

    }

    public String toUTF_8(String str) throws UnsupportedEncodingException {
        // Delegates to changeCharset with "UTF-8" as the target charset.
        return this.changeCharset(str, "UTF-8");
    }

    public String changeCharset(String str, String newCharset)
            throws UnsupportedEncodingException {
        // Encodes with the platform default charset and then decodes those bytes as newCharset. On
        // Android the default is UTF-8, so a UTF-8 target returns text equal to the input. A null
        // input returns null, and an unknown charset name throws UnsupportedEncodingException.
        if (str != null) {
            // 用默认字符编码解码字符串。
            byte[] bs = str.getBytes();
            // 用新的字符编码生成字符串
            return new String(bs, newCharset);
        }
        return null;

    }

    /**
     * Keeps the latest text in temp and reads the nickname's selection bounds after each change.
     * Because it reads nickName, it only works once init has bound that view.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void afterTextChanged(Editable s) {
            editStart = nickName.getSelectionStart();
            editEnd = nickName.getSelectionEnd();

        }
    };

}
