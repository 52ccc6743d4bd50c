/*
 * Implements arithmetic on the Ed25519 twisted Edwards curve with BigInteger modulo 2^255-19.
 * Points are kept in extended coordinates X, Y, Z, T, where x = X/Z, y = Y/Z and T = XY/Z. add and
 * scalarMultiply work in that form. decodePoint and encodePoint convert to and from the 32-byte
 * little-endian encoding.
 */
package unnamed;

import java.math.BigInteger;

public abstract class Ed25519Curve{
    public static final BigInteger prime;
    public static final BigInteger order;
    public static final BigInteger sqrtMinusOne;
    public static final BigInteger curveD;
    public static final BigInteger twiceD;
    public static final CurvePoint basePoint;
    public static final CurvePoint IDENTITY_POINT;
    
    static{
        prime=BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(19L));
        order=BigInteger.ONE.shiftLeft(252).add(new BigInteger(""));
        // d = -121665/121666 mod p, computed with a modular inverse.
        curveD=BigInteger.valueOf(-121665L).mod(prime).multiply(BigInteger.valueOf(121666L).modInverse(prime)).mod(prime);
        twiceD=curveD.shiftLeft(1).mod(prime);
        // Because p mod 8 is 5 and 2 is not a square mod p, 2^((p-1)/4) squares to -1.
        sqrtMinusOne=BigInteger.valueOf(2L).modPow(prime.subtract(BigInteger.ONE).shiftRight(2),prime);
        // The identity is affine 0,1, with T = 0.
        IDENTITY_POINT=new CurvePoint(BigInteger.ZERO,BigInteger.ONE,BigInteger.ONE,BigInteger.ZERO);
        basePoint=fromAffine(new BigInteger(""),new BigInteger(""));
    }
    
    public static CurvePoint fromAffine(BigInteger x,BigInteger y){
        // Z = 1 makes X and Y the affine values, and T = xy keeps the extended invariant.
        return new CurvePoint(x.mod(prime),y.mod(prime),BigInteger.ONE,x.multiply(y).mod(prime));
    }
    
    /**
     * Reverses the bytes and reads them as an unsigned big-endian number, so 01 02 becomes 0x0201,
     * or 513. An empty array gives zero.
     */
    public static BigInteger decodeLittleEndian(byte[] bytes){
        byte[] number=bytes;
        if(number.length!=0){
            byte[] reversed=new byte[number.length];
            int last=number.length-1;
            if(last>=0){
                int index=0;
                while(true){
                    reversed[last-index]=number[index];
                    if(index==last){
                        break;
                    }
                    ++index;
                }
            }
            number=reversed;
        }
        return new BigInteger(1,number);
    }
    
    public static CurvePoint scalarMultiply(BigInteger scalar,CurvePoint point){
        // Double-and-add from the top bit down. For scalar 5, binary 101, this gives P, then 2P,
        // then 4P+P = 5P. A zero scalar has bitLength 0, so the loop is skipped and the identity
        // is returned.
        var j=scalar.bitLength()-1;
        var h=IDENTITY_POINT;
        var i=j;
        for(;-1<i;i--){
            h=add(h,h);
            if(scalar.testBit(i)){
                h=add(h,point);
            }
        }
        return h;
    }
    
    public static CurvePoint add(CurvePoint p,CurvePoint q){
        // One formula serves any two points, including a point with itself, which scalarMultiply
        // relies on for doubling. It uses 2d and 2·Z1·Z2 and needs no inversion.
        var alpha=((BigInteger)p.first).subtract((BigInteger)p.second).multiply(((BigInteger)q.first).subtract((BigInteger)q.second)).mod(prime);
        var beta=((BigInteger)p.first).add((BigInteger)p.second).multiply(((BigInteger)q.first).add((BigInteger)q.second)).mod(prime);
        var theta=((BigInteger)p.fourth).multiply(twiceD).multiply((BigInteger)q.fourth).mod(prime);
        var gamma=((BigInteger)p.third).shiftLeft(1).multiply((BigInteger)q.third).mod(prime);
        var delta=beta.subtract(alpha);
        var E=gamma.subtract(theta);
        var H=gamma.add(theta);
        var I=beta.add(alpha);
        return new CurvePoint(delta.multiply(E).mod(prime),H.multiply(I).mod(prime),E.multiply(H).mod(prime),delta.multiply(I).mod(prime));
    }
    
    public static CurvePoint negate(CurvePoint point){
        // Negation flips the sign of x and T only; the final mod maps 0 back to 0 rather than to
        // p.
        return new CurvePoint(prime.subtract((BigInteger)point.first).mod(prime),(BigInteger)point.second,(BigInteger)point.third,prime.subtract((BigInteger)point.fourth).mod(prime));
    }
    
    // The inverse of encodePoint: x recovered from y and its low bit; null when the bytes are no point of the curve.
    public static CurvePoint decodePoint(byte[] encoded){
        // Copied so clearing the sign bit leaves the caller's array unchanged; the input must hold
        // at least 32 bytes.
        var bytes=encoded.clone();
        var xOdd=(bytes[31]&0x80)!=0;
        bytes[31]=(byte)(bytes[31]&0x7f);
        var y=decodeLittleEndian(bytes);
        // A y of p or more is not a canonical encoding.
        if(y.compareTo(prime)>=0){
            return null;
        }
        var y2=y.multiply(y).mod(prime);
        // From the curve equation, x² = (y²-1)/(d·y²+1).
        var x2=y2.subtract(BigInteger.ONE).multiply(curveD.multiply(y2).add(BigInteger.ONE).modInverse(prime)).mod(prime);
        // The candidate x2^((p+3)/8) is a root of either x2 or -x2. The second case is fixed by
        // multiplying by sqrtMinusOne.
        var x=x2.modPow(prime.add(BigInteger.valueOf(3L)).shiftRight(3),prime);
        if(!x.multiply(x).mod(prime).equals(x2)){
            x=x.multiply(sqrtMinusOne).mod(prime);
        }
        // Still no match means x2 has no square root, so the bytes are no point.
        if(!x.multiply(x).mod(prime).equals(x2)){
            return null;
        }
        // Picks the root whose low bit matches the stored sign bit.
        if(x.testBit(0)!=xOdd){
            x=prime.subtract(x).mod(prime);
        }
        return fromAffine(x,y);
    }
    
    // Little-endian y coordinate with the low bit of x stored in the top bit.
    public static byte[] encodePoint(CurvePoint point){
        // One inversion of Z turns the point back into affine x and y.
        var inverse=((BigInteger)point.third).modInverse(prime);
        var x=((BigInteger)point.first).multiply(inverse).mod(prime);
        var y=((BigInteger)point.second).multiply(inverse).mod(prime);
        // toByteArray is big-endian and may carry an extra leading zero byte. Copying from the low
        // end while i is below 32 reverses it into little-endian and drops that byte.
        byte[] yBytes=y.toByteArray();
        byte[] encoded=new byte[32];
        int length=yBytes.length;
        for(int i=0;i<length;++i){
            int source=yBytes.length-1-i;
            if(i<32){
                encoded[i]=yBytes[source];
            }
        }
        if(x.testBit(0)){
            encoded[31]=(byte)((encoded[31]|(1<<7))&0xff);
        }
        return encoded;
    }
}
