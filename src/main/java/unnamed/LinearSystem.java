package unnamed;

import java.util.ArrayList;

/** The equation set of a layout pass (ConstraintLayout LinearSystem): anchor variables and the rows built on them. The rows are kept as added; this app's code never solves them. */
public final class LinearSystem {
    public final ArrayList rows = new ArrayList();
    int nextId;

    public SolverVariable createObjectVariable(ConstraintAnchor anchor) {
        if (anchor == null) {
            return null;
        }
        if (anchor.pool == null) {
            anchor.pool = new SolverVariable(1);
            anchor.pool.id = ++nextId;
        }
        return anchor.pool;
    }

    public static int getObjectVariableValue(ConstraintAnchor anchor) {
        SolverVariable variable = anchor.pool;
        return variable != null ? (int) (variable.value + 0.5f) : 0;
    }

    /** A new error variable of a strength, for rows that may give way. */
    public SolverVariable createErrorVariable(int strength) {
        SolverVariable variable = new SolverVariable(4);
        variable.id = ++nextId;
        variable.priority = strength;
        return variable;
    }

    public SolverRow createRow() {
        return new SolverRow(null);
    }

    public void addRow(SolverRow row) {
        rows.add(row);
    }

    public void addConstraint(SolverRow row) {
        rows.add(row);
    }

    /** a >= b + margin, in the form the chain code calls it. */
    public void addConstraint(SolverVariable a, SolverVariable b, int margin, int strength) {
        addGreaterThan(a, b, margin, strength);
    }

    /** a = b + margin. */
    public void addEquality(SolverVariable a, SolverVariable b, int margin, int strength) {
        SolverRow row = createRow();
        row.constantValue = margin;
        row.vector.put(a, -1.0f);
        row.vector.put(b, 1.0f);
        addConstraint(row);
    }

    /** a >= b + margin. */
    public void addGreaterThan(SolverVariable a, SolverVariable b, int margin, int strength) {
        SolverRow row = createRow();
        SolverVariable slack = new SolverVariable(2);
        row.createRowGreaterThan(a, b, slack, margin);
        addConstraint(row);
    }

    /** a <= b + margin. */
    public void addLowerThan(SolverVariable a, SolverVariable b, int margin, int strength) {
        SolverRow row = createRow();
        SolverVariable slack = new SolverVariable(2);
        row.createRowLowerThan(a, b, slack, margin);
        addConstraint(row);
    }

    /** Places a between its targets by bias: (a - beginTarget - beginMargin) * (1 - bias) = (endTarget - b - endMargin) * bias. */
    public void addCentering(SolverVariable a, SolverVariable beginTarget, int beginMargin, float bias, SolverVariable endTarget, SolverVariable b, int endMargin, int strength) {
        SolverRow row = createRow();
        row.constantValue = beginMargin * (1.0f - bias) - endMargin * bias;
        row.vector.put(a, 1.0f - bias);
        row.vector.put(beginTarget, bias - 1.0f);
        row.vector.put(endTarget, -bias);
        row.vector.put(b, bias);
        addConstraint(row);
    }
}
