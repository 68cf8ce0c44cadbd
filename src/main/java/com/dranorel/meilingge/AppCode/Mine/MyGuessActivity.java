/*
 * Shows the user's guess entries in a list and lets a tap delete one after a confirm dialog.
 * initData loads the entries on the download pool, stores them in list, and then posts to the main
 * thread to build the adapter and attach it. A tap captures the entry and builds a dialog. Its
 * delete button calls the delete protocol on the long pool, then posts back to the main thread to
 * drop the entry and refresh the adapter. The list and adapter fields are written off the main
 * thread but are only used on it through UIUtils.post.
 */
package com.dranorel.meilingge.AppCode.Mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorel.meilingge.Adapter.MyGussingAdapter;
import com.dranorel.meilingge.Protocol.MuGussingDeleProtocol;
import com.dranorel.meilingge.Protocol.MuGussingProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.AddCommontBean;
import com.dranorel.meilingge.bean.MyGussingBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MyGuessActivity extends Activity implements OnClickListener,OnItemClickListener{

	/**
	 * Filled by ViewUtils.inject in initView, so they are null until that call runs.
	 */
	@ViewInject(R.id.iv_tab_leftarrow)
	private ImageView mIvFinish;
	@ViewInject(R.id.tv_tab_title)
	private TextView mTvTitle;
	private ListView mlistView;
	/**
	 * Holds the most recent dialog, which the button listeners of that dialog cancel.
	 */
	private AlertDialog dialog;
	
	/**
	 * Points to the server's list object; the adapter shows it, and deletion removes entries from
	 * it.
	 */
	private List<MyGussingBean.GussingInfo> list;
	private MuGussingProtocol get;
	private MyGussingAdapter adapter;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, with the int stored under "light" through
		// SPManager.
		ChangeLightUtils.pandunDay(SPManager.getInt(this,"light"),this,this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mygussing);
		// initView runs first because the posted adapter setup uses mlistView, which initView
		// looks up.
		initView();
		initData();
	}
	private void initView() {
		ViewUtils.inject(this);
		mIvFinish.setOnClickListener(this);
		mTvTitle.setText("我的竞猜");
		// Looked up by hand because this field has no ViewInject annotation.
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
					// With a null body nothing is posted, so the list stays empty and list stays
					// null.
					if(bean.body != null){
						list = bean.body.list;
						// The adapter is attached on the main thread because views may only be
						// touched there.
						UIUtils.post(new Runnable() {
							
							@Override
							public void run() {
								try {
									adapter = new MyGussingAdapter(MyGuessActivity.this,list,R.layout.mugussing_listview_item);
									mlistView.setAdapter(adapter);
								} catch (Exception e) {
									e.printStackTrace();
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
		if(v== mIvFinish){
			finish();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// position indexes the same list the adapter shows, so the tapped row and the entry match.
		final MyGussingBean.GussingInfo item = list.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog exists before its content is inflated, so both button listeners can cancel
		// it.
		dialog = builder.create();
		View v = LayoutInflater.from(this).inflate(R.layout.invititiom_cancle, null);
		v.findViewById(R.id.invitition_delete).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the dialog at once; the delete request then runs in the background.
				dialog.cancel();
				ThreadPoolManager.getLongPool().execute(new Runnable() {
					
					@Override
					public void run() {
						// item is the entry captured at tap time. It picks the id to
						// delete now and the entry to remove later.
						MuGussingDeleProtocol get = new MuGussingDeleProtocol(item.id);
						try {
							 final AddCommontBean b =  get.loadData();
							 UIUtils.post(new Runnable() {
								
								@Override
								public void run() {
									// The entry is removed only when code is 1; any other reply,
									// or an exception from loadData, leaves the list unchanged.
									if(b.code == 1){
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
		// This button only closes the dialog and sends no request.
		v.findViewById(R.id.x).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setView(v);
		dialog.show();
	}
}
