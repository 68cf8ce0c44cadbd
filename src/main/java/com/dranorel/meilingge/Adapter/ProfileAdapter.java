/*
 * Binds saved addresses to list rows, showing the name and address and marking the default entry.
 * The edit and delete buttons in each row pass that row's record to callbacks registered through
 * setEdit and setDelete. A click before a callback is set does nothing. The fields are read when
 * the click happens, so a callback set after the list is shown still takes effect.
 */
package com.dranorel.meilingge.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.ProfileBean;

import java.util.List;

public class ProfileAdapter extends CommonAdapter<ProfileBean.ActivityNewsInfo> {
    /**
     * Both callbacks may stay null; the click handlers check before calling.
     */
    private OnProfileEditClidk edit;
    private OnProfileDeleteClidk delete;

    public ProfileAdapter(Context context, List<ProfileBean.ActivityNewsInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    public void setEdit(OnProfileEditClidk edit){
        this.edit = edit;
    }

    public void setDelete(OnProfileDeleteClidk delete) {
        this.delete = delete;
    }

    @Override
    public void setDataToItem(ViewHolder holder, final ProfileBean.ActivityNewsInfo t) {
        TextView cName = holder.getView(R.id.profile_name);
        if (t.name != null) {
            cName.setText(t.name);
        }
        TextView cAddress = holder.getView(R.id.profile_address);
        if (t.address != null) {
            cAddress.setText(t.address);
        }

        TextView cMoren = holder.getView(R.id.profile_morenaddress);
        ImageView cSelect = holder.getView(R.id.profile_select);
        // isdefault "1" shows the default label and the news_point image; any other value,
        // including null, hides the label with INVISIBLE and shows dot_normal.
        if ("1".equals(t.isdefault)) {
          cMoren.setVisibility(View.VISIBLE);
          cSelect.setImageResource(R.drawable.news_point);
        } else {
            cMoren.setVisibility(View.INVISIBLE);
            cSelect.setImageResource(R.drawable.dot_normal);
        }

        LinearLayout cEdit = holder.getView(R.id.profile_edit);
        // Each bind sets a new listener that replaces the previous one, so a reused row always
        // reports its current record t.
        cEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edit != null){
                   edit.editAddress(t);
                }
            }
        });

        LinearLayout cdelete = holder.getView(R.id.profile_delete);
        cdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(delete != null){
                    delete.DeleteAddress(t);
                }
            }
        });

    }

    /**
     * Receives the record whose edit button was tapped.
     */
    public interface OnProfileEditClidk{
        void editAddress(ProfileBean.ActivityNewsInfo t);
    }

    /**
     * Receives the record whose delete button was tapped.
     */
    public  interface OnProfileDeleteClidk{
        void DeleteAddress(ProfileBean.ActivityNewsInfo t);
    }
}
