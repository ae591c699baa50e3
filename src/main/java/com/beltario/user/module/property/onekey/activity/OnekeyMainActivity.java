/*
 * Loads the door machines the user can unlock from the property server and lays them out in a
 * panel, three per row. initMachine posts the user id, and the response list is parsed with Gson
 * into MachineInfoVo objects. showMachines then turns each building or wall machine into a
 * ChannelInfoBean whose click listener sends the unlock. Unlock results come back as messages to
 * the handler, which shows a toast.
 */
package com.beltario.user.module.property.onekey.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.base.common.utils.json.GsonUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.toast.ToastUtils;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.main.listener.WallGridViewItemClickListener;
import com.beltario.user.module.property.onekey.bo.ChannelInfoBean;
import com.beltario.user.module.property.onekey.linearlayout.GridViewGallery;
import com.beltario.user.module.property.onekey.po.MachineInfoVo;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.google.gson.reflect.TypeToken;
import com.ralmelor.user.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键开门：列出用户能开的门口机，点击开锁
 */
public class OnekeyMainActivity extends NewVolleyBaseActivity {
    /**
     * Machine type codes: "1" is a building gate and "2" a wall machine. Any other type is left
     * out of the panel.
     */
    private static final String BUILDTYPE = "1";
    private static final String WALLLTYPE = "2";

    private GridViewGallery gvMachine;
    private TextView tvNoData;

    /**
     * Receives unlock results from the click listeners. Only messages whose what equals
     * WHAT_UNLOCK are handled; arg1 equal to UNLOCK_SENT reads as sent, and any other arg1 reads
     * as failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WallGridViewItemClickListener.WHAT_UNLOCK) {
                ToastUtils.showToast(OnekeyMainActivity.this, msg.arg1 == WallGridViewItemClickListener.UNLOCK_SENT
                        ? "开锁指令发送成功" : "开锁指令发送失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onekey_main);
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.str_onekey_title);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gvMachine = (GridViewGallery) findViewById(R.id.gv_onekey_machine);
        tvNoData = (TextView) findViewById(R.id.tv_onekey_no_data);
        // Set before the request, so the panel is rebuilt with three doors per row while the list
        // is still empty.
        gvMachine.setPageItemCount(3);
        initMachine();
    }

    private void initMachine() {
        JSONObject params = new JSONObject();
        try {
            params.put("apiVersion", "7.0.0");
            params.put("userId", SharedPreferencesUtil.getValue("userId"));
            // type is sent as an empty string; filtering by type happens later, in showMachines.
            params.put("type", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        newExecutePostRequestWithDialog(UrlConstants.getPropertyPrefixAndPortUrl() + "/mobileInterface/terminal/machineInfo/unlockInfo",
                params, new NewVolleySuccessListener() {
                    @Override
                    public void onSuccessResponse(JSONObject data) {
                        JSONArray array = data.optJSONArray("list");
                        // A missing list is parsed as "[]", so machines is never null and an empty
                        // result only shows the no-data text.
                        List<MachineInfoVo> machines = GsonUtil.getGson().fromJson(
                                array == null ? "[]" : array.toString(), new TypeToken<List<MachineInfoVo>>() {
                                }.getType());
                        showMachines(machines);
                    }
                }, true);
    }

    private void showMachines(List<MachineInfoVo> machines) {
        List<ChannelInfoBean> list = new ArrayList<>();
        for (MachineInfoVo machine : machines) {
            ChannelInfoBean bean;
            if (BUILDTYPE.equals(machine.getType())) {
                // Building gates carry the machine's own number, while wall machines always get 1.
                bean = new ChannelInfoBean(machine.getName(), R.drawable.cell_gate_one_key_selector, machine.getNo());
            } else if (WALLLTYPE.equals(machine.getType())) {
                bean = new ChannelInfoBean(machine.getName(), R.drawable.xiaoqu_door_one_key_selector, 1);
            } else {
                continue;
            }
            // Each listener gets the whole machine and this activity's handler, so it can report
            // back to handleMessage.
            bean.setOnClickListener(new WallGridViewItemClickListener(null, null, machine, handler));
            list.add(bean);
        }
        gvMachine.setList(list);
        // Shown when no machine had type "1" or "2", for example a response listing only type "3"
        // machines.
        tvNoData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
