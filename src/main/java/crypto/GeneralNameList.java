/*
 * Parses a sequence of tagged names into an array, keeping their order, and writes them back as a
 * sequence. A tagged input is first unwrapped implicitly.
 */
package crypto;

public class GeneralNameList extends ASN1Encodable {

    private final GeneralNameEntry[] names;

    public GeneralNameList(ASN1Sequence seq) {
        names = new GeneralNameEntry[seq.size()];
        for (int i = 0; i != names.length; i++)
            names[i] = GeneralNameEntry.getInstance(seq.getObjectAt(i));
    }

    public static GeneralNameList getInstance(Object obj) {
        if (obj == null || obj instanceof GeneralNameList)
            return (GeneralNameList) obj;
        if (obj instanceof TaggedChoice)
            return new GeneralNameList(ASN1Sequence.getInstance((TaggedChoice) obj, false));
        return new GeneralNameList(ASN1Sequence.getInstance(obj));
    }

    public GeneralNameEntry[] getNames() {
        // Returns a copy of the array, so callers cannot reorder or replace the stored names; the
        // entries themselves are shared.
        return names.clone();
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (int i = 0; i != names.length; i++)
            v.add(names[i]);
        return new DerSequence(v);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Joins the values with ", ", so names "a" and "b" print as "a, b" and an empty list
        // prints as "".
        for (int i = 0; i != names.length; i++)
            sb.append(i == 0 ? "" : ", ").append(names[i].value);
        return sb.toString();
    }
}
