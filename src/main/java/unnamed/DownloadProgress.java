/*
 * Immutable UpdateState value carrying a Release together with a done count and a total, with
 * value equality over all three fields.
 */
package unnamed;

public final class DownloadProgress extends UpdateState {
   public final Release rel;
   public final long done;
   public final long total;

   public DownloadProgress(Release rel, long done, long total) {
      super();
      this.rel = rel;
      this.done = done;
      this.total = total;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof DownloadProgress)) {
         return false;
      } else {
         DownloadProgress that = (DownloadProgress)other;
         // rel is compared through TypefaceCompatBase.objectsEqual, while the two longs are
         // compared by value.
         if (!TypefaceCompatBase.objectsEqual(this.rel, that.rel)) {
            return false;
         } else if (this.done != that.done) {
            return false;
         } else {
            return this.total == that.total;
         }
      }
   }

   public int hashCode() {
      // Folds rel, done and total with multiplier 31; for example, rel hash 1, done 2 and total 3
      // give (2 + 31) * 31 + 3 = 1026. A null rel throws here.
      return (Long.hashCode(this.done) + this.rel.hashCode() * 31) * 31 + Long.hashCode(this.total);
   }

   public String toString() {
      return "Downloading(rel=" + this.rel + ", done=" + this.done + ", total=" + this.total + ")";
   }
}
