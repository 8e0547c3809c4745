/*
 * Converts values read from org.json trees into Java values shaped by a target reflection type.
 * transformJsonElementValueByClassType is the entry point. It splits the declared type into a raw
 * class and any generic arguments, and it builds Map, List, Set and Queue results element by
 * element by calling itself. Scalars, arrays and any other values go to
 * transformJsonElementValueByClassName, which matches the runtime type of the JSON value first and
 * then the exact target class. Nested JSON objects go back to OrmJsonObject.objectWithJson. Both
 * methods return null instead of throwing when a value cannot be converted, and callers either
 * drop that null or store it.
 */
package com.pelbedex.sdk.base.orm;

import com.pelbedex.sdk.base.tool.ClassHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class JsonToObjectUtil {

	/**
	 * Boolean true goes into numeric targets as 1 and false as 0. The numeric-to-boolean branches
	 * below read any nonzero low byte as true, so both directions agree. Example: true into an int
	 * field gives 1.
	 */
	private static final byte trueByte = 1;
	private static final byte falseByte = 0;
	
	/**
	 * Returns null for a null type, and also when no branch matches. Examples are a raw List with
	 * no type arguments, or a Map whose key argument is not String.
	 */
	static final Object transformJsonElementValueByClassType(Object fieldValue, java.lang.reflect.Type paramType) {
		if(paramType == null) {
			return null;
		}
		// For List<Foo>, fieldType becomes List.class and actualTypeArguments holds Foo. For a
		// plain class, fieldType is that class and there are no arguments.
		java.lang.reflect.Type[] actualTypeArguments;
		Class<?> fieldType = null;
		java.lang.reflect.Type rawType = null;
		if(paramType instanceof ParameterizedType){
			ParameterizedType pt = (ParameterizedType)paramType;
			actualTypeArguments = pt.getActualTypeArguments();
			rawType = pt.getRawType();
			if(actualTypeArguments != null && actualTypeArguments.length > 0) {
				try {
					fieldType = (Class<?>)rawType;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			try {
				// A type that is not a Class, such as a type variable, throws ClassCastException
				// here. The exception is printed and fieldType stays null, so scalar values then
				// match no target class.
				fieldType = (Class<?>)paramType;
			} catch (Exception e) {
				e.printStackTrace();
			}
			actualTypeArguments = null;
		}
		// Scalars need no generic information, so only the raw class is passed on.
		if(fieldValue instanceof Boolean) {
			return transformJsonElementValueByClassName(fieldValue, fieldType);
		}else if(fieldValue instanceof Integer) {
			return transformJsonElementValueByClassName(fieldValue, fieldType);
		}else if(fieldValue instanceof Long) {
			return transformJsonElementValueByClassName(fieldValue, fieldType);
		}else if(fieldValue instanceof Double) {
			return transformJsonElementValueByClassName(fieldValue, fieldType);
		}else if(fieldValue instanceof String) {
			return transformJsonElementValueByClassName(fieldValue, fieldType);
		}else if(fieldValue instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject)fieldValue;
			// Only a Map target whose key argument is String is filled here. Maps with other key
			// types fall through to the final null.
			if(ClassHelper.isClassIsSubClassForClazz(fieldType, Map.class)) {
				if(actualTypeArguments != null && actualTypeArguments.length >= 2) {
					java.lang.reflect.Type key_type = (java.lang.reflect.Type)actualTypeArguments[0];
					if(key_type == java.lang.String.class) {
						java.lang.reflect.Type value_type = (java.lang.reflect.Type)actualTypeArguments[1];
						HashMap<String, Object> hashMap = new HashMap<>(jsonObject.length());
						for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext();) {
							Object obj = iterator.next();
							if(obj instanceof String) {
								String entryKey = (String)obj;
								Object obj_value = jsonObject.opt(entryKey);
								// Values are converted recursively with the map's value type, so
								// Map<String, List<Foo>> nests correctly. Entries whose value
								// converts to null are left out rather than stored with a null
								// value.
								Object object_value = transformJsonElementValueByClassType(obj_value, value_type);
								if(object_value != null) {
									hashMap.put(entryKey, object_value);
								}
							}
						}
						return hashMap;
					}
				}
			}else {
				// Any non-Map target is handed to objectWithJson, which returns null unless the
				// class is an OrmJsonObject subclass.
				return OrmJsonObject.objectWithJson(jsonObject, fieldType);
			}
		}else if(fieldValue instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray)fieldValue;
			// Array targets such as int[] or Foo[] carry their element type in the class itself,
			// so they skip the generic-argument path.
			if(fieldType != null && fieldType.isArray()) {
				return transformJsonElementValueByClassName(fieldValue, fieldType);
			}else if(actualTypeArguments != null && actualTypeArguments.length > 0){
				java.lang.reflect.Type arguType = actualTypeArguments[0];
				if(ClassHelper.isClassIsSubClassForClazz(fieldType, List.class)){
					List<Object> list = new ArrayList<>(jsonArray.length());
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						Object value_object = jsonArray.opt(i);
						Object object_value = transformJsonElementValueByClassType(value_object, arguType);
						if(object_value != null) {
							list.add(object_value);
						}
					}
					return list;
				}else if(ClassHelper.isClassIsSubClassForClazz(fieldType, Set.class)){
					Set<Object> set = new HashSet<>(jsonArray.length());
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						Object value_object = jsonArray.opt(i);
						Object object_value = transformJsonElementValueByClassType(value_object, arguType);
						if(object_value != null) {
							set.add(object_value);
						}
					}
					return set;
				}else if(ClassHelper.isClassIsSubClassForClazz(fieldType, Map.class)){
					// Keys are element indexes as strings, and values use the second type argument.
					// Dropped elements leave gaps: ["a", null, "c"] gives keys "0" and "2".
					HashMap<String, Object> hashMap = new HashMap<>(jsonArray.length());
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						Object obj_value = jsonArray.opt(i);
						Object object_value = transformJsonElementValueByClassType(obj_value, actualTypeArguments[1]);
						if(object_value != null) {
							hashMap.put(String.valueOf(i), object_value);
						}
					}
					return hashMap;
				}else if(ClassHelper.isClassIsSubClassForClazz(fieldType, Queue.class)){
					// A LinkedList keeps the JSON order of the elements.
					Queue<Object> queue = new LinkedList<>();
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						Object value_object = jsonArray.opt(i);
						Object object_value = transformJsonElementValueByClassType(value_object, arguType);
						if(object_value != null) {
							queue.add(object_value);
						}
					}
					return queue;
				}
			}
		}else {
			return transformJsonElementValueByClassName(fieldValue, fieldType);
		}
		return null;
	}
	
	/**
	 * Boxed and primitive forms of a target class are treated alike. Any pairing not listed falls
	 * to the final null, such as a Boolean into a Foo field or a null target class.
	 */
	static final Object transformJsonElementValueByClassName(Object fieldValue, Class<?> fieldType) {
		//全平台基础数据类型
		if(fieldValue instanceof Boolean) {
			Boolean boolean_value = (Boolean)fieldValue;
			if(fieldType == Boolean.class || fieldType == boolean.class) {
				return boolean_value.booleanValue();
			}else if(fieldType == Byte.class || fieldType == byte.class) {
				return (byte)(boolean_value ? trueByte:falseByte);
			}else if(fieldType == Short.class || fieldType == short.class) {
				return (short)(boolean_value ? trueByte:falseByte);
			}else if(fieldType == Integer.class || fieldType == int.class) {
				return (int)(boolean_value ? trueByte:falseByte);
			}else if(fieldType == Long.class || fieldType == long.class) {
				return (long)(boolean_value ? trueByte:falseByte);
			}else if(fieldType == Float.class || fieldType == float.class) {
				return (float)(boolean_value ? trueByte:falseByte);
			}else if(fieldType == Double.class || fieldType == double.class) {
				return (double)(boolean_value ? trueByte:falseByte);
			}else if(fieldType == Character.class || fieldType == char.class) {
				// Gives the character with code 1 or 0, not '1' or '0'.
				return (char)(boolean_value ? trueByte:falseByte);
			}else if(fieldType == String.class) {
				return String.valueOf(boolean_value);
			}else if(fieldType == char[].class) {
				return String.valueOf(boolean_value).toCharArray();
			}else if(fieldType == byte[].class) {
				// A byte[] target gets the UTF-8 bytes of the text, so true gives the four bytes
				// of "true".
				try {
					return String.valueOf(boolean_value).getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}else if(fieldValue instanceof Long) {
			Long long_value = (Long)fieldValue;
			// Narrowing uses Java's primitive casts, which keep only the low bits. For example,
			// 300 into a byte gives 44, and 3000000000 into an int gives -1294967296.
			if(fieldType == Byte.class || fieldType == byte.class) {
				return long_value.byteValue();
			}else if(fieldType == Short.class || fieldType == short.class) {
				return long_value.shortValue();
			}else if(fieldType == Integer.class || fieldType == int.class) {
				return long_value.intValue();
			}else if(fieldType == Long.class || fieldType == long.class) {
				return long_value.longValue();
			}else if(fieldType == Float.class || fieldType == float.class) {
				return long_value.floatValue();
			}else if(fieldType == Double.class || fieldType == double.class) {
				return long_value.doubleValue();
			}else if(fieldType == Character.class || fieldType == char.class) {
				// The char target takes the number as a UTF-16 code unit, so 65 gives 'A'.
				return (char)long_value.intValue();
			}else if(fieldType == Boolean.class || fieldType == boolean.class) {
				// Only the low byte is tested, so 1 gives true and 256 gives false.
				byte byteValue = long_value.byteValue();
				return byteValue != 0;
			}else if(fieldType == String.class) {
				// String, char[] and byte[] targets all use the decimal text, so 42 gives "42".
				return String.valueOf(fieldValue);
			}else if(fieldType == char[].class) {
				return String.valueOf(long_value).toCharArray();
			}else if(fieldType == byte[].class) {
				try {
					return String.valueOf(long_value).getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}else if(fieldValue instanceof Integer) {
			Integer integer_value = (Integer)fieldValue;
			// The same wrapping rules as the Long branch apply here: 300 into a byte gives 44.
			if(fieldType == Byte.class || fieldType == byte.class) {
				return integer_value.byteValue();
			}else if(fieldType == Short.class || fieldType == short.class) {
				return integer_value.shortValue();
			}else if(fieldType == Integer.class || fieldType == int.class) {
				return integer_value;
			}else if(fieldType == Long.class || fieldType == long.class) {
				return integer_value.longValue();
			}else if(fieldType == Float.class || fieldType == float.class) {
				return integer_value.floatValue();
			}else if(fieldType == Double.class || fieldType == double.class) {
				return integer_value.doubleValue();
			}else if(fieldType == Character.class || fieldType == char.class) {
				return (char)integer_value.intValue();
			}else if(fieldType == Boolean.class || fieldType == boolean.class) {
				byte byteValue = integer_value.byteValue();
				return byteValue != 0;
			}else if(fieldType == String.class) {
				return String.valueOf(fieldValue);
			}else if(fieldType == char[].class) {
				return String.valueOf(integer_value).toCharArray();
			}else if(fieldType == byte[].class) {
				try {
					return String.valueOf(integer_value).getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}else if(fieldValue instanceof Double) {
			Double double_value = (Double)fieldValue;
			// Double narrowing truncates toward zero before wrapping, so for int targets 3.9 gives
			// 3 and -3.9 gives -3.
			if(fieldType == Byte.class || fieldType == byte.class) {
				return double_value.byteValue();
			}else if(fieldType == Short.class || fieldType == short.class) {
				return double_value.shortValue();
			}else if(fieldType == Integer.class || fieldType == int.class) {
				return double_value.intValue();
			}else if(fieldType == Long.class || fieldType == long.class) {
				return double_value.longValue();
			}else if(fieldType == Float.class || fieldType == float.class) {
				return double_value.floatValue();
			}else if(fieldType == Double.class || fieldType == double.class) {
				return double_value.doubleValue();
			}else if(fieldType == Character.class || fieldType == char.class) {
				return (char)double_value.intValue();
			}else if(fieldType == Boolean.class || fieldType == boolean.class) {
				// The double is truncated first, so 0.5 gives false and 1.5 gives true.
				byte byteValue = double_value.byteValue();
				return byteValue != 0;
			}else if(fieldType == String.class) {
				return String.valueOf(fieldValue);
			}else if(fieldType == char[].class) {
				// The text comes from String.valueOf(double), so 2.0 becomes "2.0".
				return String.valueOf(double_value).toCharArray();
			}else if(fieldType == byte[].class) {
				try {
					return String.valueOf(double_value).getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}else if(fieldValue instanceof String) {
			String string_value = (String)fieldValue;
			// A string that does not parse as the target number throws NumberFormatException, for
			// example "abc" or "1.5" into an int. The exception is printed below and the method
			// returns null.
			try {
				if(fieldType == Byte.class || fieldType == byte.class) {
					Byte value = Byte.parseByte(string_value);
					return value;
				}else if(fieldType == Short.class || fieldType == short.class) {
					Short vaule = Short.parseShort(string_value);
					return vaule;
				}else if(fieldType == Integer.class || fieldType == int.class) {
					Integer vaule = Integer.parseInt(string_value);
					return vaule;
				}else if(fieldType == Long.class || fieldType == long.class) {
					Long value = Long.parseLong(string_value);
					return value;
				}else if(fieldType == Float.class || fieldType == float.class) {
					Float value = Float.parseFloat(string_value);
					return value;
				}else if(fieldType == Double.class || fieldType == double.class) {
					Double value = Double.parseDouble(string_value);
					return value;
				}else if(fieldType == Character.class || fieldType == char.class) {
					// An empty string gives null. Longer strings keep only the first character.
					Character value = string_value.isEmpty() ? null : string_value.charAt(0);
					return value;
				}else if(fieldType == Boolean.class || fieldType == boolean.class) {
					// parseBoolean returns true only for "true" in any letter case, so "1" and
					// "yes" give false.
					Boolean value = Boolean.parseBoolean(string_value);
					return value;
				}else if(fieldType == String.class) {
					return string_value;
				}else if(fieldType == char[].class) {
					return string_value.toCharArray();
				}else if(fieldType == byte[].class) {
					return string_value.getBytes("UTF-8");
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else if(fieldValue instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject)fieldValue;
			// JSON objects are not turned into maps on this path.
			// transformJsonElementValueByClassType builds maps, because it has the generic
			// arguments.
			if(ClassHelper.isClassIsSubClassForClazz(fieldType, Map.class)) {
				//此处不处理
			}else {
				// Only OrmJsonObject subclasses are built from a JSON object; other targets give
				// null.
				if(ClassHelper.isClassIsSubClassForClazz(fieldType, OrmJsonObject.class)){
					Object objectWithJson = OrmJsonObject.objectWithJson(jsonObject, fieldType);
					return objectWithJson;
				}
			}
		}else if(fieldValue instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray)fieldValue;
			if(fieldType.isArray()) {
				Class<?> component_type =  fieldType.getComponentType();
				if(component_type != null) {
					// The array takes the JSON length. A slot whose element converts to null keeps
					// its default value, so [1, "x", 3] into int[] gives {1, 0, 3}, whereas the
					// collection branches drop such elements.
					Object array_instance = Array.newInstance(component_type, jsonArray.length());
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						Object elementObject = jsonArray.opt(i);
						// Each element is converted with the component class alone, which lets
						// nested arrays such as int[][] recurse through this same branch.
						Object ele = transformJsonElementValueByClassName(elementObject, component_type);
						if(ele != null) {
							Array.set(array_instance, i, ele);
						}
					}
					return array_instance;
				}
			}else{
				// A JSON array with a non-array target gives null here. Lists, sets and queues are
				// built by transformJsonElementValueByClassType instead.
				if(ClassHelper.isClassIsSubClassForClazz(fieldType, List.class)){
					//此处不处理
				}else{
					//此处不处理
				}
			}
		}
		return null;
	}
}
