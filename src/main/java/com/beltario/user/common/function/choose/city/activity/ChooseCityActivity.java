/*
 * Lets the user pick a residential community from a server list. When started with isAutoLocation,
 * it first locates the device through the base class and asks only for communities in the city
 * found. On a location failure, or without auto-location, it asks without a city. The downloaded
 * JSON array is kept in communityList so a tapped row maps back to its object by position. On a
 * choice, property_switch mode saves the code and name to shared preferences and opens
 * MainActivity. Any other mode returns them as the activity result. Both paths then finish.
 */
package com.beltario.user.common.function.choose.city.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.baidu.mapapi.model.LatLng;
import com.beltario.user.base.activity.LocationVolleyBaseActivity;
import com.beltario.user.common.statics.Constants;
import com.beltario.user.common.utils.json.JSONObjectUtil;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.main.activity.MainActivity;
import com.ralmelor.user.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市小区（游客模式）：可自动定位城市；"property_switch"模式下保存所选小区并进入首页，否则返回所选小区
 */
public class ChooseCityActivity extends LocationVolleyBaseActivity {

    private TextView tvLocationCity;
    private ListView lvCommunity;
    private String propertyMode;
    /**
     * Replaced on each response. Row positions match indices here because the adapter names are
     * built in the same loop and order.
     */
    private JSONArray communityList = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because requesting a window feature after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_choose_city);
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.str_choose_community);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvLocationCity = (TextView) findViewById(R.id.tv_location_city);
        lvCommunity = (ListView) findViewById(R.id.lv_community);
        lvCommunity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseCommunity(communityList.optJSONObject(position));
            }
        });
        // This is null when the extra is absent, which leads chooseCommunity to return a result
        // instead of opening MainActivity.
        propertyMode = getIntent().getStringExtra("propertyMode");
        if (getIntent().getBooleanExtra("isAutoLocation", false)) {
            tvLocationCity.setText("正在定位…");
            startPositioning();
        } else {
            requestCommunityList(null);
        }
    }

    @Override
    public void CallBackUpadteLocationSuccess(LatLng latLng, String provinceName, String cityName, String districtName) {
        // cityName can be empty or null when geocoding found no city, and requestCommunityList
        // then gets no usable city filter.
        tvLocationCity.setText(cityName);
        requestCommunityList(cityName);
    }

    @Override
    public void CallBackUpadteLocationFailed() {
        tvLocationCity.setText("定位失败");
        requestCommunityList(null);
    }

    /**
     * 小区列表；cityName为空时取全部城市
     */
    private void requestCommunityList(String cityName) {
        JSONObjectUtil params = new JSONObjectUtil();
        try {
            params.put("cityName", cityName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        newExecutePostRequestWithDialog(Constants.getAddress(UrlConstants.getPropertyPrefixAndPortUrl(), "/mobileInterface/communityInfo/list"),
                params, new NewVolleySuccessListener() {
                    @Override
                    public void onSuccessResponse(JSONObject data) {
                        // A missing or non-array "list" becomes an empty array, which clears the
                        // rows.
                        communityList = data.optJSONArray("list") == null ? new JSONArray() : data.optJSONArray("list");
                        List<String> names = new ArrayList<String>();
                        for (int i = 0; i < communityList.length(); i++) {
                            JSONObject community = communityList.optJSONObject(i);
                            // Each row shows the city and community names separated by two spaces,
                            // e.g. "CityA  GardenB".
                            names.add(community.optString("cityName") + "  " + community.optString("smallCommunityName"));
                        }
                        lvCommunity.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
                    }
                }, true);
    }

    private void chooseCommunity(JSONObject community) {
        // optString returns empty strings for missing keys, so a malformed entry still saves or
        // returns empty values.
        String code = community.optString("smallCommunityCode");
        String name = community.optString("smallCommunityName");
        if ("property_switch".equals(propertyMode)) {
            // The preference keys are "smallCommunityCode" and "smallCommunityname". Readers must
            // use exactly these spellings.
            SharedPreferencesUtil.putValue("smallCommunityCode", code);
            SharedPreferencesUtil.putValue("smallCommunityname", name);
            startActivity(new Intent(this, MainActivity.class));
        } else {
            // Callers that used startActivityForResult receive the values as extras under
            // "smallCommunityCode" and "smallCommunityName".
            setResult(RESULT_OK, new Intent().putExtra("smallCommunityCode", code).putExtra("smallCommunityName", name));
        }
        finish();
    }
}
