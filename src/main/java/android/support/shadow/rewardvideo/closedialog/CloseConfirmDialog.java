package android.support.shadow.rewardvideo.closedialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xyz.rundog.R;

/**
 *
 * 关闭视频时的确认框
 */
public class CloseConfirmDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private CloseDialogListener listener;
    private TextView giveUpText;
    private TextView continueText;


    public CloseConfirmDialog(Context context, CloseDialogListener listener) {
        super(context, R.style.WeslyDialog);
        this.context = context;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.rewardvideo_close_dialog, null);
        super.setContentView(rootView);
        giveUpText = rootView.findViewById(R.id.tv_give_up);
        continueText = rootView.findViewById(R.id.tv_continue);
        giveUpText.setOnClickListener(this);
        continueText.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_give_up:
                dismiss();
                if (listener != null) {
                    listener.onGiveUp();
                }
                break;
            case R.id.tv_continue:
                dismiss();
                if (listener != null) {
                    listener.onContinue();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        //不触发系统的返回键行为
    }

    public interface CloseDialogListener {
        /**
         * 点击放弃回调
         */
        void onGiveUp();

        /**
         * 点击继续观看回调
         */
        void onContinue();


    }
}
