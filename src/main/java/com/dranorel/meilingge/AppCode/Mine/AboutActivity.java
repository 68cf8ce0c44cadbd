/*
 * Shows an about-us text fetched from the server under a fixed title. onCreate binds the views by
 * id and starts LoadAboutUsTask. The task calls AboutUsProtocol in doInBackground and stores the
 * AboutUsBean in a field, which onPostExecute reads on the main thread. onResume passes the int
 * stored under "light" in SPManager to ChangeLightUtils.pandunDay each time the screen is shown.
 */
package com.dranorel.meilingge.AppCode.Mine;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.Protocol.AboutUsProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.bean.AboutUsBean;

public class AboutActivity extends Activity {
    private TextView mTvContent;

    private ImageView mIvFinish;

    private TextView mTvTitle;
    AboutUsBean bean;


    @Override
    protected void onResume() {
        super.onResume();
        ChangeLightUtils.pandunDay( SPManager.getInt(AboutActivity.this,"light"), this,this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_aboutus);
        initView();
        initData();
    }

    private void initView() {

        mTvContent = (TextView) findViewById(R.id.tv_aboutus_content);
        mIvFinish = (ImageView) findViewById(R.id.iv_tab_leftarrow);
        mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
    }

    /**
     * Must run after initView, which supplies the views used here and by the task's onPostExecute.
     */
    private void initData() {
        mIvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvTitle.setText("关于我们");
        LoadAboutUsTask task = new LoadAboutUsTask();
        task.execute();
    }

    private class LoadAboutUsTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... params) {
            AboutUsProtocol protocol = new AboutUsProtocol();
            try {
                // On an exception bean keeps its earlier value, which is null on the first load,
                // so onPostExecute returns early.
                bean = protocol.loadData();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // nothing loaded (e.g. request failed)
            if (bean == null){
                return;
            }
            // Code 1 fills the content from bean.body.info, and code 0 shows the server's result
            // text; any other code changes nothing on screen.
            if (bean.code == 1){
                mTvContent.setText(bean.body.info);
            }
            if (bean.code == 0){
                Toast.makeText(AboutActivity.this,bean.result,Toast.LENGTH_SHORT).show();
            }

        }
    }
}
