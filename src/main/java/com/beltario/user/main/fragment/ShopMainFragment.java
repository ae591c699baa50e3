/*
 * The shop tab. When its view is created it shows the cached ads and nearby shops, then posts two
 * requests to the shop server for the current small community. A response is rendered only when
 * shopMainService.isCacheMallData accepts it, and accepted ads are also written to the
 * SuroundAdvertisingBean table. advImageViews is a single list shared with the carousel adapter
 * and the page listener, so it is refilled in place. requestData needs onCreateView to have run
 * first, because it writes to tv_shop_title.
 */
package com.beltario.user.main.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.common.utils.json.GsonUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.beltario.user.common.function.permission.fragment.PermissionBaseFragment;
import com.beltario.user.common.mulpackage.MulPackageConstants;
import com.beltario.user.common.utils.db.DataBaseHelper;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.main.adapter.MyAdvImageAdapter;
import com.beltario.user.main.po.SuroundAdvertisingBean;
import com.beltario.user.main.service.ShopMainService;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.ralmelor.user.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 商城：小区的商城广告和附近商铺（先显示缓存，再向商城服务器请求，有变化时更新缓存和界面）
 */
public class ShopMainFragment extends PermissionBaseFragment {

    /** 商城广告与附近商铺的缓存类型 */
    public static final String TYPE_SHOP_ADV = "shop_main_adv";
    /**
     * The key under which nearby-shop responses are checked and read back from the cache at
     * startup.
     */
    public static final String TYPE_SURROUND_SHOP = "shop_surround_shop";

    private ShopMainService shopMainService = new ShopMainService();
    /**
     * Shared by reference with advImageAdapter and the page listener; it is cleared and refilled,
     * never reassigned, so both keep seeing current data.
     */
    private List<ImageView> advImageViews = new ArrayList<ImageView>();
    private MyAdvImageAdapter advImageAdapter;
    private RadioGroup rg_shop_adv;
    private LinearLayout ll_shop_list;
    private TextView tv_shop_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shop_main, container, false);
        tv_shop_title = (TextView) view.findViewById(R.id.tv_shop_title);
        rg_shop_adv = (RadioGroup) view.findViewById(R.id.rg_shop_adv);
        ll_shop_list = (LinearLayout) view.findViewById(R.id.ll_shop_list);
        // The adapter must exist before showAdv runs below, because showAdv notifies it.
        advImageAdapter = new MyAdvImageAdapter(advImageViews);
        ViewPager vp_shop_adv = (ViewPager) view.findViewById(R.id.vp_shop_adv);
        vp_shop_adv.setAdapter(advImageAdapter);
        vp_shop_adv.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (advImageViews.size() > 0) {
                    // Maps the unbounded page index to an indicator, for example page 1000 with 3
                    // ads checks 1; check takes a view id, so the indicator buttons need ids 0 to
                    // count-1. The size guard keeps the modulo off zero.
                    rg_shop_adv.check(position % advImageViews.size());
                }
            }
        });

        // Cached content is shown before any network reply arrives, so the tab is not empty while
        // the requests run.
        showAdv(shopMainService.getCacheForAdv(getActivity(), MulPackageConstants.getDefaultImages(true)));
        showSurroundShop(shopMainService.getCacheForMallShop(getActivity(), TYPE_SURROUND_SHOP));
        // The community code and name come from shared preferences, and this first automatic load
        // shows no dialog.
        requestData(SharedPreferencesUtil.getValue("smallCommunityCode"),
                SharedPreferencesUtil.getValue("smallCommunityname"), false);
        return view;
    }

    /**
     * 请求小区的商城广告和附近商铺
     */
    public void requestData(String smallCommunityCode, String smallCommunityName, boolean showDialog) {
        // Falls back to the generic shop title when the community name is empty.
        tv_shop_title.setText(StringUtil.isEmpty(smallCommunityName) ? getString(R.string.str_shop) : smallCommunityName);
        // Host plus port of the shop server; both requests below use this base.
        String shopUrl = UrlConstants.getShopServerUrl() + ":" + UrlConstants.getShopServerPort();

        executePostRequestWithDialog(shopUrl + "/appInterface.php?m=adv&s=Advertisement&version=6.3.3",
                shopMainService.getParamsForShopAdv(smallCommunityCode), new VolleyBaseActivity.VolleySuccessListener() {

                    @Override
                    public void onSuccessResponse(JSONArray data) {
                        // When the response is not accepted, the current carousel and table are
                        // left as they are.
                        if (!shopMainService.isCacheMallData(getActivity(), TYPE_SHOP_ADV, data)) {
                            return;
                        }
                        List<SuroundAdvertisingBean> advList = GsonUtil.getGson().fromJson(data.toString(),
                                new TypeToken<List<SuroundAdvertisingBean>>() {
                                }.getType());
                        try {
                            // Deleting and then saving replaces the whole ad table with this
                            // response; a database failure is only logged, and the carousel is
                            // still updated from advList.
                            DataBaseHelper.getInstance().getDbUtilsInstance(getActivity()).deleteAll(SuroundAdvertisingBean.class);
                            DataBaseHelper.getInstance().getDbUtilsInstance(getActivity()).saveAll(advList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showAdv(shopMainService.initAdvForImageViewList(getActivity(), advList));
                    }
                }, showDialog);

        // This request always passes false for the dialog, so a refresh shows at most the one
        // dialog from the ad request.
        executePostRequestWithDialog(shopUrl + "/appInterface.php?m=shop&s=SurroundShop&version=6.3.3",
                shopMainService.getParamsForShopData(smallCommunityCode, MulPackageConstants.getSurroundShopMaxNum()),
                new VolleyBaseActivity.VolleySuccessListener() {

                    @Override
                    public void onSuccessResponse(JSONArray data) {
                        // Unlike the ads, shops are rendered straight from the JSON array and are
                        // not written to a table here.
                        if (shopMainService.isCacheMallData(getActivity(), TYPE_SURROUND_SHOP, data)) {
                            showSurroundShop(data);
                        }
                    }
                }, false);
    }

    private void showAdv(List<ImageView> imageViews) {
        advImageViews.clear();
        advImageViews.addAll(imageViews);
        advImageAdapter.notifyDataSetChanged();
        // Rebuilds the indicator group to match the new ad count.
        shopMainService.showAdvViewGroup(getActivity(), rg_shop_adv, advImageViews.size());
    }

    /** 附近商铺：每家一行店名 */
    private void showSurroundShop(JSONArray shops) {
        // Rows are rebuilt from scratch on each call, so repeated calls do not duplicate shops.
        ll_shop_list.removeAllViews();
        // A null array leaves the list empty.
        for (int i = 0; shops != null && i < shops.length(); i++) {
            TextView name = new TextView(getActivity());
            // The padding is in pixels, not dp.
            name.setPadding(0, 12, 0, 12);
            // optString gives empty text for a shop that has no name.
            name.setText(shops.optJSONObject(i).optString("name"));
            ll_shop_list.addView(name);
        }
    }
}
