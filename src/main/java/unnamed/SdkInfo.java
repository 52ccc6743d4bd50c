package unnamed;

/** The platform SDK level read from android.os.Build.VERSION, or null off Android (Kotlin platform check). */
public final class SdkInfo {
    public static final Integer sdkInt = readSdkInt();

    static Integer readSdkInt() {
        try {
            Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            return value instanceof Integer ? (Integer) value : null;
        } catch (Throwable t) {
            return null;
        }
    }
}
