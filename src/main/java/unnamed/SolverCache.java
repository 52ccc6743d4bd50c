package unnamed;

/** Shared storage of a solver (ConstraintLayout Cache): the variables by id. */
public final class SolverCache {
    public Object d = new SolverVariable[32];
}
