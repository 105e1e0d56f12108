/*
 * Holds a salt, a one-way function, an iteration count and a MAC algorithm, read from and written
 * to a four-element sequence in that fixed order.
 */
package crypto;

public class PbmParameter extends ASN1Encodable {

    public DerOctetString salt;

    public AlgorithmIdentifier owf;

    public ASN1Integer iterationCount;

    public AlgorithmIdentifier mac;

    public PbmParameter(byte[] salt, AlgorithmIdentifier owf, AlgorithmIdentifier mac) {
        this.salt = new DerOctetString(salt);
        this.owf = owf;
        // Built instances always get 1000 iterations; only the parsing constructor takes the count
        // from its input.
        this.iterationCount = new ASN1Integer(1000);
        this.mac = mac;
    }

    /**
     * Positions are fixed and none is optional, so the input needs at least four elements.
     */
    public PbmParameter(ASN1Sequence seq) {
        salt = DerOctetString.getInstance(seq.getObjectAt(0));
        owf = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
        iterationCount = ASN1Integer.getInstance(seq.getObjectAt(2));
        mac = AlgorithmIdentifier.getInstance(seq.getObjectAt(3));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(salt);
        v.add(owf);
        v.add(iterationCount);
        v.add(mac);
        return new DerSequence(v);
    }
}
