package unnamed;

import android.content.Context;
import android.os.Process;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class CpuThrottler {
    public static final CpuThrottler instance = new CpuThrottler();
    public static final HashMap throttleThreads = new HashMap();
    public static final HashSet throttledPids = new HashSet();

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
        int cap = context.getApplicationContext().getSharedPreferences("midnight", 0)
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
