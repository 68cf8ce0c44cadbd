/*
 * Lists the user's comments: MyCommentProcotol loads them on the download pool, and the list is
 * kept in a field and shown through MyCommentAdapter on the main thread. A long press opens a
 * dialog whose delete button sends MyCommentDelete for that item; on code 1 the item is removed
 * from the list and the adapter is refreshed. A tap opens a detail screen chosen by the item's
 * type. ViewUtils.inject fills the annotated view fields, so it must run after setContentView and
 * before the list listeners are set.
 */
package com.dranorel.meilingge.activity.personal;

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

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.activity.CommentDetailActivity;
import com.dranorel.meilingge.activity.InvitationDetailActivity;
import com.dranorel.meilingge.adapter.MyCommentAdapter;
import com.dranorel.meilingge.bean.AddCommontBean;
import com.dranorel.meilingge.bean.MyCommentBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.protocol.MyCommentDelete;
import com.dranorel.meilingge.protocol.MyCommentProcotol;
import com.dranorel.meilingge.utils.ChangeLightUtils;
import com.dranorel.meilingge.utils.PreferenceUtils;
import com.dranorel.meilingge.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MyCommentActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	@ViewInject(R.id.iv_tab_leftarrow)
	private ImageView mIvFinish;
	@ViewInject(R.id.tv_tab_title)
	private TextView mTvTitle;
	@ViewInject(R.id.lv_mycomment)
	private ListView mListView;
	/**
	 * Shared with the adapter. It is set on the pool thread before the adapter is created, and
	 * removals from it are shown through notifyDataSetChanged.
	 */
	private List<MyCommentBean.ActivityNewsInfo> list;
	private MyCommentAdapter adapter;
	/**
	 * Dialog from the latest long press; the buttons inside it close it through this field.
	 */
	private AlertDialog dialog;

	@Override
	protected void onResume() {
		super.onResume();
		ChangeLightUtils.pandunDay(PreferenceUtils.getInt(this, "light"), this,
				this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_mycomment);

		initView();
		initData();
	}

	private void initView() {
		ViewUtils.inject(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void initData() {

		mTvTitle.setText("我的评论");
		mIvFinish.setOnClickListener(this);
		ThreadPoolManager.getDownloadPool().execute(new Runnable() {
			MyCommentBean bean;

			@Override
			public void run() {
				MyCommentProcotol get = new MyCommentProcotol();
				try {
					bean = get.loadData();
					// A reply without a body sets no adapter, so the list stays empty and item
					// clicks cannot happen.
					if (bean.body != null) {
						list = bean.body.list;
						UIUtils.post(new Runnable() {

							@Override
							public void run() {
								try {
									adapter = new MyCommentAdapter(
											MyCommentActivity.this, list,
											R.layout.mycomment_listview_item);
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
		if (v == mIvFinish) {
			finish();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialog = builder.create();
		getLayoutInflater();
		View v = LayoutInflater.from(this).inflate(
				R.layout.invititiom_cancle, null);
		v.findViewById(R.id.invitition_delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
						ThreadPoolManager.getDownloadPool().execute(
								new Runnable() {

									AddCommontBean bean;

									@Override
									public void run() {
										MyCommentDelete delete = new MyCommentDelete(
												list.get(position).commentid);
										try {
											bean = delete.loadData();
											UIUtils.post(new Runnable() {

												@Override
												public void run() {
													// Only code 1 removes the row; any other reply
													// leaves the list as it was. Removing by position
													// moves later items up by one: deleting index 2 of 5
													// leaves 4 items, and the old index 3 is now at 2.
													if (bean.code == 1) {
														list.remove(position);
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
		// Returning true consumes the long press, so onItemClick is not called for it as well.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Type "3" opens CommentDetailActivity with the item's activityid under "news_id", and
		// type "1" opens InvitationDetailActivity with its noteid under "newsid". Any other type
		// does nothing.
		if ("3".equals(list.get(position).type)) {
			Intent intent = new Intent(this, CommentDetailActivity.class);
			intent.putExtra("news_id", list.get(position).activityid);
			startActivity(intent);
		} else if ("1".equals(list.get(position).type)) {
			Intent intent = new Intent(this, InvitationDetailActivity.class);
			intent.putExtra("newsid", list.get(position).noteid);
			startActivity(intent);
		}

	}
}
