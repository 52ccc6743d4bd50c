package unnamed;

import android.graphics.Typeface;

/** A loaded emoji font with its metadata table (emoji2 MetadataRepo). */
public final class MetadataRepo {
    public final Typeface typeface;
    public final MetadataTable metadata;

    public MetadataRepo(Typeface typeface, MetadataTable metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }
}
