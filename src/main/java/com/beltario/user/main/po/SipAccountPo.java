/*
 * A read-only holder that Gson fills from the sipInfoDto object; id gets its value when the row is
 * saved with saveBindingId.
 */
package com.beltario.user.main.po;

/**
 * sip账号（缓存表，来自initData的sipInfoDto）
 */
public class SipAccountPo {
    private int id;
    /** sip账号 */
    private String sipNumber;
    private String sipPassword;
    /** sip服务器域名 */
    private String sipDomain;

    public String getSipNumber() {
        return sipNumber;
    }

    public String getSipPassword() {
        return sipPassword;
    }

    public String getSipDomain() {
        return sipDomain;
    }
}
