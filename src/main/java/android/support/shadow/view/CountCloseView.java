/*
 * Draws a circled X close mark once a per-second countdown has run out, and ties clickability to
 * that countdown. startCountdown stores the seconds, disables clicks and posts a runnable that
 * decrements the count every second and redraws. onDraw shows the mark only while the count is at
 * or below zero. Stroke color and width come from XML attributes.
 */
package android.support.shadow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.xyz.rundog.R;

public class CountCloseView extends View {
    private int baseColor;
    private int strokeColor;
    private float strokeWidth;
    private Paint paint;
    private int countdown;

    public CountCloseView(Context context) {
        this(context,null);
    }

    public CountCloseView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CountCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint=new Paint();
        //读取属性配置
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CountCloseView);
        // A color int of -1 is opaque white, used when the attribute is absent.
        baseColor = array.getColor(3, -1);
        strokeColor = array.getColor(1, -1);
        strokeWidth = array.getDimension(4,2.0f);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle radius is inset by half the stroke so the stroke's outer edge meets the view
        // edge: width 90 and stroke 2 give radius 44 around centre 45.
        int offset = (int) (getWidth() / 2  - strokeWidth/2);

        paint.setColor(baseColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        paint.setColor(strokeColor);
        if(countdown <= 0) {
            // Halve the width, split it in thirds and keep two: width 90 gives 30, so both X
            // strokes run between 30 and 60; height is never read, so the mark is laid out in a
            // square of the view's width.
            int padding = getWidth() / 2 / 3 * 2;
            canvas.drawLine(padding,padding,getWidth() - padding,getWidth() - padding,paint);
            canvas.drawLine(padding,getWidth() - padding,getWidth() - padding,padding,paint);
            canvas.drawCircle(getWidth()/2,getWidth()/2,offset,paint);
        }
    }

    public void startCountdown(int second){
        this.countdown = second;
        if(countdown>0){
            setClickable(false);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                   // Trace for 3: ticks see 3, 2 and 1 and keep the view unclickable. The mark
                   // appears when the count reaches 0, the next tick makes the view clickable and
                   // leaves -1, and the tick after that stops reposting.
                   if(countdown < 0) return;
                    if(countdown==0) setClickable(true);
                    else setClickable(false);
                   countdown--;
                    invalidate();
                    postDelayed(this,1000);
                }
            },1000);
        } else {
            setClickable(true);
        }
        invalidate();
    }

}
