/*
 * Robolectric tests that drive the personal-centre screens against the test server started in the
 * static block. Each test registers and logs in a fresh user through login(), builds MainActivity,
 * opens my page from the drawer picture and, where needed, the profile editor. Screens are chained
 * through open and next: a click makes the current activity record an intent on its shadow, and
 * next checks that intent's target class and builds that screen from the same intent. Results are
 * checked both on screen and by fetching the profile from the server again.
 */
package com.dranorel.meilingge.AppCode.Mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.Common.MainActivity;
import com.dranorel.meilingge.AppCode.EditInfo.EditPersonalInfoActivity;
import com.dranorel.meilingge.AppCode.HuoDong.ShangChengActivity;
import com.dranorel.meilingge.Event.LoginEvent;
import com.dranorel.meilingge.Protocol.LoginOutProtocol;
import com.dranorel.meilingge.Protocol.LoginProtocol;
import com.dranorel.meilingge.Protocol.PersonalHomePagerProtocl;
import com.dranorel.meilingge.Protocol.RegistProtocol;
import com.dranorel.meilingge.Protocol.RegistSmsProtocol;
import com.dranorel.meilingge.Protocol.RemindSigntureProtocol;
import com.dranorel.meilingge.Protocol.UpDataBirthProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.TestServer;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Wait;
import com.dranorel.meilingge.activity.CheckUserHeadPicActivity;
import com.dranorel.meilingge.activity.ReSignatureActivity;
import com.dranorel.meilingge.bean.PersonalHomePagerBean;
import com.example.logic.ImgFileListActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The personal centre: my page, my picture, editing my profile, my points. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreJobsTest {

    static {
        // The server is started when the class loads, before any test, and every protocol call and
        // helper below depends on it.
        TestServer.start();
    }

    @Test
    public void drawerPictureOpensMyPage() throws Exception {
        // Signature and birthday are set on the server before my page exists, so the page has to
        // show them from its own load.
        String tel = login();
        new RemindSigntureProtocol("Hala Madrid").loadData();
        new UpDataBirthProtocol("19920101").loadData();
        MyInfoActivity me = myPage(tel);
        // login registers the user name as "fan" plus the telephone, which is why that is the
        // expected text.
        assertEquals("fan" + tel, text(me, R.id.tv_personal_username));
        assertEquals("19920101", text(me, R.id.tv_personal_birthday));
        assertEquals("Hala Madrid", text(me, R.id.et_personal_signature));
        // A new user shows the male icon; sexPlaceAndBirthdayChanged relies on the same starting
        // point before switching to female.
        assertEquals(R.drawable.male, sexIcon(me));
    }

    @Test
    public void myPictureOpensFullSize() throws Exception {
        MyInfoActivity me = myPage(login());
        CheckUserHeadPicActivity big = open(me, R.id.iv_personal_icon, CheckUserHeadPicActivity.class);
        // A new user has the seed default picture, so only the end of the path is checked,
        // whatever host the server address has.
        assertTrue(big.getIntent().getStringExtra("user_headicon").endsWith("Uploads/seed/default_header.png"));
        // Tapping the full-size picture must close the viewer.
        big.findViewById(R.id.iv_userhead_userhead).performClick();
        assertTrue(big.isFinishing());
    }

    @Test
    public void picturePickedCroppedAndUploaded() throws Exception {
        String tel = login();
        // A small file of fixed bytes is put under DCIM on external storage so the picker has at
        // least one folder to list.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/me.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10, 1, 2, 3});
        }
        EditPersonalInfoActivity edit = editor(myPage(tel));
        edit.findViewById(R.id.select_picture).performClick();
        // The choice menu is a PopupWindow, so it is taken from the application shadow rather than
        // from the editor's views.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        ImgFileListActivity picker = next(edit, ImgFileListActivity.class);
        // The picker's views are reached by child position: the first child of the content view is
        // the root, its child 2 is the folder list, and child 1 of its first child is the done
        // button.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(2);
        // The list is filled asynchronously, so row 0 is tapped only after at least one row
        // exists.
        Wait.until(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick(); // 完成

        // After done, the editor asks for a crop; answering RESULT_OK with an empty intent counts
        // as a finished crop and starts the upload.
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload counts as finished once the server's header_pic no longer ends with the
        // default name.
        Wait.until(() -> !new PersonalHomePagerProtocl("").loadData().body.info.header_pic.endsWith("default_header.png"));
        String uploaded = new PersonalHomePagerProtocl("").loadData().body.info.header_pic;
        // The saved header_path has to match the URL the server now holds.
        Wait.until(() -> uploaded.equals(SPManager.getString(edit, "header_path"))); // the drawer and the tab show this one
    }

    @Test
    public void pictureTakenWithCameraIsUploaded() throws Exception {
        // The camera path is tested with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EditPersonalInfoActivity edit = editor(myPage(login()));
        edit.findViewById(R.id.select_picture).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
        // The first result request is answered RESULT_OK with no data before the camera intent
        // appears.
        Intent permissions = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(permissions, Activity.RESULT_OK, null);
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test writes the photo itself at the EXTRA_OUTPUT path the editor chose, as a camera
        // app would.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, 1, 2, 3});
        }
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null); // the crop gave nothing back: nothing is sent
        assertTrue(profile().header_pic.endsWith("default_header.png"));
        // The same crop intent, answered again with a non-null intent, triggers the upload; the
        // server's new picture name then ends with .jpg.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Wait.until(() -> profile().header_pic.endsWith(".jpg"));
    }

    @Test
    public void sexPlaceAndBirthdayChanged() throws Exception {
        String tel = login();
        MainActivity main = main(tel);
        MyInfoActivity me = openMyPage(main);
        EditPersonalInfoActivity edit = editor(me);
        // The editor loads the current sex asynchronously; a new user starts as man.
        Wait.until(() -> ((RadioButton) edit.findViewById(R.id.man)).isChecked());

        edit.findViewById(R.id.woman).performClick();
        // The server stores sex as "1" after woman is chosen and "0" after man, as the check at
        // the end of this test shows.
        Wait.until(() -> "1".equals(profile().sex));
        edit.findViewById(R.id.select_city_rela).performClick();
        // Confirming the region wheel without turning it accepts whatever it shows first; the
        // field then reads "province - city".
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_alert_positive).performClick();
        Wait.until(() -> text(edit, R.id.text_city).contains(" - "));
        assertEquals(profile().province + " - " + profile().city, text(edit, R.id.text_city));
        edit.findViewById(R.id.select_birth_rela).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_alert_positive).performClick();
        // The birthday dialog confirmed unchanged gives today. The screen uses yyyy-M-d, so a
        // single-digit month or day shows as one digit, while the server stores yyyyMMdd with two
        // digits each.
        String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
        Wait.until(() -> today.equals(text(edit, R.id.text_birth)));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), profile().birthday);
        // back on my page, which shows the new place and birthday
        assertEquals(text(edit, R.id.text_city), text(me, R.id.tv_personal_address));
        assertEquals(today, text(me, R.id.tv_personal_birthday));

        // my page opened again from the drawer shows the sex last chosen
        Wait.until(() -> sexIcon(openMyPage(main)) == R.drawable.female);
        edit.findViewById(R.id.man).performClick();
        // Each poll opens a new my page from the same MainActivity, so the check passes only once
        // a freshly opened page shows the chosen sex.
        Wait.until(() -> sexIcon(openMyPage(main)) == R.drawable.male);
        assertEquals("0", profile().sex);
    }

    @Test
    public void signatureChangedShowsOnBothScreens() throws Exception {
        MyInfoActivity me = myPage(login());
        EditPersonalInfoActivity edit = editor(me);
        // The signature screen is opened from the editor's signature row.
        ReSignatureActivity sign = open(edit, R.id.reset_rigure, ReSignatureActivity.class);
        ((EditText) sign.findViewById(R.id.et_remindrignature_t)).setText("  ¡Hala Madrid!  ");
        // The text is entered with spaces around it; the server and both screens are expected to
        // hold it trimmed.
        sign.findViewById(R.id.btn_remoindrignature_submit).performClick();
        Wait.until(sign::isFinishing);
        assertFalse(me.isFinishing()); // leaving the editor comes back to my page
        assertEquals("¡Hala Madrid!", profile().personal_sig);
        assertEquals("¡Hala Madrid!", text(edit, R.id.tv_changepersonal_sign));
        assertEquals("¡Hala Madrid!", text(me, R.id.et_personal_signature));
    }

    @Test
    public void pointsHistoryRulesAndShop() throws Exception {
        // A new user is expected to have 100 points and exactly one history row.
        IntegrationActivity points = open(myPage(login()), R.id.item_personal_integrating, IntegrationActivity.class);
        Wait.until(() -> "100".equals(text(points, R.id.tv_myintergrating_intergrating)));
        ListView history = (ListView) points.findViewById(R.id.lv_myintergrating_history);
        assertEquals(1, history.getAdapter().getCount());

        points.findViewById(R.id.tv_myintergrating_explain).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        // Only the opening words of the rules text are compared.
        assertTrue(((TextView) rules.findViewById(R.id.tv_jingcairule_content)).getText().toString().startsWith("注册赠送100积分"));
        // open only asserts that the shop screen is the next one started; nothing on it is
        // checked.
        open(points, R.id.btn_myintergrating_toshopping, ShangChengActivity.class);
    }

    @Test
    public void signatureEditRefusedWhenLoggedOutKeepsOldText() throws Exception {
        MyInfoActivity me = myPage(login());
        EditPersonalInfoActivity edit = editor(me);
        // Logging out on the server after the editor is open makes the later submit fail with the
        // login toast, while my page keeps its old signature.
        new LoginOutProtocol().loadData();
        ReSignatureActivity sign = open(edit, R.id.reset_rigure, ReSignatureActivity.class);
        ((EditText) sign.findViewById(R.id.et_remindrignature_t)).setText("new words");
        sign.findViewById(R.id.btn_remoindrignature_submit).performClick();
        Wait.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("new words".equals(text(me, R.id.et_personal_signature)));
    }

    // ---------------------------------------------------------------- helpers

    /** Registers and logs in a new user as the login screen leaves it; returns the telephone. */
    static String login() throws Exception {
        // The telephone is "136" followed by the last eight digits of nanoTime, zero-padded; for
        // example, nanoTime 123456789012 gives 13656789012. This gives each test its own user in
        // practice.
        String tel = String.format("136%08d", System.nanoTime() % 100000000L);
        new RegistSmsProtocol(tel).loadData();
        // An SMS code is requested first, and registration must answer code 1.
        assertEquals(1, new RegistProtocol(tel, "fan" + tel, "secret1", "secret1").loadData().code);
        String uid = new LoginProtocol(tel, "secret1").loadData().body.uid;
        // The server login alone leaves the app logged out; these two preference keys make it
        // treat the user as logged in, as the login screen would.
        SPManager.putBoolean(RuntimeEnvironment.getApplication(), "islogin", true);
        SPManager.putString(RuntimeEnvironment.getApplication(), "user_id", uid);
        return tel;
    }

    /** MainActivity after the login: the drawer has loaded the profile. */
    static MainActivity main(String tel) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The looper is idled to run work posted during setup before the login event goes out.
        ShadowLooper.idleMainLooper();
        // The login event makes the drawer load the profile, and the method returns only once the
        // drawer shows the user name.
        EventBus.getDefault().post(new LoginEvent("平台登陆"));
        Wait.until(() -> ("fan" + tel).equals(text(main, R.id.tv_personal_regist_login)));
        return main;
    }

    /** The drawer's picture opens my page. */
    static MyInfoActivity openMyPage(MainActivity main) {
        return open(main, R.id.iv_personal_icons, MyInfoActivity.class);
    }

    static MyInfoActivity myPage(String tel) {
        return openMyPage(main(tel));
    }

    static EditPersonalInfoActivity editor(MyInfoActivity me) {
        // The editor is returned only after its user name field is filled, which means its profile
        // load has finished.
        EditPersonalInfoActivity edit = open(me, R.id.iv_personal_remind, EditPersonalInfoActivity.class);
        Wait.until(() -> !text(edit, R.id.tv_changgepersonal_username).isEmpty());
        return edit;
    }

    static PersonalHomePagerBean.PersonalNewsInfo profile() throws Exception {
        // The profile is fetched anew on every call, so polling with it sees changes as they reach
        // the server.
        return new PersonalHomePagerProtocl("").loadData().body.info;
    }

    /** Taps a view and starts the screen it asks for. */
    static <T extends Activity> T open(Activity from, int view, Class<T> screen) {
        from.findViewById(view).performClick();
        return next(from, screen);
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the recorded intent off the queue, so each started screen
        // can be consumed once. The component check fails the test if a different screen was asked
        // for.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, and the idle afterwards runs work those steps
        // posted.
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return started;
    }

    static int sexIcon(MyInfoActivity me) {
        // The icon is identified by the resource id its drawable was created from, not by
        // comparing bitmaps.
        return shadowOf(((ImageView) me.findViewById(R.id.iv_personal_sex)).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
