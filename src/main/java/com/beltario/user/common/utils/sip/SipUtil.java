/*
 * Reads the SIP accounts cached in the local database and loads a given list into the Linphone
 * core in place of its current accounts.
 */
package com.beltario.user.common.utils.sip;

import android.content.Context;

import com.beltario.linphone.LinphoneManager;
import com.beltario.user.common.utils.db.DataBaseHelper;
import com.beltario.user.main.po.SipAccountPo;

import org.linphone.core.LinphoneCore;

import java.util.List;

/**
 * sip账号工具
 */
public class SipUtil {

    /**
     * 缓存的sip账号，没有缓存时为null
     */
    public static List<SipAccountPo> getCacheSipAccount(Context context) {
        try {
            List<SipAccountPo> list = DataBaseHelper.getInstance().getDbUtilsInstance(context).findAll(SipAccountPo.class);
            // An empty result becomes null, so callers only need to check for null.
            return list == null || list.isEmpty() ? null : list;
        } catch (Exception e) {
            e.printStackTrace();
            // A database error also returns null and looks the same as an empty cache.
            return null;
        }
    }

    /**
     * 用这些账号替换通话核心中的账号
     */
    public static void registerSipAccount(List<SipAccountPo> list) {
        LinphoneCore lc = LinphoneManager.getLc();
        // Existing accounts are cleared first, so accounts not in the list are dropped, and a null
        // list leaves none.
        lc.clearAccounts();
        if (list != null) {
            for (SipAccountPo po : list) {
                lc.addAccount(po.getSipNumber(), po.getSipPassword(), po.getSipDomain());
            }
        }
    }
}
