/*
 * Checks how the main screen reacts to JPush notification broadcasts sent to the app's own
 * package. A received notification shows the unread dot on the content tab and in the right drawer
 * and stores the msg flag. An opened one starts the message centre with the new-task flag and
 * clears both dots and the flag. The main looper is idled after each broadcast so receivers and
 * view updates run before the checks.
 */
package com.dranorel.meilingge.Receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.dranorel.meilingge.AppCode.Common.MainActivity;
import com.dranorel.meilingge.AppCode.Mine.MessageActivity;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.TestServer;
import com.dranorel.meilingge.Utils.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A push notification arrives (unread dots) and is opened (message centre). */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    static {
        // Called in a static initializer, so it runs once when the class loads.
        TestServer.start();
    }

    @Test
    public void notificationShowsDotsAndOpeningItShowsMessageCentre() {
        MainActivity activity = start();
        assertEquals(View.INVISIBLE, tabDot(activity).getVisibility());

        push(activity, JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        assertEquals(View.VISIBLE, tabDot(activity).getVisibility());
        assertEquals(View.VISIBLE, drawerDot(activity).getVisibility());
        assertTrue(SPManager.getBoolean(activity, "msg"));

        push(activity, JPushInterface.ACTION_NOTIFICATION_OPENED);
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_NEW_TASK tests only that bit, so other flags may also be set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(View.INVISIBLE, tabDot(activity).getVisibility());
        assertEquals(View.INVISIBLE, drawerDot(activity).getVisibility());
        assertFalse(SPManager.getBoolean(activity, "msg"));
    }

    @Test
    public void tabDotStaysHiddenOnTab2AndDrawerDotSurvivesRestart() {
        MainActivity activity = start();
        RadioGroup group = (RadioGroup) activity.findViewById(R.id.content_radiogroup);
        // With the smart tab chosen, a new notification must not show the tab dot, yet the drawer
        // dot still appears.
        group.check(R.id.content_rb_smart);
        ShadowLooper.idleMainLooper();
        push(activity, JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        // The check is "not visible", so either INVISIBLE or GONE passes.
        assertFalse(tabDot(activity).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, drawerDot(activity).getVisibility());

        // a dot already shown goes when tab 2 is chosen
        group.check(R.id.content_rb_home);
        push(activity, JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        assertEquals(View.VISIBLE, tabDot(activity).getVisibility());
        group.check(R.id.content_rb_smart);
        ShadowLooper.idleMainLooper();
        assertFalse(tabDot(activity).getVisibility() == View.VISIBLE);

        // the stored flag shows the drawer dot on the next start
        MainActivity later = start();
        assertEquals(View.VISIBLE, drawerDot(later).getVisibility());
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** As JPush's service sends it: the action, the app's package as category, and its extras. */
    private static void push(Context context, String action) {
        Intent intent = new Intent(action);
        // Category and package both use the app's package name, so the broadcast is delivered only
        // within the app.
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_CONTENT_TYPE, "");
        context.sendBroadcast(intent);
        // Idling lets the receiver and the views it updates run before the caller checks them.
        ShadowLooper.idleMainLooper();
    }

    private static View tabDot(MainActivity activity) {
        // findFragmentByTag returns null when no fragment has the tag, and the call chain then
        // throws a NullPointerException.
        return activity.getSupportFragmentManager().findFragmentByTag("content_fragment").getView().findViewById(R.id.new_points);
    }

    private static View drawerDot(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("right_fragment").getView().findViewById(R.id.new_message_image);
    }
}
