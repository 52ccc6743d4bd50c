package unnamed;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** Wireless-debugging pairing: finds this device's pairing service over mDNS and pairs with its code. */
public final class AdbPairing {
    /** Name this side gives in the pairing exchange. */
    public static final byte[] clientName = "adb pair client\u0000".getBytes(StandardCharsets.UTF_8);
    /** Name the device gives. */
    public static final byte[] serverName = "adb pair server\u0000".getBytes(StandardCharsets.UTF_8);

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
     * Pairs with the pairing service on port as adb's pairing protocol does: TLS; SPAKE2 over Ed25519 (this side
     * as A, with the points of ProofSigner) keyed by the code and the TLS keying material; then each side's peer
     * info, sealed with AES-128-GCM under a key drawn (HKDF-SHA256) from the SPAKE2 key; ours carries this app's
     * adb public key. AppFonts.instance when paired, else PairingFailure with the step that failed and its cause.
     */
    public static TypefaceCompatBase pair(Context context, String code, int port) {
        String step = "TLS";
        try (SSLSocket socket = (SSLSocket) tlsContext(context).getSocketFactory().createSocket()) {
            try {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 5000);
            } catch (IOException e) {
                return new PairingFailure("no answer on port " + port);
            }
            socket.setSoTimeout(10000);
            socket.startHandshake();
            OutputStream out = socket.getOutputStream();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            step = "keying material";
            byte[] material = SessionUtils.exportAdbKeyingMaterial(socket);
            step = "key exchange";
            byte[] typed = code.getBytes(StandardCharsets.UTF_8);
            byte[] password = Arrays.copyOf(typed, typed.length + material.length);
            System.arraycopy(material, 0, password, typed.length, material.length);
            MessageDigest sha512 = MessageDigest.getInstance("SHA-512");
            byte[] passwordHash = sha512.digest(password);
            BigInteger order = Ed25519Curve.order;
            // The password scalar, made a multiple of the cofactor by adding multiples of the order, as BoringSSL does.
            BigInteger w = Ed25519Curve.decodeLittleEndian(passwordHash).mod(order);
            for (int bit = 0; bit < 3; bit++) {
                if (w.testBit(bit)) w = w.add(order.shiftLeft(bit));
            }
            byte[] random = new byte[64];
            new SecureRandom().nextBytes(random);
            BigInteger x = Ed25519Curve.decodeLittleEndian(random).mod(order).shiftLeft(3);
            byte[] ours = Ed25519Curve.encodePoint(Ed25519Curve.add(Ed25519Curve.scalarMultiply(x, Ed25519Curve.basePoint),
                    Ed25519Curve.scalarMultiply(w, ProofSigner.generatorG)));
            writePacket(out, 0, ours);
            byte[] theirs = readPacket(in, 0);
            CurvePoint peer = theirs.length == 32 ? Ed25519Curve.decodePoint(theirs) : null;
            if (peer == null) return new PairingFailure("key exchange: the device's message is no curve point");
            byte[] shared = Ed25519Curve.encodePoint(Ed25519Curve.scalarMultiply(x,
                    Ed25519Curve.add(peer, Ed25519Curve.negate(Ed25519Curve.scalarMultiply(w, ProofSigner.generatorH)))));
            // The SPAKE2 key: SHA-512 over the names, both messages, the shared point and the password hash, each after its length.
            for (byte[] part : new byte[][]{clientName, serverName, ours, theirs, shared, passwordHash}) {
                sha512.update(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(part.length).array());
                sha512.update(part);
            }
            // The AES-128 key: HKDF-SHA256 of the SPAKE2 key with no salt.
            Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(new SecretKeySpec(new byte[32], "HmacSHA256"));
            hmac.init(new SecretKeySpec(hmac.doFinal(sha512.digest()), "HmacSHA256"));
            hmac.update("adb pairing_auth aes-128-gcm key".getBytes(StandardCharsets.UTF_8));
            SecretKeySpec key = new SecretKeySpec(hmac.doFinal(new byte[]{1}), 0, 16, "AES");
            step = "peer info";
            // Type 0 (an adb RSA public key) and the key in adb's text form.
            byte[] info = new byte[8192];
            byte[] publicKey = AdbClient.publicKeyBytes((RSAPublicKey) AdbClient.loadKey(context).getPublic());
            System.arraycopy(publicKey, 0, info, 1, Math.min(publicKey.length, info.length - 2));
            writePacket(out, 1, seal(key, Cipher.ENCRYPT_MODE, info));
            try {
                seal(key, Cipher.DECRYPT_MODE, readPacket(in, 1));
            } catch (AEADBadTagException e) {
                return new PairingFailure("wrong code");
            }
            return AppFonts.instance;
        } catch (Throwable th) {
            Throwable cause = th;
            while (cause.getCause() != null) cause = cause.getCause();
            return new PairingFailure(step + ": " + (cause.getMessage() != null ? cause.getMessage() : cause.getClass().getSimpleName()));
        }
    }

    // Each side sends one sealed message, so each uses its sequence number 0 as the nonce.
    private static byte[] seal(SecretKeySpec key, int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, key, new GCMParameterSpec(128, new byte[12]));
        return cipher.doFinal(data);
    }

    // Packet header: version 1, type (0 key exchange, 1 peer info), payload size (big-endian).
    private static void writePacket(OutputStream out, int type, byte[] payload) throws IOException {
        out.write(ByteBuffer.allocate(6 + payload.length).put((byte) 1).put((byte) type).putInt(payload.length).put(payload).array());
        out.flush();
    }

    private static byte[] readPacket(DataInputStream in, int type) throws IOException {
        byte[] header = new byte[6];
        in.readFully(header);
        int size = ByteBuffer.wrap(header, 2, 4).getInt();
        if (header[1] != type || size < 0 || size > 16384) throw new IOException("unexpected packet");
        byte[] payload = new byte[size];
        in.readFully(payload);
        return payload;
    }

    /**
     * TLS as adb speaks it: this app's adb key in a certificate signed by itself. The device's certificate is
     * not checked here; pairing checks the code, and a paired device knows the key.
     */
    static SSLContext tlsContext(Context context) throws Exception {
        KeyPair key = AdbClient.loadKey(context);
        byte[] algorithm = der(0x30, new byte[]{6, 9, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 1, 1, 11, 5, 0});
        byte[] name = der(0x30, der(0x31, der(0x30, new byte[]{6, 3, 0x55, 4, 3}, der(0x0c, "midnight".getBytes(StandardCharsets.UTF_8)))));
        byte[] validity = der(0x30, der(0x17, "200101000000Z".getBytes(StandardCharsets.UTF_8)), der(0x17, "491231235959Z".getBytes(StandardCharsets.UTF_8)));
        byte[] tbs = der(0x30, new byte[]{2, 1, 1}, algorithm, name, validity, name, key.getPublic().getEncoded());
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(key.getPrivate());
        signer.update(tbs);
        byte[] certificate = der(0x30, tbs, algorithm, der(0x03, new byte[]{0}, signer.sign()));
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        store.setKeyEntry("adbkey", key.getPrivate(), new char[0], new Certificate[]{
                CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certificate))});
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, new char[0]);
        SSLContext tls = SSLContext.getInstance("TLSv1.3");
        tls.init(keys.getKeyManagers(), new TrustManager[]{new X509TrustManager() {
            @Override public void checkClientTrusted(X509Certificate[] chain, String authType) { }
            @Override public void checkServerTrusted(X509Certificate[] chain, String authType) { }
            @Override public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }}, null);
        return tls;
    }

    // A DER element: tag, length, then the parts.
    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) body.write(part, 0, part.length);
        int length = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (length >= 256) {
            out.write(0x82);
            out.write(length >> 8);
        } else if (length >= 128) {
            out.write(0x81);
        }
        out.write(length);
        out.write(body.toByteArray(), 0, length);
        return out.toByteArray();
    }
}
