/*
 * Shows one exchange record in detail, fetched by the id in the "id" extra. initView binds the
 * views first. initData then runs DuiHuanDetailProtocol on the download pool and posts a UI task
 * that copies each non-null field of the returned info into its view, loading the goods picture
 * with Picasso. Any exception gives a load failure toast; a null body or a code other than 1
 * leaves the layout as inflated.
 */
package com.dranorel.meilingge.activity.huodong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.bean.DuiHuanDetailBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.DuiHuanDetailProtocol;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.squareup.picasso.Picasso;

/**
 * 兑换详情界面
 */
public class DuiHuanJiLuXiangQing extends Activity {
	private int id;
	private ListView mListView;
	private ImageView iv_tab_leftarrow;
	private TextView tv_tab_title;
	private ImageView shop_image;
	private TextView shop_mingcheng;
	private TextView shop_score;
	private TextView time;
	private TextView statu;
	private TextView receiver_name;
	private TextView receiver_phone;
	private TextView receiver_address;
	DuiHuanDetailBean.DuiHuanJiLuDetail info;
	

	@Override
	protected void onResume() {
		super.onResume();
		ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this, this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_duihuandetail);
		// Defaults to -1 when the extra is missing, and that value is still sent to the protocol.
		id = getIntent().getIntExtra("id", -1);
		initView();
		// initView must run first, because the posted UI task writes into the views it looks up.
		initData();
	}

	private void initData() {
		ThreadPoolManager.getDownloadPool().execute(new Runnable() {
				
				@Override
				public void run() {
					DuiHuanDetailProtocol get = new DuiHuanDetailProtocol(id);
					try {
						final DuiHuanDetailBean bean = get.loadData();
						// A missing body is skipped silently, with no toast and no view update.
						if (bean.body!=null) {
							// Stored in a field so the posted runnable can read it on the UI
							// thread.
							info = bean.body.info;
							UIUtils.post(new Runnable() {
								
								@Override
								public void run() {
									// Only code 1 fills the views; any other code leaves them
									// untouched and shows no message.
									if (bean.code==1) {
										// Each field is checked on its own, so a missing value
										// leaves that view's layout text while the rest still
										// fill.
										if (info.goods_pic!=null) {
											Picasso.with(DuiHuanJiLuXiangQing.this).load(info.goods_pic).into(shop_image);
										}
										if (info.goods_name!=null) {
											shop_mingcheng.setText(info.goods_name);
										}
										if (info.need_score!=null) {
											shop_score.setText(info.need_score);
										}
										if (info.time!=null) {
											time.setText(info.time);
										}
										if (info.status!=null) {
											statu.setText(info.status);
										}
										if (info.user_name!=null) {
											// Receiver fields get a name, phone or address label
											// prefix, while the goods fields are shown as
											// received.
											receiver_name.setText("姓名："+info.user_name);
										}
										if (info.user_tel!=null) {
											receiver_phone.setText("电话："+info.user_tel);
										}
										if (info.user_address!=null) {
											receiver_address.setText("地址："+info.user_address);
										}
									}
									
								}
							});
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						UIUtils.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(DuiHuanJiLuXiangQing.this, "加载失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
			
				}
			});
	}

	private void initView() {
		tv_tab_title = (TextView) findViewById(R.id.tv_tab_title);
		iv_tab_leftarrow = (ImageView) findViewById(R.id.iv_tab_leftarrow);
		iv_tab_leftarrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_tab_title.setText("兑换信息");
		mListView = (ListView) findViewById(R.id.listView);
		shop_image = (ImageView) findViewById(R.id.iv_duihuandetail_shop);
		shop_mingcheng = (TextView) findViewById(R.id.tv_duihuandetail_shop);
		shop_score = (TextView) findViewById(R.id.tv_duihuandetail_score);
		time = (TextView) findViewById(R.id.tv_duihuandetail_time);
		statu = (TextView) findViewById(R.id.tv_duihuandetail_stute);
		receiver_name = (TextView) findViewById(R.id.tv_duihuandetail_name);
		receiver_phone = (TextView) findViewById(R.id.tv_duihuandetail_phone);
		receiver_address = (TextView) findViewById(R.id.tv_duihuandetail_address);
	}
}
