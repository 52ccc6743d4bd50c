package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Game names by place id: kept in memory and as "gamename_&lt;placeId&gt;" in the preferences. An
 * unknown place is looked up in the background (NameLookupTask) and reads as null until then.
 */
public final class GameNameCache {
    public static final ConcurrentHashMap<Long, String> names = new ConcurrentHashMap<Long, String>();
    public static final ConcurrentHashMap.KeySetView<Long, Boolean> pendingIds = ConcurrentHashMap.newKeySet();
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static String getGameName(long placeId, Context context) {
        String name = names.get(placeId);
        if (name != null) return name;
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE);
        name = prefs.getString("gamename_" + placeId, null);
        if (name != null) {
            names.put(placeId, name);
            return name;
        }
        // One lookup per place at a time; NameLookupTask takes the id out of pendingIds when done.
        if (pendingIds.add(placeId)) {
            executor.execute(new NameLookupTask(placeId, prefs));
        }
        return null;
    }

    // GET with the app's user agent and 10 s timeouts; anything but 200 throws.
    public static String fetchText(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("User-Agent", "Midnight/0.1 (Android)");
            connection.setRequestProperty("Accept", "application/json");
            int code = connection.getResponseCode();
            if (code != 200) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8), 8192);
            try {
                return MidnightUi.readAll(reader);
            } finally {
                reader.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
