/*
 * Main tab host: five child fragments share one container, and a RadioGroup picks which one is
 * visible. Each check change sets mCurrentTab, runs setCurrTab to show that fragment and hide the
 * rest, and reports the section to the server. Tab 2 swaps the header avatar for an edit button
 * that opens CommentDirectActivity. EventBus events switch to tab 1, reload the avatar after login
 * or logout, and toggle a new-message dot.
 */
package com.dranorel.meilingge.AppCode.Common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.HuoDong.HuoDongFragment;
import com.dranorel.meilingge.AppCode.Index.IndexFragment;
import com.dranorel.meilingge.AppCode.JingCai.JingCaiFragment;
import com.dranorel.meilingge.AppCode.SheQu.CommentDirectActivity;
import com.dranorel.meilingge.AppCode.SheQu.SheQuFragment;
import com.dranorel.meilingge.AppCode.ShuJu.ShujuFragment;
import com.dranorel.meilingge.BaseView.BaseFragment;
import com.dranorel.meilingge.Event.AppEvent;
import com.dranorel.meilingge.Event.BroadcastEvent;
import com.dranorel.meilingge.Event.LoginEvent;
import com.dranorel.meilingge.Event.PagerChangeEvent;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.NetWorkUtils.NetResponseListener;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.View.CircleImageView;

import de.greenrobot.event.EventBus;

public class ContentFragment extends BaseFragment {

    private RadioGroup mRadioGroup;
    private ImageView new_points;
    /**
     * Indices 0 to 4 match the order of the radio buttons in TabCheckedListener and the loop in
     * setCurrTab.
     */
    private Fragment[] fragments = new Fragment[5];
    private FragmentManager fragmentManager;
    private int mCurrentTab = 0;
    private TextView iv_tab_xiugai;
    private CircleImageView tab_civ_head;

    public static ContentFragment newInstance() {
        Bundle args = new Bundle();
        ContentFragment fragment = new ContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onEventMainThread(PagerChangeEvent event) {
        // Checking the button goes through TabCheckedListener, so the switch to tab 1 also runs
        // setCurrTab and registerSection.
        if (event.getMsg().equals("控制器切换")) {
            mRadioGroup.check(R.id.content_rb_news);
        }
    }

    public void onEventMainThread(BroadcastEvent event) {
        if (event.getMsg().equals("消息")) {
            if ("显示".equals(event.getType())) {
                // The dot stays hidden while tab 2 is showing, because setCurrTab hides it there
                // anyway.
                if (mCurrentTab == 2) {
                    new_points.setVisibility(View.INVISIBLE);
                } else {
                    new_points.setVisibility(View.VISIBLE);
                }
            } else if ("隐藏".equals(event.getType())) {
                new_points.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(this.getContext(), R.layout.fra_content, null);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.content_radiogroup);
        iv_tab_xiugai = (TextView) view.findViewById(R.id.iv_tab_xiugai);
        tab_civ_head = (CircleImageView) view.findViewById(R.id.tab_civ_head);
        new_points = (ImageView) view.findViewById(R.id.new_points);
        return view;
    }

    @Override
    public void setViewUp() {
        // A child manager is used because these fragments live inside this fragment's own layout.
        fragmentManager = getChildFragmentManager();
        fragments[0] = IndexFragment.newInstance();
        fragments[1] = JingCaiFragment.newInstance();
        fragments[2] = SheQuFragment.newInstance();
        fragments[3] = ShujuFragment.newInstance();
        fragments[4] = HuoDongFragment.newInstance();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // All five are added once and then switched with show and hide, so each keeps its state
        // when the user changes tabs.
        ft.add(R.id.main_content_frame, fragments[0]).show(fragments[0])
                .add(R.id.main_content_frame, fragments[1]).hide(fragments[1])
                .add(R.id.main_content_frame, fragments[2]).hide(fragments[2])
                .add(R.id.main_content_frame, fragments[3]).hide(fragments[3])
                .add(R.id.main_content_frame, fragments[4]).hide(fragments[4]);
        ft.commit();
        // The listener is set before check so that a change made by this check reaches setCurrTab
        // and registerSection.
        mRadioGroup.setOnCheckedChangeListener(new TabCheckedListener());
        mRadioGroup.check(R.id.content_rb_home);

        tab_civ_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar asks MainActivity, through an AppEvent, to open its slide
                // menu.
                EventBus.getDefault().post(AppEvent.create("MainActivity","slide"));
            }
        });

        iv_tab_xiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommentDirectActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setDataUp() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged-in users see the stored header image; otherwise an empty path is passed to
        // loadTeamPic.
        if (SPManager.getBoolean(getContext(),"islogin")){
            ImageUtils.loadTeamPic(tab_civ_head, SPManager.getString(getContext(), "header_path"));
        }else  ImageUtils.loadTeamPic(tab_civ_head, "");
    }

    public void setCurrTab(int tab) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The loop shows only the matching index; a tab outside 0 to 4 would leave every fragment
        // hidden.
        for (int i = 0; i < 5; i++) {
            if (i == tab) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }

        }
        ft.commit();
        // For example, setCurrTab(2) shows fragments[2], shows the edit button, and hides both the
        // avatar and the dot.
        if (tab == 2) {
            iv_tab_xiugai.setVisibility(View.VISIBLE);
            tab_civ_head.setVisibility(View.GONE);
            new_points.setVisibility(View.GONE);
        } else {
            iv_tab_xiugai.setVisibility(View.GONE);
            tab_civ_head.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(LoginEvent event){
        // Any message containing "登陆" reloads the stored header; every other message clears it.
        if (event.getMsg().contains("登陆")){
            ImageUtils.loadTeamPic(tab_civ_head, SPManager.getString(getContext(), "header_path"));
        }else ImageUtils.loadTeamPic(tab_civ_head, "");
    }

    private class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // An id that matches no case leaves mCurrentTab at its last value, so that tab is
            // shown again.
            switch (checkedId) {
                case R.id.content_rb_home:
                    mCurrentTab = 0;

                    break;

                case R.id.content_rb_news:
                    mCurrentTab = 1;

                    break;

                case R.id.content_rb_smart:
                    mCurrentTab = 2;

                    break;

                case R.id.content_rb_gov:
                    mCurrentTab = 3;

                    break;

                case R.id.content_rb_setting:
                    mCurrentTab = 4;

                    break;
            }
            setCurrTab(mCurrentTab);
            registerSection(mCurrentTab);
        }
    }

    public void registerSection(int tag) {
        // Section numbers start at 1: tab 3 is sent as "4". user_id falls back to "-1", and the
        // response is ignored.
        APIClient.Post(APIClient.create().registerSection((tag + 1) + "", SPManager.getVid(getContext()), SPManager.getString(getContext(), "user_id", "-1")), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {

            }
        });
    }
}
