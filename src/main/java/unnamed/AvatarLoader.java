package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Account avatars: a round initial that shows the user's headshot once it is loaded. Headshots
 * are kept in memory and as files/avatars/<userId>.png (fetched again after a day).
 */
public final class AvatarLoader {
    public static final ConcurrentHashMap avatarCache = new ConcurrentHashMap();
    /** userId to the Transforms waiting for its bitmap; a present key means a load is running. */
    public static final HashMap pendingCallbacks = new HashMap();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService executor = Executors.newFixedThreadPool(2);
    public static final long MAX_FILE_AGE = 86400000L;

    public static View bindAvatar(ViewFactory ui, long userId, String initial, int sizeDp) {
        Context context = ui.context;
        FrameLayout frame = new FrameLayout(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Theme.colorSurface);
        frame.setBackground(circle);
        frame.setClipToOutline(true);
        TextView letter = ViewFactory.createTextView(ui, initial, sizeDp * 0.45f, Theme.colorHighlight, true, 0);
        letter.setGravity(Gravity.CENTER);
        frame.addView(letter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setVisibility(View.GONE);
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.setLayoutParams(new LinearLayout.LayoutParams(ui.dp(sizeDp), ui.dp(sizeDp)));
        AvatarRecord cached = (AvatarRecord) avatarCache.get(userId);
        if (cached != null) {
            image.setImageBitmap(cached.bitmap);
            image.setVisibility(View.VISIBLE);
            return frame;
        }
        boolean start;
        synchronized (pendingCallbacks) {
            List waiting = (List) pendingCallbacks.get(userId);
            start = waiting == null;
            if (start) {
                waiting = new ArrayList();
                pendingCallbacks.put(userId, waiting);
            }
            waiting.add(new ActionDispatcher(image, (byte) 1));
        }
        if (start) executor.execute(new BackgroundTask4(context.getApplicationContext(), userId, (byte) 0));
        return frame;
    }

    /** The stored headshot while it is fresh, else a new one from the thumbnails API; an old file when that fails. */
    public static Bitmap loadAvatar(long userId, Context context) throws Exception {
        File file = new File(context.getFilesDir(), "avatars/" + userId + ".png");
        if (file.isFile() && System.currentTimeMillis() - file.lastModified() < MAX_FILE_AGE) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) return bitmap;
        }
        try {
            String json = new String(get("https://thumbnails.roblox.com/v1/users/avatar-headshot?userIds=" + userId + "&size=150x150&format=Png&isCircular=false"), StandardCharsets.UTF_8);
            String imageUrl = new JSONObject(json).getJSONArray("data").getJSONObject(0).getString("imageUrl");
            byte[] png = get(imageUrl);
            Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
            if (bitmap == null) throw new IllegalStateException("not an image");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(png);
            }
            return bitmap;
        } catch (Exception e) {
            if (file.isFile()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) return bitmap;
            }
            throw e;
        }
    }

    public static byte[] get(String address) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(address).openConnection();
        try {
            http.setConnectTimeout(15000);
            http.setReadTimeout(15000);
            http.setRequestProperty("User-Agent", "Midnight/0.1 (Android)");
            if (http.getResponseCode() != 200) throw new IllegalStateException("HTTP " + http.getResponseCode());
            try (InputStream in = http.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return out.toByteArray();
            }
        } finally {
            http.disconnect();
        }
    }
}
