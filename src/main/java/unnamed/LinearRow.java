package unnamed;

/** The variables and coefficients of one solver row (ConstraintLayout ArrayRow.ArrayRowVariables). */
public interface LinearRow {
    float get(LinearRow2 variable);

    float valueAt(int index);

    boolean contains(LinearRow2 variable);

    void clear();

    int size();

    float remove(LinearRow2 variable, boolean checkRemaining);

    LinearRow2 getVariable(int index);

    void add(LinearRow2 variable, float amount, boolean isDirect);

    void divideAll(float div);

    float absorb(SolverRow from, boolean addToTargetCursor);

    void put(LinearRow2 variable, float amount);

    void invert();
}
