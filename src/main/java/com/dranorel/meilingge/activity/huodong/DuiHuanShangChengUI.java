/*
 * Runs a points-exchange shop with two grids, one for all goods and one for goods the user can
 * exchange. Each grid is loaded on a background pool thread and bound on the main thread through
 * UIUtils.post. Tapping an item's price checks for a bound phone and a logged-in user id, then
 * records the goods id and needed score. It opens a first confirmation popup while the default
 * delivery address loads in the background. Confirming opens a second popup with that address, and
 * confirming again checks the needed score against the cached score and sends the exchange
 * request. The fields goodsid, mNeedScore, addid and score carry state between these steps, so a
 * price click must come before the confirm buttons.
 */
package com.dranorel.meilingge.activity.huodong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.activity.BindPhoneActivity;
import com.dranorel.meilingge.activity.personal.MyIntegratingActivity;
import com.dranorel.meilingge.activity.personal.ProfileActivity;
import com.dranorel.meilingge.Adapter.ShangChengShopsAdapter;
import com.dranorel.meilingge.Adapter.ShangChengShopsAdapter.OnPriceClickListener;
import com.dranorel.meilingge.bean.ActivityShangChengBean;
import com.dranorel.meilingge.bean.DuiHuanRuleBean;
import com.dranorel.meilingge.bean.DuiHuanShangPinBean;
import com.dranorel.meilingge.bean.ProfileBean;
import com.dranorel.meilingge.Event.AddressEvent;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.ActivityShopsCenterProtocol;
import com.dranorel.meilingge.Protocol.ConfirmToDuiHuanShangPin;
import com.dranorel.meilingge.Protocol.DuiHuanRuleProtocol;
import com.dranorel.meilingge.Protocol.ProfileProtocol;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 兑换商城界面
 */
public class DuiHuanShangChengUI extends Activity implements OnClickListener,OnPriceClickListener{
	private GridView mGridView;
	private TextView mTvAddress;
	private TextView mTvShouHuoRen;
	private TextView mTvTel;
	private TextView mTvOther;
	LinearLayout mPopContainer;
	LinearLayout mPopContainer2;
	LinearLayout mPopContainer3;
	String mTextContent;
	private TextView mTvPopContent;
	ImageView mIvPopExit;
	Button btnCancel;
	Button btnConfirm;
	Button btnCancelStep2;
	Button btnConfirmStep2;
	List<ActivityShangChengBean.ActivityShangChengNewsInfo> mDatas;
	List<ActivityShangChengBean.ActivityShangChengNewsInfo> mList;
	ShangChengShopsAdapter adapter;
	ShangChengShopsAdapter keduihuanAdapter;
	ActivityShopsCenterProtocol protocol;
	ActivityShangChengBean bean;
	DuiHuanRuleBean mdatas;
	TextView tvPrice;
	/**
	 * Points balance shown in the header. It stays 1 until the first load replaces it, drops
	 * locally after each successful exchange, and is the value the step two check compares
	 * against.
	 */
	int score = 1;
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a stored "light" value changed on another screen takes effect
		// on return.
		ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this, this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_duihuanshangcheng);
		// Registered here and unregistered in onDestroy, so onEventMainThread receives
		// AddressEvent only while this screen exists.
		EventBus.getDefault().register(this);
		// initView must run first, because initData attaches listeners to the views and popup
		// buttons it finds.
		initView();
		initData();
	}
ImageView mIvShangPin;
ImageView mIvKeDuiHuan;
private RelativeLayout mRlDuiHuanJiLu;
private RelativeLayout mRlMyJifen;
private GridView mKeDuiGridView;
private List<ActivityShangChengBean.ActivityShangChengNewsInfo> keduihuanList;
ActivityShangChengBean keduihuanbean;
private ShangChengShopsAdapter keDuiHuanAdapter;
TextView mTvTitle;
ImageView mIvFinish;
private TextView mTvJiFen;
private TextView mTvDuiHuanRule;

	/**
	 * Finds the screen's views and inflates the three popup layouts once. Later popups reuse these
	 * content views, so their text fields can be filled before or after a popup is shown.
	 */
	private void initView() {
		//获得布局
		mIvFinish = (ImageView) findViewById(R.id.iv_tab_leftarrow);
		mRlDuiHuanJiLu = (RelativeLayout) findViewById(R.id.rl_duihuanshangcheng_duihuanjilu);
		mRlMyJifen = (RelativeLayout) findViewById(R.id.rl_duihuanshangcheng_myjifen);
		mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
		mTvTitle.setText(R.string.tvDuiHuanShangCheng);
		mTvJiFen = (TextView) findViewById(R.id.tv_duihuan_fenshu);
		mTvDuiHuanRule = (TextView) findViewById(R.id.tv_duihuan_rule);
		//通过布局获得gridview,把商品适配进布局
		mKeDuiGridView = (GridView) findViewById(R.id.gv_leduihuanduihuan_shops);
		mGridView = (GridView) findViewById(R.id.gv_duihuan_shops);
		mIvShangPin = (ImageView) findViewById(R.id.iv_duihuan_quanbu);
		mIvKeDuiHuan = (ImageView) findViewById(R.id.iv_duihuan_keduihuan);
//精彩规则的布局
		mPopContainer = (LinearLayout) View.inflate(this,
				R.layout.popwindow_jingcairule, null);
		// Step one asks the user to confirm the needed score; step two shows the delivery address
		// and performs the exchange.
		mPopContainer2 = (LinearLayout) View.inflate(this,
				R.layout.popwindowcontainer_step1, null);
		mPopContainer3 = (LinearLayout) View.inflate(this,
				R.layout.popwindowcontainer_step2, null);
//二级窗体的button
		btnCancel = (Button) mPopContainer2.findViewById(R.id.btn_popwindowstep1_cancel);
		btnConfirm = (Button) mPopContainer2.findViewById(R.id.btn_popwindowstep1_confrim);
		btnCancelStep2 = (Button) mPopContainer3.findViewById(R.id.btn_popwindowstep2_cancel);
		btnConfirmStep2 = (Button) mPopContainer3.findViewById(R.id.btn_popwindowstep2_confrim);
		
// 精彩规则的布局
		mTvPopTitle = (TextView) mPopContainer
				.findViewById(R.id.tv_jingcairule_title);
		mIvPopExit = (ImageView) mPopContainer
				.findViewById(R.id.iv_jingcairule_exit);
		mTvPopContent = (TextView) mPopContainer
				.findViewById(R.id.tv_jingcairule_content);
		mTvNeedScore = (TextView) mPopContainer2.findViewById(R.id.tv_popwindowstep1_needscore);

		mTvShouHuoRen = (TextView) mPopContainer3.findViewById(R.id.tv_popwindowstep2_shouhuoren);
		mTvTel = (TextView) mPopContainer3.findViewById(R.id.tv_popwindowstep2_telephone);
		mTvAddress =(TextView) mPopContainer3.findViewById(R.id.tv_popwindowstep2_dizhi);
		mTvOther =(TextView) mPopContainer3.findViewById(R.id.tv_popwindowstep2_other);
	}
	/**
	 * Wires every click listener to onClick, then starts two independent background loads whose
	 * results may arrive in either order.
	 */
	private void initData() {
		//点击退出键

		mIvFinish.setOnClickListener(this);
//精彩规则tv
		mTvPopTitle.setText(R.string.tvDuiHuanRule);
		mTvDuiHuanRule.setOnClickListener(this);
		
//精彩规则的点击事件
		mIvPopExit.setOnClickListener(this);
//二级窗体的button单击事件
		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnCancelStep2.setOnClickListener(this);
		btnConfirmStep2.setOnClickListener(this);
		
//商城页面的点击事件:
		mIvShangPin.setOnClickListener(this);
		mIvKeDuiHuan.setOnClickListener(this);
		mRlDuiHuanJiLu.setOnClickListener(this);
		mRlMyJifen.setOnClickListener(this);
		mTvOther.setOnClickListener(this);
	//网络获得商城商品
		ThreadPoolManager.getLongPool().execute(new Runnable() {
			@Override
			public void run() {
				 // The no-argument constructor fetches the full goods list and the balance; the
				 // second load below passes 1 instead.
				 ActivityShopsCenterProtocol protocol = new ActivityShopsCenterProtocol();
				try {
					// If loading fails, a message is shown and nothing else is displayed.
					bean = protocol.loadData();
					//给集合赋值  body下--list
					mDatas = bean.body.list;
					// Written on the pool thread and read on the main thread by the runnable
					// posted below.
					score = bean.body.score;
				} catch (Exception e) {
					e.printStackTrace();
					UIUtils.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(DuiHuanShangChengUI.this, "商品加载失败", Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				// Posted once loading succeeded; the grid gets its adapter only when the list is
				// non-empty.
				UIUtils.post(new Runnable() {
					@Override
					public void run() {
						// Converts the int to text, because passing an int straight to setText
						// would be treated as a string resource id.
						mTvJiFen.setText(new StringBuilder().append(score).toString());
						adapter = new ShangChengShopsAdapter(DuiHuanShangChengUI.this, mDatas, R.layout.item_huodong_duihuanshangcheng);
						adapter.setOnPriceClickListener(DuiHuanShangChengUI.this);
				try {
					if(mDatas!=null && mDatas.size()>0) {
						mGridView.setAdapter(adapter);
							}
				} catch (Exception e) {
				}

					}
				});
			}
		});
		//可兑换商品数据
		ThreadPoolManager.getLongPool().execute(new Runnable() {
			@Override
			public void run() {
				 // Same protocol with argument 1, feeding the exchangeable grid; a failure here is
				 // only logged and shows no toast.
				 ActivityShopsCenterProtocol protocol = new ActivityShopsCenterProtocol(1);
				try {
					keduihuanbean = protocol.loadData();
					//给集合赋值  body下--list
					keduihuanList = keduihuanbean.body.list;
					// Posted from inside the try, so the adapter is built only after a successful
					// load.
					UIUtils.post(new Runnable() {
						@Override
						public void run() {
				keDuiHuanAdapter = new ShangChengShopsAdapter(DuiHuanShangChengUI.this, keduihuanList, R.layout.item_huodong_duihuanshangcheng);
				keDuiHuanAdapter.setOnPriceClickListener(DuiHuanShangChengUI.this);
				try {
					if(keduihuanList!=null && keduihuanList.size()>0) {
						mKeDuiGridView.setAdapter(keDuiHuanAdapter);
							}
				} catch (Exception e) {
					e.printStackTrace();
					}
						}});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	
	}
	
	PopupWindow popupWindow;
	/**
	 * Builds a new popup sized from the display, for example 1080x1920 with scrollx 140 and
	 * scrolly 40 gives 940 wide by 680 high. It replaces the popupWindow reference and dims the
	 * activity until the popup closes.
	 */
	public void openPopWindow(View v, View showView, int scrollx, int scrolly) {
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		int height = display.getHeight();
		int width = display.getWidth();
		popupWindow = new PopupWindow(showView, width - scrollx, height / 3
				+ scrolly);
		// Focusable so the popup takes touches and the back key; outside touches do not close it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		backgroundAlpha(0.5f);
		
		popupWindow.setOnDismissListener(new poponDismissListener());
		/**
		 * getLocationOnScreen 这个方法可以获得控件在屏幕上的坐标，并将坐标保存在一个长度为2的数组中.
		 */
		int[] location = new int[2];
		v.getLocationOnScreen(location);

		// Always placed at the bottom of the anchor's window and raised 170 pixels, whatever view
		// is passed as anchor.
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 170);
		}
	/**
	 * Restores full opacity whenever a popup closes, whether by a button or the back key, undoing
	 * the dimming from openPopWindow.
	 */
	private class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);

		}
	}

	/**
	 * Changes the alpha of the whole activity window: 0.5 dims the screen behind a popup and 1
	 * restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
	String mNeedScore;
	TextView mTvPopTitle;
	TextView mTvNeedScore;
	
	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
	    // Not part of the else-if chain below, but v equals only one view, so at most one branch
	    // runs.
	    if(v==mTvDuiHuanRule){
	    	// Shows rule text cached by an earlier open at once, then refreshes it in the
	    	// background.
	    	if (mTextContent != null) {
				mTvPopContent.setText(mTextContent);
			}

			ThreadPoolManager.getLongPool().execute(new Runnable() {

				@Override
				public void run() {
					DuiHuanRuleProtocol protocol = new DuiHuanRuleProtocol();
					try {
						mdatas = protocol.loadData();
						mTextContent = mdatas.body.info;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Posted even when loading fails, in which case the previously cached value is
					// set again.
					UIUtils.post(new Runnable() {

						@Override
						public void run() {
							mTvPopContent.setText(mTextContent);
						}
					});
				}
			});
			openPopWindow(v, mPopContainer, 140,40);
	    }
		// popupWindow holds only the most recently opened popup, so each dismiss closes whichever
		// one is showing.
		if(v==mIvPopExit) {
			popupWindow.dismiss();
		}else if(v==btnCancel) {
			popupWindow.dismiss();
			
		}else if(v==btnConfirm) {
			popupWindow.dismiss();
			// Uses the decor view as anchor; the step two popup is the display width minus 120 and
			// one third of the height minus 20.
			openPopWindow(getWindow().getDecorView(), mPopContainer3, 120,-20);
		}
		else if(v==btnCancelStep2) {
			popupWindow.dismiss();
		}
		else if(v==btnConfirmStep2) {
			// mNeedScore is the price text captured in onPriceClick, and it must parse as an
			// integer.
			int needScore=Integer.parseInt(mNeedScore);
			// Checks only the locally cached balance. For example, score 500 and needScore 120
			// pass, and after success the header shows 380.
			if(needScore<=score) {
				//需要兑换的积分不超过这个人的积分就可以兑换
				ThreadPoolManager.getDownloadPool().execute(new Runnable() {
					@Override
					public void run() {
						// Sends the goodsid from the last price click and whatever addid the
						// latest default-address load set.
						ConfirmToDuiHuanShangPin protocols = new ConfirmToDuiHuanShangPin(goodsid, new StringBuilder().append(needScore).toString(), addid);
						try {
							beanss = protocols.loadData();
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									// Shows the server's result text unchanged; only the exact
									// text 兑换成功 triggers the local deduction.
									Toast.makeText(DuiHuanShangChengUI.this, beanss.result, Toast.LENGTH_SHORT).show();
									//兑换商品后,积分显示显示改变
									if(beanss.result.equals("兑换成功")) {
										//每兑换一次减去所需要的积分
										score = score - needScore;
										mTvJiFen.setText(new StringBuilder().append(score).toString());
									}
								} });
						} catch (Exception e) {
							e.printStackTrace();
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(DuiHuanShangChengUI.this, "兑换请求失败，请稍后查看兑换记录", Toast.LENGTH_SHORT).show();
								}
							});
						}
					} });
			}else {
				/*兑换失败。*/
				 Toast.makeText(this, "您的积分不够，兑换失败",
						 Toast.LENGTH_SHORT).show();
			}
			// Closes the step two popup in both outcomes, once the request is queued or the
			// shortage toast is shown.
			popupWindow.dismiss();
		}
		/**
		 * 商城商品和可兑换商品点击事件切换
		 */
		else if(v==mIvShangPin) {
			// Swaps the tab icons and shows the exchangeable grid in place of the full grid.
			mIvShangPin.setVisibility(View.GONE);
			mIvKeDuiHuan.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.INVISIBLE);
			mKeDuiGridView.setVisibility(View.VISIBLE);
			try {
				// Throws while keduihuanbean is still null because its load has not finished or
				// failed, and the empty catch then leaves only the visibility switch.
				if(keduihuanbean.result.equals("暂无商品")) {
					mGridView.setVisibility(View.GONE);
					Toast.makeText(this, "暂无可兑换商品", Toast.LENGTH_SHORT).show();
				}
				//刷新数据
				else if(keduihuanbean.body.list!=null && keduihuanbean.body.list.size()>0) {
				keduihuanAdapter = new ShangChengShopsAdapter(this, keduihuanbean.body.list, R.layout.item_huodong_duihuanshangcheng);
				}
			} catch (Exception e) {
			}
		}
		else if(v==mIvKeDuiHuan) {
			//显示全部商品
			mIvShangPin.setVisibility(View.VISIBLE);
			mIvKeDuiHuan.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			mKeDuiGridView.setVisibility(View.INVISIBLE);
		}
		/**
		 * 跳转我的积分页面
		 */
		else if(v==mRlMyJifen) {	UIUtils.startActivity(this, MyIntegratingActivity.class);
					}
		/**
		 * 跳转兑换记录页面 
		 */
		else if(v==mRlDuiHuanJiLu) {
			UIUtils.startActivity(this, DuiHuanJiLuUI.class);
		}
		//finish当前的页面
		else if(v==mIvFinish) {
			finish();
		}
		//地址,使用其他地址操作
		else if(v==mTvOther) {
		// Opens the profile screen, where the address can be changed; returning with a new default
		// address depends on the AddressEvent handled below.
		Intent intent = new Intent(this,ProfileActivity.class);
		startActivity(intent);
		}
	}
	
	ProfileBean beans;
	DuiHuanShangPinBean beanss;
	String goodsid;
	String id;

	/**
	 * 其他页面修改地址后收到消息，重新加载默认地址
	 * @param event
	 */
	public void onEventMainThread(AddressEvent event) {
		// Only the message 地址刷新 triggers a reload; any other AddressEvent is ignored.
		if(event.getMsg().equals("地址刷新")) {
			ThreadPoolManager.getDownloadPool().execute(new Runnable() {
				@Override
				public void run() {
					ProfileProtocol protocol = new ProfileProtocol();
					try {
						beans = protocol.loadData();
						List<ProfileBean.ActivityNewsInfo> mDatas = beans.list;
						for (final ProfileBean.ActivityNewsInfo info : mDatas) {
							// Each entry flagged isdefault 1 posts its own update, so with several
							// the last one posted sets addid and the step two fields.
							if (info.isdefault.equals("1")) {
								UIUtils.post(new Runnable() {
									@Override
									public void run() {
										addid = info.id;
										info.id = addid;
										addid = info.id;
										mTvAddress.setText(info.address); 
										mTvTel.setText(info.tel);
										mTvShouHuoRen.setText(info.name);
									}
								});
							} 
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so EventBus stops holding this finished
		// activity.
		EventBus.getDefault().unregister(this);
	}
	String addid;
/**
 * Walks up v's parent chain to the root and returns true only when the exchangeable grid is an
 * ancestor, which tells which list the click position belongs to.
 */
private boolean isInKeDuiGrid(View v) {
	for (ViewParent p = v.getParent(); p != null; p = p.getParent()) {
		if (p == mKeDuiGridView) {
			return true;
		}
	}
	return false;
}
@Override
public void onPriceClick(View v, int position) {
	// TextUtils.isEmpty treats a missing value and an empty string alike, so either one means no
	// phone is bound.
	String phone = SPManager.getString(getApplicationContext(),"isphone");
	
	
	if (TextUtils.isEmpty(phone)) {// 如果没有绑定手机号，提示去绑定
		
	
		// Confirming only opens BindPhoneActivity over this screen; no goods id or score is
		// recorded, so the item must be tapped again after binding.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("兑换商品需先绑定手机，绑定手机吗？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(DuiHuanShangChengUI.this,
						BindPhoneActivity.class);

				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}else {
		// position indexes the list of the grid that holds the clicked view.
		goodsid = (isInKeDuiGrid(v) ? keduihuanList : mDatas).get(position).id;
		//获得商品id,判断是否登录
		String userId = SPManager.getString(getApplicationContext(), "user_id");
		// A user_id of "0" starts this screen again and the exchange popup does not open.
		if(userId.equals("0")) {
			UIUtils.startActivity(getApplicationContext(), DuiHuanShangChengUI.class);
			return;
		}
		// Opens step one at the clicked view before its text is set; the TextView updates in place
		// while showing.
		openPopWindow(v, mPopContainer2, 130,-20);
		
		//兑换商品需要积分
		tvPrice = (TextView) v.findViewById(R.id.tv_huodong_jifenduihuan);
		mNeedScore = tvPrice.getText().toString();
		mTvNeedScore.setText("此次兑换需要"+mNeedScore+"积分,确定要兑换吗?");
		//获得默认收货地址
		ThreadPoolManager.getDownloadPool().execute(new Runnable() {
			@Override
			public void run() {
				ProfileProtocol protocol = new ProfileProtocol();
				try {
					beans = protocol.loadData();
					List<ProfileBean.ActivityNewsInfo> mDatas = beans.list;
					for (final ProfileBean.ActivityNewsInfo info : mDatas) {
						if (info.isdefault.equals("1")) {
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									mTvAddress.setText(info.address); 
									addid = info.id;
									info.id = addid;
									addid = info.id;
									mTvTel.setText(info.tel);
									mTvShouHuoRen.setText(info.name);
								}
							});
						} 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	}
}
