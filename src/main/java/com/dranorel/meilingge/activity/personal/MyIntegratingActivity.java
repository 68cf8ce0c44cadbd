/*
 * Shows the user's points total, a points history list and a rules popup, plus a button that opens
 * the exchange shop screen. initView inflates the popup content once, and initData then sets its
 * title and wires the click listeners, so initView must run first. initData loads the points data
 * on the download pool into bean, info and mDatas, then posts a runnable that fills the total, the
 * rule text and the list. openPopWindow wraps the prebuilt popup view in a new PopupWindow and
 * dims the activity through backgroundAlpha. The dismiss listener restores full opacity and clears
 * the popupWindow field.
 */
package com.dranorel.meilingge.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.activity.huodong.DuiHuanShangChengUI;
import com.dranorel.meilingge.Adapter.IntergratingJiLuAdapter;
import com.dranorel.meilingge.bean.MyIntegratingBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.MyIntergratingProtocol;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MyIntegratingActivity extends Activity implements OnClickListener {

	@ViewInject(R.id.iv_tab_leftarrow)
	private ImageView mIvFinish;
	@ViewInject(R.id.tv_tab_title)
	private TextView mTvTitle;
	@ViewInject(R.id.tv_myintergrating_explain)
	private TextView mTvExplain;
	@ViewInject(R.id.tv_myintergrating_intergrating)
	private TextView mTvIntergrating;
	@ViewInject(R.id.btn_myintergrating_toshopping)
	private Button mBtnToShop;
	/**
	 * Inflated once and reused by every popup, so the rule text set after loading stays in it for
	 * later openings.
	 */
	private LinearLayout mPopContainer;
	TextView mTvRule;
	TextView mPopTitle;
	ImageView mIvExit;
	/**
	 * Set by openPopWindow and reset to null by poponDismissListener.
	 */
	PopupWindow popupWindow;
	ListView mListView;
	MyIntegratingBean bean;
	List<MyIntegratingBean.IntergratingNewsInfo> mDatas;
	String info;
	@Override
	protected void onResume() {
		super.onResume();
		// Reads the saved "light" value on every resume and passes it to ChangeLightUtils.
		ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this, this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myintergrating);
		// initData sets text and listeners on views that initView creates, so the order matters.
		initView();
		initData();
	}

	private void initView() {
		ViewUtils.inject(this);
		// Inflated with no parent because the view is placed into a PopupWindow, not into the
		// activity layout.
		mPopContainer = (LinearLayout) View.inflate(this, R.layout.popwindow_jingcairule, null);
		mTvRule = (TextView) mPopContainer.findViewById(R.id.tv_jingcairule_content);
		mIvExit = (ImageView) mPopContainer.findViewById(R.id.iv_jingcairule_exit);
		mPopTitle = (TextView) mPopContainer.findViewById(R.id.tv_jingcairule_title);
		// The list has no @ViewInject annotation, so it is looked up by hand after injection.
		mListView = (ListView) findViewById(R.id.lv_myintergrating_history);
		
		
		
	}

	private void initData() {
		mIvFinish.setOnClickListener(this);
		mTvTitle.setText("我的积分");
		mTvExplain.setOnClickListener(this);
		mBtnToShop.setOnClickListener(this);
		mPopTitle.setText("积分规则");
		mIvExit.setOnClickListener(this);
		
		ThreadPoolManager.getDownloadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				MyIntergratingProtocol protocol = new MyIntergratingProtocol();
				try {
					bean = protocol.loadData();
					// These fields carry the results to the runnable posted below, which reads
					// them later.
					info = bean.body.info;
					mDatas = bean.body.list;
					if (bean.body!=null) {
					UIUtils.post(new Runnable() {
						
						@Override
						public void run() {
							// Appending "" turns the score into a String; an int passed to setText
							// would be treated as a resource id.
							mTvIntergrating.setText(bean.body.score+"");
							mTvRule.setText(info);
							// the history list is only available once loading has finished
							if (mDatas!=null&&mDatas.size()>0) {
							// An adapter is set only when there are records; with none, the
							// ListView gets no adapter.
							mListView.setAdapter(new IntergratingJiLuAdapter(MyIntegratingActivity.this, mDatas, R.layout.item_intergrating_jilu));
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
			this.finish();
		}
		else if (v== mBtnToShop) {
			UIUtils.startActivity(this, DuiHuanShangChengUI.class);
		}
		else if(v==mTvExplain){
			openPopWindow(v);
		}
		else if (v==mIvExit) {
			// mIvExit sits inside the popup view, so this click arrives while a popup is showing.
			popupWindow.dismiss();

		}
	}
	// 积分规则popupWindow
		public void openPopWindow(View v) {

			@SuppressWarnings("deprecation")
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// Width takes the display height and height takes the display width; on a 1080x1920
			// display the popup below is 940 wide and 680 tall.
			int Width = display.getHeight();
			int height = display.getWidth();
			popupWindow = new PopupWindow(mPopContainer, height-140, Width / 3+40);
			// Focusable lets the popup take touches and the back key while it is open.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(false);
			// Dims the activity window to half opacity; the dismiss listener sets it back to 1.
			backgroundAlpha(0.5f);
			popupWindow.setOnDismissListener(new poponDismissListener());
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// Places the popup against the bottom edge, raised 170 px.
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 170);

		}

		public void backgroundAlpha(float bgAlpha) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = bgAlpha; // 0.0-1.0
			getWindow().setAttributes(lp);
		}

		private class poponDismissListener implements OnDismissListener {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
				if (popupWindow != null) {
					// Clearing the field makes the next openPopWindow build a fresh PopupWindow.
					popupWindow = null;
				}
			}
		}

}
