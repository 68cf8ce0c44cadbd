/*
 * Shows a list of questions, each with two answers, plus a header with the user's points, a rules
 * link and a match image, and a footer naming the top user and their points. setDataUp fetches the
 * question list and the rule text. A successful list response replaces jingCaiBody, which the
 * header, the footer and the adapter all read. Tapping an answer stores the row and answer, then
 * opens a choose dialog. The bet itself is posted only when an AppEvent for "JingCaiFragment" with
 * action "jingCai" arrives, and the list is then fetched again.
 */
package com.dranorel.meilingge.AppCode.JingCai;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.Login.LoginActivity;
import com.dranorel.meilingge.AppCode.Mine.IntegrationActivity;
import com.dranorel.meilingge.AppCode.PhotoPreView.PhotoActivity;
import com.dranorel.meilingge.BaseView.BaseFragment;
import com.dranorel.meilingge.BeanModel.JingCaiBody;
import com.dranorel.meilingge.BeanModel.JingCaiRule;
import com.dranorel.meilingge.Dialog.JingCaiChooseDialog;
import com.dranorel.meilingge.Dialog.JingCaiRuleDialog;
import com.dranorel.meilingge.Event.AppEvent;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.NetWorkUtils.NetResponseListener;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.Utils.SPManager;

import java.util.ArrayList;

public class JingCaiFragment extends BaseFragment implements View.OnClickListener {
    private ListView mLvJingCaiBody;
    private ImageView mIvMatch;
    private TextView mTvJiFen, mTvJingCaiRule;
    private RelativeLayout mXianyouContainer;
    private JingCaiNewsAdapter adapter;
    private TextView jingCaiTop;

    /**
     * Stays null until the first list response with code 1; until then the adapter reports zero
     * rows and the image tap does nothing.
     */
    private JingCaiBody jingCaiBody = null;
    /**
     * Stays empty until the rule response succeeds; the rules dialog shows a placeholder while it
     * is empty.
     */
    private String jingCaiRule = "";
    private JingCaiChooseDialog chooseDialog = null;
    /**
     * clickPosition and clickAnswer hold the last answer tapped in any row; the "jingCai" event
     * reads them later, so a newer tap replaces the pending choice.
     */
    private int clickPosition = 0;
    private String clickAnswer;
    public static JingCaiFragment newInstance() {
        Bundle args = new Bundle();
        JingCaiFragment fragment = new JingCaiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Header and footer are added with isSelectable false, so taps on them don't count as list
     * item clicks. They are added here, before setViewUp calls setAdapter. initHeadView must run
     * first because setViewUp attaches listeners to the views it finds.
     */
    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.controller_jingcai, null);
        mLvJingCaiBody = (ListView) view.findViewById(R.id.lv_jingcai_body);
        View jingCaiHeader = View.inflate(getContext(), R.layout.view_jingcai_header, null);
        initHeadView(jingCaiHeader);
        View jingCaiFooter = View.inflate(getContext(), R.layout.view_footer_jingcai, null);
        jingCaiTop = (TextView) jingCaiFooter.findViewById(R.id.jingcai_footer_top);
        mLvJingCaiBody.addHeaderView(jingCaiHeader, null, false);
        mLvJingCaiBody.addFooterView(jingCaiFooter, null, false);
        return view;
    }

    public void initHeadView(View view) {
        mXianyouContainer = (RelativeLayout) view.findViewById(R.id.rl_xianyou_container);
        mTvJiFen = (TextView) view.findViewById(R.id.tv_jingcai_jifen);
        mTvJingCaiRule = (TextView) view.findViewById(R.id.tv_jingcairule);
        mIvMatch = (ImageView) view.findViewById(R.id.iv_jingcai_match);
        mIvMatch.setOnClickListener(this);
    }

    @Override
    public void setViewUp() {
        adapter = new JingCaiNewsAdapter();
        mLvJingCaiBody.setAdapter(adapter);
        chooseDialog = new JingCaiChooseDialog(getContext());
        mXianyouContainer.setOnClickListener(this);
        mTvJingCaiRule.setOnClickListener(this);

    }

    @Override
    public void setDataUp() {
        getJingCaiList();
        getJingCaiRule();
    }

    /**
     * Requires jingCaiBody and its topuser to be non-null. A user_login of "0" means not logged
     * in, so the points show as "0" rather than user_score.
     */
    public void setHeaderInfo() {
        jingCaiTop.setText(jingCaiBody.topuser.nicename + "投注" + jingCaiBody.topuser.betscore + "积分");
        if (jingCaiBody.user_login.equals("0")) {
            mTvJiFen.setText("0");
        } else {
            mTvJiFen.setText(jingCaiBody.user_score);
        }
    }

    /**
     * On code 1 this replaces the whole body and redraws the image, header and rows. On any other
     * code it only shows msg, and the previous body stays on screen.
     */
    public void getJingCaiList() {
        APIClient.Post(APIClient.create().getJingCaiList(), new NetResponseListener<JingCaiBody>() {
            @Override
            public void onResponse(int code, String msg, JingCaiBody data) {
                if (code == 1) {
                    jingCaiBody = data;
                    ImageUtils.loadNewsPic(mIvMatch, jingCaiBody.quiz_imgurl);
                    if (jingCaiBody != null) {
                        setHeaderInfo();
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Only data.info is kept. A failed call leaves jingCaiRule as it was, empty if no earlier call
     * succeeded.
     */
    public void getJingCaiRule() {
        APIClient.Post(APIClient.create().getJingCaiRule(), new NetResponseListener<JingCaiRule>() {
            @Override
            public void onResponse(int code, String msg, JingCaiRule data) {
                if (code == 1) {
                    jingCaiRule = data.info;
                } else {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_xianyou_container:
                // The stored "islogin" flag decides whether the points header opens the points
                // screen or the login screen.
                if (SPManager.getBoolean(getActivity(), "islogin")) {
                    Intent intent = new Intent(getActivity(), IntegrationActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_jingcai_match:
                // The preview gets a one-element list holding the match image URL and starts at
                // index 0.
                if (jingCaiBody != null) {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(jingCaiBody.quiz_imgurl);
                    PhotoActivity.launchPhoto(getContext(), paths, 0);
                }

                break;
            case R.id.tv_jingcairule:

                JingCaiRuleDialog dialog = new JingCaiRuleDialog(getActivity());
                if (TextUtils.isEmpty(jingCaiRule)) {
                    dialog.showDialog("竞猜规则", "规则获取中,请稍后再试");
                } else {
                    dialog.showDialog("竞猜规则", jingCaiRule);
                }
                break;
        }
    }

    /**
     * Only events addressed to "JingCaiFragment" are handled. "jingCaiFiled" only reports too few
     * points. "logout" fetches the list again, so user_login becomes "0" and the header shows 0
     * points.
     */
    @Override
    public void onEventMainThread(final AppEvent event) {
        super.onEventMainThread(event);
        if (event.getView("JingCaiFragment")) {
            if (event.getAction("jingCaiFiled")) {
                showToast("您的积分不够");
            } else if (event.getAction("jingCai")) {

                // The amount is the event object's string form, and the question id comes from the
                // row at clickPosition in the current list. Whatever the result code, msg is shown
                // and the list is fetched again, which refreshes the totals, user_score and the
                // enabled buttons.
                APIClient.Post(APIClient.create().jingCaiTouZhu(jingCaiBody.list.get(clickPosition).id, clickAnswer, event.getObject().toString()), new NetResponseListener<String>() {
                    @Override
                    public void onResponse(int code, String msg, String data) {
                        showToast(msg);
                        getJingCaiList();
                    }
                });
            } else if (event.getAction("logout")) {
                getJingCaiList();
            }

        }
    }


    /**
     * Reads the fragment's jingCaiBody directly rather than holding its own copy.
     * notifyDataSetChanged after each replacement makes it rebind.
     */
    private class JingCaiNewsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows when there is no body or no list, so the header and footer can show before
            // any data arrives.
            return jingCaiBody != null && jingCaiBody.list != null ? jingCaiBody.list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return jingCaiBody.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. The holder is stored as the view tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_jingcai_choose, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A toplimit that is empty or "0" means no cap is shown. For example, row 0 with
            // question "Q" and toplimit "500" reads "1.\tQ\t(最高投注额: 500积分)".
            if (!TextUtils.isEmpty(jingCaiBody.list.get(position).toplimit) && !jingCaiBody.list.get(position).toplimit.equals("0")) {
                holder.tvQuestion.setText(position + 1 + ".\t" + jingCaiBody.list.get(position).question+"\t(最高投注额: "+jingCaiBody.list.get(position).toplimit+"积分)");

            }else{
                holder.tvQuestion.setText(position + 1 + ".\t" + jingCaiBody.list.get(position).question);
            }

            // Each answer label is set only when the answer and its total are both non-null.
            // Otherwise a recycled row keeps the text from its previous item.
            if (jingCaiBody.list.get(position).answer_one != null && jingCaiBody.list.get(position).answer_onetotal != null) {
                holder.tvChooseYes.setText(jingCaiBody.list.get(position).answer_one + "(" + jingCaiBody.list.get(position).answer_onetotal + ")");
            }
            if (jingCaiBody.list.get(position).answer_two != null && jingCaiBody.list.get(position).answer_twototal != null) {
                holder.tvChooseNo.setText(jingCaiBody.list.get(position).answer_two + "(" + jingCaiBody.list.get(position).answer_twototal + ")");
            }
            final JingCaiBody.JingCaiList item = jingCaiBody.list.get(position);
            // Once the user has bet on one answer, the other answer is disabled
            if ("".equals(item.user_total) || item.user_total == null || "".equals(item.user_answer) || item.user_answer == null || item.user_total.equals("0")) {
                holder.tvChooseYes.setEnabled(true);
                holder.tvChooseNo.setEnabled(true);
            } else {
                if (!"".equals(item.user_total) && item.user_total != null && !"".equals(item.user_answer) && item.user_answer != null && !item.user_total.equals("0")) {
                    // The user's answer is matched against the answer texts. If it equals
                    // answer_one, only the first button stays enabled; if it equals answer_two,
                    // only the second. If it matches neither, both stay enabled.
                    if (item.user_answer.equals(item.answer_one)) {
                        holder.tvChooseNo.setEnabled(false);
                        holder.tvChooseYes.setEnabled(true);
                    } else if (item.user_answer.equals(item.answer_two)) {
                        holder.tvChooseYes.setEnabled(false);
                        holder.tvChooseNo.setEnabled(true);
                    } else {
                        holder.tvChooseYes.setEnabled(true);
                        holder.tvChooseNo.setEnabled(true);
                    }
                }
            }


            // Listeners are set again on every bind, so position and item always belong to the row
            // now shown rather than to the recycled view's previous row.
            holder.tvChooseNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user_login of "0" sends the user to login instead of opening the dialog.
                    // Otherwise the dialog gets the question, the chosen answer, the user's
                    // current score and the row's toplimit. Its outcome comes back later through
                    // onEventMainThread.
                    if (jingCaiBody.user_login.equals("0")) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        clickPosition = position;
                        clickAnswer = item.answer_two;

                        chooseDialog.showDialog(item.question, item.answer_two, jingCaiBody.user_score,item.toplimit);
                    }

                }
            });
            holder.tvChooseYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (jingCaiBody.user_login.equals("0")) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {

                        clickPosition = position;
                        clickAnswer = item.answer_one;
                        chooseDialog.showDialog(item.question, item.answer_one, jingCaiBody.user_score,item.toplimit);
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the question label and the two answer views of one row layout.
         */
        private class ViewHolder {
            TextView tvQuestion, tvChooseYes, tvChooseNo;

            public ViewHolder(View itemView) {
                tvQuestion = (TextView) itemView.findViewById(R.id.tv_jingcai_question);
                tvChooseYes = (TextView) itemView.findViewById(R.id.tv_jingcai_chooseyes);
                tvChooseNo = (TextView) itemView.findViewById(R.id.tv_jingcai_chooseno);
            }
        }
    }

}
