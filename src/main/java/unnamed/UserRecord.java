/*
 * Immutable value that holds a user's numeric id, name and display name and is compared field by
 * field.
 */
package unnamed;

public final class UserRecord {
    public final long id;
    public final String name;
    public final String displayName;

    public UserRecord(long id, String name, String displayName) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof UserRecord) {
                UserRecord userRecord = (UserRecord) obj;
                // name and displayName must be non-null, since equals and hashCode call their
                // methods directly.
                if (this.id == userRecord.id && this.name.equals(userRecord.name) && this.displayName.equals(userRecord.displayName)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines as (hash(id) * 31 + hash(name)) * 31 + hash(displayName), so records that are
        // equal under equals share a hash.
        int hash = Long.hashCode(this.id) * 31;
        return ((this.name.hashCode() + hash) * 31) + this.displayName.hashCode();
    }

    @Override
    public final String toString() {
        // The printed label differs from the class name.
        StringBuilder stringBuilder = new StringBuilder("RobloxUser(id=");
        stringBuilder.append(this.id);
        stringBuilder.append(", name=");
        stringBuilder.append(this.name);
        stringBuilder.append(", displayName=");
        stringBuilder.append(this.displayName);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
