/*
 * Keeps the ImageView passed to its constructor, as a Runnable task.
 */
package com.dranorel.meilingge.task;

import android.widget.ImageView;

public class ConfirmUITask implements Runnable{
	ImageView iv;

	public ConfirmUITask(ImageView iv) {
		this.iv = iv;
	}


	@Override
	public void run() {
		
	}
	
}
