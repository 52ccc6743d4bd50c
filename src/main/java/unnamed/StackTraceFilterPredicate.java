package unnamed;

import java.util.function.Predicate;

import top.drararen.blackbox.utils.StackTraceFilter;

public final class StackTraceFilterPredicate implements Predicate {
    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        // Every element must be a StackTraceElement, or the cast throws ClassCastException.
        return StackTraceFilter.a((StackTraceElement) obj);
    }
}
