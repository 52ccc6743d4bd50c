package unnamed;

/** Told once the emoji processor has finished loading. */
public abstract class c8 {
    public abstract void a();
}
