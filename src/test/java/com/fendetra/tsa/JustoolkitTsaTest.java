/*
 * Sends time-stamp requests to a local stub TSA server and checks each field that the justoolkit
 * readers pull from the returned token against the request or the token itself. The first test
 * uses the token as the server sent it. The second re-encodes it with an Accuracy added to
 * TSTInfo, so the nonce and TSA name sit one element further along.
 */
package com.fendetra.tsa;

import static org.junit.jupiter.api.Assertions.*;

import com.fendetra.justoolkit;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.tsp.Accuracy;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.jupiter.api.Test;

import crypto.ASN1Integer;
import crypto.ASN1Sequence;
import stubs.TsaServer;

class JustoolkitTsaTest {

    @Test
    void readersReturnTokenHashNoncePolicyAndName() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("time-stamped document".getBytes());
        // The request carries the SHA-256 hash under code 221 and the policy OID, both of which
        // the readers below must report back.
        byte[] req = new RequestTSA().makeRequestTimeStampWithHash(221, "1.2.410.200004.99.1", true, true, new byte[1], hash);
        byte[] token;
        try (TsaServer tsa = new TsaServer(0, 0)) {
            byte[] resp = TSAClient.processSocketConnection("127.0.0.1", tsa.getSocketPort(), req);
            // A TimeStampResp is a SEQUENCE of status followed by token, so element 1 is the
            // token's ContentInfo.
            token = ASN1Sequence.fromByteArray(resp).getObjectAt(1).getDERObject().getEncoded();
        }
        justoolkit kit = new justoolkit("made-up", 0);
        // version, messageImprint and reqPolicy fill elements 0 to 2 of the request, so with a
        // policy present the nonce is element 3.
        BigInteger nonce = ASN1Integer.getInstance(ASN1Sequence.fromByteArray(req).getObjectAt(3)).getValue();

        assertArrayEquals(hash, kit.GetTSAHashValue(token));
        assertEquals("SHA256", kit.GetTSAHashAlgName(token));
        assertEquals("1.2.410.200004.99.1", kit.GetTSAPolicyOid(token));
        // GetTSANonce returns hex digits, so the value is parsed in base 16.
        assertEquals(nonce, new BigInteger(kit.GetTSANonce(token), 16));
        assertEquals("cn=Test TSA,o=Stubs,c=KR", kit.GetTSAName(token));
        // genHash with the SHA-256 OID over different text must not match the token's hash.
        byte[] other = new CryptoTSA().genHash("2.16.840.1.101.3.4.2.1", "other document".getBytes());
        assertFalse(Arrays.equals(other, kit.GetTSAHashValue(token)));
    }

    @Test
    void nonceAndNameAreFoundAfterAnAccuracy() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("time-stamped document".getBytes());
        byte[] req = new RequestTSA().makeRequestTimeStampWithHash(221, "1.2.410.200004.99.1", true, true, new byte[1], hash);
        TimeStampToken token;
        try (TsaServer tsa = new TsaServer(0, 0)) {
            token = new TimeStampResponse(TSAClient.processSocketConnection("127.0.0.1", tsa.getSocketPort(), req)).getTimeStampToken();
        }
        TSTInfo info = token.getTimeStampInfo().toASN1Structure();
        // An Accuracy of one second goes between genTime and ordering, and every other TSTInfo
        // field is copied unchanged.
        TSTInfo withAccuracy = new TSTInfo(info.getPolicy(), info.getMessageImprint(), info.getSerialNumber(), info.getGenTime(),
                new Accuracy(new org.bouncycastle.asn1.ASN1Integer(1), null, null), info.getOrdering(), info.getNonce(), info.getTsa(), info.getExtensions());
        ContentInfo outer = token.toCMSSignedData().toASN1Structure();
        SignedData sd = SignedData.getInstance(outer.getContent());
        // Only the encapsulated TSTInfo changes. Digest algorithms, certificates, CRLs and signer
        // infos are reused as they were.
        byte[] changed = new ContentInfo(outer.getContentType(), new SignedData(sd.getDigestAlgorithms(),
                new ContentInfo(sd.getEncapContentInfo().getContentType(), new DEROctetString(withAccuracy)),
                sd.getCertificates(), sd.getCRLs(), sd.getSignerInfos())).getEncoded();
        justoolkit kit = new justoolkit("made-up", 0);

        // The nonce and the name must still be found now that an Accuracy precedes them.
        assertEquals(info.getNonce().getValue(), new BigInteger(kit.GetTSANonce(changed), 16));
        assertEquals("cn=Test TSA,o=Stubs,c=KR", kit.GetTSAName(changed));
    }
}
