/*
 * Shows the user's message list and opens the page each message points to. On create it clears all
 * JPush notifications and posts a BroadcastEvent of type "隐藏" to the default EventBus, then loads
 * the first page with MessAgeLoadTask, which hands the list to a posted Runnable that stores it in
 * lists and builds the adapter. A tap records the message id as read in SPManager and routes on
 * the message type; a long press opens a dialog that deletes the message on the server and removes
 * it from lists. Both handlers read lists, so they rely on the load having set it.
 */
package com.dranorel.meilingge.activity.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.activity.HomeNewsDetailActivity;
import com.dranorel.meilingge.AppCode.WebView.HuoDongDetailActivity;
import com.dranorel.meilingge.activity.HuoDongMingDan;
import com.dranorel.meilingge.activity.InvitationDetailActivity;
import com.dranorel.meilingge.Adapter.MessageCenterAdapter;
import com.dranorel.meilingge.bean.AddcommentBean;
import com.dranorel.meilingge.bean.MessAgeCenterBean;
import com.dranorel.meilingge.Event.BroadcastEvent;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.MessAgeCenterProtocol;
import com.dranorel.meilingge.Protocol.MessageDeleteProtocol;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 消息中心
 *
 */
public class MessageCenterUI extends Activity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{

	private ImageView mIvFinish;
	private TextView mTvTitle;
	private ListView mListView;
	private RequestQueue queue;
	private List<MessAgeCenterBean.ActivityNewsInfo> mDatas;
	private MessageCenterAdapter adapter;
	private MessAgeCenterProtocol protocols;
	private int index = 1;
	/**
	 * Set only after a load returns a non-null list; the adapter and both item handlers share this
	 * one list object.
	 */
	List<MessAgeCenterBean.ActivityNewsInfo> lists;
	/**
	 * Holds the latest long-press dialog; its button handlers cancel whichever dialog is stored
	 * here.
	 */
	private AlertDialog dialog;
		
	@Override
	protected void onResume() {
		super.onResume();
		int light = SPManager.getInt(this, "light"); //获取偏好设置
		ChangeLightUtils.pandunDay(light, this, this); //日间/夜间模式
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		//清除所有通知栏信息
		JPushInterface.clearAllNotifications(getApplicationContext());
		setContentView(R.layout.activity_messagecenter);
		//发送广播
		BroadcastEvent e = new BroadcastEvent("消息");
		e.setType("隐藏");
		// Subscribers elsewhere receive this event; this class does not read it back.
		EventBus.getDefault().post(e);//发送消息
		initView();
		initData();
	
	}
	
	private void initView(){
		mIvFinish = (ImageView) findViewById(R.id.iv_tab_leftarrow);
		mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
		mListView = (ListView) findViewById(R.id.lv_rightmenu_messagecenter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}
	
	private void initData(){
		mTvTitle.setText(R.string.tvMessageCenter);
		mIvFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		MessAgeLoadTask task = new MessAgeLoadTask();
		// "1" is the page passed to MessAgeCenterProtocol; only this first page is loaded.
		task.execute("1");
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	private class MessAgeLoadTask extends AsyncTask<String, Void, Void>{
		@Override
		protected void onPostExecute(Void result) {
		}

		@Override
		protected Void doInBackground(String... params) {
			protocols = new MessAgeCenterProtocol(params[0]);
			try {
				final MessAgeCenterBean bean = (MessAgeCenterBean)protocols.loadData();
				// A null list leaves lists and the adapter unset, so the list view shows nothing.
				if(bean.list!=null){
					// lists and the adapter are set inside the posted Runnable rather than
					// directly on the worker thread.
					UIUtils.post(new Runnable() {
						@Override
						public void run() {
							lists = bean.list;
							adapter = new MessageCenterAdapter(MessageCenterUI.this, lists, R.layout.message_listview_item);
							mListView.setAdapter(adapter);	
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Type 1 opens HomeNewsDetailActivity with pid as "newsid"; types 3 and 8 open
		// InvitationDetailActivity with title, is_collect and pid; type 4 passes pid as
		// "huodong_id" and type 5 as "activityid"; types 2, 6 and any unknown type only mark the
		// message read.
		String type = lists.get(position).type;
		// The message id is the preference key and true marks it read; notifyDataSetChanged
		// redraws the rows so the adapter can show the new state.
		SPManager.putBoolean(MessageCenterUI.this, lists.get(position).id, true);
		adapter.notifyDataSetChanged();
		// 按消息类型跳转到对应页面
		if("1".equals(type)){
			Intent intent = new Intent(MessageCenterUI.this,HomeNewsDetailActivity.class);
			intent.putExtra("newsid", lists.get(position).pid);
			startActivity(intent);
		}else if("2".equals(type)){
			// 无跳转
		}else if("3".equals(type)){
			Intent intent = new Intent(MessageCenterUI.this,InvitationDetailActivity.class);
			intent.putExtra("title", lists.get(position).title);
			intent.putExtra("is_collect", lists.get(position).is_collect);
			intent.putExtra("newsid", lists.get(position).pid);
			startActivity(intent);
		}else if("4".equals(type)){
			Intent intent = new Intent(MessageCenterUI.this,HuoDongDetailActivity.class);
			intent.putExtra("huodong_id", lists.get(position).pid);
			startActivity(intent);
		}else if("5".equals(type)){
			Intent intent = new Intent(MessageCenterUI.this,HuoDongMingDan.class);
			intent.putExtra("activityid", lists.get(position).pid);
			startActivity(intent);
		}else if("6".equals(type)){
			// 无跳转
		}else if("7".equals(lists.get(position).type)){
			// Type 7 routes on news_note instead: "3" opens HomeNewsDetailActivity and "1" opens
			// InvitationDetailActivity, both with news_note_id rather than pid; any other
			// news_note opens nothing.
			if("3".equals(lists.get(position).news_note)){
				Intent intent = new Intent(MessageCenterUI.this,HomeNewsDetailActivity.class);
				intent.putExtra("newsid", lists.get(position).news_note_id);
				intent.putExtra("title", lists.get(position).title);
				intent.putExtra("is_collect", lists.get(position).is_collect);
				startActivity(intent);
			}else if("1".equals(lists.get(position).news_note)){
				Intent intent = new Intent(MessageCenterUI.this,InvitationDetailActivity.class);
				intent.putExtra("title", lists.get(position).title);
				intent.putExtra("is_collect", lists.get(position).is_collect);
				intent.putExtra("newsid", lists.get(position).news_note_id);
				startActivity(intent);
			}
		}else if("8".equals(type)){
			Intent intent = new Intent(MessageCenterUI.this,InvitationDetailActivity.class);
			intent.putExtra("title", lists.get(position).title);
			intent.putExtra("is_collect", lists.get(position).is_collect);
			intent.putExtra("newsid", lists.get(position).pid);
			startActivity(intent);
		}
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		// The row object is taken now so the later removal targets this object even if positions
		// shift before the reply arrives.
		final MessAgeCenterBean.ActivityNewsInfo item = lists.get(position);
		dialog = builder.create();
		getLayoutInflater();
		View inflate = LayoutInflater.from(MessageCenterUI.this).inflate(R.layout.invititiom_cancle, null);
		inflate.findViewById(R.id.invitition_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closed before the request is queued, so the result arrives as a toast over the
				// list.
				dialog.cancel();
				ThreadPoolManager.getDownloadPool().execute(new Runnable() {
					@Override
					public void run() {
						// The delete request uses the id of the row captured when the long
						// press happened.
						MessageDeleteProtocol get = new MessageDeleteProtocol(item.id);
						try {
							final AddcommentBean bean = get.loadData();
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									// A reply that loads shows its result text and removes the
									// row; lists.remove(item) matches by object, not by position.
									Toast.makeText(MessageCenterUI.this, bean.result, Toast.LENGTH_SHORT).show();
									lists.remove(item);
									adapter.notifyDataSetChanged();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MessageCenterUI.this, "删除失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});
			}
		});
		
		// The view with id x only closes the dialog and sends no request.
		inflate.findViewById(R.id.x).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		dialog.setView(inflate);
		dialog.show();
		
		
		// Returning true consumes the long press, so onItemClick does not also run for it.
		return true;
	}
	
	
}
