package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import com.cyrivio.cloner.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import standin.PairingPort;

@RunWith(RobolectricTestRunner.class)
public class ScreenRoutesTest {

    // The setup button of the route's page: its toast once the check is done.
    private static String setUp(MainActivity activity, String route) {
        activity.prefs().edit().putString("screen_route", route).apply();
        new SetupAction(activity, route, (byte) 3).execute();
        AccountMenuTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Not working"));
        String toast = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return toast;
    }

    @Test
    public void testAllTriesRootThenAdbThenWirelessAndEachRouteRunsItsOwnWay() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Not working \u00b7 root: su not found; adb: nothing listens on the port; wireless: pair first", setUp(activity, "auto"));
        assertEquals("Not working \u00b7 su not found", setUp(activity, "root"));
        assertEquals("Not working \u00b7 nothing listens on the port", setUp(activity, "adb"));
    }

    @Test
    public void checkDropsTheLastResultAndChecksAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.prefs().edit().putString("screen_route", "adb").apply();
        MainActivity.lastAdbCheck = new ValueTriple(true, "local:5555", SystemClock.elapsedRealtime());
        MainActivity.openSettingsPage(activity, "screens");
        assertTrue(SettingsSetupTest.hasTextStarting(activity.rootView, "Works \u00b7 adb"));
        new MenuAction(activity, (byte) 0).execute();
        AccountMenuTest.waitFor(() -> SettingsSetupTest.hasTextStarting(activity.rootView, "Not working"));
        assertTrue(SettingsSetupTest.hasTextStarting(activity.rootView, "Not working \u00b7 nothing listens on the port"));
        assertFalse((Boolean) MainActivity.lastAdbCheck.first);
    }

    @Test
    public void pairingRunsTheExchangeOverTlsWithTheAdbKeyUpToItsFailure() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int port = PairingPort.open();
        String reason = ((PairingFailure) AdbPairing.pair(app, "123456", port)).reason;
        // This host's TLS exports no keying material, so the exchange stops there, naming the step.
        assertTrue(reason, reason.startsWith("keying material: "));
        AccountMenuTest.waitFor(() -> PairingPort.lastClientKey != null);
        assertEquals(AdbClient.loadKey(app).getPublic(), PairingPort.lastClientKey);

        int closed;
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        assertEquals(new PairingFailure("no answer on port " + closed), AdbPairing.pair(app, "123456", closed));
    }
}
