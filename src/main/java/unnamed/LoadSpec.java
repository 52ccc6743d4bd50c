package unnamed;

import java.util.List;

/** A downloadable-font request: provider authority and package, query, and the certificate sets the provider must be signed with (androidx FontRequest). */
public final class LoadSpec {
    public final String authority;
    public final String packageName;
    public final String query;
    public final List certificates;
    public final String id;

    public LoadSpec(String authority, String packageName, String query, List certificates) {
        this.authority = authority;
        this.packageName = packageName;
        this.query = query;
        this.certificates = certificates;
        this.id = authority + "-" + packageName + "-" + query;
    }
}
