package unnamed;

/** The switches of Settings › Behaviour: title, summary, preference key in "midnight" and its default. */
public enum ToggleSpec {
    LIVE_MODE("Live screens", "Each instance runs on its own hidden screen and shows live in Sessions", "live_mode", true),
    PAUSE_UNWATCHED("Draw only watched", "Instances you are not looking at stop drawing frames", "pause_unwatched", false),
    FOCUS_BOOST("Focus boost", "The instance you are using gets the CPU first", "focus_boost", true),
    FRAME_LIMITER("Frame limiter", "Keeps each instance at its profile's frame rate", "frame_limiter", true),
    NICE_HIDDEN("Lower CPU of hidden", "Hidden instances run at a lower CPU priority", "nice_hidden", true),
    SWAP_UNWATCHED("Swap out unwatched", "Moves unwatched instances to swap when memory is low", "swap_unwatched", false),
    BUBBLE("Floating bubble", "A bubble over other apps brings you back to Midnight", "bubble", true);

    public final String title;
    public final String summary;
    public final String key;
    public final boolean defaultValue;

    ToggleSpec(String title, String summary, String key, boolean defaultValue) {
        this.title = title;
        this.summary = summary;
        this.key = key;
        this.defaultValue = defaultValue;
    }
}
