/*
 * Robolectric tests for the lists reached from my page: posts, favourites, activities and their
 * sign-ups, comments, addresses and guesses. Each test logs in a fresh user with
 * PersonalCentreJobsTest's helpers, puts data on the server through protocol classes or APIClient,
 * and opens the list screen from my page. It then taps, long-presses or deletes rows and checks
 * both the adapter and the server's own list. list and fragmentList return only once an adapter is
 * set, deleteRow drives the long-press dialog, and rows counts only the data rows of
 * pull-to-refresh lists.
 */
package com.dranorel.meilingge.AppCode.Mine;

import static com.dranorel.meilingge.AppCode.Mine.PersonalCentreJobsTest.login;
import static com.dranorel.meilingge.AppCode.Mine.PersonalCentreJobsTest.myPage;
import static com.dranorel.meilingge.AppCode.Mine.PersonalCentreJobsTest.next;
import static com.dranorel.meilingge.AppCode.Mine.PersonalCentreJobsTest.open;
import static com.dranorel.meilingge.AppCode.Mine.PersonalCentreJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.Mine.Colletion.FromMeActivityFragment;
import com.dranorel.meilingge.AppCode.Mine.Colletion.ParticpationFragment;
import com.dranorel.meilingge.AppCode.Mine.HuoDong.MyJoinActivityFragment;
import com.dranorel.meilingge.AppCode.Mine.HuoDong.MySetActivityFragment;
import com.dranorel.meilingge.AppCode.WebView.CommentListActivity;
import com.dranorel.meilingge.AppCode.WebView.NewsDetailActivity;
import com.dranorel.meilingge.AppCode.WebView.SheQuDetailActivity;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.Protocol.AddActivityProtocol;
import com.dranorel.meilingge.Protocol.AddCommentProtocol;
import com.dranorel.meilingge.Protocol.CollectionActivityNewsProtocol;
import com.dranorel.meilingge.Protocol.CommitJoinNumProtocol;
import com.dranorel.meilingge.Protocol.FaBiaoTieZiProtocol;
import com.dranorel.meilingge.Protocol.JingCaiTouZhuProtocol;
import com.dranorel.meilingge.Protocol.MuGussingProtocol;
import com.dranorel.meilingge.Protocol.MyCommentProcotol;
import com.dranorel.meilingge.Protocol.MyInvitionDeleteProtocol;
import com.dranorel.meilingge.Protocol.MyInvititionProtocol;
import com.dranorel.meilingge.Protocol.MySetActivityProtocol;
import com.dranorel.meilingge.Protocol.ProfileAddaddressProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.TestServer;
import com.dranorel.meilingge.Wait;
import com.dranorel.meilingge.activity.AddAddressActivity;
import com.dranorel.meilingge.activity.HuoDongMingDan;
import com.dranorel.meilingge.activity.SetHuoDongDetailActivity;
import com.dranorel.meilingge.bean.HuoDongMingDanBean;
import com.dranorel.meilingge.bean.MyCommentBean;
import com.dranorel.meilingge.bean.MySetActivityBean;
import com.dranorel.meilingge.bean.ProfileBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The lists on my page: posts, favourites, activities, comments, addresses, guesses. */
@RunWith(RobolectricTestRunner.class)
public class PersonalListsJobsTest {

    static {
        // The class starts the same test server before any test runs.
        TestServer.start();
    }

    @Test
    public void myPostsOpenAndDelete() throws Exception {
        String tel = login();
        // One post is created before the list opens, so row 0 is that post.
        new FaBiaoTieZiProtocol("周末观赛", "一起看国家德比", "").loadData();
        MyTieZiActivity posts = open(myPage(tel), R.id.item_personal_invatition, MyTieZiActivity.class);
        ListView lv = list(posts, R.id.lv_myivitition);
        lv.performItemClick(null, 0, 0);
        // Tapping row 0 must open the community detail screen with the id of the server's first
        // post as newsid.
        assertEquals(new MyInvititionProtocol(1).loadData().body.list.get(0).id,
                next(posts, SheQuDetailActivity.class).getIntent().getStringExtra("newsid"));

        // After the delete, the list must empty, and so must the server's first page.
        deleteRow(lv, 0);
        Wait.until(() -> lv.getAdapter().getCount() == 0);
        assertTrue(new MyInvititionProtocol(1).loadData().body.list.isEmpty());
    }

    @Test
    public void myFavouritesOpenAndRemove() throws Exception {
        String tel = login();
        // A news item and a note, both with id "1", are added to favourites before the screen
        // opens.
        APIClient.create().collectNews("news", "1").execute();
        APIClient.create().collectNews("note", "1").execute();
        MyColletionActivity fav = open(myPage(tel), R.id.item_personal_collect, MyColletionActivity.class);
        // Both tabs use the same list id, so fragmentList tells them apart by fragment class.
        ListView news = fragmentList(fav, FromMeActivityFragment.class, R.id.my_collection_news);
        ListView notes = fragmentList(fav, ParticpationFragment.class, R.id.my_collection_news);

        news.performItemClick(null, 0, 0);
        Intent article = shadowOf(fav).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1", article.getStringExtra("newsid"));
        // An article opened from favourites must carry collected set to 1.
        assertEquals(1, article.getIntExtra("collected", 0));
        notes.performItemClick(null, 0, 0);
        // A note opened from favourites must carry the note's id; the target screen is not checked
        // here.
        assertEquals("1", shadowOf(fav).getNextStartedActivity().getStringExtra("newsid"));

        deleteRow(news, 0);
        deleteRow(notes, 0);
        Wait.until(() -> news.getAdapter().getCount() == 0 && notes.getAdapter().getCount() == 0);
        assertTrue(new CollectionActivityNewsProtocol(1, "news").loadData().body.list.isEmpty());
        assertTrue(new CollectionActivityNewsProtocol(1, "note").loadData().body.list.isEmpty());
    }

    @Test
    public void anActivityWithAWordedHeadCountStillLists() throws Exception {
        String tel = login();
        // The head count is given as text with a word suffix rather than a bare number, and both
        // tabs must still list the activity and show the text unchanged.
        launchAndJoin(tel, "20人");
        MyHuoDongActivity mine = open(myPage(tel), R.id.item_personal_activity, MyHuoDongActivity.class);
        for (Class<? extends Fragment> tab : Arrays.asList(MySetActivityFragment.class, MyJoinActivityFragment.class)) {
            ListView lv = fragmentList(mine, tab, R.id.my_collection);
            // The row is built straight from the adapter's getView so its head-count field can be
            // read.
            View row = lv.getAdapter().getView(0, null, lv);
            assertEquals("20人", ((TextView) row.findViewById(R.id.myset_joinnum)).getText().toString());
        }
    }

    @Test
    public void myActivitiesAndWhoSignedUp() throws Exception {
        String tel = login();
        // launchAndJoin both launches and joins, so the activity appears in both tabs.
        String id = launchAndJoin(tel, "20");
        MyHuoDongActivity mine = open(myPage(tel), R.id.item_personal_activity, MyHuoDongActivity.class);
        ListView launched = fragmentList(mine, MySetActivityFragment.class, R.id.my_collection);
        ListView joined = fragmentList(mine, MyJoinActivityFragment.class, R.id.my_collection);
        assertEquals(id, ((MySetActivityBean.ActivityNewsInfo) joined.getAdapter().getItem(0)).id);

        joined.performItemClick(null, 0, 0);
        SetHuoDongDetailActivity asGuest = next(mine, SetHuoDongDetailActivity.class);
        // Opened from the joined tab, the detail screen disables the sign-up list button.
        assertFalse(asGuest.findViewById(R.id.btn_look).isEnabled());
        launched.performItemClick(null, 0, 0);
        SetHuoDongDetailActivity asOwner = next(mine, SetHuoDongDetailActivity.class);
        // Opened from the launched tab, the web view loads a URL ending in the activity id.
        assertTrue(shadowOf((WebView) asOwner.findViewById(R.id.wv_huodong_wb)).getLastLoadedUrl().endsWith("/activityid/" + id));

        // the sign-up list, pulled down after another fan signs up, then pulled up past its end
        HuoDongMingDan names = open(asOwner, R.id.btn_look, HuoDongMingDan.class);
        PullToRefreshListView pull = (PullToRefreshListView) names.findViewById(R.id.mingdan_listview);
        // The pull-to-refresh wrapper holds the real ListView, whose adapter also counts header
        // and footer views.
        ListView lv = pull.getRefreshableView();
        Wait.until(() -> rows(lv) == 1);
        // Data items start after the header views, so the first sign-up is read at index
        // getHeaderViewsCount().
        assertEquals("王先生", ((HuoDongMingDanBean.ActivityNewsInfo) lv.getAdapter().getItem(lv.getHeaderViewsCount())).enroll_name);
        // A second user is registered, and its telephone goes into the next sign-up.
        String other = login();
        assertEquals(1, new CommitJoinNumProtocol(id, "赵女士", other, "2", "", "").loadData().code);
        // The pull listeners are called directly on the screen rather than through a gesture.
        names.onPullDownToRefresh(pull);
        Wait.until(() -> rows(lv) == 2);
        names.onPullUpToRefresh(pull);
        // Pulling up past the end must show the no-more-data toast and leave the two rows in
        // place.
        Wait.until(() -> "没有更多的数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(lv));
    }

    @Test
    public void aSignUpListOpenedBeforeAnyoneSignsUpFillsOnPullDown() throws Exception {
        String tel = login();
        String id = launch("20");
        // The sign-up list is built directly with just the activity id extra, without going
        // through the owner's detail screen.
        HuoDongMingDan names = Robolectric.buildActivity(HuoDongMingDan.class,
                new Intent().putExtra("activityid", id)).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) names.findViewById(R.id.mingdan_listview);
        ListView lv = pull.getRefreshableView();
        // rows returns -1 while no adapter is set, so waiting for 0 means the empty answer has
        // actually arrived.
        Wait.until(() -> rows(lv) == 0);
        assertEquals(1, new CommitJoinNumProtocol(id, "王先生", tel, "1", "", "").loadData().code);
        names.onPullDownToRefresh(pull);
        Wait.until(() -> rows(lv) == 1);
    }

    @Test
    public void myCommentsOpenAndDelete() throws Exception {
        String tel = login();
        // One comment each on a news item and a note, both with id "1".
        new AddCommentProtocol("1", "news", "维尼修斯太强了", 0).loadData();
        new AddCommentProtocol("1", "note", "谢谢攻略", 0).loadData();
        MyCommentActivity comments = open(myPage(tel), R.id.item_personal_comment, MyCommentActivity.class);
        ListView lv = list(comments, R.id.lv_mycomment);
        assertEquals(2, lv.getAdapter().getCount());
        // The order of the two comments is not fixed, so the news row is found by type "3". For
        // example, if row 0 has that type, news is 0 and the note is row 1.
        int news = "3".equals(((MyCommentBean.ActivityNewsInfo) lv.getAdapter().getItem(0)).type) ? 0 : 1;

        // A news comment opens the comment list with news_id, and a note comment opens the
        // community detail with newsid.
        lv.performItemClick(null, news, news);
        assertEquals("1", next(comments, CommentListActivity.class).getIntent().getStringExtra("news_id"));
        lv.performItemClick(null, 1 - news, 1 - news);
        assertEquals("1", next(comments, SheQuDetailActivity.class).getIntent().getStringExtra("newsid"));

        // Deleting the news comment must leave only the note comment, both on screen and on the
        // server.
        deleteRow(lv, news);
        Wait.until(() -> lv.getAdapter().getCount() == 1);
        List<MyCommentBean.ActivityNewsInfo> left = new MyCommentProcotol().loadData().body.list;
        assertEquals(1, left.size());
        assertEquals("谢谢攻略", left.get(0).comment_info);
    }

    @Test
    public void myAddressesSetDefaultAndDelete() throws Exception {
        String tel = login();
        // Two addresses are added; the first one is expected to be the default on row 0.
        new ProfileAddaddressProtocol("0", "张先生", tel, "北京-北京市-朝阳区", "工体北路1号", "100027").loadData();
        new ProfileAddaddressProtocol("0", "李女士", tel, "上海-上海市-徐汇区", "漕溪北路2号", "200030").loadData();
        AddressActivity book = open(myPage(tel), R.id.item_personal_profile, AddressActivity.class);
        ListView lv = list(book, R.id.receivergoods_listview);
        assertEquals("1", address(lv, 0).isdefault);

        // Tapping row 1 makes it the default. The toast confirms this, row 0 loses the flag, and
        // the server's second entry gains it.
        lv.performItemClick(null, 1, 1);
        Wait.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", address(lv, 0).isdefault);
        assertEquals("1", serverAddresses().get(1).isdefault);

        // The row's delete button asks for confirmation in a dialog before the address is removed.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.profile_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.profile_dialog_confire).performClick();
        Wait.until(() -> lv.getAdapter().getCount() == 1);
        assertEquals("李女士", serverAddresses().get(0).name);
    }

    @Test
    public void addressAddedWithRegionWheelThenEdited() throws Exception {
        String tel = login();
        // The controller is kept so the list can be paused and resumed after the new address is
        // saved.
        Intent intent = new Intent(myPage(tel), AddressActivity.class);
        ActivityController<AddressActivity> c = Robolectric.buildActivity(AddressActivity.class, intent).setup();
        AddressActivity book = c.get();
        AddAddressActivity add = open(book, R.id.btn_addaddress, AddAddressActivity.class);
        ((EditText) add.findViewById(R.id.et_addaddress_name)).setText("王先生");
        ((EditText) add.findViewById(R.id.et_addaddress_number)).setText(tel);
        add.findViewById(R.id.et_addaddress_where).performClick();
        // The region wheel is confirmed unchanged, which fills the field with three parts joined
        // by "-".
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_alert_positive).performClick();
        String region = text(add, R.id.et_addaddress_where);
        assertEquals(3, region.split("-").length);
        ((EditText) add.findViewById(R.id.et_addaddress_position)).setText("建国路88号");
        add.findViewById(R.id.btn_addaddress_finish).performClick();
        Wait.until(add::isFinishing);

        c.pause().resume(); // back on the list, which reloads
        ListView lv = list(book, R.id.receivergoods_listview);
        Wait.until(() -> lv.getAdapter().getCount() == 1);
        // The saved address is the region, a space, then the street.
        assertEquals(region + " 建国路88号", address(lv, 0).address);

        // The row's edit button must open the editor filled with the stored region and street.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.profile_edit).performClick();
        AddAddressActivity edit = next(book, AddAddressActivity.class);
        assertEquals(region, text(edit, R.id.et_addaddress_where));
        assertEquals("建国路88号", text(edit, R.id.et_addaddress_position));
        ((EditText) edit.findViewById(R.id.et_addaddress_name)).setText("王女士");
        edit.findViewById(R.id.btn_addaddress_finish).performClick();
        Wait.until(edit::isFinishing);
        // Saving from the editor must replace the entry rather than add one: there is still one
        // address, now with the new name.
        assertEquals(1, serverAddresses().size());
        assertEquals("王女士", serverAddresses().get(0).name);
    }

    @Test
    public void myGuessesListAndDelete() throws Exception {
        String tel = login();
        // A guess is placed on the server and must answer code 1.
        assertEquals(1, new JingCaiTouZhuProtocol("1", "能", "10").loadData().code);
        MyGuessActivity guesses = open(myPage(tel), R.id.item_personal_gussing, MyGuessActivity.class);
        ListView lv = list(guesses, R.id.lv_mygussing);
        assertEquals(1, lv.getAdapter().getCount());

        lv.performItemClick(null, 0, 0); // a tap asks to delete
        // Unlike the other lists, a plain tap opens the delete dialog here.
        ShadowDialog.getLatestDialog().findViewById(R.id.invitition_delete).performClick();
        Wait.until(() -> lv.getAdapter().getCount() == 0);
        assertTrue(new MuGussingProtocol().loadData().body.list.isEmpty());
    }

    @Test
    public void refusedDeletesAndIncompleteAddressKeepTheScreen() throws Exception {
        String tel = login();
        new FaBiaoTieZiProtocol("周末观赛", "一起看国家德比", "").loadData();
        MyInfoActivity me = myPage(tel);
        MyTieZiActivity posts = open(me, R.id.item_personal_invatition, MyTieZiActivity.class);
        ListView lv = list(posts, R.id.lv_myivitition);
        // already gone on the server: the answer is refused and the row stays
        assertEquals(1, new MyInvitionDeleteProtocol(new MyInvititionProtocol(1).loadData().body.list.get(0).id).loadData().code);
        deleteRow(lv, 0);
        // A fixed sleep and an idle are used instead of a wait, because the expected outcome is
        // that nothing changes; the row count must still be 1.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, lv.getAdapter().getCount());

        // The address editor is reached through my page and then the address list.
        AddAddressActivity add = open(open(me, R.id.item_personal_profile, AddressActivity.class), R.id.btn_addaddress, AddAddressActivity.class);
        // Submitting an empty form is refused with the name toast. With name and number but no
        // region, the address toast follows and the screen stays open.
        add.findViewById(R.id.btn_addaddress_finish).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_addaddress_name)).setText("王先生");
        ((EditText) add.findViewById(R.id.et_addaddress_number)).setText(tel);
        add.findViewById(R.id.btn_addaddress_finish).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** The screen's list once the server's answer is on it. */
    private static ListView list(Activity a, int id) {
        ListView lv = (ListView) a.findViewById(id);
        // The adapter is set only after the server answers, so the list is returned once it has
        // one.
        Wait.until(() -> lv.getAdapter() != null);
        return lv;
    }

    /** The user launches an activity for the given head count and signs up for it; returns its id. */
    private static String launchAndJoin(String tel, String renshu) throws Exception {
        String id = launch(renshu);
        assertEquals(1, new CommitJoinNumProtocol(id, "王先生", tel, "1", "", "").loadData().code);
        return id;
    }

    /** The user launches an activity for the given head count; returns its id. */
    private static String launch(String renshu) throws Exception {
        // The activity is launched with fixed details and the given head count, and the server
        // must answer code 1.
        assertEquals(1, new AddActivityProtocol("五人制友谊赛", "朝阳公园", "2031-05-01 09:00", "2031-05-01 12:00",
                "2031-04-30 20:00", "自带球鞋", "欢迎参加", renshu, "0", "").loadData().code);
        // The new user has launched only this activity, so the first item of page 1 is the one
        // just created.
        return new MySetActivityProtocol("1").loadData().body.list.get(0).id;
    }

    private static ListView fragmentList(FragmentActivity a, Class<? extends Fragment> tab, int id) {
        // Fragments of another class, or without a view yet, are skipped; the wait ends once the
        // matching tab's list has an adapter.
        Wait.until(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) {
                    return ((ListView) f.getView().findViewById(id)).getAdapter() != null;
                }
            }
            return false;
        });
        // After the wait, the first fragment of the requested class supplies the list.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return (ListView) f.getView().findViewById(id);
            }
        }
        throw new AssertionError();
    }

    /** A long press on the row, then the dialog's delete. */
    private static void deleteRow(ListView lv, int position) {
        // The long-click listener is called directly with a null view, and the dialog's delete
        // button is then clicked.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position);
        ShadowDialog.getLatestDialog().findViewById(R.id.invitition_delete).performClick();
    }

    private static int rows(ListView lv) {
        // rows gives -1 with no adapter, otherwise the adapter count minus headers and footers.
        // For example, 4 items with one header and one footer give 2.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static ProfileBean.ActivityNewsInfo address(ListView lv, int position) {
        return (ProfileBean.ActivityNewsInfo) lv.getAdapter().getItem(position);
    }

    private static List<ProfileBean.ActivityNewsInfo> serverAddresses() throws Exception {
        // Addresses are read from the server, not from the screen, to confirm that changes were
        // saved.
        return APIClient.create().showShopAddr("1").execute().body().getBody().list;
    }
}
