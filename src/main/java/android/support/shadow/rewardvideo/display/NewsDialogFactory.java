package android.support.shadow.rewardvideo.display;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.shadow.AdConfig;
import android.support.shadow.download.DownloadButtonBinder;
import android.support.shadow.interfaces.TouchInterceptorView;
import android.support.shadow.model.AdTouchTracker;
import android.support.shadow.rewardvideo.cache.AdSlotKey;
import android.support.shadow.rewardvideo.listener.LoadStateCallback;
import android.support.shadow.rewardvideo.listener.RequestCallback;
import android.support.shadow.rewardvideo.view.CallbackDialog;
import android.support.shadow.rewardvideo.view.RatingStarsView;
import android.support.shadow.utils.AdUtils;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.busniess.news.newsstream.bean.Image;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.pelraria.lib.common.image.ImageLoader;
import com.xyz.rundog.R;

import java.util.List;

/**
 * 资讯激励视频弹框
 */

public class NewsDialogFactory {

    public static Dialog create(Activity activity, int newsType, NewsEntity entity, AdSlotKey slotKey, RequestCallback listener) {
        BaseNewsDialog factory;
        switch (newsType) {
            case 2:
            case 4:
                factory = new BasicCardDialog(activity);
                factory.setListener(listener);
                return factory.createDialog(entity, slotKey);
            case 8:
                factory = new LargeImageDialog(activity);
                factory.setListener(listener);
                return factory.createDialog(entity, slotKey);
            case 3:
                factory = new SmallCardDialog(activity);
                factory.setListener(listener);
                return factory.createDialog(entity, slotKey);
            case 7:
                factory = new NoClickDialog(activity);
                factory.setListener(listener);
                return factory.createDialog(entity, slotKey);
            default:
                factory = new DefaultCardDialog(activity);
                factory.setListener(listener);
                return factory.createDialog(entity, slotKey);
        }
    }

    abstract static class BaseNewsDialog<T extends CallbackDialog> {
        protected ImageView topImage;

        protected Activity activity;
        private TextView countText;//人数文本
        private TextView contentText;//文字内容
        private ImageView iconImage;//头像图片
        private RatingStarsView ratingStars;// 星星评分view
        private TextView actionText;
        protected LinearLayout bgLayout; //背景
        private T dialog;
        private View rootView;
        private NewsEntity entity;
        private RequestCallback listener;
        private AdTouchTracker adModel;
        private AnimationHelper scaleAnimator;
        private DownloadButtonBinder reportHelper;
        private View videoArea;

        public BaseNewsDialog(Activity joke) {
            this.activity = joke;
        }

        public void setListener(RequestCallback listener) {
            this.listener = listener;
        }

        private LoadStateCallback animationListener = new LoadStateCallback() {
            @Override
            public void onStart() {
                if (scaleAnimator == null) {
                    scaleAnimator = new AnimationHelper();
                    scaleAnimator.pulse(videoArea);
                }
            }

            @Override
            public void onFinish() {
                if (scaleAnimator != null) {
                    scaleAnimator.stop();
                }
            }
        };

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_close:
                    case R.id.iv_fake_close:
                        if (v.getId() == R.id.iv_close) {
                            if (activity != null && dialog != null && !activity.isFinishing()) {
                                dialog.dismiss();
                                if (entity != null) {
                                    reportHelper.unbindView(entity);
                                }
                            }
                            if (listener != null) {
                                listener.onError();
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(adModel, true);
                            }
                        }
                        break;
                    case R.id.ll_root:
                    case R.id.ll_down_video:
                        if (listener != null) {
                            listener.onResult(adModel, true);
                        }
                        break;
                }
            }
        };

        public T inflate(NewsEntity entity, int resId, AdSlotKey slotKey) {
            LayoutInflater inflater = (LayoutInflater) activity.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(resId, null);
            this.entity = entity;
            iconImage = (ImageView) rootView.findViewById(R.id.iv_icon);
            countText = (TextView) rootView.findViewById(R.id.tv_pepele_num);
            contentText = (TextView) rootView.findViewById(R.id.iv_content);
            ratingStars = (RatingStarsView) rootView.findViewById(R.id.rs_starts);
            bgLayout = (LinearLayout) rootView.findViewById(R.id.ll_bg);
            videoArea = rootView.findViewById(R.id.ll_down_video);
            actionText = (TextView) rootView.findViewById(R.id.tv_action);
            topImage = (ImageView) rootView.findViewById(R.id.iv_top_pic);
            TextView titleText = (TextView) rootView.findViewById(R.id.tv_title);
            reportHelper = new DownloadButtonBinder();

            View look = rootView.findViewById(R.id.ll_root);
            look.setOnClickListener(clickListener);
            rootView.findViewById(R.id.iv_close).setOnClickListener(clickListener);
            View fakeClose = rootView.findViewById(R.id.iv_fake_close);
            fakeClose.setOnClickListener(clickListener);
            if (videoArea != null) {
                videoArea.setOnClickListener(clickListener);
            }
            ImageView adLabel = rootView.findViewById(R.id.ad_label_view);

            bindEntity(entity);
            if (entity != null) {
                if ("1".equals(entity.getIsfclose())) {
                    fakeClose.setVisibility(View.VISIBLE);
                }
                contentText.setText(pickDescription(entity));
                ImageLoader.loadImage(activity, iconImage, entity.getIconurl());
                ImageLoader.loadImage(activity, topImage, pickImageUrl(entity));
                AdUtils.setAdLabel(adLabel, entity);
                titleText.setText(entity.getTopic());
                reportHelper.bindView(activity, entity, actionText);
            }

            countText.setText(slotKey.keyHash + "");
            ratingStars.setStarInfo("5", slotKey.slot);

            if (rootView instanceof TouchInterceptorView) {
                adModel = new AdTouchTracker(rootView);
            }

            dialog = buildDialog();
            dialog.setContentView(rootView);
            Window dialogWindow = dialog.getWindow();
            //底部
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setListener(animationListener);

            return dialog;
        }

        private String pickDescription(NewsEntity entity) {
            return "1".equals(entity.getIsdsp()) ? entity.getSummary() : entity.getDesc();
        }

        private String pickImageUrl(NewsEntity entity) {
            String src = firstImageSrc(entity.getLbimg());
            if (TextUtils.isEmpty(src)) {
                src = firstImageSrc(entity.getMiniimg());
            }
            return src;
        }

        private String firstImageSrc(List<Image> list) {
            String src = "";
            if (list != null && !list.isEmpty()) {
                Image image = list.get(0);
                if (image != null) {
                    src = image.getSrc();
                }
            }
            return src;
        }

        public abstract T createDialog(NewsEntity entity, AdSlotKey key);

        public void bindEntity(NewsEntity entity) {
        }

        public abstract T buildDialog();
    }

    abstract static class BaseCardDialog extends BaseNewsDialog {

        public BaseCardDialog(Activity activity) {
            super(activity);
        }

        @Override
        public CallbackDialog createDialog(NewsEntity entity, AdSlotKey key) {
            return inflate(entity, getLayoutId(), key);
        }

        @Override
        public CallbackDialog buildDialog() {
            return new CallbackDialog(activity, getThemeId());
        }

        public abstract int getLayoutId();

        public int getThemeId() {
            return R.style.defaultDialogTheme;
        }
    }

    static class BasicCardDialog extends BaseCardDialog {
        public BasicCardDialog(Activity activity) {
            super(activity);
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_down_show2;
        }
    }

    static class SmallCardDialog extends BaseCardDialog {
        public SmallCardDialog(Activity activity) {
            super(activity);
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_down_show3;
        }
    }

    static class DefaultCardDialog extends BaseCardDialog {

        public DefaultCardDialog(Activity activity) {
            super(activity);
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_down_show1;
        }

        @Override
        public int getThemeId() {
            return R.style.defaultDialogTheme;
        }

        @Override
        public void bindEntity(NewsEntity entity) {
            if (entity != null && entity.getLbimg() != null && !entity.getLbimg().isEmpty()) {
                Image image = entity.getLbimg().get(0);
                int width = image.getImgwidth();
                int height = image.getImgheight();
                float ratio = width > 0 && height > 0 ? height * 1.0f / width : 0.5f;
                int resultWidth = AdConfig.getScreenWidth();
                ViewGroup.LayoutParams layoutParams = topImage.getLayoutParams();
                layoutParams.width = resultWidth;
                layoutParams.height = (int) (resultWidth * ratio);
                topImage.setLayoutParams(layoutParams);
            }
        }
    }

    static class NoClickDialog extends BaseCardDialog {

        public NoClickDialog(Activity activity) {
            super(activity);
        }

        @Override
        public CallbackDialog createDialog(NewsEntity entity, AdSlotKey key) {
            CallbackDialog sourceDialog = super.createDialog(entity, key);
            View rootView = sourceDialog.findViewById(R.id.ll_root);
            rootView.setOnClickListener(null);
            return sourceDialog;
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_down_show7;
        }

        @Override
        public void bindEntity(NewsEntity entity) {
            if (entity != null && entity.getLbimg() != null && !entity.getLbimg().isEmpty()) {
                Image image = entity.getLbimg().get(0);
                int width = image.getImgwidth();
                int height = image.getImgheight();
                float ratio = width > 0 && height > 0 ? height * 1.0f / width : 0.5f;
                int resultWidth = AdConfig.getScreenWidth();
                ViewGroup.LayoutParams layoutParams = topImage.getLayoutParams();
                layoutParams.width = resultWidth;
                layoutParams.height = (int) (resultWidth * ratio);
                topImage.setLayoutParams(layoutParams);
            }
        }
    }

    static class LargeImageDialog extends BaseCardDialog {

        public LargeImageDialog(Activity activity) {
            super(activity);
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_down_show8;
        }

        @Override
        public void bindEntity(NewsEntity entity) {
            if (entity != null && entity.getLbimg() != null && !entity.getLbimg().isEmpty()) {
                Image image = entity.getLbimg().get(0);
                int width = image.getImgwidth();
                int height = image.getImgheight();
                float ratio = width > 0 && height > 0 ? height * 1.0f / width : 0.5f;
                int resultWidth = AdConfig.getScreenWidth();
                ViewGroup.LayoutParams layoutParams = topImage.getLayoutParams();
                layoutParams.width = resultWidth;
                layoutParams.height = (int) (resultWidth * ratio);
                topImage.setLayoutParams(layoutParams);
            }
        }
    }
}
