package unnamed;

/** The variables and coefficients of one solver row (ConstraintLayout ArrayRow.ArrayRowVariables). */
public interface LinearRow {
    float get(SolverVariable variable);

    float valueAt(int index);

    boolean contains(SolverVariable variable);

    void clear();

    int size();

    float remove(SolverVariable variable, boolean checkRemaining);

    SolverVariable getVariable(int index);

    void add(SolverVariable variable, float amount, boolean isDirect);

    void divideAll(float div);

    float absorb(SolverRow from, boolean addToTargetCursor);

    void put(SolverVariable variable, float amount);

    void invert();
}
