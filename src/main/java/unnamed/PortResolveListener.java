/*
 * Receives the result of an NSD service resolve and hands the service's port to a waiting thread
 * through a shared holder and latch. A port is taken when the resolved host is missing, is a
 * loopback address, or equals an address on one of this device's interfaces. Only the first
 * accepted port is stored and counts the latch down, so later resolves sharing the holder change
 * nothing.
 */
package unnamed;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;

public final class PortResolveListener implements NsdManager.ResolveListener {
    public final ValueHolder holder;
    public final CountDownLatch latch;

    public PortResolveListener(ValueHolder holder, CountDownLatch latch) {
        this.holder = holder;
        this.latch = latch;
    }

    @Override
    public final void onResolveFailed(NsdServiceInfo nsdServiceInfo, int i) {
    }

    @Override
    public final void onServiceResolved(NsdServiceInfo nsdServiceInfo) {
        InetAddress host = nsdServiceInfo.getHost();
        if (host != null) {
            try {
                // Only a service that resolved to one of this device's own addresses is accepted
                if (!host.isLoopbackAddress()) {
                    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                    ArrayList list = Collections.list(networkInterfaces);
                    boolean ownAddress = false;
                    // The outer loop stops once a match is found; the inner break alone would
                    // leave only the address loop.
                    for (int i = 0; i < list.size() && !ownAddress; i++) {
                        Enumeration<InetAddress> inetAddresses = ((NetworkInterface) list.get(i)).getInetAddresses();
                        ArrayList list2 = Collections.list(inetAddresses);
                        for (int i2 = 0; i2 < list2.size(); i2++) {
                            if (ObjectUtils.equal(list2.get(i2), host)) {
                                ownAddress = true;
                                break;
                            }
                        }
                    }
                    if (!ownAddress) {
                        return;
                    }
                }
            } catch (Throwable th) {
            }
        }
        if (this.holder.value == null) {
            this.holder.value = nsdServiceInfo.getPort();
            this.latch.countDown();
        }
    }
}
