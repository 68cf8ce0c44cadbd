/*
 * Runs the quiz tab, where a logged-in user bets points on one of two answers per question.
 * initContentView inflates the tab and two popup layouts and wires six stake checkboxes. initData
 * attaches listeners and starts loaddatas, which fetches quiz data and rules on a pool thread and
 * posts the header, list and balance to the views. Tapping a row arms its two answer views; either
 * one opens the stake popup, the checkboxes set count, and confirm submits the bet in the
 * background. Fields such as mDatas, list, jifen, count and positionn are shared across these
 * callbacks and threads.
 */
package com.dranorel.meilingge.controller.tab;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.activity.personal.MyIntegratingActivity;
import com.dranorel.meilingge.adapter.JingCaiNewsAdapter;
import com.dranorel.meilingge.bean.JingCaiBean;
import com.dranorel.meilingge.bean.JingCaiRuleBean;
import com.dranorel.meilingge.controller.TabController;
import com.dranorel.meilingge.Event.LoginEvent;
import com.dranorel.meilingge.login.JingCaiFinishBean;
import com.dranorel.meilingge.AppCode.Login.LoginActivity;
import com.dranorel.meilingge.login.ToLoginActivity;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.JingCaiProtocol;
import com.dranorel.meilingge.Protocol.JingCaiRuleProtocol;
import com.dranorel.meilingge.Protocol.JingCaiTouZhuProtocol;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

public class JingCaiController extends TabController implements View.OnClickListener {

	@ViewInject(R.id.iv_jingcai_match)
	private ImageView mIvMatch;
	@ViewInject(R.id.tv_jingcai_jifen)
	private TextView mTvJiFen;
	@ViewInject(R.id.tv_jingcairule)
	private TextView mTvJingCaiRule;
	@ViewInject(R.id.tv_jingcai_highest)
	private TextView mTvUser;
	@ViewInject(R.id.tv_jingcai_highestjifen)
	private TextView mTvHighestJiFen;
	@ViewInject(R.id.lv_jingcai_body)
	private ListView mLvJingCaiBody;
	@ViewInject(R.id.rl_xianyou_container)
	private RelativeLayout mXianyouContainer;

	/**
	 * Rule text view and close icon inside the rule popup, found in initContentView.
	 */
	TextView mTvRule;

	ImageView mIvExit;

	/**
	 * Root of the rule popup; the same view is reused by every PopupWindow that openPopWindow
	 * builds.
	 */
	private LinearLayout mPopContainer;
	JingCaiProtocol mProtocol;
	private JingCaiBean mDatas;
	PopupWindow popupWindow;

	/**
	 * Root of the stake popup, likewise reused each time openPopWindow2 runs.
	 */
	private LinearLayout mPopContainer2;
	private TextView mTvXianyouJifen;
	private Button mBtnCancel;
	private Button mBtnCofrimGuess;
	/**
	 * Answer views of the row last tapped; reassigned on each item click and captured by confirm.
	 */
	TextView tv1;
	TextView tv2;
	PopupWindow popupWindow2;

	/**
	 * The six stake checkboxes, held in box in this order, so index i in changeCoins maps to
	 * stakes 5, 10, 50, 100, 500 and 2000.
	 */
	private CheckBox cbChoose5;
	private CheckBox cbChoose10;
	private CheckBox cbChoose50;
	private CheckBox cbChoose100;
	private CheckBox cbChoose500;
	private CheckBox cbChoose2000;

	/**
	 * Stake currently picked in the popup; 0 means none, which confirm refuses.
	 */
	private int count;
	/**
	 * Raw user_score text; it stays null until a logged-in load or a login event sets it, and
	 * while it is null the popup shows a zero balance.
	 */
	private String mJiFen;
	private TextView mTvQuestion;
	private TextView myChoose;

	private JingCaiNewsAdapter adapter;
	List<JingCaiBean.JingCaiNewsListBean> list;

	/**
	 * Index of the row last tapped, used to find the question id and answers in mDatas.
	 */
	int positionn;

	/**
	 * answer is the choice in the open popup; answerone and answertwo keep the last choice made
	 * through the first and second answer views, and confirm compares against them to decide which
	 * view to highlight.
	 */
	String answer;

	String answerone;

	String answertwo;

	/**
	 * user_login from the server: 0 sends answer taps to the login screen, 1 lets jifen be read
	 * from user_score.
	 */
	private int mUserLogin;

	/**
	 * Numeric balance, checked against count before a bet and lowered after a successful one.
	 */
	int jifen;

	public JingCaiController(Context context) {
		super(context);
	}

	@Override
	protected View initContentView(Context mContext) {
		View view = View.inflate(mContext, R.layout.controller_jingcai, null);
		ViewUtils.inject(this, view);
		// box must be allocated here, before its slots are filled below; changeCoins walks it by
		// index.
		box = new CheckBox[6];
		mPopContainer = (LinearLayout) View.inflate(mContext,
				R.layout.popwindow_jingcairule, null);
		mPopContainer2 = (LinearLayout) View.inflate(mContext,
				R.layout.popwindow_jingcaidetail, null);

		mTvRule = (TextView) mPopContainer
				.findViewById(R.id.tv_jingcairule_content);
		mIvExit = (ImageView) mPopContainer
				.findViewById(R.id.iv_jingcairule_exit);

		cbChoose5 = (CheckBox) mPopContainer2.findViewById(R.id.cb_choose5);
		cbChoose10 = (CheckBox) mPopContainer2.findViewById(R.id.cb_choose10);
		cbChoose50 = (CheckBox) mPopContainer2.findViewById(R.id.cb_choose50);
		cbChoose100 = (CheckBox) mPopContainer2.findViewById(R.id.cb_choose100);
		cbChoose500 = (CheckBox) mPopContainer2.findViewById(R.id.cb_choose500);
		cbChoose2000 = (CheckBox) mPopContainer2
				.findViewById(R.id.cb_choose2000);
		box[0] = cbChoose5;
		box[1] = cbChoose10;
		box[2] = cbChoose50;
		box[3] = cbChoose100;
		box[4] = cbChoose500;
		box[5] = cbChoose2000;
		mBtnCancel = (Button) mPopContainer2
				.findViewById(R.id.btn_popwindow_cancel);

		// All six checkboxes route to this controller's onClick, which maps their ids to a stake.
		cbChoose5.setOnClickListener(this);
		cbChoose10.setOnClickListener(this);
		cbChoose50.setOnClickListener(this);
		cbChoose100.setOnClickListener(this);
		cbChoose500.setOnClickListener(this);
		cbChoose2000.setOnClickListener(this);

		mBtnCofrimGuess = (Button) mPopContainer2
				.findViewById(R.id.btn_popwindow_confrimguess);
		myChoose = (TextView) mPopContainer2
				.findViewById(R.id.tv_popwindow_mychoose);
		mTvXianyouJifen = (TextView) mPopContainer2
				.findViewById(R.id.tv_popwindow_xianyoujifen);
		mTvQuestion = (TextView) mPopContainer2
				.findViewById(R.id.tv_popwindow_question);

		return view;
	}

	@Override
	public void initData() {
		mTvTitle.setText("竞猜");
		// The balance area opens the points screen when the stored islogin flag is true, and the
		// login prompt screen otherwise.
		mXianyouContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(SPManager.getBoolean(mActivity, "islogin")){
					Intent intent = new Intent(mContext,
							MyIntegratingActivity.class);
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent(mContext,
							ToLoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		// popupWindow exists only after openPopWindow has run, which is the only path that puts
		// this close icon on screen.
		mIvExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow2.dismiss();
			}
		});

		mBtnCofrimGuess.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// count is the chosen stake and jifen the balance. jifen is set from user_score
				// after a logged-in load or in onEvent, and is lowered below after a bet succeeds.
				// A stake of 0 is refused.
				if (count > 0 && count <= jifen && jifen != 0) {
					final int stake = count;
					final int pos = positionn;
					final String ans = answer;
					final String one = answerone;
					final String two = answertwo;
					final TextView t1 = tv1;
					final TextView t2 = tv2;
					ThreadPoolManager.getDownloadPool().execute(
							new Runnable() {

								@Override
								public void run() {
									// The stake, row and answer are taken when confirm is
									// pressed, so later clicks do not change this bet.
									String project_id = mDatas.body.list
											.get(pos).id;	
									// The stake is sent as text; for example, 50 becomes "50".
									JingCaiTouZhuProtocol protocol = new JingCaiTouZhuProtocol(
											project_id, ans, stake + "");
									try {
										final JingCaiFinishBean beans = protocol
												.loadData();
										// Result handling goes through UIUtils.post because it
										// touches views, toasts and the shared balance.
										UIUtils.post(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(mContext,
														beans.result,
														Toast.LENGTH_SHORT)
														.show();
												popupWindow2.dismiss();
												// Only this exact success message changes state; any
												// other server text is just shown and the popup
												// closes. Example: with a balance of 120 and a stake
												// of 50, jifen becomes 70 and is written to both the
												// label and mDatas.body.user_score, so the next
												// popup shows the new figure.
												if (beans.result.equals("投注成功")) {
													jifen -= stake;
													mDatas.body.user_score = jifen
															+ "";
													mTvJiFen.setText(jifen + "");
													// The chosen side is marked on the row views kept
													// from the item click, and the row's stake and
													// answer are copied into list, so the fresh adapter
													// draws the row as already bet.
													if (ans
															.equals(one)) {
														t2.setEnabled(false);
														t2.setBackgroundResource(R.drawable.blue_caitiao_right);
														t1.setEnabled(true);
														t1.setBackgroundResource(R.drawable.blue_caitiao_left);
														list.get(pos).user_total = stake + "";
														list.get(pos).user_answer = one;
														if (adapter != null) {
															adapter = null;
														}
														adapter = new JingCaiNewsAdapter(
																mContext, list,
																R.layout.item_jingcai_choose);
														if (list != null
																&& list.size() > 0) {
															mLvJingCaiBody
																	.setAdapter(adapter);

														}
													}
													// Same steps for the second answer, with gray
													// backgrounds; this check runs after the first one
													// rather than as its alternative.
													if (ans
															.equals(two)) {
														t1.setEnabled(false);
														t1.setBackgroundResource(R.drawable.gray_caitiao_left);
														t2.setEnabled(true);
														t2.setBackgroundResource(R.drawable.gray_caitiao_right);
														list.get(pos).user_total = stake + "";
														list.get(pos).user_answer = two;
														if (adapter != null) {
															adapter = null;
														}
														adapter = new JingCaiNewsAdapter(
																mContext, list,
																R.layout.item_jingcai_choose);
														if (list != null
																&& list.size() > 0) {
															mLvJingCaiBody
																	.setAdapter(adapter);

														}
													}
												}
											}
										});

									} catch (Exception e) {
										// Any failure, such as a network or parse error, leaves
										// the balance untouched and only shows a failure toast.
										e.printStackTrace();
										UIUtils.post(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(mContext, "投注失败",
														Toast.LENGTH_SHORT).show();
											}
										});
									}
								}
							});

				} else {
					// Reached when count is 0, when count is above jifen, or when the balance is
					// zero.
					Toast.makeText(mContext, "您的积分不够", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		// 加载数据
		loaddatas();

		// The rule popup text comes from the rules that loaddatas fetches, so it stays empty until
		// that load has posted.
		mTvJingCaiRule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPopWindow(v);

			}
		});

		// 设置ListView点击事件
		mLvJingCaiBody.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Listeners on the answer views are set only here, so a row's answer views react
				// only after the row itself has been tapped; each tap replaces them with fresh
				// listeners for that row.
				positionn = position;
				tv1 = (TextView) view.findViewById(R.id.tv_jingcai_chooseyes);
				tv2 = (TextView) view.findViewById(R.id.tv_jingcai_chooseno);
				final TextView tvQuesttion = (TextView) view
						.findViewById(R.id.tv_jingcai_question);

				tv1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the answer from mDatas at click time using positionn, then keeps
						// it as the first-side choice.
						answer = mDatas.body.list.get(positionn).answer_one;
						answerone = answer;

						if (mUserLogin == 0) {
							Intent intent = new Intent(mActivity,
									LoginActivity.class);
							mActivity.startActivity(intent);
						} else {
							// Stake and checkboxes are cleared so each popup opens with nothing
							// selected.
							count = 0;
							setcheckBoxFalse();
							openPopWindow2(tv1);
							mTvQuestion.setText(tvQuesttion.getText());
							myChoose.setText(answer);
							// mJiFen stays null until a logged-in load or a login event, so the
							// label falls back to zero.
							if (mJiFen == null) {
								mTvXianyouJifen.setText("现有积分 : 0");
							} else {
								mTvXianyouJifen.setText("现有积分 : "
										+ mDatas.body.user_score);
							}
						}
					}
				});
				tv2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Mirror of the first answer view, using answer_two and storing it as the
						// second-side choice.
						answer = mDatas.body.list.get(positionn).answer_two;
						answertwo = answer;
						if (mUserLogin == 0) {
							Intent intent = new Intent(mActivity,
									LoginActivity.class);
							mActivity.startActivity(intent);
						} else {
							count = 0;
							setcheckBoxFalse();
							openPopWindow2(tv2);
							mTvQuestion.setText(tvQuesttion.getText());
							myChoose.setText(answer);
							if (mJiFen == null) {
								mTvXianyouJifen.setText("现有积分 : 0");
							} else {
								mTvXianyouJifen.setText("现有积分 : "
										+ mDatas.body.user_score);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Fetches the quiz data and then the rule text on the download pool; if either call throws,
	 * the exception is printed and no view is updated. On success, the shared fields are set on
	 * the pool thread and the views are filled through UIUtils.post.
	 */
	private void loaddatas() {
		ThreadPoolManager.getDownloadPool().execute(new Runnable() {

			@Override
			public void run() {
				mProtocol = new JingCaiProtocol();
				JingCaiRuleProtocol ruleProtocol = new JingCaiRuleProtocol();
				try {
					mDatas = mProtocol.loadData();
					JingCaiRuleBean mRuleDatas = ruleProtocol.loadData();
					final String info = mRuleDatas.body.info;

					list = mDatas.body.list;
					final JingCaiBean.Topuser topuser = mDatas.body.topuser;
					mUserLogin = mDatas.body.user_login;
					UIUtils.post(new Runnable() {

						@Override
						public void run() {

							Glide.with(mContext)
									.load(mDatas.body.quiz_imgurl).into(
											mIvMatch);
							try {
								// Errors while building the adapter are swallowed so the header
								// and balance below still get filled; the adapter is attached only
								// when list has rows.
								adapter = new JingCaiNewsAdapter(mContext,
										list, R.layout.item_jingcai_choose);
								if (list != null && list.size() > 0) {
									mLvJingCaiBody.setAdapter(adapter);
								}
							} catch (Exception e) {

							}

							mTvHighestJiFen.setText(topuser.betscore);
							mTvUser.setText(topuser.nicename);

							// Only a logged-in result sets the balance; if user_score is not a
							// number, jifen keeps its previous value (0 at first) and confirm
							// refuses every bet.
							if (mUserLogin == 1) {
								mJiFen = mDatas.body.user_score;
								try {
									jifen = Integer.parseInt(mJiFen);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
								mTvJiFen.setText(mDatas.body.user_score);
							} else {
								mTvJiFen.setText("0");
							}
							mTvRule.setText(info);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 打开下注界面
	@SuppressWarnings("deprecation")
	public void openPopWindow2(View v) {
		// 得到屏幕的高度和宽度
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int mPopHeight = display.getHeight();
		int mPopWidth = display.getWidth();
		// Size follows the screen: on a 1080 by 1920 display the stake popup is 970 wide and
		// 1920/3 + 270 = 910 tall.
		popupWindow2 = new PopupWindow(mPopContainer2, mPopWidth - 110,
				mPopHeight / 3 + 270);

		// The dimming applied next is undone by the dismiss listener, however the popup is closed.
		popupWindow2.setFocusable(true);
		popupWindow2.setOutsideTouchable(false);
		backgroundAlpha(0.5f);// 设置屏幕透明度

		// 设置pop关闭监听，用于改变背景透明度
		popupWindow2.setOnDismissListener(new poponDismissListener());

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// 将pop显示在中间
		popupWindow2.showAtLocation(v, Gravity.CENTER, 0, 0);

	}

	/**
	 * 收到登录事件时，重新加载并更新界面积分
	 * 
	 * @param event
	 */
	public void onEvent(LoginEvent event) {
		// Reloads on the long pool. If loading throws, mDatas keeps its earlier value; if only the
		// parse throws, mUserLogin and mJiFen are already updated but jifen is not.
		ThreadPoolManager.getLongPool().execute(new Runnable() {

			@Override
			public void run() {
				JingCaiProtocol protocols = new JingCaiProtocol();
				try {
					mDatas = protocols.loadData();
					mUserLogin = mDatas.body.user_login;
					mJiFen = mDatas.body.user_score;
					jifen = Integer.parseInt(mJiFen);
				} catch (Exception e) {
					e.printStackTrace();
				}
				UIUtils.post(new Runnable() {

					@Override
					public void run() {
						// The label is refreshed from whatever mDatas holds, which is null only if
						// no load has ever succeeded.
						if (mDatas != null) {
							mTvJiFen.setText(mDatas.body.user_score);
						}

					}
				});
			}
		});

	}

	@SuppressWarnings("deprecation")
	public void openPopWindow(View v) {
		// 得到屏幕的高度和宽度
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int mPopHeight = display.getHeight();
		int mPopWidth = display.getWidth();
		// On a 1080 by 1920 display the rule popup is 940 wide and 680 tall, shown 170 px above
		// the bottom edge.
		popupWindow = new PopupWindow(mPopContainer, mPopWidth - 140,
				mPopHeight / 3 + 40);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		backgroundAlpha(0.5f);// 设置屏幕透明度

		// 设置pop关闭监听，用于改变背景透明度
		popupWindow.setOnDismissListener(new poponDismissListener());

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// 将pop显示在底部
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 170);

	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 *            屏幕透明度0.0-1.0 1表示完全不透明
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, so the dimming stays until
		// poponDismissListener restores it to 1.
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		mActivity.getWindow().setAttributes(lp);
	}

	/**
	 * Shared by both popups, so closing either one restores full opacity.
	 */
	private class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		EventBus.getDefault().unregister(JingCaiController.this);
	}

	/**
	 * Holds the six checkboxes in stake order; filled in initContentView.
	 */
	private CheckBox[] box;

	/**
	 * Unchecks every stake box without touching count; callers reset count themselves.
	 */
	private void setcheckBoxFalse() {
		cbChoose5.setChecked(false);
		cbChoose10.setChecked(false);
		cbChoose50.setChecked(false);
		cbChoose100.setChecked(false);
		cbChoose500.setChecked(false);
		cbChoose2000.setChecked(false);

	}

	@Override
	public void onClick(View v) {
		// Each box acts as one option: checking it sets its stake and clears the others through
		// changeCoins, while unchecking the checked box sets count to 0. Example: tapping the 100
		// box sets count to 100 and calls changeCoins(3).
		switch (v.getId()) {
		case R.id.cb_choose5:
			if (cbChoose5.isChecked()) {
				count = 5;
				changeCoins(0);
			} else {
				count = 0;
			}
			break;
		case R.id.cb_choose10:
			if (cbChoose10.isChecked()) {
				count = 10;
				changeCoins(1);
			} else {
				count = 0;
			}
			break;
		case R.id.cb_choose50:
			if (cbChoose50.isChecked()) {
				count = 50;
				changeCoins(2);
			} else {
				count = 0;
			}
			break;
		case R.id.cb_choose100:
			if (cbChoose100.isChecked()) {
				count = 100;
				changeCoins(3);
			} else {
				count = 0;
			}
			break;
		case R.id.cb_choose500:
			if (cbChoose500.isChecked()) {
				count = 500;
				changeCoins(4);
			} else {
				count = 0;
			}
			break;
		case R.id.cb_choose2000:
			if (cbChoose2000.isChecked()) {
				count = 2000;
				changeCoins(5);
			} else {
				count = 0;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Checks box[i] and unchecks every other index; an index outside 0 to 5 never matches j, so it
	 * just unchecks them all.
	 */
	protected void changeCoins(int i) {
		for (int j = 0; j < box.length; j++) {
			if (j == i) {
				box[i].setChecked(true);
			} else {
				box[j].setChecked(false);
			}
		}
	}

}
