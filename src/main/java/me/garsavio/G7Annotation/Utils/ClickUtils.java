package me.garsavio.G7Annotation.Utils;

import android.view.View;

import java.lang.reflect.Method;

import me.garsavio.G7Annotation.Annotation.ClickResponder;
import me.garsavio.g7anno.processor.BindingChain;

/**
 * Attaches @ClickResponder methods (of either annotation set) to their views by reflection.
 */
public final class ClickUtils {

    private ClickUtils() {
    }

    /**
     * For the methods of target's class and of its superclasses, with views under root.
     */
    public static void bindClickResponders(View root, Object target) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            bindClickResponders(root, target, c);
        }
    }

    /**
     * For the methods cls declares. A view missing from root gets no listener.
     */
    public static void bindClickResponders(View root, Object target, Class<?> cls) {
        for (Method method : cls.getDeclaredMethods()) {
            ClickResponder a = method.getAnnotation(ClickResponder.class);
            me.garsavio.g7anno.annotation.ClickResponder b =
                    method.getAnnotation(me.garsavio.g7anno.annotation.ClickResponder.class);
            if (a != null || b != null) {
                for (int id : a != null ? a.id() : b.id()) {
                    if (id != 0) {
                        listen(ViewBinder.findView(root, id, null), method, target);
                    }
                }
                for (String idName : a != null ? a.idStr() : b.idStr()) {
                    if (!idName.isEmpty()) {
                        listen(ViewBinder.findView(root, 0, idName), method, target);
                    }
                }
            }
        }
    }

    private static void listen(View view, final Method method, final Object target) {
        if (view != null) {
            view.setOnClickListener(v -> BindingChain.invoke(method, target, v));
        }
    }
}
