/*
 * Login screen that checks the phone (exactly 11 characters) and password, asks for
 * READ_PHONE_STATE, and then posts the login request. On success UserLoginService stores the
 * response, the default permission set is requested, and MainActivity opens whether or not that
 * set is granted. The same screen also sends verification codes through a shared countdown timer
 * and offers password reset, guest mode through the city chooser, and registration. The loading
 * dialog shown before the request is closed on success, on failure, in showErrortoast, in onStop
 * or in onDestroy, so loadingAlertDialog must be created in initDataOnCreate before any of these
 * run.
 */
package com.beltario.user.module.login.userlogin.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.permission.PermissionDescriptionUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.AbStrUtil;
import com.base.common.utils.toast.ToastUtils;
import com.base.common.utils.umeng.UmengUtils;
import com.beltario.user.base.activity.MediaVolleyBaseActivity;
import com.beltario.user.common.function.choose.city.activity.ChooseCityActivity;
import com.beltario.user.common.function.permission.activity.PermissionVolleyBaseActivity;
import com.beltario.user.common.mulpackage.MulPackageConstants;
import com.beltario.user.common.statics.Constants;
import com.beltario.user.common.utils.countdowntimer.MobileCodeTimeCount;
import com.beltario.user.common.utils.json.JSONObjectUtil;
import com.beltario.user.common.utils.other.IdentifyCodeUtil;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.main.activity.MainActivity;
import com.beltario.user.module.login.userlogin.service.UserLoginService;
import com.beltario.user.module.personal.mine.module.resetloginpw.activity.ResetPasswordActivity;
import com.beltario.user.module.register.activity.UserRegisterActivity;
import com.beltario.volleybase.base.LoadingAlertDialog;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class UserLoginActivity extends MediaVolleyBaseActivity implements
		View.OnClickListener {
	public static final int LOGO_SIZE = 170;
	
	private LoadingAlertDialog loadingAlertDialog;
	
	/** 返回 */
	private ImageView ivBack;
	
	/** 插入logo图片 */
	private ImageView imgBrandLogo;

	/** 标题 */
	private TextView tvTitleName;

	/** 标签 */
	public static final String TAG = "UserLoginActivity";

	public static final String FROMLOGIN = "1";

	/** 发送验证码按钮 */
	private Button loginSendCodeBtn;

	private Button myLoadBtn;
	/** 用户输入的手机号码 */
	private EditText myPhoneEdt;

	/** 用户输入的密码 */
	private EditText myPassEdt;
	
	/** 用户输入的手机验证码*/
	private EditText verificationCodeEdt;

	/** 手机号码 */
	private String phonenumber = "";

	/** 密码 */
	private String password = "";

	/** 手机验证码 */
	private String verificationCode = "";

	
	private LinearLayout msgLayout;
	private LinearLayout pwdLL;
	
	/**忘记密码*/
	private TextView forgetPassTX;

	private TextView touristLoginTX;
	
	private boolean isgotoAuthentication = false;
	
	private boolean accountCreated = false;

	private UserLoginActivity userLoginActivity;

	protected MobileCodeTimeCount time;
	protected AlertDialog mAlertDialog;
	private UserLoginService userLoginService;

	/**
	 * Static, so it is shared by every instance; it is replaced by a new empty list each time
	 * requestUserLogin runs.
	 */
	public static ArrayList<Map<String, String>> houselist;

	private TextView tvRegisterNewUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userlogin);
		initDataOnCreate();
		initViewOnCreate();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The "code" extra is only logged when errCode is 0 (a missing errCode reads as -1). Every
		// result still reaches useAuthorizeCallBack.
		if(data != null){
			if(data.getIntExtra("errCode", -1) == 0){
				LogSystemUtil.d(data.getStringExtra("code"));
			}
		}
		// 授权回调
		useAuthorizeCallBack(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The login request is cancelled on stop and calls no listener, so its dialog closes here.
		loadingAlertDialog.dismissLoadingDialog();
	}

	@Override
	protected void onDestroy() {
		// onStop may already have dismissed the dialog, so it is only dismissed here while still
		// showing.
		if(loadingAlertDialog != null && loadingAlertDialog.isShowing()){
			loadingAlertDialog.dismissLoadingDialog();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_load_btn:
			// Field values are read again at click time instead of relying on what the text
			// watchers last stored.
			phonenumber = myPhoneEdt.getText().toString();
			password = myPassEdt.getText().toString();
			verificationCode = verificationCodeEdt.getText().toString().trim();
			// Checks run in order and only the first failure is shown. For example, "1380000" (7
			// characters) gets the length message. The verification code is read but not checked
			// here.
			if(null==phonenumber || "".equals(phonenumber)){
				ToastUtils.showToast(this,
						getResources().getString(R.string.phonenumber_can_not_null));
			}else if(phonenumber.length() != 11){
				ToastUtils.showToast(this,
						getResources().getString(R.string.phonenumber_length_only_11));
			}else if(null==password ||"".equals(password)){
				ToastUtils.showToast(this,
						getResources().getString(R.string.password_can_not_null));
			}else {
				// The request is sent only when the permission is granted; on denial nothing
				// happens and the loading dialog is never shown.
				checkPermission(Manifest.permission.READ_PHONE_STATE, new PermissionVolleyBaseActivity.OnPermissionResultListener() {
					@Override
					public void onPermissionGranted() {
						UmengUtils.setMobclickAgentKey(mContext, "login");

						// The dialog shown here is dismissed on success, on a failed response, in
						// showErrortoast, in onStop, or in onDestroy.
						loadingAlertDialog.showLoadingDialog();
						requestUserLogin(phonenumber, password);
					}
					@Override
					public void onPermissionDenied() {

					}
				});
			}
			break;
		case R.id.tx_forget_pass:
			UmengUtils.setMobclickAgentKey(this, "resetPasswordInLogin");

			enterAtivityNotFinish(new Intent(this, ResetPasswordActivity.class));
			break;
		case R.id.login_sendcode:
			// The button text is reset before the phone is validated, so it changes even when
			// validation fails.
			loginSendCodeBtn.setText(getResources().getString(R.string.send_verificationCode));
			phonenumber = myPhoneEdt.getText().toString();
			if (null == phonenumber || "".equals(phonenumber)) {
				ToastUtils.showToast(this,
						getResources().getString(R.string.phonenumber_can_not_null));
			} else if (phonenumber.length() != 11) {
				ToastUtils.showToast(this,
						getResources().getString(R.string.phonenumber_length_only_11));
			} else {
				// The same timer instance, created in initViewOnCreate, is passed on every
				// send-code click.
				IdentifyCodeUtil
						.initIdentifyingCode(this, phonenumber,
								loginSendCodeBtn, time);
			}
			break;
		case R.id.tx_tourist_login:
			//游客模式
			Intent i = new Intent(this, ChooseCityActivity.class);
			i.putExtra("propertyMode", "property_switch");
			i.putExtra("isAutoLocation", true);

			enterAtivityNotFinish(i);
			break;
		// 注册新用户
		case R.id.tv_register_new_user:
			UmengUtils.setMobclickAgentKey(this, "userRegister");

			Intent intent = new Intent(this, UserRegisterActivity.class);
			this.startActivity(intent);
			// Unlike the reset and guest paths, registration finishes the login screen.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly; returning false leaves the event unconsumed for
		// every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initDataOnCreate() {
		// The service and dialog are created before the views are set up, and onStop dismisses the
		// dialog without a null check, so this must run first in onCreate.
		userLoginActivity = this;
		this.userLoginService = new UserLoginService();

		this.loadingAlertDialog = new LoadingAlertDialog(mContext);
		
		getUMSocialService();
    	addSina();
    	addWXPlatform();
    	addQQQZonePlatform();
	};

	/**
	 * 初始化界面
	 */
	private void initViewOnCreate() {
		// 返回
		ivBack = (ImageView) findViewById(R.id.img_back);

		// 标题
		tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		ivBack.setVisibility(View.GONE);
		tvTitleName.setText(R.string.str_user_login);

		// 注册新用户
		tvRegisterNewUser = (TextView) findViewById(R.id.tv_register_new_user);
		tvRegisterNewUser.setOnClickListener(this);

		imgBrandLogo = (ImageView) findViewById(R.id.img_brand_logo);
		imgBrandLogo.setImageResource(MulPackageConstants.getBrandLogoRes());

		myPhoneEdt = (EditText) findViewById(R.id.my_phone_edt);
		myPhoneEdt.addTextChangedListener(new TextWatcher() {
			// 时时监听判断输入框内容的变化
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Here the raw length is checked, while setLoginBtnEnable trims first. For
				// example, ten digits plus a trailing space enable the button here but not there.
				phonenumber = s.toString();
				if(phonenumber.length() == 11 && !AbStrUtil.isEmpty(myPassEdt.getText().toString())){
					myLoadBtn.setEnabled(true);
				}else {
					myLoadBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		myPassEdt = (EditText) findViewById(R.id.my_pass_edt);
		myPassEdt.addTextChangedListener(new TextWatcher() {
			// 时时监听判断输入框内容的变化
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Both fields are re-read before the shared enable rule runs, so the stored phone
				// also follows edits made to the password field.
				password = myPassEdt.getText().toString();
				phonenumber = myPhoneEdt.getText().toString();
				setLoginBtnEnable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		verificationCodeEdt = (EditText) findViewById(R.id.verification_code);
		verificationCodeEdt.addTextChangedListener(new TextWatcher() {
			// 时时监听判断输入框内容的变化
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// The verification code does not affect the button: setLoginBtnEnable looks only
				// at the phone and password fields.
				setLoginBtnEnable();
				verificationCode = verificationCodeEdt.getText().toString().trim();
				setLoginBtnEnable();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		msgLayout = (LinearLayout) findViewById(R.id.msg_layout);
		pwdLL = (LinearLayout) findViewById(R.id.ll_pwd);
		forgetPassTX = (TextView) findViewById(R.id.tx_forget_pass);
		
		touristLoginTX = (TextView) findViewById(R.id.tx_tourist_login);
		
		touristLoginTX.setOnClickListener(this);
		forgetPassTX.setOnClickListener(this);
		
		loginSendCodeBtn = (Button) findViewById(R.id.login_sendcode);

		loginSendCodeBtn.setOnClickListener(this);
		
		// A single timer is built here and reused by every send-code click through
		// IdentifyCodeUtil.
		time = new MobileCodeTimeCount(60000, 1000,
				loginSendCodeBtn, getResources()
						.getString(R.string.send_verificationCode));

		myLoadBtn = (Button) findViewById(R.id.my_load_btn);
		myLoadBtn.setOnClickListener(this);
		// The button stays disabled until a watcher sees an 11-character phone and a non-empty
		// password.
		myLoadBtn.setEnabled(false);
	}

	public void setLoginBtnEnable() {
		// The button is enabled only when the trimmed phone has exactly 11 characters and the
		// untrimmed password is not empty.
		if (myPhoneEdt.getText().toString().trim().length() == 11 && (!AbStrUtil.isEmpty(myPassEdt.getText().toString()))) {
			myLoadBtn.setEnabled(true);
		} else {
			myLoadBtn.setEnabled(false);
		}
	}

	/**
	 * 用户登录的响应
	 * 
	 * @param response
	 */
	private void loadResponseListener(JSONObject response) {
		try {
			// If saveLoginData throws, the catch closes the loading dialog with the default error
			// toast and the screen stays on login.
			userLoginService.saveLoginData(response);
			loadingAlertDialog.dismissLoadingDialog();
			// Both outcomes open the main screen, so a denied permission never blocks entry after
			// a successful login.
			checkPermissions(PermissionDescriptionUtil.defNeedPermissions, new PermissionVolleyBaseActivity.OnPermissionResultListener() {
				@Override
				public void onPermissionGranted() {
					startMainActivity();
				}
				@Override
				public void onPermissionDenied() {
					startMainActivity();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			showErrortoast();
		}
	}

	private void startMainActivity (){
		Intent itUserModule = new Intent(this,
				MainActivity.class);
		UserLoginActivity.this.startActivity(itUserModule);
		// Finishing removes the login screen, so back from the main screen does not return here.
		finish();
	}

	/**
	 * 请求登录
	 * 
	 */
	public void requestUserLogin(String phone, final String pass) {
		houselist = new ArrayList<Map<String, String>>();
		NewVolleyBaseActivity.NewVolleyListenerWithMessage responseListener = new NewVolleyBaseActivity.NewVolleyListenerWithMessage() {
			@Override
			public void onSuccessResponse(JSONObject response, String message) {
				loadResponseListener(response);
			}

			@Override
			public void onFailedResponse(String message) {
				// 用户登录请求发生错误
				loadingAlertDialog.dismissLoadingDialog();
				ToastUtils.showToast(mContext, message);
			}
		};
		// The URL is the property prefix-and-port address plus the logining path, and its body
		// comes from the service using the phone and password passed in.
		newExecutePostRequestWithDialog(Constants.getAddress(UrlConstants.getPropertyPrefixAndPortUrl(),
				"/mobileInterface/user/logining"),
				userLoginService.getParamsForUserLogining(mContext, phone,
						pass),responseListener, false);

	}


	@Override
	protected void showErrortoast() {
		// Adds a dialog dismissal to the base error toast, so error paths that call it also close
		// the loading dialog.
		super.showErrortoast();
		loadingAlertDialog.dismissLoadingDialog();
	}

	
	/**
	 * 获取appMenu请求参数
	 * 
	 * @return
	 */
	private JSONObject getParamsForAppMenuRequest() {
		// Unlike the similar SplashService method, this returns null instead of the object when
		// put fails.
		JSONObjectUtil json = new JSONObjectUtil();
		try {
			// 本地缓存的小区编号
			json.put("smallCommunityCode", SharedPreferencesUtil.getValue("smallCommunityCode"));
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The handler's handleMessage is empty, so any message sent to it has no effect.
	 */
	public Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
		}
	};

}
