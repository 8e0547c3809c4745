/*
 * Maps objects to and from org.json values by reflection, handing the field work to JSONizer (J2O
 * to fill this instance, O2J to build a JSONObject). JSON keys that match no annotated field are
 * kept in a per-instance map, and O2J writes that map back out, so reading and then writing an
 * object keeps keys it does not model. The static list helpers create one fresh instance per array
 * element through the no-arg constructor and then fill it. Errors are printed, and the caller gets
 * null or an empty list.
 */
package me.garsavio.g7json;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import me.garsavio.g7json.annotation.JSONDict;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses need a public no-arg constructor, because every list helper and nested-member reader
 * creates instances with Class.newInstance.
 */
public class JSONableObject implements Serializable, JSONable {


    /**
     * Holds raw org.json values (JSONObject, JSONArray, boxed primitives, strings) for unmapped
     * keys. It is transient, so it may be null after Java deserialization, and it is only ever
     * read through getOtherElementsMap.
     */
    private transient TreeMap<String, Object> mOtherElementsMap;

    public JSONableObject() {
    }

    /**
     * True only for the nine keys of the table below: int, boolean, long and double, their
     * wrappers, and String. Only key presence is checked.
     */
    protected static boolean isJSONPrimary(Class<?> primaryClass) {
        return sJSONPrimaryGetMethodMap.get(primaryClass) != null;
    }

    /**
     * The member must be non-null because getClass is called on it. Nested JSONableObjects become
     * JSONObjects, primitives pass through, and anything else yields null.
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

    /**
     * Returns int.class as Integer.class and so on for the four mapped primitives. Wrappers and
     * all other classes come back unchanged.
     */
    protected static Class<?> mapJavaPrimaryToClass(Class<?> primaryType) {
        Class<?> targetClazz = sJavaPrimaryClassMap.get(primaryType);
        if(targetClazz != null) {
            return targetClazz;
        }
        return primaryType;
    }

    /**
     * Returns this instance filled from the string, because J2O returns the object it was given.
     * Any parse or mapping exception is printed and gives null.
     */
    public Object fromJSONString(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return fromJSONObject(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends JSONableObject> ArrayList<T> listFromJSONString(String jsonString, Class<T> clazz) {
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            ArrayList<T> list = new ArrayList<T>();
            for(int i = 0; i<jsonArray.length(); i++) {
                T obj = clazz.newInstance();
                list.add((T) obj.fromJSONObject(jsonArray.optJSONObject(i)));
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return new ArrayList<T>();
    }

    @Override
    public Object fromJSONObject(JSONObject jsonObject) {
        // Populates this object's annotated fields and its unmapped-key map in place, then returns
        // this.
        return JSONizer.J2O(jsonObject, this);
    }

    public static JSONArray toJSONArray(List<? extends JSONableObject> objects) {
        JSONArray array = new JSONArray();
        for(JSONableObject object: objects) {
            array.put(object.toJSONObject());
        }
        return array;
    }

    @SuppressWarnings("unchecked")
    public static <T extends JSONableObject> List<T> fromJSONArray(JSONArray jsonArray, Class<T> clazz) {
        try {
            List<T> theList = new ArrayList<T>();
            for(int i = 0; i<jsonArray.length(); i++) {
                T instance = clazz.newInstance();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                theList.add((T) instance.fromJSONObject(jsonObject));
            }
            return theList;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<T>();
    }

    @Override
    public JSONObject toJSONObject() {
        return JSONizer.O2J(this);
    }

//============ Utilities for implement =============

    protected void setPrimaryMemberFromJSONObject(Field classField, JSONDict
            jsonDict, JSONObject
                                                         jsonObject) {
    }


    /**
     * The field's declared type must be a JSONableObject subclass with a no-arg constructor. A
     * null jsonObject leaves the field untouched.
     */
    protected void setClassMemberFromJSONObject(Field classField, JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                JSONableObject memberClassObject = (JSONableObject) classField.getType()
                        .newInstance();
                Object newValue = memberClassObject.fromJSONObject(jsonObject);
                ReflectUtils.setFieldValue(this, classField.getName(), newValue);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    public TreeMap<String, Object> getOtherElementsMap() {
        // Created on demand because neither the constructor nor deserialization creates the
        // transient map.
        if (mOtherElementsMap == null) {
            mOtherElementsMap = new TreeMap<String, Object>();
        }
        return mOtherElementsMap;
    }

    /**
     * Checked in order: a stored value already assignable to clazz is returned as is. A JSONArray
     * becomes a List through JSONizer.J2O with clazz as the element class. A JSONObject becomes a
     * new clazz instance only when clazz extends JSONableObject. Everything else is null. For
     * example, a stored Integer 5 gives 5 for Integer.class but null for String.class.
     */
    public <T> Object getObject(String key, Class<T> clazz) {
        Object obj = getOtherElementsMap().get(key);
        if(obj == null) {
            return null;
        }
        if(clazz.isAssignableFrom(obj.getClass())) {
            return obj;
        }
        if(obj instanceof JSONArray) {
            return JSONizer.J2O(((JSONArray) obj), clazz);
        }
        if(obj instanceof JSONObject) {
            if(JSONableObject.class.isAssignableFrom(clazz)) {
                try {
                    JSONableObject newInstance = (JSONableObject) clazz.newInstance();
                    return newInstance.fromJSONObject((JSONObject) obj);
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }

//===== Utilities ======
    private static Map<Class<?>, String> sJSONPrimaryGetMethodMap = new HashMap<Class<?>, String>();

    static {
        // Keys define which types count as JSON primitives. The opt-method names are stored but
        // only key presence is used here.
        sJSONPrimaryGetMethodMap.put(Integer.TYPE, "optInt");
        sJSONPrimaryGetMethodMap.put(Boolean.TYPE, "optBoolean");
        sJSONPrimaryGetMethodMap.put(Long.TYPE, "optLong");
        sJSONPrimaryGetMethodMap.put(Double.TYPE, "optDouble");
        sJSONPrimaryGetMethodMap.put(String.class, "optString");

        sJSONPrimaryGetMethodMap.put(Integer.class, "optInt");
        sJSONPrimaryGetMethodMap.put(Boolean.class, "optBoolean");
        sJSONPrimaryGetMethodMap.put(Long.class, "optLong");
        sJSONPrimaryGetMethodMap.put(Double.class, "optDouble");
    }

    private static Map<Class<?>, Class<?>> sJavaPrimaryClassMap = new HashMap<Class<?>, Class<?>>();

    static {
        // Primitive-to-wrapper lookup, so that callers can reach wrapper methods such as valueOf.
        sJavaPrimaryClassMap.put(Integer.TYPE, Integer.class);
        sJavaPrimaryClassMap.put(Boolean.TYPE, Boolean.class);
        sJavaPrimaryClassMap.put(Long.TYPE, Long.class);
        sJavaPrimaryClassMap.put(Double.TYPE,Double.class);
    }
}
