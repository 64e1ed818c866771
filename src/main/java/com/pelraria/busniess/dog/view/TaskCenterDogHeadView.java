/*
 * Drives the task-center dog header: it sets up the dog, scenery, feeding and photo child views,
 * hooks them into the shared DogScrollController, DogAnimator, DogHomeManager and
 * DogActionNotifier singletons, and switches between a new-user guide layout and the full layout.
 * Scene data arrives through onHomeUpdated and is turned into a SceneBean for the scroll
 * controller, while a main-looper handler rotates the dog's speech-bubble text every 30 seconds.
 * Host screens must forward onStart, onResume, onPause and onDestroy, because the toast loop,
 * cloud animators and singleton listeners are started and stopped only there. The takingPhoto,
 * newUser and dialogue fields gate both the toast loop and view refreshes.
 */
package com.pelraria.busniess.dog.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelraria.business.AppContextProvider;
import com.pelraria.business.UrlConstants;
import com.pelraria.busniess.dog.bean.DogDialogueBean;
import com.pelraria.busniess.dog.bean.SceneBean;
import com.pelraria.busniess.dog.bean.TaskDogHomeBean;
import com.pelraria.busniess.dog.callback.OnDialogueListener;
import com.pelraria.busniess.dog.callback.OnDogHomeListener;
import com.pelraria.busniess.dog.callback.OnToggleListener;
import com.pelraria.busniess.dog.animation.DogAnimations;
import com.pelraria.busniess.dog.manager.DogActionNotifier;
import com.pelraria.busniess.dog.manager.DogAnimator;
import com.pelraria.busniess.dog.manager.DogHomeManager;
import com.pelraria.busniess.dog.manager.DogScrollController;
import com.pelraria.busniess.main.popup.SoundPlayer;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;
import com.pelraria.busniess.takephoto.view.DogTakePhotoView;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.xyz.rundog.R;

public class TaskCenterDogHeadView extends RelativeLayout implements View.OnClickListener, OnDialogueListener,
        OnDogHomeListener, DogActionNotifier.ActionListener, FeedingDogView.FeedListener
{
    private Context context;

    private RelativeLayout toastLayout, runLayout;
    private TextView toastText;
    private ImageView groundView, skyView, dogView, dogSmokeView, riverView, buildBgView, buildView, buildLandView, cloudView, cloudView2;
    private SimpleDraweeView guideHandView;

    private WavesView wavesView;

    private ValueAnimator cloudAnimator, cloudAnimator2;
    private TaskCenterDogHeadInfoView headInfoView;
    private DogTakePhotoView takePhotoView;

    private FeedingDogView feedingView;

    /**
     * Rotating bubble lines used while feeding has not ended; each %s is filled with the dog's
     * name, and lines without %s ignore that argument.
     */
    private String[] normalTexts = new String[]{
            "昨天%s梦见和主人奔跑在田野上",
            "心有多大,世界就有多大",
            "肚子饱饱的，感觉自己是街上最靓的崽",
            "主人，陪%s做任务赚金币吧",
            "主人，下个景点我们买点什么礼物好呢？",
            "步数有上限，要及时前进哦",
            "离线后，%s也会继续跟着主人走的",
            "只要跟着主人，%s去哪里都不怕！"};

    /**
     * Rotating bubble lines used once DogHomeManager reports that feeding has ended, formatted the
     * same way as normalTexts.
     */
    private String[] taskTexts = new String[]{
            "累得快走不动道啦，求喂食555",
            "喜欢的礼物都被人家买走了TAT",
            "好像听见主人在叫我：%s~来吃肉~",
            "步数有上限，要及时前进哦",
            "离线后，%s也会继续跟着主人走的",
            "主人，陪%s做任务赚金币吧",
            "心有多大，世界就有多大"};

    /**
     * Positions in the two rotations; the handler increments before reading, so with index 0 the
     * first timed toast shows entry 1.
     */
    private int normalTextIndex = 0;
    private int taskTextIndex = 0;
    /**
     * Server-provided bubble; while it is non-null the timed rotation stays off and a click on the
     * bubble opens its URL.
     */
    private DogDialogueBean dialogue;


    /**
     * Delay between rotating bubble texts: 30 × 1000 = 30000 ms.
     */
    private int toastIntervalMs = 30 * 1000;
    private boolean newUser;
    private int showState = 2;// 1: new user, 2: all views shown


    public TaskCenterDogHeadView(Context context)
    {
        super(context);
        initViews(context);
    }

    public TaskCenterDogHeadView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context)
    {

        this.context = context;

        inflate(context, R.layout.task_center_dog_head_item, this);

        toastLayout = (RelativeLayout) findViewById(R.id.rl_dog_toast);
        toastText = (TextView) findViewById(R.id.tv_toast_msg);
        groundView = (ImageView) findViewById(R.id.im_bottom_ground);
        skyView = (ImageView) findViewById(R.id.im_sky);
        dogView = (ImageView) findViewById(R.id.im_dog);
        dogSmokeView = (ImageView) findViewById(R.id.im_dog_smoke);

        riverView = (ImageView) findViewById(R.id.im_anim_river);
        buildBgView = (ImageView) findViewById(R.id.im_anim_build_bg);
        buildView = (ImageView) findViewById(R.id.im_anim_build);
        buildLandView = (ImageView) findViewById(R.id.im_anim_build_land);

        headInfoView = (TaskCenterDogHeadInfoView) findViewById(R.id.head_info_view);
        runLayout = (RelativeLayout) findViewById(R.id.rl_dog_run);

        takePhotoView = (DogTakePhotoView) findViewById(R.id.dog_takephoto_view);

        cloudView = (ImageView) findViewById(R.id.iv_cloud);
        cloudView2 = (ImageView) findViewById(R.id.iv_cloud2);

        feedingView = (FeedingDogView) findViewById(R.id.feed_view);

        guideHandView = (SimpleDraweeView) findViewById(R.id.im_guide_hand);
        wavesView = (WavesView) findViewById(R.id.wv_guide_go);

        dogView.setOnClickListener(this);
        wavesView.setOnClickListener(this);
        toastLayout.setOnClickListener(this);
        feedingView.setDogListener(this);

        // Ground height keeps a 375:250 ratio to screen width, e.g. width 1080 gives 1080 × 250 /
        // 375 = 720 px; the sky fills the remaining screen height, e.g. 1920 − 720 = 1200 px.
        groundView.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(context) * 250 / 375f);
        skyView.getLayoutParams().height = ScreenUtils.getScreenHeight(AppContextProvider.getContext()) - groundView.getLayoutParams().height;

        // These singletons keep references to this view's children and to this listener.
        // DogHomeManager and DogActionNotifier are detached again in onDestroy.
        DogScrollController.getInstance().setViews(buildView, buildBgView, buildLandView, riverView);
        DogHomeManager.getInstance().addListener(this);
        DogAnimator.getInstance().bindViews(dogView, dogSmokeView);
        DogActionNotifier.getInstance().addListener(this);
        // Clears any state left in the shared notifier before this view starts listening.
        DogActionNotifier.getInstance().reset();

        headInfoView.setInfoViewClickLisenter(new TaskCenterDogHeadInfoView.TakePhotoListener()
        {
            @Override
            public void onTakePhoto()
            {
                switchTakePhoto(true);
            }
        });

        takePhotoView.setTakePhotoViewClickLisenter(new DogTakePhotoView.TakePhotoListener()
        {
            @Override
            public void onClose()
            {
                switchTakePhoto(false);

            }
        });
    }

    /**
     * Switches between the guide layout (toast and guide waves shown, feeding and info hidden, dog
     * auto-roaming, scenery static) and the normal layout, then pushes the mode to the singletons
     * and refreshes views; showState 1 stops refreshDogViews from revealing the full layout.
     */
    public void setNewUser(boolean newUser)
    {
        this.newUser = newUser;
        headInfoView.setNewUser(newUser);
        if (newUser)
        {
            showState = 1;
            feedingView.setVisibility(INVISIBLE);
            toastLayout.setVisibility(VISIBLE);
            headInfoView.setVisibility(INVISIBLE);
            wavesView.setVisibility(VISIBLE);
            showGuideHand();
        } else
        {
            showState = 2;
            wavesView.setVisibility(GONE);
            headInfoView.setVisibility(VISIBLE);
        }

        DogScrollController.getInstance().setStaticMode(newUser);
        DogAnimator.getInstance().setAutoRoam(newUser);
        DogAnimator.getInstance().updateState();
        refreshDogViews();
    }

    /**
     * Each message shows the bubble if the dog is visible, advances whichever rotation matches the
     * feeding state, wrapping at the array length (index 8 of 8 normal lines goes back to 0),
     * animates the bubble and reschedules itself, forming a loop that lasts while scheduleToast
     * allows it.
     */
    private Handler toastHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (toastLayout.getVisibility() != VISIBLE && dogView.getVisibility() == VISIBLE)
            {
                toastLayout.setVisibility(VISIBLE);
            }
            if (DogHomeManager.getInstance().isFeedEnded())
            {
                taskTextIndex++;
                if (taskTextIndex >= taskTexts.length)
                {
                    taskTextIndex = 0;
                }
                toastText.setText(String.format(taskTexts[taskTextIndex], DogHomeManager.getInstance().getDogName()));
            } else
            {
                normalTextIndex++;
                if (normalTextIndex >= normalTexts.length)
                {
                    normalTextIndex = 0;
                }
                toastText.setText(String.format(normalTexts[normalTextIndex], DogHomeManager.getInstance().getDogName()));
            }
            DogAnimations.scaleInThenOut(toastLayout);
            scheduleToast();


        }
    };


    /**
     * Only one pending message is kept: earlier ones are removed before posting, so repeated calls
     * reset the 30 s countdown instead of stacking toasts; nothing is posted for new users, during
     * photo mode or while a dialogue is held.
     */
    private void scheduleToast()
    {
        if (newUser || takingPhoto || dialogue != null)
        {
            return;
        }
        toastHandler.removeMessages(1);
        toastHandler.sendEmptyMessageDelayed(1, toastIntervalMs);
    }

    /**
     * Set only in onDestroy and cleared in onResume; while true, onHomeUpdated drops incoming
     * scene data.
     */
    private boolean paused;

    /**
     * Restarts scrolling, dog animation, header info and the toast loop; cloud animators are
     * created once through a posted runnable and later only restarted.
     */
    public void onResume()
    {
        paused = false;
        DogScrollController.getInstance().start();
        DogAnimator.getInstance().resume();
        headInfoView.onResume();
        scheduleToast();
        if (cloudAnimator != null)
        {
            cloudAnimator.start();
        } else
        {
            cloudView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    cloudAnimator = DogAnimations.slideLeftLoop(cloudView);
                }
            });
        }
        if (cloudAnimator2 != null)
        {
            cloudAnimator2.start();
        } else
        {
            cloudView2.post(new Runnable()
            {
                @Override
                public void run()
                {
                    cloudAnimator2 = DogAnimations.slideLeftLoop(cloudView2);
                }
            });
        }
    }

    /**
     * Stops scroll, dog animation, pending toasts and clouds; the cloud animators are cancelled
     * but kept so onResume can restart them.
     */
    public void onPause()
    {
        DogAnimator.getInstance().pause();
        DogScrollController.getInstance().stop();
        headInfoView.onPause();
        toastHandler.removeMessages(1);
        if (cloudAnimator != null)
        {
            cloudAnimator.cancel();
        }
        if (cloudAnimator2 != null)
        {
            cloudAnimator2.cancel();
        }
    }

    /**
     * Besides stopping work, detaches this view from DogHomeManager and DogActionNotifier, which
     * otherwise keep a reference to it.
     */
    public void onDestroy()
    {
        paused = true;
        DogScrollController.getInstance().pause();
        headInfoView.onDestroy();
        feedingView.pauseTimer();
        DogHomeManager.getInstance().removeListener(this);
        DogActionNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onHomeFailed()
    {

    }

    /**
     * Requests the server dialogue with this view as the callback, so the result arrives in
     * onDialogue.
     */
    public void onStart()
    {
        headInfoView.onHide();

        DogHomeManager.getInstance().loadDialogue(this);
    }

    public void hideHeadInfo()
    {
        headInfoView.fetchCoins();
    }

    public void showHeadInfo()
    {
        headInfoView.showCoins();
    }

    /**
     * Drops new-user mode without touching showState or the toast loop.
     */
    public void exitNewUser()
    {
        newUser = false;
        toastLayout.setVisibility(INVISIBLE);
        headInfoView.onLogout();
        DogAnimator.getInstance().updateState();
        DogScrollController.getInstance().saveBean(null);
    }

    /**
     * On success it sets bubble text (a fixed line for new users, the current rotation line when
     * no dialogue is held), clears the saved scene when the dog is home, then builds a SceneBean
     * from card items and, if present, background images. The background fields are packed into
     * SceneBean's id, type, url and title slots, and only then is the bean saved; bind runs either
     * way. Feed info refreshes even on failure.
     */
    @Override
    public void onHomeUpdated(TaskDogHomeBean scene, boolean success)

    {
        if (paused)
        {
            return;
        }
        if (success)
        {
            if(newUser){
                toastText.setText("累得快走不动道啦，求喂食555");
            }else{
                if (dialogue == null)
                {
                    if (DogHomeManager.getInstance().isFeedEnded())
                    {
                        toastText.setText(String.format(taskTexts[taskTextIndex], DogHomeManager.getInstance().getDogName()));

                    } else
                    {
                        toastText.setText(String.format(normalTexts[normalTextIndex], DogHomeManager.getInstance().getDogName()));
                    }
                }
            }



            if(scene.isIs_home()){
                DogScrollController.getInstance().saveBean(null);
            }

            SceneBean bean = new SceneBean();
            bean.setItems(scene.getCard_info());
            if (scene.getDog_info() != null && scene.getDog_info().getBackground() != null)
            {
                bean.setId(scene.getDog_info().getBackground().getBuild_bg());
                bean.setType(scene.getDog_info().getBackground().getBuild_icon());
                bean.setUrl(scene.getDog_info().getBackground().getLand_img());
                bean.setTitle(scene.getDog_info().getBackground().getRiver());
                ImageLoader.loadImage(context, skyView, scene.getDog_info().getBackground().getSky(), R.drawable.task_center_dog_sky_icon);
                ImageLoader.loadImage(context, groundView, scene.getDog_info().getBackground().getGround(), R.drawable.task_center_dog_top_bottom_ground_bg);

                    DogScrollController.getInstance().saveBean(bean);




            }

            DogScrollController.getInstance().bind(bean);
            DogAnimator.getInstance().updateState();
            refreshDogViews();
        }
        feedingView.updateFeedInfo();
    }

    /**
     * A null bean only clears the stored dialogue and does not restart the rotation; a non-null
     * one cancels the pending toast and, because dialogue is then set, keeps scheduleToast from
     * posting again.
     */
    @Override
    public void onDialogue(DogDialogueBean bean)
    {
        dialogue = bean;
        if (dialogue != null)
        {
            toastHandler.removeMessages(1);
            toastText.setText(dialogue.getText());
            toastLayout.setVisibility(VISIBLE);
            DogAnimations.scaleInFromBottom(toastLayout);
            EventReporter.report("1010081", "entry", "", "", "0", "show");
        }
    }


    @Override
    public void onClick(View view)
    {
        // Clicks that ClickUtils throttles are ignored for every target.
        if (!ClickUtils.isClickAllowed())
        {
            return;
        }
        switch (view.getId())
        {
            case R.id.rl_dog_toast:
                if (dialogue != null)
                {
                    SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                    H5Navigator.openUrlOrLogin(context, dialogue.getUrl());
                    EventReporter.report("1010081", "entry", "", "", "0", "click");
                }
                break;
            case R.id.wv_guide_go:
                EventReporter.report("1010025", "entry", "", "", "0", "click");
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                H5Navigator.openUrlOrLogin(context, UrlConstants.GUIDE_GO_URL);
                // For new users the switch to the feeding guide is delayed 500 ms after opening
                // the guide page; it turns off auto-roam and static scenery, swaps the waves for
                // the feeding view and restores showState 2 so refreshDogViews reveals the full
                // layout.
                if (newUser)
                {
                    postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            hideGuideHand();

                            DogAnimator.getInstance().setAutoRoam(false);
                            DogScrollController.getInstance().setStaticMode(false);
                            DogAnimator.getInstance().updateState();
                            DogScrollController.getInstance().restart();
                            wavesView.setVisibility(GONE);
                            feedingView.setVisibility(VISIBLE);
                            feedingView.showGuideHand();
                            resetShowState();
                        }
                    }, 500);
                }
                break;
            case R.id.im_dog:
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_call1);
                headInfoView.resetDogBubble();
                // The dog state change and the scroll restart both use a 1500 ms delay so they
                // happen together.
                DogAnimator.getInstance().scheduleState(1500, 8);
                DogScrollController.getInstance().restartDelayed(1500);

                break;
            default:
                break;
        }
    }

    /**
     * Only type 2 is handled: it leaves new-user mode through setNewUser(false), which also clears
     * the newUser flag so the scheduleToast call that follows can post again.
     */
    @Override
    public void onAction(int type)
    {
        if (type == 2)
        {
            setNewUser(false);
            DogAnimations.scaleOutToBottom(toastLayout);
            scheduleToast();
            headInfoView.showGuide();
        }
    }

    public void resetShowState()
    {
        showState = 2;
        refreshDogViews();
    }

    /**
     * Entering photo mode hides feeding, info and bubble and stops the toast loop; leaving
     * restores them. takingPhoto is cleared before refreshDogViews and scheduleToast because both
     * return early while it is true.
     */
    private void switchTakePhoto(boolean takePhoto)
    {
        if (takePhoto)
        {
            if (stateListener != null)
            {
                stateListener.onToggled(takePhoto);
            }
            feedingView.setVisibility(View.GONE);
            headInfoView.setVisibility(View.INVISIBLE);
            takePhotoView.setVisibility(View.VISIBLE);
            takingPhoto = true;
            toastLayout.setVisibility(INVISIBLE);
            toastHandler.removeMessages(1);
            EventReporter.report("2010301", "page", "", "", "", "show");
        } else
        {
            if (stateListener != null)
            {
                stateListener.onToggled(false);
            }
            headInfoView.setVisibility(View.VISIBLE);
            feedingView.setVisibility(View.VISIBLE);
            takePhotoView.setVisibility(View.GONE);
            takingPhoto = false;
            refreshDogViews();
            scheduleToast();

        }
    }

    private boolean takingPhoto;

    /**
     * Reveals the full header only in showState 2 and outside photo mode; in showState 1 it leaves
     * the visibility chosen by setNewUser.
     */
    private void refreshDogViews()
    {
        if (takingPhoto)
        {
            return;
        }
        if (showState == 2)
        {
            headInfoView.showTravelLayout();
            headInfoView.showCoins();
            headInfoView.showPage();
            runLayout.setVisibility(VISIBLE);
            toastLayout.setVisibility(VISIBLE);
            dogView.setVisibility(VISIBLE);
            dogSmokeView.setVisibility(VISIBLE);
        }
    }

    /**
     * The click sound plays before the throttle check, so it is heard even for drops that are then
     * ignored.
     */
    @Override
    public synchronized void onFeedDropped()
    {
        SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
        if (!ClickUtils.isClickAllowed())
        {
            return;
        }
        if (newUser)
        {
            feedingView.hideGuideHand();
        }
        headInfoView.onEntryClick();

    }


    public void showGuideHand()
    {
        guideHandView.setVisibility(VISIBLE);
        ImageLoader.loadGif(context, guideHandView, R.drawable.task_center_dog_guide_hand_gif);
    }

    public void hideGuideHand()
    {
        guideHandView.setVisibility(GONE);
    }

    private OnToggleListener stateListener;

    public void setOnHeadViewStateChangeLisenter(OnToggleListener lis)
    {
        stateListener = lis;
    }
}
