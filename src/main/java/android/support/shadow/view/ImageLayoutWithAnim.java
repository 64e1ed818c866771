/*
 * Wraps a news ad image in an animated frame chosen by a style number. setData inflates the frame
 * layout for that style, nests the image-and-tag layout inside it and replaces any earlier
 * children. It then sizes the image to the first image's aspect ratio, loads it and sets the ad
 * label. getImageView and getFrameWidth report on the last inflated layout, so before setData they
 * return null and 0.
 */
package android.support.shadow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.shadow.utils.AdUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.news.newsstream.bean.Image;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.pelraria.lib.common.image.ImageLoader;
import com.xyz.rundog.R;

public class ImageLayoutWithAnim extends FrameLayout {
    private RoundCornerImageView adImageView;
    /**
     * 0 means no style chosen yet; it is resolved from stored config on the first inflation.
     */
    private int  animStyle;
    private ImageView adTagView;
    private Context context;
    /**
     * Frame thickness in dp for the chosen style; getFrameWidth converts it to pixels.
     */
    private int frameWidth;

    public ImageLayoutWithAnim(Context context) {
        this(context,null);
    }

    public ImageLayoutWithAnim(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ImageLayoutWithAnim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttrs(context, attrs);
    }

    private void readAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageLayoutWithAnim);
        // A missing attribute yields 0, which defers the choice to the config lookup in
        // inflateAdLayout.
        animStyle = a.getInt(0,0);
        a.recycle();
    }

    public void setStyle(int style){
        this.animStyle = style;
    }

    public void setData(NewsEntity entity){
        if(entity != null) {
            inflateAdLayout();
           loadImage(entity, adImageView);
            AdUtils.setAdLabelWithStyle(adTagView,entity,true);
        }
    }

    public ImageView getImageView() {
        return adImageView;
    }
    public int getAnimStyle(){
        return animStyle;
    }

    public int getFrameWidth(){
        return DensityUtils.dp2px(frameWidth);
    }
    private void inflateAdLayout() {
        FrameLayout adNewsLayout;
        if(animStyle == 0){
            // Once replaced here the style is kept, so later setData calls do not reread the
            // config; the default of 1 selects the around frame.
            animStyle = ConfigStore.getInt("key_gold_dia_style",1);
        }
        if(animStyle == 1) {
            adNewsLayout = (FrameLayout) View.inflate(context, R.layout.adv_anim_around,null);
            frameWidth = 5;
        } else if(animStyle == 2) {
            adNewsLayout = (FrameLayout) View.inflate(context, R.layout.adv_anim_line,null);
            frameWidth = 12;
        } else if(animStyle == 3) {
            adNewsLayout = (FrameLayout) View.inflate(context, R.layout.adv_anim_alpha,null);
            frameWidth = 12;
        } else if(animStyle == 4) {//移动小球
            adNewsLayout = (FrameLayout) View.inflate(context, R.layout.adv_anim_ball,null);
            frameWidth = 12;
        } else if(animStyle == 100){//仅显示图片，不显示循环动画
            adNewsLayout = new FrameLayout(context);
            frameWidth = 0;
        } else {
            adNewsLayout = (FrameLayout) View.inflate(context, R.layout.adv_anim_around,null);
            frameWidth = 5;
        }
        // With a root given, inflate attaches the image layout into the frame and returns that
        // frame, so both lookups search inside it.
        View view = View.inflate(context, R.layout.adv_img_layout, adNewsLayout);
        adImageView = (RoundCornerImageView) view.findViewById(R.id.ad_img);
        adTagView = (ImageView) view.findViewById(R.id.iv_ad_tag);
        // Each call drops the previous frame, so repeated setData calls never stack layouts.
        removeAllViews();
        addView(adNewsLayout);
    }

    private boolean hasImages(NewsEntity data) {
        if(data == null) return false;
        return (data.getLbimg()!=null && !data.getLbimg().isEmpty())
                || (data.getMiniimg()!=null && !data.getMiniimg().isEmpty());
    }

    private void loadImage(final NewsEntity data, final ImageView imgView) {
        if(!hasImages(data)) return;
        if(null == imgView) return;
        // Posted so that the view has been laid out and getWidth returns its real width.
        imgView.post(new Runnable() {
            @Override
            public void run() {
                Image img = firstImage(data);
                if(null == img) return;
                float scale;
                int imgwidth = img.getImgwidth();
                int imgheight = img.getImgheight();
                if(imgwidth > 0 && imgheight > 0){
                    // Height over width: a 640x360 image gives 0.5625, so a view 1000px wide gets
                    // a height of 562.
                    scale = imgheight * 1f/imgwidth;
                } else {
                    //默认16:9
                    scale = 0.5625f;
                }
                int w = imgView.getWidth();
                ViewGroup.LayoutParams params = imgView.getLayoutParams();
                params.width = w;
                params.height = (int) (w*scale);
                imgView.setLayoutParams(params);

                String src = img.getSrc();
                ImageLoader.loadImage(context,imgView,src,0);
            }
        });

    }

    /**
     * Large images take precedence over mini images, and only the first entry of the chosen list
     * is used.
     */
    private Image firstImage(NewsEntity adData) {
        if(adData.getLbimg()!=null && !adData.getLbimg().isEmpty()){
            return adData.getLbimg().get(0);
        }
        if(adData.getMiniimg()!=null && !adData.getMiniimg().isEmpty()){
            return adData.getMiniimg().get(0);
        }
        return null;
    }

}
