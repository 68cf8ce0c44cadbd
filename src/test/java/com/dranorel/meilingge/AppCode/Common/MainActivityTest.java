/*
 * Robolectric tests of the main screen: the tab bar with its five fragments, the drawer and back
 * handling, the first-start guide and the later update check. They run against the test server and
 * inspect fragments, dialogs, toasts and stored flags.
 */
package com.dranorel.meilingge.AppCode.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.RadioGroup;

import com.dranorel.meilingge.AppCode.HuoDong.HuoDongFragment;
import com.dranorel.meilingge.AppCode.Index.IndexFragment;
import com.dranorel.meilingge.AppCode.JingCai.JingCaiFragment;
import com.dranorel.meilingge.AppCode.SheQu.SheQuFragment;
import com.dranorel.meilingge.AppCode.ShuJu.ShujuFragment;
import com.dranorel.meilingge.Dialog.StepDialog;
import com.dranorel.meilingge.Dialog.UpdateDialog;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.TestServer;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The program's start: MainActivity with its drawer menu and its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static {
        // Starting the server in a static block puts it up before the first test of the class
        // builds an activity.
        TestServer.start();
    }

    /**
     * TABS and TAB_FRAGMENTS are parallel arrays: the radio button at index i should show the
     * fragment class at the same index.
     */
    private static final int[] TABS = {R.id.content_rb_home, R.id.content_rb_news, R.id.content_rb_smart,
            R.id.content_rb_gov, R.id.content_rb_setting};
    private static final Class<?>[] TAB_FRAGMENTS = {IndexFragment.class, JingCaiFragment.class,
            SheQuFragment.class, ShujuFragment.class, HuoDongFragment.class};

    @Test
    public void opensWithDrawerAndFiveTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // The drawer menu and the tab content are found by the fragment tags MainActivity gives
        // them.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("right_fragment") instanceof RightMenuFragment);
        ContentFragment content = (ContentFragment) activity.getSupportFragmentManager().findFragmentByTag("content_fragment");
        assertNotNull(content);
        // The tab fragments live in the content fragment's child manager, and all five must stay
        // added; switching tabs only hides and shows them.
        List<Fragment> tabs = content.getChildFragmentManager().getFragments();

        RadioGroup group = (RadioGroup) activity.findViewById(R.id.content_radiogroup);
        for (int i = 0; i < 5; i++) {
            group.check(TABS[i]);
            ShadowLooper.idleMainLooper();
            for (int j = 0; j < 5; j++) {
                Fragment f = find(tabs, TAB_FRAGMENTS[j]);
                assertTrue(f.isAdded());
                // For example, with i = 2 only SheQuFragment is visible and the other four are
                // hidden.
                assertTrue("tab " + i + " shows fragment " + j + ": " + (i == j), f.isHidden() != (i == j));
            }
        }

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.main_drawer);
        assertFalse(drawer.isDrawerOpen(5));
        // The home tab is selected before tapping the head image that opens the drawer.
        group.check(R.id.content_rb_home);
        activity.findViewById(R.id.tab_civ_head).performClick();
        for (int i = 0; i < 20; i++) { // Robolectric draws nothing: let the drawer settle by hand
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(5));

        // back closes the drawer first, then asks for a second press before leaving
        activity.onBackPressed();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(5));
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** The first start shows the five-step guide; a later start skips it. */
    @Test
    public void firstStartShowsGuideLaterStartSkipsIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored first_load flag, the guide dialog is already the latest dialog once setup
        // returns.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof StepDialog && guide.isShowing());
        View container = guide.findViewById(R.id.rl_guide_container);
        // Each tap advances the guide by one image, so five taps walk from step2 to step6 in
        // order.
        for (int image : new int[] {R.drawable.step2, R.drawable.step3, R.drawable.step4, R.drawable.step5, R.drawable.step6}) {
            container.performClick();
            assertEquals(image, shadowOf(container.getBackground()).getCreatedFromResId());
        }
        // The flag is still false after five taps; the sixth tap closes the guide and only then
        // stores true.
        assertFalse(SPManager.getBoolean(activity, "first_load"));
        container.performClick();
        assertFalse(guide.isShowing());
        assertTrue(SPManager.getBoolean(activity, "first_load"));

        // a later start skips the guide and checks for an update: an older version is offered the newer one
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "0.9";
        // This second MainActivity reads first_load as true and skips the guide.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The update check answers asynchronously, so the test waits until the latest dialog is no
        // longer the guide.
        Wait.until(() -> ShadowDialog.getLatestDialog() != guide);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    /**
     * Returns the first fragment of the given class, and fails the test if there is none.
     */
    private static Fragment find(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
