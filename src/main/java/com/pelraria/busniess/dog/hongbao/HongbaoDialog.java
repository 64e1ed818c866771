/*
 * Runs a timed red-packet tapping game in a full-screen dialog and then settles the reward.
 * startGame stores the packet count, the seconds and the gold per packet, then starts a three-step
 * countdown. After that, one Handler drives three message loops: countdown steps (1), packet drops
 * (0) and remaining-second ticks (2). Each drop builds a RedPacket whose callback adds gold when
 * the packet is hit. When the drops or the seconds run out, the result layer shows one of three
 * states kept in rewardState, and onClick reads that state to decide what each button does. Claims
 * go through DogApi with this dialog as the value listener.
 */
package com.pelraria.busniess.dog.hongbao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.dog.animation.DogAnimations;
import com.pelraria.busniess.dog.callback.OnValueListener;
import com.pelraria.busniess.dog.manager.DogBgmPlayer;
import com.pelraria.busniess.dog.sign.DogApi;
import com.pelraria.busniess.main.popup.SoundPlayer;
import com.pelraria.lib.common.utils.BitmapUtils;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.xyz.rundog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢红包游戏弹窗
 */
public class HongbaoDialog extends Dialog implements View.OnClickListener, OnValueListener {

    /**
     * Passed to the reward video loader, and checked with isFinishing before the back button
     * closes the dialog.
     */
    private Activity activity;

    /** 背景旋转View **/
    private ImageView im_bg;

    /** 返回按钮 **/
    private ImageView iv_red_packet_back;

    /** 红包落下动画View **/
    private RedPacketView redpacket_view;

    /** 倒计时图片描述 **/
    private ImageView im_countdown;

    /** 底部红包提示图 **/
    private ImageView iv_bottom_packet;

    /** 点击提示view **/
    private ImageView iv_hint;

    /** 红包错误提示 **/
    private ImageView iv_error;

    /** 倒计时 **/
    private TextView tv_remaining_time;

    /** 金币数量 **/
    private TextView tv_gold_num;

    /** 顶部图片提示 **/
    private ImageView iv_reward;

    /** 获得的多少金币 **/
    private TextView tv_reward_item;

    /** 领取奖励说明 **/
    private TextView tv_desc;

    /** 领取奖励的父View **/
    private RelativeLayout rl_reward;

    /** 领取奖励层 **/
    private FrameLayout fl_reward;

    /** 确定 **/
    private TextView tv_sure;

    /** 放弃 **/
    private TextView tv_detail;

    /** 红包最小尺寸**/
    private int minSize = DensityUtils.dp2px(70);

    /** 红包可点击开始尺寸**/
    private int smallSize = DensityUtils.dp2px(80);

    /** 红包一般最大尺寸**/
    private int packetSize = DensityUtils.dp2px(120);

    /** 红包点击状态尺寸**/
    private int clickSize = DensityUtils.dp2px(130);

    /** 金币状态红包大小**/
    private int goldSize = DensityUtils.dp2px(60);

    /** 准备红包坠落的Bitmap集合 **/
    private List<Bitmap> packetBitmaps = new ArrayList<>();

    /** 准备生成动画的红包图片--点击状态 **/
    private Bitmap clickBitmap;

    /** 准备生成动画的红包图片--金币状态 **/
    private Bitmap goldBitmap;

    /** 已掉落的红包个数 **/
    private int tickCount;

    /** 每局掉落的红包总数 **/
    private int maxTicks = 50;

    /** 总的游戏持续时间 **/
    private long totalDuration = 10 * 1000;

    /** 最小边距 **/
    private int minMargin = 20;

    /** 开始倒计时次数 **/
    private int countdownRemaining = 3;

    /** 点中的红包个数 **/
    private int collectCount;

    /** 终点的X位置 **/
    private int targetX = 160;

    /** 终点的Y位置 **/
    private int targetY = 80;

    /** 结算状态 0:游戏中 1:有奖励 2:没抢到 3:网络异常 **/
    private int rewardState;
    /** 剩余秒数 **/
    private int remainingSeconds = 10;
    /** 累计抢到的金币 **/
    private int totalGold = 0;
    /** 每个红包的金币数 **/
    private long goldPerPacket = 100;
    /** 背景旋转动画 **/
    private Animation bgAnimation;
    /** 完成游戏的次数 **/
    private int finishCount;

    // 0:掉落红包 1:开局倒计时 2:剩余时间倒计时
    private Handler handler = new Handler(Looper.myLooper()) {
        // All three loops run on the looper of the thread that built the dialog. Each loop
        // continues only while it keeps posting itself back into this handler, so
        // removeCallbacksAndMessages(null) stops every loop at once.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Drop loop. Case 1 drops the first packet with tickCount 0. Each message here
                // increments first, so packets 1 to maxTicks-1 drop here and the next message ends
                // the round. With the default 10000 ms and 50 packets, a drop is due every 200 ms.
                case 0:
                    tickCount++;
                    if (tickCount < maxTicks) {//掉落红包
                        dropPacket();
                        handler.sendEmptyMessageDelayed(0, totalDuration / maxTicks);
                    } else {
                        // Removes the pending second ticks and drops, so the end branch runs once
                        // whichever loop reaches it first.
                        handler.removeCallbacksAndMessages(null);
                        redpacket_view.clear();
                        rl_reward.setVisibility(View.VISIBLE);
                        tv_reward_item.setText(totalGold + "");
                        finishCount++;
                        // The result layer depends only on the summed gold: zero gives the empty
                        // state and anything else gives the reward state.
                        if (totalGold == 0) {
                            showEmptyResult();
                        } else {
                            showReward();
                        }
                    }
                    break;
                // Countdown loop armed by startCountdown. countdownRemaining goes 3, 2, 1 one
                // second apart, with a sound and an image at each step; on reaching 0 the game
                // starts, so the first packet falls about three seconds after startCountdown.
                case 1:
                    countdownRemaining--;
                    if (countdownRemaining > 0) {
                        if (countdownRemaining == 2) {
                            SoundPlayer.getInstance().playSound(R.raw.dog_hongbao2);
                            im_countdown.setImageResource(R.drawable.dog_game_redpacket_timedown2);
                        } else if (countdownRemaining == 1) {
                            SoundPlayer.getInstance().playSound(R.raw.dog_hongbao1);
                            im_countdown.setImageResource(R.drawable.dog_game_redpacket_timedown1);
                        }
                        // Each step replays the pulse on the new image and hides the image when
                        // the pulse ends.
                        DogAnimations.pulseAndNotify(im_countdown, new DogAnimations.AnimationCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onEnd() {
                                im_countdown.setVisibility(View.INVISIBLE);
                            }
                        });
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        // Game start: the bottom hint views go away, packet 0 drops now, and both
                        // the drop loop and the seconds loop are armed.
                        iv_bottom_packet.setVisibility(View.GONE);
                        iv_hint.setVisibility(View.GONE);
                        dropPacket();
                        handler.sendEmptyMessageDelayed(0, totalDuration / maxTicks);
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                // Seconds loop. If it reaches zero before all packets have dropped, tickCount is
                // forced to maxTicks, so the immediate message 0 increments past the limit and
                // takes the end branch.
                case 2:
                    remainingSeconds--;
                    if (remainingSeconds > 0) {
                        tv_remaining_time.setText(remainingSeconds + "");
                        handler.sendEmptyMessageDelayed(2, 1000);
                    } else {
                        tv_remaining_time.setText("0");
                        tickCount = maxTicks;
                        handler.sendEmptyMessage(0);
                    }
                    break;
            }
        }
    };

    /**
     * Views, window and bitmaps are all prepared here, so startGame can be called right after
     * construction.
     */
    public HongbaoDialog(Activity activity) {
        super(activity, R.style.WeslyDialog);
        this.activity = activity;
        initViews(activity);
    }

    /**
     * Inflates the layout, looks up every view, makes the window transparent, undimmed and full
     * screen, and scales all packet bitmaps once so that every drop reuses them.
     */
    private void initViews(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dog_game_hongbao_dialog_item, null);
        setContentView(root);
        iv_red_packet_back = findViewById(R.id.iv_red_packet_back);
        redpacket_view = findViewById(R.id.redpacket_view);
        im_countdown = findViewById(R.id.im_countdown);
        iv_bottom_packet = findViewById(R.id.iv_bottom_packet);
        iv_hint = findViewById(R.id.iv_hint);
        iv_error = findViewById(R.id.iv_error);
        tv_gold_num = findViewById(R.id.tv_gold_num);
        tv_remaining_time = findViewById(R.id.tv_remaining_time);
        rl_reward = findViewById(R.id.rl_reward);
        iv_reward = findViewById(R.id.iv_reward);
        im_bg = findViewById(R.id.im_bg);
        tv_sure = findViewById(R.id.tv_sure);
        tv_detail = findViewById(R.id.tv_detail);
        fl_reward = findViewById(R.id.fl_reward);
        tv_reward_item = findViewById(R.id.tv_reward_item);
        tv_desc = findViewById(R.id.tv_desc);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.dimAmount = 0.f;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wmlp);
        // Neither the back key nor a touch outside closes the dialog; it closes only through
        // dismissSafely.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Four normal images at packetSize; dropPacket picks one of them at random for each
        // packet.
        packetBitmaps.add(createScaledBitmap(R.drawable.dog_game_redpacket1, packetSize, packetSize));
        packetBitmaps.add(createScaledBitmap(R.drawable.dog_game_redpacket2, packetSize, packetSize));
        packetBitmaps.add(createScaledBitmap(R.drawable.dog_game_redpacket3, packetSize, packetSize));
        packetBitmaps.add(createScaledBitmap(R.drawable.dog_game_redpacket4, packetSize, packetSize));
        clickBitmap = createScaledBitmap(R.drawable.dog_game_redpacket_click, clickSize, clickSize);
        goldBitmap = createScaledBitmap(R.drawable.dog_game_redpacket_gold, goldSize, goldSize);

        // Runs on every way of closing: it stops all handler loops so no drop or tick fires
        // afterwards, stops the background spin and switches the music back.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacksAndMessages(null);
                if (bgAnimation != null) {
                    bgAnimation.cancel();
                }
                DogBgmPlayer.getInstance().playBgm("type_main_bg");
            }
        });

        tv_sure.setOnClickListener(this);
        tv_detail.setOnClickListener(this);
        iv_red_packet_back.setOnClickListener(this);
        tv_detail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The spin animation is kept so the dismiss listener can cancel it.
        bgAnimation = DogAnimations.spin(im_bg);
    }

    /**
     * Returns false without side effects when any argument is zero or negative, and also returns
     * false if setup throws. Example: startGame(40, 8, 100) gives 40 packets, 8000 ms in total, a
     * drop every 200 ms and 100 gold per hit.
     */
    public boolean startGame(int count, int countdown, long gold) {
        if (count <= 0 || countdown <= 0 || gold <= 0) {
            return false;
        }
        try {
            DogBgmPlayer.getInstance().playBgm("type_hongbao_bgm");
            remainingSeconds = countdown;
            totalDuration = countdown * 1000;
            maxTicks = count;
            goldPerPacket = gold;
            // The countdown is armed before show(); its first message fires one second later.
            startCountdown();
            EventReporter.report("1020000", "entry", "", "", "", "show");
            EventReporter.report("1020001", "entry", "", "", "", "show");
            show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Resets the drop index and the three-step counter, shows the first countdown image and the
     * full seconds, then posts the first countdown message after one second.
     */
    private void startCountdown() {
        redpacket_view.clear();
        tickCount = 0;
        countdownRemaining = 3;
        im_countdown.setVisibility(View.VISIBLE);
        tv_remaining_time.setText(remainingSeconds + "");
        DogAnimations.pulseAndNotify(im_countdown, new DogAnimations.AnimationCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
                im_countdown.setVisibility(View.INVISIBLE);
            }
        });
        handler.sendEmptyMessageDelayed(1, 1000);
        SoundPlayer.getInstance().playSound(R.raw.dog_hongbao3);
    }

    /**
     * Builds packet number tickCount as a minSize square, passing smallSize and packetSize as the
     * pivot arguments, at a random X kept away from the previous packet.
     */
    private void dropPacket() {
        // Fall time is 3200 ms minus 10 ms per index: packet 0 takes 3200 ms and packet 20 takes
        // 3000 ms. From index 320 on, the value is not positive and setFallDuration falls back to
        // 3000 ms.
        RedPacket packet = RedPacket.create(tickCount, getContext(), minSize, minSize, smallSize, packetSize,
                RedPacketRandomizer.getInstance().randomX(minMargin, ScreenUtils.getScreenWidth(AppContextProvider.getContext()), minSize), 3200 - tickCount * 10);
        packet.setTargetX(targetX);
        packet.setTargetY(targetY);
        packet.setGold(goldPerPacket);
        // Chosen once here, so the packet keeps the same image for its whole fall.
        final Bitmap normalBitmap = RedPacketRandomizer.getInstance().randomBitmap(packetBitmaps);
        packet.setCallback(new RedPacketCallback() {
            @Override
            public void onStart(RedPacket packet) {//点中红包时累计金币
                totalGold += packet.getGold();
                tv_gold_num.setText(totalGold + "");
                collectCount++;
                SoundPlayer.getInstance().playSound(R.raw.dog_hongbao_click);
                EventReporter.report("1020003", "entry", "", "", "", "click");
            }

            @Override
            public Bitmap getNormalBitmap() {
                return normalBitmap;
            }

            @Override
            public Bitmap getClickBitmap() {
                return clickBitmap;
            }

            @Override
            public Bitmap getGoldBitmap() {
                return goldBitmap;
            }
        });
        // Animates from just above the top edge down to the screen height.
        packet.fallTo(ScreenUtils.getScreenHeight(AppContextProvider.getContext()));
        redpacket_view.addPacket(tickCount, packet);
        // Only packet 0 calls refresh; later packets are only added to the view.
        if (tickCount == 0) {//显示红包后，倒计时清除
            im_countdown.setVisibility(View.GONE);
            redpacket_view.refresh();
        }
    }

    /**
     * Clicks are dropped when ClickUtils.isClickAllowed returns false. Every button acts according
     * to rewardState: 0 while playing, 1 for a reward, 2 when nothing was caught, 3 after a failed
     * claim.
     */
    @Override
    public void onClick(View v) {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        SoundPlayer.getInstance().playSound(R.raw.dog_hongbao_click);
        switch (v.getId()) {
            case R.id.iv_red_packet_back:
                // In states 1 to 3 the back button does nothing, so the result layer can only be
                // left through its own buttons.
                if (rewardState == 0) {//返回按钮，游戏进行中时关闭弹窗
                    handler.removeCallbacksAndMessages(null);
                    redpacket_view.clear();
                    if (!activity.isFinishing()) {
                        EventReporter.report("1020002", "entry", "", "", "", "click");
                        dismissSafely();
                    }
                }
                break;
            case R.id.tv_detail:
                if (rewardState == 3) {//网络异常时，点击取消
                    EventReporter.report("1020007", "entry", "", "", "", "close");
                    dismissSafely();
                } else if (rewardState == 2) {//点取消
                    EventReporter.report("1020008", "entry", "", "", "", "close");
                    dismissSafely();
                } else {
                    // In states 0 and 1 this claims the caught packets with 0 as the second
                    // argument; the outcome comes back through onLongValue or onStringValue.
                    DogApi.claimMultiBonus(collectCount, 0, this);
                }
                break;
            case R.id.tv_sure:
                // Retries the same claim; another failure shows this state again.
                if (rewardState == 3) {//网络异常时，点击重新加载
                    EventReporter.report("1020007", "entry", "", "", "", "click");
                    DogApi.claimMultiBonus(collectCount, 0, this);
                } else if (rewardState == 1) {//有金币，点击看视频翻倍
                    watchVideoDouble();
                    EventReporter.report("1020004", "entry", "", "", "", "click");
                } else {//金币为0时，点击再来一次，重新玩
                    EventReporter.report("1020008", "entry", "", "", "", "click");
                    // Replay starts at once without the start countdown. remainingSeconds returns
                    // to the countdown startGame got, and totalDuration and maxTicks
                    // keep their startGame values.
                    rl_reward.setVisibility(View.GONE);
                    remainingSeconds = (int) (totalDuration / 1000);
                    tv_remaining_time.setText(remainingSeconds + "");
                    // When reached from state 2, totalGold needs no reset because that state only
                    // follows a total of 0. tickCount and collectCount restart from zero, so the
                    // drop loop again ends after maxTicks packets.
                    tickCount = 0;
                    collectCount = 0;
                    rewardState = 0;
                    dropPacket();
                    handler.sendEmptyMessageDelayed(0, totalDuration / maxTicks);
                    handler.sendEmptyMessageDelayed(2, 1000);
                }
                break;
        }
    }

    /**
     * Any exception from dismiss is printed and swallowed, so callers carry on normally.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets state 1. tv_sure becomes the video-doubling button and tv_detail claims without
     * doubling, and the gold layer is shown with a larger top margin.
     */
    private void showReward() {
        rewardState = 1;
        iv_reward.setImageResource(R.drawable.dog_game_redpacket_reward_top);
        iv_error.setVisibility(View.GONE);
        tv_desc.setText("恭喜您累计抢到金币");
        ((LinearLayout.LayoutParams) tv_desc.getLayoutParams()).topMargin = DensityUtils.dp2px(35);
        fl_reward.setVisibility(View.VISIBLE);
        tv_sure.setText("看视频 金币翻倍");
        tv_detail.setText("放弃翻倍");
        SoundPlayer.getInstance().playSound(R.raw.dog_hongbao_end);
        EventReporter.report("1020004", "entry", "", "", "", "show");
    }

    /**
     * Sets state 3, reached from onStringValue after a failed claim; tv_sure then retries and
     * tv_detail closes.
     */
    private void showNetworkError() {
        rewardState = 3;
        iv_reward.setImageResource(R.drawable.dog_game_redpacket_reward_top);
        iv_error.setVisibility(View.VISIBLE);
        iv_error.setImageResource(R.drawable.dog_game_redpacket_reward_err);
        tv_desc.setText("网络异常 结算中...");
        ((LinearLayout.LayoutParams) tv_desc.getLayoutParams()).topMargin = DensityUtils.dp2px(10);
        fl_reward.setVisibility(View.GONE);
        tv_sure.setText("重新加载");
        tv_detail.setText("取消");
        SoundPlayer.getInstance().playSound(R.raw.dog_hongbao_end);
        EventReporter.report("1020007", "entry", "", "", "", "show");
    }

    /**
     * Sets state 2 when a round ends with zero gold; tv_sure replays and tv_detail closes. Unlike
     * the other two states, it plays no end sound.
     */
    private void showEmptyResult() {
        rewardState = 2;
        iv_reward.setImageResource(R.drawable.dog_game_redpacket_reward_top_empty);
        iv_error.setVisibility(View.VISIBLE);
        iv_error.setImageResource(R.drawable.dog_game_redpacket_reward_empty);
        tv_desc.setText("一分钱都没抢到...");
        ((LinearLayout.LayoutParams) tv_desc.getLayoutParams()).topMargin = DensityUtils.dp2px(10);
        fl_reward.setVisibility(View.GONE);
        tv_sure.setText("再来一次");
        tv_detail.setText("取消");
        EventReporter.report("1020008", "entry", "", "", "", "show");
    }

    /**
     * Decodes the resource at full size through the application context and returns it scaled to
     * the given width and height by BitmapUtils.
     */
    private Bitmap createScaledBitmap(int rawResId, int width, int height) {
        Bitmap origin = BitmapFactory.decodeResource(AppContextProvider.getContext().getResources(), rawResId);
        return BitmapUtils.scale(origin, width, height);
    }

    /**
     * Successful claim: shows the amount in a toast and closes the dialog.
     */
    @Override
    public void onLongValue(long value) {
        ToastUtils.show("恭喜获得" + value + "金币");
        dismissSafely();
    }

    /**
     * Failed claim: switches to state 3 and shows the message, or a default text when the message
     * is null or empty.
     */
    @Override
    public void onStringValue(String msg) {
        showNetworkError();
        ToastUtils.show(TextUtils.isEmpty(msg) ? "网络异常" : msg);
    }

    /**
     * 看激励视频，奖励成功后金币翻倍领取
     */
    private void watchVideoDouble() {
        // Only a reward granted by the video claims again, this time with 1 as the second
        // argument; onReward only shows the load-failed toast, whatever error it receives.
        com.android.ots.flavor.RewardVideoFlavor.loadRewardVideo(activity, "revideogame1", new android.support.shadow.rewardvideo.listener.RewardListener() {
            @Override
            public void onReward(int error) {
                ToastUtils.show(R.string.video_load_failed);
            }

            @Override
            public void onRewardState(boolean isReward) {
                if (isReward) {
                    DogApi.claimMultiBonus(collectCount, 1, HongbaoDialog.this);
                }
            }
        });
    }


}
