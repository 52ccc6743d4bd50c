/*
 * Passes a LoadResult on. Kind 0 gives it to one FontReplyCallback; any other kind fans it out to
 * all dispatchers waiting under a string key in Callbacks.pending.
 */
package unnamed;

import java.util.ArrayList;

public final class CallbackDispatcher{
    public final Object target;
    public final byte kind;
    
    public CallbackDispatcher(Object target,byte k){
        kind=k;
        this.target=target;
    }
    
    public final void deliver(Object result){
        switch(kind){
        case 0:
            var r=(LoadResult)result;
            if(r==null){
                // A null result becomes LoadResult(-3), so the callback always gets an object.
                r=new LoadResult(-3);
            }
            ((FontReplyCallback)target).dispatch(r);
            break;
        default:
            ArrayList<CallbackDispatcher> waiters;
            var res=(LoadResult)result;
            synchronized(Callbacks.lock){
                var p=Callbacks.pending;
                waiters=(ArrayList<CallbackDispatcher>)p.getOrDefault((String)target,null);
                if(waiters==null)return;
                // The list is taken out under the lock and delivered after it, so a second result
                // for the same key finds nothing and returns.
                p.remove((String)target);
            }
            var i=0;
            for(;i<waiters.size();i++){
                waiters.get(i).deliver(res);
            }
        }
    }
}
