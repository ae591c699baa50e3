/*
 * Builds an on-screen keyboard for entering a car number from string-array resources, as rows of
 * square key views sized from the screen width. It has two layouts: a province layout with nine
 * keys per row, and a synthesis layout with a ten-per-row number block above a nine-per-row letter
 * block. isProvinceKeyboardShowed records which layout is shown. Each show method returns at once
 * if its layout is already shown, and otherwise clears every row and rebuilds. Every key reports
 * to the single listener set by setOnKeyboardValListener: text keys send their string and the del
 * entry sends clickDel.
 */
package com.beltario.user.common.view.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.utils.dptopx.UiUnitConvertUtil;
import com.base.common.utils.screen.ScreenUtil;
import com.ralmelor.user.R;

public class CarNoInputKeyboardView extends LinearLayout {

    private Context mContext;
    // 是否已显示的控制
    private boolean isProvinceKeyboardShowed = false;

    /**
     * An array entry equal to this string becomes the delete image key instead of a text key.
     */
    private static final String KEYBOARD_DEL = "del";

    /**
     * May stay null; every handler checks it first, and presses are then ignored.
     */
    private OnKeyboardValListener onKeyboardValListener;


    public CarNoInputKeyboardView(Context context) {
        this(context, null);
    }

    public CarNoInputKeyboardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarNoInputKeyboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * The flag starts false, so showProvinceKeyboardLayout always builds the first layout here.
     */
    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        showProvinceKeyboardLayout();
    }

    /**
     * 每个button大小
     */
    public static int getButtonSize(Context context, int count) {
        // Integer division of the first value from ScreenUtil.getDeviceWH by count, e.g. 1080 / 9
        // = 120 and 1080 / 10 = 108.
        return ScreenUtil.getDeviceWH(context)[0] / count;
    }

    public void showProvinceKeyboardLayout() {
        // Calling it again while the province layout is shown does nothing, so the rows are not
        // rebuilt.
        if(isProvinceKeyboardShowed){
            return;
        }
        isProvinceKeyboardShowed = true;
        // Needed because setKeyboardLayout only appends rows.
        removeAllViews();
        setKeyboardLayout(getArrayRes(mContext, R.array.carNumAllPreProvince), 9);
    }

    public void showSynthesisKeyboardLayout() {
        if(!isProvinceKeyboardShowed){
            return;
        }
        isProvinceKeyboardShowed = false;
        removeAllViews();
        // The number rows are added first, so they sit above the letter rows, and each block is
        // sized by its own count.
        setKeyboardLayout(getArrayRes(mContext, R.array.carNumAllNumber), 10);
        setKeyboardLayout(getArrayRes(mContext, R.array.carNumAllPreLetter), 9);
    }

    /**
     * 获取string-array中的内容
     */
    public static String[] getArrayRes(Context context, int id) {
        // A null context gives null, which setKeyboardLayout treats like an empty array.
        if (context == null) {
            return null;
        }
        return context.getResources().getStringArray(id);
    }

    /**
     * 按每行count个按键排列内容
     */
    private void setKeyboardLayout(String[] contentArray, int count) {
        // Null or empty content adds no rows.
        if(contentArray == null || contentArray.length == 0){
            return;
        }
        int buttonSize = getButtonSize(mContext, count);
        // Rows round up: 31 entries at 9 per row give 31 / 9 = 3 plus 1 for the remainder 4, so 4
        // rows with 4 keys in the last.
        int lineCount = contentArray.length / count;
        if(contentArray.length % count > 0){
            lineCount += 1;
        }
        for (int j = 0; j < lineCount; j++){// 第j行
            LinearLayout singleLayout = createSingleLayout(mContext);
            for(int k = 0; k < count; k++){
                // i is the flat index into contentArray; the break ends the shorter last row once
                // the entries run out.
                int i = j * count + k;
                if(i >= contentArray.length){
                    break;
                }
                if(contentArray[i].equals(KEYBOARD_DEL)){
                    ImageView delImageView = createDelImageView(mContext, buttonSize);
                    delImageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(onKeyboardValListener != null){
                                onKeyboardValListener.clickDel(false);
                            }
                        }
                    });
                    // The long press uses the shared onLongClickListener field rather than a
                    // per-key listener.
                    delImageView.setOnLongClickListener(onLongClickListener);
                    singleLayout.addView(delImageView);
                }else{
                    TextView keyboardTextView = createKeyboardTextView(mContext, buttonSize);
                    keyboardTextView.setText(contentArray[i]);
                    // The tag holds the raw array entry, which the click handler reads back and
                    // passes to getValue.
                    keyboardTextView.setTag(contentArray[i]);
                    keyboardTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String val = (String) v.getTag();
                            if(onKeyboardValListener != null){
                                onKeyboardValListener.getValue(val);
                            }
                        }
                    });
                    singleLayout.addView(keyboardTextView);
                }
            }
            addView(singleLayout);
        }
    }

    public LinearLayout createSingleLayout(Context context){
        LinearLayout singleLayout = new LinearLayout(context);
        // Each row is a new horizontal LinearLayout that wraps its keys.
        singleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        singleLayout.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
        return singleLayout;
    }

    public TextView createKeyboardTextView(Context context, int buttonSize){
        TextView keyboardTextView = new TextView(context);
        keyboardTextView.setLayoutParams(getParam(buttonSize));
        keyboardTextView.setGravity(Gravity.CENTER);
        keyboardTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        keyboardTextView.setTextSize(16);
        keyboardTextView.setTextColor(Color.BLACK);
        keyboardTextView.setBackgroundResource(R.drawable.bg_car_no_input_keyboard);
        return keyboardTextView;
    }

    public ImageView createDelImageView(Context context, int buttonSize){
        int deltaD = UiUnitConvertUtil.dp2Px(context, 6);
        ImageView delImageView = new ImageView(context);
        // The delete key is two keys wide and one key tall. Padding of half a key plus 6 dp on
        // each side leaves an icon area of buttonSize minus 12 dp in both directions. For example,
        // 120 px keys at 3 px per dp give an 84 px square.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(2 * buttonSize, buttonSize);
        layoutParams.gravity = Gravity.CENTER;
        delImageView.setLayoutParams(layoutParams);
        delImageView.setPadding(deltaD + buttonSize / 2, deltaD, deltaD + buttonSize / 2, deltaD);
        delImageView.setImageResource(R.drawable.icon_del);
        delImageView.setBackgroundResource(R.drawable.bg_car_no_input_keyboard);
        return delImageView;
    }


    /**
     * Square params with size on each side, centred in the row.
     */
    private LinearLayout.LayoutParams getParam(int size){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    /**
     * getValue receives a text key's array entry; clickDel receives true for a long press and
     * false for a tap.
     */
    public interface OnKeyboardValListener{
        void getValue(String val);
        void clickDel(boolean isLongClick);
    }

    /**
     * Replaces any earlier listener; passing null stops delivery.
     */
    public void setOnKeyboardValListener(OnKeyboardValListener onKeyboardValListener) {
        this.onKeyboardValListener = onKeyboardValListener;
    }

    // 删除按钮，单击。
    OnClickListener keyboardDelListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if(onKeyboardValListener != null){
                onKeyboardValListener.clickDel(false);
            }
        }
    };

    // 删除按钮，长按。
    OnLongClickListener onLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            if(onKeyboardValListener != null){
                onKeyboardValListener.clickDel(true);
            }

            // Returning true consumes the long press, so no tap delete follows it.
            return true;
        }
    };

    /**
     * Sends the clicked view's tag to getValue, the same as the listener attached to each text
     * key.
     */
    OnClickListener keyboardValListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String content = (String) v.getTag();
            if(onKeyboardValListener != null){
                onKeyboardValListener.getValue(content);
            }
        }
    };
}
