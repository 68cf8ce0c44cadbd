/*
 * Starts MainActivity with Robolectric against TestServer and checks the first tab's pages:
 * headlines with banner, match cards and list, then columns with an expert grid, then club news.
 * Each test reaches a page's fragment by walking from the tagged content fragment to
 * IndexFragment's child fragments. It waits for the fragment's loaded data field, then compares
 * views and the Intents the app starts with that data. started takes activities in the order they
 * were started, so each click is followed by its own check. The paging test calls the fragment's
 * pull callbacks directly to append pages and to reload.
 */
package com.dranorel.meilingge.AppCode.Index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.Common.ContentFragment;
import com.dranorel.meilingge.AppCode.Common.MainActivity;
import com.dranorel.meilingge.AppCode.Common.WanChangActivity;
import com.dranorel.meilingge.AppCode.JingCai.JingCaiFragment;
import com.dranorel.meilingge.AppCode.WebView.NewsDetailActivity;
import com.dranorel.meilingge.BeanModel.ColumnNews;
import com.dranorel.meilingge.BeanModel.TopNews;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.TestServer;
import com.dranorel.meilingge.Wait;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Tab 0 (IndexFragment): headlines, match cards, post-match summaries, columns and experts, club news. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    static {
        // Runs once when the class loads, before any test starts an activity.
        TestServer.start();
    }

    @Test
    public void headlinesShowBannerMatchCardsAndListThatOpensArticles() {
        MainActivity main = start();
        final TopNewsFragment top = sub(main, TopNewsFragment.class);
        // topNews is set when the response arrives, so every later read waits on it.
        Wait.until(() -> top.topNews != null);

        TopNews.TopicTopBean first = top.topNews.top.get(0);
        // Child 1 of the banner is a container whose first child shows the title, so this depends
        // on the banner's view order.
        TextView bannerTitle = (TextView) ((ViewGroup) top.topnews_banner.getChildAt(1)).getChildAt(0);
        assertEquals(first.title, bannerTitle.getText().toString());
        assertEquals(top.topNews.mid.get(0).team_z_name, top.topnews_left_tv_zname.getText().toString());
        assertEquals(top.topNews.mid.get(0).bifen, top.topnews_left_tv_bf.getText().toString());
        // Only the prefix of the kickoff countdown is fixed; the remaining time varies.
        assertTrue(top.topnews_right_tv_start.getText().toString().startsWith("离开赛还有"));
        ListView list = top.fragment_pull_list.getRefreshableView();
        // Positions before 2 belong to headers, so adapter position 2 holds bottom.get(0).
        View firstRow = list.getAdapter().getView(2, null, list);
        assertEquals(top.topNews.bottom.get(0).title, ((TextView) firstRow.findViewById(R.id.tv_topic_newstitle)).getText().toString());

        // The row view is passed as null; the click is driven by position and id alone.
        list.performItemClick(null, 2, 2);
        Intent row = started(main, NewsDetailActivity.class);
        assertEquals(top.topNews.bottom.get(0).id, row.getStringExtra("newsid"));
        assertEquals(top.topNews.bottom.get(0).title_pic, row.getStringExtra("pic"));

        ((ViewPager) top.topnews_banner.getChildAt(0)).getChildAt(0).performClick();
        // The first banner page opens the same article as the first headline, with its title as an
        // extra.
        Intent banner = started(main, NewsDetailActivity.class);
        assertEquals(first.id, banner.getStringExtra("newsid"));
        assertEquals(first.title, banner.getStringExtra("title"));
        assertEquals(first.title_pic, banner.getStringExtra("pic"));
    }

    @Test
    public void matchCardOpensPostMatchSummaries() {
        MainActivity main = start();
        final TopNewsFragment top = sub(main, TopNewsFragment.class);
        Wait.until(() -> top.topNews != null);
        top.topnews_prl_wanchang.performClick();

        // Building from the started Intent gives the activity the same extras the app sent.
        WanChangActivity wanChang = Robolectric.buildActivity(WanChangActivity.class, started(main, WanChangActivity.class)).setup().get();
        final ListView list = ((PullToRefreshListView) wanChang.findViewById(R.id.wancheng_listview)).getRefreshableView();
        // Position 0 is a header, so a count above 1 means at least one summary row has loaded.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals("赛后综述", ((TextView) wanChang.findViewById(R.id.tv_tab_title)).getText().toString());
        list.performItemClick(null, 1, 1);
        // Either of the two summary ids is accepted, because the test does not fix which comes
        // first.
        assertTrue(Arrays.asList("11", "12").contains(started(wanChang, NewsDetailActivity.class).getStringExtra("newsid")));
    }

    @Test
    public void matchCardSwitchesToQuizTab() {
        MainActivity main = start();
        TopNewsFragment top = sub(main, TopNewsFragment.class);
        top.topnews_prl_jingcai.performClick();
        // The tab switch goes through the main looper, so it is run before the radio group is
        // read.
        ShadowLooper.idleMainLooper();

        // content_rb_news is the button that opens the quiz tab, as QuizJobsTest also uses it.
        assertEquals(R.id.content_rb_news, ((RadioGroup) main.findViewById(R.id.content_radiogroup)).getCheckedRadioButtonId());
        // The quiz fragment must be visible among the content fragment's children.
        assertFalse(find(content(main).getChildFragmentManager().getFragments(), JingCaiFragment.class).isHidden());
    }

    @Test
    public void columnNewsWithExpertGridAndAnExpertsArticles() {
        MainActivity main = start();
        // The pager goes to page 1 first, so the column fragment exists when sub looks it up.
        index(main).fragment_pager.setCurrentItem(1);
        final ColumnNewsFragment column = sub(main, ColumnNewsFragment.class);
        Wait.until(() -> column.columnNews != null);

        ListView list = column.fragment_pull_list.getRefreshableView();
        // The expert grid sits in the list's header, so it is found through the list.
        GridView grid = (GridView) list.findViewById(R.id.column_header_grid);
        // The grid has one cell for each expert in the loaded data.
        assertEquals(column.columnNews.expert.size(), grid.getAdapter().getCount());
        assertEquals("老马", ((ColumnNews.Expert) grid.getAdapter().getItem(0)).name);
        // As with the headlines, position 2 holds info.get(0).
        list.performItemClick(null, 2, 2);
        assertEquals(column.columnNews.info.get(0).id, started(main, NewsDetailActivity.class).getStringExtra("newsid"));

        // the expert's avatar opens the expert's own articles
        grid.getChildAt(0).findViewById(R.id.item_expert_siv_head).performClick();
        // "1" is the id of the first expert the server returns.
        Intent intent = started(main, ExpertDetailActivity.class);
        assertEquals("1", intent.getStringExtra("expertId"));
        // Built from the Intent so the activity reads expertId.
        ExpertDetailActivity expert = Robolectric.buildActivity(ExpertDetailActivity.class, intent).setup().get();
        final ListView articles = ((PullToRefreshListView) expert.findViewById(R.id.news_listview)).getRefreshableView();
        Wait.until(() -> "老马".equals(expert.expert_tv_name.getText().toString())); // set with the articles; the list's headers count too
        articles.performItemClick(null, 2, 2);
        assertTrue(Arrays.asList("15", "16").contains(started(expert, NewsDetailActivity.class).getStringExtra("newsid")));
    }

    @Test
    public void clubNewsListOpensArticles() {
        MainActivity main = start();
        // Page 2 of the pager holds club news.
        index(main).fragment_pager.setCurrentItem(2);
        final ClubNewsFragment club = sub(main, ClubNewsFragment.class);
        Wait.until(() -> club.clubNews != null);

        // Here one header comes before the data, so position 1 is info.get(0).
        club.fragment_pull_list.getRefreshableView().performItemClick(null, 1, 1);
        Intent intent = started(main, NewsDetailActivity.class);
        assertEquals(club.clubNews.info.get(0).id, intent.getStringExtra("newsid"));
        assertTrue(Arrays.asList("13", "14").contains(intent.getStringExtra("newsid")));
    }

    @Test
    public void headlinePagingPullUpAppendsUntilTheLastPageAndPullDownReloads() {
        MainActivity main = start();
        final TopNewsFragment top = sub(main, TopNewsFragment.class);
        Wait.until(() -> top.topNews != null);
        // The first page holds 10 headlines.
        assertEquals(10, top.topNews.bottom.size());

        // The pull-up callback is called directly, without a gesture.
        top.onPullUpToRefresh(top.fragment_pull_list);
        Wait.until(() -> top.topNews.bottom.size() > 10);
        // The size after one appended page is kept to show the next pull adds nothing.
        final int count = top.topNews.bottom.size();
        top.onPullUpToRefresh(top.fragment_pull_list);
        // A second pull-up finds no further page and only shows the no-more-data toast.
        Wait.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(count, top.topNews.bottom.size());

        // A reload replaces the object rather than filling the old one, so the wait compares
        // references.
        final TopNews before = top.topNews;
        top.onPullDownToRefresh(top.fragment_pull_list);
        Wait.until(() -> top.topNews != before);
        // After the reload only the first page's 10 headlines remain.
        assertEquals(10, top.topNews.bottom.size());
        // The refresh indicator must be cleared once the reload finishes.
        assertFalse(top.fragment_pull_list.isRefreshing());
    }

    private static MainActivity start() {
        // setup takes the activity through create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Posted tasks such as fragment commits run before the test reads views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static ContentFragment content(MainActivity main) {
        // The content fragment is found by the tag MainActivity adds it under.
        return (ContentFragment) main.getSupportFragmentManager().findFragmentByTag("content_fragment");
    }

    private static IndexFragment index(MainActivity main) {
        return find(content(main).getChildFragmentManager().getFragments(), IndexFragment.class);
    }

    private static <T extends Fragment> T sub(MainActivity main, Class<T> type) {
        // Running the looper first commits pending child fragment transactions, so getFragments
        // includes the page just selected.
        ShadowLooper.idleMainLooper();
        return find(index(main).getChildFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                // The first fragment of the class is returned; later ones of the same class are
                // ignored.
                return type.cast(f);
            }
        }
        // An empty or non-matching list fails the test with the missing class's name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The next activity the app started, which must be of the given class. */
    static Intent started(Activity from, Class<?> type) {
        // Each call takes the next started activity in order, so a second call sees the following
        // start.
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        // A null here means the click started nothing.
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
