/*
 * Shows a screen that fetches a list of records on a download pool thread and displays them in a
 * ListView. onCreate builds the views, then starts the fetch. The result goes back through
 * UIUtils.post, where the adapter is attached and the server's result message is toasted. Tapping
 * a row opens DuiHuanRecordDetailActivity with that row's id. The fields bean and mDatas are
 * written by the pool thread and read later by the posted runnable and by the item click handler.
 */
package com.dranorel.meilingge.AppCode.HuoDong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.Adapter.DuiHuanJiLuAdapter;
import com.dranorel.meilingge.Protocol.DuiHuanJiLuProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.DuiHuanJiLuBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;

import java.util.List;

/**
 * 兑换记录
 */

public class DuiHuanRecordActivity extends Activity implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private TextView tv_tab_title;
    private ImageView iv_tab_leftarrow;
    List<DuiHuanJiLuBean.DuiHuanJiLuNewsInfo> mDatas;
    DuiHuanJiLuBean bean;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the stored "light" value is read again each time the screen
        // returns to the foreground. It is then handed to ChangeLightUtils with this activity.
        int light = SPManager.getInt(this,"light");
        ChangeLightUtils.pandunDay(light,this,this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is turned off before setContentView, because the layout brings its own tab
        // bar with a title and a back arrow.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_duihuanjilu);
        initView();
        initData();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_duihuanjilu_liebiao);
        // The listener is set before any adapter exists. Rows can only be tapped once initData has
        // attached an adapter.
        mListView.setOnItemClickListener(this);
        tv_tab_title = (TextView) findViewById(R.id.tv_tab_title);
        iv_tab_leftarrow = (ImageView) findViewById(R.id.iv_tab_leftarrow);
        iv_tab_leftarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_tab_title.setText("兑换记录");
    }

    private void initData(){
        //网络获取兑换记录数据
        ThreadPoolManager.getDownloadPool().execute(new Runnable() {
            @Override
            public void run() {
                DuiHuanJiLuProtocol protocol = new DuiHuanJiLuProtocol();
                try {
                    // Runs on the download pool thread. Any exception from loading or from reading
                    // bean.body is printed and a failure toast is shown; the list stays empty.
                    bean = protocol.loadData();
                    mDatas= bean.body.list;
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter is attached only for a non-empty list. With a null or
                            // empty list, the ListView keeps no adapter and shows no rows.
                            if(mDatas != null && mDatas.size() > 0){
                                mListView.setAdapter(new DuiHuanJiLuAdapter(DuiHuanRecordActivity.this,mDatas,R.layout.item_duihuanjilu));
                            }
                            // The server's result text is toasted whether or not any rows were
                            // shown.
                            Toast.makeText(DuiHuanRecordActivity.this , bean.result,Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DuiHuanRecordActivity.this , "加载失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent in= new Intent(this,DuiHuanRecordDetailActivity.class);
        // The tapped position indexes mDatas directly, because the adapter was built from that
        // same list. The detail screen reads this "id" extra with a default of -1.
        in.putExtra("id",mDatas.get(position).id);
        startActivity(in);
    }
}
