package unnamed;

import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Kind 0 writes a script file and returns Pair(saved, fresh script list). Any other kind toggles
 * the library section and persists the choice.
 */
public final class ScriptSaveTask implements Task {
    public final byte kind;
    public final Object mode;
    public final Object contents;
    public final Object listener;
    public final Serializable target;

    public ScriptSaveTask(Serializable serializable, Object obj2, Object obj3, Object obj4, byte b) {
        this.kind = b;
        this.target = serializable;
        this.mode = obj2;
        this.contents = obj3;
        this.listener = obj4;
    }

    @Override
    public final Object execute() {
        boolean saved;
        switch (this.kind) {
            case (byte) 0:
                File file = (File) this.target;
                ScriptKind scriptKind = (ScriptKind) this.mode;
                String str = (String) this.contents;
                DataPathInfo data = (DataPathInfo) this.listener;
                Regex pattern = ScriptScanner.autoExecPattern;
                file.getClass();
                scriptKind.getClass();
                str.getClass();
                File parentDir = file.getParentFile();
                // A target without a parent directory is reported as not saved, without touching
                // disk.
                if (parentDir != null) {
                    // The temp file sits one level above the target's directory, or in that
                    // directory at the root. Example: /a/b/c.lua uses /a/.appbox-c.lua.tmp.
                    File parentFile = parentDir.getParentFile();
                    if (parentFile == null) {
                        parentFile = parentDir;
                    }
                    // Written to a temp file first, then moved over the target.
                    File file2 = new File(parentFile, CommonUtils.concatThreeStrings(".appbox-", file.getName(), ".tmp"));
                    Object result;
                    try {
                        parentDir.mkdirs();
                        String code = StringUtils.trim(str).toString();
                        // A LOADSTRING script whose whole trimmed text matches the URL pattern is
                        // saved as a loader line for that URL. Any other text is written
                        // untrimmed.
                        if (scriptKind == ScriptKind.LOADSTRING && ScriptScanner.urlPattern.matches(code)) {
                            str = "loadstring(game:HttpGet(\"" + code + "\"))()";
                        }
                        FileUtils.writeText(file2, str);
                        // When renameTo fails, the temp file is copied over the target and then
                        // removed.
                        if (!file2.renameTo(file)) {
                            FileUtils.copyTo(file2, file);
                            file2.delete();
                        }
                        result = Boolean.TRUE;
                    } catch (Throwable th) {
                        result = new Failure(th);
                    }
                    // On any exception the temp file is removed and the save reports false.
                    if (Failure.exceptionOrNull(result) != null) {
                        file2.delete();
                        result = Boolean.FALSE;
                    }
                    saved = ((Boolean) result).booleanValue();
                } else {
                    saved = false;
                }
                Boolean bool2 = Boolean.valueOf(saved);
                // The list is re-read even after a failed save, so the caller always gets the
                // current files.
                List listScripts = ScriptScanner.listScripts(data);
                return new Pair(bool2, listScripts);
            default:
                BooleanBox expanded = (BooleanBox) this.target;
                SharedPreferences prefs = (SharedPreferences) this.mode;
                LinearLayout list = (LinearLayout) this.contents;
                TextView chevron = (TextView) this.listener;
                // The new open state is saved asynchronously via apply() under
                // "library_games_open".
                boolean open = !expanded.value;
                expanded.value = open;
                prefs.edit().putBoolean("library_games_open", open).apply();
                // 0 is View.VISIBLE and 8 is View.GONE.
                list.setVisibility(open ? 0 : 8);
                chevron.setText(open ? "▴" : "▾");
                return AdbClient.KIND_SIX;
        }
    }
}
