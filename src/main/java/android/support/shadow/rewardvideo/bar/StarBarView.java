/*
 * Builds a rating-styled reward-video bar. It inflates its layout into the container, shows the
 * entity's name, icon and ad label, and adds a star row and a rating-count line taken from the
 * AdSlotKey rather than the entity. Clicks on the play icon and on the action text go to the
 * listeners kept in RewardBar. The AnimationHelper built in the constructor runs the slide-in and
 * pulse and is stopped by stopAnimation. Unlike the other bars it has no close button or
 * description, and it does not count setOverage calls.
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

public class StarBarView extends RewardBar {
    AnimationHelper animator;
    private ImageView iconView;
    private TextView nameView;
    private CircleProgressView1 progressView;//进度条
    private TextView actionView;
    private View barView;
    private View bottomView;
    private ImageView playView;
    private ImageView labelView;

    public StarBarView(NewsEntity entity, ViewGroup container, AdSlotKey key) {
        Context context = container.getContext();
        // Inflating with a root attaches the layout and returns the container, so the lookups
        // below search the whole container.
        View view = LayoutInflater.from(container.getContext()).inflate(
                R.layout.activity_reward_video_bar7, container);
        this.iconView = view.findViewById(R.id.iv_icon);
        this.nameView = view.findViewById(R.id.tv_name);
        this.progressView=view.findViewById(R.id.vi_circle_progress);
        this.actionView = view.findViewById(R.id.tv_action);
        this.barView = view.findViewById(R.id.fl_bar);
        this.bottomView = view.findViewById(R.id.bottom_layout);
        this.playView = view.findViewById(R.id.iv_video_play);
        this.labelView = view.findViewById(R.id.ad_label_view);

        // 评分
        RatingStarsView startsView = view.findViewById(R.id.rs_starts);
        // The stars always get the fixed value "5", paired with the key's slot.
        startsView.setStarInfo("5", key.slot);
        TextView commentView = view.findViewById(R.id.comment_num);
        // The count is derived from key.keyHash, so the same key always yields the same text.
        commentView.setText(formatRatingCount(key.keyHash));//评分数量

        this.nameView.setText(entity.getTopic());
        ImageLoader.loadImage(context,this.iconView, entity.getIconurl());
        AdUtils.setAdLabel(labelView, entity);
        if ("1".equals(entity.getIsdownload()) && this.actionView != null) {
            this.actionView.setText(R.string.ad_download_im);
        }
        this.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playClickListener != null) {
                    playClickListener.onClick(v);
                }
            }
        });
        // The action text reports onClose to the callback; a click before setActionListener is
        // dropped.
        this.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onClose();
                }
            }
        });
        animator = new AnimationHelper();
        // Posted so the slide-in of the bottom layout and the pulse on the action text start only
        // after the constructor has returned.
        bottomView.post(new Runnable() {
            @Override
            public void run() {
                animator.slideIn(bottomView, true);
                animator.pulse(actionView);
            }
        });
    }

    @Override
    public TextView getActionView() {
        return actionView;
    }

    @Override
    public void hideBottom() {
        barView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
    }

    @Override
    public void setProgressMax(int progress) {
        progressView.setMax(progress);
    }

    @Override
    public void setOverage(int overage) {
        // A non-negative value also forces the ring visible; a negative one is shown as 0 and
        // leaves visibility unchanged.
        if (overage>=0){
            progressView.setOverage(overage);
            progressView.setVisibility(View.VISIBLE);
        }else {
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
    public void setPlaying(boolean playing) {
        if (playing) {
            playView.setImageResource(R.drawable.icon_play_video_black);
        } else {
            playView.setImageResource(R.drawable.icon_mute_video_black);
        }
    }

    @Override
    public void stopAnimation() {
        animator.stop();
    }

    /**
     * 将评分数量转换为文本
     */
    private String formatRatingCount(int ratingCount) {
        // Float division, so a hash of 123456 gives 12.3456, formatted by %.1f as "12.3" followed
        // by the fixed suffix; Locale.CHINA keeps the dot as the decimal separator.
        float count = ratingCount / 10000f;
        return String.format(Locale.CHINA, "%.1f\u4e07\u4e2a\u8bc4\u5206", count);
    }
}
