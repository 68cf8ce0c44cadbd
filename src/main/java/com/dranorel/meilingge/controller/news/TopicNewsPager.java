/*
 * Loads a topic news screen and keeps it updated. initData runs PostTask, which fetches page 1
 * through TopicProtocol in the background and then fills the focus-image pager and its dots, two
 * match panels and the pull-to-refresh list. Pull-down reloads page 1 and replaces the list
 * contents in place. Pull-up fetches the next page and appends it, moving the page counter back on
 * an "无效" result or an error. The second match panel counts down once a second: a pooled thread
 * posts messages to mHandler, which decrements secondbean.cha_time and redraws it, and the
 * tickerRun generation counter silences threads left over from earlier loads.
 */
package com.dranorel.meilingge.controller.news;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.activity.HomeNewsDetailActivity;
import com.dranorel.meilingge.adapter.HomeMenuPagerAdapter;
import com.dranorel.meilingge.adapter.NewsTopicAdapter;
import com.dranorel.meilingge.adapter.TopicNewsTopPagerAdapter;
import com.dranorel.meilingge.bean.TopicNewsBean;
import com.dranorel.meilingge.controller.BaseController;
import com.dranorel.meilingge.Event.ChangeSexEvent;
import com.dranorel.meilingge.Event.PagerChangeEvent;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.TopicProtocol;
import com.dranorel.meilingge.task.SwitchPicTask;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.utils.colok.KjCountDownTimer;
import com.dranorel.meilingge.view.LazyViewPager;
import com.dranorel.meilingge.view.TouchedViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Besides the list, pager and click callbacks, it is registered with EventBus in the constructor,
 * so onEventMainThread receives ChangeSexEvent.
 */
public class TopicNewsPager extends BaseController implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, View.OnClickListener
, PullToRefreshBase.OnRefreshListener2<ListView>, LazyViewPager.OnPageChangeListener,HomeMenuPagerAdapter.OnPagerIDLEListener {


	@ViewInject(R.id.news_list_tv_title)
	private TextView mTvTitle;//焦点图标题栏
	@ViewInject(R.id.news_list_point_container)
	private LinearLayout mPointContainer;//焦点图指示点
	@ViewInject(R.id.news_list_viewpager)
    private TouchedViewPager mViewPager;//焦点图ViewPager
	@ViewInject(R.id.news_listview)
	private PullToRefreshListView mListView;//ListView
	@ViewInject(R.id.tv_topictopview_finish)
	private TextView mTvFinish;//完结
	@ViewInject(R.id.tv_topictopview_jingcai)
	private TextView mTvJingCai;//晶彩
	@ViewInject(R.id.tv_topic_bifen)
	private TextView mTvBiFen;//比分
	@ViewInject(R.id.tv_topic_teamtwo)
	private TextView mTvTeamtwo;//客队球队
	@ViewInject(R.id.iv_topic_teamtwo)
	private ImageView mIvTeamtwo;//客队球队标志
	@ViewInject(R.id.tv_topic_teamone)
	private TextView mTvTeamone;//主队名称
	@ViewInject(R.id.iv_topic_teamone)
	private ImageView mIvTeamone;//主队标志
	@ViewInject(R.id.tv_topic_teamtwo2)
	private TextView mTvTeamtwo2;//客队球队
	@ViewInject(R.id.iv_topic_teamtwo2)
	private ImageView mIvTeamtwo2;//客队球队标志
	@ViewInject(R.id.tv_topic_bifen2)
	private TextView mTvCountDown;//倒计时
	@ViewInject(R.id.tv_topic_teamone2)
	private TextView mTvTeamone2;//主队名称
	@ViewInject(R.id.iv_topic_teamone2)
	private ImageView mIvTeamone2;//主队标志
	@ViewInject(R.id.pb_loading)
	private ProgressBar mPbLoading;//加载数据进度
	@ViewInject(R.id.tv_loading)
	private TextView mTvLoading;//加载数据文字
	
	private NewsTopicAdapter mNewsAdapter;
	public TopicProtocol mProtocol;
	private SwitchPicTask mSwitchPicTask;
	private PostTask postTask;
	private TopicNewsTopPagerAdapter topAdapter;
	private List<TopicNewsBean.TopicTopBean> topDatas;
	private List<TopicNewsBean.TopicMidBean> midDatas;
	private List<TopicNewsBean.TopicBodyBean> bodyBeans;
	private TopicNewsBean bean;
	private TopicNewsBean.TopicMidBean secondbean;
	/**
	 * Page number last requested: pull-down resets it to 1, pull-up raises it before the request
	 * and lowers it again if the request fails or returns no more data.
	 */
	private int index = 1;
	/**
	 * Keeps the countdown loop alive; mHandler clears it once the remaining time drops below 1.
	 */
	private boolean start;
	/**
	 * Generation counter for countdown threads: each thread captures the value current at its
	 * start and stops once it changes. It is volatile so worker threads see increments made in
	 * onPostExecute.
	 */
	private volatile int tickerRun;
	private static final int UI_KAI_JIANG_DAO_JI_SHI_MSG = 1;
	private static final int UI_KAI_JIANG_ZHONG_MSG = 2;
	private KjCountDownTimer kJCountDownTimer;
	/**
	 * Takes milliseconds; with no full day and at least one hour it returns hours only, e.g.
	 * 7,200,000 gives "2小时", otherwise minutes and seconds within the hour, e.g. 125,000 gives
	 * "02:05" and 90,061,000 (1 day 1 h 1 min 1 s) gives "01:01".
	 */
	public static String changeTimerFormat(long mms) {
		String min = "";
		long days = mms / (1000 * 60 * 60 * 24);
       long hours = (mms % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
       long minutes = (mms % (1000 * 60 * 60)) / (1000 * 60);
       String returnString = "";
       if (days == 0 && hours > 0) {
           returnString = hours + "小时";
       } else {
           long second = (mms % (1000 * 60)) / 1000;

           if (minutes < 10) {
               min = "0" + minutes;
           } else {
               min = minutes + "";
           }
           String mss = "";
           if (second < 10) {
               mss = "0" + second;
           } else {
               mss = second + "";
           }
           returnString = min + ":" + mss;
       }
       return returnString;
   }
	public TopicNewsPager(Context context) {
		super(context);
		EventBus.getDefault().register(this);
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected View initView(Context context) {
		View view = View.inflate(context, R.layout.menu_news_list, null);
		// Fields are bound from the page layout here and from the header layout on the next
		// inject, so each @ViewInject field must exist in one of the two.
		ViewUtils.inject(this,view);
        View topView = View.inflate(context, R.layout.home_topictopview,null);
        ViewUtils.inject(this,topView);
	    // The header view becomes a list row, which shifts body item positions handled in
	    // onItemClick.
	    mListView.getRefreshableView().addHeaderView(topView);
	    // BOTH enables the pull-down and pull-up callbacks below.
	    mListView.setMode(PullToRefreshBase.Mode.BOTH);
	    mListView.setOnRefreshListener(this);
	    mListView.setOnItemClickListener(this);
		return view;
	}
	
	public void onEventMainThread(ChangeSexEvent msg){
       	// Only a message equal to "性别" triggers a full reload.
       	if(msg.getMsg().equals("性别")){
       		initData();
       	}
	}
	
	@Override
	public void initData() {
		// A new task is created each time because an AsyncTask instance can be executed only once.
		postTask = new PostTask();
		postTask.execute();
        mTvFinish.setOnClickListener(this);
        mTvJingCai.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);
        mListView.setOnRefreshListener(this);
	    mListView.setOnItemClickListener(this);
	    
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first two positions are header rows, so body item n is at position n+2, e.g.
        // position 2 opens bottom item 0.
        if (position < 2) {
            return;
        }
        // bean.body.bottom is the same list object as bodyBeans, so rows added or replaced by
        // refreshes are found here too.
        TopicNewsBean.TopicBodyBean topicBodyBean = bean.body.bottom.get(position-2);
        String id2 = topicBodyBean.id;
        int is_collect = topicBodyBean.is_collect;
		Intent intent = new Intent(mContext, HomeNewsDetailActivity.class);
		intent.putExtra("新闻标题", topicBodyBean.title);
		intent.putExtra("comment_num", topicBodyBean.comment_num);
		intent.putExtra("newsid", id2);
		intent.putExtra("collected", is_collect);
		String titlePath = topicBodyBean.title_pic;
		intent.putExtra("标题图片", titlePath);
		mContext.startActivity(intent);
	}
	@Override
	public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels) {}
	@Override
	public void onPageSelected(int position) {
		// position indexes topDatas, the same list the pager adapter was built from.
		TopicNewsBean.TopicTopBean bean2 = topDatas.get(position);
		mTvTitle.setText(bean2.title);
		for (int i = 0; i < mPointContainer.getChildCount(); i++) {
			ImageView iv = (ImageView) mPointContainer.getChildAt(i);
			iv.setImageResource(position == i ? R.drawable.dot_focus : R.drawable.dot_normal);
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {}
	
	
	/**
	 * 下拉刷新
     */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The work runs on a pool thread, waiting 1.5 s before the request; UI changes go back
		// through UIUtils.post.
		ThreadPoolManager.getLongPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.currentThread().sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					index = 1;
					mProtocol = new TopicProtocol(index);
					final TopicNewsBean loadData = mProtocol.loadData();
					final List<TopicNewsBean.TopicBodyBean> bottom = loadData.body.bottom;
					UIUtils.post(new Runnable() {
						public void run() {
							// Clearing and refilling in place keeps the list object shared by the
							// adapter and bean.body.bottom.
							bodyBeans.clear();
							bodyBeans.addAll(0, bottom);
							mNewsAdapter.notifyDataSetChanged();
							mListView.onRefreshComplete();
						}
					}); 
				} catch (final Exception e) {
					UIUtils.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "网络状态不好", Toast.LENGTH_SHORT).show();
							// onRefreshComplete is called on both the success and failure paths so
							// the refresh indicator always stops.
							mListView.onRefreshComplete();
						}
					});
					e.printStackTrace();
				}
			}
		});
	}
	
	
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Raised before the request, e.g. from 1 to 2; on an "无效" result or an exception it goes
		// back to 1.
		index++;
		ThreadPoolManager.getLongPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.currentThread().sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					mProtocol = new TopicProtocol(index);
					final TopicNewsBean bean = mProtocol.loadData();
					// An "无效" result means there is no further page, so nothing is appended.
					if (bean.result.equals("无效")) {
						UIUtils.post(new Runnable() {
							@Override
							public void run() {
								index--;
								Toast.makeText(mContext, "没有更多的数据了", Toast.LENGTH_SHORT).show();
								mListView.onRefreshComplete();
							}
						});
					} else {
						UIUtils.post(new Runnable() {
							public void run() {
								// New rows go after the existing ones.
								bodyBeans.addAll(bean.body.bottom);
								mNewsAdapter.notifyDataSetChanged();
								mListView.onRefreshComplete();
							}
						});
					}
				} catch (final Exception e) {
					UIUtils.post(new Runnable() {
						@Override
						public void run() {
							index--;
							Toast.makeText(mContext, "程序异常", Toast.LENGTH_SHORT).show();
							mListView.onRefreshComplete();
						}
					});
					e.printStackTrace();
				}
			}
		});
    }
	
	@Override
	public void onIDLE() {
		// Restarts auto-scrolling once the pager is idle, if the task was created by a load.
		if (mSwitchPicTask != null) {
            mSwitchPicTask.start();
		}
	}
	@Override
	public void onClick(View v) {
		// Each header button posts its own PagerChangeEvent text for EventBus subscribers.
		if (v == mTvFinish) {
			EventBus.getDefault().post(new PagerChangeEvent("页面切换"));
		}else if (v == mTvJingCai) {
			EventBus.getDefault().post(new PagerChangeEvent("控制器切换"));
		}
	}
	/**
	 * The no-argument Handler is bound to the looper of the thread that constructs this object.
	 */
	private Handler mHandler = new Handler() {
		private String showTimer;
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UI_KAI_JIANG_DAO_JI_SHI_MSG:
				// cha_time holds whole seconds as a string; below 1 it shows "开始" and clears start
				// so the tick loop exits.
				if(Long.valueOf(secondbean.cha_time)<1){
					mTvCountDown.setText("开始");
					start = false;
				}else{//显示剩余时间并减一秒
				// It is formatted before the decrement, e.g. "3725" shows "1:2:5" and is then
				// stored as "3724".
				String dealHour = dealHour(Long.valueOf(secondbean.cha_time));
				secondbean.cha_time = Long.valueOf(secondbean.cha_time)-1+"";
				mTvCountDown.setText(dealHour);
				}
				break;
			case UI_KAI_JIANG_ZHONG_MSG:
				mTvCountDown.setText("开始");
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Seconds in; more than one day returns whole days, e.g. 259200 gives "3天", otherwise days and
	 * hours, e.g. 90000 gives "1天1小时". It is called only for values above 86400.
	 */
	public String dealTime(long second) {  
		StringBuffer returnString = new StringBuffer();//返回倒计时需要的格式

		long day = second / (24 * 60 * 60);
		long hour = (second % (24 * 60 * 60))/(60 * 60);
		long minute = (second % (24 * 60 * 60))%(60 * 60) / 60;
		long sec = (second % (24 * 60 * 60))%(60 * 60) % 60;

		String dayStr = String.valueOf(day);
		String hourStr = timeStrFormat(String.valueOf(hour));
		String minuteStr = timeStrFormat(String.valueOf(minute));
		String secStr = timeStrFormat(String.valueOf(sec));

		if (day > 1) {
			return dayStr + "天";
		}  else {
			returnString.append(hourStr).append(":").append(minuteStr).append(":").append(secStr);
			return day + "天" + hour +"小时";
		}

	}
	
	/**
	 * Seconds in; for up to one day it returns unpadded h:m:s, e.g. 3725 gives "1:2:5"; more than
	 * one day returns whole days.
	 */
	public String dealHour(long second) {
		StringBuffer returnString = new StringBuffer();//返回倒计时需要的格式

		long day = second / (24 * 60 * 60);
		long hour = (second % (24 * 60 * 60))/(60 * 60);
		long minute = (second % (24 * 60 * 60))%(60 * 60) / 60;
		long sec = (second % (24 * 60 * 60))%(60 * 60) % 60;

		String dayStr = String.valueOf(day);
		String hourStr = timeStrFormat(String.valueOf(hour));
		String minuteStr = timeStrFormat(String.valueOf(minute));
		String secStr = timeStrFormat(String.valueOf(sec));

		if (day > 1) {
			return dayStr + "天";
		}  else {
			returnString.append(hourStr).append(":").append(minuteStr).append(":").append(secStr);
			return hour+":"+minute+":"+sec;
		}

	}
	
	/**
	 * Pads a single-character string with a leading zero, e.g. "5" becomes "05"; longer strings
	 * are returned unchanged.
	 */
	private static String timeStrFormat(String timeStr) {
		switch (timeStr.length()) {//个位数时前面填充个'0'
		case 1:
			timeStr = "0" + timeStr;
			break;
		default:
			break;
		}
		return timeStr;
	}
	/**
	 * Initial or full reload: the fetch runs in doInBackground, and views are built in
	 * onPostExecute.
	 */
	private class PostTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// The list stays hidden behind the progress views until onPostExecute shows it.
			mListView.setVisibility(View.GONE);
			mPbLoading.setVisibility(View.VISIBLE);
			mTvLoading.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Always page 1, whatever index currently holds.
			mProtocol = new TopicProtocol(1);
			try{
				bean = mProtocol.loadData();
				// On a null result the lists keep their previous values and only a toast is shown.
				if (bean==null) {
					UIUtils.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext,"请求数据失败", Toast.LENGTH_SHORT).show();
						}
					});
					return null;
				}
				// These are references into bean, not copies, so later in-place edits of bodyBeans
				// also change bean.body.bottom.
				topDatas = bean.body.top;//顶部焦点图数据
				midDatas = bean.body.mid;//上一场比赛数据和下一场比赛数据
				bodyBeans = bean.body.bottom;//底部listview数据
			}catch(Exception e){
				UIUtils.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext,"网络状态不好，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				});
				e.printStackTrace();
				
			}
			return null;
			
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// If the lists were never loaded, the first null access jumps to the catch, so the
			// toast shows and the list stays hidden behind the progress views.
			try{
				//加载顶部焦点图
				mPointContainer.removeAllViews();
				for (int i = 0; i < topDatas.size(); i++) {
					ImageView iv = new ImageView(mContext);
					iv.setImageResource(R.drawable.dot_normal);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Dot 0 starts focused and sets the title; the other dots get a 10 px left
					// gap.
					if (i != 0) {
						params.leftMargin = 10;
					} else {
						iv.setImageResource(R.drawable.dot_focus);
						mTvTitle.setText(topDatas.get(i).title);
					}
					mPointContainer.addView(iv, params);
				}
				topAdapter = new TopicNewsTopPagerAdapter(mContext, topDatas);
				try{
					mViewPager.setAdapter(topAdapter);
				}catch(Exception e){
					
				}
				//加载listView
				mNewsAdapter = new NewsTopicAdapter(mContext,bodyBeans,R.layout.item_topic_news);
				try{
					// The list gets its adapter whenever a list was loaded, even an empty one.
					if(bodyBeans!=null){
						mListView.setAdapter(mNewsAdapter);
					}
				}catch(Exception e){
				}
				//加载自动轮播
				if (mSwitchPicTask == null) {
					mSwitchPicTask = new SwitchPicTask(mViewPager);
					mSwitchPicTask.start();
				}
				// Only entries 0 and 1 are used: 0 fills the score panel, 1 the countdown panel.
				for (int i = 0; i < midDatas.size(); i++) {
					TopicNewsBean.TopicMidBean bean = midDatas.get(i);
					switch (i) {
					case 0:
						mTvBiFen.setText(bean.bifen);
						mTvTeamtwo.setText(bean.team_y_name);
						mTvTeamone.setText(bean.team_z_name);
						Glide.with(mContext).load(bean.team_y_pic).into(mIvTeamtwo);
						Glide.with(mContext).load(bean.team_z_pic).into(mIvTeamone);
						break;
					case 1:
						secondbean = midDatas.get(i);
						// Bumping the generation makes any earlier countdown thread stop at its
						// next check.
						final int ticket = ++tickerRun;
						// Ticks already queued by an earlier thread are dropped so the new value
						// is not decremented twice.
						mHandler.removeMessages(UI_KAI_JIANG_DAO_JI_SHI_MSG);
						//如果时间大于一天,就按天显示，否则每秒按时:分:秒来减
						if(Long.valueOf(secondbean.cha_time)>86400){
							mTvCountDown.setText(dealTime(Long.valueOf(secondbean.cha_time)));
						}else{
							start = true;
							ThreadPoolManager.getDownloadPool().execute(new Runnable() {
								@Override
								public void run() {
									while(start && ticket == tickerRun){
										try {
											Thread.sleep(1000);
											// Checked again after the sleep so a thread replaced
											// during its sleep posts no extra tick.
											if (ticket == tickerRun) {
												mHandler.sendEmptyMessage(UI_KAI_JIANG_DAO_JI_SHI_MSG);
											}
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
										
							});
							
						}
						mTvTeamtwo2.setText(secondbean.team_y_name);
						mTvTeamone2.setText(secondbean.team_z_name);
						Glide.with(mContext).load(secondbean.team_y_pic).into(mIvTeamtwo2);
						Glide.with(mContext).load(secondbean.team_z_pic).into(mIvTeamone2);
						break;
					default:
						break;
					}
				}
				// The list is shown and the progress views hidden only after every step above has
				// succeeded.
				mListView.setVisibility(View.VISIBLE);
				mPbLoading.setVisibility(View.GONE);
				mTvLoading.setVisibility(View.GONE);
			}catch(Exception e){
				Toast.makeText(mContext,"当前网络状态不好，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
