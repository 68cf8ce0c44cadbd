/*
 * Robolectric tests of the fan activities reached from the fifth tab, run against the test server.
 * They cover the running and finished lists, an activity's detail page, sign-up with its checks
 * and the payment that follows, launching a new activity with a poster, and the login and phone
 * checks before launching. The helpers walk the real screens: each screen is started from the
 * Intent the previous one fired, each controller is recorded and destroyed after the test, and
 * login creates a fresh user through the protocol classes.
 */
package com.dranorel.meilingge.AppCode.HuoDong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.Common.MainActivity;
import com.dranorel.meilingge.AppCode.HuoDong.PlayerHuoDong.FinishedFragment;
import com.dranorel.meilingge.AppCode.HuoDong.PlayerHuoDong.IngFragment;
import com.dranorel.meilingge.AppCode.Login.LoginActivity;
import com.dranorel.meilingge.AppCode.WebView.HuoDongDetailActivity;
import com.dranorel.meilingge.Protocol.ActivityProtocol;
import com.dranorel.meilingge.Protocol.AddActivityProtocol;
import com.dranorel.meilingge.Protocol.CommitJoinNumProtocol;
import com.dranorel.meilingge.Protocol.LoginProtocol;
import com.dranorel.meilingge.Protocol.RegistProtocol;
import com.dranorel.meilingge.Protocol.RegistSmsProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.TestServer;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Wait;
import com.dranorel.meilingge.activity.BindPhoneActivity;
import com.dranorel.meilingge.bean.ActivityBean;
import com.example.logic.ImgFileListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;

/** Tab 4, fan activities: browse, an activity's page, sign up and pay, launch one. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

    static {
        TestServer.start();
    }

    @Test
    public void browsesRunningAndFinishedActivities() {
        // Both lists are checked through the titles their rows render, so each activity must
        // appear only in its own tab.
        PlayerHuoDongActivity list = openActivities();
        assertTrue(titles(list, IngFragment.class).contains("北京球迷会国家德比观赛"));
        assertFalse(titles(list, IngFragment.class).contains("皇马传奇球星见面会"));
        assertTrue(titles(list, FinishedFragment.class).contains("皇马传奇球星见面会"));
    }

    @Test
    public void opensAnActivitysPage() throws Exception {
        PlayerHuoDongActivity list = openActivities();
        HuoDongDetailActivity detail = openDetail(list, IngFragment.class, "北京球迷会国家德比观赛");
        String url = shadowOf((WebView) detail.findViewById(R.id.wv_qiuyuandetail_wb)).getLastLoadedUrl();
        // The URL must carry activity id 1 and a uid segment, so the page is built for the current
        // user.
        assertTrue(url, url.contains("/Wapdetail/activityInfo/activityid/1/uid/"));
        // The page text comes from fetching the same URL from the server, since the WebView
        // renders nothing under Robolectric.
        assertTrue(page(detail).contains("工体北路球迷酒吧"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_join).getVisibility());
        // a finished activity's page offers no sign-up
        HuoDongDetailActivity finished = openDetail(list, FinishedFragment.class, "皇马传奇球星见面会");
        assertTrue(page(finished).contains("已结束"));
        assertEquals(View.GONE, finished.findViewById(R.id.btn_join).getVisibility());
    }

    @Test
    public void signsUpAndThePaymentDoesNotGoThrough() throws Exception {
        login();
        HuoDongJoinActivity join = openJoin();
        ((TextView) join.findViewById(R.id.join_name)).setText("王球迷");
        ((TextView) join.findViewById(R.id.join_phone)).setText("13512345678");
        Button button = (Button) join.findViewById(R.id.btn_join);
        button.performClick();
        // The button turns to 去支付 only after the server accepts the sign-up, which arrives
        // asynchronously, hence the wait.
        Wait.until(() -> button.getText().toString().equals("去支付"));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // After sign-up the name field is locked, so the details can no longer change.
        assertFalse(join.findViewById(R.id.join_name).isEnabled());

        button.performClick();   // Ping++ (the billing stand-in) answers unpaid
        ShadowLooper.idleMainLooper();
        // Passing the toast text as the message shows what the payment returned if the check
        // fails.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("cancel"));
        assertFalse(join.isFinishing());

        // signed up but unpaid: the activity's page now offers only the payment
        HuoDongDetailActivity again = openDetail(openActivities(), IngFragment.class, "北京球迷会国家德比观赛");
        assertEquals("已提交", ((Button) again.findViewById(R.id.btn_join)).getText().toString());
    }

    @Test
    public void thePaymentOfAFullActivityIsForTheSeatsBooked() throws Exception {
        login();
        String title = "满员观赛" + System.nanoTime();
        new AddActivityProtocol(title, "工体", "2031-05-09 14:30", "2031-05-09 18:00", "2031-05-08 20:00", "", "", "2", "20", "").loadData();
        // The second login switches to a new user, because the creator's own page offers no
        // sign-up.
        login();
        String id = null;
        // Keeps the id of the last entry on the first page whose title matches; id stays null if
        // the title is missing.
        for (ActivityBean.ActivityNewsInfo a : new ActivityProtocol(1).loadData().body.list) {
            id = title.equals(a.title) ? a.id : id;
        }
        // Signs up for the new activity with a count of 2 through the protocol alone, without the
        // join screen; the test expects code 1 back.
        assertEquals(1, new CommitJoinNumProtocol(id, "王球迷", "13512345678", "2", "20310101000000", "").loadData().code);
        HuoDongDetailActivity detail = openDetail(openActivities(), IngFragment.class, title);
        detail.findViewById(R.id.btn_join).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.invitition_delete).performClick();
        HuoDongJoinActivity pay = next(detail, HuoDongJoinActivity.class);
        assertEquals("2", ((TextView) pay.findViewById(R.id.join_count)).getText().toString());
        // 40.00 is 2 times the 20 given when the activity was created, shown with two decimals.
        assertEquals("40.00", ((TextView) pay.findViewById(R.id.tv_Money)).getText().toString());
    }

    @Test
    public void signUpNeedsANameAndAMobileNumber() throws Exception {
        login();
        HuoDongJoinActivity join = openJoin();
        Button button = (Button) join.findViewById(R.id.btn_join);
        // Each tap reports only the first missing or invalid field, checked in order: name, mobile
        // number, then its format.
        button.performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) join.findViewById(R.id.join_name)).setText("王球迷");
        button.performClick();
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        ((TextView) join.findViewById(R.id.join_phone)).setText("1234567");
        button.performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        // The label still reads 提交 after the looper runs, so none of the invalid taps submitted
        // the form.
        assertEquals("提交", button.getText().toString());
    }

    @Test
    public void launchesAnActivityWithAPictureAndItShowsInTheList() throws Exception {
        login();
        PlayerHuoDongActivity list = openActivities();
        // For a logged-in user with a bound phone, tv_tab_function opens the launch form.
        list.findViewById(R.id.tv_tab_function).performClick();
        HuoDongFaQiActivity form = next(list, HuoDongFaQiActivity.class);
        // the rules come first: confirm works once they are accepted
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cb_huodongrule_chooseyes) != null);
        Dialog rules = ShadowDialog.getLatestDialog();
        rules.findViewById(R.id.cb_huodongrule_chooseyes).performClick();
        rules.findViewById(R.id.btn_huodongrule_queding).performClick();
        assertFalse(rules.isShowing());

        // Months are zero-based in the date pickers, so 4 appears as 05 in the field.
        pickDate(form.findViewById(R.id.tv_acitivty_starttimeone), 2031, 4, 9);
        pickTime(form.findViewById(R.id.tv_acitivty_starttimetwo), 14, 30);
        pickDate(form.findViewById(R.id.tv_acitivty_endtimeone), 2031, 4, 9);
        pickTime(form.findViewById(R.id.tv_acitivty_endtimetwo), 18, 5);
        pickDate(form.findViewById(R.id.tv_acitivty_endbaomingtimeone), 2031, 4, 8);
        pickTime(form.findViewById(R.id.tv_acitivty_endbaomingtimetwo), 20, 0);
        assertEquals("2031-05-09", ((TextView) form.findViewById(R.id.tv_acitivty_starttimeone)).getText().toString());
        // A minute of 5 is shown zero-padded as 05.
        assertEquals("18:05", ((TextView) form.findViewById(R.id.tv_acitivty_endtimetwo)).getText().toString());

        // nanoTime modulo 100000 adds at most five digits, enough to keep titles apart between
        // runs.
        String title = "深圳球迷观赛" + System.nanoTime() % 100000;
        ((TextView) form.findViewById(R.id.et_activity_title)).setText(title);
        ((TextView) form.findViewById(R.id.et_activity_address)).setText("深圳市南山区球迷酒吧");
        ((TextView) form.findViewById(R.id.et_activity_number)).setText("30");
        ((TextView) form.findViewById(R.id.et_activity_money)).setText("20");
        ((TextView) form.findViewById(R.id.et_activity_info)).setText("一起看球");
        form.findViewById(R.id.btn_activity_tijiao).performClick();
        // Submitting without a poster is refused at once with a toast.
        assertEquals("至少选择一张图片作为海报图!", ShadowToast.getTextOfLatestToast());

        choosePicture(form);
        // The grid holds one entry per chosen picture, so one pick gives a count of 1.
        assertEquals(1, ((GridView) form.findViewById(R.id.gv_activity_container)).getAdapter().getCount());
        form.findViewById(R.id.btn_activity_tijiao).performClick();
        // The form finishes itself once the server accepts it, so the wait ends there.
        Wait.until(form::isFinishing);
        assertEquals("发起成功", ShadowToast.getTextOfLatestToast());

        PlayerHuoDongActivity after = openActivities();
        assertTrue(titles(after, IngFragment.class).contains(title));
        HuoDongDetailActivity mine = openDetail(after, IngFragment.class, title);
        assertEquals(View.GONE, mine.findViewById(R.id.btn_join).getVisibility());   // no sign-up to one's own
        String page = page(mine);
        assertTrue(page.contains("2031-05-09 14:30") && page.contains("深圳市南山区球迷酒吧") && page.contains("费用: 20元"));
        // A path under /Uploads/ in the page shows the poster was uploaded with the activity.
        assertTrue(page.contains("/Uploads/"));
    }

    @Test
    public void launchingNeedsALoginAndABoundPhone() throws Exception {
        // With islogin false, tapping the launch entry starts LoginActivity instead of the form.
        SPManager.putBoolean(RuntimeEnvironment.getApplication(), "islogin", false);
        PlayerHuoDongActivity list = openActivities();
        list.findViewById(R.id.tv_tab_function).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        login();
        // An empty isphone counts as no bound phone; the dialog that follows leads to
        // BindPhoneActivity through its positive button.
        SPManager.putString(RuntimeEnvironment.getApplication(), "isphone", "");
        // The same list screen is reused, so the check reads the stored flags at tap time.
        list.findViewById(R.id.tv_tab_function).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** Screens left open would still take the EventBus events of the next test. */
    @After
    public void closeScreens() {
        // Each controller goes through pause, stop and destroy in that order, and the list is
        // cleared so the next test starts empty.
        for (ActivityController<?> c : STARTED) {
            c.pause().stop().destroy();
        }
        STARTED.clear();
    }

    /** Registers and logs in a new user as the login screen and the drawer leave it; returns the telephone. */
    static String login() throws Exception {
        // The number is 135 followed by the last eight digits of nanoTime, zero-padded, so a
        // remainder of 1234 becomes 00001234 and the result always has 11 characters.
        String tel = String.format("135%08d", System.nanoTime() % 100000000L);
        new RegistSmsProtocol(tel).loadData();
        // The SMS request comes first and the password is given twice; the login then returns the
        // uid stored below.
        new RegistProtocol(tel, "fan" + tel, "secret1", "secret1").loadData();
        String uid = new LoginProtocol(tel, "secret1").loadData().body.uid;
        // These three stored values are what the other screens read as a logged-in user with a
        // bound phone.
        SPManager.putBoolean(RuntimeEnvironment.getApplication(), "islogin", true);
        SPManager.putString(RuntimeEnvironment.getApplication(), "user_id", uid);
        SPManager.putString(RuntimeEnvironment.getApplication(), "isphone", tel);
        return tel;
    }

    /** MainActivity, tab 4, then a tap on the given entry; returns the screen it starts. */
    static <T extends Activity> T fromTab4(int entry, Class<T> screen) {
        // content_rb_setting is the fifth radio button, and its fragment holds the entry views
        // clicked here.
        MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
        ((RadioGroup) main.findViewById(R.id.content_radiogroup)).check(R.id.content_rb_setting);
        ShadowLooper.idleMainLooper();
        main.findViewById(entry).performClick();
        return next(main, screen);
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the next Intent the screen started; a screen of another class fails the assertion,
        // and no Intent at all fails with a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the next screen from that Intent carries its extras over.
        return start(Robolectric.buildActivity(screen, intent));
    }

    private static <T extends Activity> T start(ActivityController<T> controller) {
        // Recording the controller before setup lets closeScreens reach every screen this test
        // built.
        STARTED.add(controller);
        T started = controller.setup().get();
        // Idling runs what the screen posted during setup before the caller looks at it.
        ShadowLooper.idleMainLooper();
        return started;
    }

    private static PlayerHuoDongActivity openActivities() {
        PlayerHuoDongActivity list = fromTab4(R.id.Rl_huodong_qiumihuodong, PlayerHuoDongActivity.class);
        // The lists get adapters only once their data has loaded, so both are awaited before any
        // test reads them.
        Wait.until(() -> listView(list, IngFragment.class).getAdapter() != null
                && listView(list, FinishedFragment.class).getAdapter() != null);
        return list;
    }

    private static HuoDongJoinActivity openJoin() {
        HuoDongDetailActivity detail = openDetail(openActivities(), IngFragment.class, "北京球迷会国家德比观赛");
        detail.findViewById(R.id.btn_join).performClick();
        // The join tap opens a dialog first; tapping its invitition_delete view leads on to the
        // join screen taken below.
        ShadowDialog.getLatestDialog().findViewById(R.id.invitition_delete).performClick();
        return next(detail, HuoDongJoinActivity.class);
    }

    /** The page the activity's WebView loads, as the server serves it. */
    private static String page(HuoDongDetailActivity detail) throws Exception {
        String url = shadowOf((WebView) detail.findViewById(R.id.wv_qiuyuandetail_wb)).getLastLoadedUrl();
        // The URL is opened directly and the whole body read as one token, because the
        // start-of-input delimiter never matches again; an empty body would throw
        // NoSuchElementException.
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        // Tapping the field must open a DatePickerDialog as the latest dialog; updateDate takes a
        // zero-based month and the positive button applies it.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void pickTime(View field, int hour, int minute) {
        field.performClick();
        // The time picker takes an hour from 0 to 23 and a minute.
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The picker stand-in: one picture put on the external storage, ticked and handed back. */
    private static void choosePicture(HuoDongFaQiActivity form) throws Exception {
        // A nanoTime-based name keeps each run's picture distinct, and its path is what the picker
        // list is searched for.
        File picture = new File(Environment.getExternalStorageDirectory(), "poster" + System.nanoTime() + ".png");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), Base64.getDecoder().decode(PNG));
        form.findViewById(R.id.iv_huodong_addpicture).performClick();
        ImgFileListActivity picker = next(form, ImgFileListActivity.class);
        // The picker screen is read by position: child 2 of the content root is the image list,
        // and child 1 of its child 0 is the view tapped to confirm.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView images = (ListView) root.getChildAt(2);
        // The image list fills asynchronously, so the wait ends once it has any entry.
        Wait.until(() -> images.getAdapter().getCount() > 0);
        for (int i = 0; i < images.getAdapter().getCount(); i++) {
            // Items are compared as path strings, so only the file written above is ticked.
            if (picture.getPath().equals(images.getAdapter().getItem(i))) {
                images.performItemClick(null, i, i);
            }
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Base64 image data that choosePicture writes to a file.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mP4z8AAAAMBAQAY3Y2wAAAAAElFTkSuQmCC";

    /**
     * Skips rows whose item is not an ActivityNewsInfo, clicks the first row with a matching
     * title, using its position as the id, and returns the detail screen that click starts.
     */
    private static HuoDongDetailActivity openDetail(PlayerHuoDongActivity list, Class<? extends Fragment> tab, String title) {
        ListView lv = listView(list, tab);
        ListAdapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof ActivityBean.ActivityNewsInfo && title.equals(((ActivityBean.ActivityNewsInfo) item).title)) {
                lv.performItemClick(null, i, i);
                return next(list, HuoDongDetailActivity.class);
            }
        }
        throw new AssertionError("no " + title);
    }

    /**
     * Returns the inner ListView of the first fragment of the given class that has a view;
     * getRefreshableView unwraps it from the PullToRefreshListView.
     */
    private static ListView listView(PlayerHuoDongActivity list, Class<? extends Fragment> tab) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.news_listview)).getRefreshableView();
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static String titles(PlayerHuoDongActivity list, Class<? extends Fragment> tab) {
        StringBuilder b = new StringBuilder();
        ListView lv = listView(list, tab);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row view is built fresh with no recycled view, and rows without a title view
            // are skipped.
            TextView title = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_qiumihuodong_title);
            if (title != null) {
                b.append(title.getText()).append('\n');
            }
        }
        // Titles are joined with newlines, so the tests' contains checks match any substring of
        // this text.
        return b.toString();
    }
}
