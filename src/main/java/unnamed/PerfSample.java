/*
 * Immutable value pairing ramMb with cpuPercent, compared and hashed on both fields.
 */
package unnamed;

public final class PerfSample {
    public final int ramMb;
    public final int cpuPercent;

    public PerfSample(int ramMb, int cpuPercent) {
        this.ramMb = ramMb;
        this.cpuPercent = cpuPercent;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PerfSample)) {
            return false;
        }
        PerfSample perfSample = (PerfSample) other;
        if (this.ramMb != perfSample.ramMb) {
            return false;
        }
        return this.cpuPercent == perfSample.cpuPercent;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so (100, 5) hashes to 100 × 31 + 5 = 3105.
        return (Integer.hashCode(this.ramMb) * 31) + Integer.hashCode(this.cpuPercent);
    }

    @Override
    public final String toString() {
        // The text starts with "Sample(", not the class name.
        return "Sample(ramMb=" + this.ramMb + ", cpuPercent=" + this.cpuPercent + ")";
    }
}
