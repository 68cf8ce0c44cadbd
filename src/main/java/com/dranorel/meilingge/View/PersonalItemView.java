/*
 * A compound row that inflates R.layout.customview into itself and shows an icon beside a text
 * label. Both are read once from the ToolBar styleable attributes in the constructor and can be
 * replaced later through setImager and setText.
 */
package com.dranorel.meilingge.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorel.meilingge.R;

public class PersonalItemView extends LinearLayout {
    private ImageView CustomIV;
    private TextView CustomTV;

    public PersonalItemView(Context context) {
        // With null attrs the styled-attribute lookup yields only defaults, so the row starts with
        // ic_launcher and no text.
        this(context, null);
    }

    public PersonalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated views as children, and the returned view
        // is this layout, so the lookups below find them.
        View view = View.inflate(context, R.layout.customview, this);
        CustomTV = (TextView) view.findViewById(R.id.custom_tv);
        CustomIV = (ImageView) view.findViewById(R.id.custom_iv);

        // Attribute 0 is the icon, attribute 1 the item text
        TypedArray typedArray=context.obtainStyledAttributes(attrs,R.styleable.ToolBar);
        // ic_launcher is used when the attribute is absent.
        int iconId = typedArray.getResourceId(0, R.drawable.ic_launcher);
        // This is null when the attribute is absent, and the label then shows empty.
        String mText=typedArray.getString(1);
        // Both values are read before recycling, because the array must not be used after recycle.
        typedArray.recycle();

        CustomTV.setText(mText);
        CustomIV.setImageResource(iconId);
    }

    public void setImager(int resourceID) {
        CustomIV.setImageResource(resourceID);
    }

    public void setText(String text) {
        CustomTV.setText(text);
    }
}
