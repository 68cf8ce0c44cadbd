/*
 * Fragment whose view is a single TextView with fixed text, built in initView with no data
 * loading.
 */
package com.dranorel.meilingge.fragment;

import android.view.View;
import android.widget.TextView;

import com.dranorel.meilingge.base.BaseFragment;

public class CommentFragment extends BaseFragment {


    @Override
    protected View initView() {
        TextView tv = new TextView(getActivity());
        tv.setText("xxx");
        return tv;
    }


}
