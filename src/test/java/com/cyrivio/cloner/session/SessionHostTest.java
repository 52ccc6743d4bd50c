package com.cyrivio.cloner.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSystemClock;

import com.cyrivio.cloner.MainActivity;

import gameclient.GameClient;
import standin.StandInServer;
import top.drararen.blackbox.BlackBoxCore;
import unnamed.Account;
import unnamed.AccountVault;
import unnamed.ActionRunnable;
import unnamed.ActionTask;
import unnamed.AdbClient;
import unnamed.CpuCapWorker;
import unnamed.CpuThrottler;
import unnamed.GameInstance;
import unnamed.GameNameCache;
import unnamed.InstanceAction;
import unnamed.InstanceDashboard;
import unnamed.InstanceManager;
import unnamed.InstanceStatus;
import unnamed.InstanceConfig;
import unnamed.JoinTarget;
import unnamed.LogcatTask;
import unnamed.MainActivityAction;
import unnamed.MidnightUi;
import unnamed.RejoinSettings;
import unnamed.VirtualDisplayManager;

/** The session host's jobs, run through InstanceManager as the host tick runs it behind the key check. */
@RunWith(RobolectricTestRunner.class)
public class SessionHostTest {
    private static final String ROBLOX = "com.roblox.client";
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("midnight", Context.MODE_PRIVATE);
        freshHost(app);
    }

    // No instance state from another test, and Roblox on the device.
    public static void freshHost(Application app) throws Exception {
        InstanceManager.states.clear();
        InstanceManager.launchQueue.clear();
        InstanceManager.watchedInstance = null;
        InstanceManager.lastLaunchAt = 0L;
        InstanceManager.lastSettleAt = 0L;
        VirtualDisplayManager.displays.clear();
        VirtualDisplayManager.setFocusedInstance(null);
        // The device clock has been up for a while.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        File apk = File.createTempFile("roblox", ".apk");
        apk.deleteOnExit();
        PackageInfo info = new PackageInfo();
        info.packageName = ROBLOX;
        info.versionName = "2.650.704";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = ROBLOX;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    // Instances 0..count-1, each with Roblox cloned in and place 1818 as its target.
    private void instances(int count) {
        SharedPreferences.Editor editor = prefs.edit().putInt("instances", count).putBoolean("live_mode", false);
        for (int i = 0; i < count; i++) {
            assertTrue(BlackBoxCore.get().installPackageAsUser(ROBLOX, i).success);
            editor.putString("target_" + i, new JoinTarget(1818L, null, null, null).toKey());
        }
        editor.commit();
    }

    private static int pid(int instance) {
        return BlackBoxCore.getBActivityManager().getRunningAppProcesses(ROBLOX, instance).mAppProcessInfoList.get(0).pid;
    }

    // A threadtime logcat line from the instance's game process.
    private static void log(int instance, String tag, String message) {
        int pid = pid(instance);
        InstanceManager.onLogLine(pid, "12-16 13:05:00.000  " + pid + "  " + pid + " I " + tag + ": " + message);
    }

    private static void joinGame(int instance) {
        log(instance, "Roblox", "Joining game 'f3a1' place 1818");
        log(instance, "rbx.game.callback", "gameLoadedCallback() 1818");
    }

    private void tick(long seconds) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        InstanceManager.INSTANCE.poll(app);
    }

    @Test
    public void startAllLaunchesOneAtATimeWithTheGap() {
        instances(2);
        InstanceManager.queueLaunch(0, "start all");
        InstanceManager.queueLaunch(1, "start all");
        tick(1);
        GameInstance first = InstanceManager.stateOf(0);
        assertEquals(InstanceStatus.STARTING, first.state);
        assertTrue(BlackBoxCore.get().isPackageRunning(ROBLOX, 0));
        assertEquals(1, InstanceManager.queuePosition(1));

        // The second waits while the first is starting, then while it settles in game.
        tick(2);
        assertEquals(1, InstanceManager.queuePosition(1));
        joinGame(0);
        assertEquals(InstanceStatus.IN_GAME, first.state);
        assertEquals(Long.valueOf(1818L), first.loginTime);
        tick(4);
        assertEquals(InstanceStatus.STOPPED, InstanceManager.stateOf(1).state);
        for (int i = 0; i < 4 && InstanceManager.queuePosition(1) != 0; i++) {
            tick(4);
        }
        GameInstance second = InstanceManager.stateOf(1);
        assertEquals(InstanceStatus.STARTING, second.state);
        assertTrue(second.launchedAt - first.launchedAt >= 15000L);
        assertTrue(BlackBoxCore.get().isPackageRunning(ROBLOX, 1));
    }

    private static void await(GameInstance state, InstanceStatus status) throws InterruptedException {
        long until = System.currentTimeMillis() + 15000L;
        while (state.state != status && System.currentTimeMillis() < until) {
            Thread.sleep(50L);
        }
        assertEquals(status, state.state);
    }

    @Test
    public void theGamesLinesReachTheHostThroughLogcat() throws Exception {
        instances(1);
        GameClient.stepMillis = 200L;
        SessionHost host = Robolectric.buildService(SessionHost.class).get();
        host.running = true;
        Thread reader = new Thread(new LogcatTask(host, (byte) 0), "midnight-logcat");
        reader.setDaemon(true);
        reader.start();
        Thread.sleep(1000L);
        InstanceManager.queueLaunch(0, "start all");
        tick(1);
        GameInstance state = InstanceManager.stateOf(0);
        await(state, InstanceStatus.IN_GAME);
        assertEquals(Long.valueOf(1818L), state.loginTime);
        GameClient.disconnect(0, 273);
        await(state, InstanceStatus.DISCONNECTED);
        assertEquals("signed in on another device", state.lastReason);
        assertTrue(state.isRejoinPaused(SystemClock.elapsedRealtime()));
        host.running = false;
        host.logcatProcess.destroy();
        reader.join(5000L);
        assertFalse(reader.isAlive());
        GameClient.stepMillis = 1000L;
    }

    @Test
    public void aDisconnectMakesTheInstanceRejoinOnItsOwn() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        instances(1);
        prefs.edit().putBoolean("rejoin_on", true).putString("webhook_url", "https://discord.com/hooks/midnight").commit();
        InstanceManager.queueLaunch(0, "start all");
        tick(1);
        int firstPid = pid(0);
        joinGame(0);
        GameInstance state = InstanceManager.stateOf(0);
        assertEquals(InstanceStatus.IN_GAME, state.state);

        log(0, "Roblox", "Lost connection to the game server, please reconnect (Error Code: 277)");
        assertEquals(InstanceStatus.DISCONNECTED, state.state);
        tick(5);
        assertEquals(InstanceStatus.DISCONNECTED, state.state);
        tick(6);
        assertEquals(InstanceStatus.STARTING, state.state);
        assertEquals(1, state.autoRejoinCount);
        assertTrue(pid(0) != firstPid);
        joinGame(0);
        assertEquals(InstanceStatus.IN_GAME, state.state);
        // The rejoin reaches the webhook link as the flat JSON.
        String posted = "";
        for (int i = 0; i < 100 && !posted.contains("\"rejoined\""); i++) {
            Thread.sleep(50L);
            posted = StandInServer.requests("discord.com").toString();
        }
        assertTrue(posted, posted.contains("Automatic rejoin #1"));
    }

    @Test
    public void twoPresenceMissesInGameMakeItRejoin() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        instances(1);
        prefs.edit().putBoolean("rejoin_on", true).commit();
        new AccountVault(app).saveAccounts(Collections.singletonList(new Account(1L, "StandinOne", "Standin_One", "", 1001L,
                false, 0L, new JoinTarget(1818L, null, null, null).toKey(), 0, "")));
        // Only the checks this test runs.
        InstanceManager.lastScanAt = Long.MAX_VALUE / 2;
        InstanceManager.queueLaunch(0, "start all");
        tick(1);
        joinGame(0);
        GameInstance state = InstanceManager.stateOf(0);
        // It settles in game.
        for (int i = 0; i < 5; i++) {
            tick(4);
        }
        assertEquals(null, InstanceManager.watchedInstance);
        StandInServer.setPresence(1001L, 2);
        InstanceManager.checkPresence(app);
        assertTrue(state.presenceInGame);
        StandInServer.setPresence(1001L, 1);
        InstanceManager.checkPresence(app);
        tick(6);
        assertEquals(InstanceStatus.IN_GAME, state.state);
        InstanceManager.checkPresence(app);
        assertEquals(2, state.presenceMisses);
        tick(1);
        assertEquals(InstanceStatus.STARTING, state.state);
        assertEquals(0, state.presenceMisses);
        assertEquals(1, state.autoRejoinCount);
    }

    @Test
    public void aGameNameIsLookedUpOnceWithoutItsTag() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        assertEquals(null, GameNameCache.getGameName(1111L, app));
        long until = System.currentTimeMillis() + 10000L;
        while (!GameNameCache.pendingIds.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(50L);
        }
        assertEquals("Stand-in Obby", GameNameCache.getGameName(1111L, app));
        assertEquals("Stand-in Obby", prefs.getString("gamename_1111", null));
        assertEquals(1, StandInServer.requests("games.roblox.com").size());
        assertEquals("/v1/games", StandInServer.requests("games.roblox.com").get(0).get("path").replaceAll("\\?.*", ""));
    }

    @Test
    public void anInstanceClosedByHandStaysClosed() {
        instances(1);
        prefs.edit().putBoolean("rejoin_on", true).commit();
        InstanceManager.queueLaunch(0, "start all");
        tick(1);
        joinGame(0);
        AdbClient.stopInstance(app, ROBLOX, 0);
        assertFalse(BlackBoxCore.get().isPackageRunning(ROBLOX, 0));
        assertEquals(InstanceStatus.STOPPED, InstanceManager.stateOf(0).state);
        tick(60);
        assertEquals(0, InstanceManager.queuePosition(0));
        assertFalse(BlackBoxCore.get().isPackageRunning(ROBLOX, 0));
    }

    @Test
    public void instancesThatCloseWithinAMinuteSendOneWebhook() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        instances(2);
        prefs.edit().putString("webhook_url", "https://discord.com/hooks/midnight").commit();
        InstanceManager.lastCrashNotifyAt = -600000L;
        InstanceManager.queueLaunch(0, "start all");
        InstanceManager.queueLaunch(1, "start all");
        tick(1);
        joinGame(0);
        for (int i = 0; i < 6 && InstanceManager.queuePosition(1) != 0; i++) {
            tick(4);
        }
        joinGame(1);
        tick(31);
        BlackBoxCore.get().stopPackage(ROBLOX, 0);
        BlackBoxCore.get().stopPackage(ROBLOX, 1);
        tick(1);
        assertEquals(InstanceStatus.STOPPED, InstanceManager.stateOf(1).state);
        String posted = "";
        for (int i = 0; i < 100 && !posted.contains("closed unexpectedly"); i++) {
            Thread.sleep(50L);
            posted = StandInServer.requests("discord.com").toString();
        }
        Thread.sleep(1000L);
        posted = StandInServer.requests("discord.com").toString();
        assertEquals(posted, 1, posted.split("\"event\":\"attention\"", -1).length - 1);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aCapSavedInTheCpuDialogIsClampedAndThrottles() throws Exception {
        instances(1);
        prefs.edit().putInt("cpu_cap_0", 60).commit();
        InstanceManager.queueLaunch(0, "start all");
        tick(1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        InstanceDashboard dashboard = activity.homePage != null ? activity.homePage : new InstanceDashboard(activity);
        new InstanceAction(dashboard, 0, (byte) 11).execute();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText("20");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, prefs.getInt("cpu_cap_0", 0));
        assertEquals("Cap set to 30% (it must be 30\u201395%)", ShadowToast.getTextOfLatestToast());
        tick(2);
        CpuCapWorker worker = (CpuCapWorker) CpuThrottler.throttleThreads.get(0);
        assertEquals(30, worker.cpuPercent);
        assertTrue(worker.pids.contains(pid(0)));
        // Turned off, the worker ends and lets the processes run.
        prefs.edit().putInt("cpu_cap_0", 0).commit();
        tick(2);
        assertEquals(null, CpuThrottler.throttleThreads.get(0));
        worker.join(2000L);
        assertFalse(worker.isAlive());
    }

    @Test
    public void cpuLevelAndHiddenInstancesLowerThePriorityOfTheirProcesses() {
        instances(2);
        prefs.edit().putBoolean("live_mode", true).commit();
        MidnightUi.saveInstanceSettings(app, 0, new InstanceConfig(30, 1, true, 2, 0, true));
        AdbClient.launchInstance(app, 0, null, null, 4);
        AdbClient.launchInstance(app, 1, null, null, 4);
        tick(1);
        assertEquals(android.os.Process.THREAD_PRIORITY_LOWEST, android.os.Process.getThreadPriority(pid(0)));
        assertEquals(0, android.os.Process.getThreadPriority(pid(1)));

        // In game and idle while instance 1 holds Focus, instance 2 yields and runs lower.
        joinGame(1);
        VirtualDisplayManager.setFocusedInstance(0);
        tick(31);
        assertEquals(android.os.Process.THREAD_PRIORITY_BACKGROUND, android.os.Process.getThreadPriority(pid(1)));
        prefs.edit().putBoolean("nice_hidden", false).commit();
        tick(2);
        assertEquals(0, android.os.Process.getThreadPriority(pid(1)));
    }

    private static View exactText(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = exactText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void anInstanceLaunchedAfterItsSettingsRunsWithThem() throws Exception {
        instances(1);
        prefs.edit().putBoolean("live_mode", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showInstanceOptions(0, new MainActivityAction((byte) 13, activity, false));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (String option : new String[]{"60 fps", "Level 3", "On", "Portrait"}) {
            exactText(dialog.getWindow().getDecorView(), option).performClick();
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        InstanceManager.queueLaunch(0, "start all");
        tick(1);
        String log = new String(Files.readAllBytes(GameClient.get(0).logFile.toPath()), "UTF-8");
        assertTrue(log, log.contains("Settings: 60 fps, graphics level 3, sound on, screen 720x1280 portrait"));
        assertEquals(720, VirtualDisplayManager.windows.get(0).width);
        tick(2);
        assertEquals(60, VirtualDisplayManager.frameLimitFor(0));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void awaitStopped(int instance) throws InterruptedException {
        for (int i = 0; i < 100 && BlackBoxCore.get().isPackageRunning(ROBLOX, instance); i++) Thread.sleep(50L);
        assertFalse(BlackBoxCore.get().isPackageRunning(ROBLOX, instance));
    }

    @Test
    public void theSessionsTabShowsJoiningThenTheGameAndStopAndCloseAllStopThem() throws Exception {
        StandInServer.start();
        instances(2);
        String obby = new JoinTarget(1111L, null, null, null).toKey();
        // The game field is on, as Customize sets it.
        prefs.edit().putString("target_0", obby).putString("target_1", obby).putBoolean("ui_f_game", true).commit();
        InstanceManager.queueLaunch(0, "start all");
        InstanceManager.queueLaunch(1, "start all");
        tick(1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        InstanceDashboard sessions = activity.homePage;
        log(0, "Roblox", "Joining game 'f3a1' place 1111");
        sessions.refresh();
        assertTrue(shows(sessions.scroll, "Joining"));
        log(0, "rbx.game.callback", "gameLoadedCallback() 1111");
        sessions.refresh();
        // In game and waited on by the queued one; the agent's thumbnail may already cover the tile.
        assertTrue(shows(sessions.scroll, "Settling"));
        // The game's name comes from its lookup.
        for (int i = 0; i < 100 && !shows(sessions.scroll, "Stand-in Obby"); i++) {
            Thread.sleep(50L);
            sessions.refresh();
        }
        assertTrue(shows(sessions.scroll, "Stand-in Obby"));

        // Stop on the first one's card, then Close all for the other once it has started.
        new InstanceAction(sessions, 0, (byte) 5).execute();
        awaitStopped(0);
        for (int i = 0; i < 8 && InstanceManager.queuePosition(1) != 0; i++) tick(4);
        assertTrue(BlackBoxCore.get().isPackageRunning(ROBLOX, 1));
        new ActionTask(sessions, (byte) 6).execute();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        awaitStopped(1);
        tick(60);
        assertEquals(InstanceStatus.STOPPED, InstanceManager.stateOf(0).state);
        assertEquals(InstanceStatus.STOPPED, InstanceManager.stateOf(1).state);
    }

    @Test
    public void robloxRemovedFromTheDeviceStopsTheInstances() throws Exception {
        instances(1);
        InstanceManager.queueLaunch(0, "start all");
        tick(1);
        joinGame(0);
        ServiceController<SessionHost> controller = Robolectric.buildService(SessionHost.class).create();
        shadowOf(app.getPackageManager()).deletePackage(ROBLOX);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:" + ROBLOX)));
        shadowOf(Looper.getMainLooper()).idle();
        GameInstance state = InstanceManager.stateOf(0);
        await(state, InstanceStatus.STOPPED);
        controller.destroy();
        assertEquals("Roblox was removed from the device", state.lastReason);
        assertFalse(BlackBoxCore.get().isInstalled(ROBLOX, 0));
    }

    @Test
    public void anInvalidKeyClosesEverythingAndKeepsAutoRejoin() {
        instances(2);
        prefs.edit().putBoolean("rejoin_on", true).commit();
        InstanceManager.queueLaunch(0, "start all");
        InstanceManager.queueLaunch(1, "start all");
        tick(1);
        new ActionRunnable(app, (byte) 1).run();
        assertFalse(BlackBoxCore.get().isPackageRunning(ROBLOX, 0));
        assertEquals("key no longer valid", InstanceManager.stateOf(0).lastReason);
        assertEquals(0, InstanceManager.queuePosition(1));
        assertTrue(RejoinSettings.isRejoinActive(app, 0));
    }

    @Test
    public void theBubbleShowsWhileAnInstanceRunsInTheBackgroundAndATapOpensMidnight() {
        instances(1);
        InstanceManager.queueLaunch(0, "start all");
        tick(1);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        self.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(self));
        ServiceController<SessionHost> controller = Robolectric.buildService(SessionHost.class).create();
        SessionHost host = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        View bubble = host.overlayView;
        assertNotNull(bubble);
        bubble.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(0L, 10L, MotionEvent.ACTION_UP, 10f, 10f, 0));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        controller.destroy();
        assertEquals(null, host.overlayView);
    }

    @Test
    public void withoutAKeyTheHostStopsAtTheKeyCheck() throws Exception {
        ServiceController<SessionHost> controller = Robolectric.buildService(SessionHost.class).create();
        SessionHost host = controller.get();
        assertTrue(host.running);
        long until = System.currentTimeMillis() + 10000L;
        while (!shadowOf(host).isStoppedBySelf() && System.currentTimeMillis() < until) {
            Thread.sleep(50L);
        }
        assertTrue(shadowOf(host).isStoppedBySelf());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MidnightHost")) {
            logged |= item.msg.equals("no valid key, stopping");
        }
        assertTrue(logged);
        controller.destroy();
        assertFalse(host.running);
    }
}
