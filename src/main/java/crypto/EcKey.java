/*
 * Holds an elliptic-curve key on the curve described by CurveParams, together with the modular and
 * point arithmetic it rests on. FieldElement does arithmetic modulo a prime; Curve bundles that
 * prime with the two coefficients and the group order. AffinePoint adds, doubles and multiplies
 * points in plain coordinates, using (0, 0) as the identity. JacobianPoint does the same in
 * projective coordinates whose stored Y is twice the usual value, with (1, 2, 0) as the identity.
 * verifyOrder rebuilds the key's point from raw coordinates, checks that it lies on the curve, and
 * multiplies it by the stored scalar to see whether it reaches the identity.
 */
package crypto;

import java.math.BigInteger;

/**
 * Besides the key material, the class carries an int counter exposed through the BlockCounter
 * interface and a precomp buffer that is null after every constructor.
 */
public class EcKey implements BlockCounter {
    Curve curve;
    byte[] encoded;
    /**
     * Public and mutable: callers can replace the point, and verifyOrder overwrites it with the
     * point it is checking.
     */
    public AffinePoint publicPoint;
    /**
     * Constructors that build the curve themselves store the group order N here, and verifyOrder
     * reads it as the multiplier for its order check.
     */
    public BigInteger privateKey;
    BigInteger cofactor;
    /**
     * Assigned nothing but null in this class and read only by getPrecomp.
     */
    private SizedBuffer precomp;
    /**
     * Starts at 0 in the public constructors and is read and written through getValue and
     * setValue.
     */
    int counter;

    /**
     * Takes every field from the caller, including a pre-encoded form, with no checks; the
     * caller's array is stored by reference, so it stays shared with this key.
     */
    private EcKey(Curve curve, AffinePoint publicPoint, BigInteger privateKey, BigInteger cofactor, byte[] encoded) {
        super();
        this.curve = curve;
        this.publicPoint = publicPoint;
        this.privateKey = privateKey;
        this.cofactor = cofactor;
        this.encoded = encoded;
    }

    /**
     * Fixes the cofactor at 1 and leaves the encoded form null.
     */
    private EcKey(Curve curve, AffinePoint publicPoint, BigInteger privateKey) {
        super();
        this.curve = curve;
        this.publicPoint = publicPoint;
        this.privateKey = privateKey;
        this.cofactor = EcKey.CurveConstants.ONE;
        this.encoded = null;
    }

    /**
     * Like the five-argument form, but without an encoding.
     */
    private EcKey(Curve curve, AffinePoint publicPoint, BigInteger privateKey, BigInteger cofactor) {
        super();
        this.curve = curve;
        this.publicPoint = publicPoint;
        this.privateKey = privateKey;
        this.cofactor = cofactor;
        this.encoded = null;
    }

    /**
     * Builds a fresh Curve from CurveParams around the given coordinates, with N as the scalar and
     * cofactor 1. The coordinates are wrapped as they are, with no reduction modulo P and no
     * on-curve check.
     */
    private EcKey(BigInteger x, BigInteger y) {
        super();
        this.curve = new Curve(CurveParams.P, CurveParams.A, CurveParams.B, CurveParams.N);
        this.publicPoint = new AffinePoint(this.curve, new FieldElement(CurveParams.P, x), new FieldElement(CurveParams.P, y));
        this.privateKey = CurveParams.N;
        this.cofactor = EcKey.CurveConstants.ONE;
        this.encoded = null;
    }

    private Curve getCurve() {
        return this.curve;
    }

    private AffinePoint getPublicPoint() {
        return this.publicPoint;
    }

    private BigInteger getPrivateKey() {
        return this.privateKey;
    }

    private BigInteger getCofactor() {
        return this.cofactor;
    }

    private byte[] getEncoded2() {
        return this.encoded;
    }

    /**
     * Drops the references to the curve, encoding, point, scalar and cofactor; precomp and counter
     * keep their values.
     */
    @Override
    public void finalize() {
        if(this.curve != null) {
            this.curve = null;
        }

        if(this.encoded != null) {
            this.encoded = null;
        }

        if(this.publicPoint != null) {
            this.publicPoint = null;
        }

        if(this.privateKey != null) {
            this.privateKey = null;
        }

        if(this.cofactor != null) {
            this.cofactor = null;
        }
    }

    private EcKey self() {
        return this;
    }

    private SizedBuffer getPrecomp() {
        return this.precomp;
    }

    /**
     * getValue and setValue give the BlockCounter interface direct access to counter, with no
     * range check.
     */
    @Override
    public final int getValue() {
        return this.counter;
    }

    @Override
    public final void setValue(int value) {
        this.counter = value;
    }

    /**
     * Produces the default key: the curve from CurveParams, the base point (GX, GY) as
     * publicPoint, N as the scalar and 1 as the cofactor.
     */
    public EcKey() {
        super();
        this.precomp = null;
        this.counter = 0;
        this.curve = new Curve(CurveParams.P, CurveParams.A, CurveParams.B, CurveParams.N);
        this.publicPoint = new AffinePoint(this.curve, new FieldElement(CurveParams.P, CurveParams.GX), new FieldElement(CurveParams.P, CurveParams.GY));
        this.privateKey = CurveParams.N;
        this.cofactor = EcKey.CurveConstants.ONE;
        this.encoded = null;
    }

    /**
     * Shares the template's Curve, AffinePoint and encoded array by reference, so a change to the
     * public fields of the shared point is seen by both keys; precomp and counter start fresh.
     */
    public EcKey(EcKey template) {
        super();
        this.precomp = null;
        this.counter = 0;
        this.curve = template.curve;
        this.publicPoint = template.publicPoint;
        this.privateKey = template.privateKey;
        this.cofactor = template.cofactor;
        this.encoded = template.encoded;
    }

    // Rebuilds the key from the given coordinates, then checks that the point lies on the curve
    // and that multiplying it by the stored scalar yields the point at infinity.
    private boolean verifyOrder(BigInteger x, BigInteger y) {
        // These assignments replace this key's state before any check runs, so a failed check
        // still leaves the object holding the rejected point.
        this.curve = new Curve(CurveParams.P, CurveParams.A, CurveParams.B, CurveParams.N);
        this.publicPoint = new AffinePoint(this.curve, new FieldElement(CurveParams.P, x), new FieldElement(CurveParams.P, y));
        this.privateKey = CurveParams.N;
        this.cofactor = EcKey.CurveConstants.ONE;
        this.encoded = null;
        boolean valid;
        try {
            AffinePoint point = this.publicPoint;
            BigInteger scalar = this.privateKey;
            FieldElement zero = new FieldElement(point.curve.prime, BigInteger.ZERO);
            // (0, 0) stands for the point at infinity throughout AffinePoint, so it is refused
            // before any arithmetic is done.
            if(point.x.equals(zero) && point.y.equals(zero)) {
                valid = false;
            }
            else if(point.x.value.compareTo(point.curve.prime) < 0 && point.y.value.compareTo(point.curve.prime) < 0) {
                // Curve equation y^2 = x^3 + a*x + b, with every intermediate step reduced modulo
                // P.
                if(!point.y.square().equals(point.x.multiply2(point.x.square()).add2(point.curve.coefA.multiply2(point.x)).add2(point.curve.coefB))) {
                    valid = false;
                }
                else {
                    AffinePoint product;
                    // A zero scalar maps any point to the identity, so the test then succeeds
                    // without a loop.
                    if(!scalar.equals(BigInteger.ZERO)) {
                        AffinePoint accumulator;
                        // A negative scalar is made positive by negating the point instead, since
                        // (-k)P = k(-P).
                        if(scalar.compareTo(BigInteger.ZERO) < 0) {
                            scalar = scalar.negate();
                            accumulator = point.negate();
                        }
                        else {
                            accumulator = point;
                        }

                        // Signed-digit multiplication: with h = 3k, each bit where h and k differ
                        // adds +P (h bit set) or -P (k bit set) after that bit's doubling. Bit 0
                        // is skipped because 3k and k always share parity, and starting the
                        // accumulator at P covers the top bit of h. For k = 5, h = 15 (1111): bit
                        // 2 doubles to 2P with no add, then bit 1 doubles to 4P and adds P, giving
                        // 5P.
                        BigInteger tripled = EcKey.CurveConstants.THREE.multiply(scalar);
                        for(int bit = tripled.bitLength() - 2; bit > 0; --bit) {
                            accumulator = accumulator.twice();
                            if(tripled.testBit(bit) && !scalar.testBit(bit)) {
                                accumulator = accumulator.add3(point);
                            }
                            else if(!tripled.testBit(bit) && scalar.testBit(bit)) {
                                accumulator = accumulator.add3(point.negate());
                            }
                        }

                        product = accumulator;
                    }
                    else {
                        product = new AffinePoint(point.curve, new FieldElement(point.curve.prime, BigInteger.ZERO), new FieldElement(point.curve.prime, BigInteger.ZERO));
                    }

                    // The point is accepted only when k times it lands on (0, 0); for k = N this
                    // means its order divides N.
                    valid = product.x.equals(zero) && product.y.equals(zero);
                }
            }
            else {
                valid = false;
            }
        }
        catch(Exception ex) {
            throw ex;
        }

        return valid;
    }

    /**
     * Point in affine coordinates with public, mutable fields. (0, 0) serves as the point at
     * infinity, which cannot clash with a real point because (0, 0) satisfies the curve equation
     * only when b = 0.
     */
    public static final class AffinePoint {
        Curve curve;
        public FieldElement x;
        public FieldElement y;

        public AffinePoint(Curve curve, FieldElement x, FieldElement y) {
            super();
            this.curve = curve;
            this.x = x;
            this.y = y;
        }

        private Curve getCurve() {
            return this.curve;
        }

        private FieldElement getX() {
            return this.x;
        }

        private FieldElement getY() {
            return this.y;
        }

        /**
         * Compares coordinates only and ignores the curve reference; because FieldElement.equals
         * also compares the modulus, coordinates taken modulo different primes differ.
         */
        @Override
        public final boolean equals(Object other) {
            if(other == this) {
                return true;
            }

            if(!(other instanceof AffinePoint)) {
                return false;
            }

            AffinePoint point = ((AffinePoint)other);
            if(this.x.equals(point.x) && this.y.equals(point.y)) {
                return true;
            }

            return false;
        }

        private byte[] encodeXY() {
            // Fixed-width encoding: both coordinates are written big-endian and right-aligned in
            // fields of ceil(bitLength(P) / 8) bytes, so short values gain leading zeros. For a
            // 256-bit prime each field is 32 bytes and the output is 64 bytes, with no prefix
            // byte.
            int size = (this.curve.prime.bitLength() + 7) / 8;
            byte[] out = new byte[size * 2];
            byte[] xBytes = AffinePoint.toUnsignedBytes(this.x.value);
            byte[] yBytes = AffinePoint.toUnsignedBytes(this.y.value);
            System.arraycopy(xBytes, 0, out, size - xBytes.length, xBytes.length);
            System.arraycopy(yBytes, 0, out, size * 2 - yBytes.length, yBytes.length);
            return out;
        }

        private byte[] encodeCompressed() {
            // Compressed form: prefix 3 when y is odd and 2 when it is even, followed by x.
            int prefix = this.y.value.testBit(0) ? 3 : 2;
            // toByteArray gives the signed form, so x takes an extra leading zero byte when its
            // top bit is set and fewer bytes when it is small; the length is not fixed.
            byte[] xBytes = this.x.value.toByteArray();
            byte[] out = new byte[xBytes.length + 1];
            out[0] = ((byte)prefix);
            System.arraycopy(xBytes, 0, out, 1, xBytes.length);
            return out;
        }

        private AffinePoint decode(byte[] data) {
            AffinePoint result = null;
            // An empty array fails here with ArrayIndexOutOfBoundsException, and any prefix other
            // than 2, 3 or 4 yields null.
            switch(data[0]) {
                case 2:
                case 3: {
                    // The prefix's low bit is the parity the decoded y must have: 3 asks for odd,
                    // 2 for even.
                    int parity = data[0] & 1;
                    byte[] xBytes = new byte[data.length - 1];
                    System.arraycopy(data, 1, xBytes, 0, xBytes.length);
                    FieldElement pointX = new FieldElement(this.curve.prime, new BigInteger(1, xBytes));
                    // Recovers y as a square root of x^3 + a*x + b. When that value has no root,
                    // sqrt returns null and the next line throws NullPointerException.
                    FieldElement pointY = pointX.multiply2(pointX.square()).add2(pointX.multiply2(this.curve.coefA).add2(this.curve.coefB)).sqrt();
                    // For nonzero y, exactly one of the roots y and P - y is odd, so the parity
                    // bit picks one of them.
                    if((pointY.value.testBit(0) ? 1 : 0) == parity) {
                        return new AffinePoint(this.curve, pointX, pointY);
                    }

                    return new AffinePoint(this.curve, pointX, new FieldElement(this.curve.prime, this.curve.prime.subtract(pointY.value)));
                }
                case 4: {
                    // Uncompressed form: the bytes after the prefix split evenly into x and then
                    // y. When the remainder has odd length, its last byte is ignored.
                    byte[] xBytes = new byte[(data.length - 1) / 2];
                    byte[] yBytes = new byte[(data.length - 1) / 2];
                    System.arraycopy(data, 1, xBytes, 0, xBytes.length);
                    System.arraycopy(data, xBytes.length + 1, yBytes, 0, yBytes.length);
                    return new AffinePoint(this.curve, new FieldElement(this.curve.prime, new BigInteger(1, xBytes)), new FieldElement(this.curve.prime, new BigInteger(1, yBytes)));
                }
            }

            return result;
        }

        /**
         * Affine chord-and-tangent addition; the identity (0, 0) is checked first on either side
         * and returns the other operand.
         */
        public final AffinePoint add3(AffinePoint other) {
            BigInteger zero = EcKey.CurveConstants.ZERO;
            if(this.x.value.equals(zero) && this.y.value.equals(zero)) {
                return other;
            }

            if(other.x.value.equals(zero) && other.y.value.equals(zero)) {
                return this;
            }

            if(!this.x.equals(other.x)) {
                // Distinct x: slope s = (y1 - y2) / (x1 - x2), then x3 = s^2 - x1 - x2 and y3 =
                // s(x1 - x3) - y1.
                FieldElement slope = this.y.subtract2(other.y).divide(this.x.subtract2(other.x));
                FieldElement sumX = slope.square().subtract2(this.x).subtract2(other.x);
                return new AffinePoint(this.curve, sumX, slope.multiply2(this.x.subtract2(sumX)).subtract2(this.y));
            }

            // Same x and same y means the same point, whose sum needs the tangent formula in
            // twice.
            if(this.y.equals(other.y)) {
                return this.twice();
            }

            // Same x but different y means the points are negatives of each other, so their sum is
            // the identity.
            return new AffinePoint(this.curve, new FieldElement(this.curve.prime, BigInteger.ZERO), new FieldElement(this.curve.prime, BigInteger.ZERO));
        }

        public final AffinePoint twice() {
            // y = 0 gives a vertical tangent, so doubling yields the identity; this also covers
            // doubling (0, 0) itself.
            if(this.y.value.equals(BigInteger.ZERO)) {
                return new AffinePoint(this.curve, new FieldElement(this.curve.prime, EcKey.CurveConstants.ZERO), new FieldElement(this.curve.prime, EcKey.CurveConstants.ZERO));
            }

            // Tangent slope s = (3x^2 + a) / (2y), then x3 = s^2 - 2x and y3 = s(x - x3) - y.
            FieldElement slope = this.curve.newElement(EcKey.CurveConstants.THREE).multiply2(this.x.square()).add2(this.curve.coefA).divide(this.y.twice());
            FieldElement doubledX = slope.square().subtract2(this.x.twice());
            return new AffinePoint(this.curve, doubledX, slope.multiply2(this.x.subtract2(doubledX)).subtract2(this.y));
        }

        final AffinePoint negate() {
            Curve pointCurve = this.curve;
            FieldElement pointX = this.x;
            FieldElement pointY = this.y;
            // Reflects y to (-y mod P); negating (0, 0) gives (0, 0) again, so the identity stays
            // fixed.
            return new AffinePoint(pointCurve, pointX, new FieldElement(pointY.modulus, pointY.value.negate().mod(pointY.modulus)));
        }

        /**
         * Computes this - other by adding the reflection of other.
         */
        private AffinePoint subtract3(AffinePoint other) {
            return this.add3(other.negate());
        }

        // Signed-digit double-and-add driven by the bits of 3k versus k.
        private AffinePoint multiply3(BigInteger scalar) {
            AffinePoint result;
            // A zero scalar gives the identity directly, because the loop below assumes a positive
            // k.
            if(scalar.equals(BigInteger.ZERO)) {
                return new AffinePoint(this.curve, new FieldElement(this.curve.prime, BigInteger.ZERO), new FieldElement(this.curve.prime, BigInteger.ZERO));
            }

            // (-k)P is computed as k(-P).
            if(scalar.compareTo(BigInteger.ZERO) < 0) {
                result = this.negate();
                scalar = scalar.negate();
            }
            else {
                result = this;
            }

            // Same 3k signed-digit ladder as in verifyOrder. For k = 1, h = 3 has bit length 2, so
            // the loop does not run and the result is the point itself.
            BigInteger tripled = EcKey.CurveConstants.THREE.multiply(scalar);
            for(int bit = tripled.bitLength() - 2; bit > 0; --bit) {
                result = result.twice();
                // A bit set in 3k but clear in k adds the base, and the reverse subtracts it;
                // equal bits only double.
                if(tripled.testBit(bit) && !scalar.testBit(bit)) {
                    result = result.add3(this);
                }
                else if(!tripled.testBit(bit) && scalar.testBit(bit)) {
                    result = result.add3(this.negate());
                }
            }

            return result;
        }

        /**
         * Runs the same test as the body of verifyOrder on this point without touching any key
         * state. It returns false for (0, 0), for coordinates at or above P, or for a point off
         * the curve; otherwise it is true only if scalar times the point is (0, 0).
         */
        private boolean hasOrder(BigInteger scalar) {
            FieldElement zero = new FieldElement(this.curve.prime, BigInteger.ZERO);
            if(this.x.equals(zero) && this.y.equals(zero)) {
                return false;
            }

            if(this.x.value.compareTo(this.curve.prime) >= 0 || this.y.value.compareTo(this.curve.prime) >= 0) {
                return false;
            }

            if(!this.y.square().equals(this.x.multiply2(this.x.square()).add2(this.curve.coefA.multiply2(this.x)).add2(this.curve.coefB))) {
                return false;
            }

            // The multiplication below repeats multiply3 inline, with base in place of this.
            AffinePoint base = this;
            AffinePoint product;
            if(!scalar.equals(BigInteger.ZERO)) {
                AffinePoint accumulator;
                if(scalar.compareTo(BigInteger.ZERO) < 0) {
                    scalar = scalar.negate();
                    accumulator = base.negate();
                }
                else {
                    accumulator = base;
                }

                BigInteger tripled = EcKey.CurveConstants.THREE.multiply(scalar);
                for(int bit = tripled.bitLength() - 2; bit > 0; --bit) {
                    accumulator = accumulator.twice();
                    if(tripled.testBit(bit) && !scalar.testBit(bit)) {
                        accumulator = accumulator.add3(base);
                    }
                    else if(!tripled.testBit(bit) && scalar.testBit(bit)) {
                        accumulator = accumulator.add3(base.negate());
                    }
                }

                product = accumulator;
            }
            else {
                product = new AffinePoint(base.curve, new FieldElement(base.curve.prime, BigInteger.ZERO), new FieldElement(base.curve.prime, BigInteger.ZERO));
            }

            return product.x.equals(zero) && product.y.equals(zero);
        }

        /**
         * Converts to projective form with Z = 1. Y is stored as 2y because toAffine and the
         * JacobianPoint formulas treat the stored Y as twice the affine y times Z^3.
         */
        public final JacobianPoint toJacobian() {
            return new JacobianPoint(this.curve, this.x.value, this.y.value.shiftLeft(1), BigInteger.ONE);
        }

        /**
         * Unsigned big-endian bytes of a non-negative number. For such numbers toByteArray adds a
         * sign byte exactly when the bit length is a multiple of 8, and that byte is dropped here.
         * For 0x80, toByteArray gives {0x00, 0x80} and this returns {0x80}; 0x7F comes back as
         * {0x7F}; zero gives an empty array.
         */
        private static byte[] toUnsignedBytes(BigInteger number) {
            byte[] bytes = number.toByteArray();
            if(number.bitLength() % 8 != 0) {
                return bytes;
            }

            byte[] trimmed = new byte[number.bitLength() / 8];
            System.arraycopy(bytes, 1, trimmed, 0, trimmed.length);
            return trimmed;
        }

        /**
         * Parses a base-16 string, then applies the same sign-byte trimming as toUnsignedBytes.
         */
        private static byte[] fromHex(String hex) {
            BigInteger number = new BigInteger(hex, 16);
            byte[] bytes = number.toByteArray();
            if(number.bitLength() % 8 != 0) {
                return bytes;
            }

            byte[] trimmed = new byte[number.bitLength() / 8];
            System.arraycopy(bytes, 1, trimmed, 0, trimmed.length);
            return trimmed;
        }
    }

    /**
     * Domain constants for the curve named by CURVE_NAME, set once in the static initialiser:
     * prime P, coefficients A and B, base point (GX, GY), order N, cofactor and seed bytes.
     */
    public static final class CurveParams {
        public static final BigInteger P;
        public static final BigInteger A;
        public static final BigInteger B;
        public static final String CURVE_NAME = "prime256v1";
        public static final BigInteger GX;
        public static final BigInteger GY;
        public static final BigInteger N;
        public static final byte[] SEED;
        public static final BigInteger COFACTOR;

        static {
            P = new BigInteger("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF", 16);
            // A differs from P only in its last hex digit, so A = P - 3; JacobianPoint.twice
            // checks for exactly this relation to choose its shorter slope formula.
            A = new BigInteger("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFC", 16);
            B = new BigInteger("5AC635D8AA3A93E7B3EBBD55769886BC651D06B0CC53B0F63BCE3C3E27D2604B", 16);
            GX = new BigInteger("6B17D1F2E12C4247F8BCE6E563A440F277037D812DEB33A0F4A13945D898C296", 16);
            GY = new BigInteger("4FE342E2FE1A7F9B8EE7EB4A7C0F9E162BCE33576B315ECECBB6406837BF51F5", 16);
            N = new BigInteger("FFFFFFFF00000000FFFFFFFFFFFFFFFFBCE6FAADA7179E84F3B9CAC2FC632551", 16);
            // COFACTOR is 1, the same value EcKey's constructors store as cofactor through
            // CurveConstants.ONE.
            COFACTOR = BigInteger.valueOf(1);
            // The seed is kept as toByteArray output, so it carries a leading zero byte whenever
            // its top bit is set.
            SEED = new BigInteger("C49D360886E704936A6678E1139D26B7819F7E90", 16).toByteArray();
        }

        public CurveParams() {
            super();
        }
    }

    /**
     * Parallel arrays read by JacobianPoint.wnafMultiply, which pairs tableX[i] with tableY[i] as
     * a point with Z = 1; both arrays must keep the same length and order.
     */
    public static final class PrecomputedTables {
        public static final BigInteger[] tableX;
        public static final BigInteger[] tableY;

        static {
            tableX = new BigInteger[]{new BigInteger("4a96b5688ef573284664698968c38bb913cbfc82", 16), new BigInteger("7b76ff541ef363f2df13de1650bd48daa958bc59", 16), new BigInteger("e705b180e41192ed772d1e2d424c171303ad6c4e", 16), new BigInteger("7a7f99d56472f619577c4e8c9b3a35e961472188", 16), new BigInteger("25393e48e2b7b5df8142cf731e3f00664d93bbb", 16), new BigInteger("919a63e6d6319896330549cce03869729c4e8282", 16), new BigInteger("205b91a206f4ac25aef9708e89f5aea0eaeb1efc", 16), new BigInteger("7da67ee83fb143eadd34165e830d92cf98012168", 16), new BigInteger("f5e59728842fa97f4cc8271d49bc84421f06a403", 16), new BigInteger("78b0febfe280a19e995dfba61815042ad0c006bc", 16), new BigInteger("703a8dff60ef432216343b27cca6af689d572781", 16), new BigInteger("e4bf4f9add50cc4500bfc02d2bac4841e774f01b", 16), new BigInteger("ae6a150c5912e30867ce4843d25457b484c33c83", 16), new BigInteger("a3e33aeb16b8b30f28be00a54ed1d1278ef7e4c3", 16), new BigInteger("6b16c8c97b9019c8e292bad79845523ed5884a21", 16), new BigInteger("8a183d5143d21d514a90e061d049816d6f13c4d3", 16), new BigInteger("89bb86162be41ed63e7ef86dfa5aa77b5837a494", 16), new BigInteger("c4f85d0db2aaf7b60f1e9bcaab583d2bd2bca526", 16), new BigInteger("d2d98a2e6c1d4711283cf69e299a00ec6d39d829", 16), new BigInteger("c6e60999c1222486056a3cb6634d3967493f9bab", 16), new BigInteger("82e65f47b9633478cab624148645cdfca579a8ce", 16), new BigInteger("7361ccdf94b9aa4fd5f0768c8b38f1b44b2c59ad", 16), new BigInteger("2ca931d9b82f3681cfbc1cb58604f57b19443e4b", 16), new BigInteger("d780bdd03f5e2b9d2e381afc37b87dcc2cc14a6b", 16), new BigInteger("3f051c046bb43105737be849874e82626dd5082", 16), new BigInteger("7f89728b801a0376c2f8ea3f7211880be0bbded", 16), new BigInteger("a8ad32b972aa1f537616cdae5877a7feb280053b", 16), new BigInteger("edddcc6ea6e4b383a21713c8afd0595ceb227a36", 16), new BigInteger("bda7e45022331cf66ae22ae1227fb4bf356b570a", 16), new BigInteger("5ca35caa322080a914aec6ff88559d017fe52787", 16), new BigInteger("a37b11a63148f17593061a34e084ce51ee2eef96", 16), new BigInteger("4e1d6ea61c902145d68ccae50b027bc4bcd8175f", 16), new BigInteger("ea4723aa87675ec267f4b510119a372aab3d8dcc", 16), new BigInteger("89efc3f0ec77d0f665bb6e96135eba89fc92b162", 16), new BigInteger("f634cf1beb1bd95f206e4e3ea7e7a88b28102306", 16), new BigInteger("9bfa97d2502e7a4d5e9dd9b4cb30117af13ada0d", 16), new BigInteger("1fd8f9de852464df8766543daa70672f46d6bae2", 16), new BigInteger("afde0381ebd1651d2681addc0f055abbf73c8b9f", 16), new BigInteger("2719f7e2b867b7de06dba6bb2b90098805de45ff", 16), new BigInteger("9527ebe93e803f23610a8a15b641306e0e15c4d6", 16), new BigInteger("734f0ec134fa53e573be31828ecdcfe969230f18", 16), new BigInteger("473a94c027da630d28342a3c532bdfe2add01dc6", 16), new BigInteger("e0791d5457fcd97af0ea6ac51958dd8218bd860f", 16), new BigInteger("1433b00f7fbc0c2b918bce8f0a636798dfbdc1f4", 16), new BigInteger("52b91caefcffca94d46cd4aa23f217cf51113c1d", 16), new BigInteger("a4584650d74c261e67f4048524e151d1b15226d2", 16), new BigInteger("3aaa7fca4917b37fe12477561f2d1a8c9194f514", 16), new BigInteger("48d2a4aefc95e6d77dbb52da88e0e5a3347c1294", 16), new BigInteger("5f0932a15565b45f53806e98fa4941b1bc2c7289", 16), new BigInteger("c0639e476ff4a24165779a4eb4bcf6cc9a45b8ee", 16), new BigInteger("c6017c23fb91e18ad5ba3f052eaa9b55324423e5", 16), new BigInteger("3a7319c1509bc9a7292492c2d18e1f8daed112b9", 16), new BigInteger("7025aacd17fff6fa72a8e320d5b309d398de18fe", 16), new BigInteger("6f33ea384378e203793afe3c4bf46a56d7edc993", 16), new BigInteger("bb9b1d72157e8c110850001800e170bdc03ea23a", 16), new BigInteger("6cb7522544a81e6aeca7da189b1c71f0a90b9e4f", 16), new BigInteger("777404c9359e22e56465fc9fa417c4ca9b99d38d", 16), new BigInteger("f660c3413760927c93b832a3c781f11c0caaf8e2", 16), new BigInteger("c1c46ad7050bc8eb61b7b243a92a2c3fb3e6f17e", 16), new BigInteger("838f1f2a50a5e224a569fef45b427543a45f3ef1", 16), new BigInteger("2e05942c06c71bc954698b56232b106be91952fd", 16), new BigInteger("88254b4f072c9417cefe0e1193000323bfa7d12a", 16), new BigInteger("9fec637961168bc86f7e1a78aac273be514f70e5", 16), new BigInteger("2c4dbd0d4fe6930784f3549ed0a1019b247bc99d", 16), new BigInteger("1c3b4f19092989f6a1ad87c2e07e3f242755dd42", 16), new BigInteger("5c4df04abbdb90d8f6678c36b11c47696572c1d1", 16), new BigInteger("3848cf3ad49acaa0bc663e23a160709928525daa", 16), new BigInteger("b6b43056f2224adf237b8ee8f9ac333ebb0b14c2", 16), new BigInteger("e0a9463b1eabe32780922b70ac3a40767d346b74", 16), new BigInteger("42af6645626687a7bdfe7bf69d76e1ca2745094a", 16), new BigInteger("648e841bdbb3a31e94674adaa2844193afb0199c", 16), new BigInteger("2be9819c7755311be0909f5301db6db83c153d30", 16), new BigInteger("ca45a34024aa60faef58ead4d54b5f014b30f7a2", 16), new BigInteger("d022d730ee0715b7cfc1b60f4ea5ebb9b6e9b590", 16), new BigInteger("db9bbc8d660940510127ad4b00c503cbc2f25001", 16), new BigInteger("f306ec39c011e26140b7acc212d70f0abff5dc79", 16), new BigInteger("a2509b4516f2539b1dec7e5fbd5f6ef5894a3e6d", 16), new BigInteger("f7db62f7c94b4412ce06fbc5a944103931fa267c", 16), new BigInteger("bc56d39b97cbd172524fbdb8b5f54c71ba60c31c", 16), new BigInteger("f36a3131a21e60d40bc23f79e6efb67e489012ec", 16), new BigInteger("3a47966d29bafc5caae08b7569e4b5b8c54c764a", 16), new BigInteger("bc0a4ab3af97326a80d490ae1444788e72be5b9c", 16), new BigInteger("b996c70799cf94e47fe15c109377b2ca43870849", 16), new BigInteger("ba2ed2cd97d256640f20864f541a103436b50122", 16), new BigInteger("7f82d1c301745e449ac3465ca7197c9830919abc", 16), new BigInteger("6cade70e677f38bfccd5972a8e8d1dd687f3e796", 16), new BigInteger("f473e14ebb5dacf4d0a5cd47856e0e93d764fd4", 16), new BigInteger("b82b1e3fbf89b07854501916ca9e509bffe073d6", 16), new BigInteger("11f20a28d9588b03dbc046ea5612ab51801c67f4", 16), new BigInteger("4c7c649b6448e4447a4a60132e172de7a4a0ebe4", 16), new BigInteger("ff1924917b86adc86b82ce22070a94c771b55ec5", 16), new BigInteger("d4e7363bf42907104d869ece5cebbe78181e20c4", 16), new BigInteger("a2eb80edfc5b1d4f10aabf048ea5955eeca75798", 16), new BigInteger("e5ce506d71b8d0259a5c011f40b7c01e240ceb66", 16), new BigInteger("e61640350655db4c3486987599ba5cbeded7be0d", 16), new BigInteger("2f62778ccec9856d31b8264c23217db937892c8b", 16), new BigInteger("31a32d2d5a104613ab49ec4696714283bbede1f0", 16), new BigInteger("9ca8494c3731b24a73cb8a3fae5a7a6cb810e87", 16), new BigInteger("11850c98dd3a6b98b95c971951b3e1e5339a40b0", 16), new BigInteger("d9bc798726cd9ebddc135a320291a0bd17082e74", 16), new BigInteger("6fe7923e7c00ab06284b48c1519b237cbecf5816", 16), new BigInteger("d4dc2881aa283ee426a1ba368fec4c54cbdfaa1b", 16), new BigInteger("f6696fd671ef74456adfb1ed39cdabd9e58d43a5", 16), new BigInteger("bc99f03320053e35f22ea0f69bb4554151fb4b3f", 16), new BigInteger("46ca8fc9ec9d4c9973c06ec3e60ca11eba5d757", 16), new BigInteger("4cdaa675cebe4131f2fa3d4341367266ac611784", 16), new BigInteger("2c3c8bdceb5a5be0abf79ca1a52678893f0dc1ec", 16), new BigInteger("b06dc936fffe2c0cedfeaaa604e657c2c56d29f8", 16), new BigInteger("93b6907b152a54d3afac34faa791f164f3f6f663", 16), new BigInteger("74a3005fc6b1dc10e80ff6b3c6527bee2b5f62dd", 16), new BigInteger("5271a2c0c9a8528b466b61d8902d3e88d6f6e556", 16), new BigInteger("b39eb22c910c30df920674b2ac7c28d3bff2ecbd", 16), new BigInteger("3542175f92e70aee0c3fd71fb9752ed302afd4ed", 16), new BigInteger("c1b196096aa6c9b0c79297b000ae6ae54357650a", 16), new BigInteger("a68efdeb5d2713b04fe8110e13394350c28fffc9", 16), new BigInteger("1b7822bdf922fe4389253d5602b93aaf52651f96", 16), new BigInteger("29aed0b3dd061d4857242f95dbd5559fd1bca9", 16), new BigInteger("6ff6d59321d3a12c079b0281a1481c2b546fd772", 16), new BigInteger("6b78523604562a9e48fa595092c12c4ecc6bd943", 16), new BigInteger("f0e436101c4c3c96ac4b9cdc3f0fe02c34a8b26c", 16), new BigInteger("cfe9d9ac34d7c7176b92bc020bb2015bebff8ad2", 16), new BigInteger("b5c70987f380c3a1482499b7e38de108e49b1b7", 16), new BigInteger("8d3f3cce9c4ce2e6c99126b219394186af655a37", 16), new BigInteger("8c282b760d854ef4331364701525e54a88ff8b6d", 16), new BigInteger("fc82a685f245fa0e3415f4b37f8891b4dada461d", 16), new BigInteger("a3499271e17841179747afe3072ce97caf9ee470", 16), new BigInteger("d8953428da02bbc54ad96f46e61d8e41172bf020", 16), new BigInteger("37185ec8fa9a39b4f72f11a2d0644ea39c217a00", 16)};
            tableY = new BigInteger[]{new BigInteger("474c50aa62d128fab3b992240846a26ef58bf664", 16), new BigInteger("1922b94f21b1910ef6ab7c00f3a250a9ffd3edeb4", 16), new BigInteger("1267f7c6a0f1918028cbb7e814256b066c9654b38", 16), new BigInteger("112ab82f4954f6794ce78daabdc01f5cc4aa5c6ac", 16), new BigInteger("1cebbcbbeec30b81a467e4745cf72e752a8d282ac", 16), new BigInteger("fde29b3dbcea0847afd9a77b4d7be01128ddfc62", 16), new BigInteger("18f88535578dfa848c88626e92a4f92a7319926a2", 16), new BigInteger("117a02415dc9e3cc5a509278780c98a9eb48fbee4", 16), new BigInteger("c5a2e0bec7675cd249847aff1d43117c99863ff8", 16), new BigInteger("1c6248802bfe6bcf1b34974ec0b4499eb6d0810ac", 16), new BigInteger("325b7891216e2cf584ec5a95713b5de088d92026", 16), new BigInteger("1817a90f9d5c146f634107a028f7d8573eb071df4", 16), new BigInteger("1de6c59b475e546762b9aa25c97eb83d78839d822", 16), new BigInteger("1d466375783f390a196dfc018dd1ab2b45e14a4d4", 16), new BigInteger("3119fd3f94b377765c21549cbf6a77c8a9a15e94", 16), new BigInteger("18471c258548db05f5bf7107be8d7b850909ef9e4", 16), new BigInteger("1173bcd104a107fbcb7a9ec603f178aad9285c010", 16), new BigInteger("1a7974cca3dace89286cfca2f478b22959f2904e6", 16), new BigInteger("1c7414fe299e1b7d9076865401760d00f41574fbe", 16), new BigInteger("10ee8807ed13df883a3d2f8034324f00c0a4c2c16", 16), new BigInteger("1e01fbbade36e27453c447c44b8363e0f9622b96c", 16), new BigInteger("133e6a82c8a9724150220453af296e15c9101c714", 16), new BigInteger("b0ca3187e171db2ef639dd18e57993c355adb142", 16), new BigInteger("f635ebbb82ebc46ac2d31b6b41994fca011597d6", 16), new BigInteger("10d2b036fb08ae84b985422d918ec0ed5d7986ee8", 16), new BigInteger("60eda3aadfd050e86a20eb2214ec625b12bd819e", 16), new BigInteger("d20a6386676dba4a570074e2f3934a1379928c2a", 16), new BigInteger("1d91eefdff5dab0e8d4ee83eba6eeab746f2607b6", 16), new BigInteger("605f009b01731b3afef89732cce5690066fc0b14", 16), new BigInteger("1268c77da9ecc226676487325bf61a306b9df3d2c", 16), new BigInteger("a0a15a272de28a0206fd37ec745e361513588c1e", 16), new BigInteger("1bca8b0cd523d36907ed517bc8359b294d22c597e", 16), new BigInteger("ac08f6924c93ba67492f9794e3ac8caa31ca796c", 16), new BigInteger("bd8797986c729e12587beff8f2f5941550603d4", 16), new BigInteger("ff132c00d42ee0bb1ce630199040069968784648", 16), new BigInteger("70fb2a510928c611546299f5c570518209bddffc", 16), new BigInteger("c29bab786dfa8c86b44fa58cb2914e5b30958706", 16), new BigInteger("dab417d9cb1e0d0a9587611237ac391c93d42672", 16), new BigInteger("1a7df1d3082e39f082bad5181362145277ca2fa9e", 16), new BigInteger("10fc66931d08ebeb7239d0405a5d091c4bac51b20", 16), new BigInteger("1672e6dc5fd34ecd28f991e46cc4fccaa38e9e346", 16), new BigInteger("1b5b6c999e189f3b4ddafcf8f51b5520d0121696a", 16), new BigInteger("1e0bdb339b72e7b3bc09ffb67ae91a36582314ce", 16), new BigInteger("bb43ab65f1c1aed41f69f9ebf4433403fba874d0", 16), new BigInteger("7d7d4f761976c3f09480a316861d43d956732114", 16), new BigInteger("5f55dddce41012682a3902aa3365bd48efd0bc5a", 16), new BigInteger("19a71d411568775daafaa7610c3f66b8b4394568c", 16), new BigInteger("12dac6d9ff32c736723d012771edf9d0d6de3af0c", 16), new BigInteger("5f7895f773f737422c59a38e890e09a4278363ac", 16), new BigInteger("f135ea19d4c220390bde94570c79090061a694fa", 16), new BigInteger("17eda258bd6dcb5d2df45b21f5f7e05ab2b406430", 16), new BigInteger("aa89a6b3d375c27ed54cd923d965e146247f217e", 16), new BigInteger("87ee8ab871547e93d0fb797c928435590119c334", 16), new BigInteger("1245e25785f440b2c7aab1818f286db242032be5e", 16), new BigInteger("df7626a768963c7c0405ea9257296f7b03235eae", 16), new BigInteger("1088209de4fe694c481c8b142422916bfa872a0de", 16), new BigInteger("17954e156b274f870b7ccf94055ee8226f83f4db2", 16), new BigInteger("3cfd8d195c604320b5fbce294a7b85ddf36d8720", 16), new BigInteger("e1b600326a34d0a0f0d297f425a7ab12bce22802", 16), new BigInteger("1189ee72132cacbfe5009ccb2c7fd907871ce0a68", 16), new BigInteger("198015f1863dd54878f34bdb3c33e5cbf53e243fa", 16), new BigInteger("1867e958a4f8154646488e44109409155ebad929e", 16), new BigInteger("1fded2798d2b135b1a869c80e4807adb9d3c36eca", 16), new BigInteger("146a9ba89f4382bb2239564257a9ba566dbbab092", 16), new BigInteger("fe0c611f7b0c90e19b2b6298a7164b11b1d300a4", 16), new BigInteger("3e3491560c591981c2ebeca520b0d136d4683a7c", 16), new BigInteger("1b74b7cfb768e53af4d9655ada0a5358aab37f6f4", 16), new BigInteger("1d0d31ea9c82801c1ffcb80922ad2bb34bd45ea7c", 16), new BigInteger("eb3d9e1ba19c841684c33ba1cf33a1d9180536d0", 16), new BigInteger("da17d9546426bf423259eef9d098bb8d1eabbd4", 16), new BigInteger("1806d6583a0726c2d9df398c80fa16d158c3ebe58", 16), new BigInteger("3bf02afa2aca11ec6ca1f6ce26128403ec95beb6", 16), new BigInteger("13d155b022c36f77fb7d8fd4fc9286ec100c50cbe", 16), new BigInteger("1d03c6683cf295eb8ca40b5d1fefc7ec1aeb8f2ec", 16), new BigInteger("cf600e6e41b2a0f1c9ddccdef7fdb9d830529b14", 16), new BigInteger("15ae4d61ac43ed886d78792a25255195f91fab930", 16), new BigInteger("49e8c7a0424e3f6ebadb4113df8a073ac02e91fc", 16), new BigInteger("b1a25e02a927e5afd8c694e8d428ac5502ab83a", 16), new BigInteger("100bd2394d5b8332adba61068595e10f641b40d8", 16), new BigInteger("c928113a5fba748a55cec3a7b0dd817c83d67298", 16), new BigInteger("5810596772688db537f4977592c427d5b07cfa56", 16), new BigInteger("75a0cad53818d0021062e4af449742e015deec30", 16), new BigInteger("9c6ffb11163f406575fd9149b4b19c7d4920d106", 16), new BigInteger("20dd301e93f0bb5faa2600145eef96d0cb3149ce", 16), new BigInteger("cde4b03d8d1fc5128d21bcbee0c01462f7397fc2", 16), new BigInteger("f645b07df584aac8478629dfd7f990af9a5d275c", 16), new BigInteger("48efa3871750b1b63c27468358486b3748322f06", 16), new BigInteger("15901730e527a6fe4ad2783b238f3f4cd812fd1d4", 16), new BigInteger("119b8a48006523c9b37ea18d8c40bb1b73c7f889e", 16), new BigInteger("19e09980be2c8a6f33f499541af564173874b8aa", 16), new BigInteger("e04088363d506ae2b9b7ea79bb858fb629955560", 16), new BigInteger("126c639c2c9265779f231caece22128d3775684f2", 16), new BigInteger("14729f7ce9a7c41a0910fc6008606a7896ad002d6", 16), new BigInteger("1e2c5afad68ca0178b19dbe29aa466b11e2289a12", 16), new BigInteger("1e1a0995ab10c05db6c8bbd888161b4284350874a", 16), new BigInteger("1d25d892003ea64a7286c518412cc0b273bdb02cc", 16), new BigInteger("1588c6346500236648f9798528626b193c8ab67dc", 16), new BigInteger("30e91f95d089bb8129769a800dcb0abd2ec37664", 16), new BigInteger("1edb7d710f21ef783b831970ab207958eaca2ee42", 16), new BigInteger("59985b3f14c0ee8d7d79875b86ecda760d755654", 16), new BigInteger("102bd07a2b4e53fa5cd112d50f43018b9e77dacea", 16), new BigInteger("c7bb27d943ec2e119c91a77cb43e04aaee2376c8", 16), new BigInteger("ad0edc8a1360ed6ef11f65af78703ff09720668a", 16), new BigInteger("12f168b58d7175db4002ff8419f7ed56dcc8b12d8", 16), new BigInteger("d8ca113dcb254613609389f472b0df25d8e5aef8", 16), new BigInteger("1c3aefe374bb66793d30375c1f3b3f52796e4f4d6", 16), new BigInteger("1c1a3a1d5da9652a0b982e4d1934e271b3b02eaae", 16), new BigInteger("2fc3bbc6a9835c54b1247f20e4885bc30fcad4a4", 16), new BigInteger("147749e9bb2941b4b3dcef3c6ed5088573a9e8244", 16), new BigInteger("e2c696f3c8253a5156e23cec8bb8d99275de9d20", 16), new BigInteger("18d3c64d5bfafcf2da01f470b6980e255e0311a2c", 16), new BigInteger("120d2a7f76cfc7175f2f927ebe8c09edad83a9248", 16), new BigInteger("1bcd39487d3ddf7e7a0083f469de766678222bfc", 16), new BigInteger("b27f9194bc6253795b99854bc8a67a9477460802", 16), new BigInteger("160e95e9239b08273e431b4cb7cd83f4f3eaa5450", 16), new BigInteger("62acee9b25485fdd975eec7b6f3da2bf08e018c4", 16), new BigInteger("2fa27e5b1036de3ab6b6e377040fb6bc12f16be6", 16), new BigInteger("2f360653da8b6b76a8ca58e4cafb9c8c8628424e", 16), new BigInteger("ae282e40bec567b2898593d368b77db85fc3823e", 16), new BigInteger("10351ab685ebe3e42269e9d6f7da38a457173dd50", 16), new BigInteger("598b695a2c9c31f150d8fa08b3ec4f96d3be9a24", 16), new BigInteger("1b4e5c760d2663499994d8cee18361d2b7db1e776", 16), new BigInteger("31d87b093975c24ef46dd246c2b840a3410172d6", 16), new BigInteger("4a8495ca6e2701fc43288c9618e26b1b92ed6de", 16), new BigInteger("1c339638f234182c88f30e8c1bf79e64d074a48fe", 16), new BigInteger("14ff92e9f704cd386a913661ebc8fdf3cce8f7744", 16), new BigInteger("1b81da6aa55b9f5dac4fc6539472bce350f0d9144", 16), new BigInteger("21953c8cf1f80f51bd8bdcd9483504110f937f52", 16)};
        }

        public PrecomputedTables() {
            super();
        }
    }

    /**
     * Shared small BigInteger constants. FieldElement and JacobianPoint implement this interface,
     * though the code still names the constants by their qualified form.
     */
    public interface CurveConstants {
        static final BigInteger ONE = BigInteger.valueOf(1);
        static final BigInteger ZERO = BigInteger.valueOf(0);
        static final BigInteger TWO = BigInteger.valueOf(2);
        static final BigInteger THREE = BigInteger.valueOf(3);
        static final BigInteger FIVE = BigInteger.valueOf(5);
        static final BigInteger EIGHT = BigInteger.valueOf(8);
    }

    /**
     * Curve y^2 = x^3 + a*x + b over the field given by prime, plus the group order that
     * combMultiply uses for its reduction and its bit length.
     */
    public static final class Curve {
        BigInteger prime;
        FieldElement coefA;
        FieldElement coefB;
        BigInteger order;

        public Curve(BigInteger prime, BigInteger a, BigInteger b, BigInteger order) {
            super();
            // prime must be set before newElement runs, because newElement reads it to build coefA
            // and coefB.
            this.prime = prime;
            try {
                this.coefA = this.newElement(a);
                this.coefB = this.newElement(b);
            }
            catch(Exception ex) {
                throw ex;
            }

            this.order = order;
        }

        private BigInteger getPrime() {
            return this.prime;
        }

        private FieldElement getCoefA() {
            return this.coefA;
        }

        private FieldElement getCoefB() {
            return this.coefB;
        }

        private BigInteger getOrder() {
            return this.order;
        }

        /**
         * Wraps value with this curve's prime; the value is not reduced.
         */
        public final FieldElement newElement(BigInteger value) {
            return new FieldElement(this.prime, value);
        }

        /**
         * Same decoding as AffinePoint.decode, but the points it returns are bound to this curve;
         * an unknown prefix reaches the default branch and returns null.
         */
        private AffinePoint decodePoint(byte[] data) {
            AffinePoint result = null;
            switch(data[0]) {
                case 2:
                case 3: {
                    int parity = data[0] & 1;
                    byte[] xBytes = new byte[data.length - 1];
                    System.arraycopy(data, 1, xBytes, 0, xBytes.length);
                    FieldElement pointX = new FieldElement(this.prime, new BigInteger(1, xBytes));
                    FieldElement pointY = pointX.multiply2(pointX.square()).add2(pointX.multiply2(this.coefA).add2(this.coefB)).sqrt();
                    if((pointY.value.testBit(0) ? 1 : 0) == parity) {
                        return new AffinePoint(this, pointX, pointY);
                    }

                    // When the root's parity does not match the prefix, P - y is used; for y = 0
                    // this stores P itself rather than 0.
                    return new AffinePoint(this, pointX, new FieldElement(this.prime, this.prime.subtract(pointY.value)));
                }
                case 4: {
                    byte[] xBytes = new byte[(data.length - 1) / 2];
                    byte[] yBytes = new byte[(data.length - 1) / 2];
                    System.arraycopy(data, 1, xBytes, 0, xBytes.length);
                    System.arraycopy(data, xBytes.length + 1, yBytes, 0, yBytes.length);
                    return new AffinePoint(this, new FieldElement(this.prime, new BigInteger(1, xBytes)), new FieldElement(this.prime, new BigInteger(1, yBytes)));
                }
                default: {
                    return result;
                }
            }
        }
    }

    /**
     * Integer modulo modulus. The constructor stores value unchanged, while every arithmetic
     * method reduces its result into [0, modulus) and takes the modulus from this, not from the
     * argument.
     */
    public static final class FieldElement implements CurveConstants {
        public BigInteger value;
        BigInteger modulus;

        public FieldElement(BigInteger modulus, BigInteger value) {
            super();
            this.modulus = modulus;
            this.value = value;
        }

        private BigInteger getValue() {
            return this.value;
        }

        /**
         * Equal only when modulus and value both match as integers, so an unreduced value such as
         * the modulus itself does not equal 0.
         */
        @Override
        public final boolean equals(Object other) {
            if(other == this) {
                return true;
            }

            if(!(other instanceof FieldElement)) {
                return false;
            }

            FieldElement element = ((FieldElement)other);
            if(this.modulus.equals(element.modulus) && this.value.equals(element.value)) {
                return true;
            }

            return false;
        }

        public final FieldElement add2(FieldElement other) {
            return new FieldElement(this.modulus, this.value.add(other.value).mod(this.modulus));
        }

        public final FieldElement subtract2(FieldElement other) {
            return new FieldElement(this.modulus, this.value.subtract(other.value).mod(this.modulus));
        }

        public final FieldElement multiply2(FieldElement other) {
            return new FieldElement(this.modulus, this.value.multiply(other.value).mod(this.modulus));
        }

        /**
         * Multiplies by the inverse of other; BigInteger.modInverse throws ArithmeticException
         * when other is 0 modulo the modulus.
         */
        public final FieldElement divide(FieldElement other) {
            return new FieldElement(this.modulus, this.value.multiply(other.value.modInverse(this.modulus)).mod(this.modulus));
        }

        private FieldElement negate() {
            return new FieldElement(this.modulus, this.value.negate().mod(this.modulus));
        }

        public final FieldElement square() {
            return new FieldElement(this.modulus, this.value.multiply(this.value).mod(this.modulus));
        }

        public final FieldElement twice() {
            return new FieldElement(this.modulus, this.value.shiftLeft(1).mod(this.modulus));
        }

        /**
         * An integer right shift of the stored value, not division by 2^bits in the field; the
         * shifted value is then reduced.
         */
        private FieldElement shiftRight2(int bits) {
            return new FieldElement(this.modulus, this.value.shiftRight(bits).mod(this.modulus));
        }

        private FieldElement invert() {
            return new FieldElement(this.modulus, this.value.modInverse(this.modulus));
        }

        // Square root for moduli p = 3 (mod 4) and p = 5 (mod 8); null when none is found.
        public final FieldElement sqrt() {
            // For an odd prime, bit 1 set means modulus = 3 (mod 4). In that case v^((p + 1) / 4)
            // is a root whenever v has one.
            if(this.modulus.testBit(1)) {
                FieldElement root = new FieldElement(this.modulus, this.value.modPow(this.modulus.add(CurveConstants.ONE).shiftRight(2), this.modulus));
                // Squaring back rejects non-residues, for which the exponentiation gives a value
                // whose square is -v instead of v.
                if(root.square().equals(this)) {
                    return root;
                }

                return null;
            }
            else if(this.modulus.mod(CurveConstants.EIGHT).equals(CurveConstants.FIVE)) {
                // For modulus = 5 (mod 8), c = v^((p - 1) / 4) is 1 or -1 when v is a nonzero
                // square, and it selects one of two root formulas.
                BigInteger check = this.value.modPow(this.modulus.subtract(CurveConstants.ONE).shiftRight(2), this.modulus);
                if(check.equals(CurveConstants.ONE)) {
                    // c = 1: v^((p + 3) / 8) is a root.
                    return new FieldElement(this.modulus, this.value.modPow(this.modulus.add(CurveConstants.THREE).shiftRight(3), this.modulus));
                }

                if(check.equals(this.modulus.subtract(CurveConstants.ONE))) {
                    // c = -1: 2v * (4v)^((p - 5) / 8) is a root. Neither branch of this case
                    // squares its result back to check it.
                    return new FieldElement(this.modulus, this.value.shiftLeft(1).multiply(this.value.shiftLeft(2).modPow(this.modulus.subtract(CurveConstants.FIVE).shiftRight(3), this.modulus)).mod(this.modulus));
                }
            }

            // Reached for other moduli, or when c is neither 1 nor -1, as happens for non-residues
            // and for v = 0.
            return null;
        }
    }

    // Projective point; (1, 2, 0) stands for the point at infinity.
    public static final class JacobianPoint implements CurveConstants {
        Curve curve;
        private BigInteger projX;
        private BigInteger projY;
        private BigInteger projZ;

        public JacobianPoint(Curve curve, BigInteger projX, BigInteger projY, BigInteger projZ) {
            super();
            this.curve = curve;
            this.projX = projX;
            this.projY = projY;
            this.projZ = projZ;
        }

        private Curve getCurve() {
            return this.curve;
        }

        private BigInteger getX() {
            return this.projX;
        }

        private BigInteger getY() {
            return this.projY;
        }

        private BigInteger getZ() {
            return this.projZ;
        }

        /**
         * Converts back with x = X / Z^2 and y = Y / (2Z^3); the extra 2 undoes the doubled Y that
         * toJacobian stores.
         */
        public final AffinePoint toAffine() {
            // Only the exact triple (1, 2, 0) is recognised as infinity here; any other triple
            // with Z = 0 reaches modInverse of 0 and throws ArithmeticException.
            if(this.projX.equals(CurveConstants.ONE) && this.projY.equals(CurveConstants.TWO) && this.projZ.equals(CurveConstants.ZERO)) {
                return new AffinePoint(this.curve, new FieldElement(this.curve.prime, CurveConstants.ZERO), new FieldElement(this.curve.prime, CurveConstants.ZERO));
            }

            BigInteger zSquared = this.projZ.multiply(this.projZ).mod(this.curve.prime);
            BigInteger affineX = this.projX.multiply(zSquared.modInverse(this.curve.prime)).mod(this.curve.prime);
            BigInteger denominator = zSquared.multiply(this.projZ).shiftLeft(1);
            return new AffinePoint(this.curve, new FieldElement(this.curve.prime, affineX), new FieldElement(this.curve.prime, this.projY.multiply(denominator.mod(this.curve.prime).modInverse(this.curve.prime)).mod(this.curve.prime)));
        }

        /**
         * Doubling in the doubled-Y form. With M the tangent numerator and S = 2XY^2, it computes
         * X' = M^2 - S, Y' = M(S - 2X') - Y^4 and Z' = YZ. These are the usual Jacobian formulas
         * with each Y replaced by Y/2, so no halving is needed.
         */
        private JacobianPoint twice() {
            // A zero Y means a vertical tangent, and a zero Z means the input is already infinity;
            // both give (1, 2, 0).
            if((this.projY.equals(CurveConstants.ZERO)) || (this.projZ.equals(CurveConstants.ZERO))) {
                return new JacobianPoint(this.curve, CurveConstants.ONE, CurveConstants.TWO, CurveConstants.ZERO);
            }

            BigInteger prime = this.curve.prime;
            BigInteger zSquared = this.projZ.multiply(this.projZ).mod(prime);
            BigInteger ySquared = this.projY.multiply(this.projY).mod(prime);
            BigInteger slope;
            // This branch avoids computing X^2 and Z^4; CurveParams sets A to P - 3, so points on
            // the curve built from it take this path.
            if(this.curve.coefA.value.equals(this.curve.prime.subtract(CurveConstants.THREE))) {
                // a = -3: 3(X - Z^2)(X + Z^2)
                slope = CurveConstants.THREE.multiply(this.projX.subtract(zSquared).mod(prime)).multiply(this.projX.add(zSquared).mod(prime)).mod(prime);
            }
            else {
                // General case: M = 3X^2 + a*Z^4.
                BigInteger xSquared = this.projX.multiply(this.projX).mod(prime);
                BigInteger zFourth = zSquared.multiply(zSquared).mod(prime);
                slope = CurveConstants.THREE.multiply(xSquared).mod(prime).add(this.curve.coefA.value.multiply(zFourth).mod(prime)).mod(prime);
            }

            BigInteger s = this.projX.multiply(ySquared).mod(prime).shiftLeft(1).mod(prime);
            BigInteger yFourth = ySquared.multiply(ySquared).mod(prime);
            BigInteger newZ = this.projY.multiply(this.projZ).mod(prime);
            BigInteger newX = slope.multiply(slope).subtract(s).mod(prime);
            BigInteger newY = slope.multiply(s.subtract(newX.shiftLeft(1)).mod(prime)).mod(prime).subtract(yFourth).mod(prime);
            return new JacobianPoint(this.curve, newX, newY, newZ);
        }

        /**
         * Reflects Y to P - Y; for Y = 0 this stores P rather than 0.
         */
        private JacobianPoint negate() {
            return new JacobianPoint(this.curve, this.projX, this.curve.prime.subtract(this.projY), this.projZ);
        }

        // Returns (0, 0, 0) when both inputs are the same point, so the caller can double instead.
        private JacobianPoint addRaw(JacobianPoint other) {
            // Neither input may be at infinity: a zero Z is not checked here, only in add4.
            BigInteger prime = this.curve.prime;
            BigInteger otherZCubed;
            BigInteger u1;
            // When other has Z = 1, its Z^2 and Z^3 are both 1, so u1 and s1 reduce to this
            // point's own X and Y.
            if(other.projZ.equals(CurveConstants.ONE)) {
                otherZCubed = other.projZ;
                u1 = this.projX;
            }
            else {
                BigInteger otherZSquared = other.projZ.multiply(other.projZ).mod(prime);
                otherZCubed = other.projZ.multiply(otherZSquared).mod(prime);
                u1 = this.projX.multiply(otherZSquared).mod(prime);
            }

            BigInteger zSquared = this.projZ.multiply(this.projZ).mod(prime);
            BigInteger zCubed = zSquared.multiply(this.projZ).mod(prime);
            BigInteger u2 = other.projX.multiply(zSquared).mod(prime);
            // u1, u2 and s1, s2 bring both points to a common denominator; from here on only their
            // sums and differences are used.
            BigInteger uSum = u1.add(u2).mod(prime);
            BigInteger uDiff = u1.subtract(u2).mod(prime);
            BigInteger s1 = this.projY.multiply(otherZCubed).mod(prime);
            BigInteger s2 = other.projY.multiply(zCubed).mod(prime);
            BigInteger sSum = s1.add(s2).mod(prime);
            BigInteger sDiff = s1.subtract(s2).mod(prime);
            // Equal scaled x values mean the points are equal or opposite: equal s values give the
            // (0, 0, 0) marker, and opposite ones give the identity (1, 2, 0).
            if(uDiff.equals(CurveConstants.ZERO)) {
                if(sDiff.equals(CurveConstants.ZERO)) {
                    return new JacobianPoint(this.curve, CurveConstants.ZERO, CurveConstants.ZERO, CurveConstants.ZERO);
                }

                return new JacobianPoint(this.curve, CurveConstants.ONE, CurveConstants.TWO, CurveConstants.ZERO);
            }

            // With W = u1 - u2, R = s1 - s2 and T = (u1 + u2)(2W)^2, the result is Z' = 2W * Z1 *
            // Z2, X' = R^2 - T and Y' = R(T - 2X') - (2W)^2 * W * (s1 + s2). Scaling by 2W keeps
            // every coordinate consistent with the doubled Y without any division by two.
            BigInteger twoUDiff = uDiff.shiftLeft(1).mod(prime);
            BigInteger newZ = twoUDiff.multiply(this.projZ).mod(prime).multiply(other.projZ).mod(prime);
            BigInteger sDiffSquared = sDiff.multiply(sDiff).mod(prime);
            BigInteger twoUDiffSquared = twoUDiff.multiply(twoUDiff).mod(prime);
            BigInteger t = uSum.multiply(twoUDiffSquared).mod(prime);
            BigInteger newX = sDiffSquared.subtract(t).mod(prime);
            BigInteger w = twoUDiffSquared.multiply(uDiff).mod(prime).multiply(sSum).mod(prime);
            BigInteger newY = sDiff.multiply(t.subtract(newX.shiftLeft(1).mod(prime)).mod(prime)).mod(prime).subtract(w).mod(prime);
            return new JacobianPoint(this.curve, newX, newY, newZ);
        }

        /**
         * Addition that handles the identity on either side and turns addRaw's equal-points marker
         * into a doubling.
         */
        private JacobianPoint add4(JacobianPoint other) {
            if(this.projZ.equals(CurveConstants.ZERO)) {
                return other;
            }

            if(other.projZ.equals(CurveConstants.ZERO)) {
                return this;
            }

            JacobianPoint sum = this.addRaw(other);
            if(sum.projX.equals(CurveConstants.ZERO) && sum.projY.equals(CurveConstants.ZERO) && sum.projZ.equals(CurveConstants.ZERO)) {
                // When addRaw reports equal points, other.twice() gives the same point as
                // this.twice() would, since both inputs represent one point.
                return other.twice();
            }

            return sum;
        }

        /**
         * Negates other by replacing Y with P - Y, then adds through add4 so the identity and
         * equal-point cases are handled.
         */
        private JacobianPoint subtract4(JacobianPoint other) {
            return this.add4(new JacobianPoint(other.curve, other.projX, other.curve.prime.subtract(other.projY), other.projZ));
        }

        /**
         * Scalar multiplication in projective coordinates, using the same 3k signed-digit ladder
         * as AffinePoint.multiply3.
         */
        public final JacobianPoint multiply4(BigInteger scalar) {
            // A zero scalar or a point at infinity gives (1, 2, 0).
            if((scalar.equals(CurveConstants.ZERO)) || (this.projZ.equals(CurveConstants.ZERO))) {
                return new JacobianPoint(this.curve, CurveConstants.ONE, CurveConstants.TWO, CurveConstants.ZERO);
            }

            BigInteger prime = this.curve.prime;
            BigInteger magnitude;
            BigInteger startY;
            // Negative k flips Y of the start point, so the ladder runs on -P with |k|.
            if(scalar.compareTo(CurveConstants.ZERO) < 0) {
                magnitude = scalar.negate();
                startY = prime.subtract(this.projY);
            }
            else {
                magnitude = scalar;
                startY = this.projY;
            }

            BigInteger startX = this.projX;
            BigInteger startZ = this.projZ;
            BigInteger baseX;
            BigInteger baseY;
            // The base that is added or subtracted is normalised to Z = 1 as (X/Z^2, Y/Z^3), so
            // addRaw can take its cheaper Z = 1 path. Y keeps its doubled scaling, because the Z^3
            // divisor applies to the stored Y directly.
            if(startZ.equals(CurveConstants.ONE)) {
                baseX = startX;
                baseY = startY;
            }
            else {
                baseX = startX.multiply(startZ.multiply(startZ).mod(prime).modInverse(prime)).mod(prime);
                baseY = startY.multiply(startZ.modPow(CurveConstants.THREE, prime).modInverse(prime)).mod(prime);
            }

            BigInteger tripled = CurveConstants.THREE.multiply(magnitude);
            // The running result starts at the point itself, which stands for the top bit of 3k.
            JacobianPoint result = new JacobianPoint(this.curve, startX, startY, startZ);
            JacobianPoint base = new JacobianPoint(this.curve, baseX, baseY, CurveConstants.ONE);
            for(int bit = tripled.bitLength() - 2; bit > 0; --bit) {
                result = result.twice();
                if(tripled.testBit(bit) && !magnitude.testBit(bit)) {
                    // Additions call addRaw directly, so the equal-points and identity cases are
                    // not checked on this path; subtractions go through add4 by way of subtract4.
                    result = result.addRaw(base);
                }
                else if(!tripled.testBit(bit) && magnitude.testBit(bit)) {
                    result = result.subtract4(base);
                }
            }

            return result;
        }

        /**
         * Builds odd multiples by repeatedly adding 2P, so entry i holds (2i + 1)P: P, 3P, 5P and
         * so on.
         */
        private JacobianPoint[] precomputeOdd(int windowBits) {
            // The shift binds more loosely than the minus, so the length is 2^(windowBits - 1);
            // windowBits = 4 gives 8 entries, P through 15P.
            JacobianPoint[] points = new JacobianPoint[1 << windowBits - 1];
            points[0] = this;
            JacobianPoint doubled = points[0].twice();
            int index = 1;
            while(index < points.length) {
                points[index] = points[index - 1].add4(doubled);
                ++index;
            }

            return points;
        }

        /**
         * Multiplies a fixed table point by scalar using windowed digits. The receiver is used
         * only for its curve, since every point added comes from PrecomputedTables.
         */
        private JacobianPoint wnafMultiply(int width, BigInteger scalar) {
            JacobianPoint result = new JacobianPoint(this.curve, CurveConstants.ONE, CurveConstants.TWO, CurveConstants.ZERO);
            // One slot per bit is enough, because each loop step shifts the scalar right by one
            // and subtracting a digit never raises its bit length. A zero or negative scalar
            // yields no digits, and the result stays the identity.
            int[] digits = new int[scalar.bitLength() + 1];
            int count = 0;
            // -1 >>> (32 - width) is 2^width - 1, so width 4 gives the mask 15.
            BigInteger mask = BigInteger.valueOf(-1 >>> 32 - width);
            while(scalar.compareTo(CurveConstants.ZERO) > 0) {
                // For an odd scalar, the digit is its low width bits, which is odd; subtracting it
                // leaves a multiple of 2^width, so the next width - 1 digits are 0. Every digit is
                // therefore 0 or an odd value in [1, 2^width - 1], and none is negative.
                if(scalar.testBit(0)) {
                    BigInteger digit = scalar.and(mask);
                    scalar = scalar.subtract(digit);
                    digits[count] = digit.intValue();
                }
                else {
                    digits[count] = 0;
                }

                scalar = scalar.shiftRight(1);
                ++count;
            }

            int[] trimmed = new int[count];
            System.arraycopy(digits, 0, trimmed, 0, trimmed.length);
            // Digits are consumed from the most significant end: double, then add the table entry
            // for a nonzero digit. With width 3 and scalar 13 the digits are [5, 0, 0, 1]: the
            // loop adds entry 0, doubles three times, then adds entry 2. If entry i holds (2i +
            // 1)Q, this gives 8Q + 5Q = 13Q.
            for(int index = trimmed.length - 1; index >= 0; --index) {
                result = result.twice();
                if(trimmed[index] == 0) {
                    continue;
                }

                // An odd digit d maps to index (d - 1) / 2, so 1, 3 and 5 map to 0, 1 and 2; the
                // tables need at least 2^(width - 1) entries.
                int tableIndex = (trimmed[index] - 1) / 2;
                JacobianPoint entry = new JacobianPoint(this.curve, PrecomputedTables.tableX[tableIndex], PrecomputedTables.tableY[tableIndex], CurveConstants.ONE);
                if(trimmed[index] > 0) {
                    result = result.add4(entry);
                }
                else {
                    result = result.subtract4(entry);
                }
            }

            return result;
        }

        /**
         * Same digit expansion as in wnafMultiply, returned least significant digit first, with no
         * point arithmetic.
         */
        private static int[] wnaf(int width, BigInteger scalar) {
            int[] digits = new int[scalar.bitLength() + 1];
            int count = 0;
            BigInteger mask = BigInteger.valueOf(-1 >>> 32 - width);
            while(scalar.compareTo(CurveConstants.ZERO) > 0) {
                if(scalar.testBit(0)) {
                    BigInteger digit = scalar.and(mask);
                    scalar = scalar.subtract(digit);
                    digits[count] = digit.intValue();
                }
                else {
                    digits[count] = 0;
                }

                scalar = scalar.shiftRight(1);
                ++count;
            }

            int[] trimmed = new int[count];
            System.arraycopy(digits, 0, trimmed, 0, trimmed.length);
            return trimmed;
        }

        /**
         * Comb multiplication: tables[t] is indexed by a mask of teeth bits taken from the scalar,
         * so each table needs 2^teeth entries. Each column costs one doubling plus at most one
         * addition per table. The receiver is used only for its curve and order.
         */
        private JacobianPoint combMultiply(JacobianPoint[][] tables, BigInteger scalar, int teeth, int tableCount) {
            JacobianPoint result = new JacobianPoint(this.curve, CurveConstants.ONE, CurveConstants.TWO, CurveConstants.ZERO);
            int bitLength = this.curve.order.bitLength();
            // Scalars at or above the order are reduced modulo it; negative scalars are left as
            // they are.
            if(scalar.compareTo(this.curve.order) >= 0) {
                scalar = scalar.mod(this.curve.order);
            }

            // spacing = ceil(ceil(bitLength / teeth) / tableCount); for a 256-bit order with 4
            // teeth and 2 tables this is ceil(64 / 2) = 32 columns.
            int spacing = ((bitLength + teeth - 1) / teeth + tableCount - 1) / tableCount;
            int index = 0;
            for(int column = spacing - 1; column >= 0; --column) {
                result = result.twice();
                for(int table = tableCount - 1; table >= 0; --table) {
                    for(int tooth = 0; tooth < teeth; ++tooth) {
                        // Tooth j of table t at column c reads bit tableCount*spacing*j +
                        // spacing*t + c; with the numbers above, tooth 1 of table 1 at column 0
                        // reads bit 64 + 32 + 0 = 96.
                        if(scalar.testBit(tableCount * spacing * tooth + spacing * table + column)) {
                            index ^= 1 << tooth;
                        }
                    }

                    // index is reset only after an addition; when it is 0 it is already clear for
                    // the next table.
                    if(index != 0) {
                        result = result.add4(tables[table][index]);
                        index = 0;
                    }
                }
            }

            return result;
        }

        /**
         * Compares raw projective coordinates, so the same point held with different Z values
         * counts as different.
         */
        private boolean isSame(JacobianPoint other) {
            if((this.projX.equals(other.projX)) && (this.projY.equals(other.projY)) && (this.projZ.equals(other.projZ))) {
                return true;
            }

            return false;
        }
    }
}
