// Stands in for the virtual-app engine (top.drararen.blackbox): install flags.
package top.drararen.blackbox.entity.pm;

public class InstallOption {
    /** The device's own copy is used in place; nothing is copied or extracted. */
    public static final int FLAG_SYSTEM = 1;
    /** The APK file is copied into the engine's app folder. */
    public static final int FLAG_STORAGE = 2;
    /** The APK file is moved (renamed) when possible, else copied. */
    public static final int FLAG_MOVE = 8;

    public int flags;

    public InstallOption(int flags) {
        this.flags = flags;
    }

    public boolean isFlag(int flag) {
        return (this.flags & flag) != 0;
    }
}
