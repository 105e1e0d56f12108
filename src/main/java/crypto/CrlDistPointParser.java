/*
 * Wraps a sequence of distribution points and builds a DistributionPointEntry from each element on
 * demand. getEntries and parse are aliases of getDistributionPoints and getInstance.
 */
package crypto;

public class CrlDistPointParser extends ASN1Encodable {

    private final ASN1Sequence seq;

    public CrlDistPointParser(ASN1Sequence seq) {
        this.seq = seq;
    }

    public static CrlDistPointParser getInstance(Object obj) {
        if (obj == null || obj instanceof CrlDistPointParser)
            return (CrlDistPointParser) obj;
        return new CrlDistPointParser(ASN1Sequence.getInstance(obj));
    }

    public static CrlDistPointParser parse(Object obj) {
        return getInstance(obj);
    }

    public DistributionPointEntry[] getDistributionPoints() {
        DistributionPointEntry[] dps = new DistributionPointEntry[seq.size()];
        // Entries are built fresh on every call, one per element in sequence order. An empty
        // sequence yields an empty array.
        for (int i = 0; i != dps.length; i++)
            dps[i] = new DistributionPointEntry(ASN1Sequence.getInstance(seq.getObjectAt(i)));
        return dps;
    }

    public DistributionPointEntry[] getEntries() {
        return getDistributionPoints();
    }

    @Override
    public DerObject toASN1Object() {
        return seq;
    }
}
