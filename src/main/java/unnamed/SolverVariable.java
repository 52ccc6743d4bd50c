/*
 * Tracks one solver variable: its id, value, priority, type, and the rows that reference it. Rows
 * are kept by identity in a growable array with no duplicates, and addRow and removeRow maintain
 * that list. updateRows asks every stored row to update from a given row and then empties the
 * list. reset returns the object to an unassigned state (id -1, type 5) so it can be reused.
 */
package unnamed;

import java.util.Arrays;

public final class SolverVariable {
    public boolean marked;
    public float value;
    public int id = -1;
    public int rowIndex = -1;
    public int priority = 0;
    public boolean hasValue = false;
    public final float[] weights = new float[9];
    public final float[] goalWeights = new float[9];
    /**
     * Only the first rowCount entries are live; capacity starts at 16 and doubles when full.
     */
    public SolverRow[] rows = new SolverRow[16];
    public int rowCount = 0;
    public int usageCount = 0;
    public int type;

    public SolverVariable(int type) {
        this.type = type;
    }

    public final void addRow(SolverRow row) {
        // Rows are compared by reference, so adding the same row twice has no effect.
        for (int i = 0; i < this.rowCount; i++) {
            if (this.rows[i] == row) {
                return;
            }
        }
        if (this.rowCount >= this.rows.length) {
            this.rows = Arrays.copyOf(this.rows, this.rows.length * 2);
        }
        SolverRow[] rowArray = this.rows;
        int count = this.rowCount;
        rowArray[count] = row;
        this.rowCount = count + 1;
    }

    public final void removeRow(SolverRow row) {
        int count = this.rowCount;
        for (int i = 0; i < count; i++) {
            SolverRow[] rowArray = this.rows;
            if (rowArray[i] == row) {
                // Later entries shift left to keep their order; if the row is absent, nothing
                // changes.
                while (i < count - 1) {
                    rowArray[i] = rowArray[i + 1];
                    i++;
                }
                this.rowCount--;
                return;
            }
        }
    }

    public final void reset() {
        this.type = 5;
        this.priority = 0;
        this.id = -1;
        this.rowIndex = -1;
        this.value = 0.0f;
        this.hasValue = false;
        int count = this.rowCount;
        for (int i = 0; i < count; i++) {
            // Nulling the live slots drops references to the old rows before the count is reset.
            this.rows[i] = null;
        }
        this.rowCount = 0;
        this.usageCount = 0;
        this.marked = false;
        Arrays.fill(this.goalWeights, 0.0f);
    }

    public final void updateRows(SolverRow row) {
        int count = this.rowCount;
        for (int i = 0; i < count; i++) {
            this.rows[i].updateFromBankVariable(row, false);
        }
        // The list is emptied after the update, so each row is updated only once per call.
        this.rowCount = 0;
    }

    @Override
    public final String toString() {
        return "" + this.id;
    }
}
