package unnamed;

/** Receives the rejoin dialog's values when Done is tapped: own-setting choice (null in the all-instances dialog), on/off, restart interval, stall minutes, rejoin-where. */
public interface ResultCallback {
    void onResult(Object useOwn, Boolean enabled, Integer everyMinutes, Integer stallMinutes, Boolean where);
}
