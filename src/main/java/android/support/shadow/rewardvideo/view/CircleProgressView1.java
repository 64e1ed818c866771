/*
 * A TextView offering the same setOverage and setMax calls as CircleProgressView2, but it shows
 * only the remaining count as plain text, with no ring or arc.
 */
package android.support.shadow.rewardvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CircleProgressView1 extends TextView {
    public CircleProgressView1(Context context) {
        this(context, null);
    }

    public CircleProgressView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the value as given, e.g. 7 displays "7", with no clamping.
     */
    public void setOverage(int overage) {
        setText(String.valueOf(overage));
    }

    /**
     * Has no effect; this view keeps no maximum.
     */
    public void setMax(int max) {

    }
}
