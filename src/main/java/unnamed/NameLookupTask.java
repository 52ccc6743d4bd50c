/*
 * Runs one of two jobs for a place id. Kind 0 resolves the id to a game name through two web
 * requests: place to universe, then universe to game data. It strips a leading bracketed tag and
 * stores the name both in GameNameCache.names and in preferences under "gamename_" plus the id.
 * Whatever happens, it then takes the id out of GameNameCache.pendingIds. Kind 1 passes the
 * activity and id to LauncherActivity.d.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import top.drararen.blackbox.app.LauncherActivity;

public final class NameLookupTask implements Runnable {
    public final long placeId;
    public final byte kind;
    public final Object context;

    /**
     * Preferences as context select kind 0, the name lookup.
     */
    public NameLookupTask(long placeId, SharedPreferences prefs) {
        this.kind = 0;
        this.placeId = placeId;
        this.context = prefs;
    }

    /**
     * An activity as context selects kind 1.
     */
    public NameLookupTask(LauncherActivity activity, long placeId) {
        this.kind = 1;
        this.context = activity;
        this.placeId = placeId;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SharedPreferences prefs = (SharedPreferences) this.context;
                ConcurrentHashMap.KeySetView pending = GameNameCache.pendingIds;
                // Any failure, such as a network error, a missing field or malformed JSON, is
                // swallowed and stores nothing.
                try {
                    // universeId: GET /universes/v1/places/<placeId>/universe
                    String universeResponse = GameNameCache.fetchText("https://apis.roblox.com/universes/v1/places/" + placeId + "/universe");
                    long universeId = new JSONObject(universeResponse).getLong("universeId");

                    // game name: GET /v1/games?universeIds=<universeId> → data[0].name
                    String gameResponse = GameNameCache.fetchText("https://games.roblox.com/v1/games?universeIds=" + universeId);
                    JSONArray data = new JSONObject(gameResponse).getJSONArray("data");
                    // An empty data array stores no name.
                    if (data.length() > 0) {
                        String raw = data.getJSONObject(0).getString("name");
                        // strip a leading bracketed tag
                        Pattern pattern = Pattern.compile("^\\[[^]]*]\\s*");
                        String stripped = pattern.matcher(raw).replaceAll("");
                        GameNameCache.names.put(placeId, stripped);
                        prefs.edit().putString("gamename_" + placeId, stripped).apply();
                    }
                } catch (Throwable ignored) {}
                // Reached on success and on failure alike, so the id never stays marked as pending
                // after this task.
                pending.remove(placeId);
                return;
            default:
                LauncherActivity.d((LauncherActivity) this.context, placeId);
                return;
        }
    }
}
