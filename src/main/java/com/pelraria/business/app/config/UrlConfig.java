package com.pelraria.business.app.config;

import android.content.Context;
import android.content.res.Resources;

import com.pelraria.business.R;

public class UrlConfig {
    /**
     * API fields from here through keepWalkingUrl, plus loginUrl and achieveUrl, are built from a
     * scheme prefix plus a resource string. The H5 fields hold complete URLs.
     */
    public static String freshRewardUrl;//新手奖励
    public static String dingweiUrl;//定位
    public static String bonusUrl;//获取红包接口
    public static String tixianUrl;//获取现金
    public static String typeUpVersionUrl;//升级包
    public static String huodongUrl;//活动提交
    public static String pollingUrl;//后台程序轮询接口
    public static String adPollingUrl;//广告轮询接口
    public static String advExtUrl;//广告扩展接口
    public static String taskUrl;//任务接口
    public static String bddBrushUrl;//bdd修正数据提交接口
    public static String bddAppActGroupUrl;//bdd应用分组
    public static String bddButtonsUrl;//bdd按钮信息
    public static String bddWebTimeUrl;//bdd网页停留时长
    public static String bddAplistUrl;//bdd应用信息
    public static String bddInstallUrl;//bdd应用安装卸载时间
    public static String bddOnlineUrl;//bdd应用在线时间时间
    public static String publicLogsUrl;//日志上传
    /**
     * Not reassigned by loadTestUrls, so it keeps its https production value in test mode.
     */
    public static String errorLogUrl;//错误日志上传
    public static String historyPositionUrl;//历史位置信息上传接口
    public static String messageUrl;//消息提醒接口
    public static String taskListUrl;//任务类型获取接口
    /**
     * In test mode this uses its own resource, task_sign_test_url, rather than task_sign_url with
     * the test prefix.
     */
    public static String taskSignUrl;//任务签到接口
    public static String communityUrl;//社区接口
    /**
     * Built with the scheme prefix like the other API fields.
     */
    public static String srcQidUrl;
    public static String dogUrl;//狗狗接口
    /**
     * H5 page fields from here through dogWorkPrepareH5Url are taken verbatim from resources, with
     * separate *_test resources in test mode.
     */
    public static String withdrawalH5Url;//提现
    public static String luckBubbleUrl;//幸运气泡
    public static String activityUrl;//活动列表
    public static String advPositionUrl;//广告位投放
    public static String getRandomHostUrl;//获取随机的排序Host
    public static String keepWalkingUrl;//持续行走请求
    public static String walletH5Url;//我的钱包
    public static String inviteFriendH5Url;//邀请好友
    public static String inputCodeH5Url;//输入邀请码
    public static String serviceAgreementH5Url;//服务协议
    public static String privacyPolicyH5Url;//隐私政策
    /**
     * Not reassigned by loadTestUrls, so test mode still uses the production page.
     */
    public static String serviceAndPrivacyH5Url;//用户协议及隐私政策
    public static String aboutUsH5Url;//关于我们
    public static String commonProblemsH5Url;//常见问题
    public static String strategiesToMakeMoneyH5Url;//赚钱技巧
    public static String everyDaySportH5Url;//每日运动H5
    public static String accountCancellationH5Url;//注销
    public static String mainPlaceH5Url;//主会场
    public static String communityH5Url;//社区
    public static String shopMallH5Url;//商城
    public static String withdrawalRecordH5Url;//提现记录
    public static String taskCenterDogMapH5Url;//地图页
    public static String taskCenterDogPicH5Url;//图鉴
    public static String dogInfoH5Url; //狗狗信息
    /**
     * Its test resource is named dog_raiders_h5_url_test, without "info", unlike the production
     * name.
     */
    public static String dogRaidersInfoH5Url;//狗狗攻略
    public static String taskCenterH5Url;//任务中心
    public static String dogWorkH5Url;//狗狗工作
    public static String dogPuzzleGameUrl;//拼图游戏 h5
    public static String dogWorkPrepareH5Url;//狗狗工作准备
    /**
     * Declared among the H5 fields but built with the scheme prefix like the API fields.
     */
    public static String loginUrl; //登录
    public static String achieveUrl; //成就
    /**
     * Scratch buffer shared by both URL builders. Each builder clears it before appending, so
     * results never carry over.
     */
    private static StringBuffer urlBuffer = new StringBuffer();

    public static void initUrls(Context context, boolean useTestUrl) {
        Resources resources = context.getResources();
        // Loading production first means any field the test loader skips keeps its production
        // value rather than null.
        loadProductionUrls(resources);

        if (useTestUrl) {
            loadTestUrls(resources);
        }
    }

    private static void loadProductionUrls(Resources resources) {
        // Copied as stored; no scheme is added to H5 URLs.
        withdrawalH5Url = resources.getString(R.string.withdrawal_h5_url);
        walletH5Url = resources.getString(R.string.wallet_h5_url);
        inviteFriendH5Url = resources.getString(R.string.invite_friend_h5_url);
        inputCodeH5Url = resources.getString(R.string.input_code_h5_url);
        serviceAgreementH5Url = resources.getString(R.string.service_agreement_h5_url);
        privacyPolicyH5Url = resources.getString(R.string.privacy_policy_h5_url);
        serviceAndPrivacyH5Url = resources.getString(R.string.service_and_privacy_h5_url);
        aboutUsH5Url = resources.getString(R.string.about_us_h5_url);
        commonProblemsH5Url = resources.getString(R.string.common_problems_h5_url);
        strategiesToMakeMoneyH5Url = resources.getString(R.string.strategies_to_make_money_h5_url);
        everyDaySportH5Url = resources.getString(R.string.every_day_sport_h5_url);
        accountCancellationH5Url = resources.getString(R.string.account_cancellation_h5_url);
        mainPlaceH5Url = resources.getString(R.string.main_place_h5_url);
        communityH5Url = resources.getString(R.string.community_h5_url);
        shopMallH5Url = resources.getString(R.string.shop_mall_h5_url);
        withdrawalRecordH5Url = resources.getString(R.string.withdrawal_record_h5_url);
        taskCenterDogMapH5Url = resources.getString(R.string.task_center_dog_map_h5_url);
        taskCenterDogPicH5Url = resources.getString(R.string.task_center_dog_pic_h5_url);
        dogInfoH5Url = resources.getString(R.string.dog_info_h5_url);
        dogRaidersInfoH5Url = resources.getString(R.string.dog_raiders_info_h5_url);
        taskCenterH5Url = resources.getString(R.string.task_center_h5_url);
        dogWorkH5Url = resources.getString(R.string.dog_work_h5_url);
        dogPuzzleGameUrl = resources.getString(R.string.dog_puzzle_game_url);
        dogWorkPrepareH5Url = resources.getString(R.string.dog_work_prepare_h5_url);
        loginUrl = buildHttpsUrl(resources.getString(R.string.login_url));
        achieveUrl = buildHttpsUrl(resources.getString(R.string.achieve_url));
        freshRewardUrl = buildHttpsUrl(resources.getString(R.string.freshreward_url));
        dingweiUrl = buildHttpsUrl(resources.getString(R.string.dingwei_url));
        bonusUrl = buildHttpsUrl(resources.getString(R.string.bonus_url));
        tixianUrl = buildHttpsUrl(resources.getString(R.string.tixian_url));
        typeUpVersionUrl = buildHttpsUrl(resources.getString(R.string.type_up_version_url));
        huodongUrl = buildHttpsUrl(resources.getString(R.string.huodong_url));
        pollingUrl = buildHttpsUrl(resources.getString(R.string.polling_url));
        adPollingUrl = buildHttpsUrl(resources.getString(R.string.adpolling_url));
        advExtUrl = buildHttpsUrl(resources.getString(R.string.adv_ext_url));
        taskUrl = buildHttpsUrl(resources.getString(R.string.task_url));
        bddBrushUrl = buildHttpsUrl(resources.getString(R.string.bddbrush_url));
        bddAppActGroupUrl = buildHttpsUrl(resources.getString(R.string.bddappact_group_url));
        bddButtonsUrl = buildHttpsUrl(resources.getString(R.string.bddbuttons_url));
        bddWebTimeUrl = buildHttpsUrl(resources.getString(R.string.bddwebtime_url));
        bddAplistUrl = buildHttpsUrl(resources.getString(R.string.bddaplist_url));
        bddInstallUrl = buildHttpsUrl(resources.getString(R.string.bddinstall_url));
        bddOnlineUrl = buildHttpsUrl(resources.getString(R.string.bddonline_url));
        publicLogsUrl = buildHttpsUrl(resources.getString(R.string.publiclogs_url));
        errorLogUrl = buildHttpsUrl(resources.getString(R.string.error_log_url));
        historyPositionUrl = buildHttpsUrl(resources.getString(R.string.history_position_url));
        messageUrl = buildHttpsUrl(resources.getString(R.string.message_url));
        taskListUrl = buildHttpsUrl(resources.getString(R.string.task_list_url));
        taskSignUrl = buildHttpsUrl(resources.getString(R.string.task_sign_url));
        communityUrl = buildHttpsUrl(resources.getString(R.string.community_url));
        srcQidUrl = buildHttpsUrl(resources.getString(R.string.src_qid_url));
        dogUrl = buildHttpsUrl(resources.getString(R.string.dog_url));
        luckBubbleUrl = buildHttpsUrl(resources.getString(R.string.luck_bubble_url));
        activityUrl = buildHttpsUrl(resources.getString(R.string.activity_url));
        advPositionUrl = buildHttpsUrl(resources.getString(R.string.adv_position_url));
        getRandomHostUrl = buildHttpsUrl(resources.getString(R.string.get_random_host_url));
        keepWalkingUrl = buildHttpsUrl(resources.getString(R.string.keep_walking_url));
    }

    private static void loadTestUrls(Resources resources) {
        // Overwrites only the H5 fields listed here, each from its *_test resource.
        withdrawalH5Url = resources.getString(R.string.withdrawal_h5_url_test);
        walletH5Url = resources.getString(R.string.wallet_h5_url_test);
        inviteFriendH5Url = resources.getString(R.string.invite_friend_h5_url_test);
        inputCodeH5Url = resources.getString(R.string.input_code_h5_url_test);
        serviceAgreementH5Url = resources.getString(R.string.service_agreement_h5_url_test);
        privacyPolicyH5Url = resources.getString(R.string.privacy_policy_h5_url_test);
        aboutUsH5Url = resources.getString(R.string.about_us_h5_url_test);
        commonProblemsH5Url = resources.getString(R.string.common_problems_h5_url_test);
        strategiesToMakeMoneyH5Url = resources.getString(R.string.strategies_to_make_money_h5_url_test);
        everyDaySportH5Url = resources.getString(R.string.every_day_sport_h5_url_test);
        dogRaidersInfoH5Url = resources.getString(R.string.dog_raiders_h5_url_test);
        accountCancellationH5Url = resources.getString(R.string.account_cancellation_h5_url_test);

        mainPlaceH5Url = resources.getString(R.string.main_place_h5_url_test);
        communityH5Url = resources.getString(R.string.community_h5_url_test);
        taskCenterDogMapH5Url = resources.getString(R.string.task_center_dog_map_h5_url_test);
        taskCenterDogPicH5Url = resources.getString(R.string.task_center_dog_pic_h5_url_test);
        shopMallH5Url = resources.getString(R.string.shop_mall_h5_url_test);
        withdrawalRecordH5Url = resources.getString(R.string.withdrawal_record_h5_url_test);
        dogInfoH5Url = resources.getString(R.string.dog_info_h5_url_test);
        taskCenterH5Url = resources.getString(R.string.task_center_h5_url_test);
        dogWorkH5Url = resources.getString(R.string.dog_work_h5_url_test);
        dogPuzzleGameUrl = resources.getString(R.string.dog_puzzle_game_url_test);
        dogWorkPrepareH5Url = resources.getString(R.string.dog_work_prepare_h5_url_test);
        loginUrl = buildTestUrl(resources.getString(R.string.login_url));
        achieveUrl = buildTestUrl(resources.getString(R.string.achieve_url));
        freshRewardUrl = buildTestUrl(resources.getString(R.string.freshreward_url));
        dingweiUrl = buildTestUrl(resources.getString(R.string.dingwei_url));
        bonusUrl = buildTestUrl(resources.getString(R.string.bonus_url));
        tixianUrl = buildTestUrl(resources.getString(R.string.tixian_url));
        typeUpVersionUrl = buildTestUrl(resources.getString(R.string.type_up_version_url));
        huodongUrl = buildTestUrl(resources.getString(R.string.huodong_url));
        pollingUrl = buildTestUrl(resources.getString(R.string.polling_url));
        adPollingUrl = buildTestUrl(resources.getString(R.string.adpolling_url));
        advExtUrl = buildTestUrl(resources.getString(R.string.adv_ext_url));
        taskUrl = buildTestUrl(resources.getString(R.string.task_url));
        bddBrushUrl = buildTestUrl(resources.getString(R.string.bddbrush_url));
        bddAppActGroupUrl = buildTestUrl(resources.getString(R.string.bddappact_group_url));
        bddButtonsUrl = buildTestUrl(resources.getString(R.string.bddbuttons_url));
        bddWebTimeUrl = buildTestUrl(resources.getString(R.string.bddwebtime_url));
        bddAplistUrl = buildTestUrl(resources.getString(R.string.bddaplist_url));
        bddInstallUrl = buildTestUrl(resources.getString(R.string.bddinstall_url));
        bddOnlineUrl = buildTestUrl(resources.getString(R.string.bddonline_url));
        publicLogsUrl = buildTestUrl(resources.getString(R.string.publiclogs_url));
        historyPositionUrl = buildTestUrl(resources.getString(R.string.history_position_url));
        messageUrl = buildTestUrl(resources.getString(R.string.message_url));
        taskListUrl = buildTestUrl(resources.getString(R.string.task_list_url));
        taskSignUrl = buildTestUrl(resources.getString(R.string.task_sign_test_url));
        communityUrl = buildTestUrl(resources.getString(R.string.community_url));
        srcQidUrl = buildTestUrl(resources.getString(R.string.src_qid_url));
        dogUrl = buildTestUrl(resources.getString(R.string.dog_url));
        luckBubbleUrl = buildTestUrl(resources.getString(R.string.luck_bubble_url));
        activityUrl = buildTestUrl(resources.getString(R.string.activity_url));
        advPositionUrl = buildTestUrl(resources.getString(R.string.adv_position_url));
        getRandomHostUrl = buildTestUrl(resources.getString(R.string.get_random_host_url));
        keepWalkingUrl = buildTestUrl(resources.getString(R.string.keep_walking_url));
    }

    private static String buildTestUrl(String url) {
        // Empties the buffer left by the previous call so only this URL is built.
        urlBuffer.delete(0, urlBuffer.length());
        urlBuffer.append("http://test-");
        urlBuffer.append(url);
        // toString returns a new String, so later reuse of the buffer does not change URLs already
        // assigned.
        return urlBuffer.toString();
    }

    private static String buildHttpsUrl(String url) {
        urlBuffer.delete(0, urlBuffer.length());
        urlBuffer.append("https://");
        urlBuffer.append(url);
        return urlBuffer.toString();
    }
}
