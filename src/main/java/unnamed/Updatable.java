package unnamed;

/** Marks a lifecycle observer: a type whose methods the registry calls on lifecycle events. */
public interface Updatable {
}
