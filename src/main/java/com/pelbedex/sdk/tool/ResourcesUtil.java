package com.pelbedex.sdk.tool;

import android.content.Context;

/**
 * Looks up the host app's resources by name, since the SDK has no R of its own.
 */
public class ResourcesUtil {

	/**
	 * The string resource of that name, or "" when the host app has none.
	 */
	public static final String getString(Context context, String name) {
		int id = Util.getResourcesId(context, "string", name);
		if (id == 0) {
			return "";
		}
		return context.getString(id);
	}
}
