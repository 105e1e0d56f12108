package crypto;

/**
 * An X.509 Extension: SEQUENCE { extnID OBJECT IDENTIFIER, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING }.
 * content is the extnValue.
 */
public class ExtensionValue {
    public final ASN1ObjectIdentifier extnId;
    public final boolean critical;
    public final DerOctetString content;

    private ExtensionValue(ASN1Sequence seq) {
        extnId = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
        critical = seq.size() == 3 && DerBoolean.getInstance(seq.getObjectAt(1)).isTrue();
        content = DerOctetString.getInstance(seq.getObjectAt(seq.size() - 1));
    }

    public static ExtensionValue getInstance(Object obj) {
        if (obj == null || obj instanceof ExtensionValue)
            return (ExtensionValue) obj;
        return new ExtensionValue(ASN1Sequence.getInstance(obj));
    }
}
