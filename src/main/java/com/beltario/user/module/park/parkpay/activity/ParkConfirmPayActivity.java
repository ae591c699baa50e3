/*
 * Shows the amount due for a parking order and lets the user pay it from the account balance,
 * Alipay or WeChat Pay within a 60-second window. Intent extras supply a PayInfo and an optional
 * JSON list of allowed pay types, and that list decides which pay rows are made visible. Balance
 * pay first needs the cash balance, which is fetched on start, and then posts the password to the
 * server. Alipay and WeChat first fetch pay parameters from the server and hand them to the SDK.
 * Their results come back through mHandler or a broadcast. Each success path resets PayInfo's
 * display fields and routes by orderType through startSuccessActivity. When the timer ends,
 * isTimeOut blocks the pay actions and a dialog that finishes the screen is shown.
 */
package com.beltario.user.module.park.parkpay.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.base.common.utils.permission.PermissionDescriptionUtil;
import com.base.common.utils.string.AbStrUtil;
import com.base.common.utils.string.StringUtil;
import com.base.common.utils.toast.ToastUtils;
import com.base.common.view.dialog.CustomTipDialog;
import com.beltario.user.common.function.pay.utils.AlipayResult;
import com.beltario.user.common.function.pay.utils.SignUtils;
import com.beltario.user.common.function.permission.activity.PermissionVolleyBaseActivity;
import com.beltario.user.common.statics.Constants;
import com.beltario.user.common.utils.pay.weixin.WXPayUitl;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.module.park.other.activity.ParkMonthPaySuccessActivity;
import com.beltario.user.module.park.other.service.ParkConfirmPayService;
import com.beltario.user.module.park.parkpay.vo.PayInfo;
import com.beltario.user.module.personal.wallet.service.AccountBalanceService;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.ralmelor.user.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：停车缴费确认界面
 */
public class ParkConfirmPayActivity extends PermissionVolleyBaseActivity implements View.OnClickListener {
	/**
	 * Message code the Alipay pay thread posts to mHandler; handleMessage acts only on this value.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Length of the pay window in milliseconds (60,000) and the tick interval; the timer does
	 * nothing per tick and acts only when it finishes.
	 */
	public static final int TIME_OUT = 60 * 1000;
	public static final int INTERVAL_TIME = 1000;
	/**
	 * Extra key read in initData; when true, the balance row stays hidden even if the server lists
	 * "account".
	 */
	public static final String IS_FORCE_HIDE_BALANCE_PAY="isForceHideBalancePay";

	private ImageView img_back;
	private TextView tx_totalprice;
	private Button btn_confirmpay;

	private LinearLayout ll_confirm_parent;// 底部放支付宝、微信、余额支付
	private IWXAPI api;

	private String jsonShowString;
	private String orderNo;
	private int orderType;
	/**
	 * Parsed from the "cash" field of the account info response; stays 0 until that request
	 * succeeds, so balance pay is refused before then.
	 */
	private double totalMoney;// 总余额

	private JSONArray payTypeList;
	/**
	 * Set when an SDK pay flow starts; while either flag is true, onResume does not re-run the
	 * Alipay path.
	 */
	private boolean isIntoAlipay;
	private boolean isWeixinPay;
	/**
	 * Uptime of the last balance refresh; onresumeMillis is the uptime of the last onResume retry,
	 * and timeLong (600 ms) is the minimum gap for both.
	 */
	private long firstMillis;
	private long timeLong;
	private long onresumeMillis;
	private JSONObject obj;
	private DecimalFormat myformat;
	private LayoutInflater inflate;

	MyBroadcastReceiver myBroadcastReceiver;
	private AccountBalanceService accountBalanceService;
	private ParkConfirmPayService parkConfirmPayService;
	private BigDecimal totalprice;

	private String payCarTime;

	private String parkName;

	private AlertDialog mBalancePayDialog;// 余额支付对话框
	private CustomTipDialog mTimeOutDialog; //超时对话框
	private CountDownTimer mCountDownTimer;// 60秒倒计时

	//用于保存订单支付信息
	private JSONObject orderPayInfo;
	//是否超时
	private boolean isTimeOut=false;
	//是否强制隐藏余额支付
	private boolean isForceHideBalancePay = false;
	//是余额请求余额支付
	private boolean isRequestBalancePay=false;

	/**
	 * Order read from the "payInfo" extra and passed on to the success screens; the detail link
	 * changes its title, status and detail flag, and clearPayPartInfo resets them.
	 */
	public PayInfo payInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_confirm_pay);
		inflate=LayoutInflater.from(mContext);
		initData();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes the balance at most once per timeLong; firstMillis starts at 0, so the first
		// start passes as soon as uptime is above 600 ms.
		long currentUpdateTimeOnresumeMillis =SystemClock.uptimeMillis();
		if(currentUpdateTimeOnresumeMillis- this.firstMillis>this.timeLong){
			this.firstMillis=currentUpdateTimeOnresumeMillis;
			this.requestData();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		long currentUpdateTimeOnresumeMillis =SystemClock.uptimeMillis();
		if(currentUpdateTimeOnresumeMillis- this.onresumeMillis>this.timeLong){
			this.onresumeMillis=currentUpdateTimeOnresumeMillis;
			// Once pay info has been fetched and neither SDK flag is set, coming back to the
			// screen feeds the stored orderPayInfo into preparePay, the Alipay path.
			if(this.isWeixinPay||this.isIntoAlipay){
				//暂时执行空语句
			}else{
				if(orderPayInfo!=null){
					preparePay(orderPayInfo);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver from initData and cancels the timer, so onFinish cannot show a
		// dialog after destruction; any open dialog is dismissed.
		super.onDestroy();
		if (myBroadcastReceiver != null) {
			this.unregisterReceiver(myBroadcastReceiver);
		}
	    if(mCountDownTimer!=null){
	    	mCountDownTimer.cancel();
	    	mCountDownTimer=null;
	    }
	    if(this.mBalancePayDialog!=null&&this.mBalancePayDialog.isShowing()){
	    	this.mBalancePayDialog.dismiss();
	    }
	    if(this.mTimeOutDialog!=null&&this.mTimeOutDialog.isShowing()){
        	this.mTimeOutDialog.dismiss();
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10011 returning RESULT_OK counts as paid; any other result is ignored.
		if (requestCode == 10011&&resultCode==RESULT_OK) {
			ToastUtils.showToast(mContext, "支付成功");
			this.exitActivity();
		} 
	}

	@SuppressWarnings("unused")
	private void initData() {
		// The timer's onFinish uses both dialogs, which are built on the next lines, long before
		// the 60 seconds run out.
		this.startCountTime();
		this.initTimeOutDialog();
		this.initBalancePayDialog();

		this.firstMillis=0;
		this.timeLong=600;
		this.onresumeMillis=0;
		totalMoney=0;
		this.isIntoAlipay=false;
		this.isWeixinPay=false;
		myformat = new DecimalFormat("0.00");
		accountBalanceService = new AccountBalanceService();
		parkConfirmPayService = new ParkConfirmPayService();

		Bundle b = this.getIntent().getExtras();
		payInfo=(PayInfo) b.getSerializable("payInfo");
		isForceHideBalancePay = b.getBoolean(IS_FORCE_HIDE_BALANCE_PAY);
		// If payTypeList is malformed, the order fields below it are not read and finish() is
		// called.
		try {
			// Without a payTypeList extra, payTypeList stays null and initView changes no row's
			// visibility.
			if(b.getString("payTypeList")!=null){
				payTypeList = new JSONArray(b.getString("payTypeList"));
	        }		
			    orderNo = payInfo.getOrderNo();
				orderType = payInfo.getOrderType();
				double money = payInfo.getDueMoney();
				totalprice = new BigDecimal(money);
		} catch (JSONException e) {
			e.printStackTrace();
			ParkConfirmPayActivity.this.finish();
		}

		// The receiver registered here is unregistered in onDestroy.
		api = WXAPIFactory.createWXAPI(mContext, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
		registerBroadcast();
	}

    private void initView(){
    	img_back=(ImageView)this.findViewById(R.id.img_back);      
        img_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
					ParkConfirmPayActivity.this.exitActivity();
			}
		});
        
        ll_confirm_parent=(LinearLayout)this.findViewById(R.id.ll_confirm_parent);
        tx_totalprice=(TextView)this.findViewById(R.id.tx_totalprice);
        // Two-decimal formatting, e.g. a due amount of 8.5 shows as "￥8.50".
        tx_totalprice.setText("￥" + myformat.format(totalprice.floatValue()));

     	View accountView=inflate.inflate(R.layout.layout_park_pay_confirmpay_account, null);
     	TextView tv_park_pay_detail=(TextView)accountView.findViewById(R.id.tv_park_pay_detail);
    	TextView tv_park_pay_number=(TextView)accountView.findViewById(R.id.tv_park_pay_number);
    	TextView tv_park_pay_total=(TextView)accountView.findViewById(R.id.tv_park_pay_total);
    	tv_park_pay_number.setText(orderNo);
    	tv_park_pay_total.setText(myformat.format(totalprice.floatValue()) + "元");
    	ll_confirm_parent.addView(accountView);
        
        // The detail link is hidden for orderType 0.
        tv_park_pay_detail.setVisibility(orderType == 0 ? View.GONE : View.VISIBLE);
        tv_park_pay_detail.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
        	  	// Marks the PayInfo for detail viewing and calls startSuccessActivity with isClose
        	  	// false, so for orderType 2 this screen stays in the back stack; for 4 it still
        	  	// finishes, and for other visible types the screen just finishes.
        	  	payInfo.setCheckOrderDetail(true);
        	  	payInfo.setTitle(mContext.getResources().getString(R.string.str_order_detail));
        	  	payInfo.setOrderStatus(mContext.getResources().getString(R.string.str_unpaid));
				ParkConfirmPayActivity.this.startSuccessActivity(false);
          }
        });
        
        View layout_pay_confirm_new=this.inflate.inflate(R.layout.layout_pay_confirm_new, null);
        LinearLayout ll_park_pay_balance = (LinearLayout) layout_pay_confirm_new.findViewById(R.id.ll_park_pay_balance);
    	LinearLayout ll_park_pay_zhifubao = (LinearLayout) layout_pay_confirm_new.findViewById(R.id.ll_park_pay_zhifubao);
    	LinearLayout ll_park_pay_weixin = (LinearLayout) layout_pay_confirm_new.findViewById(R.id.ll_park_pay_weixin);
    	
    	ll_park_pay_balance.setOnClickListener(this);
    	ll_park_pay_zhifubao.setOnClickListener(this);
    	ll_park_pay_weixin.setOnClickListener(this);
        // Each type string makes its row visible: "account" (unless forced hidden), "alipay" or
        // "weixin". Unknown strings are skipped, and a JSONException stops the loop, so later
        // entries are not applied.
        if (payTypeList != null && payTypeList.length() > 0) {
			for (int i = 0; i < payTypeList.length(); i++) {
				try {
					if ("account".equals(payTypeList.getString(i))) {
						if(isForceHideBalancePay){
							ll_park_pay_balance.setVisibility(View.GONE);
						}else{
							ll_park_pay_balance.setVisibility(View.VISIBLE);
						}
					} else if ("alipay".equals(payTypeList.getString(i))) {
						ll_park_pay_zhifubao.setVisibility(View.VISIBLE);
					} else if ("weixin".equals(payTypeList.getString(i))) {
						ll_park_pay_weixin.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}
			}
		}
        ll_confirm_parent.addView(layout_pay_confirm_new);
    }
    
    private void startCountTime(){
    	this.mCountDownTimer=new CountDownTimer(TIME_OUT, INTERVAL_TIME){ 
  		  @Override 
  		  public void onTick(long millisUntilFinished) { 
  		  } 
  		  @Override 
  		  public void onFinish() {
  			  // isTimeOut is set first, so pay clicks and the password confirm are ignored from
  			  // now on. The dialog is held back while a balance request is in flight; that
  			  // request's failure path shows it through displayTimeOutDailog.
  			  isTimeOut=true;
  			  if(!isRequestBalancePay&&!mTimeOutDialog.isShowing()){
  				  if(mBalancePayDialog.isShowing()){
		    			mBalancePayDialog.dismiss();
		    		  }
				  mTimeOutDialog.show();
  			  }
  		  } 
  		}.start(); 
    }
    
    private void initTimeOutDialog(){
    	   CustomTipDialog.Builder builder=new CustomTipDialog.Builder(this);
    	   builder.setMessage(R.string.str_pay_time_out)
    	   .setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ParkConfirmPayActivity.this.finish();
				}
    	   });
    	   this.mTimeOutDialog=builder.create();
    	   this.mTimeOutDialog.setCanceledOnTouchOutside(false);
    }
    
    private void initBalancePayDialog(){
        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(this.mContext);
       	final LinearLayout passwordLayout =(LinearLayout)LayoutInflater.from(this.mContext).inflate(R.layout.layout_password_dialog,null);
       	final EditText et= (EditText)passwordLayout.findViewById(R.id.et_password);
       	dialogBuilder.setView(passwordLayout);
       	dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//已超时，点击不响应
				if(isTimeOut){
					return;
				}else if(et.getText().toString().trim().length()>0){
					String password=et.getText().toString();
				    ParkConfirmPayActivity.this.BalancePaydata(password);
				}else{
					ToastUtils.showToast(mContext,"支付密码不能为空");
				}
			}
		     });

       	 this.mBalancePayDialog = dialogBuilder.create();
       	 // Clears the password on every dismiss, so it is not shown again the next time the dialog
       	 // opens.
       	 this.mBalancePayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
                    et.setText("");									
				}
			});
    }
    
	private void requestData() {
		this.getAccountBalance();
	}

	/**
	 * 获取余额信息
	 */
	public void getAccountBalance() {
		
		// Posts to the shop server's host and port with a loading dialog; the success listener
		// only fills totalMoney.
		executePostRequestWithDialog(new StringBuffer(UrlConstants
				.getShopServerUrl()).append(":")
				.append(UrlConstants.getShopServerPort())
				.append("/appInterface.php?m=account&s=Info&version=6.3.3")
				.toString(), this.accountBalanceService
				.getParamsForLoadAccountInfo(),
				new VolleyBaseActivity.VolleySuccessListener() {

					@Override
					public void onSuccessResponse(JSONArray jsonArray) {
						// Reads "cash" from the first object only; an empty or null response
						// leaves totalMoney unchanged, and a JSON error goes to showErrortoast.
						if (jsonArray != null && jsonArray.length() > 0)
							try {
								JSONObject currentJSONObject = jsonArray
										.getJSONObject(0);
								totalMoney = Double.parseDouble(currentJSONObject.getString("cash"));
							} catch (JSONException e) {
								e.printStackTrace();
								showErrortoast();
							}
					}
				}, false);
	}
	
	//余额支付
    private void BalancePaydata(String password){
    	// While true, the timer's onFinish will not show the timeout dialog; both callbacks clear
    	// it.
    	this.isRequestBalancePay=true;
    	StringBuffer sb = new StringBuffer();
		sb.append(UrlConstants.getPropertyPrefixAndPortUrl());
		sb.append("/mobileInterface/online/onlinepay/payWithPreDeposit");
		sb.toString();
		// Sends order type as a string, order number, the amount formatted "0.00" (e.g. 12.5
		// becomes "12.50") and the password.
		this.executePostRequestWithDialog(sb.toString(), parkConfirmPayService
				.getParamsForBalancePay(Integer.toString(this.orderType), orderNo, myformat.format(totalprice.floatValue()),password),new VolleyBaseActivity.VolleyListenerWithMessage() {

					@Override
					public void onSuccessResponse(JSONArray jsonArray,String message) {
						// On success, resets PayInfo's display fields and opens the success
						// screen, closing this one.
						ParkConfirmPayActivity.this.isRequestBalancePay=false;
						try {
							clearPayPartInfo();
							startSuccessActivity(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailedResponse(String message) {
						ToastUtils.showToast(mContext, message);
						ParkConfirmPayActivity.this.isRequestBalancePay=false;
						// If the window expired during the request, the held-back timeout dialog
						// is shown now.
						ParkConfirmPayActivity.this.displayTimeOutDailog();
					}
				}, true);	
	}
    
    @Override
    protected void showErrortoast(){
    	// Besides the base toast, clears the balance-pay flag and shows the timeout dialog if the
    	// window has already ended.
    	super.showErrortoast();
    	ParkConfirmPayActivity.this.isRequestBalancePay=false;
    	this.displayTimeOutDailog();
    }
    
    private void displayTimeOutDailog(){
    	// Shows the dialog only after timeout and only if it is not already showing.
    	if(this.isTimeOut&&!this.mTimeOutDialog.isShowing()){
    		this.mTimeOutDialog.show();
    	}
    }
    
    
    private void checkAlipayPermission(){
		// Alipay pay info is requested only once permissions are granted; a denial does nothing.
		this.checkPermissions(PermissionDescriptionUtil.alipayPermaissions, new OnPermissionResultListener(){
			@Override
			public void onPermissionGranted() {
				ParkConfirmPayActivity.this.getTypeInfo("alipay",ParkConfirmPayActivity.this.orderType);
			}

			@Override
			public void onPermissionDenied() {
			}});
	}
    
    private void getTypeInfo(final String type,Integer payOrderType) {
    	StringBuffer sb = new StringBuffer();
		sb.append(UrlConstants.getPropertyPrefixAndPortUrl());
		sb.append("/mobileInterface/online/onlinepay/getOnLinePayTypeInfo");
		sb.toString();
		this.executePostRequestWithDialog(sb.toString(), parkConfirmPayService
				.getParamsForTypeInfo(this.orderNo, type,payOrderType), new VolleyBaseActivity.VolleySuccessListener() {

					@Override
					public void onSuccessResponse(JSONArray jsonArray) {
						// The first element is kept in orderPayInfo for the onResume retry and
						// then dispatched by type; any exception, a null array included, is only
						// printed.
						try {
							if (!jsonArray.isNull(0)) {
								orderPayInfo=jsonArray.getJSONObject(0);
								if ("alipay".equals(type)) {
									preparePay(jsonArray.getJSONObject(0));
								} else if ("weixin".equals(type)) {
									weixinPay(jsonArray.getJSONObject(0));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, false);
	}
    
    
    /**
	 * 准备支付数据
	 * 
	 * @param jsonObject
	 */
	public void preparePay(JSONObject jsonObject) {
		// 应用商户partner
		String partner = jsonObject.optString("partner");
		// 应用商户alipay的账号，可以是电子邮件，是应用商户在签约支付宝账号的时候填写的，收取付款的支付宝账号，为应用商户所有，建议用公用的财务账号
		String seller = jsonObject.optString("seller_id");
		// 服务端生成并签名的完整订单信息，商户私钥只在服务端
		String order_info = jsonObject.optString("order_info");

		// 交易订单号
		String out_trade_no = jsonObject.optString("out_trade_no");
		// 设置商品订单的名称
		String subject = jsonObject.optString("subject");
		// 设置商品订单的描述
		String body = jsonObject.optString("body");
		// 设置付款金额
		String total_fee = jsonObject.optString("total_fee");
		// Strips thousands separators, e.g. "1,280.00" becomes "1280.00".
		if (total_fee != null) {
			total_fee = total_fee.replaceAll(",", "");
		}
		// 设置异步通知链接
		String notify_url = jsonObject.optString("notify_url");

		// optString returns an empty string for absent keys, so these checks catch missing fields;
		// each failure toasts and finishes the screen.
		if (TextUtils.isEmpty(out_trade_no)) {
			ToastUtils.showToast(this.mContext, "支付订单不能为空");
			this.finish();
		} else if (TextUtils.isEmpty(total_fee)) {
			ToastUtils.showToast(this.mContext, "支付金额不能为空");
			this.finish();
		} else if (!AbStrUtil.isDecimal(total_fee)) {
			ToastUtils.showToast(this.mContext, "支付金额只能为小数");
			this.finish();
		} else {
			// Inside pay, only order_info is handed to the SDK.
			this.pay(partner, seller, order_info, out_trade_no, subject, body, total_fee, notify_url);
		}
	}
    
    /**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(String partner, String seller, String order_info,
			String out_trade_no, String subject, String body,
			String total_fee, String notify_url) {

		// 完整的符合支付宝参数规范的订单信息，已由服务端签名
		final String payInfo = order_info;

		// payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its result
		// map to mHandler for the main thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// Set before payV2 so onResume, which runs on return from Alipay, skips the retry.
				isIntoAlipay=true;
				isWeixinPay=false;
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ParkConfirmPayActivity.this);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(payInfo,true);
				// 必须异步调用
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * 支付宝支付成功，失败，正在处理的回掉
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		// Created during construction on the main thread, so handleMessage runs on the UI thread.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultInfo, "9000")) {
					// The payment went through, so a timeout dialog that is already showing is
					// dismissed before moving on.
					if(mTimeOutDialog.isShowing()){
						mTimeOutDialog.dismiss();
					}
					clearPayPartInfo();
					ParkConfirmPayActivity.this.startSuccessActivity(true);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultInfo, "8000")) {
						// A pending or failed result only shows a toast; the screen stays open so
						// the user can choose again.
						Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * create the order info. 创建订单信息
	 */
	public String getOrderInfo(String partner, String seller,
			String out_trade_no, String subject, String body,
			String total_fee, String notify_url) {
		// Builds key="value" pairs joined by &, e.g.
		// partner="P"&service="mobile.securitypay.pay"..., and ends with it_b_pay="30m".
		StringBuffer result = new StringBuffer();
		// 签约合作者身份ID
		result.append("partner=" + "\"")
				.append(partner)
				.append("\"")
				// 服务接口名称
				.append("&service=" + "\"")
				.append("mobile.securitypay.pay").append("\"")
				// 字符编码、
				.append("&_input_charset=" + "\"")
				.append("utf-8").append("\"")
				// 服务器异步通知页面路径
				.append("&notify_url=" + "\"")
				.append(notify_url).append("\"")
				// 参数以＾符号分割
				.append("&appenv=" + "\"")
				.append("system=android^version=3.0.1.2").append("\"")
				// 支付完成后跳转地址
				.append("&return_url=" + "\"")
				.append("www.baidu.com").append("\"")
				// 签约卖家支付宝账号
				.append("&seller_id=" + "\"").append(seller)
				.append("\"")
				// 商户订单号
				.append("&out_trade_no=" + "\"")
				.append(out_trade_no).append("\"")
				// 支付类型1:商品购买
				.append("&payment_type=").append("\"").append("1")
				.append("\"")
				// 商品标题
				.append("&subject=").append("\"").append(subject)
				.append("\"")
				// 商品描述
				.append("&body=").append("\"").append(body)
				.append("\"")
				// 支付金额
				.append("&total_fee=").append("\"").append(total_fee);

		// 未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		result.append("\"").append("&it_b_pay=\"");
		result.append(30).append("m").append("\"");
		return result.toString();
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Fixed sign_type clause that is appended alongside the order string.
		return "sign_type=\"RSA\"";
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content, String private_key) {
		// Delegates signing of the order string to SignUtils with the given key.
		return SignUtils.sign(content, private_key);
	}

	/**
	 * 微信支付
	 */
	public void weixinPay(JSONObject jsonObject) {
		// Reads the pay parameters with optString, so an absent key gives an empty string.
		String out_trade_no = jsonObject.optString("out_trade_no");
		// 设置商品订单的名称
		String subject = jsonObject.optString("subject");
		// 设置商品订单的描述
		String body = jsonObject.optString("body");
		// 设置付款金额
		String total_fee = jsonObject.optString("total_fee");
		// 设置异步通知链接
		String notify_url = jsonObject.optString("notify_url");

		String attach = jsonObject.optString("attach");
		String appid = jsonObject.optString("appid");
		String partnerId = jsonObject.optString("partnerId");
		// 服务端统一下单并签名后的调起支付参数，商户密钥不下发到客户端
		String prepayId = jsonObject.optString("prepayId");
		String nonceStr = jsonObject.optString("nonceStr");
		String timeStamp = jsonObject.optString("timeStamp");
		String sign = jsonObject.optString("sign");

		if (total_fee != null) {
			total_fee = total_fee.replaceAll(",", "");
		}
		// Checks the activity's orderNo here, not the response's out_trade_no.
		if (TextUtils.isEmpty(orderNo)) {
			ToastUtils.showToast(this.mContext, "支付订单不能为空");
			this.finish();
		} else if (TextUtils.isEmpty(total_fee)) {
			ToastUtils.showToast(this.mContext, "支付金额不能为空");
			this.finish();
		} else if (!AbStrUtil.isDecimal(total_fee)) {
			ToastUtils.showToast(this.mContext, "支付金额只能为小数");
			this.finish();
		} else {
			// Flags are set before startPay, so onResume will not re-run the Alipay path after
			// returning from WeChat; the result arrives as a broadcast.
			isIntoAlipay=false;
			isWeixinPay=true;
			WXPayUitl payUitl = new WXPayUitl(this, this.api);
			payUitl.startPay(appid, partnerId, prepayId, nonceStr, timeStamp, sign, attach);
		}
	}

	public void registerBroadcast() {
		myBroadcastReceiver = new MyBroadcastReceiver();
		// Listens for the "weixin_pay_success" action, which MyBroadcastReceiver treats as a
		// completed WeChat payment.
		IntentFilter intentFilter = new IntentFilter("weixin_pay_success");
		this.registerReceiver(myBroadcastReceiver, intentFilter);
		// 微信支付的广播注册
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Handles success the same way as an Alipay "9000" result: dismiss the timeout dialog,
			// reset PayInfo and open the success screen.
			if (StringUtil.isNotEmpty(action) && action.equals("weixin_pay_success")) {
				if(mTimeOutDialog.isShowing()){
					mTimeOutDialog.dismiss();
				}
				clearPayPartInfo();
				ParkConfirmPayActivity.this.startSuccessActivity(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// After the window ends, every pay row click is ignored.
		if(this.isTimeOut){
			return;
		}else{
			switch (v.getId()) {
			case R.id.ll_park_pay_balance:// 账户余额
				// Compares the due amount with the fetched balance, e.g. due 12.50 with cash 10.00
				// gives the insufficient-balance toast.
				if (totalprice.doubleValue() <= totalMoney) {
					mBalancePayDialog.show();
				} else {
					ToastUtils.showToast(mContext,"抱歉，您的余额不足，请选择其他方式");
				}
				break;
			case R.id.ll_park_pay_zhifubao:// 支付宝
				checkAlipayPermission();
				break;
			case R.id.ll_park_pay_weixin:// 微信	
				// WeChat pay info is fetched only if WeChat is installed and supports the API.
				if (api.isWXAppInstalled()&&api.isWXAppSupportAPI()) {			    
					getTypeInfo("weixin",orderType);
				}else{
					ToastUtils.showToast(mContext, "请安装微信后再使用微信支付");
				}
				break;
			default:
				ToastUtils.showToast(mContext,"请选择支付方式");
			}
		}
	}

	public void startSuccessActivity(boolean isClose) {
		// orderType 4 always finishes after opening its screen; type 2 finishes only when isClose
		// is true; any other type finishes without a new screen.
		if (4 == orderType) {
			Intent intent = new Intent(ParkConfirmPayActivity.this,ParkMonthPaySuccessActivity.class);
			intent.putExtra("payInfo", payInfo);
			startActivity(intent);
			finish();
		} else if (2 == orderType) {
			Intent intent = new Intent(ParkConfirmPayActivity.this,ParkPayCarSuccessActivity.class);
			intent.putExtra("payInfo", payInfo);
			startActivity(intent);
			if (isClose) {
				finish();
			}
		} else {
			finish();
		}
	}

	public void clearPayPartInfo() {
		// Undoes the detail link's changes, so the success screen does not open as a detail view.
		payInfo.setTitle("");
		payInfo.setOrderStatus("");
		payInfo.setCheckOrderDetail(false);
	}
}
