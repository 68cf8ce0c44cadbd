/*
 * Reacts to JPush broadcasts and logs each action first. A registration id or custom message is
 * ignored. An arriving notification sets the "msg" flag and posts a BroadcastEvent of type "显示".
 * Opening a notification clears the flag, starts MessageActivity and posts type "隐藏". Both events
 * carry the text "消息", and any other action is only logged.
 */
package com.dranorel.meilingge.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dranorel.meilingge.AppCode.Mine.MessageActivity;
import com.dranorel.meilingge.Event.BroadcastEvent;
import com.dranorel.meilingge.Utils.SPManager;

import de.greenrobot.event.EventBus;


public class JPushBroadcast extends BroadcastReceiver{
    private static final String TAG = "PUSHRECEIVER";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle=intent.getExtras();

        bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);

        Log.d(TAG, "onReceive - " + intent.getAction());

        // Each branch compares the intent's action string, and the branches are exclusive, so one
        // broadcast triggers at most one of them.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // registration id needs no handling here
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // custom messages are ignored
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            SPManager.putBoolean(context, "msg", true);
            BroadcastEvent broadcastEvent=new BroadcastEvent("消息");
            broadcastEvent.setType("显示");
            EventBus.getDefault().post(broadcastEvent);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            SPManager.putBoolean(context, "msg", false);
            Intent i = new Intent(context, MessageActivity.class);
            // A receiver's context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            BroadcastEvent broadcastEvent=new BroadcastEvent("消息");
            broadcastEvent.setType("隐藏");

            EventBus.getDefault().post(broadcastEvent);

        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }
}
