package unnamed;

/** Where an instance is compared with its saved target place. */
public enum PlaceRelation {
    START,
    OTHER_PLACE,
    OTHER_GAME,
    UNKNOWN
}
