package unnamed;

/** The accepted outcome of a key-server call. */
public final class ObjectSingleton extends ApiResult {
    public static final ObjectSingleton INSTANCE = new ObjectSingleton();

    private ObjectSingleton() {
    }
}
