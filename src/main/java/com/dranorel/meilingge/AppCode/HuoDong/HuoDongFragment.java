/*
 * Shows two images that each open another screen. initView inflates the layout and finds the
 * images, and setViewUp attaches this fragment as their click listener, so it needs initView's
 * views; setDataUp does nothing.
 */
package com.dranorel.meilingge.AppCode.HuoDong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dranorel.meilingge.BaseView.BaseFragment;
import com.dranorel.meilingge.R;

public class HuoDongFragment extends BaseFragment implements View.OnClickListener {
    ImageView Rl_huodong_qiumihuodong;
    ImageView rl_huodong_duihuanshangcheng;

    /**
     * Creates the fragment with an empty argument Bundle.
     */
    public static HuoDongFragment newInstance() {

        Bundle args = new Bundle();

        HuoDongFragment fragment = new HuoDongFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View v = View.inflate(getContext(), R.layout.controller_huodong, null);
        Rl_huodong_qiumihuodong = (ImageView) v.findViewById(R.id.Rl_huodong_qiumihuodong);
        rl_huodong_duihuanshangcheng = (ImageView) v.findViewById(R.id.rl_huodong_duihuanshangcheng);
        return v;
    }

    @Override
    public void setViewUp() {
        rl_huodong_duihuanshangcheng.setOnClickListener(this);
        Rl_huodong_qiumihuodong.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked id: one image opens ShangChengActivity and the other opens
        // PlayerHuoDongActivity. Any other id is ignored.
        switch (v.getId()) {
            case R.id.rl_huodong_duihuanshangcheng:
                Intent shopIntent = new Intent(getContext(), ShangChengActivity.class);
                startActivity(shopIntent);
                break;
            case R.id.Rl_huodong_qiumihuodong:
                Intent intent = new Intent(getContext(), PlayerHuoDongActivity.class);
                startActivity(intent);
                break;


        }
    }


}
