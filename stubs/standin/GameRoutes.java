// Stand-in for the game server (UrlConstants endpoints, the update check and the H5 pages): answers
// each path the way its caller in the app parses it, and keeps the little state the results depend
// on (balance, steps, food, sign-in days, bubbles, chests, accounts and their login tokens).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameRoutes {

    // ---- what the home screen shows at the start ----
    public static final String DOG_NAME = "豆豆";
    /** dog_info.name: the city the dog is in (the "from" city on the home screen). */
    public static final String HOME_CITY = "上海";
    /** end_city: the city the dog walks to. */
    public static final String HOME_END_CITY = "杭州";
    public static final int HOME_LEVEL = 3;
    public static final int HOME_STEPS = 2468;
    public static final int HOME_COINS = 12345;
    /** Leftover dog food in grams (remnant_food), shown on the feeding ring. */
    public static final int HOME_FOOD = 240;
    public static final int FOOD_TOTAL = 500;
    /** Food one feed takes, and how long the dog then stays full. */
    public static final int FOOD_PER_FEED = 80;
    public static final int FEED_SECONDS = 1800;
    /** plant_total: the food material count on the home screen. */
    public static final int HOME_PLANT_TOTAL = 36;
    /** Steps between two cities (dog_info.step) and the progress made at the start. */
    public static final int CITY_STEPS = 5000;
    public static final int HOME_PROCESS = 1200;
    public static final String DIALOGUE_TEXT = "汪！今天也一起去散步吧";

    // ---- rewards ----
    public static final int NEW_USER_BONUS_COINS = 3000;
    public static final int TASK_REWARD_COINS = 200;
    public static final int STEP_BUBBLE_STEPS = 50;
    public static final int TASK_BUBBLE_STEPS = 100;
    public static final int STEP2_BUBBLE_STEPS = 30;
    public static final int GIFT_COUNT = 3;
    public static final int INTERACTION_COINS = 88;
    /** Steps a click-the-dog bubble brings along (rand_step). */
    public static final int RAND_STEPS = 10;
    public static final int HONGBAO_COUNT = 30;
    public static final int HONGBAO_SECONDS = 10;
    public static final int HONGBAO_COIN = 5;
    public static final int LUCKY_COINS = 20;
    public static final int LUCKY_MYSTERY_COINS = 66;
    public static final int LUCKY_MULTIPLE = 2;
    public static final int CAKE_COINS = 15;
    public static final int CAKE_STEPS = 40;
    public static final int CHESTS_PER_DAY = 5;
    public static final int CHEST_FOOD = 20;
    public static final int CHEST_STEPS = 50;
    public static final int CHEST_PLANTS = 2;
    public static final int LUCKY_BOX_STEPS = 200;
    public static final int LUCKY_BOX_COINS = 100;
    public static final int LUCKY_BOX_BIG_COINS = 300;
    /** Seconds between treasure-chest flights (BEHAVIOR_STEP_CONFIG chest_interval). */
    public static final int CHEST_INTERVAL = 60;

    // ---- login ----
    /** SMS login with this phone needs the captcha (code "20") until a captcha result is sent. */
    public static final String CAPTCHA_PHONE = "13800000020";
    /** An account closed before: the first login asks to register again (code "96"). */
    public static final String REREGISTER_PHONE = "13800000096";
    public static final String REREGISTER_UNIONID = "unionid_reregister";
    /** Answered to TOKEN_LOGIN for a token the server never issued: any code but "0"/"100" logs out. */
    public static final String CODE_TOKEN_INVALID = "10";
    public static final String HISTORY_PROVINCE = "上海";
    public static final String HISTORY_PROVINCE_ID = "31";
    public static final String HISTORY_CITY = "上海";
    public static final String HISTORY_CITY_ID = "3101";

    /** Sign-in reward of day 1..7 of a streak; day 7 is the gift box day. */
    public static int signRewardOfDay(int day) {
        return day >= 7 ? 100 : day * 10;
    }

    /** The ad slots AdUtils.parseAdPosition stores, plus the splash keys StrategyCenter reads. */
    private static final List<String> REWARD_VIDEO_SLOTS = Arrays.asList("revideogoldcoin", "revideojdgg",
            "revideomrdj", "revideobox", "revideocheckin", "revideogame1", "revideogame2", "revideogame3",
            "rewardvideomxppt", "rewardvideojddt", "rewardvideoqfcj", "rewardvideofkgz", "rewardvideofxbx",
            "rewardvideofood", "rewardvideomrdt");
    private static final List<String> FEED_SLOTS = Arrays.asList("popgoldcoin", "bighome", "popcheckin", "bigtask");
    private static final List<String> SPLASH_SLOTS = Arrays.asList("open_cold", "open_warm");

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One account of the app: a visitor until a phone or WeChat is bound. */
    private static class Account {
        String accid;
        String createtime;
        String deviceid = "";
        boolean guest;
        String mobile = "";
        String nickname;
        String figureurl = "";
        String sex = "0";
        String unionid = "";
        String openid = "";
        String wxNickname = "";
        String wxFigureurl = "";
        String wxSex = "0";
        boolean firstLogin = true;
    }

    /** A floating bubble of the dog home ("types" as the client reads it). */
    private static class Bubble {
        final String key;
        final String types;
        final int step;
        final int isSee;
        boolean collected;

        Bubble(String key, String types, int step, int isSee) {
            this.key = key;
            this.types = types;
            this.step = step;
            this.isSee = isSee;
        }
    }

    // ---- state ----
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private int nextAccid = 10000001;
    private int tokenSeq;

    private int balance = HOME_COINS;
    private int steps = HOME_STEPS;
    private int process = HOME_PROCESS;
    private int remnantFood = HOME_FOOD;
    private int plantTotal = HOME_PLANT_TOTAL;
    private long feedEndMillis;
    private int lastSensor = -1;
    private int stepReports;

    /** Signed days: date -> {reward, doubled (0/1), day of the streak}. */
    private final Map<LocalDate, int[]> signRecords = new HashMap<>();
    private int signCoins;

    private boolean newUserBonusClaimed;
    private final Set<String> claimedTasks = new HashSet<>();
    private final Set<String> reportedTasks = new HashSet<>();

    /** Things that come back each day: bubbles, cakes, chests, lucky bubbles. */
    private LocalDate day;
    private final List<Bubble> bubbles = new ArrayList<>();
    private final List<String[]> cakes = new ArrayList<>();
    private final Map<Integer, Integer> luckyLeft = new LinkedHashMap<>();
    private final Map<Integer, Integer> luckyToDouble = new HashMap<>();
    private int chestsLeft;
    private int chestSeq;
    private int lastChestType;
    private boolean lastChestDoubled = true;
    private boolean luckyBoxPending;
    /** Kind of the click-the-dog bubble on offer: 1 coins, 2 red-packet rain, 3 link; 0 none. */
    private int pendingInteraction = 1;
    private int interactionSeq;
    private int errorReports;
    private int activeReports;

    public synchronized GameServer.Response handle(GameServer.Request r) {
        refreshDay();
        String path = r.path;
        requestCounts.merge(path, 1, Integer::sum);
        String[] refusal = refusals.remove(path);
        if (refusal != null) {
            return fail(refusal[0], refusal[1]);
        }
        if (path.startsWith("/h5/")) {
            return page(path);
        }
        if (path.startsWith("/static/")) {
            return Media.file("image/png", Media.png(8, 8, path));
        }
        switch (path) {
            // account and login
            case "/api/login/check-account": return checkAccount(r);
            case "/api/login/fetch-token": return fetchLoginToken(r);
            case "/api/login/token": return tokenLogin(r);
            case "/api/login/one-click": return oneClickLogin(r);
            case "/api/login/sms-code": return sendSmsCode(r);
            case "/api/login/sms": return smsLogin(r);
            case "/api/login/social": return socialLogin(r);
            case "/api/login/bind-mobile": return bindMobile(r);
            case "/api/login/bind-third-party": return bindThirdParty(r);
            case "/api/user/refresh": return refreshUserInfo(r);
            case "/api/user/update": return updateUserInfo(r);
            case "/api/user/balance": return balanceInfo();
            case "/api/user/history-city": return historyCity(r);
            // home popups
            case "/api/home/new-user-status": return newUserStatus();
            case "/api/home/new-user-bonus": return newUserBonus();
            case "/api/home/dialogs": return homeDialogs(r);
            // dog game
            case "/api/dog/home": return dogHome();
            case "/api/dog/status": return dogStatus();
            case "/api/dog/active": return dogActive();
            case "/api/dog/dialogue": return dogDialogue(r);
            case "/api/dog/activities": return activities(r);
            case "/api/dog/bubble/info": return bubbleInfo();
            case "/api/dog/bubble/reward": return bubbleReward(r);
            case "/api/dog/bubble/step": return bubbleStep();
            case "/api/dog/lucky-bubble/list": return luckyBubbles();
            case "/api/dog/lucky-bubble/reward": return luckyBubbleReward(r);
            case "/api/dog/chest": return feed();
            case "/api/dog/cake-reward": return cakeReward(r);
            case "/api/dog/food": return openChest();
            case "/api/dog/multi-bonus": return multiBonus(r);
            case "/api/dog/bonus-step": return luckyBox(r);
            case "/api/dog/typed-reward": return typedReward(r);
            case "/api/dog/behavior-step-config": return behaviorStepConfig();
            // sign-in, steps and tasks
            case "/api/sign/info": return signInfo(r);
            case "/api/sign/reward": return signReward(r);
            case "/api/sign/in": return signCalendar();
            case "/api/sign/reward-all": return ok(obj("rewardall", signCoins));
            case "/api/step/report": return stepReport(r);
            case "/api/task/reward": return taskReward(r);
            case "/api/task/report": return taskReport(r);
            case "/api/invite/link": return inviteLink(r);
            // polling, ads, logs, update
            case "/api/polling/config": return config();
            case "/api/polling/ad": return adPolling(r);
            case "/api/ad/fix": return adFix(r);
            case "/api/ad/location": return adLocation(r);
            case "/api/ad/style-config": return ok(obj("window_adv", 1));
            case "/api/log/error": return errorLog();
            case "/api/app/upgrade": return upgrade(r);
            default: return null;
        }
    }

    // ---- what tests may read back ----

    /** How many error reports reached reportUrl. */
    public synchronized int errorReports() {
        return errorReports;
    }

    public synchronized int balance() {
        return balance;
    }

    public synchronized int steps() {
        return steps;
    }

    public synchronized int remnantFood() {
        return remnantFood;
    }

    public synchronized boolean signedToday() {
        return signRecords.containsKey(LocalDate.now());
    }

    public synchronized int signDays() {
        return streak(LocalDate.now());
    }

    public synchronized boolean newUserBonusClaimed() {
        return newUserBonusClaimed;
    }

    // ==================== account and login ====================

    /** CHECK_ACCOUNT_URL: data.status true when the phone (usertype 1) or WeChat (2) has an account. */
    private GameServer.Response checkAccount(GameServer.Request r) {
        return ok(obj("status", findAccount(r.param("usertype"), r.param("accountname")) != null));
    }

    /**
     * FETCH_LOGIN_TOKEN: status "1" with the last token when its account is a phone or WeChat
     * account (not a visitor) that can take this new platform (it has none of that type and the
     * name is nobody's yet), so the caller offers binding.
     */
    private GameServer.Response fetchLoginToken(GameServer.Request r) {
        Account last = tokens.get(r.param("last_lt"));
        String type = r.param("usertype");
        boolean canBind = last != null && !last.guest && !hasPlatform(last, type) && findAccount(type, r.param("accountname")) == null;
        return ok(obj("status", canBind ? "1" : "0", "lt", canBind ? r.param("last_lt") : ""));
    }

    /** TOKEN_LOGIN: a token issued here logs in again with the same token; others are refused. */
    private GameServer.Response tokenLogin(GameServer.Request r) {
        String lt = r.param("lt");
        Account account = tokens.get(lt);
        if (account == null || (!r.param("accid").isEmpty() && !r.param("accid").equals(account.accid))) {
            return fail(CODE_TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return login(account, lt, r);
    }

    /** ONE_CLICK_LOGIN: the operator token stands for the device's number ("sitoken_" + number). */
    private GameServer.Response oneClickLogin(GameServer.Request r) {
        String phone = operatorPhone(r);
        if (phone.isEmpty()) {
            return fail("1", "一键登录失败，请使用其他方式登录");
        }
        Account account = accountForPhone(phone);
        return login(account, issueToken(account), r);
    }

    /** SEND_SMS_CODE: any valid mainland number gets a code. */
    private GameServer.Response sendSmsCode(GameServer.Request r) {
        if (!validPhone(r.param("mobile_num"))) {
            return fail("1", "请输入正确的手机号");
        }
        return reply("0", "验证码已发送", null);
    }

    /**
     * SMS_LOGIN: any 4-6 digit code passes. CAPTCHA_PHONE needs a captcha result (rid) first; the
     * closed REREGISTER_PHONE needs re_register_confirm "1" before a new account is made.
     */
    private GameServer.Response smsLogin(GameServer.Request r) {
        String phone = r.param("mobile_num");
        if (!validPhone(phone)) {
            return fail("1", "请输入正确的手机号");
        }
        if (!validSmsCode(r.param("sms_code"))) {
            return fail("2", "验证码错误");
        }
        if (CAPTCHA_PHONE.equals(phone) && r.param("rid").isEmpty()) {
            return fail("20", "请完成安全验证");
        }
        if (REREGISTER_PHONE.equals(phone) && findAccount("1", phone) == null
                && !"1".equals(r.param("re_register_confirm"))) {
            return fail("96", "该手机号已注销，确定重新注册吗？");
        }
        Account account = accountForPhone(phone);
        return login(account, issueToken(account), r);
    }

    /** SOCIAL_LOGIN: logs in to the WeChat account of the unionid, made on first use. */
    private GameServer.Response socialLogin(GameServer.Request r) {
        String unionid = r.param("unionid");
        if (unionid.isEmpty()) {
            return fail("1", "微信授权失败");
        }
        Account account = findAccount("2", unionid);
        if (account == null) {
            if (REREGISTER_UNIONID.equals(unionid) && !"1".equals(r.param("re_register_confirm"))) {
                return fail("96", "该微信账号已注销，确定重新注册吗？");
            }
            account = newAccount(false, "");
        }
        setWeChat(account, r);
        return login(account, issueToken(account), r);
    }

    /** BIND_MOBILE: binds the phone (SMS code or operator token) to the account of lt. */
    private GameServer.Response bindMobile(GameServer.Request r) {
        String lt = r.param("lt");
        Account account = tokens.get(lt);
        if (account == null) {
            return fail(CODE_TOKEN_INVALID, "登录已失效，请重新登录");
        }
        String phone;
        if (!r.param("si_token").isEmpty()) {
            phone = operatorPhone(r);
        } else {
            phone = r.param("mobile_num");
            if (!validSmsCode(r.param("sms_code"))) {
                return fail("2", "验证码错误");
            }
        }
        if (!validPhone(phone)) {
            return fail("1", "请输入正确的手机号");
        }
        Account owner = findAccount("1", phone);
        if (owner != null && owner != account) {
            return fail("1", "该手机号已绑定其他账号");
        }
        if (account.mobile.isEmpty()) {
            account.nickname = phoneNickname(phone);
        }
        account.mobile = phone;
        account.guest = false;
        return login(account, lt, r);
    }

    /** BIND_THIRD_PARTY: binds the WeChat account sent to the account of lt. */
    private GameServer.Response bindThirdParty(GameServer.Request r) {
        String lt = r.param("lt");
        Account account = tokens.get(lt);
        if (account == null) {
            return fail(CODE_TOKEN_INVALID, "登录已失效，请重新登录");
        }
        String unionid = r.param("unionid");
        Account owner = findAccount("2", unionid);
        if (unionid.isEmpty() || (owner != null && owner != account)) {
            return fail("1", "该微信已绑定其他账号");
        }
        setWeChat(account, r);
        account.guest = false;
        return login(account, lt, r);
    }

    /** REFRESH_USER_INFO: the visitor login; the device keeps its visitor account. */
    private GameServer.Response refreshUserInfo(GameServer.Request r) {
        Account account = byAccid(r.param("accid"));
        if (account == null || !account.guest) {
            account = null;
            for (Account a : accounts) {
                if (a.guest && a.deviceid.equals(r.param("deviceid"))) {
                    account = a;
                }
            }
        }
        if (account == null) {
            account = newAccount(true, r.param("deviceid"));
        }
        return login(account, issueToken(account), r);
    }

    /** UPDATE_USER_INFO_URL: stores the nickname (and avatar, sex) sent and answers them back. */
    private GameServer.Response updateUserInfo(GameServer.Request r) {
        Account account = byAccid(r.param("accid"));
        if (account == null) {
            return fail(CODE_TOKEN_INVALID, "登录已失效，请重新登录");
        }
        String nickname = r.param("nickname");
        if (nickname.trim().isEmpty()) {
            return fail("1", "昵称不能为空");
        }
        boolean weChat = "2".equals(r.param("usertype"));
        if (weChat) {
            account.wxNickname = nickname;
        } else {
            account.nickname = nickname;
        }
        if (!r.param("figureurl").isEmpty()) {
            if (weChat) {
                account.wxFigureurl = r.param("figureurl");
            } else {
                account.figureurl = r.param("figureurl");
            }
        }
        if (!r.param("sex").isEmpty()) {
            account.sex = r.param("sex");
        }
        return reply("0", "修改成功", obj("nickname", nickname, "figureurl", r.param("figureurl"), "sex", r.param("sex")));
    }

    /** The LoginResponseInfo shape: token, invite code, first_login and one info entry per platform. */
    private GameServer.Response login(Account a, String token, GameServer.Request r) {
        List<Object> info = new ArrayList<>();
        if (a.guest) {
            info.add(obj("usertype", "0", "sex", a.sex, "nickname", a.nickname, "figureurl", avatar(a.figureurl, r),
                    "accountname", a.deviceid.isEmpty() ? a.accid : a.deviceid, "createtime", a.createtime));
        }
        if (!a.mobile.isEmpty()) {
            info.add(obj("usertype", "1", "sex", a.sex, "nickname", a.nickname, "figureurl", avatar(a.figureurl, r),
                    "accountname", a.mobile, "createtime", a.createtime));
        }
        if (!a.unionid.isEmpty()) {
            info.add(obj("usertype", "2", "sex", a.wxSex, "nickname", a.wxNickname, "figureurl", avatar(a.wxFigureurl, r),
                    "accountname", a.unionid, "createtime", a.createtime));
        }
        String firstLogin = a.firstLogin ? "1" : "0";
        a.firstLogin = false;
        return reply("0", "登录成功", obj("login_token", token, "tsid", "ts" + a.accid, "invite_code", inviteCode(a),
                "first_login", firstLogin, "have_invited", "0",
                "userinfo", obj("accid", a.accid, "mid", "m" + a.accid, "mobile", a.mobile, "info", info)));
    }

    private Account newAccount(boolean guest, String deviceid) {
        Account a = new Account();
        a.accid = String.valueOf(nextAccid++);
        a.guest = guest;
        a.deviceid = deviceid;
        a.nickname = "游客" + a.accid.substring(a.accid.length() - 4);
        a.createtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        accounts.add(a);
        return a;
    }

    private Account accountForPhone(String phone) {
        Account account = findAccount("1", phone);
        if (account == null) {
            account = newAccount(false, "");
            account.mobile = phone;
            account.nickname = phoneNickname(phone);
        }
        return account;
    }

    private void setWeChat(Account a, GameServer.Request r) {
        a.unionid = r.param("unionid");
        a.openid = r.param("openid");
        a.wxNickname = urlDecoded(r.param("nickname"));
        a.wxFigureurl = r.param("figureurl");
        a.wxSex = r.param("sex").isEmpty() ? "0" : r.param("sex");
    }

    private Account findAccount(String usertype, String name) {
        if (name.isEmpty()) {
            return null;
        }
        for (Account a : accounts) {
            if (("1".equals(usertype) && name.equals(a.mobile)) || ("2".equals(usertype) && name.equals(a.unionid))) {
                return a;
            }
        }
        return null;
    }

    private Account byAccid(String accid) {
        for (Account a : accounts) {
            if (a.accid.equals(accid)) {
                return a;
            }
        }
        return null;
    }

    private static boolean hasPlatform(Account a, String usertype) {
        return "1".equals(usertype) ? !a.mobile.isEmpty() : "2".equals(usertype) ? !a.unionid.isEmpty() : a.guest;
    }

    private String issueToken(Account a) {
        String token = "lt" + a.accid + "_" + (++tokenSeq);
        tokens.put(token, a);
        return token;
    }

    private static String operatorPhone(GameServer.Request r) {
        String token = r.param("si_token");
        String phone = token.startsWith("sitoken_") ? token.substring("sitoken_".length()) : r.param("si_auth_code");
        return validPhone(phone) ? phone : "";
    }

    private static boolean validPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private static boolean validSmsCode(String code) {
        return code.matches("\\d{4,6}");
    }

    private static String phoneNickname(String phone) {
        return "用户" + phone.substring(phone.length() - 4);
    }

    private static String inviteCode(Account a) {
        return "RD" + a.accid;
    }

    private static String avatar(String figureurl, GameServer.Request r) {
        return figureurl.isEmpty() ? base(r) + "/static/avatar.png" : figureurl;
    }

    // ==================== balance, city, home popups ====================

    /** BALANCE_URL: balance in coins and in yuan (10000 coins a yuan). */
    private GameServer.Response balanceInfo() {
        return ok(obj("balance_money", balance / 10000.0, "balance", balance));
    }

    /** HISTORY_CITY_URL: the province and city the request carries, else the home ones. */
    private GameServer.Response historyCity(GameServer.Request r) {
        String province = r.param("province");
        String city = r.param("city");
        return ok(obj("hispidc", province.isEmpty() ? HISTORY_PROVINCE : province,
                "hispid", province.isEmpty() ? HISTORY_PROVINCE_ID : "",
                "hiscidc", city.isEmpty() ? HISTORY_CITY : city,
                "hiscid", city.isEmpty() ? HISTORY_CITY_ID : ""));
    }

    /** NEW_USER_DIALOG_STATUS: "1" while the new-user red packet is unclaimed. */
    private GameServer.Response newUserStatus() {
        return ok(obj("status", newUserBonusClaimed ? "0" : "1"));
    }

    /** NEW_USER_BONUS: once, then code "-1". */
    private GameServer.Response newUserBonus() {
        if (newUserBonusClaimed) {
            return fail("-1", "新人红包已领取");
        }
        newUserBonusClaimed = true;
        balance += NEW_USER_BONUS_COINS;
        return credited(obj("bonus", String.valueOf(NEW_USER_BONUS_COINS)));
    }

    /** HOME_DIALOG_LIST: one operation popup, shown once a day (or by the rule setHomePopupRule sets). */
    private GameServer.Response homeDialogs(GameServer.Request r) {
        return ok(Arrays.asList(obj("id", "home_walk", "img", base(r) + "/static/home_walk.png",
                "url", base(r) + "/h5/activity?id=home_walk", "open_type", "1", "popup_type", popupType, "num", popupNum)));
    }

    // ==================== dog home ====================

    /** DOG_HOME: the home the screen shows, with today's bubbles and cakes. */
    private GameServer.Response dogHome() {
        List<Object> bubbleList = new ArrayList<>();
        for (Bubble b : bubbles) {
            if (!b.collected) {
                bubbleList.add(bubble(b.key, b.types, 0, b.step, b.isSee, 0));
            }
        }
        if (pendingInteraction != 0) {
            bubbleList.add(bubble("i" + interactionSeq, "interaction", pendingInteraction, 0, 1, 0));
        }
        List<Object> cakeList = new ArrayList<>();
        for (String[] cake : cakes) {
            cakeList.add(obj("type", cake[0], "id", cake[1]));
        }
        long feedLeft = Math.max(0L, feedEndMillis - System.currentTimeMillis()) / 1000;
        Map<String, Object> data = obj("user_type", 1, "process_total", process, "receive_total", 0,
                "step_total", steps, "level", HOME_LEVEL, "proportion", process * 100 / CITY_STEPS,
                "range_max", CITY_STEPS, "sure_max", CITY_STEPS, "end_city", HOME_END_CITY,
                "funding", 0, "bonus", 0, "remaining_bonus", 0, "offline_time", 0, "offline_step", 0,
                "mail_count", 0, "is_city", 0, "food", FOOD_PER_FEED, "food_total", FOOD_TOTAL,
                "remnant_food", remnantFood, "feed_time", feedLeft, "reduce_speed", (double) FOOD_PER_FEED / FEED_SECONDS,
                "diff_chest", chestsLeft, "plant_total", plantTotal, "is_ex_limit", 0, "is_st_limit", 0,
                "max_st_limit", 30000, "is_home", 1,
                "dog_info", obj("name", HOME_CITY, "level", HOME_LEVEL, "step", CITY_STEPS, "times", 0,
                        "city", HOME_CITY, "city_id", 310000, "dog_name", DOG_NAME),
                "bubble", bubbleList, "cake_info", cakeList, "trigger_event", new ArrayList<>());
        return ok(data);
    }

    private static Map<String, Object> bubble(String key, String types, int keyType, int step, int isSee, int randStep) {
        return obj("bubble_key", key, "image", "", "icon", "", "types", types, "is_see", isSee,
                "type", keyType, "rand_step", randStep, "step", step);
    }

    /** DOG_STATUS: the red point counts what is left to claim today (the sign-in); the app adds the new-user packet. */
    private GameServer.Response dogStatus() {
        return ok(obj("status", signRecords.containsKey(day) ? 0 : 1));
    }

    private GameServer.Response dogDialogue(GameServer.Request r) {
        return ok(obj("text", DIALOGUE_TEXT, "url", base(r) + "/h5/dog-info"));
    }

    /** DOG_ACTIVITY_LIST_URL: two running events. */
    private GameServer.Response activities(GameServer.Request r) {
        long now = System.currentTimeMillis() / 1000;
        long end = now + 3 * 24 * 3600;
        List<Object> list = new ArrayList<>();
        list.add(activity(r, "walk_week", "一周遛狗挑战", "连续7天走满6000步", "Lv.3", now, end, "100金币", "50g狗粮"));
        list.add(activity(r, "city_trip", "城市旅行季", "带狗狗走到下一座城市", "Lv.1", now, end, "200金币", "相片x1"));
        return ok(list);
    }

    private static Map<String, Object> activity(GameServer.Request r, String id, String title, String desc, String level,
            long start, long end, String reward1, String reward2) {
        return obj("id", id, "title", title, "desc", desc, "head_title", level, "start_time", start, "end_time", end,
                "diff", end - start, "url", base(r) + "/h5/activity?id=" + id, "image", base(r) + "/static/" + id + ".png",
                "type", "1", "reward", obj("id", id + "_reward", "sc1", base(r) + "/static/coin.png",
                        "sc2", base(r) + "/static/gift.png", "sc1_desc", reward1, "sc2_desc", reward2));
    }

    /**
     * BUBBLE_INFO: the click-the-dog bubble, kept until it is claimed; each new one's kind cycles
     * red-packet rain, link, coins. Every tap adds the steps.
     */
    private GameServer.Response bubbleInfo() {
        if (pendingInteraction == 0) {
            interactionSeq++;
            pendingInteraction = interactionSeq % 3 + 1;
        }
        steps += RAND_STEPS;
        return ok(bubble("i" + interactionSeq, "interaction", pendingInteraction, 0, 1, RAND_STEPS));
    }

    /**
     * BUBBLE_REWARD: claims the first open bubble of the types sent. Step bubbles answer step2,
     * photos a puzzle link, gifts a count, and the click-the-dog bubble coins, a red-packet rain or
     * a link by its kind.
     */
    private GameServer.Response bubbleReward(GameServer.Request r) {
        String types = r.param("types");
        if ("interaction".equals(types)) {
            int kind = pendingInteraction;
            if (kind == 0) {
                return fail("1", "气泡已经飞走了");
            }
            pendingInteraction = 0;
            String key = "i" + interactionSeq;
            if (kind == 1) {
                balance += INTERACTION_COINS;
                return credited(bubbleResult(key, "", "0", INTERACTION_COINS, 0, 0, 0, "", 0, 0));
            } else if (kind == 2) {
                return ok(bubbleResult(key, "", "0", 0, HONGBAO_COIN, HONGBAO_COUNT, 0, "", HONGBAO_SECONDS, 0));
            }
            return ok(bubbleResult(key, "", "0", 0, 0, 0, 0, base(r) + "/h5/dog-info", 0, 0));
        }
        Bubble b = openBubble(types);
        if (b == null || "task".equals(types)) {
            return fail("1", "气泡已领取");
        }
        b.collected = true;
        if ("photo".equals(types)) {
            return ok(bubbleResult(b.key, base(r) + "/static/photo.png", "2", 0, 0, 0, 1, base(r) + "/h5/dog-puzzle", 0, 0));
        } else if ("common".equals(types)) {
            return ok(bubbleResult(b.key, base(r) + "/static/gift.png", "1", 0, 0, 0, GIFT_COUNT, "", 0, 0));
        }
        steps += b.step;
        return ok(bubbleResult(b.key, "", "0", 0, 0, 0, 0, "", 0, b.step));
    }

    private static Map<String, Object> bubbleResult(String key, String image, String type, int bonus, int coin, int num,
            int count, String url, int times, int step2) {
        return obj("bubble_key", key, "image", image, "type", type, "bonus", bonus, "coin", coin, "num", num,
                "count", count, "url", url, "times", times, "step2", step2);
    }

    /** BUBBLE_STEP: the steps of the open "task" bubble (claimed after its video). */
    private GameServer.Response bubbleStep() {
        Bubble b = openBubble("task");
        if (b == null) {
            return fail("1", "暂无可领取的步数");
        }
        b.collected = true;
        steps += b.step;
        return ok(obj("step", b.step));
    }

    private Bubble openBubble(String types) {
        for (Bubble b : bubbles) {
            if (!b.collected && b.types.equals(types)) {
                return b;
            }
        }
        return null;
    }

    /** LUCKY_BUBBLE_LIST: today's uncollected coin bubbles (type 1 shows its coins, 2 is a "?"). */
    private GameServer.Response luckyBubbles() {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : luckyLeft.entrySet()) {
            list.add(obj("coin", e.getValue(), "type", e.getKey()));
        }
        return ok(obj("luck_bubble", list));
    }

    /** LUCKY_BUBBLE_REWARD: type 1/2 collects that bubble; 3/4 doubles a collected 1/2 (after the video). */
    private GameServer.Response luckyBubbleReward(GameServer.Request r) {
        int type = toInt(r.param("type"));
        Integer coin;
        if (type == 1 || type == 2) {
            coin = luckyLeft.remove(type);
            if (coin != null) {
                luckyToDouble.put(type, coin);
            }
        } else {
            coin = luckyToDouble.remove(type - 2);
        }
        if (coin == null) {
            return fail("1", "金币已领取");
        }
        balance += coin;
        return credited(obj("coin", coin, "luckybubble_mt", LUCKY_MULTIPLE));
    }

    /** CHEST_INFO: feeds the dog from the leftover food; diff is how long it stays full. */
    private GameServer.Response feed() {
        if (feedEndMillis > System.currentTimeMillis()) {
            return fail("1", "不要着急，我还饱着呢");
        }
        if (remnantFood < FOOD_PER_FEED) {
            return fail("1", "狗粮不足");
        }
        remnantFood -= FOOD_PER_FEED;
        feedEndMillis = System.currentTimeMillis() + FEED_SECONDS * 1000L;
        return ok(obj("diff", FEED_SECONDS, "food", FOOD_PER_FEED));
    }

    /** CAKE_REWARD: collects the cake of the id; type "1" cakes give coins, others steps. */
    private GameServer.Response cakeReward(GameServer.Request r) {
        String id = r.param("id");
        for (Iterator<String[]> it = cakes.iterator(); it.hasNext(); ) {
            String[] cake = it.next();
            if (cake[1].equals(id)) {
                it.remove();
                if ("1".equals(cake[0])) {
                    balance += CAKE_COINS;
                    return credited(obj("bonus", CAKE_COINS, "step", 0, "type", 1));
                }
                steps += CAKE_STEPS;
                return ok(obj("bonus", 0, "step", CAKE_STEPS, "type", 2));
            }
        }
        return fail("1", "便便已经清理过了");
    }

    /**
     * FOOD_INFO: opens one of today's chests. Its reward type cycles food, steps, lucky box,
     * food material; the lucky box pays out on BONUS_STEP.
     */
    private GameServer.Response openChest() {
        if (chestsLeft <= 0) {
            return fail("1", "今天的宝箱已经开完了");
        }
        chestsLeft--;
        lastChestType = chestSeq++ % 4 + 1;
        lastChestDoubled = false;
        int food = 0;
        int step = 0;
        int plants = 0;
        if (lastChestType == 1) {
            food = CHEST_FOOD;
            remnantFood = Math.min(FOOD_TOTAL, remnantFood + food);
        } else if (lastChestType == 2) {
            step = CHEST_STEPS;
            steps += step;
        } else if (lastChestType == 3) {
            luckyBoxPending = true;
        } else {
            plants = CHEST_PLANTS;
            plantTotal += plants;
        }
        return ok(obj("diff_chest", chestsLeft, "food", food, "step", step, "ingredients", plants, "type", lastChestType));
    }

    /** BONUS_STEP: the lucky-box roll (1 steps, 2 coins, 3 more coins). */
    private GameServer.Response luckyBox(GameServer.Request r) {
        if (!luckyBoxPending) {
            return fail("1", "宝箱已经打开过了");
        }
        luckyBoxPending = false;
        int roll = toInt(r.param("type"));
        if (roll <= 1) {
            steps += LUCKY_BOX_STEPS;
            return ok(obj("type", 1, "step", LUCKY_BOX_STEPS, "bonus", 0));
        }
        int coins = roll >= 3 ? LUCKY_BOX_BIG_COINS : LUCKY_BOX_COINS;
        balance += coins;
        return credited(obj("type", roll, "step", 0, "bonus", coins));
    }

    /** TYPED_REWARD: after the video, the last chest's food, steps or food material once more. */
    private GameServer.Response typedReward(GameServer.Request r) {
        int type = toInt(r.param("type"));
        if (type != lastChestType || lastChestDoubled || type == 3) {
            return fail("1", "奖励已领取");
        }
        lastChestDoubled = true;
        int food = type == 1 ? CHEST_FOOD : 0;
        int step = type == 2 ? CHEST_STEPS : 0;
        int plants = type == 4 ? CHEST_PLANTS : 0;
        remnantFood = Math.min(FOOD_TOTAL, remnantFood + food);
        steps += step;
        plantTotal += plants;
        return ok(obj("type", type, "food", food, "step", step, "ingredients", plants));
    }

    /** MULTI_BONUS: the red packets caught in the rain (nums), each worth HONGBAO_COIN. */
    private GameServer.Response multiBonus(GameServer.Request r) {
        int bonus = Math.max(0, Math.min(toInt(r.param("nums")), HONGBAO_COUNT)) * HONGBAO_COIN;
        // multi "1" is the claim doubled after the reward video.
        bonus *= "1".equals(r.param("multi")) ? 2 : 1;
        balance += bonus;
        return credited(obj("bonus", bonus));
    }

    private GameServer.Response behaviorStepConfig() {
        List<Object> receive = Arrays.asList(obj("min_step", 1, "max_step", 99, "time", 2, "type", 1),
                obj("min_step", 100, "max_step", 999, "time", 3, "type", 2),
                obj("min_step", 1000, "max_step", 100000, "time", 4, "type", 3));
        List<Object> release = Arrays.asList(obj("min_step", 1, "max_step", 499, "time", 2, "type", 1),
                obj("min_step", 500, "max_step", 100000, "time", 3, "type", 2));
        return ok(obj("receive", receive, "release", release, "chest_interval", CHEST_INTERVAL));
    }

    // ==================== sign-in, steps, tasks ====================

    /** SIGN_INFO_URL: today's state and the 7 days of the current streak. */
    private GameServer.Response signInfo(GameServer.Request r) {
        LocalDate today = day;
        int prior = streak(today.minusDays(1));
        boolean signed = signRecords.containsKey(today);
        LocalDate start = today.minusDays(prior % 7);
        List<Object> rewards = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LocalDate d = start.plusDays(i);
            int n = i + 1;
            boolean gift = n == 7;
            int[] rec = signRecords.get(d);
            int icon;
            if (d.isBefore(today)) {
                icon = rec != null && rec[1] == 1 ? (gift ? 4 : 2) : (gift ? 5 : 3);
            } else if (d.equals(today) && rec != null) {
                icon = rec[1] == 1 ? (gift ? 11 : 10) : (gift ? 9 : 8);
            } else {
                icon = gift ? 7 : 6;
            }
            rewards.add(obj("day", n, "icon", icon, "rewardnum", String.valueOf(signRewardOfDay(n)),
                    "isextra", rec != null && rec[1] == 1 ? "1" : "0", "date", d.toString(),
                    "today", d.equals(today) ? "1" : "0", "extrarate", 1));
        }
        int todayReward = signRewardOfDay(prior % 7 + 1);
        // Tomorrow continues the streak that today's sign-in makes.
        int tomorrowDay = (prior + 1) % 7 + 1;
        return ok(obj("getsign", signed ? "1" : "0", "todnum", String.valueOf(todayReward),
                "appmid", r.param("accid"), "extraonoff", "1", "tomnum", tomorrowDay == 7 ? 0 : signRewardOfDay(tomorrowDay),
                "days", signed ? prior + 1 : prior, "signver", "2", "taskId", "sign", "today", today.toString(),
                "todallnum", todayReward * 2, "rewards", rewards));
    }

    /** SIGN_REWARD_URL: isextra "0" signs today in; "1" doubles today's reward (after the video). */
    private GameServer.Response signReward(GameServer.Request r) {
        LocalDate today = day;
        int prior = streak(today.minusDays(1));
        int[] rec = signRecords.get(today);
        boolean extra = "1".equals(r.param("isextra"));
        int amount;
        if (!extra) {
            if (rec != null) {
                return fail("1", "今天已经签到过了");
            }
            int n = prior % 7 + 1;
            rec = new int[]{signRewardOfDay(n), 0, n};
            signRecords.put(today, rec);
            amount = rec[0];
        } else {
            if (rec == null) {
                return fail("1", "请先签到");
            }
            if (rec[1] == 1) {
                return fail("1", "今天已经翻倍过了");
            }
            rec[1] = 1;
            amount = rec[0];
        }
        balance += amount;
        signCoins += amount;
        return credited(obj("rewardnum", rec[0], "extranum", rec[0], "days", prior + 1, "isbonus", rec[2] == 7 ? 1 : 0,
                "isextra", extra ? "1" : "0", "signver", "2"));
    }

    /**
     * SIGN_IN_URL: every day of the previous and the current month. Icons: 6/7 today to sign
     * (gift 7), 8/9 signed and doubleable, 10/11 signed and doubled, 2/4 earlier days done, 3/5
     * earlier days not doubled, 1 not signed.
     */
    private GameServer.Response signCalendar() {
        LocalDate today = day;
        YearMonth previous = YearMonth.from(today).minusMonths(1);
        List<Object> rewards = new ArrayList<>();
        for (LocalDate d = previous.atDay(1); !d.isAfter(YearMonth.from(today).atEndOfMonth()); d = d.plusDays(1)) {
            int[] rec = signRecords.get(d);
            boolean gift = d.equals(today) ? rec != null ? rec[2] == 7 : streak(today.minusDays(1)) % 7 == 6
                    : rec != null && rec[2] == 7;
            int icon;
            if (d.equals(today)) {
                icon = rec == null ? (gift ? 7 : 6) : rec[1] == 1 ? (gift ? 11 : 10) : (gift ? 9 : 8);
            } else if (rec != null) {
                icon = rec[1] == 1 ? (gift ? 4 : 2) : (gift ? 5 : 3);
            } else {
                icon = 1;
            }
            int coins = rec == null ? 0 : rec[0] * (1 + rec[1]);
            rewards.add(obj("rewardnum", coins, "icon", icon, "isbonus", gift ? 1 : 0, "date", d.toString()));
        }
        return ok(obj("today", today.toString(), "days", streak(today), "rewards", rewards));
    }

    /** Signed days in a row ending on the given day. */
    private int streak(LocalDate last) {
        int n = 0;
        for (LocalDate d = last; signRecords.containsKey(d); d = d.minusDays(1)) {
            n++;
        }
        return n;
    }

    /** STEP_REPORT_URL: adds what the step sensor counted since the last report; and_step is the total. */
    private GameServer.Response stepReport(GameServer.Request r) {
        int sensor = toInt(r.param("info"));
        if (sensor > 0) {
            if (lastSensor >= 0 && sensor >= lastSensor) {
                steps += sensor - lastSensor;
            }
            lastSensor = sensor;
        }
        return ok(obj("lastKey", "sk" + (++stepReports), "and_step", steps));
    }

    /** TASK_REWARD: each task pays once. */
    private GameServer.Response taskReward(GameServer.Request r) {
        String taskId = r.param("task_id");
        if (taskId.isEmpty() || !claimedTasks.add(taskId)) {
            return fail("1", "任务奖励已领取");
        }
        balance += TASK_REWARD_COINS;
        return credited(obj("task_id", taskId, "bonus", TASK_REWARD_COINS));
    }

    private GameServer.Response taskReport(GameServer.Request r) {
        reportedTasks.add(r.param("task_id"));
        return ok(obj("task_id", r.param("task_id")));
    }

    /** INVITE_LINK_URL: the share page with the query the app sent (Base64 in longattr). */
    private GameServer.Response inviteLink(GameServer.Request r) {
        String query;
        try {
            query = new String(Base64.getDecoder().decode(r.param("longattr")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return fail("1", "参数错误");
        }
        return ok(obj("invitation_hosts", Arrays.asList(base(r) + "/h5/invite-share"), "secret_query_str", "?" + query));
    }

    // ==================== polling, ads, logs, update ====================

    /** CONFIG_URL (plain JSON): review/audit off, one-key login and phone bind on. */
    private GameServer.Response config() {
        Map<String, Object> m = obj("polling_interval", 600, "theme_config_cloud", "", "protocol_validates_domain", "",
                "app_audit", obj("onoff", false),
                "popup_btn_style", obj("info_bg", "#FFB93D", "info_font", "#FFFFFF", "bonus_bg", "#FF5A3C", "bonus_font", "#FFFFFF"),
                "sync_wechat_step", obj("onoff", false), "sign_calendar_config", "",
                "alibc_guide", obj("url", "", "onoff", false), "app_channel_v2", "",
                "run_walk_shield", obj("onoff", true), "camera_sdk_cloud", obj("onoff", false),
                "one_click_login_page", obj("onoff", true), "dsp_number", obj("number", 10),
                "exposure_adv_frequency", Arrays.asList(obj("type", "open", "scenes", "", "daily_number", 10, "interval", 0)),
                "expired_open_screen", obj("type", "open", "number", 1, "cap", 10, "interval", 0),
                "zero_yuan_banner", new ArrayList<>(), "one_key_bind", obj("onoff", true));
        return GameServer.Response.json(GSON.toJson(m));
    }

    /**
     * AD_POLLING_URL (plain JSON): a plan per slot under md5(accid + slot)[0..16], as
     * AdUtils.parseAdPosition reads it. Reward videos: CSJ (o), GDT (A); cards: CSJ
     * feed (E), GDT (A), DSP API; splash: GDT, CSJ, DSP API.
     */
    private GameServer.Response adPolling(GameServer.Request r) {
        String accid = r.param("accid");
        Map<String, Object> positions = new LinkedHashMap<>();
        for (String slot : REWARD_VIDEO_SLOTS) {
            positions.put(slotKey(accid, slot), strategy(plan("o", "945164812", 4000), plan("A", "8091310372965819", 4000)));
        }
        for (String slot : FEED_SLOTS) {
            positions.put(slotKey(accid, slot), strategy(plan("E", "945164802", 4000), plan("A", "1001613392366794", 4000),
                    apiPlan("0", slot, 2000)));
        }
        for (String slot : SPLASH_SLOTS) {
            positions.put(slotKey(accid, slot), strategy(plan("A", "8863364436303842", 4000), plan("E", "887302867", 4000),
                    apiPlan("0", slot, 2000)));
        }
        return GameServer.Response.json(GSON.toJson(obj("adv_polling_interval", 600, "advs", obj("adv_position", positions))));
    }

    private static String slotKey(String accid, String slot) {
        return Media.md5(accid + slot).substring(0, 16);
    }

    private static String strategy(Map<?, ?>... plans) {
        return GSON.toJson(obj("onoff", true, "interval", "0", "plan", Arrays.asList(plans)));
    }

    private static Map<String, Object> plan(String adtype, String tagid, int weight) {
        return obj("adtype", adtype, "numbers", "1", "appid", adtype.equals("A") ? "YOUR_GDT_APP_ID" : "YOUR_TT_APP_ID",
                "tagid", tagid, "child_adtype", "sdk", "shield_code", "", "adv_kind", "1", "weights", String.valueOf(weight));
    }

    private static Map<String, Object> apiPlan(String adtype, String slot, int weight) {
        return obj("adtype", adtype, "numbers", "1", "appid", "", "tagid", slot, "child_adtype", "api",
                "shield_code", "", "adv_kind", "1", "weights", String.valueOf(weight));
    }

    /** AD_FIX_URL: code "1" with the ad ext built from the source and place sent. */
    private GameServer.Response adFix(GameServer.Request r) {
        String ext = "srcplat=" + r.param("srcplat") + "&srcqid=" + r.param("srcqid") + "&lat=" + r.param("lat")
                + "&lng=" + r.param("lng");
        return reply("1", "success", obj("ext", ext));
    }

    /** ADV_LOCATION: code "1" with the province/city sent, else the home ones. */
    private GameServer.Response adLocation(GameServer.Request r) {
        // The ad layer sends "null" for a place it doesn't know.
        String province = "null".equals(r.param("province")) ? "" : r.param("province");
        String city = "null".equals(r.param("city")) ? "" : r.param("city");
        return reply("1", "success", obj("province", province.isEmpty() ? HISTORY_PROVINCE : province,
                "city", city.isEmpty() ? HISTORY_CITY : city,
                "position", province.isEmpty() && city.isEmpty() ? HISTORY_PROVINCE + HISTORY_CITY : province + city));
    }

    private GameServer.Response errorLog() {
        errorReports++;
        return ok(obj("count", errorReports));
    }

    /** The update check (UrlConfig.typeUpVersionUrl): the newest version is the one asking. */
    private GameServer.Response upgrade(GameServer.Request r) {
        return ok(obj("version_code", toInt(r.param("appverint")), "url", "", "content", ""));
    }

    /** H5 pages: a small page naming the page. */
    private static GameServer.Response page(String path) {
        String name = path.substring("/h5/".length());
        return Media.html(name, "<p>Stand-in H5 page: " + name + "</p>");
    }

    // ==================== helpers ====================

    /** Brings back what each day renews: bubbles, cakes, chests, lucky bubbles. */
    private void refreshDay() {
        LocalDate today = LocalDate.now();
        if (today.equals(day)) {
            return;
        }
        day = today;
        bubbles.clear();
        bubbles.add(new Bubble("b_step", "step", STEP_BUBBLE_STEPS, 1));
        bubbles.add(new Bubble("b_task", "task", TASK_BUBBLE_STEPS, 0));
        bubbles.add(new Bubble("b_photo", "photo", 0, 1));
        bubbles.add(new Bubble("b_common", "common", 0, 1));
        bubbles.add(new Bubble("b_step2", "step2", STEP2_BUBBLE_STEPS, 1));
        cakes.clear();
        cakes.add(new String[]{"1", "1"});
        cakes.add(new String[]{"2", "2"});
        cakes.add(new String[]{"1", "3"});
        luckyLeft.clear();
        luckyLeft.put(1, LUCKY_COINS);
        luckyLeft.put(2, LUCKY_MYSTERY_COINS);
        luckyToDouble.clear();
        chestsLeft = CHESTS_PER_DAY;
    }

    private static GameServer.Response ok(Object data) {
        return reply("0", "success", data);
    }

    /** A reward answer: user_gc "1" makes the app fetch the balance again. */
    private static GameServer.Response credited(Object data) {
        return GameServer.Response.json(GSON.toJson(obj("code", "0", "message", "success", "user_gc", "1", "data", data)));
    }

    private static GameServer.Response fail(String code, String message) {
        return reply(code, message, null);
    }

    private static GameServer.Response reply(String code, String message, Object data) {
        Map<String, Object> m = obj("code", code, "message", message);
        if (data != null) {
            m.put("data", data);
        }
        return GameServer.Response.json(GSON.toJson(m));
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The server's own address for links: the rundog.server setting, else the host asked. */
    private static String base(GameServer.Request r) {
        String base = System.getProperty("rundog.server");
        if (base != null && !base.isEmpty()) {
            return base.replaceAll("/+$", "");
        }
        String host = r.headers.get("host");
        return "http://" + (host != null ? host : r.host);
    }

    /** DOG_ACTIVE: counts the app's "dog active" reports. */
    private GameServer.Response dogActive() {
        activeReports++;
        return ok(obj());
    }

    public synchronized int activeReports() {
        return activeReports;
    }

    /** Sets the dog's leftover food, as after earlier feeds (grams). */
    public synchronized void setRemnantFood(int grams) {
        remnantFood = grams;
    }

    /** The app sends the WeChat nickname URL-encoded (WeChatLogin); it is kept as WeChat gave it. */
    private static String urlDecoded(String text) {
        try {
            return java.net.URLDecoder.decode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** The operation popup's show rule: "1" always, "2" once a day, "3" num times a day. */
    private String popupType = "2";
    private String popupNum = "1";

    public synchronized void setHomePopupRule(String type, int num) {
        popupType = type;
        popupNum = String.valueOf(num);
    }

    /** Signs in the given number of days in a row before today, none of them doubled. */
    public synchronized void setSignedDaysInARow(int days) {
        LocalDate today = LocalDate.now();
        for (int k = 1; k <= days; k++) {
            int n = (days - k) % 7 + 1;
            signRecords.put(today.minusDays(k), new int[]{signRewardOfDay(n), 0, n});
        }
    }

    /** How many requests each path has had. */
    private final Map<String, Integer> requestCounts = new HashMap<>();

    public synchronized int requests(String path) {
        return requestCounts.getOrDefault(path, 0);
    }

    /** Requests the server will refuse once, by path: {code, message}. */
    private final Map<String, String[]> refusals = new HashMap<>();

    /** For tests of the app's error branches: the next request to the path is refused with the code and message. */
    public synchronized void refuseNext(String path, String code, String message) {
        refusals.put(path, new String[] {code, message});
    }
}
