package me.garsavio.g7anno.processor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.garsavio.G7Annotation.Utils.ClickUtils;
import me.garsavio.G7Annotation.Utils.ViewBinder;
import me.garsavio.g7anno.G7Anno;
import me.garsavio.g7anno.annotation.BroadcastResponder;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.FullScreen;
import me.garsavio.g7anno.annotation.IntentArgs;

/**
 * What an owner (activity, fragment, application) gets from its class and from each superclass
 * below the driver class it extends: each class through its own generated processor when it has
 * one, else by reflection over its annotations of either set (g7anno.annotation and
 * G7Annotation.Annotation). The generated processors do not call their parent's, so the chain
 * applies every class's part itself.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class BindingChain {

    private final Object mOwner;
    /** The classes below the driver, the topmost first. */
    private final List<Class<?>> mClasses = new ArrayList<Class<?>>();
    /** Each class's own processor, or null where its annotations are read by reflection. */
    private final List<GeneralProcessor> mProcessors = new ArrayList<GeneralProcessor>();

    public BindingChain(Object owner, Class<?> driver) {
        mOwner = owner;
        for (Class<?> c = owner.getClass(); c != driver; c = c.getSuperclass()) {
            GeneralProcessor processor = G7Anno.adaptProcessor(c);
            mClasses.add(0, c);
            // A processor found for the superclass too is the superclass's, not this class's.
            mProcessors.add(0, processor != G7Anno.adaptProcessor(c.getSuperclass()) ? processor : null);
        }
        // A processor generated to extend its parent's already runs the parent's part.
        for (int i = mProcessors.size() - 2; i >= 0; i--) {
            if (mProcessors.get(i) != null && mProcessors.get(i).getClass().isInstance(mProcessors.get(i + 1))) {
                mProcessors.remove(i);
                mClasses.remove(i);
            }
        }
    }

    /**
     * Sets the activity's layout, reads its intent extras, binds its views and clicks, and
     * registers its broadcast responders; returns the receiver to unregister, as registerReceiver.
     */
    public BroadcastReceiver setUp(Activity activity) {
        int layout = layoutResource(activity);
        if (layout != 0) {
            activity.setContentView(layout);
        }
        parseExtras(activity.getIntent().getExtras());
        bindViews(activity.getWindow().getDecorView());
        return registerReceiver(activity);
    }

    public boolean isFullScreen() {
        for (int i = 0; i < mClasses.size(); i++) {
            GeneralProcessor processor = mProcessors.get(i);
            FullScreen a = mClasses.get(i).getAnnotation(FullScreen.class);
            me.garsavio.G7Annotation.Annotation.FullScreen b =
                    mClasses.get(i).getAnnotation(me.garsavio.G7Annotation.Annotation.FullScreen.class);
            if (processor != null ? processor.isFullScreen() : (a != null && a.value()) || (b != null && b.value())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout named by the lowest class that names one; 0 when none does.
     */
    public int layoutResource(Context context) {
        for (int i = mClasses.size() - 1; i >= 0; i--) {
            GeneralProcessor processor = mProcessors.get(i);
            int layout = processor != null
                    ? processor.layoutResource(mOwner, context) : layoutOf(mClasses.get(i), context);
            if (layout != 0) {
                return layout;
            }
        }
        return 0;
    }

    private static int layoutOf(Class<?> cls, Context context) {
        ContentView a = cls.getAnnotation(ContentView.class);
        me.garsavio.G7Annotation.Annotation.ContentView b =
                cls.getAnnotation(me.garsavio.G7Annotation.Annotation.ContentView.class);
        int id = a != null ? a.id() : b != null ? b.id() : 0;
        String name = a != null ? a.idStr() : b != null ? b.idStr() : "";
        if (id != 0 || name.isEmpty()) {
            return id;
        }
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * Fills the @IntentArgs fields from extras (intent extras or fragment arguments, may be null).
     */
    public void parseExtras(Bundle extras) {
        for (int i = 0; i < mClasses.size(); i++) {
            if (mProcessors.get(i) != null) {
                mProcessors.get(i).parseExtrasInternal(mOwner, extras);
            } else if (extras != null) {
                for (Field field : mClasses.get(i).getDeclaredFields()) {
                    IntentArgs args = field.getAnnotation(IntentArgs.class);
                    if (args != null && extras.containsKey(args.key())) {
                        set(field, mOwner, extras.get(args.key()));
                    }
                }
            }
        }
    }

    /**
     * Binds views and clicks under root (for an activity, its decor view).
     */
    public void bindViews(View root) {
        for (int i = 0; i < mClasses.size(); i++) {
            if (mProcessors.get(i) != null) {
                mProcessors.get(i).bindViews(mOwner, root);
            } else {
                ViewBinder.bindView(root, mOwner, mClasses.get(i));
                ClickUtils.bindClickResponders(root, mOwner, mClasses.get(i));
            }
        }
    }

    /**
     * Registers on LocalBroadcastManager one receiver for all the actions the chain responds to,
     * and returns it for the owner to unregister when it goes; null when there is no action. The
     * responder methods get context and the intent.
     */
    public BroadcastReceiver registerReceiver(final Context context) {
        final Map<String, List<Object>> handlers = new HashMap<String, List<Object>>();
        for (int i = 0; i < mClasses.size(); i++) {
            GeneralProcessor processor = mProcessors.get(i);
            if (processor != null) {
                String[] actions = processor.getBroadcastActions(mOwner);
                for (int j = 0; actions != null && j < actions.length; j++) {
                    addHandler(handlers, actions[j], processor);
                }
            } else {
                for (Method method : mClasses.get(i).getDeclaredMethods()) {
                    if (!isRespondedElsewhere(method, i)) {
                        for (String action : actionsOf(method)) {
                            addHandler(handlers, action, method);
                        }
                    }
                }
            }
        }
        if (handlers.isEmpty()) {
            return null;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ignored, Intent intent) {
                for (Object handler : handlers.get(intent.getAction())) {
                    if (handler instanceof GeneralProcessor) {
                        ((GeneralProcessor) handler).onReceiveBroadcastInternal(mOwner, intent);
                    } else {
                        invoke((Method) handler, mOwner, context, intent);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : handlers.keySet()) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        return receiver;
    }

    private static void addHandler(Map<String, List<Object>> handlers, String action, Object handler) {
        if (!action.isEmpty()) {
            if (!handlers.containsKey(action)) {
                handlers.put(action, new ArrayList<Object>());
            }
            handlers.get(action).add(handler);
        }
    }

    private static String[] actionsOf(Method method) {
        BroadcastResponder a = method.getAnnotation(BroadcastResponder.class);
        me.garsavio.G7Annotation.Annotation.BroadcastResponder b =
                method.getAnnotation(me.garsavio.G7Annotation.Annotation.BroadcastResponder.class);
        return a != null ? a.action() : b != null ? b.action() : new String[0];
    }

    /**
     * Whether another binding in the chain already reaches this responder through overriding: a
     * class with a processor, or a higher class read by reflection, that declares the method as a
     * responder too. Each responder then runs once per broadcast.
     */
    private boolean isRespondedElsewhere(Method method, int index) {
        for (int i = 0; i < mClasses.size(); i++) {
            try {
                Method other = mClasses.get(i).getDeclaredMethod(method.getName(), method.getParameterTypes());
                if (i != index && actionsOf(other).length > 0 && (mProcessors.get(i) != null || i < index)) {
                    return true;
                }
            } catch (NoSuchMethodException e) {
                // not declared there
            }
        }
        return false;
    }

    public static void set(Field field, Object target, Object value) {
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Calls a responder method whatever its visibility; what it throws is passed on.
     */
    public static void invoke(Method method, Object target, Object... args) {
        try {
            method.setAccessible(true);
            method.invoke(target, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
