/*
 * Handles push broadcasts for two notification actions. When a notification arrives, it sets the
 * "msg" preference flag and posts a "消息" event typed "显示". When one is opened, it clears the flag,
 * opens the message center and posts the same event typed "隐藏". Registration and custom-message
 * actions are matched but do nothing, and any other action is only logged.
 */
package com.dranorel.meilingge.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dranorel.meilingge.activity.menu.MessageCenterUI;
import com.dranorel.meilingge.Event.BroadcastEvent;
import com.dranorel.meilingge.Utils.SPManager;

import de.greenrobot.event.EventBus;

/**
 * 自定义接收器
 */
public class PushTwoUserBroadcase extends BroadcastReceiver {
	/**
	 * 标签
	 */
	private static final String TAG = "PUSHRECEIVER";
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
		Log.d(TAG, "onReceive - " + intent.getAction());
		//注册成功
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			
		}else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {//收到自定义消息
			
		}else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {//收到常规推送
			SPManager.putBoolean(context, "msg", true);
			//显示个人消息中心列表
			BroadcastEvent broadcastEvent2=new BroadcastEvent("消息");
			broadcastEvent2.setType("显示");
			EventBus.getDefault().post(broadcastEvent2);
		}else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			SPManager.putBoolean(context, "msg", false);
			//打开消息中心
			Intent intentMsg=new Intent(context,MessageCenterUI.class);
			// A receiver's context is not an activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			intentMsg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intentMsg);
			//隐藏个人消息中心列表
			BroadcastEvent broadcastEvent2=new BroadcastEvent("消息");
			broadcastEvent2.setType("隐藏");
			EventBus.getDefault().post(broadcastEvent2);
			
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
}
