package unnamed;

/** An activity that owns a lifecycle registry. */
public interface LifecycleHost extends LifecycleOwner {
    androidx.lifecycle.a getRegistry();
}
