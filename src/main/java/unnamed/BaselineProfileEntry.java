package unnamed;

import java.util.TreeMap;

/** Profile data of one dex file of an APK (profileinstaller DexProfileData): its classes, hot methods and method flags. */
public final class BaselineProfileEntry {
    public final String profileName;
    public final String dexName;
    public final long checksum;
    public int dexSize;
    public final int hotMethodSize;
    public final int classSetSize;
    public int[] hotMethods;
    public final TreeMap methods;
    public long typeIdCount;

    public BaselineProfileEntry(String profileName, String dexName, long checksum, int dexSize, int hotMethodSize, int classSetSize, int[] hotMethods, TreeMap methods) {
        this.profileName = profileName;
        this.dexName = dexName;
        this.checksum = checksum;
        this.dexSize = dexSize;
        this.hotMethodSize = hotMethodSize;
        this.classSetSize = classSetSize;
        this.hotMethods = hotMethods;
        this.methods = methods;
    }
}
