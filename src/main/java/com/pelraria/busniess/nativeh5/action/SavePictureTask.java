/*
 * Turns the base64 image text an H5 page sends into a Bitmap, passes it to PhotoSaver for the
 * gallery and answers the page once with a code. The constructor only reads params.content.
 * execute decodes it and either fails at once or lets the save callback call sendResult, which
 * wraps the code in a JSON object for the handler.
 */
package com.pelraria.busniess.nativeh5.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelraria.busniess.nativeh5.dsbridge.CompletionHandler;
import com.pelraria.busniess.takephoto.image.PhotoSaver;
import com.pelraria.lib.common.utils.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves an image an H5 page hands over (savePictureAsync) to the gallery. params.content is the
 * image as base64, with or without a "data:image/...;base64," header. Completes with {code}: 0
 * saved, 1 not (no image, permission denied or write failed).
 */
public class SavePictureTask {

    private Activity activity;
    private String content;
    private CompletionHandler handler;

    public SavePictureTask(Activity activity, JSONObject object, CompletionHandler handler) {
        this.activity = activity;
        this.handler = handler;
        // optJSONObject gives null when params is missing or is not an object, which leaves
        // content null. A missing content key gives an empty string. Both end in code 1.
        JSONObject params = object.optJSONObject("params");
        if (params != null) {
            content = params.optString("content");
        }
    }

    public void execute() {
        Bitmap bitmap = decodeContent();
        if (bitmap == null) {
            sendResult(1);
            return;
        }
        PhotoSaver.saveToGallery(activity, bitmap, new PhotoSaver.SaveCallback() {
            @Override
            public void onSuccess() {
                sendResult(0);
            }

            @Override
            public void onFailure() {
                sendResult(1);
            }
        });
    }

    private Bitmap decodeContent() {
        String data = content;
        // For "data:image/png;base64,iVBO" only the text after the first "base64," is kept, here
        // "iVBO". Bare base64 passes through unchanged.
        if (!TextUtils.isEmpty(data) && data.contains("base64,")) {
            data = data.substring(data.indexOf("base64,") + "base64,".length());
        }
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return BitmapUtils.base64ToBitmap(data);
    }

    private void sendResult(int code) {
        if (handler == null) {
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("code", code);
            handler.complete(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
