package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Performance profiles the setup screen offers; each sets the instance screen and run settings. */
public enum PerformancePreset {
    LIGHT("Light", "Most instances, lowest load on the device.", 960, 540, 160, (byte) 20, (byte) 1, true, 10, true, 8, 700),
    BALANCED("Balanced", "Clear picture with several instances side by side.", 1280, 720, 240, (byte) 30, (byte) 1, true, 15, true, 5, 900),
    SMOOTH("Smooth", "Best look and frame rate, fewer instances.", 1600, 900, 280, (byte) 60, (byte) 3, false, 0, false, 3, 1300);

    public static final Object Companion = new Object();
    /** MB kept free for Android and Midnight before any instance is counted. */
    public static final int RESERVED_RAM_MB = 1536;

    public final String title;
    public final String summary;
    public final int width;
    public final int height;
    public final int densityDpi;
    public final byte fps;
    public final byte gpuTier;
    public final boolean muted;
    public final int ramTrimMinutes;
    public final boolean lowCpuPriority;
    public final int launchSpacingSeconds;
    public final int ramPerInstanceMb;

    PerformancePreset(String title, String summary, int width, int height, int densityDpi, byte fps, byte gpuTier, boolean muted, int ramTrimMinutes, boolean lowCpuPriority, int launchSpacingSeconds, int ramPerInstanceMb) {
        this.title = title;
        this.summary = summary;
        this.width = width;
        this.height = height;
        this.densityDpi = densityDpi;
        this.fps = fps;
        this.gpuTier = gpuTier;
        this.muted = muted;
        this.ramTrimMinutes = ramTrimMinutes;
        this.lowCpuPriority = lowCpuPriority;
        this.launchSpacingSeconds = launchSpacingSeconds;
        this.ramPerInstanceMb = ramPerInstanceMb;
    }

    /** How many instances in game fit in the device's memory, at least 0. */
    public final int instancesThatFit(DeviceReport report) {
        return Math.max(0, (report.totalRamMb - RESERVED_RAM_MB) / ramPerInstanceMb);
    }

    /** Label and value of each setting, as Pairs of Strings. */
    public final List toInfoRows() {
        List rows = new ArrayList();
        rows.add(new Pair("Instance screen", width + "\u00D7" + height + " \u00B7 " + densityDpi + " dpi"));
        rows.add(new Pair("Frame rate", fps + " fps"));
        rows.add(new Pair("Graphics", "Level " + gpuTier));
        rows.add(new Pair("Sound", muted ? "Muted" : "On"));
        rows.add(new Pair("Free RAM", ramTrimMinutes > 0 ? "Every " + ramTrimMinutes + " min" : "Off"));
        rows.add(new Pair("Hidden instances", lowCpuPriority ? "Lower CPU priority" : "Normal priority"));
        rows.add(new Pair("Launch gap", launchSpacingSeconds + " s"));
        return rows;
    }

    public final List getInfoRows() {
        return toInfoRows();
    }
}
