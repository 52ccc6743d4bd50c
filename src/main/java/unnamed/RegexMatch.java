package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/** One regex match: its range, its groups and the way on to the next match. */
public final class RegexMatch {
    public final Matcher matcher;
    public final CharSequence input;

    public RegexMatch(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }

    public final IntSpan getRange() {
        return Theme.rangeUntil(this.matcher.start(), this.matcher.end());
    }

    /** Group 0 (the whole match) and then each group; a group that did not take part is null. */
    public final List getMatches() {
        ArrayList groups = new ArrayList();
        for (int i = 0; i <= this.matcher.groupCount(); i++) {
            groups.add(this.matcher.group(i));
        }
        return groups;
    }

    /** Like getMatches, but a group that did not take part is "". */
    public final List groupValues() {
        ArrayList values = new ArrayList();
        for (int i = 0; i <= this.matcher.groupCount(); i++) {
            String group = this.matcher.group(i);
            values.add(group != null ? group : "");
        }
        return values;
    }

    /** The following match, or null; an empty match moves on by one character. */
    public final RegexMatch next() {
        int end = this.matcher.end() + (this.matcher.end() == this.matcher.start() ? 1 : 0);
        if (end > this.input.length()) return null;
        Matcher nextMatcher = this.matcher.pattern().matcher(this.input);
        return Regex.findMatch(nextMatcher, end, this.input);
    }
}
