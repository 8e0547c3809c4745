/*
 * Annotation processor that collects the supported annotations in a round and groups the annotated
 * elements by their enclosing class into BindingClass objects. It then writes one generated source
 * file per group. process resolves each annotation type to its Class, processAnnotation filters
 * elements through isValidForAnnotation, and addElement files each element under a key built from
 * the package and the nested class chain. After collection, generateProcessors links each group to
 * the nearest ancestor class that has its own group and writes the output of brewSource. The filer
 * captured in init is used for writing, so init must run before process.
 */
package me.garsavio.g7anno.internal;

import java.io.IOException;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Filer;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;
import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;

import me.garsavio.g7anno.G7AnnoUtils;
import me.garsavio.g7anno.annotation.BroadcastResponder;
import me.garsavio.g7anno.annotation.ClickResponder;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.FullScreen;
import me.garsavio.g7anno.annotation.IntentArgs;
import me.garsavio.g7anno.annotation.ViewBinding;

/**
 * A G7Anno Processor which uses static code generation to process annotations
 */

public class G7AnnoProcessor extends AbstractProcessor {

	private Elements elementUtils;
	private Types typeUtils;
	private Filer filer;

	/**
	 * Claims the six annotation types by their canonical names.
	 */
	@Override
	public Set<String> getSupportedAnnotationTypes() {
		Set<String> annotations = new LinkedHashSet<String>();
		annotations.add(ContentView.class.getCanonicalName());
		annotations.add(FullScreen.class.getCanonicalName());
		annotations.add(ViewBinding.class.getCanonicalName());
		annotations.add(ClickResponder.class.getCanonicalName());
		annotations.add(BroadcastResponder.class.getCanonicalName());
		annotations.add(IntentArgs.class.getCanonicalName());
		return annotations;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latestSupported();
	}

	/**
	 * Also prints every processor option given to the compiler, one per line.
	 */
	@Override
	public void init(ProcessingEnvironment processingEnv) {
		super.init(processingEnv);
		elementUtils = processingEnv.getElementUtils();
		typeUtils = processingEnv.getTypeUtils();
		filer = processingEnv.getFiler();
		Map<String, String> options = processingEnv.getOptions();
		for( String k : options.keySet()) {
			System.out.println(k + " ===> " + options.get(k));
		}
	}

	/**
	 * A new map is built each round, so groups from earlier rounds are never linked as parents.
	 * The TreeMap orders groups by key, which keeps the order in which files are generated stable.
	 * Returning true claims these annotations for this processor.
	 */
	@Override
	public boolean process(Set<? extends TypeElement> annotations,
			RoundEnvironment roundEnv) {

		TreeMap<String, BindingClass> binding_map = new TreeMap<String, BindingClass>();
		
		for (TypeElement te : annotations) {
			try {
				// Loading the type name with Class.forName needs the annotation classes on the
				// processor's own classpath; if one is missing, the stack trace is printed and
				// that annotation is skipped.
				Class<? extends Annotation> annotation = (Class<? extends Annotation>) Class
						.forName(te.asType().toString());

				System.out.println("processing "
						+ annotation.getCanonicalName());
				this.processAnnotation(binding_map, roundEnv, annotation);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		this.generateProcessors(binding_map);
		return true;
	}

	private void generateProcessors(Map<String, BindingClass> processors) {
		for (String bcn : processors.keySet()) {
			System.out.println("Generating for " + bcn);
			try {
				String processor_name = G7AnnoUtils.getProcessorSimpleName(bcn);

				BindingClass bc = processors.get(bcn);
				TypeElement parent_class_e = (TypeElement) bc
						.getEnclosingClass();

				// Walk up the superclass chain until a class with its own binding is found
				boolean _done = false;
				// Each pass moves up one superclass and stops at java.lang.Object. Example: if C
				// extends B extends A and only C and A have groups, C is linked to A and B is
				// skipped.
				do {
					TypeMirror parent_class_tm = parent_class_e.getSuperclass();
					if (parent_class_tm == null
							|| parent_class_tm.toString().equals("java.lang.Object")) {
						break;
					}
					parent_class_e = (TypeElement) ((DeclaredType) parent_class_tm)
							.asElement();

					for (BindingClass tmp : processors.values()) {
						if (tmp.getEnclosingClass().asType().toString().equals(
								parent_class_e.asType().toString())) {
							bc.setParentBindingClass(tmp);
							_done = true;
							break;
						}
					}
				} while (!_done);

				// If any step for a group fails, an error diagnostic is reported, which fails the
				// compilation, and the loop goes on to the next group.
				JavaFileObject bc_f = filer.createSourceFile(processor_name);
				Writer bc_writer = bc_f.openWriter();
				bc_writer.write(bc.brewSource());
				bc_writer.flush();
				bc_writer.close();

			} catch (Exception e) {
				System.out.println("cannot write binding class source: " + bcn);
				processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
						"cannot write binding class source: " + bcn + ": " + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes one MapBuilder class whose build method maps each annotated class's canonical name to
	 * its generated class; nothing is written when there are no groups.
	 */
	private void generateMapBuilder(Map<String, BindingClass> processors) {

		if (processors.isEmpty()) {
			return;
		}

		try {
			StringBuilder sb = new StringBuilder();
			sb.append("/***** Auto-generated by G7Anno. DO NOT modify! *****/\r\n\r\n");
			sb.append("package me.garsavio.g7anno.generated;\r\n\r\n");
			sb.append("class MapBuilder {\r\n"
					+ "public static void build(java.util.Map map) {\r\n");
			for (String key : processors.keySet()) {
				BindingClass bc = processors.get(key);
				sb.append("map.put(");
				sb.append(bc.getEnclosingClassFullName());
				sb.append(".class.getCanonicalName(), ");
				sb.append(bc.getPackageName());
				sb.append(".");
				sb.append(G7AnnoUtils.getProcessorSimpleName(bc.getOutClassName()));
				sb.append(".class);\r\n");
			}
			sb.append("}\r\n}\r\n");

			JavaFileObject all_f = filer.createSourceFile("me.garsavio.g7anno.generated.MapBuilder");
			Writer all_sb_writer = all_f.openWriter();
			all_sb_writer.write(sb.toString());
			all_sb_writer.flush();
			all_sb_writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the group on first use. The key is the package name plus the $-joined class chain,
	 * e.g. com.app.Main$Holder. Class-level annotations are stored without the element, while
	 * member annotations keep it for later naming and typing.
	 */
	private void addElement(Map<String, BindingClass> binding_map,
			Element element, Class<? extends Annotation> annotation) {
		Element enclosing_package = this.getEnclosingPackage(element);
		Element enclosing_class = this.getEnclosingClass(element);
		String out_class_name = this.getOuterClassName(element);
		String enclosing_class_key = enclosing_package.asType().toString()
				+ "." + out_class_name;
		BindingClass bc = binding_map.get(enclosing_class_key);
		if (bc == null) {
			bc = new BindingClass(enclosing_package, enclosing_class,
					out_class_name);
			binding_map.put(enclosing_class_key, bc);
		}

		if (element instanceof TypeElement) {
			bc.addAttribute(element.getAnnotation(annotation));
		} else {
			bc.addAttribute(element,
					element.getAnnotation(annotation));
		}
	}

	/**
	 * An element that fails validation is only printed, so a misplaced annotation produces no
	 * binding and no compile error.
	 */
	private void processAnnotation(Map<String, BindingClass> binding_map,
			RoundEnvironment roundEnv,
			Class<? extends Annotation> annotation)  {

		Set<? extends Element> elements = roundEnv
				.getElementsAnnotatedWith(annotation);
		for (Element element : elements) {
			boolean is_valid_annotation = this.isValidForAnnotation(element,
					annotation);
			if (!is_valid_annotation) {
				System.out.println(element.asType().toString()
						+ " is not valid for annotation "
						+ annotation.getCanonicalName());
			} else {
				this.addElement(binding_map, element, annotation);
			}
		}
	}

	/**
	 * Climbs enclosing elements until the parent is a package; if a parent's type prints as empty,
	 * the current element is returned instead.
	 */
	private Element getEnclosingPackage(Element element) {
		while (true) {
			Element parent = element.getEnclosingElement();
			if (parent.getKind().equals(ElementKind.PACKAGE)) {
				return parent;
			} else {
				if (parent.asType().toString() == null
						|| parent.asType().toString().equals("")) {
					return element;
				}
				element = element.getEnclosingElement();
			}
		}
	}

	/**
	 * Returns the element itself or the nearest enclosing element whose kind counts as a class.
	 */
	private Element getEnclosingClass(Element element) {

		while (element.getEnclosingElement() != null
				&& !element.getKind().isClass()) {
			element = element.getEnclosingElement();
		}
		return element;
	}

	/**
	 * Walks outward and prefixes each enclosing class name with $: a field in Inner nested in
	 * Outer gives Outer$Inner. Fields and methods add nothing to the name.
	 */
	private String getOuterClassName(Element element) {
		String class_name = "";
		while (element != null) {
			if (element.getKind().isClass()) {
				class_name = element.getSimpleName()
						+ (class_name.equals("") ? "" : ("$" + class_name));
			} else if (element.getKind().equals(ElementKind.PACKAGE)) {
				return class_name;
			}
			element = element.getEnclosingElement();
		}
		return class_name;
	}

	/**
	 * Accepted pairs: ContentView on a class extending Activity or either Fragment type,
	 * FullScreen on an Activity class, ViewBinding on a View or Fragment field, IntentArgs on any
	 * field, and ClickResponder or BroadcastResponder on any method. Every other pair, including
	 * interfaces and enums, is rejected.
	 */
	private boolean isValidForAnnotation(Element element,
			Class<? extends Annotation> annotation) {
		ElementKind element_type = element.getKind();

		if (element_type.equals(ElementKind.CLASS)) {
			if (annotation.equals(ContentView.class)) {
				boolean is_valid = G7AnnoUtils.isSubtypeOfType(element.asType(),
						"android.app.Activity")
						|| G7AnnoUtils.isSubtypeOfType(element.asType(),
								"android.app.Fragment")
						|| G7AnnoUtils.isSubtypeOfType(element.asType(),
								"android.support.v4.app.Fragment");
				return is_valid;
			} else if (annotation.equals(FullScreen.class)) {
				return G7AnnoUtils.isSubtypeOfType(element.asType(),
						"android.app.Activity");
			}
		} else if (element_type.equals(ElementKind.FIELD)) {
			if (annotation.equals(ViewBinding.class)) {
				boolean is_valid = G7AnnoUtils.isSubtypeOfType(element.asType(),
						"android.view.View")
						|| G7AnnoUtils.isSubtypeOfType(element.asType(),
								"android.app.Fragment")
						|| G7AnnoUtils.isSubtypeOfType(element.asType(),
								"android.support.v4.app.Fragment");
				return is_valid;
			} else if (annotation.equals(IntentArgs.class)) {
				return true;
			}
		} else if (element_type.equals(ElementKind.METHOD)) {
			if (annotation.equals(ClickResponder.class)) {
				return true;
			} else if (annotation.equals(BroadcastResponder.class)) {
				return true;
			}

		}
		return false;
	}
}
