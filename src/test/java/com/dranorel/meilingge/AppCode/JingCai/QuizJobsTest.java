/*
 * Opens MainActivity on the quiz tab with Robolectric against TestServer and checks the quiz list.
 * It covers the header with the user's points, the question rows, the top-bettor footer, the rules
 * dialog and bets made through the choose dialog. Users come from newUser, which registers and
 * logs in through the protocol classes before the activity starts. openQuizTab keeps its
 * controller in main and closeMain destroys it after each test; a test that opens the tab twice
 * destroys the first controller itself. Rows are read by building adapter views at fixed
 * positions: 0 is the header, the questions follow, and the last is the footer.
 */
package com.dranorel.meilingge.AppCode.JingCai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.Common.MainActivity;
import com.dranorel.meilingge.AppCode.Login.LoginActivity;
import com.dranorel.meilingge.Dialog.JingCaiChooseDialog;
import com.dranorel.meilingge.Dialog.JingCaiRuleDialog;
import com.dranorel.meilingge.Protocol.LoginOutProtocol;
import com.dranorel.meilingge.Protocol.LoginProtocol;
import com.dranorel.meilingge.Protocol.RegistProtocol;
import com.dranorel.meilingge.Protocol.RegistSmsProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.TestServer;
import com.dranorel.meilingge.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab 1, guessing: the questions and my points, the rules, a guess with a stake. */
@RunWith(RobolectricTestRunner.class)
public class QuizJobsTest {

    static {
        // Runs once when the class loads, before any protocol call.
        TestServer.start();
    }

    /**
     * Every test calls openQuizTab, so this is set by the time closeMain runs.
     */
    private ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        main.destroy(); // its quiz tab stops listening for bets
    }

    @Test
    public void showsQuestionsOddsTopBettorAndMyPoints() throws Exception {
        newUser();
        ListView list = openQuizTab();
        // A newly registered user shows 100 points in the header.
        assertEquals("100", header(list, R.id.tv_jingcai_jifen));
        // Only the first question's text carries the stake limit suffix, as the second row shows.
        assertEquals("1.\t本周末西甲皇马能否客场取胜？\t(最高投注额: 200积分)", row(list, 1, R.id.tv_jingcai_question));
        assertEquals("2.\t本周末比赛总进球数是否大于2.5？", row(list, 2, R.id.tv_jingcai_question));
        // The counts in parentheses change with other bets, so any digits are accepted.
        assertTrue(row(list, 1, R.id.tv_jingcai_chooseyes).matches("能\\(\\d+\\)"));
        assertTrue(row(list, 1, R.id.tv_jingcai_chooseno).matches("不能\\(\\d+\\)"));
        // The last adapter position is the footer.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The footer shows some name followed by a whole number of points bet.
        assertTrue(((TextView) footer.findViewById(R.id.jingcai_footer_top)).getText().toString().matches(".+投注\\d+积分"));
    }

    @Test
    public void readsTheRules() throws Exception {
        // No new user is made, so the rules are checked without one.
        ListView list = openQuizTab();
        View rule = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_jingcairule);
        // The rules may load after the first click, so each poll clicks again and reads the latest
        // dialog.
        Wait.until(() -> {
            rule.performClick();
            return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_jingcairule_content)).getText().toString()
                    .contains("每道竞猜题每人只能投注一次");
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof JingCaiRuleDialog && dialog.isShowing());
        assertEquals("竞猜规则", ((TextView) dialog.findViewById(R.id.tv_jingcairule_title)).getText().toString());
        // The exit icon must close the dialog, checked right after.
        dialog.findViewById(R.id.iv_jingcairule_exit).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void placesAGuessAndThePointsGoDownByTheStake() throws Exception {
        newUser();
        ListView list = openQuizTab();
        // Row 2's yes answer is the "greater than" choice.
        Dialog choose = tapAnswer(list, 2, R.id.tv_jingcai_chooseyes);
        assertEquals("我的选择: 大于", ((TextView) choose.findViewById(R.id.tv_popwindow_mychoosetemp)).getText().toString());
        assertEquals("现有积分:100", ((TextView) choose.findViewById(R.id.tv_popwindow_xianyoujifen)).getText().toString());
        // This picks the 50-point stake.
        choose.findViewById(R.id.cb_choose50).performClick();
        choose.findViewById(R.id.btn_popwindow_confrimguess).performClick();
        // Confirming closes the dialog at once, before the server answers.
        assertFalse(choose.isShowing());

        // 100 - 50 = 50 once the bet is accepted.
        Wait.until(() -> header(list, R.id.tv_jingcai_jifen).equals("50"));
        // showedToast matches any toast shown, not only the latest.
        assertTrue(ShadowToast.showedToast("投注成功"));
        View row = list.getAdapter().getView(2, null, list);
        // After the bet the chosen answer stays enabled and the other is disabled.
        assertTrue(row.findViewById(R.id.tv_jingcai_chooseyes).isEnabled());
        assertFalse(row.findViewById(R.id.tv_jingcai_chooseno).isEnabled());
    }

    @Test
    public void guessesBeyondThePointsOrTwiceAreRefusedAndLoggedOutLeadsToLogin() throws Exception {
        newUser();
        ListView list = openQuizTab();
        Dialog choose = tapAnswer(list, 3, R.id.tv_jingcai_chooseyes);
        choose.findViewById(R.id.cb_choose500).performClick();   // more than the 100 points held
        choose.findViewById(R.id.btn_popwindow_confrimguess).performClick();
        // A 500 stake against 100 points is refused with a toast.
        assertTrue(ShadowToast.showedToast("您的积分不够"));

        tapAnswer(list, 3, R.id.tv_jingcai_chooseyes).findViewById(R.id.btn_popwindow_confrimguess).performClick(); // 5
        // With no stake chosen, 5 points are bet: 100 - 5 = 95.
        Wait.until(() -> header(list, R.id.tv_jingcai_jifen).equals("95"));
        // A second bet on the same question is refused, and the balance stays at 95.
        tapAnswer(list, 3, R.id.tv_jingcai_chooseyes).findViewById(R.id.btn_popwindow_confrimguess).performClick();
        Wait.until(() -> ShadowToast.showedToast("您已投注过该题"));
        assertEquals("95", header(list, R.id.tv_jingcai_jifen));
        // The first controller is destroyed here because openQuizTab will overwrite main;
        // closeMain then destroys the second one.
        main.destroy();

        // The server session ends before the tab is opened again.
        new LoginOutProtocol().loadData();
        ListView out = openQuizTab();
        // A logged-out header shows 0 points.
        assertEquals("0", header(out, R.id.tv_jingcai_jifen));
        // Tapping an answer while logged out starts LoginActivity instead of the choose dialog.
        out.getAdapter().getView(1, null, out).findViewById(R.id.tv_jingcai_chooseno).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    /** MainActivity, then the quiz tab's radio button; returns its list once the server has answered. */
    private ListView openQuizTab() {
        // The controller is kept in main so the test and closeMain can destroy it.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioGroup) main.get().findViewById(R.id.content_radiogroup)).check(R.id.content_rb_news);
        ListView list = (ListView) main.get().findViewById(R.id.lv_jingcai_body);
        // The list waits for more than two entries, which the tests read as header, questions and
        // footer.
        Wait.until(() -> list.getAdapter().getCount() > 2);
        return list;
    }

    private static Dialog tapAnswer(ListView list, int row, int answer) {
        // The click listener is set while getView builds the row, so a freshly built row still
        // opens the dialog.
        list.getAdapter().getView(row, null, list).findViewById(answer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof JingCaiChooseDialog && dialog.isShowing());
        return dialog;
    }

    private static String header(ListView list, int id) {
        // Header values live in the view at position 0.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    private static String row(ListView list, int position, int id) {
        ListAdapter adapter = list.getAdapter();
        return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Registers and logs in a new user, who starts with the 100 points of a registration. */
    private static void newUser() throws Exception {
        // The number is "136" plus the last eight digits of nanoTime, zero-padded, e.g.
        // 1234567890123 gives "13667890123" and 4567 gives "13600004567".
        String tel = String.format("136%08d", System.nanoTime() % 100000000L);
        // The SMS code is requested before registering; its result is not checked here.
        new RegistSmsProtocol(tel).loadData();
        new RegistProtocol(tel, "quiz" + tel, "secret1", "secret1").loadData();
        // Code 1 is taken as a successful login.
        assertEquals(1, new LoginProtocol(tel, "secret1").loadData().code);
    }
}
