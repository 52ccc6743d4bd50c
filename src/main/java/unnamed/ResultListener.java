package unnamed;

import java.io.Serializable;

/** Told the outcome of a profile install step (a result code with optional data) and its diagnostics. */
public interface ResultListener {
    void onResult(int code, Serializable data);

    void onDone();
}
