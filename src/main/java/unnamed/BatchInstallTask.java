/*
 * Installs one app into each listed instance in turn, skips instances that are not currently
 * active, and then reports the outcome. Each install goes through InstanceManager.withBusy; a
 * thrown error or an unsuccessful InstallResult counts as a failure, and only the first failure's
 * instance and message are kept. The installer is released in finally when the loop ends, even if
 * it throws. A summary is then logged, and an InstallResultReporter is posted to the activity's
 * main handler with the succeeded ids, the failure counter and the first failure.
 */
package unnamed;

import android.util.Log;

import com.cyrivio.cloner.MainActivity;

import java.util.ArrayList;

import top.drararen.blackbox.entity.pm.InstallResult;

public final class BatchInstallTask implements Runnable {
    public final CloneableApp installer;
    public final InstanceManager2 host;
    public final ArrayList instanceIds;
    /**
     * Chooses the log verb ("installed file of " or "cloned ") and is passed on to the reporter.
     */
    public final boolean fromFile;
    public final String label;

    public BatchInstallTask(ArrayList instanceIds, InstanceManager2 host, CloneableApp installer, boolean fromFile, String label) {
        this.instanceIds = instanceIds;
        this.host = host;
        this.installer = installer;
        this.fromFile = fromFile;
        this.label = label;
    }

    @Override
    public final void run() {
        ArrayList modifiedInstanceIds = this.instanceIds;
        InstanceManager2 host = this.host;
        MainActivity activity = host.activity;
        CloneableApp installer = this.installer;
        ArrayList installedInstanceIds = new ArrayList<>();
        // Holds a Pair of instance id and first-line message for the earliest failure only; it
        // stays null when no active instance fails.
        ValueHolder firstFailure = new ValueHolder();
        // Its value counts failed installs; skipped inactive instances count neither as failed nor
        // as installed.
        CpuState failed = new CpuState();

        try {
            int size = modifiedInstanceIds.size();
            int index = 0;

            while (index < size) {
                Object item = modifiedInstanceIds.get(index);
                index++;
                int instanceId = ((Number) item).intValue();
                // The active set is fetched again for each id, so an instance that stops partway
                // through the batch is skipped, not failed.
                if (AdbClient.getActiveInstances(activity).contains(instanceId)) {
                    InstallResult result;
                    try {
                        InstanceManager instanceManager = InstanceManager.INSTANCE;
                        result = (InstallResult) InstanceManager.withBusy(new InstallTask(installer, instanceId, (byte) 0));
                    } catch (Throwable e) {
                        // Instance ids are zero-based but are logged one-based, so instance 0
                        // appears as 1.
                        Log.e("Midnight", "install " + installer.b + " into instance " + (instanceId + 1) + " failed", e);
                        result = null;
                    }

                    if (result != null && result.success) {
                        installedInstanceIds.add(instanceId);
                    } else {
                        Integer failedId = instanceId;
                        ++failed.value;
                        if (firstFailure.value == null) {
                            String detail;
                            // A null result, a null message or a message with no first line all
                            // fall back to "see logcat"; for example "timeout\ntrace" gives
                            // "timeout".
                            if (result != null) {
                                String message = result.msg;
                                if (message != null) {
                                    // Use only the first line of the failure message.
                                    LineSplitIterator lines = new LineSplitIterator(message);
                                    detail = (String) (!lines.hasNext() ? null : lines.next());
                                    if (detail == null) {
                                        detail = "see logcat";
                                    }
                                } else {
                                    detail = "see logcat";
                                }
                            } else {
                                detail = "see logcat";
                            }

                            firstFailure.value = new Pair(failedId, detail);
                        }
                    }
                }
            }
        } finally {
            installer.release();
        }

        String verb;
        if (this.fromFile) {
            verb = "installed file of ";
        } else {
            verb = "cloned ";
        }

        String target = installer.b;
        int succeededCount = installedInstanceIds.size();
        // The total includes skipped inactive ids: 3 ids with one inactive and two successes logs
        // "into 2 of 3 instances".
        int totalCount = modifiedInstanceIds.size();
        String sample;
        Pair firstFailureInstance = (Pair) firstFailure.value;
        String failureNote;
        if (firstFailureInstance != null) {
            // The failing id is shown one-based, so id 4 appears as "instance 5".
            failureNote = ", first failure instance " + (((Number) firstFailureInstance.first).intValue() + 1) + ": " + firstFailureInstance.second;
        } else {
            failureNote = "";
        }

        sample = failureNote;
        Log.i("Midnight", new StringBuilder(verb).append(target).append(" into ").append(succeededCount).append(" of ").append(totalCount).append(" instances").append(sample).toString());
        // The results reach the UI through the activity's main handler, not from this worker's
        // thread.
        activity.mainHandler.post(new InstallResultReporter(firstFailure, this.fromFile, host, this.label, installedInstanceIds, failed));
    }

}
