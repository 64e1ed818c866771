/*
 * Builds a reward-video bar from its own layout. It shows the entity's topic, description, label
 * and an icon with corners rounded to 8 dp, and it forwards taps to the RewardBar listeners. The
 * bottom area calls actionListener.onShow, the down area calls onClose, and the play icon calls
 * playClickListener. Once the bar is in the view tree it slides in and the down area starts
 * pulsing; stopAnimation ends these animations through the same AnimationHelper. The host sets the
 * countdown with setProgressMax and setOverage and the icon with setPlaying.
 */
package android.support.shadow.rewardvideo.bar;

import android.content.Context;
import android.support.shadow.rewardvideo.display.AnimationHelper;
import android.support.shadow.rewardvideo.view.CircleProgressView2;
import android.support.shadow.utils.AdUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.pelraria.lib.common.image.ImageLoader;
import com.xyz.rundog.R;

public class RewardBarView2 extends RewardBar {

    private ImageView iconView;
    private TextView nameView;
    private TextView descView;
    private CircleProgressView2 progressView;
    private TextView actionView;
    private View downLayout;
    private View bottomLayout;
    private View barLayout;
    private AnimationHelper exposureHelper;
    private ImageView playView;
    private ImageView labelView;

    public RewardBarView2(NewsEntity entity, ViewGroup container) {
        Context context = container.getContext();
        // Inflating with the container as root attaches the layout to it and returns the
        // container, so every lookup below searches the container.
        View barView = LayoutInflater.from(context).inflate(R.layout.activity_reward_video_bar2, container);
        iconView = barView.findViewById(R.id.iv_icon);
        nameView = barView.findViewById(R.id.tv_name);
        descView = barView.findViewById(R.id.tv_desc);
        progressView =  barView.findViewById(R.id.vi_circle_progress);
        actionView = barView.findViewById(R.id.tv_action);
        downLayout = barView.findViewById(R.id.ll_down);
        barLayout = barView.findViewById(R.id.fl_bar);
        bottomLayout = barView.findViewById(R.id.rl_bottom);
        playView = barView.findViewById(R.id.iv_video_play);
        labelView = barView.findViewById(R.id.ad_label_view);

        nameView.setText(entity.getTopic());
        descView.setText(getDescription(entity));
        // dpToPx converts the 8 dp radius to pixels for the current screen density.
        ImageLoader.loadRoundImage(context, iconView, entity.getIconurl(), AdUtils.dpToPx(8));
        AdUtils.setAdLabel(labelView, entity);
        // The download text is used only for isdownload "1"; otherwise the text from the layout
        // stays.
        if ("1".equals(entity.getIsdownload()) && actionView != null) {
            actionView.setText(R.string.ad_download_im);
        }

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be assigned after construction, and
                // a tap while it is null does nothing.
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

        downLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onClose();
                }
            }
        });
        exposureHelper = new AnimationHelper();
        // Deferred with post so both animations start after the bar has been attached, not while
        // the constructor is still running.
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                exposureHelper.slideIn(bottomLayout, true);
                exposureHelper.pulse(downLayout);
            }
        });
    }

    @Override
    public void stopAnimation() {
        // Stops the animations begun in the posted runnable through the same helper instance.
        exposureHelper.stop();
    }

    @Override
    public TextView getActionView() {
        return actionView;
    }

    @Override
    public void hideBottom() {
        // Hides the bar and the bottom area together; GONE also removes them from layout.
        barLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void setProgressMax(int max) {
        progressView.setMax(max);
    }

    @Override
    public void setOverage(int leftSeconds) {
        // Values below zero are shown as 0 and do not change visibility. For example, -3 displays
        // 0, and a hidden progress view stays hidden.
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
        if(playing){
            // true selects the play icon and false selects the mute icon.
            playView.setImageResource(R.drawable.icon_play_video);
        }else{
            playView.setImageResource(R.drawable.icon_mute_video);
        }
    }
}
