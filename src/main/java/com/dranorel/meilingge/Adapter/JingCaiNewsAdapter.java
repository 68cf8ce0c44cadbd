/*
 * Fills one list row from a JingCaiNewsListBean: the question, two answer options each followed by
 * its count in parentheses, and the participant count. It then sets each option's enabled state
 * and background from the user's recorded answer.
 */
package com.dranorel.meilingge.adapter;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.JingCaiBean;

import java.util.List;

public class JingCaiNewsAdapter extends CommonAdapter<JingCaiBean.JingCaiNewsListBean>{

	
	
	private JingCaiBean.JingCaiNewsListBean bean;
	private ListView mlListView;
	    
	public JingCaiNewsAdapter(Context context,
			List<JingCaiBean.JingCaiNewsListBean> datas, int layoutId) {
		super(context, datas, layoutId);
		
	}
	
	public JingCaiNewsAdapter(Context context,
			List<JingCaiBean.JingCaiNewsListBean> datas, int layoutId,ListView mListView) {
		super(context, datas, layoutId);
		this.mlListView = mListView;
	}

	@Override
	public void setDataToItem(ViewHolder holder, JingCaiBean.JingCaiNewsListBean t) {
		//问题
		TextView tvQuestion = holder.getView(R.id.tv_jingcai_question);
		if (t.question != null) {
			tvQuestion.setText(t.question);
		}
		//选项1
		TextView tvChooseYes = holder.getView(R.id.tv_jingcai_chooseyes);
		// Both label and count must be non-null, e.g. "Yes" and "12" show "Yes(12)"; otherwise the
		// view keeps its current text.
		if (t.answer_one != null && t.answer_onetotal != null) {
			tvChooseYes.setText(t.answer_one+"("+t.answer_onetotal+")");
		}
		//选项2
		TextView tvChooseNo = holder.getView(R.id.tv_jingcai_chooseno);
		if (t.answer_two != null && t.answer_twototal != null) {
			tvChooseNo.setText(t.answer_two+"("+t.answer_twototal+")");
		}
		//参与人数
		TextView tvTotalPerson = holder.getView(R.id.tv_jingcai_totalpeople);
		if (t.total != null) {
			// For example, total "35" shows "35人参与".
			tvTotalPerson.setText(t.total+"人参与");
		}
		//我的回答
		if (!"".equals(t.user_total) && t.user_total != null && !"".equals(t.user_answer) && t.user_answer != null) {
			// A user_total of "0" counts as no answer. A match with answer_one disables the second
			// option and gives both options blue backgrounds.
			if (!t.user_total.equals("0") && t.user_answer.equals(t.answer_one)) {
				tvChooseNo.setEnabled(false);
				tvChooseNo.setBackgroundResource(R.drawable.blue_caitiao_right);
				tvChooseYes.setEnabled(true);
				tvChooseYes.setBackgroundResource(R.drawable.blue_caitiao_left);
			}else if(!"".equals(t.user_total) && t.user_total != null && !"".equals(t.user_answer) && t.user_answer != null){
				// A match with answer_two disables the first option and gives both gray
				// backgrounds. Any other answer, or a user_total of "0", restores the normal
				// enabled state.
				if (!t.user_total.equals("0") && t.user_answer.equals(t.answer_two)) {
					tvChooseYes.setEnabled(false);
					tvChooseYes.setBackgroundResource(R.drawable.gray_caitiao_left);
					tvChooseNo.setEnabled(true);
					tvChooseNo.setBackgroundResource(R.drawable.gray_caitiao_right);
				}else {
					tvChooseYes.setEnabled(true);
					tvChooseNo.setEnabled(true);
					tvChooseYes.setBackgroundResource(R.drawable.blue_caitiao_normal);
					tvChooseNo.setBackgroundResource(R.drawable.gray_caitiao_normal);
				}
			}
		}else {
			tvChooseYes.setEnabled(true);
			tvChooseNo.setEnabled(true);
			tvChooseYes.setBackgroundResource(R.drawable.blue_caitiao_normal);
			tvChooseNo.setBackgroundResource(R.drawable.gray_caitiao_normal);
		}
		
	}
}
