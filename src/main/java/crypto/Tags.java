/*
 * Object class codes as boxed Long values: CERTIFICATE is 1 and PRIVATE_KEY is 3. The nested
 * classes hold further codes numbered upward from 0x80000001.
 */
package crypto;

/**
 * Object classes (CKA_CLASS values).
 */
public final class Tags {

    public static final Long CERTIFICATE = Long.valueOf(0x1L);

    public static final Long PRIVATE_KEY = Long.valueOf(0x3L);

    public static final class TAG {
        public static final Long HEX = Long.valueOf(0x80000001L);
        public static final Long LENGTHED_HEX = Long.valueOf(0x80000002L);
        public static final Long LENGTHED_HEX_ALT = Long.valueOf(0x80000003L);
    }

    public static final class DEFAULT {
        public static final Long valueRecord = Long.valueOf(0x80000004L);
    }

    public static final class universal {
        public static final Long octetString = Long.valueOf(0x80000005L);
    }
}
