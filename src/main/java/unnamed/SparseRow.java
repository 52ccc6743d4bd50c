/*
 * Stores one solver row's coefficients as a singly linked list kept in three parallel arrays.
 * varIds holds each slot's variable id (-1 for a free slot), weights holds its coefficient,
 * nextIds holds the next slot, and head names the first slot. New entries are linked after the
 * last entry with a smaller id, so walks visit variables in increasing id order. Each add or
 * remove of an entry also updates the variable's usageCount and its addRow or removeRow link to
 * owner. Every walk stops at -1 or after size steps.
 */
package unnamed;

import java.util.Arrays;

public final class SparseRow implements LinearRow {

    public final SolverRow owner;
    public final SolverCache pool;

    /**
     * size counts linked entries. capacity tracks the array length, starting at 8 and doubling
     * when no free slot is left.
     */
    public int size = 0;
    public int capacity = 8;
    public int[] varIds = new int[8];
    public int[] nextIds = new int[8];
    public float[] weights = new float[8];

    /**
     * head is the first slot in id order, or -1 when empty. While slots are handed out in
     * sequence, tail is the last one used; once full is set, tail instead remembers the most
     * recently freed slot for reuse.
     */
    public int head = -1;
    public int tail = -1;

    public boolean full = false;

    public SparseRow(SolverRow owner, SolverCache pool) {
        this.owner = owner;
        this.pool = pool;
    }

    @Override
    public final float get(SolverVariable variable) {
        int n = head;
        int c = 0;

        while (n != -1 && c < size) {
            if (varIds[n] == variable.id) {
                return weights[n];
            }
            n = nextIds[n];
            c++;
        }
        return 0f;
    }

    @Override
    public final float valueAt(int index) {
        // index counts positions along the list, not array slots, and a position past the end
        // yields 0.
        int n = head;
        int c = 0;

        while (n != -1 && c < size) {
            if (c == index) {
                return weights[n];
            }
            n = nextIds[n];
            c++;
        }
        return 0f;
    }

    @Override
    public final boolean contains(SolverVariable variable) {
        int n = head;
        if (n != -1) {
            int c = 0;
            while (n != -1 && c < size) {
                if (varIds[n] == variable.id) {
                    return true;
                }
                n = nextIds[n];
                c++;
            }
        }
        return false;
    }

    @Override
    public final void clear() {
        // Each variable still in the list drops its link to owner before head, tail, full and size
        // are reset.
        int n = head;
        int c = 0;

        while (n != -1 && c < size) {
            SolverVariable item = ((SolverVariable[]) pool.d)[varIds[n]];
            if (item != null) {
                item.removeRow(owner);
            }
            n = nextIds[n];
            c++;
        }
        head = -1;
        tail = -1;
        full = false;
        size = 0;
    }

    @Override
    public final int size() {
        return size;
    }

    @Override
    public final float remove(SolverVariable variable, boolean checkRemaining) {
        // Returns the removed weight, or 0 when the variable is absent. removeRow runs only when
        // checkRemaining is set, but usageCount drops either way.
        int n = head;
        if (n == -1) return 0f;
        int c = 0;
        int prev = -1;

        while (n != -1 && c < size) {
            if (varIds[n] == variable.id) {
                if (n == head) {
                    head = nextIds[n];
                } else {
                    nextIds[prev] = nextIds[n];
                }
                if (checkRemaining) {
                    variable.removeRow(owner);
                }
                variable.usageCount--;
                size--;
                // -1 marks the slot free so later insertions can claim it. When the arrays were
                // full, tail is pointed at this slot for the next insertion.
                varIds[n] = -1;

                if (full) {
                    tail = n;
                }
                return weights[n];
            }
            prev = n;
            n = nextIds[n];
            c++;
        }
        return 0f;
    }

    @Override
    public final SolverVariable getVariable(int index) {
        // Returns null for a position past the end.
        int n = head;
        int c = 0;
        while (n != -1 && c < size) {
            if (c == index) {
                return ((SolverVariable[]) pool.d)[varIds[n]];
            }
            n = nextIds[n];
            c++;
        }
        return null;
    }

    @Override
    public final void add(SolverVariable variable, float amount, boolean isDirect) {
        // Near-zero amounts are ignored
        if (amount > -0.001f && amount < 0.001f) return;

        int n = head;
        SolverRow owner = this.owner;
        if (n != -1) {
            int last = -1;
            int count = 0;

            while (n != -1 && count < size) {
                int currentId = varIds[n];

                if (currentId == variable.id) {
                    // When adding to an existing entry, a sum inside ±0.001 snaps to 0 and the
                    // entry is unlinked; for example, 0.5 + (-0.4995) = 0.0005 is dropped.
                    // removeRow runs only when isDirect is set.
                    float next = weights[n] + amount;
                    if (next > -0.001f && next < 0.001f) {
                        next = 0;
                    }
                    weights[n] = next;
                    if (next == 0) {
                        if (n == head) {
                            head = nextIds[n];
                        } else {
                            nextIds[last] = nextIds[n];
                        }
                        if (isDirect) {
                            variable.removeRow(owner);
                        }
                        if (full) {
                            tail = n;
                        }
                        variable.usageCount--;
                        size--;
                    }
                    return;
                }

                // last ends as the final node with a smaller id, which is where the new entry is
                // linked to keep id order.
                if (currentId < variable.id) {
                    last = n;
                }

                n = nextIds[n];
                count++;
            }

            // The slot is the next sequential one while not full, the remembered freed slot when
            // full, and otherwise the first free slot found by scanning.
            int idx = tail;
            if (full) {
                if (varIds[idx] != -1) {
                    idx = varIds.length;
                }
            } else {
                idx = tail + 1;
            }

            if (idx >= varIds.length && size < varIds.length) {
                for (int i = 0; i < varIds.length; i++) {
                    if (varIds[i] == -1) {
                        idx = i;
                        break;
                    }
                }
            }

            // With no free slot the arrays double, for example from 8 to 16, and the entry goes in
            // slot 8, the first new one. tail is set to 7 so the increment below moves it to 8.
            if (idx >= varIds.length) {
                idx = varIds.length;
                capacity *= 2;
                full = false;
                tail = idx - 1;
                weights = Arrays.copyOf(weights, capacity);
                varIds = Arrays.copyOf(varIds, capacity);
                nextIds = Arrays.copyOf(nextIds, capacity);
            }

            varIds[idx] = variable.id;
            weights[idx] = amount;

            // Linking after last keeps id order. With no smaller id, the entry becomes the new
            // head.
            if (last != -1) {
                nextIds[idx] = nextIds[last];
                nextIds[last] = idx;
            } else {
                nextIds[idx] = head;
                head = idx;
            }

            variable.usageCount++;
            variable.addRow(owner);
            size++;
            if (!full) tail++;
            // Once tail passes the end, full is set and tail is pinned to the last slot, so later
            // insertions look for freed slots first.
            if (tail >= varIds.length) {
                full = true;
                tail = varIds.length - 1;
            }
        } else {
            // For an empty list, the entry takes slot 0 and becomes the head.
            head = 0;
            weights[head] = amount;
            varIds[head] = variable.id;
            nextIds[head] = -1;
            variable.usageCount++;
            variable.addRow(owner);
            size++;
            if (!full) {
                tail++;
                if (tail >= varIds.length) {
                    full = true;
                    tail = varIds.length - 1;
                }
            }
        }
    }

    @Override
    public final float absorb(SolverRow from, boolean addToTargetCursor) {
        // Substitutes from.pivotVariable by the row from.vector. For 2·x with x = 3·y + 1·z, x is dropped and 6·y
        // and 2·z are added. get must run before remove, because remove drops the weight being
        // read.
        float w = get(from.pivotVariable);
        // If the pivot is absent, w is 0, so every scaled weight added below is 0 and add ignores
        // it.
        remove(from.pivotVariable, addToTargetCursor);

        LinearRow vector = from.vector;
        int vecSize = vector.size();
        for (int i = 0; i < vecSize; i++) {
            SolverVariable v = vector.getVariable(i);
            float weight = vector.get(v);
            add(v, weight * w, addToTargetCursor);
        }
        return w;
    }

    @Override
    public final void divideAll(float div) {
        int n = head;
        int c = 0;
        while (n != -1 && c < size) {
            // Dividing by 0 follows float rules and gives infinities or NaN.
            weights[n] /= div;
            n = nextIds[n];
            c++;
        }
    }

    @Override
    public final void put(SolverVariable variable, float amount) {
        // put overwrites instead of summing, and an amount of 0 removes the entry and always
        // detaches the variable. Unlike add, it stores a tiny amount such as 0.0005.
        if (amount == 0f) {
            remove(variable, true);
            return;
        }

        int n = head;
        int last = -1;
        SolverRow owner = this.owner;

        if (n == -1) {
            head = 0;
            weights[0] = amount;
            varIds[0] = variable.id;
            nextIds[0] = -1;
            variable.usageCount++;
            variable.addRow(owner);
            size++;
            if (!full) {
                tail++;
                if (tail >= varIds.length) {
                    full = true;
                    tail = varIds.length - 1;
                }
            }
            return;
        }

        int c = 0;

        while (n != -1 && c < size) {
            if (varIds[n] == variable.id) {
                // Overwriting leaves the slot, link and usageCount unchanged.
                weights[n] = amount;
                return;
            }

            if (varIds[n] < variable.id) {
                last = n;
            }

            n = nextIds[n];
            c++;
        }

        int idx = tail;
        if (full) {
            if (varIds[idx] != -1) {
                idx = varIds.length;
            }
        } else {
            idx = tail + 1;
        }

        if (idx >= varIds.length && size < varIds.length) {
            for (int i = 0; i < varIds.length; i++) {
                if (varIds[i] == -1) {
                    idx = i;
                    break;
                }
            }
        }

        if (idx >= varIds.length) {
            idx = varIds.length;
            capacity *= 2;
            full = false;
            tail = idx - 1;
            weights = Arrays.copyOf(weights, capacity);
            varIds = Arrays.copyOf(varIds, capacity);
            nextIds = Arrays.copyOf(nextIds, capacity);
        }

        varIds[idx] = variable.id;
        weights[idx] = amount;

        if (last != -1) {
            nextIds[idx] = nextIds[last];
            nextIds[last] = idx;
        } else {
            nextIds[idx] = head;
            head = idx;
        }

        variable.usageCount++;
        variable.addRow(owner);

        size++;
        if (!full) tail++;
        // Here full is also set when size reaches the array length, so the next insertion goes
        // straight to the freed-slot check or growth.
        if (size >= varIds.length) full = true;
        if (tail >= varIds.length) {
            full = true;
            tail = varIds.length - 1;
        }
    }

    @Override
    public final void invert() {
        int n = head;
        int c = 0;
        while (n != -1 && c < size) {
            // Negates every coefficient, so 2·x - 1·y becomes -2·x + 1·y.
            weights[n] *= -1;
            n = nextIds[n];
            c++;
        }
    }

    @Override
    public final String toString() {
        int n = head;
        int c = 0;
        String str = "";

        // Each entry appends " -> weight : " plus the variable's toString, in id order.
        while (n != -1 && c < size) {
            str += " -> ";
            str += weights[n] + " : ";
            str += ((SolverVariable[]) pool.d)[varIds[n]];
            n = nextIds[n];
            c++;
        }
        return str;
    }
}
