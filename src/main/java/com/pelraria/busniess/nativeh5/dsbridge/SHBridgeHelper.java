/*
 * Connects a WebView's page script to Java objects registered under namespaces: it finds their
 * methods by reflection, calls them, and sends results and app events back to the page as script.
 * attachWebView must run first; it registers the built-in "SHBridge" object, exposes the inner
 * interface to the page as "_SHBridge", adds a marker to the user agent and subscribes to app
 * events. Page calls reach postMessage as JSON with a dotted method name. The part before the last
 * dot picks an entry in jsObjects, and the rest picks a public method that takes a JSONObject and
 * optionally a CompletionHandler. Listeners the page registers are kept in callbacks by event
 * name, and app events, view lifecycle calls and download progress fire them through
 * SHBridge.handle.
 */
package com.pelraria.busniess.nativeh5.dsbridge;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelraria.business.app.action.AccountAction;
import com.pelraria.business.app.event.AppEventHub;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.busniess.nativeh5.bean.ApkDownloadInfo;
import com.pelraria.busniess.nativeh5.download.ApkDownloadManager;
import com.pelraria.busniess.nativeh5.download.ApkDownloadListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class SHBridgeHelper implements Observer {

    /**
     * Set by attachWebView and used by evaluateJs, so attachWebView must run before any script is
     * sent.
     */
    private WebView webView;
    private InnerJavascriptInterface jsInterface = new InnerJavascriptInterface();
    /**
     * Maps a namespace to the object whose methods the page may call; "" holds names without a
     * dot, and adding the same namespace again replaces the earlier object.
     */
    private Map<String, Object> jsObjects = new HashMap<>();
    /**
     * Maps an event name the page registered to its callback names; registering the same name
     * again overwrites it, so only the latest listener is called.
     */
    private Map<String, CallbackInfo> callbacks = new HashMap<>();
    /**
     * Bound to the main looper because WebView JavaScript interface calls arrive on a background
     * thread, while WebView calls and async targets must run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void attachWebView(WebView webView) {
        this.webView = webView;

        // Registered before the interface is exposed, so hasNativeMethod and registerMethodAsync
        // are reachable from the page's first call.
        addInternalJavascriptObject();

        this.webView.addJavascriptInterface(jsInterface, "_SHBridge");

        WebSettings settings = this.webView.getSettings();
        // The suffix lets page script detect from the user agent that it runs inside this bridge
        // on Android.
        settings.setUserAgentString(settings.getUserAgentString() + " _SHBridge_android");

        // Subscribes update() to AccountAction events; onDestroy removes the subscription.
        AppEventHub.getInstance().addObserver(this);
    }

    @Keep
    private void addInternalJavascriptObject() {
        // Stored under the "SHBridge" namespace, so page calls such as "SHBridge.hasNativeMethod"
        // reach these methods through postMessage.
        Object object = new Object() {
            /**
             * 是否存在某个方法
             *
             * @param object
             * @return
             */
            @JavascriptInterface
            @Keep
            public JSONObject hasNativeMethod(JSONObject object) {
                boolean have = false;
                // A target such as "ad.videoAsync" splits into namespace "ad" and method
                // "videoAsync".
                String methodName = object.optString("target").trim();
                String[] fullName = splitMethodName(methodName);
                Object jsObject = jsObjects.get(fullName[0]);
                if (jsObject != null) {
                    Method method = null;
                    Class<?> cls = jsObject.getClass();
                    try {
                        // Same lookup order as postMessage: the async signature with a
                        // CompletionHandler first, then the sync one-argument signature.
                        method = cls.getMethod(fullName[1], JSONObject.class, CompletionHandler.class);
                    } catch (Exception ignored) {
                        try {
                            method = cls.getMethod(fullName[1], JSONObject.class);
                        } catch (Exception e) {
                        }
                    }
                    // On API 17 and above only annotated methods count, matching the check in
                    // postMessage, so the answer agrees with whether a call would be dispatched.
                    if (method != null && (Build.VERSION.SDK_INT < 17 || method.getAnnotation(JavascriptInterface.class) != null)) {
                        have = true;
                    }

                }
                JSONObject ret = new JSONObject();
                try {
                    ret.put("have", have);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Through postMessage the page receives this as "data", e.g.
                // {"code":1,"message":"success","data":{"have":true}}.
                return ret;
            }

            /**
             * 监听事件回调
             * @param object
             */
            @JavascriptInterface
            @Keep
            public void registerMethodAsync(JSONObject object) {
                // params.msg is the event name to listen for; blank names register nothing.
                String msg = object.optJSONObject("params").optString("msg").trim();
                if (!TextUtils.isEmpty(msg)) {
                    final CallbackInfo callbackInfo = new CallbackInfo();
                    callbackInfo.setCallback(object.optString("callback"));
                    callbackInfo.setFailCallback(object.optString("failCallback"));
                    callbacks.put(msg, callbackInfo);

                    // Download progress reaches the page only after it registers "downloadingApp";
                    // registerDownloadObserver attaches the listener at most once.
                    if ("downloadingApp".equals(msg)) {
                        registerDownloadObserver();
                    }
                }
            }

        };
        addJavascriptObject(object, "SHBridge");
    }

    /**
     * Inject the java object into javascript, and the object' name is namespace
     *
     * @param object
     * @param namespace
     */
    public void addJavascriptObject(Object object, String namespace) {
        // A null namespace is stored as "", the same key splitMethodName returns for names without
        // a dot.
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            jsObjects.put(namespace, object);
        }
    }

    private String[] splitMethodName(String fullName) {
        String[] ret = new String[2];
        // Splits on the last dot, so "a.b.c" gives namespace "a.b" and method "c", while "foo"
        // gives "" and "foo".
        int lastPos = fullName.lastIndexOf('.');
        if (lastPos != -1) {
            ret[0] = fullName.substring(0, lastPos);
            ret[1] = fullName.substring(lastPos + 1);
        } else {
            ret[0] = "";
            ret[1] = fullName;
        }
        return ret;
    }

    /**
     * Execute the specified javascript script in the main thread.
     *
     * @param js
     */
    public void executeJs(final String js) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                evaluateJs(js);
            }
        });
    }

    /**
     * Run the specified runnable on the main thread.
     *
     * @param runnable
     */
    private void runOnUiThread(Runnable runnable) {
        // On the main thread the script runs at once; from other threads it is queued on the main
        // looper in posting order.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * 直接执行js代码
     *
     * @param js
     */
    private void evaluateJs(String js) {
        // API 19 and above use evaluateJavascript; older versions fall back to loadUrl, which is
        // why senders prefix the script with "javascript:".
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    handleResult(value);
                }

                public void handleResult(String value) {

                }
            });
        } else {
            webView.loadUrl(js);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only AccountAction events are handled; the action type picks which registered page event
        // is fired.
        if (arg != null && arg instanceof AccountAction) {
            AccountAction action = (AccountAction) arg;
            switch (action.getType()) {
                // Type 1 fires "networkChange" with the current status from
                // UserManager.getNetwork().
                case 1:
                    final CallbackInfo callbackInfo = callbacks.get("networkChange");
                    JSONObject data = new JSONObject();
                    try {
                        data.put("status", UserManager.getNetwork());
                        sendCallback(callbackInfo, data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    // Type 4 carries a Boolean: true fires "appDidAppear", false fires
                    // "appDisAppear", and any other data is ignored.
                    Object visible = action.getData();
                    if (visible instanceof Boolean) {
                        final CallbackInfo visibilityCallback = ((Boolean) visible).booleanValue() ? callbacks.get("appDidAppear") : callbacks.get("appDisAppear");
                        sendCallback(visibilityCallback, null);
                    }

                    break;
                case 52:
                    // Type 52 fires "iconRefresh" with no data.
                    final CallbackInfo iconCallback = callbacks.get("iconRefresh");
                    sendCallback(iconCallback, null);
                    break;
            }
        }
    }

    /**
     * Default reply with code 2 that postMessage returns whenever the namespace, method or
     * annotation lookup fails, the request is not valid JSON, or a call throws.
     */
    private JSONObject undefinedMethodResponse() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", 2);
            ret.put("message", "method undefined");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Exposed to the page as "_SHBridge"; postMessage is the single entry point for every page
     * call.
     */
    private class InnerJavascriptInterface {
        @JavascriptInterface
        @Keep
        public String postMessage(String postArgs) {
            // Starts as the failure reply, so every early return reports "method undefined" unless
            // success overwrites the code.
            JSONObject ret = undefinedMethodResponse();
            try {
                // The whole request object, with "method", "callback", an optional "failCallback"
                // and whatever the target reads, is passed to the target method.
                final JSONObject dataInfo = new JSONObject(postArgs);
                String methodName = dataInfo.optString("method").trim();
                final String[] fullName = splitMethodName(methodName);
                final String js_name = fullName[1];
                final Object jsObject = jsObjects.get(fullName[0]);
                if (jsObject == null) {
                    return ret.toString();
                }

                boolean asyn = false;
                Method method = null;
                Class<?> cls = jsObject.getClass();
                try {
                    // asyn is set only when the two-argument version exists; that version is
                    // preferred if both exist.
                    method = cls.getMethod(js_name, JSONObject.class, CompletionHandler.class);
                    asyn = true;
                } catch (Exception ignored) {
                    try {
                        method = cls.getMethod(js_name, JSONObject.class);
                    } catch (Exception e) {
                    }
                }
                if (method == null) {
                    return ret.toString();
                }

                // On API 17 and above the target must carry @JavascriptInterface, or the call is
                // refused with code 2.
                if (Build.VERSION.SDK_INT >= 17 && method.getAnnotation(JavascriptInterface.class) == null) {
                    return ret.toString();
                }

                // Needed so public methods of non-public classes, such as the anonymous SHBridge
                // object, can be called by reflection.
                method.setAccessible(true);
                try {
                    if (!asyn) {
                        // Sync targets run on the calling thread, and their return value becomes
                        // "data" in a code 1 reply.
                        Object retVal = method.invoke(jsObject, dataInfo);
                        ret.put("code", 1);
                        ret.put("message", "success");
                        ret.put("data", retVal);
                        return ret.toString();
                    } else {
                        // Async calls need a "callback" key; if it is absent, getString throws and
                        // the inner catch returns the code 2 reply before anything is posted.
                        final String callbackName = dataInfo.getString("callback");
                        final Method asyncMethod = method;
                        // The target runs later on the main thread while postMessage returns code
                        // 1 at once; the real result reaches the page through SHBridge.handle when
                        // the handler completes.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    asyncMethod.invoke(jsObject, dataInfo, new CompletionHandler() {
                                        @Override
                                        public void complete(Object returnValue) {
                                            sendSuccess(returnValue, callbackName);
                                        }

                                        @Override
                                        public void complete() {
                                            sendSuccess(null, callbackName);
                                        }

                                        @Override
                                        public void fail(String message) {
                                            // The fail callback comes from the same request;
                                            // sendFailure sends nothing if it is empty.
                                            String failCallBack = dataInfo.optString("failCallback");
                                            sendFailure(failCallBack, message);
                                        }

                                    });
                                } catch (Exception e) {
                                    // Exceptions thrown by an async target are only logged, and
                                    // the page gets no callback.
                                    e.printStackTrace();
                                }
                            }
                        });
                        ret.put("code", 1);
                        ret.put("message", "success");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return ret.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ret.toString();
        }
    }

    /**
     * A null entry means the page never registered that event, so nothing is sent.
     */
    private void sendCallback(CallbackInfo callback, JSONObject data) {
        if (callback == null) return;

        try {
            JSONObject jo = new JSONObject();
            jo.put("code", 1);
            jo.put("message", "success");
            jo.put("data", data);
            // The page's SHBridge.handle receives both names plus code 1 and the data, e.g.
            // {"code":1,"message":"success","data":null,"callback":"cb","failCallback":"fb"}.
            jo.put("callback", callback.getCallback());
            jo.put("failCallback", callback.getFailCallback());
            executeJs(String.format("javascript:SHBridge.handle(%s)", jo.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendSuccess(Object retVal, final String callbackName) {
        JSONObject jo = new JSONObject();
        try {
            // Without a callback name the result is dropped.
            if (!TextUtils.isEmpty(callbackName)) {
                jo.put("callback", callbackName);
                jo.put("code", 1);
                jo.put("message", "success");
                jo.put("data", retVal);
                executeJs(String.format("javascript:SHBridge.handle(%s)", jo.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendFailure(final String failCallbackName, String message) {
        JSONObject jo = new JSONObject();
        try {
            if (TextUtils.isEmpty(failCallbackName)) {
                return;
            }
            // Failures use code 3 and go to SHBridge.handleErr instead of SHBridge.handle.
            jo.put("code", 3);
            jo.put("failCallback", failCallbackName);
            jo.put("message", message);
            executeJs(String.format("javascript:SHBridge.handleErr(%s)", jo.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the host on lifecycle changes; each method fires its event only if the page
     * registered it.
     */
    public void onViewAppear() {
        sendCallback(callbacks.get("viewDidAppear"), null);
    }

    public void onViewDisappear() {
        sendCallback(callbacks.get("viewDisAppear"), null);
    }

    /**
     * Removes both subscriptions, so the event hub and the download manager stop calling into this
     * helper.
     */
    public void onDestroy() {
        AppEventHub.getInstance().deleteObserver(this);
        unregisterDownloadObserver();
    }

    public void onBackFinish() {
        sendCallback(callbacks.get("onBackFinish"), null);
    }

    /**
     * Created on the first "downloadingApp" registration.
     */
    private DownloadObserver downloadObserver;

    /**
     * Every download event sends the same snapshot; the page tells the events apart by the
     * "status" field.
     */
    private class DownloadObserver implements ApkDownloadListener {

        @Override
        public void onStart(ApkDownloadInfo info) {
            notifyProgress(info);
        }

        @Override
        public void onProgress(ApkDownloadInfo info) {
            notifyProgress(info);
        }

        @Override
        public void onPause(ApkDownloadInfo info) {
            notifyProgress(info);
        }

        @Override
        public void onComplete(ApkDownloadInfo info) {
            notifyProgress(info);
        }

        @Override
        public void onError(ApkDownloadInfo info) {
            notifyProgress(info);
        }

        private void notifyProgress(ApkDownloadInfo info) {
            JSONObject payload = null;
            try {
                payload = new JSONObject();
                payload.put("pkgName", info.getPkgName());
                payload.put("status", info.getStatus());
                payload.put("progress", info.getProgress());
                payload.put("errorMsg", info.getErrorMsg());
                // Looked up on each event, so the latest "downloadingApp" registration receives
                // the payload.
                final CallbackInfo downloadCallback = callbacks.get("downloadingApp");
                sendCallback(downloadCallback, payload);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void registerDownloadObserver() {
        // The guard keeps a repeated page registration from adding a second listener.
        if (downloadObserver == null) {
            downloadObserver = new DownloadObserver();
            ApkDownloadManager.getInstance().addListener(downloadObserver);
        }
    }

    private void unregisterDownloadObserver() {
        if (downloadObserver != null) {
            ApkDownloadManager.getInstance().removeListener(downloadObserver);
        }
    }

}
