/*
 * Shows up to six tappable animated items, each tied through its view tag to a KeyValueBean from
 * the list passed to updateShits. updateShits keeps views whose bean value is still in the new
 * list, hides the rest, and fills free views with looping GIFs in rotation. A tap plays a sound
 * and hands the tagged bean to DogApi.claimCakeReward with this view as callback. onPoopCollected
 * then either reports a screen point to the OnPointListener or floats a step label, and for every
 * collection clears the tag and plays a one-shot GIF that ends by hiding the view. remainingCount
 * is set by updateShits and decremented per collection; it decides the final visibility and when
 * DogHomeManager reloads home data.
 */
package com.pelraria.busniess.dog.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.dog.bean.KeyValueBean;
import com.pelraria.busniess.dog.callback.OnPointListener;
import com.pelraria.busniess.dog.callback.OnPoopCollectListener;
import com.pelraria.busniess.dog.manager.DogHomeManager;
import com.pelraria.busniess.dog.sign.DogApi;
import com.pelraria.busniess.main.popup.SoundPlayer;
import com.xyz.rundog.R;

import java.util.ArrayList;
import java.util.List;

public class DogShitView extends RelativeLayout implements View.OnClickListener, OnPoopCollectListener {
    private Context context;
    private SimpleDraweeView shitView1;
    private SimpleDraweeView shitView2;
    private SimpleDraweeView shitView3;
    private SimpleDraweeView shitView4;
    private SimpleDraweeView shitView5;
    private SimpleDraweeView shitView6;
    /**
     * Fixed slot order of the six views; free views are filled in this order.
     */
    private List<SimpleDraweeView> shitViews = new ArrayList<>();
    /**
     * GIF resources assigned round-robin to newly filled views; with three entries, the fourth
     * view filled in one call reuses the first GIF.
     */
    private List<Integer> imageResIds = new ArrayList<>();
    /**
     * Items not yet collected: set to the copied list size by updateShits and decremented once per
     * collection; read when a one-shot GIF ends to choose INVISIBLE or GONE.
     */
    private int remainingCount = 0;
    private OnPointListener listener;
    private TextView stepText;
    /**
     * Last step-label animation, kept so a new collection can end it before starting another on
     * the same label.
     */
    private AnimatorSet textAnimator;

    public DogShitView(Context context) {
        super(context);
        init(context);
    }

    public DogShitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflates into this layout itself, so the findViewById calls below search this view's own
        // children.
        inflate(context, R.layout.dog_shit_view, this);
        this.shitView1 = findViewById(R.id.im_shit1);
        this.shitView2 = findViewById(R.id.im_shit2);
        this.shitView3 = findViewById(R.id.im_shit3);
        this.shitView4 = findViewById(R.id.im_shit4);
        this.shitView5 = findViewById(R.id.im_shit5);
        this.shitView6 = findViewById(R.id.im_shit6);
        stepText = findViewById(R.id.tv__shit_step);
        shitViews.add(shitView1);
        shitViews.add(shitView2);
        shitViews.add(shitView3);
        shitViews.add(shitView4);
        shitViews.add(shitView5);
        shitViews.add(shitView6);

        // All six views share this listener; onClick tells them apart by id.
        for (int i = 0; i < shitViews.size(); i++) {
            shitViews.get(i).setOnClickListener(this);
        }
        imageResIds.add(R.drawable.dog_shit_gif1);
        imageResIds.add(R.drawable.dog_shit_gif2);
        imageResIds.add(R.drawable.dog_shit_gif3);
    }

    public void setListener(OnPointListener listener) {
        this.listener = listener;
    }

    /**
     * Removes the first entry whose value equals the bean's value and returns true;
     * TextUtils.equals makes two null values match too. Consuming the entry stops updateShits from
     * placing that item in a second view. Returns false for a null list or no match, and mutates
     * the list given, which is why updateShits passes a copy.
     */
    private boolean update(KeyValueBean keyValueBean, List<KeyValueBean> newShitList) {
        if (newShitList == null)
            return false;
        for (int i = 0; i < newShitList.size(); i++) {
            KeyValueBean newShitBean = newShitList.get(i);
            if (TextUtils.equals(keyValueBean.getValue(), newShitBean.getValue())) {
                newShitList.remove(i);
                return true;
            }
        }
        return false;
    }

    public void updateShits(List<KeyValueBean> newShitList) {
        // Null or empty clears every tag and hides every view; remainingCount is left unchanged in
        // this branch.
        if (newShitList == null || newShitList.size() == 0) {
            for (int i = 0; i < shitViews.size(); i++) {
                SimpleDraweeView view = shitViews.get(i);
                view.setTag(null);
                view.setVisibility(GONE);
            }
            return;
        }

        // A copy, because update and the fill loop remove entries, and the caller's list must not
        // change.
        newShitList = new ArrayList<>(newShitList);
        remainingCount = newShitList.size();
        // First pass: a view whose tagged value is still in the list keeps its tag, visibility and
        // running GIF, and that entry is consumed; every other view is cleared and hidden.
        for (int i = 0; i < shitViews.size(); i++) {
            SimpleDraweeView view = shitViews.get(i);
            Object tag = view.getTag();
            if (tag == null) {
                view.setVisibility(GONE);
            } else if (tag instanceof KeyValueBean) {
                KeyValueBean keyValueBean = (KeyValueBean) tag;
                if (update(keyValueBean, newShitList)) {
                } else {
                    view.setTag(null);
                    view.setVisibility(GONE);
                }
            }
        }
        // Second pass: leftover entries go in list order into untagged views, one per view;
        // entries beyond the free views are dropped. Example: tags A and B on views 1 and 2, new
        // list B, C, D: view 1 is cleared, B stays on view 2, C goes to view 1 with GIF 1 and D to
        // view 3 with GIF 2.
        int index = 0;
        for (int i = 0; i < shitViews.size(); i++) {
            if (newShitList.size() > 0) {
                SimpleDraweeView view = shitViews.get(i);
                if (view.getTag() == null) {
                    Object remove = newShitList.remove(0);
                    view.setTag(remove);
                    view.setVisibility(VISIBLE);
                    loadGif(view, imageResIds.get(index), true);
                    index++;
                    if (index == imageResIds.size()) {
                        index = 0;
                    }
                    // One show event per newly filled view; kept views report nothing.
                    EventReporter.report("1010061", "entry", "", "", "", "show");
                }
            }
        }

    }

    /**
     * A view whose tag is null, because it was collected or never filled, only plays the sound.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_shit1:
            case R.id.im_shit2:
            case R.id.im_shit3:
            case R.id.im_shit4:
            case R.id.im_shit5:
            case R.id.im_shit6:
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_shit);
                KeyValueBean imageBean = (KeyValueBean) v.getTag();
                if (imageBean != null) {
                    // The result arrives through onPoopCollected with the same bean object.
                    DogApi.claimCakeReward(imageBean, this);
                }
                break;
        }
    }

    /**
     * type > 0 takes the point path; otherwise step > 0 adds steps through
     * DogHomeManager.applyStep. When both are zero or less, only the cleanup in the loop runs.
     */
    @Override
    public void onPoopCollected(int type, int step, int amount, KeyValueBean shitInfo) {
        if (type>0) {
            EventReporter.report("1010061", "entry", "", "", "1", "click");
        }else if (step>0) {
            EventReporter.report("1010061", "entry", "", "", "0", "click");
            DogHomeManager.getInstance().applyStep(step);
        }
        for (int i = 0; i < shitViews.size(); i++) {
            SimpleDraweeView view = shitViews.get(i);
            Object tag = view.getTag();
            // Reference match, so shitInfo must be the very object stored as the tag, not an equal
            // copy.
            if (tag == shitInfo) {
                if (type>0) {
                    if (listener != null) {
                        int[] location = new int[2]; // 声明一个数组，长度为 2，用来存储坐标（长度为 2 的 int 数组）
                        view.getLocationOnScreen(location); // 方法来获取控件在屏幕中的位置坐标
                        // Screen point at the view's left edge and half the view's height above
                        // its top; e.g. a 100 px tall view at (40, 800) gives (40, 750).
                        Point point = new Point(location[0], location[1] - view.getHeight() / 2);
                        listener.onPointSelected(point);
                    }
                }else if (step>0) {
                    stepText.setText("+" + step + "步");
                    // getX and getY are relative to this layout, so the label is placed at the
                    // item's top-left within the same parent.
                    stepText.setX(view.getX());
                    stepText.setY(view.getY());
                    // end() rather than cancel-and-forget runs the alpha end listener, which
                    // resets the label's translation and scale before it is reused.
                    if (textAnimator != null) {
                        textAnimator.end();
                    }
                    textAnimator = playFadeAnimation(stepText);
                }
                remainingCount--;
                DogHomeManager.getInstance().removeShit(shitInfo);
                // Reload happens only when this decrement lands exactly on 5.
                if (remainingCount == 5) {
                    DogHomeManager.getInstance().loadHome();
                }
                // Clearing the tag before the GIF stops a second tap from claiming again and lets
                // updateShits treat the view as free.
                view.setTag(null);
                // One-shot GIF; its end listener hides the view.
                loadGif(view, R.drawable.dog_shit_born, false);
                break;
            }
        }

    }

    /**
     * Builds a Fresco controller for a res: URI made from the resource id, with auto-play off so
     * playback is driven here. When the final image is an AnimatableDrawable, a ValueAnimator from
     * createValueAnimator(0) plays it: forever loops without end and is cancelled on release;
     * otherwise it runs once for 500 ms and then sets INVISIBLE when remainingCount is 0 or less,
     * else GONE.
     */
    private void loadGif(SimpleDraweeView simpleDraweeView, int imageId, boolean forever) {
        simpleDraweeView.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setUri(new Uri.Builder().scheme("res").
                        path(String.valueOf(imageId)).
                        build())
                .setControllerListener(new com.facebook.drawee.controller.ControllerListener() {
                    // Held so onRelease can cancel a looping animator; one-shot animators are left
                    // to finish.
                    private ValueAnimator gifAnimator;

                    @Override
                    public void onFinalImageSet(String s, Object o, Animatable animatable) {
                        a(s, (ImageInfo) o, animatable);
                    }

                    @Override
                    public void onRelease(String s) {
                        if (forever && gifAnimator != null) {
                            gifAnimator.cancel();
                            gifAnimator = null;
                        }
                    }

                    @Override
                    public void onSubmit(String s, Object o) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String s, Throwable throwable) {

                    }

                    @Override
                    public void onIntermediateImageSet(String s, Object o) {
                        a(s, (ImageInfo) o);
                    }

                    @Override
                    public void onFailure(String s, Throwable throwable) {

                    }

                    public void a(String s, ImageInfo fVar) {

                    }

                    public void a(String s, ImageInfo fVar, Animatable animatable) {
                        if (animatable instanceof com.facebook.imagepipeline.animated.base.AnimatableDrawable) {
                            ValueAnimator animator = ((com.facebook.imagepipeline.animated.base.AnimatableDrawable) animatable).createValueAnimator(0);
                            gifAnimator = animator;
                            if (forever) {
                                animator.setRepeatCount(ValueAnimator.INFINITE);
                            } else {
                                animator.setDuration(500);
                                animator.setRepeatCount(0);
                            }
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (!forever) {
                                        if (remainingCount <= 0) {
                                            simpleDraweeView.setVisibility(INVISIBLE);
                                        } else {
                                            simpleDraweeView.setVisibility(GONE);
                                        }
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                    super.onAnimationRepeat(animation);
                                    // A looping view hidden elsewhere, such as by updateShits,
                                    // stops at its next repeat instead of looping unseen.
                                    if (simpleDraweeView.getVisibility() != VISIBLE) {
                                        animator.cancel();
                                    }
                                }
                            });
                            animator.start();
                        }

                    }
                })
                .setAutoPlayAnimations(false)
                .build());
    }

    /**
     * Floats the view up 40 dp and scales it to 1.5x over 1500 ms while alpha goes 0.3, 1, 0. The
     * alpha listener shows the view at start and, at end, hides it and resets translation and
     * scale, so the next run starts from the same place. Returns the started set so the caller can
     * end it early.
     */
    public AnimatorSet playFadeAnimation(View view) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator translateY = ObjectAnimator.ofFloat(view, "translationY", 0f, -DensityUtils.dp2px(40));
        translateY.setDuration(1500);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1.0f, 0.f);
        alpha.setDuration(1500);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.5f);
        scaleX.setDuration(1500);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.5f);
        scaleY.setDuration(1500);

        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(INVISIBLE);
                view.setTranslationY(0);
                view.setScaleX(1);
                view.setScaleY(1);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(VISIBLE);
            }
        });
        animatorSet.playTogether(translateY, alpha, scaleX, scaleY);

        animatorSet.start();
        return animatorSet;
    }

}
