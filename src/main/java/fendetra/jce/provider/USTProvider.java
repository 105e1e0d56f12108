/*
 * Registers this toolkit's cryptographic implementations with the Java Cryptography Architecture
 * by filling the provider's property table with string entries. The constructor passes the
 * provider name, version and description to the Provider superclass. Inside a privileged block it
 * then maps each "Type.Algorithm" key to the binary class name of an implementation, and each
 * "Alg.Alias.Type.Name" key to the primary name it stands for. Two helpers derive the matching Mac
 * and KeyGenerator entries for each HMAC from a single digest token. No implementation class is
 * loaded here; the JCA loads and instantiates the named class only when a getInstance call selects
 * this provider and algorithm.
 */
package fendetra.jce.provider;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Provider;

import crypto.ASN1ObjectIdentifier;
import crypto.AlgorithmOids;
import crypto.CipherOids;
import crypto.DesOids;
import crypto.DigestOids;
import crypto.HmacOids;

/**
 * Because Provider is itself a Properties table, each put below stores one string pair that the
 * JCA reads when it resolves an algorithm name to an implementation class. The class is final, so
 * no subclass can add entries to this table or override them.
 */
public final class USTProvider extends Provider {
	/**
	 * Provider name handed to the superclass; callers pass this same string to
	 * getInstance(algorithm, provider) or Security.getProvider to select these implementations
	 * over other installed providers.
	 */
	public final static String Provider = "fendetra";
	/**
	 * Version number handed to the superclass as a double; Provider reports it back through its
	 * version accessor.
	 */
	public final static double toolkitVersion = 1.0;
	/**
	 * Free-text description handed to the superclass and returned by Provider.getInfo.
	 */
	public final static String information = "USToolkit for Java";

	/**
	 * Builds the whole service table during construction. Every entry is therefore present before
	 * the instance can be installed with Security.addProvider or passed directly to a getInstance
	 * call.
	 */
	public USTProvider() {
		// The superclass constructor runs first and records the name, version and description;
		// only after that does any put add service entries.
		super(Provider, toolkitVersion, information);
		// Provider.put is subject to a permission check when a SecurityManager is installed.
		// Running all the puts inside doPrivileged makes that check rely on this class's own
		// protection domain, so construction still succeeds when code further up the stack lacks
		// the permission.
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public final Object run() {
				// Each "Type.Algorithm" key names a JCA engine type and an algorithm, and its
				// value is a binary class name, with '$' separating a nested class from its outer
				// class as Class.forName expects. Because nothing is loaded at this point, a class
				// that cannot be found surfaces only as NoSuchAlgorithmException when getInstance
				// asks for it.
				put("KeyStore.PKCS12-3DES-40RC2", "fendetra.jce.provider.keystore.PKCS12KeyStore$PKCS12KeyStoreRC2");
				put("KeyStore.PKCS12-3DES-3DES", "fendetra.jce.provider.keystore.PKCS12KeyStore$PKCS12KeyStore3DES");
				// This KeyStore class lives under a different package root from every other value
				// here; it is resolved by name at getInstance time, the same as the rest.
				put("KeyStore.fendetra-MY", "com.fendetra.pkcs11.KeyStore$MY");
				
				put("Alg.Alias.KeyStore.PKCS12-3DES-3DES", "PKCS12-3DES-3DES");
				put("Alg.Alias.KeyStore.PKCS12-3DES-40RC2", "PKCS12-3DES-40RC2");
				
				// Secret key factories for the four block ciphers. The same four names are also
				// registered below as KeyGenerator, Cipher and AlgorithmParameters services, so
				// one name works across all four engine types.
				put("SecretKeyFactory.DES", "fendetra.jce.provider.JCESecretKeyFactory$DES");
				put("SecretKeyFactory.DESEDE", "fendetra.jce.provider.JCESecretKeyFactory$DESede");
				put("SecretKeyFactory.SEED", "fendetra.jce.provider.JCESecretKeyFactory$SEED");
				put("SecretKeyFactory.ARIA", "fendetra.jce.provider.JCESecretKeyFactory$ARIA");
				
				// Password-based key factories; the same two names are also registered further
				// down as Cipher services.
				put("SecretKeyFactory.PBEWITHMD5ANDDES", "fendetra.jce.provider.JCESecretKeyFactory$PBEWithMD5AndDES");
				put("SecretKeyFactory.PBEWITHSHA1ANDDES", "fendetra.jce.provider.JCESecretKeyFactory$PBEWithSHA1AndDES");
				
				// An "Alg.Alias.Type.Alias" entry maps an alternate name to a primary name of the
				// same engine type. For example,
				// SecretKeyFactory.getInstance("PBEWITHMD5ANDDES-CBC") resolves to the
				// PBEWITHMD5ANDDES entry and so creates JCESecretKeyFactory$PBEWithMD5AndDES. If
				// the target is not registered under the same type, the alias resolves to nothing.
				put("Alg.Alias.SecretKeyFactory.PBEWITHMD5ANDDES-CBC", "PBEWITHMD5ANDDES");
				put("Alg.Alias.SecretKeyFactory.PBEWITHSHA1ANDDES-CBC", "PBEWITHSHA1ANDDES");
				// String concatenation calls toString on the identifier constant. The key is
				// therefore "Alg.Alias.SecretKeyFactory." followed by whatever text that object
				// produces, and a lookup must use that exact text.
				put("Alg.Alias.SecretKeyFactory." + AlgorithmOids.pbeWithMd5AndDesCbc, "PBEWITHMD5ANDDES");
				put("Alg.Alias.SecretKeyFactory." + AlgorithmOids.pbeWithSha1AndDesCbc, "PBEWITHSHA1ANDDES");
				
				// Each of these three names is also registered as a Cipher below. The
				// dotted-identifier aliases that follow point to them for both engine types.
				put("SecretKeyFactory.PBEWITHSHAAND3-KEYTRIPLEDES-CBC",
						"fendetra.jce.provider.JCESecretKeyFactory$PBEWithSHAAndDES3Key");
				put("SecretKeyFactory.PBEWITHSHAAND2-KEYTRIPLEDES-CBC",
						"fendetra.jce.provider.JCESecretKeyFactory$PBEWithSHAAndDES2Key");
				put("SecretKeyFactory.PBEWITHSHAAND40BITRC2-CBC",
						"fendetra.jce.provider.JCESecretKeyFactory$PBEWithSHAAnd40BitRC2");
				// PBEWITHHMACSHA1 is served by a nested class named PBEWithSHA. The Mac services
				// PBEWITHHMACSHA and PBEWITHHMACSHA1 further down use a Mac class with the same
				// nested name.
				put("SecretKeyFactory.PBEWITHHMACSHA1", "fendetra.jce.provider.JCESecretKeyFactory$PBEWithSHA");
				put("SecretKeyFactory.PBEWITHSHA1ANDSEED-CBC", "fendetra.jce.provider.JCESecretKeyFactory$PBEWithSHAAndSEED");
				
				// These aliases are keyed by literal dotted strings rather than by constants. Each
				// one forwards to the factory named as its target, which is registered just above.
				put("Alg.Alias.SecretKeyFactory.1.2.840.113549.1.12.1.3", "PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
				put("Alg.Alias.SecretKeyFactory.1.2.840.113549.1.12.1.4", "PBEWITHSHAAND2-KEYTRIPLEDES-CBC");
				put("Alg.Alias.SecretKeyFactory.1.2.840.113549.1.12.1.6", "PBEWITHSHAAND40BITRC2-CBC");
				// Here PBEWITHHMACSHA is only an alias of PBEWITHHMACSHA1. In the Mac section it
				// is registered as a service of its own.
				put("Alg.Alias.SecretKeyFactory.PBEWITHHMACSHA", "PBEWITHHMACSHA1");
				put("Alg.Alias.SecretKeyFactory.1.3.14.3.2.26", "PBEWITHHMACSHA1");
				put("Alg.Alias.SecretKeyFactory.PBEWithSHAAnd3KeyTripleDES","PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
				put("Alg.Alias.SecretKeyFactory.PBEWithSHAAnd3KeyTripleDES","PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
				// Lets the name without the -CBC suffix reach the SEED factory. The Cipher section
				// instead uses PBEWITHSHA1ANDSEED, without the suffix, as its primary name.
				put("Alg.Alias.SecretKeyFactory.PBEWITHSHA1ANDSEED","PBEWITHSHA1ANDSEED-CBC");
				
				
				// DES-based MAC. Aliases are looked up per engine type, so this Mac alias "DES"
				// does not collide with the Cipher.DES service registered later.
				put("Mac.DESMAC", "fendetra.jce.provider.fendetraJCEMac$DES");
				put("Alg.Alias.Mac.DES", "DESMAC");
				// From the token "MD5", registerHmac writes six entries: Mac.HMACMD5,
				// KeyGenerator.HMACMD5, and for each of those two types the aliases HMAC-MD5 and
				// HMAC/MD5. The Mac class and the key generator class are passed separately
				// because each engine type needs its own implementation.
				registerHmac("MD5","fendetra.jce.provider.fendetraJCEMac$MD5","fendetra.jce.provider.JCEKeyGenerator$MD5HMAC");
				// Adds the identifier-string aliases for MD5. The token must repeat the one given
				// to registerHmac, so that the alias target "HMACMD5" exists.
				registerHmacAliases("MD5",HmacOids.hmacMd5);
				registerHmac("SHA1","fendetra.jce.provider.fendetraJCEMac$SHA1","fendetra.jce.provider.JCEKeyGenerator$HMACSHA1");
				// SHA1 gets two identifier aliases taken from two different constant classes. Both
				// point to HMACSHA1 for Mac and for KeyGenerator.
				registerHmacAliases("SHA1",AlgorithmOids.hmacWithSha1);
				registerHmacAliases("SHA1",HmacOids.hmacSha1);
				
				// SHA-224 through SHA-512 follow the same two-call pattern. Each has one
				// identifier alias taken from AlgorithmOids.
				registerHmac("SHA224","fendetra.jce.provider.fendetraJCEMac$SHA224","fendetra.jce.provider.JCEKeyGenerator$HMACSHA224");
				registerHmacAliases("SHA224",AlgorithmOids.hmacWithSha224);
				
				registerHmac("SHA256","fendetra.jce.provider.fendetraJCEMac$SHA256","fendetra.jce.provider.JCEKeyGenerator$HMACSHA256");
				registerHmacAliases("SHA256",AlgorithmOids.hmacWithSha256);
				
				registerHmac("SHA384","fendetra.jce.provider.fendetraJCEMac$SHA384","fendetra.jce.provider.JCEKeyGenerator$HMACSHA384");
				registerHmacAliases("SHA384",AlgorithmOids.hmacWithSha384);
				
				registerHmac("SHA512","fendetra.jce.provider.fendetraJCEMac$SHA512","fendetra.jce.provider.JCEKeyGenerator$HMACSHA512");
				registerHmacAliases("SHA512",AlgorithmOids.hmacWithSha512);
				
				// HAS160 gets the six name entries but no identifier alias. Only HMACHAS160,
				// HMAC-HAS160 and HMAC/HAS160 find it.
				registerHmac("HAS160","fendetra.jce.provider.fendetraJCEMac$HAS160","fendetra.jce.provider.JCEKeyGenerator$HMACHAS160");

												
				// Two Mac names map to the same class, so Mac.getInstance returns the same
				// implementation for either name. The dotted alias then forwards to
				// PBEWITHHMACSHA.
				put("Mac.PBEWITHHMACSHA", "fendetra.jce.provider.fendetraJCEMac$PBEWithSHA");
				put("Mac.PBEWITHHMACSHA1", "fendetra.jce.provider.fendetraJCEMac$PBEWithSHA");
				put("Alg.Alias.Mac.1.3.14.3.2.26", "PBEWITHHMACSHA");
				
				// Each digest uses a hyphenated primary name and adds an unhyphenated alias and an
				// identifier alias. Every implementation sits in the digest subpackage except
				// SHA-224, which is a nested class.
				put("MessageDigest.SHA-1", "fendetra.jce.provider.digest.SHA1");
				put("Alg.Alias.MessageDigest.SHA1", "SHA-1");
				// The bare name SHA also resolves to the SHA-1 class.
				put("Alg.Alias.MessageDigest.SHA", "SHA-1");
				// The SHA-1 identifier constant comes from DesOids, while the SHA-2 identifiers
				// below come from DigestOids. Each becomes part of a key through its string form.
				put("Alg.Alias.MessageDigest." + DesOids.idSha1, "SHA-1");

				put("MessageDigest.SHA-224", "fendetra.jce.provider.fendetraMessageDigest$SHA224");
				put("Alg.Alias.MessageDigest.SHA224", "SHA-224");
				put("Alg.Alias.MessageDigest." + DigestOids.id_sha224, "SHA-224");

				put("MessageDigest.SHA-256", "fendetra.jce.provider.digest.SHA256");
				put("Alg.Alias.MessageDigest.SHA256", "SHA-256");
				put("Alg.Alias.MessageDigest." + DigestOids.id_sha256, "SHA-256");

				put("MessageDigest.SHA-384", "fendetra.jce.provider.digest.SHA384");
				put("Alg.Alias.MessageDigest.SHA384", "SHA-384");
				put("Alg.Alias.MessageDigest." + DigestOids.id_sha384, "SHA-384");

				put("MessageDigest.SHA-512", "fendetra.jce.provider.digest.SHA512");
				put("Alg.Alias.MessageDigest.SHA512", "SHA-512");
				put("Alg.Alias.MessageDigest." + DigestOids.id_sha512, "SHA-512");
				
				// HAS160 has no hyphenated form, so its primary name and its name alias are the
				// same text. Its identifier constant comes from CipherOids.
				put("MessageDigest.HAS160", "fendetra.jce.provider.digest.HAS160");
				put("Alg.Alias.MessageDigest.HAS160","HAS160");
				put("Alg.Alias.MessageDigest." + CipherOids.has160,"HAS160");
				
				// MD2 and MD5 follow the same pattern, with AlgorithmOids constants for their
				// identifier aliases.
				put("MessageDigest.MD2", "fendetra.jce.provider.digest.MD2");
				put("Alg.Alias.MessageDigest.MD2", "MD2");
				put("Alg.Alias.MessageDigest." + AlgorithmOids.md2, "MD2");
				
				put("MessageDigest.MD5", "fendetra.jce.provider.digest.MD5");
				put("Alg.Alias.MessageDigest.MD5", "MD5");
				put("Alg.Alias.MessageDigest." + AlgorithmOids.md5, "MD5");
				
				// RIPEMD160 has no identifier alias, so only its name finds it.
				put("MessageDigest.RIPEMD160", "fendetra.jce.provider.digest.RIPEMD160");
				put("Alg.Alias.MessageDigest.RIPEMD160","RIPEMD160");
				
				
				// Key generators for the four block ciphers. The HMAC key generators are
				// registered by registerHmac in the Mac section instead.
				put("KeyGenerator.DES", "fendetra.jce.provider.keygen.DES");
				put("KeyGenerator.DESEDE", "fendetra.jce.provider.keygen.DESede");
				put("KeyGenerator.SEED", "fendetra.jce.provider.keygen.SEED");
				put("KeyGenerator.ARIA", "fendetra.jce.provider.keygen.ARIA");

				// Apart from the OAEP alias below, full transformations such as
				// "RSA/ECB/PKCS1Padding" are not registered.
				// Cipher.getInstance falls back to this bare "RSA" entry and hands the mode and
				// padding to the implementation's engineSetMode and engineSetPadding, which decide
				// whether to accept them.
				put("Cipher.RSA", "fendetra.jce.provider.cipher.RSAPKCS1");
				put("Alg.Alias.Cipher.RSA/PKCS1", "RSA");
				// RSANOPADDING is a one-part name. Cipher.getInstance("RSANOPADDING") therefore
				// reaches the unpadded class directly, with no mode or padding to parse.
				put("Cipher.RSANOPADDING", "fendetra.jce.provider.cipher.RSANoPadding");
				put("Alg.Alias.Cipher.RSA/NOPADDING", "RSANoPadding");
				// The OAEP class is registered under a two-part name. A standard three-part
				// transformation reaches it through the alias on the next entry, because Cipher
				// tries the full transformation text as a name before it falls back.
				put("Cipher.RSA/OAEP", "fendetra.jce.provider.cipher.RSAOAEP");
				put("Alg.Alias.Cipher.RSA/ECB/OAEPPadding", "RSA/OAEP");
				
				// DES and the DES-CBC identifier string map to two different nested classes.
				// DESEDE, SEED and ARIA map directly to classes whose names end in CBC.
				put("Cipher.DES", "fendetra.jce.provider.USBlockCipher$DES");
				// The key is built from the string form of DesOids.desCbc, so Cipher.getInstance
				// with that dotted text selects USBlockCipher$DESCBC.
				put("Cipher." + DesOids.desCbc, "fendetra.jce.provider.USBlockCipher$DESCBC");
				put("Cipher.DESEDE", "fendetra.jce.provider.USBlockCipher$DESedeCBC");
				put("Alg.Alias.Cipher.DESede", "DESede");
				put("Cipher.SEED", "fendetra.jce.provider.USBlockCipher$SEEDCBC");
				put("Cipher.ARIA", "fendetra.jce.provider.USBlockCipher$ARIACBC");
				
				// The password-based ciphers share the USBlockCipher outer class with the plain
				// block ciphers above.
				put("Cipher.PBEWITHMD5ANDDES", "fendetra.jce.provider.USBlockCipher$PBEWithMD5AndDES");
				put("Cipher.PBEWITHSHA1ANDDES", "fendetra.jce.provider.USBlockCipher$PBEWithSHA1AndDES");
				put("Cipher.PBEWITHSHAAND3-KEYTRIPLEDES-CBC",
						"fendetra.jce.provider.USBlockCipher$PBEWithSHAAndDES3Key");
				put("Cipher.PBEWITHSHAAND2-KEYTRIPLEDES-CBC",
						"fendetra.jce.provider.USBlockCipher$PBE12WithSHAAndDES2Key");
				put("Cipher.PBEWITHSHAAND40BITRC2-CBC",
						"fendetra.jce.provider.USBlockCipher$PBEWithSHAAnd40BitRC2");
				put("Cipher.PBEWITHSHA1ANDSEED",
						"fendetra.jce.provider.USBlockCipher$PBEWithSHA1AndSEED");
				put("Cipher.PBEWITHSHA1ANDARIA",
						"fendetra.jce.provider.USBlockCipher$PBEWithSHA1AndARIA");
				
				// These "SHA1" spellings forward to the "SHA" spellings of the same three cipher
				// names registered above.
				put("Alg.Alias.Cipher.PBEWITHSHA1AND3-KEYTRIPLEDES-CBC",
						"PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
				put("Alg.Alias.Cipher.PBEWITHSHA1AND2-KEYTRIPLEDES-CBC",
						"PBEWITHSHAAND2-KEYTRIPLEDES-CBC");
				put("Alg.Alias.Cipher.PBEWITHSHA1AND40BITRC2-CBC",
						"PBEWITHSHAAND40BITRC2-CBC");
				// These identifier aliases repeat the ones given for SecretKeyFactory, so the same
				// dotted string finds both the factory and the cipher.
				put("Alg.Alias.Cipher." + AlgorithmOids.pbeWithMd5AndDesCbc, "PBEWITHMD5ANDDES");
				put("Alg.Alias.Cipher." + AlgorithmOids.pbeWithSha1AndDesCbc, "PBEWITHSHA1ANDDES");
				put("Alg.Alias.Cipher.1.2.840.113549.1.12.1.3",
						"PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
				put("Alg.Alias.Cipher.1.2.840.113549.1.12.1.4",
						"PBEWITHSHAAND2-KEYTRIPLEDES-CBC");
				put("Alg.Alias.Cipher.1.2.840.113549.1.12.1.6",
						"PBEWITHSHAAND40BITRC2-CBC");
				// PBEWITHSHA1ANDDESEDE is one more name for the three-key triple DES password
				// cipher.
				put("Alg.Alias.Cipher.PBEWITHSHA1ANDDESEDE", 
						"PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
				
				
				// One IV parameter class serves all four block ciphers.
				// AlgorithmParameters.getInstance with "DES", "DESEDE", "SEED" or "ARIA" therefore
				// yields objects of the same class.
				put("AlgorithmParameters.DES", "fendetra.jce.provider.parameter.IVAlgParameters");
				put("AlgorithmParameters.DESEDE", "fendetra.jce.provider.parameter.IVAlgParameters");
				put("AlgorithmParameters.SEED", "fendetra.jce.provider.parameter.IVAlgParameters");
				put("AlgorithmParameters.ARIA", "fendetra.jce.provider.parameter.IVAlgParameters");
				put("Alg.Alias.AlgorithmParameters.1.2.840.113549.1.12.1.6","PKCS12PBE");

				// The DSA entry also answers to both SHA1 word orders through its aliases.
				put("Signature.DSA", "fendetra.jce.provider.signer.stdDSA");
				put("Alg.Alias.Signature.SHA1WITHDSA", "DSA");
				put("Alg.Alias.Signature.DSAWITHSHA1", "DSA");
				
				// The primary KCDSA entry is reached by its two HAS160 aliases, while the SHA-1
				// and SHA-256 variants have classes of their own.
				put("Signature.KCDSA", "fendetra.jce.provider.signer.stdKCDSA");
				put("Alg.Alias.Signature.KCDSAWITHHAS160","KCDSA");				
				put("Alg.Alias.Signature.HAS160WITHKCDSA","KCDSA");
				put("Signature.SHA1WithKCDSA","fendetra.jce.provider.signer.SHA1WithKCDSA");
				put("Alg.Alias.Signature.KCDSAWITHSHA1","SHA1WithKCDSA");
				put("Alg.Alias.Signature.SHA1WITHKCDSA","SHA1WithKCDSA");

				put("Signature.SHA256WithKCDSA1","fendetra.jce.provider.signer.SHA256WithKCDSA");
				// SHA256WithKCDSA1 and SHA256WithKCDSA map to the same class. The two aliases that
				// follow target the second name.
				put("Signature.SHA256WithKCDSA","fendetra.jce.provider.signer.SHA256WithKCDSA");
				put("Alg.Alias.Signature.KCDSAWITHSHA256","SHA256WithKCDSA");
				put("Alg.Alias.Signature.SHA256WITHKCDSA","SHA256WithKCDSA");
								

				// The bare name RSA selects the SHA1WithRSA class. Signature.getInstance("RSA")
				// and the four aliases below therefore all produce the SHA-1 implementation.
				put("Signature.RSA", "fendetra.jce.provider.signer.SHA1WithRSA");
				put("Alg.Alias.Signature.SHA1WITHRSA", "RSA");
				put("Alg.Alias.Signature.RSAWITHSHA1", "RSA");
				put("Alg.Alias.Signature.SHAWITHRSA", "RSA");
				put("Alg.Alias.Signature.RSAWITHSHA", "RSA");

				// SHA-256 and MD5 RSA signatures follow the same pattern: a mixed-case primary
				// name, plus one alias in each word order.
				put("Signature.SHA256WithRSA", "fendetra.jce.provider.signer.SHA256WithRSA");
				put("Alg.Alias.Signature.SHA256WITHRSA", "SHA256WithRSA");
				put("Alg.Alias.Signature.RSAWITHSHA256", "SHA256WithRSA");
				
				put("Signature.MD5WithRSA", "fendetra.jce.provider.signer.MD5WithRSA");
				put("Alg.Alias.Signature.MD5WITHRSA", "MD5WithRSA");
				put("Alg.Alias.Signature.RSAWITHMD5", "MD5WithRSA");
	
				// The PSS names contain a slash. Signature.getInstance does not split the name the
				// way Cipher does, so the whole string, slash included, is the lookup key.
				put("Signature.SHA1WithRSA/PSS", "fendetra.jce.provider.signer.PSSSHA1WithRSA");
				put("Alg.Alias.Signature.SHA1WITHRSA/PSS", "SHA1WithRSA/PSS");
				put("Alg.Alias.Signature.RSAWITHSHA1/PSS", "SHA1WithRSA/PSS");
				put("Alg.Alias.Signature.SHAWITHRSA/PSS", "SHA1WithRSA/PSS");
				put("Alg.Alias.Signature.RSAWITHSHA/PSS", "SHA1WithRSA/PSS");	
				
				// The SHA-256, SHA-384 and SHA-512 PSS entries each get a single alias with RSA
				// first.
				put("Signature.SHA256WITHRSA/PSS", "fendetra.jce.provider.signer.PSSSHA256WithRSA");
				put("Alg.Alias.Signature.RSAWITHSHA256/PSS", "SHA256WITHRSA/PSS");				
				put("Signature.SHA384WITHRSA/PSS", "fendetra.jce.provider.signer.PSSSHA384WithRSA");
				put("Alg.Alias.Signature.RSAWITHSHA384/PSS", "SHA384WITHRSA/PSS");
				put("Signature.SHA512WITHRSA/PSS", "fendetra.jce.provider.signer.PSSSHA512WithRSA");
				put("Alg.Alias.Signature.RSAWITHSHA512/PSS", "SHA512WITHRSA/PSS");
		    	
				
				
				// Plain ECDSA serves all the SHA-1 names and the dotted identifier alias. The six
				// text aliases differ only in letter case and word order.
				put("Signature.ECDSA", "fendetra.jce.provider.signer.ECDSA");
				put("Alg.Alias.Signature.SHA1withECDSA","ECDSA");
				put("Alg.Alias.Signature.ECDSAwithSHA1","ECDSA");
				put("Alg.Alias.Signature.SHA1WITHECDSA","ECDSA");
				put("Alg.Alias.Signature.ECDSAWITHSHA1","ECDSA");
				put("Alg.Alias.Signature.SHA1WithECDSA","ECDSA");
				put("Alg.Alias.Signature.ECDSAWithSHA1","ECDSA");
				put("Alg.Alias.Signature.1.2.840.10045.4.1","ECDSA");

				// SHA256WITHECDSA is the SHA-256 variant nested in the ECDSA class.
				put("Signature.SHA256WITHECDSA", "fendetra.jce.provider.signer.ECDSA$SHA256");
				put("Alg.Alias.Signature.SHA256withECDSA","SHA256WITHECDSA");
				put("Alg.Alias.Signature.ECDSAwithSHA256","SHA256WITHECDSA");
				put("Alg.Alias.Signature.SHA256WITHECDSA","SHA256WITHECDSA");
				put("Alg.Alias.Signature.ECDSAWITHSHA256","SHA256WITHECDSA");
				put("Alg.Alias.Signature.SHA256WithECDSA","SHA256WITHECDSA");
				put("Alg.Alias.Signature.ECDSAWithSHA256","SHA256WITHECDSA");
				// Dotted identifier alias for the SHA-256 class, parallel to the one for the SHA-1
				// class above.
				put("Alg.Alias.Signature.1.2.840.10045.4.3.2","SHA256WITHECDSA");

				/*ECKCDSA*/
				put("Signature.ECKCDSA", "fendetra.jce.provider.signer.ECKCDSA");
				// All six HAS160 spellings forward to the single ECKCDSA class.
				put("Alg.Alias.Signature.HAS160withECKCDSA","ECKCDSA");
				put("Alg.Alias.Signature.ECKCDSAwithHAS160","ECKCDSA");
				put("Alg.Alias.Signature.HAS160WITHECKCDSA","ECKCDSA");
				put("Alg.Alias.Signature.ECKCDSAWITHHAS160","ECKCDSA");
				put("Alg.Alias.Signature.HAS160WithECKCDSA","ECKCDSA");
				put("Alg.Alias.Signature.ECKCDSAWithHAS160","ECKCDSA");
				
				/*KeyAgreement*/
				put("KeyAgreement.ECDH","fendetra.jce.provider.keyagreement.ECDH");
				// Both key agreement names also appear among the KeyPairGenerator entries below.
				put("KeyAgreement.ECDHC","fendetra.jce.provider.keyagreement.ECDHC");
				
				// Key factories are keyed by the bare algorithm name, while their class names
				// carry a Factory suffix.
				put("KeyFactory.DSA", "fendetra.jce.provider.keyfactory.DSAFactory");
				put("KeyFactory.KCDSA", "fendetra.jce.provider.keyfactory.KCDSAFactory");
				put("KeyFactory.RSA", "fendetra.jce.provider.keyfactory.RSAFactory");
				put("KeyFactory.ECDSA", "fendetra.jce.provider.keyfactory.ECDSAFactory");
				put("KeyFactory.ECDH","fendetra.jce.provider.keyfactory.ECDHFactory");
				put("KeyFactory.ECKCDSA","fendetra.jce.provider.keyfactory.ECKCDSAFactory");
				
				
				// There is one key pair generator for each algorithm that has a Signature or
				// KeyAgreement primary entry above: DSA, KCDSA, RSA, ECDSA, ECKCDSA, ECDH and
				// ECDHC.
				put("KeyPairGenerator.DSA", "fendetra.jce.provider.keypairgen.DSA");
				put("KeyPairGenerator.KCDSA", "fendetra.jce.provider.keypairgen.KCDSA");

				put("KeyPairGenerator.RSA", "fendetra.jce.provider.keypairgen.RSA");
				put("KeyPairGenerator.ECDSA", "fendetra.jce.provider.keypairgen.ECDSA");
				put("KeyPairGenerator.ECKCDSA","fendetra.jce.provider.keypairgen.ECKCDSA");
				put("KeyPairGenerator.ECDH", "fendetra.jce.provider.keypairgen.ECDH");
				put("KeyPairGenerator.ECDHC", "fendetra.jce.provider.keypairgen.ECDHC");
				
				
				// X.509 certificate factory; the alias lets the name without the dot reach it.
				put("CertificateFactory.X.509", "fendetra.jce.provider.fendetraX509CertificateFactory");
				put("Alg.Alias.CertificateFactory.X509", "X.509");
				// PrivilegedAction must return a value, so run returns null; the constructor
				// ignores the result of doPrivileged.
				return null;
			}

		});

	}

	/**
	 * Writes service and alias entries laid out like the constructor's table, but directly through
	 * put with no doPrivileged wrapper. When a SecurityManager is present, every caller on the
	 * stack then needs the put permission.
	 */
	private void registerProviderEntries() {
		put("KeyStore.PKCS12-3DES-40RC2", "fendetra.jce.provider.keystore.PKCS12KeyStore$PKCS12KeyStoreRC2");
		put("KeyStore.PKCS12-3DES-3DES", "fendetra.jce.provider.keystore.PKCS12KeyStore$PKCS12KeyStore3DES");
		put("KeyStore.fendetra-MY", "com.fendetra.pkcs11.KeyStore$MY");

		put("Alg.Alias.KeyStore.PKCS12-3DES-3DES", "PKCS12-3DES-3DES");
		put("Alg.Alias.KeyStore.PKCS12-3DES-40RC2", "PKCS12-3DES-40RC2");

		put("SecretKeyFactory.DES", "fendetra.jce.provider.JCESecretKeyFactory$DES");
		put("SecretKeyFactory.DESEDE", "fendetra.jce.provider.JCESecretKeyFactory$DESede");
		put("SecretKeyFactory.SEED", "fendetra.jce.provider.JCESecretKeyFactory$SEED");
		put("SecretKeyFactory.ARIA", "fendetra.jce.provider.JCESecretKeyFactory$ARIA");
		
		put("SecretKeyFactory.PBEWITHMD5ANDDES", "fendetra.jce.provider.JCESecretKeyFactory$PBEWithMD5AndDES");
		put("SecretKeyFactory.PBEWITHSHA1ANDDES", "fendetra.jce.provider.JCESecretKeyFactory$PBEWithSHA1AndDES");
		
		put("Alg.Alias.SecretKeyFactory.PBEWITHMD5ANDDES-CBC", "PBEWITHMD5ANDDES");
		put("Alg.Alias.SecretKeyFactory.PBEWITHSHA1ANDDES-CBC", "PBEWITHSHA1ANDDES");
		put("Alg.Alias.SecretKeyFactory." + AlgorithmOids.pbeWithMd5AndDesCbc, "PBEWITHMD5ANDDES");
		put("Alg.Alias.SecretKeyFactory." + AlgorithmOids.pbeWithSha1AndDesCbc, "PBEWITHSHA1ANDDES");
		
		put("SecretKeyFactory.PBEWITHSHAAND3-KEYTRIPLEDES-CBC",
				"fendetra.jce.provider.JCESecretKeyFactory$PBEWithSHAAndDES3Key");
		put("SecretKeyFactory.PBEWITHSHAAND2-KEYTRIPLEDES-CBC",
				"fendetra.jce.provider.JCESecretKeyFactory$PBEWithSHAAndDES2Key");
		put("SecretKeyFactory.PBEWITHSHAAND40BITRC2-CBC",
				"fendetra.jce.provider.JCESecretKeyFactory$PBEWithSHAAnd40BitRC2");
		put("SecretKeyFactory.PBEWITHHMACSHA1", "fendetra.jce.provider.JCESecretKeyFactory$PBEWithSHA");
		put("SecretKeyFactory.PBEWITHSHA1ANDSEED-CBC", "fendetra.jce.provider.JCESecretKeyFactory$PBEWithSHAAndSEED");
		
		put("Alg.Alias.SecretKeyFactory.1.2.840.113549.1.12.1.3", "PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
		put("Alg.Alias.SecretKeyFactory.1.2.840.113549.1.12.1.4", "PBEWITHSHAAND2-KEYTRIPLEDES-CBC");
		put("Alg.Alias.SecretKeyFactory.1.2.840.113549.1.12.1.6", "PBEWITHSHAAND40BITRC2-CBC");
		put("Alg.Alias.SecretKeyFactory.PBEWITHHMACSHA", "PBEWITHHMACSHA1");
		put("Alg.Alias.SecretKeyFactory.1.3.14.3.2.26", "PBEWITHHMACSHA1");
		put("Alg.Alias.SecretKeyFactory.PBEWithSHAAnd3KeyTripleDES","PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
		put("Alg.Alias.SecretKeyFactory.PBEWithSHAAnd3KeyTripleDES","PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
		put("Alg.Alias.SecretKeyFactory.PBEWITHSHA1ANDSEED","PBEWITHSHA1ANDSEED-CBC");
		
		
		// Mac section. The HMAC names come from registerHmac and registerHmacAliases, the same
		// helpers the constructor uses, so they expand to the same derived keys.
		put("Mac.DESMAC", "fendetra.jce.provider.fendetraJCEMac$DES");
		put("Alg.Alias.Mac.DES", "DESMAC");
		registerHmac("MD5","fendetra.jce.provider.fendetraJCEMac$MD5","fendetra.jce.provider.JCEKeyGenerator$MD5HMAC");
		registerHmacAliases("MD5",HmacOids.hmacMd5);
		registerHmac("SHA1","fendetra.jce.provider.fendetraJCEMac$SHA1","fendetra.jce.provider.JCEKeyGenerator$HMACSHA1");
		registerHmacAliases("SHA1",AlgorithmOids.hmacWithSha1);
		registerHmacAliases("SHA1",HmacOids.hmacSha1);
		
		registerHmac("SHA224","fendetra.jce.provider.fendetraJCEMac$SHA224","fendetra.jce.provider.JCEKeyGenerator$HMACSHA224");
		registerHmacAliases("SHA224",AlgorithmOids.hmacWithSha224);
		
		registerHmac("SHA256","fendetra.jce.provider.fendetraJCEMac$SHA256","fendetra.jce.provider.JCEKeyGenerator$HMACSHA256");
		registerHmacAliases("SHA256",AlgorithmOids.hmacWithSha256);
		
		registerHmac("SHA384","fendetra.jce.provider.fendetraJCEMac$SHA384","fendetra.jce.provider.JCEKeyGenerator$HMACSHA384");
		registerHmacAliases("SHA384",AlgorithmOids.hmacWithSha384);
		
		registerHmac("SHA512","fendetra.jce.provider.fendetraJCEMac$SHA512","fendetra.jce.provider.JCEKeyGenerator$HMACSHA512");
		registerHmacAliases("SHA512",AlgorithmOids.hmacWithSha512);
		
		registerHmac("HAS160","fendetra.jce.provider.fendetraJCEMac$HAS160","fendetra.jce.provider.JCEKeyGenerator$HMACHAS160");

										
		put("Mac.PBEWITHHMACSHA", "fendetra.jce.provider.fendetraJCEMac$PBEWithSHA");
		put("Mac.PBEWITHHMACSHA1", "fendetra.jce.provider.fendetraJCEMac$PBEWithSHA");
		put("Alg.Alias.Mac.1.3.14.3.2.26", "PBEWITHHMACSHA");
		
		// This digest list matches the one written by registerDigestEntries, entry for entry.
		put("MessageDigest.SHA-1", "fendetra.jce.provider.digest.SHA1");
		put("Alg.Alias.MessageDigest.SHA1", "SHA-1");
		put("Alg.Alias.MessageDigest.SHA", "SHA-1");
		put("Alg.Alias.MessageDigest." + DesOids.idSha1, "SHA-1");

		put("MessageDigest.SHA-224", "fendetra.jce.provider.fendetraMessageDigest$SHA224");
		put("Alg.Alias.MessageDigest.SHA224", "SHA-224");
		put("Alg.Alias.MessageDigest." + DigestOids.id_sha224, "SHA-224");

		put("MessageDigest.SHA-256", "fendetra.jce.provider.digest.SHA256");
		put("Alg.Alias.MessageDigest.SHA256", "SHA-256");
		put("Alg.Alias.MessageDigest." + DigestOids.id_sha256, "SHA-256");

		put("MessageDigest.SHA-384", "fendetra.jce.provider.digest.SHA384");
		put("Alg.Alias.MessageDigest.SHA384", "SHA-384");
		put("Alg.Alias.MessageDigest." + DigestOids.id_sha384, "SHA-384");

		put("MessageDigest.SHA-512", "fendetra.jce.provider.digest.SHA512");
		put("Alg.Alias.MessageDigest.SHA512", "SHA-512");
		put("Alg.Alias.MessageDigest." + DigestOids.id_sha512, "SHA-512");
		
		put("MessageDigest.HAS160", "fendetra.jce.provider.digest.HAS160");
		put("Alg.Alias.MessageDigest.HAS160","HAS160");
		put("Alg.Alias.MessageDigest." + CipherOids.has160,"HAS160");
		
		put("MessageDigest.MD2", "fendetra.jce.provider.digest.MD2");
		put("Alg.Alias.MessageDigest.MD2", "MD2");
		put("Alg.Alias.MessageDigest." + AlgorithmOids.md2, "MD2");
		
		put("MessageDigest.MD5", "fendetra.jce.provider.digest.MD5");
		put("Alg.Alias.MessageDigest.MD5", "MD5");
		put("Alg.Alias.MessageDigest." + AlgorithmOids.md5, "MD5");
		
		put("MessageDigest.RIPEMD160", "fendetra.jce.provider.digest.RIPEMD160");
		put("Alg.Alias.MessageDigest.RIPEMD160","RIPEMD160");
		
		// The KeyGenerator, Cipher and AlgorithmParameters entries follow, in the constructor's
		// order.
		put("KeyGenerator.DES", "fendetra.jce.provider.keygen.DES");
		put("KeyGenerator.DESEDE", "fendetra.jce.provider.keygen.DESede");
		put("KeyGenerator.SEED", "fendetra.jce.provider.keygen.SEED");
		put("KeyGenerator.ARIA", "fendetra.jce.provider.keygen.ARIA");

		put("Cipher.RSA", "fendetra.jce.provider.cipher.RSAPKCS1");
		put("Alg.Alias.Cipher.RSA/PKCS1", "RSA");
		put("Cipher.RSANOPADDING", "fendetra.jce.provider.cipher.RSANoPadding");
		put("Alg.Alias.Cipher.RSA/NOPADDING", "RSANoPadding");
		put("Cipher.RSA/OAEP", "fendetra.jce.provider.cipher.RSAOAEP");
		put("Alg.Alias.Cipher.RSA/ECB/OAEPPadding", "RSA/OAEP");
		
		put("Cipher.DES", "fendetra.jce.provider.USBlockCipher$DES");
		put("Cipher." + DesOids.desCbc, "fendetra.jce.provider.USBlockCipher$DESCBC");
		put("Cipher.DESEDE", "fendetra.jce.provider.USBlockCipher$DESedeCBC");
		put("Alg.Alias.Cipher.DESede", "DESede");
		put("Cipher.SEED", "fendetra.jce.provider.USBlockCipher$SEEDCBC");
		put("Cipher.ARIA", "fendetra.jce.provider.USBlockCipher$ARIACBC");
		
		put("Cipher.PBEWITHMD5ANDDES", "fendetra.jce.provider.USBlockCipher$PBEWithMD5AndDES");
		put("Cipher.PBEWITHSHA1ANDDES", "fendetra.jce.provider.USBlockCipher$PBEWithSHA1AndDES");
		put("Cipher.PBEWITHSHAAND3-KEYTRIPLEDES-CBC",
				"fendetra.jce.provider.USBlockCipher$PBEWithSHAAndDES3Key");
		put("Cipher.PBEWITHSHAAND2-KEYTRIPLEDES-CBC",
				"fendetra.jce.provider.USBlockCipher$PBE12WithSHAAndDES2Key");
		put("Cipher.PBEWITHSHAAND40BITRC2-CBC",
				"fendetra.jce.provider.USBlockCipher$PBEWithSHAAnd40BitRC2");
		put("Cipher.PBEWITHSHA1ANDSEED",
				"fendetra.jce.provider.USBlockCipher$PBEWithSHA1AndSEED");
		put("Cipher.PBEWITHSHA1ANDARIA",
				"fendetra.jce.provider.USBlockCipher$PBEWithSHA1AndARIA");
		
		put("Alg.Alias.Cipher.PBEWITHSHA1AND3-KEYTRIPLEDES-CBC",
				"Cipher.PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
		put("Alg.Alias.Cipher.PBEWITHSHA1AND2-KEYTRIPLEDES-CBC",
				"Cipher.PBEWITHSHAAND2-KEYTRIPLEDES-CBC");
		put("Alg.Alias.Cipher.PBEWITHSHA1AND40BITRC2-CBC",
				"Cipher.PBEWITHSHAAND40BITRC2-CBC");
		put("Alg.Alias.Cipher." + AlgorithmOids.pbeWithMd5AndDesCbc, "PBEWITHMD5ANDDES");
		put("Alg.Alias.Cipher." + AlgorithmOids.pbeWithSha1AndDesCbc, "PBEWITHSHA1ANDDES");
		put("Alg.Alias.Cipher.1.2.840.113549.1.12.1.3",
				"PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
		put("Alg.Alias.Cipher.1.2.840.113549.1.12.1.4",
				"PBEWITHSHAAND2-KEYTRIPLEDES-CBC");
		put("Alg.Alias.Cipher.1.2.840.113549.1.12.1.6",
				"PBEWITHSHAAND40BITRC2-CBC");
		put("Alg.Alias.Cipher.PBEWITHSHA1ANDDESEDE", 
				"PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
		
		
		put("AlgorithmParameters.DES", "fendetra.jce.provider.parameter.IVAlgParameters");
		put("AlgorithmParameters.DESEDE", "fendetra.jce.provider.parameter.IVAlgParameters");
		put("AlgorithmParameters.SEED", "fendetra.jce.provider.parameter.IVAlgParameters");
		put("AlgorithmParameters.ARIA", "fendetra.jce.provider.parameter.IVAlgParameters");
		put("Alg.Alias.AlgorithmParameters.1.2.840.113549.1.12.1.6","PKCS12PBE");

		// The Signature, KeyAgreement, KeyFactory, KeyPairGenerator and CertificateFactory entries
		// use the same layout as in the constructor.
		put("Signature.DSA", "fendetra.jce.provider.signer.stdDSA");
		put("Alg.Alias.Signature.SHA1WITHDSA", "DSA");
		put("Alg.Alias.Signature.DSAWITHSHA1", "DSA");
		
		put("Signature.KCDSA", "fendetra.jce.provider.signer.stdKCDSA");
		put("Alg.Alias.Signature.KCDSAWITHHAS160","KCDSA");				
		put("Alg.Alias.Signature.HAS160WITHKCDSA","KCDSA");
		put("Signature.SHA1WithKCDSA","fendetra.jce.provider.signer.SHA1WithKCDSA");
		put("Alg.Alias.Signature.KCDSAWITHSHA1","SHA1WithKCDSA");
		put("Alg.Alias.Signature.SHA1WITHKCDSA","SHA1WithKCDSA");

		put("Signature.SHA256WithKCDSA1","fendetra.jce.provider.signer.SHA256WithKCDSA");
		put("Signature.SHA256WithKCDSA","fendetra.jce.provider.signer.SHA256WithKCDSA");
		put("Alg.Alias.Signature.KCDSAWITHSHA256","SHA256WithKCDSA");
		put("Alg.Alias.Signature.SHA256WITHKCDSA","SHA256WithKCDSA");
						

		put("Signature.RSA", "fendetra.jce.provider.signer.SHA1WithRSA");
		put("Alg.Alias.Signature.SHA1WITHRSA", "RSA");
		put("Alg.Alias.Signature.RSAWITHSHA1", "RSA");
		put("Alg.Alias.Signature.SHAWITHRSA", "RSA");
		put("Alg.Alias.Signature.RSAWITHSHA", "RSA");

		put("Signature.SHA256WithRSA", "fendetra.jce.provider.signer.SHA256WithRSA");
		put("Alg.Alias.Signature.SHA256WITHRSA", "SHA256WithRSA");
		put("Alg.Alias.Signature.RSAWITHSHA256", "SHA256WithRSA");
		
		put("Signature.MD5WithRSA", "fendetra.jce.provider.signer.MD5WithRSA");
		put("Alg.Alias.Signature.MD5WITHRSA", "MD5WithRSA");
		put("Alg.Alias.Signature.RSAWITHMD5", "MD5WithRSA");

		put("Signature.SHA1WithRSA/PSS", "fendetra.jce.provider.signer.PSSSHA1WithRSA");
		put("Alg.Alias.Signature.SHA1WITHRSA/PSS", "SHA1WithRSA/PSS");
		put("Alg.Alias.Signature.RSAWITHSHA1/PSS", "SHA1WithRSA/PSS");
		put("Alg.Alias.Signature.SHAWITHRSA/PSS", "SHA1WithRSA/PSS");
		put("Alg.Alias.Signature.RSAWITHSHA/PSS", "SHA1WithRSA/PSS");	
		
		put("Signature.SHA256WITHRSA/PSS", "fendetra.jce.provider.signer.PSSSHA256WithRSA");
		put("Alg.Alias.Signature.RSAWITHSHA256/PSS", "SHA256WITHRSA/PSS");				
		put("Signature.SHA384WITHRSA/PSS", "fendetra.jce.provider.signer.PSSSHA384WithRSA");
		put("Alg.Alias.Signature.RSAWITHSHA384/PSS", "SHA384WITHRSA/PSS");
		put("Signature.SHA512WITHRSA/PSS", "fendetra.jce.provider.signer.PSSSHA512WithRSA");
		put("Alg.Alias.Signature.RSAWITHSHA512/PSS", "SHA512WITHRSA/PSS");
    	
		
		
		put("Signature.ECDSA", "fendetra.jce.provider.signer.ECDSA");
		put("Alg.Alias.Signature.SHA1withECDSA","ECDSA");
		put("Alg.Alias.Signature.ECDSAwithSHA1","ECDSA");
		put("Alg.Alias.Signature.SHA1WITHECDSA","ECDSA");
		put("Alg.Alias.Signature.ECDSAWITHSHA1","ECDSA");
		put("Alg.Alias.Signature.SHA1WithECDSA","ECDSA");
		put("Alg.Alias.Signature.ECDSAWithSHA1","ECDSA");
		put("Alg.Alias.Signature.1.2.840.10045.4.1","ECDSA");

		put("Signature.SHA256WITHECDSA", "fendetra.jce.provider.signer.ECDSA$SHA256");
		put("Alg.Alias.Signature.SHA256withECDSA","SHA256WITHECDSA");
		put("Alg.Alias.Signature.ECDSAwithSHA256","SHA256WITHECDSA");
		put("Alg.Alias.Signature.SHA256WITHECDSA","SHA256WITHECDSA");
		put("Alg.Alias.Signature.ECDSAWITHSHA256","SHA256WITHECDSA");
		put("Alg.Alias.Signature.SHA256WithECDSA","SHA256WITHECDSA");
		put("Alg.Alias.Signature.ECDSAWithSHA256","SHA256WITHECDSA");
		put("Alg.Alias.Signature.1.2.840.10045.4.3.2","SHA256WITHECDSA");

		/*ECKCDSA*/
		put("Signature.ECKCDSA", "fendetra.jce.provider.signer.ECKCDSA");
		put("Alg.Alias.Signature.HAS160withECKCDSA","ECKCDSA");
		put("Alg.Alias.Signature.ECKCDSAwithHAS160","ECKCDSA");
		put("Alg.Alias.Signature.HAS160WITHECKCDSA","ECKCDSA");
		put("Alg.Alias.Signature.ECKCDSAWITHHAS160","ECKCDSA");
		put("Alg.Alias.Signature.HAS160WithECKCDSA","ECKCDSA");
		put("Alg.Alias.Signature.ECKCDSAWithHAS160","ECKCDSA");
		
		/*KeyAgreement*/
		put("KeyAgreement.ECDH","fendetra.jce.provider.keyagreement.ECDH");
		put("KeyAgreement.ECDHC","fendetra.jce.provider.keyagreement.ECDHC");
		
		put("KeyFactory.DSA", "fendetra.jce.provider.keyfactory.DSAFactory");
		put("KeyFactory.KCDSA", "fendetra.jce.provider.keyfactory.KCDSAFactory");
		put("KeyFactory.RSA", "fendetra.jce.provider.keyfactory.RSAFactory");
		put("KeyFactory.ECDSA", "fendetra.jce.provider.keyfactory.ECDSAFactory");
		put("KeyFactory.ECDH","fendetra.jce.provider.keyfactory.ECDHFactory");
		put("KeyFactory.ECKCDSA","fendetra.jce.provider.keyfactory.ECKCDSAFactory");
		
		
		put("KeyPairGenerator.DSA", "fendetra.jce.provider.keypairgen.DSA");
		put("KeyPairGenerator.KCDSA", "fendetra.jce.provider.keypairgen.KCDSA");
		put("KeyPairGenerator.RSA", "fendetra.jce.provider.keypairgen.RSA");
		
		put("KeyPairGenerator.ECDSA", "fendetra.jce.provider.keypairgen.ECDSA");
		put("KeyPairGenerator.ECKCDSA","fendetra.jce.provider.keypairgen.ECKCDSA");
		put("KeyPairGenerator.ECDH", "fendetra.jce.provider.keypairgen.ECDH");
		put("KeyPairGenerator.ECDHC", "fendetra.jce.provider.keypairgen.ECDHC");
		
		
		put("CertificateFactory.X.509", "fendetra.jce.provider.fendetraX509CertificateFactory");
		put("Alg.Alias.CertificateFactory.X509", "X.509");
	}

	/**
	 * Writes only the MAC part of the table: the DES MAC, the HMAC family through the two helpers,
	 * and the two PBE HMAC names. Its entries match the Mac and HMAC KeyGenerator entries in the
	 * constructor.
	 */
	private void registerMacEntries() {
		put("Mac.DESMAC", "fendetra.jce.provider.fendetraJCEMac$DES");
		put("Alg.Alias.Mac.DES", "DESMAC");
		registerHmac("MD5","fendetra.jce.provider.fendetraJCEMac$MD5","fendetra.jce.provider.JCEKeyGenerator$MD5HMAC");
		registerHmacAliases("MD5",HmacOids.hmacMd5);
		registerHmac("SHA1","fendetra.jce.provider.fendetraJCEMac$SHA1","fendetra.jce.provider.JCEKeyGenerator$HMACSHA1");
		registerHmacAliases("SHA1",AlgorithmOids.hmacWithSha1);
		registerHmacAliases("SHA1",HmacOids.hmacSha1);
		
		registerHmac("SHA224","fendetra.jce.provider.fendetraJCEMac$SHA224","fendetra.jce.provider.JCEKeyGenerator$HMACSHA224");
		registerHmacAliases("SHA224",AlgorithmOids.hmacWithSha224);
		
		registerHmac("SHA256","fendetra.jce.provider.fendetraJCEMac$SHA256","fendetra.jce.provider.JCEKeyGenerator$HMACSHA256");
		registerHmacAliases("SHA256",AlgorithmOids.hmacWithSha256);
		
		registerHmac("SHA384","fendetra.jce.provider.fendetraJCEMac$SHA384","fendetra.jce.provider.JCEKeyGenerator$HMACSHA384");
		registerHmacAliases("SHA384",AlgorithmOids.hmacWithSha384);
		
		registerHmac("SHA512","fendetra.jce.provider.fendetraJCEMac$SHA512","fendetra.jce.provider.JCEKeyGenerator$HMACSHA512");
		registerHmacAliases("SHA512",AlgorithmOids.hmacWithSha512);
		
		registerHmac("HAS160","fendetra.jce.provider.fendetraJCEMac$HAS160","fendetra.jce.provider.JCEKeyGenerator$HMACHAS160");

										
		put("Mac.PBEWITHHMACSHA", "fendetra.jce.provider.fendetraJCEMac$PBEWithSHA");
		put("Mac.PBEWITHHMACSHA1", "fendetra.jce.provider.fendetraJCEMac$PBEWithSHA");
		put("Alg.Alias.Mac.1.3.14.3.2.26", "PBEWITHHMACSHA");		
	}
	
	/**
	 * Derives every HMAC entry from one digest token. For "SHA256", hmacName is "HMACSHA256" and
	 * the six keys are Mac.HMACSHA256, Alg.Alias.Mac.HMAC-SHA256, Alg.Alias.Mac.HMAC/SHA256,
	 * KeyGenerator.HMACSHA256, Alg.Alias.KeyGenerator.HMAC-SHA256 and
	 * Alg.Alias.KeyGenerator.HMAC/SHA256. Every alias points at hmacName, so the primary entries
	 * must be stored under exactly that text.
	 */
	private void registerHmac(String algorithm, String macClass, String keyGenClass) {
		// The token is appended with no separator. The hyphen and slash spellings exist only as
		// aliases of this joined name.
		String hmacName = "HMAC" + algorithm;
		put("Mac." + hmacName, macClass);
		put("Alg.Alias.Mac.HMAC-" + algorithm, hmacName);
		put("Alg.Alias.Mac.HMAC/" + algorithm, hmacName);
		// The key generator uses the same primary name as the Mac, so a KeyGenerator and a Mac can
		// be requested with one string.
		put("KeyGenerator." + hmacName, keyGenClass);
		put("Alg.Alias.KeyGenerator.HMAC-" + algorithm, hmacName);
		put("Alg.Alias.KeyGenerator.HMAC/" + algorithm, hmacName);
	}

	/**
	 * Adds identifier aliases for an HMAC that registerHmac has already named. With "SHA1", both
	 * keys point to "HMACSHA1". The identifier is appended by string concatenation, so the key
	 * text is whatever its toString returns. A token that registerHmac never received would leave
	 * aliases with no target.
	 */
	private void registerHmacAliases(String algorithm, ASN1ObjectIdentifier oid) {
		// This name must be built exactly as registerHmac builds it, or the alias targets would
		// not match the registered Mac and KeyGenerator names.
		String hmacName = "HMAC" + algorithm;
		put("Alg.Alias.Mac." + oid, hmacName);
		put("Alg.Alias.KeyGenerator." + oid, hmacName);
	}

	/**
	 * Writes only the digest entries: for each algorithm, a primary MessageDigest entry plus name
	 * and identifier aliases, the same set the constructor writes.
	 */
	private void registerDigestEntries() {
		put("MessageDigest.SHA-1", "fendetra.jce.provider.digest.SHA1");
		put("Alg.Alias.MessageDigest.SHA1", "SHA-1");
		put("Alg.Alias.MessageDigest.SHA", "SHA-1");
		// Identifier alias for SHA-1 from DesOids; the SHA-2 identifiers below come from
		// DigestOids instead.
		put("Alg.Alias.MessageDigest." + DesOids.idSha1, "SHA-1");

		put("MessageDigest.SHA-224", "fendetra.jce.provider.fendetraMessageDigest$SHA224");
		put("Alg.Alias.MessageDigest.SHA224", "SHA-224");
		put("Alg.Alias.MessageDigest." + DigestOids.id_sha224, "SHA-224");

		put("MessageDigest.SHA-256", "fendetra.jce.provider.digest.SHA256");
		put("Alg.Alias.MessageDigest.SHA256", "SHA-256");
		put("Alg.Alias.MessageDigest." + DigestOids.id_sha256, "SHA-256");

		put("MessageDigest.SHA-384", "fendetra.jce.provider.digest.SHA384");
		put("Alg.Alias.MessageDigest.SHA384", "SHA-384");
		put("Alg.Alias.MessageDigest." + DigestOids.id_sha384, "SHA-384");

		put("MessageDigest.SHA-512", "fendetra.jce.provider.digest.SHA512");
		put("Alg.Alias.MessageDigest.SHA512", "SHA-512");
		put("Alg.Alias.MessageDigest." + DigestOids.id_sha512, "SHA-512");
		
		put("MessageDigest.HAS160", "fendetra.jce.provider.digest.HAS160");
		put("Alg.Alias.MessageDigest.HAS160","HAS160");
		put("Alg.Alias.MessageDigest." + CipherOids.has160,"HAS160");
		
		put("MessageDigest.MD2", "fendetra.jce.provider.digest.MD2");
		put("Alg.Alias.MessageDigest.MD2", "MD2");
		put("Alg.Alias.MessageDigest." + AlgorithmOids.md2, "MD2");
		
		put("MessageDigest.MD5", "fendetra.jce.provider.digest.MD5");
		put("Alg.Alias.MessageDigest.MD5", "MD5");
		put("Alg.Alias.MessageDigest." + AlgorithmOids.md5, "MD5");
		
		put("MessageDigest.RIPEMD160", "fendetra.jce.provider.digest.RIPEMD160");
		put("Alg.Alias.MessageDigest.RIPEMD160","RIPEMD160");
	}
}
