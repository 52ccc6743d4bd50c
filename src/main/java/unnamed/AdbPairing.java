package unnamed;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Wireless-debugging pairing: finds this device's pairing service over mDNS and pairs with its code. */
public final class AdbPairing {
    /** Name this side gives in the pairing exchange. */
    public static final byte[] clientName = "adb pair client\u0000".getBytes(StandardCharsets.UTF_8);

    /** Port of the first service of the type on this device, or null when none answers within timeoutMs. */
    public static Integer discoverService(Context context, String type, long timeoutMs) {
        NsdManager nsd = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        if (nsd == null) return null;
        ValueHolder holder = new ValueHolder();
        CountDownLatch latch = new CountDownLatch(1);
        NsdManager.DiscoveryListener listener = new NsdManager.DiscoveryListener() {
            @Override public void onStartDiscoveryFailed(String serviceType, int errorCode) { }
            @Override public void onStopDiscoveryFailed(String serviceType, int errorCode) { }
            @Override public void onDiscoveryStarted(String serviceType) { }
            @Override public void onDiscoveryStopped(String serviceType) { }
            @Override public void onServiceLost(NsdServiceInfo info) { }
            @Override public void onServiceFound(NsdServiceInfo info) {
                nsd.resolveService(info, new PortResolveListener(holder, latch));
            }
        };
        try {
            nsd.discoverServices(type, NsdManager.PROTOCOL_DNS_SD, listener);
            latch.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Throwable ignored) {
        } finally {
            try {
                nsd.stopServiceDiscovery(listener);
            } catch (Throwable ignored) {
            }
        }
        return (Integer) holder.value;
    }

    /**
     * AppFonts.instance when paired, else FailedResult2 with the reason. The key exchange of the
     * pairing protocol is not part of this build, so a pairing service that answers still ends in
     * a failure that says so.
     */
    public static TypefaceCompatBase pair(Context context, String code, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 5000);
        } catch (Throwable th) {
            return new FailedResult2("no answer on port " + port);
        }
        return new FailedResult2("key exchange not available");
    }
}
