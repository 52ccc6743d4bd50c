package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A compiled regular expression with Kotlin-style find, findAll and match helpers. */
public final class Regex {
    public final Pattern pattern;

    public Regex(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    /** The int is the regex option's ordinal: 0 is IGNORE_CASE (the only one the callers pass). */
    public Regex(String pattern, int option) {
        this.pattern = Pattern.compile(pattern, option == 0 ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
    }

    /** Whether the whole input matches. */
    public final boolean matches(CharSequence input) {
        return this.pattern.matcher(input).matches();
    }

    /** Whether some part of the input matches. */
    public final boolean containsMatchIn(CharSequence input) {
        return this.pattern.matcher(input).find();
    }

    /** The first match in the input, or null. */
    public static RegexMatch find(Regex regex, CharSequence input) {
        return findMatch(regex.pattern.matcher(input), 0, input);
    }

    /** The whole-input match, or null. */
    public static RegexMatch findMatch(Regex regex, CharSequence input) {
        Matcher matcher = regex.pattern.matcher(input);
        return matcher.matches() ? new RegexMatch(matcher, input) : null;
    }

    /** The next match of the matcher at or after from, or null. */
    public static RegexMatch findMatch(Matcher matcher, int from, CharSequence input) {
        return matcher.find(from) ? new RegexMatch(matcher, input) : null;
    }

    /** Every match in the input, in order, found lazily. */
    public static LineSequence findAll(Regex regex, CharSequence input) {
        return () -> new Iterator() {
            RegexMatch nextMatch = find(regex, input);

            @Override
            public boolean hasNext() {
                return this.nextMatch != null;
            }

            @Override
            public Object next() {
                RegexMatch match = this.nextMatch;
                if (match == null) throw new NoSuchElementException();
                this.nextMatch = match.next();
                return match;
            }
        };
    }

    @Override
    public final String toString() {
        return this.pattern.toString();
    }
}
