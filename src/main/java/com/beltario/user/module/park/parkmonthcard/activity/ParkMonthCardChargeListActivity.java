/*
 * Lists the user's bound parking month cards and lets the user charge or unbind each one. Every
 * resume fetches the list from the server; an empty or missing list opens ChooseParkActivity for
 * charging and closes this screen. Row views carry their card in the view tag and report clicks to
 * this activity. Unbinding asks for confirmation, calls the server and then re-fetches the list.
 * Charging chains two requests (card info check, then monthly payment query) under one
 * hand-managed loading dialog, and its result opens ParkMonthCardRechargeActivity or an error
 * message screen.
 */
package com.beltario.user.module.park.parkmonthcard.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.utils.json.GsonUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.StringUtil;
import com.base.common.view.dialog.CustomDialog;
import com.base.common.view.dialog.CustomTipDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltario.user.common.mobileinterface.RequestParams;
import com.beltario.user.common.statics.Constants;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListView;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.module.park.common.activity.ErrorMessageActivity;
import com.beltario.user.module.park.parkmonthcard.adapter.ParkMonthCardChargeAdapter;
import com.beltario.user.module.park.parkmonthcard.vo.ParkCardInfoVo;
import com.beltario.user.module.park.parkmonthcard.vo.ParkCardRechargeInfoVo;
import com.beltario.user.module.park.parkmonthcard.vo.ParkMonthCardInfoVo;
import com.beltario.volleybase.base.LoadingAlertDialog;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkMonthCardChargeListActivity extends NewVolleyBaseActivity implements View.OnClickListener{
	private ImageView ivBack;
	private TextView tvTitleName;
	private TextView tvTransactMonthCard;
	private TextView tvNotInTheList;
	private LinearLayoutListView lvMonthCardCharge;

	/**
	 * Backing list for the adapter. The list request replaces this field with a new list object,
	 * so the adapter only sees it after setDataList is called.
	 */
	private List<ParkMonthCardInfoVo> mParkMonthCardInfoVoList = new ArrayList<>();
	private ParkMonthCardChargeAdapter parkMonthCardChargeAdapter;
	/**
	 * Created lazily by showLoadingDialog and shared by the two chained charge requests, so it
	 * stays open from the first request until the second one ends.
	 */
	private LoadingAlertDialog mLoadingAlertDialog;
	/**
	 * The builder is created once and reused. Each unbind prompt sets the message and buttons
	 * again and creates a new dialog from it.
	 */
	private CustomTipDialog.Builder unbindMonthCardBuilder;
	private CustomTipDialog unbindMonthCardDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_month_card_charge_list);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This flag is true only between resume and stop, so other code can tell whether this list
		// is on screen.
		Constants.isParkMonthCardChargeListActivityShowed = true;
		// The list is fetched on every resume, so cards changed on screens opened from here show
		// up when the user comes back.
		requestGetMonthCardList(true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Constants.isParkMonthCardChargeListActivityShowed = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses open dialogs so that none outlives the destroyed activity's window.
		dismissLoadingDialog();
		dismissUnbindMonthCardDialog();
	}
	
	@Override
	public void onClick(View v) {
		ParkMonthCardInfoVo monthCardInfoVo;
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_not_in_the_list:
			startChooseParkActivity("monthCardCharge");
			break;
		case R.id.tv_title_right:
			startChooseParkActivity("monthCardTransact");
			break;
		case R.id.iv_unbind:
			// The adapter puts the row's card in the tag of its unbind and charge buttons. The
			// adapter was given this activity as its listener in initView.
			monthCardInfoVo = (ParkMonthCardInfoVo) v.getTag();
			showUnbindMonthCardDialog(monthCardInfoVo);
			break;
		case R.id.btn_charge:
			monthCardInfoVo = (ParkMonthCardInfoVo) v.getTag();
			getMonthCardInfo(monthCardInfoVo);
			break;
		default:
			break;
		}
	}
	
	private void initView(){
		ivBack = (ImageView) findViewById(R.id.img_back);
		tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		tvTransactMonthCard = (TextView) findViewById(R.id.tv_title_right);
		tvNotInTheList = (TextView) findViewById(R.id.tv_not_in_the_list);
		lvMonthCardCharge = (LinearLayoutListView) findViewById(R.id.lv_month_card_charge);
		
		tvTransactMonthCard.setVisibility(View.VISIBLE);
		tvTransactMonthCard.setText(R.string.str_transact);
		tvTitleName.setText(R.string.str_park_month_card_charge);
		ivBack.setOnClickListener(this);
		tvNotInTheList.setOnClickListener(this);
		tvTransactMonthCard.setOnClickListener(this);
		
		// This activity is passed as the click listener so that row button clicks reach onClick.
		parkMonthCardChargeAdapter = new ParkMonthCardChargeAdapter(this, R.layout.item_park_month_card_charge, mParkMonthCardInfoVoList, this);
		lvMonthCardCharge.setAdapter(parkMonthCardChargeAdapter);
	}
	
	// 加载框
		private void showLoadingDialog(){
			if(mLoadingAlertDialog == null){
				mLoadingAlertDialog = new LoadingAlertDialog(ParkMonthCardChargeListActivity.this);
			}
			// Shows the dialog only if it is not already up and the activity is not finishing,
			// because showing a window for a closing activity can fail.
			if(!mLoadingAlertDialog.isShowing() && !ParkMonthCardChargeListActivity.this.isFinishing()){
				mLoadingAlertDialog.show();
			}
		}
		
		private void dismissLoadingDialog(){
			if(mLoadingAlertDialog != null && mLoadingAlertDialog.isShowing()){
				mLoadingAlertDialog.dismiss();
			}
		}
		
		private void requestGetMonthCardList(boolean isShowDialog){
			// The flag decides whether the request shows its own dialog. It is true on resume and
			// false for the reload after an unbind.
			newExecutePostRequestWithDialog(UrlConstants.getBcpServer() + "/mobileInterface/park/monthCard/findList", RequestParams.getBasicParams("8.1.0"),
					new NewVolleyListenerWithMessage() {
				
				@Override
				public void onSuccessResponse(JSONObject jsonObject, String message) {
					if (jsonObject != null && jsonObject.length() != 0) {
						JSONArray monthCardListArray = jsonObject.optJSONArray("list");
						// A missing "list" array and an empty one are handled the same way: the
						// user is sent to pick a park to charge, and this screen closes.
						if (monthCardListArray != null && monthCardListArray.length() != 0) {
							Gson gson = GsonUtil.getGson();
							// Clearing before the replacement also empties the old list object,
							// which the adapter held from initView.
							mParkMonthCardInfoVoList.clear();
							mParkMonthCardInfoVoList = gson.fromJson(GsonUtil.change(gson, monthCardListArray),
									new TypeToken<List<ParkMonthCardInfoVo>>(){}.getType());

							parkMonthCardChargeAdapter.setDataList(mParkMonthCardInfoVoList);
							lvMonthCardCharge.notifyUpdateUI();
						} else {
							startChooseParkActivity("monthCardCharge");
							finish();
						}
					} else {
						startChooseParkActivity("monthCardCharge");
						finish();
					}
				}
				
				@Override
				public void onFailedResponse(String message) {
					CustomDialog.showTipDialogWithAutoDismiss(ParkMonthCardChargeListActivity.this, message, 5);
				}
			}, isShowDialog);
		}
		
		private void startChooseParkActivity(String functionType){
			Intent intent = new Intent(this, ChooseParkActivity.class);
			// ChooseParkActivity reads this to pick its mode: "monthCardCharge" from the
			// not-in-list link or an empty list, and "monthCardTransact" from the title button.
			intent.putExtra("functionType", functionType);
			startActivity(intent);
		}
		
		private void showUnbindMonthCardDialog(final ParkMonthCardInfoVo monthCardInfoVo) {
			// Returns early on a second tap while a prompt is open, so two unbind dialogs never
			// stack.
			if (unbindMonthCardDialog != null && unbindMonthCardDialog.isShowing()) {
				return;
			}
			int tipResId = R.string.str_unbind_month_card;
			// Authenticated cards get the delete wording and all others get the unbind wording.
			// Both paths run the same unbind request.
			if (monthCardInfoVo.isAuthentication()) {
				tipResId = R.string.str_delete_month_card;
			}
			if (unbindMonthCardBuilder == null) {
				unbindMonthCardBuilder = new CustomTipDialog.Builder(ParkMonthCardChargeListActivity.this);
			}
			unbindMonthCardDialog = unbindMonthCardBuilder.setMessage(tipResId).setNegativeButton(R.string.str_no, new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton(R.string.str_yes, new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// 解绑
					unbindMonthCard(monthCardInfoVo);
				}
			}).create();
			
			// The prompt can't be cancelled, so the user has to answer yes or no.
			unbindMonthCardDialog.setCancelable(false);
			if (!unbindMonthCardDialog.isShowing() && !ParkMonthCardChargeListActivity.this.isFinishing()) {
				unbindMonthCardDialog.show();
			}
		}
		
		public void dismissUnbindMonthCardDialog() {
			if (unbindMonthCardDialog != null && unbindMonthCardDialog.isShowing()) {
				unbindMonthCardDialog.dismiss();
			}
		}
		
		private void unbindMonthCard(final ParkMonthCardInfoVo monthCardInfoVo) {
			newExecutePostRequestWithDialog(UrlConstants.getBcpServer() + "/mobileInterface/park/monthCard/unbind", getUnbindParamJson(monthCardInfoVo.getId()),
					new NewVolleyListenerWithMessage() {
				
				@Override
				public void onSuccessResponse(JSONObject jsonObject, String message) {
					// List.contains matches with equals. The card came from a row tag, so it is
					// normally in the current list. If the list was replaced in the meantime, the
					// local removal is skipped and the reload below refreshes it.
					if(mParkMonthCardInfoVoList.contains(monthCardInfoVo)){
						mParkMonthCardInfoVoList.remove(monthCardInfoVo);
						parkMonthCardChargeAdapter.setDataList(mParkMonthCardInfoVoList);
						lvMonthCardCharge.notifyUpdateUI();
					}
					CustomDialog.showCustomTipDialogWithBtn(ParkMonthCardChargeListActivity.this, R.string.str_unbind_success,
							new android.content.DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Reloads without the request's dialog. If the last card was
									// removed, the reload gets an empty list and sends the user to
									// ChooseParkActivity.
									requestGetMonthCardList(false);
								}
							});
				}
				
				@Override
				public void onFailedResponse(String message) {
					CustomDialog.showTipDialogWithAutoDismiss(ParkMonthCardChargeListActivity.this, message, 5);
				}
			}, true);
		}
		
		private JSONObject getUnbindParamJson(String cardId) {
			JSONObject json = new JSONObject();
			try {
				// The empty object made above is replaced by the basic params. If put throws, the
				// basic params are returned without cardId.
				json = RequestParams.getBasicParams("8.1.0");
				json.put("cardId", cardId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
		
		private void getMonthCardInfo(final ParkMonthCardInfoVo parkMonthCardInfoVo) {
			// Shows the activity's own loading dialog and passes false for the request's dialog.
			// That way one dialog covers this request and the payment query that follows.
			showLoadingDialog();
			newExecutePostRequestWithDialog(UrlConstants.getBcpServer() + "/mobileInterface/park/monthCard/getMonthCardInfo", getMonthCardInfoParamJson(parkMonthCardInfoVo),
					new NewVolleyListenerWithData() {
				
				@Override
				public void onSuccessResponse(JSONObject jsonObject, String message) {
					// The whole response object is mapped onto ParkCardInfoVo.
					ParkCardInfoVo parkCardInfoVo = GsonUtil.getGson().fromJson(jsonObject.toString(), ParkCardInfoVo.class);
					if (parkCardInfoVo != null) {
						// An offline park stops the chain and shows the not-online message before
						// any state check.
						if (!parkCardInfoVo.isParkIsOnline()) {
							startParkMonthCardRechargeActivity(R.string.str_park_is_not_online);
							dismissLoadingDialog();
						} else {
							String state = "";
							try {
								// The int state is turned into a string and compared with "3" and
								// "4". For example, getState() of 3 shows the frozen-card message
								// screen and 4 shows the invalid-card message. Any other value
								// moves on to the payment query.
								state = Integer.toString(parkCardInfoVo.getState());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if ("3".equals(state)) {
								startParkMonthCardRechargeActivity(R.string.str_month_card_is_frozen);
								dismissLoadingDialog();
							} else if ("4".equals(state)) {
								startParkMonthCardRechargeActivity(R.string.str_month_card_is_invalid);
								dismissLoadingDialog();
							} else {
								// The loading dialog is left open here. getMonthlyPaymentQuery
								// closes it when its own request ends.
								getMonthlyPaymentQuery(parkMonthCardInfoVo);
							}
						}
					}
				}
				
				@Override
				public void onFailedResponse(JSONObject jsonObject, String message) {
					dismissLoadingDialog();
					CustomDialog.showCustomTipDialogWithBtn(ParkMonthCardChargeListActivity.this, message, 5);
				}
				
				@Override
				public void onErrorResponse() {
					dismissLoadingDialog();
				}
			}, false);
		}
		
		private JSONObject getMonthCardInfoParamJson(ParkMonthCardInfoVo parkMonthCardInfoVo) {
			JSONObject json = RequestParams.getBasicParams("8.1.0");
			try {
				// The card's vehCode is sent as "carNo", along with the card id and park id.
				json.put("id", parkMonthCardInfoVo.getId());
				json.put("carNo", parkMonthCardInfoVo.getVehCode());
				json.put("parkId", parkMonthCardInfoVo.getParkId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
		
		private void startParkMonthCardRechargeActivity(int messageTipId) {
			// Opens ErrorMessageActivity, titled with the charge screen title, with the resolved
			// message. Nothing opens if the resource resolves to an empty string.
			String message = getResources().getString(messageTipId);
			if (StringUtil.isNotEmpty(message)) {
				Intent intent = new Intent(this, ErrorMessageActivity.class);
				intent.putExtra("title", getResources().getString(R.string.str_park_month_card_charge));
				intent.putExtra("errorMsg", message);
				startActivity(intent);
			}
		}
		
		private void getMonthlyPaymentQuery(final ParkMonthCardInfoVo parkMonthCardInfoVo) {
			newExecutePostRequestWithDialog(UrlConstants.getBcpServer() + "/mobileInterface/park/monthCard/getMonthlyPaymentQuery", getMonthlyPaymentParamJson(parkMonthCardInfoVo),
					new NewVolleyListenerWithData() {
				
				@Override
				public void onSuccessResponse(JSONObject jsonObject, String message) {
					// Closes the dialog that getMonthCardInfo opened, whatever the response holds.
					dismissLoadingDialog();
					if (jsonObject != null) {
						ParkCardRechargeInfoVo rechargeInfoVo = GsonUtil.getGson().fromJson(jsonObject.toString(), ParkCardRechargeInfoVo.class);
						startParkMonthCardRechargeActivity(rechargeInfoVo);
					}
				}
				
				@Override
				public void onFailedResponse(JSONObject jsonObject, String message) {
					dismissLoadingDialog();
					CustomDialog.showTipDialogWithAutoDismiss(ParkMonthCardChargeListActivity.this, message, 5);
				}
				
				@Override
				public void onErrorResponse() {
					dismissLoadingDialog();
				}
			}, false);
		}
		
		private JSONObject getMonthlyPaymentParamJson(ParkMonthCardInfoVo parkMonthCardInfoVo) {
			// Unlike the other requests, this body is built from scratch rather than from the
			// basic params. It sets userId from shared preferences, the API version, a fixed month
			// count of "1", and the car and park of the card.
			JSONObject json = new JSONObject();
			try {
				json.put("userId", SharedPreferencesUtil.getValue("userId"));
				json.put("apiVersion", "8.1.0");
				json.put("month", "1");
				json.put("parkCarNo", parkMonthCardInfoVo.getVehCode());
				json.put("parkId", parkMonthCardInfoVo.getParkId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
		
		private void startParkMonthCardRechargeActivity(ParkCardRechargeInfoVo rechargeInfoVo) {
			Intent intent = new Intent(this, ParkMonthCardRechargeActivity.class);
			Bundle bundle = new Bundle();
			// The receiver has to read the "data" bundle first, then "rechargeInfo" inside it.
			bundle.putSerializable("rechargeInfo", rechargeInfoVo);
			intent.putExtra("data", bundle);
			startActivity(intent);
		}
}
