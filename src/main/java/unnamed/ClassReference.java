/*
 * Wraps a Java Class as a TypeHandle, and takes equality and hash code only from the wrapped
 * class, so two wrappers of the same class act as one key in maps and sets.
 */
package unnamed;

public final class ClassReference implements TypeHandle {
    public final Class wrappedClass;

    public ClassReference(Class jClass) {
        this.wrappedClass = jClass;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof ClassReference && this.wrappedClass.equals(((ClassReference) other).wrappedClass)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.wrappedClass.hashCode();
    }

    @Override
    public final String toString() {
        return this.wrappedClass + " (Kotlin reflection is not available)";
    }
}
