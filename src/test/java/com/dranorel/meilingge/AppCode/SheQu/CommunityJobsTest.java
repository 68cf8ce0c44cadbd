/*
 * Drives the community screens end to end under Robolectric against a TestServer that the static
 * block starts when the class loads. Each test logs in a fresh user through the protocol classes,
 * seeds posts over the network, then opens MainActivity's community tab, a post's page, the
 * comment and publish screens or another user's page and checks what they show. The helpers keep
 * no fields of their own: state passes through SPManager settings, the server's data and the
 * application shadow's queue of started activities. started() pops that queue one intent at a
 * time, so screens must be taken from it in the order they were launched. Wait.until polls through
 * the asynchronous loads.
 */
package com.dranorel.meilingge.AppCode.SheQu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.Common.ContentFragment;
import com.dranorel.meilingge.AppCode.Common.MainActivity;
import com.dranorel.meilingge.AppCode.Login.LoginActivity;
import com.dranorel.meilingge.AppCode.Mine.MyColletionActivity;
import com.dranorel.meilingge.AppCode.OtherCenter.OtherPersonActivity;
import com.dranorel.meilingge.AppCode.PhotoPreView.PhotoActivity;
import com.dranorel.meilingge.AppCode.WebView.SheQuDetailActivity;
import com.dranorel.meilingge.Event.AppEvent;
import com.dranorel.meilingge.Protocol.AddCommentProtocol;
import com.dranorel.meilingge.Protocol.FaBiaoTieZiProtocol;
import com.dranorel.meilingge.Protocol.ImagePostProtocol;
import com.dranorel.meilingge.Protocol.LoginProtocol;
import com.dranorel.meilingge.Protocol.OtherPersonInvitationProtocol;
import com.dranorel.meilingge.Protocol.RegistProtocol;
import com.dranorel.meilingge.Protocol.RegistSmsProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.TestServer;
import com.dranorel.meilingge.Utils.Constants;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Wait;
import com.dranorel.meilingge.bean.OtherInvitationBean;
import com.dranorel.meilingge.bean.OtherReplyBean;
import com.example.logic.ImgFileListActivity;
import com.velreren.permission.PermissionsActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The community jobs of MainActivity's tab 2 and another user's page. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    static {
        // Starting the server in a static initialiser runs it once, before any test or helper
        // calls a protocol.
        TestServer.start();
    }

    /** The latest posts page by page with their picture grids, then the essence page. */
    @Test
    public void browsesLatestPostsPageByPageAndTheEssencePage() throws Exception {
        // Eleven posts are seeded (i from 0 to 10), one more than the first page shows, so the
        // pull-up below has exactly one row to fetch.
        login();
        // Only the newest post, number 10, gets pictures. Because upload ends each id with a
        // comma, four copies join into a list such as "7,7,7,7,".
        String img = upload("j57.png");
        for (int i = 0; i <= 10; i++) {
            publish("j57 post " + i, i == 10 ? img + img + img + img : "");
        }
        MainActivity main = startCommunityTab();
        SheQuNewsFragment latest = page(main, 0);
        Wait.until(() -> rows(latest) > 0);
        // The list is newest first and its first page holds 10 rows, so the eleventh and oldest
        // post is not loaded yet.
        assertEquals(10, rows(latest));
        View first = row(latest, 0);
        assertEquals("j57 post 10", text(first, R.id.tv_shequ_title));
        // publish sends the body with "<br />" between the lines; the list row shows that break as
        // a newline.
        assertEquals("line one\nline two", text(first, R.id.tv_shequ_content));
        assertEquals(3, ((GridView) first.findViewById(R.id.gv_shequ_img)).getAdapter().getCount());

        // Calling the pull-up callback directly requests the next page without a gesture. The page
        // is appended, so the oldest post lands at index 10.
        latest.onPullUpToRefresh(latest.fragment_pull_list);
        Wait.until(() -> rows(latest) > 10);
        assertEquals("j57 post 0", text(row(latest, 10), R.id.tv_shequ_title));

        // Selecting tab 1 shows the essence page, where every row must show its iv_shequ_jinghua
        // marker.
        communityTab(main).fragment_tab.getTabAt(1).select();
        SheQuNewsFragment essence = page(main, 1);
        Wait.until(() -> rows(essence) > 0);
        for (int i = 0; i < rows(essence); i++) {
            assertEquals(View.VISIBLE, row(essence, i).findViewById(R.id.iv_shequ_jinghua).getVisibility());
        }
    }

    /** A row of the list opens the post's page; "landlord only" and a picture link of that page. */
    @Test
    public void readsAPostFromTheList() throws Exception {
        String uid = login();
        publish("j58 post", upload("j58.png"));
        MainActivity main = startCommunityTab();
        SheQuNewsFragment latest = page(main, 0);
        Wait.until(() -> rows(latest) > 0);
        // Clicking the row's item layout starts the detail screen. Its intent carries the post id
        // as "newsid", and the expected URLs below are built from that id.
        row(latest, 0).findViewById(R.id.item_shequ_layout).performClick();
        Intent intent = started(SheQuDetailActivity.class);
        String id = intent.getStringExtra("newsid");

        // Robolectric only records the started intent, so the detail activity is built from it by
        // hand.
        SheQuDetailActivity detail = Robolectric.buildActivity(SheQuDetailActivity.class, intent).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.wv_homenewsdetail_detail);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(Constants.SERVER_SHEQU + id + "/uid/" + uid, url);
        // fetch reads the page over the network so its links and text can be searched.
        String html = fetch(url);
        assertTrue(html.contains("j58 post"));

        // The landlord-only button reloads the web view with "/landlord/1" after the id instead of
        // the "/uid/" suffix.
        detail.findViewById(R.id.iv_tabdetail_louzhu).performClick();
        assertEquals(Constants.SERVER_SHEQU + id + "/landlord/1", shadowOf(web).getLastLoadedUrl());

        // The first href containing "Uploads/" is handed to the web view client as if tapped. True
        // means the client took it, and it opens PhotoActivity with just that link in "path_list".
        String picture = link(html, "Uploads/");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, picture));
        assertEquals(Arrays.asList(picture), started(PhotoActivity.class).getStringArrayListExtra("path_list"));
    }

    /** The heart on a post's page adds it to the favourites and takes it out again; the list reloads. */
    @Test
    public void addsAPostToFavouritesAndRemovesIt() throws Exception {
        login();
        publish("j59 post", "");
        MainActivity main = startCommunityTab();
        SheQuNewsFragment latest = page(main, 0);
        Wait.until(() -> rows(latest) > 0);
        row(latest, 0).findViewById(R.id.item_shequ_layout).performClick();
        SheQuDetailActivity detail = Robolectric.buildActivity(SheQuDetailActivity.class, started(SheQuDetailActivity.class)).setup().get();
        View heart = detail.findViewById(R.id.cb_homenewsdetail_collect);
        // The detail screen opens with the heart unselected because the post is not yet a
        // favourite.
        assertFalse(heart.isSelected());

        heart.performClick();
        // The wait is on the list's own data rather than on the heart, so it also checks that the
        // list reloaded after the favourite call.
        Wait.until(() -> latest.sheQuNews.list.get(0).is_collect == 1);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(heart.isSelected());

        // A second click on the same heart removes the favourite, and is_collect in the list drops
        // back to 0.
        heart.performClick();
        Wait.until(() -> latest.sheQuNews.list.get(0).is_collect == 0);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertFalse(heart.isSelected());
    }

    /** Sharing a post shows the share panel with the post's link and records the share for the post. */
    @Test
    public void sharesAPost() throws Exception {
        String uid = login();
        String id = publish("j60 post", "");
        // openPost builds the detail screen straight from the id, skipping the list.
        SheQuDetailActivity detail = openPost(id, "j60 post");

        detail.findViewById(R.id.iv_homenewsdetail_share).performClick();
        // The share panel is the latest alert dialog. Its title is the post title, and its message
        // holds the detail URL with "?share=1" added.
        ShadowAlertDialog panel = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("j60 post", panel.getTitle().toString());
        assertTrue(panel.getMessage().toString().contains(Constants.SERVER_SHEQU + id + "/uid/" + uid + "?share=1"));
        // The share is checked on the server: the user's newest post, read back through
        // OtherPersonInvitationProtocol, must report share_count "1".
        Wait.until(() -> "1".equals(new OtherPersonInvitationProtocol(uid).loadData().body.list.get(0).share_count));
    }

    /** A comment with a picture from the picker; the post's page then shows it. */
    @Test
    public void commentsOnAPostWithAPicture() throws Exception {
        login();
        String id = publish("j61 post", "");
        SheQuDetailActivity detail = openPost(id, "j61 post");
        // The edit text opens CommentInvititionActivity with the post id as "invitation_id".
        detail.findViewById(R.id.tv_homenewsdetail_edit).performClick();
        Intent intent = started(CommentInvititionActivity.class);
        assertEquals(id, intent.getStringExtra("invitation_id"));
        CommentInvititionActivity comment = Robolectric.buildActivity(CommentInvititionActivity.class, intent).setup().get();

        comment.findViewById(R.id.iv_comment_postimg).performClick();
        // The picture button shows a menu dialog. Its choose-icon entry starts the picker, which
        // for a comment is capped at one picture.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.menu_chooseicon).performClick();
        assertEquals(1, started(ImgFileListActivity.class).getIntExtra("maxCount", 0));
        // pick posts the picker's result event directly, so the picker screen never runs; the
        // comment screen then shows its picture container.
        pick(picture("j61.png"));
        assertEquals(View.VISIBLE, comment.findViewById(R.id.rl_comment_imgcontainer).getVisibility());

        ((TextView) comment.findViewById(R.id.et_comment_comment)).setText("说得好\n顶");
        comment.findViewById(R.id.tv_tab_function).performClick();
        // The screen finishes only after the comment is sent, so the toast and the fetch below see
        // its result.
        Wait.until(comment::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The detail page is fetched again from its last loaded URL. The comment's newline comes
        // back as "<br />", and its picture shows under Uploads/images/.
        String html = fetch(shadowOf((WebView) detail.findViewById(R.id.wv_homenewsdetail_detail)).getLastLoadedUrl());
        assertTrue(html.contains("说得好<br />顶"));
        assertTrue(html.contains("Uploads/images/"));
    }

    /** The pen on tab 2 publishes a post with a picture from the picker and one from the camera. */
    @Test
    public void publishesAPostWithPicturesThatThenShowsInTheList() throws Exception {
        login();
        MainActivity main = startCommunityTab();
        SheQuNewsFragment latest = page(main, 0);
        // Waiting for rows first ensures the list has loaded, so a later change of row 0 comes
        // from the reload after publishing.
        Wait.until(() -> rows(latest) > 0);
        // The pen icon on the main screen starts CommentDirectActivity, whose picker allows up to
        // 15 pictures.
        main.findViewById(R.id.iv_tab_xiugai).performClick();
        CommentDirectActivity direct = Robolectric.buildActivity(CommentDirectActivity.class, started(CommentDirectActivity.class)).setup().get();
        ShadowActivity shadow = shadowOf(direct);

        direct.findViewById(R.id.iv_commentdirect_postimg).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.menu_chooseicon).performClick();
        assertEquals(15, started(ImgFileListActivity.class).getIntExtra("maxCount", 0));
        pick(picture("j62.png"));

        direct.findViewById(R.id.iv_commentdirect_postimg).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.menu_take_photo).performClick();
        // Taking a photo first starts a permission request for a result. The test grants CAMERA
        // and WRITE_EXTERNAL_STORAGE, runs PermissionsActivity on that request and feeds its
        // result code back.
        Intent ask = shadow.getNextStartedActivityForResult().intent;
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        shadow.receiveResult(ask, shadowOf(permissions).getResultCode(), null);
        // Only after the permission result does the screen start the capture intent. Its
        // EXTRA_OUTPUT names the file a camera would write.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test writes the picture at that path itself before returning RESULT_OK, as a camera
        // would.
        writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        // One picked picture and one taken picture make two thumbnails in id_gallery.
        assertEquals(2, ((ViewGroup) direct.findViewById(R.id.id_gallery)).getChildCount());

        ((TextView) direct.findViewById(R.id.et_commentdirect_title)).setText("j62 post");
        ((TextView) direct.findViewById(R.id.et_commentdirect_comment)).setText("first line\nsecond line");
        direct.findViewById(R.id.tv_commentdirect_fabiao).performClick();
        Wait.until(direct::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        // The new post appears at the top of the list that was already open, with its two lines
        // and two pictures.
        Wait.until(() -> text(row(latest, 0), R.id.tv_shequ_title).equals("j62 post"));
        assertEquals("first line\nsecond line", text(row(latest, 0), R.id.tv_shequ_content));
        assertEquals(2, ((GridView) row(latest, 0).findViewById(R.id.gv_shequ_img)).getAdapter().getCount());
    }

    /** The author link on a post's page opens that user's page with their replies to news and their posts. */
    @Test
    public void opensAnotherUsersPageFromAPostsComments() throws Exception {
        String uid = login();
        String id = publish("j51 post", "");
        // A reply of kind "news" by this user gives the other user's page a row in its replies
        // list.
        new AddCommentProtocol("1", "news", "j51 reply", 0).loadData();
        SheQuDetailActivity detail = openPost(id, "j51 post");
        WebView web = (WebView) detail.findViewById(R.id.wv_homenewsdetail_detail);
        // The author link on the post page contains "comment/showcomment_reply/uid/" followed by
        // the author's uid. The web view client takes it and opens OtherPersonActivity.
        String author = link(fetch(shadowOf(web).getLastLoadedUrl()), "comment/showcomment_reply/uid/" + uid);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, author));

        OtherPersonActivity other = Robolectric.buildActivity(OtherPersonActivity.class, started(OtherPersonActivity.class)).setup().get();
        TextView name = (TextView) other.findViewById(R.id.tv_otherperson_regist_login);
        // The name starts with "fan" because login registers each user with the nickname "fan"
        // plus the phone number.
        Wait.until(() -> name.getText().toString().startsWith("fan"));
        // Fragment 0 of the page is the replies list and fragment 1 the posts list; each
        // fragment's root view is its ListView.
        ListView replies = (ListView) other.getSupportFragmentManager().getFragments().get(0).getView();
        ListView posts = (ListView) other.getSupportFragmentManager().getFragments().get(1).getView();
        // The adapters are set only when each load answers, so the wait covers both lists.
        Wait.until(() -> replies.getAdapter() != null && posts.getAdapter() != null);
        assertEquals("j51 reply", ((OtherReplyBean.ReplyNewsInfo) replies.getAdapter().getItem(0)).comment_info);
        assertEquals("j51 post", ((OtherInvitationBean.OtherInvitationNewsInfo) posts.getAdapter().getItem(0)).note_title);
    }

    /** A guest who taps comment, share, favourite or "landlord only" on a post's page is sent to log in. */
    @Test
    public void postPageSendsAGuestToLogIn() throws Exception {
        login();
        String id = publish("guest post", "");
        // Turning "islogin" off after seeding makes the screen treat the user as a guest.
        SPManager.putBoolean(RuntimeEnvironment.getApplication(), "islogin", false);
        SheQuDetailActivity detail = openPost(id, "guest post");
        // Each of the four buttons must start LoginActivity. getNextStartedActivity pops the
        // queue, so exactly one login start is checked per click.
        for (int button : new int[]{R.id.tv_homenewsdetail_edit, R.id.iv_homenewsdetail_share,
                R.id.cb_homenewsdetail_collect, R.id.iv_tabdetail_louzhu}) {
            detail.findViewById(button).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
        // No dialog means share did not open its panel, and the heart stays unselected.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(detail.findViewById(R.id.cb_homenewsdetail_collect).isSelected());
    }

    /** Empty text is refused before anything is sent, and a comment takes one picture only. */
    @Test
    public void emptyTextIsRefusedAndACommentTakesOnePicture() throws Exception {
        login();
        // Built without an intent, the publish screen is tested on a missing title before anything
        // is sent.
        CommentDirectActivity direct = Robolectric.buildActivity(CommentDirectActivity.class).setup().get();
        ((TextView) direct.findViewById(R.id.et_commentdirect_comment)).setText("no title");
        direct.findViewById(R.id.tv_commentdirect_fabiao).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(direct.isFinishing());

        Intent intent = new Intent().putExtra("invitation_id", publish("rule post", ""));
        CommentInvititionActivity comment = Robolectric.buildActivity(CommentInvititionActivity.class, intent).setup().get();
        ((TextView) comment.findViewById(R.id.et_comment_comment)).setText("  \n ");
        comment.findViewById(R.id.tv_tab_function).performClick();
        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());

        // Once one picture is picked, the comment screen is at its limit of one. The chooser then
        // shows a toast and starts no picker.
        pick(picture("rule.png"));
        comment.findViewById(R.id.iv_comment_postimg).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.menu_chooseicon).performClick();
        assertEquals("最多选择1张图片!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(comment).getNextStartedActivity());
    }

    /** Past the last page the list says so and keeps its rows; closing the personal favourites reloads page 1. */
    @Test
    public void listEndsWithANoticeAndReloadsAfterThePersonalFavourites() throws Exception {
        login();
        // Eleven posts make the latest list one row longer than its first page.
        for (int i = 0; i <= 10; i++) {
            publish("paging post " + i, "");
        }
        MainActivity main = startCommunityTab();
        communityTab(main).fragment_tab.getTabAt(1).select();
        SheQuNewsFragment essence = page(main, 1);
        Wait.until(() -> rows(essence) > 0);
        int essenceRows = rows(essence);
        // The essence page has no further page, so pull-up shows the end toast and keeps its row
        // count.
        essence.onPullUpToRefresh(essence.fragment_pull_list);
        Wait.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(essenceRows, rows(essence));

        SheQuNewsFragment latest = page(main, 0);
        Wait.until(() -> rows(latest) > 0);
        // The latest list is taken past page 1 first, so a reload shows up as the count falling
        // back to 10.
        latest.onPullUpToRefresh(latest.fragment_pull_list);
        Wait.until(() -> rows(latest) > 10);
        // Creating and destroying the personal favourites screen is enough to make the latest list
        // reload its first page, with the newest post on top.
        Robolectric.buildActivity(MyColletionActivity.class).setup().destroy();
        Wait.until(() -> rows(latest) == 10);
        assertEquals("paging post 10", text(row(latest, 0), R.id.tv_shequ_title));
    }

    // ---------------------------------------------------------------- helpers

    /** A new user, logged in as LoginActivity leaves it: the session cookie and the "islogin"/"user_id" settings. */
    private static String login() throws Exception {
        // The number is "136" followed by the last eight digits of nanoTime, zero-padded. A
        // nanoTime ending in 0000123456 gives 13600123456, and each call registers a new user.
        String tel = String.format("136%08d", System.nanoTime() % 100000000L);
        // Registration comes after the SMS request for the same number; login then returns the
        // uid.
        new RegistSmsProtocol(tel).loadData();
        new RegistProtocol(tel, "fan" + tel, "secret1", "secret1").loadData();
        String uid = new LoginProtocol(tel, "secret1").loadData().body.uid;
        SPManager.putBoolean(RuntimeEnvironment.getApplication(), "islogin", true);
        // publish reads "user_id" back to find this user's posts.
        SPManager.putString(RuntimeEnvironment.getApplication(), "user_id", uid);
        return uid;
    }

    /** Publishes a post of the logged-in user; returns its id (the newest post). */
    private static String publish(String title, String imgIds) throws Exception {
        // Every post gets the same two-line body joined by "<br />". imgIds is a comma-ended list
        // built from upload results, or empty for no pictures.
        new FaBiaoTieZiProtocol(title, "line one<br />line two", imgIds).loadData();
        String uid = SPManager.getString(RuntimeEnvironment.getApplication(), "user_id");
        // The id is read back as the first entry of the user's post list, so this relies on that
        // list being newest first.
        return new OtherPersonInvitationProtocol(uid).loadData().body.list.get(0).note_id;
    }

    private static String upload(String name) throws Exception {
        // The trailing comma lets several upload results be concatenated into one id list.
        return new ImagePostProtocol(picture(name)).loadData().body.imgid + ",";
    }

    /** A picture on the phone's storage (with its card in), where the picker looks. */
    private static File picture(String name) throws Exception {
        // Marking storage as mounted lets the file be placed under DCIM in the external storage
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        writePicture(file);
        return file;
    }

    private static void writePicture(File file) throws Exception {
        // Missing folders, such as DCIM or the camera's output folder, are created first.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Every picture gets the same short, fixed bytes.
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 0});
        out.close();
    }

    /** What the picker posts when the user chose this picture. */
    private static void pick(File file) {
        // The event is always addressed to "CommentDirectActivity" with kind "imgs", yet the
        // comment screen acts on it too, as commentsOnAPostWithAPicture shows.
        EventBus.getDefault().post(AppEvent.create("CommentDirectActivity", "imgs")
                .addObject(new ArrayList<String>(Arrays.asList(file.getAbsolutePath()))));
    }

    private static MainActivity startCommunityTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.content_radiogroup)).check(R.id.content_rb_smart);
        // The wait ends when the tab's child manager holds both pages, which page() then indexes
        // by position.
        Wait.until(() -> communityTab(main).getChildFragmentManager().getFragments().size() == 2);
        return main;
    }

    private static SheQuFragment communityTab(MainActivity main) {
        // The community tab is found by type among the content fragment's children; the test fails
        // if none matches.
        ContentFragment content = (ContentFragment) main.getSupportFragmentManager().findFragmentByTag("content_fragment");
        for (Fragment f : content.getChildFragmentManager().getFragments()) {
            if (f instanceof SheQuFragment) {
                return (SheQuFragment) f;
            }
        }
        throw new AssertionError("no community tab");
    }

    /** The list of the community tab's page i (0 latest, 1 essence). */
    private static SheQuNewsFragment page(MainActivity main, int i) {
        return (SheQuNewsFragment) communityTab(main).getChildFragmentManager().getFragments().get(i);
    }

    /** The post's page as the list row opens it. */
    private static SheQuDetailActivity openPost(String id, String title) {
        // The extras match what a list row sends; collected 0 and comment_num "0" describe a fresh
        // post.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SheQuDetailActivity.class)
                .putExtra("newsid", id).putExtra("title", title).putExtra("collected", 0).putExtra("comment_num", "0");
        return Robolectric.buildActivity(SheQuDetailActivity.class, intent).setup().get();
    }

    private static ListAdapter posts(SheQuNewsFragment list) {
        // The pull-to-refresh list may hand back a HeaderViewListAdapter. Unwrapping it makes
        // counts and positions cover posts only.
        ListAdapter adapter = list.fragment_pull_list.getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int rows(SheQuNewsFragment list) {
        return posts(list).getCount();
    }

    private static View row(SheQuNewsFragment list, int i) {
        // A null convertView makes the adapter build a new row view on each call.
        return posts(list).getView(i, null, list.fragment_pull_list.getRefreshableView());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent started(Class<?> screen) {
        // getNextStartedActivity removes the intent from the queue, so two calls return two
        // different starts; a start of the wrong class fails the test.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        // The "\A" delimiter makes the whole stream one token. An empty response would throw
        // NoSuchElementException.
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return html;
    }

    private static String link(String html, String part) {
        // The part is quoted so that characters like "/" and "." match literally. The first href
        // whose value contains it is returned.
        Matcher m = Pattern.compile("href=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(html);
        assertTrue("no link with " + part, m.find());
        return m.group(1);
    }
}
