/*
 * Draws text onto bitmaps: drawWatermark stamps bold text and a square logo near the bottom-right
 * of a copy of a picture, and createTextBitmap renders outlined text into a new square bitmap.
 * Both measure the text with getTextBounds first and place everything from those bounds.
 */
package com.pelraria.busniess.takephoto.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.pelraria.business.utils.DensityUtils;

public class BitmapWatermark {
    //在bitmap右下角添加logo和文字
    public static Bitmap drawWatermark(Bitmap logoBmp, Bitmap bitmap, String text, int textSize, int color, boolean isNeedRecycle) {
        if (PhotoSaver.isBitmapEmpty(bitmap) || PhotoSaver.isBitmapEmpty(logoBmp) || text == null){
            return null;
        }
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        // Drawing goes into a mutable copy, which is why the source can be recycled afterwards
        // without losing the result.
        Bitmap result = bitmap.copy(bitmap.getConfig(), true);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(result);

        textPaint.setColor(color);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

        //计算文字宽高
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        int textWidth = bounds.width();
        int textHeight = bounds.height();
        // x is the text's left edge and y its baseline: a 1080 by 1920 bitmap, 300 by 40 text and
        // margins of 75 and 66 px give x 705 and y 1814.
        float x = bitmapWidth - textWidth - DensityUtils.dp2px(25);
        float y = bitmapHeight - textHeight - DensityUtils.dp2px(22);
        canvas.drawText(text, x, y, textPaint);


        Paint bmpPaint = new Paint();
        bmpPaint.setAntiAlias(true);
        // The logo is stretched to a square as wide as the text and drawn at the same x, with its
        // bottom edge dp2px(15) above the text baseline.
        Bitmap scaledLogo = Bitmap.createScaledBitmap(logoBmp, textWidth, textWidth, true);
        y -= textWidth + DensityUtils.dp2px(15);
        canvas.drawBitmap(scaledLogo, x, y, bmpPaint);
        if (isNeedRecycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }


    //根据文字创建
    public static Bitmap createTextBitmap(String text) {

        Bitmap result = null;
        try {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtils.dp2px(40));
            paint.setStrokeWidth(DensityUtils.dp2px(1));
            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            //传入需要绘制的文字，就可以知道需要创建的bitmap的大小了。
            //图片宽高设置为正方形，文字过宽时边长随文字宽度增大
            int textWidth, textHeight;
            int bitmapWidth, bitmapHeight;

            textWidth = bounds.width();
            textHeight = bounds.height();

            bitmapWidth = DensityUtils.dp2px(200);
            bitmapHeight = DensityUtils.dp2px(200);

            // With dp2px(200) = 600 and dp2px(5) = 15, text up to 600 px wide keeps the 600
            // square, while 700-px text grows it to 715.
            if (textWidth > bitmapWidth) {
                bitmapWidth = textWidth + DensityUtils.dp2px(5);
                bitmapHeight = bitmapWidth;
            }
            result = Bitmap.createBitmap(bitmapWidth,
                    bitmapHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            //文字水平居中，基线放在剩余高度的三分之二处
            int x = (bitmapWidth - textWidth) / 2;
            // The division happens before the multiply: a 600 square and 120-px text give 480 / 3
            // * 2 = 320.
            int y = (bitmapHeight - textHeight) / 3 * 2;
            paint.setColor(Color.parseColor("#FFFFFF"));//设置字体颜色
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(text, x, y, paint);
            paint.setColor(Color.parseColor("#4EC3DC"));//设置边框颜色
            paint.setStyle(Paint.Style.STROKE);
            // The outline, using the 1 dp stroke width set above, is drawn over the fill at the
            // same spot so the letters get a coloured edge.
            canvas.drawText(text, x, y, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
