/*
 * Keeps the mutable session record of one instance: its current InstanceStatus plus timestamps,
 * counters, flags and process id sets. Every field that can change is volatile, so a write on one
 * thread is seen by readers on other threads. State transitions go through the synchronized
 * setState. It clears teleport data outside teleporting and in-game states, stamps start failures
 * and the first drop time, logs the change, and then reports it to InstanceManager.onStateChanged.
 * isRejoinPaused compares a caller-supplied time with signedInElsewhereAt and
 * signedInElsewhereWait.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Set;

// Represents an instance with all of its state
public final class GameInstance {

    public final int index;

    public volatile InstanceStatus state = InstanceStatus.STOPPED;

    public volatile String lastReason = "";

    public volatile String lastExitReason;

    public volatile String launchReason;

    public volatile String cursorKey;

    /**
     * The boxed Long fields are nullable, and null here means no value has been recorded yet.
     */
    public volatile Long loginTime;

    public volatile Long teleportTargetPlace;

    public volatile Long joiningPlaceId;

    public volatile Long rejoinPlaceId;

    public volatile int autoRejoinCount;

    public volatile int linkResends;

    public volatile int presenceMisses;

    public volatile int retryLevel;

    public volatile int signedInElsewhereCount;

    public volatile int teleportCount;

    public volatile boolean attentionSent;

    public volatile boolean expectsJoin;

    public volatile boolean notifyOnArrival;

    public volatile boolean presenceInGame;

    public volatile boolean stallDeferred;

    public volatile boolean wasInGame;

    public volatile long launchedAt;

    public volatile long arrivedAt;

    public volatile long backoffLaunchAt;

    public volatile long retryAt;

    public volatile long foundRunningAt;

    public volatile long homeSeenAt;

    public volatile long joiningAt;

    public volatile long serverJoinedAt;

    public volatile long signedOutSeenAt;

    public volatile long lastLogCheckAt;

    public volatile long lastSwapOutAt;

    public volatile long lastTrimAt;

    public volatile long signedInElsewhereAt;

    public volatile long lastSignedInElsewhereAt;

    public volatile long signedInElsewhereWait;

    public volatile long inGameSince;

    /**
     * Raw list created once in the constructor; only the reference is final, so its contents can
     * still change.
     */
    public final ArrayList launchTimes;

    public volatile long stateChangedAt;

    /**
     * Written by setState only while it is still zero, so it keeps the time of the first drop;
     * nothing in this class resets it.
     */
    public volatile long droppedAt;

    public volatile long teleportStartedAt;

    public volatile PerfSample perfSample;

    public volatile Set pids;

    public volatile Set lastPids;

    public GameInstance(int n) {
        this.index = n;
        this.state = InstanceStatus.STOPPED;
        this.stateChangedAt = SystemClock.elapsedRealtime();
        // Both pid fields start out referring to the same shared empty set instance.
        Set emptySet = NoItemsSet.INSTANCE;
        this.pids = emptySet;
        this.lastReason = "";
        this.launchTimes = new ArrayList();
        this.lastPids = emptySet;
    }

    public final boolean isTeleporting() {
        return this.state == InstanceStatus.TELEPORTING;
    }

    public final boolean isRejoinPaused(long now) {
        // True only once signedInElsewhereAt is set. For example, with field 1000 and window 500,
        // passing 1400 gives true and passing 1500 gives false.
        return this.signedInElsewhereAt > 0L && now - this.signedInElsewhereAt < this.signedInElsewhereWait;
    }

    public final synchronized void setState(InstanceStatus sessionState, String reason) {
        // Dereferencing reason throws NullPointerException for a null reason before any field
        // changes.
        reason.getClass();
        // Teleport data survives only in TELEPORTING and IN_GAME; for example, moving to HOME
        // clears teleportTargetPlace and teleportStartedAt.
        if (!(sessionState == InstanceStatus.TELEPORTING || sessionState == InstanceStatus.IN_GAME)) {
            this.teleportTargetPlace = null;
            this.teleportStartedAt = 0L;
        }
        // Entering IN_GAME zeroes signedInElsewhereAt, so isRejoinPaused returns false from then
        // on.
        if (sessionState == InstanceStatus.IN_GAME) {
            this.signedInElsewhereAt = 0L;
        }
        // Repeating the current state changes no timestamp, writes no log and makes no callback;
        // only a non-empty reason replaces lastReason.
        if (sessionState == this.state) {
            if (reason.length() > 0) {
                this.lastReason = reason;
            }
            return;
        }
        // Leaving STARTING for any state other than IN_GAME or HOME counts as a failed start.
        if (this.state == InstanceStatus.STARTING && sessionState != InstanceStatus.IN_GAME && sessionState != InstanceStatus.HOME) {
            InstanceManager.lastStartFailureAt = SystemClock.elapsedRealtime();
        }
        // Only the first stop is recorded, because droppedAt is written only while it is zero.
        if (this.droppedAt == 0L && (sessionState == InstanceStatus.STOPPED || sessionState == InstanceStatus.LEFT_GAME || sessionState == InstanceStatus.DISCONNECTED)) {
            this.droppedAt = SystemClock.elapsedRealtime();
        }
        this.state = sessionState;
        this.stateChangedAt = SystemClock.elapsedRealtime();
        // Uses a 1-based number; for example, index 0 with reason "timeout" logs "instance 1:
        // <label> (timeout)".
        String message = "instance " + (this.index + 1) + ": " + sessionState.label + (reason.length() > 0 ? " (" + reason + ")" : "");
        Log.i("MidnightRejoin", message);
        // The callback runs while this object's monitor is held, and before lastReason is updated.
        InstanceManager.onStateChanged(this, sessionState, reason);
        if (reason.length() > 0) {
            this.lastReason = reason;
        }
    }

}
