/*
 * Returns one field of the InstanceConfig held in the holder as a string: mode 0 gives quality in
 * decimal, mode 1 gives "1" or "0" for mute, and any other mode gives "1" or "0" for landscape. A
 * holder value that is not an InstanceConfig throws ClassCastException.
 */
package unnamed;

import com.cyrivio.cloner.MainActivity;

public final class ValueSupplier implements Task {
    public final ValueHolder holder;
    public final byte mode;

    public ValueSupplier(ValueHolder holder, byte mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final Object execute() {
        String str;
        switch (this.mode) {
            case 0:
                ValueTriple triple = MainActivity.lastAdbCheck;
                str = String.valueOf(((InstanceConfig) this.holder.value).quality);
                return str;
            case 1:
                ValueTriple triple2 = MainActivity.lastAdbCheck;
                str = ((InstanceConfig) this.holder.value).mute ? "1" : "0";
                return str;
            default:
                ValueTriple triple3 = MainActivity.lastAdbCheck;
                str = ((InstanceConfig) this.holder.value).landscape ? "1" : "0";
                return str;
        }
    }
}
