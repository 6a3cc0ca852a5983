/*
 * Runs the game's Login and RealName messages end to end. MainActivity is started and loaded, and
 * JSBridge.receiveMessage feeds it JSON messages. The SDK's windows are driven by resource names
 * through view and tap, and replies to the game are found in captured output as to-game lines.
 * setUp resets the login routes and the three analytics app ids, then sends ChannelInit, so every
 * test starts from an initialised channel. agreed, openLogin and passwordLogin prepare the
 * agreement flag and the login window that most tests need. tearDown clears SDK state and restores
 * standard output.
 */
package game;

import static game.GameTestSupport.app;
import static game.GameTestSupport.out;
import static game.GameTestSupport.startLoaded;
import static game.GameTestSupport.waitFor;
import static com.game.sdk.CoreTestSupport.tap;
import static com.game.sdk.CoreTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.CoreTestSupport;
import com.game.sdk.MyBroadCastReceiver;
import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.db.UserDbHelper;
import com.game.sdk.login.RegisterWindowJavaScriptInterface;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.PermissionUtils;
import com.game.sdk.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.CoreRoutes;
import standin.LoginRoutes;
import standin.StandInServer;

/**
 * The game's Login and RealName messages through the SDK's own windows to their replies.
 */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeLoginTest {
    private MainActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        GameTestSupport.reset();
        // identitySwitch 0 keeps the real-name panel from opening after login; the real-name test
        // sets it to 1.
        LoginRoutes.identitySwitch = 0;
        LoginRoutes.NOTICES.clear();
        // Non-zero app ids for the three analytics hooks, whose log lines the login and register
        // tests later expect in the output.
        CoreRoutes.toutiaoAppId = 3001;
        CoreRoutes.kuaishouAppId = 4001;
        CoreRoutes.baiduAppId = 5001;
        activity = startLoaded();
        JSBridge.receiveMessage("{\"Type\":\"ChannelInit\"}");
        // Tests start only after the ChannelInit reply has been printed.
        waitFor(() -> out().contains("to game: {\"Type\":\"ChannelInit\""));
    }

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.clearSdk();
        GameTestSupport.restoreOut();
    }

    // ------------------------------------------------------------ tests

    @Test
    public void agreementFirstThenPasswordLoginRepliesLoginAndKeepsTheAccount() throws Exception {
        LoginRoutes.Account account = LoginRoutes.create("player01", "secret01", "");
        JSBridge.receiveMessage("{\"Type\":\"Login\"}");
        // Without privacy_agreed saved, Login opens the agreement window first, with goto_game as
        // its confirm button.
        waitFor(() -> view("goto_game") != null);
        WebView agreement = (WebView) ((ViewGroup) view("sdk_agreement_layout")).getChildAt(0);
        assertTrue(shadowOf(agreement).getLastLoadedUrl().startsWith("https://agreement-host.example/"));
        // no_point_check starts ticked. One tap unticks it, so goto_game is refused with a toast
        // and the login window stays closed. The second tap ticks it again.
        tap("no_point_check");
        tap("goto_game");
        assertEquals("用户协议未勾选", ShadowToast.getTextOfLatestToast());
        assertNull(view("handLoginlayout"));
        tap("no_point_check");
        tap("goto_game");
        waitFor(() -> shown("handLoginlayout"));

        type("et_username", "player01");
        type("et_pwd", "wrong01");
        tap("btn_login");
        // A wrong password gets the server's toast, and the login window stays open.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown("handLoginlayout"));

        type("et_pwd", "secret01");
        // truncatedAt makes the server cut short its reply on this path. The SDK then shows a
        // failure toast, and the same button works again once the setting is cleared.
        CoreRoutes.truncatedAt = "/sdk/login.php"; // an answer cut off mid-way
        tap("btn_login");
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        CoreRoutes.truncatedAt = null;
        tap("btn_login");
        waitFor(() -> out().contains("\"Type\":\"Login\",\"SdkChannel\""));
        // The reply carries ResultCode 10, the server's account id, an empty player name and the
        // token the server issued.
        assertTrue(out().contains("\"ResultCode\":10,\"PlayerID\":\"" + account.id + "\",\"PlayerName\":\"\",\"PlayerToken\":\""
                + LoginRoutes.TOKENS.get(account.id) + "\""));
        assertNull("login window closed", view("handLoginlayout"));
        // A success saves the account twice: as the database's last user, and in internal account
        // file 0 as name,password.
        assertEquals("player01", UserDbHelper.getInstance(app()).getLastUserInfo(app()).getUsername());
        assertEquals("player01,secret01", FilesUtil.readAccountFile(app(), 0));
        // The analytics calls come after the reply, so they are waited for separately.
        waitFor(() -> out().contains("toutiao AppLog.setUserUniqueID " + account.id));
        assertTrue(out().contains("toutiao onEventLogin method=mobile success=true"));
    }

    @Test
    public void savedAccountLogsInQuicklyAndSwitchGoesBackToPasswordLogin() throws Exception {
        LoginRoutes.Account account = LoginRoutes.create("player02", "secret02", "");
        // The agreement flag, the database row and the account file together make Login open the
        // quick-login panel, which then logs in by itself without a tap.
        agreed();
        UserDbHelper.getInstance(app()).saveAccount(app(), "player02", "secret02");
        FilesUtil.saveLastAccountFile(app(), "player02,secret02", 0);

        JSBridge.receiveMessage("{\"Type\":\"Login\"}");
        waitFor(() -> shown("linearlayout_quicklogin"));
        assertEquals("player02", text("tv_quick_username"));
        waitFor(() -> out().contains("\"PlayerID\":\"" + account.id + "\""));

        JSBridge.receiveMessage("{\"Type\":\"Login\"}");
        waitFor(() -> shown("linearlayout_quicklogin"));
        // tv_cut_login leaves the quick login and opens password login with the saved name filled
        // in.
        tap("tv_cut_login");
        assertTrue(shown("handLoginlayout"));
        assertEquals("player02", text("et_username"));
    }

    @Test
    public void phoneLoginWithTheSmsCodeTheServerSent() throws Exception {
        LoginRoutes.Account account = LoginRoutes.create("13800000001", "secret03", "13800000001");
        openLogin();
        tap("tv_tellogin");
        type("et_tel_phone", "13800000001");
        tap("btn_tel_sendcode");
        // The send-code button turns into a countdown once the server has answered, so SMS_CODES
        // holds the code by then.
        waitFor(() -> text("btn_tel_sendcode").startsWith("重新获取("));
        type("et_tel_sendcode", LoginRoutes.SMS_CODES.get("13800000001"));
        tap("btn_tel_login");
        waitFor(() -> out().contains("\"PlayerID\":\"" + account.id + "\""));
        // Phone login also stores name,password, with the account's own password, not the SMS
        // code.
        assertEquals("13800000001,secret03", FilesUtil.readAccountFile(app(), 0));
    }

    @Test
    public void oneKeyRegisterCaptchaCloseSendsNothingItsPassRegistersShowsTheAccountAndSavesItsPictureBeforeLogin() throws Exception {
        // CoreRoutes sets what the server hands out. YTAppService is set directly because init
        // already ran in setUp.
        CoreRoutes.openPicCaptcha = 1;
        YTAppService.openPicCaptcha = 1; // as init handed it out
        openLogin();
        tap("tv_fast_register");
        // The one-key register screen fills in a generated name and password asynchronously.
        waitFor(() -> !text("fast_et_username").isEmpty());
        String name = text("fast_et_username");
        String password = text("fast_et_pwd");
        tap("btn_fast_register");
        assertTrue(shown("img_ver_code"));
        // Closing the captcha hides it and empties shumeiCapter without sending a register
        // request, as the POST count below confirms.
        tap("code_cacel");
        assertFalse(shown("img_ver_code"));
        assertEquals(0, ((ViewGroup) view("shumeiCapter")).getChildCount());

        tap("btn_fast_register");
        // performClick returns true only when a click listener ran, so this also proves the
        // captcha view is live; the click counts as passing the slide.
        assertTrue(((ViewGroup) view("shumeiCapter")).getChildAt(0).performClick()); // the slide passes
        waitFor(() -> shown("fast_rigister_success_lin") && out().contains("toutiao onEventRegister"));
        // split gives one more piece than there are matches, so length − 1 counts the register
        // POSTs: exactly 1.
        assertEquals("the closed captcha sent no register", 1, out().split("POST /sdk/registerNew.php").length - 1);
        assertTrue(out().contains("toutiao onEventRegister method=fastRegister success=true"));
        assertTrue(out().contains("kuaishou register"));
        assertTrue(out().contains("baidu logAction REGISTER {\"registerType\":\"fastRegister\"}"));
        assertEquals(name, text("fast_sucess_tv_username"));
        assertEquals(password, text("fast_sucess_tv_password"));
        // The server stored the same password the success screen showed.
        assertEquals(password, LoginRoutes.ACCOUNTS.get(name).password);

        // The save tap asks for storage. Once the grant arrives through
        // YTSDKManager.requestPermissionResult, a picture of the account is saved and the login is
        // sent.
        tap("save_account_img");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        YTSDKManager.requestPermissionResult(PermissionUtils.FASTSAVEACCOUNTREQUESTCODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> out().contains("\"PlayerID\":\"" + LoginRoutes.ACCOUNTS.get(name).id + "\""));
        // Exactly one .jpg lands in external storage.
        assertEquals(1, Environment.getExternalStorageDirectory().list((dir, file) -> file.endsWith(".jpg")).length);
    }

    @Test
    public void webCaptchaOneKeyRegisterRefusedPassesTheCaptchaThenRegistersThePagesAccount() throws Exception {
        RegisterWindowJavaScriptInterface page = webCaptchaPage("tv_fast_register", "fast_register.html");
        // Registers with the page's own name and password. The server first answers with a captcha
        // demand, and passing the captcha completes the register.
        page.fastRegister("{\"username\":\"webuser01\",\"password\":\"Web12345\"}");
        waitFor(() -> shown("img_ver_code")); // the server wants the captcha
        assertTrue(((ViewGroup) view("shumeiCapter")).getChildAt(0).performClick());
        waitFor(() -> LoginRoutes.ACCOUNTS.containsKey("webuser01"));
        assertEquals("Web12345", LoginRoutes.ACCOUNTS.get("webuser01").password);
    }

    @Test
    public void webCaptchaPhoneRegisterRefusedPassesTheCaptchaThenSendsTheSms() throws Exception {
        RegisterWindowJavaScriptInterface page = webCaptchaPage("tv_telregister", "phone_register.html");
        page.getMsgCode("{\"username\":\"13800000009\",\"password\":\"secret09\",\"callBackMethodName\":\"onCodeSent\"}");
        waitFor(() -> shown("img_ver_code"));
        assertTrue(((ViewGroup) view("shumeiCapter")).getChildAt(0).performClick());
        // After the captcha the SMS request is sent, and the page's callback is called with no
        // arguments.
        waitFor(() -> "javascript:onCodeSent()".equals(shadowOf((WebView) view("register_webview")).getLastLoadedUrl()));
        assertTrue(LoginRoutes.SMS_CODES.containsKey("13800000009"));
    }

    @Test
    public void phoneRegisterSendsThePasswordAndCode() throws Exception {
        openLogin();
        tap("tv_telregister");
        type("register_et_username", "13800000002");
        type("register_et_pwd", "secret04");
        tap("btn_register_send_code");
        // Waits on the server holding the code rather than on the button's countdown label.
        waitFor(() -> LoginRoutes.SMS_CODES.containsKey("13800000002"));
        type("register_et_code", LoginRoutes.SMS_CODES.get("13800000002"));
        tap("btn_tel_register");
        waitFor(() -> LoginRoutes.ACCOUNTS.containsKey("13800000002")
                && out().contains("\"PlayerID\":\"" + LoginRoutes.ACCOUNTS.get("13800000002").id + "\""));
        assertEquals("secret04", LoginRoutes.ACCOUNTS.get("13800000002").password);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        LoginRoutes.Account account = LoginRoutes.create("13800000003", "oldpass1", "13800000003");
        openLogin();
        tap("btn_forget");
        type("et_username_forget", "13800000003");
        type("et_pwd_forget", "newpass1");
        tap("btn_send_code_forget");
        waitFor(() -> text("btn_send_code_forget").startsWith("重新获取("));
        type("et_code_forget", LoginRoutes.SMS_CODES.get("13800000003"));
        tap("btn_forgetPassword_forget");
        waitFor(() -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()));
        // account is the server's live record, so the reset password shows up in it directly.
        assertEquals("newpass1", account.password);
        // After the reset the forgot-password screen closes and password login is shown.
        assertTrue(shown("handLoginlayout"));
        assertFalse(shown("forget_password_rel"));
    }

    @Test
    public void realNameAfterLoginAndOnTheGamesRealNameMessage() throws Exception {
        LoginRoutes.identitySwitch = 1;
        LoginRoutes.Account account = LoginRoutes.create("player05", "secret05", "");
        passwordLogin("player05", "secret05");
        waitFor(() -> shown("et_name"));
        JSBridge.receiveMessage("{\"Type\":\"RealName\"}"); // while the panel after login is open
        // Here btn_login is the real-name panel's submit. With the name empty, the panel refuses
        // with a toast before any request.
        tap("btn_login");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type("et_name", "张三");
        type("et_id", "11010519491231002X");
        CoreRoutes.truncatedAt = "/sdk/user/identity.php"; // an answer cut off mid-way
        tap("btn_login");
        waitFor(() -> "认证失败".equals(ShadowToast.getTextOfLatestToast()));
        CoreRoutes.truncatedAt = null;
        tap("btn_login");
        // The reply to the game is RealName with ResultCode 2 and carries the ID number that was
        // entered.
        waitFor(() -> out().contains("\"Type\":\"RealName\",\"ResultCode\":2"));
        assertTrue(out().contains("11010519491231002X"));
        assertEquals("张三", account.realname);
        // The real-name panel is closed after success.
        assertNull(view("et_name"));
    }

    @Test
    public void noticeAfterLoginMarkedReadIsNotShownAgain() throws Exception {
        // reset() undoes the NOTICES.clear() of setUp, so there is a notice to show;
        // identitySwitch must be zeroed again afterwards.
        LoginRoutes.reset();
        LoginRoutes.identitySwitch = 0;
        LoginRoutes.create("player06", "secret06", "");
        passwordLogin("player06", "secret06");
        waitFor(() -> shown("notice_lin"));
        WebView page = (WebView) ((ViewGroup) view("notice_lin")).getChildAt(0);
        // The notice page's WebViewClient takes over link clicks (returns true) and starts an
        // activity with the URL in the clientUrl extra.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://res.example/news.html"));
        assertEquals("http://res.example/news.html", shadowOf(app()).getNextStartedActivity().getStringExtra("clientUrl"));
        // Tapping no_point and then title_right marks the notice read on the server, which fills
        // READ, and closes the notice.
        tap("no_point");
        tap("title_right");
        waitFor(() -> !LoginRoutes.READ.isEmpty());
        assertNull(view("notice_lin"));
    }

    @Test
    public void aHeartbeatOnAnExpiredSessionLogsOutAndReopensTheLogin() throws Exception {
        LoginRoutes.create("player07", "secret07", "");
        passwordLogin("player07", "secret07");
        // With its sessions cleared, the server treats the current session as expired on the next
        // call.
        StandInServer.SESSIONS.clear();
        app().sendBroadcast(new Intent(app(), MyBroadCastReceiver.class)); // the heartbeat alarm, with the receiver's own context
        // The expired heartbeat logs out once on the server, clears loggedIn and userToken, and
        // reopens the login as quick login from the saved account.
        waitFor(() -> LoginRoutes.LOGOUTS.get() == 1 && shown("linearlayout_quicklogin"));
        assertFalse(YTAppService.loggedIn);
        assertNull(YTAppService.userToken);
        tap("tv_cut_login"); // ends the quick login's 2.5 s wait, which would land in the next test
    }

    // ------------------------------------------------------------ helpers

    private void agreed() {
        // Stored in the config preferences under privacy_agreed, so Login skips the agreement
        // window.
        activity.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("privacy_agreed", true).apply();
    }

    private void openLogin() throws InterruptedException {
        agreed();
        JSBridge.receiveMessage("{\"Type\":\"Login\"}");
        waitFor(() -> shown("handLoginlayout"));
    }

    /** A register screen in web-captcha mode (init's captcha on, vendor 2) once its page loads, and the page's interface. */
    private RegisterWindowJavaScriptInterface webCaptchaPage(String link, String page) throws InterruptedException {
        CoreRoutes.openPicCaptcha = 1;
        YTAppService.openPicCaptcha = 1;
        // Vendor 2 makes the register screens load an HTML page into register_webview instead of
        // native fields.
        PreferencesUtil.savecaptcha_vendor(2, app());
        openLogin();
        tap(link);
        WebView web = (WebView) view("register_webview");
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains(page));
        return (RegisterWindowJavaScriptInterface) shadowOf(web).getJavascriptInterface("");
    }

    private void passwordLogin(String name, String password) throws InterruptedException {
        openLogin();
        type("et_username", name);
        type("et_pwd", password);
        tap("btn_login");
        // Returns once the Login reply to the game has been printed.
        waitFor(() -> out().contains("\"Type\":\"Login\",\"SdkChannel\""));
    }

    private boolean shown(String name) {
        View view = view(name);
        // isShown also requires every ancestor to be visible, so a view inside a hidden screen
        // counts as not shown.
        return view != null && view.isShown();
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    /**
     * setText fills the field directly, with no key events.
     */
    private void type(String name, String text) {
        ((TextView) view(name)).setText(text);
    }
}
