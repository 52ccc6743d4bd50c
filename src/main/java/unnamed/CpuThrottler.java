package unnamed;

import android.content.Context;
import android.os.Process;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class CpuThrottler {
    public static final CpuThrottler instance = new CpuThrottler();
    public static final HashMap throttleThreads = new HashMap();
    public static final HashSet throttledPids = new HashSet();
    // The nice value last set on each instance's threads; instances at 0 are left out.
    public static final HashMap priorities = new HashMap();

    /**
     * New pids get SIGCONT only when no worker exists for this instance. The cap comes from
     * cpu_cap_<id> and defaults to 0. Only 1–99 runs a worker; 0 or 100 stops it. A running worker
     * takes the new cap and pids in place.
     */
    public final synchronized void applyCpuCap(Context context, int instanceId, Set pids, boolean enabled) {
        HashSet newPids = new HashSet();
        Iterator iterator = pids.iterator();
        while(iterator.hasNext()) {
            Object pid = iterator.next();
            if(CpuThrottler.throttledPids.add(((Number)pid).intValue())) {
                newPids.add(pid);
            }
        }
        // Signal 18 is SIGCONT on Linux
        if(!newPids.isEmpty() && CpuThrottler.throttleThreads.get(instanceId) == null) {
            CpuThrottler.sendSignal(newPids, 18);
        }
        // Past 512 tracked pids the set is pruned to the current ones, so it cannot grow without
        // bound.
        if(CpuThrottler.throttledPids.size() > 512) {
            CpuThrottler.throttledPids.retainAll(pids);
        }
        int cap = context.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE)
                .getInt("cpu_cap_" + instanceId, 0);
        boolean capped = enabled && (1 <= cap && cap < 100) && (!pids.isEmpty());
        HashMap threads = CpuThrottler.throttleThreads;
        CpuCapWorker worker = (CpuCapWorker)threads.get(instanceId);
        if(capped) {
            if(worker == null) {
                Thread thread = new CpuCapWorker(instanceId, cap, pids);
                threads.put(instanceId, thread);
                thread.start();
                return;
            }

            worker.cpuPercent = cap;
            worker.pids = pids;
            return;
        }

        if(worker != null) {
            worker.running = false;
            worker.interrupt();
            // Integer.valueOf matches the boxed key that put used.
            threads.remove(Integer.valueOf(instanceId));
        }
    }

    /**
     * Sets the nice value of every thread of the instance's pids: 10 for CPU level 1 (Low
     * priority), 19 for level 2 (Lowest priority), and at least 10 while the instance yields to
     * Focus (hidden) with nice_hidden on. It runs each tick, so threads started since get it too.
     * Back at 0 the threads are reset once; after that the game's own thread priorities are left
     * alone.
     */
    public final synchronized void applyPriority(Context context, int instanceId, Set pids, boolean hidden) {
        int level = MidnightUi.getCpuLevel(context, instanceId);
        int nice = level >= 2 ? Process.THREAD_PRIORITY_LOWEST : level == 1 ? Process.THREAD_PRIORITY_BACKGROUND : 0;
        if (hidden && MidnightUi.getPrefs(context).getBoolean("nice_hidden", true)) {
            nice = Math.max(nice, Process.THREAD_PRIORITY_BACKGROUND);
        }
        Object previous = nice > 0 ? CpuThrottler.priorities.put(instanceId, nice) : CpuThrottler.priorities.remove(instanceId);
        if (nice == 0 && previous == null) {
            return;
        }
        Iterator iterator = pids.iterator();
        while(iterator.hasNext()) {
            int pid = ((Number)iterator.next()).intValue();
            // The pid's threads, or the pid alone when they cannot be listed.
            String[] tasks = new File("/proc/" + pid + "/task").list();
            for (String tid : tasks != null ? tasks : new String[]{String.valueOf(pid)}) {
                try {
                    Process.setThreadPriority(Integer.parseInt(tid), nice);
                }
                catch(Throwable ignored) {
                }
            }
        }
    }

    public static void sendSignal(Set pids, int signal) {
        Iterator iterator = pids.iterator();
        while(iterator.hasNext()) {
            int pid = ((Number)iterator.next()).intValue();
            try {
                Process.sendSignal(pid, signal);
            }
            catch(Throwable ignored) {
            }
        }
    }
}
