package me.garsavio.GarsavioDoctor.Image;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads images ahead of use into Picasso's caches, so views showing the same URL later get them
 * at once.
 */
public class ImageLoader {

    private static ImageLoader sInstance = null;

    private final Context mContext;

    private ImageLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageLoader(context);
        }
        return sInstance;
    }

    /**
     * A width or height of -1 keeps the image's own size.
     */
    public void loadImage(String url, int width, int height) {
        RequestCreator request = Picasso.with(mContext).load(url);
        if (width > 0 && height > 0) {
            request.resize(width, height);
        }
        request.fetch();
    }
}
