/*
 * A serializable singleton with a fixed name and a hash code of 0; equality stays by identity
 * because equals is not overridden.
 */
package unnamed;

import java.io.Serializable;

public final class EmptyCoroutineContext implements Serializable{
    public static final EmptyCoroutineContext INSTANCE;
    
    static {
        INSTANCE = new EmptyCoroutineContext();
    }
    
    @Override
    public final String toString(){
        return "EmptyCoroutineContext";
    }
    
    @Override
    public final int hashCode(){
        return 0;
    }
}
