/*
 * An Android screen that shows the parking fee for one car record and leads the user either to
 * leave for free or to pay. The record arrives as a serialized ParkCostInfoVo in the launching
 * intent, and updateParkCostInfo draws it and then starts the follow-up steps: a two-minute
 * countdown on the pay button, layout choices based on the channel id, an offer to settle by
 * coupon, a free-exit request, and loading of the user's bound coupons. A fresh query by car
 * number replaces the record and runs updateParkCostInfo again. Tapping pay either recalculates,
 * once the countdown has ended, or submits an order whose response opens the confirmation screen.
 * The record, the saved unlicensed car number and the pay button's text are the state these steps
 * share.
 */
package com.beltario.user.module.park.parkpay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.utils.json.GsonUtil;
import com.base.common.utils.string.StringUtil;
import com.base.common.view.dialog.CustomDialog;
import com.base.common.view.dialog.CustomTipDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.module.park.parkpay.dialog.ParkTicketDetailsDialog;
import com.beltario.user.module.park.parkpay.service.ParkCostService;
import com.beltario.user.module.park.parkpay.util.ParkPayCarNoUtil;
import com.beltario.user.module.park.parkpay.vo.ParkCostInfoVo;
import com.beltario.user.module.park.parkpay.vo.ParkTicketDetailsVo;
import com.beltario.user.module.park.parkpay.vo.PayInfo;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 计算费用界面
 */
public class ParkCostActivity extends ParkPayBaseActivity implements View.OnClickListener {

	private ImageView ivBack;
	private TextView tvTitleName;
	private TextView tvCostTopCarNo;
	private TextView tvAlreadyHaveCarNo;
	private TextView tvCostParkName;
	private TextView tvCostCarNo;
	private TextView tvCostEntryTime;
	private TextView tvCostParkingDuration;
	private TextView tvCostParkFee;
	private TextView tvParkCostTip;
	private TextView tvToBePaidMoney;
	private TextView tvCostDiscountMoney;
	private ImageView ivCouponsDetail;
	private Button btnModify;
	private Button btnPayParkFee;
	private LinearLayout llDiscount;
	private LinearLayout llAlreadyHaveCarNo;

	/**
	 * Current cost record shared by every handler and request callback. It is set from the intent
	 * in initData and replaced on each successful queryParkingCost.
	 */
	private ParkCostInfoVo parkCostInfoVo;
	private CountDownTimer payCountDownTimer;
	private static final int PAY_COUNT_DOWN_TOTAL_TIME = 2 * 60 * 1000; // 倒数总时间：2分钟
	private static final int PAY_COUNT_DOWN_INTERVAL = 1000; // 间隔1秒
	/**
	 * True only between the timer's onFinish and its next onTick. startPayCountDownTimer uses it
	 * to decide whether to build a new timer or restart the old one.
	 */
	private boolean isFinishPayCountDownTimer = false;
	private CustomTipDialog haveCarTipDialog;
	/**
	 * Unlicensed car number saved for this xiaoQuCode. Comparing it with the record's car number
	 * decides the already-have-car-number row, the free-exit path and whether coupons are loaded.
	 */
	private String unlicensedCarNo;
	private String realCarNo;

	/**
	 * Holds only the tickets in the USER_NOT_USE state. This is the list handed to
	 * parkTicketDetailsDialog.
	 */
	private List<ParkTicketDetailsVo> parkTicketDetailsVoList = new ArrayList<ParkTicketDetailsVo>();
	private ParkTicketDetailsDialog parkTicketDetailsDialog;
	private CustomTipDialog payByCouponsTipDialog;

	private ParkCostService parkCostService;
	/**
	 * The launching intent must carry a bundle extra under BUNDLE_PARK_COST, with the Serializable
	 * ParkCostInfoVo under BUNDLE_KEY_DATA. Without it the page shows a failure dialog and closes.
	 */
	public static final String BUNDLE_PARK_COST = "parkCost";
	public static final String BUNDLE_KEY_DATA = "data";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_cost);
		initView();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (payCountDownTimer != null) {
			payCountDownTimer.cancel();
			payCountDownTimer = null;
		}
		dismissHaveCarTipDialog();
		dismissParkTicketDetailsDialog();
		if (payByCouponsTipDialog != null && payByCouponsTipDialog.isShowing()) {
			payByCouponsTipDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// All five click listeners set in initView are routed through this switch on the view id.
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_already_have_car_no:
			showHaveCarTipDialog();
			break;
		case R.id.btn_modify:
			modify();
			break;
		case R.id.iv_coupons_detail:
			showParkTicketDetailsDialog();
			break;
		case R.id.btn_pay_park_fee:
			payParkFee();
			break;
		default:
			break;
		}
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.img_back);
		tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		tvCostTopCarNo = (TextView) findViewById(R.id.tv_cost_top_car_no);
		tvAlreadyHaveCarNo = (TextView) findViewById(R.id.tv_already_have_car_no);
		tvCostParkName = (TextView) findViewById(R.id.tv_cost_park_name);
		tvCostCarNo = (TextView) findViewById(R.id.tv_cost_car_no);
		tvCostEntryTime = (TextView) findViewById(R.id.tv_cost_entry_time);
		tvCostParkingDuration = (TextView) findViewById(R.id.tv_cost_parking_duration);
		tvCostParkFee = (TextView) findViewById(R.id.tv_cost_park_fee);
		tvParkCostTip = (TextView) findViewById(R.id.tv_park_cost_tip);
		tvToBePaidMoney = (TextView) findViewById(R.id.tv_to_be_paid_money);
		tvCostDiscountMoney = (TextView) findViewById(R.id.tv_cost_discount_money);
		ivCouponsDetail = (ImageView) findViewById(R.id.iv_coupons_detail);
		btnModify = (Button) findViewById(R.id.btn_modify);
		btnPayParkFee = (Button) findViewById(R.id.btn_pay_park_fee);
		llDiscount = (LinearLayout) findViewById(R.id.ll_discount);
		llAlreadyHaveCarNo = (LinearLayout) findViewById(R.id.ll_already_have_car_no);

		tvTitleName.setText(R.string.str_park_pay);

		ivBack.setOnClickListener(this);
		tvAlreadyHaveCarNo.setOnClickListener(this);
		ivCouponsDetail.setOnClickListener(this);
		btnModify.setOnClickListener(this);
		btnPayParkFee.setOnClickListener(this);
	}

	/**
	 * The service and the ticket dialog must exist before updateParkCostInfo runs. That method
	 * sends requests built by the service, and the coupon callback writes into the dialog.
	 */
	private void initData() {
		parkCostService = new ParkCostService();
		Bundle bundle = getIntent().getBundleExtra(BUNDLE_PARK_COST);
		if (bundle != null) {
			parkCostInfoVo = (ParkCostInfoVo) bundle.getSerializable(BUNDLE_KEY_DATA);
		}
		parkTicketDetailsDialog = new ParkTicketDetailsDialog(this);
		updateParkCostInfo();
	}

	/**
	 * 修改显示的停车信息
	 */
	private void updateParkCostInfo() {
		// This method runs at start and again after every successful requery, so it re-reads the
		// saved car numbers and restarts the timer each time. A null record, including a response
		// Gson could not map, shows a dialog whose button closes the page.
		if (parkCostInfoVo != null) {
			tvCostTopCarNo.setText(parkCostInfoVo.getCarNo());
			tvCostParkName.setText(parkCostInfoVo.getParkName());
			tvCostCarNo.setText(parkCostInfoVo.getCarNo());
			tvCostEntryTime.setText(parkCostInfoVo.getEntryTime());
			tvCostParkingDuration.setText(parkCostInfoVo.getParkingDuration());
			// Amounts are inserted with Double.toString. A due amount of 12.5 becomes "12.5", and
			// 5 becomes "5.0", placed into the str_pay_money_symbol format.
			tvCostParkFee.setText(String.format(getResources().getString(R.string.str_pay_money_symbol), Double.toString(parkCostInfoVo.getDueMoney())));
			tvCostDiscountMoney.setText(String.format(getResources().getString(R.string.str_pay_money_symbol), Double.toString(parkCostInfoVo.getPreMoney())));
			tvToBePaidMoney.setText(String.format(getResources().getString(R.string.str_pay_money_symbol), Double.toString(parkCostInfoVo.getPayMoney())));
			unlicensedCarNo = ParkPayCarNoUtil.getSavedUnlicensedCarNo(parkCostInfoVo.getXiaoQuCode());
			realCarNo = ParkPayCarNoUtil.getSavedRealCarNo();
			// Of the coupon offer and the free exit, at most one can act. checkPayByCoupons needs
			// a due amount above zero, while freePay needs zero or less.
			startPayCountDownTimer();
			updateUIByChannelId();
			checkPayByCoupons();
			freePay();
			checkUserBindTicket();
		} else {
			CustomDialog.showCustomTipDialogWithBtn(ParkCostActivity.this, R.string.str_get_data_failed, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ParkCostActivity.this.finish();
				}
			});
		}
	}

	/**
	 * 开始支付提示框倒数计时器
	 */
	private void startPayCountDownTimer() {
		// A new timer is built when none exists or the last one has not finished, for example
		// after a cancel. A timer that ran to its end is simply restarted. Both paths reach
		// start().
		if (payCountDownTimer == null || !isFinishPayCountDownTimer) {
			if (payCountDownTimer != null) {
				payCountDownTimer.cancel();
				payCountDownTimer = null;
			}
			payCountDownTimer = new CountDownTimer(PAY_COUNT_DOWN_TOTAL_TIME, PAY_COUNT_DOWN_INTERVAL) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Each tick restores the red look and the countdown text. This undoes the
					// green recalculate state once a timer runs again. For example, 119,850 ms
					// left shows as 119 seconds.
					isFinishPayCountDownTimer = false;
					btnPayParkFee.setBackground(getResources().getDrawable(R.drawable.sel_red));
					btnPayParkFee.setText(String.format(getResources().getString(R.string.str_park_pay_button), Integer.toString((int) (millisUntilFinished / PAY_COUNT_DOWN_INTERVAL))));
				}

				@Override
				public void onFinish() {
					// The recalculate text set here is what isRecalculate checks, so the button's
					// text is the switch between paying and recalculating.
					isFinishPayCountDownTimer = true;
					btnPayParkFee.setBackground(getResources().getDrawable(R.drawable.sel_green));
					btnPayParkFee.setText(R.string.str_recalculate);
				}
			};
		}
		payCountDownTimer.start();
	}

	/**
	 * 根据车场id更改UI
	 */
	private void updateUIByChannelId() {
		// Without a channel id, the modify button is shown instead, leading to manual car number
		// entry.
		if (StringUtil.isNotEmpty(parkCostInfoVo.getChannelId())) { // 有车场id，可以实时计算停车费用
			btnModify.setVisibility(View.GONE);
			tvParkCostTip.setVisibility(View.VISIBLE);

			// 如果无牌小贴士车牌号不为空，且跟计费返回的车牌号一样，则显示已有车牌号
			if (StringUtil.isNotEmpty(unlicensedCarNo) && unlicensedCarNo.equals(parkCostInfoVo.getCarNo())) {
				llAlreadyHaveCarNo.setVisibility(View.VISIBLE);
			} else {
				llAlreadyHaveCarNo.setVisibility(View.GONE);
			}
		} else {
			btnModify.setVisibility(View.VISIBLE);
			tvParkCostTip.setVisibility(View.GONE);
			llAlreadyHaveCarNo.setVisibility(View.GONE);
		}
	}

	private void checkPayByCoupons() {
		// The coupon offer appears only when the fee is fully covered by the discount. Due 10, pre
		// 10, pay 0 shows it; due 10, pre 0, pay 0 does not.
		if (parkCostInfoVo.getDueMoney() > 0 && parkCostInfoVo.getPayMoney() == 0 && parkCostInfoVo.getPreMoney() > 0) {
			showPayByCouponsDialog();
		}
	}

	/**
	 * 显示当前停车订单可以通过优惠券抵扣的Dialog
	 */
	private void showPayByCouponsDialog() {
		// The dialog is built once and reused. It is shown only when it is not already showing and
		// the page is not finishing.
		if (payByCouponsTipDialog == null) {
			payByCouponsTipDialog = new CustomTipDialog.Builder(ParkCostActivity.this).setMessage(R.string.str_tip_pay_by_coupons).setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Accepting the offer sends the zero-payment settlement instead of creating an
					// order.
					sendParkingCostPayInfoToPark();
				}
			}).setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
		}
		if (!payByCouponsTipDialog.isShowing() && !ParkCostActivity.this.isFinishing()) {
			payByCouponsTipDialog.show();
		}
	}

	/**
	 * 发优惠券支持的无费用支付
	 */
	private void sendParkingCostPayInfoToPark() {
		// On success the page opens the success screen and closes. On failure it shows the server
		// message in a dialog that dismisses itself.
		newExecutePostRequestWithDialog(UrlConstants.getBcpServer() + "/mobileInterface/park/parkbill/sendParkingCostPayInfoToPark", parkCostService.getPayFreeByCouponsParamJson(parkCostInfoVo),
				new NewVolleyBaseActivity.NewVolleyListenerWithMessage() {
					@Override
					public void onSuccessResponse(JSONObject jsonObject, String message) {
						startParkPaySuccessActivity();
						ParkCostActivity.this.finish();
					}

					@Override
					public void onFailedResponse(String message) {
						CustomDialog.showTipDialogWithAutoDismiss(ParkCostActivity.this, message, 5);
					}
				}, true);
	}

	/**
	 * 免费支付
	 */
	private void freePay() {
		// With a zero fee and a regular plate, the user only sees a tip that they can leave
		// without paying. An exit request is sent only when the car number is empty or equals the
		// saved unlicensed number. For example, due 0 with the saved unlicensed number sends the
		// request.
		if (parkCostInfoVo.getDueMoney() <= 0) {
			if (StringUtil.isNotEmpty(parkCostInfoVo.getCarNo())) {
				if (!parkCostInfoVo.getCarNo().equals(unlicensedCarNo)) {
					CustomDialog.showCustomTipDialogWithBtn(ParkCostActivity.this, R.string.str_no_pay_and_leave, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					return;
				}
			}
			showProgressDialog(R.string.str_send_leave_request);
			saveParkChannelPayment();
		}

	}

	/**
	 * 停车免费支付
	 */
	private void saveParkChannelPayment() {
		// On success the saved unlicensed number for this xiaoQuCode is reset to an empty string
		// before the success screen opens. A failed response shows a dialog whose button closes
		// the page. A network error only hides the progress dialog.
		newExecutePostRequestWithDialog(UrlConstants.getBcpServer() + "/mobileInterface/park/parkbill/synchParkChannelPaymentResult", parkCostService.getSavePaymentParamJson(parkCostInfoVo, unlicensedCarNo),
				new NewVolleyBaseActivity.NewVolleyListenerWithData() {
					@Override
					public void onSuccessResponse(JSONObject jsonObject, String message) {
						dismissProgressDialog();
						ParkPayCarNoUtil.saveUnlicensedCarNo(parkCostInfoVo.getXiaoQuCode(), "");
						startParkPaySuccessActivity();
					}

					@Override
					public void onFailedResponse(JSONObject result, String message) {
						dismissProgressDialog();
						CustomDialog.showCustomTipDialogWithBtn(ParkCostActivity.this, R.string.str_send_leave_request_fail, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								ParkCostActivity.this.finish();
							}
						});
					}

					@Override
					public void onErrorResponse() {
						dismissProgressDialog();
					}
				}, false, false);
	}

	/**
	 * 支付成功界面跳转（包含成功收费和0元自动离场）
	 */
	private void startParkPaySuccessActivity() {
		// The success screen receives the channel id and free duration under the keys
		// paySuccessChannelId and paySuccessFreeDuration.
		Intent intent = new Intent(this, ParkPaySuccessActivity.class);
		intent.putExtra("paySuccessChannelId", parkCostInfoVo.getChannelId());
		intent.putExtra("paySuccessFreeDuration", parkCostInfoVo.getFreeDuration());
		startActivity(intent);
	}

	/**
	 * 查询用户绑定的停车优惠券
	 */
	private void checkUserBindTicket() {
		// The discount row is shown and coupons are fetched only for a non-empty car number that
		// differs from the saved unlicensed number.
		if (StringUtil.isNotEmpty(parkCostInfoVo.getCarNo()) && !parkCostInfoVo.getCarNo().equals(unlicensedCarNo)) {
			llDiscount.setVisibility(View.VISIBLE);
			getUserBindTicket();
		} else {
			llDiscount.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取用户绑定的停车优惠券
	 */
	private void getUserBindTicket() {
		// The response array is converted with GsonUtil.change and parsed into a list. An empty or
		// null result clears the held list but does not pass a new one to the dialog.
		executePostRequestWithDialog(UrlConstants.getBcpServer() + "/mobileInterface/park/parkbill/findUserBindTicketList", parkCostService.getUserBindTicketParamJson(parkCostInfoVo.getRecordId()),
				new VolleyBaseActivity.VolleySuccessListener() {
					@Override
					public void onSuccessResponse(JSONArray result) {
						if (result != null && result.length() > 0) {
							Gson gson = GsonUtil.getGson();
							List<ParkTicketDetailsVo> parkTicketDetailsVoList = gson.fromJson(GsonUtil.change(gson, result), new TypeToken<List<ParkTicketDetailsVo>>() {}.getType());
							updateParkTicketDetailsVoList(parkTicketDetailsVoList);
						} else {
							if (parkTicketDetailsVoList != null && parkTicketDetailsVoList.size() > 0) {
								parkTicketDetailsVoList.clear();
							}
						}
					}
				}, false);
	}

	/**
	 * The same list object is kept and refilled instead of replaced. Null entries and tickets not
	 * in USER_NOT_USE are dropped. For example, an unused ticket, a used one and a null entry
	 * leave one ticket.
	 */
	private void updateParkTicketDetailsVoList(List<ParkTicketDetailsVo> list) {
		if (parkTicketDetailsVoList == null) {
			parkTicketDetailsVoList = new ArrayList<ParkTicketDetailsVo>();
		} else if (parkTicketDetailsVoList.size() > 0) {
			parkTicketDetailsVoList.clear();
		}
		if (list != null && list.size() > 0) {
			for (ParkTicketDetailsVo vo : list) {
				if (vo != null && vo.getState() == ParkTicketDetailsVo.USER_NOT_USE) {
					parkTicketDetailsVoList.add(vo);
				}
			}
		}
		parkTicketDetailsDialog.setParkTicketDetailsVoList(parkTicketDetailsVoList);
	}

	/**
	 * 显示直接输入车牌号弹出框
	 */
	private void showHaveCarTipDialog() {
		// Choosing yes resets the saved unlicensed number for this xiaoQuCode to empty and
		// requeries with an empty car number. The lookup then relies on the channel id and the
		// fallback in queryParkingCost.
		if (haveCarTipDialog == null) {
			haveCarTipDialog = new CustomTipDialog.Builder(ParkCostActivity.this).setMessage(R.string.str_have_car_no_tip, 0).setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ParkPayCarNoUtil.saveUnlicensedCarNo(parkCostInfoVo.getXiaoQuCode(), "");
					queryParkingCost("");
				}
			}).setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
		}
		if (!haveCarTipDialog.isShowing() && !ParkCostActivity.this.isFinishing()) {
			haveCarTipDialog.show();
		}
	}

	/**
	 * 取消直接输入车牌号弹出框
	 */
	private void dismissHaveCarTipDialog() {
		if (haveCarTipDialog != null && haveCarTipDialog.isShowing()) {
			haveCarTipDialog.dismiss();
		}
	}

	/**
	 * 计算费用
	 * @param userInputCarNo 用户输入的车牌号
	 */
	private void queryParkingCost(String userInputCarNo) {
		// The retry passes the real number as userInputCarNo, which bounds the recursion. For
		// example, "" fails with code 2 and saved "A1" is tried. If "A1" also fails with code 2,
		// "A1" equals "A1" and the fail page opens.
		newExecutePostRequestWithDialog(UrlConstants.getBcpServer() + "/mobileInterface/park/parkbill/queryParkingCost", parkCostService.getQueryParkingCostParamJson(parkCostInfoVo.getXiaoQuCode(), parkCostInfoVo.getChannelId(), userInputCarNo),
				new NewVolleyBaseActivity.NewVolleyListenerWithMessageAndResultCode() {
					@Override
					public void onSuccessResponse(JSONObject result, String message) {
						Gson gson = GsonUtil.getGson();
						// The response replaces the whole cost object, keeping the xiaoQuCode and
						// channelId of this page, and the page is then redrawn from it.
						String xiaoQuCode = parkCostInfoVo.getXiaoQuCode();
						String channelId = parkCostInfoVo.getChannelId();
						parkCostInfoVo = gson.fromJson(result.toString(), ParkCostInfoVo.class);
						if (parkCostInfoVo != null) {
							parkCostInfoVo.setXiaoQuCode(xiaoQuCode);
							parkCostInfoVo.setChannelId(channelId);
							// After a successful requery the already-have-car-number link is
							// hidden.
							tvAlreadyHaveCarNo.setVisibility(View.GONE);
						}
						updateParkCostInfo();
					}

					@Override
					public void onFailedResponse(String resultCode, String message) {
						// Result code "2" leads to one more query with the saved real car number,
						// but only when a channel id is set and such a number exists and was not
						// the one just tried. Any other failure code shows the server message.
						if (StringUtil.isNotEmpty(resultCode) && resultCode.equals("2")) {
							if (StringUtil.isNotEmpty(parkCostInfoVo.getChannelId())) {
								String realCarNo = ParkPayCarNoUtil.getSavedRealCarNo();
								if (StringUtil.isNotEmpty(realCarNo) && !realCarNo.equals(userInputCarNo)) {
									queryParkingCost(realCarNo);
								} else {
									startFailActivity(R.string.str_no_find_enter_record);
								}
							} else {
								startFailActivity(R.string.str_no_find_enter_record);
							}
						} else {
							startFailActivity(message);
						}
					}
				}, true);
	}

	/**
	 * 无停车记录处理（结束当前Activity）
	 */
	private void startFailActivity(int messageId) {
		startFailActivity(getResources().getString(messageId));
	}

	/**
	 * 无停车记录处理（结束当前Activity）
	 */
	private void startFailActivity(String message) {
		// With a channel id, the generic error screen opens with the no_find_car_record tag.
		// Otherwise the no-entry-record screen opens with the car number and xiaoQuCode. The page
		// closes in both cases.
		if (StringUtil.isNotEmpty(parkCostInfoVo.getChannelId())) {
			startErrorMessageActivity(message, "no_find_car_record");
		} else {
			startHaveNoEnterRecordActivity(message, parkCostInfoVo.getCarNo(), parkCostInfoVo.getXiaoQuCode());
		}
		finish();
	}

	/**
	 * 显示停车优惠券详情弹出框
	 */
	private void showParkTicketDetailsDialog() {
		// update() runs before each show, so the dialog displays the latest filtered ticket list.
		if (parkTicketDetailsDialog == null) {
			parkTicketDetailsDialog = new ParkTicketDetailsDialog(this);
		}
		if (!parkTicketDetailsDialog.isShowing() && !ParkCostActivity.this.isFinishing()) {
			parkTicketDetailsDialog.update();
			parkTicketDetailsDialog.show();
		}
	}

	/**
	 * 取消停车优惠券详情弹出框
	 */
	private void dismissParkTicketDetailsDialog() {
		if (parkTicketDetailsDialog != null && parkTicketDetailsDialog.isShowing()) {
			parkTicketDetailsDialog.dismiss();
		}
	}

	/**
	 * 点击修改按钮
	 */
	private void modify() {
		// Manual entry opens for the same xiaoQuCode, and this page closes, so a new cost page
		// comes from that screen.
		Intent intent = new Intent(this, ParkPayInputCarNoActivity.class);
		intent.putExtra("xiaoQuCode", parkCostInfoVo.getXiaoQuCode());
		startActivity(intent);
		finish();
	}

	/**
	 * 点击支付停车费按钮
	 */
	private void payParkFee() {
		// The button's current text decides the action: recalculate with the record's car number,
		// or go on with payment.
		if (isRecalculate()) {
			queryParkingCost(parkCostInfoVo.getCarNo());
		} else {
			submitPayOrder();
		}
	}

	/**
	 * 判断是否重新计算
	 * @return true：重新计算 false：不需要重新计算（继续支付流程）
	 */
	private boolean isRecalculate() {
		// Any code that sets this text, such as the timer's onFinish or changeToRecalculateButton,
		// turns the next tap into a recalculation.
		if (btnPayParkFee.getText().toString().equals(getResources().getString(R.string.str_recalculate))) {
			return true;
		}
		return false;
	}

	/**
	 * 提交支付订单
	 */
	private void submitPayOrder() {
		// Checks run in order. A zero fee shows only a tip. A fee fully covered by the discount
		// reopens the coupon offer, as in due 8, pay 0, pre 8. Otherwise, as in due 8, pay 3, pre
		// 5, an order is submitted.
		if (parkCostInfoVo.getDueMoney() <= 0) {
			CustomDialog.showCustomTipDialogWithBtn(ParkCostActivity.this, R.string.str_no_pay_and_leave, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			return;
		}
		if (parkCostInfoVo.getPayMoney() <= 0 && parkCostInfoVo.getPreMoney() > 0) {
			showPayByCouponsDialog();
			return;
		}
		// The button is disabled before the request, so a second tap cannot submit another order
		// while this one is pending.
		disEnabledPayFeeButton();
		submitOrder();
	}

	/**
	 * 提交停车订单
	 */
	private void submitOrder() {
		showProgressDialog(R.string.str_start_create_order);
		// Success opens the confirmation screen and closes this page. A failed response shows the
		// message, and its button switches to recalculate and queries again. A network error only
		// switches to recalculate, which also re-enables the button.
		newExecutePostRequestWithDialog(UrlConstants.getBcpServer() + "/mobileInterface/park/parkbill/saveParkingCostOrderByScanCode", parkCostService.getSaveParkingCostOrderParamJson(parkCostInfoVo),
				new NewVolleyBaseActivity.NewVolleyListenerWithData() {
					@Override
					public void onSuccessResponse(JSONObject jsonObject, String msg) {
						dismissProgressDialog();
						startConfirmParkCostActivity(jsonObject);
						ParkCostActivity.this.finish();
					}

					@Override
					public void onFailedResponse(JSONObject result, String message) {
						dismissProgressDialog();
						CustomDialog.showCustomTipDialogWithBtn(ParkCostActivity.this, message, 0, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								changeToRecalculateButton();
								queryParkingCost(parkCostInfoVo.getCarNo());
							}
						});
					}

					@Override
					public void onErrorResponse() {
						dismissProgressDialog();
						changeToRecalculateButton();
					}
				}, false, false);
	}

	/**
	 * 打开确认支付界面
	 */
	private void startConfirmParkCostActivity(JSONObject jsonObject) {
		// The payment type list is passed as a JSON string and only when the response contains it.
		// Balance payment is always forced hidden on the confirmation screen.
		Intent intent = new Intent(ParkCostActivity.this, ConfirmParkCostActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("payInfo", getPayInfo(jsonObject));
		if (jsonObject.optJSONArray("payTypeList") != null) {
			bundle.putString("payTypeList", jsonObject.optJSONArray("payTypeList").toString());
		}
		bundle.putString("xiaoQuCode", parkCostInfoVo.getXiaoQuCode());
		bundle.putString("channelId", parkCostInfoVo.getChannelId());
		bundle.putString("freeDuration", parkCostInfoVo.getFreeDuration());
		bundle.putBoolean("isForceHideBalancePay", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * The order number and amount come from the order response, and the rest comes from the
	 * current record. With org.json, a missing orderNo gives an empty string and a missing
	 * orderMoney gives NaN.
	 */
	private PayInfo getPayInfo(JSONObject jsonObject) {
		PayInfo payInfo = new PayInfo();
		payInfo.setOrderNo(jsonObject.optString("orderNo"));
		payInfo.setOrderType(2);
		payInfo.setParkName(parkCostInfoVo.getParkName());
		payInfo.setCarNo(parkCostInfoVo.getCarNo());
		payInfo.setTime(parkCostInfoVo.getParkingDuration());
		payInfo.setDueMoney(jsonObject.optDouble("orderMoney"));
		payInfo.setFirstPay(true);
		return payInfo;
	}

	/**
	 * 更改重新计算按钮
	 */
	private void changeToRecalculateButton() {
		// The timer is cancelled first, or its next tick would overwrite the recalculate text with
		// the countdown. A cancel does not call onFinish, so a new timer is built on the next
		// start.
		if (payCountDownTimer != null) {
			payCountDownTimer.cancel();
		}
		setPayParkFeeButton(true, R.string.str_recalculate, R.drawable.sel_green);
	}

	/**
	 * 使支付停车费按钮无法点击
	 */
	private void disEnabledPayFeeButton() {
		setPayParkFeeButton(false, R.string.str_pay, R.drawable.sel_gray);
	}

	/**
	 * Enabled state, text and background are always set together, so the button never keeps a
	 * stale mix from an earlier state.
	 */
	private void setPayParkFeeButton(boolean enabled, int textId, int backgroundId) {
		btnPayParkFee.setEnabled(enabled);
		btnPayParkFee.setText(textId);
		btnPayParkFee.setBackgroundResource(backgroundId);
	}

}
