package com.dranorel.meilingge.View.Whell.city;

/**
 * WheelView Java Interface OnWheelClickedListener ()
 * 		文件名:OnWheelClickedListener.java
 *
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
