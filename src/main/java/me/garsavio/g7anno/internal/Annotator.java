package me.garsavio.g7anno.internal;

import java.lang.annotation.Annotation;

import javax.lang.model.element.Element;
import javax.lang.model.type.TypeMirror;

/**
 * One annotation found by the processor, with the member it sits on (null for a class annotation).
 */
public class Annotator {

    private final Element mElement;
    private final Annotation mAnnotation;

    public Annotator(Element element, Annotation annotation) {
        mElement = element;
        mAnnotation = annotation;
    }

    public Annotation getAnnotation() {
        return mAnnotation;
    }

    public Element getElement() {
        return mElement;
    }

    /**
     * The member's name: a field or method name as written.
     */
    public String getSimpleName() {
        return mElement.getSimpleName().toString();
    }

    /**
     * The member's declared type (for a field, the field's type).
     */
    public TypeMirror getElementType() {
        return mElement.asType();
    }

    @Override
    public String toString() {
        return mAnnotation + (mElement != null ? " on " + mElement : "");
    }
}
