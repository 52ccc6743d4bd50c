package unnamed;

/** Root table of an emoji font's metadata flatbuffer (emoji2 MetadataList): buffer, table position and vtable. */
public final class MetadataTable extends FlatTable {
}
