/*
 * Presents one revoked-certificate sequence from a CRL as a JCA X509CRLEntry. The serial number
 * and revocation date are decoded from elements 0 and 1 on each call. The optional element 2
 * supplies extensions, whose OID sets and values come from the static helpers in CrlExt.
 */
package crypto;

import java.math.BigInteger;
import java.security.cert.CRLException;
import java.security.cert.X509CRLEntry;
import java.util.Date;
import java.util.Set;

public class CrlEntry extends X509CRLEntry {

    private final ASN1Sequence seq;

    private final ExtensionTable extensions;

    public CrlEntry(ASN1Sequence seq) {
        this.seq = seq;
        // Without element 2 an empty table is used, so hasExtensions is false and both OID sets
        // are empty.
        this.extensions = seq.size() > 2 ? ExtensionTable.getInstance(seq.getObjectAt(2)) : new ExtensionTable();
    }

    @Override
    public byte[] getEncoded() throws CRLException {
        return seq.getDEREncoded();
    }

    @Override
    public BigInteger getSerialNumber() {
        return ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
    }

    @Override
    public Date getRevocationDate() {
        return Time.getInstance(seq.getObjectAt(1)).getDate();
    }

    @Override
    public boolean hasExtensions() {
        return !extensions.entries.isEmpty();
    }

    @Override
    public String toString() {
        return "Serial Number: " + getSerialNumber() + " Revocation Date: " + getRevocationDate();
    }

    @Override
    public boolean hasUnsupportedCriticalExtension() {
        // No extension is reported as unsupported, even a critical one.
        return false;
    }

    @Override
    public Set<String> getCriticalExtensionOIDs() {
        return CrlExt.extensionOids(extensions, true);
    }

    @Override
    public Set<String> getNonCriticalExtensionOIDs() {
        return CrlExt.extensionOids(extensions, false);
    }

    @Override
    public byte[] getExtensionValue(String oid) {
        return CrlExt.extensionValue(extensions, oid);
    }
}
