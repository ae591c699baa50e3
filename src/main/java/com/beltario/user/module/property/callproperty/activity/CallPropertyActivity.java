/*
 * Lists the property contacts of the user's community. onCreate runs initView, which builds the
 * empty-state views and binds the adapter to callPropertyVoList, then initData, which posts the
 * request with a dialog. On success the response array is turned into DTOs through Gson and handed
 * to the adapter. The success, failure and showErrortoast paths each show or hide the no-data
 * panel depending on whether callPropertyVoList holds contacts, and updateNoDataUI changes the
 * panel's visibility and text.
 */
package com.beltario.user.module.property.callproperty.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.utils.json.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltario.user.common.statics.Constants;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.module.property.callproperty.adapter.CallPropertyAdapter;
import com.beltario.user.module.property.callproperty.dto.CallPropertyVoListDto;
import com.beltario.user.module.property.callproperty.service.CallPropertyService;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小区:拨打物业电话
 *
 */
public class CallPropertyActivity extends NewVolleyBaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitleName, tvHaveNotData;
    private ImageView ivNoData;
    private RelativeLayout rlNoData;
    private ListView lvCallProperty;
    private CallPropertyAdapter callPropertyAdapter;
    private CallPropertyService callPropertyService;
    /**
     * The list starts empty so the adapter has a non-null list before the response, and the
     * success callback replaces it.
     */
    private List<CallPropertyVoListDto> callPropertyVoList = new ArrayList<CallPropertyVoListDto>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_property);
        // initView must run before initData, because the request callbacks use rlNoData,
        // tvHaveNotData and callPropertyAdapter, which initView assigns.
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener.
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        //返回
        ivBack = (ImageView) findViewById(R.id.img_back);
        ivBack.setOnClickListener(this);

        //title
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText(R.string.str_call_property);

        //空提示
        tvHaveNotData = (TextView) findViewById(R.id.tv_have_not_data);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        // The panel stays hidden while the request is in flight, so "no contacts" does not flash
        // before data arrives.
        rlNoData.setVisibility(View.GONE);
        ivNoData.setImageResource(R.drawable.img_nothing);
        tvHaveNotData.setVisibility(View.VISIBLE);
        tvHaveNotData.setText(R.string.str_no_property_contacts);

        //联系人列表
        lvCallProperty = (ListView) findViewById(R.id.lv_call_property);
        callPropertyAdapter = new CallPropertyAdapter(mContext, callPropertyVoList);
        lvCallProperty.setAdapter(callPropertyAdapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        callPropertyService = new CallPropertyService();

        //获取拨打物业联系人
        getPropertyContact();
    }

    /**
     * 获取拨打物业联系人
     */
    private void getPropertyContact() {
        String address = Constants.getAddress(UrlConstants.getPropertyPrefixAndPortUrl(), "/mobileInterface/communityInfo/callProperty");
        newExecutePostRequestWithDialog(address, callPropertyService.getParamsForCalProperty(), new NewVolleyListenerWithMessage() {
            @Override
            public void onSuccessResponse(JSONObject response, String message) {
                try {
                    //物业联系人
                    JSONArray arrCallProperty = response.getJSONArray("callPropertyVoList");

                    if (arrCallProperty == null) {
                        // Returning here or below still runs the finally block, which sets the
                        // final panel state.
                        return;
                    }

                    //暂无物业联系人
                    if (arrCallProperty.length() == 0) {
                        updateNoDataUI(true, R.string.str_no_property_contacts);
                        return;
                    } else {
                        updateNoDataUI(false);
                    }

                    //显示物业联系人
                    Gson gson = GsonUtil.getGson();
                    String arrCallPropertyJson = GsonUtil.change(gson, arrCallProperty);
                    // The field now refers to a new list. setList passes that list to the adapter,
                    // which was built with the old one.
                    callPropertyVoList = gson.fromJson(arrCallPropertyJson, new TypeToken<List<CallPropertyVoListDto>>() {
                    }.getType());

                    callPropertyAdapter.setList(callPropertyVoList);
                    callPropertyAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block decides the final state. Two parsed contacts hide the
                    // panel, while an empty or null list shows it with the no-contacts text.
                    if (callPropertyVoList != null && callPropertyVoList.size() > 0) {
                        updateNoDataUI(false);
                    } else {
                        updateNoDataUI(true, R.string.str_no_property_contacts);
                    }
                }
            }

            @Override
            public void onFailedResponse(String message) {
                // Contacts already loaded stay visible after a failed request. The server message
                // is shown in the panel only when there is nothing to show.
                if (callPropertyVoList != null && callPropertyVoList.size() > 0) {
                    updateNoDataUI(false);
                } else {
                    updateNoDataUI(true, message);
                }
            }
        }, false);
    }

    @Override
    protected void showErrortoast() {
		// On a request error, the base toast appears only when contacts are already on screen.
		// Otherwise the error text goes into the empty panel instead.
		if (callPropertyVoList != null && callPropertyVoList.size() != 0) {
			super.showErrortoast();
		} else {
			updateNoDataUI(true, R.string.request_error);
		}
    }

    /**
     * 设置空提示显示更新
     */
    private void updateNoDataUI(boolean isShow) {
        // Even when hiding the panel, this resets its text to the no-contacts string.
        updateNoDataUI(isShow, R.string.str_no_property_contacts);
    }

    private void updateNoDataUI(boolean isShow, int textId) {
        rlNoData.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tvHaveNotData.setText(textId);
    }

    private void updateNoDataUI(boolean isShow, String message) {
        rlNoData.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tvHaveNotData.setText(message);
    }
}
