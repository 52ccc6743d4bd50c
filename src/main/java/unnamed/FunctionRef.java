package unnamed;

import java.io.Serializable;

/** A reference to a named function: its owner class, name, JVM signature and arity. */
public abstract class FunctionRef implements Serializable {
    public final Class owner;
    public final String name;
    public final String signature;
    public final int arity;

    public FunctionRef(Class owner, String name, String signature, int arity) {
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.arity = arity;
    }

    @Override
    public String toString() {
        return "function " + this.name + " (Kotlin reflection is not available)";
    }
}
