package unnamed;

/** Outcome of a key-server call: ObjectSingleton (accepted), TextValue (signed refusal) or NamedTag (error). */
public abstract class ApiResult {
}
