package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** Stream helpers: reading an exact byte count and closing after a block. */
public final class CloseUtil {
    /** Reads exactly count bytes; a stream that ends sooner throws IllegalStateException. */
    public static byte[] readFully(InputStream input, int count) throws IOException {
        byte[] buffer = new byte[count];
        int offset = 0;
        while (offset < count) {
            int read = input.read(buffer, offset, count - offset);
            if (read < 0) {
                throw new IllegalStateException("Not enough bytes to read: " + count);
            }
            offset += read;
        }
        return buffer;
    }

    /**
     * Closes the resource after a block: with no failure close errors propagate; after a failure a
     * close error is added to it as suppressed.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (closeable == null) return;
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }
}
