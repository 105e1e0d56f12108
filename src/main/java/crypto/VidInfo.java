/*
 * A sequence holding an optional hash algorithm and then an octet-string virtual ID. Decoding
 * treats the element count as the presence flag, and encoding writes the algorithm only when
 * present.
 */
package crypto;

public class VidInfo extends ASN1Encodable {

    private final AlgorithmIdentifier hashAlg;

    private final DerOctetString virtualID;

    public VidInfo(ASN1Sequence seq) {
        // Two elements mean the algorithm comes first; with one element hashAlg is null.
        hashAlg = seq.size() == 2 ? AlgorithmIdentifier.getInstance(seq.getObjectAt(0)) : null;
        // The ID is always the last element, at index 0 or 1.
        virtualID = DerOctetString.getInstance(seq.getObjectAt(seq.size() - 1));
    }

    public static VidInfo getInstance(Object obj) {
        if (obj == null || obj instanceof VidInfo)
            return (VidInfo) obj;
        return new VidInfo(ASN1Sequence.getInstance(obj));
    }

    public AlgorithmIdentifier getHashAlg() {
        return hashAlg;
    }

    public DerOctetString getVirtualID() {
        return virtualID;
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        if (hashAlg != null)
            v.add(hashAlg);
        v.add(virtualID);
        return new DerSequence(v);
    }
}
