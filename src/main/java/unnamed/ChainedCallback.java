/*
 * Transform that receives the chosen JoinTarget. For kind 0 it runs the owner's callback first,
 * then opens the owner's send dialog only if items is non-empty. For any other kind it opens the
 * send dialog every time, even with an empty list. Both paths return AdbClient.KIND_SIX.
 */
package unnamed;

import java.util.ArrayList;

/** Callback on a chosen join target; `kind` selects the variant. */
public final class ChainedCallback implements Transform {
    public final byte kind; public final InstanceManager2 owner; public final ArrayList items;
    public ChainedCallback(InstanceManager2 owner, ArrayList items, byte kind) { this.kind = kind; this.owner = owner; this.items = items; }

    @Override
    public final Object apply(Object target) {
        JoinTarget joinTarget = (JoinTarget) target;
        switch (kind) {
            case 0:
                owner.callback.execute();
                if (!items.isEmpty()) {
                    owner.showSendDialog(joinTarget, items);
                }
                return AdbClient.KIND_SIX;
            default:
                owner.showSendDialog(joinTarget, items);
                return AdbClient.KIND_SIX;
        }
    }
}
