package me.garsavio.Pedometer.Widget;

import android.content.Context;
import android.util.AttributeSet;

import me.garsavio.Pedometer.R;

/**
 * A user's portrait loaded from its URL, with the default portrait until it has arrived.
 */
public class PortraitImageView extends WebImageView {

    public PortraitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadPortrait(String url) {
        setPlaceholderResId(R.drawable.portrait_default);
        loadImage(url, getContext());
    }

    /**
     * The settings screen's name for loadPortrait.
     */
    public void setImageURL(String url) {
        loadPortrait(url);
    }
}
