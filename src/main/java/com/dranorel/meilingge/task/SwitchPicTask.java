/*
 * Advances a TouchedViewPager one page every two seconds, wrapping to the first page. Start
 * cancels any pending step before scheduling, so repeated calls never stack timers.
 */
package com.dranorel.meilingge.task;

import android.os.Handler;

import com.dranorel.meilingge.view.TouchedViewPager;

public class SwitchPicTask extends Handler implements Runnable{
	
	TouchedViewPager mViewPager;
	public SwitchPicTask(TouchedViewPager mViewpager) {
		this.mViewPager = mViewpager;
	}
	@Override
	public void run() {
		int index=mViewPager.getCurrentItem();
		index++;
		// With 3 pages, item 2 becomes 3, which equals the count, so it wraps to 0.
		if(index>=mViewPager.getAdapter().getCount()){
			index=0;
		}
		mViewPager.setCurrentItem(index);
		postDelayed(this, 2*1000);
	}
	
	public void start(){
		stop();
		postDelayed(this, 2*1000);
	}
	
	public void stop(){
		removeCallbacks(this);
	}
}
