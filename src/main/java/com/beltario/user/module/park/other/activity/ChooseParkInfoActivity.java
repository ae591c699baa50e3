/*
 * Lists parks fetched by a POST request and returns the tapped park to the caller as the extras
 * "id" and "name" with RESULT_OK. onCreate builds the list and its click handler first, then
 * getParkList fills it. parkList and the adapter are appended in step, so a row's position in the
 * ListView indexes the same park's JSON object in parkList. Back closes the page without setting a
 * result.
 */
package com.beltario.user.module.park.other.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.beltario.user.common.utils.json.JSONObjectUtil;
import com.beltario.user.config.UrlConstants;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.ralmelor.user.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择车场：返回所选车场的id和name
 */
public class ChooseParkInfoActivity extends VolleyBaseActivity {
    public static final int ChoosePropertyCode = 1001;

    /**
     * Raw JSON of each park, kept parallel to the adapter's names so a click position can be
     * mapped back to the park's id.
     */
    private List<JSONObject> parkList = new ArrayList<JSONObject>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_park_info);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView lvParkInfo = (ListView) findViewById(R.id.lv_park_info);
        adapter = new ArrayAdapter<String>(mContext, R.layout.item_park_pre_card_info_list);
        lvParkInfo.setAdapter(adapter);
        lvParkInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // optString returns a default value rather than throwing when a key is missing, so
                // a malformed entry still produces a result.
                intent.putExtra("id", parkList.get(position).optString("id"));
                intent.putExtra("name", parkList.get(position).optString("name"));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        getParkList();
    }

    /**
     * 车场列表
     */
    private void getParkList() {
        executePostRequestWithDialog(UrlConstants.getPropertyPrefixAndPortUrl() + "/mobileInterface/park/parkInfo/findParkInfoList",
                new JSONObjectUtil(), new VolleySuccessListener() {
                    @Override
                    public void onSuccessResponse(JSONArray data) {
                        // Each entry goes into both lists in the same iteration to keep their
                        // indices aligned; an empty array leaves the list empty.
                        for (int i = 0; i < data.length(); i++) {
                            parkList.add(data.optJSONObject(i));
                            adapter.add(data.optJSONObject(i).optString("name"));
                        }
                    }
                }, true);
    }
}
