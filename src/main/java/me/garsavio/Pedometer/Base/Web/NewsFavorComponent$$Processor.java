/*
 * Binds NewsFavorComponent's divider, share text and favor text by id name inside the given view.
 * The field's current value is passed as the fallback for each lookup.
 */
package me.garsavio.Pedometer.Base.Web;

import android.view.View;
import android.widget.TextView;

import me.garsavio.g7anno.processor.GeneralProcessor;

public class NewsFavorComponent$$Processor<T extends NewsFavorComponent> extends GeneralProcessor<T> {
	@Override
	protected void bindViewsInternal(T t, View view) {
		t.mViewDivider = getView(view, "favor_bar_view_divider", t.mViewDivider);
		t.mTextRightBtn = (TextView) getView(view, "favor_bar_textview_share", t.mTextRightBtn);
		t.mTextRightBtn2 = (TextView) getView(view, "favor_bar_textview_favor", t.mTextRightBtn2);
	}
}
