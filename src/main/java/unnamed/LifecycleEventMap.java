/*
 * The static initializer fills an array indexed by enum ordinal with case numbers 1 to 7; any slot
 * left 0 sends that event to a switch's default branch.
 */
package unnamed;

// Maps each lifecycle event's ordinal to its case index for switch statements.
public abstract class LifecycleEventMap {
    public static final int[] caseIndexByOrdinal;

    static {
        // The size comes from the enum as loaded at run time, so every ordinal has a slot.
        int[] ordinals = new int[LifecycleEvent.values().length];
        try {
            // Each store has its own NoSuchFieldError guard, so a constant missing at run time
            // leaves its slot 0 instead of breaking class initialization.
            ordinals[LifecycleEvent.ON_CREATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[LifecycleEvent.ON_START.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[LifecycleEvent.ON_RESUME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[LifecycleEvent.ON_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[LifecycleEvent.ON_STOP.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[LifecycleEvent.ON_DESTROY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[LifecycleEvent.ON_ANY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        caseIndexByOrdinal = ordinals;
    }
}
