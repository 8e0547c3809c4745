/*
 * Turns one annotation found on an Android class, field or method into a fragment of Java source
 * text that the processor places inside a generated binding class. Each method reads the
 * annotation and the annotated element from an Annotator, casts the annotation to the type it
 * expects, and fills a String.format template using Locale.ROOT so the output does not depend on
 * the build machine's locale. Callers pass in the variable names the generated code uses, such as
 * the bound object, the parent view and the context. Ids come either as a number or as a resource
 * name, which becomes an R.id or R.layout reference in the output.
 */
package me.garsavio.g7anno.internal;

import java.util.Locale;

import javax.lang.model.element.Element;
import javax.lang.model.type.TypeKind;

import me.garsavio.g7anno.G7AnnoUtils;
import me.garsavio.g7anno.annotation.BroadcastResponder;
import me.garsavio.g7anno.annotation.ClickResponder;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.FullScreen;
import me.garsavio.g7anno.annotation.IntentArgs;
import me.garsavio.g7anno.annotation.ViewBinding;

/**
 * A static code generater which generates Java source snippets for all the annotations
 */
public class CodeGenerater {
    /**
     * Emits a layoutResource override that returns the layout id. A non-zero numeric id wins over
     * idStr, and if both are unset only a line break is returned, so no override is generated.
     * Example: id 2131 gives return 2131; an idStr of main gives return R.layout.main.
     */
    public static final String generateContentViewMethod(Annotator annotator) {
        ContentView c = (ContentView) annotator.getAnnotation();

        String layoutCode = "\r\n";
        if (c.id() != 0) {
            layoutCode = String.format(Locale.ROOT, ""
                    + "@Override\r\n"
                    + "protected int layoutResource(T t, android.content.Context context) {\r\n"
                    + "\treturn %d;\r\n"
                    + "}\r\n", c.id());
        } else if(!c.idStr().equals("")) {
            layoutCode = String.format(Locale.ROOT, ""
                    + "@Override\r\n"
                    + "protected int layoutResource(T t, android.content.Context context) {\r\n"
                    + "\treturn R.layout.%s;\r\n"
                    + "}\r\n", c.idStr());
        }
        return layoutCode;
    }

    /**
     * Emits an isFullScreen override that returns the annotation's value literally, so an explicit
     * false also overrides the base class.
     */
    public static final String generateFullScreenMethod(Annotator annotator) {
        FullScreen c = (FullScreen) annotator.getAnnotation();
        if (c.value()) {
            return ""
                    + "@Override\r\n"
                    + "protected boolean isFullScreen() {\r\n"
                    + "\treturn true;\r\n"
                    + "}\r\n";
        } else {
            return ""
                    + "@Override\r\n"
                    + "protected boolean isFullScreen() {\r\n"
                    + "\treturn false;\r\n"
                    + "}\r\n";

        }
    }

    /**
     * Builds one assignment that stores the looked-up view or fragment into the annotated field of
     * the object named by tVarName, passing the field's current value as the last argument. View
     * subtypes are looked up under parentVarName through getView; fragments go through getFragment
     * or getV4Fragment with the bound object. A numeric id wins over idStr. If neither is set, or
     * the type matches none of the three checks, only the leading tab is returned. Example: field
     * title with id 5, tVarName t and parent v gives t.title = (its type) getView(v, 5, t.title);
     */
    public static final String generateViewBindingCommand(Annotator annotator, String tVarName,
                                                          String parentVarName, String contextVarName) {
        System.out.println(annotator);
        ViewBinding c = (ViewBinding) annotator.getAnnotation();

        StringBuilder bind_view_commands = new StringBuilder();
        Element e = annotator.getElement();
        // The framework and support-library fragment classes are unrelated types, so each needs
        // its own subtype check.
        boolean isView = G7AnnoUtils.isSubtypeOfType(e.asType(), "android.view.View");
        boolean isFragment = G7AnnoUtils.isSubtypeOfType(e.asType(), "android.app.Fragment");
        boolean isV4Fragment = G7AnnoUtils.isSubtypeOfType(e.asType(), "android.support.v4.app.Fragment");

        bind_view_commands.append("\t");
        if (c.id() != 0) {
            if (isView) {
                bind_view_commands.append(String.format(Locale.ROOT,
                        "%s.%s = (%s) getView(%s, %d, %s.%s);\r\n",
                        tVarName, annotator.getSimpleName(), annotator.getElementType().toString(),
                        parentVarName, c.id(), tVarName, annotator.getSimpleName()));
            } else if (isFragment) {
                bind_view_commands.append(String.format(Locale.ROOT,
                        "%s.%s = (%s) getFragment(%s, %d, %s.%s);\r\n", tVarName,
                        annotator.getSimpleName(), annotator.getElementType().toString(),tVarName,
                        c.id(), tVarName, annotator.getSimpleName()));
            } else if( isV4Fragment) {
                bind_view_commands.append(String.format(Locale.ROOT,
                        "%s.%s = (%s) getV4Fragment(%s, %d, %s.%s);\r\n", tVarName,
                        annotator.getSimpleName(), annotator.getElementType().toString(),tVarName,
                        c.id(), tVarName, annotator.getSimpleName()));
            }
        } else if (!c.idStr().equals("")) {
            c.idStr();
            if (isView) {
                bind_view_commands.append(String.format(Locale.ROOT,
                        "%s.%s = (%s) getView(%s, R.id.%s, %s.%s);\r\n",
                        tVarName, annotator.getSimpleName(), annotator.getElementType().toString(),
                        parentVarName, c.idStr(), tVarName, annotator.getSimpleName()));
            } else if (isFragment) {
                bind_view_commands.append(String.format(Locale.ROOT,
                        "%s.%s = (%s) getFragment(%s, R.id.%s, %s.%s);\r\n", tVarName,
                        annotator.getSimpleName(), annotator.getElementType().toString(), tVarName,
                        c.idStr(), tVarName, annotator.getSimpleName()));
            } else if(isV4Fragment) {
                bind_view_commands.append(String.format(Locale.ROOT,
                        "%s.%s = (%s) getV4Fragment(%s, R.id.%s, %s.%s);\r\n", tVarName,
                        annotator.getSimpleName(), annotator.getElementType().toString(), tVarName,
                        c.idStr(), tVarName, annotator.getSimpleName()));
            }
        }

        return bind_view_commands.toString();
    }

    /**
     * Emits one listener registration per id, and each one calls the annotated method with the
     * clicked view. A list holding a single 0, or a single empty name, counts as unset, so numeric
     * ids are used when given and resource names only otherwise. Every block assigns to tmpview,
     * which the surrounding generated method must declare, and skips ids for which getView returns
     * null. Example: ids {3, 4} on method onTap give two blocks that call t.onTap(view).
     */
    public static final String generateClickResponderCommand(Annotator annotator,
                                                             String tVarName, String parentVarName,
                                                             String contextVarName) {
        System.out.println(annotator);
        ClickResponder c = (ClickResponder) annotator.getAnnotation();

        StringBuilder register_listeners = new StringBuilder();

        int[] ids = c.id();
        String[] idStrs = c.idStr();

        if (ids != null && !(ids.length == 1 && ids[0] == 0)) {
            for (int id : ids) {
                String listener_impl_template = ""
                        + "tmpview = getView(%s, %d, null);\n"
                        + "if (tmpview != null) tmpview.setOnClickListener(new android.view.View.OnClickListener() {\n"
                        + "                    @Override\n"
                        + "                    public void onClick(android.view.View view) {\n"
                        + "                        %s.%s(view);\n"
                        + "                    }\n"
                        + "                });\r\n";
                register_listeners.append(String.format(Locale.ROOT, listener_impl_template,
                        parentVarName, id, tVarName, annotator.getSimpleName()));
            }
        } else if (idStrs != null && !(idStrs.length == 1 && idStrs[0].equals(""))) {
            for (String idStr : idStrs) {
                String listener_impl_template = ""
                        + "tmpview = getView(%s, R.id.%s, null);\n"
                        + "if (tmpview != null) tmpview.setOnClickListener(new android.view.View.OnClickListener() {\n"
                        + "                    @Override\n"
                        + "                    public void onClick(android.view.View view) {\n"
                        + "                        %s.%s(view);\n"
                        + "                    }\n"
                        + "                });\r\n";
                register_listeners.append(String.format(Locale.ROOT, listener_impl_template,
                        parentVarName, idStr, tVarName, annotator.getSimpleName()));
            }
        }

        return register_listeners.toString();

    }

    /**
     * Joins the non-empty actions into a comma-separated list of quoted string literals for the
     * generated code. A single empty action means none and gives an empty string. The comma is
     * added only after something has been written, so skipped entries leave no stray separators.
     * Example: {a, "", b} becomes "a","b".
     */
    public static final String generateIntentFilterCommand(Annotator annotator) {
        System.out.println(annotator);
        BroadcastResponder c = (BroadcastResponder) annotator.getAnnotation();
        String[] actions = c.action();
        if (actions == null || (actions.length == 1 && actions[0].equals("")))
            return "";

        StringBuilder intent_filter_impl = new StringBuilder();
        if (actions != null) {
            for (String action : actions) {
                if (!action.equals("")) {
                    if (intent_filter_impl.length() > 0) {
                        intent_filter_impl.append(",");
                    }
                    intent_filter_impl.append("\"");
                    intent_filter_impl.append(action);
                    intent_filter_impl.append("\"");
                }
            }
        }
        return intent_filter_impl.toString();
    }

    /**
     * Emits a switch case label for each non-empty action, followed by one shared call and a
     * break, so all listed actions fall through to the same handler. The call target is the
     * literal t and the intent variable is the literal intent, so the enclosing generated method
     * must use those names. Example: {x, y} on onMsg with context c gives case "x": case "y":
     * t.onMsg(c, intent); break;
     */
    public static final String generateReceiveBroadcastCommand(Annotator annotator,
                                                               String contextVarName) {
        System.out.println(annotator);
        BroadcastResponder c = (BroadcastResponder) annotator.getAnnotation();
        String[] actions = c.action();
        if (actions == null || (actions.length == 1 && actions[0].equals("")))
            return "";

        StringBuilder receive_broadcast_impl = new StringBuilder();

        if (actions != null && actions.length > 0) {

            for (String action : actions) {
                if (!action.equals("")) {
                    receive_broadcast_impl.append(String.format(Locale.ROOT,
                            "case \"%s\":\r\n", action));
                }
            }
            receive_broadcast_impl.append("t.");
            receive_broadcast_impl.append(annotator.getSimpleName());
            receive_broadcast_impl.append("(");
            receive_broadcast_impl.append(contextVarName);
            receive_broadcast_impl.append(", intent);\r\n");
            receive_broadcast_impl.append("break;\r\n");

        }

        return receive_broadcast_impl.toString();
    }

    /**
     * Emits a statement that copies a value keyed by the annotation's key from the object named by
     * intentVarName into the annotated field. Primitive and String fields use the matching typed
     * getter with the field's current value as the default, so a missing key leaves the field
     * unchanged. Any other type is read with get, cast to the field's declared type and guarded by
     * containsKey. Example: int field count with key n and intentVarName args gives t.count =
     * args.getInt("n", t.count);
     */
    public static final String generateIntentArgsCommand(Annotator annotator, String tVarName,
                                                         String intentVarName) {
        System.out.println(annotator);
        IntentArgs c = (IntentArgs) annotator.getAnnotation();
        String key = c.key();
        if (key == null)
            return "";

        // The branches are chosen by TypeKind, so only primitive kinds reach the typed getters;
        // boxed types such as Integer fall through to the cast branch.
        TypeKind tk = annotator.getElementType().getKind();
        if (tk == TypeKind.BOOLEAN) {
            return String.format(Locale.ROOT, "%s.%s = %s.getBoolean(\"%s\", %s.%s);", tVarName,
                    annotator.getSimpleName(), intentVarName, key, tVarName, annotator.getSimpleName());
        } else if (tk == TypeKind.SHORT) {
            return String.format(Locale.ROOT, "%s.%s = %s.getShort(\"%s\", %s.%s);", tVarName,
                    annotator.getSimpleName(), intentVarName, key, tVarName, annotator.getSimpleName());
        } else if (tk == TypeKind.BYTE) {
            return String.format(Locale.ROOT, "%s.%s = %s.getByte(\"%s\", %s.%s);", tVarName,
                    annotator.getSimpleName(), intentVarName, key, tVarName, annotator.getSimpleName());
        } else if (tk == TypeKind.INT) {
            return String.format(Locale.ROOT, "%s.%s = %s.getInt(\"%s\", %s.%s);", tVarName,
                    annotator.getSimpleName(), intentVarName, key, tVarName, annotator.getSimpleName());
        } else if (tk == TypeKind.LONG) {
            return String.format(Locale.ROOT, "%s.%s = %s.getLong(\"%s\", %s.%s);", tVarName,
                    annotator.getSimpleName(), intentVarName, key, tVarName, annotator.getSimpleName());
        } else if (tk == TypeKind.CHAR) {
            return String.format(Locale.ROOT, "%s.%s = %s.getChar(\"%s\", %s.%s);", tVarName,
                    annotator.getSimpleName(), intentVarName, key, tVarName, annotator.getSimpleName());
        } else if (tk == TypeKind.FLOAT) {
            return String.format(Locale.ROOT, "%s.%s = %s.getFloat(\"%s\", %s.%s);", tVarName,
                    annotator.getSimpleName(), intentVarName, key, tVarName, annotator.getSimpleName());
        } else if (tk == TypeKind.DOUBLE) {
            return String.format(Locale.ROOT, "%s.%s = %s.getDouble(\"%s\", %s.%s);", tVarName,
                    annotator.getSimpleName(), intentVarName, key, tVarName, annotator.getSimpleName());
        } else {
            if (annotator.getElementType().toString().equals("java.lang.String")) {
                return String.format(Locale.ROOT, "%s.%s = %s.getString(\"%s\", %s.%s);", tVarName,
                        annotator.getSimpleName(), intentVarName, key, tVarName, annotator.getSimpleName());
            } else {
                return String.format(Locale.ROOT, "if(%s.containsKey(\"%s\"))"
                				+ "%s.%s = (%s) %s.get(\"%s\");",
                		intentVarName, key,
                        tVarName, annotator.getSimpleName(), annotator.getElementType().toString(),
                        intentVarName, key);
            }
        }

    }

}
