package me.garsavio.GarsavioDoctor.Utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks images before upload.
 */
public class ImageUtils {

    public static class ImageScaleResult {
        /** Path of the scaled JPEG. */
        public String imageUri;
        public int width;
        public int height;
    }

    /**
     * Returns the path of the scaled copy, or null when the image can't be read or written.
     */
    public static String scaleImageTo(String uri, int maxWidth, int maxHeight) {
        ImageScaleResult result = scaleImageToWithSize(uri, maxWidth, maxHeight);
        return result == null ? null : result.imageUri;
    }

    /**
     * Writes a JPEG copy of the image at uri (a path or a file:// uri) that fits maxWidth x
     * maxHeight with its aspect ratio kept; smaller images keep their size. Returns null when the
     * image can't be read or written.
     */
    public static ImageScaleResult scaleImageToWithSize(String uri, int maxWidth, int maxHeight) {
        String path = uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / options.outWidth,
                (float) maxHeight / options.outHeight));
        int width = Math.max(1, Math.round(options.outWidth * scale));
        int height = Math.max(1, Math.round(options.outHeight * scale));

        // Decode at the largest power-of-two reduction that still covers the target size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);

        FileOutputStream out = null;
        try {
            File file = FileUtility.getTempImageFile();
            out = new FileOutputStream(file);
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
            ImageScaleResult result = new ImageScaleResult();
            result.imageUri = file.getAbsolutePath();
            result.width = width;
            result.height = height;
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
