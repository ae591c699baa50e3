/*
 * Returns per-package resource ids, intents and limits, with each lookup choosing by packageType.
 * packageType is a final 0, equal to PACKAGE_TYPE_JULI, so every check takes its first branch.
 * Most of the two branches yield the same value. Only getDefaultImages and getSurroundShopMaxNum
 * differ between types. init hands the same type to the picture and call services.
 */
package com.beltario.user.common.mulpackage;

import android.content.Context;
import android.content.Intent;

import com.base.common.utils.image.PictureHelper;
import com.beltario.linphone.LinphoneService;
import com.beltario.user.module.personal.incomingcall.activity.IncomingCallForbadeActivity;
import com.beltario.user.module.property.maintenanceservice.activity.RepairServiceActivity;
import com.ralmelor.user.R;

/**
 * 分包使用的统一常量
 * 
 */
public class MulPackageConstants
{
	/** 首页显示附近商铺的最大个数 */
	public static final int JULI_SHOW_SURROUND_SHOP_MAX_NUM = 3;
	/**
	 * Nearby-shop limit for the other package type; getSurroundShopMaxNum returns it only when
	 * packageType differs from PACKAGE_TYPE_JULI.
	 */
	public static final int MIWO_SHOW_SURROUND_SHOP_MAX_NUM = 9;

	/** 包类型 */
	public static final int PACKAGE_TYPE_JULI = 0;
	public static final int PACKAGE_TYPE_MIWO = 1;
	
	/**
	 * Changing this value switches the branch in every lookup below as well as the type that init
	 * hands out.
	 */
	public static final int packageType = 0;

	/** 微信APP_ID */
	public static final String MIWO_WX_APP_ID = "YOUR_WX_APP_ID";
	/** 微信APP_SECRET */
	public static final String MIWO_WX_APP_SECRET = "YOUR_WX_APP_SECRET";
	/** 小米推送APP_ID */
	private static String MIWO_XIAOMI_PUSH_APP_ID = "YOUR_XIAOMI_PUSH_APP_ID";
	/** 小米推送APP_KEY */
	private static String MIWO_XIAOMI_PUSH_APP_KEY = "YOUR_XIAOMI_PUSH_APP_KEY";
	
	/** 设置图片与通话服务的包类型 */
	public static void init()
	{
		PictureHelper.setPackageType(packageType);
		LinphoneService.setPackageType(packageType);
	}
	public static String getAgreementUrl(Context context){
		// The string is read from resources on each call, so it follows the context's current
		// configuration, such as locale.
		return context.getResources().getString(R.string.str_agreement_url);
	}
	/** 获取App启动检查更新的logo图 */
	public static int[] getDefaultsSplash(){
		// A new one-element array is built on each call, so changing it does not affect later
		// calls.
		return new int[]{R.drawable.splash_default};
	}
	/** 获取默认的广告图 */
	public static int[] getDefaultImages(boolean isShop){
		// With packageType 0 the first branch runs: isShop false gives the three homead_default
		// images and isShop true the three shop_top_default_adv images. The other branch ignores
		// isShop.
		int[] imageIds = null;
		if(packageType == PACKAGE_TYPE_JULI){
			imageIds = new int[]{R.drawable.homead_default0, R.drawable.homead_default1, R.drawable.homead_default2};
			if(isShop)
				imageIds = new int[]{R.drawable.shop_top_default_adv0, R.drawable.shop_top_default_adv1, R.drawable.shop_top_default_adv2};
		}else{
			imageIds = new int[]{R.drawable.homead_default0, R.drawable.homead_default1, R.drawable.homead_default2};
		}
		
		return imageIds;
	}
	public static String getContactPhoneNum(Context context){
		return context.getResources().getString(R.string.str_contact_phone_num);
	}
	/** 获取默认的报修服务的Activity */
	public static Intent getRepairActivityIntent(Context context){
		// Both branches pick RepairServiceActivity; the method only builds the Intent, and the
		// caller starts it.
		Class<?> cls;
		if(packageType == PACKAGE_TYPE_JULI)
			cls = RepairServiceActivity.class;
		else
			cls = RepairServiceActivity.class;
		
		return new Intent(context, cls);
	}
	/** 来电助手禁呼状态 */
	public static Intent getCallForbadeActivityIntent(Context context) {
		// Both branches pick IncomingCallForbadeActivity, so the Intent targets it for either
		// type.
		Class<?> cls;
		if(packageType == PACKAGE_TYPE_JULI)
			cls = IncomingCallForbadeActivity.class;
		else
			cls = IncomingCallForbadeActivity.class;
		
		return new Intent(context, cls);
	}
	public static int getAdvRes()
	{
		// The same drawable as getSplashDefaultRes and the single entry of getDefaultsSplash.
		if(packageType == PACKAGE_TYPE_JULI)
			return R.drawable.splash_default;
		else
			return R.drawable.splash_default;
	}
	/**
	 * From here on, getters return R ids, not text or images; callers resolve them through
	 * resources.
	 */
	public static int getAuthFamilyStrId() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_authorize_family;
		else
			return R.string.str_authorize_family;
	}
	public static int getAuthRenterStrId() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_authorize_renter;
		else
			return R.string.str_authorize_renter;
	}
	/** 获取缺省的logo图资源 */
	public static int getBackupLogoRes(){
		// No package check: every type gets the same logo.
		return R.drawable.backup_logo_juli;
	}
	/** 获取启动页和登录页的logo资源 */
	public static int getBrandLogoRes(){
		if(packageType == PACKAGE_TYPE_JULI)
			return R.drawable.cloudy_logo;
		else{
			return R.drawable.cloudy_logo;
		}
	}
	public static int getCallPropertyName() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_call_property;
		else
			return R.string.str_call_property;
	}
	public static int getChooseCommunityTitle() {
		// Both branches assign the same id; the local only holds it until the return.
		int id;
		if(packageType == PACKAGE_TYPE_JULI)
			id = R.string.str_choose_community;
		else
			id = R.string.str_choose_community;
		
		return id;
	}
	public static int getCommitSuccessStrId() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.commit_success;
		else
			return R.string.commit_success;
	}
	public static int getCommunityNonexistenceDec() {
		int id;
		if(packageType == PACKAGE_TYPE_JULI)
			id = R.string.str_community_nonexistence;
		else
			id = R.string.str_community_nonexistence;
		
		return id;
	}
	/** 获取错误图片资源 */
	public static int getErrorImageRes(){
		if(packageType == PACKAGE_TYPE_JULI)
			return R.drawable.square_default_diagram;
		else
			return R.drawable.square_default_diagram;
	}
	public static int getFamilyRemarkStrId() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_family_remark;
		else
			return R.string.str_family_remark;
	}
	/**
	 * Returns R.string.str_family, a different resource from the R.string.family of
	 * getFamilyStrId.
	 */
	public static int getFamilyStr() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_family;
		else
			return R.string.str_family;
	}
	/**
	 * Returns R.string.family, not the str_family of getFamilyStr.
	 */
	public static int getFamilyStrId() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.family;
		else
			return R.string.family;
	}
	public static int getInvitationContentId() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_invitation_sms_content;
		else
			return R.string.str_invitation_sms_content;
	}
	/** 获取关于我们内的logo图 */
	public static int getLogoRes(){
		if(packageType == PACKAGE_TYPE_JULI)
			return R.drawable.logo;
		else
			return R.drawable.logo;
	}
	public static int getMoreStrId() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_more_community;
		else
			return R.string.str_more_community;
	}
	public static int getNotAuthFamilyStrId() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_do_not_authorize_family;
		else
			return R.string.str_do_not_authorize_family;
	}
	public static int getNotAuthRenterStrId() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_do_not_authorize_renter;
		else
			return R.string.str_do_not_authorize_renter;
	}
	public static int getOneKeyTitle() {
		int id;
		if(packageType == PACKAGE_TYPE_JULI)
			id = R.string.str_all_communities;
		else
			id = R.string.str_all_communities;
		
		return id;
	}
	public static int getParkDefStrId() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_car_bind_park_default;
		else
			return R.string.str_car_bind_park_default;
	}
	public static int getParkDefThrStrId() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_car_bind_park_default3;
		else
			return R.string.str_car_bind_park_default3;
	}
	public static int getParkDefTwoStrId() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_car_bind_park_default2;
		else
			return R.string.str_car_bind_park_default2;
	}
	public static int getPassportHint() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_passport_visitor_xiaoqu_default;
		else
			return R.string.str_passport_visitor_xiaoqu_default;
	}
	public static int getPressAgainStrId() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_press_again;
		else 
			return R.string.str_press_again;
	}
	public static int getRenterRemarkStrId() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_renter_remark;
		else
			return R.string.str_renter_remark;
	}
	/**
	 * Returns R.string.str_renter, a different resource from the R.string.renter of
	 * getRenterStrId.
	 */
	public static int getRenterStr() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_renter;
		else
			return R.string.str_renter;
	}
	/**
	 * Returns R.string.renter, not the str_renter of getRenterStr.
	 */
	public static int getRenterStrId() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.renter;
		else
			return R.string.renter;
	}
	public static int getRepairContentHint() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_repair_content;
		else
			return R.string.str_repair_content;
	}
	public static int getRepairDtailContent() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_repair_detail_content;
		else
			return R.string.str_repair_detail_content;
	}
	public static int getRepairDtailTtile() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_repair_detail;
		else
			return R.string.str_repair_detail;
	}
	public static int getRepairListItemTitle() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_repair_list_item_title;
		else
			return R.string.str_repair_list_item_title;
	}
	public static int getRepairListNoData() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_repair_list_no_data;
		else
			return R.string.str_repair_list_no_data;
	}
	public static int getRepairListTitle(){
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_repair_list_title;
		else
			return R.string.str_repair_list_title;
	}
	public static int getRepairServiceTitle() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_add_repair_service;
		else
			return R.string.str_add_repair_service;
	}
	public static int getRoomNumStrId() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_room_num;
		else
			return R.string.str_room_num;
	}
	public static int getScanCodeStrId() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_please_scan_two_dimension_code;
		else
			return R.string.str_please_scan_two_dimension_code;
	}
	public static int getSendCodeToFamilyStrId() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_send_code_to_family;
		else
			return R.string.str_send_code_to_family;
	}
	public static int getSendCodeToRenterStrId() {
		if(packageType == PACKAGE_TYPE_JULI)
			return R.string.str_send_code_to_renter;
		else
			return R.string.str_send_code_to_renter;
	}
	/** App启动检查更新的logo图 [包同一]*/
	public static int getSplashDefaultRes(){
		return R.drawable.splash_default;
	}
	/** 获取附近商铺最大显示在首页的个数 [包不同]*/
	public static int getSurroundShopMaxNum(){
		// With packageType 0 this returns 3; any other type gets 9.
		if(packageType == PACKAGE_TYPE_JULI)
			return MulPackageConstants.JULI_SHOW_SURROUND_SHOP_MAX_NUM;
		else
			return MulPackageConstants.MIWO_SHOW_SURROUND_SHOP_MAX_NUM;
	}
	/** 请扫描微信，码图件资源 */
	public static int getTwoBarCodesImgRes(){
		if(packageType == PACKAGE_TYPE_JULI)
			return R.drawable.beltario_two_bar_codes;
		else
			return R.drawable.beltario_two_bar_codes;
	}
	public static int getWriteCommunityNameHint() {
		int id;
		if(packageType == PACKAGE_TYPE_JULI)
			id = R.string.str_write_community_name;
		else
			id = R.string.str_write_community_name;
		
		return id;
	}
	/** 是否显示添加车辆的车辆类型选择项 */
	public static boolean isShowCarType(){
		// Returns true for either package type.
		if(packageType == PACKAGE_TYPE_JULI)
			return true;
		else
			return true;
	}
}
