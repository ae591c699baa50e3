/*
 * Lets the user find a parking lot for monthly-card work, either applying for a card or renewing
 * one, and can switch between these two modes without leaving the screen. On resume it asks for a
 * location fix. A successful fix sends the coordinates to a background reverse-geocoding lookup,
 * whose province, city and district names are posted through ParkHandler back to the main thread.
 * The server turns those names into area ids, which are then used to load the park list. The user
 * can instead narrow the area with three cascading pickers in one shared dialog, or search by
 * keyword across all areas. locationPlaceInfoPojo holds the current names and ids and is shared by
 * every step.
 */
package com.beltario.user.module.park.parkmonthcard.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.base.common.utils.http.HttpRequstUtil;
import com.base.common.utils.json.GsonUtil;
import com.base.common.utils.permission.PermissionDescriptionUtil;
import com.base.common.utils.string.StringUtil;
import com.base.common.view.dialog.CustomDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltario.user.base.activity.LocationVolleyBaseActivity;
import com.beltario.user.common.function.permission.activity.PermissionVolleyBaseActivity;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListView;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.module.park.parkmonthcard.adapter.LocationParkInfoAdapter;
import com.beltario.user.module.park.parkmonthcard.adapter.PlaceNameAdapter;
import com.beltario.user.module.park.parkmonthcard.pojo.LocationPlaceInfoPojo;
import com.beltario.user.module.park.parkmonthcard.service.ChooseParkService;
import com.beltario.user.module.park.parkmonthcard.vo.ParkInfoVo;
import com.beltario.user.module.park.parkmonthcard.vo.PlaceVo;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseParkActivity extends LocationVolleyBaseActivity implements View.OnClickListener {

	/**
	 * Message codes for ParkHandler: a CHANGE_FUNCTION message carries the target mode string in
	 * obj, and a GET_DISTRICT_CODE_BY_NAME message carries the place pojo.
	 */
	private static final int CHANGE_FUNCTION = 1000;
	private static final int GET_DISTRICT_CODE_BY_NAME = 1001;
	/**
	 * Delay in milliseconds before a mode switch runs, so the jumping progress dialog stays up for
	 * 1.5 s.
	 */
	private static final int TIME_JUMP_INTERVAL = 1500;
	
	private static final String LOCATION_TYPE = "locationType";
	/**
	 * Values for the locationType argument, which pick the level the place dialog edits and the
	 * id/name pair it reads and writes.
	 */
	private static final String TYPE_PROVINCE = "province";
	private static final String TYPE_CITY = "city";
	private static final String TYPE_TOWN = "town";
	private ImageView ivBack;
	private TextView tvTitleName;
	private TextView tvTransactMonthCard;
	private EditText etSearchContent;
	private Button btnSearch;
	private TextView tvLocationProvinceName;
	private TextView tvLocationCityName;
	private TextView tvLocationTownName;
	private TextView tvHaveNoParkInfo;
	private LinearLayout llLocationProvince;
	private LinearLayout llLocationCity;
	private LinearLayout llLocationTown;
	private LinearLayoutListView lvLocationParkInfo;
	private LinearLayoutListView lvPlaceName;
	private LocationParkInfoAdapter locationParkInfoAdapter;
	private Dialog placeNameDialog;
	private PlaceNameAdapter placeNameAdapter;
	/**
	 * Rows of the park list; a non-empty response replaces the list object, and an empty one
	 * clears it.
	 */
	private List<ParkInfoVo> mParkInfoVoList;
	/**
	 * Current province, city and town names and ids; the location callbacks and dialog picks write
	 * them, and park queries read them.
	 */
	private LocationPlaceInfoPojo locationPlaceInfoPojo;
	private ChooseParkService mChooseParkService;
	private ParkHandler mParkHandler;
	private String functionType;						//功能类型：monthCardTransact：月卡办理；monthCardCharge：月卡续费
	/**
	 * Mode the screen was opened in; unlike functionType it never changes, and clickBack uses it.
	 */
	private String firstEnterFunctionType;
	/**
	 * True when a new location fix may start; it is cleared when a fix starts and set again in
	 * endPositioning, so repeated onResume calls do not stack fixes.
	 */
	private boolean isStartPositioning = true;
	private boolean isShowPositionResult = true;		// 是否展示定位错误消息
	/**
	 * Lets only one reverse-geocoding thread run at a time; it is set before the thread starts and
	 * cleared at the end of its work.
	 */
	private boolean isGettingAreaInfo = false;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_park);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both branches start positioning, so a missing permission does not block the attempt;
		// startPosition drops the call while a fix is already running.
		checkPermissions(PermissionDescriptionUtil.locationPermissions, new PermissionVolleyBaseActivity.OnPermissionResultListener() {
			@Override
			public void onPermissionGranted() {
				//定位
				startPosition();
			}

			@Override
			public void onPermissionDenied() {
				//没有授权也允许定位
				startPosition();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any progress or place dialog still showing before the window goes away.
		mChooseParkService.dismissProgressDialog();
		dismissPlaceNameDialog();
		// A pending mode switch or area lookup must not run on the destroyed screen.
		mParkHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to clickBack once per press (its repeats are only consumed); other keys
		// keep their normal job.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				clickBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			clickBack();
			break;
		case R.id.btn_search:
			searchParkInfo(true);
			break;
		case R.id.ll_location_province:
			getDistrictInfo(null, TYPE_PROVINCE);
			break;
		case R.id.ll_location_city:
			// City and town pickers need the parent level's id; without one, the dialog offers
			// only the 'all' entry.
			if (StringUtil.isNotEmpty(locationPlaceInfoPojo.getProvinceId()))
			{
				getDistrictInfo(locationPlaceInfoPojo.getProvinceId(), TYPE_CITY);
			}
			else
			{
				showNullPlaceNameDialog(TYPE_CITY);
			}
			break;
		case R.id.ll_location_town:
			if (StringUtil.isNotEmpty(locationPlaceInfoPojo.getCityId()))
			{
				getDistrictInfo(locationPlaceInfoPojo.getCityId(), TYPE_TOWN);
			}
			else
			{
				showNullPlaceNameDialog(TYPE_TOWN);
			}
			break;
		case R.id.tv_title_right:
			// The right title button appears only in renewal mode; it switches to application mode
			// after the jump delay.
			startJump("monthCardTransact");
			break;
		default:
			break;
		}
	}
	
	private void initView()
	{
		ivBack = findViewById(R.id.img_back);
		tvTitleName = findViewById(R.id.tv_title_name);
		tvTransactMonthCard = findViewById(R.id.tv_title_right);
		etSearchContent = findViewById(R.id.et_search_content);
		btnSearch = findViewById(R.id.btn_search);
		tvLocationProvinceName = findViewById(R.id.tv_location_province_name);
		tvLocationCityName = findViewById(R.id.tv_location_city_name);
		tvLocationTownName = findViewById(R.id.tv_location_town_name);
		tvHaveNoParkInfo = findViewById(R.id.tv_have_no_park_info);

		llLocationProvince = findViewById(R.id.ll_location_province);
		llLocationCity = findViewById(R.id.ll_location_city);
		llLocationTown = findViewById(R.id.ll_location_town);
		mParkInfoVoList = new ArrayList<>();
		lvLocationParkInfo = findViewById(R.id.lv_location_park_info);
		locationParkInfoAdapter = new LocationParkInfoAdapter(this, R.layout.item_location_park_info, mParkInfoVoList);
		lvLocationParkInfo.setAdapter(locationParkInfoAdapter);
		// 获取功能类型
		functionType = getIntent().getStringExtra("functionType");
		// Stored apart from functionType, which changes when the mode is switched in place.
		firstEnterFunctionType = functionType;
		locationParkInfoAdapter.setfunctionType(functionType);
		updateByFunctionType(functionType);
		ivBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		llLocationProvince.setOnClickListener(this);
		llLocationCity.setOnClickListener(this);
		llLocationTown.setOnClickListener(this);
	}
	
	private void initData()
	{
		isStartPositioning = true;
		locationPlaceInfoPojo = new LocationPlaceInfoPojo();
		mChooseParkService = new ChooseParkService(this);
		mParkHandler = new ParkHandler(this);
		// Either location callback closes this dialog.
		mChooseParkService.showProgressDialog(R.string.str_trying_to_position);
	}
	
	private void updateByFunctionType(String functionType)
	{
		// Any value other than application mode, including a missing extra, gets the renewal title
		// and the visible transact button.
		if ("monthCardTransact".equals(functionType))
		{
			tvTransactMonthCard.setVisibility(View.GONE);
			tvTitleName.setText(R.string.str_park_month_card);
		}
		else
		{
			tvTitleName.setText(R.string.str_park_month_card_charge);
			tvTransactMonthCard.setVisibility(View.VISIBLE);
			tvTransactMonthCard.setText(R.string.str_transact);
			tvTransactMonthCard.setOnClickListener(this);
		}
	}
	
	/**
	 * 开始定位
	 */
	private void startPosition()
	{
		if (isStartPositioning)
		{
			startPositioning();
			isStartPositioning = false;
		}
	}
	
	@Override
	public void endPositioning()
	{
		super.endPositioning();
		// Allows startPosition to request a fresh fix on the next resume or mode switch.
		isStartPositioning = true;
	}
	
	@Override
	public void CallBackUpadteLocationSuccess(LatLng latLng,String provinceName, String cityName, String districtName)
	{
		// Names from the fix are stored first; getAreaInfo overwrites them only if the geocoder
		// returns all three names.
		locationPlaceInfoPojo.setLatLng(latLng);
		locationPlaceInfoPojo.setProvinceName(provinceName);
		locationPlaceInfoPojo.setCityName(cityName);
		locationPlaceInfoPojo.setTownName(districtName);
		mChooseParkService.dismissProgressDialog();
		getAreaInfo(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
	}
	
	@Override
	public void CallBackUpadteLocationFailed()
	{
		mChooseParkService.dismissProgressDialog();
		// The failure tip is shown only on the first failure during this activity's life; later
		// failures just close the dialog.
		if (isShowPositionResult) {
			isShowPositionResult = false;
			CustomDialog.showTipDialogWithAutoDismiss(this, R.string.str_position_fail);
		}
	}

	/**
	 * 根据省市区名称获取区域id
*/
	private void getDistrictCodeByName(String provinceName, String cityName, String townName)
	{
		newExecutePostRequestWithDialog(UrlConstants.getBcpServer() + "/mobileInterface/park/monthCard/getDistrictCodeByName",
				mChooseParkService.getParamJson(provinceName, cityName, townName), new NewVolleyBaseActivity.NewVolleySuccessListener()
				{
					@Override
					public void onSuccessResponse(JSONObject jsonBean)
					{
						if (null != jsonBean)
						{
							locationPlaceInfoPojo.setProvinceId(jsonBean.optString("provinceId"));
							locationPlaceInfoPojo.setCityId(jsonBean.optString("cityId"));
							locationPlaceInfoPojo.setTownId(jsonBean.optString("areaId"));
							// The park query starts before the labels change and uses the ids just
							// stored.
							getParkInfoByAreaId(false);
							// Labels fall back to 'all' from the first empty level down; for
							// example, provinceId "p" with an empty cityId shows the province
							// name, then 'all' for city and town. The town label checks the town
							// name passed in, not the returned id.
							if (StringUtil.isEmpty(locationPlaceInfoPojo.getProvinceId()))
							{
								tvLocationProvinceName.setText(R.string.str_all_place);
								tvLocationCityName.setText(R.string.str_all_place);
								tvLocationTownName.setText(R.string.str_all_place);
								return;
							}
							tvLocationProvinceName.setText(provinceName);
							if (StringUtil.isEmpty(locationPlaceInfoPojo.getCityId()))
							{
								tvLocationCityName.setText(R.string.str_all_place);
								tvLocationTownName.setText(R.string.str_all_place);
								return;
							}
							tvLocationCityName.setText(cityName);
							if (StringUtil.isEmpty(townName))
							{
								tvLocationTownName.setText(R.string.str_all_place);
								return;
							}
							tvLocationTownName.setText(townName);
						}
					}
				}, false);
	}

	/**
	 * A keyword search sends empty ids, so it covers every area whatever is picked.
	 */
	private void searchParkInfo(boolean isShowProgressDialog)
	{
		getParkInfoByAreaId("", "", "", isShowProgressDialog);
	}

	private void getParkInfoByAreaId(boolean isShowProgressDialog)
	{
		// Uses the ids currently held in the pojo.
		getParkInfoByAreaId(locationPlaceInfoPojo.getProvinceId(), locationPlaceInfoPojo.getCityId(), 
				locationPlaceInfoPojo.getTownId(), isShowProgressDialog);
	}

	/**
	 * 根据区域id获取停车场信息
*/
	private void getParkInfoByAreaId(String provinceId, String cityId, String areaId, boolean isShowProgressDialog)
	{
		// The trimmed search box text is always sent, so area picks and location results are also
		// filtered by any keyword typed.
		newExecutePostRequestWithDialog(UrlConstants.getBcpServer() + "/mobileInterface/park/monthCard/findOnlineParkInfoByAreaId",
				mChooseParkService.getParkInfoParamJson(provinceId, cityId, areaId, etSearchContent.getText().toString().trim()), 
				new NewVolleyBaseActivity.NewVolleyListenerWithMessage()
				{
					@Override
					public void onSuccessResponse(JSONObject jsonBean, String response)
					{
						boolean isExistPark = false;
						if (null != jsonBean)
						{
							JSONArray parkInfoArray = jsonBean.optJSONArray("parkInfoList");
							if (null != parkInfoArray && parkInfoArray.length() > 0)
							{
								isExistPark = true;
								Gson gson = GsonUtil.getGson();
								// The parsed list replaces the field itself, which is why it is
								// handed to the adapter again below.
								mParkInfoVoList = gson.fromJson(GsonUtil.change(gson, parkInfoArray), 
										new TypeToken<List<ParkInfoVo>>(){}.getType());
							}
						}
						// A missing or empty array clears the old rows and shows the empty-state
						// text.
						if (!isExistPark)
						{
							mParkInfoVoList.clear();
						}
						tvHaveNoParkInfo.setVisibility(isExistPark ? View.GONE : View.VISIBLE);
						locationParkInfoAdapter.setDataList(mParkInfoVoList);
						lvLocationParkInfo.notifyUpdateUI();
					}

					@Override
					public void onFailedResponse(String msg)
					{
						CustomDialog.showTipDialogWithAutoDismiss(ChooseParkActivity.this, msg);
					}
				}, isShowProgressDialog);
	}

	private void clickBack()
	{
		// If opened in application mode, Back finishes. If opened in renewal mode and the user has
		// switched to application mode, Back switches to renewal after the jump delay; otherwise
		// it finishes.
		if ("monthCardTransact".equals(firstEnterFunctionType))
		{
			finish();
		}
		else
		{
			if ("monthCardTransact".equals(functionType))
			{
				startJump("monthCardCharge");
			}
			else
			{
				finish();
			}
		}
	}

	/**
	 * Runs mode switches and area-code lookups on the thread that created it, the main thread in
	 * initData, so the geocoding thread can hand its result over to UI code.
	 */
	private class ParkHandler extends Handler
	{
		private WeakReference<ChooseParkActivity> mActivity;

		public ParkHandler(ChooseParkActivity activity)
		{
			mActivity = new WeakReference<ChooseParkActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == CHANGE_FUNCTION)
			{
				ChooseParkActivity theActivity = mActivity.get();
				// Closes the progress dialog opened by startJump.
				mChooseParkService.dismissProgressDialog();
				String functionType = (String) msg.obj;
				if ("monthCardTransact".equals(functionType))
				{
					theActivity.enterMonthCardTransact();
				}
				else
				{
					theActivity.enterMonthCardCharge();
				}
			}
			else if (msg.what == GET_DISTRICT_CODE_BY_NAME)
			{
				// obj is the shared pojo, so its names are read at the moment the message is
				// handled.
				LocationPlaceInfoPojo locationPlaceInfoPojo = (LocationPlaceInfoPojo) msg.obj;
				if (locationPlaceInfoPojo == null)
				{
					return;
				}
				getDistrictCodeByName(locationPlaceInfoPojo.getProvinceName(), 
						locationPlaceInfoPojo.getCityName(), locationPlaceInfoPojo.getTownName());
			}
		}
	}

	private void startJump(String type)
	{
		mChooseParkService.showProgressDialog(R.string.str_jumping);
		// A pending earlier switch is dropped, so only the last requested mode runs, 1.5 s after
		// that request.
		mParkHandler.removeMessages(CHANGE_FUNCTION);
		Message msg = new Message();
		msg.what = CHANGE_FUNCTION;
		msg.obj = type;
		mParkHandler.sendMessageDelayed(msg, TIME_JUMP_INTERVAL);
	}

	/**
	 * 进入月卡办理界面
*/
	public void enterMonthCardTransact()
	{
		// Clears the keyword so the new mode's queries are not filtered by old text; a new fix is
		// requested only if none is running.
		etSearchContent.setText("");
		functionType = "monthCardTransact";
		locationParkInfoAdapter.setfunctionType(functionType);
		updateByFunctionType(functionType);
		startPosition();
	}

	/**
	 * 进入月卡续费界面
*/
	public void enterMonthCardCharge()
	{
		etSearchContent.setText("");
		functionType = "monthCardCharge";
		locationParkInfoAdapter.setfunctionType(functionType);
		updateByFunctionType(functionType);
		startPosition();
	}

	/**
	 * 根据地区父级ID获取地区列表
*/
	private void getDistrictInfo(String parentId, final String locationType)
	{
		// The area list comes from a different server, reached by its URL, port and a fixed path;
		// province picks pass a null parent.
		StringBuffer buffer = new StringBuffer();
		buffer.append(UrlConstants.getShopServerUrl());
		buffer.append(":");
		buffer.append(UrlConstants.getShopServerPort());
		buffer.append("/appInterface.php?m=product&s=district&version=3.0");
		JSONObject paramJson = mChooseParkService.getDistrictInfoParamJson(parentId);
		executePostRequestWithDialog(buffer.toString(), paramJson, new VolleyBaseActivity.VolleyListenerWithMessage()
		{
			@Override
			public void onSuccessResponse(JSONArray jsonArray, String response)
			{
				// The dialog list always starts with an 'all' entry whose id is empty, followed by
				// any parsed places; an empty response still offers that one entry, which clears
				// the level.
				List<PlaceVo> mPlaceDtoList = new ArrayList<>();
				if (null != jsonArray && jsonArray.length() > 0)
				{
					Gson gson = GsonUtil.getGson();
					mPlaceDtoList = gson.fromJson(GsonUtil.change(gson, jsonArray), new TypeToken<List<PlaceVo>>(){}.getType());
				}
				PlaceVo placeDto = new PlaceVo();
				placeDto.setName(getResources().getString(R.string.str_all_place));
				placeDto.setId("");
				List<PlaceVo> placeDtoList = new ArrayList<>();
				placeDtoList.add(placeDto);
				if (null != mPlaceDtoList && mPlaceDtoList.size() > 0)
				{
					placeDtoList.addAll(mPlaceDtoList);
				}
				showPlaceNameDialog(placeDtoList, locationType);
			}

			@Override
			public void onFailedResponse(String msg)
			{
				CustomDialog.showTipDialogWithAutoDismiss(ChooseParkActivity.this, msg);
			}
		}, false);
	}

	public void showNullPlaceNameDialog(String locationType)
	{
		// Only the 'all' entry, with its id left unset; used when the parent level has no id yet.
		PlaceVo placeDto = new PlaceVo();
		placeDto.setName(getResources().getString(R.string.str_all_place));
		List<PlaceVo> placeDtoList = new ArrayList<>();
		placeDtoList.add(placeDto);
		showPlaceNameDialog(placeDtoList, locationType);
	}

	/**
	 * 显示地区弹窗
	 * @param locationType  地区类型：province省、city市、town区
	*/
	@SuppressLint("ClickableViewAccessibility")
	public void showPlaceNameDialog(final List<PlaceVo> placeDtoList, final String locationType)
	{
		// A request made while the dialog is open is ignored, so the list and listener already
		// shown stay unchanged.
		if (null != placeNameDialog && placeNameDialog.isShowing())
		{
			return;
		}
		// The dialog, list view and adapter are built once and reused; later calls only swap the
		// listener, selection and data.
		if (null == placeNameDialog)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(ChooseParkActivity.this);
			@SuppressLint("InflateParams") View view = LayoutInflater.from(ChooseParkActivity.this).inflate(R.layout.dialog_place_name, null);
			view.setBackgroundColor(Color.WHITE);
			builder.setView(view);
			lvPlaceName = view.findViewById(R.id.lv_place_name);
			placeNameAdapter = new PlaceNameAdapter(R.layout.item_place_name, placeDtoList);
			lvPlaceName.setAdapter(placeNameAdapter);
			placeNameDialog = builder.create();
		}
		// Replaced on each call so the listener uses this call's list and level.
		lvPlaceName.setOnItemClickListener(new LinearLayoutListView.OnItemClickListener()
		{
			@Override
			public void onItemClick(LinearLayoutListView parent, View view, int position)
			{
				// The pick is written to the pojo first, so the highlight and the park query both
				// use the new ids.
				dismissPlaceNameDialog();
				updateSelectedPlaceInfo(placeDtoList, position, locationType);
				updateSelectedPlaceId(locationType);
				getParkInfoByAreaId(false);
			}
		});
		// Highlights the level's current id and name before the new data is set.
		updateSelectedPlaceId(locationType);
		placeNameAdapter.setDataList(placeDtoList);
		// Not shown once the activity is finishing.
		if (!placeNameDialog.isShowing() && !ChooseParkActivity.this.isFinishing())
		{
			placeNameDialog.show();
			lvPlaceName.notifyUpdateUI();
		}
	}

	/**
	 * 关闭地区弹窗
*/
	private void dismissPlaceNameDialog()
	{
		if (null != placeNameDialog && placeNameDialog.isShowing())
		{
			placeNameDialog.dismiss();
		}
	}

	/**
	 * 更新选中的地区信息
	*/
	private void updateSelectedPlaceInfo(List<PlaceVo> placeDtoList, int selectPosition, String locationType)
	{
		// A null list, an out-of-range position or a null row leaves everything unchanged.
		if (null == placeDtoList)
		{
			return;
		}
		if (selectPosition >= placeDtoList.size())
		{
			return;
		}
		if (null == placeDtoList.get(selectPosition))
		{
			return;
		}
		String selectedId = placeDtoList.get(selectPosition).getId();
		// Picking the already-selected non-empty id does nothing. A new province resets city and
		// town to 'all' with empty ids and names; for example, going from province A to B clears
		// both. Picking 'all' (empty id) always applies.
		if (TYPE_PROVINCE.equals(locationType))
		{
			if (StringUtil.isNotEmpty(selectedId) && selectedId.equals(locationPlaceInfoPojo.getProvinceId()))
			{
				return;
			}
			locationPlaceInfoPojo.setProvinceId(placeDtoList.get(selectPosition).getId());
			locationPlaceInfoPojo.setProvinceName(placeDtoList.get(selectPosition).getName());
			tvLocationProvinceName.setText(placeDtoList.get(selectPosition).getName());
			tvLocationCityName.setText(R.string.str_all_place);
			tvLocationTownName.setText(R.string.str_all_place);
			locationPlaceInfoPojo.setCityId("");
			locationPlaceInfoPojo.setCityName("");
			locationPlaceInfoPojo.setTownId("");
			locationPlaceInfoPojo.setTownName("");
		}
		else if (TYPE_CITY.equals(locationType))
		{
			// A new city resets only the town level.
			if (StringUtil.isNotEmpty(selectedId) && selectedId.equals(locationPlaceInfoPojo.getCityId()))
			{
				return;
			}
			locationPlaceInfoPojo.setCityId(placeDtoList.get(selectPosition).getId());
			locationPlaceInfoPojo.setCityName(placeDtoList.get(selectPosition).getName());
			tvLocationCityName.setText(placeDtoList.get(selectPosition).getName());
			tvLocationTownName.setText(R.string.str_all_place);
			locationPlaceInfoPojo.setTownId("");
			locationPlaceInfoPojo.setTownName("");
		}
		else if (TYPE_TOWN.equals(locationType))
		{
			if (StringUtil.isNotEmpty(selectedId) && selectedId.equals(locationPlaceInfoPojo.getTownId()))
			{
				return;
			}
			locationPlaceInfoPojo.setTownId(placeDtoList.get(selectPosition).getId());
			locationPlaceInfoPojo.setTownName(placeDtoList.get(selectPosition).getName());
			tvLocationTownName.setText(placeDtoList.get(selectPosition).getName());
		}
	}
	
	/**
	 * 更新选中的地区ID
	*/
	private void updateSelectedPlaceId(String locationType)
	{
		// An unknown level clears the highlight.
		if (TYPE_PROVINCE.equals(locationType))
		{
			placeNameAdapter.setSelectedPlaceInfo(locationPlaceInfoPojo.getProvinceId(), locationPlaceInfoPojo.getProvinceName());
		}
		else if (TYPE_CITY.equals(locationType))
		{
			placeNameAdapter.setSelectedPlaceInfo(locationPlaceInfoPojo.getCityId(), locationPlaceInfoPojo.getCityName());
		}
		else if (TYPE_TOWN.equals(locationType))
		{
			placeNameAdapter.setSelectedPlaceInfo(locationPlaceInfoPojo.getTownId(), locationPlaceInfoPojo.getTownName());
		}
		else
		{
			placeNameAdapter.setSelectedPlaceInfo("", "");
		}
	}

	/**
	 * 获取区域信息
	 * @param latitude 纬度
	 * @param longitude	经度
	*/
	private void getAreaInfo(final String latitude, final String longitude)
	{
		if (isGettingAreaInfo)
		{
			return;
		}
		isGettingAreaInfo = true;
		// The geocoding call runs off the main thread, and its result comes back through
		// mParkHandler.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				StringBuffer urlSb = new StringBuffer();
				urlSb.append("http://api.map.baidu.com/geocoder/v2/?output=json&coordtype=gcj02ll&extensions_town=true");
				urlSb.append("&ak=YOUR_BAIDU_MAP_AK");
				// Coordinates are sent in latitude,longitude order.
				urlSb.append("&location=").append(latitude).append(",").append(longitude);
				String result = HttpRequstUtil.send(urlSb.toString(), "");
				String provinceName = "";
				String cityName = "";
				String districtName = "";
				// Any parse failure, including a reply that is not JSON, leaves all three names
				// empty.
				try
				{
					JSONObject resultBeanObj = new JSONObject(result);
					JSONObject resultObj = resultBeanObj.optJSONObject("result");
					if (null != resultObj)
					{
						JSONObject componentObj = resultObj.optJSONObject("addressComponent");
						if (null != componentObj)
						{
							provinceName = componentObj.optString("province");
							cityName = componentObj.optString("city");
							districtName = componentObj.optString("town");
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// The names from the fix are replaced only when all three geocoded names are
				// present.
				if (StringUtil.isNotEmpty(provinceName) && StringUtil.isNotEmpty(cityName) && StringUtil.isNotEmpty(districtName))
				{
					locationPlaceInfoPojo.setProvinceName(provinceName);
					locationPlaceInfoPojo.setCityName(cityName);
					locationPlaceInfoPojo.setTownName(districtName);
				}
				// An older lookup that has not yet been handled is dropped. The pojo itself is
				// sent, so any change made to it before the message is handled will be seen.
				mParkHandler.removeMessages(GET_DISTRICT_CODE_BY_NAME);
				Message msg = new Message();
				msg.what = GET_DISTRICT_CODE_BY_NAME;
				msg.obj = locationPlaceInfoPojo;
				mParkHandler.sendMessage(msg);
				// Cleared only after the message is posted, which lets the next lookup start.
				isGettingAreaInfo = false;
			}
		}).start();
	}

}
