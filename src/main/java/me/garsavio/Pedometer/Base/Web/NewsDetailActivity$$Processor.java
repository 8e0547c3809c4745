/*
 * Supplies NewsDetailActivity's layout, click binding and intent-extra parsing by string names
 * rather than R fields. The layout is looked up by resource name. The comments bar gets a listener
 * that records the click through NBSEventTrace and then calls showComments. Three extras are
 * copied into the activity's fields.
 */
package me.garsavio.Pedometer.Base.Web;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import me.garsavio.g7anno.processor.ActivityProcessor;

public class NewsDetailActivity$$Processor<T extends NewsDetailActivity> extends ActivityProcessor<T> {
	@Override
	protected int layoutResource(T t, Context context) {
		return t.getResources().getIdentifier("activity_news_detail", "layout", context.getPackageName());
	}

	@Override
	protected void bindViewsInternal(final T activity) {
		View view;
		// A null fallback means no listener is attached when the layout lacks this view.
		view = getView(activity, "media_share_layout_comments", null);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					activity.showComments(v);
				}
			});
		}
	}

	@Override
	protected void parseExtrasInternal(final T activity, Bundle extras) {
		// Each field's current value is passed as the default, so an absent key keeps the field's
		// initial value, such as -1 for mVolunteerId.
		if (extras != null) {
			activity.mNewsId = extras.getInt("z0", activity.mNewsId);
			activity.mVolunteerId = extras.getInt("d8", activity.mVolunteerId);
			activity.mFromSpecial = extras.getBoolean("hw26", activity.mFromSpecial);
		}
	}
}
