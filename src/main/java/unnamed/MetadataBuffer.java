package unnamed;

/** One emoji's entry in the metadata flatbuffer. */
public class MetadataBuffer extends FlatTable {
}
