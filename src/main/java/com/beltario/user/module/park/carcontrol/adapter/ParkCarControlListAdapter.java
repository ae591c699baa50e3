/*
 * Binds each car-control record into one row of a LinearLayout-based list and lets the user flip
 * the car's remote lock. onNotifyDataSetChanged first picks a controllable layout (car in the park
 * and park online) or an uncontrollable one. It then lays a certification prompt over the row for
 * uncertified cars. The lock button carries the record, itself and the state label as view tags,
 * and its click handler reads them back. carControl then posts the opposite lock state and changes
 * the record and the row only when the request succeeds. The delete icon is tagged with its record
 * and handed to the listener supplied by the owner.
 */
package com.beltario.user.module.park.carcontrol.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.utils.umeng.UmengUtils;
import com.base.common.view.dialog.CustomDialog;
import com.beltario.user.common.utils.json.JSONObjectUtil;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListViewAdapter;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListViewHolder;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.module.park.carcertification.activity.CarOwnerCertificationActivity;
import com.beltario.user.module.park.carcontrol.dto.ParkCarControlDto;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.ralmelor.user.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParkCarControlListAdapter extends LinearLayoutListViewAdapter {

    /**
     * Supplied by the owner and attached to every row's delete icon, which carries its record as
     * the plain tag.
     */
    private View.OnClickListener onClickListener;

    /**
     * Used for colours, analytics, dialogs, starting the certification screen and issuing the lock
     * request, so it must outlive the list rows.
     */
    private VolleyBaseActivity volleyBaseActivity;

    public ParkCarControlListAdapter(VolleyBaseActivity volleyBaseActivity,int layout, List<ParkCarControlDto> datas,View.OnClickListener onClickListener) {
        super(layout, datas);
        this.onClickListener = onClickListener;
        this.volleyBaseActivity = volleyBaseActivity;
    }

    @Override
    public void onNotifyDataSetChanged(int position, Object data,  LinearLayoutListViewHolder linearLayoutListViewHolder) {
        // A null record returns at once and leaves the row's views exactly as they were.
        final ParkCarControlDto parkCarControlDto = (ParkCarControlDto) data;

        if(parkCarControlDto ==null)
            return ;

        TextView tv_park_car_control_car_no = (TextView) linearLayoutListViewHolder.getView(R.id.tx_park_car_control_car_no);
        final TextView tv_park_car_state  = (TextView) linearLayoutListViewHolder.getView(R.id.tx_park_car_control_state);
        final Button bt_park_car_control = (Button) linearLayoutListViewHolder.getView(R.id.ll_park_car_control_button);
        TextView tx_park_car_control_other = (TextView) linearLayoutListViewHolder.getView(R.id.tx_park_car_control_other);
        LinearLayout ll_park_car_control_data_show = (LinearLayout) linearLayoutListViewHolder.getView(R.id.ll_park_car_control_data_show);
        TextView tx_park_car_control_park_name = (TextView) linearLayoutListViewHolder.getView(R.id.tx_park_car_control_park_name);
        ImageView iv_car_control_del = (ImageView) linearLayoutListViewHolder.getView(R.id.iv_car_control_del);
        // The shared delete listener has no other way to learn which record was tapped, so the
        // record travels as the tag.
        iv_car_control_del.setTag(parkCarControlDto);
        iv_car_control_del.setOnClickListener(onClickListener);
        tv_park_car_control_car_no.setText(parkCarControlDto.getCarNo()); //车牌号



        // Both flags must be true. If either is false the else branch shows the row as
        // uncontrollable and disables the button.
        if(parkCarControlDto.isInPark() && parkCarControlDto.isParkOnline()){      //车辆在车场内并车场在线

            tv_park_car_state.setVisibility(View.VISIBLE);
            tx_park_car_control_other.setVisibility(View.GONE);
            ll_park_car_control_data_show.setVisibility(View.VISIBLE);

            tx_park_car_control_park_name.setText(parkCarControlDto.getParkNane()); //车场名称


            if(parkCarControlDto.isLock()){

                tv_park_car_state.setText("已锁定"); //设置车辆状态
                tv_park_car_state.setTextColor(volleyBaseActivity.getResources().getColor(R.color.black)); // 设置车辆状态值的颜色
                bt_park_car_control.setBackgroundResource(R.drawable.park_car_state_lock);//设置车状态对象
            }else{

                tv_park_car_state.setText("未锁定"); //设置车辆状态
                tv_park_car_state.setTextColor(volleyBaseActivity.getResources().getColor(R.color.color_gray_ccd0db)); // 设置车辆状态值的颜色
                bt_park_car_control.setBackgroundResource(R.drawable.park_car_state_unlock);//设置车状态对象
            }

            // Set explicitly because the else branch sets the same button to unclickable.
            bt_park_car_control.setClickable(true);

            // The three keyed tags let carControl recover the record, the button and the label
            // from the clicked view alone.
            bt_park_car_control.setTag(R.id.tag_car_control_list_data,parkCarControlDto);  //车辆操作信息
            bt_park_car_control.setTag(R.id.tag_car_control_button,bt_park_car_control); //车状态按钮
            bt_park_car_control.setTag(R.id.tag_car_control_textview,tv_park_car_state);//车状态信息

            bt_park_car_control.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ParkCarControlDto parkCarControlDto = (ParkCarControlDto) view.getTag(R.id.tag_car_control_list_data);
                    // The record is read back from the tag, not from the enclosing final. Only
                    // parks that allow remote locking send a request; all others get a tip dialog
                    // that closes itself.
                    if(parkCarControlDto.isParkAllowLock()){   //车场开启远程锁车功能

                        UmengUtils.setMobclickAgentKey(volleyBaseActivity,"carControlAction");

                        carControl(view);

                    }else{      //车场未开启远程锁车功能

                        CustomDialog.showTipDialogWithAutoDismiss(volleyBaseActivity,R.string.str_not_open_car_control, 3);
                    }

                }
            });


        }else{  //车辆不在场内或车场不在线

            // Clearing the text and park name as well as hiding them means no earlier state or
            // name stays in these views.
            tv_park_car_state.setVisibility(View.GONE);
            tv_park_car_state.setText(null);
            bt_park_car_control.setClickable(false); //设置车状态按钮的点击事件为false
            bt_park_car_control.setBackgroundResource(R.drawable.park_car_state_uncontrol); //设置车状态图片为不可控状态
            tx_park_car_control_other.setVisibility(View.VISIBLE); //显示完善资料的条目
            ll_park_car_control_data_show.setVisibility(View.GONE); //不显示车状态的菜单
            tx_park_car_control_park_name.setText(null);


        }

        // Runs after the branch above, so an uncertified car shows the red improve-info entry even
        // when it is in an online park.
        if(!parkCarControlDto.isCarCertification()){ //不是认证车辆
            tx_park_car_control_other.setVisibility(View.VISIBLE); //显示完善资料的条目

            tx_park_car_control_other.setTextColor(volleyBaseActivity.getResources().getColor(R.color.color_f80000));

            tx_park_car_control_other.setText(R.string.str_improve_info);
            tx_park_car_control_other.setTag(parkCarControlDto);
            tx_park_car_control_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startCertification(view);
                }
            });

        }else{

            // Certified cars keep the visibility chosen by the branch above; only the text colour
            // is reset here.
            tx_park_car_control_other.setTextColor(Color.BLACK);

        }

    }


    /**
     *
     * 返回控车参数
     *
     */
    private JSONObject getCarControlParam(String parkRecordId,String license,boolean lock) {
        // Builds the request body. The lock argument is the state being requested, not the current
        // one. If any put throws, the method returns null instead of a partial object.
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        try {
            jsonObjectUtil.put("apiVersion", "6.5.0");
            jsonObjectUtil.put("parkRecordId",parkRecordId);
            jsonObjectUtil.put("carNo",license);
            jsonObjectUtil.put("isLock",lock);

            return jsonObjectUtil;
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }

    }



    /**
     * 车辆控车
     *
     */
    private void carControl(View v){

        // v must be the lock button bound in onNotifyDataSetChanged with all three keyed tags;
        // without them these casts yield null and the code below fails.
        final TextView tv_park_car_State = (TextView) v.getTag(R.id.tag_car_control_textview);
        final Button bt_park_car_control = (Button) v.getTag(R.id.tag_car_control_button);

        final ParkCarControlDto parkCarControlDto = (ParkCarControlDto) v.getTag(R.id.tag_car_control_list_data);


        final StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(UrlConstants.getPropertyPrefixAndPortUrl())
                    .append("/mobileInterface/park/carControl/control");

        // Sends the inverse of the current lock flag but does not touch the record yet. A failed
        // request therefore leaves both record and row unchanged.
        volleyBaseActivity.executePostRequestWithDialog(stringBuffer.toString(), getCarControlParam(parkCarControlDto.getParkRecordId(),parkCarControlDto.getCarNo(),!parkCarControlDto.isLock()), new VolleyBaseActivity.VolleyListenerWithMessage() {
            @Override
            public void onSuccessResponse(JSONArray jsonArray, String message) {

                // Flips only after success. Example: a locked record sends isLock=false, then
                // becomes unlocked here and is redrawn with the grey unlocked look.
                parkCarControlDto.setLock(!parkCarControlDto.isLock());

                if(parkCarControlDto.isLock()){
                    tv_park_car_State.setText("已锁定"); //设置车辆状态
                    tv_park_car_State.setTextColor(volleyBaseActivity.getResources().getColor(R.color.black));//设置车辆状态值的颜色
                    bt_park_car_control.setBackgroundResource(R.drawable.park_car_state_lock);//设置车状态对象
                }else{
                    tv_park_car_State.setText("未锁定");//设置车辆状态
                    tv_park_car_State.setTextColor(volleyBaseActivity.getResources().getColor(R.color.color_gray_ccd0db));//设置车辆状态值的颜色
                    bt_park_car_control.setBackgroundResource(R.drawable.park_car_state_unlock);//设置车状态对象
                }

            }

            @Override
            public void onFailedResponse(String message) {
                // Shows the failure message from the request in a tip dialog that closes itself;
                // the lock state stays as it was.
                CustomDialog.showTipDialogWithAutoDismiss(volleyBaseActivity,message, 0, 3);
            }
        },true);


    }


    /**
     * 开启完善资料页面
     *
     */
    private void startCertification(View v){
        // Reads the record stored as the plain tag when the improve-info entry was bound.
        ParkCarControlDto parkCarControlDto = (ParkCarControlDto) v.getTag();
        // Checked again so a record that is already certified never opens the certification
        // screen.
        if (!parkCarControlDto.isCarCertification()) {

            UmengUtils.setMobclickAgentKey(volleyBaseActivity,"carControlInfo");

            Intent intent = new Intent(volleyBaseActivity, CarOwnerCertificationActivity.class);
            // The record goes as an Intent extra, so ParkCarControlDto has to be Serializable or
            // Parcelable for this call to compile.
            intent.putExtra("parkCarControlDto", parkCarControlDto);
            volleyBaseActivity.startActivity(intent);
       }

    }

}
