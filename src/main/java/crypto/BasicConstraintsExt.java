/*
 * Parses and encodes basic constraints: an optional CA flag followed by an optional path length.
 * The flag defaults to false and the path length to absent.
 */
package crypto;

import java.math.BigInteger;

public class BasicConstraintsExt extends ASN1Encodable {

    private boolean cA;

    private ASN1Integer pathLenConstraint;

    public BasicConstraintsExt(ASN1Sequence seq) {
        int i = 0;
        // The flag is read only when the first element is a BOOLEAN, so a sequence holding just
        // INTEGER 3 gives cA false and a path length of 3.
        if (seq.size() > 0 && seq.getObjectAt(0).getDERObject() instanceof DerBoolean)
            cA = DerBoolean.getInstance(seq.getObjectAt(i++)).isTrue();
        if (i < seq.size())
            pathLenConstraint = ASN1Integer.getInstance(seq.getObjectAt(i));
    }

    public static BasicConstraintsExt getInstance(Object obj) {
        if (obj == null || obj instanceof BasicConstraintsExt)
            return (BasicConstraintsExt) obj;
        return new BasicConstraintsExt(ASN1Sequence.getInstance(obj));
    }

    public boolean isCa() {
        return cA;
    }

    public BigInteger getPathLenConstraint() {
        // Returns null when the sequence had no integer.
        return pathLenConstraint == null ? null : pathLenConstraint.getValue();
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        // A false flag is left out, so parsing {FALSE} and then re-encoding gives an empty
        // sequence.
        if (cA)
            v.add(DerBoolean.TRUE);
        if (pathLenConstraint != null)
            v.add(pathLenConstraint);
        return new DerSequence(v);
    }

    @Override
    public String toString() {
        return "BasicConstraints: isCa(" + cA + ")" + (pathLenConstraint == null ? "" : ", pathLenConstraint = " + pathLenConstraint.getValue());
    }
}
