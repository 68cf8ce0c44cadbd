/*
 * Stand-in for JPush's cn.jpush.android.api.InstrumentedActivity: a plain Activity (no push
 * service behind it), the base of the launch screen.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
