package unnamed;

/** A parsed font-family resource: either bundled font files or a provider request (androidx FamilyResourceEntry). */
public abstract class FamilyResult {
}
