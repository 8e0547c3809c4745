package me.garsavio.g7network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Method and charset of a G7HttpRequest class. Inherited, so a subclass without its own
 * annotation uses its parent's.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReqAttr {

    G7HttpMethod method() default G7HttpMethod.GET;

    String charset() default "utf-8";
}
