package me.garsavio.g7anno;

import javax.lang.model.element.TypeElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;

/**
 * Helpers shared by the compile-time processor and the generated code's naming.
 */
public class G7AnnoUtils {

    /**
     * The name of the processor generated for a class: the given name plus "$$Processor". Given a
     * binary name ("com.x.Main$Inner") it yields the processor's binary name, given a simple
     * name its simple name.
     */
    public static String getProcessorSimpleName(String className) {
        return className + "$$Processor";
    }

    /**
     * Whether the type is the class or interface of this qualified name, or extends or implements
     * it, directly or further up. Primitives, arrays and type variables are no subtypes.
     */
    public static boolean isSubtypeOfType(TypeMirror typeMirror, String otherType) {
        if (typeMirror.getKind() != TypeKind.DECLARED) {
            return false;
        }
        TypeElement element = (TypeElement) ((DeclaredType) typeMirror).asElement();
        if (element.getQualifiedName().contentEquals(otherType)
                || isSubtypeOfType(element.getSuperclass(), otherType)) {
            return true;
        }
        for (TypeMirror i : element.getInterfaces()) {
            if (isSubtypeOfType(i, otherType)) {
                return true;
            }
        }
        return false;
    }
}
