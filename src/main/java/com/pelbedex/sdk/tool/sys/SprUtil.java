/*
 * Wraps named SharedPreferences files with typed save and get per key, bulk save and read, remove,
 * clear and contains checks. Every access goes through getSpr, which opens the named file with the
 * class-wide DEFAULT_CREATE_MODE, so setDefaultCreateMode affects all later calls. Writes commit
 * synchronously and return commit's result. Bad input, such as a null context or an empty name or
 * key, gives false, null or the caller's default instead of an exception.
 */
package com.pelbedex.sdk.tool.sys;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SprUtil {
	/**
	 * Starts as MODE_PRIVATE and is changed only through setDefaultCreateMode.
	 */
	private static int DEFAULT_CREATE_MODE = Context.MODE_PRIVATE;

	public static final boolean remove(Context context, String sprName, String key) {
		if (context == null) {
			return false;
		}

		if (TextUtils.isEmpty(sprName)) {
			return false;
		}

		if (TextUtils.isEmpty(key)) {
			return false;
		}

		Editor editor = getEditor(context, sprName);
		if (editor != null) {
			// commit writes to storage on the calling thread and returns whether the write
			// succeeded.
			return editor.remove(key).commit();
		}

		return false;
	}

	public static final boolean clear(Context context, String sprName) {
		if (context == null) {
			return false;
		}

		if (TextUtils.isEmpty(sprName)) {
			return false;
		}

		Editor editor = getEditor(context, sprName);
		if (editor != null) {
			return editor.clear().commit();
		}

		return false;
	}

	/**
	 * There is no context check here; getSpr returns null for a null context, which ends in false.
	 */
	public static final boolean contain(Context context, String sprName, String key) {
		if (TextUtils.isEmpty(sprName)) {
			return false;
		}

		if (TextUtils.isEmpty(key)) {
			return false;
		}

		SharedPreferences sharePreferences = getSpr(context, sprName);
		if (sharePreferences != null) {
			return sharePreferences.contains(key);
		}

		return false;
	}

	/**
	 * Supports String, Integer, Long, Boolean and Float values, committing after each put. Null
	 * keys, null values and other types such as Double are skipped silently and do not change the
	 * result. Once a commit fails, the later entries are not written. For example,
	 * {"a":"x","b":2.0} stores only "a" and returns true; a null or empty map returns false.
	 */
	public static final boolean saveAll(Context context, String sprName, Map<String, ?> data) {
		if (data == null || data.size() == 0) {
			return false;
		}

		Editor editor = getEditor(context, sprName);
		if (editor != null) {
			Set<String> keySet = data.keySet();
			if (keySet != null) {
				Iterator<String> keyIterator = keySet.iterator();
				if (keyIterator != null) {
					boolean result = true;
					while (keyIterator.hasNext()) {
						String key = keyIterator.next();
						if (key != null) {
							Object value = data.get(key);
							if (value != null) {
								if (value instanceof String) {
									// Each entry commits on its own, so a map of n entries causes
									// n synchronous writes.
									if (result) {
										result = editor.putString(key, (String) value).commit();
									}
								} else if (value instanceof Integer) {
									if (result) {
										result = editor.putInt(key, (Integer) value).commit();
									}
								} else if (value instanceof Long) {
									if (result) {
										result = editor.putLong(key, (Long) value).commit();
									}
								} else if (value instanceof Boolean) {
									if (result) {
										result = editor.putBoolean(key, (Boolean) value).commit();
									}
								} else if (value instanceof Float) {
									if (result) {
										result = editor.putFloat(key, (Float) value).commit();
									}
								}
							}
						}
					}

					return result;
				}
			}
		}

		return false;
	}

	public static final Map<String, ?> getAll(Context context, String sprName) {
		if (TextUtils.isEmpty(sprName)) {
			return null;
		}

		SharedPreferences sharePreferences = getSpr(context, sprName);
		if (sharePreferences != null) {
			// The platform says the returned map must not be modified; write through saveAll or
			// the save methods instead.
			return sharePreferences.getAll();
		}

		return null;
	}

	public static final boolean saveSprfloat(Context context, String sprName, String key, float value) {
		if (TextUtils.isEmpty(sprName)) {
			return false;
		}

		if (TextUtils.isEmpty(key)) {
			return false;
		}

		Editor editor = getEditor(context, sprName);
		if (editor != null) {
			editor.putFloat(key, value);
			return editor.commit();
		}

		return false;
	}

	public static final float getSprFloat(Context context, String sprName, String key, float defValue) {
		if (TextUtils.isEmpty(sprName)) {
			return defValue;
		}

		if (TextUtils.isEmpty(key)) {
			return defValue;
		}

		SharedPreferences sharePreferences = getSpr(context, sprName);
		if (sharePreferences != null) {
			// The platform throws ClassCastException if the key holds a value of another type; the
			// other typed getters do the same.
			return sharePreferences.getFloat(key, defValue);
		}

		return defValue;
	}

	public static final boolean saveSprBoolean(Context context, String sprName, String key, boolean value) {
		if (TextUtils.isEmpty(sprName)) {
			return false;
		}

		if (TextUtils.isEmpty(key)) {
			return false;
		}

		Editor editor = getEditor(context, sprName);
		if (editor != null) {
			editor.putBoolean(key, value);
			return editor.commit();
		}

		return false;
	}

	public static final boolean getSprBoolean(Context context, String sprName, String key, boolean defValue) {
		if (TextUtils.isEmpty(sprName)) {
			return defValue;
		}

		if (TextUtils.isEmpty(key)) {
			return defValue;
		}

		SharedPreferences sharePreferences = getSpr(context, sprName);
		if (sharePreferences != null) {
			return sharePreferences.getBoolean(key, defValue);
		}

		return defValue;
	}

	public static final boolean saveSprString(Context context, String sprName, String key, String value) {
		if (TextUtils.isEmpty(sprName)) {
			return false;
		}

		if (TextUtils.isEmpty(key)) {
			return false;
		}

		// A null value is rejected and nothing is written.
		if (value == null) {
			return false;
		}

		Editor editor = getEditor(context, sprName);
		if (editor != null) {
			editor.putString(key, value);
			return editor.commit();
		}

		return false;
	}

	public static final String getSprString(Context context, String sprName, String key, String defValue) {
		if (TextUtils.isEmpty(sprName)) {
			return defValue;
		}

		if (TextUtils.isEmpty(key)) {
			return defValue;
		}

		SharedPreferences sharePreferences = getSpr(context, sprName);
		if (sharePreferences != null) {
			// Returns defValue when the key is absent.
			return sharePreferences.getString(key, defValue);
		}

		return defValue;
	}

	public static final boolean saveSprLong(Context context, String sprName, String key, long value) {
		if (TextUtils.isEmpty(sprName)) {
			return false;
		}

		if (TextUtils.isEmpty(key)) {
			return false;
		}

		Editor editor = getEditor(context, sprName);
		if (editor != null) {
			editor.putLong(key, value);
			return editor.commit();
		}

		return false;
	}

	public static final long getSprLong(Context context, String sprName, String key, long defValue) {
		if (TextUtils.isEmpty(sprName)) {
			return defValue;
		}

		if (TextUtils.isEmpty(key)) {
			return defValue;
		}

		SharedPreferences sharePreferences = getSpr(context, sprName);
		if (sharePreferences != null) {
			return sharePreferences.getLong(key, defValue);
		}

		return defValue;
	}

	public static final boolean saveSprInt(Context context, String sprName, String key, int value) {
		if (TextUtils.isEmpty(sprName)) {
			return false;
		}

		if (TextUtils.isEmpty(key)) {
			return false;
		}

		Editor editor = getEditor(context, sprName);
		if (editor != null) {
			editor.putInt(key, value);
			return editor.commit();
		}

		return false;
	}

	public static final int getSprInt(Context context, String sprName, String key, int defValue) {
		if (TextUtils.isEmpty(sprName)) {
			return defValue;
		}

		if (TextUtils.isEmpty(key)) {
			return defValue;
		}

		SharedPreferences sharePreferences = getSpr(context, sprName);
		if (sharePreferences != null) {
			return sharePreferences.getInt(key, defValue);
		}

		return defValue;
	}

	/**
	 * Returns null for a null context or an empty name. Each call creates a new editor, so puts
	 * must be committed on the same editor they were made on.
	 */
	private static final Editor getEditor(Context context, String sprName) {
		SharedPreferences sharePreferences = getSpr(context, sprName);
		if (sharePreferences != null) {
			return sharePreferences.edit();
		}

		return null;
	}

	private static final SharedPreferences getSpr(Context context, String sprName) {
		if (context == null) {
			return null;
		}

		if (TextUtils.isEmpty(sprName)) {
			return null;
		}

		// Opens the named file, creating it if it does not exist.
		return context.getSharedPreferences(sprName, DEFAULT_CREATE_MODE);
	}

	/**
	 * Only MODE_PRIVATE, MODE_WORLD_READABLE and MODE_WORLD_WRITEABLE are accepted; any other
	 * value, such as MODE_APPEND, is ignored and the current mode is kept.
	 */
	public static final void setDefaultCreateMode(int defaultCreateMode) {
		switch (defaultCreateMode) {
		case Context.MODE_PRIVATE:
		case Context.MODE_WORLD_READABLE:
		case Context.MODE_WORLD_WRITEABLE:
			DEFAULT_CREATE_MODE = defaultCreateMode;
			break;
		}
	}
}
