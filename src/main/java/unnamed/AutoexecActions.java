/*
 * Holds several actions of an auto-execute script editor in one Task class, picked by a kind byte
 * and run against the owning AutoExecView. Kinds chain into each other: 2, 8 and the default call
 * confirmDiscard before running kind 9 (close) or kind 0 (clear). Kind 1 hands kind 5, which finds
 * or creates the script folder, to runInBackground along with a FolderActionCallback. Kind 10
 * scans storage and returns a ValueTriple of the sorted folders, the chosen folder and its
 * scripts. Kind 6 saves the editor text, and kind 7 pastes from the clipboard.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.EditText;

import com.cyrivio.cloner.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import top.drararen.blackbox.core.env.BEnvironment;

public final class AutoexecActions implements Task {
    /**
     * Selects the action in execute; any value above 10 falls to the default branch, which does
     * the same as kind 2.
     */
    public final byte kind;
    public final AutoExecView owner;

    public AutoexecActions(AutoExecView autoExecView, byte kind) {
        this.kind = kind;
        this.owner = autoExecView;
    }

    @Override
    public final Object execute() {
        AutoExecView autoExecView = this.owner;
        MainActivity mainActivity;
        String str = null;
        switch (this.kind) {
            case 0:
                // With selectedFile null, the next save never counts as the same file and always
                // builds a fresh path.
                autoExecView.selectedFile = null;
                autoExecView.savedText = "";
                autoExecView.editorField.setText("");
                autoExecView.fileNameField.setText("autoexec");
                autoExecView.updateExtension();
                return AdbClient.KIND_SIX;
            case 1:
                autoExecView.runInBackground(new AutoexecActions(autoExecView, (byte) 5), new FolderActionCallback(autoExecView, (byte) 1));
                return AdbClient.KIND_SIX;
            case 2:
                autoExecView.confirmDiscard(new AutoexecActions(autoExecView, (byte) 9));
                return AdbClient.KIND_SIX;
            // Kinds 3 and 4 are identical; both call refresh(true).
            case 3:
                autoExecView.refresh(true);
                return AdbClient.KIND_SIX;
            case 4:
                autoExecView.refresh(true);
                return AdbClient.KIND_SIX;
            case 5:
                // requireNonNull throws if this user index has no external directory, so the
                // folder is never built under a null parent.
                File file = new File(Objects.requireNonNull(BEnvironment.getExternalUserDir(autoExecView.index)), "Delta/Autoexecute");
                // An existing folder is reused as it is; null is returned only when the folder is
                // missing and mkdirs fails.
                if (file.isDirectory() || file.mkdirs()) {
                    return new DataPathInfo(file, "Delta/Autoexecute");
                }
                return null;
            case 6:
                mainActivity = autoExecView.activity;
                DataPathInfo dataPathInfo = autoExecView.selectedFolder;
                if (dataPathInfo != null) {
                    String obj = autoExecView.fileNameField.getText().toString();
                    // Builds the base name in steps: trim, strip illegal characters, drop one
                    // script extension, trim, drop leading dots, cut to 60 characters, trim. For
                    // example, '..notes.txt' becomes 'notes', assuming txt is in scriptExtensions
                    // and no characters are illegal.
                    String obj2 = StringUtils.trim(obj).toString();
                    String replaceAll = ScriptScanner.illegalNameChars.pattern.matcher(obj2).replaceAll("");
                    // strip one known script extension typed into the name
                    for (String extension : (Set<String>) ScriptScanner.scriptExtensions) {
                        if (!StringUtils.endsWith(replaceAll, true, "." + extension)) {
                            continue;
                        }
                        int dropCount = extension.length() + 1;
                        if (dropCount < 0) {
                            throw new IllegalArgumentException("Requested character count " + dropCount + " is less than zero.");
                        }
                        int length = replaceAll.length() - dropCount;
                        // Keeps the text before the extension: 'notes.txt' with extension txt
                        // loses 4 characters and becomes 'notes'.
                        replaceAll = StringUtils.take(length < 0 ? 0 : length, replaceAll);
                        break;
                    }
                    String obj3 = StringUtils.trim(replaceAll).toString();
                    char[] charArray = {'.'};
                    CharSequence charSequence = "";
                    // drop leading dots
                    int nameLength = obj3.length();
                    for (int i = 0; i < nameLength; i++) {
                        char charAt = obj3.charAt(i);
                        int index = 0;
                        while (true) {
                            // Tests the character against the one-entry dot set; an index of -1
                            // means it is not a dot, which marks where the name starts.
                            if (index >= 1) {
                                index = -1;
                                break;
                            }
                            if (charAt == charArray[index]) {
                                break;
                            }
                            index++;
                        }
                        // If every character is a dot, charSequence stays empty and the name is
                        // rejected below.
                        if (index < 0) {
                            charSequence = obj3.subSequence(i, obj3.length());
                            break;
                        }
                    }
                    // The second trim removes any spaces the 60-character cut leaves at the end.
                    String trim2 = StringUtils.trim(StringUtils.take(60, charSequence.toString())).toString();
                    if (trim2.length() == 0) {
                        trim2 = null;
                    }
                    if (trim2 == null) {
                        mainActivity.showMessage("Give the file a name");
                    } else {
                        String obj4 = autoExecView.editorField.getText().toString();
                        // Only isEmpty is checked, so text made only of whitespace is still saved.
                        boolean empty = obj4.isEmpty();
                        ScriptKind scriptKind = autoExecView.scriptType;
                        if (empty) {
                            mainActivity.showMessage(scriptKind == ScriptKind.SCRIPT ? "The script is empty" : "The loadstring is empty");
                        } else {
                            File file2 = autoExecView.selectedFile;
                            File file3 = dataPathInfo.file;
                            scriptKind.getClass();
                            // keep the open file when name, folder and kind are unchanged
                            boolean sameFile = false;
                            if (file2 != null && TypefaceCompatBase.objectsEqual(file2.getParentFile(), file3)) {
                                String name = file2.getName();
                                // The open file is kept when its base name (the text before the
                                // dot StringUtils.indexOf finds, or the whole name) equals the new
                                // name, its detected kind matches and it is in the same folder,
                                // e.g. main.<ext> while the field says main.
                                int dotIndex = StringUtils.indexOf(0, 6, name, ".", false);
                                if ((dotIndex != -1 ? name.substring(0, dotIndex) : name).equals(trim2) && ScriptKind.factory.scriptKind(file2) == scriptKind) {
                                    sameFile = true;
                                }
                            }
                            File targetFile = sameFile ? file2 : new File(file3, trim2 + "." + scriptKind.extension);
                            DialogAction dialogAction = new DialogAction(autoExecView, targetFile, scriptKind, obj4, dataPathInfo);
                            // Writes at once when the target is new or is the open file;
                            // overwriting any other existing file needs confirmation, and Replace
                            // is wired to a DialogClickAction that wraps the same DialogAction.
                            if (!targetFile.exists() || targetFile.equals(file2)) {
                                dialogAction.execute();
                            } else {
                                new AlertDialog.Builder(mainActivity).setTitle("Replace " + targetFile.getName() + "?").setMessage("A file with this name is already in " + dataPathInfo.getDataDirName() + "'s folder.").setPositiveButton("Replace", new DialogClickAction(dialogAction, (byte) 1)).setNegativeButton("Cancel", null).show();
                            }
                        }
                    }
                } else {
                    mainActivity.showMessage("No auto-execute folder yet. Make or find one first.");
                }
                return AdbClient.KIND_SIX;
            case 7:
                EditText editorField = autoExecView.editorField;
                mainActivity = autoExecView.activity;
                Object systemService = mainActivity.getSystemService("clipboard");
                // getPrimaryClip may be null, and a clip with no items is treated the same way;
                // only the first item is used, coerced to text so that non-text items still paste.
                ClipData primaryClip = ((ClipboardManager) systemService).getPrimaryClip();
                if (primaryClip != null) {
                    if (primaryClip.getItemCount() <= 0) {
                        primaryClip = null;
                    }
                    if (primaryClip != null) {
                        ClipData.Item itemAt = primaryClip.getItemAt(0);
                        if (itemAt != null) {
                            CharSequence coerceToText = itemAt.coerceToText(mainActivity);
                            if (coerceToText != null) {
                                str = coerceToText.toString();
                            }
                        }
                    }
                }
                if (str == null || str.length() == 0) {
                    mainActivity.showMessage("Nothing to paste");
                } else {
                    int length2 = editorField.length();
                    // Without focus the text is appended at the end. With focus, start is clamped
                    // to [0, length] and end to [start, length], so a reversed or stale selection
                    // stays in range: length 10 with selection 12..3 gives 10..10.
                    int selectionStart = editorField.hasFocus() ? Theme.coerceInInt(editorField.getSelectionStart(), 0, length2) : length2;
                    int selectionEnd = editorField.hasFocus() ? Theme.coerceInInt(editorField.getSelectionEnd(), selectionStart, length2) : length2;
                    editorField.getText().replace(selectionStart, selectionEnd, str);
                }
                return AdbClient.KIND_SIX;
            case 8:
                autoExecView.confirmDiscard(new AutoexecActions(autoExecView, (byte) 0));
                return AdbClient.KIND_SIX;
            case 9:
                // busy is set before onClose runs and is not reset here, so a second tap does not
                // run the close again.
                if (!autoExecView.busy) {
                    autoExecView.busy = true;
                    autoExecView.onClose.execute();
                }
                return AdbClient.KIND_SIX;
            case 10:
                File externalUserDir = BEnvironment.getExternalUserDir(autoExecView.index);
                Objects.requireNonNull(externalUserDir);
                ArrayList arrayList = new ArrayList();
                // Scans the user root with last argument 1, then each app's
                // Android/data/<app>/files folder with last argument 2.
                ScriptScanner.collectRelativePaths(externalUserDir, arrayList, externalUserDir, 1);
                // listFiles returns null for a missing or unreadable directory, which skips the
                // per-app scan.
                File[] listFiles = new File(externalUserDir, "Android/data").listFiles();
                if (listFiles != null) {
                    for (File file4 : listFiles) {
                        File file5 = new File(file4, "files");
                        if (!file5.isDirectory()) {
                            file5 = null;
                        }
                        if (file5 != null) {
                            ScriptScanner.collectRelativePaths(externalUserDir, arrayList, file5, 2);
                        }
                    }
                }
                List sortedWith = CollectionUtilsKt.sortedWith(arrayList, new AccountSorter((byte) 2));
                mainActivity = autoExecView.activity;
                int i = autoExecView.index;
                mainActivity.getClass();
                // The last chosen folder is stored per user index under autoexec_dir_<index>. If
                // it is not among the scanned folders, the first sorted folder is used; with no
                // folders at all, the chosen folder is null and the script list is empty.
                String string = mainActivity.getApplicationContext().getSharedPreferences("midnight", 0).getString("autoexec_dir_" + i, null);
                DataPathInfo dataPathInfo3 = null;
                Iterator it2 = sortedWith.iterator();
                while (it2.hasNext()) {
                    DataPathInfo dataPathInfo2 = (DataPathInfo) it2.next();
                    if (dataPathInfo2.path.equals(string)) {
                        dataPathInfo3 = dataPathInfo2;
                        break;
                    }
                }
                if (dataPathInfo3 == null) {
                    dataPathInfo3 = (DataPathInfo) CollectionUtilsKt.firstOrNull(sortedWith);
                }
                List listScripts = dataPathInfo3 != null ? ScriptScanner.listScripts(dataPathInfo3) : EmptyList.INSTANCE;
                return new ValueTriple(sortedWith, dataPathInfo3, listScripts);
            default:
                ValueTriple triple = MainActivity.lastAdbCheck;
                autoExecView.confirmDiscard(new AutoexecActions(autoExecView, (byte) 9));
                return AdbClient.KIND_SIX;
        }
    }
}
