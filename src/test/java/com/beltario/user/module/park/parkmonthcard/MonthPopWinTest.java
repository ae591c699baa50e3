/*
 * Tests the month drop-down on its own, hosted in a bare Activity with a LinearLayout as anchor.
 * Once built, the window lists five rows. setMonthData(3) rebuilds it to three rows labelled one
 * to three months, and showPopWin opens it at the anchor. Clicking a row passes that row's
 * MonthPojo to the listener, collected here in a list, and dismisses the window, so row index 1
 * yields "2个月".
 */
package com.beltario.user.module.park.parkmonthcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltario.user.module.park.parkmonthcard.pojo.MonthPojo;
import com.beltario.user.module.park.parkmonthcard.popupwindow.MonthPopWin;
import com.ralmelor.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonthPopWinTest {

    @Test
    public void dropDownOffersOneToMaxMonthsAndHandsOnThePick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout anchor = new LinearLayout(activity);
        activity.setContentView(anchor);
        final List<MonthPojo> picked = new ArrayList<>();
        MonthPopWin popWin = new MonthPopWin(activity, new MonthPopWin.onMonthNameListener() {
            @Override
            public void getMonthName(MonthPojo data) {
                picked.add(data);
            }
        });
        LinearLayout lvMonth = popWin.getContentView().findViewById(R.id.lv_month);
        // Five rows exist before any setMonthData call.
        assertEquals(5, lvMonth.getChildCount());

        popWin.setMonthData(3);
        popWin.showPopWin(anchor);
        assertTrue(popWin.isShowing());
        assertEquals(3, lvMonth.getChildCount());
        assertEquals("3个月", ((TextView) lvMonth.getChildAt(2).findViewById(R.id.listtext)).getText().toString());

        lvMonth.getChildAt(1).performClick();
        assertEquals("2个月", picked.get(0).getMonthName());
        assertFalse(popWin.isShowing());
    }
}
