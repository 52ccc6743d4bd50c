package unnamed;

/** Told when an emoji metadata load ends (emoji2 MetadataRepoLoaderCallback). */
public abstract class MetadataLoaderCallback {
    public abstract void onSuccess(MetadataRepo repo);

    public abstract void onFailure(Throwable error);
}
