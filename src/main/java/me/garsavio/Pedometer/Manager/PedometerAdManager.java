package me.garsavio.Pedometer.Manager;

import android.content.Context;

import me.garsavio.Pedometer.Base.model.CYModel;
import me.garsavio.Pedometer.models.PedometerAd.BaiduAdData;
import me.garsavio.Pedometer.models.PedometerAd.BaiduAdModel;

/**
 * The splash ad: the first-page ad list BaiduAdModel loads from the app's server, kept from the
 * last load.
 */
public class PedometerAdManager {

    private static PedometerAdManager sInstance;

    private BaiduAdData mData;

    public static synchronized PedometerAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new PedometerAdManager();
        }
        return sInstance;
    }

    /**
     * Loads the ad list again; a failed load leaves no data. The listener hears the outcome on the
     * main thread.
     */
    public void loadAd(Context context, final CYModel.StatusListener listener) {
        final BaiduAdModel model = new BaiduAdModel(context);
        model.request((status, failed) -> {
            mData = model.getData();
            listener.onStatusChanged(status, failed);
        });
    }

    /**
     * True when the last load succeeded with at least one ad.
     */
    public boolean hasData() {
        return mData != null && mData.success && mData.adList != null && !mData.adList.isEmpty();
    }

    /**
     * The page of the first ad.
     */
    public String getUrl() {
        return mData.adList.get(0).url;
    }
}
