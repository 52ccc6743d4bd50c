/*
 * Decides how a lifecycle observer class is dispatched and caches the answer per class. Type 2
 * means either a generated adapter class exists, or the class is unannotated and has at least one
 * Updatable supertype, all of which are type 2; the adapter constructors are then kept in
 * handlerCache. Both caches are static HashMaps with no locking, filled recursively as supertypes
 * are resolved. instantiate builds an adapter by passing the observer to one of those
 * constructors.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class ObserverRegistry {
    public static final HashMap infoCache = new HashMap();
    public static final HashMap handlerCache = new HashMap();

    /**
     * Checked reflective failures, including an exception thrown by the constructor itself, are
     * rethrown wrapped in RuntimeException.
     */
    public static Object instantiate(Constructor constructor, Object obj) {
        try {
            return constructor.newInstance(obj);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e2) {
            throw new RuntimeException(e2);
        } catch (InvocationTargetException e3) {
            throw new RuntimeException(e3);
        }
    }

    // 1 = reflective callbacks, 2 = generated adapter constructors stored in handlerCache.
    public static int resolveType(Class cls) {
        HashMap hashMap = infoCache;
        Integer cached = (Integer) hashMap.get(cls);
        // A cached class returns at once, so repeated and recursive lookups skip the reflection
        // below.
        if (cached != null) {
            return cached;
        }
        int type = 1;
        // Anonymous and local classes have no canonical name and are cached as type 1 without any
        // lookup.
        if (cls.getCanonicalName() != null) {
            List handlers = null;
            Constructor declaredConstructor;
            try {
                Package classPackage = cls.getPackage();
                String canonicalName = cls.getCanonicalName();
                String name = classPackage != null ? classPackage.getName() : "";
                name.getClass();
                // The package prefix is dropped, dots in nested names become underscores, and
                // _LifecycleAdapter is appended. Outer.Inner in package a.b looks up
                // a.b.Outer_Inner_LifecycleAdapter, and a class in the default package looks up
                // the bare name.
                if (name.length() != 0) {
                    canonicalName.getClass();
                    canonicalName = canonicalName.substring(name.length() + 1);
                }
                canonicalName.getClass();
                String adapterName = StringUtils.replaceAllOccurrences(canonicalName, ".", "_") + "_LifecycleAdapter";
                // A missing adapter class just means there is no adapter, but an adapter that
                // lacks a constructor taking the observer class is an error.
                declaredConstructor = Class.forName(name.length() != 0 ? name + "." + adapterName : adapterName).getDeclaredConstructor(cls);
                // Opened up so that instantiate can call a non-public generated constructor.
                if (!declaredConstructor.isAccessible()) {
                    declaredConstructor.setAccessible(true);
                }
            } catch (ClassNotFoundException e) {
                declaredConstructor = null;
            } catch (NoSuchMethodException e2) {
                throw new RuntimeException(e2);
            }
            HashMap hashMap2 = handlerCache;
            if (declaredConstructor != null) {
                hashMap2.put(cls, MidnightUi.singletonList(declaredConstructor));
                type = 2;
            } else {
                AnnotationCache annotationCache = AnnotationCache.INSTANCE;
                HashMap annotatedClasses = annotationCache.annotatedClasses;
                Boolean cachedAnnotated = (Boolean) annotatedClasses.get(cls);
                boolean annotated;
                // Declared methods are scanned once per class. A class with an OnEvent method has
                // its info built by createInfo, and one without is cached as FALSE.
                if (cachedAnnotated == null) {
                    Method[] declaredMethods;
                    try {
                        declaredMethods = cls.getDeclaredMethods();
                    } catch (NoClassDefFoundError e) {
                        throw new IllegalArgumentException("The observer class has some methods that use newer APIs which are not available in the current OS version. Lifecycles cannot access even other methods so you should make sure that your observer classes only access framework classes that are available in your min API level OR use lifecycle:compiler annotation processor.",
                                e);
                    }
                    annotated = false;
                    for (Method method : declaredMethods) {
                        if (method.getAnnotation(OnEvent.class) != null) {
                            annotationCache.createInfo(cls, declaredMethods);
                            annotated = true;
                            break;
                        }
                    }
                    if (!annotated) {
                        annotatedClasses.put(cls, Boolean.FALSE);
                    }
                } else {
                    annotated = cachedAnnotated;
                }
                // Without annotations, handlers are inherited. The superclass's list is copied
                // first, then each Updatable interface's list is appended, and any such supertype
                // of type 1 makes this class type 1 as well.
                if (!annotated) {
                    Class superclass = cls.getSuperclass();
                    if (superclass != null && Updatable.class.isAssignableFrom(superclass)) {
                        superclass.getClass();
                        if (resolveType(superclass) == 1) {
                            hashMap.put(cls, type);
                            return type;
                        }
                        // In this code a supertype reaches type 2 only after a handlerCache entry
                        // is stored for it, so this lookup is expected to succeed; getClass throws
                        // if it does not.
                        Object superHandlers = hashMap2.get(superclass);
                        superHandlers.getClass();
                        handlers = new ArrayList((Collection) superHandlers);
                    }
                    Class[] interfaces = cls.getInterfaces();
                    interfaces.getClass();
                    for (Class interfaceClass : interfaces) {
                        if (interfaceClass != null && Updatable.class.isAssignableFrom(interfaceClass)) {
                            interfaceClass.getClass();
                            if (resolveType(interfaceClass) == 1) {
                                hashMap.put(cls, type);
                                return type;
                            }
                            if (handlers == null) {
                                handlers = new ArrayList();
                            }
                            Object interfaceHandlers = hashMap2.get(interfaceClass);
                            interfaceHandlers.getClass();
                            handlers.addAll((Collection) interfaceHandlers);
                        }
                    }
                    // With no Updatable supertype the list stays null and the class remains type
                    // 1.
                    if (handlers != null) {
                        hashMap2.put(cls, handlers);
                        type = 2;
                    }
                }
            }
        }
        // Every path that does not throw caches its result.
        hashMap.put(cls, type);
        return type;
    }
}
