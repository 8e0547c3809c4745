/*
 * An abstract full-screen JumpView that shows one ad image stretched to fill the view, with a
 * close button in the top-right corner. initContent(CyContent) loads two bitmaps from BitmapCache
 * on a worker thread, landscape from getAdViewUrl3 and portrait from getAdViewUrl2, stores them
 * back on the content, and posts showImg. showImg also runs on every measure pass and picks the
 * drawable by comparing measured width and height. onClick for the image is left to subclasses.
 */
package com.pelbedex.sdk.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelbedex.sdk.ad.tool.AdTool;
import com.pelbedex.sdk.base.cache.BitmapCache;
import com.pelbedex.sdk.base.data.CyContent;
import com.pelbedex.sdk.base.tool.Tool;
import com.pelbedex.sdk.tool.view.ViewHelper;

public abstract class FullScreenImageView extends JumpView implements View.OnClickListener {

	protected ImageView content;
	
	private Bitmap closeBitmap;
	protected ImageView close;
	
	protected CyContent cyContent;

	private BitmapDrawable horDrawable;

	private BitmapDrawable verDrawable;

	public FullScreenImageView(Context context) {
		super(context);
	}
	
	/**
	 * Called from the JumpView constructor, so these views exist before any subclass constructor
	 * body runs. The close button only posts a close message through notifyToClose.
	 */
	@Override
	protected void initContent(Context context, AttributeSet attrs) {
		content=new ImageView(getContext());
		content.setScaleType(ImageView.ScaleType.FIT_XY);
		content.setOnClickListener(this);
		addView(content, ViewHelper.fflayout);

		closeBitmap = AdTool.createCloseButton2(getContext());

		close = new ImageView(getContext());
		close.setImageBitmap(closeBitmap);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				notifyToClose();
			}
		});
		LayoutParams adLayoutParams = new LayoutParams(ViewHelper.wwlayout);
		adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		int margin = Tool.pxToDip(4);
		adLayoutParams.setMargins(margin, margin, margin, margin);
		addView(close, adLayoutParams);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Re-choosing the image on every measure follows rotation and resizing; for example, a
		// 1920x1080 measure prefers horDrawable, and 1080x1920 prefers verDrawable.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		showImg();
	}
	
	/**
	 * Does nothing until content is set and passes CyContent.isViewContentCorrect. When the
	 * preferred orientation has no drawable, the other one is used; if both are null the image
	 * stays unchanged.
	 */
	private void showImg(){
		if(cyContent==null){
			return;
		}
		if(!CyContent.isViewContentCorrect(cyContent)){
			return;
		}
		int mw=getMeasuredWidth();
		int mh=getMeasuredHeight();
		if(mw>mh){
			if(horDrawable!=null){
				content.setImageDrawable(horDrawable);
			}else if(verDrawable!=null){
				content.setImageDrawable(verDrawable);
			}
		}else{
			if(verDrawable!=null){
				content.setImageDrawable(verDrawable);
			}else if(horDrawable!=null){
				content.setImageDrawable(horDrawable);
			}
		}
	}

	@Override
	protected boolean isFullScreenShow() {
		return true;
	}

	/**
	 * A null argument is ignored, keeping any earlier content. The posted showImg is needed
	 * because measurement may already be over when the bitmaps arrive, and measured sizes are read
	 * then.
	 */
	public void initContent(CyContent content) {
		if (content != null) {
			cyContent = content;
			new Thread() {
				public void run() {
					Bitmap hor = BitmapCache.getBitmapFromCache(FullScreenImageView.this.cyContent.getAdViewUrl3());
					Bitmap ver = BitmapCache.getBitmapFromCache(FullScreenImageView.this.cyContent.getAdViewUrl2());

					// A missing bitmap leaves its drawable null, so showImg falls back to the other one.
					horDrawable = hor == null ? null : new BitmapDrawable(getResources(), hor);
					verDrawable = ver == null ? null : new BitmapDrawable(getResources(), ver);
					cyContent.adViewPic2 = ver;
					cyContent.adViewPic3 = hor;

					post(new Runnable() {
						@Override
						public void run() {
							showImg();
						}
					});
				}
			}.start();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Any Throwable from drawing is printed and swallowed, so a drawing failure does not crash
		// the app.
		try {
			super.onDraw(canvas);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
