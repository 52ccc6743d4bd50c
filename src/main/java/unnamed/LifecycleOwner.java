package unnamed;

/** An owner of a lifecycle. */
public interface LifecycleOwner {
}
