/*
 * Loads the exchange records on the download pool through DuiHuanJiLuProtocol, then posts to the
 * UI thread to fill the ListView and toast the server's result text. Tapping a row opens
 * DuiHuanJiLuXiangQing with that row's id. The background task writes mDatas and the click handler
 * reads it later, which works because the adapter is set only after mDatas is filled.
 */
package com.dranorel.meilingge.activity.huodong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Adapter.DuiHuanJiLuAdapter;
import com.dranorel.meilingge.bean.DuiHuanJiLuBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.DuiHuanJiLuProtocol;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;

import java.util.List;

/**
 * 兑换记录界面
 */
public class DuiHuanJiLuUI extends Activity implements OnItemClickListener {
	private ListView mListView;
	private ImageView iv_tab_leftarrow;
	private TextView tv_tab_title;
	DuiHuanJiLuBean bean;
	/**
	 * Rows shown in the list; the click handler indexes it by position, which lines up because the
	 * adapter is built from this same list.
	 */
	List<com.dranorel.meilingge.bean.DuiHuanJiLuBean.DuiHuanJiLuNewsInfo> mDatas;
	

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the saved "light" value each time the screen resumes.
		ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this, this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_duihuanjilu);
		initView();
		initData();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_duihuanjilu_liebiao);
		mListView.setOnItemClickListener(this);
		tv_tab_title = (TextView) findViewById(R.id.tv_tab_title);
		iv_tab_leftarrow = (ImageView) findViewById(R.id.iv_tab_leftarrow);
		iv_tab_leftarrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_tab_title.setText("兑换记录");
	}

	private void initData() {
		ThreadPoolManager.getDownloadPool().execute(new Runnable() {
				
				@Override
				public void run() {
					DuiHuanJiLuProtocol protocol = new DuiHuanJiLuProtocol();
					try {
						 bean = protocol.loadData();
						 // A null body throws here and lands in the catch below, so no list is shown
						 // and a load failure toast is shown instead.
						 mDatas = bean.body.list;
						UIUtils.post(new Runnable() {
							
							@Override
							public void run() {
								// An empty or null list leaves the ListView without an adapter,
								// but the result text is still toasted.
								if (mDatas!=null && mDatas.size()>0) {
									mListView.setAdapter(new DuiHuanJiLuAdapter(DuiHuanJiLuUI.this,mDatas,R.layout.item_duihuanjilu));
								}
								Toast.makeText(DuiHuanJiLuUI.this, bean.result, Toast.LENGTH_SHORT).show();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						UIUtils.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(DuiHuanJiLuUI.this, "加载失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
			
				}
			});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, DuiHuanJiLuXiangQing.class);
		// Position indexes mDatas directly; rows exist only when the adapter was built from a
		// non-empty mDatas.
		intent.putExtra("id", mDatas.get(position).id);
		startActivity(intent);
	}
}
