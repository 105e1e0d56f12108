/*
 * Adapts an already parsed certificate structure to the JCA X509Certificate API, so the rest of
 * the program can treat it like any other certificate. Every accessor reads through the single
 * certStructure field and decodes the relevant extension again on each call, with nothing cached.
 * verify needs the algorithm name table built in the static block: it maps the certificate's
 * signature algorithm identifier to a JCA name, then checks the signature over the encoded TBS
 * part. Name and extension helpers format distinguished names through DnUtil and walk GeneralName,
 * access-description and distribution-point entries, picking entries by their tag numbers.
 */
package crypto;

import com.fendetra.DebugLog;
import com.fendetra.exception.FendetraCertificateEncodingException;
import com.fendetra.exception.FendetraCertificateException;
import com.fendetra.exception.FendetraCertificateExpiredException;
import com.fendetra.exception.FendetraCertificateNotYetValidException;
import com.fendetra.exception.FendetraIllegalStateException;
import com.fendetra.exception.FendetraRuntimeException;
import com.fendetra.exception.FendetraSignatureException;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * Final subclass of X509Certificate, so instances can be passed wherever the JCA type is expected.
 * Its state is the one structure reference; all answers are derived from it on demand.
 */
public final class X509CertificateAdapter extends X509Certificate {
  /**
   * Public and mutable, shared with whoever built the structure: replacing it or changing its
   * contents changes every later answer from this object, including the bytes that verify checks.
   */
  public CertificateInfo certStructure;
  
  /**
   * Raw Hashtable from signature algorithm identifier objects to JCA signature names. verify is
   * its only reader, so lookups depend on the identifier type's equals and hashCode.
   */
  private static Hashtable signatureAlgNames;
  
  static {
      signatureAlgNames = new Hashtable();
      // a later entry for the same OID replaces the earlier one
      signatureAlgNames.put(AlgorithmOids.MD2_WITH_RSA, "MD2WITHRSAENCRYPTION");
      signatureAlgNames.put(AlgorithmOids.MD2_WITH_RSA, "MD2WITHRSA");
      signatureAlgNames.put(AlgorithmOids.MD5_WITH_RSA, "MD5WITHRSAENCRYPTION");
      signatureAlgNames.put(AlgorithmOids.MD5_WITH_RSA, "MD5WITHRSA");
      signatureAlgNames.put(AlgorithmOids.SHA1_WITH_RSA, "SHA1WITHRSAENCRYPTION");
      signatureAlgNames.put(AlgorithmOids.SHA1_WITH_RSA, "SHA1WITHRSA");
      // This value does not last: the DSAWITHSHA1 put below uses the same key, so verify asks
      // providers for "DSAWITHSHA1". The ECDSA pair ends the same way as "ECDSAWITHSHA1", and each
      // RSA pair ends on its short "...WITHRSA" form.
      signatureAlgNames.put(DsaEcOids.DSA_WITH_SHA1, "SHA1WITHDSA");
      signatureAlgNames.put(AlgorithmOids.SHA256_WITH_RSA, "SHA256WITHRSA");
      signatureAlgNames.put(DsaEcOids.DSA_WITH_SHA1, "DSAWITHSHA1");
      signatureAlgNames.put(DsaEcOids.ECDSA_WITH_SHA1, "SHA1WITHECDSA");
      signatureAlgNames.put(DsaEcOids.ECDSA_WITH_SHA1, "ECDSAWITHSHA1");
      // An algorithm identifier that is not a key in this table yields a null name in verify, so
      // verify has no algorithm to request.
      signatureAlgNames.put(KisaOids.kcdsaWithHAS160, "KCDSAWITHHAS160");
  }
  
  /**
   * Stores the reference as given and does no parsing or validation, so a malformed structure only
   * shows up when an accessor reads the broken part.
   */
  public X509CertificateAdapter(CertificateInfo paramCertificateStructure) {
      this.certStructure = paramCertificateStructure;
  }
  
  private CertificateInfo getCertStructure() {
      return this.certStructure;
  }
  
  /**
   * Reads the subject key identifier extension. It returns null when the extension is absent, and
   * it expects the extension table itself to be present.
   */
  public final byte[] getSubjectKeyIdentifier() {
      Extension localExtension = this.certStructure.tbs.extensions.getExtension(Extension.SUBJECT_KEY_ID);
      if (localExtension == null)
          return null;
      try {
        KeyIdStructure localKeyIdentifier = new KeyIdStructure(localExtension.value);
        try {
          // Tries to read the stored key bytes as a DER OCTET STRING and returns its content.
          // Bytes that do not parse that way are returned unchanged by the inner catch.
          byte[] arrayOfByte = DerOctetString.getInstance(Asn1Object.getInstance(localKeyIdentifier.keyBytes)).getOctets();
  
          return arrayOfByte;
        } catch (Exception innerException) {
          // fall back to the raw key identifier bytes
          return localKeyIdentifier.keyBytes;
        }
      } catch (Exception outerException) {
        // Only a failure to build the KeyIdStructure itself reaches here, and it is rethrown
        // unchecked so the method keeps the plain byte[] signature.
        throw new FendetraRuntimeException("(fendetra) X509CertificateObject : SubjectKeyIdentifier get error    " + outerException.toString());
      }
  }
  
  /**
   * Returns the keyIdentifier field of the authority key identifier extension. It returns null
   * when the extension is absent and, like the other direct extension lookups, it expects a
   * non-null extension table.
   */
  public final byte[] getAuthorityKeyIdentifier() {
      Extension localExtension = this.certStructure.tbs.extensions.getExtension(Extension.AUTHORITY_KEY_ID);
      if (localExtension == null) {
          return null;
      }

      return AuthorityKeyId.getInstance(Extension.parseValue(localExtension)).getKeyIdentifier();
  }
  
  @Override
  public final boolean hasUnsupportedCriticalExtension() {
      // getCriticalExtensionOIDs builds a fresh HashSet on every call, so removing entries below
      // never touches the certificate. A null set, meaning not version 3 or no extension table,
      // counts as having nothing unsupported.
      Set localSet = getCriticalExtensionOIDs();
      if (localSet == null)
          return false;
      // Extensions this program treats as understood. A critical extension whose dotted OID is
      // missing from this list makes the method return true.
      ASN1ObjectIdentifier[] supported = { Extension.BASIC_CONSTRAINTS, Extension.KEY_USAGE, Extension.EXT_KEY_USAGE,
              Extension.SUBJECT_KEY_ID, Extension.AUTHORITY_KEY_ID, Extension.SUBJECT_ALT_NAME, Extension.ISSUER_ALT_NAME,
              Extension.NAME_CONSTRAINTS, Extension.AUTHORITY_INFO_ACCESS, Extension.POLICY_MAPPINGS, Extension.CERTIFICATE_POLICIES,
              Extension.POLICY_CONSTRAINTS, Extension.CRL_DISTRIBUTION_POINTS };
      // The set holds dotted OID strings, so removal is by each identifier's id string. For
      // example, critical {key usage, an unlisted private OID} leaves the private OID behind, and
      // the method returns true.
      for (int i = 0; i < supported.length; i++)
          localSet.remove(supported[i].id);
      return !localSet.isEmpty();
  }
  
  @Override
  public final String getSigAlgName() {
      // Resolves a readable name for the signature algorithm OID. It first asks the library's own
      // provider and then every installed provider, in preference order, for an
      // "Alg.Alias.Signature.<oid>" property.
      Provider localProvider = Security.getProvider("fendetra");
      String str1;
      if (localProvider != null) {
          str1 = localProvider.getProperty("Alg.Alias.Signature." + getSigAlgOID());
          if (str1 != null)
              return str1;
      }
      // The scan also visits the named provider again. This is harmless, because that provider has
      // already returned null for the same key.
      Provider[] arrayOfProvider = Security.getProviders();
      for (int i = 0; i != arrayOfProvider.length; i++) {
        String str2;
          if ((str2 = arrayOfProvider[i].getProperty("Alg.Alias.Signature." + getSigAlgOID())) != null)
              return str2;
      }
      // Falls back to the dotted OID string when no provider registers an alias, so callers always
      // get a non-null value.
      return getSigAlgOID();
  }
  
  @Override
  public final String toString() {
      // Builds a multi-line dump of the main fields, then the signature in rows of 20 encoded
      // bytes, then one line per extension. Line ends use the platform separator.
      StringBuffer localStringBuffer = new StringBuffer();
      String str = System.getProperty("line.separator");
      localStringBuffer.append("  [0]         Version: ").append(getVersion()).append(str);
      localStringBuffer.append("         SerialNumber: ").append(getSerialNumber()).append(str);
      localStringBuffer.append("             IssuerDN: ").append(getIssuerDN()).append(str);
      localStringBuffer.append("           Start Date: ").append(getNotBefore()).append(str);
      localStringBuffer.append("           Final Date: ").append(getNotAfter()).append(str);
      localStringBuffer.append("            SubjectDN: ").append(getSubjectDN()).append(str);
      localStringBuffer.append("           Public Key: ").append(getPublicKey()).append(str);
      localStringBuffer.append("  Signature Algorithm: ").append(getSigAlgName()).append(str);
      // Row split example for a 128-byte signature: the first row takes bytes 0 to 19, the loop
      // then prints full rows at 20, 40, 60, 80 and 100, and at 120 only 8 bytes remain, so the
      // else branch prints them. That makes 7 rows in total.
      byte[] arrayOfByte = getSignature();
      localStringBuffer.append("            Signature: ").append(new String(ByteUtil.encode(arrayOfByte, 0, 20))).append(str);
      // The test against length minus 20 decides whether a full 20-byte row still fits. When i
      // equals length minus 20, the else branch prints the same 20 bytes.
      for (int i = 20; i < arrayOfByte.length; i += 20)
          if (i < arrayOfByte.length - 20) {
              localStringBuffer.append("                       ").append(new String(ByteUtil.encode(arrayOfByte, i, 20))).append(str);
          }
          else {
              localStringBuffer.append("                       ").append(new String(ByteUtil.encode(arrayOfByte, i, arrayOfByte.length - i))).append(str);
          }
      ExtensionTable extensions;
      if ((extensions = this.certStructure.tbs.extensions) != null) {
        Enumeration localEnumeration;
          // The heading is written only when the table has at least one entry, and the same
          // enumeration then drives the loop.
          if ((localEnumeration = extensions.entries.elements()).hasMoreElements())
              localStringBuffer.append("       Extensions: \n");
          while (localEnumeration.hasMoreElements()) {
              ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier)localEnumeration.nextElement();
              Extension extension;
              // An extension with no value gets only a line break, with no critical flag.
              // Otherwise its octets are decoded afresh with a new input stream.
              if ((extension = extensions.getExtension(oid)).value != null) {
                  byte[] octets = extension.value.getOctets();
                  Asn1InputStream localASN1InputStream = new Asn1InputStream(octets);
                  localStringBuffer.append("                       critical(" + extension.critical + ") ");
                  try {
                    // Known OIDs are rendered through their own extension classes, which cast the
                    // first decoded object to the expected ASN.1 type. Every other OID gets a
                    // generic DER dump.
                    if (oid.equals(Extension.BASIC_CONSTRAINTS))
                        localStringBuffer.append(new BasicConstraintsExt((ASN1Sequence)localASN1InputStream.readObject())).append(str);
                    else if (oid.equals(Extension.KEY_USAGE))
                        localStringBuffer.append(new KeyUsage((ASN1BitString)localASN1InputStream.readObject())).append(str);
                    else if (oid.equals(PrivateExtensionOids.NETSCAPE_CERT_TYPE))
                        localStringBuffer.append(new NetscapeCertType((ASN1BitString)localASN1InputStream.readObject())).append(str);
                    else if (oid.equals(PrivateExtensionOids.NETSCAPE_REVOCATION_URL))
                        localStringBuffer.append(new NetscapeRevocationUrl((AsnString)localASN1InputStream.readObject())).append(str);
                    else if (oid.equals(PrivateExtensionOids.VERISIGN_CZAG_EXTENSION))
                        localStringBuffer.append(new VerisignCzagExtension((AsnString)localASN1InputStream.readObject())).append(str);
                    else
                        localStringBuffer.append(oid.id).append(" value = ").append(DerDump.dump(localASN1InputStream.readObject())).append(str);
                  }
                  catch (Exception localException) {
                      // Any decoding or cast failure masks the value instead of aborting the dump,
                      // so toString itself does not throw for a malformed extension.
                      localStringBuffer.append(oid.id).append(" value = *****").append(str);
                  } 
                  
              }else {
                  localStringBuffer.append(str);
              }
          } 
      } 
      return localStringBuffer.toString();
  }
  
  @Override
  public final String getSigAlgOID() {
      // Reads the algorithm from the outer signatureAlgorithm field, not from the copy inside the
      // TBS part. verify insists that the two agree.
      return this.certStructure.signatureAlgorithm.getAlgorithm().toString();
  }
  
  @Override
  public final Date getNotAfter() {
      return this.certStructure.tbs.notAfter.getDate();
  }
  
  /**
   * Returns the policy mappings as a flat array of OID strings in issuer, subject pairs. It
   * returns null when the extension is absent or when anything fails to decode.
   */
  public final String[] getPolicyMappings() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.POLICY_MAPPINGS)) == null)
          return null;
      try {
        ASN1Sequence localDERSequence = (DerSequence)new PolicyMappingsExt(ASN1Sequence.getInstance(localExtension)).toASN1Object();
        Enumeration localEnumeration = localDERSequence.getObjects();
        // Two slots per mapping, for example two mappings give a length-4 array [issuer0,
        // subject0, issuer1, subject1].
        String[] arrayOfString = new String[localDERSequence.size() * 2];
        int i = 0;
        while (localEnumeration.hasMoreElements()) {
            ASN1Sequence localMapping = (ASN1Sequence)localEnumeration.nextElement();
            // Element 0 of each mapping is the issuer domain policy and element 1 the subject
            // domain policy, following the X.509 PolicyMappings layout.
            arrayOfString[(i++)] = localMapping.getObjectAt(0).getDERObject().toString();
            arrayOfString[(i++)] = localMapping.getObjectAt(1).getDERObject().toString();
        } 
        return arrayOfString;
      } catch (Exception localException) {
          return null;
      } 
  }
  
  /**
   * Returns the extended key usage purposes as OID objects in encoded order. It returns null when
   * the extension is absent or cannot be decoded.
   */
  public final Object[] getExtKeyUsageEntries() {
      byte[] arrayOfByte = getExtensionBytes(Extension.EXT_KEY_USAGE);
      if (arrayOfByte != null)
          try {
            // getExtensionBytes supplies the inner extension octets, which should be the DER
            // SEQUENCE of purpose OIDs itself.
            ASN1Sequence usageSequence = (ASN1Sequence)new Asn1InputStream(arrayOfByte).readObject();
            ASN1ObjectIdentifier[] arrayOfDERObjectIdentifier = new ASN1ObjectIdentifier[usageSequence.size()];
            for (int i = 0; i != usageSequence.size(); i++)
                arrayOfDERObjectIdentifier[i] = (ASN1ObjectIdentifier)usageSequence.getObjectAt(i);
            return arrayOfDERObjectIdentifier;
          } catch (Exception localException) {
              System.err.println("(fendetra) X509CertificateObject : ExtKeyUsage get Error    " + localException.toString());
              return null;
          } 
      return null;
  }
  
  @Override
  public final byte[] getSigAlgParams() {
      // Returns the DER encoding of the signature algorithm parameters, or null when there are
      // none. Encoding failures are rethrown unchecked.
      try {
          if (this.certStructure.signatureAlgorithm.parameters == null)
              return null;
          return this.certStructure.signatureAlgorithm.parameters.getDERObject().getEncoded();
      }
      catch (Exception localException) {
          throw new FendetraRuntimeException("(fendetra) X509CertificateObject : SignatureAlgorithm parameters get error     " + localException.toString());
      }
  }
  
  @Override
  public final boolean[] getKeyUsage() {
      // Decodes the key usage BIT STRING into a boolean array indexed by X.509 bit position. It
      // returns null when the extension is absent or cannot be decoded.
      byte[] arrayOfByte = getExtensionBytes(Extension.KEY_USAGE);
      if (arrayOfByte != null)
          try {
            ASN1BitString localDERBitString = ASN1BitString.getInstance(Asn1Object.getInstance(arrayOfByte));
            byte[] arrayOfByte1 = localDERBitString.data;
            // Used bits equal bytes times 8 minus padding. For example, digitalSignature plus
            // keyCertSign encode as data {0x84} with 2 pad bits, giving 6 used bits.
            int i = arrayOfByte1.length * 8 - localDERBitString.getPadBits();
            // The array always has at least 9 entries, one per defined key usage bit. In the
            // example, positions 6 to 8 stay false.
            boolean[] arrayOfBoolean = new boolean[i < 9 ? 9 : i];
            for (int j = 0; j != i; j++)
                arrayOfBoolean[j] = ((arrayOfByte1[(j / 8)] & 128 >>> j % 8) != 0);
            return arrayOfBoolean;
          } catch (Exception localException) {
              return null;
          } 
      return null;
  }
  
  @Override
  public final Set getCriticalExtensionOIDs() {
      // Returns the dotted OIDs of the critical extensions in a new set. It returns null unless
      // the version is 3 and an extension table exists, and returns an empty set when there are
      // extensions but none is critical.
      if (getVersion() == 3) {
        Set localSet = new HashSet();
        ExtensionTable extensions;
          if ((extensions = this.certStructure.tbs.extensions) != null) {
            Enumeration localEnumeration = extensions.entries.elements();
            while (localEnumeration.hasMoreElements()) {
                ASN1ObjectIdentifier localDERObjectIdentifier = (ASN1ObjectIdentifier)localEnumeration.nextElement();
                if (extensions.getExtension(localDERObjectIdentifier).critical)
                    localSet.add(localDERObjectIdentifier.id);
            } 
            return localSet;
          } 
      } 
      return null;
  }
  
  @Override
  public final Set getNonCriticalExtensionOIDs() {
      // Mirror of getCriticalExtensionOIDs with the same version and null rules. Together the two
      // sets cover every extension in the table exactly once.
      if (getVersion() == 3) {
        Set localSet = new HashSet();
        ExtensionTable extensions;
          if ((extensions = this.certStructure.tbs.extensions) != null) {
            Enumeration localEnumeration = extensions.entries.elements();
            while (localEnumeration.hasMoreElements()) {
                ASN1ObjectIdentifier localDERObjectIdentifier = (ASN1ObjectIdentifier)localEnumeration.nextElement();
                if (!extensions.getExtension(localDERObjectIdentifier).critical)
                    localSet.add(localDERObjectIdentifier.id);
            } 
            return localSet;
          } 
      } 
      return null;
  }
  
  @Override
  public final int getVersion() {
      // The value comes straight from the structure, and the extension-set methods compare it
      // against 3.
      return this.certStructure.getVersion();
  }
  
  @Override
  public final void checkValidity(Date paramDate) throws CertificateExpiredException, CertificateNotYetValidException {
      // Both bounds are inclusive: a date equal to notAfter or notBefore passes. The expiry check
      // runs first, so a certificate whose window is inverted reports expiry.
      if (paramDate.getTime() > getNotAfter().getTime())
          throw new FendetraCertificateExpiredException("(fendetra) certificate expired on " + this.certStructure.tbs.notAfter.getTimeString());
        if (paramDate.getTime() < getNotBefore().getTime()) {
            throw new FendetraCertificateNotYetValidException("(fendetra) certificate not valid till " + this.certStructure.tbs.notBefore.getTimeString());
        }
  }
  
  /**
   * Returns the structure's own issuer object, so changes made by the caller affect this
   * certificate.
   */
  public final DistinguishedName getIssuerName() {
      return this.certStructure.tbs.issuer;
  }
  
  private byte[] getIssuerEncoded() throws Exception {
      return this.certStructure.tbs.issuer.getEncoded();
  }
  
  private byte[] getSubjectEncoded() throws Exception {
      return this.certStructure.tbs.subject.getEncoded();
  }
  
  @Override
  public final Principal getIssuerDN() {
      // Formats the issuer RDNs with DnUtil.format and wraps the string in a new PrincipalAdapter
      // on each call.
      return new PrincipalAdapter(DnUtil.format(DistinguishedName.getInstance(this.certStructure.tbs.issuer).getRdns()));
  }
  
  /**
   * Same issuer RDNs as getIssuerDN, rendered through DnUtil.formatReverse instead of format.
   */
  public final Principal getIssuerAltPrincipal() {
      DistinguishedName issuerName = DistinguishedName.getInstance(this.certStructure.tbs.issuer);
      return new PrincipalAdapter(DnUtil.formatReverse(issuerName.getRdns()));
  }
  
  @Override
  public final Principal getSubjectDN() {
      DistinguishedName subjectName = DistinguishedName.getInstance(this.certStructure.tbs.subject);
      return new PrincipalAdapter(DnUtil.format(subjectName.getRdns()));
  }
  
  /**
   * Looks up the subject's common name. The catch below turns a missing common name, or any other
   * runtime failure in the scan, into the prefixed OU value.
   */
  private String getSubjectCommonName() {
      DistinguishedName subjectName = DistinguishedName.getInstance(this.certStructure.tbs.subject);
      if (subjectName != null)
          try {
            NameComponent[] arrayOfRDN = subjectName.getRdns();
            // The key is fixed to "CN", so of the six attribute tests below only the common-name
            // test can ever succeed.
            String str = "CN";
            NameComponent[] arrayOfRDN2 = arrayOfRDN;
            for (int j = 0; j < arrayOfRDN2.length; j++) {
              AttributeTypeAndValue[] arrayOfAttributeTypeAndValue = arrayOfRDN2[j].getTypesAndValues();
                for (int i = 0; i < arrayOfAttributeTypeAndValue.length; i++) {
                    if (arrayOfAttributeTypeAndValue[i] != null) {
                        if ((str.toLowerCase().equals("c"))&& (arrayOfAttributeTypeAndValue[0].type.equals(X500AttributeOids.COUNTRY)))
                            return arrayOfAttributeTypeAndValue[0].value.toString();
                        if (str.toLowerCase().equals("o") &&arrayOfAttributeTypeAndValue[i].type.equals(X500AttributeOids.ORGANIZATION))
                            return arrayOfAttributeTypeAndValue[0].value.toString();
                        if (str.toLowerCase().equals("ou") &&arrayOfAttributeTypeAndValue[i].type.equals(X500AttributeOids.ORG_UNIT))
                            return arrayOfAttributeTypeAndValue[0].value.toString();
                        // The value returned is that of the first attribute in the matching RDN,
                        // which for a single-valued RDN is the common name itself.
                        if (str.toLowerCase().equals("cn") &&arrayOfAttributeTypeAndValue[i].type.equals(X500AttributeOids.COMMON_NAME))
                            return arrayOfAttributeTypeAndValue[0].value.toString();
                        if (str.toLowerCase().equals("e") &&arrayOfAttributeTypeAndValue[i].type.equals(X500AttributeOids.EMAIL))
                            return arrayOfAttributeTypeAndValue[0].value.toString();
                        if (str.toLowerCase().equals("dc")&& arrayOfAttributeTypeAndValue[i].type.equals(X500AttributeOids.DOMAIN_COMPONENT))
                            return arrayOfAttributeTypeAndValue[0].value.toString();
                    } 
                } 
            } 
            // Reached when no RDN carries a common name. The exception is caught immediately below
            // rather than leaving the method.
            throw new FendetraRuntimeException("(fendetra) com.fendetra.util.x500.DN : getAltDN() : Unsupported Attribute type :not found code(" + str + ")");
          } catch (RuntimeException localRuntimeException) {
            // no common name: use the OU value instead
            return new StringBuilder("850ORG").append(DnUtil.getAttribute(subjectName.getRdns(), "OU")).toString();
          } 
      // Reached only when DistinguishedName.getInstance yields null for the subject.
      return "";
  }
  
  public final Principal getSubjectAltPrincipal() {
      DistinguishedName subjectName = DistinguishedName.getInstance(this.certStructure.tbs.subject);
      return new PrincipalAdapter(DnUtil.formatReverse(subjectName.getRdns()));
  }
  
  @Override
  public final BigInteger getSerialNumber() {
      // Every call writes the serial to the debug log before returning it.
      DebugLog.logLine(new StringBuilder("certificate.getSerialNumber:").append(this.certStructure.tbs.serialNumber).toString());
      return this.certStructure.tbs.serialNumber.getValue();
  }
  
  @Override
  public final byte[] getTBSCertificate() throws CertificateEncodingException {
      try {
          // These encoded bytes are exactly what verify feeds to the Signature object, so
          // verification depends on this encoding matching what the issuer signed.
          return this.certStructure.tbs.getEncoded();
      }
      catch (Exception localException) {
          throw new FendetraCertificateEncodingException("(fendetra) X509CertificateObject : TBSCertificate get error    " + localException.toString());
      }
  }
  
  @Override
  public final byte[] getEncoded() throws CertificateEncodingException {
      try {
          return this.certStructure.getEncoded();
      }
      catch (Exception localException) {
          throw new FendetraCertificateEncodingException(localException.getMessage());
      }
  }
  
  @Override
  public final boolean[] getSubjectUniqueID() {
      return null;
  }
  
  @Override
  public final PublicKey getPublicKey() {
      // Rebuilds a JCA public key from the subject public key info, choosing the key factory of
      // the library's own provider by key algorithm OID.
      PublicKey localPublicKey = null;
      
      PublicKeyInfo publicKeyInfo = this.certStructure.tbs.subjectPublicKeyInfo;
      try {
            KeyFactory localKeyFactory = null;
            // Only RSA, DSA, KCDSA and EC key OIDs are recognised. Any other OID leaves the
            // factory null, so the generatePublic call fails and surfaces as the runtime exception
            // below.
            if (publicKeyInfo.algorithm.getAlgorithm().equals(AlgorithmOids.RSA_ENCRYPTION))
                localKeyFactory = KeyFactory.getInstance("RSA", "fendetra");
            else if (publicKeyInfo.algorithm.getAlgorithm().equals(DsaEcOids.DSA_KEY))
                localKeyFactory = KeyFactory.getInstance("DSA", "fendetra");
            else if (publicKeyInfo.algorithm.getAlgorithm().equals(KisaOids.kcdsa1))
                localKeyFactory = KeyFactory.getInstance("KCDSA", "fendetra");
            else if (publicKeyInfo.algorithm.getAlgorithm().equals(DsaEcOids.id_ecPublicKey))
                localKeyFactory = KeyFactory.getInstance("ECDSA", "fendetra");
            // The SubjectPublicKeyInfo encoding is the X.509 key spec format, so it can be handed
            // to the factory unchanged.
            localPublicKey = localKeyFactory.generatePublic(new X509EncodedKeySpec(publicKeyInfo.getEncoded()));
      } catch (Exception localException) {
          throw new FendetraRuntimeException("(fendetra) X509CertificateObject : PublicKey get error    " + localException.toString());
      }
      return localPublicKey;
  }
  
  @Override
  public final boolean[] getIssuerUniqueID() {
      return null;
  }
  
  @Override
  public final byte[] getSignature() {
      // Returns the data array of the signature bit string directly from the structure.
      return this.certStructure.signatureValue.data;
  }
  
  @Override
  public final void verify(PublicKey paramPublicKey, String paramString) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
    // The outer signatureAlgorithm and the signature field inside the TBS part must name the same
    // algorithm. A mismatch is rejected before any cryptography runs.
    if (!(this.certStructure.signatureAlgorithm.getAlgorithm().equals(this.certStructure.tbs.
              signature.getAlgorithm()))) {
          // The error code is recorded through JceUtil before the exception is thrown.
          JceUtil.setErrorCode("60004");
          throw new FendetraCertificateException("(fendetra)X509CertificateObject : Signature algorithm on Certifcate does not match TBSCert.");
      } 
      Signature localSignature;
        try {
          // The algorithm name comes from signatureAlgNames. The requested provider is tried
          // first, and if that throws for any reason the call below lets the JCA pick any
          // provider.
          localSignature = Signature.getInstance((String)signatureAlgNames.get(this.certStructure.signatureAlgorithm.getAlgorithm()), paramString);
        } catch (Exception localException1) {
          localSignature = Signature.getInstance((String)signatureAlgNames.get(this.certStructure.signatureAlgorithm.getAlgorithm()));
        }
        // The required order is initVerify with the key, then update with the TBS bytes, then
        // verify against the signature bytes. A mismatch records its own error code and throws.
        localSignature.initVerify(paramPublicKey);
        localSignature.update(getTBSCertificate());
        if (!localSignature.verify(getSignature())) {
            JceUtil.setErrorCode("50008");
            throw new FendetraSignatureException("(fendetra) X509CertificateObject : Cert' Signature Value verify error");
        }
  }
  
  @Override
  public final void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
    // Checks against the current system time, with the same inclusive bounds.
    checkValidity(new Date());
  }
  
  @Override
  public final Date getNotBefore() {
      return this.certStructure.tbs.notBefore.getDate();
  }
  
  @Override
  public final void verify(PublicKey paramPublicKey) throws SignatureException {
      try {
      // Delegates with the library's own provider name and rewraps every failure as a signature
      // exception. Callers of this overload therefore never see the other declared exception
      // types.
      verify(paramPublicKey, "fendetra");
      }
      catch (Exception localException) {
          throw new FendetraSignatureException("(fendetra) X509CertificateObject : certificate signature verify error    " + localException.toString());
      }
  }
  
  /**
   * Returns the critical flag of the given extension, and false when the extension is absent. Both
   * paths format the subject DN just for the debug log.
   */
  public final boolean isExtensionCritical(ASN1ObjectIdentifier paramObjectIdentifier) {
      DebugLog.logLine(new StringBuilder("getExtensionCritial : ").append(paramObjectIdentifier.id.toString()).toString());
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(paramObjectIdentifier)) != null) {
          DebugLog.logLine(new StringBuilder("getExtensionCritial true : ").append(getSubjectDN()).toString());
          return localExtension.critical;
      } 
        DebugLog.logLine(new StringBuilder("getExtensionCritial false: ").append(getSubjectDN()).toString());
        return false;
  }
  
  @Override
  public final int getBasicConstraints() {
      try {
          byte[] arrayOfByte;
          if ((arrayOfByte = getExtensionBytes(Extension.BASIC_CONSTRAINTS)) == null)
              return -1;
          BasicConstraintsExt localBasicConstraints;
          if (!(localBasicConstraints = BasicConstraintsExt.getInstance(Asn1Object.getInstance(arrayOfByte))).isCa())
              return -1;
          // For example, cA true with pathLen 0 returns 0, meaning no intermediate certificates
          // may follow. cA true with no pathLen returns 2147483647.
          return localBasicConstraints.getPathLenConstraint() == null ? 2147483647 : localBasicConstraints.getPathLenConstraint().intValue();
      }
      catch (Exception localException) {
          return -1;
      }
  }
  
  /**
   * Returns the toString form of the first directoryName (tag 4) in the subject alternative name,
   * or null when there is none.
   */
  private String getSubjectAltDirName() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.SUBJECT_ALT_NAME)) == null)
          return null;
        GeneralNameList localGeneralNames = GeneralNameList.getInstance(ASN1Sequence.getInstance(Extension.parseValue(localExtension)));
        GeneralNameEntry[] arrayOfGeneralName = localGeneralNames.getNames();
        String str2 = null;
        for (int i = 0; i < arrayOfGeneralName.length; i++)
            if (arrayOfGeneralName[i].tagNo == 4) {
                DnUtil.format(((DistinguishedName)arrayOfGeneralName[i].value).getRdns());
                str2 = arrayOfGeneralName[i].value.toString();
                break;
            } 
        return str2;
  }
  
  /**
   * Returns every subject alternative name entry, or null when the extension is absent.
   */
  private GeneralNameEntry[] getGeneralNames() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.SUBJECT_ALT_NAME)) == null)
          return null;
        return GeneralNameList.getInstance(ASN1Sequence.getInstance(Extension.parseValue(localExtension))).getNames();
  }
  
  /**
   * Returns the first rfc822Name (GeneralName tag 1) from the subject alternative name as a
   * string. It returns null when the extension or such an entry is absent.
   */
  public final String getRfc822Name() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.SUBJECT_ALT_NAME)) == null)
          return null;
      GeneralNameEntry[] arrayOfGeneralName = GeneralNameList.getInstance(ASN1Sequence.getInstance(Extension.parseValue(localExtension))).getNames();
      String str = null;
      if (arrayOfGeneralName.length > 0) {
          for (int j = 0; j < arrayOfGeneralName.length; j++) {
              if (arrayOfGeneralName[j].tagNo == 1)
                  return arrayOfGeneralName[j].value.toString();
          } 
      }
      return str;
  }
  
  /**
   * Returns the first dNSName (GeneralName tag 2) from the subject alternative name, and null
   * otherwise.
   */
  public final String getDnsName() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.SUBJECT_ALT_NAME)) == null)
          return null;
      GeneralNameEntry[] arrayOfGeneralName = GeneralNameList.getInstance(ASN1Sequence.getInstance(Extension.parseValue(localExtension))).getNames();
      String str = null;
      if (arrayOfGeneralName.length > 0) {
          for (int j = 0; j < arrayOfGeneralName.length; j++) {
              if (arrayOfGeneralName[j].tagNo == 2)
                  return arrayOfGeneralName[j].value.toString();
          }
      }
      return str;
  }
  
  /**
   * Returns the first directoryName (tag 4) formatted through DnUtil.format, unlike
   * getSubjectAltDirName, which uses the name's toString.
   */
  public final String getDirectoryName() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.SUBJECT_ALT_NAME)) == null)
          return null;
      GeneralNameEntry[] arrayOfGeneralName = GeneralNameList.getInstance(ASN1Sequence.getInstance(Extension.parseValue(localExtension))).getNames();
      String str2 = null;
      if (arrayOfGeneralName.length > 0) {
          for (int j = 0; j < arrayOfGeneralName.length; j++)
              if (arrayOfGeneralName[j].tagNo == 4)
                  return DnUtil.format(((DistinguishedName)arrayOfGeneralName[j].value).getRdns());
      }
      return str2;
  }
  
  /**
   * Returns the tag of the first subject alternative name entry. 0 is returned both when there is
   * none and when that entry is an otherName, so the two cases look the same to callers.
   */
  public final int getGeneralNameType() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.SUBJECT_ALT_NAME)) == null)
          return 0;
      GeneralNameEntry[] arrayOfGeneralName = GeneralNameList.getInstance(ASN1Sequence.getInstance(Extension.parseValue(localExtension))).getNames();
      int i = 0;
      if (arrayOfGeneralName.length > 0)
          i = arrayOfGeneralName[0].tagNo;
      return i;
  }
  
  /**
   * Extracts the encoded VID value from an otherName entry of the subject alternative name. It
   * returns null when the extension, the entry or the attribute is missing, or when encoding
   * fails.
   */
  public final byte[] getVid() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.SUBJECT_ALT_NAME)) == null)
          return null;
      GeneralNameEntry[] arrayOfGeneralName = GeneralNameList.getInstance(ASN1Sequence.getInstance(Extension.parseValue(localExtension))).getNames();
      // Dumps the whole parsed alternative-name value to the debug log on every call.
      DebugLog.logLine(new StringBuilder("AltName : \n").append(DerDump.dump(Extension.parseValue(localExtension))).toString());
      if (arrayOfGeneralName.length == 0)
          return null;
      for (int i = 0; i < arrayOfGeneralName.length; i++)
          if (arrayOfGeneralName[i].tagNo == 0) {
              ASN1Sequence otherName;
              // The first otherName with a type other than id_kisa_identifyData ends the search
              // with null, even if a later entry would match.
              if (!((ASN1ObjectIdentifier)(otherName = (ASN1Sequence)arrayOfGeneralName[i].value).getObjectAt(0)).equals(KisaOids.id_kisa_identifyData))
                  return null;
              IdentifyData localIdentifyData;
              // Unwraps the tagged value into IdentifyData and scans its user info attributes for
              // the id_VID type.
              if ((localIdentifyData = IdentifyData.getInstance(((TaggedChoice)otherName.getObjectAt(1)).getObject())).getUserInfos() != null) {
                  AttributeTypeAndValue[] userInfos = localIdentifyData.getUserInfos();
                  for (int k = 0; k < userInfos.length; k++)
                      try {
                          if (userInfos[k].type.equals(KisaOids.id_VID))
                              return userInfos[k].value.getEncoded();
                      } catch (Exception ex) {
                          return null;
                      } 
              }
          }
      return null;
  }
  
  /**
   * Same lookup as getSubjectAltDirName, but in the issuer alternative name extension.
   */
  private String getAltDirectoryName() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.ISSUER_ALT_NAME)) == null)
          return null;
      GeneralNameEntry[] arrayOfGeneralName = GeneralNameList.getInstance(ASN1Sequence.getInstance(Extension.parseValue(localExtension))).getNames();
      String str = null;
      for (int i = 0; i < arrayOfGeneralName.length; i++) {
          if (arrayOfGeneralName[i].tagNo == 4) {
              DnUtil.format(((DistinguishedName)arrayOfGeneralName[i].value).getRdns());
              str = arrayOfGeneralName[i].value.toString();
              break;
          } 
      }
      return str;
  }
  
  /**
   * True only when the authority key identifier carries all three parts: key identifier, issuer
   * names and serial number. Any absence or decoding failure gives false.
   */
  public final boolean hasAuthorityKeyInfo() {
      try {
          Extension localExtension;
          if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.AUTHORITY_KEY_ID)) == null)
              return false;
          AuthorityKeyId localAuthorityKeyIdentifier;
          if ((localAuthorityKeyIdentifier = AuthorityKeyId.getInstance(Extension.parseValue(localExtension))).getKeyIdentifier() == null)
              return false;
          if (localAuthorityKeyIdentifier.authorityCertIssuer == null)
              return false;
          if (localAuthorityKeyIdentifier.getAuthorityCertSerialNumber() != null)
              return true;
          return false;
      }
      catch (Exception localException) {
          return false;
      }
  }
  
  /**
   * Case-insensitive prefix test on the text after the first "ou=". For example, text
   * "CN=a,OU=Sales Team" with unit "sales" finds j=5, compares from index 8 and returns true.
   */
  public static boolean matchesOu(String text, String unit) {
      // skip "ou" and the separator that follows it
      int j = text.toLowerCase().indexOf("ou=");
      if (j < 0)
          return false;
      // j plus 3 moves past the attribute name and the equals sign.
      int i = (j + 2) + 1;
      // Only the first occurrence of "ou=" is examined, and the unit needs to match only the start
      // of the value.
      return text.regionMatches(true, i, unit, 0, unit.length());
  }
  
  /**
   * True when any authority information access entry uses the OCSP access method.
   */
  public final boolean hasOcspUrl() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.AUTHORITY_INFO_ACCESS)) == null)
          return false;
      AccessDescriptionEntry[] arrayOfAccessDescription = AuthorityInfoAccess.getInstance(Extension.parseValue(localExtension)).accessDescriptions;
      for (int i = 0; i < arrayOfAccessDescription.length; i++)
          if (arrayOfAccessDescription[i].accessMethod.equals(AccessMethodOids.OCSP))
            return true;
      return false;
  }
  
  /**
   * True when any authority information access entry uses the CA issuers access method.
   */
  public final boolean hasCaIssuersUrl() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.AUTHORITY_INFO_ACCESS)) == null)
          return false;
      AccessDescriptionEntry[] arrayOfAccessDescription = AuthorityInfoAccess.getInstance(Extension.parseValue(localExtension)).accessDescriptions;
      for (int i = 0; i < arrayOfAccessDescription.length; i++)
          if (arrayOfAccessDescription[i].accessMethod.equals(AccessMethodOids.CA_ISSUERS))
              return true;
      return false;
  }
  
  /**
   * Returns the first CA issuers location as a string, and "" when the extension or entry is
   * absent, whereas getOcspUrl returns null in the same case.
   */
  public final String getCaIssuersUrl() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.AUTHORITY_INFO_ACCESS)) == null)
          return "";
      AccessDescriptionEntry[] arrayOfAccessDescription = AuthorityInfoAccess.getInstance(Extension.parseValue(localExtension)).accessDescriptions;
      for (int i = 0; i < arrayOfAccessDescription.length; i++)
          if (arrayOfAccessDescription[i].accessMethod.equals(AccessMethodOids.CA_ISSUERS))
              return AsnString.getInstance(arrayOfAccessDescription[i].accessLocation.value).getString();
      return "";
  }
  
  /**
   * Returns the first OCSP location as a string, or null, and logs whichever result it found.
   */
  public final String getOcspUrl() {
      String str = null;
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.AUTHORITY_INFO_ACCESS)) == null)
          return null;
      AccessDescriptionEntry[] arrayOfAccessDescription = AuthorityInfoAccess.getInstance(Extension.parseValue(localExtension)).accessDescriptions;
      for (int i = 0; i < arrayOfAccessDescription.length; i++)
          if (arrayOfAccessDescription[i].accessMethod.equals(AccessMethodOids.OCSP)) {
              str = AsnString.getInstance(arrayOfAccessDescription[i].accessLocation.value).getString();
              break;
          } 
      DebugLog.logLine(new StringBuilder("AIA url : ").append(str).toString());
      return str;
  }
  
  /**
   * Packs the authority key identifier into three slots: the key id as hex, the issuer directory
   * name, and the serial. Each filled slot moves the index forward, so positions shift when a part
   * is missing.
   */
  public final String[] getAuthorityKeyInfo() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.AUTHORITY_KEY_ID)) == null)
          return null;
        AuthorityKeyId localAuthorityKeyIdentifier = AuthorityKeyId.getInstance(Extension.parseValue(localExtension));
        String[] arrayOfString = new String[3];
        int i = 0;
        byte[] arrayOfByte;
        if ((arrayOfByte = localAuthorityKeyIdentifier.getKeyIdentifier()) != null) {
            // The key id is read as an unsigned big-endian number, so leading zero nibbles drop.
            // For example, bytes {0x0A, 0xFF} become "aff".
            BigInteger localBigInteger = new BigInteger(1, localAuthorityKeyIdentifier.getKeyIdentifier());
            arrayOfString[(i++)] = localBigInteger.toString(16);
        }

        GeneralNameList issuerNames;
        GeneralNameEntry[] arrayOfGeneralName;
        // Only the first directoryName (tag 4) among the issuer names is used, formatted in
        // reverse RDN order.
        if (((issuerNames = localAuthorityKeyIdentifier.authorityCertIssuer) != null) && ((arrayOfGeneralName = issuerNames.getNames()).length > 0))
            for (int j = 0; j < arrayOfGeneralName.length; j++) {
                if (arrayOfGeneralName[j].tagNo == 4) {
                    NameComponent[] rdns = ((DistinguishedName)arrayOfGeneralName[j].value).getRdns();
                    arrayOfString[(i++)] = DnUtil.formatReverse(rdns);   
                    break;
                }
            }
        BigInteger serialNumber = localAuthorityKeyIdentifier.getAuthorityCertSerialNumber();
        // The serial is written only when a key id exists too. Without a key id the result is
        // [issuer, null, null] or all nulls.
        if ((arrayOfByte != null) && (serialNumber != null))
            arrayOfString[i] = serialNumber.toString();
        return arrayOfString;
  }
  
  /**
   * Hex form of the subject key identifier, with leading zeros dropped as in getAuthorityKeyInfo.
   */
  private String getSubjectKeyIdHex() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.SUBJECT_KEY_ID)) == null)
          return null;
      KeyIdStructure localSubjectKeyIdentifier = KeyIdStructure.getInstance(Extension.parseValue(localExtension));
      return new BigInteger(1, localSubjectKeyIdentifier.keyBytes).toString(16);
  }
  
  /**
   * Renders only the first excluded subtree base. A dNSName (2) or rfc822Name (1) gives its
   * string, a directoryName (4) is formatted via DnUtil, and any other tag or an empty list gives
   * null.
   */
  public final String getExcludedSubtreeName() {
      String str = null;
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.NAME_CONSTRAINTS)) == null)
          return null;
      NameConstraintsInfo localConstraints = new NameConstraintsInfo(ASN1Sequence.getInstance(localExtension));
      if (localConstraints.excludedSubtrees.size() > 0) {
          GeneralNameEntry base = ((GeneralSubtreeEntry)localConstraints.excludedSubtrees.getObjectAt(0)).base;
          switch (base.tagNo) {
              case 2:
                  str = base.value.toString();
                  break;
              case 4:
                  str = DnUtil.format(DistinguishedName.getInstance(base.value).getRdns());
                  break;
              case 1:
                  str = base.value.toString();
          } 
      }
      return str;
  }
  
  /**
   * Reports whether basicConstraints carries a pathLenConstraint. It returns false when the
   * extension is absent.
   */
  public final boolean hasPathLenConstraint() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.BASIC_CONSTRAINTS)) == null)
          return false;
      BasicConstraintsExt localBasicConstraints = BasicConstraintsExt.getInstance(Extension.parseValue(localExtension));

      return localBasicConstraints.getPathLenConstraint() != null;
  }
  
  /**
   * Returns -1 both when the extension is absent and when it has no pathLen, unlike
   * getBasicConstraints, which returns Integer.MAX_VALUE for an unlimited CA.
   */
  public final int getPathLenConstraint() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.BASIC_CONSTRAINTS)) == null)
          return -1;
      BasicConstraintsExt localBasicConstraints = BasicConstraintsExt.getInstance(Extension.parseValue(localExtension));
      BigInteger localBigInteger;
      if ((localBigInteger = localBasicConstraints.getPathLenConstraint()) != null)
          return localBigInteger.intValue();
      return -1;
  }
  
  /**
   * Returns the cA flag of basicConstraints, and false when the extension is absent.
   */
  public final boolean isCa() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.BASIC_CONSTRAINTS)) == null)
          return false;
      BasicConstraintsExt localBasicConstraints = BasicConstraintsExt.getInstance(Extension.parseValue(localExtension));
      return localBasicConstraints.isCa();
  }
  
  /**
   * One dotted policy OID per PolicyInformation element, in encoded order, so the array length
   * equals the number of policies.
   */
  public final String[] getPolicyOids() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.CERTIFICATE_POLICIES)) == null)
          return null;
      ASN1Sequence localDERSequence = ASN1Sequence.getInstance(Extension.parseValue(localExtension));

      Enumeration localEnumeration = localDERSequence.getObjects();
      String[] arrayOfString = new String[localDERSequence.size()];
      int i = 0;
      while (localEnumeration.hasMoreElements()) {
          ASN1ObjectIdentifier localDERObjectIdentifier = PolicySeqWrapper.getInstance(localEnumeration.nextElement()).policyId;
          arrayOfString[(i++)] = localDERObjectIdentifier.id.toString();
      }
      return arrayOfString;
  }
  
  /**
   * Collects the subjectDomainPolicy of each tagged element in the PolicySeqWrapper set built from
   * the certificate policies extension.
   */
  private String[] getPolicyNames() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.CERTIFICATE_POLICIES)) == null)
          return null;
      ASN1Sequence localDERSet = DerSequence.getInstance(new PolicySeqWrapper(ASN1Sequence.getInstance(localExtension)).set);
      Enumeration localEnumeration = localDERSet.getObjects();
      int i = 0;
      String[] arrayOfString = new String[localDERSet.size()];
      while (localEnumeration.hasMoreElements()) {
          TaggedChoice localDERTaggedObject = TaggedChoice.getInstance(localEnumeration.nextElement());
          arrayOfString[(i++)] = PolicyMappingEntry.getInstance(localDERTaggedObject).subjectDomainPolicy.toString();
      }
      return arrayOfString;
  }
  
  /**
   * True as soon as one entry's issuerDomainPolicy equals ANY_POLICY, and false when the extension
   * is absent or no entry matches.
   */
  private boolean hasAnyPolicyOid() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.CERTIFICATE_POLICIES)) == null)
          return false;
      ASN1Sequence localDERSet = DerSequence.getInstance(new PolicySeqWrapper(ASN1Sequence.getInstance(localExtension)).set);
      Enumeration localEnumeration = localDERSet.getObjects();
      while (localEnumeration.hasMoreElements()) {
          TaggedChoice localDERTaggedObject = TaggedChoice.getInstance(localEnumeration.nextElement());
          if (PolicyMappingEntry.getInstance(localDERTaggedObject).issuerDomainPolicy.equals(PolicyOids.ANY_POLICY))
              return true;
      }
      return false;
  }
  
  /**
   * Returns {requireExplicitPolicy, inhibitPolicyMapping} from the policy constraints extension,
   * with 0 for a field that is not present. Any exception while locating or decoding the extension
   * returns null.
   */
  public final int[] getPolicyConstraints() {
      int[] arrayOfInt = new int[2];
      ASN1Sequence policySequence = null;
      try {
          policySequence = ASN1Sequence.getInstance(Extension.parseValue(this.certStructure.tbs.extensions.getExtension(Extension.POLICY_CONSTRAINTS)));
          Enumeration localEnumeration = policySequence.getObjects();
          String[] arrayOfString = new String[policySequence.size()];
          int i = 0;
          while (localEnumeration.hasMoreElements()) {
              TaggedChoice localDERTaggedObject = TaggedChoice.getInstance(localEnumeration.nextElement());
              arrayOfString[(i++)] = String.valueOf(localDERTaggedObject.tagNo);
          }
      }
      catch (Exception localException) {
          return null;
      } 
      
      try {
          Enumeration constraints;
          // An empty constraints sequence yields null rather than {0, 0}.
          if ((policySequence == null) || (!(constraints = policySequence.getObjects()).hasMoreElements()))
              return null;
          TaggedChoice localDERTaggedObject;
          while (constraints.hasMoreElements()) {
          // Tag 0 fills slot 0 and tag 1 fills slot 1, reading the implicitly tagged INTEGERs. For
          // example, a sequence with only [1] 3 gives {0, 3}.
          if ((localDERTaggedObject = TaggedChoice.getInstance(constraints.nextElement())).tagNo == 0)
              arrayOfInt[0] = ASN1Integer.getInstance(localDERTaggedObject, false).getValue().intValue();
          else if (localDERTaggedObject.tagNo == 1)
              arrayOfInt[1] = ASN1Integer.getInstance(localDERTaggedObject, false).getValue().intValue();
          }
          return arrayOfInt;
      } catch (IllegalArgumentException localIllegalArgumentException) {
          System.err.println("Policy constraints extension contents cannot be decoded.");
          return null;
      } 
  }
  
  /**
   * Returns the requireExplicitPolicy skip count, or -1 when that field is absent or cannot be
   * decoded.
   */
  public final int getRequireExplicitPolicy() {
    ASN1Sequence localDERSequence;
    // Locating and parsing the extension sit outside the try, so only IllegalArgumentException
    // raised inside the loop maps to -1.
    if ((localDERSequence = ASN1Sequence.getInstance(Extension.parseValue(this.certStructure.tbs.extensions.getExtension(Extension.POLICY_CONSTRAINTS)))) != null)
          try {
            Enumeration localEnumeration = localDERSequence.getObjects();
            while (localEnumeration.hasMoreElements()) {
              TaggedChoice localDERTaggedObject;
                if ((localDERTaggedObject = TaggedChoice.getInstance(localEnumeration.nextElement())).tagNo == 0)
                    return ASN1Integer.getInstance(localDERTaggedObject, false).getValue().intValue();
            } 
          } catch (IllegalArgumentException localIllegalArgumentException) {
              System.err.println("Policy constraints extension contents cannot be decoded.");
              return -1;
          } 
        return -1;
  }
  
  /**
   * True only when requireExplicitPolicy (tag 0) is present. A policy constraints extension
   * holding only inhibitPolicyMapping gives false.
   */
  public final boolean hasPolicyConstraint() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.POLICY_CONSTRAINTS)) == null)
          return false;
      ASN1Sequence localDERSequence;
        if ((localDERSequence = ASN1Sequence.getInstance(Extension.parseValue(localExtension))) != null) {
            try {
              Enumeration localEnumeration = localDERSequence.getObjects();
              while (localEnumeration.hasMoreElements()) {
                  if (TaggedChoice.getInstance(localEnumeration.nextElement()).tagNo == 0)
                      return true;
              }
            }
            catch (IllegalArgumentException localIllegalArgumentException) {
                System.err.println("Policy constraints extension contents cannot be decoded.");
                return false;
            } 
        }
        else return false;
        return false;
  }
  
  /**
   * Same rendering rules as getExcludedSubtreeName, applied to the first permitted subtree base.
   */
  public final String getPermittedSubtreeName() {
      String str = null;
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.NAME_CONSTRAINTS)) == null)
          return null;
        NameConstraintsInfo localConstraints = new NameConstraintsInfo(ASN1Sequence.getInstance(localExtension));
        if (localConstraints.permittedSubtrees.size() > 0) {
            GeneralNameEntry base = ((GeneralSubtreeEntry)localConstraints.permittedSubtrees.getObjectAt(0)).base;
            switch (base.tagNo) {
                case 2:
                    str = base.value.toString();
                    break;
                case 4:
                    str = DnUtil.format(DistinguishedName.getInstance(base.value).getRdns());
                    break;
                case 1:
                    str = base.value.toString();
            }
        }
        return str;
  }
  
  /**
   * Scans the distribution points with a fullName (type 0) for a URI entry (GeneralName tag 6) and
   * logs the result.
   */
  public final String getCrlDistributionUri() {
      String str1 = null;
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.CRL_DISTRIBUTION_POINTS)) == null)
          return null;
      DistributionPointEntry[] arrayOfDistributionPoint = CrlDistPointParser.parse(Extension.parseValue(localExtension)).getEntries();

      for (int i = 0; i < arrayOfDistributionPoint.length; i++) {
          DistPointName localDistributionPointName;
          if ((arrayOfDistributionPoint[i].distributionPoint != null) && ((localDistributionPointName = arrayOfDistributionPoint[i].distributionPoint).type == 0)) {
              GeneralNameEntry[] arrayOfGeneralName = GeneralNameList.getInstance((ASN1Encodable)localDistributionPointName.name).getNames();

              for (int j = 0; j < arrayOfGeneralName.length; j++) {
                  // The break leaves only the inner loop. The outer loop keeps going, so with
                  // several points the URI of the last matching point is returned.
                  if (arrayOfGeneralName[j].tagNo == 6) {
                      str1 = AsnString.getInstance(arrayOfGeneralName[j].value).getString();
                      break;
                  }
              }

          }

      }

      DebugLog.logLine(new StringBuilder("CRLDP : ").append(str1).toString());
      return str1;
  }
  
  /**
   * Takes the first distribution point whose name type is 1 and formats the first of its names in
   * reverse RDN order.
   */
  public final String getCrlIssuerName() {
      String str2 = null;
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.CRL_DISTRIBUTION_POINTS)) == null)
          return null;
      DistributionPointEntry[] arrayOfDistributionPoint = CrlDistPointParser.parse(Extension.parseValue(localExtension)).getEntries();

      for (int i = 0; i < arrayOfDistributionPoint.length; i++) {
          DistPointName localDistributionPointName;
          if ((arrayOfDistributionPoint[i].distributionPoint != null) && ((localDistributionPointName = arrayOfDistributionPoint[i].distributionPoint).type == 1))
          {
              NameComponent[] rdns = ((DistinguishedName)GeneralNameList.getInstance((ASN1Encodable)localDistributionPointName.name).getNames()[0].value).getRdns();
              str2 = DnUtil.formatReverse(rdns);
              break;
          }
      }
      return str2;
  }
  
  /**
   * True when the extension parses to at least one distribution point.
   */
  public final boolean hasCrlDistributionPoints() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.CRL_DISTRIBUTION_POINTS)) == null)
          return false;
      if (CrlDistPointParser.parse(Extension.parseValue(localExtension)).getEntries().length > 0)
          return true;
      return false;
  }
  
  /**
   * Returns the parsed points, with null both for an absent extension and for an empty list.
   */
  private DistributionPointEntry[] getCrlDistributionPoints() {
      Extension localExtension;
      if ((localExtension = this.certStructure.tbs.extensions.getExtension(Extension.CRL_DISTRIBUTION_POINTS)) == null)
          return null;
      DistributionPointEntry[] arrayOfDistributionPoint = CrlDistPointParser.parse(Extension.parseValue(localExtension)).getEntries();
      if (arrayOfDistributionPoint.length > 0)
          return arrayOfDistributionPoint;
      return null;
  }
  
  @Override
  public final byte[] getExtensionValue(String paramString) {
      ExtensionTable extensions;
      Extension extension;
      // The dotted string is turned into an identifier object so that it matches the table's keys.
      if (((extensions = this.certStructure.tbs.extensions) != null) &&((extension = extensions.getExtension(new ASN1ObjectIdentifier(paramString))) != null))
          try {
              return extension.value.getEncoded();
          } catch (Exception localException) {
              throw new FendetraIllegalStateException("(fendetra) error parsing " + localException.toString());
          } 
      return null;
  }
  
  /**
   * Internal counterpart of getExtensionValue that returns the inner octets, ready for direct
   * ASN.1 parsing by getKeyUsage, getBasicConstraints and getExtKeyUsageEntries. Unlike the direct
   * lookups elsewhere, it tolerates a missing extension table.
   */
  private byte[] getExtensionBytes(ASN1ObjectIdentifier paramDERObjectIdentifier) {
      ExtensionTable extensions;
      Extension extension;
      if (((extensions = this.certStructure.tbs.extensions) != null) && ((extension = extensions.getExtension(paramDERObjectIdentifier)) != null))
          return extension.value.getOctets();
      return null;
  }
}
