/*
 * Shows league standings tables on one screen, where one radio group picks the league and a second
 * picks the table: points or results, scorers, or assists. initData starts an AsyncTask that loads
 * the league 1 points table, then registers this object as the listener on both groups. Each
 * selection change runs a protocol's loadData on a pool thread and posts adapter creation back to
 * the UI thread through UIUtils.post. The cached adapters let the points tab be reattached without
 * a new request, and rbJifen's text doubles as the mode flag that tells the points tab whether it
 * shows points or results.
 */
package com.dranorel.meilingge.controller.news.data;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.adapter.BangDanSheShouAdapter;
import com.dranorel.meilingge.adapter.BangDanZhuGongAdapter;
import com.dranorel.meilingge.adapter.GuoWangWanChangAdapter;
import com.dranorel.meilingge.adapter.XiJiaJifenAdAdapter;
import com.dranorel.meilingge.bean.BangDanZhuGongBean;
import com.dranorel.meilingge.bean.BangDan_XiJia_JiFenBean;
import com.dranorel.meilingge.bean.GuoWangJiFenBean;
import com.dranorel.meilingge.bean.SheShouBean;
import com.dranorel.meilingge.controller.BaseController;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.BangDanSheShouProtocol;
import com.dranorel.meilingge.Protocol.BangDanZhuGongProtocol;
import com.dranorel.meilingge.Protocol.GuoWangWanChangProtocol;
import com.dranorel.meilingge.Protocol.JiFenProtocol;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Registered as the listener on both mGroup1 and mGroup2 in initData, so onCheckedChanged tells
 * them apart by comparing the group reference.
 */
public class BangDanController extends BaseController implements RadioGroup.OnCheckedChangeListener{
	
	/**
	 * Overwritten by every points load, from both LoadTask and the pool workers, so it holds
	 * whichever response finished last.
	 */
	BangDan_XiJia_JiFenBean bean;
	/**
	 * Replaced by a new JiFenProtocol on each points load; the argument is 1 for the xijia button
	 * and 2 for the ouguan button.
	 */
	private JiFenProtocol mProtocol;
	
	/**
	 * Kept after each points load, even when its list is empty, so the points tab can reattach it
	 * without another request.
	 */
	private XiJiaJifenAdAdapter mNewsAdapter;
	private GuoWangWanChangProtocol mGuoWangProtocol;
	/**
	 * Cached results adapter for the sticky list, reattached by the points tab when rbJifen shows
	 * the results label.
	 */
	GuoWangWanChangAdapter mGuoWangAdapter;
	
	/**
	 * Visible only while the initial LoadTask runs.
	 */
	@ViewInject(R.id.pager_loading)
	private RelativeLayout mRlLoading;
	
	/**
	 * Flat list used for points, scorers and assists; each case shows either it or mStickListView,
	 * never both.
	 */
	@ViewInject(R.id.lv_bangdan_list)
	private ListView mListView;   
	
	@ViewInject(R.id.lv_bangdan_sticklist)
	private StickyListHeadersListView mStickListView;
	
	@ViewInject(R.id.rg_bangdan_group1)
	private RadioGroup mGroup1;
	@ViewInject(R.id.rg_bangdan_group2)
	private RadioGroup mGroup2;
	@ViewInject(R.id.rb_bangdan_jifen)
	private RadioButton rbJifen;
	@ViewInject(R.id.rb_bangdan_sheshou)
	private RadioButton rbSheShou;
	@ViewInject(R.id.rb_bangdan_zhugong)
	private RadioButton rbZhuGong;
	@ViewInject(R.id.rb_bangdan_guowang)
	private RadioButton rbGuoWang;
	@ViewInject(R.id.rb_bangdan_xijia)
	private RadioButton rbXiJia;
	@ViewInject(R.id.rb_bangdan_ouguan)
	private RadioButton rbOuGuan;
    
	//三个HeadView
	@ViewInject(R.id.bangdan_headview_one)
	private LinearLayout llHeadViewOne;
	@ViewInject(R.id.bangdan_headview_two)
	private LinearLayout llHeadViewTwo;
	@ViewInject(R.id.bangdan_headview_three)
	private LinearLayout llHeadViewThree;
	/**
	 * Written on a worker thread and read in LoadTask.onPostExecute; AsyncTask runs that callback
	 * after doInBackground returns.
	 */
	List<BangDan_XiJia_JiFenBean.XiJiaJiFenNewsInfo> mDatas;
	List<GuoWangJiFenBean.GuoWangNewsInfo> mGuoWangDatas;
	
	public BangDanController(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {
		// inject fills every @ViewInject field from this view, so it must run before initData or
		// any listener touches those fields.
		View view = View.inflate(mContext,R.layout.controller_saicheng_bangdan, null);
		ViewUtils.inject(this, view);
		return view;
	}
	
	@Override
	public void initData() {
		//网络请求数据
		LoadTask mLoadTask = new LoadTask();
		// Listeners are attached right after the task starts, so a selection made during the
		// initial load starts its own request, and whichever result is posted last sets the
		// adapter.
		mLoadTask.execute();
		//监听RadioGroup的状态改变
		
		mGroup1.setOnCheckedChangeListener(this);
		mGroup2.setOnCheckedChangeListener(this);
	}
	
	//监听RadioGroup.OnCheckedChangeListener中的checkId的改变，改变UI，并且获取数据，Adapter设置数据
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Checking rbJifen fires this method again for mGroup2 if rbJifen was not already checked.
		// setChecked runs before setText in each case, so that nested call still reads the
		// previous label.
		if (group == mGroup1) {
			switch (checkedId) {
			case R.id.rb_bangdan_xijia:
				rbJifen.setChecked(true);
				rbJifen.setText("积分");
				llHeadViewOne.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				mStickListView.setVisibility(View.GONE);
				// The request runs off the UI thread; views are touched only inside runnables
				// passed to UIUtils.post.
				ThreadPoolManager.getDownloadPool().execute(new Runnable() {
					
					@Override
					public void run() {
						// The local copy keeps this load on its own protocol even if another
						// worker reassigns mProtocol meanwhile.
						JiFenProtocol protocol = mProtocol = new JiFenProtocol(1);
						final List<BangDan_XiJia_JiFenBean.XiJiaJiFenNewsInfo> list;
						try {
							// On failure a toast is shown and the posted runnable below does not
							// run. The posted runnable reads this load's own list.
							BangDan_XiJia_JiFenBean loaded = (BangDan_XiJia_JiFenBean) protocol.loadData();
							bean = loaded;
							list = loaded.body.list;
							mDatas = list;
						} catch (Exception e) {
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mContext, "网络连接超时，请检查网络", Toast.LENGTH_SHORT).show();
								}
							});
							e.printStackTrace();
							return;
						}
						UIUtils.post(new Runnable() {
							
							@Override
							public void run() {
								// Stores true for league 1 here and false in the league 2 case,
								// and LoadTask also stores true.
								SPManager.putBoolean(mContext.getApplicationContext(), "xijia", true);
								mNewsAdapter = new XiJiaJifenAdAdapter(mContext,list, R.layout.item_bangdan_jifen);
								// A null or empty list leaves the previously attached adapter in
								// place, although mNewsAdapter already points at the new one.
								if (list != null && list.size() > 0) {
									mListView.setAdapter(mNewsAdapter);
								}
							}
						});
						
					}
				});
				break;
			
			case R.id.rb_bangdan_ouguan:
				rbJifen.setChecked(true);
				llHeadViewOne.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				mStickListView.setVisibility(View.GONE);
				rbJifen.setText("积分");
				ThreadPoolManager.getDownloadPool().execute(new Runnable() {
					
					@Override
					public void run() {
						// League 2; unlike the league 1 case, the UI post sits inside the try, so
						// an exception from posting also leads to the toast.
						JiFenProtocol protocol = mProtocol = new JiFenProtocol(2);
						try {
							BangDan_XiJia_JiFenBean loaded = (BangDan_XiJia_JiFenBean) protocol.loadData();
							bean = loaded;
							final List<BangDan_XiJia_JiFenBean.XiJiaJiFenNewsInfo> list = loaded.body.list;
							mDatas = list;
							UIUtils.post(new Runnable() {
								
								@Override
								public void run() {
									SPManager.putBoolean(mContext.getApplicationContext(), "xijia", false);
									mNewsAdapter = new XiJiaJifenAdAdapter(mContext,list, R.layout.item_bangdan_jifen);
									if (list != null && list.size() > 0) {
										mListView.setAdapter(mNewsAdapter);
									}
								}
							});
						} catch (final Exception e) {
							UIUtils.post(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(mContext, "网络连接超时，请检查网络", Toast.LENGTH_SHORT).show();
								}
							});
							e.printStackTrace();
						}
					}
				});
				break;
				
			case R.id.rb_bangdan_guowang:
				rbJifen.setChecked(true);
				rbJifen.setText("完场");
				// The results view has no header row, so header one is hidden and the sticky list
				// replaces the flat one.
				llHeadViewOne.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mStickListView.setVisibility(View.VISIBLE);
				ThreadPoolManager.getDownloadPool().execute(new Runnable() {
					
					@Override
					public void run() {
						// A fresh protocol per load; the field is shared with the results loader
						// in the mGroup2 branch.
						mGuoWangProtocol = new GuoWangWanChangProtocol();
						try {
							GuoWangJiFenBean newBean = (GuoWangJiFenBean) mGuoWangProtocol.loadData();
							final List<GuoWangJiFenBean.GuoWangNewsInfo> list = newBean.body.list;
							UIUtils.post(new Runnable() {
								
								@Override
								public void run() {
									mGuoWangAdapter = new GuoWangWanChangAdapter(mContext,list, R.layout.item_saicheng);
									if(list != null && list.size() > 0){									
										mStickListView.setAdapter(mGuoWangAdapter);
									}
								}
							});
							
						} catch (final Exception e) {
							UIUtils.post(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(mContext, "网络连接超时，请检查网络", Toast.LENGTH_SHORT).show();
								}
							});
							e.printStackTrace();
						}
					}
				});
				break;
			default:
				break;
			}
		}else if(group == mGroup2){
			switch (checkedId) {
			// Points tab: header one shows unless the results league is selected, since the
			// results view has no header row.
			case R.id.rb_bangdan_jifen:
				llHeadViewOne.setVisibility(View.VISIBLE);
				llHeadViewTwo.setVisibility(View.GONE);
				llHeadViewThree.setVisibility(View.GONE);
				if (rbGuoWang.isChecked()) {
					llHeadViewOne.setVisibility(View.GONE);
				}
				// The label chooses the mode and a cached adapter skips the request. For example,
				// after choosing the results league (label set, adapter cached), then scorers,
				// then points again, the second branch reattaches mGuoWangAdapter with no network
				// call.
				if (mNewsAdapter != null && rbJifen.getText().toString().trim().equals("积分")) {
					mListView.setVisibility(View.VISIBLE);
					mStickListView.setVisibility(View.GONE);
					mListView.setAdapter(mNewsAdapter);
				}else if(mGuoWangAdapter != null && rbJifen.getText().toString().trim().equals("完场")){
					mListView.setVisibility(View.GONE);
					mStickListView.setVisibility(View.VISIBLE);
					mStickListView.setAdapter(mGuoWangAdapter);
				}else{
					if (rbJifen.getText().toString().trim().equals("积分")) {
						// The points label is set only by the xijia and ouguan cases, so only
						// leagues 1 and 2 are loaded here: ouguan checked gives 2, anything else
						// gives 1.
						final int league = rbOuGuan.isChecked() ? 2 : 1;
						ThreadPoolManager.getDownloadPool().execute(new Runnable() {
							
							@Override
							public void run() {
								JiFenProtocol protocol = mProtocol = new JiFenProtocol(league);
								try {
									//得到数据，进行UI更新
									BangDan_XiJia_JiFenBean loaded = (BangDan_XiJia_JiFenBean) protocol.loadData();
									bean = loaded;
									final List<BangDan_XiJia_JiFenBean.XiJiaJiFenNewsInfo> list = loaded.body.list;
									mDatas = list;
									UIUtils.post(new Runnable() {
										
										@Override
										public void run() {
											mNewsAdapter = new XiJiaJifenAdAdapter(mContext,list, R.layout.item_bangdan_jifen);
											if (list != null && list.size() > 0) {
												mListView.setAdapter(mNewsAdapter);
											}
										}
									});
								} catch (final Exception e) {
									UIUtils.post(new Runnable() {
										
										@Override
										public void run() {
											Toast.makeText(mContext, "网络连接超时，请检查网络", Toast.LENGTH_SHORT).show();
										}
									});
									e.printStackTrace();
								}
							}
						});
					}else if (rbJifen.getText().toString().trim().equals("完场")) {
						//点击完场的加载
						Log.d("T4", "邹到这里的 的的");
						llHeadViewOne.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
						mStickListView.setVisibility(View.VISIBLE);
						ThreadPoolManager.getDownloadPool().execute(new Runnable() {
							// A field rather than a final local, because it is assigned inside the
							// try and read later by the posted runnable.
							List<GuoWangJiFenBean.GuoWangNewsInfo> list;
							@Override
							public void run() {
								mGuoWangProtocol = new GuoWangWanChangProtocol();
								try {
									GuoWangJiFenBean newBean = (GuoWangJiFenBean) mGuoWangProtocol.loadData();
									 list = newBean.body.list;
								} catch (Exception e) {
									e.printStackTrace();
									UIUtils.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(mContext, "网络连接超时，请检查网络", Toast.LENGTH_SHORT).show();
										}
									});
									return;
								}
								UIUtils.post(new Runnable() {
									
									@Override
									public void run() {
										mGuoWangAdapter = new GuoWangWanChangAdapter(mContext,list, R.layout.item_saicheng);
										for(GuoWangJiFenBean.GuoWangNewsInfo info:list){
										}
										mStickListView.setAdapter(mGuoWangAdapter);
									}
								});
							}
						});
					}
				}
				break;
			// Scorers tab: header two with the flat list. The three ifs are independent and the
			// protocol argument follows the checked league, 1 for xijia, 2 for ouguan and 3 for
			// guowang. With no league checked, only the views change.
			case R.id.rb_bangdan_sheshou:
				llHeadViewOne.setVisibility(View.GONE);
				llHeadViewTwo.setVisibility(View.VISIBLE);
				llHeadViewThree.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mStickListView.setVisibility(View.GONE);
				if(rbXiJia.isChecked()){
					// These loads use the long pool, while the points and results loads use the
					// download pool.
					ThreadPoolManager.getLongPool().execute(new Runnable() {
						// The data is held in fields so the posted UI runnable can read what this
						// worker assigned. On failure the list is cleared and a message is shown
						// instead.
						SheShouBean datas;
						List<SheShouBean.SheShouNewsInfo> list;
						@Override
						public void run() {
							BangDanSheShouProtocol protocol = new BangDanSheShouProtocol(1);
							try {
								datas = protocol.loadData();
								list = datas.body.list;
							} catch (Exception e) {
								e.printStackTrace();
								postListLoadFailed();
								return;
							}
							UIUtils.post(new Runnable() {
								
								@Override
								public void run() {
									// The null check sits in the loop condition, so a null list
									// makes zero passes instead of throwing on the UI thread.
									for(int i=0;list != null && i<list.size();i++){
										// Calling equals on the literal keeps a null team_name
										// from throwing; every matching row gets isTrue set before
										// the adapter is built.
										if ("皇家马德里".equals(list.get(i).team_name)) {
											list.get(i).isTrue = true;
										}
									}
									BangDanSheShouAdapter sheshouAdapter = new BangDanSheShouAdapter(mContext, list, R.layout.item_bangdan_sheshou);
									// A null or empty list builds the adapter but leaves the old
									// one on the list.
									if (list != null && list.size() > 0) {
										mListView.setAdapter(sheshouAdapter);
									}
								}
							});
						}
					});
				}
				// Same flow as the league 1 loader, with protocol argument 2.
				if (rbOuGuan.isChecked()) {
					ThreadPoolManager.getLongPool().execute(new Runnable() {
						SheShouBean datas;
						private List<SheShouBean.SheShouNewsInfo> list;

						@Override
						public void run() {
							BangDanSheShouProtocol protocol = new BangDanSheShouProtocol(2);
							try {
								datas = protocol.loadData();
								list = datas.body.list;
							} catch (Exception e) {
								e.printStackTrace();
								postListLoadFailed();
								return;
							}
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									for(int i=0;list != null && i<list.size();i++){
										if ("皇家马德里".equals(list.get(i).team_name)) {
											list.get(i).isTrue = true;
										}
									}
									BangDanSheShouAdapter sheshouAdapter = new BangDanSheShouAdapter(mContext, list, R.layout.item_bangdan_sheshou);
									if (list != null && list.size() > 0) {
										mListView.setAdapter(sheshouAdapter);
									}
								}
							});
						}
					});
				}
				// Same flow again with protocol argument 3 for the results league.
				if (rbGuoWang.isChecked()) {
					ThreadPoolManager.getLongPool().execute(new Runnable() {
						SheShouBean datas;
						private List<SheShouBean.SheShouNewsInfo> list;

						@Override
						public void run() {
							BangDanSheShouProtocol protocol = new BangDanSheShouProtocol(3);
							try {
								datas = protocol.loadData();
								list = datas.body.list;
							} catch (Exception e) {
								e.printStackTrace();
								postListLoadFailed();
								return;
							}
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									for(int i=0;list != null && i<list.size();i++){
										if ("皇家马德里".equals(list.get(i).team_name)) {
											list.get(i).isTrue = true;
										}
									}
									BangDanSheShouAdapter sheshouAdapter = new BangDanSheShouAdapter(mContext, list, R.layout.item_bangdan_sheshou);
									if (list != null && list.size() > 0) {
										mListView.setAdapter(sheshouAdapter);
									}
								}
							});
						}
					});
				}
				break;
				
			// Assists tab: header three with the flat list, following the same per-league pattern
			// as the scorers tab, with BangDanZhuGongProtocol arguments 1, 2 and 3.
			case R.id.rb_bangdan_zhugong:
				llHeadViewOne.setVisibility(View.GONE);
				llHeadViewTwo.setVisibility(View.GONE);
				llHeadViewThree.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				mStickListView.setVisibility(View.GONE);
				if(rbXiJia.isChecked()){
					ThreadPoolManager.getLongPool().execute(new Runnable() {
						BangDanZhuGongBean datas;
						private List<BangDanZhuGongBean.ZhuGongNewsInfo> list;

						@Override
						public void run() {
							BangDanZhuGongProtocol protocol = new BangDanZhuGongProtocol(1);
							try {
								datas = protocol.loadData();
								list = datas.body.list;
							} catch (Exception e) {
								e.printStackTrace();
								postListLoadFailed();
								return;
							}
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									for(int i=0;list != null && i<list.size();i++){
										if ("皇家马德里".equals(list.get(i).team_name)) {
											list.get(i).isTrue = true;
										}
									}
									// The assists rows reuse the scorers item layout.
									BangDanZhuGongAdapter sheshouAdapter = new BangDanZhuGongAdapter(mContext, list, R.layout.item_bangdan_sheshou);
									if (list != null && list.size() > 0) {
										mListView.setAdapter(sheshouAdapter);
									}
								}
							});
						}
					});
				}
				// League 2 assists; on failure the list is cleared just as in the league 1 case.
				if (rbOuGuan.isChecked()) {
					ThreadPoolManager.getLongPool().execute(new Runnable() {
						BangDanZhuGongBean datas;
						private List<BangDanZhuGongBean.ZhuGongNewsInfo> list;

						@Override
						public void run() {
							BangDanZhuGongProtocol protocol = new BangDanZhuGongProtocol(2);
							try {
								datas = protocol.loadData();
								list = datas.body.list;
							} catch (Exception e) {
								e.printStackTrace();
								postListLoadFailed();
								return;
							}
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									for(int i=0;list != null && i<list.size();i++){
										if ("皇家马德里".equals(list.get(i).team_name)) {
											list.get(i).isTrue = true;
										}
									}
									BangDanZhuGongAdapter sheshouAdapter = new BangDanZhuGongAdapter(mContext, list, R.layout.item_bangdan_sheshou);
									if (list != null && list.size() > 0) {
										mListView.setAdapter(sheshouAdapter);
									}
								}
							});
						}
					});
				}
				// League 3 assists, following the same pattern.
				if (rbGuoWang.isChecked()) {
					ThreadPoolManager.getLongPool().execute(new Runnable() {
						BangDanZhuGongBean datas;
						private List<BangDanZhuGongBean.ZhuGongNewsInfo> list;

						@Override
						public void run() {
							BangDanZhuGongProtocol protocol = new BangDanZhuGongProtocol(3);
							try {
								datas = protocol.loadData();
								list = datas.body.list;
							} catch (Exception e) {
								e.printStackTrace();
								postListLoadFailed();
								return;
							}
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									for(int i=0;list != null && i<list.size();i++){
										if ("皇家马德里".equals(list.get(i).team_name)) {
											list.get(i).isTrue = true;
										}
									}
									BangDanZhuGongAdapter sheshouAdapter = new BangDanZhuGongAdapter(mContext, list, R.layout.item_bangdan_sheshou);
									if (list != null && list.size() > 0) {
										mListView.setAdapter(sheshouAdapter);
									}
								}
							});
						}
					});
				}
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Used only by the six scorers and assists loaders. Clearing the adapter keeps the previous
	 * table from showing under the new header after a failed request.
	 */
	private void postListLoadFailed() {
		UIUtils.post(new Runnable() {
			@Override
			public void run() {
				mListView.setAdapter(null);
				Toast.makeText(mContext, "网络连接超时，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Initial load of the league 1 points table. onPreExecute and onPostExecute run on the UI
	 * thread and doInBackground on a worker.
	 */
	private class LoadTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			mRlLoading.setVisibility(View.VISIBLE);
			// The list stays hidden behind the loading overlay until onPostExecute.
			mListView.setVisibility(View.GONE);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			mProtocol = new JiFenProtocol(1);
			try {
				// If loadData throws, mDatas keeps its previous value, which is null on first
				// launch, so onPostExecute skips building the adapter.
				bean = (BangDan_XiJia_JiFenBean) mProtocol.loadData();
				mDatas = bean.body.list;
			} catch (final Exception e) {
				UIUtils.post(new Runnable() {
					
					@Override
					public void run() {
						// The toast is posted because doInBackground is not on the UI thread.
						Toast.makeText(mContext, "网络状态不好，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				});
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try {
				// Even when the load failed, the code after this block still hides the overlay and
				// shows the list, so the screen is not left on the spinner.
				if (mDatas != null) {
					SPManager.putBoolean(mContext.getApplicationContext(), "xijia", true);
					mNewsAdapter = new XiJiaJifenAdAdapter(mContext,mDatas,
							R.layout.item_bangdan_jifen);
					// The adapter is stored even for an empty list, so the points tab can reuse it
					// later.
					if (mDatas != null && mDatas.size() > 0) {
						mListView.setAdapter(mNewsAdapter);
					}
				}
				mRlLoading.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				// Any exception while building the adapter or switching views shows the same
				// message as a failed load, and the overlay then stays visible.
				Toast.makeText(mContext, "网络状态不好，请稍后重试", Toast.LENGTH_SHORT).show();
			}		
		}
		
	}
}
