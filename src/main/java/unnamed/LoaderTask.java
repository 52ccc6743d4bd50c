/*
 * A Callable that runs FontLoader.load with the stored name, context, spec and version; mode
 * decides how a failure reaches the caller.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;

public final class LoaderTask implements Callable {
  public final byte mode;
  public final String name;
  public final Context context;
  public final LoadSpec spec;
  public final int version;

  public LoaderTask(String name, Context context, LoadSpec spec, int version, byte mode) {
      this.mode = mode;
    this.name = name;
    this.context = context;
    this.spec = spec;
    this.version = version;
  }

  @Override
  public final Object call() {
      LoadResult result;
      // Mode 0 lets any exception propagate; every other mode catches any Throwable and returns a
      // LoadResult built with -3 instead.
      switch (mode) {
      case 0:
        return FontLoader.load(name, context, spec, version);
      default:
        try {
          result = FontLoader.load(name, context, spec, version);
        } catch (Throwable error) {
          result = new LoadResult(-3);
        }

        return result;
      }
  }
}
