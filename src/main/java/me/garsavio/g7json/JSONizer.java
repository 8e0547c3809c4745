/*
 * Converts between org.json values and Java objects using the JSONDict annotation on fields, where
 * key() lists one or more JSON keys and defValue() holds a default as text. J2O builds a
 * key-to-field table, routes each JSON key either through JSON2Obj into its field or into a
 * JSONableObject's unmapped-key map, then applies defaults to fields none of whose keys appeared.
 * O2J goes the other way: it writes each annotated field under its first key through Obj2JSON,
 * which recurses into lists and nested objects, then appends the unmapped keys. Apart from a
 * static lookup table filled at class load, no state is kept between calls.
 */
package me.garsavio.g7json;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.garsavio.g7json.annotation.JSONDict;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * must be stateless
 */
public class JSONizer {

    /**
     * Primitive elements are kept as is, JSONObject elements fill a new elemClass instance, and
     * nested arrays recurse with the same elemClass, producing lists of lists. For example, [1,
     * {"a":2}, [3]] gives [1, filled instance, [3]]. Any other value, such as JSONObject.NULL, is
     * dropped. A failing element is printed and skipped while the rest continue.
     */
    public static List J2O(JSONArray jsonArray, Class elemClass) {
        List theList = new ArrayList();
        for(int i = 0; i<jsonArray.length(); i++) {
            try {
                Object o = jsonArray.get(i);
                if(isJSONPrimary(o.getClass())) {
                    theList.add(o);
                    continue;
                }
                if(o instanceof JSONObject) {
                    theList.add(J2O((JSONObject) o, elemClass.newInstance()));
                }
                if(o instanceof JSONArray) {
                    theList.add(J2O((JSONArray) o, elemClass));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return theList;
    }

    /*
     * Object can be JSONableObject or other Object with JSONDict annotation
     */
    public static Object J2O(JSONObject jsonObject, Object object) {
        // A field may claim several keys. If two fields claim the same key, the field seen later
        // in getFields order wins.
        Map<String, Field> jsonFieldMap = new HashMap<String, Field>();
        List<Field> fields = ReflectUtils.getFields(object.getClass(), false);
        for (Field field : fields) {
            JSONDict jsonDict = field.getAnnotation(JSONDict.class);
            if(jsonDict == null || jsonDict.key() == null) {
                continue;
            }
            for(String jsonKey: jsonDict.key()) {
                jsonFieldMap.put(jsonKey, field);
            }
        }
        Map<String, Object> otherMap = null;
        // Only JSONableObject targets keep unmapped keys; for other objects those keys are
        // dropped.
        if(object instanceof JSONableObject) {
            otherMap = ((JSONableObject) object).getOtherElementsMap();
        }
        Iterator<String> it = jsonObject.keys();
        while(it.hasNext()) {
            String jsonKey = it.next();
            Field targetField = jsonFieldMap.get(jsonKey);
            Object jsonV = jsonObject.opt(jsonKey);
            if(targetField == null) {
                if(otherMap != null) {
                    otherMap.put(jsonKey, jsonV);
                }
            } else {
                // jsonV is non-null for any present key. A JSON null arrives as JSONObject.NULL,
                // which JSON2Obj turns into null, so the field keeps its current value.
                String defValue = targetField.getAnnotation(JSONDict.class).defValue();
                Object v = JSON2Obj(targetField, jsonV, defValue);
                if(v != null) {
                    ReflectUtils.setFiledValueIgnoreException(object, targetField.getName(), v);
                }
            }
        }
        // Fields none of whose keys is present take their defValue.
        for (Field field : new HashSet<Field>(jsonFieldMap.values())) {
            boolean present = false;
            for (String jsonKey : field.getAnnotation(JSONDict.class).key()) {
                present |= jsonObject.has(jsonKey);
            }
            Object v = present ? null : JSON2Obj(field, null, field.getAnnotation(JSONDict.class).defValue());
            if (v != null) {
                ReflectUtils.setFiledValueIgnoreException(object, field.getName(), v);
            }
        }
        return object;
    }

    /**
     * Only the first key is written, so alias keys are read-only. Fields with no keys, null values
     * and values that fail to convert are left out.
     */
    public static JSONObject O2J(Object object) {
        JSONObject jsonObject = new JSONObject();
        List<Field> fields = ReflectUtils.getFields(object.getClass());
        for (Field field : fields) {
            JSONDict jsonDict = field.getAnnotation(JSONDict.class);
            if(jsonDict == null || jsonDict.key() == null || jsonDict.key().length == 0) {
                continue;
            }
            try {
                Object value = ReflectUtils.getFieldValue(object, field.getName());
                value = Obj2JSON(value);
                if(value != null) {
                    jsonObject.put(jsonDict.key()[0], value);
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Unmapped entries are put after the fields, so an entry sharing a key with a field
        // replaces the field's value.
        if(object instanceof JSONableObject) {
            for(Map.Entry<String, Object> entry: ((JSONableObject)object).getOtherElementsMap().entrySet()) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

    /**
     * The order of checks decides the form: lists become arrays, primitives pass through, a Class
     * becomes its name, JSON values pass through, and anything else becomes a nested object
     * through O2J. Null list items are dropped, so [a, null, b] yields a two-element array.
     */
    protected static Object Obj2JSON(Object obj) {
        if(obj == null) {
            return null;
        }
        if(obj instanceof List) {
            List list = (List) obj;
            JSONArray jsonArray = new JSONArray();
            for(Object item: list) {
                Object value = Obj2JSON(item);
                if(value != null) {
                    jsonArray.put(value);
                }
            }
            return jsonArray;
        }
        if(isJSONPrimary(obj.getClass())) {
            return obj;
        }
        if(obj instanceof Class) {
            return ((Class) obj).getName();
        }
        if(obj instanceof JSONObject || obj instanceof JSONArray) {
            return obj;
        }
        return O2J(obj);
    }

    protected static Object JSON2Obj(Field field, Object jsonObj, String defValue) {
        // Absent value: a null or empty defValue gives null. A String field gets defValue
        // verbatim, and other types parse it with the wrapper's static valueOf(String); for
        // example, an int field with "7" calls Integer.valueOf("7") and gets 7. A type without
        // valueOf gives null.
        if(jsonObj == null) {
            if(TextUtils.isEmpty(defValue)) {
                return null;
            }
            Class<?> fieldClass = field.getType();
            try {
                fieldClass = mapJavaPrimaryToClass(fieldClass);
                if(fieldClass.equals(String.class)) {
                    return defValue;
                } else {
                    return ReflectUtils.invokeStaticMethod(fieldClass, "valueOf"
                            , new Class[]{String.class}, new Object[]{defValue});
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return null;
        }
        // Class fields are read from a class-name string, the same form Obj2JSON writes.
        if(Class.class.isAssignableFrom(field.getType())) {
            if(jsonObj instanceof String) {
                return ReflectUtils.classFor((String) jsonObj);
            }
            return null;
        }
        // A String field gets the text form, so 42 becomes "42". A JSON string going into any
        // other field is parsed through valueOf, so "42" into a long field becomes
        // Long.valueOf("42"). Other primitive values are returned unchanged.
        if(isJSONPrimary(jsonObj.getClass())) {
            if(field.getType().equals(String.class)) {
                return jsonObj.toString();
            }
            if(jsonObj.getClass().equals(String.class)) {
                Class<?> fieldWrappedClass = mapJavaPrimaryToClass(field.getType());
                try {
                    fieldWrappedClass = mapJavaPrimaryToClass(fieldWrappedClass);
                    return ReflectUtils.invokeStaticMethod(fieldWrappedClass, "valueOf"
                            , new Class[]{String.class}, new Object[]{jsonObj});
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                return null;
            }
            Object v = jsonObj;
            return v;
        }
        // JSONable types build themselves, and a JSONObject-typed field takes the value raw. Any
        // other type is created through its no-arg constructor and filled by annotations through
        // J2O.
        if(jsonObj instanceof JSONObject) {
            if(JSONable.class.isAssignableFrom(field.getType())) {
                try {
                    JSONable model = (JSONable) field.getType().newInstance();
                    return model.fromJSONObject((JSONObject) jsonObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            if(field.getType().equals(JSONObject.class)) {
                return jsonObj;
            }
            try {
                Object model = field.getType().newInstance();
                Object result = J2O((JSONObject) jsonObj, model);
                return result;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return null;
        }
        if(jsonObj instanceof JSONArray) {
            // For List or ArrayList fields, the element class comes from the declared generic
            // argument, which must be a concrete class or the cast fails and null is returned.
            // JSONableObject elements are filled through J2O; other elements are copied raw.
            // Fields of any other type receive the JSONArray itself.
            Class<?> clazz = field.getType();
            if(clazz.equals(List.class) || clazz.equals(ArrayList.class)) {
                try {
                    ParameterizedType pt = (ParameterizedType) field.getGenericType();
                    Class<?> listClazz = (Class<?>) (pt.getActualTypeArguments()[0]);
                    List list = new ArrayList();
                    if(JSONableObject.class.isAssignableFrom(listClazz)) {
                        JSONArray jsonArray = ((JSONArray) jsonObj);
                        for(int i = 0; i<jsonArray.length(); i++) {
                            Object subJSONObj = jsonArray.getJSONObject(i);
                            JSONableObject listItem = (JSONableObject) listClazz.newInstance();
                            list.add(J2O((JSONObject) subJSONObj, listItem));
                        }
                    } else {
                        JSONArray jsonArray = ((JSONArray) jsonObj);
                        for(int i = 0; i<jsonArray.length(); i++) {
                            Object subJSONObj = jsonArray.get(i);
                            list.add(subJSONObj);
                        }
                    }
                    return list;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            return jsonObj;
        }
        return null;
    }

    /**
     * Primitive-to-wrapper lookup behind mapJavaPrimaryToClass and isJavaPrimary.
     */
    private static Map<Class<?>, Class<?>> sJavaPrimary2ClassMap = new HashMap<Class<?>, Class<?>>();

    static {
        sJavaPrimary2ClassMap.put(Integer.TYPE, Integer.class);
        sJavaPrimary2ClassMap.put(Boolean.TYPE, Boolean.class);
        sJavaPrimary2ClassMap.put(Long.TYPE, Long.class);
        sJavaPrimary2ClassMap.put(Double.TYPE,Double.class);
    }

    /**
     * Accepts the same nine types as the JSONableObject table. Other numeric classes fall through
     * to object handling in Obj2JSON.
     */
    protected static boolean isJSONPrimary(Class<?> clz) {
        if (clz.equals(Integer.class)
                || clz.equals(Double.class)
                || clz.equals(String.class)
                || clz.equals(Long.class) ||
                clz.equals(Boolean.class)
                || clz.equals(Integer.TYPE)
                || clz.equals(Double.TYPE)
                || clz.equals(Long.TYPE)
                || clz.equals(Boolean.TYPE)
        ) {
            return true;
        }
        return false;
    }

    /**
     * The member must be non-null. It returns a JSONObject for a JSONableObject, passes primitives
     * through, and otherwise returns null.
     */
    protected static Object memberToJSON(Object member) {
        if (JSONableObject.class.isAssignableFrom(member.getClass())) {
            return ((JSONableObject) member).toJSONObject();
        }
        if (isJSONPrimary(member.getClass())) {
            return member;
        }
        return null;
    }

    protected static Class<?> mapJavaPrimaryToClass(Class<?> primaryType) {
        Class<?> targetClazz = sJavaPrimary2ClassMap.get(primaryType);
        if(targetClazz != null) {
            return targetClazz;
        }
        return primaryType;
    }

    /**
     * True only for the four primitive types, not their wrappers.
     */
    protected static boolean isJavaPrimary(Class<?> primaryClass) {
        return sJavaPrimary2ClassMap.get(primaryClass) != null;
    }

    /**
     * clazz must extend JSONableObject and have a no-arg constructor. A null jo gives null.
     */
    protected static Object classObjectFromJSONObject(Class<?> clazz, JSONObject jo) {
        if (jo != null) {
            try {
                JSONableObject jo2 = (JSONableObject) clazz.newInstance();
                Object o = jo2.fromJSONObject(jo);
                return o;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * clazz must be a concrete List class with a no-arg constructor, such as ArrayList. Elements
     * are copied raw through opt. If instantiation fails, null is returned.
     */
    protected static List<?> listObjectFromJSONArray(Class<?> clazz, JSONArray ja) {
        if (ja == null)
            return null;
        List<Object> members = null;
        try {
            members = (List<Object>) clazz.newInstance();
            for (int i = 0; i < ja.length(); i++) {
                members.add(ja.opt(i));
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return members;
    }
}
