/*
 * Computes a value once, on the first getValue, using AdbClient.KIND_FIVE as the not-yet-computed
 * marker and locking on itself.
 */
package unnamed;

import java.io.Serializable;

public final class SafeLazy implements Serializable {
    public volatile Object _value;
    public Task initializer;
    public final Object lock;

    public SafeLazy(Task initializer) {
        this.initializer = initializer;
        this._value = AdbClient.KIND_FIVE;
        this.lock = this;
    }

    public final Object getValue() {
        Object current = this._value;
        Object uninitialized = AdbClient.KIND_FIVE;
        // Once the value is set, the volatile read returns it without taking the lock.
        if (current != uninitialized) {
            return current;
        }
        synchronized (this.lock) {
            Object result = this._value;
            if (result == uninitialized) {
                Task task = this.initializer;
                result = task.execute();
                this._value = result;
                // Cleared only after execute returns; if execute throws, the marker stays and the
                // next call retries.
                this.initializer = null;
            }
            return result;
        }
    }

    @Override
    public String toString() {
        // Never triggers initialization.
        return this._value != AdbClient.KIND_FIVE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }
}
