package unnamed;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

/** The shared empty map. */
public final class Absent extends AbstractMap implements Serializable {
    public static final Absent Companion = new Absent();

    @Override
    public final Set entrySet() {
        return Collections.emptySet();
    }
}
