package unnamed;

import org.json.JSONObject;

/** What the device check measured; stored as JSON under "perf_report". */
public final class DeviceReport {
    public final int totalRamMb;
    public final int availRamMb;
    public final int cores;
    public final int maxFreqMhz;
    public final int singleScore;
    public final int multiScore;
    public final boolean emulator;
    public final String androidVersion;
    public final long freeStorageMb;
    public final long scannedAt;

    public DeviceReport(int totalRamMb, int availRamMb, int cores, int maxFreqMhz, int singleScore, int multiScore, boolean emulator, String androidVersion, long freeStorageMb, long scannedAt) {
        this.totalRamMb = totalRamMb;
        this.availRamMb = availRamMb;
        this.cores = cores;
        this.maxFreqMhz = maxFreqMhz;
        this.singleScore = singleScore;
        this.multiScore = multiScore;
        this.emulator = emulator;
        this.androidVersion = androidVersion;
        this.freeStorageMb = freeStorageMb;
        this.scannedAt = scannedAt;
    }

    public final String toJson() {
        try {
            return new JSONObject().put("totalRamMb", totalRamMb).put("availRamMb", availRamMb).put("cores", cores)
                    .put("maxFreqMhz", maxFreqMhz).put("singleScore", singleScore).put("multiScore", multiScore)
                    .put("emulator", emulator).put("androidVersion", androidVersion)
                    .put("freeStorageMb", freeStorageMb).put("scannedAt", scannedAt).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null when the text is missing or not a report. */
    public static DeviceReport fromJson(String text) {
        if (text == null) return null;
        try {
            JSONObject o = new JSONObject(text);
            return new DeviceReport(o.getInt("totalRamMb"), o.getInt("availRamMb"), o.getInt("cores"), o.getInt("maxFreqMhz"),
                    o.getInt("singleScore"), o.getInt("multiScore"), o.getBoolean("emulator"), o.getString("androidVersion"),
                    o.getLong("freeStorageMb"), o.getLong("scannedAt"));
        } catch (Exception e) {
            return null;
        }
    }
}
