/*
 * Lets the user pick a stake from six fixed point tiers for a guess, checks it against the current
 * point balance and reports the outcome on the default EventBus under the "JingCaiFragment" tag.
 * showDialog loads the question, the chosen answer and the balance, then resets the selection to
 * the first tier. The six image views act as a single-choice group, kept in step with the selected
 * index by setChooseTab. Confirm posts "jingCaiFiled" when the balance is below the stake,
 * otherwise "jingCai" carrying the stake, and then closes.
 */
package com.dranorel.meilingge.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.Event.AppEvent;
import com.dranorel.meilingge.R;

import de.greenrobot.event.EventBus;

public class JingCaiChooseDialog extends Dialog implements View.OnClickListener {
    TextView tv_popwindow_question;
    TextView tv_popwindow_mychoosetemp;
    TextView tv_popwindow_xianyoujifen;

    /**
     * Entry i pairs with jifens[i]; both arrays hold six items, matching the indices 0 to 5 used
     * by onClick and setChooseTab.
     */
    ImageView choose_iv[] = new ImageView[6];
    Button btn_popwindow_cancel;
    Button btn_popwindow_confrimguess;

    int[] jifens = {5, 10, 50, 100, 500, 2000};//分数选择的档期
    /**
     * Index into both jifens and choose_iv, kept in the range 0 to 5.
     */
    int selected = 0;
    /**
     * Point balance from the last successful parse in showDialog; it starts at 0.
     */
    int score = 0;
    int top = 2000;
    public JingCaiChooseDialog(Context context) {
        super(context, R.style.dialog_style);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwindow_jingcaidetail);
        initView();
    }

    public void initView() {
        tv_popwindow_question = (TextView) findViewById(R.id.tv_popwindow_question);
        tv_popwindow_mychoosetemp = (TextView) findViewById(R.id.tv_popwindow_mychoosetemp);
        tv_popwindow_xianyoujifen = (TextView) findViewById(R.id.tv_popwindow_xianyoujifen);

        btn_popwindow_cancel = (Button) findViewById(R.id.btn_popwindow_cancel);
        btn_popwindow_confrimguess = (Button) findViewById(R.id.btn_popwindow_confrimguess);

        choose_iv[0] = (ImageView) findViewById(R.id.cb_choose5);
        choose_iv[1] = (ImageView) findViewById(R.id.cb_choose10);
        choose_iv[2] = (ImageView) findViewById(R.id.cb_choose50);
        choose_iv[3] = (ImageView) findViewById(R.id.cb_choose100);
        choose_iv[4] = (ImageView) findViewById(R.id.cb_choose500);
        choose_iv[5] = (ImageView) findViewById(R.id.cb_choose2000);
        // selected is 0 when the layout is first inflated, so the 5-point tier starts highlighted.
        choose_iv[selected].setSelected(true);

        btn_popwindow_cancel.setOnClickListener(this);
        btn_popwindow_confrimguess.setOnClickListener(this);
        choose_iv[0].setOnClickListener(this);
        choose_iv[1].setOnClickListener(this);
        choose_iv[2].setOnClickListener(this);
        choose_iv[3].setOnClickListener(this);
        choose_iv[4].setOnClickListener(this);
        choose_iv[5].setOnClickListener(this);
    }

    public void showDialog(String question, String choose, String jiFen, String top) {
        // jiFen is parsed first, so if it fails, the catch leaves both score and top at their
        // previous values. If jiFen parses but top does not, only score is updated.
        try {
            this.score = Integer.parseInt(jiFen);
            this.top = Integer.parseInt(top);
        } catch (Exception e) {
        }
        // show() must come before the setText calls, because the views are assigned in onCreate on
        // the first show.
        if (!isShowing()) {
            show();
        }
        tv_popwindow_question.setText(question);
        // The choice is inserted into the HTML and rendered in red after the label.
        tv_popwindow_mychoosetemp.setText(Html.fromHtml("我的选择: <font color='#FF0000'>" + choose + "</font>"));
        tv_popwindow_xianyoujifen.setText("现有积分:" + score);

        // Every showing starts at the lowest tier, whatever was picked the last time.
        selected = 0;
        setChooseTab();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_choose5:
                selected = 0;
                setChooseTab();
                break;
            case R.id.cb_choose10:
                selected = 1;
                setChooseTab();
                break;
            case R.id.cb_choose50:
                selected = 2;
                setChooseTab();
                break;
            case R.id.cb_choose100:
                selected = 3;
                setChooseTab();
                break;
            case R.id.cb_choose500:
                selected = 4;
                setChooseTab();
                break;
            case R.id.cb_choose2000:
                selected = 5;
                setChooseTab();
                break;

            case R.id.btn_popwindow_cancel:
                dismiss();
                break;
            case R.id.btn_popwindow_confrimguess:
                // Example: with a balance of 30 and the 50-point tier (index 2), 30 < 50, so the
                // failure event is posted. With the 10-point tier, the "jingCai" event carries 10.
                // The dialog closes in both cases.
                if (score < jifens[selected]) {
                    EventBus.getDefault().post(AppEvent.create("JingCaiFragment", "jingCaiFiled"));
                } else {
                    EventBus.getDefault().post(AppEvent.create("JingCaiFragment", "jingCai").addObject(jifens[selected]));
                }
                dismiss();
                break;


        }
    }


    public void setChooseTab() {
        // Leaves exactly one view selected; the loop bound of 6 matches the array size.
        for (int i = 0; i < 6; i++) {
            if (i == selected) {
                choose_iv[i].setSelected(true);
            } else {
                choose_iv[i].setSelected(false);
            }
        }
    }
}
