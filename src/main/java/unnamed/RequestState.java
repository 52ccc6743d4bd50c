/*
 * Pairs a MetadataRepoLoader with a dirty flag, initially false, and its own callback set.
 */
package unnamed;

public final class RequestState {
    public final MetadataRepoLoader host;

    public boolean dirty = false;
    public final InitCallbackSet queue = new InitCallbackSet();

    public RequestState(MetadataRepoLoader host) {
        this.host = host;
    }
}
