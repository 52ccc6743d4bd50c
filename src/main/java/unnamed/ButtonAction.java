/*
 * Carries out the setup screen's buttons, with the action fixed at construction. Applying a preset
 * first writes its global fields to the midnight preferences. It then rewrites the stored settings
 * of every instance reported active, taking frame rate, GPU tier and mute from the preset, and CPU
 * level, CPU cap and landscape from that instance's current settings. The screen's callback is
 * dismissed only after a preset was saved, so with nothing selected the screen stays open.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrivio.cloner.MainActivity;

/**
 * Runs one of three setup-screen actions chosen by mode: 0 applies the selected preset, 1 starts
 * the check, and any other value only dismisses the screen. Every branch returns AdbClient.KIND_SIX.
 */
public final class ButtonAction implements Task {
    public final SetupScreen screen;
    public final byte mode;

    public ButtonAction(SetupScreen screen, byte mode) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public final Object execute() {
        switch (this.mode) {
            case 0:
                SetupScreen setupScreen = this.screen;
                MainActivity activity = setupScreen.activity;
                // Null when nothing is selected; then no preference, instance setting or message
                // is touched.
                PerformancePreset performancePreset = setupScreen.selected;
                if (performancePreset != null) {
                    SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE);
                    // Stores the preset's name() as the profile key, plus its screen size,
                    // density, trim interval, CPU priority flag and launch spacing; apply() writes
                    // asynchronously.
                    prefs.edit().putString("perf_profile", performancePreset.name()).putInt("screen_w", performancePreset.width).putInt("screen_h", performancePreset.height).putInt("screen_dpi", performancePreset.densityDpi).putInt("trim_every_min", performancePreset.ramTrimMinutes).putBoolean("nice_hidden", performancePreset.lowCpuPriority).putInt("launch_gap_sec", performancePreset.launchSpacingSeconds).apply();
                    for (Object instance : AdbClient.getActiveInstances(activity)) {
                        // Instances come back as untyped objects; each is unboxed through Number
                        // to get its id.
                        int id = ((Number) instance).intValue();
                        byte fps = performancePreset.fps;
                        byte gpuTier = performancePreset.gpuTier;
                        boolean muted = performancePreset.muted;
                        if ((0x38 & 1) != 0) {
                            fps = 30;
                        }
                        if ((0x38 & 2) != 0) {
                            gpuTier = 1;
                        }
                        if ((0x38 & 4) != 0) {
                            muted = true;
                        }
                        int cpuLevel = MidnightUi.getCpuLevel(activity, id);
                        int cpuCap = MidnightUi.getCpuCap(activity, id);
                        // Landscape is stored per id, for example landscape_3, and reads as true
                        // when never stored.
                        boolean landscape = MidnightUi.getPrefs(activity).getBoolean("landscape_" + id, true);
                        if ((7 & 8) != 0) {
                            cpuLevel = 0;
                        }
                        if ((7 & 0x10) != 0) {
                            cpuCap = 0;
                        }
                        if ((7 & 0x20) != 0) {
                            landscape = true;
                        }
                        // Replaces the instance's whole saved config, so every field is supplied
                        // even though the preset dictates only three of them.
                        MidnightUi.saveInstanceSettings(activity, id, new InstanceConfig(fps, gpuTier, muted, cpuLevel, cpuCap, landscape));
                    }
                    // Nothing here restarts instances, which is why the message defers the change
                    // to their next start.
                    activity.showMessage(performancePreset.title.concat(" profile applied. Running instances pick it up when they next start."));
                    setupScreen.callback.dismiss();
                }
                return AdbClient.KIND_SIX;
            case 1:
                this.screen.startCheck();
                return AdbClient.KIND_SIX;
            default:
                this.screen.callback.dismiss();
                return AdbClient.KIND_SIX;
        }
    }
}
