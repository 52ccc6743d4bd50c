// Stands in for the Android system's part of starting this app: it starts the stand-in servers,
// lets Robolectric create the manifest's Application, starts the launcher activity (or the one named
// by the first argument), runs the main looper, prints the texts on screen (and each toast) and writes target/screen.png.
// Input is read one line at a time from standard input: tap <text> (tap <text> #<n> for the n-th view showing it), type <text>,
// clear (the text field), back, wait <seconds>, shot, pick <path> to answer an open file picker, reply <text> to type into the newest
// notification that takes a reply, restart (the top activity is made again), clip <text> (another app puts it on the clipboard) and
// cookie <value> (the sign-in page sets its .ROBLOSECURITY cookie). Notifications are printed as they are posted. The device has the
// game client app installed, this app installed as signed with the key the build makes, and wireless debugging's pairing box open:
// mDNS discovery of its pairing service finds the pairing port stand-in (stubs/standin/PairingPort).
package launcher;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = {HostLauncher.ApkFileRead.class, HostLauncher.PlainSigningInfo.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostLauncher {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("host.activity", args[0]);
        Result result = JUnitCore.runClasses(HostLauncher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        startServers();
        try {
            pairingPort = standin.PairingPort.open();
        } catch (Exception e) {
            System.out.println("pairing port did not open: " + e);
        }
        installGameClient();
        recordSigner();
        deviceMemory();
        installPicker();
        String name = System.getProperty("host.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            intent = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
            // Past the gate: the agreement the gate records with an accepted key is in place (the key itself is not).
            unnamed.LegalDocs.markAccepted(RuntimeEnvironment.getApplication());
        }
        open(intent);
        pump(3000);
        shot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
            if (line.startsWith("tap ")) tap(arg);
            else if (line.startsWith("type ")) type(arg);
            else if (line.equals("back")) back();
            else if (line.equals("clear")) type(null);
            else if (line.equals("restart")) stack.peek().recreate();
            else if (line.startsWith("wait")) pump((long) (Double.parseDouble(arg.isEmpty() ? "1" : arg) * 1000));
            else if (line.equals("shot")) shot();
            else if (line.startsWith("pick ")) pick(arg);
            else if (line.startsWith("reply ")) reply(arg);
            else if (line.startsWith("clip ")) ((android.content.ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE)).setPrimaryClip(android.content.ClipData.newPlainText("text", arg));
            else if (line.startsWith("cookie ")) cookie(arg);
            else System.out.println("unknown command: " + line);
            pump(500);
        }
        shot();
    }

    private static void startServers() {
        try {
            Class.forName("standin.StandInServer").getMethod("start").invoke(null);
        } catch (ClassNotFoundException e) {
            System.out.println("(no stand-in server)");
        } catch (Exception e) {
            System.out.println("stand-in server did not start: " + e);
        }
    }

    /** The device's document picker answers picture and file requests; the pick command gives its answer. */
    private static void installPicker() throws Exception {
        ComponentName picker = new ComponentName("com.android.documentsui", "com.android.documentsui.picker.PickActivity");
        org.robolectric.shadows.ShadowPackageManager pm = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(picker);
        pm.getInternalMutablePackageInfo(picker.getPackageName()).applicationInfo.flags |= android.content.pm.ApplicationInfo.FLAG_SYSTEM;
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addAction(Intent.ACTION_OPEN_DOCUMENT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        pm.addIntentFilterForActivity(picker, filter);
    }

    /** The device's part: the game client app is installed on it, its APK built with this one. */
    private static void installGameClient() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.roblox.client";
        info.versionName = "2.650.704";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = new File("target/gameclient/base.apk").getAbsolutePath();
        info.applicationInfo.nonLocalizedLabel = "Roblox";
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The system's record of this app's signer: the certificate of the key the build made (target/app-signer.crt) and signed the served update with. */
    public static void recordSigner() throws Exception {
        byte[] der = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/app-signer.crt"));
        java.security.cert.Certificate cert = java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(new java.io.ByteArrayInputStream(der));
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signingInfo = new android.content.pm.SigningInfo(3, List.of(new android.content.pm.Signature(der)), List.of(cert.getPublicKey()), null);
    }

    /**
     * The system's APK verifier maps the file into memory, which this JVM cannot wrap in a buffer; it reads the
     * file instead, as it does for files on incremental storage.
     */
    @org.robolectric.annotation.Implements(value = android.os.incremental.IncrementalManager.class, isInAndroidSdk = false)
    public static class ApkFileRead {
        @org.robolectric.annotation.Implementation
        protected static boolean isIncrementalFileFd(java.io.FileDescriptor fd) {
            return true;
        }
    }

    /** SigningInfo as the system has it: its certificates are the ones it was made with (Robolectric's own shadow keeps none). */
    @org.robolectric.annotation.Implements(android.content.pm.SigningInfo.class)
    public static class PlainSigningInfo {
    }

    /** The device's memory is this machine's. */
    private static void deviceMemory() {
        com.sun.management.OperatingSystemMXBean os = (com.sun.management.OperatingSystemMXBean) java.lang.management.ManagementFactory.getOperatingSystemMXBean();
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        info.totalMem = os.getTotalMemorySize();
        info.availMem = os.getFreeMemorySize();
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        ComponentName cn = intent.getComponent();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
        System.out.println("start activity " + cn.getClassName());
        stack.push(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Runs the main looper for the given real time, drawing each frame and doing the system's part for started components. */
    private void pump(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            for (View root : roots()) if (root.getWidth() > 0) root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            follow();
            Thread.sleep(40);
        } while (System.currentTimeMillis() < end);
    }

    @SuppressWarnings("unchecked")
    private void follow() throws Exception {
        ShadowApplication app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            org.robolectric.shadows.ShadowActivity sa = org.robolectric.Shadows.shadowOf(c.get());
            org.robolectric.shadows.ShadowActivity.IntentForResult r;
            while ((r = sa.getNextStartedActivityForResult()) != null) handle(c.get(), r.intent, r.requestCode);
            Intent next;
            while ((next = sa.getNextStartedActivity()) != null) handle(c.get(), next, -1);
        }
        Intent next;
        while ((next = app.getNextStartedActivity()) != null) handle(null, next, -1);
        List<android.widget.Toast> shown = app.getShownToasts();
        Field text = org.robolectric.shadows.ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        while (toasts < shown.size()) System.out.println("toast: " + text.get(org.robolectric.shadow.api.Shadow.extract(shown.get(toasts++))));
        for (android.app.Notification n : notifications()) {
            String line = n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " \u00b7 " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
            if (notes.add(line)) System.out.println("notification: " + line);
        }
        answerPairingDiscovery();
        Intent svc;
        while ((svc = app.getNextStartedService()) != null) {
            String name = svc.getComponent().getClassName();
            if (!services.containsKey(name)) {
                System.out.println("start service " + name);
                services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), svc).create());
            }
            services.get(name).startCommand(0, 1);
        }
        // A service that stopped itself, or that the app stopped, is destroyed.
        while ((svc = app.getNextStoppedService()) != null) {
            if (services.containsKey(svc.getComponent().getClassName())) services.get(svc.getComponent().getClassName()).get().stopSelf();
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (!org.robolectric.Shadows.shadowOf(services.get(name).get()).isStoppedBySelf()) continue;
            System.out.println("stop service " + name);
            services.remove(name).destroy();
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            System.out.println("finished " + stack.peek().get().getClass().getName());
            stack.pop().pause().stop().destroy();
        }
    }

    /** The system's part for a started activity: the app's own ones open here, a file picker waits for pick, others leave the app. */
    private void handle(Activity from, Intent intent, int requestCode) throws Exception {
        // Robolectric lists a start both with and without its request code: handle it once.
        if (!handled.add(intent)) return;
        String action = intent.getAction();
        if (Intent.ACTION_CHOOSER.equals(action) && intent.getParcelableExtra(Intent.EXTRA_INTENT) instanceof Intent inner) action = inner.getAction();
        if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            open(intent);
        } else if (android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(action) || android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(action)) {
            // The system's screen for the permission: the user switches it on for this app ("Display over other apps", "Install unknown apps").
            if (android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(action)) org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            else org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
            System.out.println("system screen " + action + ": switched on for " + RuntimeEnvironment.getApplication().getPackageName());
        } else if (Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_OPEN_DOCUMENT.equals(action)) {
            pickFrom = from;
            pickRequest = requestCode;
            System.out.println("a file picker is open: answer with pick <path>");
        } else {
            System.out.println("opens outside the app: " + intent);
        }
    }

    private int toasts;
    private int pairingPort;
    private final java.util.Set<String> notes = new java.util.HashSet<>();
    private final java.util.Set<Object> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends Service>> services = new java.util.HashMap<>();
    private final java.util.Set<Intent> handled = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private Activity pickFrom;
    private int pickRequest;

    private void pick(String path) throws Exception {
        if (pickFrom == null) {
            System.out.println("no file picker is open");
            return;
        }
        Intent data = new Intent().setData(android.net.Uri.fromFile(new File(path).getAbsoluteFile()));
        java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        Activity from = pickFrom;
        pickFrom = null;
        m.invoke(from, pickRequest, Activity.RESULT_OK, data);
    }

    private static List<android.app.Notification> notifications() {
        return org.robolectric.Shadows.shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The notification shade's part: the text goes into the reply field of the newest notification that has one, and is sent. */
    private void reply(String text) throws Exception {
        List<android.app.Notification> all = notifications();
        for (int i = all.size() - 1; i >= 0; i--) {
            for (android.app.Notification.Action action : all.get(i).actions == null ? new android.app.Notification.Action[0] : all.get(i).actions) {
                if (action.getRemoteInputs() == null) continue;
                android.os.Bundle results = new android.os.Bundle();
                for (android.app.RemoteInput input : action.getRemoteInputs()) results.putCharSequence(input.getResultKey(), text);
                Intent fill = new Intent();
                android.app.RemoteInput.addResultsToIntent(action.getRemoteInputs(), fill, results);
                action.actionIntent.send(RuntimeEnvironment.getApplication(), 0, fill);
                return;
            }
        }
        System.out.println("no notification takes a reply");
    }

    /** The device's mDNS: wireless debugging's pairing service is the pairing port on this device's loopback. */
    private void answerPairingDiscovery() {
        org.robolectric.shadows.ShadowNsdManager nsd = org.robolectric.shadow.api.Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NSD_SERVICE));
        android.net.nsd.NsdServiceInfo info = new android.net.nsd.NsdServiceInfo();
        info.setServiceName("adb-pairing");
        info.setServiceType("_adb-tls-pairing._tcp");
        List<android.net.nsd.NsdManager.DiscoveryListener> found = nsd.getDiscoveryListeners(info.getServiceType());
        for (android.net.nsd.NsdManager.DiscoveryListener listener : found == null ? List.<android.net.nsd.NsdManager.DiscoveryListener>of() : found) {
            if (answered.add(listener)) listener.onServiceFound(info);
        }
        info.setHost(java.net.InetAddress.getLoopbackAddress());
        info.setPort(pairingPort);
        List<android.net.nsd.NsdManager.ResolveListener> resolving = nsd.getResolveListeners(info);
        for (android.net.nsd.NsdManager.ResolveListener listener : resolving == null ? List.<android.net.nsd.NsdManager.ResolveListener>of() : resolving) {
            if (answered.add(listener)) listener.onServiceResolved(info);
        }
    }

    /** The sign-in page sets its cookie for its own site, the one the web view on screen loaded. */
    private void cookie(String value) {
        for (View root : screenRoots()) {
            List<View> all = new ArrayList<>();
            collect(root, all);
            for (View v : all) {
                if (!(v instanceof android.webkit.WebView w) || w.getUrl() == null) continue;
                android.net.Uri page = android.net.Uri.parse(w.getUrl());
                android.webkit.CookieManager.getInstance().setCookie(page.getScheme() + "://" + page.getHost(), ".ROBLOSECURITY=" + value);
                System.out.println("cookie set for " + page.getHost());
                return;
            }
        }
        System.out.println("no web page on screen");
    }

    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> views = new ArrayList<>((List<View>) f.get(global));
            views.removeIf(v -> v.getVisibility() != View.VISIBLE);
            return views;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** The top activity's window and the windows over it. */
    private List<View> screenRoots() {
        List<View> rs = roots();
        if (!stack.isEmpty()) {
            int top = rs.indexOf(stack.peek().get().getWindow().getDecorView());
            if (top > 0) rs = rs.subList(top, rs.size());
        }
        return rs;
    }

    private static void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
    }

    private static String label(View v) {
        if (v instanceof TextView t) {
            String s = t.getText().toString();
            if (s.isEmpty() && t.getHint() != null) return "[" + t.getHint() + "]";
            return s;
        }
        return v.getContentDescription() == null ? "" : v.getContentDescription().toString();
    }

    /** A label matches the text whole (line breaks read as spaces, as shot prints them) or by its first line. */
    private static boolean shows(View v, String text) {
        String s = label(v).trim();
        return s.replace('\n', ' ').equalsIgnoreCase(text) || s.split("\n", 2)[0].trim().equalsIgnoreCase(text);
    }

    private void tap(String text) {
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.*\\S)\\s+#(\\d+)").matcher(text.trim());
        int skip = nth.matches() ? Integer.parseInt(nth.group(2)) - 1 : 0;
        text = nth.matches() ? nth.group(1) : text.trim();
        List<View> rs = screenRoots();
        for (int r = rs.size() - 1; r >= 0; r--) {
            List<View> all = new ArrayList<>();
            collect(rs.get(r), all);
            for (View v : all) {
                if (!shows(v, text) || skip-- > 0) continue;
                View c = v;
                while (c != null && !c.isClickable()) c = c.getParent() instanceof View p ? p : null;
                View target = c == null ? v : c;
                System.out.println("tap " + target.getClass().getSimpleName() + " \"" + label(v).replace('\n', ' ') + "\"");
                if (target instanceof android.widget.AdapterView<?> list && target != v) {
                    View row = v;
                    while (row.getParent() != list) row = (View) row.getParent();
                    int at = list.getPositionForView(row);
                    list.performItemClick(row, at, list.getItemIdAtPosition(at));
                } else {
                    if (v instanceof EditText) v.requestFocus();
                    target.performClick();
                }
                return;
            }
            for (View v : all) {
                if (!(v instanceof TextView t) || !(t.getText() instanceof android.text.Spanned s)) continue;
                for (android.text.style.ClickableSpan span : s.getSpans(0, s.length(), android.text.style.ClickableSpan.class)) {
                    if (!s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().trim().equalsIgnoreCase(text)) continue;
                    System.out.println("tap link \"" + text + "\"");
                    span.onClick(t);
                    return;
                }
            }
        }
        System.out.println("nothing on screen shows \"" + text + "\"");
    }

    private void type(String text) {
        List<View> rs = screenRoots();
        for (int r = rs.size() - 1; r >= 0; r--) {
            View f = rs.get(r).findFocus();
            if (f instanceof EditText e) { if (text == null) e.setText(""); else e.append(text); return; }
            List<View> all = new ArrayList<>();
            collect(rs.get(r), all);
            for (View v : all) if (v instanceof EditText e) { e.requestFocus(); if (text == null) e.setText(""); else e.append(text); return; }
        }
        System.out.println("no text field on screen");
    }

    private void back() {
        List<View> rs = screenRoots();
        if (rs.size() > 1) {
            rs.get(rs.size() - 1).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            rs.get(rs.size() - 1).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        } else if (!stack.isEmpty()) {
            stack.peek().get().onBackPressed();
        }
    }

    private void shot() throws Exception {
        List<View> rs = screenRoots();
        System.out.println("--- screen: " + (stack.isEmpty() ? "(none)" : stack.peek().get().getClass().getName()) + " ---");
        for (View root : rs) {
            List<View> all = new ArrayList<>();
            collect(root, all);
            for (View v : all) {
                String s = label(v);
                if (!s.isBlank() && (v instanceof TextView || v.getContentDescription() != null)) System.out.println("  " + s.replace('\n', ' '));
            }
        }
        if (rs.isEmpty()) return;
        View base = rs.get(0);
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (View root : rs) {
            int[] loc = new int[2];
            root.getLocationOnScreen(loc);
            canvas.save();
            canvas.translate(loc[0], loc[1]);
            root.draw(canvas);
            canvas.restore();
        }
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("--- wrote target/screen.png ---");
    }
}
