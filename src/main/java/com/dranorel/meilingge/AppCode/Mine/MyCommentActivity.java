/*
 * Lists the user's comments and lets them open or delete one. The annotated views are injected,
 * MyCommentProcotol runs on the download pool, and the body's list is stored in list and bound to
 * a MyCommentAdapter on the UI thread. A tap opens a screen chosen by the comment's type. A long
 * press offers deletion through MyCommentDelete, and the row is removed only when the server
 * answers with code 1. The load, tap and delete paths all share list and adapter.
 */
package com.dranorel.meilingge.AppCode.Mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorel.meilingge.Adapter.MyCommentAdapter;
import com.dranorel.meilingge.AppCode.WebView.CommentListActivity;
import com.dranorel.meilingge.AppCode.WebView.SheQuDetailActivity;
import com.dranorel.meilingge.Protocol.MyCommentDelete;
import com.dranorel.meilingge.Protocol.MyCommentProcotol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.AddCommontBean;
import com.dranorel.meilingge.bean.MyCommentBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**我的评论界面
 */
public class MyCommentActivity extends Activity implements View.OnClickListener, 
		   AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener{
	@ViewInject(R.id.iv_tab_leftarrow)
    private ImageView mIvFinish;
    @ViewInject(R.id.tv_tab_title)
    private TextView mTvTitle;
    @ViewInject(R.id.lv_mycomment)
    private ListView mListView;
    private android.app.AlertDialog dialog;
    private MyCommentAdapter adapter;
    /**
     * Null until a load returns a body. The tap and long-press handlers index into it, and rows to
     * press exist only once it is bound.
     */
    private List<MyCommentBean.ActivityNewsInfo> list;
    @Override
    protected void onResume() {
    	super.onResume();
    	   	  	// Runs on every resume, so the value stored under "light" is reapplied when the
    	   	  	// user comes back.
    	   	  	ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this, this);
    }
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mycomment);
        initView();
        initData();
    }
    
	private void initView() {
		// Must run before the listeners are set, because it is what assigns mListView and the
		// other annotated fields.
		ViewUtils.inject(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void initData() {
		mTvTitle.setText("我的评论");
		mIvFinish.setOnClickListener(this);
		ThreadPoolManager.getDownloadPool().execute(new Runnable() {
			@Override
			public void run() {
				MyCommentProcotol get = new MyCommentProcotol();
				try {
					MyCommentBean bean = get.loadData();
					// A null body leaves list null and sets no adapter, so the screen stays empty.
					// Exceptions from the load are only printed.
					if(bean.body!=null){
						// Assigned on the worker thread before the post, so the UI runnable
						// already sees the new list when it builds the adapter.
						list = bean.body.list;
						UIUtils.post(new Runnable() {
							@Override
							public void run() {
								try {
									adapter = new MyCommentAdapter(MyCommentActivity.this, list, R.layout.mycomment_listview_item);
									mListView.setAdapter(adapter);
								} catch (Exception e) {	
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
	@Override
	public void onClick(View v) {
		if(v==mIvFinish){
			finish();
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
		// The item is captured now, so the delete request and list.remove(item) act on this
		// comment even if the list changes before the reply arrives.
		final MyCommentBean.ActivityNewsInfo item = list.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialog = builder.create();
		getLayoutInflater();
		View v = LayoutInflater.from(this).inflate(R.layout.invititiom_cancle, null);
		v.findViewById(R.id.invitition_delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is dismissed before the request starts, and no message
						// follows on either outcome.
						dialog.cancel();
						ThreadPoolManager.getDownloadPool().execute(
								new Runnable() {
									@Override
									public void run() {
										// The comment id is read from the item captured at long-press time.
										MyCommentDelete delete = new MyCommentDelete(item.commentid);
									    try {
											final AddCommontBean bean = delete.loadData();
											UIUtils.post(new Runnable() {
												
												@Override
												public void run() {
													// Only code 1 removes the row and redraws. Any other
													// code, or an exception, leaves the list unchanged
													// without telling the user.
													if(bean.code == 1){
														list.remove(item);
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

		v.findViewById(R.id.x).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setView(v);
		dialog.show();
		// Returning true consumes the long press, so no item click is delivered for the same
		// touch.
		return true;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Type "3" opens the comment list, passing activityid under news_id. Type "1" opens
		// community detail with noteid under newsid. Any other type does nothing on tap.
		if("3".equals(list.get(position).type)){
			Intent intent = new Intent(this, CommentListActivity.class);
			intent.putExtra("news_id", list.get(position).activityid);
			startActivity(intent);
		}else if("1".equals(list.get(position).type)){
			Intent intent = new Intent(this, SheQuDetailActivity.class);
			intent.putExtra("newsid", list.get(position).noteid);
			startActivity(intent);
		}
	}
}
