/*
 * Shows the user's score and score history, and lets them open the score rules or the shop.
 * onCreate injects the annotated views and wires the clicks, then runs MyIntergratingProtocol on
 * the download pool. The result is kept in bean and info, and the score and history list are
 * handed to the views through UIUtils.post. The rules dialog reads info, so until that load has
 * stored it the dialog shows a waiting message instead.
 */
package com.dranorel.meilingge.AppCode.Mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorel.meilingge.Adapter.IntergratingJiLuAdapter;
import com.dranorel.meilingge.AppCode.HuoDong.ShangChengActivity;
import com.dranorel.meilingge.Dialog.JingCaiRuleDialog;
import com.dranorel.meilingge.Protocol.MyIntergratingProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.MyIntegratingBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的积分界面
 * 
 */
public class IntegrationActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.iv_tab_leftarrow)
	private ImageView mIvFinish;
	@ViewInject(R.id.tv_tab_title)
	private TextView mTvTitle;
	@ViewInject(R.id.tv_myintergrating_explain)
	private TextView mTvExplain;
	ListView mListView;
	@ViewInject(R.id.btn_myintergrating_toshopping)
	private Button mBtnToShop;
	MyIntegratingBean bean;
	String info;
	@ViewInject(R.id.tv_myintergrating_intergrating)
	private TextView mTvIntergrating;
	@Override
	protected void onResume() {
		super.onResume();
	  	// Runs on every resume, so the value stored under "light" is reapplied when the user comes
	  	// back from another screen.
	  	ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this, this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myintergrating);
		initView();
		initData();
	}

	private void initView() {
			
		// Fills every @ViewInject field from the layout. It must follow setContentView and run
		// before initData, which dereferences those fields straight away.
		ViewUtils.inject(this);
		mListView = (ListView) findViewById(R.id.lv_myintergrating_history);
	}

	private void initData() {
		mIvFinish.setOnClickListener(this);
		mTvTitle.setText("我的积分");
		mTvExplain.setOnClickListener(this);
		mBtnToShop.setOnClickListener(this);
		ThreadPoolManager.getDownloadPool().execute(new Runnable() {

			@Override
			public void run() {
				MyIntergratingProtocol protocol = new MyIntergratingProtocol();
				try {
					bean = protocol.loadData();
					info=bean.body.info;
					if(bean.body!=null){
						UIUtils.post(new Runnable() {
							@Override
							public void run() {
								// Appending to an empty string turns the numeric score into text.
								// A null or empty list leaves the ListView without an adapter, so
								// no history rows appear.
								mTvIntergrating.setText(bean.body.score+"");
								if(bean.body.list!=null&&bean.body.list.size()>0){
									mListView.setAdapter(new IntergratingJiLuAdapter(IntegrationActivity.this, bean.body.list, R.layout.item_intergrating_jilu));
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
		else if (v==mBtnToShop) {
			UIUtils.startActivity(this, ShangChengActivity.class);
		}
		else if(v==mTvExplain){
		    JingCaiRuleDialog dialog = new JingCaiRuleDialog(this);
		    // An empty or null info shows the waiting text, for example when the rules are opened
		    // before the background load has finished.
		    dialog.showDialog("积分规则", TextUtils.isEmpty(info)?"获取积分规则中,请稍后再试!":info);
		}
	}
}
