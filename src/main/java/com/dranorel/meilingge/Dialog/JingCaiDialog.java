/*
 * Displays a title and a message in the rule layout and closes when the exit image is tapped.
 * showDialog is the entry point, and the dialog posts no events.
 */
package com.dranorel.meilingge.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.R;

public class JingCaiDialog extends Dialog {

    ImageView mIvExit;
    TextView mTvRule;
    TextView tv_jingcairule_title;


    public JingCaiDialog(Context context) {
        super(context, R.style.dialog_style);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwindow_jingcairule);
        initView();
    }

    public void initView() {
        mTvRule = (TextView) findViewById(R.id.tv_jingcairule_content);
        tv_jingcairule_title = (TextView) findViewById(R.id.tv_jingcairule_title);
        mIvExit = (ImageView) findViewById(R.id.iv_jingcairule_exit);

        mIvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * When hidden, the dialog is shown first, because the text views are only assigned in onCreate
     * on the first show. When it is already open, both texts are simply replaced.
     */
    public void showDialog(String title, String msg) {
        if (isShowing()) {
            mTvRule.setText(msg);
            tv_jingcairule_title.setText(title);
        } else {
            show();
            mTvRule.setText(msg);
            tv_jingcairule_title.setText(title);
        }
    }
}
