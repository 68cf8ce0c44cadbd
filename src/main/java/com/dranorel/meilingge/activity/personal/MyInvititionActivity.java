/*
 * Lists the user's posts. A tap opens a post's detail screen and a long press offers deletion.
 * InititionTask loads the page given by index on an AsyncTask thread. It fills mList, builds the
 * adapter there, and posts only the setAdapter call. A tap passes the post's id under the "newsid"
 * extra. A long press opens a dialog whose delete button runs the request on the download pool. On
 * a reply with code 1 it removes the post from mList and refreshes the adapter.
 */
package com.dranorel.meilingge.activity.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.activity.InvitationDetailActivity;
import com.dranorel.meilingge.Adapter.MyInvititionAdapter;
import com.dranorel.meilingge.bean.AddcommentBean;
import com.dranorel.meilingge.bean.MyInvititionBean;
import com.dranorel.meilingge.bean.MyInvititionBean.ActivityNewsInfo;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.MyInvitionDeleteProtocol;
import com.dranorel.meilingge.Protocol.MyInvititionProtocol;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 *我的帖子
 */
public class MyInvititionActivity extends Activity implements OnItemClickListener,OnItemLongClickListener {

	@ViewInject(R.id.lv_myivitition)
	private ListView mListView;
	@ViewInject(R.id.iv_tab_leftarrow)
	private ImageView mIvArrow;
	@ViewInject(R.id.tv_tab_title)
	private TextView mTitle;
	private MyInvititionAdapter adapter;
	/**
	 * Null until the task has loaded; both click handlers index into it by position.
	 */
	private List<ActivityNewsInfo> mList;
	/**
	 * Page number handed to the task; nothing here changes it from 1.
	 */
	private int index = 1;
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the saved "light" preference each time the screen resumes.
		ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this, this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		InititionTask task = new InititionTask();
		// index becomes params[0] in doInBackground.
		task.execute(index);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, InvitationDetailActivity.class);
		// Looks up the post by the clicked position, so mList must already be loaded.
		intent.putExtra("newsid", mList.get(position).id);
		startActivity(intent);
	}
	private AlertDialog dialog;
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
		
		AlertDialog.Builder builder = new Builder(this);
		final ActivityNewsInfo item = mList.get(position);
		// A new dialog replaces the field on each long press so the inner listeners cancel the
		// current one.
		dialog = builder.create();
		View v = LayoutInflater.from(this).inflate(R.layout.invititiom_cancle, null);
		v.findViewById(R.id.invitition_delete).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog closes first; a failed request is only printed.
				dialog.cancel();
				ThreadPoolManager.getDownloadPool().execute(new Runnable() {
					
					@Override
					public void run() {
						// Uses the post captured when the long press happened.
						MyInvitionDeleteProtocol get = new MyInvitionDeleteProtocol(item.id);
						try {
							final AddcommentBean bean = get.loadData();
							UIUtils.post(new Runnable() {
								
								@Override
								public void run() {
									// Only code 1 removes the post; other codes leave the list as
									// it is.
									if (bean.code==1) {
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
		v.findViewById(R.id.x).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				
			}
		});
		dialog.setView(v);
		dialog.show();
		// Returning true consumes the long press, so ListView does not also fire onItemClick.
		return true;
	}
	/**
	 *   我的帖子
	 */
	private class InititionTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(final Integer... params) {
			// params[0] is the page number passed from initData.
			MyInvititionProtocol get = new MyInvititionProtocol(params[0]);
			try {
				MyInvititionBean bean = get.loadData();
				if (bean.body!=null) {
					mList = bean.body.list;
					// The adapter is built on the background thread; only attaching it to the
					// ListView is posted.
					adapter = new MyInvititionAdapter(MyInvititionActivity.this, mList, R.layout.myintition_listview_item);
					UIUtils.post(new Runnable() {
						
						@Override
						public void run() {
							try {
								// Any exception while attaching is swallowed, leaving the list
								// empty without notice.
								mListView.setAdapter(adapter);
							} catch(Exception e) {
								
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
}
