/*
 * Runs a single reflective lookup for Throwable.addSuppressed(Throwable) when the class is
 * initialized and publishes the result as ADD_SUPPRESSED_METHOD. The field stays null if no public
 * method has that name and a single Throwable parameter.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class ThrowableReflection {
	public static final Method ADD_SUPPRESSED_METHOD;

	static {
		Method[] throwableMethods = Throwable.class.getMethods();
		Method addSuppressed = null;
		for (Method method : throwableMethods) {
			if (!TypefaceCompatBase.objectsEqual(method.getName(), "addSuppressed"))
				continue;
			Class<?>[] parameterTypes = method.getParameterTypes();
			parameterTypes.getClass();
			// Only overloads with one parameter can match; any other parameter count yields null,
			// which fails the comparison.
			Object parameterType = parameterTypes.length == 1 ? parameterTypes[0] : null;
			if (TypefaceCompatBase.objectsEqual(parameterType, Throwable.class)) {
				addSuppressed = method;
				break;
			}
		}
		ADD_SUPPRESSED_METHOD = addSuppressed;
		// the getSuppressed lookup is made, but its result is not kept
		for (int n = 0; n < throwableMethods.length
				&& !TypefaceCompatBase.objectsEqual(throwableMethods[n].getName(), "getSuppressed"); n++) {
		}
	}
}
