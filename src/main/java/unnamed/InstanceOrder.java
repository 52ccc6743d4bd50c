package unnamed;

import java.util.Comparator;

/** Kind 3: orders instances by number. */
public final class InstanceOrder implements Comparator {
    public final byte kind;

    public InstanceOrder(byte kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        return Integer.compare(((GameInstance) a).index, ((GameInstance) b).index);
    }
}
