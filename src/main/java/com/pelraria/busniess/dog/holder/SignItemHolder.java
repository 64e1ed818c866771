/*
 * Draws one sign-in day cell from a RewardItem, choosing background image, texts, colors and top
 * padding by its sort index. The index works as a state code: -1, 0 to 5, 6 and 7, and 8 upward
 * each take a separate branch, and the amount can turn the description into a multiplier text.
 * bind resets icon visibility and colors on every call and padding for every index but -1, so a
 * recycled holder can be rebound to most states.
 */
package com.pelraria.busniess.dog.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.dog.bean.RewardItem;
import com.pelraria.busniess.dog.view.TaskHeadToastButtonView;
import com.pelraria.lib.common.image.ImageLoader;
import com.xyz.rundog.R;

public class SignItemHolder extends SignHolderBase {
    private ImageView bgImage;
    private TextView iconText;
    private TextView dscText;
    private TaskHeadToastButtonView toastButton;

    public SignItemHolder(View itemView) {
        super(itemView);
        bgImage = itemView.findViewById(R.id.im_bg);
        iconText = itemView.findViewById(R.id.tv_main_icon);
        dscText = itemView.findViewById(R.id.tv_icon_dsc);
        toastButton = itemView.findViewById(R.id.rl_toast);

        // Replaces the inflated layout params with FrameLayout params of full width and content
        // height.
        itemView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public static SignItemHolder create(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.sign_item, container, false);
        return new SignItemHolder(view);
    }

    public void bind(Context context, RewardItem data) {
        toastButton.setToastBean(data);
        // Defaults are white title text and the txt5 description color; later branches override
        // them.
        int colorTitle = context.getResources().getColor(R.color.white);
        int colorDsc = context.getResources().getColor(R.color.task_center_sign_txt5);

        // Made visible first because some states hide it; without this a recycled cell could stay
        // invisible.
        iconText.setVisibility(View.VISIBLE);
        iconText.setText(data.getContent());

        // Indexes 0 to 5 use the txt2/txt colors; -1 and lower keep the defaults.
        if (data.getSortIndex() <= 5 && data.getSortIndex() > -1) {
            colorTitle = context.getResources().getColor(R.color.task_center_sign_txt2);
            colorDsc = context.getResources().getColor(R.color.task_center_sign_txt);
        }

        int paddingTop = 0;
        // Index -1: progress 6 hides the icon text and shows the box-on image, any other progress
        // shows the unsigned image.
        if (data.getSortIndex() == -1) {
            dscText.setText(data.getTotal() + "天");
            if (data.getProgress() == 6) {
                iconText.setVisibility(View.INVISIBLE);
                ImageLoader.loadDrawable(context, bgImage, R.drawable.task_sign_box_on);
            } else {
                ImageLoader.loadDrawable(context, bgImage, R.drawable.un_sign_icon);
            }
        } else if (data.getSortIndex() <= 5) {
            // Reached for 0 to 5 and for any index below -1. Indexes 4 and 5 use the gift-get
            // image with a 6dp top padding, the others the signed image.
            if (data.getSortIndex() == 4 || data.getSortIndex() == 5) {
                paddingTop = DensityUtils.dp2px(6);
                ImageLoader.loadDrawable(context, bgImage, R.drawable.sign_gift_get);

            } else {
                ImageLoader.loadDrawable(context, bgImage, R.drawable.signed_icon);
            }

            if (data.getSortIndex() == 3 || data.getSortIndex() == 5) {
                String doubleText;
                // Example: amount 2 puts a multiplier of 3 into the text; amount 1 or less uses
                // the fixed text with no number.
                if (data.getAmount() > 1) {
                    doubleText = "未翻" + (data.getAmount() + 1) + "倍";

                } else {
                    doubleText = "未翻倍";
                }
                dscText.setText(doubleText);
            } else {
                dscText.setText(data.getTotal() + "天");
            }
        } else if (data.getSortIndex() >= 8) {
            // 8 and 9 show a multiplier text like the 3 and 5 case but hide the icon text; 10 and
            // up are signed cells.
            if (data.getSortIndex() == 8 || data.getSortIndex() == 9) {
                String doubleText;
                if (data.getAmount() > 1) {
                    doubleText = "翻" + (data.getAmount() + 1) + "倍";
                } else {
                    doubleText = "可翻倍";
                }
                dscText.setText(doubleText);
                iconText.setVisibility(View.INVISIBLE);
                ImageLoader.loadDrawable(context, bgImage, R.drawable.sign_gif_icon);
            } else {
                // Signed cells use txt2 and txt4; index 10 shows the signed image, 11 and up the
                // gift-get image with padding.
                colorTitle = context.getResources().getColor(R.color.task_center_sign_txt2);
                colorDsc = context.getResources().getColor(R.color.task_center_sign_txt4);
                dscText.setText("已签");
                if (data.getSortIndex() == 10) {
                    ImageLoader.loadDrawable(context, bgImage, R.drawable.signed_icon);
                } else {
                    paddingTop = DensityUtils.dp2px(6);
                    ImageLoader.loadDrawable(context, bgImage, R.drawable.sign_gift_get);
                }
            }
        } else {
            // Only 6 and 7 reach this branch: 7 gets the gift image with padding, 6 the unsigned
            // image.
            dscText.setText(data.getTotal() + "天");
            if (data.getSortIndex() != 6) {
                paddingTop = DensityUtils.dp2px(6);
                ImageLoader.loadDrawable(context, bgImage, R.drawable.sign_gift);
            } else {
                ImageLoader.loadDrawable(context, bgImage, R.drawable.un_sign_icon);
            }
        }

        // The padding is left untouched for the -1 state
        if (data.getSortIndex() != -1) {
            // Every other state sets it, including 0 when no branch added padding, so a recycled
            // cell drops an earlier 6dp.
            iconText.setPadding(0, paddingTop, 0, 0);
        }
        iconText.setTextColor(colorTitle);
        dscText.setTextColor(colorDsc);

    }

}
