/*
 * Lists the user's cars in a LinearLayoutListView and lets each one be deleted. onCreate wires the
 * adapter to carList and fetches the list. A successful fetch replaces carList and hands the new
 * list to the adapter, while a successful delete removes that car from carList and redraws. Every
 * row's delete click arrives through one shared listener, with the car carried in the clicked
 * view's tag.
 */
package com.beltario.user.module.park.carcontrol.activity;

import android.os.Bundle;
import android.view.View;

import com.base.common.utils.json.GsonUtil;
import com.base.common.view.dialog.CustomDialog;
import com.beltario.user.common.utils.json.JSONObjectUtil;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListView;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.module.park.carcontrol.adapter.ParkCarControlListAdapter;
import com.beltario.user.module.park.carcontrol.dto.ParkCarControlDto;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.google.gson.reflect.TypeToken;
import com.ralmelor.user.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 远程锁车：用户的车辆列表
 */
public class CarControlActivity extends VolleyBaseActivity {
    private LinearLayoutListView lvCarControl;
    private ParkCarControlListAdapter adapter;
    /**
     * Starts empty so the adapter has a list before the first response arrives; because the fetch
     * reassigns this field, the adapter has to be given the new reference each time.
     */
    private List<ParkCarControlDto> carList = new ArrayList<ParkCarControlDto>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_control);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvCarControl = (LinearLayoutListView) findViewById(R.id.lv_car_control);
        // v.getTag() is cast to ParkCarControlDto, so each row must set that tag on the clicked
        // view.
        adapter = new ParkCarControlListAdapter(this, R.layout.item_park_car_control, carList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCar((ParkCarControlDto) v.getTag());
            }
        });
        lvCarControl.setAdapter(adapter);
        getCarList();
    }

    /**
     * 用户的车辆
     */
    private void getCarList() {
        // The fetch shows a loading dialog (the last argument is true).
        executePostRequestWithDialog(UrlConstants.getPropertyPrefixAndPortUrl() + "/mobileInterface/park/carControl/findList",
                new JSONObjectUtil(), new VolleySuccessListener() {
                    @Override
                    public void onSuccessResponse(JSONArray data) {
                        // carList is replaced rather than filled, so the setDataList call below is
                        // what lets the adapter see the new list.
                        carList = GsonUtil.getGson().fromJson(GsonUtil.change(GsonUtil.getGson(), data),
                                new TypeToken<List<ParkCarControlDto>>() {
                                }.getType());
                        adapter.setDataList(carList);
                        lvCarControl.notifyUpdateUI();
                    }
                }, true);
    }

    /**
     * 删除车辆
     */
    private void deleteCar(final ParkCarControlDto dto) {
        JSONObjectUtil params = new JSONObjectUtil();
        try {
            // Only the plate number identifies which car to delete.
            params.put("carNo", dto.getCarNo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        executePostRequestWithDialog(UrlConstants.getPropertyPrefixAndPortUrl() + "/mobileInterface/park/carControl/delete",
                params, new VolleyListenerWithMessage() {
                    @Override
                    public void onSuccessResponse(JSONArray data, String message) {
                        // carList is the same list the adapter holds, so removing the dto here and
                        // redrawing drops its row.
                        carList.remove(dto);
                        lvCarControl.notifyUpdateUI();
                    }

                    @Override
                    public void onFailedResponse(String message) {
                        // On failure the list is left unchanged and the server message is shown in
                        // a dialog that closes by itself.
                        CustomDialog.showTipDialogWithAutoDismiss(CarControlActivity.this, message, 3);
                    }
                }, true);
    }
}
