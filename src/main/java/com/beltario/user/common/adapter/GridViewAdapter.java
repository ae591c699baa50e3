/*
 * Binds a list of item maps to grid cells and reuses recycled views. Each getView call reads the
 * item's map and uses a resource icon when "img" is set, or loads "imgPath" through PictureHelper
 * otherwise. It shows the unread badge only on the message icon. The unread count and the
 * auth-icon listener are set from outside and take effect the next time cells are drawn. The
 * listener must be set before the registration icon is first bound, because the report fires at
 * most once per adapter.
 */
package com.beltario.user.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.utils.image.PictureHelper;
import com.ralmelor.user.R;

import java.util.List;
import java.util.Map;

/**
 * 首页服务菜单：每项的 "name" 文字、"color" 文字颜色、"img" 内置图标或 "imgPath" 网络图标；
 * 通知公告图标上显示未读数，认证图标第一次摆好后把它在屏幕上的位置报给 AuthIconInfoListener（引导层）
 */
public class GridViewAdapter extends BaseAdapter {

    public interface AuthIconInfoListener {
        void getInfo(int x, int y, int width, int height);
    }

    private Context context;
    private List<Map<String, Object>> list;
    private int noReadNum;
    private AuthIconInfoListener authIconInfoListener;
    /** 认证图标的位置只报一次（再报会让首页收起引导层） */
    private boolean isAuthIconInfoReported;

    public GridViewAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * getView reads this value only when a cell is drawn, so call notifyDataSetChanged afterwards
     * for the badge to update.
     */
    public void setNoReadNum(int noReadNum) {
        this.noReadNum = noReadNum;
    }

    public void setAuthIconInfoListener(AuthIconInfoListener authIconInfoListener) {
        this.authIconInfoListener = authIconInfoListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_service_home, parent, false);
        }
        Map<String, Object> item = list.get(position);
        final ImageView icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tv_item_name);
        TextView badge = (TextView) convertView.findViewById(R.id.tv_item_badge);
        name.setText((String) item.get("name"));
        // "color" must be a color resource id stored as an Integer. A missing key fails with a
        // NullPointerException when it is unboxed.
        name.setTextColor(context.getResources().getColor((Integer) item.get("color")));
        Integer img = (Integer) item.get("img");
        // An item that has both keys uses "img" and ignores "imgPath".
        if (img != null) {
            icon.setImageResource(img);
        } else {
            PictureHelper.showPictureWithRectangular(icon, (String) item.get("imgPath"));
        }
        // Example: noReadNum 3 on the message icon shows a badge reading "3". noReadNum 0, or any
        // other icon, hides the badge, though its text is still set.
        boolean isMessage = img != null && img == R.drawable.service_message && noReadNum > 0;
        badge.setVisibility(isMessage ? View.VISIBLE : View.GONE);
        badge.setText(String.valueOf(noReadNum));
        // The flag is set before posting, so later rebinds of the same cell, such as while
        // scrolling, never post another report.
        if (img != null && img == R.drawable.service_regedit && authIconInfoListener != null && !isAuthIconInfoReported) {
            isAuthIconInfoReported = true;
            // The post runs after layout. Read earlier, getWidth and getHeight would still be 0.
            icon.post(new Runnable() {

                @Override
                public void run() {
                    int[] location = new int[2];
                    icon.getLocationOnScreen(location);
                    // x and y are the screen coordinates, in pixels, of the icon's top-left
                    // corner.
                    authIconInfoListener.getInfo(location[0], location[1], icon.getWidth(), icon.getHeight());
                }
            });
        }
        return convertView;
    }
}
