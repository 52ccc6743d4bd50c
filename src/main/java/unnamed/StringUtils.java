package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Kotlin-style string helpers. A trailing int "mask" argument marks defaulted parameters: bit 2
 * means the start index is the default (0 searching forward, the end searching backward).
 */
public final class StringUtils {
    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return indexOf(0, 0, text, other.toString(), ignoreCase) >= 0;
    }

    public static int indexOf(int startIndex, int mask, CharSequence text, String other, boolean ignoreCase) {
        int from = (mask & 2) != 0 ? 0 : Math.max(startIndex, 0);
        if (!ignoreCase) return text.toString().indexOf(other, from);
        String s = text.toString();
        for (int i = from; i <= s.length() - other.length(); i++) {
            if (s.regionMatches(true, i, other, 0, other.length())) return i;
        }
        return -1;
    }

    public static int indexOfChar(CharSequence text, char c, int startIndex, int mask) {
        return text.toString().indexOf(c, (mask & 2) != 0 ? 0 : startIndex);
    }

    public static int lastIndexOf(CharSequence text, char c, int startIndex, int mask) {
        return text.toString().lastIndexOf(c, (mask & 2) != 0 ? text.length() - 1 : startIndex);
    }

    public static int lastIndexOfFrom(int mask, CharSequence text, String other) {
        return text.toString().lastIndexOf(other);
    }

    public static boolean isBlank(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) return false;
        }
        return true;
    }

    public static boolean isNullOrBlank(CharSequence text) {
        return text == null || isBlank(text);
    }

    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length() - 1;
        while (start <= end && Character.isWhitespace(text.charAt(start))) start++;
        while (end >= start && Character.isWhitespace(text.charAt(end))) end--;
        return text.subSequence(start, end + 1);
    }

    public static boolean hasPrefix(String text, String prefix) {
        return text.startsWith(prefix);
    }

    public static boolean endsWith(String text, boolean ignoreCase, String suffix) {
        return text.regionMatches(ignoreCase, text.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static String replaceAllOccurrences(String text, String oldValue, String newValue) {
        return text.replace(oldValue, newValue);
    }

    public static String removePrefix(String text, String prefix) {
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }

    /** The part before the first delimiter, or the whole text when there is none. */
    public static String substringBefore(char delimiter, String text) {
        int i = text.indexOf(delimiter);
        return i == -1 ? text : text.substring(0, i);
    }

    /** The part after the first delimiter, or the whole text when there is none. */
    public static String substringAfter(char delimiter, String text) {
        int i = text.indexOf(delimiter);
        return i == -1 ? text : text.substring(i + 1);
    }

    public static String substringAfter(String text, String delimiter) {
        int i = text.indexOf(delimiter);
        return i == -1 ? text : text.substring(i + delimiter.length());
    }

    public static String take(int n, String text) {
        if (n < 0) throw new IllegalArgumentException("Requested character count " + n + " is less than zero.");
        return text.substring(0, Math.min(n, text.length()));
    }

    public static String takeLast(int n, String text) {
        if (n < 0) throw new IllegalArgumentException("Requested character count " + n + " is less than zero.");
        return text.substring(text.length() - Math.min(n, text.length()));
    }

    /** Splits on any of the delimiters; with none given, splits on runs of whitespace. */
    public static List split(CharSequence text, char[] delimiters) {
        String s = text.toString();
        ArrayList parts = new ArrayList();
        if (delimiters.length == 0) {
            for (String part : s.trim().split("\\s+")) parts.add(part);
            return parts;
        }
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            for (char d : delimiters) {
                if (s.charAt(i) == d) {
                    parts.add(s.substring(start, i));
                    start = i + 1;
                    break;
                }
            }
        }
        parts.add(s.substring(start));
        return parts;
    }

    public static List split(CharSequence text, String[] delimiters) {
        String s = text.toString();
        ArrayList parts = new ArrayList();
        int start = 0;
        int i = 0;
        while (i <= s.length()) {
            String found = null;
            for (String d : delimiters) {
                if (d.length() > 0 && s.startsWith(d, i)) {
                    found = d;
                    break;
                }
            }
            if (found != null) {
                parts.add(s.substring(start, i));
                i += found.length();
                start = i;
            } else {
                i++;
            }
        }
        parts.add(s.substring(start));
        return parts;
    }

    /** The lines split on "\n", "\r" and "\r\n". */
    public static List lines(CharSequence text) {
        ArrayList result = new ArrayList();
        Iterator it = new LineSplitIterator(text);
        while (it.hasNext()) result.add(it.next());
        return result;
    }
}
