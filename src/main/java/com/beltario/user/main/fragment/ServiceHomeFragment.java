/*
 * Drives the service home screen: an auto-advancing advert banner, a grid of feature entries, and
 * building and wall door panels. The grid is built from a server-provided menu plus custom server
 * entries. The door panels are fed from a local database that mirrors the unlock-info endpoint.
 * onCreateView runs initData, then initView, which shows cached adverts and cached door data. The
 * public methods refreshSipAccount and refreshHomeByCache rebuild the menu through
 * refreshHomeData, which may fetch door data and register a connectivity receiver. The advert
 * list, image list and parallel img, str and color lists are shared state rewritten on each
 * refresh, and onDestroyView releases the WiFi lock and receiver.
 */
package com.beltario.user.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.utils.image.PictureHelper;
import com.base.common.utils.json.GsonUtil;
import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.network.WifiAdmin;
import com.base.common.utils.permission.PermissionDescriptionUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.umeng.UmengUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.beltario.user.base.application.VicinityApplication;
import com.beltario.user.common.adapter.GridViewAdapter;
import com.beltario.user.common.dto.BaseDto;
import com.beltario.user.common.function.notopen.FunctionNotOpenedActivity;
import com.beltario.user.common.function.permission.fragment.PermissionBaseFragment;
import com.beltario.user.common.function.permission.manage.ImportantPermissionTipManage;
import com.beltario.user.common.function.zbar.CaptureActivity;
import com.beltario.user.common.mulpackage.MulPackageConstants;
import com.beltario.user.common.po.CacheVersion;
import com.beltario.user.common.utils.appmenu.AppMenuUtil;
import com.beltario.user.common.utils.db.DataBaseHelper;
import com.beltario.user.common.utils.sip.SipUtil;
import com.beltario.user.common.utils.thread.SingleThread;
import com.beltario.user.common.view.gridview.ScrollViewIncludeGridView;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.main.activity.CustomMenuActivity;
import com.beltario.user.main.adapter.GuidePageAdapter;
import com.beltario.user.main.adapter.MyAdvImageAdapter;
import com.beltario.user.main.listener.AdvOnClickListener;
import com.beltario.user.main.listener.AdvOnPageChangeListener;
import com.beltario.user.main.listener.WallGridViewItemClickListener;
import com.beltario.user.main.po.HomePageAdvertisingBean;
import com.beltario.user.main.po.SipAccountPo;
import com.beltario.user.main.service.ServiceHomeService;
import com.beltario.user.module.park.carcontrol.activity.CarControlActivity;
import com.beltario.user.module.park.other.activity.CardPrePaidActivity;
import com.beltario.user.module.park.other.activity.ParkInfoActivity;
import com.beltario.user.module.park.parkmonthcard.activity.ParkMonthCardChargeListActivity;
import com.beltario.user.module.park.parkpay.activity.ParkPayByScanActivity;
import com.beltario.user.module.personal.attestation.activity.AttestationActivity;
import com.beltario.user.module.property.bill.activity.BillMainNewActivity;
import com.beltario.user.module.property.housekeeping.activity.HouseKeepingActivity;
import com.beltario.user.module.property.notice.activity.MessageCenterActivity;
import com.beltario.user.module.property.onekey.activity.OnekeyMainActivity;
import com.beltario.user.module.property.onekey.bo.ChannelInfoBean;
import com.beltario.user.module.property.onekey.linearlayout.GridViewGallery;
import com.beltario.user.module.property.onekey.po.MachineInfoVo;
import com.beltario.user.module.property.onekey.po.SubMachineInfoVo;
import com.beltario.user.module.property.onekey.receiver.ConnectionChangeReceiver;
import com.beltario.user.module.property.passport.activity.PassportActivity;
import com.beltario.user.module.property.renthouse.activity.HouseListActivity;
import com.beltario.user.module.unlicensedcar.UnlicensedCarTestManage;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.beltario.volleybase.volley.VolleyRequestManager;
import com.ralmelor.user.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页服务
 */
public class ServiceHomeFragment extends PermissionBaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    // 楼宇类型
    public static final String BUILDTYPE = "1";

    // 围墙类型
    public static final String WALLLTYPE = "2";

    /**
     * Value of an entry's customType that makes openCustomMenuActivity(Map) open the entry's url;
     * entries with any other customType do nothing when tapped.
     */
    private static final String PHONE_CUSTOM_MENU_TYPE = "5";

    // 扫码操作
    public static final int SCAN = 1;

    /**
     * Kept from onCreateView so initView can inflate the grid page layout.
     */
    private LayoutInflater inflater;

    /**
     * Created in initData; supplies the caches, request parameters and change checks for adverts,
     * menus, SIP accounts and door machines.
     */
    private ServiceHomeService serviceHomeService = null;

    // 顶部广告
    private MyAdvImageAdapter advImageAdapter;
    /**
     * Banner pages. This same list instance is handed to advImageAdapter in initData, so
     * refreshAdvData edits it in place and then notifies the adapter instead of replacing it.
     */
    private List<ImageView> mImageList;

    // 广告位

    private LinearLayout ll_panel_pager;
    /**
     * Advert banner; initView sets its height to three eighths of the screen width.
     */
    private ViewPager advViewPager;
    /**
     * Feature panel pager; initView gives it a single page holding the menu grid.
     */
    private ViewPager panel_pager;
    /**
     * Holds one indicator dot per banner image; refreshAdvData rebuilds it together with
     * mImageList so the counts match.
     */
    private LinearLayout group;
    /**
     * Adverts waiting to be shown. refreshAdvData clears the list it receives, so after each
     * refresh this list stays empty until the next cache or server load fills it.
     */
    private List<HomePageAdvertisingBean> advList;
    /**
     * Delay in milliseconds before the first banner advance after startPlayerAuto and between
     * later advances.
     */
    private long ADVWAITTIME = 3000;

    // 功能板块(应用)

    private List<Map<String, Object>> list = null;
    /**
     * Wraps the list field; refreshHomeData notifies it once the list has been rebuilt.
     */
    private GridViewAdapter gridViewAdapter;
    /**
     * Wall door panel, filled by putDataToAdaper with machines whose type is WALLLTYPE.
     */
    private GridViewGallery gvwallView;
    /**
     * Building door panel, filled with machines whose type is BUILDTYPE; initView and
     * refreshHomeData both set two items per page.
     */
    private GridViewGallery gvbuildView;

    // 网络状态变化广播接收器
    private ConnectionChangeReceiver myReceiver;

    // wifi
    protected WifiAdmin wifiadmin;

    // 小区名称
    private TextView tx_Communityname;
    private LinearLayout ll_Communityname;

    /**
     * Community title from the server, saved in SharedPreferences under "title"; when it is null
     * or empty, setTitleName shows defaultTitleName instead.
     */
    private String titleName;

    /**
     * Text of the str_service resource, shown as the title when no community name is known.
     */
    private String defaultTitleName;

    // sip账号信息
    private List<SipAccountPo> listSipAccountPo;

    // 未读消息数
    private TextView txNotReadNum;
    private ImageView txOpen;
    /**
     * Last unread count taken from the server JSON. It starts at 0, so refreshHomeByCache before
     * any server data passes 0, and the first nonzero count forces a menu refresh.
     */
    private int noReadNum = 0;

    /**
     * Permission tip bar; it is null until initView runs, which is why both public tip setters
     * check it first.
     */
    private LinearLayout llTopPermissionTip;
    private TextView tvPermissionTipMessage;
    private Button btnToSetPermission;
    private ImageView ivHideTopPermissionTip;

    // 功能面板初始页
    private int viewpager_pos = 0;
    /**
     * img, str and color are parallel lists: index i of each describes the same built-in grid
     * entry, and refreshHomeMenu relies on their equal lengths when it zips them into maps.
     */
    List<Integer> img = new ArrayList<Integer>();
    List<String> str = new ArrayList<String>();
    List<Integer> color = new ArrayList<Integer>();

    /**
     * Set from outside through setAuthIconInfoListener and handed to gridViewAdapter on each
     * refreshHomeData, so a listener set later only takes effect at the next refresh.
     */
    private GridViewAdapter.AuthIconInfoListener authIconInfoListener;

    /**
     * This handler is passed to each door entry's click listener. Message what WHAT_UNLOCK with
     * arg1 UNLOCK_SENT shows the success toast and arg1 UNLOCK_NOT_SENT shows the failure toast;
     * all other messages are ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only unlock results are handled here; the banner Runnable is also posted to this
            // handler, but it runs through its own run method, not handleMessage.
            if (msg.what == WallGridViewItemClickListener.WHAT_UNLOCK) {
                if (msg.arg1 == WallGridViewItemClickListener.UNLOCK_SENT) {
                    showToast("开锁指令发送成功");

                } else if (msg.arg1 == WallGridViewItemClickListener.UNLOCK_NOT_SENT) {
                    showToast("开锁指令发送失败");
                }
            }

        }
    };

    /**
     * Fallback advert images from MulPackageConstants.getDefaultImages(false); passed to every
     * getCacheAdvData call, including the reload in the advert response.
     */
    int[] defaultAdvs;

    /**
     * Reuses the inherited view field: the layout is inflated only the first time, and data and
     * views are set up again on every call. initData runs first because initView binds the
     * adapters, advert list and WifiAdmin that initData creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        this.inflater = inflater;

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_service_home, null);
        }
        // A View can have only one parent, so a reused view still attached to an earlier container
        // is detached here before it is returned; adding it while attached would throw.
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }

        initData();

        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Stops pending banner advances and cancels the requests registered under this fragment with
     * VolleyRequestManager, so no advert or door response is handled while paused; the banner
     * timer restarts only through startPlayerAuto.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(advPlay);
        VolleyRequestManager.cancelAll(this);
    }

    /**
     * Undoes what initData and refreshHomeData set up: releases the WiFi lock, removes pending
     * banner posts and unregisters the connectivity receiver. Clearing myReceiver lets
     * refreshHomeData register a new one if the view is created again.
     */
    @Override
    public void onDestroyView() {
        wifiadmin.releaseWifiLock();
        handler.removeCallbacks(advPlay);
        if (myReceiver != null) {
            getActivity().unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Handles the two permission tip bar buttons; any other view registered here falls through to
     * the default case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_to_set_permission:
            ImportantPermissionTipManage.gotoOpen(getActivity(), this);
            break;
        case R.id.iv_hide_top_permission_tip:
            ImportantPermissionTipManage.hideTopTip(this);
            break;
        default:
            break;
        }

    }

    /** 初始化数据 */
    private void initData() {
        // Runs on every onCreateView, so each call creates a fresh service, fresh lists and
        // adapters, and a new WifiAdmin with its own lock.
        defaultTitleName = getActivity().getResources().getString(
                R.string.str_service);
        serviceHomeService = new ServiceHomeService();
        mImageList = new ArrayList<>();
        list = new ArrayList<Map<String, Object>>();

        // The lock acquired here is released only in onDestroyView.
        wifiadmin = new WifiAdmin(getActivity());
        wifiadmin.creatWifiLock();
        wifiadmin.acquireWifiLock();

        defaultAdvs = MulPackageConstants.getDefaultImages(false);
        // 广告位
        advList = serviceHomeService.getCacheAdvData(getActivity(),
                defaultAdvs);
        // A null cache result becomes an empty list so refreshAdvData and the advert response can
        // call size and clear without null checks.
        if (advList == null) {
            advList = new ArrayList<>();
        }

        // Cached SIP accounts are passed to updateSipAccount on the SingleThread worker rather
        // than the calling thread. With no cache, the list becomes empty, and refreshSipAccount
        // later compares it against server data.
        listSipAccountPo = SipUtil.getCacheSipAccount(getActivity());
        if (listSipAccountPo != null) {
            SingleThread.getInstant().execute(new Runnable() {

                @Override
                public void run() {
                    serviceHomeService.updateSipAccount(
                            VicinityApplication.getContext(), listSipAccountPo);
                }
            });
        } else {
            listSipAccountPo = new ArrayList<SipAccountPo>();
        }

        // Both adapters wrap the lists created above, so later in-place edits to mImageList and
        // list show up after notifyDataSetChanged.
        advImageAdapter = new MyAdvImageAdapter(mImageList);
        gridViewAdapter = new GridViewAdapter(getActivity(), list);



    }

    /** 初始化view视图 */
    private void initView() {
        // 广告栏高度为屏幕宽度的3/8
        DisplayMetrics dm = new DisplayMetrics();
        // Integer division runs before the multiply: a 1080 px wide screen gives 1080 / 8 = 135,
        // times 3 = 405 px; a 1085 px screen also gives 405 because the remainder is dropped.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.widthPixels / 8 * 3;

        // 功能面板容器
        ll_panel_pager = (LinearLayout) view.findViewById(R.id.ll_panel_pager);

        group = (LinearLayout) view.findViewById(R.id.serviceAdvViewGroup);
        advViewPager = (ViewPager) view
                .findViewById(R.id.serviceAdvViewPager);
        advViewPager.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height));
        // The adapter is attached before refreshAdvData fills mImageList; the page change listener
        // receives both the pager and the dot container.
        advViewPager.setAdapter(advImageAdapter);
        advViewPager.setOnPageChangeListener(new AdvOnPageChangeListener(
                advViewPager, group));

        // Shows the cached adverts at once; this call also empties advList.
        refreshAdvData(advList);

        // 主页
        View factory = inflater.inflate(R.layout.grid_service_home_fragment,
                null);

        // GridView
        ScrollViewIncludeGridView gridView = (ScrollViewIncludeGridView) factory
                .findViewById(R.id.gv);
        gridView.setAdapter(gridViewAdapter);
        gridView.setOnItemClickListener(this);

        // Local list of pager pages, separate from the list field of grid entries; it holds only
        // the one grid page.
        ArrayList<View> list = new ArrayList<View>();
        list.add(factory);
        panel_pager = (ViewPager) view.findViewById(R.id.panel_pager);
        panel_pager.setAdapter(new GuidePageAdapter(list));
        panel_pager.setCurrentItem(viewpager_pos);
        // On each page change, marks the dot whose index equals the panel pager's current page as
        // focused and resets the rest. The dots live in group, the container refreshAdvData fills
        // for the banner.
        panel_pager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {

                        for (int i = 0; i < group.getChildCount(); i++) {
                            group.getChildAt(i).setBackgroundResource(
                                    R.drawable.banner_focus);
                            if (panel_pager.getCurrentItem() != i) {
                                group.getChildAt(i).setBackgroundResource(
                                        R.drawable.banner_normal);
                            }
                        }

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
        // 小区名称
        tx_Communityname = (TextView) view.findViewById(R.id.tx_Communityname);
        // Shows the title saved by the last refreshSipAccount until new server data arrives.
        titleName = SharedPreferencesUtil.getValue("title");
        setTitleName();
        ll_Communityname = (LinearLayout) view
                .findViewById(R.id.ll_Communityname);
        ll_Communityname.setOnClickListener(this);
        // 楼宇Gridview
        gvbuildView = (GridViewGallery) view.findViewById(R.id.gv_build_view);
        // Two channels per page in the building panel; refreshHomeData sets the same value again.
        gvbuildView.setPageItemCount(2);
        // 围墙Gridview
        gvwallView = (GridViewGallery) view.findViewById(R.id.gv_wall_view);

        llTopPermissionTip = (LinearLayout) view
                .findViewById(R.id.ll_top_permission_tip);
        tvPermissionTipMessage = (TextView) view
                .findViewById(R.id.tv_permission_tip_message);
        btnToSetPermission = (Button) view
                .findViewById(R.id.btn_to_set_permission);
        ivHideTopPermissionTip = (ImageView) view
                .findViewById(R.id.iv_hide_top_permission_tip);

        btnToSetPermission.setOnClickListener(this);
        ivHideTopPermissionTip.setOnClickListener(this);

        // Fills the door panels from the local database before any network call, so the last saved
        // machines appear at once.
        initMachineInfoCache();

    }

    /**
     * Only stores the listener; it reaches the grid adapter at the next refreshHomeData.
     */
    public void setAuthIconInfoListener(
            GridViewAdapter.AuthIconInfoListener authIconInfoListener) {
        this.authIconInfoListener = authIconInfoListener;
    }

    /**
     * message is a string resource id; before initView the call does nothing. Showing the tip also
     * resets the hide flag through setTopPermissionTipVisibility.
     */
    public void setTopPermissionTipMessage(int message) {
        if (llTopPermissionTip != null) {
            setTopPermissionTipVisibility(View.VISIBLE);
            tvPermissionTipMessage.setText(message);
        }
    }

    /**
     * Only a VISIBLE request touches preferences, writing false to
     * "click_hide_top_notification_tip"; other values only change the bar's visibility.
     */
    public void setTopPermissionTipVisibility(int visibility) {
        if (llTopPermissionTip != null) {
            llTopPermissionTip.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                SharedPreferencesUtil.putValue(
                        "click_hide_top_notification_tip",
                        false);
            }
        }
    }

    /**
     * 刷新sip账号
     * 
     * @param jsonObject
     */
    public void refreshSipAccount(JSONObject jsonObject) {
        // Null or empty JSON does nothing. Any exception, including the one getJSONObject throws
        // when "sipInfoDto" is absent, jumps to the catch and skips everything below it; the title
        // update runs before that point. Whenever nothing throws, the advert request at the end
        // runs, whether or not the menu changed.
        try {
            if (jsonObject != null && jsonObject.length() > 0) {
                // 刷新app主页title
                titleName = jsonObject.optString("title");
                // optString gives an empty string for a missing key; setTitleName turns that into
                // the default title, but the empty value is still saved.
                setTitleName();
                SharedPreferencesUtil.putValue("title", titleName);

                JSONArray jsonArray = serviceHomeService.getAppMenuList(jsonObject);

                // 刷新SIP账号信息
                JSONObject jsonSip = jsonObject.getJSONObject("sipInfoDto");
                // The runnable captures this reference rather than the field, so it works on the
                // same list object isCacheSipAccountData was given, even if the field is
                // reassigned later.
                final List<SipAccountPo> listSipAccountPoTmp = listSipAccountPo;
                // The background update runs only when isCacheSipAccountData returns true for the
                // new sipInfoDto against the current accounts.
                if (serviceHomeService
                        .isCacheSipAccountData(getActivity(), "sip_account",
                                jsonSip, listSipAccountPo)) {
                    SingleThread.getInstant().execute(new Runnable() {

                        @Override
                        public void run() {
                            serviceHomeService
                                    .updateSipAccount(
                                            VicinityApplication.getContext(),
                                            listSipAccountPoTmp);
                        }
                    });
                }

                int noReadNumTmp = noReadNum;
                // 未读消息数
                noReadNum = jsonObject.optInt("noReadNum");

                // A missing "noReadNum" reads as 0. Example: a previous count of 2 and a new count
                // of 5 forces a refresh even when neither menu cache changed, while 5 followed by
                // 5 does not.
                boolean needRefreshNoReadNum = noReadNumTmp != noReadNum;

                JSONArray jsonArrayPhoneCustom = jsonObject.optJSONArray("phoneCustomMenu");

                // 判断是否要刷新模块
                boolean isNeedUpdate = serviceHomeService.isCacheServiceHomeData(
                        getActivity(), "main_property_menu",
                        jsonArray);

                // Both cache checks are called on every refresh, because their results are
                // computed before the if below.
                boolean isNeedUpdatePhoneCutomMenu = serviceHomeService.isCacheServiceHomeData(
                        getActivity(), "main_phone_custom_menu",
                        jsonArrayPhoneCustom);

                // 如果需要刷新再执行刷新操作
                if (isNeedUpdate || isNeedUpdatePhoneCutomMenu || needRefreshNoReadNum) {
                    // 设置模块菜单
                    AppMenuUtil.setList(jsonArray);

                    // refreshHomeData reads the menu set just above through AppMenuUtil.hasMenu,
                    // so setList must come first.
                    refreshHomeData(jsonArrayPhoneCustom, noReadNum);

                }

                // 刷新广告位信息
                requestAdvertisingData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the entry list and the three parallel lists, then appends built-in entries in a fixed
     * order that the grid shows as is. Each entry's drawable id later selects its action in
     * onItemClick. Custom entries are added afterwards by refreshPhoneCustomMenu, so calling this
     * method alone drops them.
     */
    public void refreshHomeMenu() {
        list.clear();
        img.clear();
        str.clear();
        color.clear();

        if (AppMenuUtil.hasMenu("authentication")) {
            img.add(R.drawable.service_regedit);
            str.add(getResources().getString(R.string.str_authentication));
            color.add(R.color.black_a);
        }
        if (AppMenuUtil.hasMenu("onekey")) {
            img.add(R.drawable.service_onekey);
            str.add(getResources().getString(R.string.str_service_onekey));
            color.add(R.color.black_a);
        }
        if (AppMenuUtil.hasMenu("visitorpass")) {
            img.add(R.drawable.service_visitor);
            str.add(getResources().getString(R.string.str_service_visitor));
            color.add(R.color.black_a);
        }
        // Appends the remaining built-in entries after the three above.
        setJuliMenu();

        // Zips the parallel lists by index into maps with name, img and color keys. Built-in
        // entries are the only ones with an img key, and onItemClick uses that to tell them from
        // custom entries.
        for (int i = 0; i < img.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", str.get(i));
            map.put("img", img.get(i));
            map.put("color", color.get(i));
            list.add(map);
        }
    }

    /**
     * Each entry is added only when AppMenuUtil.hasMenu reports its key. The order here, notice
     * through nearbyParking, is the on-screen order after the first three entries, and every entry
     * adds to img, str and color together to keep the lists aligned.
     */
    private void setJuliMenu() {
        if (AppMenuUtil.hasMenu("notice")) {
            img.add(R.drawable.service_message);
            str.add(getResources().getString(R.string.str_service_message));
            color.add(R.color.black_a);
        }
        if (AppMenuUtil.hasMenu("bill")) {
            img.add(R.drawable.service_money);
            str.add(getResources().getString(R.string.str_service_money));
            color.add(R.color.black_a);
        }
        if (AppMenuUtil.hasMenu("repair")) {
            img.add(R.drawable.service_repair);
            str.add(getResources().getString(R.string.str_service_repair));
            color.add(R.color.black_a);
        }
        if (AppMenuUtil.hasMenu("housekeeping")) {
            img.add(R.drawable.service_service);
            str.add(getResources().getString(R.string.str_service_service));
            color.add(R.color.black_a);
        }
        if (AppMenuUtil.hasMenu("houserent")) {
            img.add(R.drawable.service_house);
            str.add(getResources().getString(R.string.str_service_house));
            color.add(R.color.black_a);
        }
        if (AppMenuUtil.hasMenu("parkCarPay")) {
            img.add(R.drawable.service_park_pay);
            str.add(getResources().getString(R.string.str_park_pay));
            color.add(R.color.black_a);
        }
        if (AppMenuUtil.hasMenu("carLock")) {
            img.add(R.drawable.service_car_control);
            str.add(getResources().getString(R.string.str_park_car_control));
            color.add(R.color.black_a);
        }
        if (AppMenuUtil.hasMenu("cardHandling")) {
            img.add(R.drawable.service_park_month_card);
            str.add(getResources().getString(R.string.str_park_month_card_charge));
            color.add(R.color.black_a);
        }
        if (AppMenuUtil.hasMenu("nearbyParking")) {
            img.add(R.drawable.service_park_number);
            str.add(getResources().getString(R.string.str_park_info));
            color.add(R.color.black_a);
        }        
    }

    /**
     * Another ordering of mostly the same entries, with different labels for the month card and
     * housekeeping. The icon_repair_miwo entry is appended without a hasMenu check, so it is
     * present whenever this method runs.
     */
    private void setMiwoMenu() {
        if (AppMenuUtil.hasMenu("parkCarPay")) {
            img.add(R.drawable.service_park_pay);
            str.add(getResources().getString(R.string.str_park_pay));
            color.add(R.color.black_a);
        }
        if (AppMenuUtil.hasMenu("carLock")) {
            img.add(R.drawable.service_car_control);
            str.add(getResources().getString(R.string.str_park_car_control));
            color.add(R.color.black_a);
        }
        if (AppMenuUtil.hasMenu("nearbyParking")) {
            img.add(R.drawable.service_park_number);
            str.add(getResources().getString(R.string.str_park_info));
            color.add(R.color.black_a);
        }
        if (AppMenuUtil.hasMenu("cardHandling")) {
            img.add(R.drawable.service_park_month_card);
            str.add(getResources().getString(R.string.str_park_month_card));
            color.add(R.color.black_a);
        }
        if (AppMenuUtil.hasMenu("bill")) {
            img.add(R.drawable.service_money);
            str.add(getResources().getString(R.string.str_service_money));
            color.add(R.color.black_a);
        }
        if (AppMenuUtil.hasMenu("repair")) {
            img.add(R.drawable.service_repair);
            str.add(getResources().getString(R.string.str_service_repair));
            color.add(R.color.black_a);
        }
        if (AppMenuUtil.hasMenu("housekeeping")) {
            img.add(R.drawable.service_service);
            str.add(getResources().getString(R.string.str_cleaning_service));
            color.add(R.color.black_a);
        }
        img.add(R.drawable.icon_repair_miwo);
        str.add(getResources().getString(R.string.str_customer_repair));
        color.add(R.color.black_a);

        if (AppMenuUtil.hasMenu("notice")) {
            img.add(R.drawable.service_message);
            str.add(getResources().getString(R.string.str_service_message));
            color.add(R.color.black_a);
        }
    }

    /**
     * 设置自定义菜单
     */
    public void refreshPhoneCustomMenu(JSONArray jsonArray) {
        // Null or empty arrays add nothing. Entries are appended after the built-in ones, so this
        // must follow refreshHomeMenu, which clears the list.
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        for (int i=0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            // Custom entries carry imgPath instead of img, so onItemClick routes them to
            // openCustomMenuActivity, which reads customType, url and name.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", jsonObject.optString("customName"));
            map.put("imgPath", jsonObject.optString("imgPath"));
            map.put("color", R.color.black_a);
            map.put("customType", jsonObject.optString("customType"));
            map.put("url", jsonObject.optString("url"));
            list.add(map);
        }
    }

    /**
     * Rebuilds the menu from the two cached arrays without a network call, reusing the current
     * noReadNum.
     */
    public void refreshHomeByCache() {
        // 获取缓存数据
        JSONArray jsonArray = serviceHomeService.getCacheForServiceHome(getActivity(),
                "main_property_menu");

        JSONArray jsonArrayPhoneCustom = serviceHomeService.getCacheForServiceHome(getActivity(),
                "main_phone_custom_menu");
        // 设置模块菜单
        AppMenuUtil.setList(jsonArray);

        refreshHomeData(jsonArrayPhoneCustom, noReadNum);
    }

    /**
     * Order matters: built-in entries are rebuilt first and custom entries appended; only then
     * does the adapter get the unread count and listener and is notified.
     */
    public void refreshHomeData(JSONArray jsonArrayPhoneCustom, int noReadNumTemp) {

        refreshHomeMenu();

        // 设置自定义菜单
        refreshPhoneCustomMenu(jsonArrayPhoneCustom);

        gridViewAdapter.setNoReadNum(noReadNumTemp);
        gridViewAdapter.setAuthIconInfoListener(authIconInfoListener);
        gridViewAdapter.notifyDataSetChanged();

        // The check below counts only built-in entries in img, not custom ones. Three built-in
        // entries plus six custom entries still show the door panels, while five built-in entries
        // hide them.
        gvbuildView.setPageItemCount(2);
        // 菜单不超过4个且有一键开门时显示开门面板
        if (img.size() <= 4 && AppMenuUtil.hasMenu("onekey")) {
            // 楼宇有数据时显示
            if (gvbuildView.hasData()) {
                // A panel is made visible here only if it already holds data; putDataToAdaper, run
                // from initMachine's response, sets both panels again.
                gvbuildView.setVisibility(View.VISIBLE);
            }

            // 围墙有数据时显示
            if (gvwallView.hasData()) {
                gvwallView.setVisibility(View.VISIBLE);
            }
            ll_panel_pager.setBackgroundResource(R.color.white);

            // Requests fresh door data each time the panels qualify; the response rewrites the
            // database only when the list's hash differs from the saved one.
            initMachine();

            // The null check keeps a single registration across repeated refreshes; onDestroyView
            // unregisters it and clears the field.
            if (myReceiver == null) {
                // 实例化IntentFilter对象
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                myReceiver = new ConnectionChangeReceiver(wifiadmin);
                getActivity().registerReceiver(myReceiver, filter);
            }
        } else {
            // 不显示开门面板
            ll_panel_pager.setBackgroundResource(R.color.white);
            gvbuildView.setVisibility(View.GONE);
            gvwallView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses tx_Communityname, so it must run after initView has looked that view up.
     */
    private void setTitleName() {
        if (titleName != null && titleName.length() > 0) {
            tx_Communityname.setText(titleName);
        } else {
            // 设置默认标题
            tx_Communityname.setText(defaultTitleName);
        }
    }

    /**
     * 请求广告位数据
     */
    private void requestAdvertisingData() {
        // The address is the shop server URL, a colon, its port and a fixed PHP path with query
        // parameters.
        StringBuffer sb = new StringBuffer();
        sb.append(UrlConstants.getShopServerUrl()).append(":")
                .append(UrlConstants.getShopServerPort())
                .append("/appInterface.php?m=adv&s=Advertisement&version=6.3.3");

        executePostRequestWithDialog(sb.toString(),
                serviceHomeService.getParamsForAdvertisingData(),
                new VolleyBaseActivity.VolleySuccessListener() {

                    @Override
                    public void onSuccessResponse(JSONArray response) {
                        // A null response is ignored; only a true result from isCacheAdvData,
                        // which is given the response and advList, refreshes the banner.
                        if (response != null) {
                            if (serviceHomeService.isCacheAdvData(
                                    getActivity(), "home_main_adv", response,
                                    advList)) {
                                // advList is usually empty here because refreshAdvData clears the
                                // list it shows, so the cache, with defaultAdvs as fallback, is
                                // read again to get entries to display.
                                if (advList.size() == 0) {
                                    advList = serviceHomeService
                                            .getCacheAdvData(
                                                    getActivity(),
                                                    defaultAdvs);

                                    if (advList == null) {
                                        advList = new ArrayList<>();
                                    }
                                }
                                // 刷新广告位
                                refreshAdvData(advList);
                            }
                        }
                    }
                }, false);
    }

    /**
     * 启动自动播放
     */
    private void startPlayerAuto() {
        // Does nothing until the banner pager has child views.
        if (advViewPager.getChildCount() > 0) {
            try {
                // Setting ViewPager's private mFirstLayout field makes the following
                // setCurrentItem(0) set the page directly and wait for layout instead of scrolling
                // across. Reflection failures are printed, and the timer below is still started.
                Field mFirstLayout = ViewPager.class
                        .getDeclaredField("mFirstLayout");
                mFirstLayout.setAccessible(true);
                mFirstLayout.set(advViewPager, true);

                advImageAdapter.notifyDataSetChanged();
                advViewPager.setCurrentItem(0);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Removing before posting keeps at most one pending advance, so repeated refreshes do
            // not make the banner advance faster.
            if (advPlay != null) {
                handler.removeCallbacks(advPlay);
            }

            handler.postDelayed(advPlay, ADVWAITTIME);
        }
    }

    /**
     * 广告轮播任务
     */
    private Runnable advPlay = new Runnable() {

        @Override
        public void run() {
            // Counts the pager's child views, not the adapter's items. With zero or one child the
            // task ends without rescheduling; otherwise it moves one page forward and posts itself
            // again after ADVWAITTIME.
            int count = advViewPager.getChildCount();
            if (count > 0 && 1 != count) {
                advViewPager.setCurrentItem(
                        advViewPager.getCurrentItem() + 1);

                handler.postDelayed(advPlay, ADVWAITTIME);
            }
        }
    };

    /**
     * 刷新广告位数据
     */
    private void refreshAdvData(List<HomePageAdvertisingBean> mAdvList) {
        // Rebuilds images and dots together so the dot count matches the image count; entries
        // whose titlePicPath is empty get neither.
        mImageList.clear();
        group.removeAllViewsInLayout();

        for (int i = 0; i < mAdvList.size(); i++) {
            // 获取每个广告位对象
            String titlePicPath = mAdvList.get(i)
                    .getTitlePicPath();
            String link = mAdvList.get(i).getLink();
            if (!TextUtils.isEmpty(titlePicPath)) {
                // 图片显示
                ImageView mImageView = new ImageView(getActivity());
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                PictureHelper.showPictureWithRectangular(mImageView,
                        titlePicPath);

                // Only entries with a non-empty link get a click listener.
                if (link != null && !link.equals("")) {
                    mImageView.setOnClickListener(new AdvOnClickListener(
                            getActivity(), link, ""));
                }

                mImageList.add(mImageView);

                LogSystemUtil.i("mImageList=" + mImageList.size());

                View v = new View(getActivity());
                // Each dot is 20 by 20 pixels with a 10 pixel left margin; the dot for list index
                // 0 starts focused.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(20, 20);
                lp.leftMargin = 10;
                v.setLayoutParams(lp);

                if (i == 0) {
                    v.setBackgroundResource(R.drawable.banner_focus);
                } else {
                    v.setBackgroundResource(R.drawable.banner_normal);
                }
                group.addView(v);

                LogSystemUtil.i("group.addView=" + group.getChildCount());
            }
        }

        // Empties the caller's list, which is the advList field in every call here; the advert
        // response depends on this when it reloads from the cache.
        mAdvList.clear();
        advImageAdapter.notifyDataSetChanged();
        // The timer starts only if at least one image was built.
        if (mImageList.size() > 0) {
            startPlayerAuto();
        }
    }

    // 数据从数据库获取
    private void initMachineInfoCache() {
        // Loads every saved MachineInfoVo, attaches each one's channels, then sorts them into the
        // panels; any database error is logged, and the panels stay as they were.
        try {
            List<MachineInfoVo> machineinfoList = DataBaseHelper.getInstance()
                    .getDbUtilsInstance(getActivity())
                    .findAll(MachineInfoVo.class);

            initSubMachine(machineinfoList);

            putDataToAdaper(machineinfoList);
        } catch (Exception e) {
            e.printStackTrace();
            LogSystemUtil.e(e.toString());
        }
    }

    // 数据从数据库获取
    private void initSubMachine(List<MachineInfoVo> list) {
        try {
            // 楼宇数据
            if (list != null && list.size() > 0) {
                // One query per machine, selecting the SubMachineInfoVo rows whose machineId
                // equals that machine's id.
                for (MachineInfoVo machineInfoVo : list) {
                    // 通道信息
                    List<SubMachineInfoVo> subList = DataBaseHelper
                            .getInstance()
                            .getDbUtilsInstance(getActivity())
                            .findAll(Selector.from(SubMachineInfoVo.class)
                                    .where(WhereBuilder.b("machineId", "=",
                                            machineInfoVo.getId())));
                    machineInfoVo.setSubMachinInfo(subList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogSystemUtil.e(e.toString());
        }
    }

    // 请求网络 获取数据并且保存到数据库
    private void initMachine() {

        newExecutePostRequestWithDialog(new StringBuffer()
                .append(UrlConstants.getPropertyPrefixAndPortUrl())
                .append("/mobileInterface/terminal/machineInfo/unlockInfo")
                .toString(), serviceHomeService.getMachineParam(""),
                new NewVolleyBaseActivity.NewVolleySuccessListener() {

                    @Override
                    public void onSuccessResponse(JSONObject data) {
                        try {
                            // 判断缓存版本
                            JSONArray listJsonArray = data.optJSONArray("list");
                            // Change detection uses String.hashCode of the whole list JSON,
                            // compared with the hash saved in the "onekey_main" CacheVersion row.
                            // For example, a stored 4242 and a new 4242 skip the rest, and any
                            // other value rewrites the tables. A missing "list" key throws and
                            // lands in the catch.
                            int newCodeCash = listJsonArray.toString()
                                    .hashCode();

                            boolean versionExist = false;
                            List<CacheVersion> cacheVersionlist = DataBaseHelper
                                    .getInstance()
                                    .getDbUtilsInstance(getActivity())
                                    .findAll(Selector
                                            .from(CacheVersion.class)
                                            .where(WhereBuilder
                                                    .b("_id", "=", "onekey_main")));

                            if (cacheVersionlist != null
                                    && cacheVersionlist.size() > 0) {
                                CacheVersion cacheVersion = cacheVersionlist
                                        .get(0);
                                if (cacheVersion.getHashCode() == newCodeCash) {
                                    versionExist = true;
                                }
                            }
                            if (!versionExist) {
                                Gson gson = GsonUtil.getGson();
                                // Wraps the list in a result, message and data envelope so Gson
                                // can map it onto BaseDto. getData is then serialised back to JSON
                                // and parsed as a typed List of MachineInfoVo.
                                JSONObject envelope = new JSONObject();
                                envelope.put("result", "0");
                                envelope.put("message", "成功");
                                envelope.put("data", listJsonArray);
                                // 返回数据中拼接
                                BaseDto dto = gson.fromJson(envelope.toString(),
                                        BaseDto.class);
                                // 返回不为0不插入数据
                                if ("0".equals(dto.getResult())) {
                                    String machinesJson = gson.toJson(dto.getData());
                                    // Old machines and channels are deleted before the new list is
                                    // saved, so removed machines disappear; both deletions happen
                                    // even when the new list turns out empty.
                                    DataBaseHelper
                                            .getInstance()
                                            .getDbUtilsInstance(getActivity())
                                            .deleteAll(MachineInfoVo.class);

                                    DataBaseHelper
                                            .getInstance()
                                            .getDbUtilsInstance(getActivity())
                                            .deleteAll(SubMachineInfoVo.class);

                                    List<MachineInfoVo> list = gson
                                            .fromJson(
                                                    machinesJson,
                                                    new TypeToken<List<MachineInfoVo>>() {
                                                    }.getType());

                                    if (list != null && list.size() > 0) {

                                        // Machines are saved first, then each machine's channel
                                        // list, and the new hash last. If any save throws, the
                                        // hash is not stored, and the next response rewrites the
                                        // tables again.
                                        DataBaseHelper
                                                .getInstance()
                                                .getDbUtilsInstance(
                                                        getActivity())
                                                .saveAll(list);
                                        for (MachineInfoVo machineInfoVo : list) {
                                            DataBaseHelper
                                                    .getInstance()
                                                    .getDbUtilsInstance(
                                                            getActivity())
                                                    .saveAll(machineInfoVo
                                                            .getSubMachinInfo());
                                        }
                                        CacheVersion cacheVersion = new CacheVersion(
                                                "onekey_main", newCodeCash);
                                        DataBaseHelper
                                                .getInstance()
                                                .getDbUtilsInstance(
                                                        getActivity())
                                                .saveOrUpdate(cacheVersion);
                                    }

                                    // The panels get the parsed list directly, so channels come
                                    // from the JSON rather than from the database.
                                    putDataToAdaper(list);

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            LogSystemUtil.e(e.toString());

                        }

                    }

                }, false);
    }

    /**
     * Splits machines by type: "1" goes to the building panel, "2" to the wall panel, and any
     * other type is dropped. Each machine is wrapped in a ChannelInfoBean whose click listener
     * gets the WifiAdmin, the current myReceiver, the machine and handler.
     */
    public void putDataToAdaper(List<MachineInfoVo> machineinfoList) {
        // 楼宇列表
        List<MachineInfoVo> buildMachinelist = new ArrayList<>();
        // 围墙列表
        List<MachineInfoVo> wallMachinelist = new ArrayList<>();
        // 数据分类
        if (machineinfoList != null && machineinfoList.size() > 0) {
            for (MachineInfoVo machineInfoVo : machineinfoList) {
                if (BUILDTYPE.equals(machineInfoVo.getType())) {
                    buildMachinelist.add(machineInfoVo);
                } else if (WALLLTYPE.equals(machineInfoVo.getType())) {
                    wallMachinelist.add(machineInfoVo);
                }
            }
        }
        // 楼宇数据
        List<ChannelInfoBean> buildlist = new ArrayList<>();
        if (buildMachinelist != null && buildMachinelist.size() > 0) {
            for (MachineInfoVo machine : buildMachinelist) {
                // Building channels carry the machine's number; wall channels below use the fixed
                // value 1.
                ChannelInfoBean channelInfoBean = new ChannelInfoBean(
                        machine.getName(),
                        R.drawable.cell_gate_one_key_selector, machine.getNo());
                channelInfoBean
                        .setOnClickListener(new WallGridViewItemClickListener(
                                wifiadmin, myReceiver, machine, handler));
                buildlist.add(channelInfoBean);
            }
        }

        // Visibility follows the data alone: a non-empty list shows the panel and an empty one
        // hides it. The list is set in both cases, so old channels are always replaced.
        if (buildlist.size() > 0) {
            gvbuildView.setVisibility(View.VISIBLE);
            gvbuildView.setList(buildlist);
        } else if (buildlist.size() == 0) {
            gvbuildView.setVisibility(View.GONE);
            gvbuildView.setList(buildlist);
        }

        // 围墙数据
        List<ChannelInfoBean> walllist = new ArrayList<>();
        if (wallMachinelist != null && wallMachinelist.size() > 0) {
            for (MachineInfoVo machine : wallMachinelist) {
                ChannelInfoBean channelInfoBean = new ChannelInfoBean(
                        machine.getName(),
                        R.drawable.xiaoqu_door_one_key_selector, 1);
                channelInfoBean
                        .setOnClickListener(new WallGridViewItemClickListener(
                                wifiadmin, myReceiver, machine, handler));
                walllist.add(channelInfoBean);
            }
        }
        if (walllist.size() > 0) {
            gvwallView.setVisibility(View.VISIBLE);
            gvwallView.setList(walllist);
        } else {
            gvwallView.setVisibility(View.GONE);
            gvwallView.setList(walllist);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the SCAN request are handled; a non-null "msg" extra is
        // logged and shown as a toast.
        if (requestCode == SCAN && resultCode == Activity.RESULT_OK) {
            String msg = data.getStringExtra("msg");
            if (msg != null) {
                LogSystemUtil.d("scan ======= " + msg);
                showToast(msg);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position indexes the list field, which matches the grid because the grid adapter wraps
        // that list. Entries without img are custom and go to openCustomMenuActivity. Built-in
        // entries are dispatched on their drawable id, so a new built-in entry needs a matching
        // case here or a tap does nothing.
        Map<String, Object> item = list.get(position);
        // 点击gridview方法
        // 获取position
        if (item != null && item.size() > 0) {
            if (item.get("img") == null) {
                openCustomMenuActivity(item);
                return;
            }

            int imgId = (int) item.get("img");
            switch (imgId) {
            case R.drawable.service_onekey:// 一键开锁
                UmengUtils
                        .setMobclickAgentKey(getActivity(), "oneKeyInService");
                startActivity(new Intent(getActivity(), (OnekeyMainActivity.class)));
                break;
            case R.drawable.service_visitor:// 访客通行证
                UmengUtils.setMobclickAgentKey(getActivity(), "passport");
                startActivity(new Intent(getActivity(), PassportActivity.class));
                break;
            case R.drawable.service_regedit:// 认证
                UmengUtils.setMobclickAgentKey(getActivity(), "attestation");
                startActivity(new Intent(getActivity(), AttestationActivity.class));
                break;
            case R.drawable.service_money:// 物业缴费
                UmengUtils.setMobclickAgentKey(getActivity(), "propertyBill");
                startActivity(new Intent(getActivity(), BillMainNewActivity.class));
                break;
            case R.drawable.service_service:// 服务预约
                UmengUtils.setMobclickAgentKey(getActivity(), "servicesReservation");
                startActivity(new Intent(getActivity(), HouseKeepingActivity.class));
                break;
            case R.drawable.service_message:// 通知公告
                UmengUtils.setMobclickAgentKey(getActivity(), "messageCenter");
                startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                break;
            case R.drawable.service_park_pay:// 停车缴费
                UmengUtils.setMobclickAgentKey(getActivity(), "parkPay");
            	// The scan payment screen starts only after camera permission is granted; a denial
            	// does nothing.
            	checkPermissions(PermissionDescriptionUtil.cameraPermissions,
                new PermissionBaseFragment.OnPermissionResultListener() {

                    @Override
                    public void onPermissionGranted() {
                    	Intent intent = new Intent(ServiceHomeFragment.this
                                .getActivity(), ParkPayByScanActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onPermissionDenied() {
                    }
                });

                break;
            case R.drawable.service_car_control:// 车辆控制
                UmengUtils.setMobclickAgentKey(getActivity(), "carControl");
                startActivity(new Intent(getActivity(), CarControlActivity.class));
                break;
            case R.drawable.service_house:// 房屋出租
                UmengUtils.setMobclickAgentKey(getActivity(), "houseRental");
                startActivity(new Intent(getActivity(), HouseListActivity.class));
                break;
            case R.drawable.service_park_month_card:// 停车月卡充值
                UmengUtils.setMobclickAgentKey(getActivity(), "parkMonthCard");
                startActivity(new Intent(getActivity(), ParkMonthCardChargeListActivity.class));
                break;
            case R.drawable.service_park_card_prepaid:// 停车卡预缴费
                startActivity(new Intent(getActivity(), CardPrePaidActivity.class));
                break;
            case R.drawable.service_park_number:// 停车信息
                UmengUtils.setMobclickAgentKey(getActivity(), "parkInfo");
                startActivity(new Intent(getActivity(), ParkInfoActivity.class));
                break;
            case R.drawable.icon_joinus_miwo:// 加入我们
                openCustomMenuActivity(R.string.str_url_join_us, R.string.str_customer_join_us);
                break;
            case R.drawable.icon_customer_design_city_miwo:// 缔造城市
                openCustomMenuActivity(R.string.str_url_gidc, R.string.str_customer_design_city);
                break;
            case R.drawable.icon_customer_imagination_park_miwo:// 想象公园
                openCustomMenuActivity(R.string.str_url_join_us, R.string.str_customer_imagination_park);
                break;
            case R.drawable.icon_smart_miwo:// 智能
                openFunctionNotOpenedActivity(R.string.str_customer_smart);
                break;
            case R.drawable.icon_miwo:// 智能家居
                openCustomMenuActivity(R.string.str_url_smart_home, R.string.str_customer_miwo_home);
                break;
            case R.drawable.icon_toutiao_miwo:// 头条
                openCustomMenuActivity(R.string.str_url_toutiao, R.string.str_customer_toutiao);
                break;
            case R.drawable.icon_customer_registration_miwo:// 客户登记
                openCustomMenuActivity(R.string.str_url_smart_home, R.string.str_customer_registration);
                break;
            case R.drawable.icon_conference_reservation:// 会议预约
                openFunctionNotOpenedActivity(R.string.str_conference_reservation);
                break;
            case R.drawable.service_scan:// 扫一扫
                startActivityForResult(new Intent(getActivity(),
                        CaptureActivity.class), SCAN);
                break;
            case R.drawable.icon_my_smart_miwo:// 我的智能
                openFunctionNotOpenedActivity(R.string.str_customer_my_smart);
                break;
            // Both repair icons lead to the same intent from MulPackageConstants.
            case R.drawable.icon_repair_miwo:// 报修
            case R.drawable.service_repair:// 维修服务
                UmengUtils.setMobclickAgentKey(getActivity(), "repairServiceMain");
                startActivity(MulPackageConstants.getRepairActivityIntent(getActivity()));
                break;
            case R.drawable.icon_charge_payment_miwo:// 充值缴费
                openCustomMenuActivity(R.string.str_url_smart_home, R.string.str_charge_payment);
                break;
            case R.drawable.icon_dsmarthome_miwo:// 智能家居
                openCustomMenuActivity(R.string.str_url_smart_home, R.string.str_customer_smart_home);
                break;
            case R.drawable.icon_park_location_miwo:// 车位导航
                openCustomMenuActivity(R.string.str_url_smart_home, R.string.str_park_location);
                break;
            case R.drawable.icon_unlicensed_car_test:
                UnlicensedCarTestManage.startUnlicensedCarTest(getActivity());
                break;
            default:
                break;
            }
        }
    }

    /**
     * 打开菜单项为自定义类型的界面
     * 
     * @param item
     */
    private void openCustomMenuActivity(Map<String, Object> item) {
        // A missing customType ends here; only type "5" opens, using the entry's url and name.
        String customType = (String) item.get("customType");
        if (customType == null) {
            return;
        }
        if (customType.equals(PHONE_CUSTOM_MENU_TYPE)) {
            UmengUtils.setMobclickAgentKey(getActivity(), "customMenu");
            openCustomMenuActivity((String) item.get("url"),
                    (String) item.get("name"));
        }
    }

    /**
     * 打开自定义菜单界面
     */
    private void openCustomMenuActivity(int urlResId, int nameResId) {
        // Resolves both string resources, then delegates to the String overload.
        String url = getActivity().getResources().getString(urlResId);
        String name = getActivity().getResources().getString(nameResId);

        openCustomMenuActivity(url, name);
    }

    /**
     * 打开自定义菜单界面
     */
    private void openCustomMenuActivity(String url, String name) {
        // CustomMenuActivity receives the target as the "url" extra and the caption as "name".
        Intent intent = new Intent(getActivity(), CustomMenuActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        startActivity(intent);
    }
    
    /**
     * 打开功能未开通界面
     * @param titleResId 标题资源Id
     */
    private void openFunctionNotOpenedActivity(int titleResId) {
        // The screen receives the resolved caption under the "title" extra.
        String title = getActivity().getResources().getString(titleResId);
        Intent intent = new Intent(getActivity(), FunctionNotOpenedActivity.class);
        intent.putExtra("title", title);
        startActivity(intent);
    }
    
}
