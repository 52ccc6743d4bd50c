package unnamed;

import com.cyrivio.cloner.MainActivity;

/** Tells the tab bar which activity its chips report to. */
public final class TabChipListener {
    public final MainActivity activity;

    public TabChipListener(MainActivity activity) {
        this.activity = activity;
    }
}
