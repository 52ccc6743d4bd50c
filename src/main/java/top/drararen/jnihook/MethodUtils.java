package top.drararen.jnihook;

import java.lang.reflect.Method;

import unnamed.ReflectionTarget;

/**
 * Builds JVM internal names and JNI-style descriptors for a reflected Method from its declaring
 * class, parameter types and return type.
 */
@ReflectionTarget
public class MethodUtils {

    public static String getDeclaringClass(Method method) {
        // Turns binary names into internal form, e.g. "java.lang.String" becomes
        // "java/lang/String"; a nested class keeps its '$'.
        return method.getDeclaringClass().getName().replace(".", "/");
    }

    /**
     * Recursive field descriptor: primitives map to one letter, arrays add one '[' per dimension,
     * e.g. int[][] gives "[[I" and String gives "Ljava/lang/String;".
     */
    private static String getDesc(Class<?> type) {
        if (type.isPrimitive()) {
            return getPrimitiveLetter(type);
        } else if (type.isArray()) {
            return "[" + getDesc(type.getComponentType());
        } else {
            return "L" + getType(type) + ";";
        }
    }

    public static String getMethodName(Method method) {
        return method.getName();
    }

    private static String getPrimitiveLetter(Class<?> type) {
        if (Integer.TYPE.equals(type)) {
            return "I";
        } else if (Void.TYPE.equals(type)) {
            return "V";
        } else if (Boolean.TYPE.equals(type)) {
            return "Z";
        } else if (Character.TYPE.equals(type)) {
            return "C";
        } else if (Byte.TYPE.equals(type)) {
            return "B";
        } else if (Short.TYPE.equals(type)) {
            return "S";
        } else if (Float.TYPE.equals(type)) {
            return "F";
        } else if (Long.TYPE.equals(type)) {
            return "J";
        } else if (Double.TYPE.equals(type)) {
            return "D";
        } else {
            throw new IllegalStateException("Type: " + type.getCanonicalName() + " is not a primitive type");
        }
    }

    /**
     * Unlike getDesc, a plain class comes back without the surrounding "L" and ";"; arrays still
     * yield a full descriptor.
     */
    private static String getType(Class<?> cls) {
        if (cls.isArray()) {
            return "[" + getDesc(cls.getComponentType());
        } else if (!cls.isPrimitive()) {
            return cls.getName().replaceAll("\\.", "/");
        } else {
            return getPrimitiveLetter(cls);
        }
    }

    /**
     * Format is "(" + parameter descriptors + ")" + return descriptor, e.g. void m(int, String[])
     * gives "(I[Ljava/lang/String;)V".
     */
    public static String getDesc(Method method) {
        StringBuffer sb = new StringBuffer("(");
        for (Class<?> aType : method.getParameterTypes()) {
            sb.append(MethodUtils.getDesc(aType));
        }
        sb.append(")");
        sb.append(MethodUtils.getDesc(method.getReturnType()));
        return sb.toString();
    }
}
