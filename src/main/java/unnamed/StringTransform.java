package unnamed;

/** Handles one line from an instance's agent: kind 0 hands it to the dashboard's sink. */
public final class StringTransform implements Transform {
    public final int instance;
    public final byte kind;

    public StringTransform(int instance, byte kind) {
        this.instance = instance;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object value) {
        Transform sink = LogWriter.sink;
        if (sink != null) {
            sink.apply(new Pair(Integer.valueOf(this.instance), (String) value));
        }
        return null;
    }
}
