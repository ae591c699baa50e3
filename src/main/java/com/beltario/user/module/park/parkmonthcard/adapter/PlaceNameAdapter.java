/*
 * Lists park area names, each with a green mark that is either selected or unselected. The
 * selection comes from setSelectedPlaceInfo and follows a fixed order: a non-empty id picks the
 * row with that id, otherwise a non-empty name picks rows with that name, and otherwise the first
 * row is marked. The lists are refreshed elsewhere after a new selection is set.
 */
package com.beltario.user.module.park.parkmonthcard.adapter;

import android.widget.ImageView;

import com.base.common.utils.string.StringUtil;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListViewAdapter;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListViewHolder;
import com.beltario.user.module.park.parkmonthcard.vo.PlaceVo;
import com.ralmelor.user.R;

import java.util.List;

/** 颁发月卡及我的车位界面，选择园区名称界面的列表的适配器 */
public class PlaceNameAdapter extends LinearLayoutListViewAdapter {

    private String selectedPlaceId;//选中的id

    private String selectedPlaceName;//选中的园区名称

    public PlaceNameAdapter(int layoutResID,List data){

        super(layoutResID,data);

        // Both values start empty, so the first row shows as selected until setSelectedPlaceInfo
        // is called.
        selectedPlaceId = "";
        selectedPlaceName = "";

    }

    /** 设置选择的信息 */
    public void setSelectedPlaceInfo(String id, String name){

        this.selectedPlaceId = id;

        this.selectedPlaceName = name;

    }

    @Override
    public void onNotifyDataSetChanged(int position, Object data, LinearLayoutListViewHolder viewHolder) {

        PlaceVo placeVo = (PlaceVo)data;

        if(placeVo == null){
            return;
        }

        viewHolder.setText(R.id.tv_place_name, placeVo.getName());

        ImageView ivIsSelected = (ImageView) viewHolder.getView(R.id.iv_select_place_name);

        // Each row is reset to unselected first; only a matching branch below switches it to
        // selected.
        ivIsSelected.setBackgroundResource(R.drawable.img_unselected_green);

        // For example, id "" and name "A" marks rows named "A"; id "" and name "" marks row 0; id
        // "7" marks only the row whose id is "7", and the name is ignored.
        if(StringUtil.isEmpty(selectedPlaceId)){//如果之前选择的园区名称为空的话，那么就要判断是否有对其进行赋值(即赋值名称)

            if(StringUtil.isNotEmpty(selectedPlaceName)){

                if(selectedPlaceName.equals(placeVo.getName())){

                    ivIsSelected.setBackgroundResource(R.drawable.img_selected_green);

                }

            }else{//如果是为空的话，表示可以选择默认结果(默认的为第一个，即position = 0)

                if (position == 0) {

                    ivIsSelected.setBackgroundResource(R.drawable.img_selected_green);

                }

            }

        }else{//因为之前选择的园区已经设置了数据了，所以可以进行判断选择园区名字的显示情况

            if(selectedPlaceId != null){

                // Once an id is set, only the id decides; a row whose name matches but whose id
                // differs stays unselected.
                if(selectedPlaceId.equals(placeVo.getId())){

                    ivIsSelected.setBackgroundResource(R.drawable.img_selected_green);

                }

            }

        }

    }

}
