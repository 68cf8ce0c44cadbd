/*
 * Wraps a title-less Dialog whose layout has a content frame and two buttons. builder() must run
 * first, because it inflates the layout, finds the frame and buttons and creates the Dialog. The
 * setters then fill them in, and show() displays the result. Each button click runs the caller's
 * listener before dismissing.
 */
package com.dranorel.meilingge.View.Whell;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dranorel.meilingge.R;

/**
 * 放自定义View(滚轮、日期)的对话框, 底部取消/确定两个按钮, 点按钮先执行监听再关闭。
 * 用法: new MyAlertDialog(context).builder().setView(view).setNegativeButton(..).setPositiveButton(..).show()
 */
public class MyAlertDialog {
    private Context context;
    private Dialog dialog;
    private FrameLayout fl_content;
    private Button btn_neg;
    private Button btn_pos;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_alert_dialog, null);
        fl_content = (FrameLayout) view.findViewById(R.id.widget_alert_content);
        btn_neg = (Button) view.findViewById(R.id.widget_alert_negative);
        btn_pos = (Button) view.findViewById(R.id.widget_alert_positive);
        dialog = new Dialog(context);
        // A window feature must be requested before setContentView, hence this order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public MyAlertDialog setView(View view) {
        // Views are added, not replaced, so calling setView twice stacks both views in the frame.
        fl_content.addView(view);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btn_neg, text, listener);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btn_pos, text, listener);
        return this;
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        // The button is made visible whenever it is configured, whatever visibility the layout
        // gave it.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener still dismisses the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                // Runs after the listener, so every click closes the dialog and the listener
                // cannot keep it open.
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
