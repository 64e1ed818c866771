/*
 * Builds its look in code as a rounded orange pill that holds a white label and a pale badge. Both
 * constructors run init, so inflating it from XML or creating it in code gives the same result.
 * setMultiple and setBtnText change only the text of the badge or the label.
 */
package com.pelraria.common.view.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xyz.rundog.R;

/**
 * The "watch a video for more" button of the reward dialogs: a label and a multiple badge
 * ("x2" until setMultiple changes it).
 */
public class DoubleButton extends LinearLayout {

    private TextView textView;
    private TextView multipleView;

    public DoubleButton(Context context) {
        super(context);
        init(context);
    }

    public DoubleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The radius is half of the 44dp minimum height, so at that height the ends are
        // semicircles.
        int radius = dp(22);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFF8A00);
        bg.setCornerRadius(radius);
        setBackground(bg);
        setMinimumHeight(dp(44));
        // Only horizontal padding; the height comes from the minimum height and the text.
        setPadding(dp(16), 0, dp(16), 0);

        textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText(R.string.double_button_text);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        multipleView = new TextView(context);
        multipleView.setTextColor(0xFFFF5A00);
        multipleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(0xFFFFF3C4);
        badge.setCornerRadius(dp(8));
        multipleView.setBackground(badge);
        multipleView.setPadding(dp(6), dp(1), dp(6), dp(1));
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        badgeParams.leftMargin = dp(6);
        addView(multipleView, badgeParams);
        // Sets the default badge text, x2.
        setMultiple(2);
    }

    private int dp(int value) {
        // Converts dp to pixels; adding 0.5 before the cast rounds to the nearest pixel, so 22dp
        // at density 2.75 is 60.5, plus 0.5 gives 61.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setMultiple(int multiple) {
        // For example, 3 shows x3; every int is accepted, including 0 and negative values.
        multipleView.setText("x" + multiple);
    }

    /**
     * Replaces the default label, R.string.double_button_text.
     */
    public void setBtnText(String text) {
        textView.setText(text);
    }
}
