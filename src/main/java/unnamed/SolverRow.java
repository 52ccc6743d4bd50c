/*
 * A row of a linear system, read as pivotVariable = constantValue plus coefficients on variables,
 * with the coefficients kept in a SparseRow tied to this row. Builder methods fill rows for
 * inequalities and error terms. getPivotCandidate picks a variable to pivot on, and
 * setPivotVariable rewrites the row in terms of it. The update methods substitute known variable
 * values, or another row's definition, into this one.
 */
package unnamed;

import java.util.ArrayList;

public class SolverRow {
    public SolverVariable pivotVariable;
    public float constantValue;
    public ArrayList variables;
    public boolean isSimple;
    public LinearRow vector;

    public SolverRow(SolverCache cache) {
        this.pivotVariable = null;
        this.constantValue = 0.0F;
        this.variables = new ArrayList();
        this.isSimple = false;
        // The vector is created with this row and the cache.
        this.vector = new SparseRow(this, cache);
    }

    /**
     * Two calls to createErrorVariable add terms with +1 and -1.
     */
    public final void addError(LinearSystem system, int strength) {
        this.vector.put(system.createErrorVariable(strength), 1.0F);
        this.vector.put(system.createErrorVariable(strength), -1.0F);
    }

    /**
     * A negative value flips every sign and stores its absolute value, so constantValue is never
     * negative. For example, -5 gives constant 5 with A +1, B -1, C +1. A value of 0 leaves
     * constantValue unchanged.
     */
    public final void createRowLowerThan(SolverVariable variableA, SolverVariable variableB, SolverVariable variableC, int value) {
        boolean isNegative = false;
        if (value != 0) {
            if (value < 0) {
                value *= -1;
                isNegative = true;
            }

            this.constantValue = (float)value;
        }

        if (!isNegative) {
            this.vector.put(variableA, -1.0F);
            this.vector.put(variableB, 1.0F);
            this.vector.put(variableC, -1.0F);
        } else {
            this.vector.put(variableA, 1.0F);
            this.vector.put(variableB, -1.0F);
            this.vector.put(variableC, 1.0F);
        }

    }

    /**
     * Same as createRowLowerThan except for the sign of C. For example, 5 gives constant 5 with A
     * -1, B +1, C +1.
     */
    public final void createRowGreaterThan(SolverVariable variableA, SolverVariable variableB, SolverVariable variableC, int value) {
        boolean isNegative = false;
        if (value != 0) {
            if (value < 0) {
                value *= -1;
                isNegative = true;
            }

            this.constantValue = (float)value;
        }

        if (!isNegative) {
            this.vector.put(variableA, -1.0F);
            this.vector.put(variableB, 1.0F);
            this.vector.put(variableC, 1.0F);
        } else {
            this.vector.put(variableA, 1.0F);
            this.vector.put(variableB, -1.0F);
            this.vector.put(variableC, -1.0F);
        }

    }

    @Override
    public String toString() {
        SolverVariable variable = this.pivotVariable;
        // A null pivot prints as "0".
        String result = (variable == null ? "0" : String.valueOf(variable)).concat(" = ");
        boolean start = false;
        // A nonzero constant is written first, so the first term after it gets " + " or " - ".
        if (this.constantValue != 0.0F) {
            result = (new StringBuilder(result)).append(this.constantValue).toString();
            start = true;
        }

        int x = 0;

        for(int size = this.vector.size(); x < size; ++x) {
            SolverVariable sceneVariable = this.vector.getVariable(x);
            if (sceneVariable != null) {
                float v = this.vector.valueAt(x);
                if (v != 0.0F) {
                    String vName = String.valueOf(sceneVariable.id);
                    // When nothing precedes it, the first term shows "- " only if negative and no
                    // sign if positive.
                    if (!start) {
                        if (v < 0.0F) {
                            result = result.concat("- ");
                            v *= -1.0F;
                        }
                    } else if (v > 0.0F) {
                        result = result.concat(" + ");
                    } else {
                        result = result.concat(" - ");
                        v *= -1.0F;
                    }

                    // A coefficient of 1 is omitted, and names are variable ids: constant 0 with
                    // -1 on id 3 and 2.5 on id 7 gives "- 3 + 2.5 7" after " = ".
                    if (v == 1.0F) {
                        result = result.concat(vName);
                    } else {
                        result = (new StringBuilder(result)).append(v).append(" ").append(vName).toString();
                    }

                    start = true;
                }
            }
        }

        // With no constant and no terms, the right side is "0.0".
        if (!start) {
            return result.concat("0.0");
        }

        return result;
    }

    public final SolverVariable getPivotCandidate(boolean[] excluded, SolverVariable exclude) {
        int size = this.vector.size();
        SolverVariable candidate = null;
        float minValue = 0.0F;

        // Keeps the most negative coefficient among variables of type 3 or 4 that are not marked
        // in excluded (indexed by id) and not equal to exclude. For -2 on a type 3, -5 on a type 1
        // and -1 on a type 4, it returns the type 3 variable; if none qualifies, it returns null.
        for (int i = 0; i < size; i++) {
            float value = this.vector.valueAt(i);
            if (value < 0.0F) {
                SolverVariable variable = this.vector.getVariable(i);
                if ((excluded == null || !excluded[variable.id]) && variable != exclude) {
                    int type = variable.type;
                    if ((type == 3 || type == 4) && value < minValue) {
                        minValue = value;
                        candidate = variable;
                    }
                }
            }
        }

        return candidate;
    }

    public SolverVariable pickPivot(boolean[] excluded) {
        // The same search, with no single variable left out.
        return this.getPivotCandidate(excluded, (SolverVariable)null);
    }

    public final void setPivotVariable(SolverVariable pivotVariable) {
        float multiplier;
        // The old pivot goes back into the vector with coefficient -1.
        if (this.pivotVariable != null) {
            this.vector.put(this.pivotVariable, -1.0F);
            this.pivotVariable = null;
        }

        // The new pivot's coefficient is removed and negated, then the constant and all
        // coefficients are divided by it: a coefficient of -2 with constant 6 gives constant 3,
        // and a coefficient of -1 skips the division.
        float constant = this.vector.remove(pivotVariable, true) * -1.0F;
        this.pivotVariable = pivotVariable;
        if (constant != 1.0F) {
            multiplier = this.constantValue / constant;
            this.constantValue = multiplier;
            this.vector.divideAll(constant);
        }

    }

    public final void updateFromFinalVariable(SolverVariable variable, boolean removeFromDefinition) {
        // Only variables that already hold a value are folded in: value 4, coefficient 0.5 and
        // constant 1 give constant 3.
        if (variable.hasValue) {
            float amount = this.vector.get(variable);
            this.constantValue = variable.value * amount + this.constantValue;
            this.vector.remove(variable, removeFromDefinition);
            // Also unlinks this row from the variable.
            if (removeFromDefinition) {
                variable.removeRow(this);
            }
        }
    }

    public void updateFromBankVariable(SolverRow row, boolean removeFromDefinition) {
        // The amount returned by absorb scales row's constant into this one: 1 + 3 × 2 = 7.
        float amount = this.vector.absorb(row, removeFromDefinition);
        float constant = this.constantValue;
        float rowConstant = row.constantValue;
        this.constantValue = constant + rowConstant * amount;
        if (removeFromDefinition) {
            // Requires row to have a pivot when removeFromDefinition is true.
            row.pivotVariable.removeRow(this);
        }

    }

    /**
     * Leaves every field at its default, including a null vector.
     */
    public SolverRow() {
    }
}
