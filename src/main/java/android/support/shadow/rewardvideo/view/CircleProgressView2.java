/*
 * Draws a circular countdown: a filled disc, centered text, an outline ring, and an arc that
 * starts at 12 o'clock and grows clockwise with progress. Colors, stroke width, text size and
 * initial text come from the CircleProgressView styleable. setOverage turns a remaining count into
 * progress against max. setProgress clamps that value, sets the text to the remainder and posts a
 * redraw.
 */
package android.support.shadow.rewardvideo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.xyz.rundog.R;

/**
 * CircleProgressView2
 * 功能:自定义圆形进度控件
 */

public class CircleProgressView2 extends View {
    private Paint paint;//画笔
    /**
     * Used as a divisor for the arc sweep in onDraw, so it must be non-zero by the time the view
     * draws.
     */
    private int max = 30;//最大值

    /**
     * 当前进度
     */
    private int progress;

    //外层圆环颜色属性
    private int ringColor;

    //弧度颜色属性
    private int progressColor;

    //圆环的宽度
    private float strokeWidth;

    // 圆环内的提示文本
    private String text = "";

    //圆环内文本颜色属性
    private int textColor;

    //圆中填充色颜色属性
    private int fillColor;

    //圆环内文本的字体大小
    private float textSize;


    public CircleProgressView2(Context context) {
        this(context, null);
    }

    public CircleProgressView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        //创建画笔
        paint = new Paint();
        //获得自定义的属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        // Attributes are read by index into the styleable array; a missing one takes the default
        // shown, e.g. a 5 px stroke and 15 px text.
        ringColor = a.getColor(4, Color.WHITE);
        progressColor = a.getColor(5, Color.RED);
        strokeWidth = a.getDimension(6, 5);
        textColor = a.getColor(7, Color.WHITE);
        textSize = a.getDimension(8, 15);
        fillColor = a.getColor(0, Color.TRANSPARENT);
        text = a.getString(3);
        // getString gives null for an absent attribute, and the empty string keeps measureText and
        // drawText from receiving null.
        text = text == null ? "" : text;

        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Geometry uses only the width: center = width/2 and radius = center - strokeWidth/2 keep
        // the ring inside, e.g. width 100 and stroke 5 give center 50 and radius 47 after int
        // truncation; a view taller than wide draws in its top square.
        super.onDraw(canvas);

        //画布宽度的一半,中心点
        int center = getWidth() / 2;
        //圆环的半径
        int radius = (int) (center - strokeWidth / 2);

        //自定义封闭圆环的填充色
        paint.setColor(fillColor);
        //自定义填充风格为填充
        paint.setStyle(Paint.Style.FILL);
        //自定义封闭圆环的宽度
        paint.setStrokeWidth(strokeWidth);
        // 消除锯齿
        paint.setAntiAlias(true);
        //画封闭圆环
        canvas.drawCircle(center, center, radius, paint);

        // Text goes after the disc and before the ring so the disc stays beneath it; the baseline
        // at center + textSize*2/5 roughly centers the glyphs, e.g. textSize 15 puts it 6 px below
        // center.
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(textSize);
        //自定义文本的宽度的一半
        float textWidth = paint.measureText(text) / 2;
        //自定义文本在画布上显示的位置
        canvas.drawText(text, center - textWidth, center + textSize * 2 / 5, paint);

        //自定义圆环的颜色
        paint.setColor(ringColor);
        //自定义填充风格为空心
        paint.setStyle(Paint.Style.STROKE);
        //自定义圆环的宽度
        paint.setStrokeWidth(strokeWidth);
        // 消除锯齿
        paint.setAntiAlias(true);
        //画圆环
        canvas.drawCircle(center, center, radius, paint);

        //自定义弧度颜色
        paint.setColor(progressColor);
        //用于定义的圆弧的形状和大小的界限
        RectF mRectF = new RectF(center - radius, center - radius, center + radius, center + radius);
        //根据进度画圆弧
        canvas.drawArc(mRectF, -90, progress * 360 / max, false, paint);

    }

    /**
     * 设置进度的最大值
     */
    public void setMax(int max) {
        // Neither re-clamps the current progress nor redraws; a following setProgress or
        // setOverage applies the new maximum.
        this.max = max;
    }

    public void setOverage(int v) {
        // With max 30, setOverage(25) gives progress 5; a v above max goes negative and clamps to
        // 0, and a negative v exceeds max and clamps to max.
        setProgress(max - v);
    }

    /**
     * 设置进度
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            // onDraw sweeps progress*360/max in integer math, e.g. progress 10 of 30 gives 120
            // degrees while the text reads 20.
            this.progress = progress;
            text = (max - progress) + "";
            postInvalidate();
        }
    }
}
