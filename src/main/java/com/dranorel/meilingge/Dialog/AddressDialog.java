/*
 * Shows a confirmation dialog with a recipient, a phone number and an address supplied through
 * setData. Confirming posts a "duihuan_address"/"OK" event on the default EventBus and then closes
 * the dialog. The three strings are cached in fields so they can be set before the dialog has ever
 * been shown; show() then copies them into the views after onCreate has inflated the layout.
 * Tapping the "other" text opens AddressActivity and leaves the dialog open.
 */
package com.dranorel.meilingge.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.Mine.AddressActivity;
import com.dranorel.meilingge.Event.AppEvent;
import com.dranorel.meilingge.R;

import de.greenrobot.event.EventBus;

public class AddressDialog extends Dialog {
    Button btnCancelStep2;
    Button btnConfirmStep2;

    private TextView mTvShouHuoRen;
    private TextView mTvTel;
    private TextView mTvAddress;
    private TextView mTvOther;

    /**
     * Cached values, re-applied to the text views on every show(), so they survive the dialog
     * being hidden and shown again.
     */
    private String shouhuoRen;
    private String tel;
    private String address;

    public AddressDialog(Context context) {
        super(context, R.style.dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwindowcontainer_step2);
        initView();
    }

    public void initView() {
        btnCancelStep2 = (Button) findViewById(R.id.btn_popwindowstep2_cancel);
        btnConfirmStep2 = (Button) findViewById(R.id.btn_popwindowstep2_confrim);

        mTvShouHuoRen = (TextView) findViewById(R.id.tv_popwindowstep2_shouhuoren);
        mTvTel = (TextView) findViewById(R.id.tv_popwindowstep2_telephone);
        mTvAddress = (TextView) findViewById(R.id.tv_popwindowstep2_dizhi);
        mTvOther = (TextView) findViewById(R.id.tv_popwindowstep2_other);

        btnCancelStep2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Confirm posts the event and then closes; cancel only closes, so the absence of an event
        // means the user backed out.
        btnConfirmStep2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(AppEvent.create("duihuan_address", "OK"));
                dismiss();
            }
        });
        // Starts AddressActivity from the dialog's context; the dialog itself is not dismissed.
        mTvOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AddressActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    public void setData(String shouhuoren, String tel, String address) {
        this.shouhuoRen = shouhuoren;
        this.tel = tel;
        this.address = address;
        // The views are assigned only in onCreate, which runs on the first show(), so the text
        // view fields are null before then. While hidden, the values are only stored here and
        // applied later by show().
        if (isShowing()) {
            mTvShouHuoRen.setText(shouhuoRen);
            mTvTel.setText(tel);
            mTvAddress.setText(address);
        }
    }

    @Override
    public void show() {
        // The first super.show() triggers onCreate, so the text views exist by the following
        // lines.
        super.show();
        mTvShouHuoRen.setText(shouhuoRen);
        mTvTel.setText(tel);
        mTvAddress.setText(address);
    }
}
