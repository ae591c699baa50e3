/*
 * Shows the user's saved addresses. When the "changeAddress" extra equals "changeAddress", the
 * user can pick one address to return to the caller. Every onResume first renders the list cached
 * under "address_list" by AddressManagerService, then requests the list from the server and
 * replaces addressDtoList with the Gson-parsed result. addressDtoList is the shared state:
 * parseDataAndUpdateUI replaces it, updateDefAddress and delAddress change it in place, and
 * notifyDataHaveChanged hands it to the adapter. Whether it is empty decides if errors go to the
 * no-data panel or to a toast or dialog. Each row button carries its AddressDto as a tag and
 * routes clicks back to onClick.
 */
package com.beltario.user.module.personal.address.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.utils.json.GsonUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.StringUtil;
import com.base.common.utils.toast.ToastUtils;
import com.base.common.utils.umeng.UmengUtils;
import com.base.common.view.dialog.CustomDialog;
import com.base.common.view.dialog.CustomTipDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.beltario.user.common.statics.Constants;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListView;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListViewAdapter;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListViewHolder;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.module.personal.address.dto.AddressDto;
import com.beltario.user.module.personal.address.po.AddressDetail;
import com.beltario.user.module.personal.address.service.AddressManagerService;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地址管理界面
 */
public class AddressManagerActivity extends NewVolleyBaseActivity implements View.OnClickListener{

	private ImageView imgBack;
	private TextView tvHaveNotData;
	private RelativeLayout rlNoData;
	private ImageView ivNoData;
	private LinearLayout llAddAddress;
	private LinearLayoutListView lvAddress;
	
	private String userPhone;
	private String smallComCode;
	/** 菜单位置位置 */
	private int deletePosition;
	protected MyListViewAdapter listViewAdapter;
	private AddressManagerService addressManagerService;
	/**
	 * Starts empty and is later swapped for a new list by parseDataAndUpdateUI, so the adapter
	 * must be given the current reference again through notifyDataHaveChanged.
	 */
	private List<AddressDto> addressDtoList = new ArrayList<AddressDto>();
	private List<AddressDetail> addressList;
	/**
	 * Holds the value of the "changeAddress" intent extra, or null when the extra is absent. The
	 * string "changeAddress" switches the screen to pick mode.
	 */
	private String changeAddressType;
	/**小区code */
	private String xiaoQuCode = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_address_manager);
		userPhone = SharedPreferencesUtil.getValue("registerMobile");
		smallComCode = SharedPreferencesUtil.getValue("smallCommunityCode");
		changeAddressType = getIntent().getStringExtra("changeAddress");
		initView();
		initData();
	}

	/** 从缓存和网络获取数据 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A cache that cannot be read is skipped inside getDataFromDbAndNet, and the network
			// request still goes out.
			getDataFromDbAndNet();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
				
			case R.id.ll_add_address:
				// Request code 9999 must match the check in onActivityResult, which forwards the
				// new address to this screen's caller.
				if("changeAddress".equals(changeAddressType)){
					Intent mIntent = new Intent(AddressManagerActivity.this, AddAddressActivity.class);
					mIntent.putExtra("useAddress", "useAddress");// 标志是使用地址，便于返回的时候获取地址信息
					startActivityForResult(mIntent,9999);
				}else{
				startActivity(new Intent(AddressManagerActivity.this, AddAddressActivity.class));
				}
				break;
				
			case R.id.ll_set_default:
				changeDefaultAddress(v);
				break;
			case R.id.ll_edit_address:
				editAddress(v);
				break;
			case R.id.ll_del_address:
				showDelAddressDialog(v);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 9999, any non-null data is copied to the "data" extra of a RESULT_OK intent
		// and the screen closes, which passes the address on to whoever started this screen.
		if(requestCode == 9999 && data != null){
			Intent mIntent = new Intent();
			mIntent.putExtra("data", data.getSerializableExtra("data"));
			setResult(Activity.RESULT_OK, mIntent);
			finish();
		}
	}
	
	private void initView() {
		imgBack = (ImageView) findViewById(R.id.img_back);
		ivNoData = (ImageView) findViewById(R.id.iv_no_data);
		tvHaveNotData = (TextView) findViewById(R.id.tv_have_not_data);
		rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
		// The no-data panel stays hidden until a load or an error finds the list empty.
		rlNoData.setVisibility(View.GONE);
		tvHaveNotData.setGravity(Gravity.CENTER);
		tvHaveNotData.setVisibility(View.VISIBLE);
		tvHaveNotData.setText(R.string.str_no_address_data);
		ivNoData.setImageResource(R.drawable.img_mine_nothing);
		llAddAddress = (LinearLayout) findViewById(R.id.ll_add_address);
		lvAddress = (LinearLayoutListView) findViewById(R.id.lv_address);
		imgBack.setOnClickListener(this);
		llAddAddress.setOnClickListener(this);
		// The add entry is shown only when changeAddressType is empty. For example, with the extra
		// set to "changeAddress" the entry is GONE.
		llAddAddress.setVisibility(!StringUtil.isNotEmpty(changeAddressType) ? View.VISIBLE : View.GONE);
		listViewAdapter = new MyListViewAdapter(R.layout.item_address_detail, addressDtoList);
		lvAddress.setAdapter(listViewAdapter);
		lvAddress.setOnItemClickListener(new LinearLayoutListView.OnItemClickListener() {
			@Override
			public void onItemClick(LinearLayoutListView parent, View view, int position) {
				// Row taps do nothing outside pick mode. position indexes addressDtoList, which is
				// the list last handed to the adapter.
				if("changeAddress".equals(changeAddressType)){
					Intent mIntent = new Intent();
					mIntent.putExtra("data", addressDtoList.get(position));
					setResult(Activity.RESULT_OK, mIntent);
					finish();
				}
			}
		});
	}

	@Override
	protected void showErrortoast() {
		// If nothing is on screen, the error fills the no-data panel. Otherwise the list stays and
		// the base class reports the error.
		if(addressDtoList== null || addressDtoList.size() == 0 ){
			refreshNoDataUI(R.string.request_error);
		}else{
			super.showErrortoast();
			rlNoData.setVisibility(View.GONE);
		}
	}

	private void initData() {
		addressManagerService = new AddressManagerService(); 
	}

	private void getDataFromDbAndNet() throws DbException {
		try {
			getDataFromDb();
		} catch (DbException e) {
			e.printStackTrace();
		}
		// This is re-read on every resume: pick mode passes the stored smallCommunityCode to
		// getParamsForAddress, and any other mode passes an empty string.
		if("changeAddress".equals(changeAddressType)){
			xiaoQuCode = SharedPreferencesUtil.getValue("smallCommunityCode");
		} else {
			xiaoQuCode = "";
		}
		getDataFromNet();
	}

	private void getDataFromDb() throws DbException {
		JSONArray addressCacheData = addressManagerService.getAddressCache(mContext,"address_list");
		// Only a non-empty cache is rendered, so an empty or missing cache leaves whatever the
		// screen already shows.
		if (addressCacheData != null && addressCacheData.length() > 0) {
			parseDataAndUpdateUI(addressCacheData);
		}
	}
	
	/** 网络获取数据 */
	private void getDataFromNet() {
		newExecutePostRequestWithDialog(Constants.getAddress(UrlConstants.getPropertyPrefixAndPortUrl(),
				"/mobileInterface/my/addressAdministration/list"), addressManagerService.getParamsForAddress(xiaoQuCode),
				new NewVolleyListenerWithMessage() {

					@Override
					public void onSuccessResponse(JSONObject reponseJo, String message) {
						JSONArray addressResultArr = reponseJo.optJSONArray("voList");
						// When isCacheAddressData returns false the response is not parsed. The
						// current list stays, and the no-data panel appears only if that list is
						// empty.
						if (!addressManagerService.isCacheAddressData(mContext,"address_list", addressResultArr)) {
							if(addressDtoList== null || addressDtoList.size() == 0 ){
								refreshNoDataUI();
							}else{
								rlNoData.setVisibility(View.GONE);
							}
							return;
						}
						// A non-empty voList replaces the list, while a missing or empty one shows
						// the no-data text for the current mode.
						if (addressResultArr != null && addressResultArr.length() > 0) {
							rlNoData.setVisibility(View.GONE);
							parseDataAndUpdateUI(addressResultArr);
						} else {
							refreshNoDataUI();
						}
					}

					@Override
					public void onFailedResponse(String message) {
						// This follows the same split as showErrortoast: an empty screen shows the
						// server message in the panel, and a filled one keeps the list and shows a
						// dialog.
						if(addressDtoList== null || addressDtoList.size() == 0 ){
							refreshNoDataUI(message);
						}else{
							rlNoData.setVisibility(View.GONE);
							CustomDialog.showTipDialogWithAutoDismiss(AddressManagerActivity.this, message, 5);
						}
					}
				}, false);
	}

	/** 解析数据 并 更新UI */
	private void parseDataAndUpdateUI(JSONArray addressResultArr){
		Gson gson = GsonUtil.getGson();
		String jsonVolleyData = GsonUtil.change(gson, addressResultArr);
		// The array is turned into a JSON string and read back through Gson as AddressDto objects.
		// The result is a new list, not an update of the old one.
		addressDtoList = gson.fromJson(jsonVolleyData, new TypeToken<List<AddressDto>>(){}.getType());
		notifyDataHaveChanged();
	}
	
	private void refreshNoDataUI() {
		// The text depends on the mode: no extra gives str_no_address_data, and any non-empty
		// extra gives str_no_community_address_data.
		if(StringUtil.isEmpty(changeAddressType)){
			refreshNoDataUI(R.string.str_no_address_data);
		}else{
			refreshNoDataUI(R.string.str_no_community_address_data);
		}
	}

	/**
	 * This overload shows the panel with a string resource, while the String overload below shows
	 * a server message as given.
	 */
	private void refreshNoDataUI(int stringId) {
		rlNoData.setVisibility(View.VISIBLE);
		tvHaveNotData.setText(stringId);
	}
	
	private void refreshNoDataUI(String message) {
		rlNoData.setVisibility(View.VISIBLE);
		tvHaveNotData.setText(message);
	}

	private void notifyDataHaveChanged() {
		// setDataList hands over the current list reference, then the custom list view redraws its
		// rows from it.
		listViewAdapter.setDataList(addressDtoList);
		lvAddress.notifyUpdateUI();
	}

	/**
	 *  切换默认地址 
	 */ 
	private void changeDefaultAddress(View view) {
		AddressDto adto = (AddressDto) view.getTag();
		// Tapping the row that is already the default sends no request.
		if(!adto.isDefault()){
			UmengUtils.setMobclickAgentKey(this, "addressManageSetDefault");
			requestChangeDefAddress(adto);
		}
	}
	
	/**
	 * 服务端切换默认地址   
	 */ 
	private void requestChangeDefAddress(final AddressDto addressDto) {
		newExecutePostRequestWithDialog(Constants.getAddress(UrlConstants.getPropertyPrefixAndPortUrl(),
				"/mobileInterface/my/addressAdministration/changeDefaultState"), 
				addressManagerService.getParamsForChangeDefAddress(addressDto.getRecordId()),
				new NewVolleyListenerWithMessage() {

					@Override
					public void onSuccessResponse(JSONObject reponseJo, String message) {
						// Local flags change only after the server confirms, so a failed request
						// leaves the ticks as they were.
						updateDefAddress(addressDto);
					}

					@Override
					public void onFailedResponse(String message) {
						CustomDialog.showTipDialogWithAutoDismiss(AddressManagerActivity.this, message, 3);
					}
				}, true);
	}
	
	private void updateDefAddress(AddressDto addressDto) {
		// Only the row whose recordId equals the chosen one becomes default, and every other
		// non-null row is cleared. For rows A (default) and B, choosing B leaves A false and B
		// true.
		for (int i = 0; i < addressDtoList.size(); i++) {
			AddressDto rowDto = addressDtoList.get(i);
			if(rowDto != null){
				if(rowDto.recordId.equals(addressDto.recordId)){
					rowDto.setDefault(true);
				}else{
					rowDto.setDefault(false);
				}
			}
		}
		notifyDataHaveChanged();
	}
	
	/**
	 *  修改地址
	 */
	private void editAddress(View v) {
		UmengUtils.setMobclickAgentKey(this, "addressManageEdit");
		AddressDto adto = (AddressDto) v.getTag();
		Intent intent = new Intent(AddressManagerActivity.this, EditAddressActivity.class);
		intent.putExtra("data", adto);
		// The list is not changed here. Returning to this screen triggers onResume, which reloads
		// from the cache and the server.
		startActivity(intent);
	}

	/** 显示删除地址对话框 */
	private void showDelAddressDialog(View v) {
		// The adapter set this tag on the row's delete button.
		final AddressDto addressDto = (AddressDto) v.getTag();
		CustomTipDialog.Builder builder = new CustomTipDialog.Builder(AddressManagerActivity.this);
		builder.setMessage(R.string.str_del_address).setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming sends the delete request, while cancelling only dismisses the dialog.
				delAddress(addressDto);
				dialog.dismiss();
			}
		}).create().show();
	}

	/** 删除地址 */
	private void delAddress(final AddressDto addressDto) {
		newExecutePostRequestWithDialog(Constants.getAddress(UrlConstants.getPropertyPrefixAndPortUrl(),
				"/mobileInterface/my/addressAdministration/deleteAddress"), addressManagerService.getParamsForDelAddress(addressDto.getRecordId()),
				new NewVolleyListenerWithMessage() {

					@Override
					public void onSuccessResponse(JSONObject reponseJo, String message) {
						ToastUtils.showToast(mContext, R.string.str_delete_success);
						// List.remove(Object) drops the first element equal to the tagged DTO,
						// which the adapter took from this list, and then the view is redrawn.
						addressDtoList.remove(addressDto);
						notifyDataHaveChanged();
					}

					@Override
					public void onFailedResponse(String message) {
						CustomDialog.showTipDialogWithAutoDismiss(AddressManagerActivity.this, message, 5);
					}
				}, false);
	}
	
	/**
	 * Binds one AddressDto per row and wires the row's three buttons to the activity's onClick,
	 * which dispatches by view id.
	 */
	private class MyListViewAdapter extends LinearLayoutListViewAdapter{

		public MyListViewAdapter(int layoutId, List<AddressDto> dataList) {
			super(layoutId, dataList);
		}

		@Override
		public void onNotifyDataSetChanged(int position, Object obj, LinearLayoutListViewHolder holder) {
			AddressDto addressDto = (AddressDto) obj;
			// A null row is left unbound.
			if (addressDto == null) {
				return;
			}
			String consigneeName = addressDto.getName();
			holder.setText(R.id.tv_consignee_name, StringUtil.isEmpty(consigneeName) ? "" : consigneeName);
			holder.setText(R.id.tv_address_mobile_num, addressDto.getMobile());
			// The address is inserted into the str_address_detail format string.
			holder.setText(R.id.tv_address_detail, String.format(mContext.getResources().getString(R.string.str_address_detail), addressDto.getAddress()));
			ImageView ivDefault = (ImageView) holder.getView(R.id.iv_set_default);
			ivDefault.setImageResource(addressDto.isDefault() == true ? R.drawable.img_tick_selected
					: R.drawable.img_tick_normal);

			// isAppCreate decides whether the edit and delete buttons are shown. The set-default
			// button is always visible.
			boolean isAppCreate = addressDto.isAppCreate();
			LinearLayout llSetDefault = (LinearLayout) holder.getView(R.id.ll_set_default);
			LinearLayout llEditAddress = (LinearLayout) holder.getView(R.id.ll_edit_address);
			LinearLayout llDelAddress = (LinearLayout) holder.getView(R.id.ll_del_address);
			llEditAddress.setVisibility(isAppCreate == true ? View.VISIBLE : View.GONE);
			llDelAddress.setVisibility(isAppCreate == true ? View.VISIBLE : View.GONE);

			// These tags let changeDefaultAddress, editAddress and showDelAddressDialog recover
			// the row's DTO from the clicked view. They are set again on every bind.
			llSetDefault.setTag(addressDto);
			llEditAddress.setTag(addressDto);
			llDelAddress.setTag(addressDto);
			llSetDefault.setOnClickListener(AddressManagerActivity.this);
			llEditAddress.setOnClickListener(AddressManagerActivity.this);
			llDelAddress.setOnClickListener(AddressManagerActivity.this);
		}
	}
}
