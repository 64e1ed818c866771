/*
 * Exposes native app functions to web pages running in a WebView, through methods the JavaScript
 * side calls by name. Methods ending in Sync take the call's JSON and either return a JSONObject
 * straight to the page or return nothing. Async methods also get a CompletionHandler and answer
 * through complete or fail, sometimes later from a listener callback. Most methods read their
 * arguments from the "params" object of the incoming JSON. The class holds the hosting Activity
 * for navigation, dialogs and account work, and remembers the last page id the page reported so
 * the host can read it back.
 */
package com.pelraria.busniess.nativeh5.dsbridge.api;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.action.AccountAction;
import com.pelraria.business.app.event.AppEventHub;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.common.manager.BalanceManager;
import com.pelraria.business.common.storage.cache.CacheStore;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.encrypt.EncryptHelper;
import com.pelraria.business.request.StringCallback;
import com.pelraria.business.stats.ErrorReporter;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.business.utils.NotificationUtils;
import com.pelraria.busniess.dog.manager.DogHomeManager;
import com.pelraria.busniess.login.bean.LoginResponseInfo;
import com.pelraria.busniess.login.callback.LoginResultListener;
import com.pelraria.busniess.login.flow.BindMobileChecker;
import com.pelraria.busniess.login.flow.WechatLoginManager;
import com.pelraria.busniess.login.request.LoginBase;
import com.pelraria.busniess.login.view.activity.LoginActivity;
import com.pelraria.busniess.main.share.ShareInviteImage;
import com.pelraria.busniess.nativeh5.action.AppInstallStatusChecker;
import com.pelraria.busniess.nativeh5.action.H5ShareHandler;
import com.pelraria.busniess.nativeh5.action.NativeRequestHelper;
import com.pelraria.busniess.nativeh5.action.SavePictureTask;
import com.pelraria.busniess.nativeh5.action.ScreenLogUploader;
import com.pelraria.busniess.nativeh5.bean.ApkDownloadInfo;
import com.pelraria.busniess.nativeh5.download.ApkDownloadManager;
import com.pelraria.busniess.nativeh5.dsbridge.CompletionHandler;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;
import com.pelraria.busniess.nativeh5.navigation.MiniProgramLauncher;
import com.pelraria.busniess.polling.ConfigPolling;
import com.pelraria.common.bean.TaskNotifyInfo;
import com.pelraria.common.dialog.ConfirmDialog;
import com.pelraria.common.dialog.DialogFlowHelper;
import com.pelraria.common.theme.ThemeManager;
import com.pelraria.common.view.widget.dialog.NewUserDialog;
import com.pelraria.lib.common.utils.JsonParser;
import com.pelraria.lib.common.utils.MainHandler;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.xyz.rundog.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description Js调用
 */
public class NativeJsBridge {
    /**
     * Host screen used to start activities, show dialogs, copy text and finish; it is held for the
     * whole life of the bridge.
     */
    private Activity activity;
    /**
     * Set only by userPagePathAsync; it stays null until that call arrives and becomes "" if
     * params carry no id.
     */
    private String pageId;

    public NativeJsBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * Collects profile, app and login state into one object and ignores its argument. isLogin and
     * pushStatus are sent as the strings "1" or "0", not as booleans. If any put throws, the catch
     * keeps the keys already added, so the page can receive a partial object.
     */
    @JavascriptInterface
    public JSONObject getInfoSync(JSONObject object) {
        JSONObject jsonObject = new JSONObject();
        try {
            AccountManager accountManager = AccountManager.getInstance(this.activity);
            jsonObject.put("nick", accountManager.getNickname());
            jsonObject.put("image", accountManager.getAvatarUrl());
            jsonObject.put("istourists", UserManager.getIsTourist());
            jsonObject.put("ver", UserManager.getAppVer());
            jsonObject.put("isLogin", UserManager.isLoggedIn() ? "1" : "0");
            jsonObject.put("qid", UserManager.getAppQid());
            jsonObject.put("position", UserManager.getPosition());
            jsonObject.put("inviteCode", accountManager.getInviteCode());
            jsonObject.put("themestyle", ThemeManager.getInstance().getThemeStyle());
            jsonObject.put("pushStatus", NotificationUtils.isNotificationEnabled(activity) ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Reads the food counts and feed end time from DogHomeManager on the calling thread, unlike
     * the update methods below, which post to the main thread.
     */
    @JavascriptInterface
    public JSONObject getDogInfoSync(JSONObject object) {
        JSONObject json = new JSONObject();
        try {
            json.put("food_total",DogHomeManager.getInstance().getFoodTotal());
            json.put("remnant_food",DogHomeManager.getInstance().getRemnantFood());
            json.put("feed_endTime",DogHomeManager.getInstance().getFeedEndTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Reads the two sound switches from ConfigStore; each falls back to false when never stored,
     * so a fresh install reports both as off.
     */
    @JavascriptInterface
    public JSONObject getBgmOnOffSync(JSONObject object) {
        JSONObject json = new JSONObject();
        try {
            json.put("click_bgm",ConfigStore.getBoolean("key_game_sound",false));
            json.put("main_bgm",ConfigStore.getBoolean("key_game_main_sound",false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @JavascriptInterface
    public void updateLocalDogFoodSync(JSONObject object) {
        try {
            // A call without params leaves paramsJson null, so the next line throws, the catch
            // below logs it and no food is added.
            JSONObject paramsJson = object.optJSONObject("params");
            // A missing food value reads as 0, which is still posted and added.
            final int food = paramsJson.optInt("food");
            // DogHomeManager is changed on the main thread, so the add is posted there; food is
            // final so the Runnable can capture it.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    DogHomeManager.getInstance().addRemnantFood(food);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void goToViewLoginSync(JSONObject object){
        // Opens the login screen without waiting for a result or returning anything.
        LoginActivity.start(activity);
    }

    @JavascriptInterface
    public void h5LoadFinishSync(JSONObject object){
        // Only forwards this call to the app event hub under a fixed event code; the payload is
        // ignored.
        AppEventHub.getInstance().dispatch(63);
    }

    @JavascriptInterface
    public void startLoadingSync(JSONObject object){
        // Same pattern as h5LoadFinishSync, with a different event code.
        AppEventHub.getInstance().dispatch(62);
    }

    @JavascriptInterface
    public JSONObject getBarHeightSync(JSONObject object) {
        JSONObject body = new JSONObject();
        try {
            // Returns {"height": n}, where n is what ScreenUtils reports for the application
            // context.
            body.put("height", ScreenUtils.getStatusBarHeight(AppContextProvider.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    @JavascriptInterface
    public void inviteStatusUpdateSync(JSONObject object) {
        // Marks the account as invited whatever the payload says.
        AccountManager.getInstance(activity).setInvited(true);
    }

    @JavascriptInterface
    public JSONObject appDownloadStatusSync(JSONObject object) {
        JSONArray array;
        JSONObject json = new JSONObject();
        try {
            JSONObject paramJson = object.optJSONObject("params");
            // A missing params object makes this line throw; the catch below logs it and the page
            // gets an empty object.
            array = paramJson.optJSONArray("package_list_and");
            // With an absent or empty package list no data key is set, so the page receives {}.
            if(array != null && array.length() >0) {
                List<String> mList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    mList.add(array.optString(i));
                }
                // Each entry went through optString, so a non-string entry is passed as its text
                // form; the status for the whole list is stored under data.
                json.put("data", ApkDownloadManager.getInstance().getDownloadStatus(mList));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @JavascriptInterface
    public void setCacheSync(JSONObject object) {
        try {
            JSONObject paramJSON = object.optJSONObject("params");
            String key = paramJSON.optString("key");
            // A missing value reads as "", so an empty string is stored rather than the entry
            // being removed.
            String value = paramJSON.optString("value");
            // When bindAccid is "1" and a user is logged in, the account id is appended so each
            // account keeps its own copy: key "guide" for account 123 is stored as "guide123".
            // While logged out the plain key is used, so a value set then is not found by a bound
            // read after login.
            if("1".equals(paramJSON.optString("bindAccid")) && UserManager.isLoggedIn()){
                key = key + UserManager.getAccountId();
            }
            CacheStore.getInstance().put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public JSONObject getCacheSync(JSONObject object) {
        JSONObject json = new JSONObject();
        try {
            JSONObject paramsJSON = object.optJSONObject("params");
            String key = paramsJSON.optString("key");
            // The key must be built by the same rule as in setCacheSync, or bound values will not
            // be found.
            if("1".equals(paramsJSON.optString("bindAccid")) && UserManager.isLoggedIn()){
                key = key + UserManager.getAccountId();
            }
            // A key never stored yields "", so the page cannot tell a missing entry from an empty
            // one.
            String result = CacheStore.getInstance().get(key, "");
            json.put("result", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @JavascriptInterface
    public void sharePictureAsync(final JSONObject object, final CompletionHandler handler) {
        // All work, including any answer on handler, is left to ShareInviteImage.
        new ShareInviteImage(object, activity, handler).share();
    }

    @JavascriptInterface
    public void goBackAsync(JSONObject object, final CompletionHandler handler) {
        JSONObject paramJson = object.optJSONObject("params");
        // Only an explicit isBackToHome of 1 goes to the main screen; no params, or any other
        // value, finishes this activity. No answer is sent through handler in either case.
        boolean isBackToHome = paramJson != null && paramJson.optInt("isBackToHome") == 1;
        if(isBackToHome){
            H5Navigator.openMainActivity(activity);
        } else {
            activity.finish();
        }
    }

    @JavascriptInterface
    public void openNewWebViewAsync(JSONObject object, final CompletionHandler handler) {
        JSONObject object1 = object.optJSONObject("params");
        // Without params nothing opens and the page gets no answer.
        if (object1 == null) {
            return;
        }
        Bundle args = new Bundle();
        // A missing url or barColor becomes an empty string, and a missing back flag becomes false
        // in the extras.
        args.putString("url", object1.optString("url"));
        args.putString("title_bar_bg", object1.optString("barColor"));
        args.putBoolean("title_bar_back", object1.optBoolean("back"));
        H5Navigator.startActivityWithExtras(activity, args);
    }

    @JavascriptInterface
    public void nativeRequestAsync(final JSONObject object, final CompletionHandler handler) {
        // The whole request, including the answer to the page, is delegated to
        // NativeRequestHelper.
        NativeRequestHelper.request(object, handler);
    }

    @JavascriptInterface
    public void uploadErrorLogAsync(final JSONObject object, final CompletionHandler handler) {
        JSONObject json = object.optJSONObject("params");
        if (json == null) {
            return;
        }
        // Missing fields are passed on as empty strings; the handler is not answered.
        ErrorReporter.reportError(json.optString("socketype"), json.optString("errorInterfaceUrl"), json.optString("errormsg"));
    }

    @JavascriptInterface
    public void uploadActivityLogAsync(final JSONObject object, final CompletionHandler handler) {
        JSONObject json = object.optJSONObject("params");
        if (json == null) {
            return;
        }
        // Arguments are positional; the fourth is the literal string "null", not a Java null, and
        // missing fields become empty strings.
        EventReporter.report(json.optString("actentryid"), json.optString("acttype"), json.optString("actid"), "null", json.optString("materialid"), json.optString("type"));

    }

    @JavascriptInterface
    public void toastAsync(final JSONObject object, final CompletionHandler handler) {
        JSONObject json = object.optJSONObject("params");
        if (json == null) {
            return;
        }
        String msg = json.optString("msg");
        // An empty or missing msg shows nothing.
        if(!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }

    @JavascriptInterface
    public void copyAsync(final JSONObject object, final CompletionHandler handler) {
        JSONObject json = object.optJSONObject("params");
        if (json == null) {
            return;
        }
        String copyMsg = json.optString("text");
        // The text is copied even when it is empty; the toast is separate and shown only for a
        // non-empty msg.
        StringUtils.copyToClipboard(activity, copyMsg);
        String toastMsg = json.optString("msg");
        if(!TextUtils.isEmpty(toastMsg)) {
            ToastUtils.show(toastMsg);
        }
    }

    @JavascriptInterface
    public void wxAuthorizeAsync(final JSONObject object, final CompletionHandler handler) {
        // Starts the login and answers only when the listener fires: success sends name, icon,
        // openId and unionID, and failure sends the message through fail.
        WechatLoginManager.getInstance().requestWechatLogin(new LoginResultListener() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                JSONObject json = new JSONObject();
                try {
                    json.put("name", loginInfo.getNickname());
                    json.put("icon", loginInfo.getFigureurl());
                    json.put("openId", loginInfo.getOpenId());
                    json.put("unionID", loginInfo.getUnionid());
                    handler.complete(json);
                } catch (JSONException e) {
                    // If building the JSON throws, neither complete nor fail is called, so the
                    // page waits without an answer.
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFailed(int originCode, int code, String msg) {
                // Both numeric codes are dropped; only msg reaches the page.
                handler.fail(msg);
            }
        });
    }

    @JavascriptInterface
    public void openLiteAppAsync(final JSONObject object, final CompletionHandler handler) {
        JSONObject params = object.optJSONObject("params");
        // Without params the page gets no answer; otherwise launchLiteApp always answers.
        if (params != null){
            launchLiteApp(handler, params.optString("path"), params.optString("originalId"));
        }
    }

    @JavascriptInterface
    public void toOpenAppAsync(final JSONObject object, final CompletionHandler handler) {
        JSONObject params = object.optJSONObject("params");
        if(params != null) {
            String url = params.optString("url");
            String pkgName = params.optString("pkgName");
            String needAwakeLog = params.optString("needAwakeLog");
            boolean isOk ;
            // A non-empty url takes precedence, and pkgName is used only when url is empty. For
            // example, {url:"", pkgName:"a.b"} launches package a.b.
            if (!TextUtils.isEmpty(url)) {
                isOk = H5Navigator.openExternalUri(activity, url);
            } else {
                isOk = H5Navigator.launchPackage(activity, pkgName);
            }
            if (isOk) {
                // With needAwakeLog "1" a successful open sends no answer at all; any other value
                // completes with no data.
                if (!"1".equals(needAwakeLog)) {
                    handler.complete();
                }
            } else {
                // Failure is reported whatever needAwakeLog says.
                handler.fail("唤醒失败");
            }
        }
    }

    @JavascriptInterface
    public void userPagePathAsync(JSONObject object, CompletionHandler handler) {
        JSONObject params = object.optJSONObject("params");
        if (params != null) {
            // Only stores the id for getPageId; nothing is sent back on handler.
            pageId = params.optString("id");
        }
    }

    @JavascriptInterface
    public void goBindMobileAsync(JSONObject object, final CompletionHandler handler) {
        // The check and any follow-up screen are left to BindMobileChecker; nothing is sent back.
        BindMobileChecker.getInstance(activity).checkBindMobile(activity);
    }

    @JavascriptInterface
    public void openDialogAsync(JSONObject object, final CompletionHandler handler) {
        // Showing a dialog on a finishing or destroyed activity fails on Android, so the call is
        // dropped without an answer.
        if(isActivityGone()){
            return;
        }
        JSONObject json = object.optJSONObject("params");
        if(json != null){
            final String type = json.optString("type");
            switch (type){
                case "1":
                    NewUserDialog dialog = new NewUserDialog(activity, R.style.WeslyDialog);
                    // The dialog receives the handler and is responsible for answering the page.
                    dialog.setCallback(handler);
                    dialog.show();
                    break;
                case "2":
                    // Confirm continues the dialog flow and completes only when that flow reports
                    // it is done; cancel fails with an empty message.
                    DialogFlowHelper.show(activity, new ConfirmDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            DialogFlowHelper.continueFlow(new DialogFlowHelper.Callback() {
                                @Override
                                public void onComplete() {
                                    handler.complete();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            handler.fail("");
                        }
                    });
                    break;
                // Any other type shows nothing and sends no answer.
                default:break;
            }
        }
    }

    @JavascriptInterface
    public void setUserInfoAsync(JSONObject object, final CompletionHandler handler) {
        JSONObject params;
        try {
            // getJSONObject throws when params is missing or is not an object, so that case ends
            // in the catch with no answer.
            params = object.getJSONObject("params");
            if(params != null){
                // userinfos is a JSON string nested inside params and is parsed into
                // LoginResponseInfo below.
                String userInfo = params.optString("userinfos");
                if (TextUtils.isEmpty(userInfo)) {
                    return;
                }
                LoginResponseInfo loginResponseInfo = JsonParser.fromJson(userInfo, LoginResponseInfo.class);
                // Only a parsed response with code "0" is saved; otherwise the method returns
                // without answering.
                if (loginResponseInfo == null || !"0".equals(loginResponseInfo.getCode())) {
                    return;
                }
                AccountAction action = new AccountAction();
                int type = params.optInt("type");
                // Only types 1 and 2 set an action type; other values leave the action as
                // constructed, and the account is still saved with the raw type.
                switch (type){
                    case 1:
                        action.setType(12);
                        break;
                    case 2:
                        action.setType(16);
                        break;
                    default: break;
                }
                new LoginBase().saveAccount(activity, loginResponseInfo, type, action);
                // complete is sent right after saveAccount returns.
                handler.complete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void changeToAppPageAsync(JSONObject object, final CompletionHandler handler) {
        JSONObject params;
        try {
            params = object.getJSONObject("params");
            if (params != null) {
                int type = params.optInt("type");
                // Only type 1 (main screen) and type 8 (customer service) are handled; any other
                // type does nothing. No answer is sent in any case.
                switch (type) {
                    case 1:
                        H5Navigator.openMainActivity(activity);
                        break;
                    case 8:
                        H5Navigator.openCustomerService(activity);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getPollingDataAsync(JSONObject object, final CompletionHandler handler) {
        // The cast selects complete(Object) rather than the String failure overload
        handler.complete((Object) ConfigPolling.lastResponse);
    }

    @JavascriptInterface
    public void accountGoldInfoAsync(JSONObject object, final CompletionHandler handler){
        BalanceManager.getInstance().fetchBalance(new BalanceManager.BalanceListener() {
            @Override
            public void onBalance(double money, int gold) {
                JSONObject json = new JSONObject();
                try {
                    // Both values are sent as strings: money 2.0 and gold 300 become "2.0" and
                    // "300".
                    json.put("money", String.valueOf(money));
                    json.put("gold", String.valueOf(gold));
                    handler.complete(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void checkCompleteAsync(JSONObject object, final CompletionHandler handler) {
        // Forwards this call to the app event hub under a fixed event code; the page gets no
        // answer.
        AppEventHub.getInstance().dispatch(37);
    }

    @JavascriptInterface
    public void userLogOffAsync(JSONObject object, CompletionHandler handler) {
        // Order matters: the account is logged out before the login screen opens, so that screen
        // starts without the old session. The handler is not answered.
        AccountManager.getInstance(activity).logout();
        ToastUtils.show(R.string.account_cancellation_success);
        LoginActivity.startFromOutLogin(activity);
    }

    @JavascriptInterface
    public void toGetAppInstallStatusAsync(JSONObject object, CompletionHandler handler) {
        try {
            JSONObject params = object.optJSONObject("params");
            // If the checker throws, the catch swallows it and the page gets no answer.
            handler.complete(new AppInstallStatusChecker().check(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void downloadAppAsync(JSONObject object, CompletionHandler handler) {
        try {
            JSONObject params = object.optJSONObject("params");
            // A call without params throws here and is only logged, so no download starts.
            String url = params.optString("url");
            String pkg = params.optString("pkg");
            ApkDownloadInfo info = new ApkDownloadInfo();
            info.setUrl(url);
            info.setPkgName(pkg);
            // Progress and result are left to ApkDownloadManager; nothing is sent back on handler.
            ApkDownloadManager.getInstance().startDownload(activity, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void savePictureAsync(JSONObject object, final CompletionHandler handler) {
        // The task is given the handler, so any answer to the page comes from it.
        new SavePictureTask(activity, object, handler).execute();
    }

    @JavascriptInterface
    public void shareAsync(JSONObject object, final CompletionHandler handler){
        // The handler is not passed on, so this call gives the page no answer.
        new H5ShareHandler().share(activity, object);
    }

    @JavascriptInterface
    public void taskCompletionAsync(JSONObject object, CompletionHandler handler){
        JSONObject params;
        try {
            params = object.getJSONObject("params");
            if(params != null){
                int type = params.optInt("type");
                // Only type 1 produces an event; other types are ignored.
                switch (type){
                    case 1:
                        TaskNotifyInfo taskNotifyInfo = new TaskNotifyInfo();
                        int status = params.optInt("status");
                        taskNotifyInfo.setStatus(status);
                        // Counts are copied only for status 2. For example,
                        // {type:1,status:2,allTaskNum:5,finishTaskNum:3} sends 5 and 3, while
                        // status 1 leaves the counts unset.
                        switch (status){
                            case 2:
                                int allTaskNum = params.optInt("allTaskNum");
                                int finishTaskNum = params.optInt("finishTaskNum");
                                taskNotifyInfo.setAllTaskNum(allTaskNum);
                                taskNotifyInfo.setFinishTaskNum(finishTaskNum);
                                break;
                            default:
                                break;
                        }
                        AppEventHub.getInstance().dispatch(49, taskNotifyInfo);
                        break;
                    default:break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void uploadNewsIntoScreenLogAsync(JSONObject object, final CompletionHandler handler){
        try {
            JSONObject params = object.getJSONObject("params");
            if(params != null){
                String url = params.optString("url");
                // The host check runs before any upload, and a rejected url is answered with fail.
                if(!NativeRequestHelper.isHostAllowed(url)){
                    handler.fail("接口host不在白名单内");
                    return;
                }
                // optJSONArray gives null when show is missing, and that null is passed on as is.
                JSONArray items = params.optJSONArray("show");
                ScreenLogUploader.upload(url, items, new StringCallback() {
                    @Override
                    public void onResult(String result) {
                        try {
                            // The reply is encrypted by EncryptHelper before it reaches the page
                            // under result; if that throws, no answer is sent.
                            String resultEncrypt = EncryptHelper.encryptString(result);
                            JSONObject json = new JSONObject();
                            json.put("result", resultEncrypt);
                            handler.complete(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setRankAsync(JSONObject object, final CompletionHandler handler){
        JSONObject params;
        try {
            params = object.getJSONObject("params");
            if(params != null){
                // A missing rank reads as 0 and is still dispatched as a long.
                long rank = params.optLong("rank");
                AppEventHub.getInstance().dispatch(53, rank);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void goPushViewAsync(JSONObject object, final CompletionHandler handler){
        // Opens the system notification settings; the page can read the new state later through
        // pushStatus in getInfoSync.
        NotificationUtils.openNotificationSettings(activity);
    }

    @JavascriptInterface
    public void synchronousDataAsync(JSONObject object){
        try {
            JSONObject params = object.optJSONObject("params");
            if(params != null){
                String data = params.optString("data");
                // data is itself a JSON string, such as
                // "{\"diff_step\":3,\"process_total\":10,\"level\":2}"; an empty or malformed
                // string throws here and the update is skipped.
                JSONObject dataObject = new JSONObject(data);
                final int diffStep = dataObject.optInt("diff_step");
                final int processTotal = dataObject.optInt("process_total");
                final int level = dataObject.optInt("level");
                // The parsed values are held in finals and the state change is posted to the main
                // thread, as in updateLocalDogFoodSync.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        DogHomeManager.getInstance().updateHomeState(diffStep, processTotal, level, true);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setDogInfoAsync(JSONObject object, final CompletionHandler handler){
        JSONObject params;
        try {
            params = object.getJSONObject("params");
            if(params != null){
                String name = params.optString("name");
                // A missing name is passed on as an empty string.
                DogHomeManager.getInstance().setDogName(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the activity is finishing or, on API 17 and later where isDestroyed
     * exists, already destroyed; older devices rely on isFinishing alone.
     */
    private boolean isActivityGone() {
        if (activity.isFinishing()) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    private void launchLiteApp(CompletionHandler handler, String path, String originalId) {
        // Converts the launcher's boolean result into 1 or 0, the form the page receives.
        handler.complete(MiniProgramLauncher.launchMiniProgram(activity, path, originalId) ? 1 : 0);
    }

    /**
     * Lets the host read the id last reported by the page, or null if none was reported.
     */
    public String getPageId() {
        return pageId;
    }
}
