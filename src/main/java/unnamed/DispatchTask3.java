/*
 * Runs the wrapped InstanceSetupTask once for every kind, since each branch makes the same call.
 * It discards that result and returns AdbClient.KIND_SIX.
 */
package unnamed;

public final class DispatchTask3 implements Task{
    public final byte kind;
    public final InstanceSetupTask action;

    public DispatchTask3(InstanceSetupTask action,byte kind){
        this.kind=kind;
        this.action=action;
    }

    @Override
    public final Object execute(){        
        switch(kind){
        case (byte)0:
            action.execute();
            break;
        case (byte)1:
            action.execute();
            break;
        case (byte)2:
            action.execute();
            break;
        default:
            action.execute();
        }
        return AdbClient.KIND_SIX;
    }
}
