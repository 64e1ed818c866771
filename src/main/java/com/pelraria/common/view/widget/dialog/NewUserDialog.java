/*
 * Shows a full-width new-user bonus popup with an unopened image over a continuously rotating
 * background. Tapping the unopened image, once the click throttle and a connectivity check pass,
 * asks HomeDialogManager to claim the bonus and hands it a Callback. On success the dialog swaps
 * to the opened layout with the amount, notifies the optional CompletionHandler, adds the bonus to
 * the stored balance and dispatches an app event. If the bonus was already claimed, it closes with
 * a toast. Tapping the opened layout or the close icon dismisses it.
 */
package com.pelraria.common.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelraria.business.AppContextProvider;
import com.pelraria.business.app.event.AppEventHub;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.manager.BalanceManager;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.busniess.main.popup.HomeDialogManager;
import com.pelraria.busniess.nativeh5.dsbridge.CompletionHandler;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.NetworkUtil;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.xyz.rundog.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NewUserDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private SimpleDraweeView unopenImage;
    private RelativeLayout openedLayout;
    private RelativeLayout unopenLayout;
    private TextView amountText;
    private View backAnimView;
    private ImageView closeView;

    /**
     * Optional; notified once the bonus has been opened, not when it was already claimed or the
     * dialog is closed.
     */
    private CompletionHandler callback;

    public NewUserDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The content view must be set before the findViewById calls on the dialog itself further
        // down, which search this view.
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_new_user, null);
        setContentView(contentView);
        unopenImage = contentView.findViewById(R.id.iv_unopen);
        ImageLoader.loadResource(context, unopenImage, R.drawable.new_user_unopen);
        openedLayout = contentView.findViewById(R.id.rl_opened);
        unopenLayout = contentView.findViewById(R.id.rl_unopen);
        amountText = contentView.findViewById(R.id.tv_money);
        backAnimView = findViewById(R.id.back_anim_view);
        closeView = findViewById(R.id.iv_close);

        unopenImage.setOnClickListener(this);
        openedLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);

        adjustWindow();
    }

    /**
     * The width spans the whole screen; the height stays whatever the theme and layout give.
     */
    private void adjustWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(context);
        window.setAttributes(lp);
    }

    @Override
    public void show() {
        // The rotation starts after the window is shown, and each show() call sends a show event.
        super.show();
        startRotation();
        EventReporter.report("1010068", "page", "", "", "", "show");
    }

    public void setCallback(CompletionHandler callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Clicks rejected by ClickUtils are dropped before any event or request.
        if (!ClickUtils.isClickAllowed()){
            return;
        }
        switch (view.getId()) {
            case R.id.iv_unopen:
                EventReporter.report("1010068", "page", "", "", "", "click");
                // Offline taps still send the click event but stop with a toast before any claim
                // request.
                if (!NetworkUtil.isConnected(AppContextProvider.getContext())) {
                    ToastUtils.show("网络异常");
                    return;
                }
                HomeDialogManager.getInstance().claimNewUserBonus(new Callback() {
                    @Override
                    public void onOpened(String bonusAmount) {
                        unopenLayout.setVisibility(View.GONE);
                        openedLayout.setVisibility(View.VISIBLE);
                        amountText.setText(bonusAmount);
                        if (callback != null) {
                            callback.complete();
                        }
                        // The bonus text is converted with StringUtils.toInt and added to the
                        // stored count. The double value is that count divided by 10000 and
                        // rounded to two decimals; e.g. 12345 gives 1.2345, formatted as 1.23.
                        int balance = BalanceManager.getInstance().getBalanceCount() + StringUtils.toInt(bonusAmount);
                        // Locale.US fixes the decimal separator to a dot so Double.parseDouble can
                        // read the formatted text; for values below 1 the pattern drops the
                        // leading zero, e.g. ".50", which still parses as 0.5.
                        DecimalFormat decimalFormat=new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
                        double m = Double.parseDouble(decimalFormat.format(balance * 1.0 / 10000.0));
                        BalanceManager.getInstance().updateBalance(m, balance);
                        AppEventHub.getInstance().dispatch(25);
                    }

                    @Override
                    public void onAlreadyClaimed() {
                        dismiss();
                        ToastUtils.show("您已领取过该福利~");
                    }
                });
                break;
            case R.id.iv_close:
            case R.id.rl_opened:
                dismiss();
                break;
        }
    }

    private void startRotation() {
        // Pivot at the view's centre; one full turn every 7 seconds at constant speed, repeating
        // until the view's animation is cleared.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(7000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        backAnimView.startAnimation(rotateAnimation);
    }

    /**
     * Result contract for the claim request: onOpened receives the amount text to show and add,
     * and onAlreadyClaimed closes the dialog.
     */
    public interface Callback {
        void onOpened(String bonusAmount);

        void onAlreadyClaimed();
    }
}
