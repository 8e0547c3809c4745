package com.pelbedex.FtSdkAndroid4;

import com.pelbedex.sdk.base.sys.BaseService;

/**
 * The demo's own host service for the SDK's tasks (CyysSdk.setNewBaseServiceClassName).
 */
public class MyFtService extends BaseService {
}
