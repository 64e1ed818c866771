/*
 * Builds a reward-video bar that shows the entity's topic, icon and label together with a star
 * rating and a rating count. The rating and count come from the AdSlotKey rather than from the
 * entity. The bottom area forwards taps to actionListener.onShow, the action button forwards them
 * to onClose, and the play icon calls playClickListener. After attachment the bar slides in and
 * the action button pulses until stopAnimation is called. The host drives the countdown through
 * setProgressMax and setOverage.
 */
package android.support.shadow.rewardvideo.bar;

import android.content.Context;
import android.support.shadow.rewardvideo.cache.AdSlotKey;
import android.support.shadow.rewardvideo.display.AnimationHelper;
import android.support.shadow.rewardvideo.view.CircleProgressView1;
import android.support.shadow.rewardvideo.view.RatingStarsView;
import android.support.shadow.utils.AdUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.pelraria.lib.common.image.ImageLoader;
import com.xyz.rundog.R;

import java.util.Locale;

public class RewardBarView3 extends RewardBar {

    private ImageView iconView;
    private TextView nameView;
    private CircleProgressView1 progressView;
    private TextView actionView;
    private View bottomLayout;
    private View barLayout;
    AnimationHelper exposureHelper;
    private ImageView playView;
    private ImageView labelView;

    public RewardBarView3(NewsEntity entity, ViewGroup container, AdSlotKey slotKey) {
        Context context = container.getContext();
        // With the container as root, the inflated layout is attached and the container is
        // returned, so lookups search the whole container.
        View barView = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_reward_video_bar3, container);
        iconView = barView.findViewById(R.id.iv_icon);
        nameView = barView.findViewById(R.id.tv_name);
        progressView = (CircleProgressView1) barView.findViewById(R.id.vi_circle_progress);
        actionView = (TextView) barView.findViewById(R.id.tv_action);
        barLayout = barView.findViewById(R.id.fl_bar);
        bottomLayout = barView.findViewById(R.id.bottom_layout);
        playView = barView.findViewById(R.id.iv_video_play);
        labelView = barView.findViewById(R.id.ad_label_view);

        RatingStarsView ratingStarsView = barView.findViewById(R.id.rs_starts);
        // The star value is always "5". Only the slot passed with it changes between ads.
        String stars = "5";
        ratingStarsView.setStarInfo(stars, slotKey.slot);

        TextView commentNum = barView.findViewById(R.id.comment_num);
        // The count shown is derived from the slot key's hash, not from any field of the entity.
        commentNum.setText(formatCommentCount(slotKey.keyHash));

        nameView.setText(entity.getTopic());
        ImageLoader.loadImage(context, iconView, entity.getIconurl());
        AdUtils.setAdLabel(labelView, entity);
        // Only isdownload "1" switches the button to the download text; this bar sets no
        // description.
        if ("1".equals(entity.getIsdownload()) && actionView != null) {
            actionView.setText(R.string.ad_download_im);
        }

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onShow();
                }
            }
        });

        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playClickListener != null) {
                    playClickListener.onClick(v);
                }
            }
        });

        // Here the action button, not a separate down area, triggers onClose.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onClose();
                }
            }
        });
        exposureHelper = new AnimationHelper();
        // Posted so the slide-in and the pulse on the action button start after the bar is in the
        // view tree.
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                exposureHelper.slideIn(bottomLayout, true);
                exposureHelper.pulse(actionView);
            }
        });
    }

    @Override
    public void stopAnimation() {
        // Stops the slide-in and pulse that were started through this helper.
        exposureHelper.stop();
    }

    @Override
    public TextView getActionView() {
        return actionView;
    }

    @Override
    public void hideBottom() {
        barLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void setProgressMax(int max) {
        progressView.setMax(max);
    }

    @Override
    public void setOverage(int leftSeconds) {
        // Negative values clamp the display to 0 and leave visibility as it was. For example, -1
        // shows 0.
        if (leftSeconds >= 0) {
            progressView.setOverage(leftSeconds);
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setOverage(0);
        }
    }

    @Override
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void setPlaying(boolean playing){
        // true selects the play icon and false selects the mute icon.
        if(playing){
            playView.setImageResource(R.drawable.icon_play_video);
        }else{
            playView.setImageResource(R.drawable.icon_mute_video);
        }
    }

    /**
     * The count is divided by 10000 and printed with one decimal followed by the fixed suffix. For
     * example, 123456 gives 12.3456, which prints as "12.3万个评分". Locale.CHINA keeps the decimal
     * separator as a dot whatever the device locale is.
     */
    private String formatCommentCount(int count){
        float cc = (float) count / 10000;
        return String.format(Locale.CHINA, "%.1f万个评分", cc);
    }
}
