package unnamed;

import java.util.ArrayList;

/**
 * A position in the direct layout pass (start, end or size of a run). targets (also named
 * dependencies) are the nodes it is computed from; dependents are told once it resolves.
 */
public class Anchor implements Dependency {
    public final Host host;
    public int kind;
    public int value;
    public int margin;
    public int offset;
    public int position;
    public boolean resolved;
    public boolean ready;
    public boolean done;
    public boolean finalized;
    public boolean fixed;
    public final ArrayList targets = new ArrayList();
    public final ArrayList dependencies = this.targets;
    public final ArrayList dependents = new ArrayList();

    public Anchor(Host host) {
        this.host = host;
    }

    /** Fixes the value and tells every dependent; a resolved node keeps its first value. */
    public void resolve(int value) {
        if (this.resolved) return;
        this.resolved = true;
        this.value = value;
        for (int i = 0; i < this.dependents.size(); i++) {
            ((Dependency) this.dependents.get(i)).update(this);
        }
    }

    public void dispatchAll(int position) {
        this.position = position;
        resolve(position);
    }

    /** Ready once every target is resolved; then the owning run works on it. */
    @Override
    public void update(Dependency node) {
        for (int i = 0; i < this.targets.size(); i++) {
            if (!((Anchor) this.targets.get(i)).resolved) return;
        }
        this.ready = true;
        if (this.host != null) {
            this.host.update(this);
            this.host.applyDependency(this);
        }
    }

    public void clear() {
        this.dependents.clear();
        this.targets.clear();
        this.resolved = false;
        this.value = 0;
        this.ready = false;
    }
}
