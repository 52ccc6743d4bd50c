package unnamed;

/** Selects a profile card on the setup screen and renders the cards again. */
public final class ProfileSelectAction implements Task {
    public final SetupScreen screen;
    public final PerformancePreset preset;
    public final android.widget.LinearLayout holder;
    public final DeviceReport report;
    public final PerformancePreset recommended;
    public final PerformancePreset current;

    public ProfileSelectAction(SetupScreen screen, PerformancePreset preset, android.widget.LinearLayout holder, DeviceReport report, PerformancePreset recommended, PerformancePreset current) {
        this.screen = screen;
        this.preset = preset;
        this.holder = holder;
        this.report = report;
        this.recommended = recommended;
        this.current = current;
    }

    @Override
    public final Object execute() {
        screen.selected = preset;
        SetupScreen.populateProfiles(holder, screen, report, recommended, current);
        if (screen.useButton != null) screen.useButton.setText("Use " + preset.title);
        return AdbClient.KIND_SIX;
    }
}
