// Stands in for the virtual-app engine (top.drararen.blackbox): a plain in-process engine with users,
// per-user package records, file and device-app installs, a process table and launches.
package top.drararen.blackbox;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import gameclient.GameClient;
import top.drararen.blackbox.app.configuration.ClientConfiguration;
import top.drararen.blackbox.core.env.BEnvironment;
import top.drararen.blackbox.core.system.pm.BPackage;
import top.drararen.blackbox.core.system.pm.BPackageSettings;
import top.drararen.blackbox.core.system.pm.installer.CopyExecutor;
import top.drararen.blackbox.core.system.user.BUserInfo;
import top.drararen.blackbox.entity.am.RunningAppProcessInfo;
import top.drararen.blackbox.entity.pm.InstallOption;
import top.drararen.blackbox.entity.pm.InstallResult;
import top.drararen.blackbox.fake.frameworks.BActivityManager;
import top.drararen.blackbox.fake.frameworks.BPackageManager;
import top.drararen.blackbox.utils.FileUtils;

public class BlackBoxCore {
    public static final String TAG = "BlackBoxCore";
    private static final BlackBoxCore sCore = new BlackBoxCore();
    private static final BPackageManager sPackageManager = new BPackageManager();
    private static final BActivityManager sActivityManager = new BActivityManager();
    private static Context sContext;

    /** Guest pids lie above the kernel's largest pid, so no signal sent to them reaches a real process. */
    private static final int FIRST_PID = 4194400;

    private ClientConfiguration clientConfiguration;
    private final TreeMap<Integer, BUserInfo> users = new TreeMap<>();
    private final Map<Integer, Map<String, ApplicationInfo>> packages = new HashMap<>();
    private final Map<String, Integer> processes = new LinkedHashMap<>();
    private final Map<String, Intent> lastIntents = new HashMap<>();
    private final Map<Integer, Integer> launchDisplays = new HashMap<>();
    private int nextPid = FIRST_PID;

    public static BlackBoxCore get() {
        return sCore;
    }

    public static Context getContext() {
        return sContext;
    }

    public static BPackageManager getBPackageManager() {
        return sPackageManager;
    }

    public static BActivityManager getBActivityManager() {
        return sActivityManager;
    }

    /** Attaches the engine to the host; a new attach starts from an empty engine. */
    public synchronized void doAttachBaseContext(Context context, ClientConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("ClientConfiguration is null");
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.clientConfiguration = configuration;
        GameClient.stopAll();
        users.clear();
        packages.clear();
        processes.clear();
        lastIntents.clear();
        launchDisplays.clear();
    }

    public synchronized void doCreate() {
        BEnvironment.getRoot().mkdirs();
        Log.i(TAG, "engine attached for " + getHostPackageName() + " at " + BEnvironment.getRoot());
    }

    public ClientConfiguration getClientConfiguration() {
        return clientConfiguration;
    }

    public String getHostPackageName() {
        return clientConfiguration != null ? clientConfiguration.getHostPackageName() : sContext.getPackageName();
    }

    // ---- users

    public synchronized BUserInfo createUser(int userId) {
        BUserInfo user = users.get(userId);
        if (user == null) {
            user = new BUserInfo(userId);
            users.put(userId, user);
            packages.put(userId, new LinkedHashMap<>());
            BEnvironment.getUserDir(userId).mkdirs();
        }
        return user;
    }

    public synchronized boolean isUserExists(int userId) {
        return users.containsKey(userId);
    }

    public synchronized BUserInfo getUserInfo(int userId) {
        return users.get(userId);
    }

    public synchronized List<BUserInfo> getUsers() {
        return new ArrayList<>(users.values());
    }

    public synchronized void deleteUser(int userId) {
        Map<String, ApplicationInfo> apps = packages.get(userId);
        if (apps != null) {
            for (String pkg : new ArrayList<>(apps.keySet())) {
                uninstallPackageAsUser(pkg, userId);
            }
        }
        packages.remove(userId);
        users.remove(userId);
        launchDisplays.remove(userId);
        FileUtils.deleteDir(BEnvironment.getUserDir(userId));
        FileUtils.deleteDir(new File(BEnvironment.getRoot(), "storage/" + userId));
    }

    // ---- packages

    /** Installs an APK file: its copy (and staged splits) go to the engine's app folder. */
    public InstallResult installPackageAsUser(File apk, int userId) {
        InstallResult result = new InstallResult();
        if (apk == null || !apk.isFile()) {
            return result.installError("APK file not found: " + apk);
        }
        createUser(userId);
        PackageManager pm = sContext.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        } catch (Throwable t) {
            Log.w(TAG, "parse failed: " + t);
        }
        if (info == null || info.packageName == null) {
            return result.installError("Could not parse the APK file " + apk.getName());
        }
        String pkg = info.packageName;
        result.packageName = pkg;
        stopPackage(pkg, userId);

        BPackageSettings settings = new BPackageSettings(new BPackage(pkg, apk.getAbsolutePath()));
        if (new CopyExecutor().exec(settings, new InstallOption(InstallOption.FLAG_STORAGE), userId) != 0) {
            return result.installError(pkg, "Copying the APK failed");
        }
        ApplicationInfo app = info.applicationInfo != null ? new ApplicationInfo(info.applicationInfo) : new ApplicationInfo();
        app.packageName = pkg;
        app.sourceDir = settings.pkg.baseCodePath;
        app.publicSourceDir = settings.pkg.baseCodePath;
        File[] splits = new File(settings.pkg.baseCodePath).getParentFile().listFiles((d, n) -> n.startsWith("split_") && n.endsWith(".apk"));
        if (splits != null && splits.length > 0) {
            String[] paths = new String[splits.length];
            for (int i = 0; i < splits.length; i++) {
                paths[i] = splits[i].getAbsolutePath();
            }
            app.splitSourceDirs = paths;
            app.splitPublicSourceDirs = paths;
        }
        app.nativeLibraryDir = BEnvironment.getAppLibDir(pkg).getAbsolutePath();
        record(app, userId);
        Log.i(TAG, "installed " + pkg + " from " + apk.getName() + " into user " + userId);
        return result;
    }

    /** Installs an app of the device by package name: the device's own copy is used in place. */
    public InstallResult installPackageAsUser(String packageName, int userId) {
        InstallResult result = new InstallResult();
        result.packageName = packageName;
        createUser(userId);
        PackageInfo info;
        try {
            info = sContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return result.installError(packageName + " is not installed on the device");
        }
        ApplicationInfo device = info.applicationInfo;
        if (device == null) {
            return result.installError(packageName + " is not installed on the device");
        }
        stopPackage(packageName, userId);
        BPackageSettings settings = new BPackageSettings(new BPackage(packageName, device.sourceDir));
        if (new CopyExecutor().exec(settings, new InstallOption(InstallOption.FLAG_SYSTEM), userId) != 0) {
            return result.installError(packageName, "Install failed");
        }
        ApplicationInfo app = new ApplicationInfo(device);
        record(app, userId);
        Log.i(TAG, "installed " + packageName + " (device copy) into user " + userId);
        return result;
    }

    private synchronized void record(ApplicationInfo app, int userId) {
        File dataDir = BEnvironment.getDataDir(app.packageName, userId);
        BEnvironment.getDataFilesDir(app.packageName, userId).mkdirs();
        BEnvironment.getDataCacheDir(app.packageName, userId).mkdirs();
        app.dataDir = dataDir.getAbsolutePath();
        packages.computeIfAbsent(userId, u -> new LinkedHashMap<>()).put(app.packageName, app);
    }

    public synchronized void uninstallPackageAsUser(String packageName, int userId) {
        stopPackage(packageName, userId);
        Map<String, ApplicationInfo> apps = packages.get(userId);
        if (apps == null || apps.remove(packageName) == null) {
            return;
        }
        FileUtils.deleteDir(BEnvironment.getDataDir(packageName, userId));
        for (Map<String, ApplicationInfo> other : packages.values()) {
            if (other.containsKey(packageName)) {
                return;
            }
        }
        FileUtils.deleteDir(BEnvironment.getAppDir(packageName));
    }

    public synchronized List<ApplicationInfo> getInstalledApplications(int flags, int userId) {
        List<ApplicationInfo> list = new ArrayList<>();
        Map<String, ApplicationInfo> apps = packages.get(userId);
        if (apps != null) {
            for (ApplicationInfo app : apps.values()) {
                list.add(new ApplicationInfo(app));
            }
        }
        return list;
    }

    public synchronized ApplicationInfo getApplicationInfo(String packageName, int userId) {
        Map<String, ApplicationInfo> apps = packages.get(userId);
        ApplicationInfo app = apps == null ? null : apps.get(packageName);
        return app == null ? null : new ApplicationInfo(app);
    }

    public synchronized boolean isInstalled(String packageName, int userId) {
        Map<String, ApplicationInfo> apps = packages.get(userId);
        return apps != null && apps.containsKey(packageName);
    }

    /** Refreshes the device-copy records from the device; drops those whose app left the device. */
    public synchronized void syncPackages() {
        PackageManager pm = sContext.getPackageManager();
        File appRoot = new File(BEnvironment.getRoot(), "data/app");
        for (Map.Entry<Integer, Map<String, ApplicationInfo>> user : packages.entrySet()) {
            Iterator<Map.Entry<String, ApplicationInfo>> it = user.getValue().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, ApplicationInfo> entry = it.next();
                String sourceDir = entry.getValue().sourceDir;
                if (sourceDir != null && sourceDir.startsWith(appRoot.getAbsolutePath())) {
                    continue;
                }
                try {
                    PackageInfo info = pm.getPackageInfo(entry.getKey(), 0);
                    ApplicationInfo app = new ApplicationInfo(info.applicationInfo);
                    app.dataDir = entry.getValue().dataDir;
                    entry.setValue(app);
                } catch (PackageManager.NameNotFoundException e) {
                    stopPackage(entry.getKey(), user.getKey());
                    it.remove();
                }
            }
        }
    }

    // ---- processes and launches

    public static String targetPackage(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (intent.getPackage() != null) {
            return intent.getPackage();
        }
        return intent.getComponent() != null ? intent.getComponent().getPackageName() : null;
    }

    private static String key(String packageName, int userId) {
        return userId + ":" + packageName;
    }

    /** Starts the app of the intent in the user (or hands the intent to its running process). */
    public void startActivity(Intent intent, int userId) {
        String pkg = targetPackage(intent);
        int pid;
        boolean started;
        synchronized (this) {
            if (pkg == null || !isInstalled(pkg, userId)) {
                Log.w(TAG, "startActivity: " + pkg + " is not installed in user " + userId);
                return;
            }
            lastIntents.put(key(pkg, userId), new Intent(intent));
            Integer running = processes.get(key(pkg, userId));
            started = running == null;
            pid = started ? nextPid++ : running;
            if (started) {
                processes.put(key(pkg, userId), pid);
            }
        }
        Log.i(TAG, "startActivity " + intent + " in user " + userId + " pid " + pid);
        if (GameClient.PACKAGE.equals(pkg)) {
            if (started) {
                GameClient.start(userId, pid, intent);
                new Handler(Looper.getMainLooper()).post(() -> startAgent(userId));
            } else {
                GameClient.newIntent(userId, intent);
            }
        }
    }

    /**
     * Starts the host app's agent in the game's process, as the engine does: with the guest's own copy of the
     * app's classes, so each game process has its own agent state.
     */
    private static void startAgent(int userId) {
        GameClient client = GameClient.get(userId);
        if (client == null) {
            return;
        }
        ClassLoader host = BlackBoxCore.class.getClassLoader();
        ClassLoader guest = new ClassLoader(host) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith("unnamed.")) {
                    return super.loadClass(name, resolve);
                }
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) {
                        return loaded;
                    }
                    try (InputStream in = host.getResourceAsStream(name.replace('.', '/') + ".class")) {
                        if (in == null) {
                            throw new ClassNotFoundException(name);
                        }
                        byte[] code = in.readAllBytes();
                        return defineClass(name, code, 0, code.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        try {
            guest.loadClass("unnamed.MidnightAgent").getMethod("start", int.class, Window.class).invoke(null, userId, client.window());
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "no agent in user " + userId + ": " + e);
        }
    }

    /** The last intent started for the app in the user, or null. */
    public synchronized Intent getLastIntent(String packageName, int userId) {
        return lastIntents.get(key(packageName, userId));
    }

    public synchronized boolean isPackageRunning(String packageName, int userId) {
        return processes.containsKey(key(packageName, userId));
    }

    public void stopPackage(String packageName, int userId) {
        Integer pid;
        synchronized (this) {
            pid = processes.remove(key(packageName, userId));
        }
        if (pid != null && GameClient.PACKAGE.equals(packageName)) {
            GameClient.stop(userId);
        }
    }

    public synchronized boolean moveToFront(String packageName, int userId) {
        return isPackageRunning(packageName, userId);
    }

    public synchronized RunningAppProcessInfo getRunningAppProcesses(String packageName, int userId) {
        RunningAppProcessInfo result = new RunningAppProcessInfo();
        Integer pid = processes.get(key(packageName, userId));
        if (pid != null) {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                    packageName, pid, new String[]{packageName});
            info.uid = 10000 + userId;
            result.mAppProcessInfoList.add(info);
        }
        return result;
    }

    /** The display the user's next launches go to; -1 is the default display. */
    public synchronized void setLaunchDisplay(int userId, int displayId) {
        if (displayId < 0) {
            launchDisplays.remove(userId);
        } else {
            launchDisplays.put(userId, displayId);
        }
    }

    public synchronized int getLaunchDisplay(int userId) {
        Integer display = launchDisplays.get(userId);
        return display == null ? -1 : display;
    }
}
