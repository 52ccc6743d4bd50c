/*
 * Anchor subclass whose kind is 2 for a HorizontalRun host and 3 otherwise, and which notifies its
 * dependents once.
 */
package unnamed;

import java.util.ArrayList;

public class PendingDispatch extends Anchor {
    public int mode;
    public int wrapValue;

    public PendingDispatch(Host host) {
        super(host);
        this.kind = (host instanceof HorizontalRun) ? 2 : 3;
    }

    @Override
    public final void dispatchAll(int position) {
        // Only the first call records position and notifies dependents. Later calls return at once
        // because done stays set.
        if (this.done) return;
        this.done = true;
        this.position = position;
        ArrayList<Dependency> deps = this.dependents;
        int count = deps.size();
        for (int index = 0; index < count; index++) {
            Dependency dependency = deps.get(index);
            dependency.update(dependency);
        }
    }
}
