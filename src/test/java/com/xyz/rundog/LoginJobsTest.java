/*
 * Robolectric tests that drive the app through its login, logout, bind and profile flows and check
 * the outcome through UserManager, AccountManager, the top activity, dialogs and toasts. Each test
 * starts from a fresh install through AppDriver, by way of toLoginScreen, and builds on the
 * private helpers. The helpers chain: loginByPhone and phoneDialogLogin go through smsLogin, which
 * is split into askSmsCode and enterSmsCode so a test can act between asking for the code and
 * typing it. The field app holds the driver created in toLoginScreen, so every helper that uses it
 * needs toLoginScreen to have run first in the same test. Server refusals are arranged with
 * AppDriver.BACKEND.game().refuseNext before the action they target, and forgetTheApp restores the
 * install and the a_2 settings after each test.
 */
package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.busniess.login.flow.BindMobileChecker;
import com.pelraria.busniess.login.view.activity.AKeyLoginActivity;
import com.pelraria.busniess.login.view.activity.LoginActivity;
import com.pelraria.busniess.main.view.activity.DogMainActivity;
import com.pelraria.busniess.mine.activity.SettingActivity;
import com.pelraria.busniess.nativeh5.view.activity.CommonH5Activity;
import com.pelraria.busniess.personalcenter.AKeyBindMobileActivity;
import com.pelraria.busniess.personalcenter.BindMobileActivity;
import com.pelraria.busniess.personalcenter.ModifyNickNameActivity;
import com.pelraria.busniess.personalcenter.PersonalCenterActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.GameRoutes;

/** Login jobs from the launcher's login screen, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Set by toLoginScreen and replaced on each call; run, runUntil, top, texts, tap and the
     * WeChat hooks all go through this driver.
     */
    private AppDriver app;

    /** A fresh install from the launcher through the privacy agreement to the login screen. */
    private AppDriver toLoginScreen() {
        // Starts from a fresh install, which the agree click below depends on: that click expects
        // the privacy agreement dialog to be showing after the launch.
        AppDriver.freshInstall();
        app = new AppDriver().launch().run(3000);
        // Agreeing in the privacy dialog is what leads on to the login screen; the driver is then
        // run for another second before it is returned.
        AppDriver.dialog().findViewById(R.id.tv_agree).performClick();
        return app.run(1000);
    }

    /** Logs in from the login screen's phone dialog and waits for the home. */
    private void loginByPhone(String number) {
        toLoginScreen();
        phoneDialogLogin(number);
        // Fails the test if DogMainActivity is not on top within 10000 ms; the home is followed by
        // finishStory, the same step taken after each arrival at the home that later opens another
        // screen.
        assertNotNull(app.runUntil(DogMainActivity.class, 10000));
        app.finishStory();
    }

    /** A visitor's phone-bind check opens the SMS bind, where the number is typed and its code sent. */
    private BindMobileActivity smsBindWithCodeSent(String number) {
        toLoginScreen();
        // Logs in as a visitor first, since the bind check below is made for a visitor account.
        app.top().findViewById(R.id.ll_visitor).performClick();
        assertNotNull(app.runUntil(DogMainActivity.class, 10000));
        app.finishStory();
        // Unlike visitorWithOperatorNumber, this path sets no a_2 phone number, and the check is
        // expected to open BindMobileActivity; with a number set, the one-key bind screen opens
        // instead.
        BindMobileChecker.getInstance(app.top()).checkBindMobile(app.top());
        BindMobileActivity bind = app.runUntil(BindMobileActivity.class, 2000);
        assertNotNull(bind);
        ((EditText) bind.findViewById(R.id.et_mobile)).setText(number);
        bind.findViewById(R.id.tv_get_smscode).performClick();
        // The code is only sent here and callers type it, so a refusal can be arranged between the
        // send and the code, as phoneBindRefusedByTheServerSaysSoAndStaysOpenUnbound does.
        app.run(2000);
        return bind;
    }

    /** Logs in through the phone dialog of the login screen on top. */
    private void phoneDialogLogin(String number) {
        app.top().findViewById(R.id.ll_mobile).performClick();
        app.run(500);
        // The phone form lives in the dialog opened by the mobile row, so its decor view is passed
        // on and smsLogin finds the fields there rather than in the activity.
        smsLogin(AppDriver.dialog().getWindow().getDecorView(), number);
    }

    /** Fills the phone form with the number and the code it is sent, and logs in. */
    private void smsLogin(View form, String number) {
        // The split lets aLoggedOutAccountIsOfferedToBindTheOtherPlatformOnItsNextLogin answer the
        // bind offer that appears after the code is asked for and before it is typed.
        askSmsCode(form, number);
        enterSmsCode(form);
    }

    /** Types the number into the phone form and asks for its code. */
    private void askSmsCode(View form, String number) {
        ((EditText) form.findViewById(R.id.et_mobile)).setText(number);
        form.findViewById(R.id.tv_get_smscode).performClick();
        app.run(2000);
    }

    /** Types the code sent and logs in. */
    private void enterSmsCode(View form) {
        ((EditText) form.findViewById(R.id.et_sms_code)).setText("1234");
        // The code is always 1234, the value every SMS path in this class types; callers wait for
        // the result of this login click themselves.
        form.findViewById(R.id.tv_login).performClick();
    }

    @After
    public void forgetTheApp() {
        // Runs after every test so the next begins without this install; the two a_2 calls undo
        // the setPhoneNumber and setOperatorType calls made by visitorWithOperatorNumber and the
        // operator tests, restoring null and 1.
        AppDriver.freshInstall();
        com.sh.sdk.shareinstall.a_2.setPhoneNumber(null);
        com.sh.sdk.shareinstall.a_2.setOperatorType(1);
    }

    @Test
    public void visitorLoginGetsATokenAndOpensTheHome() {
        toLoginScreen();
        // Checked before the visitor tap, so the tourist state and non-empty token asserted below
        // can only come from this login.
        assertFalse(UserManager.isLoggedIn());
        app.top().findViewById(R.id.ll_visitor).performClick();
        assertNotNull(app.runUntil(DogMainActivity.class, 10000));
        assertTrue(UserManager.isTourist());
        assertFalse(UserManager.getLoginToken().isEmpty());
    }

    @Test
    public void smsLoginChecksTheFormPassesTheCaptchaAndLogsIn() {
        toLoginScreen();
        app.top().findViewById(R.id.ll_mobile).performClick();
        app.run(500);
        Dialog dialog = AppDriver.dialog();
        EditText phone = dialog.findViewById(R.id.et_mobile);
        EditText code = dialog.findViewById(R.id.et_sms_code);
        phone.setText("1391234");
        dialog.findViewById(R.id.tv_login).performClick();
        // A seven-digit number is rejected by the form itself before any code is asked for: the
        // expected toast is the wrong-number text.
        assertEquals(app.top().getString(R.string.please_enter_the_correct_phone_number), ShadowToast.getTextOfLatestToast());
        // GameRoutes.CAPTCHA_PHONE is a number whose first login is expected to bring up the
        // captcha; the assert message below names code 20 as that answer.
        phone.setText(GameRoutes.CAPTCHA_PHONE);
        dialog.findViewById(R.id.tv_get_smscode).performClick();
        app.run(2000);
        code.setText("1234");
        dialog.findViewById(R.id.tv_login).performClick();
        app.run(2000);
        assertTrue("captcha shown on code 20", dialog.findViewById(R.id.rl_captcha).isShown());
        // The captcha path also empties the code field, so the code is typed again before the
        // second login click, which is then expected to reach the home.
        assertEquals("", code.getText().toString());
        code.setText("1234");
        dialog.findViewById(R.id.tv_login).performClick();
        assertNotNull(app.runUntil(DogMainActivity.class, 10000));
        assertTrue(UserManager.isLoggedIn());
        assertFalse(UserManager.isTourist());
    }

    /** From the login screen by 微信登录, WeChat answering with the code, to the home; the name it shows. */
    private String weChatLogin(String code) {
        app.top().findViewById(R.id.ll_weixin).performClick();
        app.run(500);
        List<BaseReq> asked = app.weChat.received();
        // Only the last request received by app.weChat is checked, so requests made earlier in the
        // same test do not affect this assert.
        assertTrue("authorisation asked of WeChat", asked.get(asked.size() - 1) instanceof SendAuth.Req);
        // The code passed to weChatAnswers picks the account: a code not seen before gives a new
        // user, as the next test shows with two codes.
        app.weChatAnswers(BaseResp.ErrCode.ERR_OK, code);
        DogMainActivity home = app.runUntil(DogMainActivity.class, 10000);
        assertNotNull("home reached", home);
        app.finishStory();
        TextView name = home.findViewById(R.id.tv_user_nick_name);
        // The nickname text is waited for, up to 5000 ms, before being compared with the nickname
        // of login info 2, the WeChat side per the assert messages elsewhere.
        app.runUntil(() -> name.length() > 0, 5000);
        assertEquals(AccountManager.getInstance(home).getLoginInfo(2).getNickname(), name.getText().toString());
        return name.getText().toString();
    }

    /** Logs out in the settings, back to the login screen. */
    private void logOut() {
        // Opens the settings over the current top activity, taps the exit row and confirms the
        // common dialog; only then is LoginActivity expected within 5000 ms.
        app.open(new Intent(app.top(), SettingActivity.class)).run(1000);
        app.top().findViewById(R.id.tv_exit_login).performClick();
        app.run(500);
        AppDriver.dialog().findViewById(R.id.tv_common_dialog_confirm).performClick();
        assertNotNull(app.runUntil(LoginActivity.class, 5000));
        app.run(5000);
    }

    @Test
    public void weChatLoginOfANewUserOpensTheHomeUnderTheWeChatNameAndASecondCodeIsASecondUser() {
        toLoginScreen();
        String name = weChatLogin("wxcode_login1");
        assertTrue("the WeChat nickname shown: " + name, name.startsWith("微信用户"));
        String accid = UserManager.getAccountId();
        logOut();
        String second = weChatLogin("wxcode_login2");
        assertTrue("the WeChat nickname shown: " + second, second.startsWith("微信用户"));
        // Two codes must give two distinct names and account ids; an equal id would mean the
        // second code reused the first account.
        assertFalse(name.equals(second));
        assertFalse(accid.equals(UserManager.getAccountId()));
    }

    @Test
    public void aLoggedOutAccountIsOfferedToBindTheOtherPlatformOnItsNextLogin() {
        toLoginScreen();
        weChatLogin("wxcode_offer1");
        String weChatAccount = UserManager.getAccountId();
        logOut();
        app.top().findViewById(R.id.ll_mobile).performClick();
        app.run(500);
        View form = AppDriver.dialog().getWindow().getDecorView();
        // After logging out of a WeChat account, asking for a code for a new phone brings up a
        // confirm dialog; confirming it before the code is typed binds the phone to that WeChat
        // account, as the account id check shows.
        askSmsCode(form, "13912340091");
        AppDriver.dialog().findViewById(R.id.tv_common_dialog_confirm).performClick();
        app.run(2000);
        enterSmsCode(form);
        assertNotNull(app.runUntil(DogMainActivity.class, 10000));
        app.finishStory();
        assertEquals("the phone bound to the WeChat account", weChatAccount, UserManager.getAccountId());
        // Login info 1 is the phone side, so the WeChat account now holds both logins.
        assertNotNull(AccountManager.getInstance(app.top()).getLoginInfo(1));

        // The second half runs the other way: a phone account is logged out, then a WeChat login
        // whose confirm dialog binds WeChat to it, checked through login info 2.
        logOut();
        phoneDialogLogin("13912340093");
        assertNotNull(app.runUntil(DogMainActivity.class, 10000));
        app.finishStory();
        String phoneAccount = UserManager.getAccountId();
        logOut();
        app.top().findViewById(R.id.ll_weixin).performClick();
        app.run(500);
        app.weChatAnswers(BaseResp.ErrCode.ERR_OK, "wxcode_offer2");
        // Here the offer dialog appears after WeChat answers rather than after a code request, and
        // is confirmed before the home is awaited.
        AppDriver.dialog().findViewById(R.id.tv_common_dialog_confirm).performClick();
        assertNotNull(app.runUntil(DogMainActivity.class, 10000));
        assertEquals("WeChat bound to the phone account", phoneAccount, UserManager.getAccountId());
        assertNotNull(AccountManager.getInstance(app.top()).getLoginInfo(2));
    }

    @Test
    public void weChatLoginSaysWeChatIsNotInstalledWhereItIsAbsent() {
        toLoginScreen();
        // Uninstalling the WeChat hook before the tap makes the row answer with the not-installed
        // toast and no login.
        app.weChat.uninstall();
        app.top().findViewById(R.id.ll_weixin).performClick();
        app.run(500);
        assertEquals(app.top().getString(R.string.no_install_weixin), ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.isLoggedIn());
    }

    @Test
    public void tokenLoginAtStartKeepsAValidTokenAndLogsOutAnExpiredOne() {
        loginByPhone("13912340005");
        String token = UserManager.getLoginToken();
        // The relaunch after a phone login must keep the same token, showing the stored token was
        // accepted at start.
        app.relaunch().run(5000);
        assertEquals(token, UserManager.getLoginToken());

        AccountManager accounts = AccountManager.getInstance(app.top());
        // Replaces the stored token with an expired one and saves it with updateAccount, passing
        // null as the second argument; the next relaunch must then end logged out.
        accounts.getAccountInfo().setLoginToken("lt_expired");
        accounts.updateAccount(accounts.getAccountInfo(), null);
        app.relaunch().run(5000);
        assertFalse(UserManager.isLoggedIn());
    }

    @Test
    public void logoutInTheSettingsReturnsToLoginAndStaysOutAfterARestart() {
        loginByPhone("13912340009");
        app.open(new Intent(app.top(), SettingActivity.class)).run(1000);
        app.top().findViewById(R.id.tv_exit_login).performClick();
        app.run(500);
        AppDriver.dialog().findViewById(R.id.tv_common_dialog_confirm).performClick();
        assertNotNull(app.runUntil(LoginActivity.class, 5000));
        assertFalse(UserManager.isLoggedIn());
        // Relaunching after the logout checks that the logged-out state is kept and the login
        // screen, not the home, comes back.
        app.relaunch().run(5000);
        assertFalse(UserManager.isLoggedIn());
        assertNotNull(app.runUntil(LoginActivity.class, 5000));
    }

    @Test
    public void personalCenterShowsTheProfileCopiesTheInviteCodeAndChangesTheNickname() {
        loginByPhone("13912340017");
        PersonalCenterActivity.start(app.top());
        app.run(1000);
        List<String> texts = app.texts();
        // The nickname 用户0017 carries the last four digits of 13912340017, the number used to log
        // in, as do 用户0045 and 用户0085 in the other phone tests.
        assertTrue(texts.toString(), texts.contains("用户0017"));
        assertTrue(texts.toString(), texts.contains(AccountManager.getInstance(app.top()).getInviteCode()));
        app.top().findViewById(R.id.rl_invate).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.top().getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the invite row must put the invite code on the clipboard; the first item of the
        // primary clip is compared with AccountManager's code.
        assertEquals(AccountManager.getInstance(app.top()).getInviteCode(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        app.run(1000);
        app.top().findViewById(R.id.rl_personal_name).performClick();
        assertNotNull(app.runUntil(ModifyNickNameActivity.class, 2000));
        ((EditText) app.top().findViewById(R.id.et_name)).setText("小明");
        // Save is tapped by its text through app.tap; the change must return to the personal
        // center with the new name shown.
        app.tap(app.top().getString(R.string.save));
        assertNotNull(app.runUntil(PersonalCenterActivity.class, 5000));
        assertEquals("小明", ((TextView) app.top().findViewById(R.id.tv_personal_name)).getText().toString());
    }

    @Test
    public void loginAskedForByThePersonalCenterGoesOnToIt() {
        toLoginScreen();
        app.top().findViewById(R.id.ll_visitor).performClick();
        assertNotNull(app.runUntil(DogMainActivity.class, 10000));
        app.finishStory();
        // Opening the personal center as a visitor leads to LoginActivity first; after the phone
        // login the test expects to land on the personal center rather than the home.
        PersonalCenterActivity.start(app.top());
        assertNotNull(app.runUntil(LoginActivity.class, 2000));
        app.run(1000);
        phoneDialogLogin("13912340023");
        assertNotNull(app.runUntil(PersonalCenterActivity.class, 10000));
    }

    @Test
    public void bindMobileCheckOpensTheSmsBindAndBindsThePhoneToTheVisitor() {
        // smsBindWithCodeSent leaves a visitor on the SMS bind screen with the code sent; the next
        // button then binds the number.
        BindMobileActivity bind = smsBindWithCodeSent("13912340031");
        ((EditText) bind.findViewById(R.id.et_sms_code)).setText("1234");
        bind.findViewById(R.id.tv_next).performClick();
        app.run(3000);
        // Either state counts, as after the 3000 ms run the screen may still be finishing or
        // already destroyed.
        assertTrue(bind.isFinishing() || bind.isDestroyed());
        assertNotNull("phone bound", AccountManager.getInstance(app.top()).getLoginInfo(1));
    }

    @Test
    public void smsLoginOfAClosedAccountLogsInAfterTheReRegisterConfirmation() {
        toLoginScreen();
        // GameRoutes.REREGISTER_PHONE is the closed-account number: the login is expected to stop
        // at a confirm dialog, still logged out, until that dialog is confirmed.
        phoneDialogLogin(GameRoutes.REREGISTER_PHONE);
        app.run(2000);
        assertFalse(UserManager.isLoggedIn());
        AppDriver.dialog().findViewById(R.id.tv_common_dialog_confirm).performClick();
        assertNotNull(app.runUntil(DogMainActivity.class, 10000));
        assertTrue(UserManager.isLoggedIn());
    }

    /** A visitor on the home screen of a device whose operator knows this number. */
    private void visitorWithOperatorNumber(String number) {
        // Set before the fresh install and launch that toLoginScreen performs; forgetTheApp sets
        // it back to null after the test.
        com.sh.sdk.shareinstall.a_2.setPhoneNumber(number);
        AppDriver.forget(com.pelraria.busniess.polling.ConfigPolling.class);
        toLoginScreen();
        app.top().findViewById(R.id.ll_visitor).performClick();
        assertNotNull(app.runUntil(DogMainActivity.class, 10000));
        app.finishStory();
    }

    /** A visitor with the operator number asks for the personal center: the one-key screen shows the number; one-key login, with no bind offer. */
    private AKeyLoginActivity oneKeyScreenLogin(String number, boolean refused) {
        visitorWithOperatorNumber(number);
        app.run(1000);
        PersonalCenterActivity.start(app.top());
        AKeyLoginActivity screen = app.runUntil(AKeyLoginActivity.class, 5000);
        // The screen masks the middle of the number: for 13912340045, substring(0, 3) is 139 and
        // substring(7) is 0045, giving 139****0045.
        assertEquals(number.substring(0, 3) + "****" + number.substring(7), ((TextView) screen.findViewById(R.id.tv_mobile)).getText().toString());
        if (refused) {
            // When refused is true, the next one-click login request is refused with code 1 and
            // this message, arranged before the tap so that the tap's request is the one refused.
            AppDriver.BACKEND.game().refuseNext("/api/login/one-click", "1", "一键登录失败，请使用其他方式登录");
        }
        screen.findViewById(R.id.btn_login).performClick();
        app.run(2000);
        return screen;
    }

    @Test
    public void oneKeyLoginScreenShowsTheOperatorsNumberLogsInAndGoesOn() {
        // With no refusal the flow goes on to the personal center the visitor asked for, now as a
        // non-tourist whose name ends in 0045.
        oneKeyScreenLogin("13912340045", false);
        assertNotNull(app.runUntil(PersonalCenterActivity.class, 5000));
        assertFalse(UserManager.isTourist());
        assertTrue(app.texts().toString(), app.texts().contains("用户0045"));
        assertTrue(app.texts().toString(), app.texts().contains(AccountManager.getInstance(app.top()).getInviteCode()));
    }

    @Test
    public void oneKeyLoginScreenRefusedByTheServerSaysSoAndLogsInByItsPhoneTab() {
        AKeyLoginActivity screen = oneKeyScreenLogin("13912340047", true);
        assertEquals("一键登录失败，请使用其他方式登录", ShadowToast.getTextOfLatestToast());
        // After the refusal no LoadingDialog may still be showing, so the screen is left usable
        // for the phone tab.
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof com.pelraria.business.common.view.dialog.LoadingDialog && d.isShowing()));
        assertTrue(UserManager.isTourist());
        // The phone tab's form sits in the one-key screen's own window, so smsLogin reads the
        // fields from that window's decor view.
        screen.findViewById(R.id.ll_mobile).performClick();
        smsLogin(screen.getWindow().getDecorView(), "13912340047");
        assertNotNull(app.runUntil(PersonalCenterActivity.class, 5000));
        assertFalse(UserManager.isTourist());
    }

    @Test
    public void oneKeyLoginOfATelecomNumberLogsInThroughTheOperatorsPageAndGoesOn() {
        // With operator type 3 no AKeyLoginActivity is awaited: after start, only the personal
        // center is awaited, with the user no longer a tourist.
        com.sh.sdk.shareinstall.a_2.setOperatorType(3);
        visitorWithOperatorNumber("13912340041");
        app.run(1000);
        PersonalCenterActivity.start(app.top());
        assertNotNull(app.runUntil(PersonalCenterActivity.class, 5000));
        assertFalse(UserManager.isTourist());
        assertTrue(app.texts().toString(), app.texts().contains("用户0041"));
    }

    @Test
    public void oneKeyLoginFallsBackToTheLoginScreenWhenTheOperatorFails() {
        com.sh.sdk.shareinstall.a_2.setOperatorType(3);
        visitorWithOperatorNumber("13912340043");
        // Clearing the a_2 number after the visitor is set up, but before the personal center is
        // asked for, makes the operator step fail; the test then expects the login screen, the
        // fallback toast and a tourist still.
        com.sh.sdk.shareinstall.a_2.setPhoneNumber(null);
        PersonalCenterActivity.start(app.top());
        assertNotNull(app.runUntil(LoginActivity.class, 5000));
        assertEquals(app.top().getString(R.string.login_failed_please_try_another_way_to_login), ShadowToast.getTextOfLatestToast());
        assertTrue(UserManager.isTourist());
    }

    @Test
    public void bindMobileCheckWithOneKeyReadyBindsTheOperatorsNumberInOneTap() {
        visitorWithOperatorNumber("13912340051");
        BindMobileChecker.getInstance(app.top()).checkBindMobile(app.top());
        AKeyBindMobileActivity bind = app.runUntil(AKeyBindMobileActivity.class, 2000);
        assertNotNull(bind);
        // The same mask as in oneKeyScreenLogin: 13912340051 shows as 139****0051.
        assertEquals("139****0051", ((TextView) bind.findViewById(R.id.tv_mobile)).getText().toString());
        app.run(1000);
        bind.findViewById(R.id.btn_login).performClick();
        app.run(3000);
        assertTrue(bind.isFinishing() || bind.isDestroyed());
        assertEquals(bind.getString(R.string.bind_susscess), ShadowToast.getTextOfLatestToast());
        assertNotNull("phone bound", AccountManager.getInstance(app.top()).getLoginInfo(1));
    }

    @Test
    public void settingsOfALoggedInAccountOpenTheAccountCancellationPage() {
        loginByPhone("13912340061");
        app.open(new Intent(app.top(), SettingActivity.class)).run(1000);
        // The cancellation row must be visible for a logged-in account; its tap opens
        // CommonH5Activity with UrlConstants.URL_ACCOUNT_CANCELLATION in the url extra.
        View row = app.top().findViewById(R.id.rl_account_cancellation);
        assertTrue(row.isShown());
        row.performClick();
        CommonH5Activity page = app.runUntil(CommonH5Activity.class, 5000);
        assertEquals(UrlConstants.URL_ACCOUNT_CANCELLATION, page.getIntent().getStringExtra("url"));
    }

    @Test
    public void oneKeyBindFallsBackToTheSmsBindWhenTheOperatorFails() {
        visitorWithOperatorNumber("13912340053");
        BindMobileChecker.getInstance(app.top()).checkBindMobile(app.top());
        AKeyBindMobileActivity bind = app.runUntil(AKeyBindMobileActivity.class, 2000);
        // The number is cleared only after the one-key bind screen is open, so the screen shows
        // but its tap fails, falling back to BindMobileActivity with the toast and no phone login
        // info.
        com.sh.sdk.shareinstall.a_2.setPhoneNumber(null);
        app.run(1000);
        bind.findViewById(R.id.btn_login).performClick();
        assertNotNull(app.runUntil(BindMobileActivity.class, 2000));
        assertEquals("一键绑定失败，请更换其他方式", ShadowToast.getTextOfLatestToast());
        assertNull(AccountManager.getInstance(app.top()).getLoginInfo(1));
    }

    /** The personal center of a new phone account, with a tap on its WeChat row. */
    private PersonalCenterActivity tapWeChatBind(String number) {
        AppDriver.BACKEND.reset();
        loginByPhone(number);
        return tapWeChatRow();
    }

    /** Opens the personal center and taps its WeChat row; a loading stays up while WeChat answers. */
    private PersonalCenterActivity tapWeChatRow() {
        PersonalCenterActivity.start(app.top());
        PersonalCenterActivity center = app.runUntil(PersonalCenterActivity.class, 2000);
        app.run(1000);
        center.findViewById(R.id.rl_personal_third_bind).performClick();
        app.run(500);
        // A dialog must be showing 500 ms after the tap; the bind tests then expect it to be gone
        // once WeChat answers, whatever the answer.
        assertNotNull("loading while WeChat answers", AppDriver.dialog());
        return center;
    }

    @Test
    public void weChatBindInThePersonalCenterBindsTheWeChatProfile() {
        PersonalCenterActivity center = tapWeChatBind("13912340071");
        app.weChatAnswers(BaseResp.ErrCode.ERR_OK, "wxcode_bind");
        // One ERR_OK answer finishes the bind: login info 2 exists, the row reads binded, the bind
        // toast shows and the name becomes the WeChat nickname.
        assertNotNull("WeChat bound", AccountManager.getInstance(center).getLoginInfo(2));
        assertEquals(center.getString(R.string.binded), ((TextView) center.findViewById(R.id.txt_personal_third_bind_value)).getText().toString());
        assertEquals(center.getString(R.string.bind_susscess), ShadowToast.getTextOfLatestToast());
        String name = ((TextView) center.findViewById(R.id.tv_personal_name)).getText().toString();
        assertTrue("the WeChat nickname shown: " + name, name.startsWith("微信用户"));
        // The loading dialog from tapWeChatRow must be closed once the answer is handled.
        assertNull(AppDriver.dialog());
    }

    @Test
    public void weChatBindCancelledInWeChatOrOfAWeChatBoundElsewhereLeavesTheRowUnbound() {
        tapWeChatBind("13912340073");
        // The first phone account binds wxcode_bind, so that WeChat is already taken when the
        // second account tries it below.
        app.weChatAnswers(BaseResp.ErrCode.ERR_OK, "wxcode_bind");
        logOut();
        phoneDialogLogin("13912340075");
        assertNotNull(app.runUntil(DogMainActivity.class, 10000));
        app.finishStory();
        PersonalCenterActivity center = tapWeChatRow();
        TextView row = center.findViewById(R.id.txt_personal_third_bind_value);
        // A cancel answer must close the loading and leave the row at goto_bind.
        app.weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, "wxcode_bind");
        assertNull(AppDriver.dialog());
        assertEquals(center.getString(R.string.goto_bind), row.getText().toString());

        center.findViewById(R.id.rl_personal_third_bind).performClick();
        // The second tap, answered with the same code, hits a WeChat bound to the first account:
        // the toast says so, no login info 2 is added and the row stays unbound.
        app.weChatAnswers(BaseResp.ErrCode.ERR_OK, "wxcode_bind");
        assertEquals("该微信已绑定其他账号", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.dialog());
        assertNull(AccountManager.getInstance(center).getLoginInfo(2));
        assertEquals(center.getString(R.string.goto_bind), row.getText().toString());
    }
    @Test
    public void visitorLoginRefusedByTheServerSaysSoAndStaysOnTheLoginScreen() {
        toLoginScreen();
        // The next refresh request is refused with code 500 and message busy; the toast shows the
        // message and the screen stays on LoginActivity.
        AppDriver.BACKEND.game().refuseNext("/api/user/refresh", "500", "busy");
        app.top().findViewById(R.id.ll_visitor).performClick();
        app.run(2000);
        assertEquals("busy", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() instanceof LoginActivity);
        assertFalse(UserManager.isLoggedIn());
        // The second tap reaches the home, so the refusal covers only the one request.
        app.top().findViewById(R.id.ll_visitor).performClick();
        assertNotNull(app.runUntil(DogMainActivity.class, 10000));
    }

    @Test
    public void smsCodeRefusedSaysSoAndLeavesTheButtonToAskAgain() {
        toLoginScreen();
        app.top().findViewById(R.id.ll_mobile).performClick();
        app.run(500);
        Dialog dialog = AppDriver.dialog();
        ((EditText) dialog.findViewById(R.id.et_mobile)).setText("13912340081");
        // Arranged after the number is typed and before the send tap, so that tap's request is the
        // refused one.
        AppDriver.BACKEND.game().refuseNext("/api/login/sms-code", "3", "too many codes");
        TextView send = dialog.findViewById(R.id.tv_get_smscode);
        send.performClick();
        app.run(2000);
        assertEquals("too many codes", ShadowToast.getTextOfLatestToast());
        // After a refusal the send button must stay enabled and keep its get_smscode text, with no
        // countdown started.
        assertTrue("no countdown", send.isEnabled());
        assertEquals(app.top().getString(R.string.get_smscode), send.getText().toString());
    }

    @Test
    public void smsLoginRefusedSaysSoClearsTheCodeAndStaysLoggedOut() {
        toLoginScreen();
        app.top().findViewById(R.id.ll_mobile).performClick();
        app.run(500);
        Dialog dialog = AppDriver.dialog();
        ((EditText) dialog.findViewById(R.id.et_mobile)).setText("13912340083");
        dialog.findViewById(R.id.tv_get_smscode).performClick();
        app.run(2000);
        // Set after the code is sent, so the refusal applies to the login request itself.
        AppDriver.BACKEND.game().refuseNext("/api/login/sms", "4", "wrong code");
        EditText code = dialog.findViewById(R.id.et_sms_code);
        code.setText("1234");
        // No login tap follows: typing the code and running is expected to send the login, since
        // the refusal toast must then show, the code be cleared and the dialog stay open.
        app.run(2000);
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
        assertEquals("", code.getText().toString());
        assertTrue(dialog.isShowing());
        assertFalse(UserManager.isLoggedIn());
    }

    @Test
    public void nicknameRefusedByTheServerSaysSoAndKeepsTheOldName() {
        loginByPhone("13912340085");
        PersonalCenterActivity.start(app.top());
        app.run(1000);
        app.top().findViewById(R.id.rl_personal_name).performClick();
        ModifyNickNameActivity modify = app.runUntil(ModifyNickNameActivity.class, 2000);
        ((EditText) modify.findViewById(R.id.et_name)).setText("小红");
        // The update request is refused with code 7; the screen must stay open and the stored
        // phone nickname stay 用户0085.
        AppDriver.BACKEND.game().refuseNext("/api/user/update", "7", "name taken");
        app.tap(modify.getString(R.string.save));
        app.run(2000);
        assertEquals("name taken", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        assertEquals("用户0085", AccountManager.getInstance(modify).getLoginInfo(1).getNickname());
    }

    @Test
    public void phoneBindRefusedByTheServerSaysSoAndStaysOpenUnbound() {
        BindMobileActivity bind = smsBindWithCodeSent("13912340087");
        // Set after the code is sent and before it is typed; as in the SMS login case, typing the
        // code alone is expected to submit the bind.
        AppDriver.BACKEND.game().refuseNext("/api/login/bind-mobile", "9", "phone bound elsewhere");
        EditText code = bind.findViewById(R.id.et_sms_code);
        code.setText("1234");
        app.run(3000);
        assertEquals("phone bound elsewhere", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        // A refused bind clears the code field and adds no phone login info.
        assertEquals("", code.getText().toString());
        assertNull(AccountManager.getInstance(app.top()).getLoginInfo(1));
    }
}
