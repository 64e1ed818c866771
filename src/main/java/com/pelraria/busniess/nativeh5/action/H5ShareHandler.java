/*
 * Turns an H5 share request into a WeChat webpage message. It reads the params object and returns
 * quietly when params or url is missing. If WeChat is absent it shows a toast. Otherwise it builds
 * the page object, the message and the request, and sends them through the shared WeChatHelper
 * API.
 */
package com.pelraria.busniess.nativeh5.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.utils.wechat.WeChatHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.xyz.rundog.R;

import org.json.JSONObject;

/**
 * Shares a link from an H5 page (shareAsync) to a WeChat chat. params: url, title, desc. The app
 * icon is the thumbnail. Images go through sharePictureAsync instead.
 */
public class H5ShareHandler {

    public void share(Activity activity, JSONObject object) {
        JSONObject params = object.optJSONObject("params");
        if (params == null) {
            return;
        }
        String url = params.optString("url");
        // An empty url ends the call with no feedback to the page. title and desc may be empty,
        // since optString yields "" for a missing key.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WeChatHelper weChatHelper = WeChatHelper.getInstance(activity);
        if (!weChatHelper.isWeChatInstalled()) {
            ToastUtils.show(R.string.no_install_weixin);
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = params.optString("title");
        message.description = params.optString("desc");
        // decodeResource can return null; the message then goes out without a thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_walk);
        if (thumb != null) {
            message.setThumbImage(thumb);
            // The bitmap is recycled right after setThumbImage, so nothing may use thumb after
            // this line.
            thumb.recycle();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp gives each share its own transaction string down to the millisecond.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // WXSceneSession targets a single chat rather than Moments or favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        weChatHelper.getApi().sendReq(req);
    }
}
