package unnamed;

/** Kind 5: a CPU frequency in kHz shown in MHz, e.g. 1800000 → "1800". */
public final class ValueTransform implements Transform {
    public final byte kind;

    public ValueTransform(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        return String.valueOf(((Number) value).longValue() / 1000L);
    }
}
