package com.pelbedex.sdk.base.data;

import com.pelbedex.sdk.base.orm.OrmJsonObject;

/**
 * New end date (yyyy-MM-dd) the server gives for a full-screen ad already stored on the device.
 */
public class CyFullEndTimeItem extends OrmJsonObject {

	public String aoid;

	public String endtime;
}
