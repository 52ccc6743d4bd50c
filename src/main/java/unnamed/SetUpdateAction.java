package unnamed;

import java.util.Set;

/** Kind 0 adds the key to a set, kind 1 removes it. */
public final class SetUpdateAction {
    public final int key;
    public final byte kind;

    public SetUpdateAction(int key, byte kind) {
        this.key = key;
        this.kind = kind;
    }

    public final void applyTo(Set set) {
        if (this.kind == 0) {
            set.add(Integer.valueOf(this.key));
        } else {
            set.remove(Integer.valueOf(this.key));
        }
    }
}
