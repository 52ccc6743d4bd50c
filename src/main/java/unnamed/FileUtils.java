package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** File helpers of the install code. */
public final class FileUtils {
    /** Deletes a file or a folder with everything in it; null is ignored. */
    public static boolean deleteTree(File file) {
        if (file == null) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }

    // Kotlin-style file helpers; text is read and written as UTF-8.
    public static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void writeText(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] readBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    public static void writeBytes(byte[] data, File file) throws IOException {
        Files.write(file.toPath(), data);
    }

    /** Copies source over target, replacing it, and creates target's parent folders. */
    public static File copyTo(File source, File target) throws IOException {
        if (!source.exists()) throw new java.io.FileNotFoundException(source + ": The source file doesn't exist.");
        File parent = target.getParentFile();
        if (parent != null) parent.mkdirs();
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    /** Copies the rest of the input to the output in chunks of bufferSize; returns the byte count. */
    public static long copyStream(InputStream input, OutputStream output, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        long copied = 0;
        int read;
        while ((read = input.read(buffer)) >= 0) {
            output.write(buffer, 0, read);
            copied += read;
        }
        return copied;
    }

    /** The text after the last dot of the name, or "" when there is none. */
    public static String extensionOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    /** Deletes the file or the folder with everything in it, ignoring failures. */
    public static void deleteQuietly(File file) {
        Theme.deleteRecursively(file);
    }
}
