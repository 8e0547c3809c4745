package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK's login listener (obfuscated names as the app implements them).
 */
public interface WeiboAuthListener {

    /** onWeiboException */
    void a();

    /** onComplete, with the token bundle */
    void a(Bundle values);

    /** onCancel */
    void b();
}
