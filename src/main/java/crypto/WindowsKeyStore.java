/*
 * Reads certificates and private keys from the Windows-MY key store by reflecting on the
 * provider's internal entry list, and signs and verifies with SHA1withRSA using that store's
 * provider. Each key entry is keyed as its alias, the "^" separator and the decimal hashCode of
 * its first chain certificate, so entries sharing an alias can still be told apart. findPrivateKey
 * rebuilds the same composite key to find a key. Most operations reopen the store through
 * openStore. Its checked failures become ErrorCodeException.
 */
package crypto;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.HashMap;

public final class WindowsKeyStore {

  private static final String SEPARATOR = "^";

  private HashMap<String, Certificate> certificates = null;

  /**
   * Only creates the empty map; nothing is read from the store until loadCertificates runs.
   */
  public WindowsKeyStore() throws ErrorCodeException {
    certificates = new HashMap<>();
  }

  private static KeyStore openStore() throws ErrorCodeException {
    KeyStore keyStore;
    try {
      // Windows-MY is the current user's personal store in the Windows provider; getInstance fails
      // where that store type is unavailable.
      keyStore = KeyStore.getInstance("Windows-MY");
    }
    catch (KeyStoreException e) {
      throw new ErrorCodeException(3201);
    }
    try {
      // A null stream and password make the provider read the operating system store rather than a
      // file.
      keyStore.load(null, null);
    }
    catch (NoSuchAlgorithmException e) {
      throw new ErrorCodeException(3202);
    }
    catch (CertificateException e) {
      throw new ErrorCodeException(3203);
    }
    catch (IOException e) {
      throw new ErrorCodeException(3204);
    }
    return keyStore;
  }

  private static Provider getProvider2() throws ErrorCodeException {
    KeyStore keystore = openStore();
    return keystore.getProvider();
  }

  @SuppressWarnings({"unchecked"})
  private void loadCertificates() throws ErrorCodeException {
    KeyStore keystore = openStore();
    try {
      // The KeyStore API addresses entries only by alias, so the code reads the keyStoreSpi field
      // and the provider's own entries collection to reach each entry.
      Field spiField = keystore.getClass().getDeclaredField("keyStoreSpi");
      spiField.setAccessible(true);
      KeyStoreSpi keyStore = (KeyStoreSpi) spiField.get(keystore);
      Class keyStoreType = keyStore.getClass();
      String keyStoreTypeName = keyStoreType.getName();
      // Only the Windows personal-store implementation is handled; for any other SPI class the map
      // stays unchanged.
      if ("sun.security.mscapi.KeyStore$MY".equals(keyStoreTypeName)) {
        Class clazz = keyStore.getClass();
        // The entries collection is declared on the outer SPI class, so the field is looked up
        // there and read from this instance.
        Class enclosingClass = clazz.getEnclosingClass();
        Field entriesField = enclosingClass.getDeclaredField("entries");
        entriesField.setAccessible(true);
        Collection entries = (Collection) entriesField.get(keyStore);
        for (Object entry : entries) {
          Class entryType = entry.getClass();
          Field certChainField = entryType.getDeclaredField("certChain");
          certChainField.setAccessible(true);
          X509Certificate[] chain = (X509Certificate[]) certChainField.get(entry);
          String hash = Integer.toString(chain[0].hashCode());

          Class entryType2 = entry.getClass();
          Field aliasField = entryType2.getDeclaredField("alias");
          aliasField.setAccessible(true);
          String alias = (String) aliasField.get(entry);

          // Only aliases the store reports as key entries are added, for example alias "me" with
          // hash -12345 as "me^-12345"; a repeated key overwrites the earlier certificate, and the
          // map is not cleared, so reloads add to it.
          if (keystore.isKeyEntry(alias))
            certificates.put(alias.concat(SEPARATOR).concat(hash), chain[0]);
        }
      }
    }
    catch (Exception e) {
      System.err.println(e);
      e.printStackTrace();
      // Any reflection or cast failure, such as a missing field, is printed and then rethrown as
      // an unchecked IllegalStateException.
      throw new IllegalStateException(e);
    }
  }

  @SuppressWarnings({"unchecked"})
  private static PrivateKey getPrivateKey(String distinctName) throws ErrorCodeException {
    KeyStore keystore = openStore();
    // Expects the composite alias^hash key built by loadCertificates, not a plain alias.
    return findPrivateKey(keystore, distinctName);
  }

  private HashMap<String, Certificate> getCertificates() throws ErrorCodeException {
    // Reloads from the store on every call and returns the live map itself.
    loadCertificates();
    return certificates;
  }

  private Certificate getCertificate(String alias) throws ErrorCodeException {
    loadCertificates();
    return certificates.get(alias);
  }

  private static byte[] signBytes(byte[] bytesToSign, PrivateKey privateKey) throws ErrorCodeException {
    KeyStore keystore = openStore();
    Provider provider = keystore.getProvider();
    Signature signature;
    try {
      // The signature engine comes from the key store's provider so that it accepts the private
      // key object that provider produced.
      signature = Signature.getInstance("SHA1withRSA", provider);
    }
    catch (NoSuchAlgorithmException e) {
      throw new ErrorCodeException(3207);
    }
    try {
      try {
        signature.initSign(privateKey);
        signature.update(bytesToSign);
        byte[] signatureBytes = signature.sign();
        return signatureBytes;
      }
      catch (InvalidKeyException e) {
        throw new ErrorCodeException(3208);
      }
      catch (SignatureException e) {
        throw new ErrorCodeException(3209);
      }
    }
    finally {
      try {
        KeyStore ks = KeyStore.getInstance("JKS");
      }
      catch (KeyStoreException e) {
        e.printStackTrace();
      }
    }
  }

  private static byte[] signString(String stringToSign, PrivateKey privateKey, String charset) throws ErrorCodeException {
    byte[] bytesToSign;
    try {
      bytesToSign = stringToSign.getBytes(charset);
    }
    catch (UnsupportedEncodingException e) {
      throw new ErrorCodeException(charset, (byte) 0);
    }
    // The string is encoded with the charset and then Base64-decoded, so the input must be Base64
    // text and the signature covers the decoded bytes.
    byte[] base64bytes = Base64Codec.decode(bytesToSign);
    byte[] signatureBytes = signBytes(base64bytes, privateKey);
    return signatureBytes;
  }

  private static boolean verifyString(Certificate certificate, String stringToVerify, String signatureString, String charset) throws ErrorCodeException {
    byte[] base64signedData;
    byte[] base64signature;
    try {
      // Both the data and the signature arrive as Base64 text and are decoded first, matching how
      // signString treats its input.
      base64signedData = Base64Codec.decode(stringToVerify.getBytes(charset));
      base64signature = Base64Codec.decode(signatureString.getBytes(charset));
    }
    catch (UnsupportedEncodingException e) {
      throw new ErrorCodeException(charset, (byte) 0);
    }
    return verifyBytes(certificate, base64signedData, base64signature);
  }

  private static boolean verifyBytes(Certificate certificate, byte[] bytesToVerify, byte[] signature) throws ErrorCodeException {
    Signature s;
    try {
      // The store is reopened only to obtain its provider for the signature engine.
      s = Signature.getInstance("SHA1withRSA", openStore().getProvider());
    }
    catch (NoSuchAlgorithmException e) {
      throw new ErrorCodeException(3207);
    }
    try {
      s.initVerify(certificate);
      s.update(bytesToVerify);
      // A signature that does not match yields false, while improperly encoded signature bytes
      // raise SignatureException instead.
      return s.verify(signature);
    }
    catch (SignatureException e) {
      throw new ErrorCodeException(3211);
    }
    catch (InvalidKeyException e) {
      throw new ErrorCodeException(3212);
    }
  }

  @SuppressWarnings({"unchecked"})
  private void collectCertificates(KeyStore ks) {
    try {
      Field spiField = ks.getClass().getDeclaredField("keyStoreSpi");
      spiField.setAccessible(true);
      KeyStoreSpi keyStore = (KeyStoreSpi) spiField.get(ks);
      Class keyStoreType = keyStore.getClass();
      String keyStoreTypeName = keyStoreType.getName();
      if ("sun.security.mscapi.KeyStore$MY".equals(keyStoreTypeName)) {
        Class clazz = keyStore.getClass();
        Class enclosingClass = clazz.getEnclosingClass();
        Field entriesField = enclosingClass.getDeclaredField("entries");
        entriesField.setAccessible(true);
        Collection entries = (Collection) entriesField.get(keyStore);
        for (Object entry : entries) {
          Class entryType = entry.getClass();
          Field certChainField = entryType.getDeclaredField("certChain");
          certChainField.setAccessible(true);
          X509Certificate[] chain = (X509Certificate[]) certChainField.get(entry);
          String hash = Integer.toString(chain[0].hashCode());

          Class entryType2 = entry.getClass();
          Field aliasField = entryType2.getDeclaredField("alias");
          aliasField.setAccessible(true);
          String alias = (String) aliasField.get(entry);

          if (ks.isKeyEntry(alias))
            certificates.put(alias.concat(SEPARATOR).concat(hash), chain[0]);
        }
      }
    }
    catch (Exception e) {
      System.err.println(e);
      e.printStackTrace();
    }
  }

  @SuppressWarnings({"unchecked"})
  private static PrivateKey findPrivateKey(KeyStore ks, String alias) {
    try {
      Field spiField = ks.getClass().getDeclaredField("keyStoreSpi");
      spiField.setAccessible(true);
      KeyStoreSpi keyStore = (KeyStoreSpi) spiField.get(ks);
      Class keyStoreType = keyStore.getClass();
      String keyStoreTypeName = keyStoreType.getName();
      if ("sun.security.mscapi.KeyStore$MY".equals(keyStoreTypeName)) {
        Class clazz = keyStore.getClass();
        Class enclosingClass = clazz.getEnclosingClass();
        Field entriesField = enclosingClass.getDeclaredField("entries");
        entriesField.setAccessible(true);
        Collection entries = (Collection) entriesField.get(keyStore);
        for (Object entry : entries) {
          // HASH
          Class entryType = entry.getClass();
          Field certChainField = entryType.getDeclaredField("certChain");
          certChainField.setAccessible(true);
          X509Certificate[] chain = (X509Certificate[]) certChainField.get(entry);
          String hash = Integer.toString(chain[0].hashCode());

          // ALIAS
          Field aliasField = entry.getClass().getDeclaredField("alias");
          aliasField.setAccessible(true);
          // Rebuilds each entry's alias^hash key as loadCertificates does and returns the private
          // key of the first entry whose key equals the argument.
          if (alias.equals(((String) aliasField.get(entry)).concat(SEPARATOR).concat(hash))) {

            // PRIVATE KEY
            Class entryType2 = entry.getClass();
            Field privateKeyField = entryType2.getDeclaredField("privateKey");
            privateKeyField.setAccessible(true);

            return (PrivateKey) privateKeyField.get(entry);
          }
        }
      }
    }
    catch (Exception e) {
      System.err.println(e);
      e.printStackTrace();
      throw new IllegalStateException(e);
    }
    // Reached when no entry matches or the store is not the Windows personal-store implementation.
    return null;
  }
}
