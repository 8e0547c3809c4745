package com.pelbedex.FtSdkAndroid4;

import com.pelbedex.sdk.base.sys.BaseActivity;

/**
 * The demo's own host activity for the SDK's screens (CyysSdk.setNewBaseActivityClassName).
 */
public class MyFtActivity extends BaseActivity {
}
