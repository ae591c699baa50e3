/*
 * Robolectric checks of small shared helpers. They cover phone-number validation and its error
 * text, date arithmetic and formatting, the seven-day cutoff for tip dates, exact decimal addition
 * and subtraction, and menu-code lookup from the most recently set list.
 */
package com.base.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.base.common.utils.calculation.CalculationUtil;
import com.base.common.utils.date.AbDateUtil;
import com.base.common.utils.phone.PhoneUtil;
import com.beltario.user.common.utils.appmenu.AppMenuUtil;
import com.beltario.user.common.utils.date.DateUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    @Test
    public void phoneNumberCheckGivesTheReason() {
        assertFalse(PhoneUtil.isPhoneNo(RuntimeEnvironment.getApplication(), ""));
        // getErrorStr reports the reason from the last isPhoneNo call, so it is read right after
        // each call.
        assertEquals("请输入手机号码", PhoneUtil.getErrorStr());
        assertFalse(PhoneUtil.isPhoneNo(RuntimeEnvironment.getApplication(), "1234567890"));
        assertEquals("手机号码格式不正确", PhoneUtil.getErrorStr());
        assertTrue(PhoneUtil.isPhoneNo(RuntimeEnvironment.getApplication(), "13800138000"));
        // An 11-digit number starting with 12 and a 12-digit number starting with 138 are both
        // rejected, so both the prefix and the length matter.
        assertFalse(PhoneUtil.isMobileNoForm("12800138000"));
        assertFalse(PhoneUtil.isMobileNoForm("138001380001"));
    }

    @Test
    public void monthCardExpiryIsTheDayAfterTheDelayEnd() {
        // 2024 is a leap year, so one day after 2024-02-29 is 2024-03-01; this shows the addition
        // crosses the month end.
        Date next = DateUtil.addDaysForDate(DateUtil.convertStringToDate("2024-02-29"), 1);
        assertEquals("2024-03-01", DateUtil.convertDateToString(next));
        Date exit = DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", "2024-12-31 23:59:00");
        // yyMMdd keeps a two-digit year, so 2024-12-31 23:59 becomes 241231.
        assertEquals("241231", DateUtil.DateToString(exit, "yyMMdd"));
    }

    @Test
    public void notificationTipDatesOlderThanSevenDaysAreOver() {
        SimpleDateFormat f = new SimpleDateFormat(AbDateUtil.dateFormatYMDHMS);
        long day = 24L * 60 * 60 * 1000;
        // A null date counts as over the limit.
        assertTrue(AbDateUtil.isOverDays(null, 7));
        // A date 8 days back is over 7 days, while 6 days back and the current time are not.
        assertTrue(AbDateUtil.isOverDays(f.format(new Date(System.currentTimeMillis() - 8 * day)), 7));
        assertFalse(AbDateUtil.isOverDays(f.format(new Date(System.currentTimeMillis() - 6 * day)), 7));
        assertFalse(AbDateUtil.isOverDays(AbDateUtil.getCurDateStr(AbDateUtil.dateFormatYMDHMS), 7));
    }

    @Test
    public void billSumsAreExact() {
        // Plain double addition of 0.1 and 0.2 gives 0.30000000000000004; the zero delta requires
        // exactly 0.3, and exactly 0.7 for the subtraction.
        assertEquals(0.3, CalculationUtil.addDouble(0.1, 0.2), 0);
        assertEquals(0.7, CalculationUtil.subDouble(1.0, 0.3), 0);
    }

    @Test
    public void menuCodesComeFromTheLastList() throws Exception {
        AppMenuUtil.setList(new JSONArray("[{\"menuCode\":\"bill\"},{\"menuCode\":\"onekey\"}]"));
        assertTrue(AppMenuUtil.hasMenu("bill"));
        assertFalse(AppMenuUtil.hasMenu("repair"));
        // Setting null clears the list, so a code that was found before is no longer found.
        AppMenuUtil.setList(null);
        assertFalse(AppMenuUtil.hasMenu("bill"));
    }
}
