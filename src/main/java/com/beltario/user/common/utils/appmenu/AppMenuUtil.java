/*
 * Keeps the set of menu codes from the last list received and answers membership queries against
 * it.
 */
package com.beltario.user.common.utils.appmenu;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * 服务端下发的APP菜单：每项的"menuCode"为菜单编码
 */
public class AppMenuUtil {

    private static Set<String> menuCodes = new HashSet<String>();

    /**
     * 保存菜单列表（null视为没有菜单）
     */
    public static void setList(JSONArray menus) {
        // A new set is built and then swapped in, so each call replaces the earlier codes rather
        // than adding to them.
        Set<String> codes = new HashSet<String>();
        if (menus != null) {
            for (int i = 0; i < menus.length(); i++) {
                JSONObject menu = menus.optJSONObject(i);
                if (menu != null) {
                    // optString yields "" for a missing menuCode, so such items add "" to the set.
                    codes.add(menu.optString("menuCode"));
                }
            }
        }
        menuCodes = codes;
    }

    public static boolean hasMenu(String code) {
        return menuCodes.contains(code);
    }
}
