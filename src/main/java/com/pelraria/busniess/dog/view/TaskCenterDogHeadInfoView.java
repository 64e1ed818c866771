/*
 * Builds the header of the dog task screen: it inflates one layout, handles clicks on its entry
 * buttons, and binds step, city, food, coin, sign-in and avatar data into its views. Data arrives
 * through callbacks: DogHomeManager pushes home data to onHomeUpdated, StepCounter pushes step
 * counts, AppEventHub calls update, and the dialogs and bubble layers call back with sign slots,
 * points and feed sizes. A main-thread handler repeats an activity report every five minutes once
 * scheduleRefresh starts it. The host must forward onResume, onPause, onHide and onDestroy.
 * onDestroy undoes the three registrations made in initView and sets isDestroyed, so the callbacks
 * that check it return early.
 */
package com.pelraria.busniess.dog.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.action.AccountAction;
import com.pelraria.business.app.event.AppEventHub;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.common.manager.BalanceManager;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.widget.CircularWithBoxImage;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.business.utils.ResUtils;
import com.pelraria.busniess.dog.activity.SignCalendarActivity;
import com.pelraria.busniess.dog.animation.DogAnimations;
import com.pelraria.busniess.dog.bean.ActivityInfo;
import com.pelraria.busniess.dog.bean.SceneItem;
import com.pelraria.busniess.dog.bean.TaskDogHomeBean;
import com.pelraria.busniess.dog.bean.TaskDogInfoBean;
import com.pelraria.busniess.dog.bean.TaskSlot;
import com.pelraria.busniess.dog.callback.OnAnimationListener;
import com.pelraria.busniess.dog.callback.OnCollectibleListener;
import com.pelraria.busniess.dog.callback.OnDogHomeListener;
import com.pelraria.busniess.dog.callback.OnIntValueListener;
import com.pelraria.busniess.dog.callback.OnPointDropListener;
import com.pelraria.busniess.dog.callback.OnPointListener;
import com.pelraria.busniess.dog.callback.OnSizeChangeListener;
import com.pelraria.busniess.dog.callback.OnStatusChangeListener;
import com.pelraria.busniess.dog.dialog.EventListDialog;
import com.pelraria.busniess.dog.dialog.UseCoinDialog;
import com.pelraria.busniess.dog.dialog.GuideDialog;
import com.pelraria.busniess.dog.dialog.SignDialog;
import com.pelraria.busniess.dog.manager.DogActionNotifier;
import com.pelraria.busniess.dog.manager.DogAnimator;
import com.pelraria.busniess.dog.manager.DogHomeManager;
import com.pelraria.busniess.dog.manager.DogScrollController;
import com.pelraria.busniess.dog.manager.DogTaskManager;
import com.pelraria.busniess.dog.manager.StepCounter;
import com.pelraria.busniess.dog.sign.DogApi;
import com.pelraria.busniess.login.view.activity.LoginActivity;
import com.pelraria.busniess.main.popup.HomeDialogManager;
import com.pelraria.busniess.main.popup.SoundPlayer;
import com.pelraria.busniess.mine.activity.DogUserCenterActivity;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;
import com.pelraria.busniess.polling.verify.PollingVerifyUtil;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.DrawableUtils;
import com.xyz.rundog.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 任务中心头部信息View
 */
public class TaskCenterDogHeadInfoView extends RelativeLayout implements View.OnClickListener,
        OnPointListener, OnDogHomeListener, OnPointDropListener, OnSizeChangeListener,
        OnCollectibleListener, OnIntValueListener, StepCounter.StepListener, Observer {

    // ========== 常规信息区域（顶部：头像+步数+领步按钮） ==========
    private CircularWithBoxImage userIconImage;    // 用户头像
    private TextView nickNameText;                 // 用户昵称
    private TextView coinsText;                    // 金币数
    private TextView foodMaterialText;             // 食材数
    private TextView stepsText;                    // 步数文字
    private WavesView wavesView;                   // 领步按钮（波浪动画）
    private ImageView stepsTipsImage;              // 步数超限提示
    private TextView stepReceiveTipsText;          // 领取步数提示文字
    private DogStepProgress stepProgress;          // 步数进度条

    // ========== 显示区域（中间：狗狗+气泡+容器） ==========
    private TaskCenterDogGetGifAnimView gifAnimView;       // 礼物飞入动画层
    private ClickDogBubbleView clickDogBubbleView;         // 点击狗狗气泡层
    private TreasureChestView treasureChestView;           // 宝箱动画
    private DogShitView dogShitView;                       // 便便气泡层
    private AllBubbleView allBubbleView;                   // 气泡层

    // ========== 功能入口区域（底部：导航+任务+签到+相册） ==========
    private RelativeLayout travelShowLayout;       // 走路展示容器（控制显隐）
    private FrameLayout userInfoLayout;            // 个人中心入口（头像区域）
    private FrameLayout foodMaterialLayout;        // 食材容器
    private RelativeLayout dogEventLayout;         // 活动区域（点击跳转活动）
    private ImageView dogEventImage;               // 活动图标
    private LinearLayout eventTipsLayout;          // 活动提示
    private TextView dogEventTitleText;            // 活动标题
    private TextView dogEventDesText;              // 活动描述
    private FrameLayout signLayout;                // 签到入口
    private FrameLayout taskLayout;                // 任务入口
    private FrameLayout albumLayout;               // 相册入口
    private RelativeLayout topStepInfoLayout;      // 步数容器
    private View albumRedPoint;                    // 相册红点
    private TextView taskRedPointText;             // 任务红点
    private ImageView signImage;                   // 签到图标
    private TextView signDoubleText;               // 签到翻倍数字
    private ImageView taskImage;                   // 任务按钮图标
    private ImageView albumImage;                  // 相册图标
    private ImageView raidersImage;                // 攻略图标
    private ImageView coinsIcon;                   // 金币图标
    private TextView goldsExchangeText;            // 金币兑换入口
    private ImageView dogWorkImage;                // 遛狗工作入口图标
    private ImageView takePhotoImage;              // 拍照按钮
    private TextView fromCityText;                 // 出发城市
    private TextView toCityText;                   // 目的城市

    // ========== 弹窗相关 ==========
    private SignDialog signDialog;                  // 签到弹窗
    private UseCoinDialog feedDialog;                  // 喂食弹窗
    private EventListDialog eventListDialog;        // 活动弹窗

    // ========== 数据与状态 ==========
    private Context context;
    /**
     * Last home data given to onHomeUpdated. It stays null until the first update. While it is
     * null, bindHomeData skips the step area and the step-go button ignores clicks.
     */
    private TaskDogHomeBean homeBean;                       // 首页数据
    // 定时刷新狗狗数据
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DogApi.reportDogActive();
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, refreshIntervalMs);
            }
        }
    };

    /**
     * Latest sign-in slot, set by onCollectibleTouched and cleared on logout. Its level (0, 1 and
     * 3 are handled) picks the sign icon, the count badge and the click action. On click, a null
     * slot is treated like level 0.
     */
    private TaskSlot signInfo;
    private Typeface typeface;
    private TakePhotoListener takePhotoListener;
    /**
     * Set through setNewUser. While true, onEntryClick skips the coin dialog and onSizeChanged
     * advances DogActionNotifier one second after feeding starts.
     */
    private boolean isNewUser;
    /**
     * Set by onDestroy and cleared by onResume. Home, sign, feed and animation callbacks,
     * including delayed runnables, return early while it is true.
     */
    private boolean isDestroyed;
    /**
     * Set to 2 by showPage. The take-photo report and the task-loaded callback in showFirstGuide
     * branch on whether it equals 2.
     */
    private int photoModeValue = 2;

    /**
     * 1000 * 60 * 5 = 300000 ms, five minutes. Used both for the first delay in scheduleRefresh
     * and for every repeat in the handler.
     */
    private final long refreshIntervalMs = 1000 * 60 * 5;

    /**
     * Both constructors run initView, so instances created in code and instances inflated from XML
     * are wired the same way.
     */
    public TaskCenterDogHeadInfoView(Context context) {
        super(context);
        initView(context);
    }

    public TaskCenterDogHeadInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    // =========================================================================
    // 初始化
    // =========================================================================

    private void initView(Context context) {
        this.context = context;
        // Inflates into this view itself, so every findViewById below searches the header layout.
        // The lookups only work after this call.
        inflate(context, R.layout.task_center_dog_head_info, this);

        // ---- 常规信息 ----
        stepsText = findViewById(R.id.tv_steps);
        stepProgress = findViewById(R.id.pb_steps);
        fromCityText = findViewById(R.id.tv_from_city);
        toCityText = findViewById(R.id.tv_to_city);
        stepsTipsImage = findViewById(R.id.img_steps_tips);
        stepReceiveTipsText = findViewById(R.id.txt_step_receive_tips);
        goldsExchangeText = findViewById(R.id.tv_golds_exchange);

        // ---- 功能入口 ----
        signImage = findViewById(R.id.iv_sign);
        signDoubleText = findViewById(R.id.tv_sign_double);
        taskImage = findViewById(R.id.iv_task);
        albumImage = findViewById(R.id.iv_album);
        albumRedPoint = findViewById(R.id.album_red_point);
        taskRedPointText = findViewById(R.id.tv_task_redpoint);
        topStepInfoLayout = findViewById(R.id.rl_top_step_info);
        travelShowLayout = findViewById(R.id.rl_travel_show);
        dogEventLayout = findViewById(R.id.rl_dog_event);
        dogEventImage = findViewById(R.id.img_dog_event);
        eventTipsLayout = findViewById(R.id.ll_event_tips);
        dogEventTitleText = findViewById(R.id.txt_dog_event_title);
        dogEventDesText = findViewById(R.id.txt_dog_event_des);
        signLayout = findViewById(R.id.fl_sign);
        taskLayout = findViewById(R.id.fg_task);
        albumLayout = findViewById(R.id.fr_album);
        takePhotoImage = findViewById(R.id.iv_takephoto);
        wavesView = findViewById(R.id.wv_step_go);
        userIconImage = findViewById(R.id.im_user_icon);
        nickNameText = findViewById(R.id.tv_user_nick_name);
        userInfoLayout = findViewById(R.id.fl_user_info);
        coinsIcon = findViewById(R.id.im_coins_icon);
        coinsText = findViewById(R.id.tv_user_coins);
        foodMaterialLayout = findViewById(R.id.fl_food_material);
        foodMaterialText = findViewById(R.id.tv_user_food_material);
        raidersImage = findViewById(R.id.im_raiders);
        dogWorkImage = findViewById(R.id.img_dog_work);
        treasureChestView = findViewById(R.id.gif_treasure_anim);

        // ---- 显示区域 ----
        gifAnimView = findViewById(R.id.gif_anim);
        clickDogBubbleView = findViewById(R.id.click_dog);
        dogShitView = findViewById(R.id.dog_shit);
        allBubbleView = findViewById(R.id.all_Bubble_view);

        // The poop layer, the tap bubble layer and the bubble layer report back through this
        // view's listener interfaces. These are set before any home data arrives, because
        // onHomeUpdated fills those layers.
        dogShitView.setListener(this);

        // ---- 回调 ----
        clickDogBubbleView.setListener(this);
        allBubbleView.setRewardDialogDismissListener(this);

        // ---- 字体与样式 ----
        typeface = Typeface.createFromAsset(AppContextProvider.getContext().getAssets(), "Politica.TTF");
        if (typeface != null) {
            stepsText.setTypeface(typeface);
        }
        // Background for the gold exchange entry: a rounded rectangle in the exchange background
        // colour with a 10 dp corner radius.
        GradientDrawable drawable = DrawableUtils.createRoundDrawable(
                ResUtils.getColor(R.color.task_center_dog_gold_exchange_bg),
                DensityUtils.dp2px(10));
        goldsExchangeText.setBackgroundDrawable(drawable);

        // ---- 点击监听 ----
        dogWorkImage.setOnClickListener(this);
        wavesView.setOnClickListener(this);
        goldsExchangeText.setOnClickListener(this);
        signImage.setOnClickListener(this);
        albumImage.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        raidersImage.setOnClickListener(this);
        taskImage.setOnClickListener(this);
        takePhotoImage.setOnClickListener(this);
        dogEventImage.setOnClickListener(this);
        eventTipsLayout.setOnClickListener(this);
        // ---- 数据加载 ----
        DogHomeManager.getInstance().addListener(this);
        AppEventHub.getInstance().addObserver(this);
        StepCounter.getInstance().setStepListener(this);

        // ---- 审核模式 ----
        if (PollingVerifyUtil.isVerifyCodeEnabled()) {
            goldsExchangeText.setVisibility(GONE);
            signLayout.setVisibility(INVISIBLE);
        } else {
            goldsExchangeText.setVisibility(VISIBLE);
            signLayout.setVisibility(VISIBLE);
        }
    }

    // =========================================================================
    // 数据刷新
    // =========================================================================

    private void scheduleRefresh() {
        // Restarts the five-minute heartbeat from now, dropping any pending message so that two
        // chains never run. It then asks DogHomeManager to reload, and the new data comes back
        // through onHomeUpdated.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, refreshIntervalMs);
        DogHomeManager.getInstance().loadHome();
    }

    /**
     * 获取金币余额
     */
    public void fetchCoins() {
        // Logged-out users see 0 at once. Otherwise the balance is requested, and the integer
        // count, not the decimal balance, is written when the listener fires.
        if (UserManager.isLoggedIn()) {
            BalanceManager.getInstance().fetchBalance(new BalanceManager.BalanceListener() {
                @Override
                public void onBalance(double balance, int balanceCount) {
                    coinsText.setText(String.valueOf(balanceCount));
                }
            });
        } else {
            coinsText.setText("0");
        }
    }

    /**
     * Shows the count BalanceManager already holds, without a request, unlike fetchCoins.
     */
    public void showCoins() {
        coinsText.setText(BalanceManager.getInstance().getBalanceCount() + "");
    }

    /**
     * 恢复气泡显示
     */
    public void resetDogBubble() {
        clickDogBubbleView.startFloatingIcons();
    }

    /**
     * Fills the header from homeBean: cities and route progress only when dog info exists, then
     * the step tip, the go button fill, the limit icon, the food total and the sign entry. The
     * avatar part runs even when homeBean is null.
     */
    private void bindHomeData() {
        if (homeBean != null) {
            TaskDogInfoBean dogInfo = homeBean.getDog_info();
            if (dogInfo != null) {
                fromCityText.setText(dogInfo.getName() + "");
                toCityText.setText(homeBean.getEnd_city() + "");
                // Progress is the dog's current step count measured against the total the route
                // needs.
                stepProgress.setProgress(homeBean.getProcess_total(), dogInfo.getStep());
            }
            int totalStep = homeBean.getStep_total();
            int maxStep = homeBean.getMax_st_limit();
            // A missing or non-positive limit falls back to 30000 steps, the same default the
            // step-go click uses for its report.
            if (maxStep <= 0) {
                maxStep = 30000;
            }
            String tips = "";
            // Tip examples with the 30000 default: 0 steps shows the walk prompt, 40 steps says 60
            // more are needed, 250 says 250 steps are ready to go, and 30000 or more says the
            // 30000 limit is full.
            if (totalStep == 0) {
                tips = "收起手机，走一走";
            } else if (totalStep < 100) {
                int differentStep = 100 - totalStep;
                tips = String.format("还差%d步可go", differentStep);
            } else if (totalStep < maxStep) {
                tips = String.format("%d步，go", totalStep);
            } else if (totalStep >= maxStep) {
                tips = String.format("%d步已满，无法存储步数", maxStep);
            }
            if (!TextUtils.isEmpty(tips)) {

                stepReceiveTipsText.setVisibility(VISIBLE);
                stepReceiveTipsText.setText(tips);
            } else {
                stepReceiveTipsText.setVisibility(GONE);
            }
            // The go button fills toward 100. For example, 40 steps gives 40 of 100, while 100
            // steps and anything above shows full.
            if (totalStep > 100) {
                wavesView.setProgress(100, 100);
            } else {
                wavesView.setProgress(totalStep, 100);
            }
            // The limit icon shows only when the flag equals exactly 1. Any other value hides it.
            boolean isLimit = (homeBean.getIs_ex_limit() == 1);
            if (isLimit) {
                stepsTipsImage.setVisibility(VISIBLE);
            } else {
                stepsTipsImage.setVisibility(GONE);
            }
            foodMaterialText.setText(homeBean.getPlant_total() + "");
            // Re-applies the sign entry from signInfo, which onCollectibleTouched may have set
            // before this home update.
            bindSignInfo();
        }

        // Avatar and nickname come from AccountManager. When logged out, only the avatar falls
        // back to the default image; the nickname text keeps whatever it showed before.
        if (UserManager.isLoggedIn()) {
            ImageLoader.loadImage(context, userIconImage, AccountManager.getInstance(context).getAvatarUrl(), R.drawable.login_user_default);
            nickNameText.setText(AccountManager.getInstance(context).getNickname());
        } else {
            userIconImage.setImageResource(R.drawable.task_center_dog_avatar);
        }
    }

    /**
     * 绑定签到入口信息
     */
    private void bindSignInfo() {
        // Does nothing while signInfo is null. For levels 1 and 3, the enabled flag picks between
        // the plain icon and the box icon. Level 0 uses the plain sign icon either way. Any other
        // level leaves the current icon in place.
        if (signInfo != null) {
            // 根据签到状态切换图标
            if (!signInfo.isEnabled()) {
                if (signInfo.getLevel() == 0) {
                    signImage.setImageResource(R.drawable.task_center_dog_sign);
                } else if (signInfo.getLevel() == 1) {
                    signImage.setImageResource(R.drawable.task_center_dog_sign_signed);
                } else if (signInfo.getLevel() == 3) {
                    signImage.setImageResource(R.drawable.task_center_dog_sign_double);
                }
            } else {
                // 带宝箱的图标
                if (signInfo.getLevel() == 0) {
                    signImage.setImageResource(R.drawable.task_center_dog_sign);
                } else if (signInfo.getLevel() == 1) {
                    signImage.setImageResource(R.drawable.task_center_dog_sign_signed_box);
                } else if (signInfo.getLevel() == 3) {
                    signImage.setImageResource(R.drawable.task_center_dog_sign_double_box);
                }
            }

            // 签到翻倍数字
            if (signInfo.getLevel() == 0) {
                if (signInfo.getCount() > 0) {
                    signDoubleText.setVisibility(VISIBLE);
                    signDoubleText.setText(signInfo.getCount() + "");
                } else {
                    signDoubleText.setVisibility(GONE);
                }
            } else if (signInfo.getLevel() == 1) {
                signDoubleText.setVisibility(VISIBLE);
                signDoubleText.setText(signInfo.getCount() + "");
            } else if (signInfo.getLevel() == 3) {
                signDoubleText.setVisibility(VISIBLE);
                signDoubleText.setText(signInfo.getCount() + "");
            }
        }
    }



    /**
     * Puts placeholder values back after the account event in update. It resets views only, not
     * homeBean or signInfo, so a later bind call can bring the old values back.
     */
    private void showDefaultState() {
        stepsText.setText("0");
        coinsText.setText("0");
        foodMaterialText.setText("0");
        fromCityText.setText("我的家");
        toCityText.setText("天安门广场");
        stepProgress.setProgress(0, 100);
        signImage.setImageResource(R.drawable.task_center_dog_sign);
        signDoubleText.setVisibility(GONE);
        allBubbleView.hideBubbles();

    }




    // =========================================================================
    // 交互
    // =========================================================================

    /**
     * 喂狗入口点击
     */
    public void onEntryClick() {
        // Three outcomes. With no home data yet, a loading toast shows and a reload starts along
        // with the heartbeat. If the feed end time is still in the future, a still-full toast
        // shows. Otherwise, leftover food decides between the chest request and the coin dialog.
        if (DogHomeManager.getInstance().getHomeBean() == null) {
            ToastUtils.show("拉取数据中");
            scheduleRefresh();
        } else {
            long complateTime = DogHomeManager.getInstance().getFeedEndTime();
            int surplusNum = DogHomeManager.getInstance().getRemnantFood();
            int willFoodNum = DogHomeManager.getInstance().getFood();
            //没有吃完
            if (complateTime > System.currentTimeMillis()) {
                ToastUtils.show("不要着急，我还饱着呢");
                EventReporter.report("1010073", "entry", "", "", "2", "click");
            } else {
                EventReporter.report("1010073", "entry", "", "", "1", "click");
                // Leftover food must be nonzero and cover the next feeding. With 30 left and 20
                // needed, chest info loads with this view as the callback. With 10 left, or 0
                // left, the coin dialog is used instead.
                if (surplusNum != 0 && surplusNum >= willFoodNum) {
                    DogApi.loadChestInfo(this);
                } else {
                    // The dialog is created once and reused. It is not reopened while showing, and
                    // new users never get it from here.
                    if (feedDialog == null) {
                        feedDialog = new UseCoinDialog(context);
                    }
                    if (!feedDialog.isShowing()) {
                        if (!isNewUser) {
                            feedDialog.showCoinDialog(new OnStatusChangeListener() {
                                @Override
                                public void onShow() {
                                    // When the coin dialog reports that it has been shown, the
                                    // task page is opened.
                                    H5Navigator.openUrl(context, UrlConstants.TASK_URL);
                                }

                                @Override
                                public void onHide() {
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStepChanged(int value) {
        // StepCounter pushes step counts here. Only the number text changes; the tip and the go
        // button follow homeBean in bindHomeData.
        stepsText.setText(value + "");
    }

    @Override
    public void onClick(View v) {
        // Click handling proceeds only when ClickUtils.isClickAllowed() returns true; otherwise the
        // click is dropped.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        // Any click while logged out opens login instead of the entry. Only the sign entry still
        // reports, with click value 0.
        if (!UserManager.isLoggedIn()) {
            LoginActivity.start(context);
            if (v.getId() == R.id.iv_sign) {
                EventReporter.report("1010029", "entry", "", "", "0", "click");
            }
            return;
        }
        switch (v.getId()) {
            case R.id.img_dog_work:
                EventReporter.report("1010033", "entry", "", "", "", "click");
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                // Dog level 3 or higher opens the full work page; lower levels open the low-level
                // page.
                if (DogHomeManager.getInstance().getLevel() >= 3) {
                    H5Navigator.openUrlOrLogin(context, UrlConstants.DOG_WORK_URL);
                } else {
                    H5Navigator.openUrlOrLogin(context, UrlConstants.DOG_WORK_LOW_LEVEL_URL);
                }
                break;
            case R.id.iv_takephoto:
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                // The photo action itself is left to the host through takePhotoListener. The
                // report id depends on whether photoModeValue is 2.
                if (takePhotoListener != null) {
                    takePhotoListener.onTakePhoto();
                }
                if (photoModeValue == 2) {
                    EventReporter.report("1010065", "entry", "", "", "", "click");
                } else {
                    EventReporter.report("1020009", "entry", "", "", "", "click");
                }
                break;
            case R.id.iv_album:
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                // Opening the album clears its red dot for the rest of this view's life, unless
                // other code shows it again.
                albumRedPoint.setVisibility(GONE);
                EventReporter.report("1020003", "entry", "", "", "", "click");
                H5Navigator.openUrl(context, UrlConstants.ALBUM_URL);
                break;
            // 进入个人中心
            case R.id.fl_user_info:
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                DogUserCenterActivity.start(context);
                EventReporter.report("1010043", "entry", "", "", "", "click");
                break;
            // 活动区域
            case R.id.img_dog_event:
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                // The event list dialog needs an Activity context. It is created once and shown
                // only while the Activity is not finishing. The entry click is reported in every
                // case.
                if (context instanceof Activity) {
                    if (eventListDialog == null) {
                        eventListDialog = new EventListDialog(context);
                    }
                    if (!((Activity) context).isFinishing()) {
                        eventListDialog.show();
                        EventReporter.report("1010071", "page", "", "", "", "show");
                    }
                }
                EventReporter.report("1010069", "entry", "", "", "", "click");
                break;
            case R.id.ll_event_tips:
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                ActivityInfo info = DogTaskManager.getInstance().getCurrentTask();
                // The current task is opened once. After navigating, it is cleared and its tips
                // bubble is hidden, so later clicks do nothing until another task becomes current.
                if (info != null) {
                    H5Navigator.openUrlOrLogin(context, info.getActionUrl());
                    DogTaskManager.getInstance().clearCurrentTask();
                    eventTipsLayout.setVisibility(View.GONE);
                    EventReporter.report("1010070", "entry", "", "", info.getTitle(), "click");
                }
                break;
            case R.id.iv_sign:
                // 签到入口
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                String click = "";
                // Sign action by level. No slot, or level 0, opens the sign dialog highlighted and
                // reports 1. Level 1 asks an existing dialog to double the reward and reports 2;
                // nothing opens if the dialog was never created. Any other level opens the
                // calendar and reports 3.
                if (signInfo != null) {
                    if (signInfo.getLevel() == 0) {
                        showSignDialog(true);
                        click = "1";
                    } else if (signInfo.getLevel() == 1) {
                        if (signDialog != null) {
                            signDialog.doubleReward();
                        }
                        click = "2";
                    } else {
                        SignCalendarActivity.start(context);
                        click = "3";
                    }
                } else {
                    showSignDialog(true);
                    click = "1";
                }
                EventReporter.report("1010029", "entry", "", "", click, "click");
                break;
            case R.id.iv_task:
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                EventReporter.report("1010034", "entry", "", "", "", "click");
                H5Navigator.openUrl(context, UrlConstants.TASK_URL);
                break;
            case R.id.im_raiders:
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                H5Navigator.openUrl(context, UrlConstants.RAIDERS_URL);
                EventReporter.report("1020001", "entry", "", "", "", "click");
                break;
            case R.id.tv_golds_exchange:
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                H5Navigator.openAltPage(context);
                EventReporter.report("1010044", "entry", "", "", "", "click");
                break;
            case R.id.wv_step_go:
                // Ignored until home data exists, because the report needs its step totals; no
                // sound plays in that case.
                if (homeBean == null) {
                    return;
                }
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                // The page opens for every step count; only the report value varies. With the
                // 30000 default, 50 steps reports 1, 5000 reports 2, and 30000 reports 3.
                String go = "2";
                H5Navigator.openUrlOrLogin(context, UrlConstants.STEP_GO_URL);
                int stepNum = homeBean.getStep_total();
                int maxStep = homeBean.getMax_st_limit();
                if (maxStep <= 0) {
                    maxStep = 30000;
                }
                if (stepNum < 100) {
                    go = "1";
                } else if (stepNum >= maxStep) {
                    if (stepNum >= maxStep) {
                        go = "3";
                    } else {
                        go = "";
                    }
                }
                EventReporter.report("1010025", "entry", "", "", go, "click");
                break;
            default:
                break;
        }
    }

    // =========================================================================
    // 生命周期
    // =========================================================================

    public void onResume() {
        // Clears isDestroyed so that guarded callbacks run again. It then restarts the chest
        // animation, refreshes coins, and requests dog status with this view passed as the
        // callback.
        isDestroyed = false;
        treasureChestView.resume();
        fetchCoins();
        DogApi.loadDogStatus(this);
    }

    public void onPause() {
        // Only the chest animation is hidden. The heartbeat and the step listener keep running
        // until onDestroy.
        treasureChestView.hide();
    }

    public void onDestroy() {
        // Set first, so callbacks and delayed runnables already queued return early. The sign
        // dialog and the bubble dialogs are then dismissed and the heartbeat stopped.
        isDestroyed = true;
        if (signDialog != null) {
            signDialog.dismiss();
        }
        allBubbleView.dismissDialogs();
        handler.removeMessages(1);
        // Unregisters from the home manager, the event hub and the step counter so this view no
        // longer receives their updates.
        DogHomeManager.getInstance().removeListener(this);
        AppEventHub.getInstance().deleteObserver(this);
        StepCounter.getInstance().setStepListener(null);
    }

    public void onHide() {
        // Uploads pending steps and resets home state. It then loads sign data in non-highlight
        // mode, shuffles the bubbles, and loads the activity list through showFirstGuide.
        StepCounter.getInstance().uploadSteps();
        DogHomeManager.getInstance().reset();
        showSignDialog(false);
        allBubbleView.shuffleBubbles();
        showFirstGuide();
    }

    public void onLogout() {
        // Drops sign state and home state, hides the task badge, and stops the heartbeat. The
        // other header views keep their values until showDefaultState runs or new data arrives.
        signInfo = null;
        if (signDialog != null) {
            signDialog.reset();
        }
        DogHomeManager.getInstance().reset();
        taskRedPointText.setVisibility(GONE);
        handler.removeMessages(1);
    }

    // =========================================================================
    // DogHomeListener
    // =========================================================================

    /**
     * 展示签到弹窗
     */
    private void showSignDialog(boolean light) {
        // Does nothing when logged out. The dialog is created once, and no new load starts while
        // it is showing. The light flag goes to loadData together with this view as the listener.
        if (!UserManager.isLoggedIn()) return;
        if (signDialog == null) {
            signDialog = new SignDialog(context);
        }
        if (!signDialog.isShowing()) {
            // The animation callback has empty bodies; it is set again before every load.
            signDialog.setDialogCallback(new OnAnimationListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onEnd() {

                }
            });
            signDialog.loadData(light, this);
        }
    }

    @Override
    public void onCollectibleTouched(TaskSlot taskSlot) {
        // Stores the new sign slot and refreshes only the sign entry. Ignored after onDestroy.
        if (isDestroyed) {
            return;
        }
        signInfo = taskSlot;
        bindSignInfo();
    }

    @Override
    public void onHomeUpdated(TaskDogHomeBean homeBean, boolean force) {
        // Null data keeps the previous homeBean. The parameter shadows the field, so the
        // assignment below is what bindHomeData reads. The poop and bubble layers refresh only
        // when force is true; otherwise only the header text and buttons change.
        if (isDestroyed) {
            return;
        }
        if (homeBean != null) {
            this.homeBean = homeBean;
            bindHomeData();
            if (force) {
                dogShitView.updateShits(homeBean.getShitList());
                clickDogBubbleView.showBubbles(homeBean.getAllBubbleList());
                allBubbleView.showTaskBubbles(homeBean.getAllBubbleList());
            }
        }
    }

    @Override
    public void onHomeFailed() {
    }

    // =========================================================================
    // Observer
    // =========================================================================

    @Override
    public void update(Observable o, Object arg) {
        // Reacts only to an AccountAction whose type is 6: home state and shown-task state are
        // reset, and placeholders are shown. Every other event is ignored.
        if (arg instanceof AccountAction && ((AccountAction) arg).getType() == 6) {
            DogHomeManager.getInstance().reset();
            DogTaskManager.getInstance().resetShownTasks();
            showDefaultState();
        }
    }

    // =========================================================================
    // PointDrop / SizeChange / 动画回调
    // =========================================================================

    @Override
    public void onPointDropped(Point point, final SceneItem item) {
        // Only items whose getImageUrl equals "1" or "3" fly, and only while the album entry is
        // visible. Other items are dropped without animation.
        if (item == null) {
            return;
        }
        final Point pointStart = point;
        int[] centerLocation = new int[2];
        if (TextUtils.equals(item.getImageUrl(), "1") || TextUtils.equals(item.getImageUrl(), "3")) {
            if (albumLayout.getVisibility() != VISIBLE) {
                return;
            }
            albumImage.getLocationOnScreen(centerLocation);
            // The target sits one icon width left of, and 1.5 icon heights above, the album icon's
            // top-left corner. For example, an icon at (800, 1600) sized 60 by 60 gives (740,
            // 1510).
            Point pointEnd = new Point(centerLocation[0] - albumImage.getWidth(), (int) (centerLocation[1] - albumImage.getHeight() * 1.5));
            gifAnimView.animateGift(pointStart, pointEnd, item);
        }
    }

    @Override
    public void onPointRemoved(final Point point) {
        // Skipped while the go button is hidden, because it is the target of the flying bubbles.
        if (wavesView.getVisibility() != VISIBLE) {
            return;
        }
        int[] poiarr = new int[2];
        wavesView.getLocationOnScreen(poiarr);
        final Point pointStart = point;
        final Point pointEnd = new Point(poiarr[0], poiarr[1]);
        // The five step bubbles start 100 ms apart, one after another.
        for (int i = 0; i < 5; i++) {
            // Each runnable checks isDestroyed, because it can run after onDestroy.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed) {
                        return;
                    }
                    DogAnimations.flyStepBubble(gifAnimView, pointStart, pointEnd);
                }
            }, i * 100);
        }
        // 波浪跳动
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The throb starts at 100 * 4 + 1000 = 1400 ms, one second after the fifth bubble
                // starts at 400 ms.
                if (isDestroyed) {
                    return;
                }
                DogAnimations.throb(wavesView);
            }
        }, 100 * 4 + 1000);
    }

    @Override
    public void onSizeChanged(int totalFood, int remainFood) {
        if (isDestroyed) {
            return;
        }
        // Food used is the stored remnant minus the remaining amount reported here. For example,
        // with 30 stored and 10 remaining, startFeeding gets 20 together with totalFood. The
        // animator state and the scroll restart are both scheduled 5000 ms ahead.
        DogHomeManager.getInstance().startFeeding(totalFood, DogHomeManager.getInstance().getRemnantFood() - remainFood);
        DogAnimator.getInstance().scheduleState(5000, 9);
        DogScrollController.getInstance().restartDelayed(5000);
        if (isNewUser) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // For new users, the action notifier advances one second after feeding starts.
                    DogActionNotifier.getInstance().advance();
                }
            }, 1000);
        }
    }

    @Override
    public void onIntValue(int value) {
        // One is added while HomeDialogManager reports a new-user item pending, so 0 becomes 1 and
        // shows, and 2 becomes 3. Only a final value of 0 hides the badge.
        if (HomeDialogManager.getInstance().isNewUserPending()) {
            value++;
        }
        if (value == 0) {
            taskRedPointText.setVisibility(GONE);
        } else {
            taskRedPointText.setVisibility(VISIBLE);
            taskRedPointText.setText(value + "");
        }
    }

    public void showPage() {
        // Entering the walking page sets photoModeValue to 2, which the task-loaded callback and
        // the photo report depend on. Verify mode hides the task, chest, work, food and
        // raidersImage entries; otherwise they show and the chest animation starts.
        photoModeValue = 2;
        travelShowLayout.setVisibility(VISIBLE);
        // 审核模式下隐藏部分入口
        if (PollingVerifyUtil.isVerifyCodeEnabled()) {
            taskLayout.setVisibility(GONE);
            treasureChestView.setVisibility(GONE);
            dogWorkImage.setVisibility(GONE);
            foodMaterialLayout.setVisibility(GONE);
            raidersImage.setVisibility(GONE);
        } else {
            taskLayout.setVisibility(VISIBLE);
            treasureChestView.show();
            dogWorkImage.setVisibility(VISIBLE);
            foodMaterialLayout.setVisibility(VISIBLE);
            raidersImage.setVisibility(VISIBLE);
        }
        // 检查活动配置
        if (DogTaskManager.getInstance().isTasksLoaded()) {
            // The event entry is shown here only if tasks are already loaded. When loading
            // finishes later, showFirstGuide's callback shows it instead.
            dogEventLayout.setVisibility(VISIBLE);
            EventReporter.report("1010069", "entry", "", "", "", "show");
        }
        EventReporter.report("1010024", "page", "", "", "", "show");
    }

    /**
     * 只显示走路展示容器，不触发其他逻辑
     */
    public void showTravelLayout() {
        travelShowLayout.setVisibility(VISIBLE);
    }

    /**
     * 只显示便便和气泡，不显示走路展示容器
     */
    public void showShitAndBubble() {
        dogShitView.setVisibility(View.VISIBLE);
        clickDogBubbleView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载活动列表
     */
    private void showFirstGuide() {
        // Loads the activity list. The callback acts only while photoModeValue is 2: a non-empty
        // list shows the event entry and a tip, while a null or empty list hides the entry.
        DogTaskManager.getInstance().loadTasks(new DogTaskManager.OnTasksLoadedListener() {
            @Override
            public void onTasksLoaded(List<ActivityInfo> tasks) {
                // 仅在走路页面处理
                if (photoModeValue != 2) return;
                // 显示活动区域气泡
                if (tasks != null && !tasks.isEmpty()) {
                    dogEventLayout.setVisibility(VISIBLE);
                    showEventTips(tasks);
                    EventReporter.report("1010069", "entry", "", "", "", "show");
                } else {
                    dogEventLayout.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * 显示活动提示
     */
    private void showEventTips(List<ActivityInfo> tasks) {
        // DogTaskManager chooses which task to tip. A null choice hides the tips bubble.
        ActivityInfo info = DogTaskManager.getInstance().pickNextTask(tasks);
        if (info != null) {
            eventTipsLayout.setVisibility(VISIBLE);
            dogEventTitleText.setText(info.getSubtitle());
            dogEventDesText.setText(info.getImageUrl());
            EventReporter.report("1010070", "entry", "", "", info.getTitle(), "show");
        } else {
            eventTipsLayout.setVisibility(GONE);
        }
    }

    /**
     * 显示新手引导（步数、遛狗工作）
     */
    public void showGuide() {
        // Needs an Activity context. The work is posted to the message queue, and each visible
        // entry, the step area and then the work icon, becomes a target with ids 101 and 102. With
        // no targets, the second guide starts directly; closing the first dialog also starts it.
        // If the Activity is finishing, no dialog appears.
        if (context instanceof Activity) {
            post(new Runnable() {
                @Override
                public void run() {
                    List<View> views = new ArrayList<>();
                    List<Integer> guideIds = new ArrayList<>();
                    if (topStepInfoLayout.getVisibility() == VISIBLE) {
                        views.add(topStepInfoLayout);
                        guideIds.add(101);
                    }

                    if (dogWorkImage.getVisibility() == VISIBLE) {
                        views.add(dogWorkImage);
                        guideIds.add(102);
                    }

                    if (views.isEmpty()) {
                        showSecondGuide();
                        return;
                    }

                    GuideDialog dialog = new GuideDialog(context);
                    dialog.setTargets(views, 1, guideIds);
                    dialog.setCloseListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            showSecondGuide();
                        }
                    });
                    if (!((Activity) context).isFinishing()) {
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * 显示第二次引导（任务、相册、活动）
     */
    private void showSecondGuide() {
        if (context instanceof Activity) {
            List<View> views = new ArrayList<>();
            List<Integer> guideIds = new ArrayList<>();
            // Targets are checked in the order task, album, event. For the event entry,
            // dogEventLayout's visibility is checked but dogEventImage is the target. Nothing
            // shows when no target is visible; showing and closing each report 1010023.
            if (taskLayout.getVisibility() == View.VISIBLE) {
                views.add(taskLayout);
                guideIds.add(103);
            }
            if (albumLayout.getVisibility() == View.VISIBLE) {
                views.add(albumLayout);
                guideIds.add(104);
            }
            if (dogEventLayout.getVisibility() == View.VISIBLE) {
                views.add(dogEventImage);
                guideIds.add(105);
            }

            if (views.isEmpty()) {
                return;
            }
            final GuideDialog dialog = new GuideDialog(context);
            dialog.setTargets(views, 1, guideIds);
            dialog.setCloseListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    EventReporter.report("1010023", "entry", "", "", "", "click");
                }
            });
            if (!((Activity) context).isFinishing()) {
                dialog.show();
                EventReporter.report("1010023", "entry", "", "", "", "show");
            }
        }
    }

    @Override
    public void onPointSelected(Point pointStart) {
        // 金币飞向金币图标
        int[] coinsIconLocation = new int[2];
        // The coin flies from the touch point to one icon height above the coins icon's top-left
        // corner. For example, an icon at (40, 120) with height 50 gives (40, 70).
        coinsIcon.getLocationOnScreen(coinsIconLocation);
        Point pointEnd = new Point();
        pointEnd.set(coinsIconLocation[0], coinsIconLocation[1] - coinsIcon.getHeight());
        DogAnimations.flyGoldCoin(gifAnimView, pointStart, pointEnd);
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public void setInfoViewClickLisenter(TakePhotoListener takePhotoListener) {
        // The host receives iv_takephoto clicks through this listener. While it is null, the click
        // only plays its sound and reports.
        this.takePhotoListener = takePhotoListener;
    }

    /**
     * 点拍照按钮的回调
     */
    public interface TakePhotoListener {
        /**
         * Called on each allowed, logged-in tap of the take-photo button, before the click is
         * reported.
         */
        void onTakePhoto();
    }
}
