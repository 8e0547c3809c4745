package me.garsavio.g7anno.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Calls the method, which takes the clicked View, on clicks on each view listed by id or by id
 * name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ClickResponder {
    int[] id() default {0};

    String[] idStr() default {""};
}
