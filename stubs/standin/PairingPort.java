// Stands in for this device's wireless-debugging pairing port (the "Pair device with pairing code" box): a TLS server on the
// loopback, with the stand-in server's certificate, that asks for the client's certificate, reads what the client sends until
// it closes and answers nothing: the device's side of the key exchange is not here.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class PairingPort {
    /** The key in the last client's certificate. */
    public static volatile PublicKey lastClientKey;

    private PairingPort() {
    }

    /** Opens a pairing port on a free loopback port and returns its number. */
    public static int open() throws Exception {
        char[] password = StandInServer.STORE_PASSWORD.toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File(System.getProperty("standin.keystore", "target/standin.jks")), password), password);
        SSLContext ssl = SSLContext.getInstance("TLSv1.3");
        ssl.init(keys.getKeyManagers(), new TrustManager[]{new X509TrustManager() {
            @Override public void checkClientTrusted(X509Certificate[] chain, String authType) { }
            @Override public void checkServerTrusted(X509Certificate[] chain, String authType) { }
            @Override public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }}, null);
        SSLServerSocket server = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress());
        server.setNeedClientAuth(true);
        Thread thread = new Thread(() -> {
            while (true) {
                try (SSLSocket client = (SSLSocket) server.accept()) {
                    client.startHandshake();
                    X509Certificate certificate = (X509Certificate) client.getSession().getPeerCertificates()[0];
                    lastClientKey = certificate.getPublicKey();
                    System.out.println("pairing port " + server.getLocalPort() + ": a client with the certificate of " + certificate.getSubjectX500Principal().getName());
                    client.getInputStream().transferTo(OutputStream.nullOutputStream());
                } catch (IOException e) {
                    System.out.println("pairing port " + server.getLocalPort() + ": " + e);
                }
            }
        }, "standin-pairing");
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }
}
