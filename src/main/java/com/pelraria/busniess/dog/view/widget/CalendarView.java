/*
 * Draws one month as a seven-column grid of check-in cells. Each cell shows a reward icon, a score
 * or status label, and a bottom line with either the day number or a sign-in status. setMonth
 * builds one ConfigBean per day into dayItems and requests layout. onMeasure then derives the
 * height from the row count and the cell width from the view width. onDraw places each day using
 * firstDayOfMonth and asks SignInManager for that day's DogStatus to pick the icon, colors and
 * text. Taps are mapped back to a day with the inverse of the same grid math and reported through
 * OnItemDayClickListener, then the view redraws.
 */
package com.pelraria.busniess.dog.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.dog.animation.DateUtils;
import com.pelraria.busniess.dog.bean.ConfigBean;
import com.pelraria.busniess.dog.bean.DogStatus;
import com.pelraria.busniess.dog.manager.SignInManager;
import com.xyz.rundog.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 自定义日历实现类
 */
public class CalendarView extends View {
    private int year;
    private int month;

    /**
     * Used as a 1-based column: onDraw puts day 1 at column firstDayOfMonth - 1, and onMeasure and
     * handleTap apply the same offset.
     */
    private int firstDayOfMonth;

    /**
     * The three text paints are shared by every cell, so drawDay sets the colors it needs before
     * each draw.
     */
    private Paint datePaint;//日期的画笔
    private Paint countPaint;//叮当个数13
    private Paint statusPaint;//状态文字的画笔

    /**
     * Captured once in initView from the device calendar; addDay compares each day against these
     * values to decide which cell is enabled.
     */
    private int currentYear, currentMonth, currentDay;// 当天日期
    private int cellHeight; //单位格子的高度

    private int smallGap;//下间距
    private int labelGap; // 礼物图标时文字下移间距
    private int smallTextSize;//文字11
    private int largeTextSize;//文字13
    private int padding;//图标半边长，也作上间距

    private long todayKey;//今天的时间

    private Bitmap giftLightIcon; // 最佳图标
    private Bitmap giftGrayIcon;//未到最佳图标
    private Bitmap videoIcon;//视频
    private Bitmap checkGrayIcon; // 灰色签到图标
    private Bitmap lightIcon; // 高亮签到图标
    private Bitmap redBgBitmap; //红色背景图
    /**
     * Set to a seventh of the measured width in onMeasure, and zero until the first measure.
     */
    private int cellWidth;

    private float downX;
    private float downY;
    private OnItemDayClickListener dayClickListener;

    /**
     * Holds one entry per day of the shown month, with index 0 as day 1; setMonth rebuilds it, and
     * onDraw and handleTap index it by day.
     */
    private List<ConfigBean> dayItems = new ArrayList<>();
    private int monthDayCount;//当月天数
    private int headerOffset;// 日历整体头部间距
    private int negativeOffset;
    private Paint bitmapPaint;

    public interface OnItemDayClickListener {
        void onDayClick(ConfigBean configBean, DogStatus dogStatus);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        cellHeight = DensityUtils.dp2px(70);
        smallGap = DensityUtils.dp2px(4);
        labelGap = DensityUtils.dp2px(5);
        negativeOffset = -DensityUtils.dp2px(DensityUtils.dp2px(9));

        smallTextSize = DensityUtils.dp2px(11);
        largeTextSize = DensityUtils.dp2px(13);
        padding = DensityUtils.dp2px(20);

        datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        datePaint.setTextSize(smallTextSize);
        datePaint.setTextAlign(Paint.Align.CENTER);

        countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        countPaint.setTextSize(largeTextSize);
        countPaint.setTextAlign(Paint.Align.CENTER);

        statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        statusPaint.setTextSize(smallTextSize);
        statusPaint.setTextAlign(Paint.Align.CENTER);
        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusPaint.setLetterSpacing(-0.05f);
        }

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);

        // Calendar.MONTH counts from 0, so setMonth callers must use the same numbering for addDay
        // to recognise today.
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DATE);

        todayKey = DateUtils.toMillis(currentYear, currentMonth, currentDay);
        loadIcons();
    }

    /**
     * Decodes each drawable once and keeps only the scaled copies: five status icons at 2 *
     * padding (40dp) square, and the red badge at 32 x 16dp.
     */
    private void loadIcons() {
        int s = padding * 2;
        Bitmap giftGrayIcon = BitmapFactory.decodeResource(getResources(), R.drawable.check_in_gift_gray);
        Bitmap giftLightIcon = BitmapFactory.decodeResource(getResources(), R.drawable.check_in_gift_light);
        Bitmap checkGrayIcon = BitmapFactory.decodeResource(getResources(), R.drawable.check_in_gray);
        Bitmap lightIcon = BitmapFactory.decodeResource(getResources(), R.drawable.check_in_light);
        Bitmap videoIcon = BitmapFactory.decodeResource(getResources(), R.drawable.check_in_video);
        Bitmap redBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.check_in_red_bg);

        this.giftGrayIcon = scaleBitmap(giftGrayIcon, s, s);
        this.giftLightIcon = scaleBitmap(giftLightIcon, s, s);
        this.checkGrayIcon = scaleBitmap(checkGrayIcon, s, s);
        this.lightIcon = scaleBitmap(lightIcon, s, s);
        this.videoIcon = scaleBitmap(videoIcon, s, s);
        this.redBgBitmap = scaleBitmap(redBgBitmap, DensityUtils.dp2px(32), DensityUtils.dp2px(16));
        // Reserves room above row 0 for the red badge. drawDay puts the badge bottom 3dp below the
        // icon top, and row 0's icon top is at headerOffset, so the badge top lands at exactly 0.
        headerOffset = this.redBgBitmap.getHeight() - DensityUtils.dp2px(3);
    }

    /**
     * Renders one cell at (row, col): the icon centered at (startX, startY), a score or status
     * text over it, and a bottom line below it. Icon and colors depend on DogStatus.getCount(),
     * which is handled for the values 1, 2, 4, 8 and 16.
     */
    private void drawDay(Canvas canvas, ConfigBean config, int row, int col) {
        String txt_bottom = config.getDescription();

        // 计算数字坐标
        float startX = col * cellWidth + cellWidth / 2f;
        // startY is the icon center: padding (half the icon side) below the cell top, which itself
        // starts headerOffset below the view top. With padding 20dp and cellHeight 70dp, row 1's
        // icon center is 90dp plus headerOffset.
        float startY = row * cellHeight + padding + headerOffset;

        Bitmap icon = null;
        // A missing reward falls back to a grey check, score 0, enabled, so today's cell then
        // keeps its day number over "未签".
        DogStatus dogStatus = SignInManager.getInstance().getDayReward(config);
        boolean hasReward = dogStatus != null;
        if (dogStatus == null) {
            dogStatus = new DogStatus();
            dogStatus.setCount(2);
            dogStatus.setScore(0);
            dogStatus.setEnabled(true);
        }
        // drawGift moves the text down by labelGap; drawRedPrompt (count 16) draws "+score" above
        // the icon on the red badge instead.
        boolean drawGift = false;
        boolean drawRedPrompt = false;
        // For a count outside these cases, no paint color is set here, so the colors stay as the
        // previous cell left them.
        switch (dogStatus.getCount()) {
            case 1:
                icon = giftGrayIcon;
                datePaint.setColor(ContextCompat.getColor(getContext(), R.color.checkIn_date_txt_hint_color));
                countPaint.setColor(ContextCompat.getColor(getContext(), R.color.goal_txt_hint_color));
                statusPaint.setColor(ContextCompat.getColor(getContext(), R.color.goal_txt_hint_color));
                drawGift = true;
                break;
            case 2:
                icon = checkGrayIcon;
                countPaint.setColor(ContextCompat.getColor(getContext(), R.color.goal_txt_hint_color));
                statusPaint.setColor(ContextCompat.getColor(getContext(), R.color.goal_txt_hint_color));
                datePaint.setColor(ContextCompat.getColor(getContext(), R.color.checkIn_date_txt_hint_color));
                break;
            case 4:
                icon = giftLightIcon;
                countPaint.setColor(ContextCompat.getColor(getContext(), R.color.goal_txt_normal_color));
                statusPaint.setColor(ContextCompat.getColor(getContext(), R.color.goal_txt_normal_color));
                datePaint.setColor(ContextCompat.getColor(getContext(), R.color.checkIn_date_txt_color));
                drawGift = true;
                break;
            case 8:
                icon = lightIcon;
                countPaint.setColor(ContextCompat.getColor(getContext(), R.color.goal_txt_normal_color));
                statusPaint.setColor(ContextCompat.getColor(getContext(), R.color.goal_txt_normal_color));
                datePaint.setColor(ContextCompat.getColor(getContext(), R.color.checkIn_date_txt_color));
                break;
            case 16:
                icon = videoIcon;
                Bitmap redBgBitmap = this.redBgBitmap;
                // The badge center sits half a badge and half an icon above startY plus 3dp, so
                // the badge bottom overlaps the icon top by 3dp.
                drawRedBg(canvas, redBgBitmap, startX, startY - redBgBitmap.getHeight() / 2 - checkGrayIcon.getHeight() / 2 + DensityUtils.dp2px(3));
                statusPaint.setColor(ContextCompat.getColor(getContext(), R.color.checkIn_normal_color));
                datePaint.setColor(ContextCompat.getColor(getContext(), R.color.checkIn_date_txt_color));
                drawRedPrompt = true;
                break;
            default:
                break;
        }
        drawIcon(canvas, icon, startX, startY);
        int score = dogStatus.getScore();
        // Count 16 shows "+score". Otherwise, scores 1 to 999 use the 13dp countPaint, scores of
        // 1000 and above use the smaller 11dp statusPaint, and scores of zero or below show "未签"
        // in the hint color.
        if (drawRedPrompt) {
            Paint.FontMetrics statusFontMetrics = statusPaint.getFontMetrics();
            // Each baseline formula centers the text vertically on startY: half the text height
            // below startY, minus the descent. The red-prompt text is then raised by half an icon
            // and half a badge, landing 3dp above the badge center.
            float statusBaseline = startY + (statusFontMetrics.bottom - statusFontMetrics.top) / 2 - statusFontMetrics.bottom;
            canvas.drawText("+" + score, startX, statusBaseline - checkGrayIcon.getHeight() / 2 - redBgBitmap.getHeight() / 2, statusPaint);
        } else if (score > 0 && score < 1000) {
            Paint.FontMetrics statusFontMetrics = countPaint.getFontMetrics();
            float statusBaseline = startY + (statusFontMetrics.bottom - statusFontMetrics.top) / 2 - statusFontMetrics.bottom;
            canvas.drawText(String.valueOf(score), startX, drawGift ? statusBaseline + labelGap : statusBaseline, countPaint);
        } else if (score >= 1000) {
            Paint.FontMetrics statusFontMetrics = statusPaint.getFontMetrics();
            float statusBaseline = startY + (statusFontMetrics.bottom - statusFontMetrics.top) / 2 - statusFontMetrics.bottom;
            canvas.drawText(String.valueOf(score), startX, drawGift ? statusBaseline + labelGap : statusBaseline, statusPaint);
        } else {
            statusPaint.setColor(ContextCompat.getColor(getContext(), R.color.goal_txt_hint_color));
            Paint.FontMetrics statusFontMetrics = countPaint.getFontMetrics();
            float statusBaseline = startY + (statusFontMetrics.bottom - statusFontMetrics.top) / 2 - statusFontMetrics.bottom;
            canvas.drawText("未签", startX, drawGift ? statusBaseline + labelGap : statusBaseline, statusPaint);
        }
        // The bottom line shows the day number by default. Today's cell, with a real reward whose
        // status is enabled, becomes "今日已签" in the reward color. A disabled status shows "可翻倍"
        // only for today with count 16, and "未翻倍" otherwise.
        if (dogStatus.isEnabled()) {
            if (config.isEnabled() && hasReward) {
                datePaint.setColor(ContextCompat.getColor(getContext(), R.color.task_center_task_reward));
                txt_bottom = "今日已签";
            }
        } else {
            txt_bottom = config.isEnabled() && dogStatus.getCount() == 16 ? "可翻倍" : "未翻倍";
        }

        Paint.FontMetrics datePaintFontMetrics = datePaint.getFontMetrics();
        // Adding this offset to a y centers datePaint's text on that y. The text is centered
        // smallGap plus half the text size below the icon bottom (startY + padding).
        float baseline = (datePaintFontMetrics.bottom - datePaintFontMetrics.top) / 2 - datePaintFontMetrics.bottom;

        //画日期
        canvas.drawText(txt_bottom, startX, startY + smallGap + smallTextSize / 2f + padding + baseline, datePaint);
    }

    /**
     * Draws into a square centered on (startX, startY), sized from lightIcon; this fits every
     * status icon because loadIcons scales all five to the same side.
     */
    private void drawIcon(Canvas canvas, Bitmap icon, float startX, float startY) {
        float l = startX - lightIcon.getWidth() / 2f;
        float t = startY - lightIcon.getHeight() / 2f;
        float r = startX + lightIcon.getWidth() / 2f;
        float b = startY + lightIcon.getHeight() / 2f;
        canvas.drawBitmap(icon, null, new RectF(l, t, r, b), bitmapPaint);
    }

    /**
     * The target rect always takes its size from this.redBgBitmap, whatever bitmap is passed;
     * drawDay passes that same bitmap.
     */
    private void drawRedBg(Canvas canvas, Bitmap icon, float startX, float startY) {
        float l = startX - redBgBitmap.getWidth() / 2f;
        float t = startY - redBgBitmap.getHeight() / 2f;
        float r = startX + redBgBitmap.getWidth() / 2f;
        float b = startY + redBgBitmap.getHeight() / 2f;
        canvas.drawBitmap(icon, null, new RectF(l, t, r, b), bitmapPaint);
    }

    /**
     * countss holds {year, month, day}, with month numbered like Calendar.MONTH. The bean gets the
     * start time, a formatted title and the day number as its description, and is enabled only
     * when it matches the captured today.
     */
    private void addDay(int[] countss) {

        ConfigBean configBean = new ConfigBean();
        configBean.setCounts(countss);
        configBean.setStartTime(DateUtils.toMillis(countss[0], countss[1], countss[2]));
        configBean.setTitle(DateUtils.formatDate(configBean.getStartTime()));
        configBean.setDescription(String.valueOf(countss[2]));
        if (countss[0] == currentYear && countss[1] == currentMonth && countss[2] == currentDay) {
            // 选中今天
            configBean.setEnabled(true);
        } else {
            // 不可点击
            configBean.setEnabled(false);
        }
        dayItems.add(configBean);
    }

    private void measureCellWidth(int widthMeasureSpec) {
        // Integer division: a 1080 px width gives 154 px cells, leaving 2 px unused on the right.
        cellWidth = MeasureSpec.getSize(widthMeasureSpec) / 7; // 宽度一样的
    }


    /**
     * 设置日子
     */
    public void setMonth(int year, int month) {
        //设置完之后，重新测量日历
        dayItems.clear();
        // Must run before the loop, because it sets monthDayCount and this.year/this.month, which
        // the loop reads.
        computeMonthLayout(year, month);
        for (int i = 0; i < monthDayCount; i++) {
            int[] countss = new int[3];//年月日
            countss[0] = this.year;
            countss[1] = this.month;
            countss[2] = i + 1;
            addDay(countss);
        }
        // Uses requestLayout rather than only invalidate, because the row count, and so the
        // measured height, can change between months.
        requestLayout();
    }

    /**
     * Sets year, month, day count and first weekday together; onMeasure, onDraw and handleTap all
     * read them.
     */
    private void computeMonthLayout(int y, int m) {
        this.year = y;
        this.month = m;
        //自己写的方法计算当月天数
        this.monthDayCount = DateUtils.getDaysInMonth(year, month);
        //获取1号星期几
        this.firstDayOfMonth = DateUtils.getFirstWeekday(year, month);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The last day sits at row (firstDayOfMonth + monthDayCount - 2) / 7, so this adds one. A
        // 31-day month with firstDayOfMonth 7 gives 36 / 7 + 1 = 6 rows. Before setMonth, -2 / 7
        // truncates to 0, so one row is still reserved.
        int rows = (monthDayCount + firstDayOfMonth - 2) / 7 + 1;
        int cellHeightTmp = cellHeight * rows;
        // The height is forced to EXACTLY rows * cellHeight plus the badge header, whatever the
        // parent's height spec says.
        int height = MeasureSpec.makeMeasureSpec(cellHeightTmp + headerOffset, MeasureSpec.EXACTLY);

        measureCellWidth(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //遍历 画出日期

        for (int i = 0; i < monthDayCount; i++) {
            // i is the 0-based day index. With firstDayOfMonth 3, day 1 (i = 0) lands at row 0,
            // column 2, and day 6 (i = 5) at row 1, column 0.
            int col = (firstDayOfMonth + i - 1) % 7;
            int row = (firstDayOfMonth + i - 1) / 7;
            if (i < dayItems.size()) {
                drawDay(canvas, dayItems.get(i), row, col);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float touchX = event.getX();
                float touchY = event.getY();
                // A tap counts only when the finger moved under 10 px on both axes between down
                // and up; the point used is the midpoint of the two, truncated to int.
                if (Math.abs(touchX - downX) < 10 && Math.abs(touchY - downY) < 10) {
                    int clickXy = (int) (event.getX() + downX) / 2;
                    int clickYx = (int) (event.getY() + downY) / 2;
                    handleTap(clickXy, clickYx);
                }
                break;
            default:
                break;
        }
        // Returning true on ACTION_DOWN keeps the gesture coming to this view, which the ACTION_UP
        // handling depends on.
        return true;
    }

    private void handleTap(int x, int y) {
        //判断是够点到日历
        //如果点击到日历，知道点击的是哪一天。
        int column = x / cellWidth; // 列
        // Rows start below headerOffset; both row and column come from integer division by the
        // cell size.
        int row = (y - headerOffset) / cellHeight; // 行
        // The inverse of onDraw's mapping: with firstDayOfMonth 3, a tap at row 1, column 0 gives
        // 7 + 0 - 3 + 1 = 5, which is day 6. Blank cells before day 1 or after the last day fall
        // outside 0..size-1 and are ignored.
        int clickIndex = row * 7 + column - firstDayOfMonth + 1;
        ConfigBean configBean = null;
        if (clickIndex >= 0 && clickIndex < dayItems.size()) {
            configBean = dayItems.get(clickIndex);
        }
        if (configBean == null) {
            return;
        }
        // 点击回调
        if (dayClickListener != null) {
            // Unlike drawDay, the listener receives getDayReward's result as returned, without the
            // fallback DogStatus. postInvalidate then redraws so any reward change made by the
            // listener shows.
            dayClickListener.onDayClick(configBean, SignInManager.getInstance().getDayReward(configBean));
            postInvalidate();
        }
    }

    /**
     * Scales to exactly newWidth x newHeight with separate x and y factors, so the aspect ratio is
     * not kept. For example, a 60 x 40 source scaled to 32 x 16 uses factors 0.53 and 0.4; the
     * filter flag smooths the result.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scalewidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;

        Matrix matrix = new Matrix();
        // 设置缩放
        matrix.postScale(scalewidth, scaleHeight);
        // 根据这个矩阵进行缩放 bitmap输出希望的大小
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public void setOnItemDayClick(OnItemDayClickListener dayClick) {
        this.dayClickListener = dayClick;
    }
}
