/*
 * Drives the points shop reached from the fourth tab with Robolectric against TestServer, checking
 * the balance, the all-goods and exchangeable-goods grids, the rules dialog, an exchange and the
 * exchange records. Login, tab navigation, following a started activity and cleanup after each
 * test are delegated to ActivityJobsTest. loginWithAddress also adds a delivery address through
 * the protocol, because an exchange without one stops at the address dialog. Every test opens the
 * shop with openShop, which waits for the all-goods grid to load. exchange walks the fixed order
 * of a price tap, the confirm dialog, then the address dialog.
 */
package com.dranorel.meilingge.AppCode.HuoDong;

import static com.dranorel.meilingge.AppCode.HuoDong.ActivityJobsTest.fromTab4;
import static com.dranorel.meilingge.AppCode.HuoDong.ActivityJobsTest.login;
import static com.dranorel.meilingge.AppCode.HuoDong.ActivityJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dranorel.meilingge.Dialog.JingCaiRuleDialog;
import com.dranorel.meilingge.Protocol.ConfirmToDuiHuanShangPin;
import com.dranorel.meilingge.Protocol.DuiHuanJiLuProtocol;
import com.dranorel.meilingge.Protocol.ProfileAddaddressProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.TestServer;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Wait;
import com.dranorel.meilingge.activity.BindPhoneActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Tab 4, points shop: its goods, its rules, an exchange, the exchange records. A new user has 100 points. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    static {
        // A static initializer runs once when the class loads, so the server is up before the
        // first test makes a protocol call.
        TestServer.start();
    }

    @Test
    public void showsThePointsAndAllOrExchangeableGoods() throws Exception {
        login();
        ShangChengActivity shop = openShop();
        // The balance view holds text, so it is compared with the string form of the points.
        assertEquals("100", text(shop, R.id.tv_duihuan_fenshu));
        String all = names(shop.findViewById(R.id.gv_duihuan_shops));
        // The order in the all-goods grid is not fixed here, so each name is checked with
        // contains, and the joined list is the failure message.
        assertTrue(all, all.contains("皇马队徽钥匙扣") && all.contains("皇马主场围巾") && all.contains("皇马球迷徽章"));

        // Only goods priced within the 100 points show: the key ring at 100 and the badge at 50,
        // not the scarf at 300. The exact string also fixes their order and the newline after
        // each.
        AbsListView exchangeable = exchangeable(shop);
        assertEquals(View.VISIBLE, exchangeable.getVisibility());
        assertEquals("皇马队徽钥匙扣\n皇马球迷徽章\n", names(exchangeable));
    }

    @Test
    public void showsTheExchangeRules() throws Exception {
        // No login happens first, so the rules open without a session.
        ShangChengActivity shop = openShop();
        shop.findViewById(R.id.tv_duihuan_rule).performClick();
        // The dialog may appear after the click returns, so Wait polls until the latest dialog is
        // the rules dialog.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof JingCaiRuleDialog);
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) rules.findViewById(R.id.tv_jingcairule_content)).getText().toString().startsWith("1. 兑换商品将从您的积分中扣除"));
    }

    @Test
    public void exchangesPointsForTheItemShownAndThePointsGoDown() throws Exception {
        loginWithAddress();
        ShangChengActivity shop = openShop();
        // The call only waits for the grid and taps the toggle; its return value is unused.
        // Position 1 is then the badge.
        exchangeable(shop);   // 钥匙扣 100, 徽章 50
        // exchange returns the first dialog's question, so this checks that the quoted price is
        // the badge's 50.
        assertEquals("此次兑换需要50积分,确定要兑换吗?", exchange(shop, R.id.gv_leduihuanduihuan_shops, 1));
        // 100 - 50 = 50 once the server has answered.
        Wait.until(() -> text(shop, R.id.tv_duihuan_fenshu).equals("50"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // The records are read straight from the protocol, and the exchange just made is expected
        // at index 0.
        assertEquals("皇马球迷徽章", new DuiHuanJiLuProtocol().loadData().body.list.get(0).name);

        // A second badge exchange takes the remaining 50: 50 - 50 = 0.
        exchange(shop, R.id.gv_leduihuanduihuan_shops, 1);
        Wait.until(() -> text(shop, R.id.tv_duihuan_fenshu).equals("0"));
    }

    @Test
    public void exchangeNeedsABoundPhoneAnAddressAndEnoughPoints() throws Exception {
        login();
        // An empty stored phone makes the price tap ask about binding, and the positive button
        // must lead to BindPhoneActivity.
        SPManager.putString(RuntimeEnvironment.getApplication(), "isphone", "");
        ShangChengActivity shop = openShop();
        price(shop, R.id.gv_duihuan_shops, 0).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity start from the button click is queued on the main looper, so it is run
        // before the started activity is read.
        ShadowLooper.idleMainLooper();
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

        // Any non-empty stored number gets past the phone check.
        SPManager.putString(RuntimeEnvironment.getApplication(), "isphone", "13500000000");
        price(shop, R.id.gv_duihuan_shops, 1).performClick();   // 围巾, 300 points
        // 300 is more than the 100 held, so the refusal comes as a toast at once, with no dialog.
        assertEquals("积分不够,无法兑换!", ShadowToast.getTextOfLatestToast());

        exchange(shop, R.id.gv_duihuan_shops, 0);   // 钥匙扣, 100 points, but no address yet
        // Both dialogs are passed, and the refusal for the missing address arrives later as a
        // toast.
        Wait.until(() -> "请选择收货地址".equals(ShadowToast.getTextOfLatestToast()));
        // A refused exchange leaves the balance at 100.
        assertEquals("100", text(shop, R.id.tv_duihuan_fenshu));
    }

    @Test
    public void listsTheExchangeRecordsAndOpensOne() throws Exception {
        loginWithAddress();
        // A key-ring exchange for 100 points is made through the protocol before the shop opens,
        // so the records list has a row; these tests read code 1 as accepted.
        assertEquals(1, new ConfirmToDuiHuanShangPin("1", "100", "").loadData().code);
        ShangChengActivity shop = openShop();
        shop.findViewById(R.id.rl_duihuanshangcheng_duihuanjilu).performClick();
        DuiHuanRecordActivity records = next(shop, DuiHuanRecordActivity.class);
        AbsListView list = records.findViewById(R.id.lv_duihuanjilu_liebiao);
        // The adapter is set only once the records have loaded.
        Wait.until(() -> list.getAdapter() != null);
        // A null convertView makes the adapter build a fresh row to read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("皇马队徽钥匙扣", ((TextView) row.findViewById(R.id.tv_duihuanjilu_shop)).getText().toString());
        assertEquals("100", ((TextView) row.findViewById(R.id.tv_duihuanjilu_score)).getText().toString());

        // Clicking position 0 starts the detail activity for that record.
        list.performItemClick(row, 0, 0);
        DuiHuanRecordDetailActivity detail = next(records, DuiHuanRecordDetailActivity.class);
        // The detail fields fill in after a load, so the test waits for the item name.
        Wait.until(() -> text(detail, R.id.tv_duihuandetail_shop).equals("皇马队徽钥匙扣"));
        assertEquals("待发货", text(detail, R.id.tv_duihuandetail_stute));
        // The address line joins the region and street given in loginWithAddress.
        assertEquals("地址：上海-上海市-徐汇区 天钥桥路1号", text(detail, R.id.tv_duihuandetail_address));
    }

    // ---------------------------------------------------------------- helpers

    @After
    public void closeScreens() {
        // closeScreens is an instance method, so a new ActivityJobsTest is made just to call it.
        new ActivityJobsTest().closeScreens();
    }

    private static void loginWithAddress() throws Exception {
        // login returns the phone number, which is reused as the address's phone.
        String tel = login();
        assertEquals(1, new ProfileAddaddressProtocol("", "赵先生", tel, "上海-上海市-徐汇区", "天钥桥路1号", "200030").loadData().code);
    }

    private static ShangChengActivity openShop() {
        // fromTab4 opens the shop through its row on the fourth tab.
        ShangChengActivity shop = fromTab4(R.id.rl_huodong_duihuanshangcheng, ShangChengActivity.class);
        // The grid gets its adapter only after the goods arrive, so this waits for the first load.
        Wait.until(() -> ((AbsListView) shop.findViewById(R.id.gv_duihuan_shops)).getAdapter() != null);
        return shop;
    }

    /** The toggle to the exchangeable goods, once they have loaded. */
    private static AbsListView exchangeable(ShangChengActivity shop) {
        AbsListView grid = shop.findViewById(R.id.gv_leduihuanduihuan_shops);
        // Waiting first means the toggle reveals a grid that already holds goods.
        Wait.until(() -> grid.getAdapter() != null);
        shop.findViewById(R.id.iv_duihuan_quanbu).performClick();
        return grid;
    }

    /** Price tap, "确定兑换" in the first dialog, then "确定" in the address dialog; returns the first dialog's question. */
    private static String exchange(ShangChengActivity shop, int grid, int position) {
        price(shop, grid, position).performClick();
        // The confirm dialog is shown during the click, so it is already the latest dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The question is read before confirming, while this dialog is still the one on screen.
        String asked = ((TextView) confirm.findViewById(R.id.tv_popwindowstep1_needscore)).getText().toString();
        confirm.findViewById(R.id.btn_popwindowstep1_confrim).performClick();
        // The address dialog opens from a posted task, so the main looper is run first.
        ShadowLooper.idleMainLooper();
        Dialog address = ShadowDialog.getLatestDialog();
        // If no new dialog had opened, the step-two button lookup would run on the confirm dialog.
        assertFalse(address == confirm);
        address.findViewById(R.id.btn_popwindowstep2_confrim).performClick();
        return asked;
    }

    private static View price(ShangChengActivity shop, int grid, int position) {
        AbsListView g = shop.findViewById(grid);
        // Running the looper lets the grid lay out its children before getChildAt.
        ShadowLooper.idleMainLooper();
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible one, e.g. position 1 with first visible 0 gives child 1.
        return g.getChildAt(position - g.getFirstVisiblePosition()).findViewById(R.id.tv_huodong_jifenduihuan);
    }

    private static String names(AbsListView grid) {
        StringBuilder b = new StringBuilder();
        // Rows are built through the adapter rather than read from child views, so goods outside
        // the visible area are included too.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            b.append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_huodong_shops)).getText()).append('\n');
        }
        // Each name is followed by a newline, so two goods give "A\nB\n".
        return b.toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
