package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** The lines of a reader as a sequence; each iterator reads on from where the reader stands. */
public final class KeyIterator implements LineSequence {
    public final BufferedReader reader;
    public final byte kind;

    public KeyIterator(BufferedReader reader, byte kind) {
        this.reader = reader;
        this.kind = kind;
    }

    @Override
    public final Iterator iterator() {
        return new Iterator() {
            String nextLine;
            boolean done;

            @Override
            public boolean hasNext() {
                if (this.nextLine == null && !this.done) {
                    try {
                        this.nextLine = KeyIterator.this.reader.readLine();
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                    if (this.nextLine == null) this.done = true;
                }
                return this.nextLine != null;
            }

            @Override
            public Object next() {
                if (!hasNext()) throw new NoSuchElementException();
                String line = this.nextLine;
                this.nextLine = null;
                return line;
            }
        };
    }
}
