/*
 * Maps between JSON and objects whose classes extend OrmJsonObject, by reflection over their
 * non-static, non-transient fields. Reading creates an instance through a no-argument constructor
 * and fills each field by name through JsonToObjectUtil, using the field's generic type. Writing
 * reads each field and converts it through ObjectToJsonUtil. The list, set, queue, map and array
 * helpers apply the same converters to top-level JSON arrays and Java collections.
 */
package com.pelbedex.sdk.base.orm;

import com.pelbedex.sdk.base.log.LogUtil;
import com.pelbedex.sdk.base.tool.ClassHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks classes that these static methods may build from JSON or write to JSON; the class itself
 * holds no state.
 */
public class OrmJsonObject implements java.io.Serializable{
	
	public static final Object objectWithJsonStr(String jsonString, Class<?> clazz) {
		// Malformed text throws JSONException, which is printed and turned into a null result.
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			return objectWithJson(jsonObject, clazz);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//jsonObject 类型转指定Clazz对象
	public static final Object objectWithJson(JSONObject jsonObject, Class<?> clazz) {
		// Returns null for a null class, for a class that is not an OrmJsonObject subclass, or
		// when the instance cannot be created.
		if(clazz == null) {
			return null;
		}
		if(ClassHelper.isClassIsSubClassForClazz(clazz, OrmJsonObject.class)) {
			Object emptyParamsInstance = ClassHelper.newEmptyParamsInstance(clazz);
			if(emptyParamsInstance == null) {
				return emptyParamsInstance;
			}
			for (Field field : ClassHelper.findFields(clazz)) {
				if(field != null && !Modifier.isTransient(field.getModifiers()) && !Modifier.isStatic(field.getModifiers())) {
					String name = field.getName();
					Object fieldValue = jsonObject.opt(name);
					//字段名取不到值时，再依次尝试小写和大写形式的key
					if(isCanLowerCaseOrUpperCase()) {
						if(fieldValue == null) {
							fieldValue = jsonObject.opt(name.toLowerCase(Locale.ROOT));
						}
						if(fieldValue == null) {
							fieldValue = jsonObject.opt(name.toUpperCase(Locale.ROOT));
						}
					}
					// A missing key sets the field to null instead of leaving its constructor
					// default. If a set reports failure, the class name and field name are logged
					// and the loop goes on.
					if(fieldValue == null) {
						if(ClassHelper.setValueForField(emptyParamsInstance, name, null) == false) {
							LogUtil.e(OrmJsonObject.class.getSimpleName(), name);
						}
						continue;
					}
					// The generic type carries element and value types, so a List<Foo> field gets
					// Foo instances rather than raw JSON.
					Type paramType = field.getGenericType();
					if(ClassHelper.setValueForField(emptyParamsInstance, name, JsonToObjectUtil.transformJsonElementValueByClassType(fieldValue, paramType)) == false) {
						LogUtil.e(OrmJsonObject.class.getSimpleName(), name);
					}
				}
			}
			return emptyParamsInstance;
		}
		return null;
	}

	/**
	 * List<Clazz> clazz 泛型参数
	 */
	public static final List<?> listWithJson(JSONArray jsonArray, java.lang.reflect.Type paramType){
		// paramType must be a parameterized List type such as List<Foo>; a plain class yields no
		// type arguments, so the result is null. Elements that fail to convert are dropped, so [1,
		// "2", "x"] as List<Integer> gives [1, 2].
		if(jsonArray == null || paramType == null) {
			return null;
		}
		Object objectByClassType = JsonToObjectUtil.transformJsonElementValueByClassType(jsonArray, paramType);
		if(objectByClassType != null && objectByClassType instanceof java.util.List) {
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>)objectByClassType;
			return list;
		}
		return null;
	}
	
	/**
	 * Set<Clazz> clazz 泛型参数
	 */
	public static final Set<?> setWithJson(JSONArray jsonArray, java.lang.reflect.Type paramType){
		// Works like listWithJson but needs a Set type such as Set<Foo>. Duplicate elements
		// collapse into one in the HashSet.
		if(jsonArray == null || paramType == null) {
			return null;
		}
		Object objectByClassType = JsonToObjectUtil.transformJsonElementValueByClassType(jsonArray, paramType);
		if(objectByClassType != null && objectByClassType instanceof java.util.Set) {
			@SuppressWarnings("unchecked")
			Set<Object> set = (Set<Object>)objectByClassType;
			return set;
		}
		return null;
	}
	
	/**
	 * Queue<Clazz> clazz 泛型参数
	 */
	public static final Queue<?> queueWithJson(JSONArray jsonArray, java.lang.reflect.Type paramType){
		// Needs a Queue type such as Queue<Foo>, and the result is a LinkedList in JSON order.
		if(jsonArray == null || paramType == null) {
			return null;
		}
		Object objectByClassType = JsonToObjectUtil.transformJsonElementValueByClassType(jsonArray, paramType);
		if(objectByClassType != null && objectByClassType instanceof java.util.Queue) {
			@SuppressWarnings("unchecked")
			Queue<Object> queue = (Queue<Object>)objectByClassType;
			return queue;
		}
		return null;
	}
	
	/**
	 * JSONArray 转 HashMap，key 为元素下标，值按泛型第二个参数转换
	 */
	public static final HashMap<?, ?> mapWithJson(JSONArray jsonArray, java.lang.reflect.Type paramType){
		if(jsonArray == null || paramType == null) {
			return null;
		}
		// Keys are the element indexes "0", "1" and so on. Values are converted with the second
		// type argument.
		Object objectByClassType = JsonToObjectUtil.transformJsonElementValueByClassType(jsonArray, paramType);
		// paramType must be a parameterized Map type such as Map<String, Foo>; otherwise the
		// result is null.
		if(objectByClassType != null && objectByClassType instanceof java.util.HashMap) {
			@SuppressWarnings("unchecked")
			HashMap<Object, Object> hashMap = (HashMap<Object, Object>)objectByClassType;
			return hashMap;
		}
		return null;
	}

	//json字符串
	public static final String jsonStrWithObject(OrmJsonObject self) {
		// Returns null only when self is null, and the text is compact with no indentation.
		JSONObject jsonObject = OrmJsonObject.jsonWithObject(self);
		if(jsonObject != null) {
			return jsonObject.toString();
		}
		return null;
	}
	
	public static final JSONObject jsonWithObject(OrmJsonObject self) {
		if(self == null) {
			return null;
		}
		// Fields that are null or hold a value of an unlisted class are left out rather than
		// written as JSON null.
		JSONObject jsonObject = new JSONObject();
		Class<?> clazz = self.getClass();
		for (Field field : ClassHelper.findFields(clazz)) {
			if(field != null && !Modifier.isTransient(field.getModifiers()) && !Modifier.isStatic(field.getModifiers())) {
				Object valueForField = ClassHelper.getValueForField(self, field.getName());
				Object jsonElementObject = ObjectToJsonUtil.transformObjectFieldValueToJsonElementObjectByFieldType(valueForField, field.getGenericType());
				if(jsonElementObject != null) {
					try {
						jsonObject.put(field.getName(), jsonElementObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return jsonObject;
	}

	public static final JSONArray jsonWithSet(Set<?> set){
		if(set == null) {
			return null;
		}
		// Elements are converted by runtime type only. Unlike field conversion, null elements and
		// elements that cannot be converted are appended as JSON nulls.
		JSONArray jsonArray = new JSONArray();
		for (Object object : set) {
			Object jsonElementObject = ObjectToJsonUtil.transformObjectToJsonElementObject(object);
			jsonArray.put(jsonElementObject);
		}
		return jsonArray;
	}
	
	public static final JSONArray jsonWithList(List<?> list){
		if(list == null) {
			return null;
		}
		// Works like jsonWithSet, but the output keeps the list order.
		JSONArray jsonArray = new JSONArray();
		for (Object object : list) {
			Object jsonElementObject = ObjectToJsonUtil.transformObjectToJsonElementObject(object);
			jsonArray.put(jsonElementObject);
		}
		return jsonArray;
	}
	
	public static final JSONArray jsonWithQueue(Queue<?> queue){
		if(queue == null) {
			return null;
		}
		JSONArray jsonArray = new JSONArray();
		for (Object object : queue) {
			Object jsonElementObject = ObjectToJsonUtil.transformObjectToJsonElementObject(object);
			jsonArray.put(jsonElementObject);
		}
		return jsonArray;
	}
	
	//数组转 JSONArray，char[] 与 byte[] 除外
	public static final JSONArray jsonWithArray(Object array){
		// char[] and byte[] are rejected because the untyped converter would turn them into
		// strings rather than arrays.
		if(array == null || !array.getClass().isArray() || array instanceof char[] || array instanceof byte[]) {
			return null;
		}
		Object jsonElementObject = ObjectToJsonUtil.transformObjectToJsonElementObject(array);
		if(jsonElementObject instanceof JSONArray) {
			return (JSONArray)jsonElementObject;
		}
		return null;
	}

	/**
	 * Always returns true, so objectWithJson always tries the lower-case and upper-case keys after
	 * the exact field name.
	 */
	public static boolean isCanLowerCaseOrUpperCase() {
		return true;
	}
}
