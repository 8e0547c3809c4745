package me.garsavio.g7json.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field to JSON keys. Every key is read; the first one is written. defValue, parsed by the
 * field type's valueOf, fills the field when none of the keys is present.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONDict {
    String[] key();

    String defValue() default "";
}
