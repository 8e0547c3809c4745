package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK's login listener.
 */
public interface WeiboAuthListener {

    void onWeiboException();

    /** With the token bundle. */
    void onComplete(Bundle values);

    void onCancel();
}
