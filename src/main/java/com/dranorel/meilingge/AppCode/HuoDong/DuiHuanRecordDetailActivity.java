/*
 * Shows the details of a single record, picked by the int "id" extra that DuiHuanRecordActivity
 * sends. onCreate reads the id, binds the image and text views in initView, and then calls
 * initData. initData loads the record on a download pool thread and hands the view updates to
 * UIUtils.post. The field info is set on the pool thread and read inside that posted runnable. A
 * thrown exception gives a "加载失败" (load failed) toast. A null body or a code other than 1 leaves
 * the views as the layout defines them.
 */
package com.dranorel.meilingge.AppCode.HuoDong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.Protocol.DuiHuanDetailProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.DuiHuanDetailBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;

public class DuiHuanRecordDetailActivity extends Activity {
    private ListView mListView;
    private TextView tv_tab_title;
    private ImageView iv_tab_leftarrow;
    private int id;
    private TextView shop_mingcheng,shop_score,time,statu,receiver_name,receiver_phone,receiver_address;
    private ImageView shop_image;
    DuiHuanDetailBean.DuiHuanJiLuDetail info;
    @Override
    protected void onResume() {
        super.onResume();
        int light = SPManager.getInt(this,"light");
        ChangeLightUtils.pandunDay(light,this,this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_duihuandetail);
        // If the extra is missing, id is -1, and that value is still passed to
        // DuiHuanDetailProtocol.
        id = getIntent().getIntExtra("id",-1);
        initView();
        initData();
    }

    private void initData() {
        ThreadPoolManager.getDownloadPool().execute(new Runnable() {
            @Override
            public void run() {
                DuiHuanDetailProtocol get = new DuiHuanDetailProtocol(id);
                try {
                    // bean is final so the posted runnable below can read it, including its code.
                    final DuiHuanDetailBean bean = get.loadData();
                    // With a null body, nothing is posted at all: no toast, and no view changes.
                    if (bean.body != null) {
                        info = bean.body.info;
                        UIUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                // Fields are filled only when the server code is 1. Any other code
                                // silently leaves every view unchanged.
                                if (bean.code == 1) {
                                    // The picture URL is passed on without a check. Each text
                                    // field after it is set only when its value is non-null, so a
                                    // null value keeps the layout's default text.
                                    ImageUtils.loadNewsPic(shop_image,info.goods_pic);
                                    if (info.goods_name!=null) {
                                        shop_mingcheng.setText(info.goods_name);
                                    }
                                    if (info.need_score !=null) {
                                        // need_score is set as it arrives. It goes straight into
                                        // setText with no label, unlike the receiver fields below.
                                        shop_score.setText(info.need_score);
                                    }
                                    if (info.time!=null) {
                                        time.setText(info.time);
                                    }
                                    if (info.status != null) {
                                        statu.setText(info.status);
                                    }
                                    if (info.user_name!=null) {
                                        // The receiver fields get fixed prefixes for name, phone
                                        // and address. The prefix is shown only when the value
                                        // itself is present.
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
                    // The failure toast is posted rather than shown on the pool thread. This is
                    // the same route the success path uses for its view work.
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DuiHuanRecordDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void initView() {
        tv_tab_title = (TextView) findViewById(R.id.tv_tab_title);
        iv_tab_leftarrow = (ImageView) findViewById(R.id.iv_tab_leftarrow);
        iv_tab_leftarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_tab_title.setText("兑换信息");
        // mListView is looked up here, but nothing in this class reads it again.
        mListView = (ListView) findViewById(R.id.listView);
        shop_image= (ImageView) findViewById(R.id.iv_duihuandetail_shop);
        shop_mingcheng= (TextView) findViewById(R.id.tv_duihuandetail_shop);
        shop_score= (TextView) findViewById(R.id.tv_duihuandetail_score);
        time= (TextView) findViewById(R.id.tv_duihuandetail_time);
        statu= (TextView) findViewById(R.id.tv_duihuandetail_stute);
        receiver_name= (TextView) findViewById(R.id.tv_duihuandetail_name);
        receiver_phone= (TextView) findViewById(R.id.tv_duihuandetail_phone);
        receiver_address= (TextView) findViewById(R.id.tv_duihuandetail_address);
    }
}
