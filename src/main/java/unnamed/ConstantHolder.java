package unnamed;

public abstract class ConstantHolder {
    /**
     * Compile-time constant; changing it requires recompiling every user.
     */
    public static final int DEFAULT_MODE = 0;
}
