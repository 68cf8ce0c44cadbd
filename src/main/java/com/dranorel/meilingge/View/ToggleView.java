/*
 * Draws a rounded two-segment switch with a label in each half and tracks which half is selected:
 * 1 for left, 2 for right. onMeasure derives the text size and four rectangles from the measured
 * size. onDraw paints the outer frame, the inner background, then each half as selected or not.
 * onTouchEvent changes the selection on a press and notifies the listener, while setToggle changes
 * it silently. The rectangles stay null until the first measure, so drawing and touch handling
 * depend on it having run.
 */
package com.dranorel.meilingge.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ToggleView extends View {
	private int mViewWidth;
	private int mViewHeight;
	/**
	 * Frame thickness in pixels, the inset between the outer and inner rectangles.
	 */
	private int kuangSize=3;
	private RectF maxRectf;
	private RectF minRectf; 
	private RectF leftRectf; 
	private RectF rightRectf;
	/**
	 * Divisor of the height giving the corner radius; height 60 gives radius 30, so the ends are
	 * fully round.
	 */
	private int radiusSize=2;
	private String leftTxt="最新";
	private String rightTxt="精华";
	private float txtSize;
	
	private int nor_color=0xffffffff;
	private int sel_color=0xff8093bb;
	private int kuang_color=0xffffffff;
	/**
	 * Any value other than 1 or 2, set through setToggle, draws both halves unselected.
	 */
	private int position=1;
	OnToggleChange onToggle=null;
	
	private Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public ToggleView(Context context,AttributeSet attrs,int defStyleAttr) {
		super(context, attrs,defStyleAttr);
	}

	public ToggleView(Context context) {
		this(context,null);
	}

	public ToggleView(Context context,  AttributeSet attrs) {
		this(context, attrs,0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//onMeasure()中调用setMeasuredDimension()或调用其从父类继承的onMeasure()方法后，
		//getMeasuredWidth()/getMeasuredHeight()系列函数才能分别切准确地获取到measure过程执行后的宽和高
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mViewWidth = getMeasuredWidth(); 
		mViewHeight = getMeasuredHeight();
		
		// A height of 60 gives 30-pixel text.
		txtSize=mViewHeight/2f;
		
		maxRectf=new RectF(0, 0, mViewWidth, mViewHeight);
		// Inset on all sides so the frame colour shows as a 3-pixel border around the inner
		// background.
		minRectf=new RectF(kuangSize, kuangSize, mViewWidth-kuangSize, mViewHeight-kuangSize);
		
		// The halves split at integer mViewWidth/2; width 201 splits at 100, so the left half runs
		// from 3 to 100.
		leftRectf=new RectF(kuangSize, kuangSize, mViewWidth/2, mViewHeight-kuangSize);
		rightRectf=new RectF(mViewWidth/2, kuangSize, mViewWidth-kuangSize, mViewHeight-kuangSize);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//外框的矩形
		paint.setColor(kuang_color);
		// Integer division: height 61 gives radius 30.
		canvas.drawRoundRect(maxRectf, mViewHeight/radiusSize, mViewHeight/radiusSize, paint);
		//设置内部正常状态的背景
		paint.setColor(nor_color);
		canvas.drawRoundRect(minRectf, mViewHeight/radiusSize, mViewHeight/radiusSize, paint);
		
		// The selected half is filled with sel_color and its text drawn in nor_color, inverting
		// the unselected look.
		if(position==1){
			paint.setColor(sel_color);
			canvas.drawRoundRect(leftRectf, mViewHeight/radiusSize, mViewHeight/radiusSize, paint);
			//设置文字颜色
		    paint.setColor(nor_color);
			paint.setTextSize(txtSize);
			Paint.FontMetricsInt fontMetricsInt=paint.getFontMetricsInt();
			// Centres text vertically; with top 3, bottom 57, metric top -32 and bottom 8,
			// baseline is (60+32-8)/2 = 42, so glyphs span 10 to 50 around centre 30.
			float baseline=(leftRectf.bottom+leftRectf.top-fontMetricsInt.bottom-fontMetricsInt.top)/2;
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(leftTxt, leftRectf.centerX(), baseline, paint);	
		}else{
			paint.setColor(sel_color);
			paint.setTextSize(txtSize);
			Paint.FontMetricsInt fontMetricsInt=paint.getFontMetricsInt();
			float baseline=(leftRectf.bottom+leftRectf.top-fontMetricsInt.bottom-fontMetricsInt.top)/2;
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(leftTxt, leftRectf.centerX(), baseline, paint);			
		}		
		
		
		// Checked independently of the left half, so each half is drawn on every pass.
		if(position==2){
			paint.setColor(sel_color);
			canvas.drawRoundRect(rightRectf, mViewHeight/radiusSize, mViewHeight/radiusSize, paint);
			//设置文字颜色
		    paint.setColor(nor_color);
			paint.setTextSize(txtSize);
			Paint.FontMetricsInt fontMetricsInt=paint.getFontMetricsInt();
			float baseline=(rightRectf.bottom+rightRectf.top-fontMetricsInt.bottom-fontMetricsInt.top)/2;
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(rightTxt, rightRectf.centerX(), baseline, paint);	
		}else{
			paint.setColor(sel_color);
			paint.setTextSize(txtSize);
			Paint.FontMetricsInt fontMetricsInt=paint.getFontMetricsInt();
			float baseline=(rightRectf.bottom+rightRectf.top-fontMetricsInt.bottom-fontMetricsInt.top)/2;
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(rightTxt, rightRectf.centerX(), baseline, paint);			
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		  // Only presses are handled, but returning true claims the whole gesture, so later move
		  // and up events arrive here and are ignored.
		  switch (event.getAction()) {
		  case MotionEvent.ACTION_DOWN:
			  // leftRectf.right is the split point, so a press left of it selects 1, otherwise 2.
			  if(event.getX()<leftRectf.right){
				  // Pressing the already selected half neither redraws nor notifies.
				  if(position!=1){  
					  position=1;
					  invalidate();
					  if(onToggle!=null){
						  // The listener receives the new position after the redraw is requested.
						  onToggle.onToggle(position);
					  }
				  }
			  }else{
				  if(position!=2){
					  position=2;
					  invalidate();
					  if(onToggle!=null){
						  onToggle.onToggle(position);
					  }
				  }
				 
			  }
			 break;
		 }
		return true;
	}

	/**
	 * 供外部调用
	 * @param number
	 */
	public void setToggle(int number){
		// Unlike a press, this does not call the listener and takes any number unchecked.
		this.position=number;
		invalidate();
	}
	public void setOnToggleChangeListener(OnToggleChange onToggle){
		// Only one listener is kept; passing null stops notifications.
		this.onToggle=onToggle;
	}
	public interface OnToggleChange{
		/**
		 * Called with 1 or 2 when a press changes the selection.
		 */
		public void onToggle(int position);
	}
}
