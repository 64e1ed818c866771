/*
 * Base for the reward-video bar styles. It keeps the play, close and action listeners that
 * subclasses forward clicks to, chooses the description text, and declares the operations a player
 * uses to drive any bar.
 */
package android.support.shadow.rewardvideo.bar;

import android.view.View;
import android.widget.TextView;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import android.support.shadow.rewardvideo.listener.RewardCallback;

/**
 * 激励视频的各种视图样式
 */
public abstract class RewardBar {

    /**
     * These stay null until their setters run, and subclasses check for null before calling them.
     */
    protected View.OnClickListener playClickListener;// 播放器的点击监听
    protected View.OnClickListener closeClickListener;// 播放器的关闭监听
    protected RewardCallback actionListener;// 点击的所以回调监听

    /**
     * When isdsp is "1" the summary is used; any other value, null included, falls back to desc.
     */
    final String getDescription(NewsEntity adEntity) {
        return "1".equals(adEntity.getIsdsp()) ? adEntity.getSummary() : adEntity.getDesc();
    }

    public final void setPlayClickListener(View.OnClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }

    public final void setActionListener(RewardCallback actionListener) {
        this.actionListener = actionListener;
    }

    public final void setCloseClickListener(View.OnClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    public abstract TextView getActionView();

    /**
     * 隐藏底部
     */
    public abstract void hideBottom();

    /**
     * 设置进度条最大值
     */
    public abstract void setProgressMax(int progress);

    /**
     * 设置剩余进度
     */
    public abstract void setOverage(int remain);

    /**
     * 设置进度条在界面中可见
     */
    public abstract void showProgress();

    /**
     * 设置进度在界面中隐藏
     */
    public abstract void hideProgress();

    /**
     * 为 true 时显示播放图标，否则显示静音图标
     */
    public abstract void setPlaying(boolean playing);

    /**
     * 停止底部动画
     */
    public abstract void stopAnimation();
}
