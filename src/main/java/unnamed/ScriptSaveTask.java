/*
 * Runs one of two jobs chosen by kind. Kind 0 writes script text to a file through a temp file,
 * then returns a Pair of the success flag and a fresh script listing for the DataPathInfo. Kind 1
 * flips a section's open state, saves it to preferences, and updates the list's visibility and the
 * chevron. For kind 0, mode holds the ScriptKind, contents holds the text and listener holds the
 * DataPathInfo.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.Serializable;

public final class ScriptSaveTask implements Task {
    public final byte kind;
    public final Object mode;
    public final Object contents;
    public final Object listener;
    public final Serializable target;

    public ScriptSaveTask(Serializable target, Object mode, Object contents, Object listener, byte kind) {
        this.kind = kind;
        this.target = target;
        this.mode = mode;
        this.contents = contents;
        this.listener = listener;
    }

    @Override
    public final Object execute() {
        boolean saved;
        switch (this.kind) {
            case (byte) 0:
                File file = (File) this.target;
                ScriptKind scriptKind = (ScriptKind) this.mode;
                String text = (String) this.contents;
                DataPathInfo data = (DataPathInfo) this.listener;
                // Each getClass call throws NullPointerException at once if the file, the kind or
                // the text is null.
                file.getClass();
                scriptKind.getClass();
                text.getClass();
                File parentDir = file.getParentFile();
                // A file with no parent directory is never written; the listing is still returned,
                // paired with false.
                if (parentDir != null) {
                    File parentFile = parentDir.getParentFile();
                    // The temp file sits one level above the target's directory, or inside it when
                    // that directory has no parent.
                    if (parentFile == null) {
                        parentFile = parentDir;
                    }
                    // Written to a temp file first, then moved over the target.
                    File temp = new File(parentFile, CommonUtils.concatThreeStrings(".appbox-", file.getName(), ".tmp"));
                    Object result;
                    try {
                        parentDir.mkdirs();
                        String code = StringUtils.trim(text).toString();
                        // A LOADSTRING script whose trimmed text is a URL is wrapped in a loader
                        // call; any other text is saved as given, untrimmed.
                        if (scriptKind == ScriptKind.LOADSTRING && ScriptScanner.urlPattern.matches(code)) {
                            text = "loadstring(game:HttpGet(\"" + code + "\"))()";
                        }
                        FileUtils.writeText(temp, text);
                        // renameTo can fail, for example across filesystems; the content is then
                        // copied over and the temp file removed.
                        if (!temp.renameTo(file)) {
                            FileUtils.copyTo(temp, file);
                            temp.delete();
                        }
                        result = Boolean.TRUE;
                    } catch (Throwable th) {
                        result = new Failure(th);
                    }
                    // Any throwable turns the result into false, and the temp file is deleted so
                    // no partial copy is left behind.
                    if (Failure.exceptionOrNull(result) != null) {
                        temp.delete();
                        result = Boolean.FALSE;
                    }
                    saved = ((Boolean) result).booleanValue();
                } else {
                    saved = false;
                }
                // The script listing is rebuilt after the write attempt, whatever its result.
                return new Pair(Boolean.valueOf(saved), ScriptScanner.listScripts(data));
            default:
                BooleanBox expanded = (BooleanBox) this.target;
                SharedPreferences prefs = (SharedPreferences) this.mode;
                LinearLayout list = (LinearLayout) this.contents;
                TextView chevron = (TextView) this.listener;
                // The new state is saved with apply, which writes asynchronously, and is then
                // shown in the list and the chevron.
                boolean open = !expanded.value;
                expanded.value = open;
                prefs.edit().putBoolean("library_games_open", open).apply();
                list.setVisibility(open ? View.VISIBLE : View.GONE);
                chevron.setText(open ? "▴" : "▾");
                return AdbClient.KIND_SIX;
        }
    }
}
