/*
 * Sends event notifications to a user-configured webhook. sendEvent reads the stored URL and a
 * per-event toggle from the "midnight" preferences, limits the backlog through pendingCount, and
 * queues a HookPostTask on the single-thread EXECUTOR. buildEmbedJson emits either a flat JSON
 * object or a Discord embed, as chosen by isDiscordWebhook. buildMultipartBody wraps a JSON
 * payload and file attachments as multipart form data. postWithRetry sends a body through
 * postWebhook and repeats the request once after a 429 response. setWebhookUrl validates the URL
 * and stores it; getWebhookUrl reads it back.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebhookClient {

    /**
     * Upper bound on pendingCount; sendEvent drops any event that would raise the count above 20.
     */
    private static final int MAX_PENDING = 20;
    /**
     * The Discord field lists at most the first 8 non-blank reasons.
     */
    private static final int MAX_REASONS = 8;
    /**
     * Seconds passed to the transform when a 429 response lacks a numeric Retry-After header.
     */
    private static final double FALLBACK_RETRY_SECONDS = 2.0;
    /**
     * Applied to both the connect timeout and the read timeout, 10 seconds each.
     */
    private static final int HTTP_TIMEOUT_MS = 10_000;

    // one worker thread; surplus tasks wait in the queue, and the thread ends when idle
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
            /* corePoolSize = */ 1, 1,
            /* keepAliveTime = */ 30L, TimeUnit.SECONDS,
            /* workQueue = */ new LinkedBlockingQueue<>()
    );

    static {
        // Without this call the 30-second keepAliveTime would not apply to the only thread,
        // because it is a core thread.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public static final AtomicInteger pendingCount = new AtomicInteger();

    public static void sendEvent(Context context, NoticeLevel event, int instanceIndex, List<String> logLines) {
        Context applicationContext = context.getApplicationContext();
        applicationContext.getClass();
        SharedPreferences preferences = applicationContext.getApplicationContext()
                .getSharedPreferences("midnight", Context.MODE_PRIVATE);

        String url = preferences.getString("webhook_url", null);
        // A missing or empty URL means webhooks are off, so nothing is queued and pendingCount
        // stays unchanged.
        if (url != null && ((url.length() > 0) ? url : null) != null) {
            // Each event has its own preference, keyed by event.webhookName; an unset key defaults
            // to true, so the event is sent.
            if (!preferences.getBoolean(event.webhookName, true)) {
                return;
            }

            // Incrementing first and undoing on overflow keeps the limit atomic across threads;
            // for example, at 20 the next call sees 21, decrements back to 20 and drops.
            if (pendingCount.incrementAndGet() > MAX_PENDING) {
                pendingCount.decrementAndGet();

                Log.w("MidnightHook", "too many events waiting, dropped one");
                return;
            }

            // The task gets the application context rather than the caller's context.
            EXECUTOR.execute(new HookPostTask(instanceIndex, event, url, applicationContext, logLines));
        }
    }

    /**
     * Returns false without saving when a non-empty URL is not https or has no host; a null or
     * all-whitespace URL clears the stored value and returns true.
     */
    public static boolean setWebhookUrl(Context context, String url) {
        String trimmed = null;
        if (url != null) {
            trimmed = StringUtils.trim(url).toString();
        }

        String newUrl = "";
        if (trimmed != null) {
            newUrl = trimmed;
        }

        if (newUrl.length() > 0) {
            Uri uri = Uri.parse(newUrl);
            // Only the exact scheme string "https" passes, because the comparison is
            // case-sensitive.
            if (!TypefaceCompatBase.objectsEqual(uri.getScheme(), "https")) {
                return false;
            }

            String host = uri.getHost();
            if (host == null || host.length() == 0) {
                return false;
            }
        }

        Context applicationContext = context.getApplicationContext();
        SharedPreferences.Editor editor = applicationContext.getSharedPreferences("midnight", Context.MODE_PRIVATE).edit();

        // Removing the key, rather than storing "", makes getWebhookUrl return null.
        if (newUrl.length() == 0) {
            editor.remove("webhook_url");
        } else {
            editor.putString("webhook_url", newUrl);
        }

        // apply updates the in-memory preferences right away and writes to disk in the background,
        // so true means the value was accepted, not that it was flushed.
        editor.apply();
        return true;
    }

    public static String getWebhookUrl(Context context) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences("midnight", Context.MODE_PRIVATE);

        String url = preferences.getString("webhook_url", null);
        // An empty stored string is treated the same as an absent one.
        if (url != null && url.length() > 0) {
            return url;
        }
        return null;
    }

    /**
     * Reasons are trimmed and blank ones dropped first. A non-Discord URL gets a flat object:
     * lowercase event name, 1-based instance when index ≥ 0, account and game when non-null,
     * device, detail and reasons only when any reasons remain, and the time in Unix seconds.
     */
    public static String buildEmbedJson(String url, NoticeLevel event, String eventReason, int instanceIndex, String accountName, String worldName, String deviceName, List<String> reasons) throws JSONException {
        ArrayList trimmed = new ArrayList(CollectionUtilsKt.sizeOrDefault(reasons));
        for (Object reason : reasons) {
            trimmed.add(StringUtils.trim((String)reason).toString());
        }

        ArrayList detailReasons = new ArrayList();
        for (Object detail : trimmed) {
            if (((String)detail).length() > 0) {
                detailReasons.add(detail);
            }
        }

        if (!isDiscordWebhook(url)) {
            JSONObject json = new JSONObject();

            String eventName = event.name().toLowerCase(Locale.ROOT);
            eventName.getClass();
			json.put("event", eventName);

            if (instanceIndex >= 0) {
                json.put("instance", instanceIndex + 1);
            }

            if (accountName != null) {
                json.put("account", accountName);
            }

            if (worldName != null) {
                json.put("game", worldName);
            }

            json.put("device", deviceName);

            if (!detailReasons.isEmpty()) {
                // The detail field joins all remaining reasons with " · ", while reasons carries
                // the same strings as a JSON array.
                json.put("detail", CollectionUtilsKt.joinToString(detailReasons, " \u00b7 ", null, 62));
                json.put("reasons", new JSONArray(detailReasons));
            }

            json.put("time", System.currentTimeMillis() / 1000L);
            String result = json.toString();
            result.getClass();
            return result;
        }

        // Discord embed
        JSONArray fields = new JSONArray();
        if (!detailReasons.isEmpty()) {
            String prefix  = "```\n";
            // Only the first MAX_REASONS reasons are joined with newlines; the surrounding code
            // fence makes Discord render them in monospace.
            String content = CollectionUtilsKt.joinToString(CollectionUtilsKt.take(detailReasons, MAX_REASONS), "\n", new CommandHandler((byte) 20), 30);
            String suffix  = "\n```";

            addField(fields, event.fieldName, CommonUtils.concatThreeStrings(prefix, content, suffix), false);
        }

        // Account gets an "@" prefix, and each inline value is cut to 200 characters; null values
        // are then skipped by addField.
        addField(fields, "Account", accountName != null ? StringUtils.take(200, "@".concat(accountName)) : null, true);
        addField(fields, "Game", worldName != null ? StringUtils.take(200, worldName) : null, true);
        addField(fields, "Device", StringUtils.take(200, deviceName), true);

        // Builds a new formatter on each call, so no SimpleDateFormat instance is shared between
        // threads; the output is ISO-8601 in UTC.
        DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        JSONObject embed = new JSONObject()
                .put("title", eventReason)
                .put("color", event.color)
                .put("fields", fields)
                .put("timestamp", timestampFormat.format(new Date()));

        // An empty allowed_mentions.parse list tells Discord not to resolve any mentions in the
        // message.
        JSONObject payload = new JSONObject()
                .put("username", "Midnight")
                .put("allowed_mentions", new JSONObject().put("parse", new JSONArray()))
                .put("embeds", new JSONArray().put(embed));

        String result = payload.toString();
        result.getClass();
        return result;
    }

    /**
     * Returns true only when the lowercased host ends with discord.com or discordapp.com and the
     * path starts with /api/webhooks; a discord.com URL with path /channels gives false.
     */
    public static boolean isDiscordWebhook(String url) {
        Uri uri = Uri.parse(url);

        String host = uri.getHost();
        if (host == null) return false;

        host = host.toLowerCase(Locale.ROOT);
        host.getClass();

        if (StringUtils.endsWith(host, false, "discord.com")
                || StringUtils.endsWith(host, false, "discordapp.com"))
        {
            String path = uri.getPath();

            // A missing path counts as empty, so it cannot match the webhook prefix.
            if (path == null) {
                path = "";
            }

            return path.startsWith("/api/webhooks");
        }
        return false;
    }

    /**
     * Tries the AppState2 label first; a thrown error or a null label falls back to the
     * manufacturer and model joined by a space and trimmed.
     */
    public static String getDeviceName(Context context) {
        Object label;
        try {
            label = AppState2.getDeviceLabel(context);
        } catch (Throwable throwable) {
            // Wrapping the exception in Failure lets the next line treat a failed lookup the same
            // as a null label.
            label = new Failure(throwable);
        }

        String deviceLabel = label instanceof Failure ? null : (String)label;

        if (deviceLabel == null) {
            List modelInfo = ListUtils.listOf(new String[]{Build.MANUFACTURER, Build.MODEL});

            deviceLabel = StringUtils.trim(CollectionUtilsKt.joinToString(modelInfo, " ", null, 62))
                .toString();
        }

        return deviceLabel;
    }

    /**
     * Null and empty values are both skipped, so the embed never contains a field with an empty
     * value.
     */
    public static void addField(JSONArray fields, String name, String value, boolean inline) throws JSONException {
        if (value != null) {
            if (value.length() == 0) {
                return;
            }

            fields.put(new JSONObject()
                    .put("name", name)
                    .put("value", value)
                    .put("inline", inline)
            );
        }
    }

    public static void writeLine(ByteArrayOutputStream outputStream, String line) throws IOException {
        // Multipart lines end in CRLF, and the text is encoded as UTF-8.
        byte[] bytes = line.concat("\r\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        bytes.getClass();
        outputStream.write(bytes);
    }

    /**
     * The payload_json part comes first, then one part per attachment triple (file name, content
     * type, bytes) named files[0], files[1] and so on.
     */
    public static byte[] buildMultipartBody(String boundary, String payloadJson, ArrayList attachments) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            String boundaryLine = "--";
            writeLine(outputStream, boundaryLine.concat(boundary));
            writeLine(outputStream, "Content-Disposition: form-data; name=\"payload_json\"");
            writeLine(outputStream, "Content-Type: application/json");
            writeLine(outputStream, "");
            writeLine(outputStream, payloadJson);

            int index = 0;
            for (Object attachment : attachments) {
                int attachmentIndex = index++;
                // Guards against the running index wrapping past Integer.MAX_VALUE.
                if (attachmentIndex < 0) {
                    ListUtils.throwIndexOverflow();
                }

                ValueTriple part = (ValueTriple)attachment;
                String name = (String)part.first;
                String contentType = (String)part.second;
                byte[] bytes = (byte[])part.third;

                writeLine(outputStream, boundaryLine.concat(boundary));
                writeLine(outputStream, "Content-Disposition: form-data; name=\"files[" + attachmentIndex + "]\"; filename=\"" + name + "\"");
                writeLine(outputStream, "Content-Type: " + contentType);
                writeLine(outputStream, "");

                // The attachment bytes are written raw, and the following CRLF separates them from
                // the next boundary.
                outputStream.write(bytes);

                writeLine(outputStream, "");
            }

            // The closing delimiter has the form --boundary--, which ends the multipart body.
            writeLine(outputStream, boundaryLine + boundary + boundaryLine);

            byte[] body = outputStream.toByteArray();
            body.getClass();
            return body;
        } catch (Throwable throwable) {
            // An IOException from the stream is rethrown unchecked, so callers need no throws
            // clause.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Retries at most once, and only when the first response is 429; the second code is returned
     * even if it is 429 again.
     */
    public static int postWithRetry(String url, String contentType, byte[] body) throws IOException {
        int code = postWebhook(url, contentType, body, new CommandHandler((byte) 18));

        if (code == 429) {
            return postWebhook(url, contentType, body, new CommandHandler((byte) 19));
        }

        return code;
    }

    /**
     * Returns the HTTP status code; the connection is disconnected on both the success path and
     * the failure path.
     */
    public static int postWebhook(String url, String contentType, byte[] body, Transform transform) throws IOException {
        URLConnection urlConnection = new URL(url).openConnection();
        urlConnection.getClass();
        HttpURLConnection http = (HttpURLConnection)urlConnection;
        int responseCode;
        try {
            http.setRequestMethod("POST");
            http.setConnectTimeout(HTTP_TIMEOUT_MS);
            http.setReadTimeout(HTTP_TIMEOUT_MS);
            http.setDoOutput(true);
            // Redirects are not followed, so a 3xx status is returned to the caller as is.
            http.setInstanceFollowRedirects(false);
            http.setRequestProperty("Content-Type", contentType);
            http.setRequestProperty("User-Agent", "Midnight-Webhook");
            // Fixed-length mode sends Content-Length and streams the body instead of buffering it.
            http.setFixedLengthStreamingMode(body.length);

            OutputStream outputStream = http.getOutputStream();
            try {
                outputStream.write(body);
            } catch (Throwable writeFailure) {
                // Closes the stream, attaching any close failure as suppressed, then rethrows the
                // original write failure.
                MidnightHelper.closeWithSuppressed(outputStream, writeFailure);
                throw writeFailure;
            }

            outputStream.close();

            responseCode = http.getResponseCode();

            if (responseCode == 429) {
                String retryAfter = http.getHeaderField("Retry-After");

                Double retryDuration = null;
                // A numeric Retry-After is used as seconds; for example, "1.5" passes 1.5, while a
                // date value or a missing header passes 2.0.
                if (retryAfter != null && NumberParser.isNumber(retryAfter)) {
                    try {
                        retryDuration = Double.parseDouble(retryAfter);
                    } catch (NumberFormatException numberFormatException) {
                        retryDuration = null;
                    }
                }

                double retrySeconds = retryDuration != null
                    ? retryDuration
                    : FALLBACK_RETRY_SECONDS;
                // The transform is called only for a 429 response.
                transform.apply(retrySeconds);
            }
        } catch (Throwable throwable) {
            http.disconnect();
            throw throwable;
        }

        http.disconnect();
        return responseCode;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure turns the cast into a no-op, so any Throwable propagates unchecked; the
        // RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
