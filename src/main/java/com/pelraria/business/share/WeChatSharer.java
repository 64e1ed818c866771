/*
 * share acts only for the WeChat platform name and picks the send path from the params type.
 * shareImage wraps the bitmap and a thumbnail of at most 150 pixels in a chat-scene request. That
 * request is sent through the shared API handle from WeChatHelper. After the type branch, share
 * may also ask the media scanner to index the saved file.
 */
package com.pelraria.business.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelraria.business.media.MediaScanUtils;
import com.pelraria.business.utils.wechat.WeChatHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * Sends an image to a WeChat chat through the OpenSDK. The bitmap is encoded before share
 * returns, so the caller may recycle it right after.
 */
public class WeChatSharer {

    /**
     * The platform name for a WeChat chat.
     */
    public static final String PLATFORM_WECHAT = "weChat";

    /**
     * Longest side of the thumbnail in pixels; WeChat rejects large thumbnails.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Any other platform name, null included, returns before anything is sent or scanned.
     */
    public void share(Context context, ShareImageParams params, String platform) {
        if (!PLATFORM_WECHAT.equals(platform)) {
            return;
        }
        switch (params.getType()) {
            case ShareImageParams.TYPE_IMAGE:
                shareImage(context, params);
                break;
            // Types other than TYPE_IMAGE send nothing, but the media scan below still runs for
            // them.
            default:
                break;
        }
        if (params.isScanMedia() && params.getFile() != null) {
            MediaScanUtils.scanFile(context, params.getFile());
        }
    }

    private void shareImage(Context context, ShareImageParams params) {
        Bitmap bitmap = params.getBitmap();
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;
        Bitmap thumb = createThumb(bitmap);
        message.setThumbImage(thumb);
        // Only a scaled copy is recycled, and only after setThumbImage has taken it; when
        // createThumb returned the original, the caller's bitmap is left untouched.
        if (thumb != bitmap) {
            thumb.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond clock makes each request's transaction string distinct, for example
        // "img" followed by the current time.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        WeChatHelper.getInstance(context).getApi().sendReq(req);
    }

    private Bitmap createThumb(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For example, a 600x300 image gives 150/600 = 0.25 and becomes 150x75, while a 100x80
        // image gives 1.5 and is returned as is.
        float scale = (float) THUMB_SIZE / Math.max(width, height);
        if (scale >= 1f) {
            return bitmap;
        }
        // Math.max keeps a very thin image valid: 3000x5 scales by 0.05, and the height rounds
        // from 0.25 to 0, so it is raised to 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }
}
