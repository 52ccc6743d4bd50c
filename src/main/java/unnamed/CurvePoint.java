package unnamed;

import java.math.BigInteger;

/** An Edwards-curve point in extended coordinates: first..fourth = X, Y, Z, T. */
public final class CurvePoint {
    public final BigInteger first;
    public final BigInteger second;
    public final BigInteger third;
    public final BigInteger fourth;

    public CurvePoint(BigInteger first, BigInteger second, BigInteger third, BigInteger fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
