package com.pelraria.lib.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Image loading for the app. Plain ImageViews are filled through Glide; SimpleDraweeViews
 * through Fresco, which must have been initialised first.
 */
public class ImageLoader {

    // ---------------------------------------------------------------- Glide, ImageView

    public static void loadImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    /**
     * @param placeholder shown while loading and when the load fails; 0 for none
     */
    public static void loadImage(Context context, ImageView view, String url, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    /**
     * The listener hears the result first; returning false lets Glide set the image as usual.
     */
    public static void loadImage(Context context, ImageView view, String url,
                                 RequestListener<String, GlideDrawable> listener) {
        Glide.with(context).load(url).listener(listener).into(view);
    }

    /**
     * Shows the image with its corners rounded by radius px.
     */
    public static void loadRoundImage(Context context, ImageView view, String url, int radius) {
        Glide.with(context).load(url).transform(new RoundCornerTransformation(context, radius)).into(view);
    }

    /**
     * Shows a drawable resource; an animated GIF resource plays.
     */
    public static void loadDrawable(Context context, ImageView view, int resId) {
        Glide.with(context).load(resId).into(view);
    }

    /**
     * Decodes the image at url to a Bitmap for target; on failure target gets the errorRes
     * drawable through onLoadFailed.
     */
    public static void loadBitmap(Context context, String url, int errorRes, SimpleTarget<Bitmap> target) {
        Glide.with(context).load(url).asBitmap().error(errorRes).into(target);
    }

    // ---------------------------------------------------------------- Fresco, SimpleDraweeView

    /**
     * Whether load(url, view) can show the url: Fresco is initialised and the url is not empty.
     */
    public static boolean canLoad(String url) {
        return Fresco.hasBeenInitialized() && !TextUtils.isEmpty(url);
    }

    public static void load(String url, SimpleDraweeView view) {
        view.setImageURI(Uri.parse(url));
    }

    public static void loadGif(Context context, SimpleDraweeView view, int resId) {
        loadGif(context, view, resId, null);
    }

    /**
     * Shows a resource and plays it at once when it is animated (GIF, animated WebP).
     */
    public static void loadGif(Context context, SimpleDraweeView view, int resId,
                               ControllerListener<? super ImageInfo> listener) {
        setResource(context, view, resId, true, listener);
    }

    public static void loadResource(Context context, SimpleDraweeView view, int resId) {
        loadResource(context, view, resId, null);
    }

    /**
     * Shows a resource without starting its animation; the listener gets the Animatable in
     * onFinalImageSet to play it.
     */
    public static void loadResource(Context context, SimpleDraweeView view, int resId,
                                    ControllerListener<? super ImageInfo> listener) {
        setResource(context, view, resId, false, listener);
    }

    private static void setResource(Context context, SimpleDraweeView view, int resId, boolean autoPlay,
                                    ControllerListener<? super ImageInfo> listener) {
        Uri uri = new Uri.Builder()
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                .authority(context.getPackageName())
                .path(String.valueOf(resId))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(autoPlay)
                .setControllerListener(listener)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    /**
     * Crops the bitmap to the target size and rounds its corners.
     */
    private static class RoundCornerTransformation extends BitmapTransformation {

        private final int radius;

        RoundCornerTransformation(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scale = Math.max(outWidth / (float) toTransform.getWidth(), outHeight / (float) toTransform.getHeight());
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((outWidth - toTransform.getWidth() * scale) / 2f,
                    (outHeight - toTransform.getHeight() * scale) / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            new Canvas(result).drawRoundRect(new RectF(0, 0, outWidth, outHeight), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            return "RoundCornerTransformation(" + radius + ")";
        }
    }
}
