/*
 * Builds a random plate string from three lists of choices, which are read once from string-array
 * resources and then cached in static fields. Each plate is one pick from the province list, one
 * from the city-code list, then five or six picks from a list of digits and letters. get chooses
 * between the two lengths at random and raises a static flag for the duration of the call, which
 * callers read through isBeingGenerated. A result equal to the plate passed in is thrown away and
 * drawn again.
 */
package com.beltario.user.module.unlicensedcar;

import android.content.Context;

import com.base.common.utils.string.StringUtil;
import com.ralmelor.user.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 生成随机车牌工具
 */
public class ObtainRandomCarNoUtil {
	private static final int TOTAL_TYPE = 2;//生成车牌的类型的总数
	private static final int TYPE_GASOLINE_CAR_NO = 0;//生成汽油车车牌
	private static final int TYPE_NEW_ENERGY_CAR_NO = 1;//生成新能源车牌
	private static final int NEW_ENERGY_CAR_NO_LEN = 6;//新能源车牌除了省份和城市代码以外的位数
	private static final int GASOLINE_CAR_NO_OTHER_LEN = 5;//汽油车车牌除了省份和城市代码以外的位数
	//生成车牌相关资源列表
	private static List<String> mCarNoPreProvinceList = new ArrayList<>();
	private static List<String> mCarNoCityCodeList = new ArrayList<>();
	private static List<String> mCarNoOtherList = new ArrayList<>();
	/**
	 * Set true only inside get and cleared before get returns.
	 */
	private static boolean isGettingCarNo = false;//是否正在生成随机车牌
	
	/**
	 * 此方法是否在调用之中
	 * @return boolean true:正在生成随机车牌，false:未生成随机车牌
	 */
	public static boolean isBeingGenerated(){
		return isGettingCarNo;
	}
	
	/**
	 * 获取随机车牌
	 * @param carNo 原来的车牌
	 * @return String 新的车牌
	 */
	public static String get(Context context, String carNo) {
		isGettingCarNo = true;
		Random rd = new Random();
		String randomCarNo = "";
		//根据随机数生成车牌的类型
		int randomCarNoType = rd.nextInt(TOTAL_TYPE);
		randomCarNo = getNormalCarNo(context, carNo, randomCarNoType);
		isGettingCarNo = false;
		return randomCarNo;
	}
	
	/**
	 * 根据随机数，生成新能源和汽油类型车牌的其中一个
	 */
	private static String getNormalCarNo(Context context, String carNo, int carNoType) {
		Random rd = new Random();
		//获取车牌相关资源列表
		List<String> preProvinceList = getCarNoPreProvinceList(context);
		List<String> cityCodeList = getCarNoCityCodeList(context);
		List<String> otherList = getCarNoOtherList(context);
		//生成随机车牌信息相关内容
		String carNoPreProvince = preProvinceList.get(rd.nextInt(preProvinceList.size()));
		String carNoCityCode = cityCodeList.get(rd.nextInt(cityCodeList.size()));
		String carNoOther = "";
		//根据车牌类型，获取生成车牌编号的数量
		int carNoOtherLen = carNoType == TYPE_NEW_ENERGY_CAR_NO ? NEW_ENERGY_CAR_NO_LEN : GASOLINE_CAR_NO_OTHER_LEN;
		for (int i = 0; i < carNoOtherLen; i++) {
			carNoOther += otherList.get(rd.nextInt(otherList.size()));
		}
		//生成随机车牌
		String newCarNo = carNoPreProvince + carNoCityCode + carNoOther; 
		//如果生成的车牌和原车牌相等，则再调用方法一次
		if (StringUtil.isNotEmpty(carNo) && carNo.equals(newCarNo)) {
			return getNormalCarNo(context, carNo, carNoType);
		}
		return newCarNo;
	}
	
	/**
	 * 获取车牌省份简称列表
	 * @param context 上下文
	 * @return List<String> 车牌省份简称列表
	 */
	private static List<String> getCarNoPreProvinceList(Context context) {
		// The list is filled only while empty, so the resources are read on the first call and
		// reused afterwards; the result is the four arrays joined in order.
		if (mCarNoPreProvinceList == null || mCarNoPreProvinceList.size() == 0) {
			int[] carNoPreProvinceResId = {
					R.array.carNumPreProvinceFir, R.array.carNumPreProvinceSec, 
					R.array.carNumPreProvinceThr, R.array.lastCarNumPreProvince,
			};
			for (int i = 0; i < carNoPreProvinceResId.length; i++) {
				List<String> list = Arrays.asList(context.getResources().getStringArray(carNoPreProvinceResId[i]));
				mCarNoPreProvinceList.addAll(list);
			}
		}
		
		return mCarNoPreProvinceList;
	}
	
	/**
	 * 获取车牌号城市代码(中间一位字母)列表
	 * @param context 上下文
	 * @return List<String> 车牌号城市代码(中间一位字母)列表
	 */
	private static List<String> getCarNoCityCodeList(Context context) {
		if (mCarNoCityCodeList == null || mCarNoCityCodeList.size() == 0) {
			int[] carNoCityCodeResId = {
					R.array.letterFir, R.array.letterSec, R.array.lastLetter,
			};
			for (int i = 0; i < carNoCityCodeResId.length; i++) {
				List<String> list = Arrays.asList(context.getResources().getStringArray(carNoCityCodeResId[i]));
				mCarNoCityCodeList.addAll(list);
			}
		}
		
		return mCarNoCityCodeList;
	}
	
	/**
	 * 获取车牌号省份简称、城市代码以外的数字和字母列表
	 * @param context 上下文
	 * @return List<String> 车牌号除了省份简称、城市代码以外的数字和字母列表
	 */
	private static List<String> getCarNoOtherList(Context context) {
		// The digit array comes first, then the same three letter arrays used for city codes, so
		// each entry is equally likely and digits versus letters are weighted by array length.
		if (mCarNoOtherList == null || mCarNoOtherList.size() == 0) {
			int[] carNoOtherResId = {
					R.array.digital, R.array.letterFir, R.array.letterSec, R.array.lastLetter,
			};
			for (int i = 0; i < carNoOtherResId.length; i++) {
				List<String> list = Arrays.asList(context.getResources().getStringArray(carNoOtherResId[i]));
				mCarNoOtherList.addAll(list);
			}
		}
		
		return mCarNoOtherList;
	}
}
