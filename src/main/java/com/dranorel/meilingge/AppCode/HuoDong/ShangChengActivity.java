/*
 * Runs a points-exchange shop screen with two grids: one for all goods and one for goods the user
 * can exchange now. Both lists and the user's point total are loaded on a background pool and then
 * posted to the UI thread. Tapping a price checks for a bound phone, records the goods id and
 * needed points, shows a confirm dialog and fetches the default address in parallel. Bus events
 * then open the address dialog and submit the exchange, which reads the goods id, point cost and
 * address id stored by those earlier steps, and lowers the shown points on success.
 */
package com.dranorel.meilingge.AppCode.HuoDong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.Adapter.ShangChengShopsAdapter;
import com.dranorel.meilingge.AppCode.Mine.IntegrationActivity;
import com.dranorel.meilingge.BaseView.MActivity;
import com.dranorel.meilingge.Dialog.AddressDialog;
import com.dranorel.meilingge.Dialog.DuiHuanDialog;
import com.dranorel.meilingge.Dialog.JingCaiRuleDialog;
import com.dranorel.meilingge.Event.AddressEvent;
import com.dranorel.meilingge.Event.AppEvent;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.NetWorkUtils.NetResponseListener;
import com.dranorel.meilingge.Protocol.ActivityShopsCenterProtocol;
import com.dranorel.meilingge.Protocol.ConfirmToDuiHuanShangPin;
import com.dranorel.meilingge.Protocol.DuiHuanRuleProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.activity.BindPhoneActivity;
import com.dranorel.meilingge.bean.ActivityShangChengBean;
import com.dranorel.meilingge.bean.DuiHuanRuleBean;
import com.dranorel.meilingge.bean.DuiHuanShangPinBean;
import com.dranorel.meilingge.bean.ProfileBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;

import java.util.List;

public class ShangChengActivity extends MActivity implements
		View.OnClickListener, ShangChengShopsAdapter.OnPriceClickListener {

	private RelativeLayout mRlDuiHuanJiLu;
	private RelativeLayout mRlMyJifen;
	private TextView mTvJiFen;
	private TextView mTvDuiHuanRule;
	private GridView mKeDuiGridView;
	private GridView mGridView;
	private ImageView mIvShangPin;
	private ImageView mIvKeDuiHuan;
	/**
	 * Full goods list from the first load; onPriceClick indexes it by grid position while the full
	 * grid is showing.
	 */
	List<ActivityShangChengBean.ActivityShangChengNewsInfo> mDatas;
	ActivityShangChengBean bean;
	ShangChengShopsAdapter adapter;
	ActivityShangChengBean keduihuanbean;
	DuiHuanShangPinBean beanss;
	/**
	 * Exchangeable goods list; onPriceClick uses it instead of mDatas whenever mKeDuiGridView is
	 * visible.
	 */
	private List<ActivityShangChengBean.ActivityShangChengNewsInfo> keduihuanList;
	private ShangChengShopsAdapter keDuiHuanAdapter;
	ShangChengShopsAdapter keduihuanAdapter;
	/**
	 * Id of the default shop address, set by either address lookup and sent with the exchange
	 * request.
	 */
	String addid;
	ImageView mIvFinish;
	/**
	 * Rule text cached after its first successful load, so later taps on the rule label show it
	 * without a request.
	 */
	String mTextContent;
	String goodsid;
	/**
	 * Starts at 1 until the full-goods load replaces it with the server total; it is compared with
	 * the price in onPriceClick and the event handler, and is reduced after a successful exchange.
	 */
	int score = 1;
	DuiHuanRuleBean mdatas;
	TextView tvPrice;
	private AddressDialog addressDialog = null;
	ProfileBean beans;
	PopupWindow popupWindow;
	/**
	 * Price label text of the tapped item with "积分" removed; both onPriceClick and the
	 * "duihuan_address" event parse it as a number.
	 */
	String mNeedScore;
	DuiHuanDialog duiHuanDialog;
	TextView mTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this call has
		// to stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_duihuanshangcheng);
		// initData attaches listeners to the views that initView finds, so initView must run
		// first.
		initView();
		initData();
	}

	private void initView() {
		mIvFinish = (ImageView) findViewById(R.id.iv_tab_leftarrow);
		mRlDuiHuanJiLu = (RelativeLayout) findViewById(R.id.rl_duihuanshangcheng_duihuanjilu);
		mRlMyJifen = (RelativeLayout) findViewById(R.id.rl_duihuanshangcheng_myjifen);
		mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
		mTvTitle.setText(R.string.tvDuiHuanShangCheng);
		mTvJiFen = (TextView) findViewById(R.id.tv_duihuan_fenshu);
		mTvDuiHuanRule = (TextView) findViewById(R.id.tv_duihuan_rule);
		mKeDuiGridView = (GridView) findViewById(R.id.gv_leduihuanduihuan_shops);
		mGridView = (GridView) findViewById(R.id.gv_duihuan_shops);
		mIvShangPin = (ImageView) findViewById(R.id.iv_duihuan_quanbu);
		mIvKeDuiHuan = (ImageView) findViewById(R.id.iv_duihuan_keduihuan);
	}

	private void initData() {
		// 兑换确认对话框
		duiHuanDialog = new DuiHuanDialog(this);
		mIvFinish.setOnClickListener(this);
		mTvDuiHuanRule.setOnClickListener(this);
		mIvShangPin.setOnClickListener(this);
		mIvKeDuiHuan.setOnClickListener(this);
		mRlDuiHuanJiLu.setOnClickListener(this);
		mRlMyJifen.setOnClickListener(this);

		// 下载全部商品
		ThreadPoolManager.getLongPool().execute(new Runnable() {
			@Override
			public void run() {
				ActivityShopsCenterProtocol protocol = new ActivityShopsCenterProtocol();
				try {
					// If loadData throws, or the body is missing and dereferencing it throws, the
					// catch shows a toast and returns, so no adapter is built.
					bean = protocol.loadData();
					mDatas = bean.body.list;
					score = bean.body.score;
				} catch (Exception e) {
					e.printStackTrace();
					UIUtils.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ShangChengActivity.this, "商品加载失败",
									Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				UIUtils.post(new Runnable() {
					@Override
					public void run() {
						mTvJiFen.setText(score + "");
						adapter = new ShangChengShopsAdapter(
								ShangChengActivity.this, mDatas,
								R.layout.item_huodong_duihuanshangcheng);
						adapter.setOnPriceClickListener(ShangChengActivity.this);
						try {
							// The adapter is attached only for a non-empty list; an empty or null
							// list leaves the grid without an adapter.
							if (mDatas != null && mDatas.size() > 0) {
								mGridView.setAdapter(adapter);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			}
		});

		// 下载可兑换商品
		ThreadPoolManager.getLongPool().execute(new Runnable() {
			@Override
			public void run() {
				// Built with argument 1; its result fills the exchangeable grid rather than the
				// full one.
				ActivityShopsCenterProtocol protocol = new ActivityShopsCenterProtocol(1);

				try {
					keduihuanbean = protocol.loadData();
					keduihuanList = keduihuanbean.body.list;
					UIUtils.post(new Runnable() {
						@Override
						public void run() {
							keDuiHuanAdapter = new ShangChengShopsAdapter(
									ShangChengActivity.this, keduihuanList,
									R.layout.item_huodong_duihuanshangcheng);
							keDuiHuanAdapter
									.setOnPriceClickListener(ShangChengActivity.this);
							try {
								if (keduihuanList != null
										&& keduihuanList.size() > 0) {
									mKeDuiGridView.setAdapter(keDuiHuanAdapter);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				} catch (Exception e) {
					// A failure here is only printed; unlike the full-goods load, no toast is
					// shown.
					e.printStackTrace();
				}
			}
		});

	}


	@Override
	public void onClick(View v) {
		if (v == mTvDuiHuanRule) {
			final JingCaiRuleDialog dialog = new JingCaiRuleDialog(this);
			if (mTextContent != null) {
				dialog.showDialog("兑换规则", mTextContent);
			} else {
				ThreadPoolManager.getLongPool().execute(new Runnable() {
					@Override
					public void run() {
						DuiHuanRuleProtocol protocol = new DuiHuanRuleProtocol();
						try {
							mdatas = protocol.loadData();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// When the load fails, mdatas stays null, nothing is cached and no dialog
						// appears, so the next tap retries.
						if (mdatas == null) {
							return;
						}
						mTextContent = mdatas.body.info;
						UIUtils.post(new Runnable() {
							@Override
							public void run() {
								dialog.showDialog("兑换规则", mTextContent);
							}
						});
					}
				});
			}

		} else if (v == mIvShangPin) {
			// Shows the exchangeable grid; the full grid goes INVISIBLE, keeping its space, and
			// onPriceClick picks its list from this visibility.
			mIvShangPin.setVisibility(View.GONE);
			mIvKeDuiHuan.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.INVISIBLE);
			mKeDuiGridView.setVisibility(View.VISIBLE);
			try {
				// A result of "暂无商品" hides the full grid completely and tells the user there is
				// nothing to exchange; any exception is only printed.
				if (keduihuanbean.result.equals("暂无商品")) {
					mGridView.setVisibility(View.GONE);
					Toast.makeText(this, "暂无可兑换商品", Toast.LENGTH_SHORT).show();
					
				}else if (keduihuanbean.body.list!=null&&keduihuanbean.body.list.size()>0) {
					keduihuanAdapter = new ShangChengShopsAdapter(
							ShangChengActivity.this, keduihuanbean.body.list,
							R.layout.item_huodong_duihuanshangcheng);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == mIvKeDuiHuan) {
			// Reverses the switch above and shows the full goods grid again.
			mIvShangPin.setVisibility(View.VISIBLE);
			mIvKeDuiHuan.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			mKeDuiGridView.setVisibility(View.INVISIBLE);
		} else if (v == mRlMyJifen) {
			UIUtils.startActivity(this, IntegrationActivity.class);
		} else if (v == mRlDuiHuanJiLu) {
			UIUtils.startActivity(this, DuiHuanRecordActivity.class);
		} else if (v == mIvFinish) {
			finish();
		}
	}


	@Override
	public void onEventMainThread(AppEvent event) {

		// The address dialog is created once, here or by an address lookup, and reused afterward.
		if (event.getView("duihuan_detail")) {
			if (addressDialog == null) {
				addressDialog = new AddressDialog(this);
			}
			addressDialog.show();

		} else if (event.getView("duihuan_address")) {
			// mNeedScore comes from the last price tap, so this event relies on onPriceClick
			// having run first.
			final int needScore = Integer.parseInt(mNeedScore);
			if (needScore<=score) {
				// 购买兑换商品
				ThreadPoolManager.getDownloadPool().execute(new Runnable() {
					@Override
					public void run() {
						// The request sends goodsid, the point cost as text and addid, all stored
						// by earlier steps.
						ConfirmToDuiHuanShangPin protocols = new ConfirmToDuiHuanShangPin(
								goodsid, needScore+"", addid);
						try {
							beanss = protocols.loadData();
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									// The server's result string is shown as is; only the exact
									// text "兑换成功" changes the local point total.
									Toast.makeText(ShangChengActivity.this, beanss.result,
											Toast.LENGTH_SHORT).show();
									if (beanss.result.equals("兑换成功")) {
										// The points and their label drop by needScore. For example,
										// 500 points minus 120 shows 380.
										mTvJiFen.setText((score -= needScore) + "");
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ShangChengActivity.this, "兑换请求失败，请稍后查看兑换记录",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});
			}else {
				Toast.makeText(ShangChengActivity.this, "您的积分不够，兑换失败", Toast.LENGTH_SHORT).show();
			}
		
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}

	}

	/**
	 * An address refresh fetches the shop addresses again so the dialog and addid follow the
	 * current default.
	 */
	public void onEventMainThread(AddressEvent event) {
		if (event.getMsg().equals("地址刷新")) {

			APIClient.Post(APIClient.create().showShopAddr("1"), new NetResponseListener<ProfileBean>() {
				@Override
				public void onResponse(int stateCode, String errorMessage,
									   ProfileBean bean) {

					// Only stateCode 1 is handled; any other response leaves the dialog and addid
					// unchanged.
					if (stateCode == 1) {
						beans = bean;
						List<ProfileBean.ActivityNewsInfo> mDatas = beans.list;
						for (ProfileBean.ActivityNewsInfo activityZuiXinNewsInfo : mDatas) {
							// Each entry marked isdefault "1" overwrites the dialog data and
							// addid, so with several defaults the last one in the list wins.
							if (activityZuiXinNewsInfo.isdefault.equals("1")) {
								if (addressDialog == null) {
									addressDialog = new AddressDialog(
											ShangChengActivity.this);
								}
								addressDialog.setData(activityZuiXinNewsInfo.name,
										activityZuiXinNewsInfo.tel,
										activityZuiXinNewsInfo.address);
								addid = activityZuiXinNewsInfo.id;
								activityZuiXinNewsInfo.id = addid;
								addid = activityZuiXinNewsInfo.id;
							}
						}
					}

				}

			});
		}
	}

	@Override
	public void onPriceClick(View v, int position) {
		// An empty or missing "isphone" value means no bound phone, and the user is offered the
		// binding screen instead of the exchange.
		String phone = SPManager.getString(getApplicationContext(), "isphone");

		if (TextUtils.isEmpty(phone)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("兑换商品需先绑定手机，绑定手机吗？");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(ShangChengActivity.this, BindPhoneActivity.class);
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
		} else {
			// position indexes the list behind whichever grid is visible, matching the adapter
			// that raised the click.
			goodsid = (mKeDuiGridView.getVisibility() == View.VISIBLE ? keduihuanList : mDatas).get(position).id;
			if ((SPManager.getString(getApplicationContext(),
					"user_id")).equals("0")) {
				UIUtils.startActivity(getApplicationContext(),
						ShangChengActivity.class);
			}
			tvPrice = (TextView) v.findViewById(R.id.tv_huodong_jifenduihuan);
			// A label such as "120积分" becomes "120"; with score 100 the check below fails and the
			// shortage toast appears, while score 500 opens the confirm dialog.
			mNeedScore = tvPrice.getText().toString().replace("积分", "");
			if (score < Long.parseLong(mNeedScore)) {
				Toast.makeText(this, "积分不够,无法兑换!", Toast.LENGTH_SHORT).show();
			} else {
				// The default address is fetched while the confirm dialog is up, so the address
				// dialog and addid can be filled before the address event is raised.
				duiHuanDialog.showDialog("此次兑换需要" + mNeedScore + "积分,确定要兑换吗?");


				// Same default-address lookup as the AddressEvent handler; the last entry marked
				// isdefault "1" sets the dialog data and addid.
				APIClient.Post(APIClient.create().showShopAddr("1"), new NetResponseListener<ProfileBean>() {
					@Override
					public void onResponse(int stateCode, String errorMessage, ProfileBean bean) {

						if (stateCode == 1) {
							beans = bean;
							List<ProfileBean.ActivityNewsInfo> mDatas = beans.list;
							for (ProfileBean.ActivityNewsInfo activityZuiXinNewsInfo : mDatas) {
								if (activityZuiXinNewsInfo.isdefault.equals("1")) {
									if (addressDialog == null) {
										addressDialog = new AddressDialog(
												ShangChengActivity.this);
									}
									addressDialog.setData(activityZuiXinNewsInfo.name,
											activityZuiXinNewsInfo.tel,
											activityZuiXinNewsInfo.address);
									addid = activityZuiXinNewsInfo.id;
									activityZuiXinNewsInfo.id = addid;
									addid = activityZuiXinNewsInfo.id;
								}
							}
						}
					}

				});
			}


		}

	}
}
