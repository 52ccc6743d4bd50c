/*
 * Immutable per-instance settings with value equality over all six fields, plus a copy helper that
 * keeps chosen fields from an existing config.
 */
package unnamed;

public final class InstanceConfig {
    public final int fpsCap;
    public final int quality;
    public final boolean mute;
    public final int cpuLevel;
    public final int cpuCapPercent;
    public final boolean landscape;

    public InstanceConfig(int fpsCap, int quality, boolean mute, int cpuLevel, int cpuCapPercent, boolean landscape) {
        super();
        this.fpsCap = fpsCap;
        this.quality = quality;
        this.mute = mute;
        this.cpuLevel = cpuLevel;
        this.cpuCapPercent = cpuCapPercent;
        this.landscape = landscape;
    }

    /**
     * fpsCap always comes from source. Each set bit of mask keeps the source value instead of the
     * argument: 2 quality, 4 mute, 8 cpuLevel, 16 cpuCapPercent, 32 landscape. For example, mask 6
     * keeps the source quality and mute and takes cpuLevel, cpuCapPercent and landscape from the
     * arguments.
     */
    public static InstanceConfig copy(InstanceConfig source, int quality, boolean mute, int cpuLevel, int cpuCapPercent, boolean landscape, int mask) {
        int fpsCap = source.fpsCap;
        if((mask & 2) != 0) {
            quality = source.quality;
        }

        boolean newMute = (mask & 4) != 0 ? source.mute : mute;
        int newCpuLevel = (mask & 8) != 0 ? source.cpuLevel : cpuLevel;
        int newCpuCapPercent = (mask & 16) != 0 ? source.cpuCapPercent : cpuCapPercent;
        boolean newLandscape = (mask & 32) != 0 ? source.landscape : landscape;
        return new InstanceConfig(fpsCap, quality, newMute, newCpuLevel, newCpuCapPercent, newLandscape);
    }

    /**
     * Compares all six fields in declaration order and returns false at the first difference.
     */
    @Override
    public final boolean equals(Object other) {
        boolean result = true;
        if(this == other) {
            return true;
        }

        if(!(other instanceof InstanceConfig)) {
            return false;
        }

        if(this.fpsCap != ((InstanceConfig)other).fpsCap) {
            return false;
        }

        if(this.quality != ((InstanceConfig)other).quality) {
            return false;
        }

        if(this.mute != ((InstanceConfig)other).mute) {
            return false;
        }

        if(this.cpuLevel != ((InstanceConfig)other).cpuLevel) {
            return false;
        }

        if(this.cpuCapPercent != ((InstanceConfig)other).cpuCapPercent) {
            return false;
        }

        if(this.landscape != ((InstanceConfig)other).landscape) {
            result = false;
        }

        return result;
    }

    @Override
    public final int hashCode() {
        // Folds the six fields in the same order with multiplier 31, so configs that are equal
        // give equal hashes.
        int hash = Integer.hashCode(this.fpsCap) * 0x1F;
        hash = (Integer.hashCode(this.quality) + hash) * 0x1F;
        hash = (Boolean.hashCode(this.mute) + hash) * 0x1F;
        hash = (Integer.hashCode(this.cpuLevel) + hash) * 0x1F;
        hash = (Integer.hashCode(this.cpuCapPercent) + hash) * 0x1F;
        return Boolean.hashCode(this.landscape) + hash;
    }

    @Override
    public final String toString() {
        return "InstanceConfig(fpsCap=" + this.fpsCap + ", quality=" + this.quality + ", mute=" + this.mute + ", cpuLevel=" + this.cpuLevel + ", cpuCapPercent=" + this.cpuCapPercent + ", landscape=" + this.landscape + ")";
    }
}
