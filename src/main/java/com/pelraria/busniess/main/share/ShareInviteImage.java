/*
 * Handles an image share request given as JSON with a CompletionHandler for the reply. The
 * constructor reads a base64 image and share options; share() checks the target, decodes the
 * image, writes it as a JPEG to external storage on a pool thread, then on the main thread passes
 * it to the share target and replies. Code 0 means the file was written and sharing started; code
 * 1 means the target was unavailable, the image could not be decoded, or saving failed.
 */
package com.pelraria.busniess.main.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.share.ShareImageParams;
import com.pelraria.business.share.WeChatSharer;
import com.pelraria.business.utils.wechat.WeChatHelper;
import com.pelraria.busniess.nativeh5.dsbridge.CompletionHandler;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;
import com.pelraria.lib.common.utils.BitmapUtils;
import com.pelraria.lib.common.utils.MainHandler;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.lib.common.utils.ThreadPoolUtils;
import com.xyz.rundog.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInviteImage {
    private Activity activity;
    private String content;
    private String callbackName;
    private String actId;
    private String from;
    private String picId;
    private int shareType;
    private int wxType;

    private CompletionHandler callback;

    /**
     * Used both for the file saveBitmap writes (passed in from share) and by getImageFile, so the
     * share params point at the file just written.
     */
    private String fileName = "ddlx_share_step_pic.jpg";

    /**
     * If params is missing or not an object, the get throws inside the try and the later fields
     * keep their defaults, shareType 0 and content null, so share() ends with code 1.
     */
    public ShareInviteImage(JSONObject arg, Activity activity, CompletionHandler handler) {
        this.callback = handler;
        this.activity = activity;
        try {
            this.callbackName = arg.optString("callback");
            JSONObject params = (JSONObject) arg.get("params");
            content = params.optString("content");
            actId = params.optString("actid");
            from = params.optString("from");
            picId = params.optString("picId");
            // -1 is the default given to StringUtils.toInt; any type other than 0 or 1 fails
            // isShareAvailable.
            shareType = StringUtils.toInt(params.optString("type"), -1);
            wxType = params.optInt("wx_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checking and decoding run on the calling thread; only the file write moves to the pool, and
     * its outcome comes back through MainHandler.
     */
    public void share() {
        boolean isAvailable = isShareAvailable(shareType);
        if (!isAvailable) {
            sendResult(1);
            return;
        }
        final Bitmap bitmap = decodeContentImage();
        if (bitmap == null) {
            sendResult(1);
            ToastUtils.show(R.string.share_fail);
            return;
        }
        saveAndShare(bitmap, this.activity, "ddlx_invite_code", fileName, new ShareCallback() {
            @Override
            public void onSuccess() {
                // shareBitmap runs before code 0 is sent, and code 0 reports only that the file
                // was written, not what the share target did.
                shareBitmap(bitmap);
                sendResult(0);
            }

            @Override
            public void onFailure() {
                sendResult(1);
                ToastUtils.show(R.string.share_fail);
            }
        });

    }

    private void shareBitmap(Bitmap bitmap) {
        // Type 0 shares the saved image through WeChatSharer; type 1 only calls
        // H5Navigator.openWeChat, passing no image. No other type gets here, since
        // isShareAvailable rejects them.
        switch (shareType) {
            case 0:
                WeChatSharer weChatSharer = new WeChatSharer();
                ShareImageParams params = buildWeChatShare(bitmap);
                params.setScanMedia(true);
                weChatSharer.share(activity, params, WeChatSharer.PLATFORM_WECHAT);
                break;
            case 1:
                H5Navigator.openWeChat(activity);
                break;
            default:
                break;
        }
    }

    /**
     * The reply is a JSON object holding only a code; with no handler nothing is sent.
     */
    private void sendResult(int code) {
        if (this.callback == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            this.callback.complete(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private File getImageFile() {
        // Matches the directory and file name that saveBitmap wrote to in share().
        File fileDir = new File(Environment.getExternalStorageDirectory(), "ddlx_invite_code");
        return new File(fileDir, fileName);
    }

    private ShareImageParams buildWeChatShare(Bitmap bitmap) {
        File file = getImageFile();
        final ShareImageParams params = new ShareImageParams();
        params.setFile(file);
        params.setBitmap(bitmap);
        params.setType(ShareImageParams.TYPE_IMAGE);
        return params;
    }

    /**
     * True only for types 0 and 1 when WeChatHelper reports the app installed and external storage
     * is mounted; the not-installed case also shows a toast, while an unmounted state returns
     * false without one.
     */
    private boolean isShareAvailable(int shareType) {
        boolean isInstall = false;
        boolean hasSdCard = false;
        if (shareType == 0 || shareType == 1) {
            isInstall = true;
            if (!WeChatHelper.getInstance(activity).isWeChatInstalled()) {
                isInstall = false;
                ToastUtils.show(R.string.no_install_weixin);
            }
        }
        if (isInstall) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                hasSdCard = true;
            }
        }
        return hasSdCard;
    }

    /**
     * 将Base64编码的图片内容转换为Bitmap
     *
     * @return 解码后的图片，内容为空时返回null
     */
    public Bitmap decodeContentImage() {
        String data = stripBase64Prefix(content);
        if (!TextUtils.isEmpty(data)) {
            return BitmapUtils.base64ToBitmap(data);
        }
        return null;
    }

    /**
     * Keeps only the text after the first "base64,", so "data:image/png;base64,AAAA" yields
     * "AAAA"; empty content or content without the marker is returned as is.
     */
    private String stripBase64Prefix(String content) {
        if (!TextUtils.isEmpty(content) && content.contains("base64,")) {
            //去除base64头部
            int pos = content.indexOf("base64,");
            return content.substring(pos + "base64,".length());
        }
        return content;
    }

    private void saveAndShare(final Bitmap bitmap, final Context context,
            final String siteName, final String fileName,
            final ShareCallback callback) {
        // The write runs on a pool thread because saveBitmap must stay off the UI thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                saveBitmap(bitmap, context, siteName, fileName, callback);
            }
        });
    }

    /**
     * 此方法不能在UI线程运行
     *
     * @param siteName 目录名称
     * @param fileName 文件名称
     */
    private void saveBitmap(Bitmap bitmap, Context context,
            String siteName, String fileName,
            ShareCallback callback) {
        //图片压缩
        ByteArrayOutputStream baos = null;

        //生成图片文件
        FileOutputStream fos = null;
        boolean isSaveSuccess = false;
        try {
            baos = new ByteArrayOutputStream();
            // At quality 100 the whole JPEG is built in memory before the file is opened.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            File dir = new File(Environment.getExternalStorageDirectory(),
                    siteName);
            // If the directory cannot be made, opening the stream below throws and the save counts
            // as failed.
            if (!dir.exists()) {
                dir.mkdir();
            }
            File file = new File(dir, fileName);
            // isSaveSuccess becomes true only after the whole byte array is written; an exception
            // in this block leads to onFailure.
            try {
                fos = new FileOutputStream(file);
                fos.write(baos.toByteArray());
                isSaveSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Both outcomes are posted to the main thread, so ShareCallback methods run there rather
        // than on the pool thread.
        if (isSaveSuccess) {
            if (callback != null) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }
        } else {
            if (callback != null) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }
        }
    }

    /**
     * Outcome of the background save; onSuccess means the image file was written.
     */
    public interface ShareCallback {
        void onSuccess();

        void onFailure();
    }
}
