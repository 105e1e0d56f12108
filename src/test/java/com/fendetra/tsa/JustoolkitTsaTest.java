package com.fendetra.tsa;

import static org.junit.jupiter.api.Assertions.*;

import com.fendetra.justoolkit;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import crypto.ASN1Integer;
import crypto.ASN1Sequence;
import stubs.TsaServer;

class JustoolkitTsaTest {

    @Test
    void readersReturnTokenHashNoncePolicyAndName() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("time-stamped document".getBytes());
        byte[] req = new RequestTSA().makeRequestTimeStampWithHash(221, "1.2.410.200004.99.1", true, true, new byte[1], hash);
        byte[] token;
        try (TsaServer tsa = new TsaServer(0, 0)) {
            byte[] resp = TSAClient.processSocketConnection("127.0.0.1", tsa.getSocketPort(), req);
            token = ASN1Sequence.fromByteArray(resp).getObjectAt(1).getDERObject().getEncoded();
        }
        justoolkit kit = new justoolkit("made-up", 0);
        BigInteger nonce = ASN1Integer.getInstance(ASN1Sequence.fromByteArray(req).getObjectAt(3)).getValue();

        assertArrayEquals(hash, kit.GetTSAHashValue(token));
        assertEquals("SHA256", kit.GetTSAHashAlgName(token));
        assertEquals("1.2.410.200004.99.1", kit.GetTSAPolicyOid(token));
        assertEquals(nonce, new BigInteger(kit.GetTSANonce(token), 16));
        assertEquals("cn=Test TSA,o=Stubs,c=KR", kit.GetTSAName(token));
        byte[] other = new CryptoTSA().genHash("2.16.840.1.101.3.4.2.1", "other document".getBytes());
        assertFalse(Arrays.equals(other, kit.GetTSAHashValue(token)));
    }
}
