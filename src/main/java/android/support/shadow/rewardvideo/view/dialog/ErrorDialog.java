/*
 * A modal error prompt with one tappable area whose label and action depend on whether another
 * attempt is allowed. Another attempt is allowed when the device is online and fewer than 3
 * retries have been made; a tap then reports onRetry, otherwise onClose. Back presses and outside
 * touches are ignored, so the tap is the only way out. showError stores the retry count before the
 * label is chosen.
 */
package android.support.shadow.rewardvideo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.shadow.AdConfig;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xyz.rundog.R;

public class ErrorDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private int retryCount;
    private LinearLayout rootLayout;
    private TextView descView;
    private ErrorListener listener;

    public ErrorDialog(Context context) {
        this(context, R.style.WeslyDialog);
    }

    public ErrorDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    private void initView() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.error_dialog, null);
        super.setContentView(dialogView);
        rootLayout = dialogView.findViewById(R.id.ll_root);
        descView = dialogView.findViewById(R.id.tv_desc);
        rootLayout.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }


    public void showError(int retryCounts) {
        this.retryCount = retryCounts;
        show();
        // The label is picked after show() from the stored count, e.g. retryCounts 3 gives the
        // close text even when online.
        int res = isFinalAttempt() ? R.string.close : R.string.continue_play;
        descView.setText(AdConfig.getStringRes(res));
    }


    /**
     * 判断是否是最后一次尝试
     *
     * @return 没有网络或者超过最大尝试次数，都会弹出没网提示(结束本次观赏)，不能重试
     */
    private boolean isFinalAttempt() {
        // Connectivity is checked again on every call, so the tap can take a different branch from
        // the label if the network changed in between.
        return !AdConfig.isNetworkConnected(context) || retryCount >= 3;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ll_root) {
            // Dismissed before the listener runs, so onRetry can show this dialog again through
            // showError.
            dismiss();
            if (!isFinalAttempt()) {
                if (this.listener != null) {
                    this.listener.onRetry();
                }
                //重试或者继续

            } else {
                // 已经是最后一次,退出
                if (this.listener != null) {
                    this.listener.onClose();
                }
            }
        }
    }

    /**
     * Left empty so the back key doesn't close the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    public void setListener(ErrorListener listener) {
        this.listener = listener;
    }

    public interface ErrorListener {
        void onRetry();

        void onClose();
    }
}
