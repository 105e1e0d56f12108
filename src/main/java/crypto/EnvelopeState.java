/*
 * Reads the opening of a streamed CMS EnvelopedData up to the encrypted content: outer content
 * type, recipients, inner content type, and the encryption algorithm with its IV. Headers of
 * enclosing structures are consumed byte by byte from the raw stream. Whole objects are read
 * through an Asn1InputStream on the same stream, so the two readers must stay in step. On return,
 * the stream sits just past the header of the [0] encrypted content.
 */
package crypto;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.crypto.SecretKey;

public class EnvelopeState {

    public ASN1Set recipients;

    /**
     * Filled in this order: outer content type, inner content type, then encryption algorithm.
     */
    public ArrayList oids = new ArrayList();

    public DerOctetString iv;

    public SecretKey secretKey;

    public EnvelopeState(InputStream in, OutputStream out) throws KeyFormatException {
        try {
            Asn1InputStream ais = new Asn1InputStream(in);
            readHeader(in, DerObject.CONSTRUCTED | DerObject.SEQUENCE);
            oids.add(ASN1ObjectIdentifier.getInstance(ais.readObject()));
            // Only envelopedData is accepted.
            if (!ContentTypeOids.envelopedData.equals(oids.get(0)))
                throw new KeyFormatException("(fendetra) not an envelopedData : " + oids.get(0));
            // Reads the outer explicit [0] wrapper, then the EnvelopedData sequence.
            readHeader(in, DerObject.CONSTRUCTED | DerObject.TAGGED);
            readHeader(in, DerObject.CONSTRUCTED | DerObject.SEQUENCE);
            // The version is read and discarded.
            ais.readObject();
            DerObject obj = ais.readObject();
            // An optional tagged originator info is skipped, so the next object is the recipient
            // set.
            if (obj instanceof TaggedChoice)
                obj = ais.readObject();
            recipients = ASN1Set.getInstance(obj);
            readHeader(in, DerObject.CONSTRUCTED | DerObject.SEQUENCE);
            oids.add(ASN1ObjectIdentifier.getInstance(ais.readObject()));
            AlgorithmIdentifier algorithm = AlgorithmIdentifier.getInstance(ais.readObject());
            oids.add(algorithm.getAlgorithm());
            // When parameters are present, they are taken as the IV octet string.
            if (algorithm.parameters != null)
                iv = DerOctetString.getInstance(algorithm.parameters);
            // Reads the header of the primitive [0] content; the content bytes stay in the stream
            // for the caller.
            readHeader(in, DerObject.TAGGED);
        } catch (IOException | RuntimeException e) {
            // I/O and runtime errors alike are reported as KeyFormatException with the cause's
            // message.
            throw new KeyFormatException("(fendetra) EnvelopedData stream decode error " + e.getMessage());
        }
    }

    private static void readHeader(InputStream in, int tag) throws IOException {
        // A -1 at end of stream also fails the tag check.
        if (in.read() != tag)
            throw new IOException("unexpected tag, expected " + tag);
        int length = in.read();
        if (length < 0)
            throw new EOFException("EOF found when length expected");
        // Long-form lengths (0x81 and above) have their length bytes skipped unread, so 0x82 skips
        // two bytes. The indefinite form 0x80 and the short forms have no length bytes to skip.
        for (int i = length > 0x80 ? length & 0x7f : 0; i > 0; i--)
            if (in.read() < 0)
                throw new EOFException("EOF found reading length");
    }
}
