/*
 * IntFunction that passes each int to StackTraceFilter.b and returns its result.
 */
package unnamed;

import java.util.function.IntFunction;

import top.drararen.blackbox.utils.StackTraceFilter;

public final class StackTraceIntFunction implements IntFunction {
    @Override
    public final Object apply(int i) {
        return StackTraceFilter.b(i);
    }
}
