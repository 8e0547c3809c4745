package me.garsavio.G7Annotation.Utils;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

import me.garsavio.G7Annotation.Annotation.ViewBinding;
import me.garsavio.g7anno.processor.BindingChain;

/**
 * Fills @ViewBinding fields (of either annotation set) by reflection.
 */
public final class ViewBinder {

    private ViewBinder() {
    }

    /**
     * Binds the fields of target's class and of its superclasses to the views under root.
     */
    public static void bindView(View root, Object target) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            bindView(root, target, c);
        }
    }

    /**
     * Binds the fields cls declares. A view missing from root leaves its field as it is.
     */
    public static void bindView(View root, Object target, Class<?> cls) {
        for (Field field : cls.getDeclaredFields()) {
            ViewBinding a = field.getAnnotation(ViewBinding.class);
            me.garsavio.g7anno.annotation.ViewBinding b =
                    field.getAnnotation(me.garsavio.g7anno.annotation.ViewBinding.class);
            if (a != null || b != null) {
                View view = findView(root, a != null ? a.id() : b.id(), a != null ? a.idStr() : b.idStr());
                if (view != null) {
                    BindingChain.set(field, target, view);
                }
            }
        }
    }

    /**
     * By id, or by id name when id is 0.
     */
    static View findView(View root, int id, String idName) {
        if (id == 0) {
            Context context = root.getContext();
            id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        }
        return id == 0 ? null : root.findViewById(id);
    }
}
