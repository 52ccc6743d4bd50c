package unnamed;

import java.util.concurrent.ThreadLocalRandom;

/** The shared random source: impl.nextLongBelow(bound) gives a value in [0, bound). */
public final class RandomSource {
    public static final RandomSource impl = new RandomSource();

    public final long nextLongBelow(long bound) {
        return ThreadLocalRandom.current().nextLong(bound);
    }
}
