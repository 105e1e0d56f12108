package crypto;

import java.math.BigInteger;

/**
 * Only the byte[] constructor is visible outside this class, and only within the package.
 */
public final class IntegerNumber
    extends ASN1Integer {

    /**
     * Constructor ASN1Integer.
     * @param number byte[]
     */
    IntegerNumber(final byte[] number) {
        super(number);
    }

    /**
     * constructor.
     * @param value BigInteger
     */
    private IntegerNumber(final BigInteger value) {
        super(value);
    }

    /**
     * constructor.
     * @param value int
     */
    private IntegerNumber(final int value) {
        super(value);
    }
}
