/*
 * An ImageView whose onDraw clips the image to a circle and strokes a ring over it. Each
 * constructor calls init once to set up the ring's paint, and onDraw works out the circle again
 * from the current size on every draw.
 */
package com.pelraria.business.common.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An avatar: the image is cut to the largest circle that fits the view and framed by a white
 * ring.
 */
public class CircularWithBoxImage extends ImageView {

    /**
     * In dp; init multiplies it by the display density, so 1.5 dp gives 4.5 px at density 3.
     */
    private static final float BORDER_WIDTH_DP = 1.5f;

    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularWithBoxImage(Context context) {
        super(context);
        init();
    }

    public CircularWithBoxImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularWithBoxImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(BORDER_WIDTH_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The shorter side sets the radius: a 200x100 view gets a circle of radius 50 centred at
        // (100, 50).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // save and restore limit the clip to the image, so the ring drawn afterwards is not cut by
        // it.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        // A stroke is centred on its path, so pulling the radius in by half the stroke width keeps
        // the whole ring inside the view's circle.
        canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2f, borderPaint);
    }
}
