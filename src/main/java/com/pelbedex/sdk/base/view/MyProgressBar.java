/*
 * Stacks a ProgressBar that fills the layout with a centered TextView showing an optional caption
 * followed by a percentage. The public setters do not touch the views. They post messages to
 * contentHandler, and handleMessage applies them later on the handler's thread, so updates from
 * one caller are applied in call order. The getters read the bar directly, so they can lag behind
 * setters whose messages are still queued.
 */
package com.pelbedex.sdk.base.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelbedex.sdk.base.tool.ClassTools;

/**
 * 该控件没有使用单独的显示线程，而是利用了主线程
 * 因此对大量显示不宜用。
 */
public final class MyProgressBar extends FrameLayout {

	private static final int SHOW = 100;
	private static final int HIDDEN = 101;
	private static final int SET_PROGRESS = 102;
	private static final int SET_MAX = 103;
	private static final int SET_INFO = 104;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that constructs this
	 * view, so every view change runs on that thread.
	 */
	private final Handler contentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW:
					MyProgressBar.this.setVisibility(VISIBLE);
					break;
				case HIDDEN:
					MyProgressBar.this.setVisibility(GONE);
					break;
				case SET_PROGRESS:
					int progress = msg.arg1;
					// Negative values are dropped. Values above max are clamped, e.g. 250 with max
					// 100 becomes 100, and then the label is rebuilt.
					if (MyProgressBar.this.bar != null && progress >= 0) {
						if (progress > MyProgressBar.this.bar.getMax()) {
							progress = MyProgressBar.this.bar.getMax();
						}
						MyProgressBar.this.bar.setProgress(progress);
						MyProgressBar.this.resetInfoContent();
					}
					break;
				case SET_MAX:
					int max = msg.arg1;
					// Zero or negative maxima are ignored, which keeps the divisor in
					// resetInfoContent positive. The label is not refreshed here, so the shown
					// percentage changes only on the next progress or info message.
					if (max > 0) {
						MyProgressBar.this.bar.setMax(max);
					}
					break;
				case SET_INFO:
					if (msg.obj != null && msg.obj instanceof String) {
						String text = (String) msg.obj;
						// Null, non-String or empty text is ignored, so once a caption is set it
						// cannot be cleared through setInfo.
						if (!TextUtils.isEmpty(text)) {
							MyProgressBar.this.infoContent = text;
							MyProgressBar.this.resetInfoContent();
						}
					}
					break;
				default:
					break;
			}
		};
	};
	private TextView info;
	/**
	 * Read only when the label is rebuilt, so a change through setShowPercent shows up only after
	 * the next progress or info message.
	 */
	private boolean showPercent = true;
	private String infoContent;
	private ProgressBar bar;

	public MyProgressBar(Context context) {
		super(context);
		init(context, null);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		bar = new ProgressBar(context);
		ClassTools.setFieldValue(bar, "mOnlyIndeterminate", Boolean.FALSE);
		bar.setIndeterminate(true);
		bar.setMinimumHeight(20);
		bar.setMax(100);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		info = new TextView(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		addView(info, layoutParams);
	}	

	/**
	 * Joins the caption and the integer percentage. For example, caption "Loading " with progress
	 * 45 of 100 gives "Loading 45%", and 1 of 3 gives "33%" because the division truncates.
	 */
	private void resetInfoContent() {
		if (info != null) {
			StringBuffer buffer = new StringBuffer();
			if (infoContent != null) {
				buffer.append(infoContent);
			}
			if (showPercent && bar != null) {
				buffer.append(bar.getProgress() * 100 / bar.getMax());
				buffer.append("%");
			}
			String text = buffer.toString();
			info.setText(text);
		}
	}

	public final void show() {
		contentHandler.sendEmptyMessage(SHOW);
	}

	public final void hidden() {
		contentHandler.sendEmptyMessage(HIDDEN);
	}
	
	public final void setProgress(int progress) {
		Message msg = contentHandler.obtainMessage();
		msg.what = SET_PROGRESS;
		msg.arg1 = progress;
		contentHandler.sendMessage(msg);
	}
	
	public final void setMax(int max) {
		Message msg = contentHandler.obtainMessage();
		msg.what = SET_MAX;
		msg.arg1 = max;
		contentHandler.sendMessage(msg);
	}

	public final void setInfo(String text) {
		Message msg = contentHandler.obtainMessage();
		msg.what = SET_INFO;
		msg.obj = text;
		contentHandler.sendMessage(msg);
	}
	
	public final void setShowPercent(boolean show) {
		showPercent = show;
	}
	
	public final int getProgress() {
		return bar.getProgress();
	}
	
	public final int getMax() {
		return bar.getMax();
	}
	
}
