package unnamed;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cyrivio.cloner.MainActivity;
import com.cyrivio.cloner.session.SessionHostTest;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import gameclient.GameClient;
import top.drararen.blackbox.BlackBoxCore;

/** The agent in a running instance's game process, on the channel that the session host opens, with the tick's work run as the session host tests run it. */
@RunWith(RobolectricTestRunner.class)
public class AgentTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("midnight", Context.MODE_PRIVATE);
        SessionHostTest.freshHost(app);
        VirtualDisplayManager.INSTANCE.releaseInstance(0);
        GameClient.stepMillis = 200L;
        LogWriter.start(app);
    }

    // Instance 0 started by the tick and in game, its agent on the channel.
    private void launch(boolean live) throws Exception {
        assertTrue(BlackBoxCore.get().installPackageAsUser(GameClient.PACKAGE, 0).success);
        prefs.edit().putInt("instances", 1).putBoolean("live_mode", live)
                .putString("target_0", new JoinTarget(1818L, null, null, null).toKey()).commit();
        InstanceManager.queueLaunch(0, "start all");
        tick(1);
        int pid = BlackBoxCore.getBActivityManager().getRunningAppProcesses(GameClient.PACKAGE, 0).mAppProcessInfoList.get(0).pid;
        InstanceManager.onLogLine(pid, "12-16 13:05:00.000  " + pid + "  " + pid + " I rbx.game.callback: gameLoadedCallback() 1818");
        await(() -> LogWriter.sockets.containsKey(0));
    }

    private void tick(long seconds) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        InstanceManager.INSTANCE.poll(app);
    }

    // Runs the main thread and lets the agent's clock go on until the condition holds.
    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(250));
            ShadowLooper.idleMainLooper();
            Thread.sleep(50L);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void awaitLog(String pattern) throws Exception {
        await(() -> {
            try {
                return new String(Files.readAllBytes(GameClient.get(0).logFile.toPath())).matches("(?s).*" + pattern + ".*");
            } catch (Exception e) {
                return false;
            }
        });
    }

    private MainActivity focusView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fromGate", true)).setup().get();
        activity.homePage.prefs.edit().putString("ui_layout", "focus").apply();
        activity.homePage.refresh();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void textTypedInTheKeyboardRowReachesTheGame() throws Exception {
        launch(true);
        InstanceDashboard dash = focusView().homePage;
        new InstanceAction(dash, 0, (byte) 1).execute();
        dash.textInputView.setText("hi");
        FullscreenViewerTest.click(dash.scroll, "Enter");
        awaitLog("input key " + KeyEvent.KEYCODE_H + "\n.*input key " + KeyEvent.KEYCODE_I + "\n.*input key " + KeyEvent.KEYCODE_ENTER + "\n");
    }

    @Test
    public void aKeyFromTheFullScreenViewerReachesTheGame() throws Exception {
        launch(true);
        InstanceDashboard dash = focusView().homePage;
        FullscreenViewerTest.click(dash.scroll, "Full screen");
        View viewer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        FullscreenViewerTest.click(viewer, "Full screen controls");
        FullscreenViewerTest.click(viewer, "⌨  Keyboard");
        // Backspace on the empty bar goes to the instance.
        dash.viewer.inputField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        awaitLog("input key " + KeyEvent.KEYCODE_DEL + "\n");
    }

    @Test
    public void theAgentsThumbnailShowsOnTheTile() throws Exception {
        launch(false);
        InstanceDashboard dash = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fromGate", true)).setup().get().homePage;
        await(() -> {
            dash.refresh();
            return dash.thumbnailViews.get(0).getDrawable() instanceof BitmapDrawable;
        });
        assertTrue(new File(app.getFilesDir(), "thumbs/0.jpg").isFile());
    }

    @Test
    public void aFocusChangeSetsTheFrameLimitTheGameRunsAt() throws Exception {
        launch(true);
        // It settles and stays in game unwatched.
        for (int i = 0; i < 8; i++) {
            tick(4);
        }
        VirtualDisplayManager.setFocusedInstance(1);
        tick(1);
        awaitLog("frame limit 10 fps");
    }

    @Test
    public void autoTapPointsSetOnAnInstanceAreTapped() throws Exception {
        launch(true);
        InstanceDashboard dash = focusView().homePage;
        new InstanceAction(dash, 0, (byte) 10).execute();
        View picture = new View(app);
        picture.layout(0, 0, 100, 100);
        new InstanceTouchListener(dash, 0).onTouch(picture, MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 50f, 25f, 0));
        awaitLog("input tap 640,180");
    }
}
