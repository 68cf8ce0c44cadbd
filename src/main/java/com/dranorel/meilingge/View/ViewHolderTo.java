/*
 * Holds a single public ImageView reference that callers set and read directly.
 */
package com.dranorel.meilingge.view;

import android.widget.ImageView;

public class ViewHolderTo{
	public ImageView img;
}
