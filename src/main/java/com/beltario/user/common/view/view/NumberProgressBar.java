/*
 * Draws a progress line with the percentage text riding at the end of the reached part: a thick
 * blue reached line, then the text, then a thin grey unreached line. setProgress clamps the value
 * and invalidates. onDraw works out every position again from the current size, so nothing about
 * the layout is kept between draws.
 */
package com.beltario.user.common.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的进度条：已完成部分、数字、未完成部分
 */
public class NumberProgressBar extends View {

    private int max = 100;
    private int progress = 0;
    private Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths and text size are given in dp and scaled by screen density, for example a
        // 12dp text at density 2 is 24px.
        float density = context.getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.rgb(0x00, 0xA2, 0xFF));
        reachedPaint.setStrokeWidth(2 * density);
        unreachedPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        unreachedPaint.setStrokeWidth(1 * density);
        textPaint.setColor(Color.rgb(0x00, 0xA2, 0xFF));
        textPaint.setTextSize(12 * density);
    }

    public void setMax(int max) {
        // Zero or negative values are ignored, so onDraw never divides by zero.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Clamps into 0..max; with max 100, 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void incrementProgressBy(int by) {
        setProgress(progress + by);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is one and a half text heights plus vertical padding, for example 24px text
        // gives 36px plus padding; resolveSize lets an exact or smaller limit from the parent win.
        int height = (int) (textPaint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer percentage: progress 37 of max 200 gives 3700/200 = 18, shown as "18%".
        String text = progress * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        // The text width is taken out of the bar, so at max progress the text ends exactly at the
        // right padding.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float centerY = getHeight() / 2f;
        // With width 300 and progress 50 of 100, the reached part ends at left + 150.
        float reachedEnd = left + width * progress / max;
        canvas.drawLine(left, centerY, reachedEnd, centerY, reachedPaint);
        // Subtracting half of descent plus ascent centres the glyphs vertically on the line.
        canvas.drawText(text, reachedEnd, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        // The unreached line starts just after the text and runs to the right padding.
        canvas.drawLine(reachedEnd + textWidth, centerY, left + width + textWidth, centerY, unreachedPaint);
    }
}
