/*
 * Holds the splash screen's inflated views and switches which ad container shows. The constructor
 * stores the SplashAdInfo and inflates the layout, applying a themed background for warm starts
 * and a layout adjustment for one app channel. Callers fetch containers through the getters, call
 * showAdByChannel for the channel that filled, and set the skip text and click listeners. A
 * remembered animated drawable is stopped when the view leaves the window.
 */
package android.support.shadow.splash.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.shadow.AdConfig;
import android.support.shadow.splash.SplashAdInfo;
import android.support.shadow.view.BaseLayout;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.xyz.rundog.R;

/**
 * 启动页面组合View
 */
public class SplashView extends BaseLayout {

    public View dynamicBackground;

    public ImageView bannerImage;

    public ImageView splashImage;

    public ImageView logoImage;

    public TextView skipText;

    public FrameLayout gdtContainer;

    public FrameLayout baiduContainer;

    public FrameLayout jinriContainer;

    public FrameLayout webViewContainer;

    public FrameLayout brandContainer;

    private GlideDrawable animatedDrawable;

    private SplashAdInfo config;

    private Context context;

    public SplashView(Context context, SplashAdInfo info) {
        super(context);
        // Stored before initViews, which reads config.type.
        config = info;
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.splash, this);
        // Warm starts (type 1) take the splash theme's windowBackground as this view's background;
        // any exception is printed and the default background stays.
        if (config.type == 1) {
            try {
                ContextThemeWrapper mThemeWrapper = new ContextThemeWrapper(getContext(), R.style.AppBackgroudSplash);
                TypedArray ta = mThemeWrapper.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
                Drawable backgroundDrawable = ta.getDrawable(0);
                setBackgroundDrawable(backgroundDrawable);
                // Recycled once the drawable has been read, as TypedArray requires.
                ta.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dynamicBackground = findViewById(R.id.dynamic_background);
        bannerImage = (ImageView) findViewById(R.id.iv_banner);

        gdtContainer = (FrameLayout) findViewById(R.id.fl_splash_gdt);
        baiduContainer = (FrameLayout) findViewById(R.id.fl_splash_baidu);
        jinriContainer = (FrameLayout) findViewById(R.id.fl_splash_jinri);
        splashImage = (ImageView) findViewById(R.id.iv_splash);
        logoImage = (ImageView) findViewById(R.id.iv_logo);
        skipText = (TextView) findViewById(R.id.tv_skip);
        webViewContainer = (FrameLayout) findViewById(R.id.web_view_container);
        brandContainer = (FrameLayout) findViewById(R.id.brand_container);

        // Runs last because it edits layout params of the containers looked up above.
        adjustForMeizu();
    }

    public void showAdByChannel(String channel) {
        // For the two sdk channels, only that container stays visible and gets a white background;
        // any other channel just shows the splash image and leaves container visibility unchanged.
        // The banner and dynamic background are shown in every case.
        if ("gdtsdk".equals(channel)) {
            showOnly(gdtContainer);
            clearGdtBackground();
        } else if ("jinrisdk".equals(channel)) {
            showOnly(jinriContainer);
            clearJinriBackground();
        } else {
            splashImage.setVisibility(View.VISIBLE);
        }
        if (bannerImage != null) {
            bannerImage.setVisibility(View.VISIBLE);
        }
        if (dynamicBackground != null) {
            dynamicBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 只显示指定的View，其余广告容器和开屏图片隐藏
     */
    private void showOnly(View view) {
        // splashImage is in the set, so showing an sdk container hides the image too. INVISIBLE
        // rather than GONE keeps each view's place in the layout, and none of the four is
        // null-checked.
        View[] list = new View[]{gdtContainer, baiduContainer, jinriContainer, splashImage};
        for (View child : list) {
            if (child == view) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setStaticSplashDrawable(Drawable drawable) {
        // Only a GlideDrawable is remembered, so that onDetachedFromWindow can stop it.
        if (drawable instanceof GlideDrawable) {
            animatedDrawable = (GlideDrawable) drawable;
        }
        splashImage.setImageDrawable(drawable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A later non-Glide drawable does not clear the remembered one, so it is the last
        // GlideDrawable set that gets stopped.
        if ((animatedDrawable != null) && animatedDrawable.isRunning()) {
            animatedDrawable.stop();
        }
    }

    /**
     * 广告展示View之一
     */
    public ImageView getLogoIv() {
        return logoImage;
    }

    /**
     * 显示跳过按钮并设置文字
     */
    public void setSkipText(String text) {
        // Visibility is set only when it changes; the text is replaced on every call.
        if (skipText.getVisibility() != View.VISIBLE) {
            skipText.setVisibility(View.VISIBLE);
        }
        skipText.setText(text);
    }

    public void setOnApiAdClickListener(OnClickListener listener) {
        // The listener goes on the whole view, so taps anywhere on it reach the listener unless a
        // child consumes them.
        setOnClickListener(listener);
    }

    public void setOnSkipClickListener(OnClickListener listener) {
        skipText.setOnClickListener(listener);
    }

    /**
     * 广告类型对应View，通过ID返回
     */
    public ViewGroup getGDTView() {
        return gdtContainer;
    }

    /**
     * 跳过按钮View
     */
    public View getSkipView() {
        return skipText;
    }

    /**
     * 广告类型对应View，通过ID返回
     */
    public ViewGroup getBaiduView() {
        return baiduContainer;
    }

    /**
     * 广告类型对应View，通过ID返回
     */
    public ViewGroup getJinriView() {
        return jinriContainer;
    }

    public ViewGroup getWebViewContainer() {
        return webViewContainer;
    }

    public ViewGroup getBrandContainer() {
        return brandContainer;
    }

    /**
     * 开屏图片View，通过View的ID返回
     */
    public ImageView getIvSplashView() {
        return splashImage;
    }

    public void clearGdtBackground() {
        gdtContainer.setBackgroundColor(Color.WHITE);
    }

    public void clearJinriBackground() {
        jinriContainer.setBackgroundColor(Color.WHITE);
    }

    public void resetLayoutRules() {
        RelativeLayout.LayoutParams splashParams = (RelativeLayout.LayoutParams) splashImage.getLayoutParams();
        // Anchor 0 clears the ABOVE rule, so the image and logo are no longer placed above another
        // view; setLayoutParams applies the change.
        splashParams.addRule(RelativeLayout.ABOVE, 0);
        splashImage.setLayoutParams(splashParams);

        RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
        logoParams.addRule(RelativeLayout.ABOVE, 0);
        logoImage.setLayoutParams(logoParams);
    }

    public void adjustForMeizu() {
        if (isMeizu()) {
            // Makes the same ABOVE reset for the three ad containers; the params are changed in
            // place, so requestLayout makes the change take effect. Each container must already
            // have RelativeLayout params.
            View[] array = new View[] {baiduContainer, gdtContainer, jinriContainer};
            for (View view : array) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
                params.addRule(RelativeLayout.ABOVE, 0);
                view.requestLayout();
            }
        }
    }

    private boolean isMeizu() {
        // The comparison is case-sensitive against the channel string from AdConfig.
        return "meizu".equals(AdConfig.getAppChannelCp());
    }
}
