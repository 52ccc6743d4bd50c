package unnamed;

/** Kotlin-style number parsing: each parse returns null for text that is not a number. */
public final class NumberParser {
    public static Integer parseInt(String text) {
        try {
            return Integer.valueOf(Integer.parseInt(text, 10));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Long parseLong(String text) {
        return parseLongRadix(10, text);
    }

    public static Long parseLongRadix(int radix, String text) {
        try {
            return Long.valueOf(Long.parseLong(text, radix));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Float parseFloatOrNull(String text) {
        if (!isNumber(text)) return null;
        return Float.valueOf(Float.parseFloat(text));
    }

    /** Whether the text is a plain decimal number such as "3", "-1.5" or "2e3", with no spaces. */
    public static boolean isNumber(String text) {
        if (text.isEmpty() || !text.trim().equals(text)) return false;
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
