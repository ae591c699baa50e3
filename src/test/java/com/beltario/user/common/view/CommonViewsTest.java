package com.beltario.user.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltario.user.common.view.edittext.NoEmojiEditText;
import com.beltario.user.common.view.keyboard.CarNoInputKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void plateKeyboardSendsKeysAndDeleteAndSwitchesLayouts() {
        CarNoInputKeyboardView keyboard = new CarNoInputKeyboardView(activity);
        final List<String> got = new ArrayList<String>();
        keyboard.setOnKeyboardValListener(new CarNoInputKeyboardView.OnKeyboardValListener() {
            @Override
            public void getValue(String val) {
                got.add(val);
            }

            @Override
            public void clickDel(boolean isLongClick) {
                got.add("del:" + isLongClick);
            }
        });
        // 31 provinces and the delete key, 9 per row
        assertEquals(4, keyboard.getChildCount());
        LinearLayout lastRow = (LinearLayout) keyboard.getChildAt(3);
        assertTrue(lastRow.getChildAt(lastRow.getChildCount() - 1) instanceof ImageView);
        ((LinearLayout) keyboard.getChildAt(0)).getChildAt(0).performClick();
        lastRow.getChildAt(lastRow.getChildCount() - 1).performClick();

        keyboard.showSynthesisKeyboardLayout();
        LinearLayout digits = (LinearLayout) keyboard.getChildAt(0);
        assertEquals(10, digits.getChildCount());
        digits.getChildAt(9).performClick();
        ((LinearLayout) keyboard.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("京", "del:false", "0", "A"), got);
    }

    @Test
    public void emojiInsertionIsRevertedWithAToast() {
        NoEmojiEditText editText = new NoEmojiEditText(activity);
        editText.setText("ab");
        editText.setSelection(2);
        editText.getText().insert(2, "\uD83D\uDE00");
        assertEquals("ab", editText.getText().toString());
        assertEquals("不支持输入Emoji表情符号", ShadowToast.getTextOfLatestToast());
        editText.getText().insert(2, "c");
        assertEquals("abc", editText.getText().toString());
    }
}
