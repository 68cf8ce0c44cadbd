/*
 * Confirmation dialog with one text line set through showDialog. Confirming closes it and posts a
 * "ReFindPasswordActivity"/"tel" event on the default EventBus; cancel closes it without posting.
 * The text view exists only after onCreate, which runs on the first show, so showDialog always
 * shows the dialog before writing the text.
 */
package com.dranorel.meilingge.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dranorel.meilingge.Event.AppEvent;
import com.dranorel.meilingge.R;

import de.greenrobot.event.EventBus;

public class OtherFindDialog extends Dialog {
    Button btnCancel;
    Button btnConfirm;
    TextView mTvNeedScore;

    public OtherFindDialog(Context context) {
        super(context, R.style.dialog_style);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_other_find);
        initView();
    }

    public void initView() {
        btnCancel = (Button) findViewById(R.id.btn_popwindowstep1_cancel);
        btnConfirm = (Button) findViewById(R.id.btn_popwindowstep1_confrim);
        mTvNeedScore = (TextView) findViewById(R.id.other_tv_find);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the event is posted, so it is already closing
                // when subscribers receive the event.
                dismiss();
                EventBus.getDefault().post(AppEvent.create("ReFindPasswordActivity", "tel"));
            }
        });
    }

    /**
     * If the dialog is already open, only the text is refreshed. Otherwise show() runs first, so
     * mTvNeedScore is assigned before it is written.
     */
    public void showDialog(String needScore) {
        if (isShowing()) {
            mTvNeedScore.setText(needScore);
        } else {
            show();
            mTvNeedScore.setText(needScore);
        }
    }
}
