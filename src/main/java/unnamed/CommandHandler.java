package unnamed;

import android.util.Log;

/**
 * Transforms used by several callers, chosen by kind. 8, 10 and 17 turn an instance index into
 * its shown number; 15 gives the value of a (label, value) pair; 20 puts a bullet before a
 * webhook reason; 18 waits the Retry-After seconds before the one webhook retry; 19 does nothing.
 */
public final class CommandHandler implements Transform {
    public final byte kind;

    public CommandHandler(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object value) {
        switch (this.kind) {
            case 15:
                return (String) ((Pair) value).second;
            case 18:
                double seconds = ((Number) value).doubleValue();
                Log.i("MidnightWebhook", "rate limited, retrying in " + seconds + " s");
                try {
                    Thread.sleep((long) (seconds * 1000.0));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            case 19:
                return null;
            case 20:
                return "\u2022 " + value;
            default:
                return String.valueOf(((Number) value).intValue() + 1);
        }
    }
}
