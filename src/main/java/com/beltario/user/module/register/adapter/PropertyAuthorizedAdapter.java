/*
 * Shows a list of strings in a ListView-style widget, one row per entry, with each row showing its
 * string in a single TextView. getCount and getItem treat a null list as empty. getView reuses
 * recycled rows through a ViewHolder stored as the row's tag.
 */
package com.beltario.user.module.register.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmelor.user.R;

import java.util.ArrayList;
import java.util.List;

public class PropertyAuthorizedAdapter extends BaseAdapter {
	
	private Context context;
	/** 地区集合 */
	private List<String> roomList = new ArrayList<String>();
	
	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show
	 * after notifyDataSetChanged; a null list is allowed and reads as zero rows.
	 */
	public PropertyAuthorizedAdapter(Context context, List<String> roomList) {
		this.context = context;
		this.roomList = roomList;
	}
	
	@Override
	public int getCount() {
		if (null == roomList) { 
			return 0; 
		} else {
			return roomList.size();
		}
	}
	@Override
	public Object getItem(int position) {
		if (null == roomList || 0 == roomList.size()) {
			return null;
		} else {
			return roomList.get(position);
		}
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_property_authorized, null);
			viewHolder.tvPropertyName = (TextView) convertView.findViewById(R.id.tv_property_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null entry leaves the recycled row's previous text in place rather than clearing it.
		if (null != roomList && roomList.size() > 0 && null != roomList.get(position)) {
			viewHolder.tvPropertyName.setText(roomList.get(position));
		}
		return convertView;
	}
	
	public class ViewHolder {
		TextView tvPropertyName;
	}
}
