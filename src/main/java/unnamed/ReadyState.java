/*
 * Immutable value pairing a Release with a File, with equality and hashing based on both fields.
 */
package unnamed;

import java.io.File;

// Update state holding a release together with its file
public final class ReadyState extends UpdateState {
    public final Release release;
    public final File file;

    public ReadyState(Release release, File file) {
        // Rejects a null release with NullPointerException at construction.
        release.getClass();
        this.release = release;
        this.file = file;
    }

	@Override
    public final boolean equals(Object object) {
        if (this != object) {
            if (!(object instanceof ReadyState)) {
				return false;
			}

            ReadyState readyState = (ReadyState)object;
            // The release is compared through objectsEqual and the file through File.equals; both
            // must match.
            if (!TypefaceCompatBase.objectsEqual(this.release, readyState.release) || !this.file.equals(readyState.file)) {
                return false;
            }
        }

        return true;
    }

	@Override
    public final int hashCode() {
        int n = this.release.hashCode();
        // Combines the two hashes with the usual multiplier of 31, which keeps hashCode consistent
        // with equals.
        return n * 31 + this.file.hashCode();
    }

	@Override
    public final String toString() {
        return "Ready(rel=" + this.release + ", file=" + this.file + ")";
    }
}
