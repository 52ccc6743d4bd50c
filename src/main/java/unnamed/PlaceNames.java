package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Universe ids by place id, kept in memory and as "universe_&lt;placeId&gt;" in the preferences
 * and looked up in the background, and place names, which are the names of the games they belong
 * to.
 */
public final class PlaceNames {
    public static final ConcurrentHashMap<Long, Long> universes = new ConcurrentHashMap<Long, Long>();
    public static final ConcurrentHashMap.KeySetView<Long, Boolean> pendingIds = ConcurrentHashMap.newKeySet();

    // Null until the universe is known.
    public static Long findUniverseId(long placeId, Context context) {
        Long universe = universes.get(placeId);
        if (universe != null) return universe;
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE);
        long saved = prefs.getLong("universe_" + placeId, 0L);
        if (saved > 0L) {
            universes.put(placeId, saved);
            return saved;
        }
        if (pendingIds.add(placeId)) {
            GameNameCache.executor.execute(() -> {
                try {
                    long id = new JSONObject(GameNameCache.fetchText("https://apis.roblox.com/universes/v1/places/" + placeId + "/universe")).getLong("universeId");
                    universes.put(placeId, id);
                    prefs.edit().putLong("universe_" + placeId, id).apply();
                } catch (Throwable ignored) {
                }
                pendingIds.remove(placeId);
            });
        }
        return null;
    }

    public static String findName(long placeId, Context context) {
        return GameNameCache.getGameName(placeId, context);
    }
}
