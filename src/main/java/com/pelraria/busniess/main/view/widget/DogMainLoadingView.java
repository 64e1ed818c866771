/*
 * Loading screen made of a CommonLoadingBgView background, an animated image shown through Fresco
 * and a description frame, all inflated from one layout. The image is loaded from a drawable
 * resource with autoplay off; when the final image arrives, an animated drawable is driven by a
 * ValueAnimator looping every 2000 ms. The shared stopped flag, set by both hideDesc and
 * stopLoading, cancels that loop at its next repeat; stopLoading also stops the background.
 */
package com.pelraria.busniess.main.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.xyz.rundog.R;

public class DogMainLoadingView extends FrameLayout {

    private Context context;
    private CommonLoadingBgView bgView;
    private SimpleDraweeView loadingImage;
    private FrameLayout descView;
    private boolean stopped;

    public DogMainLoadingView(Context context) {
        super(context);
        init(context);
    }

    public DogMainLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.pet_dog_main_loading_item, this);
        bgView = findViewById(R.id.common_load);
        loadingImage = findViewById(R.id.draweeview_loading);
        descView = findViewById(R.id.fr_loading_dsc);
        // Height is (screen width - 60 dp) * 5 / 62 in integer math; example: 1080 px with 60 dp =
        // 180 px gives 900 * 5 / 62 = 72 px.
        loadingImage.getLayoutParams().height = (ScreenUtils.getScreenWidth(this.context) - DensityUtils.dp2px(60)) * 5 / 62;
        stopped = false;
        loadImage(loadingImage, R.drawable.dog_loading);
    }

    private void loadImage(SimpleDraweeView simpleDraweeView, final int res) {
        // Points the drawee at the resource through a URI with the res scheme whose path is the
        // resource id.
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setUri(new Uri.Builder().scheme("res").path(String.valueOf(res)).build())
                .setControllerListener(new com.facebook.drawee.controller.ControllerListener() {
                    @Override
                    public void onRelease(String id) {

                    }

                    @Override
                    public void onSubmit(String id, Object callerContext) {

                    }

                    public void onIntermediateSet(String id, ImageInfo imageInfo) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {

                    }

                    @Override
                    public void onIntermediateImageSet(String id, Object callerContext) {
                        // The listener is raw, so the image info arrives as Object and is cast
                        // before being forwarded.
                        onIntermediateSet(id, (ImageInfo) callerContext);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {

                    }

                    @Override
                    public void onFinalImageSet(String id, Object callerContext, Animatable animatable) {
                        // callerContext here carries the image info, cast the same way.
                        startLoopAnimation(id, (ImageInfo) callerContext, animatable);
                    }

                    public void startLoopAnimation(String id, ImageInfo imageInfo, Animatable animatable) {
                        // Other animatable types are left unstarted, since autoplay is off.
                        if (animatable instanceof com.facebook.imagepipeline.animated.base.AnimatableDrawable) {
                            final ValueAnimator animator = ((com.facebook.imagepipeline.animated.base.AnimatableDrawable) animatable).createValueAnimator(0);
                            animator.setDuration(2000);
                            animator.setRepeatCount(ValueAnimator.INFINITE);
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                    super.onAnimationRepeat(animation);
                                    // The flag is read only at a repeat, so the running 2000 ms
                                    // cycle finishes before the cancel.
                                    if (stopped) {
                                        animator.cancel();
                                    }
                                }
                            });
                            animator.start();
                        }
                    }
                }).setAutoPlayAnimations(false).build());
    }

    public void hideDesc() {
        // Also ends the image loop at its next repeat, not only the description.
        stopped = true;
        descView.setVisibility(GONE);
    }

    public void stopLoading() {
        stopped = true;
        bgView.stop();
    }

}
