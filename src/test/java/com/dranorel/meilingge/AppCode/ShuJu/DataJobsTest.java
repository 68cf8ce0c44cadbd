/*
 * Checks MainActivity's data tab under Robolectric against the TestServer. openDataTab starts
 * MainActivity, picks the tab and a sub-tab, settles the pager and stores the activity in main,
 * which shuju(), page() and the later intent checks read. Each test then waits with Wait.until for
 * a page's list to fill and compares rows built through the adapters with the server's fixed data
 * for the schedule, tables, scorers, assists and squad. The match, cell and text helpers turn rows
 * into strings so that a whole row compares in one assertion.
 */
package com.dranorel.meilingge.AppCode.ShuJu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.Common.MainActivity;
import com.dranorel.meilingge.AppCode.WebView.QiuYuanDetailActivity;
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

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Tab 3, data: the schedule by season, tables, scorers and assists, the squad and a player's page. */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {

    static {
        TestServer.start();
    }

    /**
     * Set by openDataTab, which must run before shuju() or page().
     */
    private MainActivity main;

    @Test
    public void showsTheSeasonsScheduleAndTheSeasonBefore() {
        View page = openDataTab(0);
        TextView season = (TextView) page.findViewById(R.id.tv_saicheng_saiji);
        StickyListHeadersListView list = (StickyListHeadersListView) page.findViewById(R.id.lv_saicheng_list);
        Wait.until(() -> list.getAdapter().getCount() > 0);
        // The schedule opens on the 2026-2027 season, whose first match is finished 3:0.
        assertEquals("2026-2027赛季", season.getText().toString());
        assertEquals("皇家马德里 3:0 毕尔巴鄂竞技", match(list, 0));
        // Header 0 joins the competition and the date, compared as one string.
        View header = list.getAdapter().getHeaderView(0, null, list);
        assertEquals("西甲 2026-08-16", text(header, R.id.tv_saicheng_headwhat) + " " + text(header, R.id.tv_saicheng_headtime));
        // The last row is a match not yet played: its start label shows and the first score is
        // gone.
        View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(View.VISIBLE, last.findViewById(R.id.tv_saicheng_start).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.tv_saicheng_bifen1).getVisibility());

        // The left arrow loads the season before, which has 2 matches.
        page.findViewById(R.id.iv_saicheng_toleft).performClick();
        Wait.until(() -> season.getText().toString().equals("2025-2026赛季"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("皇家马德里 2:1 巴塞罗那", match(list, 0));
    }

    @Test
    public void aPageAskedForAgainBeforeItsAnswerIsShownOnce() throws Exception {
        View page = openDataTab(0);
        TextView season = (TextView) page.findViewById(R.id.tv_saicheng_saiji);
        StickyListHeadersListView list = (StickyListHeadersListView) page.findViewById(R.id.lv_saicheng_list);
        Wait.until(() -> season.getText().toString().equals("2026-2027赛季"));
        // Two requests for the same season are sent: the arrow click, then, before its answer, a
        // scroll to the end.
        SaiChengFragment schedule = (SaiChengFragment) page(0);
        page.findViewById(R.id.iv_saicheng_toleft).performClick();
        // rows is read before the answer arrives, so it is the current season's count.
        int rows = list.getAdapter().getCount();
        schedule.onScroll(null, 0, rows, rows);   // the last row is in sight when the scroll stops
        schedule.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Wait.until(() -> season.getText().toString().equals("2025-2026赛季"));
        for (int i = 0; i < 25; i++) { // time for the second answer
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The count stays at the season's 2 matches, so the second answer added no rows.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void anEmptySeasonOnEitherSideKeepsTheSeasonShown() {
        View page = openDataTab(0);
        TextView season = (TextView) page.findViewById(R.id.tv_saicheng_saiji);
        Wait.until(() -> season.getText().toString().equals("2026-2027赛季"));
        // No season follows 2026-2027, so the right arrow only shows the toast.
        page.findViewById(R.id.iv_saicheng_toright).performClick();
        Wait.until(() -> ShadowToast.showedToast("没有更多数据"));
        assertEquals("2026-2027赛季", season.getText().toString());

        page.findViewById(R.id.iv_saicheng_toleft).performClick();
        Wait.until(() -> season.getText().toString().equals("2025-2026赛季"));
        // Clearing the toasts lets the next wait see a new toast rather than the earlier one.
        ShadowToast.reset();
        page.findViewById(R.id.iv_saicheng_toleft).performClick();
        Wait.until(() -> ShadowToast.showedToast("没有更多数据"));
        page.findViewById(R.id.iv_saicheng_toright).performClick(); // back from the empty season: one step
        Wait.until(() -> season.getText().toString().equals("2026-2027赛季"));
    }

    @Test
    public void showsTablesScorersAndAssistsForEachCompetition() {
        View page = openDataTab(1);
        ListView list = (ListView) page.findViewById(R.id.lv_bangdan_list);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Row 0 of the league table joins position, team and points.
        assertEquals("1 皇家马德里 40", cell(list, 0, R.id.tv_bangdan_sort) + " " + cell(list, 0, R.id.tv_bangdan_name)
                + " " + cell(list, 0, R.id.tv_bangdan_score));

        // The same list is reused for players. cell returns null while it still holds table rows,
        // so the wait just keeps polling.
        page.findViewById(R.id.rb_bangdan_sheshou).performClick();
        Wait.until(() -> "姆巴佩".equals(cell(list, 0, R.id.tv_sheshou_qiuyuan)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.bangdan_headview_two).getVisibility());
        page.findViewById(R.id.rb_bangdan_zhugong).performClick();
        Wait.until(() -> "贝林厄姆".equals(cell(list, 0, R.id.tv_sheshou_qiuyuan)));

        page.findViewById(R.id.rb_bangdan_ouguan).performClick();   // back to the table, of the Champions League
        Wait.until(() -> "曼彻斯特城".equals(cell(list, 1, R.id.tv_bangdan_name)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.bangdan_headview_one).getVisibility());

        page.findViewById(R.id.rb_bangdan_guowang).performClick();  // the Copa del Rey: its played matches
        StickyListHeadersListView cup = (StickyListHeadersListView) page.findViewById(R.id.lv_bangdan_sticklist);
        Wait.until(() -> cup.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, cup.getVisibility());
        // For this competition the rb_bangdan_jifen button's label changes to "完场".
        assertEquals("完场", text(page, R.id.rb_bangdan_jifen));
        assertEquals("萨莫拉 0:4 皇家马德里", match(cup, 0));
        // The scorers follow the competition chosen last.
        page.findViewById(R.id.rb_bangdan_sheshou).performClick();
        Wait.until(() -> "恩德里克".equals(cell(list, 0, R.id.tv_sheshou_qiuyuan)));
    }

    @Test
    public void opensAPlayersPageFromTheSquad() throws Exception {
        View page = openDataTab(2);
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_shuju_qiudui)).getRefreshableView();
        Wait.until(() -> list.getAdapter().getCount() > 2);
        View row = list.getAdapter().getView(1, null, list); // position 0 is the pull-to-refresh header
        assertEquals("库尔图瓦", text(row, R.id.tv_qiudui_chinese_name));
        // Clicking position 1 with id 1 starts QiuYuanDetailActivity with "qiuyuan_id" "1".
        list.performItemClick(row, 1, 1);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(QiuYuanDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("qiuyuan_id"));
        QiuYuanDetailActivity detail = Robolectric.buildActivity(QiuYuanDetailActivity.class, intent).setup().get();
        String url = shadowOf((WebView) detail.findViewById(R.id.wv_qiuyuandetail_wb)).getLastLoadedUrl();
        // The web view loads a URL carrying teamerid 1, and fetching it checks that the server
        // returns that player.
        assertTrue(url, url.contains("/Wapdetail/getteamerInfo/teamerid/1/uid/"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Thibaut Courtois"));
        }
    }

    @Test
    public void pullingUpPastTheLastPageKeepsTheSquad() {
        View page = openDataTab(2);
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_shuju_qiudui)).getRefreshableView();
        Wait.until(() -> list.getAdapter().getCount() > 2);
        int rows = list.getAdapter().getCount();
        ((PlayerFragment) page(2)).onPullUpToRefresh((PullToRefreshListView) page.findViewById(R.id.lv_shuju_qiudui));
        Wait.until(() -> ShadowToast.showedToast("没有更多数据了"));
        assertEquals(rows, list.getAdapter().getCount());
    }

    // ---------------------------------------------------------------- helpers

    /** MainActivity, the data tab's radio button, then the sub-tab; returns that page's view. */
    private View openDataTab(int subTab) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.content_radiogroup)).check(R.id.content_rb_gov);
        // Idling runs the posted work that attaches the tab's fragment before its view is read.
        ShadowLooper.idleMainLooper();
        View data = shuju().getView();
        ((TabLayout) data.findViewById(R.id.fragment_tab)).getTabAt(subTab).select();
        ViewPager pager = (ViewPager) data.findViewById(R.id.fragment_pager);
        for (int i = 0; i < 20; i++) { // Robolectric draws nothing: let the pager settle by hand
            // Twenty rounds of 50 ms advance the clock by 1 second in total.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
        // page(subTab) relies on the child fragments being in tab order.
        return page(subTab).getView();
    }

    private Fragment shuju() {
        // The data tab is found by type among the content fragment's children; the test fails if
        // none matches.
        Fragment content = main.getSupportFragmentManager().findFragmentByTag("content_fragment");
        for (Fragment tab : content.getChildFragmentManager().getFragments()) {
            if (tab instanceof ShujuFragment) {
                return tab;
            }
        }
        throw new AssertionError("no ShujuFragment");
    }

    private Fragment page(int subTab) {
        return shuju().getChildFragmentManager().getFragments().get(subTab);
    }

    private static String match(StickyListHeadersListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // Gives "team1 score1:score2 team2", for example "皇家马德里 3:0 毕尔巴鄂竞技".
        return text(row, R.id.tv_saicheng_team1) + " " + text(row, R.id.tv_saicheng_bifen1) + ":"
                + text(row, R.id.tv_saicheng_bifen2) + " " + text(row, R.id.tv_saicheng_team2);
    }

    /** A cell's text, or null while the list still shows another kind of table. */
    private static String cell(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(id) == null ? null : text(row, id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
