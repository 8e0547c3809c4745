/*
 * Collects one class's annotations and writes the source of its processor class. The annotation
 * processor adds each class and member annotation through addAttribute, may link the binding of an
 * annotated ancestor with setParentBindingClass, and then calls brewSource. brewSource sorts the
 * annotations into per-kind snippets and overrides only the hooks that have snippets. Since a
 * chained processor extends the parent's "$$Processor" by name, the parent's class must be
 * generated too.
 */
package me.garsavio.g7anno.internal;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import javax.lang.model.element.Element;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;

import me.garsavio.g7anno.G7AnnoUtils;
import me.garsavio.g7anno.annotation.BroadcastResponder;
import me.garsavio.g7anno.annotation.ClickResponder;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.FullScreen;
import me.garsavio.g7anno.annotation.IntentArgs;
import me.garsavio.g7anno.annotation.ViewBinding;

/**
 * The annotations of one class and the source of its generated processor, "<class>$$Processor" in
 * the class's package. The processor extends the base that fits the class (ActivityProcessor,
 * FragmentProcessor, V4FragmentProcessor, ContextProcessor, else GeneralProcessor) or, when an
 * ancestor has its own binding, that ancestor's processor, whose hooks each override calls first.
 * Ids given by name are written as R.id / R.layout fields, so R must resolve in the class's package.
 */
public class BindingClass {

    /**
     * Cast to PackageElement when the package name is read, so this must be a package element.
     */
    private final Element mPackage;
    /**
     * Cast to TypeElement for its qualified name, so this must be a type element.
     */
    private final Element mClass;
    private final String mOutClassName;
    /**
     * Kept in the order added; the generated commands of each kind follow that order.
     */
    private final List<Annotator> mAttributes = new ArrayList<Annotator>();
    /**
     * Stays null when no ancestor has a binding, and then the processor extends one of the fixed
     * bases.
     */
    private BindingClass mParent;

    public BindingClass(Element enclosingPackage, Element enclosingClass, String outClassName) {
        mPackage = enclosingPackage;
        mClass = enclosingClass;
        mOutClassName = outClassName;
    }

    /**
     * A class annotation.
     */
    public void addAttribute(Annotation annotation) {
        mAttributes.add(new Annotator(null, annotation));
    }

    /**
     * An annotation on a field or method of the class.
     */
    public void addAttribute(Element element, Annotation annotation) {
        mAttributes.add(new Annotator(element, annotation));
    }

    public Element getEnclosingClass() {
        return mClass;
    }

    public void setParentBindingClass(BindingClass parent) {
        mParent = parent;
    }

    /**
     * The class's canonical name, as source refers to it: "com.x.Main.Inner".
     */
    public String getEnclosingClassFullName() {
        // The generic bound T in the generated source uses this canonical form, while the file and
        // class names use the binary form.
        return ((TypeElement) mClass).getQualifiedName().toString();
    }

    public String getPackageName() {
        return ((PackageElement) mPackage).getQualifiedName().toString();
    }

    /**
     * The class's binary name within its package: "Main$Inner".
     */
    public String getOutClassName() {
        return mOutClassName;
    }

    private String getProcessorFullName() {
        String name = G7AnnoUtils.getProcessorSimpleName(mOutClassName);
        // Children name this as their superclass; a class in the default package gets no package
        // prefix, matching the omitted package statement.
        return getPackageName().isEmpty() ? name : getPackageName() + "." + name;
    }

    private boolean isA(String type) {
        return G7AnnoUtils.isSubtypeOfType(mClass.asType(), type);
    }

    public String brewSource() {
        boolean isActivity = isA("android.app.Activity");
        boolean isFragment = isA("android.app.Fragment") || isA("android.support.v4.app.Fragment");
        // The base is chosen in a fixed order: Activity first, then framework Fragment, then
        // support Fragment, then Context. A framework fragment is therefore never given
        // V4FragmentProcessor, although isFragment is true for it.
        String base = isActivity ? "ActivityProcessor" : isA("android.app.Fragment") ? "FragmentProcessor"
                : isFragment ? "V4FragmentProcessor" : isA("android.content.Context") ? "ContextProcessor"
                : "GeneralProcessor";
        // Views of an activity are looked up in the activity, of anything else under the given view.
        String parentVar = isActivity ? "t" : "view";
        // The activity's bind hook takes only the activity, so the generated super call passes the
        // same argument list.
        String bindParams = isActivity ? "final T t" : "final T t, android.view.View view";
        String bindArgs = isActivity ? "t" : "t, view";
        // Broadcast responders get the owner's context: a fragment's activity; others have none.
        String contextVar = isActivity || isA("android.content.Context") ? "t"
                : isFragment ? "t.getActivity()" : "null";

        StringBuilder head = new StringBuilder();
        StringBuilder clicks = new StringBuilder();
        StringBuilder views = new StringBuilder();
        StringBuilder extras = new StringBuilder();
        StringBuilder actions = new StringBuilder();
        StringBuilder cases = new StringBuilder();
        // Annotation kinds that none of the branches match add nothing to the source.
        for (Annotator a : mAttributes) {
            Annotation annotation = a.getAnnotation();
            if (annotation instanceof ContentView) {
                head.append(CodeGenerater.generateContentViewMethod(a));
            } else if (annotation instanceof FullScreen) {
                head.append(CodeGenerater.generateFullScreenMethod(a));
            } else if (annotation instanceof ViewBinding) {
                views.append(CodeGenerater.generateViewBindingCommand(a, "t", parentVar, contextVar));
            } else if (annotation instanceof ClickResponder) {
                clicks.append(CodeGenerater.generateClickResponderCommand(a, "t", parentVar, contextVar));
            } else if (annotation instanceof IntentArgs) {
                extras.append(CodeGenerater.generateIntentArgsCommand(a, "t", "extras")).append("\r\n");
            } else if (annotation instanceof BroadcastResponder) {
                String filter = CodeGenerater.generateIntentFilterCommand(a);
                // A responder whose filter command is empty gets neither an action entry nor a
                // switch case.
                if (!filter.isEmpty()) {
                    // A comma goes before each entry after the first, so filters a and b give
                    // "a,b" inside the array literal.
                    actions.append(actions.length() > 0 ? "," : "").append(filter);
                    cases.append(CodeGenerater.generateReceiveBroadcastCommand(a, contextVar));
                }
            }
        }

        boolean chained = mParent != null;
        StringBuilder sb = new StringBuilder("/***** Auto-generated by G7Anno. DO NOT modify! *****/\r\n\r\n");
        if (!getPackageName().isEmpty()) {
            sb.append("package ").append(getPackageName()).append(";\r\n\r\n");
        }
        sb.append("public class ").append(G7AnnoUtils.getProcessorSimpleName(mOutClassName))
                .append("<T extends ").append(getEnclosingClassFullName()).append("> extends ")
                .append(chained ? mParent.getProcessorFullName() : "me.garsavio.g7anno.processor." + base)
                .append("<T> {\r\n").append(head);
        // Without clicks or views the hook is left out and the base or parent version is
        // inherited.
        if (clicks.length() > 0 || views.length() > 0) {
            sb.append("@Override\r\nprotected void bindViewsInternal(").append(bindParams).append(") {\r\n");
            // The parent's views are bound before this class's own views.
            if (chained) {
                sb.append("super.bindViewsInternal(").append(bindArgs).append(");\r\n");
            }
            if (clicks.length() > 0) {
                // tmpview is declared once, ahead of all click commands, and only when there are
                // clicks.
                sb.append("android.view.View tmpview;\r\n").append(clicks);
            }
            sb.append(views).append("}\r\n");
        }
        if (extras.length() > 0) {
            sb.append("@Override\r\nprotected void parseExtrasInternal(T t, android.os.Bundle extras) {\r\n");
            if (chained) {
                sb.append("super.parseExtrasInternal(t, extras);\r\n");
            }
            // The null check comes after the super call, so ancestors still receive a null bundle.
            sb.append("if (extras == null) return;\r\n").append(extras).append("}\r\n");
        }
        if (actions.length() > 0) {
            sb.append("@Override\r\nprotected String[] getBroadcastActions(T t) {\r\n")
                    .append("String[] own = new String[] {").append(actions).append("};\r\n");
            if (chained) {
                // Ancestor actions come first, so inherited {x} and own {y} give {x, y}; a null
                // inherited array returns only the own actions.
                sb.append("String[] inherited = super.getBroadcastActions(t);\r\n"
                        + "if (inherited != null) {\r\n"
                        + "String[] all = java.util.Arrays.copyOf(inherited, inherited.length + own.length);\r\n"
                        + "System.arraycopy(own, 0, all, inherited.length, own.length);\r\n"
                        + "return all;\r\n}\r\n");
            }
            sb.append("return own;\r\n}\r\n")
                    .append("@Override\r\nprotected void onReceiveBroadcastInternal(T t, android.content.Intent intent) {\r\n")
                    .append("switch (intent.getAction()) {\r\n").append(cases);
            // Actions not matched here go to the ancestors' responders; without a chain an
            // unmatched action does nothing.
            if (chained) {
                // Actions of the ancestors go to their responders.
                sb.append("default:\r\nsuper.onReceiveBroadcastInternal(t, intent);\r\n");
            }
            sb.append("}\r\n}\r\n");
        }
        // Closes the generated class, including when it has no hook overrides at all.
        return sb.append("}\r\n").toString();
    }
}
