package me.garsavio.g7anno;

import java.util.HashMap;
import java.util.Map;

import me.garsavio.g7anno.processor.GeneralProcessor;

/**
 * Finds the processor generated for an annotated class: the class named after its binary name
 * plus "$$Processor", in the same package.
 */
public final class G7Anno {

    private static final Map<Class<?>, GeneralProcessor> sProcessors = new HashMap<Class<?>, GeneralProcessor>();

    private G7Anno() {
    }

    /**
     * The processor of cls or, when it has none, of its nearest superclass that has one; null when
     * no class up the chain has one. Each class is looked up once and its processor shared.
     */
    public static synchronized GeneralProcessor adaptProcessor(Class<?> cls) {
        if (cls == null) {
            return null;
        }
        if (sProcessors.containsKey(cls)) {
            return sProcessors.get(cls);
        }
        GeneralProcessor processor;
        try {
            processor = (GeneralProcessor) Class.forName(cls.getName() + "$$Processor", true, cls.getClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            processor = adaptProcessor(cls.getSuperclass());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the processor of " + cls.getName(), e);
        }
        sProcessors.put(cls, processor);
        return processor;
    }
}
