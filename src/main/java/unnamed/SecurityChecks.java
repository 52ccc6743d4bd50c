/*
 * Gathers tamper signals as short tags and reports them. collectSignals checks the signature,
 * debugger attachment, thread names, memory maps and native modifiers on selected methods, then
 * returns the tags as a read-only list. raiseAlarm logs a warning and starts a SecurityReportTask
 * on its own thread, only on its first call while the class is loaded. reportSignals posts the
 * device id, tags, stored key and a signature hash prefix as JSON, skipping a repeat of the same
 * tag set within six hours, and isInterceptedConnection tests one HTTPS connection for a proxy
 * certificate or user-added CA.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.X509TrustManagerExtensions;
import android.os.Debug;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

// Tamper, hook and interception checks, and reporting of the signals they find.
public abstract class SecurityChecks {
    /**
     * Matched as case-insensitive substrings of each /proc/self/maps line.
     */
    public static final List fridaMarkers = ListUtils.asFixedList(new String[]{"frida-agent", "frida-gadget", "frida-helper", "libgum"});
    /**
     * Matched as case-insensitive prefixes of each thread's comm name.
     */
    public static final List fridaThreads = ListUtils.asFixedList(new String[]{"gum-js-loop", "frida"});
    public static final List xposedMarkers = ListUtils.asFixedList(new String[]{"liblspd", "lspatch", "lsposed", "libriru_edxp", "xposedbridge", "libxposed"});
    /**
     * Matched as case-insensitive substrings of each certificate's issuer name.
     */
    public static final List proxyMarkers = ListUtils.asFixedList(new String[]{"portswigger", "mitmproxy", "charles proxy", "http toolkit", "httpcanary", "fiddler", "proxyman"});
    public static final AtomicBoolean checked = new AtomicBoolean(false);
    /**
     * Flipped once by raiseAlarm; while true, later raiseAlarm calls return at once.
     */
    public static final AtomicBoolean alarmTriggered = new AtomicBoolean(false);

    // True when a certificate issuer names a known proxy tool or the trusted chain holds a user-added CA
    public static boolean isInterceptedConnection(HttpURLConnection httpURLConnection) {
        Object failure;
        try {
            // Plain HTTP connections give false.
            HttpsURLConnection httpsUrlConnection = httpURLConnection instanceof HttpsURLConnection ? (HttpsURLConnection) httpURLConnection : null;
            if (httpsUrlConnection == null) {
                return false;
            }
            List chain = new ArrayList();
            // getServerCertificates throws when the connection is not yet established; the catch
            // below turns that into false.
            for (Certificate certificate : httpsUrlConnection.getServerCertificates()) {
                if (certificate instanceof X509Certificate) {
                    chain.add(certificate);
                }
            }
            if (!chain.isEmpty()) {
                Iterator iterator = chain.iterator();
                while (iterator.hasNext()) {
                    X509Certificate certificate = (X509Certificate) iterator.next();
                    for (String marker : (List<String>) proxyMarkers) {
                        String issuerName = certificate.getIssuerX500Principal().getName();
                        issuerName.getClass();
                        if (StringUtils.contains(issuerName, marker, true)) {
                            return true;
                        }
                    }
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store.
            trustManagerFactory.init((KeyStore) null);
            List x509TrustManagers = new ArrayList();
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    x509TrustManagers.add(trustManager);
                }
            }
            X509TrustManager x509TrustManager = (X509TrustManager) CollectionUtilsKt.first(x509TrustManagers);
            X509TrustManagerExtensions trustManagerExtensions = new X509TrustManagerExtensions(x509TrustManager);
            X509Certificate[] x509CertificateArr = (X509Certificate[]) chain.toArray(new X509Certificate[0]);
            // checkServerTrusted returns the chain as built up to a trust anchor and throws when
            // it cannot be trusted, which also ends in false.
            List trustedChain = trustManagerExtensions.checkServerTrusted(x509CertificateArr, "GENERIC", ((HttpsURLConnection) httpURLConnection).getURL().getHost());
            trustedChain.getClass();
            boolean userTrustedFound = false;
            if (!trustedChain.isEmpty()) {
                Iterator iterator2 = trustedChain.iterator();
                while (true) {
                    if (!iterator2.hasNext()) {
                        break;
                    }
                    // The first certificate from the user's own CA store decides the result.
                    if (trustManagerExtensions.isUserAddedCertificate((X509Certificate) iterator2.next())) {
                        userTrustedFound = true;
                        break;
                    }
                }
            }
            failure = Boolean.valueOf(userTrustedFound);
        } catch (Throwable th) {
            failure = new Failure(th);
        }
        // Any exception along the way gives false rather than reaching the caller.
        return ((Boolean) (failure instanceof Failure ? Boolean.FALSE : failure)).booleanValue();
    }

    public static void reportSignals(Context context, List list) {
        try {
            context.getClass();
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("midnight", 0);
            List list2 = CollectionUtilsKt.sorted(list);
            // Sorting makes the same tags in any order give one string, so ["frida", "debugger"]
            // becomes "debugger+frida".
            String rawSignals = CollectionUtilsKt.joinToString(list2, "+", null, 62);
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            // The stored value has the form tags@seconds.
            String storedState = preferences.getString("sec_reported", "");
            if (storedState == null) {
                storedState = "";
            }
            // The throttle applies only when the stored tags match exactly; a different set is
            // reported at once.
            if (StringUtils.substringBefore('@', storedState).equals(rawSignals)) {
                // A missing or unparsable time counts as 0, which is always older than six hours;
                // stored "debugger@1000" at time 20000 gives 19000, below 21600, so nothing is
                // sent.
                Long longOrNull = NumberParser.parseLongRadix(10, StringUtils.substringAfter('@', storedState));
                // The same set of signals is reported at most once every six hours
                if (currentTimeMillis - (longOrNull != null ? longOrNull.longValue() : 0L) < 21600) {
                    return;
                }
            }
            // The stamp is written before sending, so a failed send also suppresses the same
            // report for six hours.
            preferences.edit().putString("sec_reported", rawSignals + "@" + currentTimeMillis).apply();
            String invokeGetKey = AppState2.getStoredKey(context);
            String fetchCountdown = AppState2.getDeviceId(context);
            // The JSON array keeps the caller's order, not the sorted one.
            JSONObject aesKey = new JSONObject().put("dev", fetchCountdown).put("signals", new JSONArray(list)).put("ver", "0.1.18");
            Object certificateHash;
            try {
                String firstOrNull = (String) CollectionUtilsKt.firstOrNull(Theme.collectSignatureHashes(context));
                // Only the first 12 characters of the first signature hash are sent; no hash or an
                // error gives "unknown".
                certificateHash = firstOrNull != null ? StringUtils.take(12, firstOrNull) : null;
            } catch (Throwable th) {
                certificateHash = new Failure(th);
            }
            String str2 = (String) (certificateHash instanceof Failure ? null : certificateHash);
            JSONObject put = aesKey.put("cert", str2 == null ? "unknown" : str2);
            // The key is added only when one is stored.
            if (invokeGetKey != null) {
                put.put("key", invokeGetKey);
            }
            String jsonString = put.toString();
            jsonString.getClass();
            URLConnection connection = new URL("https://keys.service.example/api/app/alert").openConnection();
            connection.getClass();
            HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
            try {
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setConnectTimeout(6000);
                httpURLConnection.setReadTimeout(6000);
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.setRequestProperty("User-Agent", "Midnight/0.1.18");
                OutputStream outputStream = httpURLConnection.getOutputStream();
                try {
                    byte[] bytes = jsonString.getBytes(StandardCharsets.UTF_8);
                    bytes.getClass();
                    outputStream.write(bytes);
                } catch (Throwable th2) {
                    // The stream is closed with the error attached as suppressed before it is
                    // rethrown.
                    MidnightHelper.closeWithSuppressed(outputStream, th2);
                    throw th2;
                }
                outputStream.close();
                // Reading the response code completes the request; the code itself is ignored.
                httpURLConnection.getResponseCode();
            } finally {
                // The connection is released whether the send worked or not.
                httpURLConnection.disconnect();
            }
        } catch (Throwable th) {
            // Any failure, checked or not, reaches the caller unwrapped.
            throw sneakyThrow(th);
        }
    }

    public static GrowableList collectSignals(Context context) throws IOException {
        GrowableList list = new GrowableList(10);
        // Tags are added in a fixed order, each at most once.
        if (Theme.checkIntegrity(context)) {
            list.add("resigned");
        }
        boolean debuggerFound;
        // When no debugger is attached, the TracerPid line of /proc/self/status is checked;
        // "TracerPid:\t1234" trims to "1234" and counts as traced.
        if (Debug.isDebuggerConnected()) {
            debuggerFound = true;
        } else {
            Object failure;
            try {
                File statusFile = new File("/proc/self/status");
                Charset charset = StandardCharsets.UTF_8;
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(statusFile), charset), 8192);
                boolean traced;
                try {
                    Iterator iterator = ((OnceSequence) MidnightUi.readLines(bufferedReader)).iterator();
                    Object tracerLine = null;
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        if (StringUtils.hasPrefix((String) next, "TracerPid:")) {
                            tracerLine = next;
                            break;
                        }
                    }
                    String prefixedLine = (String) tracerLine;
                    String tracerPid = prefixedLine != null ? StringUtils.trim(StringUtils.substringAfter(':', prefixedLine)).toString() : null;
                    // A missing or non-zero TracerPid counts as traced
                    traced = !TypefaceCompatBase.objectsEqual(tracerPid, "0");
                } catch (Throwable th) {
                    MidnightHelper.closeWithSuppressed(bufferedReader, th);
                    throw th;
                }
                bufferedReader.close();
                failure = Boolean.valueOf(traced);
            } catch (Throwable th2) {
                failure = new Failure(th2);
            }
            // Failure to read the status file counts as not traced.
            debuggerFound = ((Boolean) (failure instanceof Failure ? Boolean.FALSE : failure)).booleanValue();
        }
        if (debuggerFound) {
            list.add("debugger");
        }
        Object failure8;
        try {
            // listFiles gives null for an unreadable directory, which is treated as having no
            // threads.
            File[] listFiles = new File("/proc/self/task").listFiles();
            if (listFiles == null) {
                listFiles = new File[0];
            }
            boolean threadFound = false;
            int length = listFiles.length;
            tasks:
            for (int i = 0; i < length; i++) {
                File file = listFiles[i];
                Object failure7;
                try {
                    failure7 = StringUtils.trim(FileUtils.readText(new File(file, "comm"))).toString();
                } catch (Throwable th3) {
                    failure7 = new Failure(th3);
                }
                // An unreadable comm file becomes "", which matches no marker.
                String commThreadName = failure7 instanceof Failure ? "" : (String) failure7;
                List threadNames = fridaThreads;
                if (threadNames == null || !threadNames.isEmpty()) {
                    Iterator iterator2 = threadNames.iterator();
                    while (iterator2.hasNext()) {
                        String name = (String) iterator2.next();
                        commThreadName.getClass();
                        name.getClass();
                        // A prefix test ignoring case, so a thread named "gum-js-loop-2" matches.
                        if (commThreadName.regionMatches(true, 0, name, 0, name.length())) {
                            threadFound = true;
                            // The labeled break stops the scan of all threads at the first match.
                            break tasks;
                        }
                    }
                }
            }
            failure8 = Boolean.valueOf(threadFound);
        } catch (Throwable th4) {
            failure8 = new Failure(th4);
        }
        Boolean bool2 = false;
        boolean fridaThreadFound = ((Boolean) (failure8 instanceof Failure ? bool2 : failure8)).booleanValue();
        File mapsFile = new File("/proc/self/maps");
        Charset charset2 = StandardCharsets.UTF_8;
        // Unlike the other checks, failing to open maps throws IOException out of this method.
        BufferedReader reader2 = new BufferedReader(new InputStreamReader(new FileInputStream(mapsFile), charset2), 8192);
        boolean xposedDetected = false;
        try {
            Iterator iterator3 = ((OnceSequence) MidnightUi.readLines(reader2)).iterator();
            while (iterator3.hasNext()) {
                String line = (String) iterator3.next();
                // A thread match already sets the flag, so maps lines are then checked only for
                // the second list; both sources feed the single "frida" tag.
                if (!fridaThreadFound) {
                    List list2 = fridaMarkers;
                    if (list2 == null || !list2.isEmpty()) {
                        Iterator iterator4 = list2.iterator();
                        while (true) {
                            if (!iterator4.hasNext()) {
                                break;
                            }
                            String marker = (String) iterator4.next();
                            if (StringUtils.contains(line, marker, true)) {
                                fridaThreadFound = true;
                                break;
                            }
                        }
                    }
                }
                if (!xposedDetected) {
                    List xposed = xposedMarkers;
                    if (xposed == null || !xposed.isEmpty()) {
                        Iterator iterator5 = xposed.iterator();
                        while (true) {
                            if (!iterator5.hasNext()) {
                                break;
                            }
                            String token = (String) iterator5.next();
                            if (StringUtils.contains(line, token, true)) {
                                xposedDetected = true;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Throwable th5) {
            MidnightHelper.closeWithSuppressed(reader2, th5);
            throw th5;
        }
        reader2.close();
        if (fridaThreadFound) {
            list.add("frida");
        }
        if (xposedDetected) {
            list.add("xposed");
        }
        Object failure5;
        try {
            boolean hasNative = false;
            classes:
            for (Class declaringClass : (List<Class>) ListUtils.asFixedList(new Class[]{AppState2.class, MidnightHelper.class, Theme.class})) {
                Method[] methods = declaringClass.getDeclaredMethods();
                methods.getClass();
                int length2 = methods.length;
                int i2 = 0;
                while (true) {
                    if (i2 >= length2) {
                        break;
                    }
                    Method method = methods[i2];
                    if (Modifier.isNative(method.getModifiers())) {
                        hasNative = true;
                        break classes;
                    }
                    i2++;
                }
            }
            if (!hasNative) {
                // getMethod finds public methods only; a NoSuchMethodException falls to the catch
                // and adds no tag.
                Method nativeCheckVerify = Signature.class.getMethod("verify", byte[].class);
                if (Modifier.isNative(nativeCheckVerify.getModifiers())) {
                    hasNative = true;
                } else {
                    Method nativeCheckConnection = URL.class.getMethod("openConnection", new Class[0]);
                    if (Modifier.isNative(nativeCheckConnection.getModifiers())) {
                        hasNative = true;
                    }
                }
            }
            failure5 = Boolean.valueOf(hasNative);
        } catch (Throwable th7) {
            failure5 = new Failure(th7);
        }
        if (((Boolean) (failure5 instanceof Failure ? bool2 : failure5)).booleanValue()) {
            list.add("hooked");
        }
        list.checkMutable();
        // The list is frozen before return; with no tags found the shared EMPTY list is returned
        // instead.
        list.readOnly = true;
        return list.length > 0 ? list : GrowableList.EMPTY;
    }

    public static void raiseAlarm(Context context, List list) {
        // compareAndSet lets exactly one caller through, even when threads race.
        if (!alarmTriggered.compareAndSet(false, true)) {
            return;
        }
        Log.w("MidnightKey", "security check failed");
        // The report runs off the calling thread, so raiseAlarm returns without waiting on the
        // network.
        new Thread(new SecurityReportTask(context, list), "midnight-trip").start();
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable is thrown as is; the return
        // type only lets callers write throw before the call.
        throw (T) thrown;
    }
}
