package com.beltario.user.common.utils.ablistview;

import com.base.common.utils.ablistview.AbViewUtil;

/**
 * 同AbViewUtil（屏幕宽高、dip转px）
 */
public class MyAbViewUtil extends AbViewUtil {
}
