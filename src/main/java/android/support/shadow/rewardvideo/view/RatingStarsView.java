/*
 * Draws a row of starCount star bitmaps, each scaled to a starSize square and separated by
 * spacing, picking filled, half or empty images from the rating. The three drawables come from the
 * RatingStartsView styleable and are rasterized and scaled once during construction. onMeasure
 * sizes the view from the scaled filled bitmap, and onDraw lays stars out left to right.
 * setStarInfo and setStarMark change the count or rating later.
 */
package android.support.shadow.rewardvideo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.pelraria.lib.common.utils.StringUtils;
import com.xyz.rundog.R;

/**
 * RatingStarsView
 * 功能:自定义星星控件
 */

public class RatingStarsView extends View {

    private Bitmap emptyBitmap;
    private Bitmap filledBitmap;
    private Bitmap halfBitmap;
    private int starCount;
    private float rating;
    /**
     * Edge length in pixels for every star bitmap; init reads it before setDrawables so scaling
     * uses it.
     */
    private int starSize;
    private int spacing;
    private Paint paint;


    public RatingStarsView(Context context) {
        this(context, null);
    }

    public RatingStarsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingStarsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 初始化view
     */
    private void init(Context context, AttributeSet attrs) {
        //获得自定义的属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingStartsView);
        Drawable emptyDrawable = a.getDrawable(0);
        Drawable filledDrawable = a.getDrawable(1);
        Drawable halfDrawable = a.getDrawable(2);
        // Indices follow the styleable array; an absent count, rating, size or spacing defaults to
        // 0, and a count of 0 draws no stars.
        starCount = a.getInt(4, 0);
        rating = a.getFloat(3, 0);
        starSize = a.getDimensionPixelSize(5, 0);
        spacing = a.getDimensionPixelSize(6, 0);
        a.recycle();
        // All three drawables are required, because drawableToBitmap reads each one's intrinsic
        // size.
        if (emptyDrawable == null || filledDrawable == null || halfDrawable == null) {
            throw new NullPointerException("background_filled or background_empty cannot be null");
        }
        initPaint();
        //设置资源
        setDrawables(emptyDrawable, filledDrawable, halfDrawable);
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        //创建画笔
        paint = new Paint();
        paint.setColor(0xFFFF5317);
        paint.setStyle(Paint.Style.FILL);//设置实心
        paint.setAntiAlias(true);//去除锯齿
    }

    /**
     * 设置要展示图片
     */
    public void setDrawables(Drawable emptyDrawable, Drawable filledDrawable, Drawable halfDrawable) {
        // Each call replaces all three bitmaps at the current starSize; a later starSize change
        // needs another call to rescale them.
        this.filledBitmap = drawableToBitmap(filledDrawable);
        this.emptyBitmap = drawableToBitmap(emptyDrawable);
        this.halfBitmap = drawableToBitmap(halfDrawable);
        scaleBitmaps();
    }

    /**
     * 缩放图片
     */
    private void scaleBitmaps() {
        if (filledBitmap == null || emptyBitmap == null || halfBitmap == null)
            throw new NullPointerException("bitmap cannot be null");
        //缩放图片
        this.filledBitmap = scaleBitmap(filledBitmap, starSize, starSize);
        this.emptyBitmap = scaleBitmap(emptyBitmap, starSize, starSize);
        this.halfBitmap = scaleBitmap(halfBitmap, starSize, starSize);
    }

    /**
     * Spacing falls only between stars: 5 stars of 20 px with spacing 4 measure (20+4)*5-4 = 116
     * px wide, and the height is one star.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //测量宽度,
        int desiredWidth = (filledBitmap.getWidth() + spacing) * starCount - spacing;
        //测量高度,通过filledBitmap图片的高度测得
        int desiredHeight = filledBitmap.getHeight();
        //系统调用，将宽度和高度设置进去。
        setMeasuredDimension(measureSize(desiredWidth, widthMeasureSpec), measureSize(desiredHeight, heightMeasureSpec));
    }

    /**
     * 计算宽高的方法
     */
    public int measureSize(int contentSize, int measureSpec) {
        int result = contentSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY takes the parent's size, AT_MOST caps the content at it (content 116 with limit
        // 100 gives 100), and UNSPECIFIED keeps the content size.
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = contentSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(contentSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = filledBitmap.getWidth();
        int height = filledBitmap.getHeight();


        // True when the rating has a fractional part, e.g. 3.5.
        boolean shouldHalfFilled = hasHalfStar();

        // 半颗星单独绘制,整颗星数量减一
        float filledCount = rating;
        // The decrement moves the i < filledCount cutoff before the half star: rating 3.5 becomes
        // 2.5, so indices 0 to 2 are filled, index 3 is half and the rest are empty.
        if (shouldHalfFilled) {
            filledCount--;
        }
        // 绘制星星
        for (int i = 0; i < starCount; i++) {
            // Each star gets its own rect offset by (width+spacing)*i, and the null source rect in
            // drawBitmap stretches the whole bitmap into it.
            Rect rect = new Rect((width + spacing) * i, 0, (width + spacing) * (i + 1) - spacing, height);

            Bitmap currentBitmap;
            if (i < filledCount) {
                currentBitmap = filledBitmap;
            } else {
                if (shouldHalfFilled) {
                    currentBitmap = halfBitmap;
                    // Cleared so only the first non-filled slot gets the half image.
                    shouldHalfFilled = false;
                } else {
                    currentBitmap = emptyBitmap;
                }
            }
            canvas.drawBitmap(currentBitmap, null, rect, paint);
        }
    }

    /**
     * 是否含有半颗星
     */
    public boolean hasHalfStar() {
        // Truncation toward zero isolates the fraction: 3.5 truncates to 3, leaving 0.5, which is
        // greater than 0.
        int targetInt = new Double(rating).intValue();
        return rating - targetInt > 0;
    }

    /**
     * 设置星星数量和评分
     */
    public void setStarInfo(String starCount, String rating) {
        //星星数量
        this.starCount = new Float(starCount).intValue();
        //星星等级
        this.rating = StringUtils.toFloat(rating);
        // requestLayout is needed as well as invalidate, because starCount changes the measured
        // width; starCount is parsed as a float and truncated, so "5.0" gives 5, and a non-numeric
        // string throws NumberFormatException.
        invalidate();
        requestLayout();
    }

    /**
     * 将drawable转换为bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable must report a positive intrinsic width and height; a drawable with no
        // intrinsic size reports -1, which Bitmap.createBitmap rejects.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 给位图对象进行放大缩小操作
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null) {
            return null;
        }
        int oldH = bitmap.getHeight();
        int oldW = bitmap.getWidth();
        // Each axis scales on its own, so aspect ratio isn't kept, e.g. 48x32 to 24x24 gives
        // factors 0.5 and 0.75.
        float scalH = h / (float) oldH;
        float scalW = w / (float) oldW;
        Matrix matrix = new Matrix();
        matrix.postScale(scalW, scalH);
        Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, oldW, oldH, matrix, false);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return b;
    }

    /**
     * 根据评分设置几颗星
     *
     * @param startMark 评分,向上取整
     */
    public void setStarMark(float startMark) {
        // Rounds up to a whole number, so 3.2 becomes 4 and no half star appears; starCount is
        // unchanged and no relayout is requested.
        this.rating = (int) Math.ceil(startMark);
        invalidate();
    }

}
