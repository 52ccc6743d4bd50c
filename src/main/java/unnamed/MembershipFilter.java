package unnamed;

import java.util.Map;
import java.util.Set;

/**
 * Mode 0 is a Transform telling whether a value is in the set. Mode 1 matches map entries whose
 * key is not in the set.
 */
public final class MembershipFilter implements Transform {
    public final Set set;
    public final byte mode;

    public MembershipFilter(Set set, byte mode) {
        this.set = set;
        this.mode = mode;
    }

    @Override
    public final Object apply(Object value) {
        return Boolean.valueOf(this.set.contains(value));
    }

    public final boolean matches(Map.Entry entry) {
        return !this.set.contains(entry.getKey());
    }
}
