/*
 * Supplies NewsCommentActivity with its layout and intent arguments. The layout is resolved by
 * name at runtime, and the comment URL is read from the extras.
 */
package me.garsavio.Pedometer.Base.Web;

import android.content.Context;
import android.os.Bundle;

import me.garsavio.g7anno.processor.ActivityProcessor;

public class NewsCommentActivity$$Processor<T extends NewsCommentActivity> extends ActivityProcessor<T> {
    @Override
    protected int layoutResource(T receiver, Context context) {
        return receiver.getResources().getIdentifier("activity_news_detail", "layout", context.getPackageName());
    }

    @Override
    protected void parseExtrasInternal(T receiver, Bundle extras) {
        if (extras == null) {
            return;
        }
        // getString with a default keeps the field's current value when the "z5" key is missing.
        receiver.mCommentsUrl = extras.getString("z5", receiver.mCommentsUrl);
    }
}
