/*
 * Supplies the cells for a list of vehicle photos. Each PhotoPojo is drawn either as an add icon
 * or as its bitmap with a gray border and a 2dp inset. The adapter keeps a reference to the
 * caller's list rather than a copy, and setList swaps that reference. getCount and getItem treat a
 * null list as empty.
 */
package com.beltario.user.module.park.parkmonthcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.base.common.utils.dptopx.UiUnitConvertUtil;
import com.beltario.user.module.park.parkmonthcard.pojo.MonthCardTransactPhotoPojo;
import com.ralmelor.user.R;

import java.util.ArrayList;
import java.util.List;

/** 颁发月卡及车辆变更界面，上传车辆图像的适配器 */
public class AddPhotoAdapter extends BaseAdapter{

    private Context mContext;

    /**
     * The constructor overwrites this empty list with its argument, so the field can end up null;
     * getCount and getItem guard against that.
     */
    private List<MonthCardTransactPhotoPojo> photoPojoList = new ArrayList<MonthCardTransactPhotoPojo>();

    public AddPhotoAdapter(Context context, List<MonthCardTransactPhotoPojo> photoPojoList){

        this.mContext = context;

        this.photoPojoList = photoPojoList;

    }

    /**
     * 装配数据信息
     */
    public void setList(List<MonthCardTransactPhotoPojo> photoPojoList) {

        // Nothing is refreshed here; the caller must call notifyDataSetChanged for the new list to
        // show.
        this.photoPojoList = photoPojoList;

    }

    @Override
    public int getCount() {

        return photoPojoList == null ? 0 : photoPojoList.size();

    }

    @Override
    public Object getItem(int position) {

        return photoPojoList == null ? null : photoPojoList.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView ivPhoto;

        // The ImageView is stored as the row's tag, so recycled rows reuse it without another
        // findViewById.
        if(convertView == null){

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_photo,null);

            ivPhoto =(ImageView) convertView.findViewById(R.id.iv_photo);

            convertView.setTag(ivPhoto);

        }else{

            ivPhoto = (ImageView) convertView.getTag();

        }

        MonthCardTransactPhotoPojo pojo = photoPojoList.get(position);

        // A null item leaves a recycled view showing whatever it last held.
        if (pojo != null) {

            // Each branch resets image, background and padding, because a recycled cell could
            // otherwise keep the border or padding of the photo it showed before.
            if(pojo.isAddPhotoIcon()){//显示添加图标

                ivPhoto.setImageResource(R.drawable.add_ico_1);

                ivPhoto.setBackground(null);

                ivPhoto.setPadding(0, 0, 0, 0);

            }else{

                ivPhoto.setImageBitmap(pojo.getBitmap());

                ivPhoto.setBackgroundResource(R.drawable.line_gray_bg_two);

                int padding = UiUnitConvertUtil.dipToPx(mContext,2);

                ivPhoto.setPadding(padding, padding, padding, padding);

            }

        }

        return convertView;

    }

}
