/*
 * Shows the check-in rules in a dialog with its own layout. Touches outside are ignored, so it
 * closes through its close button. Its window is centered, as wide as the screen minus 46dp, with
 * wrapping height.
 */
package com.pelraria.busniess.dog.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.business.utils.DensityUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.xyz.rundog.R;

/**
 * 规则弹窗
 */
public class CheckInRuleDialog extends Dialog {
    private Context context;
    private TextView contentView;

    public CheckInRuleDialog(Context context) {
        super(context, R.style.WeslyDialog);
        this.context = context;
        initView();
    }

    @Override
    public void show() {
        super.show();
    }

    private void initView() {
        setContentView(R.layout.dialog_check_in_rule);
        ImageView closeView = (ImageView) findViewById(R.id.checkIn_close_ImageView);
        contentView = (TextView) findViewById(R.id.checkIn_content_TextView);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Because the window is centered, the 46dp is split into a 23dp margin on each side.
        lp.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(46);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }
}
