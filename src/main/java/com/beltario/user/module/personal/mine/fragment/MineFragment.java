/*
 * Shows the stored nickname and registered mobile number, and routes taps to personal data,
 * address management, about us or logout. onCreateView inflates the layout, binds the two text
 * views and the four click targets, then calls refreshUserInfo, which reads both values through
 * SharedPreferencesUtil. The text views are assigned only in onCreateView, so refreshUserInfo must
 * not be called before it. Logout is handed to QuitUtil.quit with the host activity.
 */
package com.beltario.user.module.personal.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.user.common.function.permission.fragment.PermissionBaseFragment;
import com.beltario.user.common.utils.QuitUtil;
import com.beltario.user.module.personal.address.activity.AddressManagerActivity;
import com.beltario.user.module.personal.mine.module.aboutus.activity.AboutUsActivity;
import com.beltario.user.module.personal.personaldata.activity.MyEditorActivity;
import com.ralmelor.user.R;

/**
 * 我的：当前用户，个人资料、收货地址、关于我们，退出登录
 */
public class MineFragment extends PermissionBaseFragment implements View.OnClickListener {

    private TextView tv_mine_name;
    private TextView tv_mine_phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is not declared in this class; it is assigned here and returned at the end of the
        // method.
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        tv_mine_name = (TextView) view.findViewById(R.id.tv_mine_name);
        tv_mine_phone = (TextView) view.findViewById(R.id.tv_mine_phone);
        view.findViewById(R.id.tv_mine_personal_data).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_address).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_about_us).setOnClickListener(this);
        view.findViewById(R.id.btn_mine_logout).setOnClickListener(this);
        refreshUserInfo();
        return view;
    }

    /** 重新显示保存的用户信息（资料可能在别的界面改过） */
    public void refreshUserInfo() {
        tv_mine_name.setText(SharedPreferencesUtil.getValue("nickName"));
        tv_mine_phone.setText(SharedPreferencesUtil.getValue("registerMobile"));
    }

    @Override
    public void onClick(View v) {
        // Each case starts a new activity, except logout; clicks from any other view fall into the
        // default case and are ignored.
        switch (v.getId()) {
        case R.id.tv_mine_personal_data:
            startActivity(new Intent(getActivity(), MyEditorActivity.class));
            break;
        case R.id.tv_mine_address:
            startActivity(new Intent(getActivity(), AddressManagerActivity.class));
            break;
        case R.id.tv_mine_about_us:
            startActivity(new Intent(getActivity(), AboutUsActivity.class));
            break;
        case R.id.btn_mine_logout:
            QuitUtil.quit(getActivity());
            break;
        default:
            break;
        }
    }
}
