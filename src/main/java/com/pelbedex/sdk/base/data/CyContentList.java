package com.pelbedex.sdk.base.data;

import com.pelbedex.sdk.base.orm.OrmJsonObject;

import java.util.List;

/**
 * The ads of one reply. closeTime and priceType hold for every ad of the list (SdkRequest copies
 * them onto each); apptypename names the offer wall's tabs.
 */
public class CyContentList extends OrmJsonObject {

	public List<CyContent> adContent;

	public int closeTime;

	public String priceType;

	public List<String> apptypename;
}
