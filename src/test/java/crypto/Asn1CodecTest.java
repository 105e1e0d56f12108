/*
 * Checks the project's ASN.1 classes against BouncyCastle's encoder and the JDK's certificate
 * parser. An object built both ways must give identical bytes, and bytes from either side must
 * parse back to the same values. reencode is the round trip used throughout: Asn1InputStream reads
 * one object and getEncoded writes it again, so equal bytes show that nothing is lost and that the
 * output is DER. Same-package classes are used unqualified where no import shadows them, and
 * BouncyCastle's versions of clashing names are fully qualified. Malformed encodings must raise
 * IOException.
 */
package crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.BEROctetString;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

class Asn1CodecTest {

    private static byte[] reencode(byte[] der) throws IOException {
        return new Asn1InputStream(der).readObject().getEncoded();
    }

    @Test
    void certificateRoundTripAndExtensionValue() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair kp = kpg.generateKeyPair();
        // The name mixes an accented Latin letter and Hangul, so UTF8String values must survive
        // the round trip. The negative serial checks signed INTEGER decoding.
        X500Name name = new X500Name("CN=T\u00e9st,O=\ud55c\uad6d,C=KR");
        JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(-5),
            new Date(0L), new Date(2600000000000L), name, kp.getPublic());
        b.addExtension(Extension.basicConstraints, true, new BasicConstraints(3));
        b.addExtension(Extension.keyUsage, true, new org.bouncycastle.asn1.x509.KeyUsage(
            org.bouncycastle.asn1.x509.KeyUsage.keyCertSign | org.bouncycastle.asn1.x509.KeyUsage.cRLSign));
        b.addExtension(Extension.subjectAlternativeName, false,
            new GeneralNames(new GeneralName(GeneralName.rfc822Name, "a@b.kr")));
        byte[] der = b.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())).getEncoded();
        byte[] jdk = java.security.cert.CertificateFactory.getInstance("X.509")
            .generateCertificate(new java.io.ByteArrayInputStream(der)).getEncoded();
        // The certificate as the JDK re-encodes it must pass through reencode unchanged, field by
        // field.
        assertArrayEquals(jdk, reencode(jdk));

        // In the TBSCertificate, index 0 is the explicit [0] version, index 1 is the serial, and
        // index 7 is the explicit [3] extensions, because no unique IDs are present.
        ASN1Sequence tbs = ASN1Sequence.getInstance(ASN1Sequence.fromByteArray(der).getObjectAt(0));
        assertEquals(BigInteger.valueOf(-5), ASN1Integer.getInstance(tbs.getObjectAt(1)).getValue());
        // Version v3 is stored as the INTEGER 2.
        assertEquals(2, ASN1Integer.getInstance((TaggedChoice) tbs.getObjectAt(0), true).getValue().intValue());
        ASN1Sequence exts = ASN1Sequence.getInstance((TaggedChoice) tbs.getObjectAt(7), true);
        // Extensions keep the order they were added, so index 1 is keyUsage after
        // basicConstraints. Each extension is a SEQUENCE of OID, critical flag and OCTET STRING.
        ASN1Sequence ku = ASN1Sequence.getInstance(exts.getObjectAt(1));
        assertEquals(crypto.Extension.KEY_USAGE, ku.getObjectAt(0));
        crypto.Extension ext = new crypto.Extension(DerBoolean.getInstance(ku.getObjectAt(1)).isTrue(),
            DerOctetString.getInstance(ku.getObjectAt(2)));
        // getValue unwraps the OCTET STRING to the BIT STRING inside it.
        KeyUsage usage = new KeyUsage(ASN1BitString.getInstance(crypto.Extension.getValue(ext)));
        assertTrue(ext.critical);
        // keyCertSign (4) | cRLSign (2) = 0x6. In the BIT STRING these are bits 5 and 6, so the
        // content byte is 0x06 and its lowest bit is unused, which gives one pad bit.
        assertEquals("KeyUsage: 0x6", usage.toString());
        assertEquals(1, usage.getPadBits());
    }

    @Test
    void berIndefiniteLengthIsReadAndWrittenAsDer() throws IOException {
        ASN1EncodableVector v = new ASN1EncodableVector();
        // 2500 bytes cut into 1000-byte chunks give a constructed, indefinite-length OCTET STRING
        // of 1000, 1000 and 500 bytes.
        v.add(new BEROctetString(new byte[2500], 1000));
        v.add(new DERUTF8String("\ud55c"));
        BERSequence ber = new BERSequence(v);
        byte[] berBytes = ber.getEncoded();
        // 0x80 as the outer length byte marks indefinite length, which confirms the input really
        // is BER.
        assertEquals(0x80, berBytes[1] & 0xff);
        // Reading BER and writing it again must give DER: definite lengths, with the chunks joined
        // into one primitive OCTET STRING.
        assertArrayEquals(ber.getEncoded("DER"), reencode(berBytes));
        assertEquals("\ud55c", AsnString.getInstance(ASN1Sequence.fromByteArray(berBytes).getObjectAt(1)).getString());
    }

    @Test
    void lengthsTagsAndTagging() throws IOException {
        byte[] big = new byte[300];
        // 300 content bytes need the long-form length 0x82 0x01 0x2C.
        assertArrayEquals(new DEROctetString(big).getEncoded(), new DerOctetString(big).getEncoded());
        // Tag number 100 is above 30, so the identifier takes the high-tag form, 0x9F followed by
        // 0x64.
        assertArrayEquals(new DERTaggedObject(false, 100, new DEROctetString(new byte[] { 7 })).getEncoded(),
            new ASN1TaggedObject(false, 100, new DerOctetString(new byte[] { 7 })).getEncoded());
        byte[] explicit = new ASN1TaggedObject(true, 0, new ASN1Integer(5)).getEncoded();
        byte[] implicit = new ASN1TaggedObject(false, 0, new ASN1Integer(5)).getEncoded();
        // Explicit [0] wraps the whole INTEGER (02 01 05) in a constructed 0xA0 tag of length 3.
        // Implicit [0] replaces the INTEGER tag with a primitive 0x80 and keeps only the content.
        assertArrayEquals(new byte[] { (byte) 0xa0, 3, 2, 1, 5 }, explicit);
        assertArrayEquals(new byte[] { (byte) 0x80, 1, 5 }, implicit);
        // An implicit tag hides the inner type, so getInstance is told with false that the tagging
        // is implicit.
        TaggedChoice readBack = TaggedChoice.getInstance(new Asn1InputStream(implicit).readObject());
        assertEquals(5, ASN1Integer.getInstance(readBack, false).getValue().intValue());
        // 0xBF is context-specific, constructed and in high-tag form. The tag number follows in
        // base 128, 0x81 0x00 = 1*128 + 0 = 128, then length 3 and INTEGER 9.
        TaggedChoice highTag = TaggedChoice.getInstance(Asn1Object.getInstance(new byte[] { (byte) 0xbf, (byte) 0x81, 0x00, 3, 2, 1, 9 }));
        assertEquals(128, highTag.tagNo);
        // Read implicitly as a SEQUENCE, the three content bytes become one INTEGER element.
        ASN1Sequence implicitSeq = ASN1Sequence.getInstance(highTag, false);
        assertEquals(9, ASN1Integer.getInstance(implicitSeq.getObjectAt(0)).getValue().intValue());
        // DER orders SET elements by their encodings: 03 02 00 01, then 04 01 02, then 04 02 01
        // 00. DerSet must sort the differently ordered input below into the same bytes.
        byte[] set = new DERSet(new org.bouncycastle.asn1.ASN1Encodable[] { new DEROctetString(new byte[] { 2 }),
            new DEROctetString(new byte[] { 1, 0 }), new DERBitString(new byte[] { 1 }) }).getEncoded();
        crypto.ASN1EncodableVector mine = new crypto.ASN1EncodableVector();
        mine.add(new DerOctetString(new byte[] { 2 }));
        mine.add(new ASN1BitString(new byte[] { 1 }));
        mine.add(new DerOctetString(new byte[] { 1, 0 }));
        assertArrayEquals(set, new DerSet(mine).getEncoded());
    }

    @Test
    void integersEnumeratedAndOids() throws IOException {
        // Edge cases for INTEGER: zero still takes one content byte, 128 needs a leading 0x00 to
        // stay positive, −129 is 0xFF 0x7F, and −2^100 lies beyond the range of a long.
        for (BigInteger n : new BigInteger[] { BigInteger.ZERO, BigInteger.valueOf(128), BigInteger.valueOf(-129),
                BigInteger.ONE.shiftLeft(100).negate() }) {
            byte[] bc = new org.bouncycastle.asn1.ASN1Integer(n).getEncoded();
            assertArrayEquals(bc, new ASN1Integer(n).getEncoded());
            assertEquals(n, ASN1Integer.getInstance(Asn1Object.getInstance(bc)).getValue());
        }
        // ASN1Integer.getInstance also accepts an ENUMERATED encoding and returns its value.
        assertEquals(2, ASN1Integer.getInstance(Asn1Object.getInstance(new ASN1Enumerated(2).getEncoded())).getValue().intValue());
        // The third arc is 2^64, which does not fit in a long. The first two arcs combine to 40*2
        // + 999 = 1079, which needs two base-128 bytes.
        String oid = "2.999.18446744073709551616.0.1";
        byte[] bc = new org.bouncycastle.asn1.ASN1ObjectIdentifier(oid).getEncoded();
        assertArrayEquals(bc, new ASN1ObjectIdentifier(oid).getEncoded());
        assertEquals(oid, ASN1ObjectIdentifier.getInstance(Asn1Object.getInstance(bc)).id);
        assertEquals("1.2.840.113549.1.1.1", ((ASN1ObjectIdentifier) Asn1Object.getInstance(AlgorithmOids.rsaEncryption.getEncoded())).id);
        // When the first arc is 0 or 1, the second must be below 40, so 1.40 is rejected.
        assertThrows(IllegalArgumentException.class, () -> new ASN1ObjectIdentifier("1.40.1"));
    }

    @Test
    void keyUsageBitsMatchBouncyCastle() throws IOException {
        // Each project mask must give the bytes and pad bits that BouncyCastle derives from it.
        // digitalSignature|decipherOnly gives 0x80 0x80 with seven pad bits, keyCertSign|cRLSign
        // gives 0x06 with one, and encipherOnly gives 0x01 with none.
        int[] masks = { KeyUsage.digitalSignature | KeyUsage.decipherOnly, KeyUsage.keyCertSign | KeyUsage.cRLSign, KeyUsage.encipherOnly };
        for (int m : masks) {
            byte[] bc = new org.bouncycastle.asn1.x509.KeyUsage(m).getEncoded();
            assertArrayEquals(bc, new ASN1BitString(ASN1BitString.toBytes(m), ASN1BitString.padBitsOf(m)).getEncoded());
        }
    }

    @Test
    void utcTimeWindowAndGeneralizedTime() throws Exception {
        // These two instants are one second apart at the upper edge of UTCTime's two-digit year
        // window. The earlier one encodes as 49..., and the later one is refused and needs
        // GeneralizedTime.
        Date y2049 = new Date(2524607999000L);
        Date y2050 = new Date(2524608000000L);
        DerUtcTime utc = new DerUtcTime(y2049);
        assertEquals("491231235959Z", utc.getTime());
        assertEquals(y2049, DerUtcTime.getInstance(Asn1Object.getInstance(utc.getEncoded())).getDate());
        assertThrows(IllegalArgumentException.class, () -> new DerUtcTime(y2050));
        // Year digits 50 fall in the earlier century of the window, before the epoch, hence the
        // negative milliseconds.
        assertEquals(-631152000000L, new DerUtcTime("500101000000Z").getDate().getTime());
        DerGeneralizedTime gt = new DerGeneralizedTime(y2050);
        assertEquals("20500101000000Z", gt.getTime());
        assertEquals(y2050, DerGeneralizedTime.getInstance(Asn1Object.getInstance(gt.getEncoded())).getDate());
        // The fraction .5 adds 500 ms to the one second after the epoch, giving 1500.
        assertEquals(1500L, new DerGeneralizedTime("19700101000001.5Z").getDate().getTime());
        // Local 02:00 at offset +01:00 is 01:00 UTC, which is 3,600,000 ms after the epoch.
        assertEquals(3600000L, new DerGeneralizedTime("19700101020000+0100").getDate().getTime());
    }

    @Test
    void malformedInputIsRejected() {
        // Declared length 5, but only two content bytes follow.
        assertThrows(IOException.class, () -> Asn1Object.getInstance(new byte[] { 0x30, 5, 2, 1 }));
        // Five length octets encode 2^32, far beyond both the data and any int-sized buffer.
        assertThrows(IOException.class, () -> Asn1Object.getInstance(new byte[] { 0x04, (byte) 0x85, 1, 0, 0, 0, 0 }));
        // Long-form length 255 with no content at all.
        assertThrows(IOException.class, () -> Asn1Object.getInstance(new byte[] { 0x04, (byte) 0x81, (byte) 0xff }));
        // An INTEGER needs at least one content byte.
        assertThrows(IOException.class, () -> Asn1Object.getInstance(new byte[] { 0x02, 0 }));
        // The last OID byte still has its continuation bit set.
        assertThrows(IOException.class, () -> Asn1Object.getInstance(new byte[] { 0x06, 1, (byte) 0x81 }));
        // Indefinite length with no closing end-of-contents octets.
        assertThrows(IOException.class, () -> Asn1Object.getInstance(new byte[] { 0x30, (byte) 0x80, 2, 1, 1 }));
        // Indefinite length on a primitive encoding, which BER allows only for constructed ones.
        assertThrows(IOException.class, () -> Asn1Object.getInstance(new byte[] { 0x04, (byte) 0x80, 0, 0 }));
    }
}
