package unnamed;

import java.io.File;
import java.util.Locale;

/** What an auto-execute file holds: Lua code (.lua) or a loadstring line (.txt). */
public enum ScriptKind {
    SCRIPT("lua", "Script"),
    LOADSTRING("txt", "Loadstring");

    public static final Factory factory = new Factory();

    public final String extension;
    public final String label;

    ScriptKind(String extension, String label) {
        this.extension = extension;
        this.label = label;
    }

    public static final class Factory {
        /** A .txt file is a loadstring; any other script file (.lua, .luau) is a script. */
        public final ScriptKind scriptKind(File file) {
            return FileUtils.extensionOf(file).toLowerCase(Locale.ROOT).equals("txt") ? LOADSTRING : SCRIPT;
        }
    }
}
