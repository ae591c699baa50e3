/*
 * Edit text that rejects emoji input by putting back the text from before the change. A
 * TextWatcher saves the text and the change start in beforeTextChanged. onTextChanged then slices
 * out the inserted characters and tests them with isEmoji. On a match it shows a throttled toast,
 * calls setText with the saved text and moves the cursor to the end. The resetText flag stops the
 * watcher from saving state during its own restoring setText.
 */
package com.beltario.user.common.view.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * @des 去除EditText中的emoji
 */
public class NoEmojiEditText extends EditText {

    private Context mContext;
    /**
     * Raised when an emoji is found, so the callback triggered by the restoring setText skips
     * saving state and lowers it again.
     */
    private boolean resetText;
    /**
     * 光标位置
     */
    private int cursorPos;
    /**
     * 输入表情前的EditText中的文本
     */
    private String inputBeforeText = "";

    /**
     * Toast throttle; lastTime starts at 0, so the first emoji always shows the message.
     */
    private long currentTime = 0;
    private long lastTime = 0;

    public NoEmojiEditText(Context context) {
        super(context);
        mContext = context;
        initEditText();
    }

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initEditText();
    }

    public NoEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initEditText();
    }

    private void initEditText() {
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s == null || s.length() == 0)
                    return;

                if (!resetText) {
                    // cursorPos is where the change starts, so the slice is exactly the inserted
                    // text, also when it replaces a selection.
                    if (cursorPos + count > s.length()) {
                        // A count that would run past the end of the text is ignored instead of
                        // sliced.
                        return;
                    }
                    CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                    // isEmoji uses find, so a pasted word holding one emoji is rejected as a whole
                    // and all of it is removed.
                    if (isEmoji(input.toString())) {
                        resetText = true;
                        currentTime = System.currentTimeMillis();
                        // Counting from the last shown toast, an emoji 1500 ms later stays silent
                        // and one 2100 ms later shows again; lastTime moves only when a toast is
                        // shown.
                        if (currentTime - lastTime > 2000) {
                            Toast.makeText(mContext, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                            lastTime = currentTime;
                        }
                        //是表情符号就将文本还原为输入表情符号之前的内容
                        setText(inputBeforeText);
                        // The selection is moved explicitly to the end of the restored text.
                        CharSequence text = getText();
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;
                            Selection.setSelection(spanText, text.length());
                        }
                    }
                } else {
                    resetText = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // start is where the coming change begins and becomes the slice start in
                // onTextChanged.
                if (!resetText) {
                    cursorPos = start;
                    // 这里用s.toString()而不直接用s是因为如果用s，
                    // 那么，inputBeforeText和s在内存中指向的是同一个地址，s改变了，
                    // inputBeforeText也就改变了，那么表情过滤就失败了
                    inputBeforeText = s.toString();
                } else {
                    // The restoring setText reaches this callback first, so the flag is lowered
                    // here without overwriting the saved text.
                    resetText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * @param text 待检查的文本
     */
    public boolean isEmoji(String text) {
        // The pattern is compiled on every call and matched with find, so one matching character
        // anywhere returns true; an empty string returns false.
        Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]|[\u303D]|[\u3297]|[\u3299]|[\u2B50]|[\u2122]|[\u00AE]|[\u00A9]|[0-9][\u20e3]|[\u2194-\u2199]|[\u23E9-\u23EC]|[\u25AA-\u25AB]|[\u25B6]|[\u25C0]|[\u25FB-\u25FE]|[#\u20e3]|[\u2B55]|[\u2934-\u2935]|[\u2B05-\u2B07]|[\uE50A]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        return pattern.matcher(text).find();
    }


    /**
     * Debug helper: builds, prints and returns each UTF-16 char as a backslash, the letter u and
     * unpadded lowercase hex, so "A" yields u41 after the backslash; an empty string returns null.
     */
    public static String getUnicode(String str) {
        String strUnicode = null;
        for (int i = 0; i < str.length(); i++) {
            String temp = "\\u" + Integer.toHexString(str.charAt(i));
            if (strUnicode == null) {
                strUnicode = temp;
            } else {
                strUnicode = strUnicode + temp;
            }
        }
        System.out.print(str + " 's unicode = " + strUnicode);
        return strUnicode;
    }

}
