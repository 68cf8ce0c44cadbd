/*
 * Drives the news article screen and the screens it leads to under Robolectric, against the server
 * that TestServer starts. Each test builds an activity from an intent shaped like the app's own,
 * then clicks views or feeds page links to the screen's WebViewClient. It then checks the next
 * started intent, a toast, or what the server returns for a page fetched with the app's session
 * cookie. Screens that need a user are first logged in through the real login screen, and the
 * static tel field keeps one registered account for every test run from one class load.
 */
package com.dranorel.meilingge.AppCode.WebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dranorel.meilingge.AppCode.Common.CommentActivity;
import com.dranorel.meilingge.AppCode.Common.ReportActivity;
import com.dranorel.meilingge.AppCode.Common.VideoViewDemo;
import com.dranorel.meilingge.AppCode.Index.CommentCommentActivity;
import com.dranorel.meilingge.AppCode.Login.LoginActivity;
import com.dranorel.meilingge.AppCode.OtherCenter.OtherInvitationFragment;
import com.dranorel.meilingge.AppCode.OtherCenter.OtherPersonActivity;
import com.dranorel.meilingge.AppCode.OtherCenter.OtherReplyFragment;
import com.dranorel.meilingge.AppCode.PhotoPreView.PhotoActivity;
import com.dranorel.meilingge.Event.RefreshEvent;
import com.dranorel.meilingge.Protocol.RegistProtocol;
import com.dranorel.meilingge.Protocol.RegistSmsProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.TestServer;
import com.dranorel.meilingge.Utils.Constants;
import com.dranorel.meilingge.Utils.FileHelper;
import com.dranorel.meilingge.Utils.NetworkTool;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Wait;
import com.dranorel.meilingge.bean.OtherReplyBean;
import com.example.logic.ImgFileListActivity;
import com.velreren.permission.PermissionsActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A news article (NewsDetailActivity) and what it leads to: favourites, sharing, comments, replies, reports, users' pages, photos, video. */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {

    static {
        // Called in a static initializer, so it runs once when the class loads and before any test
        // needs the server.
        TestServer.start();
    }

    private static final String PASSWORD = "secret1";
    /**
     * Null until the first logIn registers an account. It is reused afterwards, so only one
     * account is registered per class load.
     */
    private static String tel;

    @Test
    public void articleLoadsItsPageAndItsLinksOpenCommentsAndPictures() throws Exception {
        // Opens article 1 with comment_num "2". The footer is expected to show that count as 2条评论.
        NewsDetailActivity detail = open("1", "2");
        WebView web = (WebView) detail.findViewById(R.id.wv_homenewsdetail_detail);
        // Only the prefix is checked, because the part after /uid/ depends on who is logged in.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(Constants.SERVER_WEB + "1/uid/"));
        assertEquals("2条评论", ((TextView) detail.findViewById(R.id.tv_tabdetail_function)).getText().toString());

        int pictures = 0;
        // Every anchor of the served page goes through the WebViewClient. All-comments links must
        // open the comment list for article 1, and any other link is taken as a picture whose own
        // URL is the first path given to the photo viewer.
        for (String link : links(get(Constants.SERVER_WEB + "1"))) {
            Intent intent = follow(detail, web, link);
            if (link.contains("Wapdetail/allcomment")) {
                assertEquals(CommentListActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals("1", intent.getStringExtra("news_id"));
            } else {
                assertEquals(PhotoActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals(link, ((ArrayList<?>) intent.getSerializableExtra("path_list")).get(0));
                pictures++;
            }
        }
        // Exactly two picture links are expected on article 1's page, so adding or dropping an
        // image there fails the test.
        assertEquals(2, pictures);
    }

    @Test
    public void collectAndUncollectAnArticle() throws Exception {
        NewsDetailActivity detail = open("2", "");
        View collect = detail.findViewById(R.id.cb_homenewsdetail_collect);
        // While logged out, this first click starts the login screen instead of collecting. logIn
        // completes that login using the intent the screen sent.
        collect.performClick();
        logIn(started(detail, LoginActivity.class));

        // After login the same click sends the collect request. The test waits on the toast
        // because the request finishes asynchronously.
        collect.performClick();
        Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(collect.isSelected());
        // The server's collection list confirms the favourite was really stored, beyond the view's
        // selected state.
        assertTrue(get(Constants.SERVER_API + "user/mycollect/type/news").contains("\"pid\":\"2\""));

        // A third click on the now-selected view removes the favourite, so pid 2 must leave the
        // list.
        collect.performClick();
        Wait.until(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(collect.isSelected());
        assertFalse(get(Constants.SERVER_API + "user/mycollect/type/news").contains("\"pid\":\"2\""));
    }

    @Test
    public void shareAnArticleWithTheInviteLink() {
        NewsDetailActivity detail = open("3", "0");
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        SPManager.putString(detail, "invite_code", "ABC123"); // as RightMenuFragment caches it after a login

        // open gives article 3 the title 标题3. The dialog takes that title, and its message must
        // end with the article URL, share=1 and the invite code set above.
        detail.findViewById(R.id.iv_homenewsdetail_share).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("标题3", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith(Constants.SERVER_WEB + "3?share=1&code=ABC123"));
    }

    @Test
    public void commentOnAnArticleWithAPicture() throws Exception {
        NewsDetailActivity detail = open("4", "");
        // Logged out, this click opens login. The second click, after logging in, starts
        // CommentActivity, and that intent builds the comment screen.
        detail.findViewById(R.id.tv_homenewsdetail_edit).performClick();
        logIn(started(detail, LoginActivity.class));
        detail.findViewById(R.id.tv_homenewsdetail_edit).performClick();
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, started(detail, CommentActivity.class)).setup().get();

        // the picture comes from the picker stand-in
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/goal.png");
        // Parent directories are created first because FileOutputStream does not create them. The
        // file sits under external storage DCIM so the picker opened below has an image to list.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The Base64 text is decoded and written as the file's bytes. try-with-resources
            // closes the stream before the picker reads the file.
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        }
        // The post-image button shows a dialog, and its choose-icon entry starts the image picker.
        comment.findViewById(R.id.iv_comment_postimg).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.menu_chooseicon).performClick();
        ImgFileListActivity picker = Robolectric.buildActivity(ImgFileListActivity.class, started(comment, ImgFileListActivity.class)).setup().get();
        // The picker's views are reached by child index: child 2 of its root is the picture list,
        // and child 1 of child 0 is clicked after choosing. Reordering that layout breaks these
        // lookups.
        ViewGroup pickerRoot = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        final ListView pictures = (ListView) pickerRoot.getChildAt(2);
        // The adapter fills in asynchronously, so the test waits for at least one entry before
        // clicking position 0.
        Wait.until(() -> pictures.getAdapter().getCount() > 0);
        pictures.performItemClick(null, 0, 0);
        ((ViewGroup) pickerRoot.getChildAt(0)).getChildAt(1).performClick();
        // Idling the main looper delivers the picker's result to the comment screen, which then
        // shows the image container.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, comment.findViewById(R.id.rl_comment_imgcontainer).getVisibility());

        // nanoTime makes the text unique, so the page check cannot match a comment left by an
        // earlier run.
        String text = "绝杀！" + System.nanoTime();
        ((EditText) comment.findViewById(R.id.et_comment_comment)).setText(text);
        comment.findViewById(R.id.tv_tab_function).performClick();
        // Posting finishes the comment screen and starts the comment list for article 4. The
        // server page must then hold both the text and an uploaded image path.
        Wait.until(comment::isFinishing);
        assertEquals("4", started(comment, CommentListActivity.class).getStringExtra("news_id"));
        String page = get(Constants.SERVER_COMMENT + "4");
        assertTrue(page.contains(text));
        assertTrue(page.contains("Uploads/images/"));
    }

    @Test
    public void allCommentsAndTheirLinksForReplyReportUserAndRefresh() throws Exception {
        // Logging in first makes the list URL end with this user's id, read back from SPManager.
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        Intent intent = new Intent().putExtra("news_id", "1");
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        WebView web = (WebView) list.findViewById(R.id.wb_commentdetail_web);
        String uid = SPManager.getString(list, "user_id");
        assertEquals(Constants.SERVER_COMMENT + "1/uid/" + uid, shadowOf(web).getLastLoadedUrl());

        // The branches are tried in order. A link containing comment/showcomment_reply/uid opens a
        // user page with the whole link. One containing comment_reply_url opens the reply screen,
        // and its comment_id must sit between /id/ and /type/, so .../id/5/type/... needs
        // comment_id 5. Any other link is a report link ending in /id/ plus report_id.
        for (String link : links(get(Constants.SERVER_COMMENT + "1"))) {
            Intent next = follow(list, web, link);
            String screen = next.getComponent().getClassName();
            if (link.contains("comment/showcomment_reply/uid")) {
                assertEquals(OtherPersonActivity.class.getName(), screen);
                assertEquals(link, next.getStringExtra("invitation_url"));
            } else if (link.contains("comment_reply_url")) {
                assertEquals(CommentCommentActivity.class.getName(), screen);
                assertTrue(link.contains("/id/" + next.getStringExtra("comment_id") + "/type/"));
            } else {
                assertEquals(ReportActivity.class.getName(), screen);
                assertTrue(link.endsWith("/id/" + next.getStringExtra("report_id")));
            }
        }

        // The event text is what the list reacts to. Idling the looper delivers the event, and the
        // page loaded last must again be this user's comment page.
        EventBus.getDefault().post(new RefreshEvent("刷新新闻评论"));
        ShadowLooper.idleMainLooper();
        assertEquals(Constants.SERVER_COMMENT + "1/uid/" + uid, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void replyToAComment() throws Exception {
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // The reply to comment 3 is expected on article 1's comment page, so comment 3 belongs to
        // article 1 on the server.
        CommentCommentActivity reply = Robolectric.buildActivity(CommentCommentActivity.class,
                new Intent().putExtra("comment_id", "3")).setup().get();
        String text = "同意楼上" + System.nanoTime();
        ((EditText) reply.findViewById(R.id.et_comment_comment)).setText(text);
        reply.findViewById(R.id.tv_tab_function).performClick();

        Wait.until(reply::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(get(Constants.SERVER_COMMENT + "1").contains(text));
    }

    @Test
    public void reportAComment() {
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // Reports comment 1 with the second type checked. Success shows the toast and closes the
        // screen.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("report_id", "1")).setup().get();
        ((CheckBox) report.findViewById(R.id.cb_report_two)).setChecked(true);
        report.findViewById(R.id.tv_report_submit).performClick();

        Wait.until(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherUsersPageWithTheirRepliesAndPosts() {
        // The user page receives the full URL of the user's reply listing. uid 2 is expected to
        // load the name 伯纳乌之夜.
        Intent intent = new Intent().putExtra("invitation_url", Constants.SERVER_API + "comment/showcomment_reply/uid/2");
        OtherPersonActivity person = Robolectric.buildActivity(OtherPersonActivity.class, intent).setup().get();
        final TextView name = (TextView) person.findViewById(R.id.tv_otherperson_regist_login);
        Wait.until(() -> "伯纳乌之夜".equals(name.getText().toString()));

        // The fragment's root view is the list itself, so getView is cast straight to ListView.
        final ListView replies = (ListView) fragment(person, OtherReplyFragment.class).getView();
        Wait.until(() -> replies.getAdapter() != null);
        // Every reply with news_id 1 is clicked. started reads only the first intent those clicks
        // queued, and it must carry newsid 1.
        for (int i = 0; i < replies.getAdapter().getCount(); i++) {
            if ("1".equals(((OtherReplyBean.ReplyNewsInfo) replies.getAdapter().getItem(i)).news_id)) {
                replies.performItemClick(null, i, i);
            }
        }
        assertEquals("1", started(person, NewsDetailActivity.class).getStringExtra("newsid"));

        final ListView posts = (ListView) fragment(person, OtherInvitationFragment.class).getView();
        Wait.until(() -> posts.getAdapter() != null && posts.getAdapter().getCount() > 0);
        // The user's first post is expected to be community post 2, opened in SheQuDetailActivity.
        posts.performItemClick(null, 0, 0);
        assertEquals("2", started(person, SheQuDetailActivity.class).getStringExtra("newsid"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.insertImage decodes the saved file
    public void viewAnArticlesPictureAndSaveIt() {
        // External storage is marked mounted so the viewer has somewhere to download and save.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(Constants.BASE_SERVER + "Uploads/seed/news5.jpg");
        NewsDetailActivity detail = open("5", "");
        // launchPhoto is called only for the intent it starts, which then builds the viewer. The
        // viewer first asks for storage permission through PermissionsActivity.
        PhotoActivity.launchPhoto(detail, paths, 0);
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, started(detail, PhotoActivity.class)).setup().get();
        Intent ask = started(photo, PermissionsActivity.class);
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        // PermissionsActivity finishes at once here. Its result code is handed back to the viewer
        // as the answer to the request it started.
        assertTrue(permissions.isFinishing());
        shadowOf(photo).receiveResult(ask, shadowOf(permissions).getResultCode(), null);
        ShadowLooper.idleMainLooper();

        // The counter reads position plus one over the path count, so index 0 of a one-item list
        // gives 1/1.
        assertEquals("1/1", ((TextView) photo.findViewById(R.id.photo_number)).getText().toString());
        final File local = new File(FileHelper.getSomePath("MeiLingGe/images/news5.jpg"));
        // The picture is downloaded to MeiLingGe/images/news5.jpg in the background, and save is
        // only clicked once that file exists.
        Wait.until(local::exists);
        photo.findViewById(R.id.photo_btn_save).performClick();
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playAnArticlesVideo() {
        NewsDetailActivity detail = open("6", "");
        String video = Constants.BASE_SERVER + "Uploads/Videos/highlights.mp4";
        // A video URL given to the WebViewClient starts VideoViewDemo rather than loading in the
        // page.
        Intent intent = follow(detail, (WebView) detail.findViewById(R.id.wv_homenewsdetail_detail), video);
        assertEquals(VideoViewDemo.class.getName(), intent.getComponent().getClassName());

        VideoViewDemo player = Robolectric.buildActivity(VideoViewDemo.class, intent).setup().get();
        VideoView view = (VideoView) player.findViewById(R.id.video_view);
        // The player must hold exactly that URI and already be playing once setup returns.
        assertEquals(video, shadowOf(view).getVideoURIString());
        assertTrue(view.isPlaying());
    }

    @Test
    public void articleActionsNeedALoginAndEmptyCommentsAreRefused() {
        NewsDetailActivity detail = open("7", "");
        // With no login, both edit and share start the login screen. Each started call takes the
        // next queued intent, so the checks follow the click order.
        detail.findViewById(R.id.tv_homenewsdetail_edit).performClick();
        started(detail, LoginActivity.class);
        detail.findViewById(R.id.iv_homenewsdetail_share).performClick();
        started(detail, LoginActivity.class);

        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("news_id", "7")).setup().get();
        ((EditText) comment.findViewById(R.id.et_comment_comment)).setText("   ");
        comment.findViewById(R.id.tv_tab_function).performClick();
        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());
        CommentCommentActivity reply = Robolectric.buildActivity(CommentCommentActivity.class, new Intent().putExtra("comment_id", "1")).setup().get();
        reply.findViewById(R.id.tv_tab_function).performClick();
        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());
    }

    @Test
    public void reportNeedsOneTypeAndIsTakenOncePerComment() {
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("report_id", "3")).setup().get();
        report.findViewById(R.id.tv_report_submit).performClick();
        assertEquals("请选择投诉类型", ShadowToast.getTextOfLatestToast());
        CheckBox two = (CheckBox) report.findViewById(R.id.cb_report_two);
        CheckBox five = (CheckBox) report.findViewById(R.id.cb_report_five);
        two.setChecked(true);
        five.setChecked(true);
        // Checking five after two leaves two unchecked, so at most one type stays checked.
        assertFalse(two.isChecked());
        report.findViewById(R.id.tv_report_submit).performClick();
        Wait.until(report::isFinishing);

        // A second report of comment 3 by the same user is refused with a toast, and the screen
        // stays open.
        ReportActivity again = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("report_id", "3")).setup().get();
        ((CheckBox) again.findViewById(R.id.cb_report_one)).setChecked(true);
        again.findViewById(R.id.tv_report_submit).performClick();
        Wait.until(() -> "您已举报过该评论".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void photoViewerClosesWhenStorageIsRefused() {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(Constants.BASE_SERVER + "Uploads/seed/news6.jpg");
        Intent intent = new Intent().putExtra("path_list", paths).putExtra("position", 0);
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        // A cancelled answer to the permission request closes the viewer.
        shadowOf(photo).receiveResult(started(photo, PermissionsActivity.class), Activity.RESULT_CANCELED, null);
        assertTrue(photo.isFinishing());
    }

    /** The article screen as the news lists open it. */
    private static NewsDetailActivity open(String id, String commentNum) {
        // For id 3 this gives the title 标题3 and the picture Uploads/seed/news3.jpg, which the
        // share and picture tests rely on.
        Intent intent = new Intent().putExtra("newsid", id).putExtra("comment_num", commentNum).putExtra("collected", 0)
                .putExtra("title", "标题" + id).putExtra("content", "摘要" + id).putExtra("pic", Constants.BASE_SERVER + "Uploads/seed/news" + id + ".jpg");
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    /** Logs this class's own user (registered on first use) in through the login screen. */
    private static void logIn(Intent loginIntent) {
        // Builds the login screen from the intent another screen started, then logs in through it.
        logIn(Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get());
    }

    private static void logIn(LoginActivity login) {
        // The first call registers a number made of 136 plus the last eight digits of nanoTime,
        // zero-padded. For example, nanoTime 98765432101234 gives 13632101234, with the nickname
        // news101234.
        if (tel == null) {
            tel = String.format("136%08d", System.nanoTime() % 100000000L);
            try {
                // The SMS request must come first, and both calls must return code 1. Any
                // exception becomes an AssertionError, so callers need no throws clause.
                assertEquals(1, new RegistSmsProtocol(tel).loadData().code);
                assertEquals(1, new RegistProtocol(tel, "news" + tel.substring(5), PASSWORD, PASSWORD).loadData().code);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        ((EditText) login.findViewById(R.id.login_et_zhanghao)).setText(tel);
        ((EditText) login.findViewById(R.id.login_et_mima)).setText(PASSWORD);
        login.findViewById(R.id.login_btn_login).performClick();
        // A successful login finishes the screen and sets islogin in SPManager.
        Wait.until(login::isFinishing);
        assertTrue(SPManager.getBoolean(login, "islogin", false));
    }

    /** What the screen's WebViewClient starts for a link of a page. */
    private static Intent follow(Activity screen, WebView web, String link) {
        // A true return means the client handled the link itself. The activity it started is then
        // taken from the application's queue.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent intent = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started for " + link, intent);
        return intent;
    }

    private static Intent started(Activity from, Class<?> type) {
        // Each call removes one intent from the queue of started activities, so calls must match
        // the order the screens were started.
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Fragment fragment(OtherPersonActivity person, Class<?> type) {
        // Returns the first fragment of the given class. When none is found the test fails with an
        // AssertionError.
        for (Fragment f : person.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A page or call of the stand-in server, with the session cookie the app holds. */
    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // NetworkTool's cookies carry the app's login session, so user-dependent pages answer for
        // the logged-in account.
        connection.setRequestProperty("Cookie", NetworkTool.getCookies());
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only the start of input, so next returns the whole body as
            // one token. An empty body would throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }

    private static List<String> links(String html) {
        List<String> links = new ArrayList<>();
        // Takes only double-quoted href values that directly follow <a. &amp; is turned back into
        // & so each link reads as the WebView would pass it.
        Matcher m = Pattern.compile("<a href=\"([^\"]+)\"").matcher(html);
        while (m.find()) {
            links.add(m.group(1).replace("&amp;", "&"));
        }
        return links;
    }
}
