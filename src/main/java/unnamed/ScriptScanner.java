package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Discovery of on-disk Lua scripts and of AutoExecute folders.
 */
public abstract class ScriptScanner {

    public static final Regex autoExecPattern = new Regex("auto[ _-]?exec(ute)?s?", 0);

    public static final Set<String> scriptExtensions = SetUtil.setOf(new String[]{"lua", "luau", "txt"});

    public static final Regex illegalNameChars = new Regex("[\\\\/:*?\"<>|\\p{Cntrl}]");

    public static final Regex urlPattern = new Regex("https?://[^\\s\"']+", 0);

    /**
     * An unreadable or missing directory yields an empty list; only regular files with a lua, luau
     * or txt extension count, compared case-insensitively.
     */
    public static List listScripts(DataPathInfo manager) {
        File[] scripts = manager.file.listFiles();
        if (scripts == null) {
            scripts = new File[0];
        }
        ArrayList<File> found = new ArrayList<>();

        for (File script : scripts) {
            if (script.isFile()) {
                String extension = FileUtils.extensionOf(script).toLowerCase(Locale.ROOT);

                if (scriptExtensions.contains(extension)) {
                    found.add(script);
                }
            }
        }

        return CollectionUtilsKt.sortedWith(
                found, new AccountSorter((byte) 1));
    }

    /** Discover relative paths to AutoExecute folders (max depth 3). */
    public static final void collectRelativePaths(File base, ArrayList<DataPathInfo> out, File dir, int depth) {
        File[] items = dir.listFiles(new FileTypeFilter((byte) 0));
        // listFiles returns null for a non-directory or an I/O error; that branch is skipped
        // silently.
        if (items == null) {
            return;
        }

        ArrayList<File> matches = new ArrayList<>();
        for (File item : items) {
            if (autoExecPattern.containsMatchIn(item.getName())) {
                matches.add(item);
            }
        }

        for (File folder : matches) {
            FilePathComponents fCom = Theme.splitPathComponents(folder);
            List fPath = fCom.segments;
            FilePathComponents bCom = Theme.splitPathComponents(base);
            List bPath = bCom.segments;

            String relative;
            resolve:
            {
                // Paths with different roots leave relative null and end in the
                // IllegalArgumentException below.
                if (fCom.root.equals(bCom.root)) {
                    int baseCount = bPath.size();
                    int fileCount = fPath.size();
                    int sharedLimit = Math.min(fileCount, baseCount);

                    int commonCount;
                    // commonCount ends as the length of the shared leading segments of folder and
                    // base.
                    for (commonCount = 0; commonCount < sharedLimit; ++commonCount) {
                        if (!TypefaceCompatBase.objectsEqual(fPath.get(commonCount), bPath.get(commonCount))) {
                            break;
                        }
                    }

                    StringBuilder res = new StringBuilder();
                    // Adds one ".." per base segment past the shared prefix. Base /a/b/c and
                    // folder /a/d/AutoExec share 1 segment, giving "../../d/AutoExec".
                    int i = baseCount - 1;
                    climb:
                    {
                        // Step up from the base for every segment it does not share with the folder.
                        if (commonCount <= i) {
                            while (true) {
                                // A ".." segment in the base cannot be climbed out of, so the
                                // result becomes null and throws.
                                if (TypefaceCompatBase.objectsEqual(((File) bPath.get(i)).getName(), "..")) {
                                    break climb;
                                }

                                res.append("..");
                                if (i == commonCount) {
                                    break;
                                }

                                res.append(File.separatorChar);
                                --i;
                            }
                        }

                        if (commonCount < fileCount) {
                            if (commonCount < baseCount) {
                                res.append(File.separatorChar);
                            }

                            CollectionUtilsKt.joinTo(
                                    CollectionUtilsKt.drop(fPath, commonCount), res, File.separator, "", "", "...", null);
                        }

                        relative = res.toString();
                        break resolve;
                    }
                }

                relative = null;
            }

            if (relative == null) {
                throw new IllegalArgumentException("this and base files have different roots: " + folder + " and " + base + '.');
            }

            File relativeFile = new File(relative);
            char separator = File.separatorChar;
            String path;
            // Stored paths always use '/' whatever the platform separator.
            if (separator != '/') {
                path = relativeFile.getPath().replace(separator, '/');
            } else {
                path = relativeFile.getPath();
            }

            out.add(new DataPathInfo(folder, path));
        }

        // Descends only where this level has no match, up to depth 3, and never into "Android"
        // directly under base.
        if (matches.isEmpty() && depth < 3) {
            for (File item : items) {
                if (!dir.equals(base) || !TypefaceCompatBase.objectsEqual(item.getName(), "Android")) {
                    collectRelativePaths(base, out, item, depth + 1);
                }
            }
        }
    }
}
