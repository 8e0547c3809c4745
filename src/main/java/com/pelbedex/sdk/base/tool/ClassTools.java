package com.pelbedex.sdk.base.tool;

/**
 * Sets fields that a platform class keeps private.
 */
public class ClassTools {

	public static final boolean setFieldValue(Object object, String fieldName, Object value) {
		return ClassHelper.setValueForField(object, fieldName, value);
	}
}
