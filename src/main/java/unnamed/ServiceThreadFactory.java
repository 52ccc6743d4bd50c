package unnamed;

import java.util.concurrent.ThreadFactory;

import top.drararen.blackbox.core.system.pm.BPackageManagerService;

public final class ServiceThreadFactory implements ThreadFactory {

    @Override
    public final Thread newThread(Runnable runnable) {
        // Every executor thread made by this factory comes from
        // BPackageManagerService.createThread.
        return BPackageManagerService.createThread(runnable);
    }
}
