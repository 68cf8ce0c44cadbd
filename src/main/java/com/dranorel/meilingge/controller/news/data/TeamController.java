/*
 * Loads the team table from ShuJuQiuDuiProtocol on a long-running pool thread and shows it in a
 * ListView. Tapping a row opens QiuYuanDetailActivity for that row. initData relies on the list
 * found in initView, and posts either the adapter setup or a failure toast back to the main
 * thread. mDatas is written on the pool thread and read on the main thread, both when the adapter
 * is built and in onItemClick.
 */
package com.dranorel.meilingge.controller.news.data;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.AppCode.WebView.QiuYuanDetailActivity;
import com.dranorel.meilingge.adapter.ShuJuQiuDuiAdapter;
import com.dranorel.meilingge.bean.ShuJuQiuDuiBean;
import com.dranorel.meilingge.controller.BaseController;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.ShuJuQiuDuiProtocol;
import com.dranorel.meilingge.Utils.UIUtils;

import java.util.List;

/**
 * 数据页面的球队
 */
public class TeamController extends BaseController implements AdapterView.OnItemClickListener{
	private ListView mListView;
	ShuJuQiuDuiProtocol protocol;
	List<ShuJuQiuDuiBean.ShuJuQiuDuiNewsInfo> mDatas;
	ShuJuQiuDuiBean bean;

	LinearLayout mPopContainer;
	
	public TeamController(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {
		//找到bangdan_shuju_qiudui
		mPopContainer = (LinearLayout) View.inflate(context, R.layout.bangdan_shuju_qiudui, null);
		// Kept in a field because initData sets the click listener and the adapter on it later.
		mListView = (ListView) mPopContainer.findViewById(R.id.lv_shuju_qiudui);
		
		return mPopContainer;
	}

	@Override
	public void initData() {
		
		mListView.setOnItemClickListener(this);
		
		//从网络拿到数据
		ThreadPoolManager.getLongPool().execute(new Runnable() {
			@Override
			public void run() {
				
				protocol = new ShuJuQiuDuiProtocol();
				
				try {
					bean = protocol.loadData();
					// When the body or the list is missing, nothing is posted and no toast
					// appears, so the list stays empty.
					if(bean.body != null && bean.body.list != null){
						mDatas = bean.body.list;
						UIUtils.post(new Runnable() {
							@Override
							public void run() {
								ShuJuQiuDuiAdapter mQiuDuiAdapter = new ShuJuQiuDuiAdapter(mContext, mDatas, R.layout.item_shuju_qiudui);
								
								if(mDatas.size() > 0 && mDatas != null){
									mListView.setAdapter(mQiuDuiAdapter);
								}
							}
						});
					}
				} catch (Exception e) {
					// Only an exception from loading or parsing reaches this toast.
					UIUtils.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "网络状态不好，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					});
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent = new Intent(mContext, QiuYuanDetailActivity.class);
		// position indexes mDatas directly, which matches because the adapter was built over the
		// same list. The row's id travels under the extra key qiuyuan_id.
		String qiuyuanId = mDatas.get(position).id;
		mIntent.putExtra("qiuyuan_id", qiuyuanId);
		mContext.startActivity(mIntent);
	}
}
