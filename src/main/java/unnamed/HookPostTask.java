package unnamed;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Posts one instance event to the webhook: looks up the instance's account and game, builds the
 * embed or flat JSON and posts it with the one retry on 429. Always frees its pending slot.
 */
public final class HookPostTask implements Runnable {
    public final int instanceIndex;
    public final NoticeLevel event;
    public final String url;
    public final Context context;
    public final List<String> lines;

    public HookPostTask(int instanceIndex, NoticeLevel event, String url, Context context, List<String> lines) {
        this.instanceIndex = instanceIndex;
        this.event = event;
        this.url = url;
        this.context = context;
        this.lines = lines;
    }

    @Override
    public final void run() {
        try {
            int index = this.instanceIndex;
            String account = null;
            String game = null;
            // A negative index is an event about the whole app, with no account or game.
            if (index >= 0) {
                Account owner = new AccountVault(this.context).findByInstance(index);
                account = owner != null ? owner.username : null;
                JoinTarget target = Theme.parseSavedEntry(owner != null ? owner.target
                        : this.context.getSharedPreferences("midnight", Context.MODE_PRIVATE).getString("target_" + index, null));
                game = MidnightHelper.getGameLabel(this.context, target);
            }
            String title = (index >= 0 ? "Instance " + (index + 1) : "Midnight") + " " + this.event.label;
            byte[] body = WebhookClient.buildEmbedJson(this.url, this.event, title, index, account, game,
                    WebhookClient.getDeviceName(this.context), this.lines).getBytes(StandardCharsets.UTF_8);
            int status = WebhookClient.postWithRetry(this.url, "application/json", body);
            if (status < 200 || status >= 300) {
                Log.w("MidnightHook", "the webhook answered HTTP " + status);
            }
        } catch (Throwable th) {
            Log.w("MidnightHook", "webhook post failed: " + th.getClass().getSimpleName());
        } finally {
            WebhookClient.pendingCount.decrementAndGet();
        }
    }
}
