/*
 * Draws one row of seven weekday labels, Sunday first, each centered in a seventh of the view's
 * width. Sunday and Saturday use the prompt color, and the other days use the normal color.
 */
package com.pelraria.busniess.dog.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.xyz.rundog.R;

public class WeekView extends View {

    private static final String[] sWeekName = new String[]{"日", "一", "二", "三", "四", "五", "六"};

    private Paint textPaint;
    // 普通字体颜色
    private int normalColor;
    // 周末字体颜色
    private int promptColor;
    private DisplayMetrics metrics;
    //字体大小
    private int labelTextSize = 13;

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = ContextCompat.getColor(context, R.color.calendar_week_txt_normal_color);
        promptColor = ContextCompat.getColor(context, R.color.calendar_week_txt_prompt_color);
        metrics = getResources().getDisplayMetrics();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(labelTextSize * metrics.scaledDensity);

        // Uses the same width / 7 split as CalendarView, so the labels line up over its columns
        // when both views are equally wide.
        int cellWidth = width / 7;
        for (int i = 0; i < sWeekName.length; i++) {
            if (i == 0 || i == sWeekName.length - 1) {
                textPaint.setColor(promptColor);
            } else {
                textPaint.setColor(normalColor);
            }
            // x centers the measured text in its column. y = height / 2 - (ascent + descent) / 2
            // centers the glyphs vertically, since ascent is negative.
            canvas.drawText(sWeekName[i], i * cellWidth + (cellWidth - textPaint.measureText(sWeekName[i])) / 2, height / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
