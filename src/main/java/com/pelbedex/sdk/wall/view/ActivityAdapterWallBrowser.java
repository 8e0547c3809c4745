package com.pelbedex.sdk.wall.view;

import android.app.Activity;
import android.os.Bundle;

import com.pelbedex.sdk.base.sys.BaseActivityAdapter;
import com.pelbedex.sdk.base.view.JumpView;

/**
 * Opens an offer's page (url) in BaseActivity; its click stat URL (clickstaturl) is told once the
 * first page has loaded.
 */
public class ActivityAdapterWallBrowser extends BaseActivityAdapter {

    @Override
    public JumpView createView(Activity activity, Bundle bundle) {
        WallBrowser view = new WallBrowser(activity);
        view.setUrl(bundle.getString("url"));
        view.setClickStatUrl(bundle.getString("clickstaturl"));
        return view;
    }
}
