/*
 * Shows an image fetched from a URL with Picasso, with an optional placeholder held either as a
 * bitmap or as a resource id. The two placeholder setters clear each other, so at most one is set
 * at a time. loadImage, and loadImageSync with sync false, go through loadImageAsync, which sizes
 * the request to the view and lets Picasso fill it. loadImageSync with sync true instead fetches
 * the bitmap on the calling thread and posts the result to the view.
 */
package me.garsavio.Pedometer.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;

public class WebImageView extends ImageView {
    private Bitmap placeholderBitmap;
    private Integer placeholderResId;

    private Bitmap getPlaceholderBitmap() {
        return placeholderBitmap;
    }

    private void setPlaceholderBitmap(Bitmap bitmap) {
        placeholderBitmap = bitmap;
        placeholderResId = null;
    }

    private Integer getPlaceholderResId() {
        return placeholderResId;
    }

    public final void setPlaceholderResId(Integer valueResId) {
        placeholderResId = valueResId;
        if (placeholderBitmap != null) {
            placeholderBitmap = null;
        }
    }

    public final void loadImage(String url, Context context) {
        loadImageAsync(url, context);
    }

    /**
     * With sync true this blocks until the download ends, and Picasso rejects get() on the main
     * thread, so it must be called from a background thread. An IOException leaves the bitmap
     * null, which sends the posted runnable to the placeholder fallback.
     */
    public final void loadImageSync(String url, final Context context, boolean sync) {
        if (sync) {
            Bitmap loaded = null;
            try {
                loaded = Picasso.with(context).load(url).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            final Bitmap bitmap = loaded;
            // The view itself is changed on the main thread. On failure it falls back to the
            // bitmap placeholder, then the resource. With neither, the view keeps whatever it
            // showed before.
            post(new Runnable() {
                @Override
                public void run() {
                    if (bitmap == null) {
                        if (placeholderBitmap != null) {
                            setImageDrawable(new BitmapDrawable(context.getResources(), placeholderBitmap));
                            return;
                        } else if (placeholderResId != null) {
                            setImageResource(placeholderResId);
                            return;
                        }
                        return;
                    }
                    setImageBitmap(bitmap);
                }
            });
            return;
        }
        loadImageAsync(url, context);
    }

    private void loadImageAsync(String url, Context context) {
        // A null or empty URL starts no request and sets no placeholder, so the view keeps its
        // current image.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        RequestCreator requestCreator = Picasso.with(context).load(url);
        // fit() sizes the decode to the view's laid-out bounds. The scale type then picks the
        // transform: FIT_CENTER, FIT_START and FIT_END shrink the image to fit inside, FIT_XY gets
        // no transform and is stretched, and all other types are cropped to fill.
        requestCreator.fit();
        if (getScaleType() == ScaleType.FIT_CENTER || getScaleType() == ScaleType.FIT_START || getScaleType() == ScaleType.FIT_END) {
            requestCreator.centerInside();
        } else if (getScaleType() != ScaleType.FIT_XY) {
            requestCreator.centerCrop();
        }

        // The bitmap placeholder wins over the resource id. With neither set, noPlaceholder keeps
        // Picasso from clearing the view's current drawable while it loads.
        if (placeholderBitmap != null) {
            requestCreator.placeholder(new BitmapDrawable(context.getResources(), placeholderBitmap));
        } else if (placeholderResId != null) {
            requestCreator.placeholder(placeholderResId);
        } else {
            requestCreator.noPlaceholder();
        }

        // A null callback means success or failure is not reported back.
        requestCreator.into(this, null);
    }

    private static boolean isAvailable() {
        return true;
    }

    public WebImageView(Context context) {
        super(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
