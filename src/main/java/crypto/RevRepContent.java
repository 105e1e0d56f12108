/*
 * Keeps the parsed sequence whole for re-encoding and exposes its first element as status, which
 * must itself be a sequence.
 */
package crypto;

public class RevRepContent extends ASN1Encodable {

    public ASN1Sequence status;

    private final ASN1Sequence seq;

    public RevRepContent(ASN1Sequence seq) {
        this.seq = seq;
        status = ASN1Sequence.getInstance(seq.getObjectAt(0));
    }

    public static RevRepContent getInstance(Object obj) {
        if (obj == null || obj instanceof RevRepContent)
            return (RevRepContent) obj;
        return new RevRepContent(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        return seq;
    }
}
