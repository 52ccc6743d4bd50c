package unnamed;

/** Counts the frames an instance has drawn. */
public class FrameCounter {
    public volatile long frames;
}
