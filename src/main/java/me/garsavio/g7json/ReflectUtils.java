/*
 * Reflection helpers that collect, read and write fields along a class's superclass chain, call
 * static methods by name and load classes by name. findField walks up from the object's runtime
 * class and makes the first field it finds accessible, so getFieldValue and setFieldValue reach
 * private and inherited fields. setFiledValueIgnoreException wraps setFieldValue and swallows its
 * failures.
 */
package me.garsavio.g7json;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers for JSONizer. Fields are reached whatever their visibility.
 */
public class ReflectUtils {

    public static List<Field> getFields(Class<?> clazz) {
        return getFields(clazz, false);
    }

    /**
     * The declared fields of clazz and of its superclasses, subclass first. Static fields only
     * when includeStatic.
     */
    public static List<Field> getFields(Class<?> clazz, boolean includeStatic) {
        List<Field> fields = new ArrayList<Field>();
        // Stops before Object, so Object's own fields are never listed. A field name redeclared in
        // a subclass appears once per declaring class.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (includeStatic || !Modifier.isStatic(field.getModifiers())) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        // The search starts at the runtime class, so a subclass field shadows a superclass field
        // of the same name.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class up to and including Object declares the name.
        throw new NoSuchFieldException(name);
    }

    public static Object getFieldValue(Object object, String name)
            throws NoSuchFieldException, IllegalAccessException {
        return findField(object.getClass(), name).get(object);
    }

    public static void setFieldValue(Object object, String name, Object value)
            throws NoSuchFieldException, IllegalAccessException {
        findField(object.getClass(), name).set(object, value);
    }

    /**
     * As setFieldValue; a value of the wrong type or a missing field is printed and skipped.
     */
    public static void setFiledValueIgnoreException(Object object, String name, Object value) {
        try {
            setFieldValue(object, name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object invokeStaticMethod(Class<?> clazz, String name, Class<?>[] types, Object[] args)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // getMethod finds only public methods, inherited ones included. The null receiver works
        // because the method is expected to be static.
        Method method = clazz.getMethod(name, types);
        return method.invoke(null, args);
    }

    /**
     * Null when no such class.
     */
    public static Class<?> classFor(String name) {
        try {
            // Class.forName also initializes the class it loads.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
