/*
 * Shows the user's guess records in a list and lets a tapped record be deleted after a
 * confirmation dialog. initData loads the records on the download pool, keeps them in the list
 * field, and hands the adapter setup to UIUtils.post. A tap looks up the record in that same list
 * field and opens a dialog. Its delete button sends the request on the long pool. On a reply with
 * code 1 it removes the record from the list field and refreshes the adapter.
 */
package com.dranorel.meilingge.activity.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Adapter.MyGussingAdapter;
import com.dranorel.meilingge.bean.AddCommontBean;
import com.dranorel.meilingge.bean.MyGussingBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.MuGussingDeleProtocol;
import com.dranorel.meilingge.Protocol.MuGussingProtocol;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MyGussingActivity extends Activity implements OnClickListener, OnItemClickListener {

	@ViewInject(R.id.iv_tab_leftarrow)
	private ImageView mIvFinish;
	private MyGussingAdapter adapter;
	private AlertDialog dialog;
	@ViewInject(R.id.tv_tab_title)
	private TextView mTvTitle;
	private ListView mlistView;
	private List<MyGussingBean.GussingInfo> list;
	private int index = 1;
	private MuGussingProtocol get;
	@Override
	protected void onResume() {
		super.onResume();
		// Reads the saved "light" int from preferences and passes it to ChangeLightUtils on every
		// resume, not only at creation.
		ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this, this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if the content
		// is already set.
		requestWindowFeature( Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mygussing);
		// initView must run first, because the callback posted by initData uses mlistView.
		initView();
		initData();
	}
	private void initView() {
		// Fills the @ViewInject fields; the listener and title calls below would hit null fields
		// without it.
		ViewUtils.inject(this);
		mIvFinish.setOnClickListener(this);
		mTvTitle.setText("我的竞猜");
		mlistView = (ListView) findViewById(R.id.lv_mygussing);
		mlistView.setOnItemClickListener(this);
	}
	private void initData() {
		ThreadPoolManager.getDownloadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				get = new MuGussingProtocol();
				try {
					MyGussingBean bean = get.loadData();
					Log.d("T14", ""+bean);
					// With a null body nothing is posted, so list stays null and no adapter is
					// set.
					if (bean.body!=null) {
							list = bean.body.list;
							UIUtils.post(new Runnable() {
								
								@Override
								public void run() {
									try {
									 // The list passed here is the field that the delete path
									 // later removes from before calling notifyDataSetChanged.
									 adapter = new MyGussingAdapter(MyGussingActivity.this, list, R.layout.mugussing_listview_item);
											mlistView.setAdapter(adapter);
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
		// Only the back arrow is registered with this listener, so other views never reach here.
		if(v==mIvFinish){
			finish();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		
		AlertDialog.Builder builder = new Builder(this);
		// List.remove(Object) later matches this record by equals, not by position.
		final MyGussingBean.GussingInfo item = list.get(position);
		// A new dialog is built on every tap and replaces the field, so the inner listeners can
		// cancel the current one.
		dialog = builder.create();
		View v = LayoutInflater.from(this).inflate(R.layout.invititiom_cancle, null);
		v.findViewById(R.id.invitition_delete).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog closes before the request is sent; a failed request is only printed
				// and no message is shown.
				dialog.cancel();
				ThreadPoolManager.getLongPool().execute(new Runnable() {
					
					@Override
					public void run() {
						// Uses the row captured at tap time to pick the id to delete.
						MuGussingDeleProtocol get = new MuGussingDeleProtocol(item.id);
						try {
							final AddCommontBean b = get.loadData();
							UIUtils.post(new Runnable() {
								
								@Override
								public void run() {
									// Only code 1 removes the row; any other code leaves the list
									// and screen unchanged.
									if (b.code==1) {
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
		v.findViewById(R.id.x).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				
			}
		});
		dialog.setView(v);
		dialog.show();
	}
	private class GussingTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
		
	}
}
