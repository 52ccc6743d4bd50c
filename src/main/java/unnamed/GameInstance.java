package unnamed;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Set;

// Represents an instance with all of its state
public final class GameInstance {

    public final int index;

    public volatile String accountName;

    public volatile SessionState state = SessionState.STOPPED;

    public volatile String worldName;

    public volatile int priority;

    public volatile int startCount;

    public volatile long startedAt;

    public volatile long hostTime;

    public volatile long loadedAt;

    public volatile long sessionEnd;

    public volatile boolean isPaused;

    public volatile long queuedAt;

    public volatile int retryCount;

    public volatile Long waitTarget;

    public volatile long waitStart;

    public volatile long graceStart;

    public volatile String lastReason = "";

    public volatile boolean isDirty;

    public volatile long loadingStartedAt;

    public volatile long lastSeenAt;

    public volatile long lastRetryAt;

    public volatile long nextCheckAt;

    public volatile long pendingSince;

    public volatile long inGameSince;

    public volatile long lastPollAt;

    public volatile boolean isConnected;

    public volatile Long loginTime;

    public volatile long cooldownWindow;

    public volatile int pollCount;

    public volatile long graceWindow;

    public volatile int errorCount;

    public final ArrayList loadTimesList;

    public volatile long stateChangedAt;

    public volatile long stoppedAt;

    public volatile Long inGameTarget;

    public volatile int stateCount;

    public volatile long teleportStartedAt;

    public volatile Long teleportTarget;

    public volatile String cursorKey;

    public volatile boolean isLocked;

    public volatile boolean isEnabled;

    public volatile boolean isStale;

    public volatile SessionInfo sessionInfo;

    public volatile Set seenIds;

    public volatile Set previousIds;

    /**
     * Starts STOPPED with stateChangedAt set to now. Both id sets share the same empty set.
     */
    public GameInstance(int n) {
        this.index = n;
        this.state = SessionState.STOPPED;
        this.stateChangedAt = SystemClock.elapsedRealtime();
        Set emptySet = EmptySets.INSTANCE;
        this.seenIds = emptySet;
        this.lastReason = "";
        this.loadTimesList = new ArrayList();
        this.previousIds = emptySet;
    }

    public final boolean isTeleporting() {
        return this.state == SessionState.TELEPORTING;
    }

    public final boolean isInCooldown(long inGameSince) {
        // The parameter shadows the field. This is true only once inGameSince is set. For example,
        // with field 1000 and window 500, passing 1400 gives true and passing 1500 gives false.
        return this.inGameSince > 0L && inGameSince - this.inGameSince < this.cooldownWindow;
    }

    /**
     * Synchronized, so state, timestamps and reason change together for concurrent callers.
     */
    public final synchronized void setState(SessionState sessionState, String reason) {
        // reason must be non-null, because getClass throws NullPointerException on null.
        reason.getClass();
        // The teleport target survives only while TELEPORTING or IN_GAME.
        if (!(sessionState == SessionState.TELEPORTING || sessionState == SessionState.IN_GAME)) {
            this.teleportTarget = null;
            this.teleportStartedAt = 0L;
        }
        if (sessionState == SessionState.IN_GAME) {
            this.inGameSince = 0L;
        }
        // These clean-ups run even when the state repeats. A repeat then only replaces a non-empty
        // reason, with no log, callback or timestamp change.
        if (sessionState == this.state) {
            if (reason.length() > 0) {
                this.lastReason = reason;
            }
            return;
        }
        // Leaving STARTING for anything but IN_GAME or HOME counts as a failed start.
        if (this.state == SessionState.STARTING && sessionState != SessionState.IN_GAME && sessionState != SessionState.HOME) {
            InstanceManager.lastStartFailureAt = SystemClock.elapsedRealtime();
        }
        // Only the first stop is recorded, because stoppedAt is written only while it is zero.
        if (this.stoppedAt == 0L && (sessionState == SessionState.STOPPED || sessionState == SessionState.LEFT_GAME || sessionState == SessionState.DISCONNECTED)) {
            this.stoppedAt = SystemClock.elapsedRealtime();
        }
        // State and timestamp change before the callback, so listeners see the new state.
        this.state = sessionState;
        this.stateChangedAt = SystemClock.elapsedRealtime();
        String message = "instance " + (this.index + 1) + ": " + sessionState.label + (reason.length() > 0 ? " (" + reason + ")" : "");
        Log.i("MidnightRejoin", message);
        InstanceManager.onStateChanged(this, sessionState, reason);
        if (reason.length() > 0) {
            this.lastReason = reason;
        }
    }

}
