/*
 * Feeds a ListView with property contacts. Each row shows a name and a phone number, and tapping
 * the row opens the dialer with that number filled in. setList only swaps the reference, so the
 * caller must notify the adapter afterwards.
 */
package com.beltario.user.module.property.callproperty.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltario.user.module.property.callproperty.dto.CallPropertyVoListDto;
import com.ralmelor.user.R;

import java.util.List;

/**
 * 物业联系人列表：点击一行拨打该号码
 */
public class CallPropertyAdapter extends BaseAdapter {
    private Context mContext;
    private List<CallPropertyVoListDto> list;

    public CallPropertyAdapter(Context context, List<CallPropertyVoListDto> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setList(List<CallPropertyVoListDto> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return list == null ? 0 : list.size();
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
        // A recycled row is reused when one is given. Its click listener is set again on every
        // call, so a reused row dials its current contact.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_call_property, parent, false);
        }
        final CallPropertyVoListDto dto = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_call_property_name)).setText(dto.getName());
        ((TextView) convertView.findViewById(R.id.tv_call_property_phone)).setText(dto.getPhone());
        // ACTION_DIAL only opens the dialer with the number filled in. The user still has to
        // confirm the call, and no call permission is needed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拨号界面
                mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dto.getPhone())));
            }
        });
        return convertView;
    }
}
