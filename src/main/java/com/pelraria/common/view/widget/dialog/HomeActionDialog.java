/*
 * Builds a non-cancelable promotional popup that shows one image sized from the screen width, plus
 * a close button. A Builder gathers the dialog info and an optional dismiss listener. build() then
 * inflates the layout, sizes and loads the image, and wires both views to the builder's own click
 * handler. Tapping the image dismisses the dialog and opens its link if one is set, and tapping
 * close just dismisses it. Both taps report a stats event carrying the image URL.
 */
package com.pelraria.common.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;
import com.pelraria.common.bean.HomeDialogInfo;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.xyz.rundog.R;

public class HomeActionDialog extends Dialog {

    public HomeActionDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder implements View.OnClickListener {

        private int themeResId;
        private Context context;
        /**
         * Must be set through setInfo before build(), which reads its url, image and open type
         * without a null check.
         */
        private HomeDialogInfo info;
        private DialogInterface.OnDismissListener dismissListener;
        private String url;
        private String openType;
        private String imageUrl;
        private SimpleDraweeView picView;
        private ImageView closeView;
        private HomeActionDialog dialog;

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder setInfo(HomeDialogInfo info) {
            this.info = info;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog and overwrites the builder's view and dialog fields, so
         * click handling follows the latest build.
         */
        public HomeActionDialog build() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new HomeActionDialog(context, R.style.WeslyDialog);
            View layout = inflater.inflate(R.layout.dialog_home_action, null);
            dialog.setContentView(layout);
            picView = layout.findViewById(R.id.img_show_pic);
            closeView = layout.findViewById(R.id.iv_close_dialog);
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // The image is 80% of the screen width with a 600:760 aspect; e.g. a 1080 px screen
            // gives 864 px wide and 864 * 760 / 600 = 1094 px tall after integer division.
            int width = (int) (screenWidth * 0.8f);
            int height = width * 760 / 600;
            // The cast requires the image's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picView.getLayoutParams();
            params.width = width;
            params.height = height;
            picView.setLayoutParams(params);
            url = info.getUrl();
            imageUrl = info.getImg();
            openType = info.getOpen_type();
            loadImage(imageUrl);
            picView.setOnClickListener(this);
            closeView.setOnClickListener(this);
            // The wrapper reads dismissListener at dismiss time, so a listener set on the builder
            // after build() still gets called.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss(dialog);
                    }
                }
            });
            // Back presses and outside touches are ignored, leaving the close and image taps as
            // the ways out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        private void loadImage(String imageUrl) {
            // Uses ImageLoader.load when canLoad accepts the URL, and the context-based loader
            // otherwise.
            if (ImageLoader.canLoad(imageUrl)) {
                ImageLoader.load(imageUrl, picView);
            } else {
                ImageLoader.loadImage(context, picView, imageUrl);
            }
        }

        private void dismissDialog() {
            // Guards against dismissing before build() or after the dialog is already gone.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_show_pic:
                    // Dismissal happens first; an empty url skips navigation, but the click is
                    // still reported.
                    dismissDialog();
                    if (!TextUtils.isEmpty(url)) {
                        H5Navigator.openUrlOrLogin(context, url);
                    }
                    EventReporter.report("1010064", "entry", "null", "null", imageUrl, "click");
                    break;
                case R.id.iv_close_dialog:
                    dismissDialog();
                    EventReporter.report("1010064", "entry", "null", "null", imageUrl, "close");
                    break;
                default:
                    break;
            }
        }
    }
}
