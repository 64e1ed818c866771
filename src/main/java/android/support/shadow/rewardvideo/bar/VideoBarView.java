/*
 * Builds the standard reward-video bar by inflating its layout into the container and filling the
 * icon, name, description and ad label from the NewsEntity. It forwards clicks on the bottom
 * panel, play icon, close button and download area to the listeners kept in RewardBar. A player
 * calls setProgressMax, then setOverage on each tick to run the circular countdown, setPlaying to
 * swap the icon, and stopAnimation or hideBottom to wind down. The constructor's AnimationHelper
 * is shared with stopAnimation, and overageCount ties the close button's appearance to the number
 * of ticks.
 */
package android.support.shadow.rewardvideo.bar;

import android.content.Context;
import android.support.shadow.rewardvideo.display.AnimationHelper;
import android.support.shadow.rewardvideo.view.CircleProgressView1;
import android.support.shadow.utils.AdUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.pelraria.lib.common.image.ImageLoader;
import com.xyz.rundog.R;

public class VideoBarView extends RewardBar {
    AnimationHelper animator;
    private ImageView iconView;
    private TextView nameView;
    private TextView descView;
    private CircleProgressView1 progressView;//进度条
    private TextView actionView;
    private View downView;
    private View barView;
    private View bottomView;
    private ImageView playView;
    private View closeView;
    private ImageView labelView;
    private View splitterView;
    /**
     * Counts setOverage calls upward from 0 with no reset; only the value 6 is acted on.
     */
    private int overageCount;

    public VideoBarView(NewsEntity entity, ViewGroup container) {
        Context context = container.getContext();
        // Inflate with a root attaches the layout and returns the container, so the lookups below
        // search the container as a whole.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_reward_video_bar4, container);

        this.iconView = view.findViewById(R.id.iv_icon);
        this.nameView = view.findViewById(R.id.tv_name);
        this.descView = view.findViewById(R.id.tv_desc);
        this.progressView=view.findViewById(R.id.vi_circle_progress);
        this.actionView = view.findViewById(R.id.tv_action);
        this.downView = view.findViewById(R.id.ll_down);
        this.barView = view.findViewById(R.id.fl_bar);
        this.bottomView = view.findViewById(R.id.rl_bottom);
        this.playView =  view.findViewById(R.id.iv_video_play);
        this.closeView = view.findViewById(R.id.close_view);
        this.labelView = view.findViewById(R.id.ad_label_view);
        this.splitterView = view.findViewById(R.id.spliter_view);
        this.nameView.setText(entity.getTopic());
        this.descView.setText(getDescription(entity));
        ImageLoader.loadRoundImage(context,this.iconView, entity.getIconurl(), AdUtils.dpToPx(8));
        AdUtils.setAdLabel(labelView, entity);
        // With "1" on the left, a null flag just keeps the layout's default label.
        if ("1".equals(entity.getIsdownload()) && this.actionView != null) {
            this.actionView.setText(R.string.ad_download_im);
        }
        // Each handler reads its listener field when clicked, so listeners set after construction
        // still work, and unset ones make the click a no-op.
        this.bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onShow();
                }
            }
        });
        this.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playClickListener != null) {
                    playClickListener.onClick(v);
                }
            }
        });
        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeClickListener != null) {
                    closeClickListener.onClick(v);
                }
            }
        });
        // The download area reports through onClose, while the bottom panel reports onShow.
        this.downView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onClose();
                }
            }
        });
        // 底部动画
        animator = new AnimationHelper();
        // Posted so the slide-in of the bottom panel and the pulse on the download area start once
        // the UI thread reaches this runnable, after construction.
        this.bottomView.post(new Runnable() {
            @Override
            public void run() {
                animator.slideIn(bottomView, true);
                animator.pulse(downView);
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
    public void setOverage(int remain) {
        // Tested before the increment: calls one to six see counts 0 to 5, the seventh sees 6 and
        // reveals the splitter and close button, and later calls skip it.
        if (overageCount == 6) {
            showCloseViews();
        }
        overageCount++;
        // Non-negative values are shown and also force the ring visible; a negative remainder is
        // clamped to 0 and visibility is left alone.
        if (remain>=0){
            progressView.setOverage(remain);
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
            // Uses the plain play and mute drawables, where the black bar uses its _black
            // variants.
            playView.setImageResource(R.drawable.icon_play_video);
        } else {
            playView.setImageResource(R.drawable.icon_mute_video);
        }
    }

    @Override
    public void stopAnimation() {
        animator.stop();
    }

    private void showCloseViews() {
        splitterView.setVisibility(View.VISIBLE);
        closeView.setVisibility(View.VISIBLE);
    }
}
