/*
 * Lists the user's posts; a tap opens a post's detail, and a long-press offers to delete it. An
 * AsyncTask fetches page index and builds the adapter in the background, then posts the adapter to
 * the main thread to attach it. A long-press captures the entry and shows a dialog. Its delete
 * button sends the delete request on the download pool and, if the reply code is 1, removes the
 * entry on the main thread and refreshes the adapter. mList and adapter are assigned off the main
 * thread and are read by the tap handlers once the list is showing.
 */
package com.dranorel.meilingge.AppCode.Mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorel.meilingge.Adapter.MyInvititionAdapter;
import com.dranorel.meilingge.AppCode.WebView.SheQuDetailActivity;
import com.dranorel.meilingge.Protocol.MyInvitionDeleteProtocol;
import com.dranorel.meilingge.Protocol.MyInvititionProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.AddcommentBean;
import com.dranorel.meilingge.bean.MyInvititionBean;
import com.dranorel.meilingge.bean.MyInvititionBean.ActivityNewsInfo;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 我的帖子
 */
public class MyTieZiActivity extends Activity implements OnItemClickListener,OnItemLongClickListener{

	/**
	 * Filled by ViewUtils.inject in initView, which runs before initData uses them.
	 */
	@ViewInject(R.id.iv_tab_leftarrow)
	private ImageView mIvArrow;
	@ViewInject(R.id.tv_tab_title)
	private TextView mTitle;
	@ViewInject(R.id.lv_myivitition)
	private ListView mListView;
	/**
	 * The server's list, shared with the adapter; both row handlers index it by position.
	 */
	private List<ActivityNewsInfo> mList;
	private MyInvititionAdapter adapter;
	private AlertDialog dialog;
	/**
	 * Sent as the task's only parameter and never changed, so only page 1 is loaded.
	 */
	private int index = 1;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, with the int stored under "light".
		ChangeLightUtils.pandunDay(SPManager.getInt(this,"light"),this,this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView for the window feature to apply.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myinvitition);
		initView();
		initData();
	}
	private void initView() {
		ViewUtils.inject(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnItemClickListener(this);
	}
	private void initData() {
		mTitle.setText("我的帖子");
		mIvArrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// Started from onCreate on the main thread, which is where AsyncTask.execute must be
		// called.
		InititionTask task = new InititionTask();
		task.execute(index);
	}
	private class InititionTask extends AsyncTask<Integer, Void, Void>{

		@Override
		protected Void doInBackground(Integer... params) {
			// params[0] is the index value passed to execute.
			MyInvititionProtocol get = new MyInvititionProtocol(params[0]);
			try {
				MyInvititionBean bean = get.loadData();
				// If the body is null, no adapter is built or attached and the list stays empty.
				if(bean.body != null){
					mList = bean.body.list;
					adapter = new MyInvititionAdapter(MyTieZiActivity.this,mList, R.layout.myintition_listview_item);
					
					// The adapter is attached through UIUtils.post, not through onPostExecute,
					// which does nothing.
					UIUtils.post(new Runnable() {
						
						@Override
						public void run() {
							try {
								mListView.setAdapter(adapter);
							} catch (Exception e) {
							}
						}
					});
					
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the detail screen with the row's id under the "newsid" key.
		Intent intent = new Intent(this,SheQuDetailActivity.class);
		intent.putExtra("newsid", mList.get(position).id);
		startActivity(intent);
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,final int position,
			long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Taken before the dialog opens, so a later deletion targets this entry and not whatever
		// is at the position then.
		final ActivityNewsInfo item = mList.get(position);
		dialog = builder.create();
		View v = LayoutInflater.from(this).inflate(R.layout.invititiom_cancle, null);
		v.findViewById(R.id.invitition_delete).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the dialog at once, before the request is sent.
				dialog.cancel();
				// Uses the download pool here, while the guess screen deletes on the long pool.
				ThreadPoolManager.getDownloadPool().execute(new Runnable() {
					
					@Override
					public void run() {
						// item is the entry taken at long-press time. It gives the id now and the
						// entry to remove when the reply arrives.
						MyInvitionDeleteProtocol get = new MyInvitionDeleteProtocol(item.id);
						
						try {
							final AddcommentBean bean =  get.loadData();
							UIUtils.post(new Runnable() {
								
								@Override
								public void run() {
									// Only code 1 removes the entry; other replies, or an
									// exception, keep it in the list.
									if(bean.code == 1){
										mList.remove(item);
										adapter.notifyDataSetChanged();
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
			}
		});
		// This button only closes the dialog and sends no request.
		v.findViewById(R.id.x).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setView(v);
		dialog.show();
		// Returning true marks the long-press as handled, so onItemClick does not also fire.
		return true;
	}

}
