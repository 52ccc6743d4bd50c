package unnamed;

import java.lang.reflect.Method;
import java.util.HashMap;

/** Per observer class: whether it has OnEvent methods, and which event each of them handles. */
public final class AnnotationCache {
    public static final AnnotationCache INSTANCE = new AnnotationCache();

    public final HashMap annotatedClasses = new HashMap();
    public final HashMap callbacks = new HashMap();

    /** Records the class's OnEvent methods (method to event) and marks the class annotated. */
    public final HashMap createInfo(Class cls, Method[] methods) {
        HashMap handlers = new HashMap();
        for (Method method : methods) {
            OnEvent annotation = method.getAnnotation(OnEvent.class);
            if (annotation != null) {
                method.setAccessible(true);
                handlers.put(method, annotation.value());
            }
        }
        this.callbacks.put(cls, handlers);
        this.annotatedClasses.put(cls, Boolean.TRUE);
        return handlers;
    }
}
