package me.garsavio.GarsavioDoctor.Utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Bitmaps of views for sharing, scaled guide images, and notifications.
 */
public class UIUtils {

    /**
     * The bitmap scaled to the given width, its height in proportion.
     */
    public static Bitmap scaleBitmapToWidth(Bitmap bitmap, float width) {
        int height = Math.round(bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, Math.round(width), Math.max(1, height), true);
    }

    /**
     * The view as drawn, scaled down when it has more than maxPixels pixels.
     */
    public static Bitmap captureView(View view, int maxPixels) {
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        float scale = Math.min(1f, (float) Math.sqrt((double) maxPixels / ((double) width * height)));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (width * scale)),
                Math.max(1, (int) (height * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap getViewBitmap(View view, int maxPixels) {
        return captureView(view, maxPixels);
    }

    /**
     * top above bottom, as wide as the wider one.
     */
    public static Bitmap combineBitmaps(Bitmap top, Bitmap bottom) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(top.getWidth(), bottom.getWidth()),
                top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return bitmap;
    }

    /**
     * Shows a notification under id (replacing the one shown under it) that opens the activity
     * of intent when touched.
     */
    public static void showNotification(Context context, int id, Intent intent, String title, String text) {
        PendingIntent pending = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }
}
