/*
 * A full-width row that pairs a label with a single text input. The setters fill in the label and
 * the hint, getInfoContent reads the trimmed input, and clearContent empties it.
 */
package com.beltario.user.module.park.parkmonthcard.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmelor.user.R;

public class NormalInfoBarView extends LinearLayout {

    private TextView tvInfoDescription;
    private EditText etInfoContent;
    private Context mContext;

    public NormalInfoBarView(Context context) {
        this(context, null);
    }

    public NormalInfoBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalInfoBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // Inflating with a null parent drops the root's XML layout params, so full width and
        // wrap-content height are set here.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_normal_info_bar, null);
        // A null parent drops the XML root's params, so full width and wrap-content height are set
        // here by hand.
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(view);
        initView(view);
    }

    private void initView(View view) {
        tvInfoDescription = (TextView) view.findViewById(R.id.tv_info_description);
        etInfoContent = (EditText) view.findViewById(R.id.et_info_content);
        // These params replace those from the layout XML, so the input fills the row's width
        // whatever the XML says.
        etInfoContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setExtraDescription(String title) {
        tvInfoDescription.setText(title);
    }

    public void setExtraHint(String hint) {
        etInfoContent.setHint(hint);
    }

    public String getInfoContent() {
        // The input is trimmed, so text made only of whitespace comes back as an empty string.
        return etInfoContent.getText().toString().trim();
    }

    public void clearContent() {
        etInfoContent.setText("");
    }

}
