/*
 * Shows an animated image in a centered, wrap-content dialog that closes itself 1.9 s after
 * construction. Fresco is initialized before the layout is inflated, because the SimpleDraweeView
 * inside needs it. Every dismissal, automatic or not, is forwarded to the listener set by
 * setDismissListener.
 */
package com.pelraria.busniess.dog.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelraria.busniess.dog.callback.OnSimpleActionListener;
import com.pelraria.lib.common.image.ImageLoader;
import com.xyz.rundog.R;

/**
 * 签到动画弹窗，1.9秒后自动关闭
 */
public class SignGifDialog extends Dialog {
    private SimpleDraweeView gifView;
    private OnSimpleActionListener dismissListener;

    public SignGifDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initView(context);
    }

    private void initView(Context context) {
        Fresco.initialize(context);
        setContentView(R.layout.sign_gif_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        setCanceledOnTouchOutside(false);
        gifView = (SimpleDraweeView) findViewById(R.id.simple_webp);

        ImageLoader.loadGif(getContext(), gifView, R.drawable.gif_webp);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The listener is read at dismiss time, so setDismissListener can be called after
                // construction; if it is null, nothing is called.
                if (dismissListener != null) {
                    dismissListener.onAction();
                }
            }
        });
        // 1.9 秒消失
        gifView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1900 ms after the dialog is constructed, not after show(); any exception
                // thrown by dismiss is dropped here.
                try {
                    dismiss();
                } catch (Exception e) {
                }
            }
        }, 1900);
    }

    public void setDismissListener(OnSimpleActionListener listener) {
        this.dismissListener = listener;
    }
}
