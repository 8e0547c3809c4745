/*
 * An abstract RelativeLayout that places itself as an overlay on a host window, removes itself
 * again, and reports show and dismiss to an optional listener. notifyToShow and notifyToClose only
 * queue messages on a Handler, so attaching and detaching run later on that Handler's thread, in
 * call order. When isFullScreenShow is true it attaches to the decor view, switches the activity
 * to full screen if needed and remembers the old window flags; otherwise it attaches to the
 * content view. The host is the Activity from setCaller if one was given, otherwise the caller
 * view. A BACK press followed by its release closes it.
 */
package com.pelbedex.sdk.base.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelbedex.sdk.tool.view.ActivityViewTools;
import com.pelbedex.sdk.tool.view.ContentViewTools;
import com.pelbedex.sdk.tool.view.DecorViewTools;
import com.pelbedex.sdk.tool.view.ViewHelper;

public abstract class JumpView extends RelativeLayout {
	
	/**
	 * Message codes handled by jumpHandler.
	 */
	protected static final int jump_close=11;
	protected static final int jump_show=10;
	
	/*指定调用者的activity*/
	private Activity activity;
	/*指定调用者*/
	private View caller;
	
	/**
	 * Set only when this view saw BACK go down, so a BACK release without a matching press here
	 * does not close the view.
	 */
	private boolean backPressed = false;

	protected boolean canClose = true;

	protected JumpViewStatusListener jumpListener;

	/**
	 * Window flags captured at show time; on close, full screen is turned off only if these flags
	 * were not already full screen.
	 */
	private int oldflags;
	
	/*跳转广告条跳转接口*/
	public interface JumpViewStatusListener {
		public void onJumpViewShow(JumpView jumpView);

		public void onJumpViewDismiss(JumpView jumpView);
		
		public void onJumpViewLoadStarted(JumpView jumpView);

		public void onJumpViewLoadProgressChanged(JumpView jumpView, int progress);

		public void onJumpViewLoadFinished(JumpView jumpView);		
	}
	
	/**
	 * initContent(context, attrs) runs inside the superclass constructor, before subclass field
	 * initializers, so any subclass field with an initializer would overwrite a value set there.
	 */
	public JumpView(Context context) {
		super(context);
		init();
		initContent(context, null);
	}

	public JumpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		initContent(context, attrs);
	}

	public JumpView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		initContent(context, attrs);
	}
	
	/**
	 * Focusability lets the view take focus on show and receive the BACK key events.
	 */
	private void init(){
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	protected abstract void initContent(Context context,AttributeSet attrs);
	
	public void setCanClose(boolean canclose){
		this.canClose=canclose;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backPressed = true;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backPressed) {
				backPressed = false;
				notifyToClose();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * When the view's context is an Activity, this also sets the activity, so the activity branch
	 * takes priority on show.
	 */
	public void setCaller(View book){
		this.caller=book;
		if(book!=null){
			if(book.getContext() instanceof Activity){
				setCaller((Activity)book.getContext());
			}
		}
	}
	
	public void setCaller(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 跳转广告条
	 * */
	public void setJumpViewStatusListener(JumpViewStatusListener l) {
		this.jumpListener = l;
	}

	protected void hadShow() {
		if (jumpListener != null) {
			jumpListener.onJumpViewShow(this);
		}
	}

	protected void hadDismiss() {
		if (jumpListener != null) {
			jumpListener.onJumpViewDismiss(this);
		}
	}
	
	public void notifyToShow(){
		// This no-argument hook runs right away on the calling thread, before the show message is
		// handled.
		initContent();
		jumpHandler.sendEmptyMessage(jump_show);
	}

	public void notifyToClose(){
		jumpHandler.sendEmptyMessage(jump_close);
	}

	protected void initContent() {
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the view, so
	 * construction must happen on a Looper thread such as the UI thread.
	 */
	private final Handler jumpHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case jump_show:{
				FrameLayout.LayoutParams fl=null;
				// Reuses existing FrameLayout params if the view already has them, otherwise it
				// fills the parent.
				ViewGroup.LayoutParams lp=getLayoutParams();
				if(lp instanceof FrameLayout.LayoutParams){
					fl=(FrameLayout.LayoutParams) lp;
				}
				if(fl==null){
					fl=new  FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}
				if(activity != null){
					if(isFullScreenShow()){
						oldflags = activity.getWindow().getAttributes().flags;
						if (!ActivityViewTools.isActivityFullScreen(activity)) {
							ActivityViewTools.setActivityFullScreen(activity, true);
						}
						// hadShow fires only if the add succeeded; focus is requested either way.
						if (DecorViewTools.addViewToDecorView(JumpView.this, activity, fl, isFullScreenShow())) {
							hadShow();
						}
					}else{
						if (ContentViewTools.addViewToContentView(JumpView.this, activity, fl)) {
							hadShow();
						}
					}
				}else if(caller!=null){
					if(isFullScreenShow()){
						if(DecorViewTools.addViewToDecorView(JumpView.this,caller, fl, isFullScreenShow())){
							hadShow();
						}
					}else{
						if(ContentViewTools.addViewToContentView(JumpView.this, caller, fl)){
							hadShow();
						}
					}
				}
				// Taking focus is what routes BACK to onKeyDown and onKeyUp.
				requestFocus();
				requestFocusFromTouch();
				break;
			}
				case jump_close:{
					if (isFullScreenShow() && !ViewHelper.isFullScreen(oldflags)) {
						ActivityViewTools.setActivityFullScreen(activity, false);
					}
					// Listeners are told before removal, while the view is still attached.
					hadDismiss();
					ViewHelper.removeViewFromSuperView(JumpView.this);
					break;
				}
			}
			
		}
	};

	/**
	 * 当容器需要显式为全屏显示时返回
	 * */
	protected abstract boolean isFullScreenShow();
}
