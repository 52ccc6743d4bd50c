package unnamed;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The two generators of the vault proofs: G is the curve's base point; H is hashed onto the curve
 * from G's encoding (try-and-increment on y, x recovered with the curve's square root of -1).
 */
public abstract class ProofSigner {
    public static final CurvePoint generatorG = Ed25519Curve.basePoint;
    public static final CurvePoint generatorH = hashToPoint(Ed25519Curve.encodePoint(generatorG));

    public static CurvePoint hashToPoint(byte[] seed) {
        BigInteger p = Ed25519Curve.prime;
        for (int counter = 0; ; counter++) {
            byte[] digest;
            try {
                MessageDigest sha = MessageDigest.getInstance("SHA-256");
                sha.update(seed);
                sha.update((byte) counter);
                digest = sha.digest();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            boolean xOdd = (digest[31] & 0x80) != 0;
            digest[31] &= 0x7f;
            BigInteger y = Ed25519Curve.decodeLittleEndian(digest).mod(p);
            // x^2 = (y^2 - 1) / (d y^2 + 1)
            BigInteger y2 = y.multiply(y).mod(p);
            BigInteger u = y2.subtract(BigInteger.ONE).mod(p);
            BigInteger v = Ed25519Curve.curveD.multiply(y2).add(BigInteger.ONE).mod(p);
            BigInteger x2 = u.multiply(v.modInverse(p)).mod(p);
            BigInteger x = x2.modPow(p.add(BigInteger.valueOf(3)).shiftRight(3), p);
            if (!x.multiply(x).mod(p).equals(x2)) {
                x = x.multiply(Ed25519Curve.sqrtMinusOne).mod(p);
            }
            if (!x.multiply(x).mod(p).equals(x2) || (x.signum() == 0 && xOdd)) {
                continue;
            }
            if (x.testBit(0) != xOdd) {
                x = p.subtract(x);
            }
            // Multiplying by the cofactor 8 puts H in the prime-order subgroup.
            CurvePoint point = Ed25519Curve.fromAffine(x, y);
            for (int i = 0; i < 3; i++) {
                point = Ed25519Curve.add(point, point);
            }
            return point;
        }
    }
}
