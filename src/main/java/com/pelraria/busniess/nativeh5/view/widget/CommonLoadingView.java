package com.pelraria.busniess.nativeh5.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelraria.busniess.main.view.widget.CommonLoadingBgView;
import com.xyz.rundog.R;

/**
 * Cover over an H5 page while it loads: a progress indicator, or an error text that retries when
 * tapped. Hidden means GONE. With showSpecialBg the dog loading scene plays behind it.
 */
public class CommonLoadingView extends FrameLayout {

    private ProgressBar progressBar;
    private TextView errorText;
    private CommonLoadingBgView specialBg;
    private OnErrorClickListener errorClickListener;

    public CommonLoadingView(Context context) {
        super(context);
        init(context);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.h5_common_loading_view, this);
        progressBar = findViewById(R.id.h5_loading_progress);
        errorText = findViewById(R.id.h5_loading_error);
        errorText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorClickListener != null) {
                    errorClickListener.onErrorClick();
                }
            }
        });
    }

    public void setOnErrorClickListener(OnErrorClickListener listener) {
        this.errorClickListener = listener;
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        errorText.setVisibility(GONE);
    }

    public void showError() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        errorText.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        setVisibility(GONE);
    }

    /**
     * Puts the dog loading scene behind the indicator; later calls keep the one already shown.
     */
    public void showSpecialBg() {
        if (specialBg == null) {
            specialBg = new CommonLoadingBgView(getContext());
            addView(specialBg, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Stops the loading scene's animations; called when the page is destroyed.
     */
    public void release() {
        if (specialBg != null) {
            specialBg.stop();
        }
    }

    public interface OnErrorClickListener {
        void onErrorClick();
    }
}
