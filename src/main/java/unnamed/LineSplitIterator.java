/*
 * Yields the lines of a char sequence as strings. hasNext scans for the next terminator and caches
 * the line end and terminator length in state 1; next returns that line and resets state to 0 so
 * the following call scans again. A last segment with no terminator stores length -1, which ends
 * iteration at the next call, so "a\n" yields "a" then "" and empty text yields one "".
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

// Iterates over the lines of a char sequence, splitting on "\n", "\r" and "\r\n".
public final class LineSplitIterator implements Iterator {
    public final CharSequence text;
    public int position;
    public int lineEnd;
    /**
     * 1 for a lone "\n" or "\r", 2 for "\r\n", -1 after the final, unterminated segment.
     */
    public int delimiterLength;
    // 0: not computed, 1: next line ready, 2: exhausted
    public byte state;

    public LineSplitIterator(CharSequence charSequence) {
        // Throws NullPointerException on null text.
        charSequence.getClass();
        this.text = charSequence;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean hasNext() {
        byte currentState = this.state;
        // A cached answer is reused, so repeated hasNext calls neither rescan nor skip lines.
        if (currentState != 0) {
            return currentState == 1;
        }
        // The segment just returned had no terminator, so nothing is left.
        if (this.delimiterLength < 0) {
            this.state = 2;
            return false;
        }
        int end = this.text.length();
        int delimiterType = -1;
        int length = this.text.length();
        for (int i = this.position; i < length; i++) {
            char charAt = this.text.charAt(i);
            if (charAt == '\n' || charAt == '\r') {
                // "\r" counts as two characters only when "\n" follows it; "\r" at the end of the
                // text or before another character counts as one.
                if (charAt != '\r' || i + 1 >= this.text.length() || this.text.charAt(i + 1) != '\n') {
                    delimiterType = 1;
                } else {
                    delimiterType = 2;
                }
                end = i;
                break;
            }
        }
        this.state = 1;
        this.delimiterLength = delimiterType;
        this.lineEnd = end;
        return true;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.state = 0;
        String charSequence = this.text.subSequence(this.position, this.lineEnd).toString();
        // For "a\r\nb" this moves from 0 to 3 after "a"; after the last line the value is never
        // read again.
        this.position = this.delimiterLength + this.lineEnd;
        return charSequence;
    }
}
