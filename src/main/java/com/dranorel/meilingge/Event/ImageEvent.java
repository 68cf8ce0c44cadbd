/*
 * Event object that carries one ImageView, given to the constructor and returned unchanged by
 * getMsg.
 */
package com.dranorel.meilingge.event;

import android.widget.ImageView;

public class ImageEvent {

    private ImageView view;

    public ImageEvent(ImageView view){
        this.view = view;
    }

    public ImageView getMsg(){
        return view;
    }
}
