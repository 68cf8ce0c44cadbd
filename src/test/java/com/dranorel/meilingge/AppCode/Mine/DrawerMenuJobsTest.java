/*
 * Robolectric tests that drive the main screen's drawer rows and the settings screen against a
 * test server started once when the class loads. Each test signs in through the protocol classes,
 * which keep the session for later calls, then builds the main activity. It taps a row, checks the
 * intent that was started, and builds the target activity from that intent so its extras reach it.
 * Application preferences, the server's data and the current session are shared across steps, so a
 * login must come before the screens that read them. Asynchronous loads are awaited with
 * Wait.until rather than asserted at once.
 */
package com.dranorel.meilingge.AppCode.Mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.Common.MainActivity;
import com.dranorel.meilingge.AppCode.WebView.HuoDongDetailActivity;
import com.dranorel.meilingge.AppCode.WebView.NewsDetailActivity;
import com.dranorel.meilingge.AppCode.WebView.SheQuDetailActivity;
import com.dranorel.meilingge.Dialog.UpdateDialog;
import com.dranorel.meilingge.Event.LoginEvent;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.Protocol.AddCommentProtocol;
import com.dranorel.meilingge.Protocol.FaBiaoTieZiProtocol;
import com.dranorel.meilingge.Protocol.LoginOutProtocol;
import com.dranorel.meilingge.Protocol.LoginProtocol;
import com.dranorel.meilingge.Protocol.MyIntergratingProtocol;
import com.dranorel.meilingge.Protocol.MyInvititionProtocol;
import com.dranorel.meilingge.Protocol.PersonalHomePagerProtocl;
import com.dranorel.meilingge.Protocol.RegistProtocol;
import com.dranorel.meilingge.Protocol.RegistSmsProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.TestServer;
import com.dranorel.meilingge.Utils.Constants;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Wait;
import com.dranorel.meilingge.activity.HuoDongMingDan;
import com.dranorel.meilingge.bean.LoginBean;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The jobs of the right-hand drawer (RightMenuFragment) and of the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuJobsTest {

    static {
        // Runs once before any test, because every login, protocol call and screen load goes to
        // this server.
        TestServer.start();
    }

    @Test
    public void messageCentreOpensNewsPostAndActivity() throws Exception {
        login("meilingge", "123456");
        // Sets the unread flag first so that opening the message centre has to clear both the flag
        // and the main screen's new-message marker.
        SPManager.putBoolean(RuntimeEnvironment.getApplication(), "msg", true);
        MainActivity main = main();
        MessageActivity m = open(main, R.id.item_personal_messagecenter, MessageActivity.class);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.new_message_image).getVisibility());
        assertFalse(SPManager.getBoolean(main, "msg"));
        // The message list loads asynchronously, and click reads m.lists, so it must not be null
        // before the taps.
        Wait.until(() -> m.lists != null);

        // The test expects types 1, 3 and 4 to open a news article, a post and an activity. The
        // server's data gives each the id "1".
        Intent news = click(m, "1");
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("1", news.getStringExtra("newsid"));
        Intent post = click(m, "3");
        assertEquals(SheQuDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("1", post.getStringExtra("newsid"));
        assertEquals("1", click(m, "4").getStringExtra("huodong_id"));
        Intent reply = click(m, "7"); // a reply under a news article opens that article
        assertEquals(NewsDetailActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("1", reply.getStringExtra("newsid"));
        assertTrue(SPManager.getBoolean(m, "1")); // read
    }

    @Test
    public void quizMessageClosesDrawerOntoQuizTabAndSignUpMessageOpensList() throws Exception {
        // Uses a second account, whose messages include types 5 and 2.
        login("bernabeu", "654321");
        MainActivity main = main();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_drawer);
        // Tapping the head image opens the drawer, and settle runs its animation; 5 is
        // Gravity.RIGHT, the side the right-hand drawer sits on.
        main.findViewById(R.id.tab_civ_head).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(5));
        MessageActivity m = open(main, R.id.item_personal_messagecenter, MessageActivity.class);
        Wait.until(() -> m.lists != null);

        // A type-5 message opens the sign-up list, with the activity's id passed as activityid.
        Intent signUps = click(m, "5");
        assertEquals(HuoDongMingDan.class.getName(), signUps.getComponent().getClassName());
        assertEquals("2", signUps.getStringExtra("activityid"));

        // A type-2 message starts no activity. It closes the drawer, checks the content_rb_news
        // tab and then finishes the message screen.
        assertNull(click(m, "2"));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(5));
        assertEquals(R.id.content_rb_news, ((RadioGroup) main.findViewById(R.id.content_radiogroup)).getCheckedRadioButtonId());
        Wait.until(m::isFinishing);
    }

    @Test
    public void messageAboutCollectedPostOpensItAsCollected() throws Exception {
        userWithMessage();
        MessageActivity m = open(main(), R.id.item_personal_messagecenter, MessageActivity.class);
        Wait.until(() -> m.lists != null);
        // The message comes from userWithMessage, whose owner collected the post. The intent
        // carries collected = 1, and the detail screen built from it must show the collect box as
        // selected.
        Intent post = click(m, "8");
        assertEquals(1, post.getIntExtra("collected", 0));
        SheQuDetailActivity detail = Robolectric.buildActivity(SheQuDetailActivity.class, post).setup().get();
        assertTrue(detail.findViewById(R.id.cb_homenewsdetail_collect).isSelected());
    }

    @Test
    public void longPressDeletesMessage() throws Exception {
        userWithMessage();
        MessageActivity m = open(main(), R.id.item_personal_messagecenter, MessageActivity.class);
        Wait.until(() -> m.lists != null);
        assertEquals(1, m.lists.size());
        ListView list = (ListView) m.findViewById(R.id.lv_rightmenu_messagecenter);
        // Calls the long-click listener directly with a null view, which is enough to bring up the
        // delete dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.invitition_delete).performClick();
        Wait.until(() -> m.lists.isEmpty());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // A second, fresh message screen reloads from the server, which shows that the deletion
        // was stored there and not only removed from the list.
        MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
        Wait.until(() -> again.lists != null);
        assertTrue(again.lists.isEmpty());
    }

    @Test
    public void recommendSharesInviteLink() throws Exception {
        login("meilingge", "123456");
        MainActivity main = main();
        EventBus.getDefault().post(new LoginEvent("平台登陆")); // as LoginActivity does after a login
        // The main screen reacts to the login event by fetching the invite code into preferences.
        // The share text is built from that stored value, so the tap must wait for it.
        Wait.until(() -> "MLG0001".equals(SPManager.getString(main, "invite_code")));
        main.findViewById(R.id.item_personal_tuijian).performClick();
        // The share content is read from the latest AlertDialog's message.
        String shared = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shared.contains("邀请码:MLG0001"));
        // The link is Constants.SERVER_SHARE with the code appended, e.g. SERVER_SHARE +
        // "MLG0001".
        assertTrue(shared.contains(Constants.SERVER_SHARE + "MLG0001"));
    }

    @Test
    public void aboutUsShowsServerText() {
        // The about page needs no login; its text arrives asynchronously, hence the wait on its
        // opening words.
        AboutActivity about = open(main(), R.id.item_personal_aboutus, AboutActivity.class);
        TextView content = (TextView) about.findViewById(R.id.tv_aboutus_content);
        Wait.until(() -> content.getText().toString().startsWith("美凌格是皇家马德里球迷的家园"));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        // A fresh user keeps each run's feedback apart from earlier runs.
        login(newUser(), "secret1");
        AdviceActivity advice = open(main(), R.id.item_personal_yijian, AdviceActivity.class);
        ((EditText) advice.findViewById(R.id.et_yijian_info)).setText("希望增加比赛提醒");
        advice.findViewById(R.id.btn_yijian_submit).performClick();
        Wait.until(advice::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteCodeIsRedeemed() throws Exception {
        String friend = login(newUser(), "secret1");
        // The first user's invite code is read from their home page. The test then switches to a
        // second user, who redeems it.
        String code = new PersonalHomePagerProtocl(friend).loadData().body.info.invite_code;
        login(newUser(), "secret1");
        int before = new MyIntergratingProtocol().loadData().body.score;

        InviteCodeActivity invite = open(main(), R.id.item_personal_yaoqing, InviteCodeActivity.class);
        ((EditText) invite.findViewById(R.id.et_duihuanma_invitecode)).setText(code);
        invite.findViewById(R.id.btn_duihuanma_submit).performClick();
        Wait.until(invite::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        // Redeeming a friend's code adds 20 points, e.g. a score of 0 before becomes 20 after.
        assertEquals(before + 20, new MyIntergratingProtocol().loadData().body.score);
    }

    @Test
    public void feedbackAndInviteCodeRefusals() throws Exception {
        String uid = login(newUser(), "secret1");
        String own = new PersonalHomePagerProtocl(uid).loadData().body.info.invite_code;
        MainActivity main = main();

        AdviceActivity advice = open(main, R.id.item_personal_yijian, AdviceActivity.class);
        // An empty feedback is refused on the spot: the toast is asserted without waiting, and the
        // screen stays open.
        advice.findViewById(R.id.btn_yijian_submit).performClick();
        assertEquals("请输入意见", ShadowToast.getTextOfLatestToast());
        assertFalse(advice.isFinishing());

        InviteCodeActivity invite = open(main, R.id.item_personal_yaoqing, InviteCodeActivity.class);
        EditText field = (EditText) invite.findViewById(R.id.et_duihuanma_invitecode);
        field.setText("NOCODE");
        invite.findViewById(R.id.btn_duihuanma_submit).performClick();
        // An unknown code and the user's own code are both refused by the server, each with its
        // own toast. The screen stays open after both.
        Wait.until(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        field.setText(own);
        invite.findViewById(R.id.btn_duihuanma_submit).performClick();
        Wait.until(() -> "不能使用自己的邀请码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(invite.isFinishing());
    }

    @Test
    public void nightModeDimsEveryScreen() {
        MainActivity main = main();
        SettingActivity setting = open(main, R.id.item_personal_setting, SettingActivity.class);
        CheckBox night = (CheckBox) setting.findViewById(R.id.cb_setting_night);
        assertFalse(night.isChecked());
        night.performClick();
        // Night mode stores light = 0 and sets the window brightness to 0.
        assertEquals(0, SPManager.getInt(setting, "light"));
        assertEquals(0f, setting.getWindow().getAttributes().screenBrightness, 0f);
        // A screen opened later also comes up dimmed, so brightness is applied when each screen
        // starts, from the stored value.
        AboutActivity about = open(main, R.id.item_personal_aboutus, AboutActivity.class);
        assertEquals(0f, about.getWindow().getAttributes().screenBrightness, 0f);

        // Unchecking stores light = 1, and newly opened screens go back to a negative brightness.
        night.performClick();
        assertEquals(1, SPManager.getInt(setting, "light"));
        about = open(main, R.id.item_personal_aboutus, AboutActivity.class);
        assertTrue(about.getWindow().getAttributes().screenBrightness < 0); // follows the system
    }

    @Test
    public void pushSwitchOffAndOn() throws Exception {
        String uid = login(newUser(), "secret1");
        SettingActivity setting = open(main(), R.id.item_personal_setting, SettingActivity.class);
        View push = setting.findViewById(R.id.receiver_push);
        push.performClick();
        // The first tap turns push off: the type preference becomes 2 and the server's isreceive
        // becomes "2". The second tap restores both to 1.
        Wait.until(() -> SPManager.getInt(setting, "type") == 2);
        assertEquals("2", new PersonalHomePagerProtocl(uid).loadData().body.info.isreceive);
        push.performClick();
        Wait.until(() -> SPManager.getInt(setting, "type") == 1);
        assertEquals("1", new PersonalHomePagerProtocl(uid).loadData().body.info.isreceive);
    }

    @Test
    public void clearCacheSaysCleared() {
        SettingActivity setting = open(main(), R.id.item_personal_setting, SettingActivity.class);
        setting.findViewById(R.id.clean_cache).performClick();
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckOffersNewerVersion() {
        // An installed version of 0.9, below the server's 1.0, makes the check show UpdateDialog.
        installedVersion("0.9");
        SettingActivity setting = open(main(), R.id.item_personal_setting, SettingActivity.class);
        setting.findViewById(R.id.setting_pl_check).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 v1.0", ((TextView) update.findViewById(R.id.tv_update_version)).getText().toString());
    }

    @Test
    public void settingsRefusePushWhenLoggedOutAndKnowLatestVersion() throws Exception {
        login(newUser(), "secret1");
        // Logging out on the server ends the session while user_id stays in preferences, so the
        // push switch is refused by the server rather than locally.
        new LoginOutProtocol().loadData();
        installedVersion("1.0");
        SettingActivity setting = open(main(), R.id.item_personal_setting, SettingActivity.class);
        setting.findViewById(R.id.receiver_push).performClick();
        Wait.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the type preference reads -1, neither of the on/off values.
        assertEquals(-1, SPManager.getInt(setting, "type"));

        setting.findViewById(R.id.setting_pl_check).performClick();
        // With the installed version equal to the server's, only a toast appears.
        Wait.until(() -> "您已经是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- helpers

    private static MainActivity main() {
        // setup() takes the activity through create, start and resume. Idling the main looper then
        // runs the tasks they posted before any click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Taps a row and starts the screen it asks for. */
    private static <T extends Activity> T open(Activity from, int row, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each open sees
        // only the screen started by its own tap. If the row starts nothing, the intent is null
        // and getComponent throws.
        from.findViewById(row).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the intent hands its extras to the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the first message of a type; returns the screen it starts, if any. */
    private static Intent click(MessageActivity m, String type) {
        ListView list = (ListView) m.findViewById(R.id.lv_rightmenu_messagecenter);
        // Scans for the first message whose type matches, so when a type occurs more than once
        // only the earliest is tapped.
        for (int i = 0; i < m.lists.size(); i++) {
            if (type.equals(m.lists.get(i).type)) {
                // Passes a null view with position and id both i; the list's item listener reads
                // the row from m.lists.
                list.performItemClick(null, i, i);
                // Returns null when the tap started no screen, as for type 2.
                return shadowOf(m).getNextStartedActivity();
            }
        }
        throw new AssertionError("no message of type " + type);
    }

    private static void settle(DrawerLayout drawer) {
        // Twenty rounds of 50 ms advance about one second of looper time. Each round calls
        // computeScroll because nothing is drawn here, and that call is what steps the drawer's
        // slide.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    private static void installedVersion(String name) {
        // Changes the versionName that the app reads from its own package info, which the update
        // check compares with the server's version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = name;
    }

    private static String newUser() throws Exception {
        // Builds an 11-digit number from "135" and the last eight digits of nanoTime. For example,
        // nanoTime 123456789012 gives 56789012 and so "13556789012". Fresh numbers keep
        // registrations from clashing across runs.
        String tel = String.format("135%08d", System.nanoTime() % 100000000L);
        // The SMS request is sent before registration, which must return code 1; the username is
        // "menu" plus the number.
        new RegistSmsProtocol(tel).loadData();
        assertEquals(1, new RegistProtocol(tel, "menu" + tel, "secret1", "secret1").loadData().code);
        return tel;
    }

    /** Logs in (the session cookie goes with later calls) and stores the uid as LoginActivity does. */
    private static String login(String user, String password) throws Exception {
        // A failed login stops the test here, through the code-1 assertion.
        LoginBean bean = new LoginProtocol(user, password).loadData();
        assertEquals(1, bean.code);
        // Stores the uid on the application context so that every screen built later reads the
        // same user.
        SPManager.putString(RuntimeEnvironment.getApplication(), "user_id", bean.body.uid);
        return bean.body.uid;
    }

    /** A new user whose post, which they collected, another new user commented on: one message. Ends logged in as the first. */
    private static void userWithMessage() throws Exception {
        String owner = newUser();
        login(owner, "secret1");
        // The owner's post is created through the protocol rather than the UI.
        assertEquals(1, new FaBiaoTieZiProtocol("周末观赛", "一起看国家德比", "").loadData().code);
        // Fetches the owner's first listed post to get the new post's id.
        String note = new MyInvititionProtocol(1).loadData().body.list.get(0).id;
        // The collect call goes straight to the API client while the owner is still logged in, so
        // the collection belongs to the owner.
        APIClient.create().collectNews("note", note).execute();
        login(newUser(), "secret1");
        // The comment, posted by a different new user, is what makes the owner's message.
        assertEquals(1, new AddCommentProtocol(note, "note", "算我一个", 0).loadData().code);
        // Logs back in as the owner, whose message centre the callers then open.
        login(owner, "secret1");
    }
}
