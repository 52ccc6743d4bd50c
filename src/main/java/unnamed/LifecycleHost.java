package unnamed;

/** An activity that owns a lifecycle registry. */
public interface LifecycleHost extends qf {
    androidx.lifecycle.a getRegistry();
}
