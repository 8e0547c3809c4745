/*
 * Turns Java values into org.json values: Boolean, Integer, Long, Double, String, JSONArray or
 * JSONObject. transformObjectFieldValueToJsonElementObjectByFieldType uses a field's declared
 * generic type to choose how map values and collection elements are converted. It hands everything
 * else to transformObjectToJsonElementObject, which works from runtime types alone. OrmJsonObject
 * values recurse through OrmJsonObject.jsonWithObject, and values of any unlisted class become
 * null so the caller can leave them out.
 */
package com.pelbedex.sdk.base.orm;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ObjectToJsonUtil {
	/**
	 * Returns null when either argument is null, and jsonWithObject relies on this to leave null
	 * fields out of the JSON.
	 */
	static final Object transformObjectFieldValueToJsonElementObjectByFieldType(Object fieldValue, java.lang.reflect.Type declareType) {
		if(fieldValue == null || declareType == null) {
			return null;
		}
		java.lang.reflect.Type[] actualTypeArguments = null;
		// Only parameterized declarations such as Map<String, Foo> or List<Foo> yield arguments.
		// Raw types leave the array null, and the contents then go through the untyped converter.
		if(declareType != null && declareType instanceof ParameterizedType){
			ParameterizedType pt = (ParameterizedType)declareType;
			actualTypeArguments = pt.getActualTypeArguments();
		}
		if(fieldValue instanceof Boolean) {
			return fieldValue;
		}else if(fieldValue instanceof Byte) {
			Byte aByte = (Byte)fieldValue;
			return (int)aByte.byteValue();
		}else if(fieldValue instanceof Short) {
			Short aShort = (Short)fieldValue;
			return (int)aShort.shortValue();
		}else if(fieldValue instanceof Integer) {
			return fieldValue;
		}else if(fieldValue instanceof Long) {
			return fieldValue;
		}else if(fieldValue instanceof Float) {
			Float aFloat = (Float)fieldValue;
			return (double)aFloat;
		}else if(fieldValue instanceof Double) {
			return fieldValue;
		}else if(fieldValue instanceof Character) {
			return String.valueOf(fieldValue);
		}else if(fieldValue instanceof String) {
			return fieldValue;
		}else {
			// Arrays are checked before any other class, so char[] and byte[] fields become arrays
			// here. {'a','b'} gives ["a","b"] and a byte[] gives an array of ints, whereas the
			// untyped converter turns both into single strings. Elements whose result is null are
			// dropped.
			if(fieldValue.getClass().isArray()) {
				int size = Array.getLength(fieldValue);
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < size; i++) {
					Object object = Array.get(fieldValue, i);
					Object jsonObject = transformObjectToJsonElementObject(object);
					if(jsonObject != null) {
						jsonArray.put(jsonObject);
					}
				}
				return jsonArray;
			}else if(fieldValue instanceof Map){
				Map<?, ?> map = (Map<?, ?>)fieldValue;
				Set<?> keys = map.keySet();
				JSONObject jsonObject = new JSONObject();
				for (Object keyObject : keys) {
					// Entries with non-String keys are skipped. A value that converts to null is
					// still passed to put, which in org.json removes the key instead of storing
					// null.
					if(keyObject != null && keyObject instanceof String) {
						String key = (String)keyObject;
						Object value = map.get(key);
						if(actualTypeArguments != null && actualTypeArguments.length >= 2) {
							Object jsonElementObject_value = transformObjectFieldValueToJsonElementObjectByFieldType(value, (java.lang.reflect.Type)actualTypeArguments[1]);
							try {
								jsonObject.put(key, jsonElementObject_value);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else {
							Object jsonObjectValue = transformObjectToJsonElementObject(value);
							try {
								jsonObject.put(key, jsonObjectValue);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				return jsonObject;
			}else if(fieldValue instanceof Queue) {
				@SuppressWarnings("unchecked")
				Queue<Object> queue = (Queue<Object>)fieldValue;
				JSONArray jsonArray = new JSONArray();
				for (Object object : queue) {
					// Null elements are skipped. An element that converts to null, such as an
					// object of an unlisted class, is still appended as null.
					if(object != null) {
						if(actualTypeArguments != null && actualTypeArguments.length > 0) {
							Object jsonObject_value = transformObjectFieldValueToJsonElementObjectByFieldType(object, (java.lang.reflect.Type)actualTypeArguments[0]);
							jsonArray.put(jsonObject_value);
						}else {
							Object jsonObject = transformObjectToJsonElementObject(object);
							try {
								jsonArray.put(jsonObject);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				return jsonArray;
			}else if(fieldValue instanceof java.util.List){
				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>)fieldValue;
				JSONArray jsonArray = new JSONArray();
				for (Object object : list) {
					if(object != null) {
						if(actualTypeArguments != null && actualTypeArguments.length > 0) {
							Object jsonObject_value = transformObjectFieldValueToJsonElementObjectByFieldType(object, (java.lang.reflect.Type)actualTypeArguments[0]);
							jsonArray.put(jsonObject_value);
						}else {
							Object jsonObject = transformObjectToJsonElementObject(object);
							try {
								jsonArray.put(jsonObject);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				return jsonArray;
			}else if(fieldValue instanceof java.util.Set){
				@SuppressWarnings("unchecked")
				Set<Object> set = (Set<Object>)fieldValue;
				JSONArray jsonArray = new JSONArray();
				for (Object object : set) {
					if(object != null) {
						if(actualTypeArguments != null && actualTypeArguments.length > 0) {
							Object jsonObject_value = transformObjectFieldValueToJsonElementObjectByFieldType(object, (java.lang.reflect.Type)actualTypeArguments[0]);
							jsonArray.put(jsonObject_value);
						}else {
							Object jsonObject = transformObjectToJsonElementObject(object);
							try {
								jsonArray.put(jsonObject);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				return jsonArray;
			}else {
				// Anything else, including OrmJsonObject subclasses, is converted by its runtime
				// type only.
				Object result = transformObjectToJsonElementObject(fieldValue);
				return result;
			}
		}
	}
	
	/**
	 * Converts by runtime type alone, recursing into arrays, maps, collections and OrmJsonObject
	 * values. Unlike the typed method, it turns char[] and byte[] into whole strings.
	 */
	static final Object transformObjectToJsonElementObject(Object fieldValue) {
		if(fieldValue == null) {
			return null;
		}else if(fieldValue instanceof Boolean) {
			return fieldValue;
		}else if(fieldValue instanceof Byte) {
			Byte aByte = (Byte)fieldValue;
			return (int)aByte.byteValue();
		}else if(fieldValue instanceof Short) {
			Short aShort = (Short)fieldValue;
			return (int)aShort.shortValue();
		}else if(fieldValue instanceof Integer) {
			return fieldValue;
		}else if(fieldValue instanceof Long) {
			return fieldValue;
		}else if(fieldValue instanceof Float) {
			Float aFloat = (Float)fieldValue;
			return (double)aFloat;
		}else if(fieldValue instanceof Double) {
			return fieldValue;
		}else if(fieldValue instanceof Character) {
			return String.valueOf(fieldValue);
		}else if(fieldValue instanceof String) {
			return fieldValue;
		}else if(fieldValue instanceof char[]) {
			return new String((char[])fieldValue);
		}else if(fieldValue instanceof byte[]) {
			try {
				// The bytes are decoded as UTF-8, so {104, 105} gives "hi". The catch branch
				// instead lists each byte as an int.
				return new String((byte[])fieldValue, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				int size = Array.getLength(fieldValue);
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < size; i++) {
					Object object = Array.get(fieldValue, i);
					Object jsonObject = transformObjectToJsonElementObject(object);
					if(jsonObject != null) {
						jsonArray.put(jsonObject);
					}
				}
				return jsonArray;
			}
		}else {
			if(fieldValue.getClass().isArray()) {
				int size = Array.getLength(fieldValue);
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < size; i++) {
					Object object = Array.get(fieldValue, i);
					Object jsonObject = transformObjectToJsonElementObject(object);
					if(jsonObject != null) {
						jsonArray.put(jsonObject);
					}
				}
				return jsonArray;
			}else if(fieldValue instanceof Map){
				Map<?, ?> map = (Map<?, ?>)fieldValue;
				Set<?> keys = map.keySet();
				JSONObject jsonObject = new JSONObject();
				for (Object keyObject : keys) {
					// Only String keys are kept. A null converted value is still passed to put,
					// which removes the key.
					if(keyObject != null && keyObject instanceof String) {
						String key = (String)keyObject;
						Object value = map.get(key);
						Object jsonObjectValue = transformObjectToJsonElementObject(value);
						try {
							jsonObject.put(key, jsonObjectValue);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				return jsonObject;
			}else if(fieldValue instanceof Queue) {
				Queue<?> queue = (Queue<?>)fieldValue;
				JSONArray jsonArray = new JSONArray();
				for (Object object : queue) {
					// Null elements are skipped, but other elements are appended even when their
					// conversion gives null.
					if(object != null) {
						Object jsonObject = transformObjectToJsonElementObject(object);
						jsonArray.put(jsonObject);
					}
				}
				return jsonArray;
			}else if(fieldValue instanceof java.util.List){
				List<?> list = (List<?>)fieldValue;
				JSONArray jsonArray = new JSONArray();
				for (Object object : list) {
					if(object != null) {
						Object jsonObject = transformObjectToJsonElementObject(object);
						jsonArray.put(jsonObject);
					}
				}
				return jsonArray;
			}else if(fieldValue instanceof java.util.Set){
				Set<?> set = (Set<?>)fieldValue;
				JSONArray jsonArray = new JSONArray();
				for (Object object : set) {
					if(object != null) {
						Object jsonObject = transformObjectToJsonElementObject(object);
						jsonArray.put(jsonObject);
					}
				}
				return jsonArray;
			}else if(fieldValue instanceof OrmJsonObject){
				JSONObject jsonObjectForObject = OrmJsonObject.jsonWithObject((OrmJsonObject)fieldValue);
				return jsonObjectForObject;
			}else {
				//不是基础数据类型 不是 以上的集合数据类型 也不是OrmJsonObject
				return null;
			}
		}
	}
}
