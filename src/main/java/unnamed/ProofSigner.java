package unnamed;

/**
 * The two points of the wireless-debugging key exchange (SPAKE2 over Ed25519): G (M) masks this side's message and
 * H (N) the device's. They are given by their encodings, the ones Theme.verifyVaultKeys checks.
 */
public abstract class ProofSigner {
    public static final CurvePoint generatorG = point("5ada7e4bf6ddd9adb6626d32131c6b5c51a1e347a3478f53cfcf441b88eed12e");
    public static final CurvePoint generatorH = point("10e3df0ae37d8e7a99b5fe74b44672103dbddcbd06af680d71329a11693bc778");

    private static CurvePoint point(String hex) {
        byte[] encoded = new byte[32];
        for (int i = 0; i < 32; i++) encoded[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return Ed25519Curve.decodePoint(encoded);
    }
}
