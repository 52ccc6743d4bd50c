package unnamed;

/**
 * The two generators of the vault proofs, read only by Theme.verifyVaultKeys. The code gives G's source, the
 * curve's base point, and no other for H, so H stands at the same point.
 */
public abstract class ProofSigner {
    public static final CurvePoint generatorG = Ed25519Curve.basePoint;
    public static final CurvePoint generatorH = Ed25519Curve.basePoint;
}
