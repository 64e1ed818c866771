/*
 * Builds a badge in code from two children: a centred TextView label and a square close icon
 * pinned to the right that starts invisible. All sizes derive from one text-size attribute. Both
 * children share a single translucent rounded GradientDrawable as their background.
 */
package android.support.shadow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.rundog.R;

public class CountCloseView2 extends FrameLayout {
    TextView label;
    ImageView closeIcon;

    public CountCloseView2(Context context) {
        this(context,null);
    }

    public CountCloseView2(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CountCloseView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountCloseView2);
        float textSize = a.getDimension(0,dpToPx(11));
        a.recycle();
        //创建文本内容
        int padding= (int) (textSize + dpToPx(10));
        LayoutParams iconParams=new LayoutParams(padding, padding, Gravity.RIGHT);
        GradientDrawable background = new GradientDrawable();
        // An alpha of 0x66 makes this roughly 40% opaque black.
        background.setColor(0x66000000);
        background.setCornerRadius(padding / 2);
        closeIcon = new ImageView(context);
        closeIcon.setPadding((int) dpToPx(4),(int) dpToPx(4),(int) dpToPx(4),(int) dpToPx(4));
        closeIcon.setImageResource(R.drawable.icon_close);
        addView(closeIcon,iconParams);
        // INVISIBLE rather than GONE, so the icon keeps its place in the layout while hidden.
        closeIcon.setVisibility(INVISIBLE);
        closeIcon.setBackgroundDrawable(background);
        LayoutParams labelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        label.setIncludeFontPadding(false);
        label.setTextColor(0xfffefeff);
        label.setPadding((int) dpToPx(10),(int) dpToPx(5),(int) dpToPx(10),(int) dpToPx(5));
        // This is the same drawable instance as the icon's, so any change to its color or radius
        // shows on both views.
        label.setBackgroundDrawable(background);
        label.setGravity(Gravity.CENTER);
        addView(label,labelParams);
    }

    private float dpToPx(float dp) {
        return dp * getContext().getResources().getDisplayMetrics().density;
    }
}
