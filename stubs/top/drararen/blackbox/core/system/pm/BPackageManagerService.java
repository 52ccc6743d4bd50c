// Stands in for the virtual-app engine (top.drararen.blackbox): the package service's worker threads.
package top.drararen.blackbox.core.system.pm;

public class BPackageManagerService {
    public static Thread createThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "BPackageManagerService");
        thread.setDaemon(true);
        return thread;
    }
}
