/*
 * Tracks each cloned Roblox instance and relaunches it when it drops out. poll is the driver: for
 * every active instance it refreshes process ids, samples CPU and RAM, applies focus, throttling
 * and memory trims, moves the instance's status along its timeouts, sends notices, and queues
 * launches with a reason; it ends by calling scheduleLaunches, which starts at most one queued
 * launch per call once the previous launch has settled. Roblox log lines reach processLogLine
 * through onLogLine, which matches them to an instance by pid, and checkPresence asks the Roblox
 * presence service which accounts are in game. All shared state lives in static fields and in the
 * GameInstance objects of the states map, and the launch queue is only touched while holding its
 * own lock.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.cyrivio.cloner.session.SessionHost;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import top.drararen.blackbox.BlackBoxCore;
import top.drararen.blackbox.core.env.BEnvironment;
import top.drararen.blackbox.entity.am.RunningAppProcessInfo;

/**
 * Holds no state of its own: every field is static and shared, and INSTANCE exists so the two
 * instance methods, poll and checkLogJoin, can be called.
 */
public final class InstanceManager {

    /**
     * Elapsed-realtime of the latest markLaunched; scheduleLaunches waits the launch gap after the
     * later of this and lastSettleAt.
     */
    public static volatile long lastLaunchAt;
    /**
     * Set only when the watched instance settles by the 75 s limit rather than by steady load, so
     * the next launch gap counts from that moment.
     */
    public static volatile long lastSettleAt;
    /**
     * Application context stored by every poll; notices and applyFocusAll calls that read it are
     * skipped while it is still null.
     */
    public static volatile Context appContext;
    /**
     * Elapsed-realtime of the last presence scan submitted by poll; poll sets it to 0 when a
     * process shows up on its own, so the next poll scans again.
     */
    public static volatile long lastScanAt;
    /**
     * Last swap-out of any instance, shared by poll and scheduleLaunches so that swap-outs from
     * either path are at least 20 s apart.
     */
    public static volatile long lastSwapAt;
    /**
     * Rate limit for refreshMemInfo: unforced calls read /proc/meminfo at most once every 5 s.
     */
    public static volatile long lastMemCheckAt;
    /**
     * True when MemAvailable is under 8 % of MemTotal; set to false on any read failure, and poll
     * then allows swap-outs only at the slower spacing.
     */
    public static volatile boolean lowMemory;
    /**
     * True when SwapTotal is above zero; both swap-out paths do nothing without it.
     */
    public static volatile boolean hasSwap;
    /**
     * MemAvailable plus SwapCached in MB, kept from the last good read; scheduleLaunches holds
     * launches while it is between 1 and 699.
     */
    public static volatile int freeMemMb;
    // when the current low memory wait started (0 = not waiting)
    public static long swapWaitSince;
    /**
     * The most recently launched instance until scheduleLaunches decides it has settled; while it
     * is set and unsettled nothing else launches, and with focus_boost on applyFocus slows other
     * idle instances while it runs.
     */
    public static volatile GameInstance watchedInstance;
    // when the current watched instance started its settle window
    public static long settleStartAt;

    public static final InstanceManager INSTANCE = new InstanceManager();

    // launch reasons that come from the user rather than from auto-rejoin
    public static final Set<String> manualReasons = SetUtil.setOf(new String[]{"opened", "start all", "manual rejoin", "rejoin all"});

    /**
     * Per-instance status keyed by instance index, created on demand by stateOf and pruned at the
     * end of poll for instances that are no longer active.
     */
    public static final ConcurrentHashMap<Integer, GameInstance> states = new ConcurrentHashMap<Integer, GameInstance>();
    /**
     * Captures the number after gameLoadedCallback(), stored by processLogLine in loginTime as the
     * place the instance has loaded.
     */
    public static final Regex gameLoadedPattern = new Regex("gameLoadedCallback\\(\\)\\s+(\\d+)");
    // last time a pid could not be matched to any instance
    public static final HashMap<Integer, Long> processScanTimes = new HashMap<Integer, Long>();
    // log lines seen before their process is matched to an instance, replayed in order once it is
    public static final LinkedHashMap<Integer, RingDeque> pendingEvents = new LinkedHashMap<Integer, RingDeque>();
    /**
     * Matches a three-digit error code but not one preceded by HTTP; processLogLine uses it to
     * notice a failed join to a recovery place.
     */
    public static final Regex errorCodePattern = new Regex("(?<!HTTP )Error Code: ?\\d{3}");
    // log lines that mean an instance is mid-teleport (between two servers of a game)
    public static final List<String> teleportMarkers = ListUtils.listOf(new String[]{
            "UgcExperienceController: doTeleport",
            "finishTeleportWithJoinScriptPayload",
            "[FLog::SessionTransitionFSM] Teleported."});
    // error codes that mean a teleport did not land on a working server
    public static final Regex teleportFailPattern = new Regex("(?<!HTTP )Error Code: ?(2\\d\\d|7[67]\\d)|You (were|have been) kicked|Teleport failed");
    /**
     * One thread, so presence requests run one at a time and never on the polling thread.
     */
    public static final ExecutorService statusExecutor = Executors.newSingleThreadExecutor();
    /**
     * poll submits a presence scan only when compareAndSet moves this flag from false to true, so
     * a second scan is not submitted while it is set.
     */
    public static final AtomicBoolean statusScanRunning = new AtomicBoolean(false);
    /**
     * Captures the place id of a Roblox join line; used for teleport targets, joins during a
     * launch and the log-file checks.
     */
    public static final Regex joinPattern = new Regex("Joining game '[^']*' place (\\d+)");
    /**
     * Launch queue in order of arrival; queueLaunch keeps at most one entry per instance, and
     * every access holds the list's own lock.
     */
    public static final ArrayList<QueuedLaunch> launchQueue = new ArrayList<QueuedLaunch>();
    /**
     * Timestamped CPU and RAM samples of the watched instance only, cleared at each launch and
     * read by scheduleLaunches to judge settling.
     */
    public static final RingDeque perfSamples = new RingDeque();
    /**
     * Count of operations that launches must not overlap; scheduleLaunches, isIdle and the
     * auto-rejoin part of poll stand back while it is above zero.
     */
    public static final AtomicInteger busyCount = new AtomicInteger();
    /**
     * Starts ten minutes in the past so that the first crash notice always passes the 60 s spacing
     * in poll.
     */
    public static volatile long lastCrashNotifyAt = -600000L;
    // When an instance last left STARTING for anything but in game or home.
    public static volatile long lastStartFailureAt;
    // When Roblox on the device last changed (elapsedRealtime).
    public static volatile long lastPackageChange;

    /**
     * Reads MemTotal, MemAvailable, SwapCached and SwapTotal from /proc/meminfo and derives
     * lowMemory, freeMemMb and hasSwap. Unless force is set it returns at once when the last read
     * was under 5 s ago; the timestamp is stored before reading, so a failed read is not retried
     * within those 5 s either. On any failure, of the three results only lowMemory changes, to
     * false, and freeMemMb and hasSwap keep their previous values.
     */
    public static void refreshMemInfo(long nowMonotonic, boolean force) {
        if (!force && nowMonotonic - lastMemCheckAt < 5000L) {
            return;
        }
        lastMemCheckAt = nowMonotonic;
        BufferedReader bufferedReader;
        try {
            FileInputStream fileInputStream = new FileInputStream(new File("/proc/meminfo"));
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader, 8192);
        } catch (Throwable readErr) {
            lowMemory = false;
            return;
        }
        long total = 0L;
        long avail = 0L;
        long swap = 0L;
        long swapTotal = 0L;
        try {
            Iterator iterator = ((OnceSequence) MidnightUi.readLines(bufferedReader)).iterator();
            while (iterator.hasNext()) {
                String line = (String) iterator.next();
                ResultTask parser = new ResultTask(line, (byte) 3);
                // Each value is the kB figure on its line; the loop stops at SwapTotal, which
                // follows the other three fields in /proc/meminfo, and a missing line leaves its
                // value at 0.
                if (StringUtils.hasPrefix(line, "MemTotal:")) {
                    total = ((Number) parser.parse()).longValue();
                } else if (line.startsWith("MemAvailable:")) {
                    avail = ((Number) parser.parse()).longValue();
                } else if (line.startsWith("SwapCached:")) {
                    swap = ((Number) parser.parse()).longValue();
                } else if (line.startsWith("SwapTotal:")) {
                    swapTotal = ((Number) parser.parse()).longValue();
                    break;
                }
            }
        } catch (Throwable ex) {
            try {
                MidnightHelper.closeWithSuppressed(bufferedReader, ex);
            } catch (Throwable ignored) {
            }
            lowMemory = false;
            return;
        }
        try {
            bufferedReader.close();
            // (total << 3) / 100 is 8 % of MemTotal: with 4,000,000 kB total, lowMemory is true
            // once MemAvailable drops below 320,000 kB, and a zero total never counts as low.
            lowMemory = total > 0L && avail < (total << 3) / 100L;
            // Swap cache counts as free: 500,000 kB available plus 100,000 kB cached gives 600,000
            // / 1024 = 585 MB.
            freeMemMb = (int) ((avail + swap) / 1024L);
            hasSwap = swapTotal > 0L;
            return;
        } catch (Throwable closeErr) {
        }
        // Reached only when close throws, after the values were parsed but before any of them was
        // stored.
        lowMemory = false;
    }

    /**
     * Reads the UTC start time embedded in a log file name as _yyyyMMddTHHmmssZ_ and returns it in
     * epoch milliseconds, or 0 when the name has no such part or it does not parse; checkLogJoin
     * uses it to ignore logs older than a launch.
     */
    public static long parseLogTimestamp(File log) {
        Pattern pattern = Pattern.compile("_(\\d{8}T\\d{6}Z)_");
        String fileName = log.getName();
        Matcher matcher = pattern.matcher(fileName);
        RegexMatch match = Regex.findMatch(matcher, 0, fileName);
        if (match == null) return 0L;
        Object result;
        try {
            DateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parsed = format.parse((String) match.getMatches().get(1));
            result = parsed != null ? Long.valueOf(parsed.getTime()) : Long.valueOf(0L);
        } catch (Throwable parseErr) {
            result = new Failure(parseErr);
        }
        return ((Number) (result instanceof Failure ? Long.valueOf(0L) : result)).longValue();
    }

    /**
     * Trims the text and upper-cases its first character, leaving the rest as it is; blank input
     * gives an empty string. Used on the comma-separated parts of reasons before they go into
     * notices.
     */
    public static String capitalize(String text) {
        String trimmed = StringUtils.trim(text).toString();
        if (trimmed.length() <= 0) {
            return trimmed;
        }
        char upper = Character.toUpperCase(trimmed.charAt(0));
        return String.valueOf(upper) + trimmed.substring(1);
    }

    /**
     * Decides whether an instance that has stayed in one place too long may be restarted. It needs
     * auto-rejoin enabled with a stall limit above 0 minutes, IN_GAME status, at least one
     * teleport this run and a known inGameSince, with now at or past inGameSince plus the limit.
     * During the first 10 minutes past the limit it defers while isRecentlyActive holds, logging
     * only when a deferral begins; stallDeferred remembers that and is cleared whenever the limit
     * is not reached.
     */
    public static boolean stallRestartAllowed(Context ctx, GameInstance state, long nowMonotonic) {
        int instance = state.index;
        boolean gameEnabled = RejoinSettings.isEnabledFor(ctx, instance);
        int stallMin = gameEnabled ? RejoinSettings.getStallMinutes(ctx, instance) : 0;
        long limit = stallMin * 60000L + state.inGameSince;

        boolean over = stallMin > 0
                && state.state == InstanceStatus.IN_GAME
                && state.teleportCount != 0
                && state.inGameSince != 0L
                && nowMonotonic >= limit;
        if (!over) {
            state.stallDeferred = false;
            return false;
        }

        // Example with a 30 min limit counted from inGameSince: at minute 35, with the instance
        // touched a minute ago, the restart waits; from minute 40 on it is allowed even while in
        // use.
        boolean deferred = nowMonotonic - limit < 600000L
                && isRecentlyActive(state.index, nowMonotonic);
        if (deferred && !state.stallDeferred) {
            Log.i("MidnightRejoin", "instance " + (state.index + 1) +
                    ": in one place for " + stallMin + " min, stall restart waits while it is in use");
        }
        state.stallDeferred = deferred;
        return !deferred;
    }

    /**
     * Returns the shared GameInstance for an index, creating it on first use; putIfAbsent makes
     * two threads racing on a new index end up with the same object, the loser's copy being
     * dropped.
     */
    public static GameInstance stateOf(int instanceIndex) {
        Integer key = Integer.valueOf(instanceIndex);
        GameInstance value = states.get(key);
        if (value == null) {
            value = new GameInstance(instanceIndex);
            GameInstance existing = states.putIfAbsent(key, value);
            if (existing != null) {
                value = existing;
            }
        }
        return value;
    }

    /**
     * Returns the last 524,288 bytes of the file, or the whole file when it is smaller, decoded as
     * UTF-8; the file is closed both on success and when reading fails, and read errors are
     * rethrown to the caller.
     */
    public static String readLogTail(InstanceManager owner, File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        String text;
        try {
            long tail = Math.min(raf.length(), 524288L);
            raf.seek(raf.length() - tail);
            byte[] bytes = new byte[(int) tail];
            raf.readFully(bytes);
            text = new String(bytes, StandardCharsets.UTF_8);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                MidnightHelper.closeWithSuppressed(raf, th);
            }
        }
        raf.close();
        return text;
    }

    /**
     * Logs the failed teleport with its target place and marks the instance DISCONNECTED with a
     * reason starting with "teleport did not finish", the same prefix poll looks for in lastReason
     * to word its rejoin reason and notices.
     */
    public static void teleportFailed(GameInstance state, String reason) {
        Log.i("MidnightRejoin", "instance " + (state.index + 1) +
                ": teleport to place " + state.teleportTargetPlace + " failed (" + reason + ")");
        state.setState(InstanceStatus.DISCONNECTED,
                "teleport did not finish (" + reason + ")");
    }

    /**
     * Returns true when a timed rejoin is due and not held back. It applies only outside a
     * teleport, once the instance has arrived and sits IN_GAME, or HOME when the caller has no
     * saved join target, with a rejoin interval above 0 minutes. Once due it is held for up to 10
     * minutes while the instance is in use and up to an hour while it is in another place of its
     * target game; after those windows it goes through anyway.
     */
    public static boolean timedRejoinDue(Context ctx, GameInstance state, long nowMonotonic, boolean lacksCredentials) {
        if (state.isTeleporting()) return false;
        String check;
        if (state.arrivedAt != 0L && state.state == (lacksCredentials ? InstanceStatus.HOME : InstanceStatus.IN_GAME)) {
            int minutes = RejoinSettings.getEveryMinutesIfActive(ctx, state.index);
            if (minutes > 0) {
                long due = minutes * 60000L + state.arrivedAt;
                if (nowMonotonic >= due) {
                    // Example with a 60 min interval from arrivedAt T: at T+65 min an instance
                    // touched 30 s ago gets "in use"; at T+75 min one in a sub-place gets "lobby";
                    // at T+125 min either gets "" and the rejoin is due.
                    long overdue = nowMonotonic - due;
                    if (overdue < 600000L && isRecentlyActive(state.index, nowMonotonic)) {
                        check = "in use";
                    } else if (overdue < 3600000L && relationOf(ctx, state) == PlaceRelation.OTHER_PLACE) {
                        check = "lobby";
                    } else {
                        check = "";
                    }
                } else {
                    check = null;
                }
            } else {
                check = null;
            }
        } else {
            check = null;
        }
        // a non-empty check is the reason the due rejoin is held back
        String target = null;
        if (check != null && check.length() > 0) {
            target = check;
        }

        // cursorKey stores the last hold reason, so the waiting line is logged once when a hold
        // starts or changes its reason, not on every poll.
        if (target != null && !target.equals(state.cursorKey)) {
            int shown = state.index + 1;
            String why = target.equals("lobby")
                    ? "until it is back at its start place"
                    : "while it is in use";
            Log.i("MidnightRejoin", "instance " + shown +
                    ": timed rejoin due, waiting " + why);
        }
        state.cursorKey = target;
        // Only the empty check means due: null means not due yet, and a non-empty string means due
        // but held back.
        return TypefaceCompatBase.objectsEqual(check, "");
    }

    /**
     * Compares the instance's current place, held in loginTime, with a target place: START when
     * they are equal, OTHER_PLACE when both belong to the same universe, OTHER_GAME when the
     * universes differ, and UNKNOWN when the target, the current place or either universe id is
     * missing.
     */
    public static PlaceRelation relationTo(Context ctx, GameInstance state, Long targetPlace) {
        PlaceRelation relation = PlaceRelation.UNKNOWN;
        if (targetPlace != null) {
            long target = targetPlace.longValue();
            Long base = state.loginTime;
            if (base != null) {
                long current = base.longValue();
                if (current == target) {
                    return PlaceRelation.START;
                }
                Long linkedUniverse = PlaceNames.findUniverseId(current, ctx);
                if (linkedUniverse != null) {
                    long currentUniverse = linkedUniverse.longValue();
                    Long targetUniverse = PlaceNames.findUniverseId(target, ctx);
                    if (targetUniverse != null) {
                        if (currentUniverse == targetUniverse.longValue()) {
                            return PlaceRelation.OTHER_PLACE;
                        }
                        return PlaceRelation.OTHER_GAME;
                    }
                }
            }
        }
        return relation;
    }

    /**
     * Looks up the instance's saved join target, from its account when one is bound to the
     * instance, otherwise from the target_<index> entry in the midnight preferences, and compares
     * its place through relationTo. Several methods here repeat this same lookup inline.
     */
    public static PlaceRelation relationOf(Context ctx, GameInstance state) {
        int instance = state.index;
        Account acct = (new AccountVault(ctx)).findByInstance(instance);
        JoinTarget target;
        if (acct != null) {
            target = Theme.parseSavedEntry(acct.target);
        } else {
            target = Theme.parseSavedEntry(
                    ctx.getApplicationContext()
                            .getSharedPreferences("midnight", Context.MODE_PRIVATE)
                            .getString("target_" + instance, null));
        }
        return relationTo(ctx, state, target != null ? target.placeId : null);
    }

    /**
     * Runs the task with busyCount raised and lowers it again even when the task throws, so
     * scheduleLaunches, isIdle and the auto-rejoin part of poll stay out of the way meanwhile.
     */
    public static Object withBusy(BusyTask task) {
        AtomicInteger counter = busyCount;
        counter.incrementAndGet();
        try {
            return task.call();
        } finally {
            counter.decrementAndGet();
        }
    }

    /**
     * Gives the status text for a newly reached place: while teleportStartedAt is still set, that
     * is before logTeleportDone clears it, the text says the instance teleported to the place in
     * loginTime; otherwise the caller's text is returned.
     */
    public static String stateLabel(GameInstance state, String base) {
        if (state.teleportStartedAt > 0L) {
            return "teleported to place " + state.loginTime;
        }
        return base;
    }

    // asks Roblox which accounts it sees in game, to catch instances stuck out of game or already running
    public static void checkPresence(Context context) throws IOException {
        InstanceStatus starting = InstanceStatus.STARTING;
        InstanceStatus inGame = InstanceStatus.IN_GAME;
        AccountVault vault = new AccountVault(context);
        ArrayList<GameInstance> candidates = new ArrayList<GameInstance>();
        for (GameInstance state : states.values()) {
            // Only instances that are IN_GAME, or STARTING after poll found their process running
            // on its own, are asked about; those without an account bound to them are dropped
            // below.
            if (state.state != inGame && (state.state != starting || state.foundRunningAt <= 0L)) {
                continue;
            }
            candidates.add(state);
        }
        ArrayList<Pair> withUser = new ArrayList<Pair>();
        for (GameInstance state : candidates) {
            Account acct = vault.findByInstance(state.index);
            Pair pair;
            if (acct != null) {
                Long userId = acct.userId;
                pair = new Pair(state, userId);
            } else {
                pair = null;
            }
            if (pair != null) {
                withUser.add(pair);
            }
        }
        if (withUser.isEmpty()) {
            return;
        }
        ArrayList<Long> userIds = new ArrayList<Long>(CollectionUtilsKt.sizeOrDefault(withUser));
        for (Pair pair : withUser) {
            userIds.add(Long.valueOf(((Number) pair.second).longValue()));
        }
        // One POST sends a JSON object with a userIds array, with 10 s connect and read timeouts;
        // the reply's userPresences array becomes a map from userId to userPresenceType, 0 when
        // the type is missing.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://presence.roblox.com/v1/presence/users").openConnection();
        Map<Long, Integer> presence;
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("User-Agent", "Midnight/0.1 (Android)");
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream outputStream = connection.getOutputStream();
            try {
                String body = new JSONObject().put("userIds", new JSONArray(CollectionUtilsKt.toList(userIds))).toString();
                outputStream.write(body.getBytes(StandardCharsets.UTF_8));
            } catch (Throwable writeErr) {
                MidnightHelper.closeWithSuppressed(outputStream, writeErr);
                throw writeErr;
            }
            outputStream.close();
            if (connection.getResponseCode() != 200) {
                presence = null;
            } else {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8), 8192);
                String text;
                try {
                    text = MidnightUi.readAll(reader);
                } catch (Throwable readErr) {
                    MidnightHelper.closeWithSuppressed(reader, readErr);
                    throw readErr;
                }
                reader.close();
                JSONArray presences = new JSONObject(text).getJSONArray("userPresences");
                IntSpan range = Theme.rangeUntil(0, presences.length());
                int capacity = MidnightUi.hashCapacityFor(CollectionUtilsKt.sizeOrDefault(range));
                LinkedHashMap<Long, Integer> result = new LinkedHashMap<Long, Integer>(capacity < 16 ? 16 : capacity);
                IntSpanIterator iterator = (IntSpanIterator) range.iterator();
                while (iterator.hasMore) {
                    JSONObject entry = presences.getJSONObject(iterator.nextInt());
                    result.put(entry.getLong("userId"), entry.optInt("userPresenceType", 0));
                }
                presence = result;
            }
        } catch (Throwable requestErr) {
            presence = null;
        }
        connection.disconnect();
        // A non-200 reply or any error while sending or reading leaves presence null, and then no
        // instance is changed at all.
        if (presence == null) {
            return;
        }
        for (Pair pair : withUser) {
            GameInstance state = (GameInstance) pair.first;
            long userId = ((Number) pair.second).longValue();
            // Instances found running on their own take their status from presence: type 2 moves
            // them straight to IN_GAME, and type 1 moves them to HOME only when no join target is
            // saved; otherwise they stay STARTING for the log checks and timeouts in poll.
            if (state.state == starting && state.foundRunningAt > 0L) {
                Integer type = presence.get(userId);
                if (type != null) {
                    if (type.intValue() == 2) {
                        state.foundRunningAt = 0L;
                        state.wasInGame = true;
                        state.presenceInGame = true;
                        state.presenceMisses = 0;
                        state.setState(inGame, "already in game");
                        continue;
                    }
                    if (type.intValue() == 1) {
                        int instance = state.index;
                        Account acct = (new AccountVault(context)).findByInstance(instance);
                        JoinTarget target;
                        if (acct != null) {
                            target = Theme.parseSavedEntry(acct.target);
                        } else {
                            target = Theme.parseSavedEntry(
                                    context.getApplicationContext()
                                            .getSharedPreferences("midnight", Context.MODE_PRIVATE)
                                            .getString("target_" + instance, null));
                        }
                        if (target == null) {
                            state.foundRunningAt = 0L;
                            state.setState(InstanceStatus.HOME, "already running");
                        }
                    }
                }
                continue;
            }
            // For the other instances type 2 confirms the game and clears the miss count; anything
            // else, including no entry, adds a miss only after presence has once shown the
            // instance in game since its launch, and poll queues a rejoin at two misses.
            Integer type = presence.get(userId);
            if (type != null && type.intValue() == 2) {
                state.presenceInGame = true;
                state.presenceMisses = 0;
                continue;
            }
            if (state.presenceInGame && state.state == inGame) {
                state.presenceMisses++;
                Log.i("MidnightRejoin", "instance " + (state.index + 1) +
                        ": Roblox does not show it in game (" + state.presenceMisses + ")");
            }
        }
    }

    /**
     * Handles a key that is no longer valid: clears the whole launch queue and the watched
     * instance, sends one notice if any active instance was not STOPPED, then stops every active
     * instance, marking it STOPPED, forgetting its pids, stopping each running app installed in it
     * and resetting its launch display. Failures to list or stop apps are logged or ignored per
     * instance, and the loop moves on to the next one.
     */
    public static void handleInvalidKey(Context activity) {
        synchronized (launchQueue) {
            launchQueue.clear();
        }
        watchedInstance = null;

        List activeIndexes = AdbClient.getActiveInstances(activity);
        boolean anyRunning = false;
        for (Object item : activeIndexes) {
            int instance = ((Number) item).intValue();
            if (stateOf(instance).state != InstanceStatus.STOPPED) {
                anyRunning = true;
                break;
            }
        }
        if (anyRunning) {
            WebhookClient.sendEvent(activity, NoticeLevel.ATTENTION, -1,
                    ListUtils.listOf(new String[]{"The key is no longer valid", "Every instance was closed",
                            "Auto-rejoin settings are kept for when a valid key is back"}));
        }

        BlackBoxCore core = BlackBoxCore.get();
        List instances = AdbClient.getActiveInstances(activity);
        for (Object item : instances) {
            int instance = ((Number) item).intValue();
            GameInstance state = stateOf(instance);
            state.setState(InstanceStatus.STOPPED, "key no longer valid");
            state.wasInGame = false;
            state.pids = NoItemsSet.INSTANCE;

            List packages;
            try {
                List<ApplicationInfo> installed = core.getInstalledApplications(0, instance);
                ArrayList<String> mapped = new ArrayList<String>(CollectionUtilsKt.sizeOrDefault(installed));
                for (ApplicationInfo info : installed) {
                    mapped.add(info.packageName);
                }
                packages = mapped;
            } catch (Throwable listErr) {
                packages = EmptyList.INSTANCE;
            }
            for (Object packageName : packages) {
                String pkg = (String) packageName;
                try {
                    if (core.isPackageRunning(pkg, instance)) {
                        core.stopPackage(pkg, instance);
                    }
                } catch (Throwable perPkgErr) {
                    Log.w("MidnightRejoin", "instance " + (instance + 1) +
                            ": could not stop an app: " + perPkgErr);
                }
            }

            try {
                core.setLaunchDisplay(instance, -1);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Stops watching an instance that is being removed: its queued launches go, and it is no
     * longer the watched instance.
     */
    public static void stop(int instanceIndex) {
        dequeue(instanceIndex);
        GameInstance watched = watchedInstance;
        if (watched != null && watched.index == instanceIndex) {
            watchedInstance = null;
        }
    }

    /**
     * Drops the instance's queued launches while holding the queue lock; stop and
     * checkInstallChanges call it before an instance is removed or stopped.
     */
    public static void dequeue(int instanceIndex) {
        synchronized (launchQueue) {
            CollectionUtilsKt.removeIfTrue(launchQueue, new ItemPredicate(instanceIndex, (byte) 1));
        }
    }

    /**
     * Starts at most one queued launch per call, behind a chain of gates: no busy work, no
     * instance still STARTING within 4 minutes of its launch, the watched instance settled, the
     * launch gap passed, and enough free memory or the end of a wait for it. It then takes the
     * first entry that is not paused or backing off, rechecks whether its reason still holds, and
     * relaunches Roblox in that instance. Every early return leaves the queue unchanged, except
     * those after an entry was picked, which is removed even when its launch is then skipped.
     */
    public static void scheduleLaunches(long nowMonotonic, Context ctx) {
        if (busyCount.get() > 0) return;

        // While an instance is still STARTING within 240 s of its launch nothing else launches;
        // its lastReason shows how many launches wait behind it.
        GameInstance settling = findStartingInstance();
        if (settling != null) {
            synchronized (launchQueue) {
                if (!launchQueue.isEmpty()) {
                    settling.lastReason = "launching, " + launchQueue.size() + " waiting";
                }
            }
            return;
        }

        GameInstance watched = watchedInstance;
        if (watched != null) {
            // A watched instance mid-teleport with a live process holds launches for up to 75 s
            // from settleStartAt, which starts counting here if it was not already.
            if (watched.isTeleporting() && !watched.pids.isEmpty()) {
                long start = settleStartAt;
                if (start == 0L) {
                    settleStartAt = nowMonotonic;
                    start = nowMonotonic;
                }
                if (nowMonotonic - start < 75000L) return;
            }
            // A watched instance that left IN_GAME and HOME or lost its process is dropped and
            // launching carries on; settleStartAt is only reset by the next launch.
            if (watched.state != InstanceStatus.IN_GAME
                    && watched.state != InstanceStatus.HOME
                    || watched.pids.isEmpty()) {
                watchedInstance = null;
            } else {
                if (settleStartAt == 0L) settleStartAt = nowMonotonic;

                PerfSample chartSample = watched.perfSample;
                if (chartSample != null) {
                    perfSamples.addLast(new Pair(Long.valueOf(nowMonotonic), chartSample));
                    // keep at least five samples and drop the ones older than 15 s
                    while (perfSamples.count > 5
                            && nowMonotonic - ((Number) ((Pair) perfSamples.get(1)).first).longValue() >= 15000L) {
                        // The head goes only while the second sample is also 15 s old, so what
                        // remains still spans at least 15 s: with samples at 0, 4, 8, 12, 16 and
                        // 20 s, the one at 0 is dropped at 20 s, leaving five samples spanning 16
                        // s.
                        perfSamples.removeFirst();
                    }
                }
                Pair oldest = (Pair) (perfSamples.isEmpty() ? null : perfSamples.elements[perfSamples.head]);
                long windowMs = oldest != null ? nowMonotonic - ((Number) oldest.first).longValue() : 0L;

                boolean byLoad = false;
                // Settling by load needs at least five samples over at least 15 s with RAM steady
                // (a swing within 40 MB or a 25th of the mean) and then CPU steady (within 6
                // points or a third of the mean).
                if (perfSamples.count >= 5 && windowMs >= 15000L) {
                    ArrayList<Integer> ram = new ArrayList<Integer>(CollectionUtilsKt.sizeOrDefault(perfSamples));
                    Iterator iterator = perfSamples.iterator();
                    while (iterator.hasNext()) {
                        ram.add(Integer.valueOf(((PerfSample) ((Pair) iterator.next()).second).ramMb));
                    }
                    if (isSteady(ram, 40, 25)) {
                        ArrayList<Integer> cpu = new ArrayList<Integer>(CollectionUtilsKt.sizeOrDefault(perfSamples));
                        Iterator cpuIterator = perfSamples.iterator();
                        while (cpuIterator.hasNext()) {
                            cpu.add(Integer.valueOf(((PerfSample) ((Pair) cpuIterator.next()).second).cpuPercent));
                        }
                        byLoad = isSteady(cpu, 6, 3);
                    }
                }

                long settleMs = nowMonotonic - settleStartAt;
                // Without steady load the instance counts as settled 75 s after settleStartAt;
                // until one of the two happens nothing else launches.
                if (!byLoad && settleMs < 75000L) return;
                Log.i("MidnightRejoin", "instance " + (watched.index + 1) +
                        ": settled after " + settleMs / 1000L + " s (" + (byLoad ? "steady" : "time limit") + ")");
                watchedInstance = null;
                // Only a time-limit settle moves lastSettleAt, so after a steady settle the launch
                // gap still runs from the launch itself.
                if (!byLoad) {
                    lastSettleAt = nowMonotonic;
                }
                Context appCtx = appContext;
                if (appCtx != null) {
                    // Focus is reapplied to every instance once the watched one is released,
                    // because applyFocus weighs other instances against the watched one.
                    applyFocusAll(appCtx);
                }
            }
        }

        // launch_gap_sec, 5 by default, spaces launches from the later of the last launch and the
        // last time-limit settle: with 5 s and lastLaunchAt at 100,000 ms, nothing launches before
        // 105,000 ms.
        long launchGapMs = ctx.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE)
                .getInt("launch_gap_sec", 5) * 1000L;
        if (nowMonotonic - Math.max(lastLaunchAt, lastSettleAt) < launchGapMs) return;

        boolean empty;
        synchronized (launchQueue) {
            empty = launchQueue.isEmpty();
        }
        if (empty) return;

        // Memory is read afresh for each launch decision, bypassing the 5 s rate limit.
        refreshMemInfo(nowMonotonic, true);
        // With swap present and 1 to 699 MB free, the launch waits while idle instances are
        // swapped out one at a time; a freeMemMb of 0 never starts this wait.
        if (hasSwap && freeMemMb != 0 && freeMemMb < 700) {
            if (swapWaitSince == 0L) {
                swapWaitSince = nowMonotonic;
                Log.i("MidnightRejoin", "only " + freeMemMb + " MB free: next launch waits while idle instances swap out");
            }
            // After 45 s of waiting, and once the last swap-out is over 6 s old, the launch goes
            // ahead even with memory still short.
            if (nowMonotonic - swapWaitSince >= 45000L && nowMonotonic - lastSwapAt > 6000L) {
                Log.i("MidnightRejoin", "still " + freeMemMb + " MB free after 45 s, launching anyway");
                swapWaitSince = 0L;
            } else {
                // At least 20 s pass between swap-outs; the launch is retried on later calls
                // meanwhile.
                if (nowMonotonic - lastSwapAt < 20000L) return;
                // Candidates are IN_GAME or HOME instances with a process that are neither watched
                // nor focused, were not swapped out in the last 2 minutes, and are not in another
                // place of their target game.
                List<GameInstance> candidates = new ArrayList<GameInstance>();
                for (GameInstance state : states.values()) {
                    if (state.state != InstanceStatus.IN_GAME && state.state != InstanceStatus.HOME
                            || state.pids.isEmpty() || watchedInstance == state) {
                        continue;
                    }
                    Integer focused = VirtualDisplayManager.getFocusedInstance();
                    if (focused != null && focused.intValue() == state.index
                            || nowMonotonic - state.lastSwapOutAt <= 120000L) {
                        continue;
                    }
                    int instance = state.index;
                    Account acct = (new AccountVault(ctx)).findByInstance(instance);
                    JoinTarget target;
                    if (acct != null) {
                        target = Theme.parseSavedEntry(acct.target);
                    } else {
                        target = Theme.parseSavedEntry(
                                ctx.getApplicationContext()
                                        .getSharedPreferences("midnight", Context.MODE_PRIVATE)
                                        .getString("target_" + instance, null));
                    }
                    if (!isInOtherPlace(ctx, state, target != null ? target.placeId : null)) {
                        candidates.add(state);
                    }
                }
                // swap out the one that was swapped out longest ago
                GameInstance oldestSwap = null;
                Iterator<GameInstance> it = candidates.iterator();
                if (it.hasNext()) {
                    oldestSwap = it.next();
                    if (it.hasNext()) {
                        long oldestSince = oldestSwap.lastSwapOutAt;
                        do {
                            GameInstance other = it.next();
                            long otherSince = other.lastSwapOutAt;
                            if (oldestSince > otherSince) {
                                oldestSwap = other;
                                oldestSince = otherSince;
                            }
                        } while (it.hasNext());
                    }
                }
                // The chosen instance's lastSwapOutAt and lastSwapAt are stamped and a trim is
                // requested through LogWriter; the call then returns, so memory is read again on a
                // later call before anything launches.
                GameInstance victim = oldestSwap;
                if (victim != null) {
                    victim.lastSwapOutAt = nowMonotonic;
                    lastSwapAt = nowMonotonic;
                    LogWriter.requestTrim(victim.index, 3);
                    return;
                }
                // With no candidate left the memory wait ends and the launch proceeds.
                Log.i("MidnightRejoin", freeMemMb + " MB free and nothing left to swap out, launching");
                swapWaitSince = 0L;
            }
        } else {
            swapWaitSince = 0L;
        }

        QueuedLaunch next;
        synchronized (launchQueue) {
            // The scan takes the first entry that can launch now: manual reasons always go, paused
            // instances are skipped, and entries in a retry wait are skipped after their wait is
            // noted and announced once; when no entry qualifies, nothing is removed.
            int size = launchQueue.size();
            int i = 0;
            QueuedLaunch found;
            while (true) {
                if (i >= size) {
                    found = null;
                    break;
                }
                found = launchQueue.get(i);
                i++;
                QueuedLaunch q = found;
                GameInstance qState = stateOf(q.index);
                int launchesIn10;
                synchronized (qState.launchTimes) {
                    // launchTimes is pruned of expired stamps under its own lock before counting,
                    // the same lock markLaunched holds when adding to it.
                    CollectionUtilsKt.removeIfTrue(qState.launchTimes, new ExpiryTimestampPredicate(nowMonotonic));
                    launchesIn10 = qState.launchTimes.size();
                }
                if (manualReasons.contains(q.reason)) {
                    break;
                }
                if (qState.isRejoinPaused(nowMonotonic)) {
                    continue;
                }

                // three launches in ten minutes: wait 5 minutes, doubled per retry up to half an hour
                if (launchesIn10 >= 3 && qState.backoffLaunchAt != qState.launchedAt) {
                    qState.backoffLaunchAt = qState.launchedAt;
                    // backoffLaunchAt lets each launch raise the level at most once. The wait is
                    // 300,000 ms shifted left by the level, capped at 30 min: levels 0, 1, 2 and 3
                    // give 5, 10, 20 and 30 (not 40) minutes after launchedAt. The level only
                    // rises when that time is still ahead, and poll resets it after 20 stable
                    // minutes.
                    long availableAt = qState.launchedAt + Math.min(300000L << Math.min(qState.retryLevel, 3), 1800000L);
                    if (nowMonotonic < availableAt) {
                        qState.retryAt = availableAt;
                        qState.retryLevel++;
                    }
                }
                boolean waiting = nowMonotonic < qState.retryAt;
                if (waiting) {
                    qState.lastReason = "waiting before retry (" + q.reason + ")";
                    // attentionSent limits this to one notice until it is cleared; the notice
                    // lists the launch count, each comma-separated cause capitalized, the wait in
                    // whole minutes from launchedAt to retryAt, and a RAM hint when the last exit
                    // reason mentions low memory.
                    if (!qState.attentionSent) {
                        Context n = appContext;
                        if (n != null) {
                            qState.attentionSent = true;
                            int idx = qState.index;
                            long waitMin = (qState.retryAt - qState.launchedAt) / 60000L;
                            String exitReason = qState.lastExitReason;
                            boolean lowRam = exitReason != null
                                    && StringUtils.contains(exitReason, "low memory", false);
                            List head = MidnightUi.singletonList("Launched " + launchesIn10
                                    + " times in 10 minutes and keeps dropping out");
                            Iterable parts = StringUtils.split(q.reason, new String[]{", "});
                            ArrayList<String> causes = new ArrayList<String>(CollectionUtilsKt.sizeOrDefault(parts));
                            for (Object part : parts) {
                                causes.add(capitalize((String) part));
                            }
                            List withTail = CollectionUtilsKt.plusElement(CollectionUtilsKt.plus(head, causes),
                                    "Next try in about " + waitMin + " minutes; each retry waits longer");
                            String ramNote = lowRam
                                    ? "Android is closing it for lack of RAM: run fewer instances or a lighter profile"
                                    : null;
                            WebhookClient.sendEvent(n, NoticeLevel.ATTENTION, idx,
                                    CollectionUtilsKt.plus(withTail,
                                            ramNote != null ? MidnightUi.singletonList(ramNote) : EmptyList.INSTANCE));
                        }
                    }
                }
                if (!waiting) {
                    break;
                }
            }
            next = found;
            if (next != null) {
                // The picked entry leaves the queue here, before the checks below that may still
                // decide not to launch it.
                launchQueue.remove(next);
            }
        }

        if (next == null) return;

        int index = next.index;
        boolean isManual = manualReasons.contains(next.reason);
        // A rejoin for two presence misses must run even though the instance still reports
        // IN_GAME, so it is exempt from the already-in-game check below.
        boolean wedgedInGame = next.reason.equals("not in game on Roblox")
                && stateOf(index).presenceMisses >= 2;
        boolean isTimed = next.reason.equals("timed rejoin");
        // A timed rejoin is checked again because the instance may have moved or come into use
        // while queued; when it is no longer due it is dropped.
        if (isTimed) {
            boolean stillDue = false;
            if (RejoinSettings.isRejoinActive(ctx, index)) {
                GameInstance timed = stateOf(index);
                Account acct = (new AccountVault(ctx)).findByInstance(index);
                JoinTarget target;
                if (acct != null) {
                    target = Theme.parseSavedEntry(acct.target);
                } else {
                    target = Theme.parseSavedEntry(
                            ctx.getApplicationContext()
                                    .getSharedPreferences("midnight", Context.MODE_PRIVATE)
                                    .getString("target_" + index, null));
                }
                stillDue = timedRejoinDue(ctx, timed, nowMonotonic, target == null);
            }
            if (!stillDue) {
                Log.i("MidnightRejoin", "instance " + (index + 1) +
                        ": timed rejoin no longer due, skipped");
                return;
            }
        }
        // Automatic relaunches leave a teleporting instance alone while Roblox is still running in
        // it; the entry is already gone from the queue.
        if (!isManual && stateOf(index).isTeleporting()
                && BlackBoxCore.get().isPackageRunning("com.roblox.client", index)) {
            Log.i("MidnightRejoin", "instance " + (index + 1) +
                    ": teleporting, not relaunching (" + next.reason + ")");
            return;
        }
        // The two reasons that only hold over time, another game and a stall in one place, are
        // evaluated again; forced stays true only when they still apply.
        boolean forced = false;
        if (next.reason.equals("in another game")) {
            GameInstance elsewhere = stateOf(index);
            int instance = elsewhere.index;
            Account acct = (new AccountVault(ctx)).findByInstance(instance);
            JoinTarget target;
            if (acct != null) {
                target = Theme.parseSavedEntry(acct.target);
            } else {
                target = Theme.parseSavedEntry(
                        ctx.getApplicationContext()
                                .getSharedPreferences("midnight", Context.MODE_PRIVATE)
                                .getString("target_" + instance, null));
            }
            forced = inOtherGame(ctx, elsewhere, nowMonotonic, target != null ? target.placeId : null);
        }
        if (!forced) {
            forced = next.reason.equals("stuck in one place")
                    && stallRestartAllowed(ctx, stateOf(index), nowMonotonic);
        }
        // Other automatic reasons are dropped when the instance is IN_GAME with Roblox running;
        // manual, presence-miss, timed and re-verified forced launches skip this check.
        if (!isManual && !wedgedInGame && !isTimed && !forced
                && stateOf(index).state == InstanceStatus.IN_GAME
                && BlackBoxCore.get().isPackageRunning("com.roblox.client", index)) {
            Log.i("MidnightRejoin", "instance " + (index + 1) +
                    ": already in game, not relaunching (" + next.reason + ")");
            return;
        }

        int shown = index + 1;
        Log.i("MidnightRejoin", "instance " + shown + ": launching (" + next.reason + ")");
        // autoRejoinCount counts automatic rejoins only, not manual ones, updates or timed
        // rejoins; onStateChanged shows it in the rejoin notice.
        if (!isManual && !next.reason.equals("Roblox updated") && !isTimed) {
            stateOf(index).autoRejoinCount++;
        }

        // an instance that dropped out of a sub-place goes back there once
        GameInstance launching = stateOf(index);
        String reason = next.reason;
        Long lastTarget = launching.rejoinPlaceId;
        // rejoinPlaceId is cleared first and set again only when this launch goes to a sub-place,
        // so lastTarget holds the previous launch's recovery place.
        launching.rejoinPlaceId = null;
        Long recoverPlace = null;
        // Only drop-out reasons qualify; manual, timed, stall, other-game and update launches
        // never get a recovery place.
        if (!manualReasons.contains(reason)
                && !reason.equals("timed rejoin")
                && !reason.equals("stuck in one place")
                && !reason.equals("in another game")
                && !reason.equals("Roblox updated")) {
            int instance = launching.index;
            if (RejoinSettings.isEnabledFor(ctx, instance) && RejoinSettings.isWhereEnabled(ctx, instance)) {
                Long startId = launching.loginTime;
                if (startId != null) {
                    long placeId = startId.longValue();
                    if (relationOf(ctx, launching) == PlaceRelation.OTHER_PLACE) {
                        // A place is retried once: if the last recovery already went to this
                        // place, this launch goes to the start place. E.g. dropping out of
                        // sub-place 42 gives a rejoin of 42; a failed join there leaves loginTime
                        // at 42, so the next launch returns to the start place.
                        if (lastTarget == null || lastTarget.longValue() != placeId) {
                            Log.i("MidnightRejoin", "instance " + (launching.index + 1) +
                                    ": rejoining place " + placeId + ", where it dropped out");
                            launching.rejoinPlaceId = startId;
                            recoverPlace = startId;
                        } else {
                            Log.i("MidnightRejoin", "instance " + (launching.index + 1) +
                                    ": could not rejoin place " + placeId + " last time, back to its start place");
                        }
                    }
                }
            }
        }

        String suffix;
        if (recoverPlace != null) {
            long placeId = recoverPlace.longValue();
            String placeName = PlaceNames.findName(placeId, ctx);
            suffix = ", back to ".concat(placeName == null ? "place " + placeId : placeName);
        } else {
            suffix = "";
        }
        // launchReason, with any recovery place appended, is read by onStateChanged to word the
        // notice on arrival.
        stateOf(index).launchReason = reason.concat(suffix);

        // The new launch becomes the watched instance with a fresh settle window and an empty
        // sample set.
        watchedInstance = stateOf(index);
        settleStartAt = 0L;
        perfSamples.clear();
        Context appCtx = appContext;
        if (appCtx != null) {
            applyFocusAll(appCtx);
        }

        // A running Roblox is stopped first and polled every 250 ms for up to 10 s, then given 1.5
        // s more before launchInstance is called.
        try {
            if (BlackBoxCore.get().isPackageRunning("com.roblox.client", index)) {
                BlackBoxCore core = BlackBoxCore.get();
                core.stopPackage("com.roblox.client", index);
                long deadline = SystemClock.elapsedRealtime() + 10000L;
                while (SystemClock.elapsedRealtime() < deadline
                        && core.isPackageRunning("com.roblox.client", index)) {
                    Thread.sleep(250L);
                }
                Thread.sleep(1500L);
            }
            JoinTarget recoverTarget = recoverPlace != null
                    ? new JoinTarget(Long.valueOf(recoverPlace.longValue()), null, null, null, 14) : null;
            AdbClient.launchInstance(ctx, index, null, recoverTarget, 4);
        } catch (Throwable relaunchErr) {
            Log.w("MidnightRejoin", "instance " + shown + ": launch failed: " + relaunchErr);
            // A failed launch is still recorded as a launch, so it counts toward the three-launch
            // backoff and the instance enters STARTING, where the 4-minute stuck-starting checks
            // apply.
            markLaunched(index, true);
        }
    }

    /**
     * Lowers the frame rate or stops drawing for an instance that is idle, meaning on a display,
     * in game for over 30 s, not watched and not in another place of its game. It pauses after
     * another instance has held focus for 20 s, or, with pause_unwatched, after 60 s stalled. With
     * frame_limiter and a drawing state it throttles instead of pausing: 6 fps when pausing, 10
     * when another instance is focused or watched. Otherwise it runs at the fps setting it was
     * launched with (0 when none).
     */
    public static void applyFocus(Context ctx, GameInstance state, long nowMonotonic, Long targetPlace) {
        SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE);
        boolean idle = VirtualDisplayManager.isDisplayActive(state.index)
                && state.state == InstanceStatus.IN_GAME
                && nowMonotonic - state.stateChangedAt > 30000L
                && watchedInstance != state
                && !isInOtherPlace(ctx, state, targetPlace);

        // focus_boost, on by default, enables both the focused-elsewhere and the watched-elsewhere
        // tests; with it off, neither can lower an instance to 10 fps or pause it for lost focus.
        Integer focusedIndex = prefs.getBoolean("focus_boost", true) ? VirtualDisplayManager.getFocusedInstance() : null;
        boolean focusedAway = idle && focusedIndex != null && focusedIndex.intValue() != state.index;

        GameInstance launching = prefs.getBoolean("focus_boost", true) ? watchedInstance : null;
        boolean otherWatched = idle && launching != null
                && launching != state
                && launching.state != InstanceStatus.STOPPED;

        // Pausing needs focus elsewhere for over 20 s since the last focus change, or
        // pause_unwatched with a stall over 60 s.
        boolean pause = idle && (focusedAway && nowMonotonic - VirtualDisplayManager.lastFocusChangeAt > 20000L
                || prefs.getBoolean("pause_unwatched", false)
                && VirtualDisplayManager.getStallDuration(state.index, nowMonotonic) > 60000L);
        boolean throttle = prefs.getBoolean("frame_limiter", true)
                && VirtualDisplayManager.hasDrawingState(state.index);
        // drawing is stopped only when frames cannot be throttled instead
        boolean pauseEffective = pause && !throttle;

        int own = VirtualDisplayManager.launchFps.getOrDefault(state.index, 0);
        // Worked cases with frame_limiter on and a drawing state: a pause gives 6 fps, focus
        // elsewhere for 10 s gives 10, and no slowdown gives the instance's launch fps; without
        // throttling fps is always the launch fps and a pause stops drawing instead.
        int fps = throttle ? (pause ? 6 : (focusedAway || otherWatched ? 10 : own)) : own;
        VirtualDisplayManager.INSTANCE.setLowPriority(state.index, fps, focusedAway || otherWatched);
        VirtualDisplayManager.INSTANCE.setDrawing(state.index, !pauseEffective, false);
    }

    /**
     * Formats milliseconds as whole seconds, minutes or hours, dropping zero parts and smaller
     * units: 59,999 gives "59 s", 125,000 gives "2 min 5 s", 3,720,000 gives "1 h 2 min",
     * 3,600,000 gives "1 h", and negative values give "0 s".
     */
    public static String formatDuration(long ms) {
        long seconds = ms / 1000L;
        long clampedSeconds = seconds < 0L ? 0L : seconds;

        if (clampedSeconds < 60L) {
            return clampedSeconds + " s";
        }
        if (clampedSeconds < 3600L) {
            long m = clampedSeconds / 60L;
            long sec = clampedSeconds % 60L;
            return m + " min" + (sec > 0L ? " " + sec + " s" : "");
        }
        long h = clampedSeconds / 3600L;
        long m = clampedSeconds % 3600L / 60L;
        return h + " h" + (m > 0L ? " " + m + " min" : "");
    }

    /**
     * Closes out a teleport once the instance has reached its new place: counts it in
     * teleportCount, which stallRestartAllowed requires to be non-zero, logs how long it took and
     * clears the teleport fields. It does nothing when no teleport is in progress, so callers can
     * call it after every arrival.
     */
    public static void logTeleportDone(GameInstance state, long nowMonotonic) {
        if (state.teleportStartedAt == 0L) return;
        state.teleportCount++;
        int shown = state.index + 1;
        Long place = state.loginTime;
        long seconds = (nowMonotonic - state.teleportStartedAt) / 1000L;
        int count = state.teleportCount;
        Log.i("MidnightRejoin", "instance " + shown
                + ": teleport done, place " + place + " after " + seconds + " s ("
                + count + " this run)");
        state.teleportStartedAt = 0L;
        state.teleportTargetPlace = null;
    }

    /**
     * Appends an instance to the launch queue unless it is already there, so each instance has one
     * entry, and posts a HostTask to the session host's worker when a host exists. An existing
     * timed rejoin is replaced in place by any other reason, keeping its position; every other
     * duplicate is dropped and the first reason stays. Manual reasons clear signedInElsewhereAt
     * first.
     */
    public static void queueLaunch(int instanceIndex, String reason) {
        if (manualReasons.contains(reason)) {
            stateOf(instanceIndex).signedInElsewhereAt = 0L;
        }
        synchronized (launchQueue) {
            int index = -1;
            for (int i = 0; i < launchQueue.size(); i++) {
                if (launchQueue.get(i).index == instanceIndex) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                launchQueue.add(new QueuedLaunch(instanceIndex, reason));
                Log.i("MidnightRejoin", "instance " + (instanceIndex + 1) +
                        ": queued (" + reason + "), position " + launchQueue.size());
                SessionHost host = SessionHost.instance;
                if (host != null) {
                    Handler handler = host.worker;
                    handler.post(new HostTask(host, (byte) 1));
                }
            } else if (launchQueue.get(index).reason.equals("timed rejoin")
                    && !reason.equals("timed rejoin")) {
                // a real problem replaces a pending timed rejoin
                launchQueue.set(index, new QueuedLaunch(instanceIndex, reason));
                Log.i("MidnightRejoin", "instance " + (instanceIndex + 1) +
                        ": queued (" + reason + ") in place of its timed rejoin");
            }
        }
    }

    /**
     * Looks up why one of the given pids ended, using Android's historical exit records on API 30
     * and later, and returns a short text or null. For each pid it takes the first record returned
     * and stops at the first one not older than the launch minus 5 s; older records are ignored.
     * Any lookup error is logged and gives null.
     */
    public static String exitReason(Context ctx, Set pids, long startedAt) {
        if (Build.VERSION.SDK_INT >= 30 && !pids.isEmpty()) {
            try {
                ActivityManager am = ctx.getSystemService(ActivityManager.class);
                if (am != null) {
                    long afterWall = 0L;
                    if (startedAt > 0L) {
                        // Converts the elapsed-realtime launch to wall time: with the wall clock
                        // at 1,000,000 ms, elapsed realtime 50,000 and startedAt 20,000, the
                        // cutoff is 1,000,000 − 30,000 − 5,000 = 965,000. A startedAt of 0 leaves
                        // the cutoff at 0, accepting any record.
                        afterWall = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - startedAt) - 5000L;
                    }
                    Iterator iter = pids.iterator();
                    ApplicationExitInfo info;
                    do {
                        if (!iter.hasNext()) {
                            info = null;
                            break;
                        }
                        int pid = ((Number) iter.next()).intValue();
                        List exits = SdkVersionHelper.historicalExitReasons(am, ctx.getPackageName(), pid);
                        info = (ApplicationExitInfo) CollectionUtilsKt.firstOrNull(exits);
                        if (info == null || info.getTimestamp() < afterWall) {
                            info = null;
                        }
                    } while (info == null);
                    if (info != null) {
                        String label2;
                        // The numbered cases are ApplicationExitInfo reason constants; any other
                        // reason reports the first 60 characters of the description, or the bare
                        // reason number when there is none.
                        switch (info.getReason()) {
                            case 1:
                                label2 = "Roblox closed itself";
                                break;
                            case 2:
                                label2 = "killed by signal " + info.getStatus();
                                break;
                            case 3:
                                label2 = "closed by Android: low memory";
                                break;
                            case 4:
                                label2 = "Roblox crashed";
                                break;
                            case 5:
                                label2 = "Roblox crashed (native)";
                                break;
                            case 6:
                                label2 = "Roblox stopped responding";
                                break;
                            case 9:
                                label2 = "closed by Android: too much CPU or RAM";
                                break;
                            default:
                                String desc = info.getDescription();
                                label2 = "ended (" + (desc != null ? StringUtils.take(60, desc)
                                        : "reason " + info.getReason()) + ")";
                                break;
                        }
                        Log.i("MidnightRejoin", "pid " + info.getPid() + ": " + label2 + " (reason " + info.getReason()
                                + ", status " + info.getStatus() + ", " + info.getDescription() + ")");
                        return label2;
                    }
                    return null;
                }
            } catch (Throwable e) {
                Log.w("MidnightRejoin", "exit reason lookup failed: " + e);
            }
        }
        return null;
    }

    /**
     * Runs applyFocus for every instance with a live process, looking up each one's saved target
     * place the same way relationOf does.
     */
    public static void applyFocusAll(Context ctx) {
        long nowMonotonic = SystemClock.elapsedRealtime();
        for (GameInstance state : states.values()) {
            if (state.pids.isEmpty()) continue;

            int instance = state.index;
            Account acct = (new AccountVault(ctx)).findByInstance(instance);
            JoinTarget target;
            if (acct != null) {
                target = Theme.parseSavedEntry(acct.target);
            } else {
                Context app = ctx.getApplicationContext();
                SharedPreferences prefs = app.getSharedPreferences("midnight", Context.MODE_PRIVATE);
                String raw = prefs.getString("target_" + instance, null);
                target = Theme.parseSavedEntry(raw);
            }
            Long targetPlace = target != null ? target.placeId : null;

            applyFocus(ctx, state, nowMonotonic, targetPlace);
        }
    }

    /**
     * Advances one instance's status from a single Roblox log line. The first part recognises, in
     * this order, game loaded, teleport start, a failed recovery join, a failed teleport, a
     * teleport's server join, and then the session, home and sign-in lines that start the timers
     * poll checks. The second part, skipped during teleports, looks for disconnect lines and marks
     * the instance DISCONNECTED with a reason.
     */
    public static void processLogLine(GameInstance state, String line, long nowMonotonic) {
        InstanceStatus leftGame = InstanceStatus.LEFT_GAME;
        InstanceStatus inGame = InstanceStatus.IN_GAME;
        InstanceStatus disconnectedState = InstanceStatus.DISCONNECTED;

        boolean gameLoaded = StringUtils.contains(line, "gameLoadedCallback()", false);
        boolean isTeleport = false;
        // Teleport lines count only once the instance is IN_GAME, LEFT_GAME, DISCONNECTED or
        // teleporting, so the first join line of a fresh launch in STARTING is handled as a join
        // further down instead.
        if (!gameLoaded && (state.state == inGame
                || state.state == leftGame
                || state.state == disconnectedState
                || state.isTeleporting())) {
            for (String marker : teleportMarkers) {
                if (StringUtils.contains(line, marker, false)) {
                    isTeleport = true;
                    break;
                }
            }
            if (!isTeleport) {
                isTeleport = StringUtils.contains(line, "Joining game '", false);
            }
        }

        if (gameLoaded) {
            RegexMatch loadedMatch = Regex.find(gameLoadedPattern, line);
            String name;
            Long placeId;
            if (loadedMatch != null && (name = (String) loadedMatch.getMatches().get(1)) != null) {
                placeId = NumberParser.parseLongRadix(10, name);
            } else {
                placeId = null;
            }
            state.loginTime = placeId;
            state.wasInGame = true;
            state.serverJoinedAt = 0L;
            // setState runs before logTeleportDone so that stateLabel still sees teleportStartedAt
            // set and names the teleport in the status text.
            state.setState(inGame, stateLabel(state, "place " + state.loginTime));
            logTeleportDone(state, nowMonotonic);
        } else if (isTeleport) {
            RegexMatch joiningMatch = Regex.find(joinPattern, line);
            String name;
            Long target;
            if (joiningMatch != null && (name = (String) joiningMatch.getMatches().get(1)) != null) {
                target = NumberParser.parseLongRadix(10, name);
            } else {
                target = null;
            }

            // Only the first line of a teleport is logged as its start; later ones refresh
            // teleportStartedAt, restarting the 120 s timeout in poll, and may update the target
            // place.
            if (!state.isTeleporting()) {
                Log.i("MidnightRejoin", "instance " + (state.index + 1) +
                        ": teleport started (from " + state.state.label + ")");
            }
            if (target != null) {
                state.teleportTargetPlace = target;
                Log.i("MidnightRejoin", "instance " + (state.index + 1) +
                        ": teleporting to place " + target);
            }
            state.teleportStartedAt = nowMonotonic;
            state.serverJoinedAt = 0L;
            Long toPlace = state.teleportTargetPlace;
            state.setState(InstanceStatus.TELEPORTING,
                    toPlace != null ? "to place " + toPlace.longValue() : "teleport started");
        } else if (state.state == InstanceStatus.STARTING && state.rejoinPlaceId != null
                && errorCodePattern.pattern.matcher(line).find()) {
            // A STARTING launch aimed at a recovery place that logs an error code becomes
            // DISCONNECTED "could not join place N", which poll turns into a rejoin that
            // scheduleLaunches sends to the start place.
            state.setState(disconnectedState, "could not join place " + state.rejoinPlaceId);
        } else if (state.isTeleporting() && teleportFailPattern.pattern.matcher(line).find()) {
            RegexMatch failMatch = Regex.find(teleportFailPattern, line);
            String code;
            if (failMatch != null) {
                // The matched text itself, a kick message or an error code, becomes the failure
                // reason.
                code = failMatch.matcher.group();
            } else {
                code = "error";
            }
            teleportFailed(state, code);
        } else if (state.isTeleporting() && StringUtils.contains(line, "Server RobloxGitHash:", false)) {
            // Joining a new server during a teleport starts the 8 s fallback in poll that counts
            // the instance in game without a game-loaded line.
            state.serverJoinedAt = nowMonotonic;
        } else if (!StringUtils.contains(line, "onSessionHeartbeat", false)) {
            if (!state.isTeleporting() && (StringUtils.contains(line, "Ending game session with place ID", false)
                    || StringUtils.contains(line, "onGameTimeoutInBackground", false))) {
                state.setState(leftGame, "game ended");
            } else if (StringUtils.contains(line, "navigateToMainScreen", false)
                    && !StringUtils.contains(line, "IsLoggedIn = false", false)
                    && state.state == InstanceStatus.STARTING && !state.expectsJoin) {
                // HOME with an empty reason is what onStateChanged counts as reaching home, so
                // this reason must stay empty.
                state.setState(InstanceStatus.HOME, "");
            } else if (state.state == InstanceStatus.STARTING && state.expectsJoin
                    && StringUtils.contains(line, "Joining game '", false)) {
                // A join line during a launch that expects to join records when and where it began
                // and cancels any pending home-screen sighting, so the link is not re-sent.
                state.joiningAt = nowMonotonic;
                RegexMatch joinedMatch = Regex.find(joinPattern, line);
                String name;
                Long joined;
                if (joinedMatch != null && (name = (String) joinedMatch.getMatches().get(1)) != null) {
                    joined = NumberParser.parseLongRadix(10, name);
                } else {
                    joined = null;
                }
                state.joiningPlaceId = joined;
                state.homeSeenAt = 0L;
            } else if (state.state == InstanceStatus.STARTING && state.expectsJoin && state.joiningAt > 0L
                    && StringUtils.contains(line, "Server RobloxGitHash:", false)) {
                state.serverJoinedAt = nowMonotonic;
            } else if (StringUtils.contains(line, "navigateToMainScreen: IsLoggedIn = true", false)
                    && state.state == InstanceStatus.STARTING && state.expectsJoin) {
                // The home screen counts as a sighting only when no join began in the last 15 s;
                // poll re-sends the game link 10 s after a sighting, at most twice per launch.
                if (state.joiningAt == 0L || nowMonotonic - state.joiningAt > 15000L) {
                    state.joiningAt = 0L;
                    state.homeSeenAt = nowMonotonic;
                }
                state.signedOutSeenAt = 0L;
            } else if (StringUtils.contains(line, "navigateToMainScreen: IsLoggedIn = false", false)
                    && state.state == InstanceStatus.STARTING && state.signedOutSeenAt == 0L) {
                // Only the first signed-out line is kept; poll marks the instance HOME "not signed
                // in" if it is still STARTING 20 s later.
                state.signedOutSeenAt = nowMonotonic;
            }
        }

        // Disconnect lines are ignored during a teleport, where leaving a server is expected;
        // failed teleports were handled above.
        if (state.isTeleporting()) return;

        String disconnectReason = null;
        // A substring screen keeps the disconnect regexes off most lines.
        if (StringUtils.contains(line, "rror Code", true)
                || StringUtils.contains(line, "onnection", true)
                || StringUtils.contains(line, "isconnect", true)
                || StringUtils.contains(line, "kicked", true)) {
            // The signed-in-elsewhere pattern is tested first and wins; otherwise the first
            // matching pattern in DisconnectPatterns gives the reason, with its first group, when
            // present, in brackets.
            if (DisconnectPatterns.disconnectPattern.pattern.matcher(line).find()) {
                disconnectReason = "signed in on another device";
            } else {
                Iterator patterns = DisconnectPatterns.disconnectPatterns.iterator();
                while (patterns.hasNext()) {
                    RegexMatch dMatch = Regex.find((Regex) patterns.next(), line);
                    if (dMatch != null) {
                        String group = (String) CollectionUtilsKt.getOrNull(dMatch.getMatches(), 1);
                        disconnectReason = "disconnected".concat(group != null
                                ? CommonUtils.concatThreeStrings(" (", group, ")") : "");
                        break;
                    }
                }
            }
        }

        if (disconnectReason == null) return;

        if (disconnectReason.equals("signed in on another device")
                && !state.isRejoinPaused(nowMonotonic)) {
            // auto-rejoin waits 10 minutes, doubled per repeat within 90 minutes, up to an hour
            state.signedInElsewhereCount = state.lastSignedInElsewhereAt > 0L
                    && nowMonotonic - state.lastSignedInElsewhereAt < 5400000L
                    ? state.signedInElsewhereCount + 1 : 1;
            // Worked waits for repeats within 90 minutes of the previous one: the 1st, 2nd and 3rd
            // give 10, 20 and 40 minutes, the 4th and later 60 (80 capped); after a longer gap the
            // count starts again at 10 minutes.
            state.signedInElsewhereWait = Math.min(600000L << Math.min(state.signedInElsewhereCount - 1, 3), 3600000L);
            state.signedInElsewhereAt = nowMonotonic;
            state.lastSignedInElsewhereAt = nowMonotonic;
            Log.i("MidnightRejoin", "instance " + (state.index + 1) +
                    ": its account joined a game on another device, auto-rejoin waits "
                    + state.signedInElsewhereWait / 60000L + " min");
        }
        // An instance already DISCONNECTED with the signed-in-elsewhere reason keeps it, so a
        // following generic disconnect line does not hide it.
        if (state.state != disconnectedState
                || !TypefaceCompatBase.objectsEqual(state.lastReason, "signed in on another device")) {
            state.setState(disconnectedState, disconnectReason);
        }
    }

    /**
     * Tests whether values vary little: the spread from minimum to maximum must not exceed
     * maxSwing or the mean divided by denom, whichever is larger. E.g. RAM of 800, 820, 830, 810
     * and 805 MB has mean 813, and 813 / 25 = 32, so the limit is 40 and a swing of 30 passes. An
     * empty list throws NoSuchElementException; scheduleLaunches calls it only with five or more
     * samples.
     */
    public static boolean isSteady(ArrayList<Integer> values, int maxSwing, int denom) {
        Iterator<Integer> iterator = values.iterator();
        if (!iterator.hasNext()) {
            throw new NoSuchElementException();
        }
        Integer maxValue = iterator.next();
        while (iterator.hasNext()) {
            Integer current = iterator.next();
            if (maxValue.compareTo(current) < 0) {
                maxValue = current;
            }
        }
        int mx = maxValue.intValue();
        Iterator<Integer> iterator2 = values.iterator();
        if (!iterator2.hasNext()) {
            throw new NoSuchElementException();
        }
        Integer minValue = iterator2.next();
        while (iterator2.hasNext()) {
            Integer current = iterator2.next();
            if (minValue.compareTo(current) > 0) {
                minValue = current;
            }
        }
        int swing = mx - minValue.intValue();

        int n = 0;
        double sum = 0.0;
        for (Integer v : values) {
            sum += v.intValue();
            n++;
            if (n < 0) {
                ListUtils.throwCountOverflow();
                throw null;
            }
        }
        double mean = n == 0 ? Double.NaN : sum / n;
        return swing <= Math.max(maxSwing, (int) mean / denom);
    }

    /**
     * True only when no busy work runs, the queue is empty, and every active instance is STOPPED
     * with auto-rejoin inactive.
     */
    public static boolean isIdle(Context ctx) {
        if (busyCount.get() > 0) return false;
        boolean empty;
        synchronized (launchQueue) {
            empty = launchQueue.isEmpty();
        }
        if (!empty) return false;
        List instances = AdbClient.getActiveInstances(ctx);
        for (Object item : instances) {
            int instance = ((Number) item).intValue();
            if (stateOf(instance).state != InstanceStatus.STOPPED) return false;
            if (RejoinSettings.isRejoinActive(ctx, instance)) return false;
        }
        return true;
    }

    /**
     * True when the instance is IN_GAME in a different place of the same universe as the target
     * place; swap-outs and applyFocus use it to spare instances that are in a sub-place.
     */
    public static boolean isInOtherPlace(Context ctx, GameInstance state, Long placeId) {
        return state.state == InstanceStatus.IN_GAME
                && relationTo(ctx, state, placeId) == PlaceRelation.OTHER_PLACE;
    }

    // touched in the last two minutes, or focused and not stalled
    public static boolean isRecentlyActive(int instance, long nowMonotonic) {
        Long focusedAt = (Long) LogWriter.lastTouchAt.get(instance);
        // A missing touch time counts as 0, which still passes during the first two minutes of
        // elapsed realtime.
        if (nowMonotonic - (focusedAt != null ? focusedAt.longValue() : 0L) < 120000L) return true;
        Integer focusedNow = VirtualDisplayManager.getFocusedInstance();
        if (focusedNow == null || focusedNow.intValue() != instance) return false;
        // Otherwise only the focused instance counts, and only while its stall duration is zero.
        return VirtualDisplayManager.getStallDuration(instance, nowMonotonic) == 0L;
    }

    /**
     * Returns any instance that is STARTING less than 240 s after its launchedAt, or null; map
     * order decides which when several qualify, and a zero launchedAt never counts.
     */
    public static GameInstance findStartingInstance() {
        long now = SystemClock.elapsedRealtime();
        for (GameInstance state : states.values()) {
            if (state.state == InstanceStatus.STARTING && state.launchedAt > 0L
                    && now - state.launchedAt < 240000L) {
                return state;
            }
        }
        return null;
    }

    /**
     * Reads up to 24 characters after the last newline before `from`, that is the start of the
     * line holding `from`, cuts them at the first comma, and parses them as a UTC
     * yyyy-MM-dd'T'HH:mm:ss.SSS'Z' stamp. On the first line it reads from the start. It returns 0
     * on failure.
     */
    public static long parseLogTime(int from, String log) {
        int newline = StringUtils.lastIndexOf(log, '\n', from, 4);
        String substring = log.substring(newline + 1, Math.min(log.length(), newline + 25));
        String rawDate = StringUtils.substringBefore(',', substring);
        Object valueOf;
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parsed = format.parse(rawDate);
            valueOf = parsed != null ? Long.valueOf(parsed.getTime()) : Long.valueOf(0L);
        } catch (Throwable parseErr) {
            valueOf = new Failure(parseErr);
        }
        return ((Number) (valueOf instanceof Failure ? Long.valueOf(0L) : valueOf)).longValue();
    }

    /**
     * Returns the most recently modified file that passes the filter in the instance's Roblox
     * appData/logs folder, or null when the folder is missing or holds no such file; on a tie the
     * earlier file in listing order stays.
     */
    public static File latestLogFile(int instance) {
        File[] files = new File(BEnvironment.getDataFilesDir("com.roblox.client", instance), "appData/logs")
                .listFiles(new FileTypeFilter((byte) 2));
        if (files == null || files.length == 0) return null;

        File latest = files[0];
        if (files.length == 1) return latest;
        long latestTime = latest.lastModified();
        for (int i = 1; i < files.length; i++) {
            File file = files[i];
            long lastModified = file.lastModified();
            if (latestTime < lastModified) {
                latest = file;
                latestTime = lastModified;
            }
        }
        return latest;
    }

    /**
     * Reacts to Roblox being updated or removed on the device. It returns early when the first
     * installed instance's Roblox comes from a path inside this app's own package folder.
     * Otherwise it syncs packages with busyCount raised, finds the instances that were up before
     * and are no longer running, and stops them; on removal it sends a notice, and on an update it
     * requeues each of them with "Roblox updated".
     */
    public static void checkInstallChanges(Context ctx, boolean removed) {
        InstanceStatus stopped = InstanceStatus.STOPPED;
        Set empty = NoItemsSet.INSTANCE;
        BlackBoxCore core = BlackBoxCore.get();
        long now = SystemClock.elapsedRealtime();

        List activeIndexes = AdbClient.getActiveInstances(ctx);
        List<Integer> installedActive = new ArrayList<Integer>();
        for (Object item : activeIndexes) {
            int instance = ((Number) item).intValue();
            boolean isInstalled = false;
            try {
                isInstalled = core.isInstalled("com.roblox.client", instance);
            } catch (Throwable ignored) {
            }
            if (isInstalled) installedActive.add(instance);
        }

        Integer sample = (Integer) CollectionUtilsKt.firstOrNull(installedActive);
        if (sample != null) {
            int i = sample.intValue();
            ApplicationInfo info = null;
            try {
                info = BlackBoxCore.getBPackageManager()
                        .getApplicationInfo("com.roblox.client", 0, i);
            } catch (Throwable ignored) {
            }
            if (info != null) {
                String sourceDir = info.sourceDir;
                // the installed copy is still the one kept in the app's own folder
                if (sourceDir != null && StringUtils.contains(sourceDir, "/"
                        + ctx.getPackageName() + "/", false)) {
                    return;
                }
            }
        }

        List<Integer> active = new ArrayList<Integer>();
        for (Object item : activeIndexes) {
            int instance = ((Number) item).intValue();
            GameInstance cs = stateOf(instance);
            // Instances that stopped with "process ended" in the last 30 s still count as active,
            // so those that ended around the package change are handled too.
            if (cs.state != stopped
                    || (TypefaceCompatBase.objectsEqual(cs.lastReason, "process ended")
                    && now - cs.stateChangedAt < 30000L)) {
                active.add(instance);
            }
        }

        // busyCount keeps scheduleLaunches and the auto-rejoin part of poll from acting on
        // instances while packages are synced.
        busyCount.incrementAndGet();
        try {
            core.syncPackages();
        } finally {
            busyCount.decrementAndGet();
        }

        List<Integer> down = new ArrayList<Integer>();
        for (Integer index : active) {
            int j = index;
            boolean running = true;
            try {
                // A failed running check counts as running, so only instances positively seen as
                // not running are stopped.
                running = core.isPackageRunning("com.roblox.client", j);
            } catch (Throwable ignored) {
            }
            if (!running) down.add(Integer.valueOf(j));
        }
        Handler handler = new Handler(Looper.getMainLooper());

        if (removed) {
            // stillThere collects the instances where Roblox was installed before the sync and is
            // no longer installed now.
            List<Integer> stillThere = new ArrayList<Integer>();
            for (Integer index : installedActive) {
                int k = index;
                boolean isInstalled2 = false;
                try {
                    isInstalled2 = core.isInstalled("com.roblox.client", k);
                } catch (Throwable ignored) {
                }
                if (!isInstalled2) stillThere.add(Integer.valueOf(k));
            }
            for (Integer index : down) {
                int instance = index;
                dequeue(instance);
                GameInstance notRunning = stateOf(instance);
                notRunning.setState(stopped, "Roblox was removed from the device");
                notRunning.wasInGame = false;
                notRunning.pids = empty;
            }
            // The notice goes out when Roblox disappeared from any instance or any running
            // instance was stopped.
            if (!stillThere.isEmpty() || !down.isEmpty()) {
                Log.i("MidnightRejoin", "Roblox was removed from the device: " + down.size() + " running instances stopped");
                WebhookClient.sendEvent(ctx, NoticeLevel.ATTENTION, -1,
                        ListUtils.listOf(new String[]{"Roblox was removed from the device",
                                down.size() + " running instance" + (down.size() == 1 ? " was" : "s were") + " stopped",
                                "Logins and data are kept: install Roblox again to bring them back"}));
                handler.post(new ServerCallTask(ctx,
                        "Roblox was removed from the device. The instances keep their logins and data: install Roblox again to bring them back.",
                        (byte) 2));
            }
        } else if (!down.isEmpty()) {
            String versionName = null;
            try {
                versionName = ctx.getPackageManager().getPackageInfo("com.roblox.client", 0).versionName;
            } catch (Throwable ignored) {
            }
            Log.i("MidnightRejoin", "Roblox on the device is now " + (versionName == null ? "?" : versionName)
                    + ": restarting instances " + CollectionUtilsKt.joinToString(down, null, new CommandHandler((byte) 17), 31));
            for (Integer index : down) {
                int instance = index;
                dequeue(instance);
                GameInstance after = stateOf(instance);
                after.setState(stopped, "Roblox updated");
                after.wasInGame = false;
                after.pids = empty;
                after.attentionSent = false;
                // "Roblox updated" is not a manual reason, so this launch is still subject to
                // pauses and backoff; attentionSent is reset just before so a later notice can be
                // sent.
                queueLaunch(instance, "Roblox updated");
            }
            String message = "Roblox updated" + (versionName != null ? " to ".concat(versionName) : "")
                    + " \u00b7 restarting " + down.size() + " instance" + (down.size() != 1 ? "s" : "");
            handler.post(new ServerCallTask(ctx, message, (byte) 2));
        }
    }

    /**
     * Records a launch: stamps launchedAt, the global lastLaunchAt and launchTimes (read by the
     * backoff in scheduleLaunches), clears every per-launch tracking field so timers from the
     * previous run cannot fire, and moves the instance to STARTING. fromLog sets expectsJoin,
     * which enables the join, home-screen and link re-send checks in processLogLine and poll.
     */
    public static void markLaunched(int instanceIndex, boolean fromLog) {
        GameInstance state = stateOf(instanceIndex);
        state.expectsJoin = fromLog;
        long now = SystemClock.elapsedRealtime();
        state.launchedAt = now;
        lastLaunchAt = now;
        synchronized (state.launchTimes) {
            state.launchTimes.add(Long.valueOf(now));
        }
        state.presenceInGame = false;
        state.presenceMisses = 0;
        state.homeSeenAt = 0L;
        state.signedOutSeenAt = 0L;
        state.linkResends = 0;
        state.joiningAt = 0L;
        state.joiningPlaceId = null;
        state.serverJoinedAt = 0L;
        state.foundRunningAt = 0L;
        state.lastExitReason = null;
        state.lastLogCheckAt = 0L;
        state.arrivedAt = 0L;
        state.cursorKey = null;
        state.inGameSince = 0L;
        state.stallDeferred = false;
        state.teleportStartedAt = 0L;
        state.teleportTargetPlace = null;
        state.teleportCount = 0;
        // notifyOnArrival lets onStateChanged send one notice when this launch reaches the game or
        // home.
        state.notifyOnArrival = true;
        state.setState(InstanceStatus.STARTING, "launched");
    }

    // routes a Roblox log line to the instance whose process wrote it
    public static void onLogLine(int pid, String line) {
        // Finds the instance owning the pid; on a miss it rescans the pids of all active
        // instances, at most every 5 s per unmatched pid, or every 1 s while some instance is
        // STARTING. Lines still unmatched are buffered per pid and replayed, oldest first, ahead
        // of the first matched line.
        long now = SystemClock.elapsedRealtime();
        GameInstance owner = null;
        for (GameInstance state : states.values()) {
            if (state.pids.contains(pid)) {
                owner = state;
                break;
            }
        }
        if (owner == null) {
            Context app = appContext;
            if (app != null) {
                long scanNow = SystemClock.elapsedRealtime();
                // rescan sooner while some instance is starting
                long minGap = 5000L;
                for (GameInstance state : states.values()) {
                    if (state.state == InstanceStatus.STARTING) {
                        minGap = 1000L;
                        break;
                    }
                }
                Long lastMiss = processScanTimes.get(pid);
                if (lastMiss == null || scanNow - lastMiss.longValue() >= minGap) {
                    List instances = AdbClient.getActiveInstances(app);
                    for (Object item : instances) {
                        int instance = ((Number) item).intValue();
                        GameInstance state = stateOf(instance);
                        Set pids;
                        try {
                            RunningAppProcessInfo processes = BlackBoxCore.getBActivityManager()
                                    .getRunningAppProcesses("com.roblox.client", instance);
                            if (processes != null && processes.mAppProcessInfoList != null) {
                                List<ActivityManager.RunningAppProcessInfo> infos = processes.mAppProcessInfoList;
                                ArrayList<Integer> list = new ArrayList<Integer>(CollectionUtilsKt.sizeOrDefault(infos));
                                for (ActivityManager.RunningAppProcessInfo info : infos) {
                                    list.add(Integer.valueOf(info.pid));
                                }
                                pids = CollectionUtilsKt.toSet(list);
                            } else {
                                pids = NoItemsSet.INSTANCE;
                            }
                        } catch (Throwable e) {
                            pids = NoItemsSet.INSTANCE;
                        }
                        state.pids = pids;
                    }
                    for (GameInstance state : states.values()) {
                        if (state.pids.contains(pid)) {
                            owner = state;
                            break;
                        }
                    }
                    if (owner == null) {
                        // A miss time is kept only for pids still unmatched, and the whole map is
                        // emptied once it grows past 200 entries.
                        processScanTimes.put(pid, scanNow);
                    } else {
                        processScanTimes.remove(pid);
                    }
                    if (processScanTimes.size() > 200) {
                        processScanTimes.clear();
                    }
                }
            }
        }
        if (owner == null) {
            RingDeque pending = pendingEvents.get(pid);
            if (pending == null) {
                pending = new RingDeque();
                pendingEvents.put(pid, pending);
            }
            pending.addLast(new Pair(Long.valueOf(now), line));
            // keep up to 400 lines from the last 30 s per pid, for at most 12 pids
            while (pending.count > 400 || !pending.isEmpty()
                    && now - ((Number) ((Pair) pending.elements[pending.head]).first).longValue() > 30000L) {
                pending.removeFirst();
            }
            // pendingEvents keeps insertion order, so the pid whose buffer was created first is
            // evicted first once more than 12 pids are held.
            while (pendingEvents.size() > 12) {
                pendingEvents.remove(CollectionUtilsKt.first(pendingEvents.keySet()));
            }
            return;
        }
        RingDeque pending = pendingEvents.remove(Integer.valueOf(pid));
        if (pending != null) {
            for (Object item : pending) {
                Pair event = (Pair) item;
                long seenAt = ((Number) event.first).longValue();
                if (now - seenAt < 30000L) {
                    // Replayed lines are processed with the current time rather than the time they
                    // were seen, so timers such as joiningAt start from the replay.
                    processLogLine(owner, (String) event.second, now);
                }
            }
        }
        processLogLine(owner, line, now);
    }

    /**
     * Reacts to a status change of an instance. Only IN_GAME, and HOME with an empty reason, count
     * as an arrival; of the rest, HOME "not signed in" sends one attention notice and STOPPED
     * cancels the pending arrival notice. On arrival it stamps arrivedAt, which timedRejoinDue
     * counts from, and once per launch sends a notice worded by the launch reason.
     */
    public static void onStateChanged(GameInstance state, InstanceStatus type, String reason) {
        if (type != InstanceStatus.IN_GAME && !(type == InstanceStatus.HOME && reason.length() == 0)) {
            if (type == InstanceStatus.HOME && TypefaceCompatBase.objectsEqual(reason, "not signed in")) {
                if (!state.attentionSent) {
                    Context n = appContext;
                    if (n != null) {
                        state.attentionSent = true;
                        WebhookClient.sendEvent(n, NoticeLevel.ATTENTION, state.index,
                                ListUtils.listOf(new String[]{"Roblox is not signed in on this instance",
                                        "Check its account in the Accounts tab"}));
                    }
                }
                return;
            }
            if (type == InstanceStatus.STOPPED) {
                state.notifyOnArrival = false;
                state.launchReason = null;
            }
            return;
        }

        // attentionSent is cleared on arrival only when no retry backoff is active, so an instance
        // in backoff does not get a new notice after each short arrival.
        if (state.retryLevel == 0) {
            state.attentionSent = false;
        }
        long nowMonotonic = SystemClock.elapsedRealtime();
        // down is the time since droppedAt when that is set, shown as "Back after" in rejoin
        // notices; droppedAt is then cleared so it is used once.
        Long down = state.droppedAt > 0L ? Long.valueOf(nowMonotonic - state.droppedAt) : null;
        state.droppedAt = 0L;

        if (type == InstanceStatus.IN_GAME) {
            state.inGameSince = nowMonotonic;
            state.rejoinPlaceId = null;
            // An arrival after a teleport keeps the earlier arrivedAt, so teleports do not restart
            // the timed rejoin interval, and it sends no arrival notice.
            if (state.teleportStartedAt > 0L && state.arrivedAt > 0L) {
                return;
            }
        }
        state.arrivedAt = nowMonotonic;

        if (!state.notifyOnArrival) return;
        state.notifyOnArrival = false;
        String reason2 = state.launchReason;
        state.launchReason = null;
        Context n = appContext;
        if (n == null) return;

        String result;
        if (type == InstanceStatus.IN_GAME) {
            result = "Joined the game";
        } else {
            result = "Reached Roblox home";
        }
        Long start = state.launchedAt > 0L ? Long.valueOf(state.launchedAt) : null;
        if (start != null) {
            // E.g. an arrival 95 s after launchedAt reads "Joined the game in 1 min 35 s".
            result = CommonUtils.concatThreeStrings(result, " in ", formatDuration(nowMonotonic - start.longValue()));
        }

        if (reason2 != null) {
            switch (reason2) {
                case "start all":
                    WebhookClient.sendEvent(n, NoticeLevel.STARTED, state.index,
                            ListUtils.listOf(new String[]{"Started with Start all", result}));
                    return;
                case "opened":
                    break;
                case "Roblox updated":
                    WebhookClient.sendEvent(n, NoticeLevel.REJOINED, state.index,
                            ListUtils.listOf(new String[]{"Roblox was updated on the device", result}));
                    return;
                case "rejoin all":
                case "manual rejoin":
                    WebhookClient.sendEvent(n, NoticeLevel.REJOINED, state.index,
                            ListUtils.listOf(new String[]{"Rejoined by you", result}));
                    return;
                // Timed rejoins arrive without a notice.
                case "timed rejoin":
                    return;
                default:
                    // Automatic reasons are split on ", " and each part capitalized, then the
                    // rejoin count and either the downtime or the join time are added.
                    Iterable parts = StringUtils.split(reason2, new String[]{", "});
                    ArrayList<String> causes = new ArrayList<String>(CollectionUtilsKt.sizeOrDefault(parts));
                    for (Object part : parts) {
                        causes.add(capitalize((String) part));
                    }
                    List reasonItems = CollectionUtilsKt.plusElement(causes, "Automatic rejoin #" + state.autoRejoinCount);
                    String line3 = down != null ? "Back after ".concat(formatDuration(down.longValue())) : result;
                    WebhookClient.sendEvent(n, NoticeLevel.REJOINED, state.index,
                            CollectionUtilsKt.plus(reasonItems, MidnightUi.singletonList(line3)));
                    return;
            }
        }
        // A null reason or "opened" gives the "Opened by you" notice.
        WebhookClient.sendEvent(n, NoticeLevel.STARTED, state.index,
                ListUtils.listOf(new String[]{"Opened by you", result}));
    }

    /**
     * True when the instance has been IN_GAME for over 60 s in a different game from its target
     * and is not in recent use; it both queues and confirms the "in another game" relaunch.
     */
    public static boolean inOtherGame(Context ctx, GameInstance state, long nowMonotonic, Long targetPlace) {
        return state.state == InstanceStatus.IN_GAME
                && state.inGameSince > 0L
                && nowMonotonic - state.inGameSince > 60000L
                && relationTo(ctx, state, targetPlace) == PlaceRelation.OTHER_GAME
                && !isRecentlyActive(state.index, nowMonotonic);
    }

    /**
     * Returns the 1-based queue position, or 0 when the instance is not queued; poll releases the
     * display of a stopped instance only at 0.
     */
    public static int queuePosition(int instanceIndex) {
        synchronized (launchQueue) {
            int position = -1;
            for (int i = 0; i < launchQueue.size(); i++) {
                if (launchQueue.get(i).index == instanceIndex) {
                    position = i;
                    break;
                }
            }
            return position + 1;
        }
    }

    /**
     * Runs one monitoring pass; every timeout here is evaluated only when poll runs. For each
     * active instance it refreshes pids and a CPU and RAM sample, handles swap-outs and trims,
     * applies CPU caps, focus and priority, detects ended and self-started processes, advances
     * STARTING and teleport states by their timeouts, sends notices when auto-rejoin is off, and
     * queues a rejoin when it is on. It then forgets inactive instances and hands over to
     * scheduleLaunches.
     */
    public final void poll(Context context) {
        appContext = context.getApplicationContext();
        BlackBoxCore virtualHost = BlackBoxCore.get();
        long nowMonotonic = SystemClock.elapsedRealtime();

        // refresh presence at most once per minute
        if (nowMonotonic - lastScanAt > 60000L && statusScanRunning.compareAndSet(false, true)) {
            lastScanAt = nowMonotonic;
            statusExecutor.execute(new ActionRunnable(context, (byte) 5));
        }

        List instances = AdbClient.getActiveInstances(context);
        for (Object item : instances) {
            int instance = ((Number) item).intValue();
            GameInstance state = stateOf(instance);
            Set processes;
            try {
                RunningAppProcessInfo runningInfo = BlackBoxCore.getBActivityManager()
                        .getRunningAppProcesses("com.roblox.client", instance);
                if (runningInfo == null || runningInfo.mAppProcessInfoList == null) {
                    processes = NoItemsSet.INSTANCE;
                } else {
                    List<ActivityManager.RunningAppProcessInfo> infos = runningInfo.mAppProcessInfoList;
                    ArrayList<Integer> list = new ArrayList<Integer>(CollectionUtilsKt.sizeOrDefault(infos));
                    for (ActivityManager.RunningAppProcessInfo proc : infos) {
                        list.add(Integer.valueOf(proc.pid));
                    }
                    processes = CollectionUtilsKt.toSet(list);
                }
            } catch (Throwable alive) {
                processes = NoItemsSet.INSTANCE;
            }
            // pids is replaced wholesale on each poll; lastPids keeps the last non-empty set so
            // exitReason can still look up the ended processes.
            state.pids = processes;

            boolean empty = state.pids.isEmpty();
            boolean running = !empty;
            if (!empty) {
                state.lastPids = state.pids;
            }

            // twenty minutes in game or on home resets the retry backoff
            if (state.retryLevel > 0 &&
                    (state.state == InstanceStatus.IN_GAME || state.state == InstanceStatus.HOME)) {
                Long since = state.arrivedAt > 0L ? Long.valueOf(state.arrivedAt) : null;
                if (nowMonotonic - (since != null ? since.longValue() : state.stateChangedAt) > 1200000L) {
                    Log.i("MidnightRejoin", "instance " + (instance + 1) + ": stable again, retry pauses back to 5 min");
                    state.retryLevel = 0;
                    state.attentionSent = false;
                }
            }

            // a teleport that is not confirmed in 120 seconds
            if (state.isTeleporting() && nowMonotonic - state.teleportStartedAt > 120000L) {
                teleportFailed(state, "no new server in 120 s");
            }

            boolean gameEnabled = RejoinSettings.isRejoinActive(context, instance);
            Account acct = (new AccountVault(context)).findByInstance(instance);
            JoinTarget targetVal;
            if (acct != null) {
                targetVal = Theme.parseSavedEntry(acct.target);
            } else {
                targetVal = Theme.parseSavedEntry(
                        context.getApplicationContext()
                                .getSharedPreferences("midnight", Context.MODE_PRIVATE)
                                .getString("target_" + instance, null));
            }

            PerfSample sample;
            if (!empty) {
                ProcessInfo holder = ProcessInfo.INSTANCE;
                Set sampled = state.pids;
                // Sampling holds the ProcessInfo lock because its cache of previous CPU readings
                // is shared across instances and calls.
                synchronized (holder) {
                    long now2 = SystemClock.elapsedRealtime();
                    Object firstItem;
                    if (sampled instanceof List) {
                        List list = (List) sampled;
                        firstItem = !list.isEmpty() ? list.get(0) : null;
                    } else {
                        Iterator firstIter = sampled.iterator();
                        firstItem = firstIter.hasNext() ? firstIter.next() : null;
                    }
                    Integer first = (Integer) firstItem;
                    int cpuCount = first != null ? ProcessInfo.countAllowedCpus(first.intValue()) : ProcessInfo.processorCount;
                    double cpuPercent = 0.0;
                    long memTotalKb = 0L;
                    Iterator pidIter = sampled.iterator();
                    while (pidIter.hasNext()) {
                        int p = ((Number) pidIter.next()).intValue();
                        memTotalKb += ProcessInfo.readStatusLong(p);
                        Long nowCpu = ProcessInfo.readProcessCpuTime(p);
                        if (nowCpu != null) {
                            long ticks = nowCpu.longValue();
                            Pair prev = (Pair) ProcessInfo.cache.get(p);
                            if (prev != null && now2 > ((Number) prev.second).longValue()) {
                                long prevAt = ((Number) prev.second).longValue();
                                // CPU is the tick delta over 100, per second of wall time, as a
                                // percent of the allowed CPUs, summed over pids: 150 ticks in
                                // 2,000 ms on 4 CPUs gives 1.5 / 2.0 × 100 / 4 = 18.75, stored as
                                // 18 after clamping to 0–100. A pid's first reading only primes
                                // the cache.
                                cpuPercent = (ticks - ((Number) prev.first).longValue()) / 100.0
                                        / ((now2 - prevAt) / 1000.0) * 100.0 / cpuCount + cpuPercent;
                            }
                            ProcessInfo.cache.put(Integer.valueOf(p), new Pair(nowCpu, Long.valueOf(now2)));
                        }
                    }
                    CollectionUtilsKt.removeMatching(ProcessInfo.cache.keySet(),
                            new ProcessFilter(sampled, (byte) 0), false);
                    int ram = (int) (memTotalKb / 1024L);
                    int cpu = Theme.coerceInInt((int) cpuPercent, 0, 100);
                    sample = new PerfSample(ram, cpu);
                }
            } else {
                sample = null;
            }
            state.perfSample = sample;

            if (!empty) {
                Long targetId = targetVal != null ? targetVal.placeId : null;
                // Swap-outs and trims only touch instances that have been IN_GAME or HOME for at
                // least a minute.
                if ((state.state == InstanceStatus.IN_GAME || state.state == InstanceStatus.HOME)
                        && nowMonotonic - state.stateChangedAt >= 60000L) {
                    SharedPreferences prefs = context.getApplicationContext()
                            .getSharedPreferences("midnight", Context.MODE_PRIVATE);
                    refreshMemInfo(nowMonotonic, false);

                    boolean swapped = false;
                    if (hasSwap && prefs.getBoolean("swap_unwatched", false)
                            && !isInOtherPlace(context, state, targetId)) {
                        boolean tight = lowMemory;
                        // With swap_unwatched on, an unwatched instance that is not in a sub-place
                        // and has stalled for at least 90 s may be swapped out, with swap-outs of
                        // all instances at least 20 s apart.
                        if (nowMonotonic - lastSwapAt >= 20000L && watchedInstance != state) {
                            long idle = VirtualDisplayManager.getStallDuration(state.index, nowMonotonic);
                            if (idle >= 90000L) {
                                // A stall of Long.MAX_VALUE sets idleSince to 0, so only an
                                // instance never swapped out passes the first test; after that the
                                // 10 and 2 minute spacings apply.
                                long idleSince = idle == Long.MAX_VALUE ? 0L : nowMonotonic - idle;
                                // once per idle stretch, then every 10 minutes, or every 2 when memory is tight
                                boolean allowed = state.lastSwapOutAt <= idleSince
                                        || nowMonotonic - state.lastSwapOutAt > 600000L;
                                if (!allowed && tight) {
                                    allowed = nowMonotonic - state.lastSwapOutAt > 120000L;
                                }
                                if (allowed) {
                                    state.lastSwapOutAt = nowMonotonic;
                                    lastSwapAt = nowMonotonic;
                                    LogWriter.requestTrim(state.index, 3);
                                    swapped = true;
                                }
                            }
                        }
                    }

                    if (!swapped) {
                        // trim_every_min, 0 by default, trims each settled instance at that
                        // interval, but never in the same poll as its swap-out.
                        long trimMs = prefs.getInt("trim_every_min", 0) * 60000L;
                        if (trimMs > 0L && nowMonotonic - state.lastTrimAt > trimMs) {
                            state.lastTrimAt = nowMonotonic;
                            LogWriter.requestTrim(state.index, 1);
                        }
                    }
                }
            }

            CpuThrottler.instance.applyCpuCap(context, instance, state.pids, running);
            if (!empty) {
                applyFocus(context, state, nowMonotonic, targetVal != null ? targetVal.placeId : null);
            }
            CpuThrottler.instance.applyPriority(context, instance, state.pids,
                    Boolean.TRUE.equals(VirtualDisplayManager.lowPriority.get(instance)));

            // A process missing for over 30 s after launch marks the instance STOPPED with its
            // exit reason, or "process ended" when none is found; the 30 s gives a fresh launch
            // time to start its process.
            if (empty && state.state != InstanceStatus.STOPPED
                    && nowMonotonic - state.launchedAt > 30000L) {
                InstanceStatus dropping = state.state;
                state.lastExitReason = exitReason(context, state.lastPids, state.launchedAt);
                String dReason = state.lastExitReason;
                if (dReason == null) dReason = "process ended";
                state.setState(InstanceStatus.STOPPED, dReason);
                // With auto-rejoin off, a crash from IN_GAME or STARTING is announced once per
                // instance until attentionSent is cleared, and at most once a minute across all
                // instances.
                if (!gameEnabled
                        && (dropping == InstanceStatus.IN_GAME || dropping == InstanceStatus.STARTING)
                        && nowMonotonic - lastCrashNotifyAt > 60000L
                        && !state.attentionSent) {
                    Context n = appContext;
                    if (n != null) {
                        state.attentionSent = true;
                        lastCrashNotifyAt = nowMonotonic;
                        String title = "Roblox closed unexpectedly"
                                .concat(dropping == InstanceStatus.STARTING ? " while starting" : "");
                        String sub = state.lastExitReason;
                        String reasonSub = sub != null ? capitalize(sub) : null;
                        String exitReason = state.lastExitReason;
                        boolean lowMem = exitReason != null
                                && StringUtils.contains(exitReason, "low memory", false);
                        WebhookClient.sendEvent(n, NoticeLevel.ATTENTION, state.index,
                                ListUtils.listNotNull(new String[]{
                                        title,
                                        reasonSub,
                                        lowMem ? "Run fewer instances or a lighter profile" : null,
                                        "Auto-rejoin is off, so it stays closed"}));
                    }
                }
            }

            // a process that appeared on its own: read its log to see where it is
            if (!empty && state.state == InstanceStatus.STOPPED) {
                // A process found while STOPPED was started outside the queue: it becomes STARTING
                // with foundRunningAt set, and lastScanAt = 0 makes the next poll run a presence
                // scan for it.
                state.foundRunningAt = nowMonotonic;
                lastScanAt = 0L;
                state.setState(InstanceStatus.STARTING, "running");

                try {
                    File log = latestLogFile(instance);
                    // Only a log modified in the last 30 minutes is read: the last join after the
                    // last disconnect means in game, a later disconnect means DISCONNECTED, and
                    // with neither the instance stays STARTING for presence and the 4-minute
                    // timeout.
                    if (log != null
                            && System.currentTimeMillis() - log.lastModified() <= 1800000L) {
                        String tail = readLogTail(this, log);
                        LineSequence joins = Regex.findAll(joinPattern, tail);
                        Iterator joinIter = joins.iterator();
                        Object lastItem = null;
                        while (joinIter.hasNext()) {
                            lastItem = joinIter.next();
                        }
                        RegexMatch lastJoin = (RegexMatch) lastItem;
                        IntSpan joinRange;
                        int lastJoinStart;
                        if (lastJoin != null && (joinRange = lastJoin.getRange()) != null) {
                            lastJoinStart = joinRange.first;
                        } else {
                            lastJoinStart = -1;
                        }
                        int lastDisconnect = Math.max(
                                StringUtils.lastIndexOfFrom(6, tail, "Disconnected from server"),
                                StringUtils.lastIndexOfFrom(6, tail, "Client:Disconnect"));
                        if (lastJoin != null && lastJoinStart > lastDisconnect) {
                            state.loginTime = NumberParser.parseLong((String) lastJoin.getMatches().get(1));
                            state.wasInGame = true;
                            state.foundRunningAt = 0L;
                            state.setState(InstanceStatus.IN_GAME, "already in game");
                        } else if (lastDisconnect >= 0) {
                            state.wasInGame = lastJoin != null;
                            state.foundRunningAt = 0L;
                            state.setState(InstanceStatus.DISCONNECTED, "found disconnected");
                        }
                    }
                } catch (Throwable logErr) {
                    Log.w("MidnightRejoin", "instance " + (instance + 1) +
                            ": could not read Roblox log: " + logErr);
                }
            }

            // After 2 minutes STOPPED and not queued, the instance's launch display is reset and
            // its virtual display released.
            if (state.state == InstanceStatus.STOPPED
                    && nowMonotonic - state.stateChangedAt > 120000L
                    && queuePosition(instance) == 0) {
                if (VirtualDisplayManager.displays.get(instance) != null) {
                    BlackBoxCore.get().setLaunchDisplay(instance, -1);
                    VirtualDisplayManager.INSTANCE.releaseInstance(instance);
                }
            }

            // A launch expected to join, and a teleport, are checked against Roblox's log file
            // after 30 s in case the in-game line was missed; checkLogJoin itself runs at most
            // every 15 s per instance.
            if (state.state == InstanceStatus.STARTING && !empty && state.expectsJoin
                    && state.foundRunningAt == 0L
                    && state.launchedAt > 0L
                    && nowMonotonic - state.launchedAt > 30000L) {
                checkLogJoin(instance, state, nowMonotonic);
            }

            if (state.isTeleporting() && !empty
                    && nowMonotonic - state.teleportStartedAt > 30000L) {
                checkLogJoin(instance, state, nowMonotonic);
            }

            // Eight seconds after joining a server without a game-loaded line the instance counts
            // as in game, at the teleport target or joining place when known; otherwise loginTime
            // is kept.
            if ((state.state == InstanceStatus.STARTING || state.isTeleporting()) && !empty
                    && state.serverJoinedAt > 0L
                    && nowMonotonic - state.serverJoinedAt > 8000L) {
                state.serverJoinedAt = 0L;
                Long knownPlace = state.isTeleporting() ? state.teleportTargetPlace : state.joiningPlaceId;
                if (knownPlace != null) {
                    state.loginTime = Long.valueOf(knownPlace.longValue());
                }
                state.wasInGame = true;
                Log.i("MidnightRejoin", "instance " + (instance + 1) +
                        ": joined its server 8 s ago without a \"game loaded\" line, counting it as in game");
                state.setState(InstanceStatus.IN_GAME, stateLabel(state, "place " + state.loginTime));
                logTeleportDone(state, nowMonotonic);
            }

            if (state.state == InstanceStatus.STARTING && !empty && state.signedOutSeenAt > 0L
                    && nowMonotonic - state.signedOutSeenAt > 20000L) {
                state.signedOutSeenAt = 0L;
                state.setState(InstanceStatus.HOME, "not signed in");
            }

            Long pendingRejoin = state.rejoinPlaceId;
            // A recovery launch that shows no join line within 60 s is marked as a failed join,
            // which queues a relaunch that goes to the start place.
            if (pendingRejoin != null
                    && state.state == InstanceStatus.STARTING && !empty
                    && state.joiningAt == 0L
                    && nowMonotonic - state.launchedAt > 60000L) {
                Log.i("MidnightRejoin", "instance " + (instance + 1) +
                        ": no join of place " + pendingRejoin + " in 60 s");
                state.setState(InstanceStatus.DISCONNECTED,
                        "could not join place " + pendingRejoin);
            }

            // landed on home instead of the game: send the game link again, at most twice
            if (pendingRejoin == null
                    && state.state == InstanceStatus.STARTING
                    && state.expectsJoin && !empty
                    && targetVal != null
                    && state.homeSeenAt > 0L
                    && nowMonotonic - state.homeSeenAt > 10000L
                    && state.linkResends < 2) {
                // homeSeenAt is cleared so that a further re-send needs a new home-screen
                // sighting.
                state.linkResends++;
                state.homeSeenAt = 0L;
                state.lastReason = "game link re-sent";
                Log.i("MidnightRejoin", "instance " + (instance + 1) +
                        ": on home instead of the game, re-sending game link (" + state.linkResends + ")");
                try {
                    Theme.launchJoinTarget(targetVal, instance, "com.roblox.client");
                } catch (Throwable linkErr) {
                    Log.w("MidnightRejoin", "re-send failed: " + linkErr);
                }
            }

            // With auto-rejoin off, one notice is sent per problem until attentionSent is cleared:
            // disconnected for over 10 s, left the game for over 10 s with a saved target, stuck
            // starting for over 4 minutes, or in another game for over a minute.
            if (!gameEnabled && !state.attentionSent) {
                long since = nowMonotonic - state.stateChangedAt;
                if (state.state == InstanceStatus.DISCONNECTED && since > 10000L) {
                    if (!state.attentionSent) {
                        Context n2 = appContext;
                        if (n2 != null) {
                            state.attentionSent = true;
                            // The notice title is the first 80 characters of lastReason, or
                            // "disconnected" when that is empty.
                            String verb = StringUtils.take(80, state.lastReason);
                            if (verb.length() == 0) {
                                verb = "disconnected";
                            }
                            WebhookClient.sendEvent(n2, NoticeLevel.ATTENTION, state.index,
                                    ListUtils.listOf(new String[]{capitalize(verb),
                                            "Auto-rejoin is off, so it stays out of the game"}));
                        }
                    }
                } else if (state.state == InstanceStatus.LEFT_GAME && targetVal != null && since > 10000L) {
                    if (!state.attentionSent) {
                        Context n3 = appContext;
                        if (n3 != null) {
                            state.attentionSent = true;
                            String title3 = StringUtils.hasPrefix(state.lastReason, "teleport did not finish")
                                    ? "A teleport did not finish"
                                    : "Left the game";
                            WebhookClient.sendEvent(n3, NoticeLevel.ATTENTION, state.index,
                                    ListUtils.listOf(new String[]{title3,
                                            "Auto-rejoin is off, so it stays out of the game"}));
                        }
                    }
                } else if (state.state == InstanceStatus.STARTING
                        && nowMonotonic - Math.max(state.launchedAt, state.foundRunningAt) > 240000L) {
                    if (!state.attentionSent) {
                        Context n4 = appContext;
                        if (n4 != null) {
                            state.attentionSent = true;
                            WebhookClient.sendEvent(n4, NoticeLevel.ATTENTION, state.index,
                                    ListUtils.listOf(new String[]{"Stuck starting for 4 minutes",
                                            "Auto-rejoin is off, so it is not restarted"}));
                        }
                    }
                } else if (state.state == InstanceStatus.IN_GAME
                        && state.inGameSince > 0L
                        && nowMonotonic - state.inGameSince > 60000L
                        && relationTo(context, state, targetVal != null ? targetVal.placeId : null) == PlaceRelation.OTHER_GAME
                        && !state.attentionSent) {
                    Context n5 = appContext;
                    if (n5 != null) {
                        state.attentionSent = true;
                        Long id = state.loginTime;
                        String place;
                        if (id == null || (place = GameNameCache.getGameName(id.longValue(), context)) == null) {
                            place = "place " + state.loginTime;
                        }
                        WebhookClient.sendEvent(n5, NoticeLevel.ATTENTION, state.index,
                                ListUtils.listOf(new String[]{"Ended up in another game: ".concat(place),
                                        "Auto-rejoin is off, so it stays there"}));
                    }
                }
            }

            // With auto-rejoin on and no busy work, the first matching rule gives the reason: not
            // running, a due timed rejoin, then without a saved target a disconnection or a
            // 4-minute start; with a target, leaving, disconnection, falling back to home after
            // being in game, a 4-minute start, two presence misses, another game or a stall.
            // Nothing is queued while rejoin is paused.
            if (gameEnabled && busyCount.get() <= 0) {
                String reason = null;
                long since5 = nowMonotonic - state.stateChangedAt;
                boolean noAccount = targetVal == null;
                boolean failedTp = StringUtils.hasPrefix(state.lastReason, "teleport did not finish");
                boolean joinFailed = StringUtils.hasPrefix(state.lastReason, "could not join place");
                if (!state.isRejoinPaused(nowMonotonic)) {
                    if (state.state == InstanceStatus.STOPPED) {
                        String exitReason2 = state.lastExitReason;
                        reason = exitReason2 != null
                                ? "not running, ".concat(exitReason2) : "not running";
                    } else if (timedRejoinDue(context, state, nowMonotonic, noAccount)) {
                        reason = "timed rejoin";
                    } else if (noAccount && state.state == InstanceStatus.DISCONNECTED && since5 > 10000L) {
                        reason = failedTp ? "teleport did not finish" : "disconnected";
                    } else if (noAccount && state.state == InstanceStatus.STARTING
                            && nowMonotonic - Math.max(state.launchedAt, state.foundRunningAt) > 240000L) {
                        reason = "stuck starting";
                    } else if (!noAccount) {
                        if (state.state == InstanceStatus.LEFT_GAME && since5 > 10000L) {
                            reason = failedTp ? "teleport did not finish" : "left the game";
                        } else if (state.state == InstanceStatus.DISCONNECTED && since5 > 10000L) {
                            if (failedTp) {
                                reason = "teleport did not finish";
                            } else if (joinFailed) {
                                // A failed recovery join keeps its own "could not join place N"
                                // text as the queue reason, so the rejoin notice names the place.
                                reason = state.lastReason;
                            } else {
                                reason = "disconnected";
                            }
                        } else if (state.state == InstanceStatus.HOME && state.wasInGame && since5 > 10000L) {
                            reason = "back on home";
                        } else if (state.state == InstanceStatus.STARTING
                                && nowMonotonic - Math.max(state.launchedAt, state.foundRunningAt) > 240000L) {
                            reason = "stuck starting";
                        } else if (state.state == InstanceStatus.IN_GAME && state.presenceMisses >= 2) {
                            reason = "not in game on Roblox";
                        } else if (inOtherGame(context, state, nowMonotonic,
                                targetVal != null ? targetVal.placeId : null)) {
                            reason = "in another game";
                        } else if (stallRestartAllowed(context, state, nowMonotonic)) {
                            reason = "stuck in one place";
                        }
                    }
                }
                // A stopped instance is requeued only while Roblox is still installed in it.
                if (reason != null && (state.state != InstanceStatus.STOPPED
                        || virtualHost.isInstalled("com.roblox.client", instance))) {
                    queueLaunch(instance, reason);
                }
            }
        }

        // forget instances that are no longer active
        Set activeSet = CollectionUtilsKt.toSet(AdbClient.getActiveInstances(context));
        CollectionUtilsKt.removeMatching(states.entrySet(), new ProcessFilter(activeSet, (byte) 1), true);
        // Launching runs last, so it sees this pass's pids, statuses and queued reasons.
        scheduleLaunches(nowMonotonic, context);
    }

    /**
     * Checks Roblox's newest log file for a join that the live log stream missed, at most every 15
     * s per instance. The file must have started no earlier than 60 s before the launch, and its
     * last join must come after its last disconnect, be at least 20 s old, and during a teleport
     * be no more than 10 s older than the teleport's start; then the instance becomes IN_GAME at
     * that place.
     */
    public final void checkLogJoin(int instance, GameInstance state, long nowMonotonic) {
        if (nowMonotonic - state.lastLogCheckAt < 15000L) return;
        state.lastLogCheckAt = nowMonotonic;
        try {
            File log = latestLogFile(instance);
            if (log == null) return;

            long nowWall = System.currentTimeMillis();
            // Converts launchedAt to wall time: with wall time 1,000,000 ms, elapsed realtime
            // 300,000 and launchedAt 240,000, the launch was at 940,000, so a log file stamped
            // before 880,000 is ignored.
            long launchWall = nowWall - (nowMonotonic - state.launchedAt);
            long logStart = parseLogTimestamp(log);
            // only a log file started around this launch counts
            if (logStart == 0L || logStart < launchWall - 60000L) return;

            String text = readLogTail(this, log);
            LineSequence joins = Regex.findAll(joinPattern, text);
            Iterator joinIter = joins.iterator();
            Object lastItem = null;
            while (joinIter.hasNext()) {
                lastItem = joinIter.next();
            }
            RegexMatch lastJoin = (RegexMatch) lastItem;
            if (lastJoin == null) return;

            int lastDisconnect = Math.max(
                    StringUtils.lastIndexOfFrom(6, text, "Disconnected from server"),
                    StringUtils.lastIndexOfFrom(6, text, "Client:Disconnect"));
            if (lastDisconnect > lastJoin.getRange().first) return;

            long joinedAt = parseLogTime(lastJoin.getRange().first, text);
            if (joinedAt == 0L) return;
            long joinedAgo = nowWall - joinedAt;
            // A join under 20 s old is left to the live log lines and the 8 s server fallback in
            // poll.
            if (joinedAgo < 20000L) return;
            if (state.isTeleporting()
                    && joinedAt < nowWall - (nowMonotonic - state.teleportStartedAt) - 10000L) return;

            state.loginTime = NumberParser.parseLong((String) lastJoin.getMatches().get(1));
            state.wasInGame = true;
            state.serverJoinedAt = 0L;
            Long place = state.loginTime;
            Log.i("MidnightRejoin", "instance " + (instance + 1) +
                    ": Roblox's log file shows it joined place " + place
                    + " " + joinedAgo / 1000L + " s ago; counting it as in game");
            state.setState(InstanceStatus.IN_GAME, stateLabel(state, "place " + state.loginTime));
            logTeleportDone(state, nowMonotonic);
        } catch (Throwable logErr) {
            Log.w("MidnightRejoin", "instance " + (instance + 1) + ": could not read Roblox log: " + logErr);
        }
    }
}
