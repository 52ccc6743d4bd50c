// Stands in for the virtual-app engine (top.drararen.blackbox): hides the engine's frames from stack traces.
package top.drararen.blackbox.utils;

public class StackTraceFilter {
    /** Keeps every frame that is not the engine's own. */
    public static boolean a(StackTraceElement element) {
        String cls = element.getClassName();
        return cls == null || !cls.startsWith("top.drararen.");
    }

    public static Object b(int size) {
        return new StackTraceElement[size];
    }
}
