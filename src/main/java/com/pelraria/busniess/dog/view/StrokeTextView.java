/*
 * Draws text with an outline: this view paints its own text in stroke style, then draws a second,
 * plain TextView built from the same attributes on top of it on the same canvas. While the stroke
 * is enabled, text, text size, layout params, measure and layout are copied to the second view so
 * the filled letters line up over the outlined ones. The stroke settings are read from XML once,
 * at construction.
 */
package com.pelraria.busniess.dog.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xyz.rundog.R;

/**
 * 带描边的TextView
 */
@SuppressLint("AppCompatCustomView")
public class StrokeTextView extends TextView {
    /**
     * Built from the same attribute set, so it keeps the normal fill paint and text color and
     * draws the inner part of the letters.
     */
    private TextView overlayView = null;
    private boolean strokeEnabled = false;
    private float strokeWidth;
    private int strokeColor;

    private Paint paint = getPaint();

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        overlayView = new TextView(context, attrs);
        // The numbers passed to the getters below are positions within the StrokeTextView
        // styleable array, not attribute ids.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        strokeEnabled = a.getBoolean(2, false);
        strokeWidth = a.getDimension(1, 5.0f);
        strokeColor = a.getColor(0, 0xffffff);
        a.recycle();

        applyStroke();
    }

    /**
     * Does nothing when the stroke is disabled, so the paint stays as TextView set it. The text
     * color is set as well as the paint color because TextView writes its current text color into
     * the paint each time it draws.
     */
    public void applyStroke() {
        if (strokeEnabled) {
            TextPaint tp = getPaint();
            tp.setStrokeWidth(strokeWidth);
            tp.setStyle(Paint.Style.STROKE);
            tp.setColor(strokeColor);
            super.setTextColor(strokeColor);

            setGravity(getGravity());
        }

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (strokeEnabled) {
            overlayView.setLayoutParams(params);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (strokeEnabled) {
            CharSequence txt = overlayView.getText();
            // The overlay text is synced during measure rather than in a setText override, so each
            // measure pass picks up whatever text this view holds.
            if (txt == null || !txt.equals(getText())) {
                overlayView.setText(getText());
                postInvalidate();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (strokeEnabled) {
            overlayView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (strokeEnabled) {
            overlayView.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (strokeEnabled) {
            overlayView.draw(canvas);
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);

        if (strokeEnabled) {
            overlayView.setTextSize(size);
        }
    }
}
