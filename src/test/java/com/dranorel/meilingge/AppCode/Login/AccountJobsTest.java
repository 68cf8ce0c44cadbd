/*
 * Exercises the account flows by driving the login-related activities with Robolectric against
 * TestServer: silent re-login on start, phone and third-party login, registration, password reset
 * and change, the service-number dialog, logout and phone binding. Every activity is built through
 * build, next or startAnsweredFirst, each of which adds its controller to screens so closeScreens
 * can shut it down after the test. Login state lives in places the tests set and check together:
 * login.txt holding "phone&password", SPManager keys such as islogin and loginwhere, and
 * NetworkTool.cookieStore, cleared to act as a new process without a session. start and
 * startAnsweredFirst use the app's two worker pools to order network answers against view
 * creation.
 */
package com.dranorel.meilingge.AppCode.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.Common.MainActivity;
import com.dranorel.meilingge.AppCode.EditInfo.EditPersonalInfoActivity;
import com.dranorel.meilingge.AppCode.Mine.MyInfoActivity;
import com.dranorel.meilingge.AppCode.Mine.SettingActivity;
import com.dranorel.meilingge.Protocol.LoginProtocol;
import com.dranorel.meilingge.Protocol.PersonalHomePagerProtocl;
import com.dranorel.meilingge.Protocol.RegistProtocol;
import com.dranorel.meilingge.Protocol.RegistSmsProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.TestServer;
import com.dranorel.meilingge.Utils.FileUtils;
import com.dranorel.meilingge.Utils.NetworkTool;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Wait;
import com.dranorel.meilingge.activity.BindPhoneActivity;
import com.dranorel.meilingge.activity.ChangePassWordActivity;
import com.dranorel.meilingge.manager.ThreadPoolManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

/** The account jobs, from the program's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    static {
        // Runs once when the class loads, before any protocol call.
        TestServer.start();
    }

    /**
     * Holds the controllers in the order they were built.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() { // EventBus outlives the test: unregister what this test started
        for (ActivityController<?> c : screens) {
            // Each controller goes through pause and stop before destroy.
            c.pause().stop().destroy();
        }
    }

    /** A restart logs in silently, from login.txt and from the stored third-party id, even when the answer comes first. */
    @Test
    public void staysLoggedInAcrossRestarts() throws Exception {
        // register returns the new phone number, which is also the login name.
        String tel = register("secret3");
        Context app = RuntimeEnvironment.getApplication();
        FileUtils.writeFile(tel + "&secret3", FileUtils.getCacheDir() + "login.txt", false);
        // 1 is the loginwhere value loggedIn stores for a phone-and-password login.
        SPManager.putInt(app, "loginwhere", 1);
        SPManager.putBoolean(app, "islogin", true);
        // Clearing the cookies leaves no server session, so the drawer name can only come from the
        // silent re-login.
        NetworkTool.cookieStore = null;
        // The phone re-login runs on the download pool; startAnsweredFirst lets it finish before
        // the drawer has views.
        assertDrawerName(startAnsweredFirst(ThreadPoolManager.getDownloadPool()), nick(tel));

        // 2 is the value loggedInQq stores for a third-party login; the stored user name is "Q"
        // plus the last eight digits, e.g. "13612345678" gives "Q12345678".
        SPManager.putInt(app, "loginwhere", 2);
        SPManager.putString(app, "users_id", "qq-" + tel);
        SPManager.putString(app, "types", "1");
        SPManager.putString(app, "user", "Q" + tel.substring(3));
        NetworkTool.cookieStore = null;
        // This re-login runs on the long pool.
        assertDrawerName(startAnsweredFirst(ThreadPoolManager.getLongPool()), "Q" + tel.substring(3));
    }

    /** Drawer "注册/登陆" → LoginActivity; the drawer shows the user, the tab avatar the user's picture. */
    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        String tel = register("secret7");
        MainActivity main = start();
        ImageView avatar = (ImageView) main.findViewById(R.id.tab_civ_head);
        // Before login the tab avatar shows the loading placeholder.
        assertEquals(R.drawable.icon_headloading, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.tv_personal_regist_login).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.login_et_zhanghao, tel);
        type(login, R.id.login_et_mima, "secret7");
        login.findViewById(R.id.login_btn_login).performClick();
        // LoginActivity finishes once the server accepts the login.
        Wait.until(login::isFinishing);

        assertDrawerName(main, nick(tel));
        assertTrue(SPManager.getBoolean(main, "islogin"));
        // A successful login stores "phone&password" in login.txt.
        assertEquals(tel + "&secret7", FileUtils.ReadTxtFile(FileUtils.getCacheDir() + "login.txt"));
        // The avatar picture loads after the login, so the test waits for it to replace the
        // placeholder.
        Wait.until(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.icon_headloading);
    }

    /** The QQ sign-in stand-in answers, the app logs its user in at the server. */
    @Test
    public void logsInWithQq() {
        MainActivity main = start();
        main.findViewById(R.id.iv_personal_icons).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        // The third-party button signs in, and the test waits for the app to store the login.
        login.findViewById(R.id.iv_login_qq).performClick();
        Wait.until(() -> SPManager.getBoolean(main, "islogin"));

        assertTrue(login.isFinishing());
        // The third-party login stores loginwhere 2.
        assertEquals(2, SPManager.getInt(main, "loginwhere"));
        assertEquals("QQ-standin", SPManager.getString(main, "users_id"));
        assertDrawerName(main, "QQ-standin");
    }

    /** SMS code, then name and password; the new user can log in. */
    @Test
    public void registers() throws Exception {
        // A null Intent starts LoginActivity with no extras.
        LoginActivity login = build(LoginActivity.class, null);
        login.findViewById(R.id.login_btn_register).performClick();
        PhoneConfirmActivity confirm = next(login, PhoneConfirmActivity.class);
        String tel = newTel();
        type(confirm, R.id.et_phoneconfirm_number, tel);
        confirm.findViewById(R.id.iv_phoneconfirm_confirm).performClick();
        // registCode is set when the server answers the code request, so the test reads the code
        // from the activity.
        Wait.until(() -> confirm.registCode != null);
        type(confirm, R.id.et_phone_confirmcode, confirm.registCode);
        confirm.findViewById(R.id.iv_phone_next).performClick();

        UserSettingActivity setting = next(confirm, UserSettingActivity.class);
        // The user name follows the same nick scheme as register.
        type(setting, R.id.et_usersetting_username, nick(tel));
        type(setting, R.id.et_usersetting_password, "secret9");
        type(setting, R.id.et_usersetting_confirmpassword, "secret9");
        setting.findViewById(R.id.iv_usersetting_next).performClick();
        Wait.until(setting::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The new credentials must log in at the server.
        assertEquals(1, new LoginProtocol(tel, "secret9").loadData().code);
    }

    /** Forgotten password, SMS code, new password; the new one logs in, the old one no more. */
    @Test
    public void resetsForgottenPassword() throws Exception {
        String tel = register("oldpass");
        LoginActivity login = build(LoginActivity.class, null);
        login.findViewById(R.id.login_tv_forget).performClick();
        ReFindPasswordActivity refind = next(login, ReFindPasswordActivity.class);
        type(refind, R.id.et_refindpassword_number, tel);
        refind.findViewById(R.id.btn_refindpassword_confirm).performClick();
        // Here registCode starts as "" rather than null, so the wait compares with the empty
        // string; the field is private, hence reflection.
        Wait.until(() -> !"".equals(ReflectionHelpers.getField(refind, "registCode")));
        type(refind, R.id.et_refindpassword_confirmcode, ReflectionHelpers.<String>getField(refind, "registCode"));
        refind.findViewById(R.id.iv_refindpassword_next).performClick();

        RemindPasswordActivity remind = next(refind, RemindPasswordActivity.class);
        // Both fields take the same new password; a later test shows different values are refused
        // as a mismatch.
        type(remind, R.id.et_remindpassword_username, "newpass");
        type(remind, R.id.et_remindpassword_password, "newpass");
        remind.findViewById(R.id.iv_remindpassword_next).performClick();
        Wait.until(remind::isFinishing);
        // After the reset the activity starts LoginActivity, and the success toast follows.
        next(remind, LoginActivity.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new LoginProtocol(tel, "newpass").loadData().code);
        // The old password now gets code 0.
        assertEquals(0, new LoginProtocol(tel, "oldpass").loadData().code);
    }

    /** "other ways" shows the service number from register/showtel, OK dials it; before it has loaded, OK dials nothing. */
    @Test
    public void callsCustomerService() throws Exception {
        CountDownLatch release = holdPools(); // the number can't load yet
        ReFindPasswordActivity refind = build(ReFindPasswordActivity.class, null);
        // While every pool thread is held, refindBean is still empty and the dialog shows only its
        // fallback text.
        Dialog dialog = other(refind, "暂无其他方式");
        dialog.findViewById(R.id.btn_popwindowstep1_confrim).performClick();
        assertFalse(dialog.isShowing());
        // Without a number, OK closes the dialog and starts nothing.
        assertNull(shadowOf(refind.getApplication()).getNextStartedActivity());

        // Releasing the latch frees the held tasks, so the number can load.
        release.countDown();
        Wait.until(() -> refind.refindBean != null);
        other(refind, "客服电话:400-800-1902").findViewById(R.id.btn_popwindowstep1_confrim).performClick();
        Intent dial = shadowOf(refind.getApplication()).getNextStartedActivity();
        // ACTION_DIAL with a tel: URI opens the dialer filled in, without placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1902", dial.getDataString());
    }

    /** Personal centre "退出"; drawer and tab avatar go back to logged out, the server session ends. */
    @Test
    public void logsOut() throws Exception {
        String tel = register("secret12");
        // loggedIn starts MainActivity as after a restart, with the drawer already showing the
        // user.
        MainActivity main = loggedIn(tel, "secret12");
        main.findViewById(R.id.iv_personal_icons).performClick();
        MyInfoActivity info = next(main, MyInfoActivity.class);
        info.findViewById(R.id.btn_personal_exit).performClick();
        Wait.until(info::isFinishing);

        // The drawer goes back to the register/login label.
        assertDrawerName(main, "注册/登陆");
        assertFalse(SPManager.getBoolean(main, "islogin"));
        ImageView avatar = (ImageView) main.findViewById(R.id.tab_civ_head);
        Wait.until(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() == R.drawable.icon_headloading);
        // user_login 0 shows the server no longer has a session.
        assertEquals(0, new PersonalHomePagerProtocl("").loadData().body.user_login);
    }

    /** A QQ user (no phone) binds one in the settings; the row then shows it bound and opens nothing. */
    @Test
    public void bindsPhone() throws Exception {
        String tel = newTel();
        // The third-party id is "qq-" plus a fresh number, so each run makes a new user without a
        // phone.
        MainActivity main = loggedInQq("qq-" + tel);
        main.findViewById(R.id.item_personal_setting).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        setting.findViewById(R.id.re_change_phone).performClick();
        BindPhoneActivity bind = next(setting, BindPhoneActivity.class);
        type(bind, R.id.text_phone, tel);
        bind.findViewById(R.id.button_code).performClick();
        // In this activity registCode stays null until the code arrives.
        Wait.until(() -> ReflectionHelpers.getField(bind, "registCode") != null);
        type(bind, R.id.text_code, ReflectionHelpers.<String>getField(bind, "registCode"));
        bind.findViewById(R.id.confirm).performClick();
        Wait.until(bind::isFinishing);

        // The bound number is stored under isphone, the key the shop tests clear to act as
        // unbound.
        assertEquals(tel, SPManager.getString(main, "isphone"));
        assertEquals(tel, new PersonalHomePagerProtocl("").loadData().body.info.telephone);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.bind).getVisibility());
        setting.findViewById(R.id.re_change_phone).performClick();
        // Once bound, the row starts nothing.
        assertNull(shadowOf(setting.getApplication()).getNextStartedActivity());
    }

    /** Personal centre → edit → change password; login.txt holds the new "user&password", which logs in. */
    @Test
    public void changesPassword() throws Exception {
        String tel = register("secret14");
        MainActivity main = loggedIn(tel, "secret14");
        main.findViewById(R.id.iv_personal_icons).performClick();
        MyInfoActivity info = next(main, MyInfoActivity.class);
        info.findViewById(R.id.iv_personal_remind).performClick();
        EditPersonalInfoActivity edit = next(info, EditPersonalInfoActivity.class);
        edit.findViewById(R.id.reset_pass).performClick();
        ChangePassWordActivity change = next(edit, ChangePassWordActivity.class);
        type(change, R.id.et_pass, "secret14");
        type(change, R.id.et_newpass, "newpass14");
        type(change, R.id.et_againnewpass, "newpass14");
        change.findViewById(R.id.iv_remindpassword_next).performClick();
        Wait.until(change::isFinishing);

        // After the change the app goes to LoginActivity and clears islogin.
        next(change, LoginActivity.class);
        assertFalse(SPManager.getBoolean(main, "islogin"));
        // Splitting on "&" gives phone and password, e.g. "13612345678&newpass14" gives two parts.
        String[] saved = FileUtils.ReadTxtFile(FileUtils.getCacheDir() + "login.txt").split("&");
        assertEquals(2, saved.length);
        assertEquals(1, new LoginProtocol(saved[0], saved[1]).loadData().code);
        assertEquals("newpass14", saved[1]);
    }

    /** Login refuses empty fields locally and a wrong password at the server, and stays open. */
    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        String tel = register("secret1");
        LoginActivity login = build(LoginActivity.class, null);
        login.findViewById(R.id.login_btn_login).performClick();
        // Empty fields are refused without a network call, so the toast is already the latest one.
        assertEquals("您还没有输入账号!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_et_zhanghao, tel);
        login.findViewById(R.id.login_btn_login).performClick();
        assertEquals("您还没有输入密码!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_et_mima, "wrong1");
        login.findViewById(R.id.login_btn_login).performClick();
        // The wrong password is refused by the server, so the toast is waited for.
        toast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(SPManager.getBoolean(login, "islogin"));
    }

    /** Registering: a taken phone and a wrong code stop the first step; a bad name, a mismatch and a taken name the second. */
    @Test
    public void registrationRefusesTakenPhoneWrongCodeAndBadName() throws Exception {
        String taken = register("secret1");
        PhoneConfirmActivity confirm = build(PhoneConfirmActivity.class, null);
        type(confirm, R.id.et_phoneconfirm_number, taken);
        confirm.findViewById(R.id.iv_phoneconfirm_confirm).performClick();
        // A taken phone is refused by the server, so the toast is waited for.
        toast("该手机号已注册");
        type(confirm, R.id.et_phoneconfirm_number, newTel());
        confirm.findViewById(R.id.iv_phoneconfirm_confirm).performClick();
        Wait.until(() -> confirm.registCode != null);
        // Appending "0" makes the code surely wrong.
        type(confirm, R.id.et_phone_confirmcode, confirm.registCode + "0");
        confirm.findViewById(R.id.iv_phone_next).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code is refused locally and starts nothing.
        assertNull(shadowOf(confirm.getApplication()).getNextStartedActivity());

        // Built directly with the phonenumber extra, which skips the phone step.
        UserSettingActivity setting = build(UserSettingActivity.class,
                new Intent().putExtra("phonenumber", newTel()));
        // A one-character name fails the format check, which comes before the password comparison.
        type(setting, R.id.et_usersetting_username, "a");
        type(setting, R.id.et_usersetting_password, "secret2");
        type(setting, R.id.et_usersetting_confirmpassword, "secret3");
        setting.findViewById(R.id.iv_usersetting_next).performClick();
        assertEquals("用户名格式错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // The taken name passes the format check, so the mismatched passwords are what is refused
        // next.
        type(setting, R.id.et_usersetting_username, nick(taken));
        setting.findViewById(R.id.iv_usersetting_next).performClick();
        assertEquals("两次密码输入不一致，请检查密码", ShadowToast.getTextOfLatestToast());
        type(setting, R.id.et_usersetting_confirmpassword, "secret2");
        setting.findViewById(R.id.iv_usersetting_next).performClick();
        // With matching passwords the request reaches the server, which refuses the taken name.
        toast("该用户名已存在");
        assertFalse(setting.isFinishing());
    }

    /** Reset and change of the password: unknown phone, wrong code, mismatch and wrong old password are refused. */
    @Test
    public void passwordResetAndChangeRefuseWrongInput() throws Exception {
        ReFindPasswordActivity refind = build(ReFindPasswordActivity.class, null);
        type(refind, R.id.et_refindpassword_number, newTel());
        refind.findViewById(R.id.btn_refindpassword_confirm).performClick();
        // An unregistered phone gets no code, and the server says so in a toast.
        toast("该手机号未注册");
        type(refind, R.id.et_refindpassword_confirmcode, "123456");
        refind.findViewById(R.id.iv_refindpassword_next).performClick();
        // With no code received, the next step is refused locally.
        assertEquals("验证码或手机号有误，请检查", ShadowToast.getTextOfLatestToast());

        String tel = register("secret1");
        // Built with a wrong registcode extra, so the server refuses the reset once the passwords
        // match.
        RemindPasswordActivity remind = build(RemindPasswordActivity.class,
                new Intent().putExtra("phonenumber", tel).putExtra("registcode", "wrong"));
        type(remind, R.id.et_remindpassword_username, "newpass");
        type(remind, R.id.et_remindpassword_password, "newpass2");
        remind.findViewById(R.id.iv_remindpassword_next).performClick();
        assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(remind, R.id.et_remindpassword_password, "newpass");
        remind.findViewById(R.id.iv_remindpassword_next).performClick();
        toast("修改失败，请稍后再试");

        // The login gives the change screen a session; the returned activity is unused but still
        // closed after the test.
        loggedIn(tel, "secret1");
        // The reset step already showed the same failure text, so clearing toasts keeps that old
        // toast from satisfying the next wait.
        ShadowToast.reset();
        ChangePassWordActivity change = build(ChangePassWordActivity.class, null);
        type(change, R.id.et_pass, "wrong1");
        type(change, R.id.et_newpass, "newpass");
        type(change, R.id.et_againnewpass, "newpass");
        change.findViewById(R.id.iv_remindpassword_next).performClick();
        toast("修改失败，请稍后再试");
        assertFalse(change.isFinishing());
        // A refused change leaves login.txt and the old password as they were.
        assertEquals(tel + "&secret1", FileUtils.ReadTxtFile(FileUtils.getCacheDir() + "login.txt"));
        assertEquals(1, new LoginProtocol(tel, "secret1").loadData().code);
    }

    /** Binding a phone: a wrong code is refused locally, and the server refuses when no one is logged in. */
    @Test
    public void bindPhoneRefusesWrongCodeAndNoLogin() {
        // Clearing the cookies means no one is logged in at the server.
        NetworkTool.cookieStore = null;
        BindPhoneActivity bind = build(BindPhoneActivity.class, null);
        // A phone of spaces alone is refused as empty.
        type(bind, R.id.text_phone, "   ");
        bind.findViewById(R.id.button_code).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        String tel = newTel();
        type(bind, R.id.text_phone, tel);
        bind.findViewById(R.id.button_code).performClick();
        Wait.until(() -> ReflectionHelpers.getField(bind, "registCode") != null);
        // Appending "0" makes the code wrong.
        type(bind, R.id.text_code, ReflectionHelpers.getField(bind, "registCode") + "0");
        bind.findViewById(R.id.confirm).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // the code was sent to the first number, not to one typed after it
        type(bind, R.id.text_phone, newTel());
        // The received code paired with a different number is still refused.
        type(bind, R.id.text_code, ReflectionHelpers.<String>getField(bind, "registCode"));
        // The latest toast already has the wrong-code text, so it is cleared to make the next
        // check depend on this click.
        ShadowToast.reset();
        bind.findViewById(R.id.confirm).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.text_phone, tel);
        type(bind, R.id.text_code, ReflectionHelpers.<String>getField(bind, "registCode"));
        // The right number and code pass the local check, and the server then refuses because
        // there is no login.
        bind.findViewById(R.id.confirm).performClick();
        toast("请先登录");
        assertFalse(bind.isFinishing());
    }

    // ---- helpers

    private static String newTel() {
        // "136" plus the last eight digits of nanoTime, zero-padded, e.g. 1234567890123 gives
        // "13667890123".
        return String.format("136%08d", System.nanoTime() % 100000000L);
    }

    /** A new user registered at the stand-in server; its phone number is also the login name. */
    private static String register(String password) throws Exception {
        String tel = newTel();
        // Code 1 is required at each step, so a failed registration stops the test here.
        assertEquals(1, new RegistSmsProtocol(tel).loadData().code);
        assertEquals(1, new RegistProtocol(tel, nick(tel), password, password).loadData().code);
        return tel;
    }

    private static String nick(String tel) {
        // "u" plus the digits after the "136" prefix, e.g. "13612345678" gives "u12345678".
        return "u" + tel.substring(3);
    }

    /** A restart after a login with phone and password (what LoginActivity stores), as a new process: no session. */
    private MainActivity loggedIn(String tel, String password) {
        Context app = RuntimeEnvironment.getApplication();
        FileUtils.writeFile(tel + "&" + password, FileUtils.getCacheDir() + "login.txt", false);
        SPManager.putInt(app, "loginwhere", 1);
        SPManager.putBoolean(app, "islogin", true);
        // No cookies means the app has to re-login from login.txt.
        NetworkTool.cookieStore = null;
        MainActivity main = start();
        // Returns only after the re-login has put the user's name in the drawer.
        assertDrawerName(main, nick(tel));
        return main;
    }

    /** A restart after a QQ login (what LoginActivity stores for it). */
    private MainActivity loggedInQq(String openid) {
        Context app = RuntimeEnvironment.getApplication();
        SPManager.putInt(app, "loginwhere", 2);
        SPManager.putString(app, "users_id", openid);
        SPManager.putString(app, "types", "1");
        SPManager.putString(app, "user", openid);
        // No login.txt is written here; the re-login uses the stored third-party keys.
        SPManager.putBoolean(app, "islogin", true);
        MainActivity main = start();
        assertDrawerName(main, openid);
        return main;
    }

    /** MainActivity, its worker pools held until it is built: a real network answers after the drawer is up. */
    private MainActivity start() {
        // MainActivity's network tasks queue behind the held ones and cannot answer while the
        // activity is being built.
        CountDownLatch release = holdPools();
        MainActivity activity = build(MainActivity.class, null);
        release.countDown();
        // The main looper is run after the release, so posted UI updates from the answers are
        // applied.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** MainActivity created, its re-login answered on the pool before the drawer and the tab have views, then started. */
    private MainActivity startAnsweredFirst(ThreadPoolManager.ThreadPoolProxy pool) throws InterruptedException {
        // The executor is read by reflection so its task counts can be watched.
        ThreadPoolExecutor executor = ReflectionHelpers.getField(pool, "mPool");
        // The completed count before create is the baseline for spotting the re-login task.
        long done = executor.getCompletedTaskCount();
        // Only create runs now; the drawer and the tab get their views in the later lifecycle
        // steps.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        screens.add(c);
        // The loop ends once a new task has completed and none is active, or after 20 seconds,
        // polling every 20 ms.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && (executor.getCompletedTaskCount() == done || executor.getActiveCount() > 0); ) {
            Thread.sleep(20); // the main looper stays still, as while a device launches the activity
        }
        // The rest of the lifecycle runs after the answer is in.
        c.start().postCreate(null).resume().visible();
        return c.get();
    }

    /** Queues tasks that occupy every thread of the app's two worker pools until the latch is released. */
    private static CountDownLatch holdPools() {
        CountDownLatch release = new CountDownLatch(1);
        // A Runnable cannot throw a checked exception, so an interrupt is rethrown as a
        // RuntimeException.
        Runnable hold = () -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        };
        // Five tasks go to each pool; one countDown on the single-count latch frees them all.
        for (int i = 0; i < 5; i++) {
            ThreadPoolManager.getLongPool().execute(hold);
            ThreadPoolManager.getDownloadPool().execute(hold);
        }
        return release;
    }

    private <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup runs the whole start-up lifecycle, and the controller is kept for closeScreens.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        // The next started activity must be of the expected class before it is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the app's own Intent, so extras such as phonenumber reach it.
        return build(type, intent);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void toast(String text) {
        // Polls until the latest toast matches, for toasts that follow a server answer.
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void assertDrawerName(MainActivity main, String name) {
        TextView view = (TextView) main.findViewById(R.id.tv_personal_regist_login);
        // The drawer name changes after a network answer, so it is waited for.
        Wait.until(() -> view.getText().toString().equals(name));
    }

    private static Dialog other(ReFindPasswordActivity refind, String text) {
        refind.findViewById(R.id.tv_refindpassword_other).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog text shows whether the service number had loaded when it opened.
        assertEquals(text, ((TextView) dialog.findViewById(R.id.other_tv_find)).getText().toString());
        return dialog;
    }
}
