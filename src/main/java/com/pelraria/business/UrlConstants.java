/*
 * Builds the app's whole table of endpoint URLs once, when the class is first initialised:
 * readBaseUrl normalises the configured base, API and H5 extend it, and each public constant
 * appends a fixed path to one of those two. The values come from a method call, so they are not
 * compile-time constants and are not copied into other classes. The system property must therefore
 * be set before any code first touches this class, and changing it later has no effect.
 */
package com.pelraria.business;

/**
 * Every server address the app calls, as full URLs. All of them hang off one base URL, taken from
 * the Java system property "rundog.server" (for example http://127.0.0.1:18080); when it is unset
 * the product host https://api.travel.example is used. API endpoints live under base + "/api",
 * H5 pages under base + "/h5".
 */
public class UrlConstants {

    /**
     * Static fields initialise in textual order, and a forward reference by simple name does not
     * compile, so BASE_URL must stay above API and H5. Those two must in turn stay above every
     * constant that reads them.
     */
    private static final String BASE_URL = readBaseUrl();
    private static final String API = BASE_URL + "/api";
    private static final String H5 = BASE_URL + "/h5";

    private static String readBaseUrl() {
        String base = System.getProperty("rundog.server");
        if (base == null || base.isEmpty()) {
            base = "https://api.travel.example";
        }
        // A trailing slash would double up with the paths below.
        while (base.endsWith("/")) {
            // Drops one slash per pass until none is left. A value made only of slashes, such as
            // "/", ends up empty, and the constants become host-less paths such as
            // "/api/login/token".
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    // ---- account and login ----
    public static final String CHECK_ACCOUNT_URL = API + "/login/check-account";
    /**
     * Each constant is a complete absolute URL, so joining it to the base again would repeat the
     * host; a server route changes by editing only its suffix here.
     */
    public static final String FETCH_LOGIN_TOKEN = API + "/login/fetch-token";
    public static final String TOKEN_LOGIN = API + "/login/token";
    public static final String ONE_CLICK_LOGIN = API + "/login/one-click";
    public static final String SEND_SMS_CODE = API + "/login/sms-code";
    public static final String SMS_LOGIN = API + "/login/sms";
    public static final String SOCIAL_LOGIN = API + "/login/social";
    public static final String BIND_MOBILE = API + "/login/bind-mobile";
    public static final String BIND_THIRD_PARTY = API + "/login/bind-third-party";
    public static final String REFRESH_USER_INFO = API + "/user/refresh";
    public static final String UPDATE_USER_INFO_URL = API + "/user/update";
    public static final String BALANCE_URL = API + "/user/balance";
    public static final String HISTORY_CITY_URL = API + "/user/history-city";

    // ---- home popups ----
    public static final String NEW_USER_DIALOG_STATUS = API + "/home/new-user-status";
    public static final String NEW_USER_BONUS = API + "/home/new-user-bonus";
    public static final String HOME_DIALOG_LIST = API + "/home/dialogs";

    // ---- dog game ----
    public static final String DOG_HOME = API + "/dog/home";
    /**
     * The dog endpoints share the "/dog" prefix, and the bubble ones nest one level deeper, as in
     * "/api/dog/bubble/step".
     */
    public static final String DOG_STATUS = API + "/dog/status";
    public static final String DOG_ACTIVE = API + "/dog/active";
    public static final String DOG_DIALOGUE = API + "/dog/dialogue";
    public static final String DOG_ACTIVITY_LIST_URL = API + "/dog/activities";
    public static final String BUBBLE_INFO = API + "/dog/bubble/info";
    public static final String BUBBLE_REWARD = API + "/dog/bubble/reward";
    public static final String BUBBLE_STEP = API + "/dog/bubble/step";
    public static final String LUCKY_BUBBLE_LIST = API + "/dog/lucky-bubble/list";
    public static final String LUCKY_BUBBLE_REWARD = API + "/dog/lucky-bubble/reward";
    public static final String CHEST_INFO = API + "/dog/chest";
    public static final String CAKE_REWARD = API + "/dog/cake-reward";
    public static final String FOOD_INFO = API + "/dog/food";
    public static final String MULTI_BONUS = API + "/dog/multi-bonus";
    public static final String BONUS_STEP = API + "/dog/bonus-step";
    public static final String TYPED_REWARD = API + "/dog/typed-reward";
    public static final String BEHAVIOR_STEP_CONFIG = API + "/dog/behavior-step-config";

    // ---- sign-in, steps and tasks ----
    public static final String SIGN_INFO_URL = API + "/sign/info";
    /**
     * The sign-in routes sit under "/api/sign", but step, task and invite each have their own
     * segment directly under "/api".
     */
    public static final String SIGN_REWARD_URL = API + "/sign/reward";
    public static final String SIGN_IN_URL = API + "/sign/in";
    public static final String SIGN_IN_REWARD_ALL_URL = API + "/sign/reward-all";
    public static final String STEP_REPORT_URL = API + "/step/report";
    public static final String TASK_REWARD = API + "/task/reward";
    public static final String TASK_REPORT_URL = API + "/task/report";
    public static final String INVITE_LINK_URL = API + "/invite/link";

    // ---- polling, ads and logs ----
    public static final String CONFIG_URL = API + "/polling/config";
    public static final String AD_POLLING_URL = API + "/polling/ad";
    public static final String AD_FIX_URL = API + "/ad/fix";
    public static final String ADV_LOCATION = API + "/ad/location";
    public static final String AD_STYLE_CONFIG = API + "/ad/style-config";
    /**
     * Error logs post to the API tree, not to H5, so they follow the same base as every other
     * request.
     */
    public static final String reportUrl = API + "/log/error";

    // ---- H5 pages ----
    public static final String SERVICE_AGREEMENT_URL = H5 + "/service-agreement";
    public static final String PRIVACY_POLICY_URL = H5 + "/privacy-policy";
    public static final String URL_ABOUT_US = H5 + "/about-us";
    public static final String URL_PROBLEM = H5 + "/faq";
    public static final String URL_ACCOUNT_CANCELLATION = H5 + "/account-cancellation";
    public static final String TASK_URL = H5 + "/task-center";
    public static final String RAIDERS_URL = H5 + "/raiders";
    public static final String RECORD_URL = H5 + "/record";
    public static final String ALBUM_URL = H5 + "/album";
    public static final String GUIDE_GO_URL = H5 + "/guide";
    public static final String STEP_GO_URL = H5 + "/step";
    public static final String DOG_WORK_URL = H5 + "/dog-work";
    /**
     * The two dog-work pages are separate paths rather than one page with a query, so each is a
     * route of its own under H5.
     */
    public static final String DOG_WORK_LOW_LEVEL_URL = H5 + "/dog-work-prepare";
    /** Gold coin details. */
    public static final String mainUrl = H5 + "/gold";
    /** Withdrawal. */
    public static final String altUrl = H5 + "/withdraw";
    /** Input an invite code. */
    public static final String docUrl = H5 + "/invite-code";
    /**
     * Unlike qqBaseUrl, the page URLs here carry no query, so a caller adding parameters must
     * start with "?" rather than "&".
     */
    public static final String noticeUrl = H5 + "/notice";
    /** Invite page; callers append "&from=..&qqid=..", so it already carries a query. */
    public static final String qqBaseUrl = H5 + "/invite?os=android";
}
