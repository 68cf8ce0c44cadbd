/*
 * Combines a title TextView and an EditText, inflated from a layout directly into this
 * RelativeLayout, and exposes the EditText to callers. The title text comes from XML attributes.
 * Only the attribute constructor inflates, so with the one-argument constructor getEditText
 * returns null.
 */
package com.dranorel.meilingge.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranorel.meilingge.R;

public class TextViewWithEditText extends RelativeLayout{
	private TextView mTtitle;
	private EditText mEtInput;
	
	public TextViewWithEditText(Context context) {
		super(context,null);
	}
	public TextViewWithEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = View.inflate(context, R.layout.customview_text, this);
		mEtInput = (EditText) view.findViewById(R.id.et_custom_input);
		mTtitle = (TextView) view.findViewById(R.id.tv_custom_title);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextTool);
		// Index 0 is the first attribute of the EditTextTool styleable. It is null when unset in
		// XML, which leaves the title empty.
		String mText = typedArray.getString(0);
		// The value is read before recycling, because the TypedArray must not be used afterwards.
		typedArray.recycle();
		mTtitle.setText(mText);
	}
	public EditText getEditText(){
		return mEtInput;
	}

}
