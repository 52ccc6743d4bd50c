package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Webhook link, test post and instance events, against the stand-in's webhook receiver. */
@RunWith(RobolectricTestRunner.class)
public class WebhookTest {
    private static final String DISCORD = "https://discord.com/api/webhooks/1/token";
    // Same host, but not a Discord webhook path: gets the flat JSON.
    private static final String OTHER = "https://discord.com/hooks/midnight";

    private Context context;

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        context = RuntimeEnvironment.getApplication();
    }

    private static List<Map<String, String>> awaitPosts(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        List<Map<String, String>> posts = StandInServer.requests("discord.com");
        while (posts.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            posts = StandInServer.requests("discord.com");
        }
        return posts;
    }

    @Test
    public void onlyAnHttpsLinkWithAHostIsStoredAndBlankClears() {
        assertFalse(WebhookClient.setWebhookUrl(context, "http://discord.com/api/webhooks/1/x"));
        assertNull(WebhookClient.getWebhookUrl(context));
        assertTrue(WebhookClient.setWebhookUrl(context, "  " + DISCORD + " "));
        assertEquals(DISCORD, WebhookClient.getWebhookUrl(context));
        assertTrue(WebhookClient.setWebhookUrl(context, "   "));
        assertNull(WebhookClient.getWebhookUrl(context));
    }

    @Test
    public void testButtonPostsTheTestEmbedAndReportsSuccess() throws Exception {
        Pair[] got = new Pair[1];
        new WebhookPostTask(DISCORD, context, (WebhookCallback) result -> got[0] = result, (byte) 11).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, got[0].first);
        assertEquals("Test sent", got[0].second);
        Map<String, String> post = StandInServer.requests("discord.com").get(0);
        assertEquals("/api/webhooks/1/token", post.get("path"));
        JSONObject embed = new JSONObject(post.get("body")).getJSONArray("embeds").getJSONObject(0);
        assertEquals("Midnight test", embed.getString("title"));
        assertEquals(0x2ecc71, embed.getInt("color"));
    }

    @Test
    public void eventPostsFlatJsonToOtherLinksAndAnEmbedToDiscord() throws Exception {
        WebhookClient.setWebhookUrl(context, OTHER);
        WebhookClient.sendEvent(context, NoticeLevel.REJOINED, 1, Arrays.asList("Rejoined by you", " "));
        JSONObject flat = new JSONObject(awaitPosts(1).get(0).get("body"));
        assertEquals("rejoined", flat.getString("event"));
        assertEquals(2, flat.getInt("instance"));
        assertEquals("Rejoined by you", flat.getJSONArray("reasons").getString(0));
        assertEquals(1, flat.getJSONArray("reasons").length());

        WebhookClient.setWebhookUrl(context, DISCORD);
        WebhookClient.sendEvent(context, NoticeLevel.ATTENTION, 1, Arrays.asList("Stuck starting for 4 minutes"));
        JSONObject embed = new JSONObject(awaitPosts(2).get(1).get("body")).getJSONArray("embeds").getJSONObject(0);
        assertEquals("Instance 2 needs attention", embed.getString("title"));
        assertEquals(0xe74c3c, embed.getInt("color"));
        assertEquals("Reason", embed.getJSONArray("fields").getJSONObject(0).getString("name"));
    }

    @Test
    public void eventTurnedOffIsNotPosted() throws Exception {
        WebhookClient.setWebhookUrl(context, OTHER);
        context.getSharedPreferences("midnight", 0).edit().putBoolean("webhook_started", false).commit();
        WebhookClient.sendEvent(context, NoticeLevel.STARTED, 0, Arrays.asList("Opened by you"));
        WebhookClient.sendEvent(context, NoticeLevel.REJOINED, 0, Arrays.asList("Rejoined by you"));
        List<Map<String, String>> posts = awaitPosts(1);
        Thread.sleep(300);
        assertEquals(1, StandInServer.requests("discord.com").size());
        assertTrue(posts.get(0).get("body").contains("\"rejoined\""));
    }

    @Test
    public void rateLimitedPostIsRetriedOnceAfterRetryAfter() throws Exception {
        StandInServer.answer429Once("1");
        long start = System.currentTimeMillis();
        int status = WebhookClient.postWithRetry(DISCORD, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        assertEquals(204, status);
        assertTrue(System.currentTimeMillis() - start >= 1000);
        List<Map<String, String>> posts = StandInServer.requests("discord.com");
        assertEquals(2, posts.size());
        assertEquals("429", posts.get(0).get("status"));
    }
}
