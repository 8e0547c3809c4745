package com.pelbedex.sdk.base.tool;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers for the JSON mapping in base.orm. Fields are looked up through the class and
 * its superclasses, whatever their access.
 */
public class ClassHelper {

	/**
	 * True when clazz is superClazz or extends or implements it; a null class gives false.
	 */
	public static final boolean isClassIsSubClassForClazz(Class<?> clazz, Class<?> superClazz) {
		return clazz != null && superClazz != null && superClazz.isAssignableFrom(clazz);
	}

	/**
	 * Instance made by the no-argument constructor, or null when there is none or it throws.
	 */
	public static final Object newEmptyParamsInstance(Class<?> clazz) {
		try {
			Constructor<?> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The declared fields of clazz and of each superclass below Object, subclass fields first.
	 */
	public static final List<Field> findFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				fields.add(f);
			}
		}
		return fields;
	}

	private static Field findField(Class<?> clazz, String name) {
		for (Field f : findFields(clazz)) {
			if (f.getName().equals(name)) {
				f.setAccessible(true);
				return f;
			}
		}
		return null;
	}

	/**
	 * Returns false when the field is missing or the value does not fit it (null into a primitive
	 * included).
	 */
	public static final boolean setValueForField(Object object, String name, Object value) {
		if (object == null || name == null) {
			return false;
		}
		Field field = findField(object.getClass(), name);
		if (field == null) {
			return false;
		}
		try {
			field.set(object, value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The field's value, or null when the field is missing.
	 */
	public static final Object getValueForField(Object object, String name) {
		if (object == null || name == null) {
			return null;
		}
		Field field = findField(object.getClass(), name);
		if (field == null) {
			return null;
		}
		try {
			return field.get(object);
		} catch (Exception e) {
			return null;
		}
	}
}
