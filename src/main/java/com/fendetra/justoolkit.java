/*
 * Exposes a PKI toolkit as one Java class. Its wrapper methods check the static initialized flag,
 * vet numeric algorithm codes and null inputs, pass the work with m_context to the UST_CRYPT,
 * UST_CERT, UST_CMS, UST_PKCS12 and UST_CMP calls, and turn empty results into coded
 * CryptoException or USToolkitException errors. Some work runs in Java itself: symmetric and RSA
 * ciphering through per-thread contexts, PBKDF2 with HMAC-SHA256, reading fields out of timestamp
 * tokens, PKIX chain building, and fetching CA certificates and CRLs over LDAP or HTTP. The
 * license constructor must run first, because only it sets the static initialized flag that the
 * wrappers test. Key-setting calls must come before encryption on the same thread. PFX reads and
 * CMP steps fill cached slots that the Get* accessors return under a bit mask held in flags.
 */
package com.fendetra;

import com.fendetra.exception.CryptoException;
import com.fendetra.exception.InitializeException;
import com.fendetra.exception.USTKTSAException;
import com.fendetra.exception.USToolkitException;
import com.fendetra.uscrypto.USCryptoManager;
import com.fendetra.uscrypto.USCrypto_KeyGenerator;
import com.fendetra.uscrypto.asymm.KeyPair;
import com.fendetra.uscrypto.symm.SecretKey;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import javax.security.auth.x500.X500Principal;
import crypto.TaggedChoice;
import crypto.ASN1Integer;
import crypto.DerSequence;
import crypto.DerGeneralizedTime;
import crypto.ASN1Enumerated;
import crypto.ASN1ObjectIdentifier;
import crypto.ContentInfo;
import crypto.SignedData;
import crypto.AsymmetricCipher;
import crypto.KeyMaterial;
import crypto.SymmetricCipher;
import crypto.LicenseVerifier;
import crypto.Asn1InputStream;
import crypto.JceUtil;
import crypto.BasicOcspResponse;
import crypto.ASN1Sequence;
import com.fendetra.uscrypto.USCrypto_AsymmAlgorithm;
import com.fendetra.uscrypto.USCrypto_SymmAlgorithm;
import com.fendetra.uscrypto.asymm.USRSAPrivateCrtKey;
import com.fendetra.uscrypto.asymm.USRSAPublicKey;
import com.fendetra.uscrypto.exception.USCryptoException;
import java.security.spec.InvalidKeySpecException;
import java.security.cert.CertificateException;
import com.fendetra.exception.CertPathValidateException;
import crypto.HexCodec;
import crypto.RandomValueVerifier;
import crypto.VidValidationException;
import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import com.fendetra.exception.MalformedDataException;
import com.fendetra.exception.NoSuchAlgorithmException;
import com.fendetra.exception.PKCSException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import com.fendetra.tsa.CryptoTSA;
import com.fendetra.tsa.ResponseTSA;
import com.fendetra.tsa.TSAClient;
import com.fendetra.exception.TSAResMSGException;
import com.fendetra.uscrypto.USCrypto_Random;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderResult;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.util.HashSet;
import java.util.Set;
import javax.naming.CommunicationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import crypto.ASN1TaggedObject;
import crypto.DerUtf8String;
import crypto.ASN1BitString;
import crypto.DerOctetString;
import crypto.ExtensionValue;
import crypto.ASN1EncodableVector;
import crypto.Base64Codec;
import com.fendetra.exception.FendetraCRLException;
import com.fendetra.exception.FendetraIOException;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.CRLException;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;

/**
 * Per-instance state covers the cached PFX and CMP results, the two CA lists, the last built chain
 * and the CRL folder. Module state is static: initialized, the singleton and the stored license
 * key. Every instance also shares the static AsymmetricCipher.algorithm, so activating once
 * enables all instances, and the last asymmetric key setting applies to every thread.
 */
public class justoolkit 
{            
	/**
	 * Block-mode codes 11 to 17. CRYPT_SetSymmetricKey always builds its cipher in CBC, and its
	 * cipherMode argument takes values from the padding codes below rather than from these.
	 */
	public final static int USC_ALG_SYMM_MODE_NONE = 11;
	public final static int USC_ALG_SYMM_MODE_CUSTOM = 12;
	public final static int USC_ALG_SYMM_MODE_ECB = 13;
	public final static int USC_ALG_SYMM_MODE_CBC = 14;
	public final static int USC_ALG_SYMM_MODE_OFB = 15;
	public final static int USC_ALG_SYMM_MODE_CFB = 16;
	public final static int USC_ALG_SYMM_MODE_CTR = 17;
	
	/**
	 * Padding codes 21 to 28. CRYPT_SetSymmetricKey accepts 21, 22, 23, 24 and 26 as cipherMode.
	 * It maps 21 to NONE, 22 to ZERO and 24 to PKCS5; 23 and 26 map to no padding name and end in
	 * a 1008 error.
	 */
	public final static int USC_ALG_PADDING_MODE_NONE = 21;
	public final static int USC_ALG_PADDING_MODE_ZERO = 22;
	public final static int USC_ALG_PADDING_MODE_SIZE = 23;
	public final static int USC_ALG_PADDING_MODE_PKCS5 = 24;
	public final static int USC_ALG_PADDING_MODE_PKCS7 = 25;
	public final static int USC_ALG_PADDING_MODE_SSL = 26;
	public final static int USC_ALG_PADDING_MODE_ALTERNATE = 27;
	public final static int USC_ALG_PADDING_MODE_FF = 28;
	
	/**
	 * Asymmetric mode codes. CRYPT_AsymmEncrypt and CRYPT_AsymmDecrypt accept 31, 32 and 33.
	 * CRYPT_AsymmEncryptWithCert takes 32 or 33 as its padding argument, and
	 * CRYPT_AsymmDecryptWithCert takes 31 or 33.
	 */
	public final static int USC_ALG_ASYMM_MODE_PRIVATE	= 31;
	public final static int USC_ALG_ASYMM_MODE_PUBLIC = 32;
	public final static int USC_ALG_ASYMM_MODE_OAEP = 33;
	public final static int USC_ALG_ASYMM_MODE_PSS = 34;
	public final static int USC_ALG_ASYMM_MODE_KCDSA = 35;	
	public final static int USC_ALG_ASYMM_MODE_ECC_P160 = 36;	
	public final static int USC_ALG_ASYMM_MODE_ECC_P192 = 37;	
	public final static int USC_ALG_ASYMM_MODE_ECC_P224 = 38;	
	public final static int USC_ALG_ASYMM_MODE_ECC_P256 = 39;	
	public final static int USC_ALG_ASYMM_MODE_ECC_B163 = 40;	
	public final static int USC_ALG_ASYMM_MODE_ECC_B233 = 41;	
	public final static int USC_ALG_ASYMM_MODE_ECC_K163 = 43;	
	public final static int USC_ALG_ASYMM_MODE_ECC_K233 = 44;	
	public final static int USC_ALG_ASYMM_MODE_ECC_C165 = 46;	
	public final static int USC_ALG_ASYMM_MODE_ECC_P384 = 47;	
	
	public final static int USC_ALG_RANDOM_X9_62 = 103;
	
	/**
	 * Hash codes. The hashing, digest-signing, timestamp and CMS-with-hash methods accept 210, 220
	 * to 223 and 230; 231 is in none of their accepted sets.
	 */
	public final static int USC_ALG_HASH_MD5 = 210;    /*!< 210 */
	public final static int USC_ALG_HASH_SHA1 = 220;   /*!< 220 */
	public final static int USC_ALG_HASH_SHA256 = 221; /*!< 221 */
	public final static int USC_ALG_HASH_SHA384 = 222; /*!< 222 */
	public final static int USC_ALG_HASH_SHA512 = 223; /*!< 223 */
	public final static int USC_ALG_HASH_HAS160 = 230; /*!< 230 */
	public final static int USC_ALG_HASH_SHA224 = 231; /*!< 231 */
	
	/**
	 * MAC codes. CRYPT_GenerateMAC and CRYPT_VerifyMAC accept only 300, 310, 311, 313 and 315, and
	 * throw 3423 for any other value.
	 */
	public final static int USC_ALG_MAC_DES_CBC_MAC = 300; /*!< 300 */
	public final static int USC_ALG_MAC_MD5_HMAC = 310;    /*!< 310 */
	public final static int USC_ALG_MAC_SHA1_HMAC = 311;   /*!< 311 */
	public final static int USC_ALG_MAC_SHA224_HMAC = 312; /*!< 312 */
	public final static int USC_ALG_MAC_SHA256_HMAC = 313; /*!< 313 */
	public final static int USC_ALG_MAC_SHA384_HMAC = 314; /*!< 314 */
	public final static int USC_ALG_MAC_SHA512_HMAC = 315; /*!< 315 */
	public final static int USC_ALG_MAC_HAS160_HMAC = 316; /*!< 316 */
	
	/**
	 * Symmetric algorithm codes. 430, 440, 460 and 461 are also the only values the PKCS12 methods
	 * accept as their digest argument, and the only values the CMP issue methods accept as their
	 * algorithm argument.
	 */
	public final static int USC_ALG_SYMM_RC2 = 410;      /*!< 410 */
	public final static int USC_ALG_SYMM_RC5 = 411;      /*!< 411 */
	public final static int USC_ALG_SYMM_DES = 420;      /*!< 420 */
	public final static int USC_ALG_SYMM_3DES = 430;     /*!< 430 */
	public final static int USC_ALG_SYMM_SEED = 440;     /*!< 440 */
	public final static int USC_ALG_SYMM_AES128 = 450;   /*!< 450 */
	public final static int USC_ALG_SYMM_AES256 = 451;   /*!< 451 */
	public final static int USC_ALG_SYMM_ARIA128 = 460;  /*!< 460 */
	public final static int USC_ALG_SYMM_ARIA256 = 461;  /*!< 461 */
	public final static int USC_ALG_SYMM_LEA128 = 470;  /*!< 470 */
	public final static int USC_ALG_SYMM_LEA192 = 471;  /*!< 471 */
	public final static int USC_ALG_SYMM_LEA256 = 472;  /*!< 472 */
	
	/**
	 * RSA codes encode the key size as code = 510 + bits / 1024, so 512 means 2048 bits.
	 * CRYPT_GenerateKeyPair turns the code back into a size, and setCmpReturnValue turns a
	 * measured modulus into a code.
	 */
	public final static int USC_ALG_ASYMM_RSA = 510; 		/*!< 510 */
	public final static int USC_ALG_ASYMM_RSA1024 = 511; 	/*!< 511 */
	public final static int USC_ALG_ASYMM_RSA2048 = 512; 	/*!< 512 */
	public final static int USC_ALG_ASYMM_RSA3072 = 513; 	/*!< 513 */
	public final static int USC_ALG_ASYMM_RSA4096 = 514; 	/*!< 514 */
	
	public final static int USC_ALG_ASYMM_KCDSA = 530;      /*!< 530 */
	public final static int USC_ALG_ASYMM_KCDSA160 = 531;      /*!< 531 */
	public final static int USC_ALG_ASYMM_KCDSA224 = 532;      /*!< 532 */
	public final static int USC_ALG_ASYMM_KCDSA256 = 533;      /*!< 533 */	
	/**
	 * ECC codes. The key-pair and asymmetric-key methods accept 543, 544, 546, 552 and 562;
	 * CRYPT_ECDHKeyAgreement accepts only 543, 544 and 546.
	 */
	public final static int USC_ALG_ASYMM_ECC = 540;
	public final static int USC_ALG_ASYMM_ECC_P160 = 541;
	public final static int USC_ALG_ASYMM_ECC_P192 = 542;
	public final static int USC_ALG_ASYMM_ECC_P224 = 543;
	public final static int USC_ALG_ASYMM_ECC_P256 = 544;
	public final static int USC_ALG_ASYMM_ECC_P384 = 546;
	public final static int USC_ALG_ASYMM_ECC_B163 = 551;
	public final static int USC_ALG_ASYMM_ECC_B233 = 552;
	public final static int USC_ALG_ASYMM_ECC_K163 = 561;
	public final static int USC_ALG_ASYMM_ECC_K233 = 562;
	public final static int USC_ALG_ASYMM_ECC_C165 = 564;
	
	/**
	 * Hash-with-RSA signature codes, grouped in tens by key size. The signing wrappers here do not
	 * accept them: they take 1100, the 111x and 112x codes, and 702, 704, 707, 732 and 734 from
	 * the KCDSA and ECDSA ranges.
	 */
	public final static int USC_ALG_SIGN_MD5WithRSA = 601;        /*!< 601 */
	public final static int USC_ALG_SIGN_SHA1WithRSA = 602;       /*!< 602 */
	public final static int USC_ALG_SIGN_SHA224WithRSA = 603;     /*!< 603 */
	public final static int USC_ALG_SIGN_SHA256WithRSA = 604;     /*!< 604 */
	public final static int USC_ALG_SIGN_SHA384WithRSA = 605;     /*!< 605 */
	public final static int USC_ALG_SIGN_SHA512WithRSA = 606;     /*!< 606 */
	public final static int USC_ALG_SIGN_MD5WithRSA2048 = 621;    /*!< 621 */
	public final static int USC_ALG_SIGN_SHA1WithRSA2048 = 622;   /*!< 622 */
	public final static int USC_ALG_SIGN_SHA224WithRSA2048 = 623; /*!< 623 */
	public final static int USC_ALG_SIGN_SHA256WithRSA2048 = 624; /*!< 624 */
	public final static int USC_ALG_SIGN_SHA384WithRSA2048 = 625; /*!< 625 */
	public final static int USC_ALG_SIGN_SHA512WithRSA2048 = 626; /*!< 626 */
	public final static int USC_ALG_SIGN_MD5WithRSA3072 = 631;    /*!< 631 */
	public final static int USC_ALG_SIGN_SHA1WithRSA3072 = 632;   /*!< 632 */
	public final static int USC_ALG_SIGN_SHA224WithRSA3072 = 633; /*!< 633 */
	public final static int USC_ALG_SIGN_SHA256WithRSA3072 = 634; /*!< 634 */
	public final static int USC_ALG_SIGN_SHA384WithRSA3072 = 635; /*!< 635 */
	public final static int USC_ALG_SIGN_SHA512WithRSA3072 = 636; /*!< 636 */
	public final static int USC_ALG_SIGN_MD5WithRSA4096 = 641;    /*!< 641 */
	public final static int USC_ALG_SIGN_SHA1WithRSA4096 = 642;   /*!< 642 */
	public final static int USC_ALG_SIGN_SHA224WithRSA4096 = 643; /*!< 643 */
	public final static int USC_ALG_SIGN_SHA256WithRSA4096 = 644; /*!< 644 */
	public final static int USC_ALG_SIGN_SHA384WithRSA4096 = 645; /*!< 645 */
	public final static int USC_ALG_SIGN_SHA512WithRSA4096 = 646; /*!< 646 */
	
	public final static int USC_ALG_SIGN_MD5WithKCDSA = 701;        /*!< 701 */
	public final static int USC_ALG_SIGN_SHA1WithKCDSA = 702;       /*!< 702 */
	public final static int USC_ALG_SIGN_SHA224WithKCDSA = 703;     /*!< 703 */
	public final static int USC_ALG_SIGN_SHA256WithKCDSA = 704;     /*!< 704 */
	public final static int USC_ALG_SIGN_SHA384WithKCDSA = 705;     /*!< 705 */
	public final static int USC_ALG_SIGN_SHA512WithKCDSA = 706;     /*!< 706 */
	public final static int USC_ALG_SIGN_HAS160WithKCDSA = 707;     /*!< 707 */
	public final static int USC_ALG_SIGN_MD5WithKCDSA1024 = 711;        /*!< 711 */
	public final static int USC_ALG_SIGN_SHA1WithKCDSA1024 = 712;       /*!< 712 */
	public final static int USC_ALG_SIGN_SHA224WithKCDSA1024 = 713;     /*!< 713 */
	public final static int USC_ALG_SIGN_SHA256WithKCDSA1024 = 714;     /*!< 714 */
	public final static int USC_ALG_SIGN_SHA384WithKCDSA1024 = 715;     /*!< 715 */
	public final static int USC_ALG_SIGN_SHA512WithKCDSA1024 = 716;     /*!< 716 */
	public final static int USC_ALG_SIGN_HAS160WithKCDSA1024 = 717;     /*!< 717 */
	public final static int USC_ALG_SIGN_MD5WithKCDSA2048 = 721;        /*!< 721 */
	public final static int USC_ALG_SIGN_SHA1WithKCDSA2048 = 722;       /*!< 722 */
	public final static int USC_ALG_SIGN_SHA224WithKCDSA2048 = 723;     /*!< 723 */
	public final static int USC_ALG_SIGN_SHA256WithKCDSA2048 = 724;     /*!< 724 */
	public final static int USC_ALG_SIGN_SHA384WithKCDSA2048 = 725;     /*!< 725 */
	public final static int USC_ALG_SIGN_SHA512WithKCDSA2048 = 726;     /*!< 726 */
	public final static int USC_ALG_SIGN_HAS160WithKCDSA2048 = 727;     /*!< 727 */
	
	public final static int USC_ALG_SIGN_MD5WithECDSA = 731;        /*!< 731 */
	public final static int USC_ALG_SIGN_SHA1WithECDSA = 732;       /*!< 732 */
	public final static int USC_ALG_SIGN_SHA224WithECDSA = 733;     /*!< 733 */
	public final static int USC_ALG_SIGN_SHA256WithECDSA = 734;     /*!< 734 */
	public final static int USC_ALG_SIGN_SHA384WithECDSA = 735;     /*!< 735 */
	public final static int USC_ALG_SIGN_SHA512WithECDSA = 736;     /*!< 736 */
	public final static int USC_ALG_SIGN_MD5WithECDSA_P224 = 811;        /*!< 811 */
	public final static int USC_ALG_SIGN_SHA1WithECDSA_P224 = 812;       /*!< 812 */
	public final static int USC_ALG_SIGN_SHA256WithECDSA_P224 = 813;     /*!< 813 */
	public final static int USC_ALG_SIGN_SHA384WithECDSA_P224 = 814;     /*!< 814 */
	public final static int USC_ALG_SIGN_SHA512WithECDSA_P224 = 815;     /*!< 815 */
	public final static int USC_ALG_SIGN_MD5WithECDSA_P160 = 816;        /*!< 816 */
	public final static int USC_ALG_SIGN_SHA1WithECDSA_P160 = 817;       /*!< 817 */
	public final static int USC_ALG_SIGN_SHA256WithECDSA_P160 = 818;     /*!< 818 */
	public final static int USC_ALG_SIGN_SHA384WithECDSA_P160 = 819;     /*!< 819 */
	public final static int USC_ALG_SIGN_SHA512WithECDSA_P160 = 820;     /*!< 820 */
	public final static int USC_ALG_SIGN_MD5WithECDSA_P192 = 821;        /*!< 821 */
	public final static int USC_ALG_SIGN_SHA1WithECDSA_P192 = 822;       /*!< 822 */
	public final static int USC_ALG_SIGN_SHA256WithECDSA_P192 = 823;     /*!< 823 */
	public final static int USC_ALG_SIGN_SHA384WithECDSA_P192 = 824;     /*!< 824 */
	public final static int USC_ALG_SIGN_SHA512WithECDSA_P192 = 825;     /*!< 825 */
	public final static int USC_ALG_SIGN_MD5WithECDSA_P256 = 826;        /*!< 826 */
	public final static int USC_ALG_SIGN_SHA1WithECDSA_P256 = 827;       /*!< 827 */
	public final static int USC_ALG_SIGN_SHA256WithECDSA_P256 = 828;     /*!< 828 */
	public final static int USC_ALG_SIGN_SHA384WithECDSA_P256 = 829;     /*!< 829 */
	public final static int USC_ALG_SIGN_SHA512WithECDSA_P256 = 830;     /*!< 830 */
	public final static int USC_ALG_SIGN_MD5WithECDSA_B163 = 831;        /*!< 831 */
	public final static int USC_ALG_SIGN_SHA1WithECDSA_B163 = 832;       /*!< 832 */
	public final static int USC_ALG_SIGN_SHA256WithECDSA_B163 = 833;     /*!< 833 */
	public final static int USC_ALG_SIGN_SHA384WithECDSA_B163 = 834;     /*!< 834 */
	public final static int USC_ALG_SIGN_SHA512WithECDSA_B163 = 835;     /*!< 835 */
	public final static int USC_ALG_SIGN_MD5WithECDSA_B233 = 836;        /*!< 836 */
	public final static int USC_ALG_SIGN_SHA1WithECDSA_B233 = 837;       /*!< 837 */
	public final static int USC_ALG_SIGN_SHA256WithECDSA_B233 = 838;     /*!< 838 */
	public final static int USC_ALG_SIGN_SHA384WithECDSA_B233 = 839;     /*!< 839 */
	public final static int USC_ALG_SIGN_SHA512WithECDSA_B233 = 840;     /*!< 840 */
	public final static int USC_ALG_SIGN_MD5WithECDSA_K163 = 846;        /*!< 846 */
	public final static int USC_ALG_SIGN_SHA1WithECDSA_K163 = 847;       /*!< 847 */
	public final static int USC_ALG_SIGN_SHA256WithECDSA_K163 = 848;     /*!< 848 */
	public final static int USC_ALG_SIGN_SHA384WithECDSA_K163 = 849;     /*!< 849 */
	public final static int USC_ALG_SIGN_SHA512WithECDSA_K163 = 850;     /*!< 850 */
	public final static int USC_ALG_SIGN_MD5WithECDSA_K233 = 851;        /*!< 851 */
	public final static int USC_ALG_SIGN_SHA1WithECDSA_K233 = 852;       /*!< 852 */
	public final static int USC_ALG_SIGN_SHA256WithECDSA_K233 = 853;     /*!< 853 */
	public final static int USC_ALG_SIGN_SHA384WithECDSA_K233 = 854;     /*!< 854 */
	public final static int USC_ALG_SIGN_SHA512WithECDSA_K233 = 855;     /*!< 855 */
	
	/**
	 * Cipher-and-mode codes. In the 3DES, SEED, AES128, ARIA128 and LEA blocks the last digit
	 * selects the mode: 1 ECB, 2 CBC, 3 OFB, 4 CFB, 5 CTR, so 1032 is AES128 in CBC. The CMS
	 * enveloping and encrypting methods accept only the blocks 1011-1014, 1021-1024, 1031-1034 and
	 * 1041-1044.
	 */
	public final static int USC_ALG_SYMMENC_3DES_ECB = 1011;
	public final static int USC_ALG_SYMMENC_3DES_CBC = 1012;
	public final static int USC_ALG_SYMMENC_3DES_OFB = 1013;
	public final static int USC_ALG_SYMMENC_3DES_CFB = 1014;
	
	public final static int USC_ALG_SYMMENC_SEED_ECB = 1021;
	public final static int USC_ALG_SYMMENC_SEED_CBC = 1022;
	public final static int USC_ALG_SYMMENC_SEED_OFB = 1023;
	public final static int USC_ALG_SYMMENC_SEED_CFB = 1024;
	public final static int USC_ALG_SYMMENC_SEED_CTR = 1025;
	public final static int USC_ALG_SYMMENC_AES128_ECB = 1031;
	public final static int USC_ALG_SYMMENC_AES128_CBC = 1032;
	public final static int USC_ALG_SYMMENC_AES128_OFB = 1033;
	public final static int USC_ALG_SYMMENC_AES128_CFB = 1034;
	public final static int USC_ALG_SYMMENC_AES128_CTR = 1035;
	
	public final static int USC_ALG_SYMMENC_ARIA_ECB = 1041;
	public final static int USC_ALG_SYMMENC_ARIA_CBC = 1042;
	public final static int USC_ALG_SYMMENC_ARIA_OFB = 1043;
	public final static int USC_ALG_SYMMENC_ARIA_CFB = 1044;
	public final static int USC_ALG_SYMMENC_ARIA256_ECB = 1045;
	public final static int USC_ALG_SYMMENC_ARIA256_CBC = 1046;
	public final static int USC_ALG_SYMMENC_ARIA256_OFB = 1047;
	public final static int USC_ALG_SYMMENC_ARIA256_CFB = 1048;
	public final static int USC_ALG_SYMMENC_AES256_ECB  = 1049;
	public final static int USC_ALG_SYMMENC_AES256_CBC  = 1050;
	public final static int USC_ALG_SYMMENC_AES256_OFB  = 1051;
	public final static int USC_ALG_SYMMENC_AES256_CFB  = 1052;
	public final static int USC_ALG_SYMMENC_ARIA_CTR   = 1053;
	public final static int USC_ALG_SYMMENC_ARIA256_CTR = 1054;
	public final static int USC_ALG_SYMMENC_AES256_CTR  = 1055;

	public final static int USC_ALG_SYMMENC_LEA128_ECB = 1061;
	public final static int USC_ALG_SYMMENC_LEA128_CBC = 1062;
	public final static int USC_ALG_SYMMENC_LEA128_OFB = 1063;
	public final static int USC_ALG_SYMMENC_LEA128_CFB = 1064;
	public final static int USC_ALG_SYMMENC_LEA128_CTR = 1065;
	public final static int USC_ALG_SYMMENC_LEA192_ECB = 1071;
	public final static int USC_ALG_SYMMENC_LEA192_CBC = 1072;
	public final static int USC_ALG_SYMMENC_LEA192_OFB = 1073;
	public final static int USC_ALG_SYMMENC_LEA192_CFB = 1074;
	public final static int USC_ALG_SYMMENC_LEA192_CTR = 1075;
	public final static int USC_ALG_SYMMENC_LEA256_ECB = 1081;
	public final static int USC_ALG_SYMMENC_LEA256_CBC = 1082;
	public final static int USC_ALG_SYMMENC_LEA256_OFB = 1083;
	public final static int USC_ALG_SYMMENC_LEA256_CFB = 1084;
	public final static int USC_ALG_SYMMENC_LEA256_CTR = 1085;

	/**
	 * Signature-type codes. CRYPT_SignEX and CRYPT_VerifySignEX accept 1101 or 1102 as nSignType,
	 * and CRYPT_VerifySign always passes 1102. 1100 appears among the accepted signing algorithm
	 * codes.
	 */
	public final static int USC_ALG_SIGN_CERTSIGN = 1100;
	public final static int USC_ALG_SIGN_TYPE_RAW = 1101;
	public final static int USC_ALG_SIGN_TYPE_DER = 1102;
	
	/* Algorithm */
	public final static int USC_ALG_SIGN_MD5WithRSA_PKCS = 1111;
	/**
	 * RSA signature codes: 111x for PKCS#1 v1.5 and 112x for PSS. In both rows the last digit
	 * steps through MD5, SHA1, SHA256, SHA384 and SHA512.
	 */
	public final static int USC_ALG_SIGN_SHA1WithRSA_PKCS = 1112;
	public final static int USC_ALG_SIGN_SHA256WithRSA_PKCS = 1113;
	public final static int USC_ALG_SIGN_SHA384WithRSA_PKCS = 1114;
	public final static int USC_ALG_SIGN_SHA512WithRSA_PKCS = 1115;
	public final static int USC_ALG_SIGN_MD5WithRSA_PSS = 1121;
	public final static int USC_ALG_SIGN_SHA1WithRSA_PSS = 1122;
	public final static int USC_ALG_SIGN_SHA256WithRSA_PSS = 1123;
	public final static int USC_ALG_SIGN_SHA384WithRSA_PSS = 1124;
	public final static int USC_ALG_SIGN_SHA512WithRSA_PSS = 1125;
	
	/* CERT VERIFY */
	public final static int UST_CERT_VERIFY_CERTPATH = 1201;
	/**
	 * CERT_VerifyCertificate accepts 1201 to 1206, 1212, 1213, 1215 and 1216. Outside the ibmEnv
	 * case, 1204 and 1206 land in its "not support" branch. CERT_SetCertVerifyEnv takes 1201 to
	 * 1206, and CERT_SetCertVerifyEnvExternal takes 1212, 1213 and 1215.
	 */
	public final static int UST_CERT_VERIFY_CRL = 1202;
	public final static int UST_CERT_VERIFY_OCSP = 1203;
	public final static int UST_CERT_VERIFY_OCSP_CRL = 1204;
	public final static int UST_CERT_VERIFY_CRL_FILE = 1205;    /*!< CRL / ARL */
	public final static int UST_CERT_VERIFY_CERTPOLICY = 1206;
	public final static int UST_CERT_VERIFY_EXT_CRL = 1212;
	public final static int UST_CERT_VERIFY_EXT_OCSP = 1213;
	public final static int UST_CERT_VERIFY_EXT_CRL_FILE = 1215;
	public final static int UST_CERT_VERIFY_CERT_ONLY = 1216;	  /*!< CERT ONLY */
	
	/* CRL REASON */
	public final static int UST_REASON_UNSPECIFIED = 1301;
	/**
	 * Revocation reasons 1301 to 1308. These are the only values the CMP revoke methods accept;
	 * any other value throws 3616 with the reason appended.
	 */
	public final static int UST_REASON_KEYCOMPROMISE = 1302;
	public final static int UST_REASON_CACOMPROMISE = 1303;
	public final static int UST_REASON_AFFILIATIONCHANGED = 1304;
	public final static int UST_REASON_SUPERSEDED = 1305;
	public final static int UST_REASON_CESSATIONOFOPERATION = 1306;
	public final static int UST_REASON_CERTIFICATEHOLD = 1307;
	public final static int UST_REASON_REMOVEFROMCRL = 1308;
	
	/* PFX */
	public final static int UST_PFX_MODE_PRIKEY = 51;	
	/**
	 * PKCS12_MakePFX accepts only 51 or 52 as its format and throws MalformedDataException 1008
	 * for anything else.
	 */
	public final static int UST_PFX_MODE_ENCPRIKEY = 52;
	
	/* PKCS5 */
	public final static int UST_PKCS5_KDF_1 = 61;
	public final static int UST_PKCS5_KDF_2 = 62;
	public final static int UST_PKCS5_KDF_2_HMACSHA256 = 63;
	
	/* CMS SIGN */
	public final static int UST_CMS_SIGN_CONTENT = 70;	
	/**
	 * CMS_SignedData2 and CMS_SignedDataWithSign accept 70, 71 and 72 as signedDataType, and
	 * CMS_SignedDataWithHash accepts only 71; none of them accepts 73.
	 */
	public final static int UST_CMS_SIGN_NOCONTENT = 71;	
	public final static int UST_CMS_SIGN_CERTPATH = 72;	
	public final static int UST_CMS_SIGN_SCVP = 73;

	/* CRYPTO KEY TYPE */
	public final static int UST_CRYPTO_SYMM_KEY = 81;
	/**
	 * CRYPT_GetKey selects with these codes: 81 the symmetric key, 82 its IV, 83 the private key
	 * and 84 the public key. Each value is read from the calling thread's KeyMaterial.
	 */
	public final static int UST_CRYPTO_SYMM_IV = 82;
	public final static int UST_CRYPTO_ASYMM_PRIKEY = 83;
	public final static int UST_CRYPTO_ASYMM_PUBKEY = 84;
	
	/* LDAP TYPE */
	public final static int UST_LDAP_SIGNCERT = 91;
	/**
	 * Search types for UTIL_GetDataFromLDAP. 91 and 92 read userCertificate, 93 reads
	 * cACertificate, 94 reads certificateRevocationList and 95 reads authorityRevocationList.
	 */
	public final static int UST_LDAP_ENCCERT = 92;
	public final static int UST_LDAP_CACERT = 93;
	public final static int UST_LDAP_CRL = 94;
	public final static int UST_LDAP_ARL = 95;
	
	/* Cms Option */
	public final static int UST_PKCS7_VER_1_5 = 0; 
	public final static int UST_PKCS7_VER_1_5_KSIGN = 1;
	public final static int UST_PKCS7_VER_CMS = 2;
	public final static int UST_PKCS7_VER_1_5_YESSIGN = 3;
	public final static int UST_PKCS7_VER_1_5_MYDATA = 4;
	
	public final static int UST_TYPE_USERCERT = 2000;
	public final static int UST_TYPE_CACERT = 2001;
	public final static int UST_TYPE_ROOTCERT = 2002;
	public final static int UST_TYPE_CERT_KM = 2003;
	public final static int UST_TYPE_SAVE_DEVICE_HSM = 2004;
	public final static int UST_TYPE_CERT = 0x00;
	public final static int UST_TYPE_CRL = 0x01;
	
	public final static int UST_PKCS5_PBE1 = 0x01;
	public final static int UST_PKCS5_PBE2 = 0x02;	
	
	public final static int UST_OK = 0;
	public final static int UST_ERR_FAIL = -1;
	public final static int UST_ERR_NOT_SUPPORT = 0x04;
	public final static int UST_ERR_LICENSE = 0x05;
    /**
     * RSA code derived by setCmpReturnValue as 510 + bits / 1024. GetCmpRetunrnInfo hands it out
     * only when it is 511 to 514.
     */
    private int cmpAlgorithm = 0;
    /**
     * Filled by setCmpReturnValue from UST_CMP_GetReturnValue. GetCmpRetunrnValue returns it only
     * once cmpStatus is 1.
     */
    private byte[] cmpReturnValue = null;

    /**
     * toolkit sessionState
     * <p>
     * status 1 : TimeStampTokenInfo
     */
    private int sessionState = 0;

    private byte[] buffer = null;
    private int sessionCount = 0;
    private byte[] sessionKey = null;
    private byte[] sessionData = null;
    private byte[] sessionIv = null;
    private byte[] sessionMac = null;
    private byte[] sessionExtra = null;

    /**
     * Trust anchors added by CERT_SetTrustRootCACert. verifyCertChain turns each into a
     * TrustAnchor and also places it in the certificate store. contains() relies on
     * X509Certificate.equals, which compares encodings, so adding the same certificate twice
     * changes nothing.
     */
    private List<X509Certificate> caCerts = new ArrayList<X509Certificate>();

    /**
     * Intermediate CA certificates added by CERT_SetCACert. verifyCertChain offers these to the
     * path builder as candidates only, never as anchors.
     */
    private List<X509Certificate> caCertificates = new ArrayList<X509Certificate>();

    /** CA Certificate List */
    private List caChain = null;

    /** CRL Directory */
    private byte[] crlDirectory = null;
    private final boolean strictMode = false;
    private final boolean verboseMode = false;

    /**
     * Set by the constructors other than the license one when the java.vm.vendor property contains
     * the vendor name they test for. When true, CERT_VerifyCertificate hands every accepted flag
     * to UST_CERT, and isRootCA2 refuses to run.
     */
    private boolean ibmEnv = false;
    /**
     * Static instance through which setKCMVPMode, getCryptoState and getVersion call. It must be
     * assigned before those methods are used, or they throw NullPointerException.
     */
    public static justoolkit oJustoolkit = null;
    private static String version = "V1.0.0.0";
    public static Hashtable oFendetraCA = null;
    /**
     * Created once, under the class lock, by getInstance using the two-argument constructor. Later
     * calls return this same object whatever key they pass.
     */
    private static justoolkit singleton = null;
    /**
     * yyyyMMdd text that getInstance parses on each repeat call while expired is false. A null
     * value makes that parse throw.
     */
    private static String expiryDate = null;
    private static boolean expired = false;
    /**
     * Key stored trimmed on the first getInstance call. Later calls compare their trimmed key with
     * it, and replace it when the keys differ or the expiry has passed.
     */
    private static String licenseKey = null;

    /**
     * Each thread gets its own SymmetricCipher, so CRYPT_SetSymmetricKey and the later
     * CRYPT_Encrypt or CRYPT_Decrypt must run on the same thread. If the constructor throws
     * USToolkitException, the thread's slot holds null and the later calls fail with
     * NullPointerException.
     */
    private final ThreadLocal<SymmetricCipher> symmetricContexts = ThreadLocal.withInitial(() -> {
        try {
            return new SymmetricCipher();
        } catch (USToolkitException e) {
            return null;
        }
    });

    /**
     * Per-thread store for generated keys. CRYPT_GenerateKey and CRYPT_GenerateKeyPair write it
     * and CRYPT_GetKey reads it, which works only within one thread; the slot is null when
     * construction failed.
     */
    private final ThreadLocal<KeyMaterial> keyMaterials = ThreadLocal.withInitial(() -> {
        try {
            return new KeyMaterial();
        } catch (USToolkitException e) {
            return null;
        }
    });

    /**
     * Per-thread public and private key bytes. The cipher algorithm object itself lives in the
     * static AsymmetricCipher.algorithm, which all threads share under the AsymmetricCipher class
     * lock.
     */
    private final ThreadLocal<AsymmetricCipher> asymmetricContexts = ThreadLocal.withInitial(() -> {
        try {
            return new AsymmetricCipher();
        } catch (USToolkitException e) {
            return null;
        }
    });

    public static final int UST_ERR_OCSP_RESPONSE_CERTIFICATE_REVOKED_CRLREASON = 6124;
    public static final int UST_ERR_OCSP_RESPONSE_CERTIFICATE_UNKNOWN = 6125;
    public static final int UST_ERR_OCSP_RESPONSE_BYTES_STATUS_ERROR = 6126;
    public static final int UST_ERR_SCVP = 6300;
    public static final int UST_ERR_SCVP_CONNECT = 6301;
    public static final int UST_ERR_SCVP_SEND_REQ = 6302;
    public static final int UST_ERR_SCVP_RECV_MSG = 6303;
    public static final int UST_ERR_SCVP_NOT_RES_MSG = 6304;
    public static final int UST_ERR_SCVP_WRONG_RES_MSG = 6305;
    public static final int UST_ERR_SCVP_WRONG_TOKEN = 6306;
    public static final int UST_ERR_SCVP_REQUEST = 6310;
    public static final int UST_ERR_SCVP_REQUEST_COMPOSE_MSG = 6311;
    public static final int UST_ERR_SCVP_REQUEST_DIVIDE_DECODING = 6312;
    public static final int UST_ERR_SCVP_REQUEST_DIVIDE_DECODING_VERSION = 6313;
    public static final int UST_ERR_SCVP_REQUEST_DIVIDE_DECODING_TAG_INVALID = 6314;
    public static final int UST_ERR_SCVP_RESPONSE = 6350;
    public static final int UST_ERR_SCVP_RESPONSE_DIVIDE_DECODING = 6351;

    public static final int UST_ERR_ASN = 7000;
    public static final int UST_ERR_ASN_TAG_TYPE = 7001;

    public static final int UST_KCMVP_MODULE_APPROVAL = 3;
    public static final int UST_KCMVP_MODULE_DISAPPROVAL = 2;

    /**
     * Static, so the state is shared by every instance. Every public method checks it first and
     * throws 1010 while it is false.
     */
    // 모듈이 사용 가능한 상태인지 여부 (라이선스 확인 결과)
    private static boolean initialized = false;

    /** Toolkit name [JavaUSToolkit] */
    private static final String toolkitName = "JavaUSToolkit";

    /** Toolkit version [V1.0.0.0] */
    private static final String VERSION_STRING = "V1.0.0.0";

    /**
     * Passed as the first argument to the UST_ calls. activateModule sets it to 1 and resetState
     * sets it to 0, so instances built by getInstance or by the no-argument constructor carry 0,
     * and getContext throws for them.
     */
    protected long m_context = 0L;

    /**
     * verifyCertChain sets this to 3005 when the certificate is outside its validity period and to
     * 3060 for path failures; API_GetLastErrorCode returns it.
     */
    private int lastErrorCode = 0;

    /**
     * Set together with lastErrorCode by verifyCertChain. It holds the validity window text or the
     * PKIX exception message.
     */
    private String errorMessage = null;

    /**
     * Slot 0 of the cached results: the sign certificate, taken from held[0] of a PFX or from
     * UST_CMP_GetSignCert. Bit 0 of flags marks it present.
     */
    private byte[] cachedCert = null;

    /**
     * Slot 1: held[1] of a PFX, or the sign private key of a CMP handle. GetSignPrikey returns it
     * when flag bit 1 is set.
     */
    private byte[] cachedCrl = null;

    /**
     * Slot 2: held[2] of the last PFX read, returned by GetKMCert when flag bit 2 is set.
     */
    private byte[] cachedBytes = null;

    /**
     * Slot 3: held[3] of the last PFX read, returned by GetKMPrikey when flag bit 3 is set.
     */
    private byte[] cachedExtraData = null;
    /**
     * R value read from the CMP handle by setCmpResult. GetCmpRValue returns it without any flag
     * check.
     */
    private byte[] cmpRValue = null;

    /**
     * CA certificates read from the CMP handle by setCmpResult. GetCAPubs returns them as they
     * are.
     */
    private byte[] caPubs = null;
    /**
     * Bit mask of which cached slots hold data: 1 cachedCert, 2 cachedCrl, 4 cachedBytes, 8
     * cachedExtraData. takePFXContents rebuilds all four bits. setCmpResult sets only bits 1 and 2
     * and clears the others.
     */
    private int flags = 0;
    /**
     * Becomes 1 once setCmpReturnValue has run. Until then the two return-value getters throw
     * 1019.
     */
    private int cmpStatus = 0;
    private byte[] symmIV = null;
    private int symmAlgorithm = 0;

    /**
     * Builds the host table, then activates the module: it checks the license, registers the
     * provider and sets the static initialized flag. resetState is not called here, so m_context
     * keeps the 1 that activateModule sets.
     */
    public justoolkit(String licenseKey) throws Exception {
        // Every constructor replaces this static table, so creating any instance rebuilds the map
        // that all callers see through oFendetraCA.
        oFendetraCA = new Hashtable();
        oFendetraCA.put("testCA", "testca.pki-vendor.example");
        oFendetraCA.put("realCA", "ca.pki-vendor.example");
        oFendetraCA.put("testDPKICA", "203.0.113.63");
        oFendetraCA.put("testBIOCA", "203.0.113.102");
        // Runs after the table is built. If the license check throws, the constructor fails and
        // initialized keeps its earlier value.
        activateModule(licenseKey);
    }

    /**
     * Adds one leading '0' when the hex string has odd length, so that it reads as whole bytes:
     * "fff" becomes "0fff" and "ff" stays as it is. BigInteger.toString(16) drops leading zeros,
     * which is why the TSA serial and nonce readers need this.
     */
    private static String padHexEven(String hex) {
        String s = hex;
        if (hex.length() % 2 == 1) {
            s = "0" + s;
        }
        return s;
    }

    public void init(String s) throws InitializeException {
    }

    /**
     * Reports the static initialized flag, so it turns true for every caller once any license
     * constructor has activated the module.
     */
    public static boolean getActive() {
        return initialized;
    }

    /**
     * Holds the class lock for the whole sequence so that two constructors cannot interleave
     * license checking, provider registration and the flag write. The order matters: initialized
     * becomes true only after checkLicense and the provider setup have both returned without
     * throwing.
     */
    private void activateModule(String licenseKey) throws Exception {
        synchronized (justoolkit.class) {
            checkLicense(licenseKey);
            JceUtil.registerProvider();
            new USCryptoManager();
            initialized = true;
            m_context = 1L;
        }
    }

    /**
     * Skips verification once LicenseVerifier.isLicensed() reports true, so only the first
     * successful key is checked in a JVM. A rejected key is rethrown as USTKTSAException with the
     * cause appended; otherwise the method returns true.
     */
    private static boolean checkLicense(String licenseKey) throws USTKTSAException {
        if (!LicenseVerifier.isLicensed()) {
            try {
                new LicenseVerifier(licenseKey);
            } catch (USTKTSAException e) {
                throw new USTKTSAException("(pkivendor) Invalid License Value" + e);
            }
        }
        return true;
    }

    /**
     * Returns the process-wide singleton, creating it on first use with the two-argument
     * constructor, which does not call activateModule. On later calls, while expired is false, it
     * compares the current time with the stored expiry date. It keeps the stored key while the
     * date is still ahead and the trimmed keys match, and stores the new key otherwise. The same
     * singleton comes back in every case.
     */
    public static justoolkit getInstance(String licenseKey, int optMode) throws Exception {
        synchronized (justoolkit.class) {
            if (singleton == null) {
                singleton = new justoolkit(licenseKey, optMode);
                justoolkit.licenseKey = licenseKey.trim();
            } else if (!expired) {
                String date = expiryDate;
                Date expiryDate = parseExpiryDate(date);
                // getTime() yields the current instant; the Seoul zone affects only the Calendar
                // fields. The comparison is therefore against midnight of the expiry day as parsed
                // in the JVM default zone.
                Date expiryDate2 = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul")).getTime();
                if (expiryDate2.before(expiryDate) && licenseKey.trim().equals(justoolkit.licenseKey)) {
                    // license still valid and unchanged
                } else {
                    justoolkit.licenseKey = licenseKey;
                }
            }
        }
        return singleton;
    }

    /**
     * True while the current instant is before midnight of the given yyyyMMdd day in the default
     * zone. Text that does not parse throws ParseException.
     */
    private static boolean isBeforeSeoulDate(String date) throws Exception {
        Date expiryDate = parseExpiryDate(date);
        Date expiryDate2 = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul")).getTime();
        return expiryDate2.before(expiryDate);
    }

    /**
     * A new SimpleDateFormat is built on each call because that class keeps parse state. It is
     * lenient by default, so out-of-range fields roll over instead of failing.
     */
    private static Date parseExpiryDate(String date) throws ParseException {
        return new SimpleDateFormat("yyyyMMdd").parse(date);
    }

    /**
     * Builds the host table, clears per-instance state, records the JVM vendor and applies optMode
     * through setCryptoKCMVPMode. It neither checks the license nor sets initialized, so methods
     * that test initialized work only after a license constructor has run in the same JVM.
     */
    public justoolkit(String licenseKey, int optMode) throws Exception {
        oFendetraCA = new Hashtable();
        oFendetraCA.put("testCA", "testca.pki-vendor.example");
        oFendetraCA.put("realCA", "ca.pki-vendor.example");
        oFendetraCA.put("testDPKICA", "203.0.113.63");
        oFendetraCA.put("testBIOCA", "203.0.113.102");
        resetState();
        // System.getProperty returns null when java.vm.vendor is unset, and indexOf on that null
        // would throw here.
        if (System.getProperty("java.vm.vendor").indexOf("IBM") >= 0) {
            ibmEnv = true;
        } else {
            ibmEnv = false;
        }
        setCryptoKCMVPMode(optMode);
    }


    /**
     * Same setup as the two-argument constructor, but it refuses to produce an instance while the
     * static module state is inactive and throws before the caller gets an object.
     */
    public justoolkit() throws Exception {
        oFendetraCA = new Hashtable();
        oFendetraCA.put("testCA", "testca.pki-vendor.example");
        oFendetraCA.put("realCA", "ca.pki-vendor.example");
        oFendetraCA.put("testDPKICA", "203.0.113.63");
        oFendetraCA.put("testBIOCA", "203.0.113.102");
        resetState();
        if (System.getProperty("java.vm.vendor").indexOf("IBM") >= 0) {
            ibmEnv = true;
        } else {
            ibmEnv = false;
        }


        if (!initialized) {
            throw new Exception("(pkivendor) Invalid Module State(Check License Data)");
        }
    }

    /**
     * Returns every per-instance result slot, flag and counter to its empty value, including
     * m_context, which becomes 0. It leaves alone the CA lists, caChain, crlDirectory and all
     * static fields.
     */
    private void resetState() {
        m_context = 0;
        lastErrorCode = 0;

        symmAlgorithm = 0;
        errorMessage = "";
        flags = 0;
        cachedCert = null;
        cachedCrl = null;
        cachedBytes = null;
        cachedExtraData = null;
        cmpRValue = null;
        caPubs = null;
        cmpStatus = 0;
        cmpAlgorithm = 0;
        symmIV = null;
        cmpReturnValue = null;
        sessionState = 0;
        buffer = null;
        sessionCount = 0;
        sessionKey = null;
        sessionData = null;
        sessionIv = null;
        sessionMac = null;
        sessionExtra = null;
    }

    /**
     * Static shortcut that forwards to the instance held in oJustoolkit; it throws
     * NullPointerException while that field is null.
     */
    public static final boolean setKCMVPMode(int nMode)
            throws CryptoException {
        return oJustoolkit.setCryptoKCMVPMode(nMode);
    }

    /**
     * Forwards to checkCryptoState on the oJustoolkit instance.
     */
    public static final int getCryptoState() {
        return oJustoolkit.checkCryptoState();
    }

    public static String getVersion() {
        return oJustoolkit.API_GetInfo();
    }

    /**
     * Accepts any mode and returns true. The two-argument constructor calls it with its optMode.
     */
    public boolean setCryptoKCMVPMode(int optMode)
            throws CryptoException {
        return true;
    }

    public int checkCryptoState() {
        return 0;
    }

    /**
     * Each cached-result getter tests its own bit of flags and throws 1019 when that bit is clear,
     * so a getter fails after a PFX or CMP call that did not supply its part. Bit 0 guards
     * cachedCert here.
     */
    public byte[] GetSignCert()
            throws CryptoException {
        if ((this.flags & 0x1) == 1) {
            return this.cachedCert;
        }
        throw new CryptoException(1019, "(pkivendor) Flag 값이 잘못 되었습니다.");
    }

    /**
     * Bit 1 guards the second slot, cachedCrl. takePFXContents fills it from held[1], and
     * setCmpResult from UST_CMP_GetSignPrikey.
     */
    public byte[] GetSignPrikey()
            throws CryptoException {
        if ((this.flags & 0x2) == 2) {
            return this.cachedCrl;
        }
        throw new CryptoException(1019, "(pkivendor) Flag 값이 잘못 되었습니다.");
    }

    /**
     * Bit 2 guards cachedBytes, held[2] of the last PFX read. Any setCmpResult call clears this
     * bit.
     */
    public byte[] GetKMCert()
            throws CryptoException {
        if ((this.flags & 0x4) == 4) {
            return this.cachedBytes;
        }
        throw new CryptoException(1019, "(pkivendor) Flag 값이 잘못 되었습니다.");
    }

    /**
     * Bit 3 guards cachedExtraData, held[3] of the last PFX read; any setCmpResult call clears
     * this bit too.
     */
    public byte[] GetKMPrikey()
            throws CryptoException {
        if ((this.flags & 0x8) == 8) {
            return this.cachedExtraData;
        }
        throw new CryptoException(1019, "(pkivendor) Flag 값이 잘못 되었습니다.");
    }

    /**
     * No flag check: returns whatever setCmpResult last stored, or null before any CMP call.
     */
    public byte[] GetCAPubs()
            throws CryptoException {
        return caPubs;
    }

    /**
     * Valid only after setCmpReturnValue has set cmpStatus to 1, that is, after
     * CMP_Update_GenmGenpNPOPOSigningKeyInput, CMP_Revoke_Rr or CMP_Revoke_MakeRrContent.
     */
    public byte[] GetCmpRetunrnValue()
            throws CryptoException {
        if (this.cmpStatus == 1) {
            return this.cmpReturnValue;
        }
        throw new CryptoException(1019, "(pkivendor) Flag 값이 잘못 되었습니다.");
    }

    /**
     * Returns the derived RSA code only when it is 511 to 514. A key whose size is not a whole
     * multiple of 1024 bits, or is above 4096 bits, leaves another value and throws 1019.
     */
    public int GetCmpRetunrnInfo()
            throws CryptoException {
        if (this.cmpStatus == 1) {
            if ((this.cmpAlgorithm == 511) || (this.cmpAlgorithm == 512) || (this.cmpAlgorithm == 513) || (this.cmpAlgorithm == 514)) {
                return this.cmpAlgorithm;
            }
            throw new CryptoException(1019, "(pkivendor) 지원되지 않는 알고리즘입니다.");
        }
        throw new CryptoException(1019, "(pkivendor) Flag 값이 잘못 되었습니다.");
    }

    public byte[] GetSymmIV() {
        return this.symmIV;
    }

    public int GetSymmAlgorithm() {
        return this.symmAlgorithm;
    }

    public byte[] GetCmpRValue()
            throws CryptoException {
        return this.cmpRValue;
    }


    /**
     * Unwraps the token in the four steps shared by every GetTSA* reader. It DER-decodes the
     * ContentInfo, takes its SignedData, takes the encapsulated content octets and decodes those
     * as the TSTInfo sequence. Only IOExceptions from decoding become 3806; a structure of the
     * wrong shape throws whatever the parsing classes throw.
     */
    public String GetTSASerialNumber(byte[] sToken) throws IOException, USToolkitException {
        if (sToken == null) {
            throw new CryptoException(1008, "(pkivendor) TSAInfo is null - TSA 정보가 null 입니다.");
        }

        ASN1Sequence loc_Content_TstInfo;
        try {

            Asn1InputStream loc_asn1is = new Asn1InputStream(sToken); // Read TSA token
            ASN1Sequence loc_TSATokenSeq = DerSequence.getInstance(loc_asn1is.readObject());   // return Source Data (SignedData-PKCS#7)
            loc_asn1is.close();

            ContentInfo loc_ContentInfoforTST = ContentInfo.getInstance(loc_TSATokenSeq);
            SignedData loc_SignedData = SignedData.getInstance(loc_ContentInfoforTST.content);

            // The octet wrapper is read through BasicOcspResponse.getInstance, and getOctets gives
            // the DER bytes of TSTInfo that the next stream decodes.
            BasicOcspResponse loc_TstInfo = BasicOcspResponse.getInstance(loc_SignedData.encapContentInfo.content); // return "Content"

            loc_asn1is = new Asn1InputStream(loc_TstInfo.getOctets());
            loc_Content_TstInfo = DerSequence.getInstance(loc_asn1is.readObject()); // return "tstInfo"

            loc_asn1is.close();
        } catch (IOException ex) {
            throw new USToolkitException(3806, "(pkivendor) Error in GetTSASerialNumber");
        }

        // TSTInfo element positions as read here: version 0, policy 1, messageImprint 2,
        // serialNumber 3, genTime 4.
        ASN1Enumerated payload_SerialNumber = ASN1Enumerated.getInstance(loc_Content_TstInfo.getObjectAt(3));

        // Example: serial 4095 gives "fff", which padHexEven turns into "0fff".
        String realSerialNumber = padHexEven(payload_SerialNumber.getValue().toString(16));

        return realSerialNumber;
    }

    public String GetTSAPolicyOid(byte[] sToken) throws IOException, USToolkitException {
        if (sToken == null) {
            throw new CryptoException(1008, "(pkivendor) TSAInfo is null - TSA 정보가 null 입니다.");
        }

        ASN1Sequence loc_Content_TstInfo;
        try {

            Asn1InputStream loc_asn1is = new Asn1InputStream(sToken); // Read TSA token
            ASN1Sequence loc_TSATokenSeq = DerSequence.getInstance(loc_asn1is.readObject());   // return Source Data (SignedData-PKCS#7)
            loc_asn1is.close();

            ContentInfo loc_ContentInfoforTST = ContentInfo.getInstance(loc_TSATokenSeq);
            SignedData loc_SignedData = SignedData.getInstance(loc_ContentInfoforTST.content);

            BasicOcspResponse loc_TstInfo = BasicOcspResponse.getInstance(loc_SignedData.encapContentInfo.content); // return "Content"

            loc_asn1is = new Asn1InputStream(loc_TstInfo.getOctets());
            loc_Content_TstInfo = DerSequence.getInstance(loc_asn1is.readObject()); // return "tstInfo"

            loc_asn1is.close();
        } catch (IOException ex) {
            throw new USToolkitException(3806, "(pkivendor) Error in GetTSAPolicyOid");
        }

        // Element 1 is the policy OID, returned in dotted form. The cast throws ClassCastException
        // if another type sits at that position.
        ASN1ObjectIdentifier tsaPolicyOid = (ASN1ObjectIdentifier) loc_Content_TstInfo.getObjectAt(1);
        return tsaPolicyOid.id;
    }

    public String GetTSAHashAlgName(byte[] sToken) throws IOException, USToolkitException {
        if (sToken == null) {
            throw new CryptoException(1008, "(pkivendor) TSAInfo is null - TSA 정보가 null 입니다.");
        }

        ASN1Sequence loc_Content_TstInfo;
        try {

            Asn1InputStream loc_asn1is = new Asn1InputStream(sToken); // Read TSA token
            ASN1Sequence loc_TSATokenSeq = DerSequence.getInstance(loc_asn1is.readObject());   // return Source Data (SignedData-PKCS#7)
            loc_asn1is.close();

            ContentInfo loc_ContentInfoforTST = ContentInfo.getInstance(loc_TSATokenSeq);
            SignedData loc_SignedData = SignedData.getInstance(loc_ContentInfoforTST.content);

            BasicOcspResponse loc_TstInfo = BasicOcspResponse.getInstance(loc_SignedData.encapContentInfo.content); // return "Content"

            loc_asn1is = new Asn1InputStream(loc_TstInfo.getOctets());
            loc_Content_TstInfo = DerSequence.getInstance(loc_asn1is.readObject()); // return "tstInfo"

            loc_asn1is.close();
        } catch (IOException ex) {
            throw new USToolkitException(3806, "(pkivendor) Error in GetTSAHashAlgName");
        }

        // messageImprint holds the hash AlgorithmIdentifier at index 0 and the hashed message at
        // index 1. Element 0 of the identifier is the OID.
        ASN1Sequence realMessageImprint = DerSequence.getInstance(loc_Content_TstInfo.getObjectAt(2));
        ASN1Sequence payload_HashAlgorithm =
                DerSequence.getInstance(realMessageImprint.getObjectAt(0));

        ASN1ObjectIdentifier hashAlgorithm =
                (ASN1ObjectIdentifier) payload_HashAlgorithm.getObjectAt(0);

        String earAlgorithmTemp = hashAlgorithm.id; // OID
        String earAlgorithm;
        // Only the SHA-256 OID is turned into a name; any other algorithm comes back as its dotted
        // OID, so callers must handle both forms.
        if (earAlgorithmTemp.trim().equals("2.16.840.1.101.3.4.2.1")) {
            earAlgorithm = "SHA256";
        } else {
            earAlgorithm = earAlgorithmTemp;
        }

        return earAlgorithm;
    }

    public byte[] GetTSAHashValue(byte[] sToken) throws IOException, USToolkitException {
        if (sToken == null) {
            throw new CryptoException(1008, "(pkivendor) TSAInfo is null - TSA 정보가 null 입니다.");
        }

        ASN1Sequence loc_Content_TstInfo;
        try {

            Asn1InputStream loc_asn1is = new Asn1InputStream(sToken); // Read TSA token
            ASN1Sequence loc_TSATokenSeq = DerSequence.getInstance(loc_asn1is.readObject());   // return Source Data (SignedData-PKCS#7)
            loc_asn1is.close();

            ContentInfo loc_ContentInfoforTST = ContentInfo.getInstance(loc_TSATokenSeq);
            SignedData loc_SignedData = SignedData.getInstance(loc_ContentInfoforTST.content);

            BasicOcspResponse loc_TstInfo = BasicOcspResponse.getInstance(loc_SignedData.encapContentInfo.content); // return "Content"

            loc_asn1is = new Asn1InputStream(loc_TstInfo.getOctets());
            loc_Content_TstInfo = DerSequence.getInstance(loc_asn1is.readObject()); // return "tstInfo"

            loc_asn1is.close();
        } catch (IOException ex) {
            throw new USToolkitException(3806, "(pkivendor) Error in GetTSAHashValue");
        }

        ASN1Sequence localMessageImprint = DerSequence.getInstance(loc_Content_TstInfo.getObjectAt(2));

        // Element 1 of messageImprint is the octet string holding the digest; its raw bytes are
        // returned.
        BasicOcspResponse localHashedMessage = BasicOcspResponse.getInstance(localMessageImprint.getObjectAt(1));

        return localHashedMessage.getOctets();
    }

    public String GetTSAGenTime(byte[] sToken) throws IOException, USToolkitException {
        if (sToken == null) {
            throw new CryptoException(1008, "(pkivendor) TSAInfo is null - TSA 정보가 null 입니다.");
        }

        ASN1Sequence loc_Content_TstInfo;
        try {
            Asn1InputStream loc_asn1is = new Asn1InputStream(sToken); // Read TSA token
            ASN1Sequence loc_TSATokenSeq = DerSequence.getInstance(loc_asn1is.readObject());   // return Source Data (SignedData-PKCS#7)
            loc_asn1is.close();
            ContentInfo loc_ContentInfoforTST = ContentInfo.getInstance(loc_TSATokenSeq);
            SignedData loc_SignedData = SignedData.getInstance(loc_ContentInfoforTST.content);

            BasicOcspResponse loc_TstInfo = BasicOcspResponse.getInstance(loc_SignedData.encapContentInfo.content); // return "Content"

            loc_asn1is = new Asn1InputStream(loc_TstInfo.getOctets());
            loc_Content_TstInfo = DerSequence.getInstance(loc_asn1is.readObject()); // return "tstInfo"

            loc_asn1is.close();
        } catch (IOException ex) {
            throw new USToolkitException(3806, "(pkivendor) Error in GetTSAGenTime");
        }

        Date localDate;

        try {
            // genTime is element 4, a GeneralizedTime. A ParseException while reading it becomes
            // 3806.
            DerGeneralizedTime localASN1GeneralizedTime = DerGeneralizedTime.getInstance(loc_Content_TstInfo.getObjectAt(4));
            localDate = localASN1GeneralizedTime.getDate();
        } catch (ParseException e) {
            throw new USToolkitException(3806, "(pkivendor) Error in GetTSAGenTime");
        }

        // Formats in the JVM default time zone, so the same token prints differently on hosts with
        // different zones. Seconds are the finest unit kept.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return simpleDateFormat.format(localDate);
    }

    public String GetTSANonce(byte[] sToken) throws IOException, USToolkitException {
        if (sToken == null) {
            throw new CryptoException(1008, "(pkivendor) TSAInfo is null - TSA 정보가 null 입니다.");
        }

        ASN1Sequence loc_Content_TstInfo;
        try {

            Asn1InputStream loc_asn1is = new Asn1InputStream(sToken); // Read TSA token
            ASN1Sequence loc_TSATokenSeq = DerSequence.getInstance(loc_asn1is.readObject());   // return Source Data (SignedData-PKCS#7)
            loc_asn1is.close();

            ContentInfo loc_ContentInfoforTST = ContentInfo.getInstance(loc_TSATokenSeq);
            SignedData loc_SignedData = SignedData.getInstance(loc_ContentInfoforTST.content);

            BasicOcspResponse loc_TstInfo = BasicOcspResponse.getInstance(loc_SignedData.encapContentInfo.content); // return "Content"

            loc_asn1is = new Asn1InputStream(loc_TstInfo.getOctets());
            loc_Content_TstInfo = DerSequence.getInstance(loc_asn1is.readObject()); // return "tstInfo"

            loc_asn1is.close();
        } catch (IOException ex) {
            throw new USToolkitException(3806, "(pkivendor) Error in GetTSANonce");
        }

        // The nonce is the first INTEGER after genTime; the optional accuracy and ordering fields
        // may precede it. A token without a nonce gives null.
        int loc_Index = 5;
        // Example: for fields [version, policy, imprint, serial, genTime, accuracy SEQUENCE, nonce
        // INTEGER], index 5 holds the sequence, so the loop moves on and stops at 6.
        while ((loc_Index < loc_Content_TstInfo.size()) && !(loc_Content_TstInfo.getObjectAt(loc_Index) instanceof ASN1Integer))
            loc_Index++;
        if (loc_Index >= loc_Content_TstInfo.size())
            return null;
        // The INTEGER found above is read through ASN1Enumerated.getInstance, and its value is
        // rendered as even-length hex in the same way as the serial.
        ASN1Enumerated payload_nonce =
                ASN1Enumerated.getInstance(loc_Content_TstInfo.getObjectAt(loc_Index));

        String realNonce = padHexEven(payload_nonce.getValue().toString(16));

        return realNonce;
    }

    public String GetTSAName(byte[] sToken) throws IOException, USToolkitException {
        if (sToken == null) {
            throw new CryptoException(1008, "(pkivendor) TSAInfo is null - TSA 정보가 null 입니다.");
        }

        ASN1Sequence loc_Content_TstInfo;
        try {
            Asn1InputStream loc_asn1is = new Asn1InputStream(sToken); // Read TSA token
            ASN1Sequence loc_TSATokenSeq = DerSequence.getInstance(loc_asn1is.readObject());   // return Source Data (SignedData-PKCS#7)
            loc_asn1is.close();
            ContentInfo loc_ContentInfoforTST = ContentInfo.getInstance(loc_TSATokenSeq);
            SignedData loc_SignedData = SignedData.getInstance(loc_ContentInfoforTST.content);

            BasicOcspResponse loc_TstInfo = BasicOcspResponse.getInstance(loc_SignedData.encapContentInfo.content); // return "Content"

            loc_asn1is = new Asn1InputStream(loc_TstInfo.getOctets());
            loc_Content_TstInfo = DerSequence.getInstance(loc_asn1is.readObject()); // return "tstInfo"

            loc_asn1is.close();
        } catch (IOException ex) {
            throw new USToolkitException(3806, "(pkivendor) Error in GetTSAName");
        }

        // tsa [0] GeneralName, holding the directory name. The optional accuracy, ordering and
        // nonce fields may precede it. A token without it gives null.
        int loc_Index = 5;
        // Looks for a context tag numbered 0, so an extensions field tagged 1 is passed over. A
        // nonce INTEGER is skipped because it is not a TaggedChoice.
        while ((loc_Index < loc_Content_TstInfo.size()) && !((loc_Content_TstInfo.getObjectAt(loc_Index) instanceof TaggedChoice) && (((TaggedChoice) loc_Content_TstInfo.getObjectAt(loc_Index)).tagNo == 0)))
            loc_Index++;
        if (loc_Index >= loc_Content_TstInfo.size())
            return null;
        // Both getInstance calls use implicit tagging (false). They strip the [0] wrapper and then
        // the inner tagged name choice; the first element of the result is the Name sequence.
        ASN1Sequence localTsaSeq = ASN1Sequence.getInstance((TaggedChoice) loc_Content_TstInfo.getObjectAt(loc_Index), false);
        ASN1Sequence localNameSeq = ASN1Sequence.getInstance((TaggedChoice) localTsaSeq.getObjectAt(0), false);

        ASN1Sequence payloadName = DerSequence.getInstance(localNameSeq.getObjectAt(0));

        // X500Principal.getName() gives the comma-separated string form with upper-case tags and
        // no space after commas, and normalizeDN then lowercases those tags.
        X500Principal localX500Principal = new X500Principal(payloadName.getDEREncoded());
        String str1 = localX500Principal.getName();


        return normalizeDN(str1);
    }


    public String API_GetInfo()
    {
        return "(" + version + ")";
    }

    public String API_GetLastError()
    {
        return "";
    }

    public int API_GetLastErrorCode()
    {
        return lastErrorCode;
    }

    public String API_GetLastDebugError()
            throws Exception
    {
        return null;
    }

    /**
     * Accepts the listed 3DES, SEED, AES128, ARIA, CTR and AES256 codes, then picks a generator
     * name by group. The first list maps to SEED with a 128-bit key, the codes 1049 to 1052 and
     * 1055 map to ARIA with 256 bits, and 1011 to 1014 leave the name null with 256 bits. Key and
     * IV go into this thread's KeyMaterial for CRYPT_GetKey; the result is 1 when both are
     * non-empty, else 0.
     */
    public long CRYPT_GenerateKey(int algoithm, int reserved) throws Exception {
        if (!initialized) {
            throw new Exception("(pkivendor) Invalid Module State(Check License Data)");
        }

        if ((algoithm != 1011) && (algoithm != 1012) && (algoithm != 1013) && (algoithm != 1014) && (algoithm != 1021) && (algoithm != 1022) && (algoithm != 1023) && (algoithm != 1024) && (algoithm != 1025) && (algoithm != 1035) && (algoithm != 1031) && (algoithm != 1032) && (algoithm != 1033) && (algoithm != 1034) && (algoithm != 1041) && (algoithm != 1042) && (algoithm != 1043) && (algoithm != 1044) && (algoithm != 1053) && (algoithm != 1049) && (algoithm != 1050) && (algoithm != 1051) && (algoithm != 1052) && (algoithm != 1055)) {

            throw new CryptoException(3423, "(pkivendor) NoSuchAlgorithm Error"); // 입력된 알고리즘이 적합하지 않습니다.
        }


        KeyMaterial loc_KeyMaterial = this.keyMaterials.get();

        String loc_AlgorithmName = null;

        if ((algoithm == 1021) || (algoithm == 1022) || (algoithm == 1023) || (algoithm == 1024) || (algoithm == 1025) || (algoithm == 1035) || (algoithm == 1031) || (algoithm == 1032) || (algoithm == 1033) || (algoithm == 1034) || (algoithm == 1041) || (algoithm == 1042) || (algoithm == 1043) || (algoithm == 1044) || (algoithm == 1053)) {

            loc_AlgorithmName = "SEED";
        } else if ((algoithm == 1055) || (algoithm == 1049) || (algoithm == 1050) || (algoithm == 1051) || (algoithm == 1052)) {

            loc_AlgorithmName = "ARIA";
        }

        // Both slots are cleared before generating, so a generator that throws leaves them null
        // instead of holding an earlier key.
        loc_KeyMaterial.symmetricKey = null;
        loc_KeyMaterial.iv = null;

        USCrypto_KeyGenerator loc_KeyGenerator = new USCrypto_KeyGenerator(loc_AlgorithmName);

        SecretKey loc_GeneratedKey;

        // A reference comparison that matches because loc_AlgorithmName was assigned from the same
        // string literal, and Java interns literals.
        if (loc_AlgorithmName == "SEED") {

            loc_GeneratedKey = loc_KeyGenerator.generateKey(128);
        } else {
            loc_GeneratedKey = loc_KeyGenerator.generateKey(256);
        }
        loc_KeyMaterial.symmetricKey = loc_GeneratedKey.getKey();
        // getParam supplies the IV that goes with the generated key; CRYPT_GetKey returns it for
        // type 82.
        loc_KeyMaterial.iv = loc_GeneratedKey.getParam();

        Long loc_ReturnValue = Long.valueOf(0L);

        // A zero-length key or IV gives 0 rather than an exception.
        if ((loc_KeyMaterial.symmetricKey.length > 0) && (loc_KeyMaterial.iv.length > 0)) {
            loc_ReturnValue = Long.valueOf(1L);
        } else {
            loc_ReturnValue = Long.valueOf(0L);
        }

        if (loc_ReturnValue == null) {
            throw new CryptoException(3115, "(pkivendor) Failed to Generate Key"); // 키 생성에 실패했습니다.
        }
        return loc_ReturnValue;
    }


    /**
     * Writes the pair into this thread's KeyMaterial and returns 1 when both halves are non-empty,
     * else 0. RSA codes 511 to 514 give 1024 to 4096 bits, the ECC codes their curve; the KCDSA
     * codes have no generator and fail.
     */
    public long CRYPT_GenerateKeyPair(int algoithm) throws Exception {
        if (!initialized) {
            throw new Exception("(pkivendor) Invalid Module State(Check License Data)");
        }

        if ((algoithm != 511) && (algoithm != 512) && (algoithm != 513) && (algoithm != 514) && (algoithm != 531) && (algoithm != 532) && (algoithm != 533) && (algoithm != 543) && (algoithm != 544) && (algoithm != 546) && (algoithm != 562) && (algoithm != 552)) {

            throw new CryptoException(3423, "(pkivendor) NoSuchAlgorithm Error"); // 입력된 알고리즘이 적합하지 않습니다.
        }


        KeyMaterial loc_KeyMaterial2 = this.keyMaterials.get();

        int loc_KeySize = 2048;

        String loc_AlgorithmName2 = null;

        // Example: code 512 gives 1024 × (512 − 510) = 2048 bits. ECC codes keep the default size
        // of 2048, which the generator receives together with the curve name.
        if ((algoithm >= 511) && (algoithm <= 514)) {
            loc_AlgorithmName2 = "RSA";
            loc_KeySize = 1024 * (algoithm - 510);
        } else if (algoithm == 543) {
            loc_AlgorithmName2 = "ECDSA_P224";
        } else if (algoithm == 544) {
            loc_AlgorithmName2 = "ECDSA_P256";
        } else if (algoithm == 546) {
            loc_AlgorithmName2 = "ECDSA_P384";
        } else if (algoithm == 552) {
            loc_AlgorithmName2 = "ECDSA_B233";
        } else if (algoithm == 562) {
            loc_AlgorithmName2 = "ECDSA_K233";
        }

        USCrypto_KeyGenerator loc_KeyGenerator2 = new USCrypto_KeyGenerator(loc_AlgorithmName2);

        KeyPair loc_GeneratedKeyPair = loc_KeyGenerator2.generateKeyPair(loc_KeySize);

        // The public and private values go to this thread's KeyMaterial, where CRYPT_GetKey reads
        // them with types 84 and 83.
        loc_KeyMaterial2.publicKey = loc_GeneratedKeyPair.getPublickeyValue();
        loc_KeyMaterial2.privateKey = loc_GeneratedKeyPair.getPrivatekeyValue();

        Long loc_ReturnValue = Long.valueOf(0L);

        if ((loc_KeyMaterial2.publicKey.length > 0) && (loc_KeyMaterial2.privateKey.length > 0)) {
            loc_ReturnValue = Long.valueOf(1L);
        } else {
            loc_ReturnValue = Long.valueOf(0L);
        }

        if (loc_ReturnValue == null) {
            throw new CryptoException(3115, "(pkivendor) Failed to Generate KeyPair"); // 키 생성에 실패했습니다.
        }

        return loc_ReturnValue;
    }

    /**
     * Prepares this thread's SymmetricCipher for CRYPT_Encrypt and CRYPT_Decrypt. keyType picks
     * the algorithm family by range, cipherMode (a padding code) picks the padding, and the mode
     * is always CBC. The key and IV are copied, so later changes to the caller's arrays do not
     * reach the cipher.
     */
    public long CRYPT_SetSymmetricKey(int keyType, int cipherMode, byte[] key, byte[] initVector)
            throws Exception, NullPointerException
    {
        String paddingMode = null;
        if (!initialized)
        {
            throw new Exception("(fendetra) Invalid Module State(Check License Data)");
        }

        String cryptAlgorithm = null;
        // Ranges: 1021-1025 SEED, 1031-1035 and 1049-1052 AES, 1041-1048 ARIA, 1061-1085 LEA.
        // Codes 1011 to 1014 and 1053 to 1055 therefore throw 3423 here.
        if ((keyType >= 1021) && (keyType <= 1025))
        {
            cryptAlgorithm = "SEED";
        }
        else if (((keyType >= 1031) && (keyType <= 1035)) || ((keyType >= 1049) && (keyType <= 1052)))
        {
            cryptAlgorithm = "AES";
        }
        else if ((keyType >= 1041) && (keyType <= 1048))
        {
            cryptAlgorithm = "ARIA";
        }
        else if ((keyType >= 1061) && (keyType <= 1085))
        {
            cryptAlgorithm = "LEA";
        }
        else
        {
            throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
        }
        // cipherMode must be 21, 22, 23, 24 or 26; any other value throws 3402 with the number as
        // its message.
        if ((cipherMode != 21) && (cipherMode != 23) && (cipherMode != 24) && (cipherMode != 26) && (cipherMode != 22))
        {
            throw new CryptoException(3402, String.valueOf(cipherMode));
        }
        if (key == null)
        {
            throw new CryptoException(1008, "(fendetra) key is null - 키 값이 null 입니다.");
        }
        if (initVector == null)
        {
            throw new CryptoException(1008, "(fendetra) iv is null - 초기 벡터 값이 null 입니다.");
        }
        String cryptAlgorithmMode = "CBC";
        // Example: cipherMode 24 gives PKCS5. 23 and 26 pass the test above but leave paddingMode
        // null, so the null check below throws 1008.
        switch (cipherMode)
        {
            case 21:
                paddingMode = "NONE";
                break;
            case 22:
                paddingMode = "ZERO";
                break;
            case 23:
            case 26:
                break;
            case 24:
                paddingMode = "PKCS5";
                break;
            default:
                paddingMode = "PKCS5";
        }
        SymmetricCipher symcipher = this.symmetricContexts.get();

        byte[] iv = initVector;
        byte[] aKey = key;
        String padding = paddingMode;
        String mode = cryptAlgorithmMode;
        String algorithm = cryptAlgorithm;
        SymmetricCipher cipher = symcipher;
        if (padding == null)
        {
            throw new USToolkitException(1008, "(fendetra) InputData is Null - 입력된 값이 없습니다.");
        }
        if (aKey == null)
        {
            throw new USToolkitException(1008, "(fendetra) key is null - 키 값이 null 입니다.");
        }
        if (iv == null)
        {
            throw new USToolkitException(1008, "(fendetra) iv is null - 초기 벡터 값이 null 입니다.");
        }
        try
        {
            // Fresh arrays and copies let the cipher keep its own key and IV even if the caller
            // clears or reuses the arrays.
            cipher.key = new byte[aKey.length];
            cipher.iv = new byte[iv.length];
            System.arraycopy(aKey, 0, cipher.key, 0, aKey.length);
            System.arraycopy(iv, 0, cipher.iv, 0, iv.length);
            cipher.algorithm = algorithm;
            cipher.mode = mode;
            cipher.padding = padding;

            // Builds the USCrypto_SymmAlgorithm from the upper-cased names. A USCryptoException
            // from it becomes 3402 with the cause text.
            cipher.symmetric = new USCrypto_SymmAlgorithm(algorithm.toUpperCase(), mode.toUpperCase(), padding.toUpperCase());
        }
        catch (USCryptoException e)
        {
            throw new USToolkitException(3402, "(fendetra) Symmetric Init fail - 암호화 클래스 생성에 실패하였습니다 ::: " + e.getMessage());
        }
        return 1L;
    }

    /**
     * Stores the key pair in this thread's AsymmetricCipher and installs a new algorithm object in
     * the static AsymmetricCipher.algorithm, so the last call on any thread sets the algorithm for
     * all threads. Only the RSA codes get a padding name (PKCS1.5); the ECDSA and KCDSA codes
     * leave padding null and end in 1008. Both keys must be non-null, or 3424 is thrown.
     */
    public long CRYPT_SetAsymmetricKey(int pubKeyAlg, byte[] keyValue, byte[] keyValue2)
            throws Exception, NullPointerException
    {
        String cryptAlgorithm = null;
        String cryptPadding = null;
        if (!initialized)
        {
            throw new Exception("(fendetra) Invalid Module State(Check License Data)");
        }
        if ((pubKeyAlg != 511) && (pubKeyAlg != 512) && (pubKeyAlg != 513) && (pubKeyAlg != 514) && (pubKeyAlg != 531) && (pubKeyAlg != 532) && (pubKeyAlg != 533) && (pubKeyAlg != 543) && (pubKeyAlg != 544) && (pubKeyAlg != 546) && (pubKeyAlg != 562) && (pubKeyAlg != 552))
        {
            throw new CryptoException(3401, String.valueOf(pubKeyAlg));
        }
        if ((pubKeyAlg == 511) || (pubKeyAlg == 512) || (pubKeyAlg == 513) || (pubKeyAlg == 514))
        {
            cryptAlgorithm = "RSA";
            cryptPadding = "PKCS1.5";
        }
        else if ((pubKeyAlg == 544) || (pubKeyAlg == 543) || (pubKeyAlg == 562) || (pubKeyAlg == 546) || (pubKeyAlg == 552))
        {
            cryptAlgorithm = "ECDSA";
        }
        else if ((pubKeyAlg == 531) || (pubKeyAlg == 532) || (pubKeyAlg == 533))
        {
            cryptAlgorithm = "KCDSA";
        }
        AsymmetricCipher acipher = this.asymmetricContexts.get();

        byte[] prikey = keyValue2;
        byte[] pubkey = keyValue;
        String padding = cryptPadding;
        String algorithm = cryptAlgorithm;
        AsymmetricCipher cipher = acipher;
        if ((algorithm == null) || (padding == null))
        {
            throw new USToolkitException(1008, "(fendetra) Input Data is Null - 입력된 값이 없습니다.");
        }
        if ((pubkey != null) && (prikey != null))
        {
            try
            {
                USCrypto_AsymmAlgorithm loc_AsymmAlgorithm = new USCrypto_AsymmAlgorithm(algorithm.toUpperCase(), padding.toUpperCase());
                // Written under the same class lock that CRYPT_AsymmEncrypt and CRYPT_AsymmDecrypt
                // take, so the swap cannot fall between their init and doFinal.
                synchronized (AsymmetricCipher.class) {
                    AsymmetricCipher.algorithm = loc_AsymmAlgorithm;
                }
                // The key bytes are copied into this thread's context, so later changes to the
                // caller's arrays do not affect it.
                cipher.publicKey = new byte[pubkey.length];
                cipher.privateKey = new byte[prikey.length];
                System.arraycopy(pubkey, 0, cipher.publicKey, 0, pubkey.length);
                System.arraycopy(prikey, 0, cipher.privateKey, 0, prikey.length);
            }
            catch (Exception e)
            {
                throw new USToolkitException(3401, "(fendetra) Failed to Asymmetic Class - 비대칭키 클래스 생성에 실패하였습니다.");
            }
            // After the Java-side copy, the same keys also go to UST_CRYPT.setAsymmetricKey with
            // the algorithm and padding names.
            UST_CRYPT.setAsymmetricKey(cryptAlgorithm, cryptPadding, keyValue, keyValue2);
        }
        else
        {
            throw new USToolkitException(3424, "(fendetra) Invalid Key Data - 입력된 키 데이터가 잘못되었습니다.");
        }
        return 1L;
    }

    /**
     * Reads from this thread's KeyMaterial, so it sees only keys generated on the same thread. A
     * missing value throws -1 for the symmetric key or IV, 3100 for the private key and 3425 for
     * the public key. The stored arrays are returned without copying, so changing them changes the
     * stored key.
     */
    public byte[] CRYPT_GetKey(long Context, int keyKind)
            throws CryptoException, USToolkitException
    {
        byte[] returnBytes = null;
        if (!initialized)
        {
            throw new USToolkitException(1010, "(fendetra) Invalid Module State(Check License Data)");
        }
        if ((keyKind != 81) && (keyKind != 82) && (keyKind != 83) && (keyKind != 84))
        {
            throw new CryptoException(3424, "(fendetra) Invalid key type - 잘못된 keyType 입니다.");
        }
        KeyMaterial matterial = this.keyMaterials.get();
        if (keyKind == 81)
        {
            if (matterial.symmetricKey == null)
            {
                throw new USToolkitException(-1, "(fendetra) Symmetric key does not exist.");
            }
            returnBytes = matterial.symmetricKey;
        }
        else if (keyKind == 82)
        {
            if (matterial.iv == null)
            {
                throw new USToolkitException(-1, "(fendetra) The initial vector(IV) does not exist.");
            }
            returnBytes = matterial.iv;
        }
        else if (keyKind == 83)
        {
            if (matterial.privateKey == null)
            {
                throw new USToolkitException(3100, "(fendetra) PrivateKey does not exist.");
            }
            returnBytes = matterial.privateKey;
        }
        else if (keyKind == 84)
        {
            if (matterial.publicKey == null)
            {
                throw new USToolkitException(3425, "(fendetra) PublicKey does not exist.");
            }
            returnBytes = matterial.publicKey;
        }
        return returnBytes;
    }

    public boolean CRYPT_DestroyKey(long Key)
            throws CryptoException
    {
        return true;
    }

    /**
     * Encrypts with this thread's SymmetricCipher, which CRYPT_SetSymmetricKey must have set first
     * on the same thread. An empty result throws 3413.
     */
    public byte[] CRYPT_Encrypt(long Key, byte[] plain)
            throws Exception, NullPointerException
    {
        if (!initialized)
        {
            throw new USToolkitException(1010, "(fendetra) Invalid Module State(Check License Data)");
        }
        if (plain == null)
        {
            throw new CryptoException(1008, "(fendetra) plain data to encrypt is null - 암호회 대상 원문 값이 null 입니다.");
        }
        byte[] enc = this.symmetricContexts.get().encrypt(plain);
        if (enc.length == 0)
        {
            throw new USToolkitException(3413, "(fendetra) Failed to Data Encrypt");
        }
        return enc;
    }

    /**
     * Decrypts with the same per-thread cipher. A null or empty output throws 3414, so an empty
     * plaintext is reported as a failure.
     */
    public byte[] CRYPT_Decrypt(long Key, byte[] encrypted)
            throws Exception, NullPointerException
    {
        byte[] dec = null;
        if (!initialized)
        {
            throw new USToolkitException(1010, "(fendetra) Invalid Module State(Check License Data)");
        }
        if (encrypted == null)
        {
            throw new CryptoException(1008, "(fendetra) encrypted data to decrypt is null -  암호문 값이 null 입니다.");
        }
        dec = this.symmetricContexts.get().decrypt(encrypted);
        if ((dec == null) || (dec.length == 0))
        {
            throw new USToolkitException(3414, "(fendetra) Failed to Data Decrypt");
        }
        return dec;
    }

    /**
     * Builds an RSA public key from this thread's stored public bytes and runs the shared static
     * algorithm. init and doFinal sit in one block under the class lock because the algorithm
     * object is shared; otherwise another thread's init could change the key between this thread's
     * two calls.
     */
    public byte[] CRYPT_AsymmEncrypt(long hSession, int algorithm, byte[] plain)
            throws Exception, NullPointerException
    {
        if (!initialized)
        {
            throw new USToolkitException(1010, "(fendetra) Invalid Module State(Check License Data)");
        }
        // algorithm only restricts the accepted codes to 31, 32 and 33; the padding actually used
        // is the one fixed when CRYPT_SetAsymmetricKey built the algorithm object.
        if ((algorithm != 32) && (algorithm != 33) && (algorithm != 31))
        {
            throw new CryptoException(3425, String.valueOf(algorithm));
        }
        if (plain == null)
        {
            throw new CryptoException(1008, "(fendetra) plain data to encrypt is null - 암호화 대상 원문 값이 null 입니다.");
        }
        AsymmetricCipher asymmetric = this.asymmetricContexts.get();

        byte[] aRaw = plain;
        AsymmetricCipher aCipher = asymmetric;
        if (aRaw == null)
        {
            throw new USToolkitException("(fendetra) plain data to encrypt is null - 암호화 대상 원문 값이 null 입니다.");
        }
        USRSAPublicKey publickey = new USRSAPublicKey(aCipher.publicKey);

        byte[] value;
        synchronized (AsymmetricCipher.class) {
            AsymmetricCipher.algorithm.init(true, publickey);

            value = AsymmetricCipher.algorithm.doFinal(aRaw);
        }
        // A null or empty output counts as failure and throws 3413.
        if ((value == null) || (value.length == 0))
        {
            throw new USToolkitException(3413, "(fendetra) Failed to Data ASymm Encrypt");
        }
        return value;
    }

    /**
     * Same pattern as encryption, using this thread's private bytes as an RSA CRT key and
     * init(false). A zero hSession throws 1016.
     */
    public byte[] CRYPT_AsymmDecrypt(long hSession, int algorithm, byte[] encrypted)
            throws Exception, NullPointerException
    {
        if (!initialized)
        {
            throw new USToolkitException(1010, "(fendetra) Invalid Module State(Check License Data)");
        }
        if (hSession == 0L)
        {
            throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
        }
        if ((algorithm != 31) && (algorithm != 33) && (algorithm != 32))
        {
            throw new USToolkitException(3401, "(fendetra) Inavlid ASymm Algoritm");
        }
        byte[] encryptedData = encrypted;
        if (encryptedData == null)
        {
            throw new CryptoException(1008, "(fendetra) encrypted data to decrypt is null - 암호화 대상 원문 값이 null 입니다.");
        }
        AsymmetricCipher asymmetric = this.asymmetricContexts.get();

        byte[] aRaw = encrypted;
        AsymmetricCipher aCipher = asymmetric;
        if (aRaw == null)
        {
            throw new USToolkitException("(fendetra) encrypted data to decrypt is null - 암호화 대상 원문 값이 null 입니다.");
        }
        USRSAPrivateCrtKey privatekey = new USRSAPrivateCrtKey(aCipher.privateKey);

        byte[] value;
        synchronized (AsymmetricCipher.class) {
            AsymmetricCipher.algorithm.init(false, privatekey);

            value = AsymmetricCipher.algorithm.doFinal(aRaw);
        }
        if ((value == null) || (value.length == 0))
        {
            throw new USToolkitException(3413, "(fendetra) Failed to Data ASymm Decrypt");
        }
        return value;
    }

    /**
     * Encrypts to the public key inside kmCert through UST_CRYPT. Only padding 32 or 33 is
     * accepted, and an empty result throws 3413.
     */
    public byte[] CRYPT_AsymmEncryptWithCert(int nPadding, byte[] kmCert, byte[] pData)
            throws Exception, NullPointerException
    {
        if (!initialized)
        {
            throw new USToolkitException(1010, "(fendetra) Invalid Module State(Check License Data)");
        }
        if ((nPadding != 32) && (nPadding != 33))
        {
            throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
        }
        if (pData == null)
        {
            throw new CryptoException(1008, "(fendetra) plain data to encrypt is null - 암호화 대상 원문 값이 null 입니다.");
        }
        if (kmCert == null)
        {
            throw new CryptoException(1008, "(fendetra) kmCert is null - 암호화용 인증서 값이 null 입니다.");
        }
        byte[] encryptedData = UST_CRYPT.UST_CRYPT_AsymmEncryptWithCert(this.m_context, nPadding, kmCert, pData);
        if ((encryptedData == null) || (encryptedData.length == 0))
        {
            throw new CryptoException(3413, "(fendetra) Failed to Encrypt");
        }
        return encryptedData;
    }

    /**
     * Decrypts with the password-protected KM private key through UST_CRYPT. Padding must be 31 or
     * 33, all four inputs are required, and an empty output throws 3414.
     */
    public byte[] CRYPT_AsymmDecryptWithCert(int nPadding, byte[] password, byte[] kmCert, byte[] kmPrikey, byte[] pData)
            throws Exception, NullPointerException
    {
        if (!initialized)
        {
            throw new USToolkitException(1010, "(fendetra) Invalid Module State(Check License Data)");
        }
        if ((nPadding != 31) && (nPadding != 33))
        {
            throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
        }
        if (password == null)
        {
            throw new CryptoException(1008, "(fendetra) password is null - 암호화용 인증서 비밀번호 값이 null 입니다.");
        }
        if (kmCert == null)
        {
            throw new CryptoException(1008, "(fendetra) kmCert is null - 암호화용 인증서 값이 null 입니다.");
        }
        if (kmPrikey == null)
        {
            throw new CryptoException(1008, "(fendetra) kmPrikey is null - 암호화용 개인키 값이 null 입니다.");
        }
        if (pData == null)
        {
            throw new CryptoException(1008, "(fendetra) encrypted data to decrypt is null - 암호화 대상 원문 값이 null 입니다.");
        }
        byte[] decryptedData = UST_CRYPT.UST_CRYPT_AsymmDecryptWithCert(this.m_context, nPadding, password, kmCert, kmPrikey, pData);
        if ((decryptedData == null) || (decryptedData.length == 0))
        {
            throw new CryptoException(3414, "(fendetra) Failed to Decrypt");
        }
        return decryptedData;
    }

    /**
     * Signs pDigestedData with the password-protected key through UST_CRYPT under one of the
     * accepted signing codes. An empty signature throws 3416.
     */
    public byte[] CRYPT_GenSignatureValue(int algorithm, byte[] password, byte[] signCert, byte[] signPrikey, byte[] pDigestedData)
            throws Exception, NullPointerException
    {
        if (!initialized)
        {
            throw new USToolkitException(1010, "(fendetra) Invalid Module State(Check License Data)");
        }
        if ((algorithm != 1100) && (algorithm != 1111) && (algorithm != 1112) && (algorithm != 1113) && (algorithm != 1114) && (algorithm != 1115) && (algorithm != 1121) && (algorithm != 1122) && (algorithm != 1123) && (algorithm != 1124) && (algorithm != 1125) && (algorithm != 707) && (algorithm != 702) && (algorithm != 704) && (algorithm != 732) && (algorithm != 734))
        {
            throw new CryptoException(3403, "(fendetra) Invalid Sign Algorithm");
        }
        if (password == null)
        {
            throw new CryptoException(1008, "(fendetra) password is null - 서명용 인증서 비밀번호 값이 null 입니다.");
        }
        if (signCert == null)
        {
            throw new CryptoException(1008, "(fendetra) signCert is null - 서명용 인증서 값이 null 입니다.");
        }
        if (signPrikey == null)
        {
            throw new CryptoException(1008, "(fendetra) signPrikey is null - 서명용 개인키 값이 null 입니다.");
        }
        if (pDigestedData == null)
        {
            throw new CryptoException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
        }
        byte[] sign = UST_CRYPT.UST_CRYPT_GenSignatureValue(this.m_context, algorithm, password, signCert, signPrikey, pDigestedData);
        if ((sign == null) || (sign.length == 0))
        {
            throw new CryptoException(3416, "(fendetra) Failed to Generate SignData");
        }
        return sign;
    }

    /**
     * Works like CRYPT_GenSignatureValue, but algorithm is a hash code (210, 220 to 223, 230) and
     * comes fourth, after the key material.
     */
    public byte[] CRYPT_GenSignatureValueWithDigest(byte[] password, byte[] signCert, byte[] signPrikey, int algorithm, byte[] pDigestedData)
            throws Exception, NullPointerException
    {
        if (!initialized)
        {
            throw new USToolkitException(1010, "(fendetra) Invalid Module State(Check License Data)");
        }
        if ((algorithm != 220) && (algorithm != 221) && (algorithm != 222) && (algorithm != 223) && (algorithm != 210) && (algorithm != 230))
        {
            throw new CryptoException(3403, "(fendetra) Invalid Sign Algorithm");
        }
        if (password == null)
        {
            throw new CryptoException(1008, "(fendetra) password is null - 서명용 인증서 비밀번호 값이 null 입니다.");
        }
        if (signCert == null)
        {
            throw new CryptoException(1008, "(fendetra) signCert is null - 서명용 인증서 값이 null 입니다.");
        }
        if (signPrikey == null)
        {
            throw new CryptoException(1008, "(fendetra) signPrikey is null - 서명용 개인키 값이 null 입니다.");
        }
        if (pDigestedData == null)
        {
            throw new CryptoException(1008, "(fendetra) hash data to sign is null - 서명 대상 해쉬 값이 null 입니다.");
        }
        byte[] sign = UST_CRYPT.UST_CRYPT_GenSignatureValueWithDigest(this.m_context, password, signCert, signPrikey, algorithm, pDigestedData);
        if ((sign == null) || (sign.length == 0))
        {
            throw new CryptoException(3416, "(fendetra) Failed to Generate SignData");
        }
        return sign;
    }

    /**
     * Returns UST_CRYPT's verdict directly; unlike the signing calls, a false result does not
     * throw.
     */
    public boolean CRYPT_VerifySignatureValue(int algorithm, byte[] signCert, byte[] signMessage, byte[] signData)
            throws CryptoException, NullPointerException, InvalidKeySpecException, USToolkitException, USCryptoException
    {
        if (!initialized)
        {
            throw new USToolkitException(1010, "(fendetra) Invalid Module State(Check License Data)");
        }
        if ((algorithm != 1100) && (algorithm != 1111) && (algorithm != 1112) && (algorithm != 1113) && (algorithm != 1114) && (algorithm != 1115) && (algorithm != 1121) && (algorithm != 1122) && (algorithm != 1123) && (algorithm != 1124) && (algorithm != 1125) && (algorithm != 707) && (algorithm != 702) && (algorithm != 704) && (algorithm != 732) && (algorithm != 734))
        {
            throw new CryptoException(3403, "(fendetra) Invalid Sign Algorithm");
        }
        if (signCert == null)
        {
            throw new CryptoException(1008, "(fendetra) signCert is null - 서명용 인증서 값이 null 입니다.");
        }
        if (signMessage == null)
        {
            throw new CryptoException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
        }
        if (signData == null)
        {
            throw new CryptoException(1008, "(fendetra) sign data is null - 서명 값이 null 입니다.");
        }
        return UST_CRYPT.UST_CRYPT_VerifySignatureValue(this.m_context, algorithm, signCert, signMessage, signData);
    }
	 
	 /**
	  * [공개키 알고리즘에 대한 검증 함수(알고리즘 정보 미함유)]<br>
	  * => [signCert]로 [plain]에 대한 [signData]가 일치하는지 공개키 검증 수행<br>
	  * 
	  * @param signCert
	  *            [IN] : 인증서 정보를 포함하고 있는 byte형 배열
	  * @param plain
	  *            [IN] : 검증할 평문 정보를 포함하고 있는 byte형 배열
	  * @param signData
	  *            [IN] : 서명값을 포함하고 있는 byte형 배열
	  * @return 검증 결과
	  * @throws CryptoException
	  */
	 public boolean CRYPT_VerifySignatureValue_NoAlgorithmInfo(byte[] signCert, byte[] plain, byte[] signData) throws CryptoException, NullPointerException {
		 // No algorithm code is passed on; UST_CRYPT's boolean is copied into isValid and
		 // returned.
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 if (signCert == null)
			 throw new CryptoException(1008, "(fendetra) signCert is null - 서명용 인증서 값이 null 입니다.");
		 
		 if (plain == null)
			 throw new CryptoException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
		 
		 if (signData == null)
			 throw new CryptoException(1008, "(fendetra) sign data is null - 서명 값이 null 입니다.");
		 
		 boolean isValid = false;
		 
		 if (UST_CRYPT.UST_CRYPT_VerifySignatureValue_NoAlgorithmInfo(m_context, signCert, plain, signData)) {
			 isValid = true;
		 }
		 
		 return isValid;
	 }
	 
	 /**
	  * Handle-based signing, with hCert taken from CERT_Init. A zero handle throws 3416 here,
	  * where CRYPT_SignEX uses 1016.
	  */
	 public byte[] CRYPT_Sign(long hCert, int nSignAlgId, byte[] plain) throws Exception, NullPointerException {
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 if (hCert == 0L)
			 throw new CryptoException(3416, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		 
		 if (!(nSignAlgId == 1111 || nSignAlgId == 1112 || nSignAlgId == 1113 || nSignAlgId == 1114 || nSignAlgId == 1115
		 		|| nSignAlgId == 1121 || nSignAlgId == 1122 || nSignAlgId == 1123 || nSignAlgId == 1124 || nSignAlgId == 1125
		 		|| nSignAlgId == 707 || nSignAlgId == 702 || nSignAlgId == 704 || nSignAlgId == 732 || nSignAlgId == 734)) {
			 throw new CryptoException(3403, "(fendetra) Invalid Sign Algorithm");
		 }
		 
		 if (plain == null)
			 throw new CryptoException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
		 
		 // sign type 33 is passed to the native layer for this variant
		 byte[] realSignValue = UST_CRYPT.UST_CRYPT_SignEX(m_context, hCert, nSignAlgId, 33, plain);
		 
		 if (realSignValue == null || realSignValue.length == 0) {
			 throw new CryptoException(3416, "(fendetra) Failed to Generate SignData");
		 }
		 
		 return realSignValue;
	 } 
	 /**
	  * [공개키 서명]<br>
	  * => [hCert]를 이용하여 [plain]에 대한 서명 값 생성<br>
	  * 
	  * @param hCert
	  *            [IN] : 인증서 정보 핸들
	  * @param nSignAlgId
	  *            [IN] : 서명 연산에 사용할 서명 알고리즘 정보
	  * @param nSignType
	  *            [IN] : 서명값 타입
	  * @param plain
	  *            [IN] : 서명 대상이 되는 원문 정보를 포함하고 있는 byte형 배열
	  * @return 서명값
	  * @throws Exception
	  */
	 public byte[] CRYPT_SignEX(long hCert, int nSignAlgId, int nSignType, byte[] plain) throws Exception, NullPointerException {
		 // Same checks as CRYPT_Sign, plus nSignType, which must be 1101 or 1102 and is passed
		 // through to UST_CRYPT.
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 if (hCert == 0L)
			 throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		 
		 if (!(nSignAlgId == 1111 || nSignAlgId == 1112 || nSignAlgId == 1113 || nSignAlgId == 1114 || nSignAlgId == 1115
		 		|| nSignAlgId == 1121 || nSignAlgId == 1122 || nSignAlgId == 1123 || nSignAlgId == 1124 || nSignAlgId == 1125
		 		|| nSignAlgId == 707 || nSignAlgId == 702 || nSignAlgId == 704 || nSignAlgId == 732 || nSignAlgId == 734)) {
			 throw new CryptoException(3403, "(fendetra) Invalid Sign Algorithm");
		 }
		 
		 if (!(nSignType == 1101 || nSignType == 1102))
			 throw new CryptoException(3403, "(fendetra) Invalid Sign Type");
		 
		 if (plain == null)
			 throw new CryptoException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
		 
		 byte[] realSignValue = UST_CRYPT.UST_CRYPT_SignEX(m_context, hCert, nSignAlgId, nSignType, plain);
		 
		 if (realSignValue == null || realSignValue.length == 0) {
			 throw new CryptoException(3416, "(fendetra) Failed to Generate SignData");
		 }
		 
		 return realSignValue;
	 }
	 
	 /**
	  * Always verifies as type 1102 and returns UST_CRYPT's result without throwing on false. A
	  * zero handle gives 3417.
	  */
	 public boolean CRYPT_VerifySign(long hCert, int nHashAlgId, byte[] plain, byte[] signData) throws CryptoException, NullPointerException {
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 if (hCert == 0L)
			 throw new CryptoException(3417, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		 
		 if (!(nHashAlgId == 1111 || nHashAlgId == 1112 || nHashAlgId == 1113 || nHashAlgId == 1114 || nHashAlgId == 1115
			 || nHashAlgId == 1121 || nHashAlgId == 1122 || nHashAlgId == 1123 || nHashAlgId == 1124 || nHashAlgId == 1125
			 || nHashAlgId == 707 || nHashAlgId == 702 || nHashAlgId == 704 || nHashAlgId == 732 || nHashAlgId == 734)) {
			 throw new CryptoException(3403, "(fendetra) Invalid Sign Algorithm");
		 }
		 
		 if (plain == null)
			 throw new CryptoException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
		 
		 if (signData == null)
			 throw new CryptoException(1008, "(fendetra) sign data is null - 서명 값이 null 입니다.");
		 
		 return UST_CRYPT.UST_CRYPT_VerifySignEX(m_context, hCert, nHashAlgId, 1102, plain, signData);
	 }
	 
	 /**
	  * [공개키 검증]<br>
	  * => [hCert]로 [plain]에 대한 [signData]가 일치하는지 공개키 검증 수행<br>
	  * 
	  * @param hCert
	  *            [IN] : 인증서 핸들
	  * @param nHashAlgId
	  *            [IN] : 서명 알고리즘 정보
	  * @param nSignType
	  *            [IN] : 서명값 타입
	  * @param plain
	  *            [IN] : 검증할 평문 정보를 포함하고 있는 byte형 배열
	  * @param signData
	  *            [IN] : 서명값을 포함하고 있는 byte형 배열
	  * @return 검증 결과
	  * @throws CryptoException
	  */
	 public boolean CRYPT_VerifySignEX(long hCert, int nHashAlgId, int nSignType, byte[] plain, byte[] signData) throws CryptoException, NullPointerException {
		 // hCert is not tested for zero here, unlike in CRYPT_VerifySign, and an invalid nSignType
		 // throws 3417.
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 if (!(nHashAlgId == 1111 || nHashAlgId == 1112 || nHashAlgId == 1113 || nHashAlgId == 1114 || nHashAlgId == 1115
			 || nHashAlgId == 1121 || nHashAlgId == 1122 || nHashAlgId == 1123 || nHashAlgId == 1124 || nHashAlgId == 1125
			 || nHashAlgId == 707 || nHashAlgId == 702 || nHashAlgId == 704 || nHashAlgId == 732 || nHashAlgId == 734)) {
			 throw new CryptoException(3403, "(fendetra) Invalid Sign Algorithm");
		 }
		 
		 if (!(nSignType == 1101 || nSignType == 1102))
			 throw new CryptoException(3417, "(fendetra) Invalid Sign Type");
		 
		 if (plain == null)
			 throw new CryptoException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
		 
		 if (signData == null)
			 throw new CryptoException(1008, "(fendetra) sign data is null - 서명 값이 null 입니다.");
		 
		 boolean isValid = false;
		 
		 if (UST_CRYPT.UST_CRYPT_VerifySignEX(m_context, hCert, nHashAlgId, nSignType, plain, signData)) {
			 isValid = true;
		 }
		 
		 return isValid;
	 }
	 
	 /**
	  * [MAC 생성 함수]<br>
	  * => [plain]에 대한 [key]를 이용하여 [algoId] 연산<br>
	  * 
	  * @param algoId
	  *            [IN] : MAC 연산에 사용할 연산 알고리즘 정보
	  * @param plain
	  *            [IN] : MAC 연산 대상이 될 원문 정보를 포함하고 있는 byte형 배열
	  * @param key
	  *            [IN] : MAC 연산에 사용될 key 값을 포함하고 있는 byte형 배열
	  * @return mac 값
	  * @throws Exception
	  */
	 public byte[] CRYPT_GenerateMAC(int algoId, byte[] plain, byte[] key) throws Exception, NullPointerException {
		 // The MAC is computed by UST_CRYPT over plain with key; an empty output throws 3420.
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 if (!(algoId == 300 || algoId == 311 || algoId == 313
				 || algoId == 310 || algoId == 315)) {
			 throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		 }
		 
		 if (plain == null)
			 throw new CryptoException(1008, "(fendetra) plain data to MAC is null - MAC 대상 원문 값이 null 입니다.");
		 
		 if (key == null)
			 throw new CryptoException(1008, "(fendetra) key to MAC is null - MAC 연산에 사용될 key 값이 null 입니다.");
		 
		 byte[] result = UST_CRYPT.UST_CRYPT_GenerateMAC(m_context, algoId, plain, key);
		 
		 if (result == null || result.length == 0) {
			 throw new CryptoException(3420, "(fendetra) Failed to Generate Mac Data");
		 }
		 
		 return result;
	 }
	 
	 /**
	  * [MAC 검증 함수]<br>
	  * => [plain]에 대한 [key]를 이용하여 수행된 [algoId]의 [mac]가 일치하는지 MAC 검증 수행<br>
	  * 
	  * @param algoId
	  *            [IN] : MAC 연산에 사용된 연산 알고리즘 정보
	  * @param plain
	  *            [IN] : MAC 연산 대상이 된 원문 정보를 포함하고 있는 byte형 배열
	  * @param key
	  *            [IN] : MAC 연산에 사용된 key 값
	  * @param mac
	  *            [IN] : 기 생성된 mac 값
	  * @return 검증 결과
	  * @throws CryptoException
	  */
	 public boolean CRYPT_VerifyMAC(int algoId, byte[] plain, byte[] key, byte[] mac) throws CryptoException, NullPointerException, USTKTSAException {
		 // UST_CRYPT recomputes the MAC and compares it with mac; a mismatch returns false rather
		 // than throwing.
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 if (!(algoId == 300 || algoId == 311 || algoId == 313
				 || algoId == 310 || algoId == 315)) {
			 throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		 }
		 
		 if (plain == null)
			 throw new CryptoException(1008, "(fendetra) plain data to MAC is null - MAC 대상 원문 값이 null 입니다.");
		 
		 if (key == null)
			 throw new CryptoException(1008, "(fendetra) key to MAC is null - MAC 연산에 사용될 key 값이 null 입니다.");
		 
		 if (mac == null)
			 throw new CryptoException(1008, "(fendetra) MAC is null - MAC 값이 null 입니다.");
		 
		 boolean isValid = false;
		 
		 if (UST_CRYPT.UST_CRYPT_VerifyMAC(m_context, algoId, plain, key, mac)) {
			 isValid = true;
		 }
		 
		 return isValid;
	 }
	 
	 /**
	  * [해쉬 생성 함수]<br>
	  * => [plain]에 대한 해쉬[hashAlgId] 생성<br>
	  * 
	  * @param hashAlgId
	  *            [IN] : 해쉬에 사용할 연산 알고리즘 정보
	  * @param plainData
	  *            [IN] : 해쉬 대상이 될 원문 정보를 포함하고 있는 byte형 배열
	  * @return hashData 값
	  * @throws Exception
	  */
	 public byte[] CRYPT_GenerateHASH(int hashAlgId, byte[] plainData) throws USCryptoException, Exception, NullPointerException {
		 // The digest comes from UST_CRYPT; an empty output throws 3418.
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 if (!(hashAlgId == 220 || hashAlgId == 221 || hashAlgId == 222
				 || hashAlgId == 223 || hashAlgId == 210 || hashAlgId == 230))
		 {
			 throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		 }
		 
		 if (plainData == null)
			 throw new CryptoException(1008, "(fendetra) plain data to Hash is null - Hash 대상 원문 값이 null 입니다.");
		 
		 byte[] result = UST_CRYPT.UST_CRYPT_GenerateHASH(m_context, hashAlgId, plainData);
		 
		 if (result == null || result.length == 0) {
			 throw new CryptoException(3418, "(fendetra) Failed to Generate Hash");
		 }
		 
		 return result;
	 }
	 
	 /**
	  * [해쉬 검증함수]<br>
	  * => [plain]의 해쉬[hashData]가 일치하는지 해쉬 검증 수행<br>
	  * 
	  * @param hashAlgId
	  *            [IN] : 해쉬에 사용할 연산 알고리즘 정보
	  * @param plainData
	  *            [IN] : 검증할 평문 정보를 포함하고 있는 byte형 배열
	  * @param hashData
	  *            [IN] : 해쉬값을 포함하고 있는 byte형 배열
	  * @return 검증 결과
	  * @throws CryptoException
	  */
	 public boolean CRYPT_VerifyHASH(int hashAlgId, byte[] plainData, byte[] hashData) throws CryptoException, NullPointerException, USTKTSAException {
		 // Returns UST_CRYPT's comparison of the recomputed hash with hashData as it is.
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 if (!(hashAlgId == 220 || hashAlgId == 221 || hashAlgId == 222
				 || hashAlgId == 223 || hashAlgId == 210 || hashAlgId == 230))
		 {
			 throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		 }
		 
		 if (plainData == null)
			 throw new CryptoException(1008, "(fendetra) plain data to Hash is null - Hash 대상 원문 값이 null 입니다.");
		 
		 if (hashData == null)
			 throw new CryptoException(1008, "(fendetra) Hashed data is null - Hash 값이 null 입니다.");
		 
		 return UST_CRYPT.UST_CRYPT_VerifyHASH(m_context, hashAlgId, plainData, hashData);
	 }
	 
	 /**
	  * [해쉬 생성 함수]<br>
	  * => [filePath]의 파일에 대한 해쉬[hashAlgId] 생성<br>
	  * 
	  * @param hashAlgId
	  *            [IN] : 해쉬에 사용할 연산 알고리즘 정보
	  * @param filePath
	  *            [IN] : 해쉬 대상 파일의 경로 값
	  * @return hashData 값
	  * @throws Exception
	  */
	 public byte[] CRYPT_GenerateHASHFile(int hashAlgId, String filePath) throws Exception, NullPointerException {
		 // filePath is passed as text, and UST_CRYPT opens and reads the file; an empty digest
		 // throws 3418.
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 if (!(hashAlgId == 220 || hashAlgId == 221 || hashAlgId == 222
				 || hashAlgId == 223 || hashAlgId == 210 || hashAlgId == 230))
		 {
			 throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		 }
		 
		 if (filePath == null)
			 throw new CryptoException(1008, "(fendetra) FilePath is null - Hash 대상 원문 경로가 null 입니다.");
		 
		 byte[] result = UST_CRYPT.UST_CRYPT_GenerateHASHFile(m_context, hashAlgId, filePath);
		 
		 if (result == null || result.length == 0) {
			 throw new CryptoException(3418, "(fendetra) Failed to Generate HashFile");
		 }
		 
		 return result;
	 }
	 
	 /**
	  * Only the P224, P256 and P384 codes are accepted. The agreed secret from UST_CRYPT must be
	  * non-empty, or 3115 is thrown.
	  */
	 public byte[] CRYPT_ECDHKeyAgreement(long hCert, int nAlgorithm) throws Exception, NullPointerException {
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 if (!(nAlgorithm == 543 || nAlgorithm == 544 || nAlgorithm == 546))
			 throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		 
		 byte[] result = UST_CRYPT.UST_CRYPT_ECDHKeyAgreement(m_context, hCert, nAlgorithm);
		 
		 if (result == null || result.length == 0) {
			 throw new CryptoException(3115, "(fendetra) Failed to Generate Key Agreement");
		 }
		 
		 return result;
	 }
	 
	 /**
	 * 인증서 정보로부터 인증서 핸들을 생성<br>
	 * 
	 * @param cert
	 *            [IN] : 인증서 정보를 포함하고 있는 byte형 배열
	 * @return 인증서 핸들
	 * @throws CryptoException
	 */
	public long CERT_Init(byte[] cert) throws CryptoException, NullPointerException {
		// Returns the handle that every handle-based CERT_ getter needs and that CERT_Finalize
		// releases. A zero handle from UST_CERT is an error (3401).
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (cert == null)
			throw new CryptoException(1008, "(fendetra) certificate is null - 인증서 정보가 null 입니다.");
			
		long retHandle = 0;
		
		// UST_CERT_Init runs under the class lock, so initialisations from different instances and
		// threads happen one at a time.
		synchronized (justoolkit.class) {
			retHandle = UST_CERT.UST_CERT_Init(m_context, cert);
		}
		
		if (retHandle == 0) {
			throw new CryptoException(3401, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
		
		return retHandle;
	}
	
	/**
	 * 인증서의 버전을 반환
	 */
	public int CERT_GetVersion(long hCert) throws CryptoException, CertificateException {
		// The handle-based getters share this shape: module check (1010), zero-handle check
		// (1016), then a direct UST_CERT call with m_context.
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		return UST_CERT.UST_CERT_GetVersion(m_context, hCert);
	}
	
	/**
	 * 인증서의 Serial Number를 반환
	 */
	public String CERT_GetSerial(long hCert) throws CryptoException, CertificateException {
		// The serial text is returned in whatever notation UST_CERT produces.
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		return UST_CERT.UST_CERT_GetSerial(m_context, hCert);
	}
	
	/**
	 * 인증서의 Signature 알고리즘 반환
	 */
	public String CERT_GetSignatureAlgorithm(long hCert) throws CryptoException, CertificateException {
		// Returns the algorithm as text from UST_CERT; CERT_GetSignatureAlgorithmType gives the
		// numeric form.
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		return UST_CERT.UST_CERT_GetSignatureAlgorithm(m_context, hCert);
	}
	
	/**
	 * 인증서의 발급자 DN을 반환
	 * @throws Exception 
	 */
	public String CERT_GetIssuerDN(long hCert) throws CryptoException, Exception {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		
		// "UTF8" is an accepted alias of UTF-8 in Java. The issuer DN is decoded but not
		// normalised, unlike in CERT_GetSubjectDN.
		return new String(UST_CERT.UST_CERT_GetIssuerDN(m_context, hCert), "UTF8");
	}
	
	/**
	 * 인증서의 유효기간(시작일)을 반환
	 */
	public String CERT_GetCertValidityNotBefore(long hCert) throws CryptoException, CertificateException {
		// Returns the start of the validity period as text from UST_CERT;
		// CERT_GetCertValidityNotBefore_Date gives a Date instead.
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		return UST_CERT.UST_CERT_GetCertValidityNotBefore(m_context, hCert);
	}
	
	/**
	 * End of the validity period as text; the _Date overload reads it straight from the parsed
	 * certificate.
	 */
	public String CERT_GetCertValidityNotAfter(long hCert) throws CryptoException, CertificateException {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		return UST_CERT.UST_CERT_GetCertValidityNotAfter(m_context, hCert);
	}
	
	/**
	 * 인증서의 주체자 DN을 정규화하여 반환
	 * 
	 * @return String
	 * @throws Exception 
	 */
	public String CERT_GetSubjectDN(long hCert) throws CryptoException, Exception {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		// Decoded as UTF-8 and then passed through normalizeDN, which throws 1008 for an empty DN.
		String dn = new String(UST_CERT.UST_CERT_GetSubjectDN(m_context, hCert), "UTF-8");
		
		return normalizeDN(dn);
	}
	
	/**
	 * Public key algorithm as text; CERT_GetPublicKeyAlgorithmType returns UST_CERT's numeric
	 * form.
	 */
	public String CERT_GetPublicKeyAlgorithm(long hCert) throws CryptoException, CertificateException {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		return UST_CERT.UST_CERT_GetPublicKeyAlgorithm(m_context, hCert);
	}
	
	/**
	 * 인증서의 공개키 정보를 반환
	 */
	public String CERT_GetPublicKeyInfo(long hCert) throws CryptoException, CertificateException {
		// Returns UST_CERT's description of the public key as text.
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		return UST_CERT.UST_CERT_GetPublicKeyInfo(m_context, hCert);
	}
	
	/**
	 * 인증서에 대한 AuthorityKeyIdentifier 정보를 반환 함.
	 * 
	 * @param hCert
	 *            [IN] : 인증서 핸들
	 * @return 획득한 영역에 대한 값
	 * @throws Exception
	 */
	public String CERT_GetAuthorityKeyIdentifierInfo(long hCert) throws CryptoException, Exception {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		// The raw bytes from UST_CERT are decoded as UTF-8 text.
		return new String(UST_CERT.UST_CERT_GetAuthorityKeyIdentifierInfo(m_context, hCert), "UTF8");
	}
	
	/**
	 * Returns UST_CERT's string form of the authority key identifier; the Info variant above
	 * decodes a byte form instead.
	 */
	public String CERT_GetAuthorityKeyIdentifier(long hCert) throws CryptoException, CertificateException, IOException {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		return UST_CERT.UST_CERT_GetAuthorityKeyIdentifier(m_context, hCert);
	}
	
	/**
	 * 인증서에 대한 SubjectKeyIdentifier 정보를 반환 함.
	 * 
	 * @param hCert
	 *            [IN] : 인증서 핸들
	 * @return 획득한 영역에 대한 값(16진수 문자열)
	 * @throws Exception
	 */
	public String CERT_GetSubjectKeyIdentifier(long hCert) throws CryptoException, Exception {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		// The identifier bytes are turned into hex by UTIL_BinToHexString, which throws 1008 if
		// UST_CERT returns null.
		return UTIL_BinToHexString(UST_CERT.UST_CERT_GetSubjectKeyIdentifier(m_context, hCert));
	}
	
	/**
	 * 인증서에 대한 SubjectAltName 영역의 데이터를 반환 함.<br>
	 * 
	 * @param hCert
	 *            [IN] : 인증서 핸들
	 * @return 획득한 영역에 대한 값(없으면 빈 문자열)
	 * @throws Exception
	 */
	public String CERT_GetSubjectAltName(long hCert) throws CryptoException, Exception {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		// A null answer from UST_CERT becomes an empty string, so callers can test for absence
		// with isEmpty().
		String subjectAltName = UST_CERT.UST_CERT_GetSubjectAltName(m_context, hCert);
		
		if (subjectAltName != null) {
			return subjectAltName;
		}
		
		return "";
	}
	
	/**
	 * 인증서에 대한 SubjectAltName 영역의 realName 정보를 반환 함.
	 * 
	 * @param hCert
	 *            [IN] : 인증서 핸들
	 * @return 획득한 영역에 대한 값
	 * @throws Exception
	 */
	public String CERT_GetSubjectAltName_RealName(long hCert) throws CryptoException, Exception {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		// The realName bytes are decoded as UTF-8.
		return new String(UST_CERT.UST_CERT_GetSubjectAltName_RealName(m_context, hCert), "UTF8");
	}
	
	public String CERT_GetCRLDP (long handle) throws CryptoException, CertificateException, IOException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
		
		String crlDP 		=	null; 
		
		// downloadCACert and the CRL loops depend on getting an empty string rather than null when
		// the certificate has no distribution point.
		crlDP = UST_CERT.UST_CERT_GetCRLDP(m_context, handle);
		
		if(crlDP == null) {
			crlDP = "";
		}
		
		return crlDP;
	}
		
	public String CERT_GetKeyUsage (long handle) throws CryptoException, CertificateException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
		
		String keyUsage		=	"";
		// Returned exactly as UST_CERT gives it, null included; no empty-string substitution
		// happens here.
		keyUsage = UST_CERT.UST_CERT_GetKeyUsage(m_context, handle);
		
		return keyUsage;
	}
	
	public String CERT_GetCertPolicy (long handle) throws CryptoException, Exception {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
		
		String certPolicy	=	"";
		byte[] certPolicyBytes = null;

		// Policy bytes are decoded as UTF-8; checkCertificate searches this text for an OID
		// prefix.
		certPolicyBytes = UST_CERT.UST_CERT_GetCertPolicy(m_context, handle);
		
		if(certPolicyBytes == null) {
			certPolicy = "";
		}else{
			certPolicy = new String(certPolicyBytes, "UTF8");
		}
		
		return certPolicy;
	}

	public String CERT_GetCertCPS (long handle) throws CryptoException, Exception {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
		
		String certCPS	=	"";
		byte[] certCPSBytes = null;
		
		// Null CPS bytes become an empty string; otherwise the bytes are decoded as UTF-8.
		certCPSBytes = UST_CERT.UST_CERT_GetCertCPS(m_context, handle);
		
		if(certCPSBytes == null) {
			certCPS = "";
		}else{
			certCPS = new String(certCPSBytes, "UTF8");
		}
		
		return certCPS;
	}	
	
	public String CERT_GetCertUserNotice (long handle) throws CryptoException, Exception {

		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
		
		String certUserNotice 	= "";
		
		// UST_CERT is called twice: once here to test for null and again below for the bytes that
		// are decoded.
		byte[] buf = UST_CERT.UST_CERT_GetCertUserNotice(m_context, handle);
		if(buf == null) {
			certUserNotice = "";
		}else{
			certUserNotice = new String(UST_CERT.UST_CERT_GetCertUserNotice(m_context, handle), "UTF8");
		}
		
		return certUserNotice;
	}	
	
	public String CERT_GetAuthorityInformationAccess (long handle) throws CryptoException, Exception {

		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
		
		String aia 	= "";
		byte[] buf = null;
		// Null access-information bytes become an empty string; otherwise they are decoded as
		// UTF-8.
		buf = UST_CERT.UST_CERT_GetAuthorityInformationAccess(m_context, handle);
		if(buf == null) {
			aia = "";
		}else{
			aia = new String(buf, "UTF8");
		}
		
		return aia;
	}	
	
	public String CERT_GetOCSPAddr (long handle) throws CryptoException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}

		String ocspAddr	=	"";
		
		// The OCSP address is returned as UST_CERT gives it.
		ocspAddr = UST_CERT.UST_CERT_GetOCSPAddr(m_context, handle);
		
		return ocspAddr;
	}
	
	public String CERT_GetBasicConstraints (long handle) throws CryptoException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
				
		String basicConstraints	=	"";
		
		// The basic-constraints text comes from UST_CERT unchanged.
		basicConstraints = UST_CERT.UST_CERT_GetBasicConstraints(m_context, handle);
		
		return basicConstraints;
	}
		

	
	public int CERT_GetIsCA (long handle) throws CryptoException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
				
		int isCA		=	-1;
		
		// Returned as UST_CERT reports it. The Java-side isCA and isRootCA helpers apply their own
		// rules to an X509Certificate.
		isCA = UST_CERT.UST_CERT_GetIsCA(m_context, handle);
		
		return isCA;
	}			
	
	public int CERT_GetPathLength (long handle) throws CryptoException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
				
		int pathLen		=	-1;
		
		// The path length constraint as reported by UST_CERT.
		pathLen = UST_CERT.UST_CERT_GetPathLength(m_context, handle);
		
		return pathLen;
	}	
	
	public int CERT_GetPublicKeyAlgorithmType (long handle) throws CryptoException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
				
		int retVal		=	-1;
		
		// Numeric public key algorithm type from UST_CERT.
		retVal = UST_CERT.UST_CERT_GetPublicKeyAlgorithmType(m_context, handle);
		
		return retVal;
	}	
	public int CERT_GetSignatureAlgorithmType (long handle) throws CryptoException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
				
		int retVal		=	-1;
		
		// Numeric signature algorithm type from UST_CERT.
		retVal = UST_CERT.UST_CERT_GetSignatureAlgorithmType(m_context, handle);
		
		return retVal;
	}
	
	public byte[] CERT_GetPublicKey(long handle) throws CryptoException, CertificateException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
		
		// Public key bytes straight from UST_CERT.
		return UST_CERT.UST_CERT_GetPublicKey(m_context, handle);
	}
	
	/**
	 * Releases a handle from CERT_Init. Unlike the getters, it passes a zero handle through to
	 * UST_CERT.
	 */
	public boolean CERT_Finalize(long handle) throws CryptoException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. finalize certificate obj
		return UST_CERT.UST_CERT_Finalize(m_context, handle);
	}

	/**
	 * Registers a trust anchor both in caCerts, which verifyCertChain reads, and in UST_CERT. A
	 * duplicate returns true without calling UST_CERT again. The bytes must parse as X.509, or
	 * CertificateException is thrown before anything is stored.
	 */
	public boolean CERT_SetTrustRootCACert (byte[] trustRootCACert) throws CryptoException, NullPointerException, CertificateException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify trustRootCACert
		if(trustRootCACert == null) {
			throw new CryptoException(1008,"(fendetra) trustRootCACert is null. - trustRootCACert 값이 null 입니다.");
		}
		
		
		X509Certificate x509Certificate = getX509Certificate(trustRootCACert);
		
		// 중복제거
		if(!caCerts.contains(x509Certificate)) {
			// Added to the Java list before UST_CERT is told, so a later call with the same
			// certificate returns true at once whatever UST_CERT answered the first time.
			caCerts.add(x509Certificate);
			
			// 검증에 사용할 CA 인증서 설정
			return UST_CERT.UST_CERT_SetTrustRootCACert(m_context, trustRootCACert);
		}else {
			// 중복되므로 설정할 필요가 없어서 true 반환함.
			return true;
		}
		
	}
	
	
	/**
	 * Registers an intermediate in caCertificates, which serves only as a path-building candidate,
	 * and in UST_CERT. Duplicates return true without another UST_CERT call.
	 */
	public boolean CERT_SetCACert (byte[] caCert) throws CryptoException, NullPointerException, CertificateException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify caCert
		if(caCert == null) {
			throw new CryptoException(1008,"(fendetra) CACert is null. - CACert 값이 null 입니다.");
		}
				
		X509Certificate x509Certificate = getX509Certificate(caCert);
		
		if(!this.caCertificates.contains(x509Certificate)) {
			
			// Parsed a second time here; the object added equals the one tested above.
			this.caCertificates.add(getX509Certificate(caCert));
			
			// 검증에 사용할 CA 인증서 설정
			return UST_CERT.UST_CERT_SetCACert(m_context, caCert);
		}else {
			return true;
		}

	}
	

	/**
	 * CRL 목록 검증 함수. 
	 * 
	 * @param certificate	검증할 인증서.<br>
	 * @param caCertificate	CRL 목록의  Issuer에 해당하는 인증서.<br>
	 * @param crlData		CRL 목록 데이터.<br>
	 * @return	boolean	검증결과.<br>
	 * @throws	CryptoException CRL 검증 시 발생된 제반 예외 사항.<br>
	 */
	protected boolean CERT_VerifyCRL (byte[] certificate, byte[] caCertificate, byte[] crlData) throws Exception {
		
		// 1. verify init
		if(!initialized) {
			// Checks certificate against a CRL issued by caCertificate through UST_CERT. The
			// revocation loops call it with each chain element and the element after it.
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify Cert
		if(certificate == null) {
			throw new CryptoException(1008,"(fendetra) certificate is null. - Cert 값이 null 입니다.");
		}
		
		// 2. verify CACert
		if(caCertificate == null) {
			throw new CryptoException(1008,"(fendetra) caCertificate is null. - CACert 값이 null 입니다.");
		}
		
		// 3. verify CRL
		if(crlData == null) {
			throw new CryptoException(1008,"(fendetra) crlData is null. - crlData 값이 null 입니다.");
		}
		
		return UST_CERT.UST_CERT_VerifyCRL(m_context, certificate, caCertificate, crlData);
	}
	
	
	/**
	 * Routes by flag. With ibmEnv set, UST_CERT handles every accepted flag. Otherwise 1201
	 * validates the chain in Java, 1202 does so after downloading missing CAs, and 1205 adds CRL
	 * checks using the CRL folder. 1203 asks UST_CERT for OCSP, the 121x external flags go to
	 * UST_CERT, 1216 checks only the validity period, and 1204 and 1206 throw 1019.
	 */
	public boolean CERT_VerifyCertificate (int certVerifyFlag, byte[] certificate) throws Exception {
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify certVerifyFlag
		if(certVerifyFlag != 1202	&& 
				certVerifyFlag != 1205	&& 
				certVerifyFlag != 1203	&&
				certVerifyFlag != 1204	&&
				certVerifyFlag != 1201	&&
				certVerifyFlag != 1206	&&
				certVerifyFlag != 1212 &&
				certVerifyFlag != 1215 &&
				certVerifyFlag != 1213 &&
				certVerifyFlag != 1216) {
			throw new CertPathValidateException(3035,"(fendetra) Invalid cert path validate scope - 잘못된 인증서 검증 범위 입니다. - " + certVerifyFlag);
		}
		
		// 3. verify Cert
		if(certificate == null) {
			throw new CryptoException(1008,"(fendetra) certificate is null. - Cert 값이 null 입니다.");
		}

		// native verification handles every flag when this mode is set
		if(ibmEnv == true) {
			return UST_CERT.UST_CERT_VerifyCertificate(m_context, certVerifyFlag, certificate);
		}
		else {
			if(certVerifyFlag == 1201) {
				return verifyCertChain(certificate);
			}else if(certVerifyFlag == 1202) {
				return verifyCertificatePath(certificate);
			}else if(certVerifyFlag == 1205) {
				return verifyCertificateRevocation(certificate);
			}else if(certVerifyFlag == 1203) {
	            // The OCSP branch passes the fixed context 1 and frees the handle in finally, so
	            // the handle is released even when the OCSP query throws.
	            long hOcspCert = UST_CERT.UST_CERT_Init(1, certificate);
	            try {
	                return UST_CERT.UST_CERT_VerifyOCSP(1, certificate, null);
	            } finally {
	                UST_CERT.UST_CERT_Finalize(1, hOcspCert);
	            }
			}else if(certVerifyFlag == 1212 ||
						certVerifyFlag == 1215 ||
						certVerifyFlag == 1213 ) {
				return UST_CERT.UST_CERT_VerifyCertificate(m_context, certVerifyFlag, certificate);
			}else if(certVerifyFlag == 1216) {
				// Validity period only: no chain, signature or revocation check, and a certificate
				// outside its window gives false rather than an exception.
				return verifyValidity(getX509Certificate(certificate));
			}
			else {
				throw new CryptoException(1019, "(fendetra) certVerifyFlag is not support");
			}
		}
	}
	
	
	/**
	 * 인증서 검증 환경을 설정하는 함수.
	 * 
	 * @param certVerifyFlag	인증서 검증 항목 설정.<br>
	 * @param flagData			인증서 검증 옵션에 대한 설정값.<br>
	 * @return	boolean		설정결과.<br>
	 * @throws	CryptoException 인증서 검증 환경 설정 시 발생된 제반 예외 사항.<br>
	 */
	public boolean CERT_SetCertVerifyEnv (int certVerifyFlag, byte[] flagData) throws CryptoException, NullPointerException {

		// 1. verify init
		if(!initialized) {
			// For flag 1205 the bytes are also kept as crlDirectory, the folder that
			// verifyCertificateRevocation reads and writes CRL files in after decoding the bytes
			// with the platform charset. The UST_CERT call is made under the class lock.
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}

		// 2. verify certVerifyFlag
		if(certVerifyFlag != 1202	&& 
				certVerifyFlag != 1205	&& 
				certVerifyFlag != 1203	&&
				certVerifyFlag != 1204	&&
				certVerifyFlag != 1201	&&
				certVerifyFlag != 1206
				) {
			throw new CryptoException(3035,"(fendetra) Invalid cert path validate scope - 잘못된 인증서 검증 범위 입니다. - " + certVerifyFlag);
		}
		
		// 3. verify flagData
		if(flagData == null) {
			throw new CryptoException(1008,"(fendetra) flagData is null. - flagData 값이 null 입니다.");
		}
		
		if(certVerifyFlag == 1205) {
			crlDirectory = flagData;
		}
		
		synchronized(justoolkit.class) {
			// 4. set cert verify environment
			return UST_CERT.UST_CERT_SetCertVerifyEnv(m_context, certVerifyFlag, flagData);
		}

	}
	
	/**
	 * Passes the requester's certificate, encrypted key and key password, plus the responder
	 * address and port, to UST_CERT. address and port are not checked here.
	 */
	public boolean CERT_SetCertVerifyEnvOCSP (int certVerifyFlag, byte[] reqCertPassword, 
			byte[] ocspSignCert, byte[] ocspSignEncPrikey, String address, int port) throws CryptoException, NullPointerException {

		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}

		// 2. verify certVerifyFlag
		if(certVerifyFlag != 1202	&& 
				certVerifyFlag != 1205	&& 
				certVerifyFlag != 1203	&&
				certVerifyFlag != 1204	&&
				certVerifyFlag != 1201	&&
				certVerifyFlag != 1206
				) {
			throw new CryptoException(3035,"(fendetra) Invalid cert path validate scope - 잘못된 인증서 검증 범위 입니다. - " + certVerifyFlag);
		}
		
		// 3. verify ReqCert Password 
		if(reqCertPassword == null) {
			throw new CryptoException(1008,"(fendetra) reqCertPassword is null. - OCSP 요청자 인증서 패스워드 값이 null 입니다.");
		}
		
		// 4. verify ReqCert
		if(ocspSignCert == null) {
			throw new CryptoException(1008,"(fendetra) ocspSignCert is null. - OCSP 요청자 인증서 값이 null 입니다.");
		}
		
		// 5. verify ReqCert PriKey
		if(ocspSignEncPrikey == null) {
			throw new CryptoException(1008,"(fendetra) ocspSignEncPrikey is null. - OCSP 요청자 인증서개인키 값이 null 입니다.");
		}
		
		// 5. set cert verify environment
		return UST_CERT.UST_CERT_SetCertVerifyEnvOCSP(m_context, certVerifyFlag, reqCertPassword, ocspSignCert, ocspSignEncPrikey, address, port);

	}
	
	/**
	 * Only the external flags 1212, 1213 and 1215 are allowed; externalData and option go to
	 * UST_CERT unchecked.
	 */
	public boolean CERT_SetCertVerifyEnvExternal (int certVerifyFlag, String externalData, int option) throws CryptoException, NullPointerException {

		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}

		// 2. verify certVerifyFlag
		if(certVerifyFlag != 1212	&& 
				certVerifyFlag != 1215	&& 
				certVerifyFlag != 1213) {
			throw new CryptoException(3035,"(fendetra) Invalid cert path validate scope - 잘못된 인증서 검증 범위 입니다. - " + certVerifyFlag);
		}

		// 5. set cert verify environment
		return UST_CERT.UST_CERT_SetCertVerifyEnvExternal(m_context, certVerifyFlag, externalData, option);

	}
	
	/**
	 * 개인키 암호를 변경하는 함수.
	 * 
	 * @param encAlgorithm	암호화 할 알고리즘.<br>
	 * @param hashAlgorithm	해시 알고리즘.<br>
	 * @param oldPassword	old prikey decrypt.<br>
	 * @param newPassword	new prikey encrypt.<br>
	 * @return	byte[]		개인키.<br>
	 * @throws	Exception 개인키 암호화 시 발생된 제반 예외 사항.<br>
	 */
	public byte[] CERT_EncryptPrikey(int encAlgorithm, int hashAlgorithm, byte[] prikey, byte[] oldPassword, byte[] newPassword) throws Exception, NullPointerException {
		
		// 1. verify init
		if(!initialized) {
			// UST_CERT_EncryptPrikey receives the cipher and hash codes, the key and both
			// passwords. newPassword is not null-checked here. An empty result throws 3100.
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify prikey
		if(prikey == null || prikey.length == 0) {
			throw new CryptoException(1008, "(fendetra) oldPassword is null. - 개인키 암호가 null 이거나 길이가 0 입니다.");
		}

		// 5. verify old password
		if(oldPassword == null || oldPassword.length == 0) {
			throw new CryptoException(1008, "(fendetra) prikey is null. - 복호화된 개인키가 null 이거나 길이가 0 입니다.");
		}
		
		// 6. Encrypt PrivateKey
		byte[] encryptedKey = UST_CERT.UST_CERT_EncryptPrikey(m_context, encAlgorithm, hashAlgorithm, prikey, oldPassword, newPassword);
		if(encryptedKey == null || encryptedKey.length == 0) {
			 throw new CryptoException(3100, "(fendetra) Failed to Encrypt Private Key");
		}
		
		return encryptedKey;
	}
	
	public byte[] CERT_EncryptPrikeyInfo(int algorithm, byte[] prikey, byte[] oldPassword) throws Exception, NullPointerException {
		
		// 1. verify init
		if(!initialized) {
			// Passes algorithm, key and password to UST_CERT_EncPrivateKeyInfo; an empty result
			// throws 3100.
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}

		// 2. verify prikey
		if(prikey == null || prikey.length == 0) {
			throw new CryptoException(1008, "(fendetra) oldPassword is null. - 개인키 암호가 null 이거나 길이가 0 입니다.");
		}

		// 5. verify old password
		if(oldPassword == null || oldPassword.length == 0) {
			throw new CryptoException(1008, "(fendetra) prikey is null. - 복호화된 개인키가 null 이거나 길이가 0 입니다.");
		}
		
		// 6. Encrypt PrivateKey Info
		byte[] encryptedKey = UST_CERT.UST_CERT_EncPrivateKeyInfo(m_context, algorithm, prikey, oldPassword);
		if(encryptedKey == null || encryptedKey.length == 0) {
			 throw new CryptoException(3100, "(fendetra) Failed to Encrypt PrivateKey Info");
		}
		
		return encryptedKey;
	}

	/**
	 * 개인키를 복호화하는 함수.
	 * 
	 * @param oldPassword	old prikey decrypt.<br>
	 * @return	byte[]		개인키.<br>
	 * @throws	Exception 개인키 복호화 시 발생된 제반 예외 사항.<br>
	 */
	public byte[] CERT_DecryptPrikey(byte[] prikey, byte[] oldPassword) throws Exception, NullPointerException {
		
		// 1. verify init
		if(!initialized) {
			// Returns the key that UST_CERT decrypts with oldPassword; an empty output throws
			// 3100.
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify prikey
		if(prikey == null || prikey.length == 0) {
			throw new CryptoException(1008, "(fendetra) oldPassword is null. - 개인키 암호가 null 이거나 길이가 0 입니다.");
		}

		// 5. verify old password
		if(oldPassword == null || oldPassword.length == 0) {
			throw new CryptoException(1008, "(fendetra) prikey is null. - 암호화된 개인키가 null 이거나 길이가 0 입니다.");
		}
		
		// 6. decrypt PrivateKey
		byte[] decryptedKey = UST_CERT.UST_CERT_DecryptPrikey(m_context, prikey, oldPassword);
		if(decryptedKey == null || decryptedKey.length == 0) {
			throw new CryptoException(3100, "(fendetra) Failed to Decrypt PrivateKey");
		}
		
		return decryptedKey;
	}
	
	/**
	 * 개인키를 PKCS8 형식으로 복호화하는 함수.
	 * 
	 * @param oldPassword	old prikey decrypt.<br>
	 * @return	byte[]		개인키.<br>
	 * @throws	Exception 개인키 복호화 시 발생된 제반 예외 사항.<br>
	 */
	public byte[] CERT_PKCS8Prikey(byte[] prikey, byte[] oldPassword) throws Exception, NullPointerException {
		
		// 1. verify init
		if(!initialized) {
			// Takes the same inputs as CERT_DecryptPrikey but asks UST_CERT for the PKCS#8 form,
			// which is what CERT_GetVIDRandomWithPKCS8Prikey expects.
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify prikey
		if(prikey == null || prikey.length == 0) {
			throw new CryptoException(1008, "(fendetra) oldPassword is null. - 개인키 암호가 null 이거나 길이가 0 입니다.");
		}

		// 5. verify old password
		if(oldPassword == null || oldPassword.length == 0) {
			throw new CryptoException(1008, "(fendetra) prikey is null. - 암호화된 개인키가 null 이거나 길이가 0 입니다.");
		}
		
		// 6. decrypt PrivateKey PKCS8
		byte[] pkcs8Key = UST_CERT.UST_CERT_PKCS8PrikeyInfo(m_context, prikey, oldPassword);
		if(pkcs8Key == null || pkcs8Key.length == 0) {
			throw new CryptoException(3100, "(fendetra) Failed to Decrypt PrivateKey PKCS8");
		}
		
		return pkcs8Key;
	}
	
	/** 개인키(encPrikey)의 암호를 변경한다.
	 * 
	 * @param oldpasswd 이전 개인키 암호
	 * @param newpasswd 새로운 개인키 암호
	 * @param encPrikey 암호 변경 대상 개인키 바이너리 정보
	 * @return 새로운 암호가 적용된 개인키
	 * @throws CryptoException 모듈 상태가 유효하지 않거나 매개변수가 null 이거나 길이가 0 인 경우, 또는 암호 변경에 실패한 경우.
	 */
	public byte[] CERT_ChangePrikeyPassword(byte[] oldpasswd, byte[] newpasswd, byte[] encPrikey) throws Exception, NullPointerException
	{
		byte[] strPtr = null;
		// All three inputs must be non-empty, and a failed change throws 3101.
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		if (oldpasswd == null || oldpasswd.length == 0) throw new CryptoException(1008, "(fendetra) oldPassword is null. - 이전 개인키 암호가 null 이거나 길이가 0 입니다.");
		if (newpasswd == null || newpasswd.length == 0) throw new CryptoException(1008, "(fendetra) newPassword is null. - 새로운 개인키 암호가 null 이거나 길이가 0 입니다.");
		if (encPrikey == null || encPrikey.length == 0) throw new CryptoException(1008, "(fendetra) encPrikey is null. - 개인키 암호 변경 대상 개인키 바이너리 정보가 null 이거나 길이가 0 입니다.");

		strPtr = UST_CERT.UST_CERT_ChangePrikeyPassword(m_context, oldpasswd, newpasswd, encPrikey);
		if (strPtr == null || strPtr.length == 0) throw new CryptoException(3101, "(fendetra) Failed to Change PrivateKey Password");

		return strPtr;
	}

	/** 개인키(encPrikey)파일 정보로부터 VID Random을 조회한다.
	 * 
	 * @param passwd 개인키 암호
	 * @param encPrikey 개인키 바이너리 정보
	 * @return VID Random 값
	 * @throws CryptoException 모듈 상태가 유효하지 않거나 매개변수가 null 이거나 길이가 0 인 경우, 또는 조회에 실패한 경우.
	 */
	public byte[] CERT_GetVIDRandomWithPrikey(byte[] passwd, byte[] encPrikey) throws Exception, NullPointerException {
		
		byte[] pbRandom = null;
		
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		if (passwd == null || passwd.length == 0) throw new CryptoException(1008, "(fendetra) password is null. - 개인키 암호가 null 이거나 길이가 0 입니다.");
		if (encPrikey == null || encPrikey.length == 0) throw new CryptoException(1008, "(fendetra) encPrikey is null. - 개인키 바이너리 정보가 null 이거나 길이가 0 입니다.");
		
		// The random value is read in Java by RandomValueVerifier from a stream over the encrypted
		// key. The password is decoded with the platform charset into chars.
		pbRandom = RandomValueVerifier.getRandomValue(new ByteArrayInputStream(encPrikey), new String(passwd).toCharArray());
		// 반환값은 사용하지 않음
		HexCodec.toHex(pbRandom);
		if ( pbRandom == null || pbRandom.length == 0) throw new CryptoException(3422, "(fendetra) Get VID Random Value Fail");

		return pbRandom;
	}

	/** 개인키(PKCS8 파일 정보)로부터 VID Random을 조회한다.
	 * 
	 * @param pkcs8prikey pkcs8 형식의 개인키정보(binary)
	 * @return vidrandom (binary)
	 * @throws CryptoException 개인키가 null 이거나 길이가 0 인 경우, 또는 조회에 실패한 경우.
	 */
	public byte[] CERT_GetVIDRandomWithPKCS8Prikey(byte[] pkcs8prikey) throws Exception, NullPointerException
	{
		byte[] vidrandom = null;
		
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		if (pkcs8prikey == null || pkcs8prikey.length == 0) throw new CryptoException(1008, "(fendetra) pkcs8Prikey is null. - PKCS8 타입의 개인키 바이너리 정보가 null 이거나 길이가 0 입니다.");
		// PKCS#8 key bytes go to UST_CERT; an empty result throws 3100.
		vidrandom = UST_CERT.UST_CERT_GetVIDRandomWithPKCS8Prikey(m_context, pkcs8prikey);
		if (vidrandom == null || vidrandom.length == 0) throw new CryptoException(3100, "(fendetra) Get Random Value Fail to PKCS8 Privatekey");
		
		return vidrandom;
	}

	/** Verifies the vid information of a certificate.
	 * 
	 * @param certificate 검증 대상 공인인증서
	 * @param vidrandom 검증 대상 VID Random
	 * @param idnumber 검증 대상 개인 신원 확인 값
	 * @return boolean 검증 결과
	 * @throws CryptoException 검증시 사용한 매개변수 (certificate, vidrandom, idnumber)
	 * 중 하나라도 Null 이거나 빈 값일 경우.
	 */
	public boolean CERT_VerifyVID(byte[] certificate, byte[] vidrandom, String idnumber) throws VidValidationException, Exception {
		
		boolean matchresult = false;
		
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		if (certificate == null || certificate.length == 0) throw new CryptoException(1008, "(fendetra) certificate is null. - 인증서가  null 이거나 길이가 0 입니다.");
		if (vidrandom == null || vidrandom.length == 0) throw new CryptoException(1008, "(fendetra) vid random is null. - 개인키 Random 값이  null 이거나 길이가 0 입니다.");
		if (idnumber == null || idnumber.length() == 0) throw new CryptoException(1008, "(fendetra) IDNumber random is null. - 개인 신원 확인 값이  null 이거나 길이가 0 입니다.");
		
		// Returns UST_CERT's match result, so a mismatch is false, not an exception.
		matchresult = UST_CERT.UST_CERT_VerifyVID(m_context, certificate, vidrandom, idnumber);
		
		return matchresult;
	}

	/** Verifies the vid information of a certificate with an enveloped key.
	 * 
	 * @param kmCert 암호화용 인증서
	 * @param kmPrikey 암호화용 개인키
	 * @param kmPasswd 암호화용 개인키 패스워드
	 * @param certificate 검증 대상 공인인증서
	 * @param vidrandom 검증 대상 VID Random
	 * @param idnumber 검증 대상 개인 신원 확인 값
	 * @return boolean 검증 결과
	 * @throws CryptoException 매개변수 중 하나라도 Null 이거나 빈 값일 경우.
	 */
	public boolean CERT_VerifyEnvelopeVID(byte[] kmCert, byte[] kmPrikey, byte[] kmPasswd, byte[] certificate, byte[] vidrandom, String idnumber) throws CryptoException, NullPointerException
	{
		boolean matchresult = false;
		
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		if (kmCert == null || kmCert.length == 0)	throw new CryptoException(1008, "(fendetra) kmCert is null. - 암호화용 인증서가  null 이거나 길이가 0 입니다.");
		if (kmPrikey == null || kmPrikey.length == 0) throw new CryptoException(1008, "(fendetra) kmPrikey is null. - 암호화용 개인키 값이  null 이거나 길이가 0 입니다.");
		if (kmPasswd == null || kmPasswd.length == 0) throw new CryptoException(1008, "(fendetra) kmPasswd is null. - 암호화용 개인키에 대한 패스워드가  null 이거나 길이가 0 입니다.");
		if (certificate == null || certificate.length == 0) throw new CryptoException(1008, "(fendetra) certificate is null. - 인증서가  null 이거나 길이가 0 입니다.");
		if (vidrandom == null || vidrandom.length == 0) throw new CryptoException(1008, "(fendetra) vid random is null. - 개인키 Random 값이  null 이거나 길이가 0 입니다.");
		if (idnumber == null || idnumber.length() == 0) throw new CryptoException(1008, "(fendetra) IDNumber random is null. - 개인 신원 확인 값이  null 이거나 길이가 0 입니다.");
		
		// The KM certificate, key and password are handed over together with the certificate,
		// random value and ID; UST_CERT returns the verdict.
		matchresult = UST_CERT.UST_CERT_VerifyEnvelopeVID(m_context, kmCert, kmPrikey, kmPasswd, certificate, vidrandom, idnumber);
		
		return matchresult;
	}

	/** 서명 데이터를 생성한다. 
	 * 
	 * @param algorithm 서명시 사용할 알고리즘 정보
	 * [가능한 유형] : 1100, 1111~1115, 1121~1125, 702, 704, 707, 732, 734
	 * @param signedDataType sign/verify 시 사용할 데이터 형식
	 * [가능한 유형] : 70, 71, 72
	 * @param password 서명시 사용한 개인키 원문 정보 패스워드
	 * @param signCert 서명시 사용한 개인키 원문 정보에 대한 인증서
	 * @param signPrikey 서명시 사용한 개인키 원문 정보
	 * @param inputdata 서명 대상 원문 정보
	 * @return byte[] 생성된 서명 데이터
	 * @throws CryptoException 모듈 상태가 유효하지 않은 경우.
	 */
	public byte[] CMS_SignedData(int algorithm, int signedDataType, byte[] password, byte[] signCert, byte[] signPrikey, byte[] inputdata) throws Exception, NullPointerException {
		
		byte[] data = null;
		// No argument checks here: it forwards straight to UST_CMS.CMS_SignedData2 with option 0
		// and returns the result even when it is null or empty.
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");

		data = UST_CMS.CMS_SignedData2(algorithm, signedDataType, 0, password, signCert, signPrikey, inputdata);
		
		return data;
	}

	/** 서명 데이터를 생성한다. 
	 * 
	 * @param algorithm 서명시 사용할 알고리즘 정보
	 * [가능한 유형 참고 : CMS_SignedData]
	 * @param signedDataType sign/verify 시 사용할 데이터 형식
	 * [가능한 유형 참고 : CMS_SignedData]
	 * @param option 서명시 옵션값 (0, 2, 3)
	 * @param password 서명시 사용한 개인키 원문 정보 패스워드
	 * @param signCert 서명시 사용한 개인키 원문 정보에 대한 인증서
	 * @param signPrikey 서명시 사용한 개인키 원문 정보
	 * @param inputdata 서명 대상 원문 정보
	 * @return byte[] 생성된 서명 데이터
	 * @throws CryptoException 매개변수 algorithm, signedDataType, option 에
	 * 잘못된 값이 설정된 경우. 매개변수 password, signCert, signPrikey, inputdata 가
	 * Null 인 경우.
	 */
	public byte[] CMS_SignedData2(int algorithm, int signedDataType, int option, byte[] password, byte[] signCert, byte[] signPrikey, byte[] inputdata) throws Exception, NullPointerException {
		
		byte[] data = null;
		// Validates algorithm (3423), signedDataType (3333), option (3433) and the four inputs
		// before calling UST_CMS. An empty result throws 3416.
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");

		if (algorithm != 1111 &&
				algorithm != 1100 &&
				algorithm != 1112 &&
				algorithm != 1113 &&
				algorithm != 1114 &&
				algorithm != 1115 &&
				algorithm != 1121 &&
				algorithm != 1122 &&
				algorithm != 1123 &&
				algorithm != 1124 &&
				algorithm != 1125 &&
				algorithm != 707 &&
				algorithm != 702 &&
				algorithm != 704 &&
				algorithm != 732 &&
				algorithm != 734) 
			throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		if (signedDataType != 70 &&
			signedDataType != 71 &&
			signedDataType != 72 ) 
			throw new CryptoException(3333, "(fendetra) unknown signedDatatype - " + signedDataType);
		if (option != 0 &&
			 option != 2 &&
			 option != 3)
			throw new CryptoException(3433, String.valueOf(option));
		if (password == null) throw new CryptoException(1008, "(fendetra) password is null. - password 가 null 입니다.");
		if (signCert == null) throw new CryptoException(1008, "(fendetra) signCert is null. - 서명용 인증서가  null 입니다.");
		if (signPrikey == null) throw new CryptoException(1008, "(fendetra) signPrikey is null. - 서명용 개인키가 null 입니다.");
		if (inputdata == null) throw new CryptoException(1008, "(fendetra) inputdata is null. - 서명 대상 원문 값이 null 입니다.");

		data = UST_CMS.UST_CMS_SignedData2(m_context, algorithm, signedDataType, option, password, signCert, signPrikey, inputdata);
		if (data == null || data.length == 0) throw new CryptoException(3416, "(fendetra) Failed to Generate SignData");
		
		return data;
	}

	/** 서명 데이터를 생성한다. 
	 * 
	 * @param algorithm 서명시 사용할 알고리즘 정보
	 * [가능한 유형 참고 : CMS_SignedData]
	 * @param signedDataType sign/verify 시 사용할 데이터 형식
	 * [가능한 유형 참고 : CMS_SignedData]
	 * @param password 서명시 사용한 개인키 원문 정보 패스워드
	 * @param signCert 서명시 사용한 개인키 원문 정보에 대한 인증서
	 * @param signPrikey 서명시 사용한 개인키 원문 정보
	 * @param hashalgorithm sign/verify 시 사용할 해쉬 알고리즘 정보
	 * @param hashdata 서명 대상 해쉬 값
	 * @param detachedSigned Detached 서명 여부
	 * @return byte[] 생성된 서명 데이터
	 * @throws CryptoException 모듈 상태가 유효하지 않은 경우.
	 */
	public byte[] CMS_DetachedSignedDataWithHash(int algorithm, int signedDataType, byte[] password, byte[] signCert, byte[] signPrikey, int hashalgorithm, byte[] hashdata, boolean detachedSigned) throws Exception,NullPointerException
	{
		byte[] data = null;
		// An uninitialised module throws 1019 here, not 1010, and nothing else is checked before
		// UST_CMS.
		if (!initialized) throw new CryptoException(1019, "(fendetra) Invalid Module State(Check License Data)");
		
		data = UST_CMS.UST_CMS_DetachedSignedDataWithHash(m_context, algorithm, signedDataType, password, signCert, signPrikey, hashalgorithm, hashdata, detachedSigned);
		
		return data;
	}

	/** 서명 대상의 PKCS9 인증 Attribute를 생성한다.
	 * 
	 * @param hashdata	서명 대상의 해쉬
	 * @return 서명 대상의 PKCS9 인증 Attribute
	 * @throws Exception 생성에 실패한 경우
	 * @throws NullPointerException
	 */
	public byte[] CMS_MakePKCS9AuthAttributes(byte[] hashdata) throws Exception, NullPointerException
	{
		byte[] attribute = null;
		
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		// Builds the authenticated attributes over a precomputed hash; an empty output throws
		// 3301.
		if (hashdata == null) throw new CryptoException(1008, "(fendetra) hash data to sign is null - 서명 대상 해쉬 값이 null 입니다.");
		
		attribute = UST_CMS.UST_CMS_MakePKCS9AuthAttributes(m_context, hashdata);
		if (attribute == null || attribute.length == 0) throw new CryptoException(3301, "(fendetra) Failed to Make PKCS9 AuthAttributes");
		
		return attribute;
	}
	
	/** 서명 대상의 PKCS9 인증 Attribute (서명 시간 포함)를 생성한다.
	 * 
	 * @param hashdata	서명 대상의 해쉬
	 * @param signTime	서명 시간 (UTC 로 변환되어 사용됨)
	 * @return 서명 대상의 PKCS9 인증 Attribute
	 * @throws Exception 생성에 실패한 경우
	 * @throws NullPointerException
	 */
	public byte[] CMS_MakePKCS9AuthAttributes(byte[] hashdata, Calendar signTime) throws Exception, NullPointerException
	{
		byte[] attribute = null;
		
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		if (hashdata == null) throw new CryptoException(1008, "(fendetra) hash data to sign is null - 서명 대상 해쉬 값이 null 입니다.");
		if (signTime == null) throw new CryptoException(1008, "(fendetra) Calenda r(Sign Time) is null - 서명 시간 값이 null 입니다.");
		
		// The signing time is formatted in UTC as 12 digits, two each for year, month, day, hour,
		// minute and second, and passed as the bytes of that text.
		TimeZone tzone = TimeZone.getTimeZone("UTC");
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
		formatter.setTimeZone(tzone);
		String strTime = formatter.format(signTime.getTime());

		attribute = UST_CMS.UST_CMS_MakePKCS9AuthAttributesWithSigningTime(m_context, hashdata, strTime.getBytes());
		if (attribute == null || attribute.length == 0) throw new CryptoException(3301, "(fendetra) Failed to Make PKCS9 AuthAttributes");
		
		return attribute;
	}

	/** 서명 값과 인증 Attribute 로 SignedData 를 생성한다.
	 * 
	 * @param algorithm SignedData Sign시 적용 알고리즘
	 * @param signedDataType sign 시 사용할 데이터 형식
	 * @param bDetached Detached 서명 여부
	 * @param password SignData 생성시 사용한 개인키 원문 정보 패스워드
	 * @param signCert SignData 생성시 사용한 개인키 원문 정보에 대한 인증서
	 * @param signPrikey SignData 생성시 사용한 개인키 원문 정보
	 * @param inputdata 서명 대상 원문 정보
	 * @return 생성된 Signed-Data
	 * @throws CryptoException 모듈 상태가 유효하지 않은 경우.
	 */
	public byte[] CMS_SignedDataWithSignNAuthAttributes(int algorithm, int signedDataType, boolean bDetached, byte[] password, byte[] signCert, byte[] signPrikey, byte[] inputdata) throws Exception, NullPointerException
	{
		byte[] pkcs7Data = null;
		// An uninitialised module throws 1019. The other inputs go to UST_CMS unchecked, and its
		// result is returned as it is.
		if (!initialized) throw new CryptoException(1019, "(fendetra) Invalid Module State(Check License Data)");
		
		pkcs7Data = UST_CMS.UST_CMS_SignedDataWithSignNAuthAttributes(m_context, algorithm, signedDataType, bDetached, password, signCert, signPrikey, inputdata);
		
		return pkcs7Data;
	}
	
	/** 외부에서 서명된 값으로 SignedData 를 생성한다.
	 * 
	 * @param algorithm SignedData Sign시 적용 알고리즘
	 * [가능한 유형 참고 : CMS_SignedData]
	 * @param signedDataType sign 시 사용할 데이터 형식
	 * [가능한 유형 참고 : CMS_SignedData]
	 * @param signCert SignData 생성시 사용한 개인키 원문 정보에 대한 인증서
	 * @param signValue Signature Data
	 * @param inputdata 서명 대상 원문 정보
	 * @return 생성된 Signed-Data
	 * @throws CryptoException 매개변수 algorithm, signedDataType 에
	 * 잘못된 값이 설정된 경우. 매개변수 signValue, signCert, inputdata 가
	 * Null 인 경우.
	 */
	public byte[] CMS_SignedDataWithSign(int algorithm, int signedDataType, byte[] signCert, byte[] signValue, byte[] inputdata) throws Exception, NullPointerException
	{
		byte[] signeddata = null;
		// Wraps a signature made elsewhere into SignedData. signValue, signCert and inputdata must
		// all be present, and an empty result throws 3416.
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		
		if (algorithm != 1111 && 
				algorithm != 1100 && 
				algorithm != 1112 && 
				algorithm != 1113 && 
				algorithm != 1114 && 
				algorithm != 1115 && 
				algorithm != 1121 && 
				algorithm != 1122 && 
				algorithm != 1123 && 
				algorithm != 1124 &&
				algorithm != 1125 &&
				algorithm != 707 &&
				algorithm != 702 &&
				algorithm != 704 &&
				algorithm != 732 &&
				algorithm != 734) 
			throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		
		if (signedDataType != 70 &&
				signedDataType != 71 &&
				signedDataType != 72 
			) throw new CryptoException(3333, "(fendetra) unknown signedDatatype - " + signedDataType);

		if (signValue == null) throw new CryptoException(1008, "(fendetra) signValue is null. - 외부에서 서명된 데이터가 null 입니다.");
		if (signCert == null) throw new CryptoException(1008, "(fendetra) signCert is null. - 서명용 인증서가  null 입니다.");
		if (inputdata == null) throw new CryptoException(1008, "(fendetra) inputdata is null. - 서명 대상 원문 값이 null 입니다.");

		signeddata = UST_CMS.UST_CMS_SignedDataWithSign(m_context, algorithm, signedDataType, signCert, signValue, inputdata);
		if (signeddata == null || signeddata.length == 0) throw new CryptoException(3416, "(fendetra) Failed to Generate SignData");
		
		return signeddata;
	}
	
	/** 해쉬값을 서명처리한다.
	 * 
	 * @param algorithm SignedData Sign시 적용 알고리즘
	 * [가능한 유형 참고 : CMS_SignedData]
	 * @param signedDataType sign 시 사용할 서명 데이터 형식 (71 만 가능)
	 * @param hashalgorithm 해쉬 알고리즘 (220, 221, 222, 223, 210, 230)
	 * @param signCert SignData 생성시 사용할 인증서
	 * @param signPrikey SignData 생성시 사용한  원문 개인키 값
	 * @param password SignData 생성시 사용한 개인키 원문 정보 패스워드
	 * @param hashData 서명데이터 생성을 원하는 해쉬 데이터
	 * @return byte[] 서명처리된 데이터
	 */
	public byte[] CMS_SignedDataWithHash(int algorithm, int signedDataType, int hashalgorithm, byte[] signCert, byte[] signPrikey, byte[] password, byte[] hashData) throws Exception, NullPointerException
	{
		byte[] signedData = null;
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");

		if (algorithm != 1111 &&
				algorithm != 1100 &&
				algorithm != 1112 &&
				algorithm != 1113 &&
				algorithm != 1114 &&
				algorithm != 1115 &&
				algorithm != 1121 &&
				algorithm != 1122 &&
				algorithm != 1123 &&
				algorithm != 1124 &&
				algorithm != 1125 &&
				algorithm != 707 &&
				algorithm != 702 &&
				algorithm != 704 &&
				algorithm != 732 &&
				algorithm != 734) 
		throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		
		if (signedDataType != 71 ) 
		throw new CryptoException(3333, "(fendetra) unknown signedDatatype - " + signedDataType);
		
		if (hashalgorithm != 220 &&
			 hashalgorithm != 221 &&
			 hashalgorithm != 222 &&
			 hashalgorithm != 223 &&
			 hashalgorithm != 210 && 
			 hashalgorithm != 230) 
		throw new CryptoException(3406, String.valueOf(hashalgorithm));
		
		if (password == null)	throw new CryptoException(1008, "(fendetra) password is null - 서명용 인증서 비밀번호 값이 null 입니다.");
		if (signCert == null)	throw new CryptoException(1008, "(fendetra) signCert is null - 서명용 인증서 값이 null 입니다.");
		if (signPrikey == null)	throw new CryptoException(1008, "(fendetra) signPrikey is null - 서명용 개인키 값이 null 입니다.");
		if (hashData == null)	throw new CryptoException(1008, "(fendetra) hash data to sign is null - 서명 대상 해쉬 값이 null 입니다.");

		// Step one signs the digest through UST_CRYPT. Step two wraps that signature with hashData
		// as the content through UST_CMS, using type 71.
		byte[] signatureValue = UST_CRYPT.UST_CRYPT_GenSignatureValueWithDigest(m_context, password, signCert, signPrikey, hashalgorithm, hashData);
		
		signedData = UST_CMS.UST_CMS_SignedDataWithSign(m_context, algorithm, signedDataType, signCert, signatureValue, hashData);
		if (signedData == null || signedData.length == 0) throw new CryptoException(3416, "(fendetra) Failed to Generate SignData");
		
		return signedData;
	}
	
	/** 이미 서명된 문서에 서명자 정보를 추가한다.
	 * 
	 * @param signedData 서명자를 추가할 서명된 문서
	 * @param password SignData 생성시 사용한 개인키 원문 정보 패스워드
	 * @param signCert SignData 생성시 사용할 인증서
	 * @param signPrikey SignData 생성시 사용한 암호화 된 개인키 원문 값
	 * @return byte[] 서명자가 추가된 서명데이터
	 * @throws CryptoException 매개변수 signCert, password, signPrikey 가
	 * Null 인 경우, 또는 서명자 추가에 실패한 경우.
	 */
	public byte[] CMS_AddSigner(byte[] signedData, byte[] password, byte[] signCert, byte[] signPrikey) throws Exception, NullPointerException
	{
		byte[] data = null;
		// signedData itself is not null-checked here. An empty result throws 3301.
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");

		if (signCert == null) throw new CryptoException(1008, "(fendetra) signCert is null. - 서명용 인증서가  null 입니다.");
		if (password == null) throw new CryptoException(1008, "(fendetra) password is null. - 서명용 개인키 암호 값이 null 입니다.");
		if (signPrikey == null) throw new CryptoException(1008, "(fendetra) signPrikey is null. - 서명용 개인키 값이 null 입니다.");
		
		data = UST_CMS.UST_CMS_AddSigner(m_context, signedData, password, signCert, signPrikey);
		if (data == null || data.length == 0) throw new CryptoException(3301, "(fendetra) Failed to Add Signer");
		
		return data;
	}

	/** SignedData 가 유효한지 검증한다.
	 * 
	 * @param signedData 서명 데이터
	 * @return 검증 결과 데이터
	 * @throws CryptoException 매개변수 signedData 가 Null 인 경우, 또는 검증에 실패한 경우.
	 */
	public byte[] CMS_VerifySignedData(byte[] signedData) throws Exception, NullPointerException
	{
		byte[] strPtr = null;
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		
		if (signedData == null) throw new CryptoException(1008, "(fendetra) signedData is null. - 검증을 위한 SignedData 값이 null 입니다.");
		
		// UST_CMS_VerifySignedData runs under the class lock, so verifications from all instances
		// run one at a time. It returns data rather than a boolean, and empty data throws 3417.
		synchronized(justoolkit.class) {
			strPtr = UST_CMS.UST_CMS_VerifySignedData(m_context, signedData);
		}
		
		if (strPtr == null || strPtr.length == 0) throw new CryptoException(3417, "(fendetra) Failed to Verify SignData");
		
		return strPtr;
	}

	/** 원문과 함께 SignedData 가 유효한지 검증한다.
	 * 
	 * @param inputdata 원문 데이터
	 * @param signedData 서명 데이터
	 * @return true(검증 성공)/ false(검증 실패)
	 * @throws CryptoException 매개변수 inputdata, signedData 가 Null 인 경우.
	 */
	public boolean CMS_VerifySignedDataWithContent(byte[] inputdata, byte[] signedData) throws Exception, NullPointerException
	{
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");

		if (inputdata == null) throw new CryptoException(1008, "(fendetra) inputdata is null. - 검증을 위한 원문 값이 null 입니다.");
		
		if (signedData == null) throw new CryptoException(1008, "(fendetra) signedData is null. - 검증을 위한 SignedData 값이 null 입니다.");

		// Returns UST_CMS's boolean; a false result does not throw.
		return UST_CMS.UST_CMS_VerifySignedDataWithContent(m_context, inputdata, signedData);
	}


    /**
	 * CMS Format 전자서명 데이터를 원문과 함께 검증한다.
	 *
	 * <pre>
	 * ErrorNo. (int)
	 * 1008                      : 잘못된 인자값을 넘겨받음.
	 * 1010                      : 유효한 모듈이 아님
	 * 3423                      : 알고리즘 정보가 잘못 되었음.
	 * </pre>
	 *
	 * @param nAlgCode
	 *            알고리즘 코드
	 * @param inputData
	 *            원문
	 *
	 * @param signedData
	 *            PKCS#7 SignedData
	 * @return boolean true: 성공, false: 실패, Exception/NullPointerException 발생
	 */
    public boolean CMS_VerifySignedDataWithHash(int nAlgCode, byte[] inputData, byte[] signedData)
            throws Exception,
            NullPointerException {
        // Checks happen in this order: module (1010), hash code (3423), then the two nulls (1008).
        // After that UST_CMS's boolean is returned.
        if (initialized == true) {
            if ((nAlgCode != 220) && (nAlgCode != 221) && (nAlgCode != 222) && (nAlgCode != 223)
                    && (nAlgCode != 210) && (nAlgCode != 230)) {
                throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
            } else {
                if (inputData == null) {
                    throw new CryptoException(1008,
                            "(fendetra) inputdata is null."
                                    + " - 검증을 위한 원문 값이 null 입니다.");
                }

                if (signedData == null) {
                    throw new CryptoException(1008,
                            "(fendetra) signedData is null."
                                    + " - 검증을 위한 SignedData 값이 null 입니다.");
                }

                return UST_CMS.UST_CMS_VerifySignedDataWithHash(m_context, nAlgCode,
                        inputData, signedData);
            }
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
	 * SignedData의 지정한 서명자에서 서명 시각("signingtime")과 해시값("hash")을 구한다.
	 */
    public Hashtable<String, String> CMS_GetPKCS9AuthAttributesInSignedData(byte[] signedData,
            int index) throws CryptoException {
        Hashtable<String, String> hsResult = null;
        if (initialized == true) {
            if (signedData == null) {
                throw new CryptoException(1008, "(fendetra) signedData is null.");
            }
            if (index < 0) {
                throw new CryptoException(1008, "(fendetra) index is wrong.");
            }
            // UST_CMS returns a table whose bRtn entry is TRUE or FALSE, and FALSE throws -1. On
            // success only SigningTime and HashValue are copied, under the lower-case keys
            // signingtime and hash. A missing bRtn entry gives NullPointerException.
            Hashtable t = UST_CMS.UST_CMS_GetPKCS9AuthAttributesInSignedData(m_context, signedData,
                    index);
            if (((String) t.get("bRtn")).equals("FALSE")) {
                try {
                    new String((byte[]) t.get("ErrorMSG"), "UTF8");
                } catch (UnsupportedEncodingException ex) {}

                throw new CryptoException(-1, "(fendetra) ");
            } else {
                hsResult = new Hashtable<String, String>();
                hsResult.put("signingtime", (String) t.get("SigningTime"));
                hsResult.put("hash", (String) t.get("HashValue"));
            }
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
        return hsResult;
    }

    /**
	 * SignedData에 포함되어 있는 인증서의 개수를 반환한다.
	 *
	 * <pre>
	 * ErrorNo. (int)
	 * 1008                      : 잘못된 인자값을 넘겨받음.
	 * 1010                      : 유효한 모듈이 아님
	 * 3002                      : 인증서 개수 획득 실패
	 * </pre>
	 *
	 * @param signedData
	 *            PKCS#7 SignedData
	 * @return int 포함된 인증서 개수 (0이면 Exception 발생), Exception/NullPointerException 발생
	 */
    public int CMS_GetCertCountWithSignedData(byte[] signedData) throws Exception,
            NullPointerException {
        if (initialized == true) {
            if (signedData == null) {
                throw new CryptoException(1008,
                        "(fendetra) signedData is null."
                                + " - 검증을 위한 SignedData 값이 null 입니다.");
            }

            int nResult = UST_CMS.UST_CMS_GetCertCountWithSignedData(m_context, signedData);
            // A count of zero is reported as error 3002 instead of being returned.
            if (nResult == 0) {
                throw new CryptoException(3002, "(fendetra) Failed to GetCertCount");
            }
            return nResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
	 * SignedData에 포함되어 있는 인증서를 반환한다.
	 *
	 * <pre>
	 * ErrorNo. (int)
	 * 1008                      : 잘못된 인자값을 넘겨받음.
	 * 1010                      : 유효한 모듈이 아님
	 * 3416                      : 인증서 획득 실패
	 * </pre>
	 *
	 * @param index
	 *            구하고자 하는 인증서의 순번
	 * @param signedData
	 *            PKCS#7 SignedData
	 * @return byte[] 포함된 인증서 (없으면 Exception 발생), Exception/NullPointerException 발생
	 */
    public byte[] CMS_GetCertWithSignedData(int index, byte[] signedData) throws Exception,
            NullPointerException {
        if (initialized == true) {
            if (signedData == null) {
                throw new CryptoException(1008,
                        "(fendetra) signedData is null."
                                + " - 검증을 위한 SignedData 값이 null 입니다.");
            }

            // index is passed on as given; an empty result throws 3416.
            byte[] bResult =
                    UST_CMS.UST_CMS_GetCertWithSignedData(m_context, index, signedData);
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3416, "(fendetra) Failed to Get SignData");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
	 * CMS Format 암호문 데이터를 생성한다.
	 * <pre>
	 * ErrorNo. (int)
	 * 1008                      : 잘못된 인자값을 넘겨받음.
	 * 1019                      : 유효한 모듈이 아님
	 * </pre>
	 *
	 * @param algCode
	 *            알고리즘 코드
	 * @param kmCert
	 *            수신자 측 암호용 인증서
	 * @param inputdata
	 *            원문 데이터 byte[]
	 *
	 * @return byte[] 암호문, null: 실패, Exception/NullPointerException 발생
	 */
    public byte[] CMS_EnvelopedData(int algCode, byte[] kmCert, byte[] inputdata)
            throws Exception,
            NullPointerException {
        if (initialized == true) {
            if (kmCert == null) {
                throw new CryptoException(1008,
                        "(fendetra) kmCert must not be null");
            }
            if (inputdata == null) {
                throw new CryptoException(1008,
                        "(fendetra) inputdata must not be null");
            }
            // Uses fixed mode 2 and no algorithm check, and returns UST_CMS's result even when it
            // is empty.
            return (UST_CMS.UST_CMS_EnvelopedData2(m_context, algCode, 2, kmCert, inputdata));
        }
        throw new CryptoException(1019, "(fendetra) Invalid Module State(Check License Data)");
    }

    public byte[] CMS_EnvelopedData2(int algCode, int mode, byte[] kmCert, byte[] inputData)
            throws Exception, NullPointerException {
        if (initialized == true) {
            // Accepts only the four-code blocks for 3DES, SEED, AES128 and ARIA128, and modes 0,
            // 2, 3 and 4.
            if ((algCode != 1011)
                    && (algCode != 1012)
                    && (algCode != 1013)
                    && (algCode != 1014)
                    && (algCode != 1021)
                    && (algCode != 1022)
                    && (algCode != 1023)
                    && (algCode != 1024)
                    && (algCode != 1031)
                    && (algCode != 1032)
                    && (algCode != 1033)
                    && (algCode != 1034)
                    && (algCode != 1041)
                    && (algCode != 1042)
                    && (algCode != 1043)
                    && (algCode != 1044)) {
                throw new CryptoException(3401, String.valueOf(algCode));
            }
            if ((mode != 0) && (mode != 2) && (mode != 3) && (mode != 4)) {
                throw new CryptoException(3433, String.valueOf(mode));
            }
            if (kmCert == null) {
                throw new CryptoException(1008,
                        "(fendetra) kmCert is null."
                                + " - 수신자 측 암호용 인증서 값이 null 입니다.");
            }
            if (inputData == null) {
                throw new CryptoException(1008,
                        "(fendetra) inputdata is null."
                                + " - 원문 데이터  값이 null 입니다.");
            }
            byte[] bResult =
                    UST_CMS.UST_CMS_EnvelopedData2(m_context, algCode, mode, kmCert, inputData);
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3303, "(fendetra) Failed to compose EnvelopedData.");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
	* CMS Format 암호문 데이터를 복호화한다.
	* <pre>
	* ErrorNo. (int)
	* 1008                      : 잘못된 인자값을 넘겨받음.
	* 1010                      : 유효한 모듈이 아님
	* 3307                      : EnvelopedData 복호화 실패
	* </pre>
	*
	* @param keyPwd
	*            암호용 인증서 개인키 비밀번호
	* @param kmCert
	*            수신자 측 암호용 인증서
	* @param kmPrikey
	*            수신자 측 암호용 개인키
	* @param envelopedData
	*            PKCS#7 EnvelopedData
	*
	* @return byte[] 원문, Exception/NullPointerException 발생
	*/
    public byte[] CMS_DecEnvelopedData(byte[] keyPwd, byte[] kmCert, byte[] kmPrikey,
            byte[] envelopedData) throws Exception, NullPointerException {
        if (initialized == true) {
            if (keyPwd == null) {
                throw new CryptoException(1008,
                        "(fendetra) password is null."
                                + " - 암호용 인증서 개인키 비밀번호 값이 null 입니다.");
            }
            if (kmCert == null) {
                throw new CryptoException(1008,
                        "(fendetra) kmCert is null."
                                + " - 수신자 측 암호용 인증서 값이 null 입니다.");
            }
            if (kmPrikey == null) {
                throw new CryptoException(1008,
                        "(fendetra) kmPrikey is null."
                                + " - 수신자 측 암호용 인증서 개인키 값이 null 입니다.");
            }
            if (envelopedData == null) {
                throw new CryptoException(1008,
                        "(fendetra) envelopedData is null."
                                + " - EnvelopedData 데이터  값이 null 입니다.");
            }
            // All four inputs are required; an empty output throws 3307.
            byte[] bResult =
                    UST_CMS.UST_CMS_DecEnvelopedData(m_context, keyPwd, kmCert, kmPrikey,
                            envelopedData);
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3307, "(fendetra) Failed to decrypt EnvelopedData.");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
	* CMS Format 암호문의 암호키를 추출한다.
	* <pre>
	* ErrorNo. (int)
	*       1008                      : 잘못된 인자값을 넘겨받음.
	*       1010                      : 유효한 모듈이 아님
	*       3303                      : 암호키 추출 실패
	* </pre>
	*       @param pubEnvelopeData
	*                                 EnvelopedData
	*       @return byte[]
	*                                 암호키
	*/
    public byte[] CMS_PubEncryptKeyWithEnvelopedData2(byte[] pubEnvelopeData) throws Exception,
            NullPointerException {
        if (initialized == true) {
            if (pubEnvelopeData == null) {
                throw new CryptoException(1008,
                        "(fendetra) envelopedData is null."
                                + " - EnvelopedData 데이터  값이 null 입니다.");
            }
            // Extracts the content-encryption key from the EnvelopedData; an empty output throws
            // 3303.
            byte[] bResult =
                    UST_CMS.UST_CMS_GetPubEncryptKeyWithEnvelopedData2(m_context, pubEnvelopeData);
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3303,
                        "(fendetra) Failed to encrypt key with EnvelopedData.");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
	 * CMS Format 암호문 데이터를 복호화한다.
	 *
	 * <pre>
	 * ErrorNo. (int)
	 * 1008                     : 잘못된 인자값을 넘겨받음.
	 * 1010                     : 유효한 모듈이 아님
	 * 1016                     : 잘못된 핸들값
	 * 3307                     : EnvelopedData 복호화 실패
	 * </pre>
	 *
	 * @param envelopedData
	 *            복호할 대상 EnvelopedData
	 * @param handle
	 *            복호할 대상의 Handle
	 * @return byte[] 원문, Exception/NullPointerException 발생
	 */
    public byte[] CMS_DecEnvelopedDataWithEncryptKey(byte[] envelopedData, long handle)
            throws Exception, NullPointerException {
        if (initialized == true) {
            if (handle == 0) {
                throw new CryptoException(1016,
                        "(fendetra) Invalid handle"
                                + " - 잘못된 핸들 값입니다.");
            }
            if (envelopedData == null) {
                throw new CryptoException(1008,
                        "(fendetra) envelopedData is null."
                                + " - EnvelopedData 데이터  값이 null 입니다.");
            }
            // handle carries the symmetric key, and a zero handle throws 1016 above.
            byte[] bResult =
                    UST_CMS.UST_CMS_DecEnvelopedDataWithEncryptKey(m_context, envelopedData, handle);
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3307,
                        "(fendetra) Failed to decrypt EnvelopedData with EncryptKey.");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    public byte[] CMS_DecEnvelopedDataWithEncryptKey2(byte[] envelopedData, byte[] pbSymmKey)
            throws Exception,
            NullPointerException {
        if (initialized == true) {
            if (envelopedData == null) {
                throw new CryptoException(1008,
                        "(fendetra) envelopedData is null."
                                + " - EnvelopedData 데이터  값이 null 입니다.");
            }
            if (pbSymmKey == null) {
                throw new CryptoException(1008,
                        "(fendetra) symmKeyData is null."
                                + " - 대칭키 데이터  값이 null 입니다.");
            }
            // Decrypts with symmetric key bytes given directly instead of through a handle; an
            // empty output throws 3307.
            byte[] bResult =
                    UST_CMS.UST_CMS_DecEnvelopedDataWithEncryptKey2(m_context, envelopedData,
                            pbSymmKey);
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3307,
                        "(fendetra) Failed to decrypt EnvelopedData with EncryptKey2.");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
	 * CMS Format 암호문 데이터를 생성한다.
	 *
	 * <pre>
	 * ErrorNo. (int)
	 * 1008                         : 잘못된 인자값을 넘겨받음.
	 * 1010                         : 유효한 모듈이 아님
	 * 1016                         : 잘못된 핸들값
	 * 3413                         : 알고리즘 정보가 잘못 되었음.
	 * 3303                         : EnvelopedData 생성 실패
	 * </pre>
	 * @param cmsalg
	 *            CMS 알고리즘 (0, 2, 3)
	 * @param kmCert
	 *            암호용 인증서(byte[])
	 * @param inputdata
	 *            원문 (byte[])
	 * @param handle
	 *            대칭키를 보관하는 handle
	 * @return 암호문 byte[] Exception/NullPointerException 발생
	 */
    public byte[] CMS_EnvelopedDataWithEncryptKey(int cmsalg, byte[] kmCert, byte[] inputdata,
            long handle)
            throws Exception, NullPointerException {
        if (initialized == true) {
            if (handle == 0) {
                throw new CryptoException(1016,
                        "(fendetra) Invalid handle"
                                + " - 잘못된 핸들 값입니다.");
            }
            // cmsalg must be 0, 2 or 3; a bad value throws USToolkitException 3413.
            if ((cmsalg != 0) && (cmsalg != 2) && (cmsalg != 3)) {
                throw new USToolkitException(3413, String.valueOf(cmsalg));
            }
            if (kmCert == null) {
                throw new CryptoException(1008,
                        "(fendetra) kmCert is null."
                                + " - 수신자 측 암호용 인증서 값이 null 입니다.");
            }
            if (inputdata == null) {
                throw new CryptoException(1008,
                        "(fendetra) inputdata is null."
                                + " - 원문 데이터  값이 null 입니다.");
            }
            byte[] bResult =
                    UST_CMS.UST_CMS_EnvelopedDataWithEncryptKey(m_context, cmsalg, kmCert,
                            inputdata, handle);
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3303,
                        "(fendetra) Failed to compose EnvelopedData with EncryptKey.");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    public byte[] CMS_EnvelopedDataWithEncryptKey2(int algCode, int mode, byte[] kmCert,
            byte[] inputData, byte[] pbSymmKey,
            byte[] pbSymmIVValue) throws Exception, NullPointerException {
        if (initialized == true) {
            // Same code set as CMS_EnvelopedData2, but mode 4 is not accepted here, and the key
            // and IV bytes are passed in directly.
            if ((algCode != 1011)
                    && (algCode != 1012)
                    && (algCode != 1013)
                    && (algCode != 1014)
                    && (algCode != 1021)
                    && (algCode != 1022)
                    && (algCode != 1023)
                    && (algCode != 1024)
                    && (algCode != 1031)
                    && (algCode != 1032)
                    && (algCode != 1033)
                    && (algCode != 1034)
                    && (algCode != 1041)
                    && (algCode != 1042)
                    && (algCode != 1043)
                    && (algCode != 1044)) {
                throw new USToolkitException(3413, String.valueOf(algCode));
            }
            if ((mode != 0) && (mode != 2) && (mode != 3)) {
                throw new USToolkitException(3413, String.valueOf(mode));
            }
            if (kmCert == null) {
                throw new CryptoException(1008,
                        "(fendetra) kmCert is null."
                                + " - 수신자 측 암호용 인증서 값이 null 입니다.");
            }
            if (inputData == null) {
                throw new CryptoException(1008,
                        "(fendetra) inputdata is null."
                                + " - 원문 데이터  값이 null 입니다.");
            }
            if (pbSymmKey == null) {
                throw new CryptoException(1008,
                        "(fendetra) symmKeyData is null."
                                + " - 대칭키 데이터  값이 null 입니다.");
            }
            if (pbSymmIVValue == null) {
                throw new CryptoException(1008,
                        "(fendetra) symmIVData is null."
                                + " - 대칭키 데이터  값이 null 입니다.");
            }
            byte[] bResult =
                    UST_CMS.UST_CMS_EnvelopedDataWithEncryptKey2(m_context, algCode, mode,
                            kmCert, inputData, pbSymmKey, pbSymmIVValue);
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3303,
                        "(fendetra) Failed to compose EnvelopedData with EncryptKey2.");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
	 * CMS Format 전자봉투 데이터를 생성한다.
	 *
	 * <pre>
	 * ErrorNo. (int)
	 * 1008                        : 잘못된 인자값을 넘겨받음.
	 * 1010                        : 유효한 모듈이 아님
	 * 3403                        : SignedAndEnvelopedData 알고리즘 정보가 잘못 되었음.
	 * 3401                        : 암호화 알고리즘 정보가 잘못 되었음.
	 * 3301                        : SignedAndEnvelopedData 생성 실패
	 * </pre>
	 *
	 * @param cmsAlg
	 *            SignedAndEnvelopedData 알고리즘
	 * @param encAlg
	 *            EnvelopedData 암호화 알고리즘
	 * @param kmCert
	 *            암호용 인증서
	 * @param keyPwd
	 *            개인키 비밀번호 - byte[]
	 * @param signCert
	 *            서명용 인증서 byte[]
	 * @param signPrikey
	 *            서명용 개인키
	 * @param inputdata
	 *            원문
	 * @return byte[] 암호문, Exception/NullPointerException 발생
	 */
    public byte[] CMS_SignedAndEnvelopedData(int cmsAlg, int encAlg, byte[] kmCert, byte[] keyPwd,
            byte[] signCert, byte[] signPrikey, byte[] inputdata) throws Exception,
            NullPointerException {
        if (initialized == true) {
            // The parentheses group only the first twelve tests, but every clause is an inequality
            // joined by &&, so the whole condition still means "not in the signing set".
            if (((cmsAlg != 1100) && (cmsAlg != 1111) && (cmsAlg != 1112) && (cmsAlg != 1113)
                    && (cmsAlg != 1114) && (cmsAlg != 1115) && (cmsAlg != 1121)
                    && (cmsAlg != 1122) && (cmsAlg != 1123) && (cmsAlg != 1124)
                    && (cmsAlg != 1125) && (cmsAlg != 707)) && (cmsAlg != 702)
                    && (cmsAlg != 704) && (cmsAlg != 732) && (cmsAlg != 734)) {
                throw new USToolkitException(3403, String.valueOf(cmsAlg));
            }
            if ((encAlg != 1011)
                    && (encAlg != 1012)
                    && (encAlg != 1013)
                    && (encAlg != 1014)
                    && (encAlg != 1021)
                    && (encAlg != 1022)
                    && (encAlg != 1023)
                    && (encAlg != 1024)
                    && (encAlg != 1031)
                    && (encAlg != 1032)
                    && (encAlg != 1033)
                    && (encAlg != 1034)
                    && (encAlg != 1041)
                    && (encAlg != 1042)
                    && (encAlg != 1043)
                    && (encAlg != 1044)) {
                throw new USToolkitException(3401, String.valueOf(encAlg));
            }
            if (kmCert == null) {
                throw new CryptoException(1008,
                        "(fendetra) kmCert is null."
                                + " - 암호용 인증서 값이 null 입니다.");
            }
            if (keyPwd == null) {
                throw new CryptoException(1008,
                        "(fendetra) password is null."
                                + " - 개인키 패스워드 값이 null 입니다.");
            }
            if (signCert == null) {
                throw new CryptoException(1008,
                        "(fendetra) signCert is null."
                                + " - 서명용 인증서 값이 null 입니다.");
            }
            if (signPrikey == null) {
                throw new CryptoException(1008,
                        "(fendetra) signPrikey is null."
                                + " - 서명용 개인키 값이 null 입니다.");
            }
            if (inputdata == null) {
                throw new CryptoException(1008,
                        "(fendetra) inputdata is null."
                                + " - 원문 값이 null 입니다.");
            }
            // Both cmsAlg and encAlg have been validated and all five byte inputs are required; an
            // empty result throws 3301.
            byte[] bResult =
                    UST_CMS.UST_CMS_SignedAndEnvelopedData(m_context, cmsAlg, encAlg, kmCert,
                            keyPwd, signCert, signPrikey, inputdata);
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3301, "(fendetra) Failed to compose SignedAndEnvelopedData.");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
	 * CMS Format 전자봉투 데이터를 복호화한다.
	 *
	 * <pre>
	 * ErrorNo. (int)
	 * 1008                        : 잘못된 인자값을 넘겨받음.
	 * 1010                        : 유효한 모듈이 아님
	 * 3307                        : SignedAndEnvelopedData 복호화 실패.
	 * </pre>
	 *
	 * @param envelopedSignedData
	 *            복호화할 SignedAndEnvelopedData
	 * @param keyPwd
	 *            복호용 비밀번호 byte[]
	 * @param kmCert
	 *            암호용 인증서 byte[]
	 * @param kmPrikey
	 *            암호용 개인키
	 * @return 원문 byte[], Exception/NullPointerException 발생
	 */
    public byte[] CMS_DecSignedAndEnvelopedData(byte[] envelopedSignedData, byte[] keyPwd,
            byte[] kmCert, byte[] kmPrikey) throws Exception,
            NullPointerException {
        if (initialized == true) {
            if (kmCert == null) {
                throw new CryptoException(1008,
                        "(fendetra) kmCert is null."
                                + " - 암호용 인증서 값이 null 입니다.");
            }
            if (kmPrikey == null) {
                throw new CryptoException(1008,
                        "(fendetra) kmEncPrikey is null."
                                + " - 암호용 개인키 값이 null 입니다.");
            }
            if (keyPwd == null) {
                throw new CryptoException(1008,
                        "(fendetra) password is null."
                                + " - 개인키 패스워드 값이 null 입니다.");
            }
            if (envelopedSignedData == null) {
                throw new CryptoException(1008,
                        "(fendetra) signedAndEnvelopedData is null."
                                + " - signedAndEnvelopedData 값이 null 입니다.");
            }
            // Signature and envelope are both handled inside UST_CMS; an empty output throws 3307.
            byte[] bResult =
                    UST_CMS.UST_CMS_DecSignedAndEnvelopedData(m_context, envelopedSignedData,
                            keyPwd, kmCert, kmPrikey);
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3307,
                        "(fendetra) Failed to decrypt SignedAndEnvelopedData.");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
	 * CMS Format 암호문 데이터를 생성한다.
	 *
	 * <pre>
		 * ErrorNo. (int)
		 * 1008                      : 잘못된 인자값을 넘겨받음.
		 * 1010                      : 유효한 모듈이 아님
		 * 3413                      : 알고리즘 정보가 잘못 되었거나 EncryptedData 생성 실패.
		 * </pre>
	 *
	 * @param nSymmAlgCode
			 *            대칭키 알고리즘
	 * @param password
			 *            대칭키 알고리즘인 경우 패스워드
	 * @param plainData
			 *            암호화할 원문 데이터
	 * @return byte[] 암호문, Exception/NullPointerException 발생
	 */
    public byte[] CMS_EncryptedData(int nSymmAlgCode, byte[] password, byte[] plainData)
            throws Exception,
            NullPointerException {
        if (initialized == true) {
            // Password-based CMS encryption with the same sixteen cipher codes; an empty output
            // throws 3413.
            if ((nSymmAlgCode != 1011)
                    && (nSymmAlgCode != 1012)
                    && (nSymmAlgCode != 1013)
                    && (nSymmAlgCode != 1014)
                    && (nSymmAlgCode != 1021)
                    && (nSymmAlgCode != 1022)
                    && (nSymmAlgCode != 1023)
                    && (nSymmAlgCode != 1024)
                    && (nSymmAlgCode != 1031)
                    && (nSymmAlgCode != 1032)
                    && (nSymmAlgCode != 1033)
                    && (nSymmAlgCode != 1034)
                    && (nSymmAlgCode != 1041)
                    && (nSymmAlgCode != 1042)
                    && (nSymmAlgCode != 1043)
                    && (nSymmAlgCode != 1044)) {
                throw new USToolkitException(3413, String.valueOf(nSymmAlgCode));
            }
            if (password == null) {
                throw new CryptoException(1008,
                        "(fendetra) password is null."
                                + " - 개인키 패스워드 값이 null 입니다.");
            }
            if (plainData == null) {
                throw new CryptoException(1008,
                        "(fendetra) plaindata is null."
                                + " - 원문이 null 입니다.");
            }
            byte[] bResult =
                    UST_CMS.UST_CMS_EncryptedData(m_context, nSymmAlgCode, password, plainData);
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3413, "(fendetra) Failed to compose EncryptedData.");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

	public byte[] CMS_EncryptedDataWithEncryptKey(int type, int encryptMode, byte [] symmKeyData, byte[] symmIVData, byte [] plainData) throws Exception , NullPointerException {

		if(!initialized) {
			throw new CryptoException( 1010,  "(fendetra) Invalid Module State(Check License Data)");
		}

		// Allowed symmetric cipher modes
		if(type != 1011 &&
			type != 1012 && 
			type != 1013 &&
			type != 1014 &&
			
			type != 1021 &&
			type != 1022 &&
			type != 1023 &&
			type != 1024 &&
			
			type != 1031 &&
			type != 1032 &&
			type != 1033 &&
			type != 1034 &&		
	
			type != 1041 &&
			type != 1042 &&
			type != 1043 &&
			type != 1044
				
				) {
			throw new CryptoException(3413, String.valueOf(type));
		}   	
		
		
		if(encryptMode != 0
			&& encryptMode != 2
			&& encryptMode != 3 ) {
			throw new CryptoException(3413, String.valueOf(encryptMode));
		}
		if (symmKeyData == null) {
			throw new CryptoException(1008,
									  "(fendetra) symmKeyData is null. - 대칭키 값이 null 입니다.");
		}		
		if (symmIVData == null) {
			throw new CryptoException(1008,
									  "(fendetra) symmIVData is null. - 대칭키 iv  값이 null 입니다.");
		}				
		if (plainData == null) {
			throw new CryptoException(1008,
									  "(fendetra) plaindata is null. - 원문이 null 입니다.");
		}
		
		byte[] env;
		// Takes raw key and IV bytes and modes 0, 2 or 3; an empty output throws 3413.
		if ((env = UST_CMS.UST_CMS_EncryptedDataWithEncryptKey( m_context, type, encryptMode, symmKeyData, symmIVData, plainData)) == null
			|| env.length == 0) {
			throw new CryptoException(
						3413,
						"(fendetra) Failed to compose EncryptedData with EncryptKey."
					);		
		}
			return env;
	}		
	
	public byte[] CMS_DecEncryptedData(byte[] psw, byte[] encryptedData) throws Exception , NullPointerException {

		if(!initialized) {
			throw new CryptoException( 1010,  "(fendetra) Invalid Module State(Check License Data)");
		}
		if (psw == null) {
			throw new CryptoException(1008,
									  "(fendetra) password is null. - 개인키 패스워드 값이 null 입니다.");
		}		
		if (encryptedData == null) {
			throw new CryptoException(1008,
									  "(fendetra) encryptedData is null. - encryptedData 가  null 입니다.");
		}		
		
		byte[] originData= null;
		
		// Decrypts password-based EncryptedData; an empty output throws 3307.
		if ((originData = UST_CMS.UST_CMS_DecEncryptedData( m_context, psw, encryptedData)) == null || originData.length == 0) {
			throw new CryptoException( 3307, "(fendetra) Failed to decrypt EncryptedData.");
		}

			return originData;

	}		
	
	/**
	 * PBKDF2 with HMAC-SHA256, computed in Java. The password is the HMAC key, and each 32-byte
	 * output block is the XOR of iteratorCount chained HMAC values, started from the salt followed
	 * by a block counter.
	 */
	public byte[] PKCS5_PBKDF(int kfdHashName, byte[] password, byte[]  salt, int iteratorCount, int keyLen) throws Exception, NullPointerException {

		if(!initialized) {
			throw new CryptoException( 1010,  "(fendetra) Invalid Module State(Check License Data)");
		}		
		
		if (password == null) {
			throw new CryptoException(1008,
									  "(fendetra) password is null. - 개인키 패스워드 값이 null 입니다.");
		}		
		if (salt == null) {
			throw new CryptoException(1008,
									  "(fendetra) salt is null. - salt 값이 null 입니다.");
		}
		// Zero is the only rejected value for iteratorCount, and the same applies to keyLen below.
		if (iteratorCount == 0) {
			throw new CryptoException(3404,
									  "(fendetra) iteratorCount 값은 0 보다 큰 수 이어야 합니다.");
		}		
		
		if (keyLen == 0) {
			throw new CryptoException(3404,
									  "(fendetra) kdfLen 값은 0 보다 큰 수 이어야 합니다.");
		}				

	
		int iterations = iteratorCount;   
		int outputLen = keyLen; 
	
		int saltLen = salt.length;
		byte[] input = salt;
		byte[] passwd = password;
	
		int totalDataLen = outputLen;
		// 32 is the HMAC-SHA256 output length in bytes, so each block yields that much key.
		int blockSize = 32;
		// Number of blocks, rounded up: keyLen 40 gives (40 − 1) / 32 + 1 = 2 blocks and tailBytes
		// = 40 − 32 = 8 taken from the last block. keyLen 32 gives one block with tailBytes 32.
		int iterCount = (totalDataLen - 1) / blockSize + 1;
		int tailBytes = outputLen - (iterCount - 1) * blockSize;
	
	
		byte[] T = null; 
		byte[] U = null;
	
		// salt followed by a 4-byte big-endian block counter, used as the first HMAC message
		byte[] saltsImy = new byte[saltLen+4];
	
	
		byte[] OutP = new byte[totalDataLen];
		
		System.arraycopy(input, 0, saltsImy, 0, saltLen);
		Mac mac = Mac.getInstance("HmacSHA256");
		// The password bytes are the MAC key; SecretKeySpec throws IllegalArgumentException for an
		// empty password.
		mac.init( new SecretKeySpec( passwd, "HmacSHA256"));
		
		
		int i,j,k;
		
		for(i=1; i<=iterCount; i++) {
			// A fresh all-zero block collects the XOR for block number i.
			T = new byte[blockSize];
	
			for(j=1; j<=iterations; j++) {
				
	
				if(j == 1) {
					// Block counter i in big-endian order after the salt, so i = 2 gives the bytes
					// 00 00 00 02. Only the first round of each block uses this message.
					saltsImy[saltLen + 0] = (byte)((i & 0xFF000000) >> 24);
					saltsImy[saltLen + 1] = (byte)((i & 0x00FF0000) >> 16);
					saltsImy[saltLen + 2] = (byte)((i & 0x0000FF00) >> 8);
					saltsImy[saltLen + 3] = (byte)((i & 0x000000FF) >> 0);
	
					mac.update(saltsImy); 
					// doFinal also resets the Mac, so the next update starts a new HMAC under the
					// same password key.
					U = mac.doFinal();
	
				} else {
					// Later rounds feed the previous U back in: U2 = HMAC(U1), U3 = HMAC(U2), and
					// so on.
					mac.update(U); 
					U = mac.doFinal();
				}
				for(k=0; k<blockSize; k++) {
					T[k] = (byte)(T[k] ^ U[k]);
				}
			}
			// Copies the whole block, or only tailBytes of the last one; with keyLen 40, block 2
			// contributes 8 bytes at offset 32.
			System.arraycopy(T, 0, OutP, (i-1)*blockSize, (i == iterCount ? tailBytes:blockSize));
		}
		
			byte[] output = OutP;
			
		if(output.length == 0 ) {
			throw new CryptoException(-1, "(fendetra) PKCS5 PBKDF failed.");
		} else {
			return output;
		}
	}			
	
	/**
	 * Builds a PFX in UST_PKCS12 from the sign certificate and its encrypted key, plus an optional
	 * second pair. Format 51 or 52 is required, and an empty result throws PKCSException 3500.
	 */
	public byte[] PKCS12_MakePFX(
			int _enDgstAlgo, /*	PKCS12 내에서 사용될 해쉬 알고리즘 */
			int _enPKCS12Format, /* PFX 인코딩 포맷 */
			byte[] pfxPasswd,	 /* PFX 패스워드 */
			byte[] cekPasswd,	 /* 인증서 개인키 패스워드 */
			byte[] cekSignCert,	 /* PFX에 넣어질 서명용 인증서 */
			byte[] cekEnvPRI,	 /* PFX에 넣어질 서명용 암호화된 개인키 */
			byte[] cekSignCert1, /* PFX에 추가로 넣어질 인증서 (null 가능) */
			byte[] cekEnvPRI1	 /* PFX에 추가로 넣어질 개인키 (null 가능) */
	) throws Exception, NullPointerException{

		if(!initialized) {
			throw new CryptoException( 1010,  "(fendetra) Invalid Module State(Check License Data)");
		}

		// Accepted digest arguments are 430, 440, 460 and 461, the same values as the 3DES, SEED,
		// ARIA128 and ARIA256 algorithm codes. Others throw NoSuchAlgorithmException 3423.
		if(_enDgstAlgo != 430 &&
			_enDgstAlgo != 440 &&
			_enDgstAlgo != 460 &&
			_enDgstAlgo != 461) {
			throw new NoSuchAlgorithmException( 3423, String.valueOf(_enDgstAlgo));
		}		
		if(_enPKCS12Format != 51 &&
			_enPKCS12Format != 52) {
			throw new MalformedDataException( 1008,  "(fendetra) unknown pfxmode - "+_enPKCS12Format);
		}			

		if (pfxPasswd == null) {
			throw new CryptoException(1008,
									  "(fendetra) pfxPassword is null. - PFX 패스워드 값이 null 입니다.");
		}	
		if (cekPasswd == null) {
			throw new CryptoException(1008,
									  "(fendetra) certPassword is null. - 인증서 개인키 패스워드 값이 null 입니다.");
		}	
		if (cekSignCert == null) {
			throw new CryptoException(1008,
									  "(fendetra) signCert is null. - 서명용 인증서 값이 null 입니다.");
		}	
		if (cekEnvPRI == null) {
			throw new CryptoException(1008,
									  "(fendetra) signEncPrikey is null. - 서명용 암호화된 개인키 값이 null 입니다.");
		}	
			

		byte[] pfxdata = null;

		if ((pfxdata = UST_PKCS12.UST_PKCS12_MakePFX( m_context, _enDgstAlgo, _enPKCS12Format,
									 pfxPasswd,cekPasswd, cekSignCert, cekEnvPRI, cekSignCert1, cekEnvPRI1)) == null
			|| pfxdata.length == 0)
		{
			throw new PKCSException( 3500, "(fendetra) Failed to make PFX.");
		}
		return pfxdata;
	}	
	
	public byte[] PKCS12_MakePFX_WINS(
			int _enDgstAlgo, /* PKCS12 내에서 사용될 해쉬 알고리즘 */
			int _enPKCS12Format, /* PFX 인코딩 포맷 */
			byte[] pfxPasswd,	/* PFX 패스워드 */
			byte[] cekPasswd
			) throws Exception, NullPointerException {
		// Unlike PKCS12_MakePFX, the format and cekPasswd are not validated here; only the module
		// state, digest code and PFX password are.
		if(!initialized) {
			throw new CryptoException( 1010,  "(fendetra) Invalid Module State(Check License Data)");
		}
		
		if(_enDgstAlgo != 430 &&
			_enDgstAlgo != 440 &&
			_enDgstAlgo != 460 &&
			_enDgstAlgo != 461) {
			throw new NoSuchAlgorithmException( 3423, String.valueOf(_enDgstAlgo));
		}			
		
		if (pfxPasswd == null) {
			throw new CryptoException(1008,
									  "(fendetra) pfxPassword is null. - PFX 패스워드 값이 null 입니다.");
		}			

		
		byte[] pfxdata =null;

		if ((pfxdata = UST_PKCS12.UST_PKCS12_MakePFX_WINS( m_context, _enDgstAlgo, _enPKCS12Format,
									 pfxPasswd,cekPasswd)) == null
			|| pfxdata.length == 0)
		{
			throw new PKCSException( 3500, "(fendetra) Failed to make PFX (WINS).");
		}		

		return pfxdata;
	}	
	
	/**
	 * Reads a PFX. It clears the four cached slots, lets UST_PKCS12 parse the PFX, and then
	 * takePFXContents copies the parts and sets the flag bits. No initialized check is made.
	 */
	public boolean PKCS12_GetCertWithPFX( 	byte[] pfxPasswd,/* PFX 패스워드 */
											byte[] cekPasswd, /* 인증서 개인키 패스워드 */
											byte[] pfx/* pfx(바이트 배열) */) throws CryptoException, NullPointerException {
			if (pfxPasswd == null) {
				throw new CryptoException(1008,
										  "(fendetra) pfxPassword is null. - PFX 패스워드 값이 null 입니다.");
			}	
			if (cekPasswd == null) {
				throw new CryptoException(1008,
										  "(fendetra) certPassword is null. - 인증서 개인키 패스워드 값이 null 입니다.");
			}	
			if (pfx == null) {
				throw new CryptoException(1008,
										  "(fendetra) pfx is null. - pfx 값이 null 입니다.");
			}		
			
			// Clearing first means that if UST_PKCS12 throws, the getters cannot return parts of
			// an earlier PFX.
			cachedCert = null;
			cachedCrl =null;
			cachedBytes =null;
			cachedExtraData=null;			
				
			// The UST_PKCS12 call is an argument, so it runs before takePFXContents reads the
			// parsed contents. Its boolean is returned unchanged.
			return takePFXContents(UST_PKCS12.UST_PKCS12_GetCertWithPFX( m_context, pfxPasswd,
					 cekPasswd,	pfx));		
				
				
	}	
	

	public byte[] PKCS12_MakePFX_ENCPKCS8(
			int _enDgstAlgo, /*	PKCS12 내에 사용될 해쉬 알고리즘 */
			byte[] pfxPasswd,	 /* PFX 패스워드 */
			byte[] cekSignCert,	 /* PFX에 넣어질 서명용 인증서 */
			byte[] cekEnvPRI,	 /* PFX에 넣어질 서명용 암호화된 개인키 */
			byte[] cekSignCert1, /* PFX에 추가로 넣어질 인증서 (null 가능) */
			byte[] cekEnvPRI1	 /* PFX에 추가로 넣어질 개인키 (null 가능) */
			) throws Exception, NullPointerException {

		// No initialized check is made in this method; the digest codes and the empty-result
		// PKCSException match PKCS12_MakePFX.
		if(_enDgstAlgo != 430 &&
			_enDgstAlgo != 440 &&
			_enDgstAlgo != 460 &&
			_enDgstAlgo != 461) {
			throw new NoSuchAlgorithmException( 3423, String.valueOf(_enDgstAlgo));
		}			
		if (pfxPasswd == null) {
			throw new CryptoException(1008,
									  "(fendetra) pfxPassword is null. - PFX 패스워드 값이 null 입니다.");
		}	
		if (cekSignCert == null) {
			throw new CryptoException(1008,
									  "(fendetra) signCert is null. - 서명용 인증서 값이 null 입니다.");
		}	
		if (cekEnvPRI == null) {
			throw new CryptoException(1008,
									  "(fendetra) signEncPrikey is null. - 서명용 암호화된 개인키 값이 null 입니다.");
		}			
		

		byte[] pfxdata =null;

		if ((pfxdata = UST_PKCS12.UST_PKCS12_MakePFX_ENCPKCS8( m_context, _enDgstAlgo, pfxPasswd,
									 cekSignCert, cekEnvPRI, cekSignCert1, cekEnvPRI1)) == null
			|| pfxdata.length == 0)		
		{
			throw new PKCSException( 3500, "(fendetra) Failed to make PFX (ENCPKCS8).");
		}
		return pfxdata;		
	}		
	
	public boolean PKCS12_GetCertWithPFX_ENCPKCS8(  byte[] pfxPasswd,/* PFX 패스워드 */
													byte[] pfx/* pfx(바이트 배열) */) throws CryptoException, NullPointerException {
			if (pfxPasswd == null) {
				throw new CryptoException(1008,
										  "(fendetra) pfxPassword is null. - PFX 패스워드 값이 null 입니다.");
			}	
			if (pfx == null) {
				throw new CryptoException(1008,
										  "(fendetra) pfx is null. - pfx 값이 null 입니다.");
			}		
			
			cachedCert = null;
			cachedCrl =null;
			cachedBytes =null;
			cachedExtraData=null;		
			
			// Same sequence as PKCS12_GetCertWithPFX, without a separate key password.
			return takePFXContents(UST_PKCS12.UST_PKCS12_GetCertWithPFX_ENCPKCS8( m_context, pfxPasswd,	pfx));		
				
				
	}

	/**
	 * Fills the four cached results, and the flag bit of each one present, from the PFX that
	 * UST_PKCS12 has just read.
	 */
	private boolean takePFXContents(boolean found) {
		// Example: if only held[0] and held[2] are present, flags = 1 | 4 = 5, so GetSignCert and
		// GetKMCert succeed while GetSignPrikey and GetKMPrikey throw 1019. The array must have at
		// least four entries.
		byte[][] held = UST_PKCS12.UST_PKCS12_GetPFXContents(m_context);
		cachedCert = held[0];
		cachedCrl = held[1];
		cachedBytes = held[2];
		cachedExtraData = held[3];
		// flags is reset before the loop, so bits from an earlier PFX or CMP call cannot survive.
		flags = 0;
		for (int i = 0; i < 4; i++) {
			if (held[i] != null) {
				flags |= 1 << i;
			}
		}
		return found;
	}		
	
	/**
	 * One-shot issue over CMP to the given CA host and port with reference and authorisation
	 * codes; UST_CMP runs the protocol and returns its verdict. There is no initialized check, and
	 * the cached-result fields are not updated.
	 */
	public boolean CMP_IssueCertificate( String caIP,
			  int caPort,
			  String refCode,
			  String authCode,
			  int algo_rsa_or_kcdsa,
			  byte[] servrand ) throws CryptoException, NullPointerException {
		
		if (caIP == null) {
			throw new CryptoException(1008,
									  "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
		}
		// A port of 0 is the only rejected port value.
		if (caPort == 0) {
			throw new CryptoException(1008,
									  "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
		}			
		if (refCode == null) {
			throw new CryptoException(1008,
									  "(fendetra) refNumber is null. - 참조번호 값이 null 입니다.");
		}			
		if (authCode == null) {
			throw new CryptoException(1008,
									  "(fendetra) authcode is null. - 인가코드 값이 null 입니다.");
		}		
		
		// Only 430, 440, 460 and 461 are accepted for algo_rsa_or_kcdsa.
		if(algo_rsa_or_kcdsa != 430 &&
			algo_rsa_or_kcdsa != 440 &&
			algo_rsa_or_kcdsa != 460 &&
			algo_rsa_or_kcdsa != 461) {
				throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		}			

		if (servrand == null) {
			throw new CryptoException(1008,
									  "(fendetra) password is null. - 개인키 비밀번호 값이 null 입니다.");
		}		

		return UST_CMP.UST_CMP_IssueCertificate( m_context, caIP, caPort, refCode, authCode, algo_rsa_or_kcdsa, servrand);
	}			
	
	public boolean CMP_UpdateCertificate( String caIP, int caPort, byte[] servrand, byte[] cekSignCert, byte[] cekEnvPRI) throws CryptoException, NullPointerException {
		if (caIP == null) {
			throw new CryptoException(1008,
									  "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
		}
		if (caPort == 0) {
			throw new CryptoException(1008,
									  "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
		}			
		if (servrand == null) {
			throw new CryptoException(1008,
									  "(fendetra) password is null. - 개인키 비밀번호 값이 null 입니다.");
		}			
		if (cekSignCert == null) {
			throw new CryptoException(1008,
									  "(fendetra) oldSignCert is null. - 갱신 대상 서명용 인증서 값이 null 입니다.");
		}			
		if (cekEnvPRI == null) {
			throw new CryptoException(1008,
									  "(fendetra) oldSignEncPrikey is null. - 갱신 대상 서명용 개인키 값이 null 입니다.");
		}		
	
		// Renews the certificate using the old sign certificate and key; servrand is null-checked
		// above under the password message.
		return UST_CMP.UST_CMP_UpdateCertificate( m_context, caIP, caPort, servrand, cekSignCert, cekEnvPRI);
		
	}	

	/**
	 * Starts an issue without sending the confirmation and returns the CMP handle. setCmpResult
	 * then caches the CA certificates, the R value, the sign certificate and, when available, the
	 * sign key for the Get* accessors. CMP_IssueCertificate_SendConf and
	 * CMP_IssueCertificate_Close finish the exchange with the same handle.
	 */
	public long CMP_IssueCertificate_NoConf( String caIP,
			  int caPort,
			  String refCode,
			  String authCode,
			  boolean opt_gpkipki1024,
			  int algo_rsa_or_kcdsa,
			  byte[] servrand ) throws CryptoException, NullPointerException {
		
		if (caIP == null) {
			throw new CryptoException(1008,
									  "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
		}
		if (caPort == 0) {
			throw new CryptoException(1008,
									  "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
		}			
		if (refCode == null) {
			throw new CryptoException(1008,
									  "(fendetra) refNumber is null. - 참조번호 값이 null 입니다.");
		}			
		if (authCode == null) {
			throw new CryptoException(1008,
									  "(fendetra) authcode is null. - 인가코드 값이 null 입니다.");
		}		
		
		if(algo_rsa_or_kcdsa != 430 &&
			algo_rsa_or_kcdsa != 440 &&
			algo_rsa_or_kcdsa != 460 &&
			algo_rsa_or_kcdsa != 461) {
				throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		}			

		if (servrand == null) {
			throw new CryptoException(1008,
									  "(fendetra) password is null. - 개인키 비밀번호 값이 null 입니다.");
		}		
		
		int optg = 0;
		// true sends 1024 as the key option, false sends 0.
		if(opt_gpkipki1024) {
			optg = 1024;
		}
		
		long cmp = UST_CMP.UST_CMP_IssueCertificate_NoConf( m_context, caIP, caPort, refCode, authCode, optg, algo_rsa_or_kcdsa, servrand);
		setCmpResult(cmp);
		return cmp;
	}			
	
	/**
	 * Sends the confirmation for a handle from CMP_IssueCertificate_NoConf; a zero handle throws
	 * 1008.
	 */
	public boolean CMP_IssueCertificate_SendConf(long cmp) throws CryptoException, NullPointerException {
		if (cmp == 0 ) {
			throw new CryptoException(1008,
									  "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
		}			
		
		return UST_CMP.UST_CMP_IssueCertificate_SendConf( m_context, cmp);
	}	
	
	/**
	 * Closes the CMP exchange that the handle refers to.
	 */
	public boolean CMP_IssueCertificate_Close(long cmp) throws CryptoException, NullPointerException {
		if (cmp == 0 ) {
			throw new CryptoException(1008,
									  "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
		}	
		return UST_CMP.UST_CMP_Issue_Close( m_context, cmp);
	}	
	
	/**
	 * First step of the split issue flow. It opens the exchange and returns the handle used by
	 * CMP_Issue_MakePOPOSigningInputMsg, CMP_Issue_MakePOPOTbsMsg and CMP_Issue_IrIp. Nothing is
	 * cached here.
	 */
	public long CMP_Issue_GenmGenp( String caIP,
				 			   		int caPort,
				 			   		String refCode,
				 			   		String authCode,
				 			    	boolean opt_gpkipki1024) throws CryptoException, NullPointerException {
	
		if (caIP == null) {
			throw new CryptoException(1008,
									  "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
		}
		if (caPort == 0) {
			throw new CryptoException(1008,
									  "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
		}			
		if (refCode == null) {
			throw new CryptoException(1008,
									  "(fendetra) refNumber is null. - 참조번호 값이 null 입니다.");
		}			
		if (authCode == null) {
			throw new CryptoException(1008,
									  "(fendetra) authcode is null. - 인가코드 값이 null 입니다.");
		}		
		
		int optg = 0;
		if(opt_gpkipki1024) {
			optg = 1024;
		}		
		
		return UST_CMP.UST_CMP_Issue_GenmGenp( m_context, caIP, caPort, refCode, authCode, optg);
		}		
	
	
	/**
	 * Builds the proof-of-possession input for the caller to sign with the new key; UST_CMP's
	 * bytes are returned unchecked.
	 */
	public byte[] CMP_Issue_MakePOPOSigningInputMsg(long cmp, byte[] signKey) throws CryptoException, NullPointerException {
		if (cmp == 0 ) {
			throw new CryptoException(1008,
									  "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
		}			
		if (signKey == null) {
			throw new CryptoException(1008,
									  "(fendetra) signPubkey is null. - 서명용 공개키 값이 null 입니다.");
		}		
	
		return UST_CMP.UST_CMP_Issue_MakePOPOSigningInputMsg( m_context, cmp, signKey);
	}	
	
	/**
	 * Builds the to-be-signed proof-of-possession message for this handle and public key.
	 */
	public byte[] CMP_Issue_MakePOPOTbsMsg(long cmp, byte[] signKey) throws CryptoException, NullPointerException {
		if (cmp == 0 ) {
			throw new CryptoException(1008,
									  "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
		}			
		if (signKey == null) {
			throw new CryptoException(1008,
									  "(fendetra) signPubkey is null. - 서명용 공개키 값이 null 입니다.");
		}		
		return UST_CMP.UST_CMP_Issue_MakePOPOTbsMsg( m_context, cmp, signKey);
	}	
		
	/**
	 * Attaches addCardInfo to the request held by the handle and returns UST_CMP's result.
	 */
	public boolean CMP_Issue_AdditionalInfo(long cmp, String addCardInfo ) throws CryptoException, NullPointerException {
		if (cmp == 0 ) {
			throw new CryptoException(1008,
									  "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
		}			
		if (addCardInfo == null) {
			throw new CryptoException(1008,
									  "(fendetra) addCardInfo is null. - 값이 null 입니다.");
		}		
		return UST_CMP.UST_CMP_Issue_AdditionalInfo( m_context, cmp, addCardInfo);
		
	}


    /**
     * Reads four values from the handle in a fixed order, then rebuilds flags from the first two
     * only. A certificate gives 1 and a key gives 2, so both together give 3. Bits 2 and 3 are
     * cleared, which hides any PFX parts from an earlier read.
     */
    private void setCmpResult(long handle) throws CryptoException {
        caPubs = UST_CMP.UST_CMP_GetCAPubs(m_context, handle);
        cmpRValue = UST_CMP.UST_CMP_GetRValue(m_context, handle);
        cachedCert = UST_CMP.UST_CMP_GetSignCert(m_context, handle);
        try {
            // The step-by-step flows sign with the caller's own key, which the handle does not hold.
            cachedCrl = UST_CMP.UST_CMP_GetSignPrikey(m_context, handle);
        } catch (CryptoException e) {
            // A missing key becomes null, so flag bit 1 stays clear and GetSignPrikey throws
            // instead of returning older data.
            cachedCrl = null;
        }
        flags = (cachedCert != null ? 1 : 0) | (cachedCrl != null ? 2 : 0);
    }

    // The return value is to be signed with the given PKCS#1 RSA key; only 1024 to 4096 bits give codes 511 to 514.
    private void setCmpReturnValue(long handle, byte[] rsaPubkey) {
        // The PKCS#1 RSAPublicKey is parsed with Bouncy Castle, which throws for any other
        // structure, and the modulus bit length is taken.
        int bits = org.bouncycastle.asn1.pkcs.RSAPublicKey.getInstance(rsaPubkey).getModulus().bitLength();
        // 2048 bits gives 510 + 2 = 512, and 4096 bits gives 514. 1536 bits is not a multiple of
        // 1024 and gives plain 510, which GetCmpRetunrnInfo rejects.
        cmpAlgorithm = bits % 1024 == 0 ? USC_ALG_ASYMM_RSA + bits / 1024 : USC_ALG_ASYMM_RSA;
        cmpReturnValue = UST_CMP.UST_CMP_GetReturnValue(m_context, handle);
        // Set last, so the getters accept the values only after both have been stored.
        cmpStatus = 1;
    }

    /**
     * <pre>
     * [발급] CMP 발급 요청(ir/ip)
     *
     * 신청번호(handle)에 대해 전자서명용 공개키로 발급을 요청한다.
     * </pre>
     *
     * @param handle
     *          	[in] CMP 신청 번호
     * @param signPubkey
     *         		[in] 전자서명용 공개키
     * @param popoSignature
     *          	[in] pop 서명
     * @return 성공 여부
     *
     * @throws CryptoException
     * @throws NullPointerException
     */
    public boolean CMP_Issue_IrIp(long handle, byte[] signPubkey, byte[] popoSignature)
            throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        if (signPubkey == null) {
            throw new CryptoException(1008, "(fendetra) signPubkey is null. - 서명용 공개키 값이 null 입니다.");
        }

        // popoSignature is passed without a null check. After the request, setCmpResult refreshes
        // the cached results from the same handle.
        boolean result = UST_CMP.UST_CMP_Issue_IrIp(m_context, handle, signPubkey, popoSignature);
        setCmpResult(handle);

        return result;
    }

    /**
     * <pre>
     * [발급] VID Random을 포함한 CMP 발급 요청(ir/ip)
     *
     *   usage: CMP_Issue_IrIpWithVIDR(cmpHandle, signPubkey, popoSigned, vidRandom)
     * </pre>
     *
     * @param handle
     *            {@code :} [in] CMP 신청 번호
     *
     * @param signPubkey
     *            {@code :} [in] 전자서명용 공개키
     *
     * @param popoSigned
     *            {@code :} [in] pop 서명
     *
     * @param vidRandom
     *            {@code :} [in] VID Random 값
     *
     * @return 성공 여부
     * @throws CryptoException
     * @throws NullPointerException
     */
    public boolean CMP_Issue_IrIpWithVIDR(long handle, byte[] signPubkey, byte[] popoSigned, byte[] vidRandom)
            throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        if (signPubkey == null) {
            throw new CryptoException(1008, "(fendetra) signPubkey is null. - 서명용 공개키 값이 null 입니다.");
        }

        if (popoSigned == null) {
            throw new CryptoException(1008, "(fendetra) popoSigned is null. - pop 서명 값이 null 입니다.");
        }

        if (vidRandom == null) {
            throw new CryptoException(1008, "(fendetra) VID Random is null. - VID Random 값이 null 입니다.");
        }

        // Like CMP_Issue_IrIp with the VID random added; all four inputs are required, and the
        // caches are refreshed afterwards.
        boolean result = UST_CMP.UST_CMP_Issue_IrIpWithVIDR(m_context, handle, signPubkey, popoSigned, vidRandom);
        setCmpResult(handle);

        return result;
    }


    /**
     * <pre>
     * [발급] CMP 발급 확인(conf) 전송
     *
     * usage: CMP_Issue_Result (cmpHandle)
     * </pre>
     *
     * @param handle
     *      {@code :} [in] 신청 번호
     *
     * @return 성공 여부
     * @throws CryptoException
     * @throws NullPointerException
     */
    public boolean CMP_Issue_Result(long handle)
            throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        // Sends the confirmation through the same UST_CMP call as CMP_IssueCertificate_SendConf.
        boolean result = UST_CMP.UST_CMP_IssueCertificate_SendConf(m_context, handle);

        return result;
    }


    /**
     * <pre>
     * [갱신] CMP 갱신요청
     *
     * 인증서의 갱신을 요청하는 함수이며
     * 요청이 정상인 경우 신청번호(handle)를 획득하여 반환한다.
     *
     * usage: CMP_UpdateCertificate_NoConf(strCAIP, iCAPort, bIsLongVIDRandom, strPassword, signCert, signEncPrikey)
     * </pre>
     *
     * @param strCAIP
     *            {@code :} [in] CP서버 IP
     *
     * @param iCAPort
     *            {@code :} [in] CP서버 Port
     *
     * @param bIsLongVIDRandom
     *            {@code :} [in] true 이면 키 플래그 1024 를 전달
     *
     * @param strPassword
     *            {@code :} [in] 개인키 복호화 암호
     *
     * @param signCert
     *            {@code :} [in] 갱신 대상 서명용 인증서
     *
     * @param signEncPrikey
     *            {@code :} [in] 갱신 대상 서명용 개인키
     *
     * @return CMP 신청 번호
     * @throws CryptoException
     * @throws NullPointerException
     */
    public long CMP_UpdateCertificate_NoConf(String strCAIP, int iCAPort, boolean bIsLongVIDRandom, byte[] strPassword, byte[] signCert, byte[] signEncPrikey)
            throws CryptoException, NullPointerException {
        if (strCAIP == null) {
            throw new CryptoException(1008, "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
        }

        if (iCAPort == 0) {
            throw new CryptoException(1008, "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
        }

        if (strPassword == null) {
            throw new CryptoException(1008, "(fendetra) password is null. - 개인키 비밀번호 값이 null 입니다.");
        }

        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) oldSignCert is null. - 갱신 대상 서명용 인증서 값이 null 입니다.");
        }

        if (signEncPrikey == null) {
            throw new CryptoException(1008, "(fendetra) oldSignEncPrikey is null. - 갱신 대상 서명용 개인키 값이 null 입니다.");
        }

        int iKeyFlag = 0;
        if (bIsLongVIDRandom) {
            iKeyFlag = 1024;
        }

        // The returned handle is used at once to fill the caches and is then handed back for
        // CMP_UpdateCertificate_SendConf and CMP_UpdateCertificate_Close.
        long result = UST_CMP.UST_CMP_UpdateCertificate_NoConf(m_context, strCAIP, iCAPort, iKeyFlag, strPassword, signCert, signEncPrikey);
        setCmpResult(result);

        return result;
    }


    /**
     * <pre>
     * [갱신] CMP 갱신 확인(conf) 전송
     *
     * usage: CMP_UpdateCertificate_SendConf (cmpHandle)
     * </pre>
     *
     * @param handle
     *      {@code :} [in] 신청 번호
     *
     * @return 성공 여부
     * @throws CryptoException
     * @throws NullPointerException
     */
    public boolean CMP_UpdateCertificate_SendConf(long handle)
            throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        // Sends the update confirmation for the handle from CMP_UpdateCertificate_NoConf.
        boolean result = UST_CMP.UST_CMP_UpdateCertificate_SendConf(m_context, handle);

        return result;
    }


    /**
     * <pre>
     * [갱신] CMP 통신 종료
     *
     * 신청번호에 대한 CMP 통신을 종료한다.
     *
     * usage: CMP_UpdateCertificate_Close (cmpHandle)
     * </pre>
     *
     * @param handle
     *      {@code :} [in] UST_CMP_Handle 핸들값
     *
     * @return 성공 여부
     * @throws CryptoException
     * @throws NullPointerException
     */
    public boolean CMP_UpdateCertificate_Close(long handle)
            throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        // Closes the update exchange; UST_CMP's result is returned.
        boolean result = UST_CMP.UST_CMP_Update_Close(m_context, handle);

        return result;
    }


    /**
     * <pre>
     * [갱신] CMP genm / genp로 갱신확인 요청
     *
     * CMP genm / genp로 갱신확인 요청 하는 함수이며
     * 요청이 정상인 경우 신청번호(handle)를 획득하여 반환한다.
     *
     * usage: CMP_Update_GenmGenp(strCAIP, iCAPort, bIsLongVIDRandom, signCert, newSignPubkey)
     * </pre>
     *
     * @param strCAIP
     *            {@code :} [in] CP서버 IP
     *
     * @param iCAPort
     *            {@code :} [in] CP서버 Port
     *
     * @param bIsLongVIDRandom
     *            {@code :} [in] true 이면 키 플래그 1024 를 전달
     *
     * @param signCert
     *            {@code :} [in] 갱신 대상 서명용 인증서
     *
     * @param newSignPubkey
     *            {@code :} [in] 갱신할 전자서명용 공개키 데이터
     *
     * @return CMP 신청 번호
     * @throws CryptoException
     * @throws NullPointerException
     */
    public long CMP_Update_GenmGenp(String strCAIP, int iCAPort, boolean bIsLongVIDRandom, byte[] signCert, byte[] newSignPubkey)
            throws CryptoException, NullPointerException {
        if (strCAIP == null) {
            throw new CryptoException(1008, "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
        }

        if (iCAPort == 0) {
            throw new CryptoException(1008, "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
        }

        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) oldSignCert is null. - 갱신 대상 서명용 인증서 값이 null 입니다.");
        }

        if (newSignPubkey == null) {
            throw new CryptoException(1008, "(fendetra) newSignPubkey is null. - 갱신할 서명용 공개키 값이 null 입니다.");
        }

        int iKeyFlag = 0;
        if (bIsLongVIDRandom) {
            iKeyFlag = 1024;
        }

        // Returns the new handle without caching anything; the kur and kup steps then use it.
        long result = UST_CMP.UST_CMP_Update_GenmGenp(m_context, strCAIP, iCAPort, iKeyFlag, signCert, newSignPubkey);

        return result;
    }


    /**
     * <pre>
     * [갱신] CMP genm / genp로 갱신확인 요청 (NPOPOSigningKeyInput)
     *
     * CMP genm / genp로 갱신확인 요청 하는 함수이며
     * 요청이 정상인 경우 신청번호(handle)를 획득하여 반환한다.
     *
     * usage: CMP_Update_GenmGenpNPOPOSigningKeyInput(strCAIP, iCAPort, bIsLongVIDRandom, signCert, newSignPubkey)
     * </pre>
     *
     * @param strCAIP
     *            {@code :} [in] CP서버 IP
     *
     * @param iCAPort
     *            {@code :} [in] CP서버 Port
     *
     * @param bIsLongVIDRandom
     *            {@code :} [in] true 이면 키 플래그 1024 를 전달
     *
     * @param signCert
     *            {@code :} [in] 갱신 대상 서명용 인증서
     *
     * @param newSignPubkey
     *            {@code :} [in] 갱신할 전자서명용 공개키 데이터
     *
     * @return CMP 신청 번호
     * @throws CryptoException
     * @throws NullPointerException
     */
    public long CMP_Update_GenmGenpNPOPOSigningKeyInput(String strCAIP, int iCAPort, boolean bIsLongVIDRandom, byte[] signCert, byte[] newSignPubkey)
            throws CryptoException, NullPointerException {
        if (strCAIP == null){
            throw new CryptoException(1008, "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
        }

        if (iCAPort == 0) {
            throw new CryptoException(1008, "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
        }

        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) oldSignCert is null. - 갱신 대상 서명용 인증서 값이 null 입니다.");
        }

         if (newSignPubkey == null) {
            throw new CryptoException(1008, "(fendetra) newSignPubkey is null. - 갱신할 서명용 공개키 값이 null 입니다.");
        }

        int iKeyFlag = 0;
        if (bIsLongVIDRandom) {
            iKeyFlag = 1024;
        }

        long result = UST_CMP.UST_CMP_Update_GenmGenpNPOPOSigningKeyInput(m_context, strCAIP, iCAPort, iKeyFlag, signCert, newSignPubkey);
        // Derives the RSA code from the new public key and reads the return value from the handle,
        // so newSignPubkey must be a PKCS#1 RSA key or Bouncy Castle throws.
        setCmpReturnValue(result, newSignPubkey);

        return result;
    }


    /**
     * <pre>
     * [갱신] CMP 갱신 요청 (kur)
     *
     * usage: CMP_Update_Kur(handle, signCert, newSignPubkey, signValue)
     * </pre>
     *
     * @param handle
     *            {@code :} [in] CMP 신청 번호
     *
     * @param signCert
     *            {@code :} [in] 갱신 대상 서명용 인증서
     *
     * @param iNewSignPubkey
     *            {@code :} [in] 갱신할 전자서명용 공개키
     *
     * @param signValue
     *            {@code :} [in] 전자서명값
     *
     * @return 갱신 요청 결과 데이터
     * @throws CryptoException
     * @throws NullPointerException
     */
    public byte[] CMP_Update_Kur(long handle, byte[] signCert, byte[] iNewSignPubkey, byte[] signValue)
            throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) oldSignCert is null. - 갱신 대상 서명용 인증서 값이 null 입니다.");
        }

        if (iNewSignPubkey == null) {
            throw new CryptoException(1008, "(fendetra) newSignPubkey is null. - 갱신할 서명용 공개키 값이 null 입니다.");
        }

        if (signValue == null) {
            throw new CryptoException(1008, "(fendetra) popSigned is null. - 서명값이 null 입니다.");
        }

        // Returns UST_CMP's bytes as they come, null included.
        byte[] result = UST_CMP.UST_CMP_Update_Kur(m_context, handle, signCert, iNewSignPubkey, signValue);

        return result;
    }


    /**
     * <pre>
     * [갱신] CMP 갱신(kur) protection 서명 대상 데이터 생성
     *
     * usage: CMP_Update_MakeTbsKurProtection(handle, signCert, newSignPubkey, signValue)
     * </pre>
     *
     * @param handle
     *            {@code :} [in] CMP 신청 번호
     *
     * @param signCert
     *            {@code :} [in] 갱신 대상 서명용 인증서
     *
     * @param iNewSignPubkey
     *            {@code :} [in] 갱신할 전자서명용 공개키
     *
     * @param signValue
     *            {@code :} [in] 전자서명값
     *
     * @return protection 서명 대상 데이터
     * @throws CryptoException
     * @throws NullPointerException
     */
    public byte[] CMP_Update_MakeTbsKurProtection(long handle, byte[] signCert, byte[] iNewSignPubkey, byte[] signValue)
            throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) oldSignCert is null. - 갱신 대상 서명용 인증서 값이 null 입니다.");
        }

        if (iNewSignPubkey == null) {
            throw new CryptoException(1008, "(fendetra) newSignPubkey is null. - 갱신할 서명용 공개키 값이 null 입니다.");
        }

        if (signValue == null) {
            throw new CryptoException(1008, "(fendetra) popSigned is null. - 서명값이 null 입니다.");
        }

        // Produces the bytes the caller signs for kur protection; that signature then goes to
        // CMP_Update_Kup.
        byte[] result = UST_CMP.UST_CMP_Update_MakeTbsKurProtection(m_context, handle, signCert, iNewSignPubkey, signValue);

        return result;
    }


    /**
     * <pre>
     * [갱신] CMP 갱신(kur) protection 서명 대상 데이터 생성 (VID Random 포함)
     *
     * usage: CMP_Update_MakeTbsKurProtectionWithVIDR(handle, signCert, newSignPubkey, signValue, vidRandom)
     * </pre>
     *
     * @param handle
     *            {@code :} [in] CMP 신청 번호
     *
     * @param signCert
     *            {@code :} [in] 갱신 대상 서명용 인증서
     *
     * @param iNewSignPubkey
     *            {@code :} [in] 갱신할 전자서명용 공개키
     *
     * @param signValue
     *            {@code :} [in] 전자서명값
     *
     * @param vidRandom
     *            {@code :} [in] VID Random 값
     *
     * @return protection 서명 대상 데이터
     * @throws CryptoException
     * @throws NullPointerException
     */
    public byte[] CMP_Update_MakeTbsKurProtectionWithVIDR(long handle, byte[] signCert, byte[] iNewSignPubkey, byte[] signValue, byte[] vidRandom)
            throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) oldSignCert is null. - 갱신 대상 서명용 인증서 값이 null 입니다.");
        }

        if (iNewSignPubkey == null) {
            throw new CryptoException(1008, "(fendetra) newSignPubkey is null. - 갱신할 서명용 공개키 값이 null 입니다.");
        }

        if (signValue == null) {
            throw new CryptoException(1008, "(fendetra) popSigned is null. - 서명값이 null 입니다.");
        }

        if (vidRandom == null) {
            throw new CryptoException(1008, "(fendetra) VID Random is null. - VID Random 값이 null 입니다.");
        }

        // Same as CMP_Update_MakeTbsKurProtection with the VID random included.
        byte[] result = UST_CMP.UST_CMP_Update_MakeTbsKurProtectionWithVIDR(m_context, handle, signCert, iNewSignPubkey, signValue, vidRandom);

        return result;
    }

    /**
     * 인증서 갱신 KUP 정보 입력
     *
     * @param handle
     *      {@code :} [in] 신청 번호
     *
     * @param signValue
     *      {@code :} [in] protection 서명값
     *
     * @return 성공 여부
     * @throws CryptoException
     * @throws NullPointerException
     */
    public boolean CMP_Update_Kup(long handle, byte[] signValue)
            throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        if (signValue == null) {
            throw new CryptoException(1008, "(fendetra) protectionSigned is null. - 서명값이 null 입니다.");
        }

        // After the kup step the caches are refreshed from the handle, so the renewed sign
        // certificate becomes available through GetSignCert.
        boolean result = UST_CMP.UST_CMP_Update_Kup(m_context, handle, signValue);
        setCmpResult(handle);

        return result;
    }


    /**
     * <pre>
     * [갱신] CMP 갱신 결과 전송
     *
     * usage: CMP_Update_Result (cmpHandle)
     * </pre>
     *
     * @param handle
     *      {@code :} [in] 신청 번호
     *
     * @return 성공 여부
     * @throws CryptoException
     * @throws NullPointerException
     */
    public boolean CMP_Update_Result(long handle)
            throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        // Sends the final update result for the handle and returns UST_CMP's verdict.
        boolean result = UST_CMP.UST_CMP_Update_Result(m_context, handle);

        return result;
    }


    /**
     * <pre>
     * [폐기] CMP 통신을 이용한 인증서 폐기
     *
     * CMP를 이용한 인증서 폐기요청
     *
     * usage: CMP_RevokeCertificate(strCAIP, iCAPort , byteRevokePassword, signCert, signEncPrikey, revocationData, iRevokeReason )
     * </pre>
     *
     * @param strCAIP
     *			[in] CP서버 IP
     *
     * @param iCAPort
     *          [in] CP서버 Port
     *
     * @param byteRevokePassword
     *          [in] 폐기대상 개인키 비밀번호
     *
     * @param signCert
     *          [in] 서명용 인증서
     *
     * @param signEncPrikey
     *          [in] 폐기대상 개인키
     *
     * @param revocationData
     *          [in] Revocation Referance Info
     *
     * @param iRevokeReason
     *          [in] 폐기사유 (1301 ~ 1308)
     *
     * @return 성공 여부
     * @throws CryptoException
     * @throws NullPointerException
     */
    public boolean CMP_RevokeCertificate(String strCAIP, int iCAPort, byte[] byteRevokePassword, byte[] signCert, byte[] signEncPrikey, byte[] revocationData, int iRevokeReason)
            throws CryptoException, NullPointerException {
        if (strCAIP == null) {
            throw new CryptoException(1008, "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
        }

        if (iCAPort == 0) {
            throw new CryptoException(1008, "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
        }

        if (byteRevokePassword == null) {
            throw new CryptoException(1008, "(fendetra) password is null. - 개인키 비밀번호 값이 null 입니다.");
        }

        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) signCert is null. - 서명용 인증서 값이 null 입니다.");
        }

        if (signEncPrikey == null) {
            throw new CryptoException(1008, "(fendetra) signEncPrikey is null. - 서명용 개인키 값이 null 입니다.");
        }

        if (iRevokeReason != 1301
                && iRevokeReason != 1302
                && iRevokeReason != 1303
                && iRevokeReason != 1304
                && iRevokeReason != 1305
                && iRevokeReason != 1306
                && iRevokeReason != 1307
                && iRevokeReason != 1308) {

            throw new CryptoException(3616, "(fendetra) unknown revokeReason - " + iRevokeReason);
        }

        // revocationData may be null; everything else was checked above, and UST_CMP returns the
        // verdict.
        boolean result = UST_CMP.UST_CMP_RevokeCertificate(m_context, strCAIP, iCAPort, byteRevokePassword, signCert, signEncPrikey, revocationData, iRevokeReason);

        return result;
    }


    /**
     * <pre>
     * [폐기] CMP 폐기 요청(rr) 생성
     *
     * usage: CMP_Revoke_Rr (signCert, signValue, iRevokeReason)
     * </pre>
     *
     * @param signCert
     *            {@code :} [in] 폐기할 대상 서명용 인증서
     *
     * @param signValue
     *          {@code :} [in] 전자서명값
     *
     * @param iRevokeReason
     *            {@code :} [in] 폐기 사유 (1301 ~ 1308)
     *
     * @return CMP 핸들
     * @throws CryptoException
     * @throws NullPointerException
     */
    public long CMP_Revoke_Rr(byte[] signCert, byte[] signValue, int iRevokeReason)
            throws CryptoException, NullPointerException {
        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) signCert is null. - 서명용 인증서 값이 null 입니다.");
        }

        if (iRevokeReason != 1301
                && iRevokeReason != 1302
                && iRevokeReason != 1303
                && iRevokeReason != 1304
                && iRevokeReason != 1305
                && iRevokeReason != 1306
                && iRevokeReason != 1307
                && iRevokeReason != 1308) {

            throw new CryptoException(3616, "(fendetra) unknown revokeReason - " + iRevokeReason);
        }

        // signValue is not null-checked here. After the request is built, the RSA code is derived
        // from the certificate's own public key, taken as the raw subjectPublicKey bits, so the
        // certificate must carry an RSA key.
        long result = UST_CMP.UST_CMP_Revoke_Rr(m_context, signCert, signValue, iRevokeReason);
        setCmpReturnValue(result, org.bouncycastle.asn1.x509.Certificate.getInstance(signCert).getSubjectPublicKeyInfo().getPublicKeyData().getBytes());

        return result;
    }



    /**
     * <pre>
     * [폐기] 인증서 폐기 정보(rr) 생성
     *
     * usage: CMP_Revoke_MakeRrContent (signCert, signValue, iRevokeReason)
     * </pre>
     *
     * @param signCert
     *            {@code :} [in] 폐기할 대상 서명용 인증서
     *
     * @param signValue
     *          {@code :} [in] 전자서명값
     *
     * @param iRevokeReason
     *            {@code :} [in] 폐기 사유 (1301 ~ 1308)
     *
     * @return CMP 핸들
     * @throws CryptoException
     * @throws NullPointerException
     */
    public long CMP_Revoke_MakeRrContent(byte[] signCert, byte[] signValue, int iRevokeReason)
            throws CryptoException, NullPointerException {
        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) signCert is null. - 서명용 인증서 값이 null 입니다.");
        }

        if (iRevokeReason != 1301
                && iRevokeReason != 1302
                && iRevokeReason != 1303
                && iRevokeReason != 1304
                && iRevokeReason != 1305
                && iRevokeReason != 1306
                && iRevokeReason != 1307
                && iRevokeReason != 1308) {

            throw new CryptoException(3616, "(fendetra) unknown revokeReason - " + iRevokeReason);
        }

        // Uses the same derivation as CMP_Revoke_Rr, from the certificate's public key.
        long result = UST_CMP.UST_CMP_Revoke_MakeRrContent(m_context, signCert, signValue, iRevokeReason);
        setCmpReturnValue(result, org.bouncycastle.asn1.x509.Certificate.getInstance(signCert).getSubjectPublicKeyInfo().getPublicKeyData().getBytes());

        return result;
    }

    /**
     * [폐기] CMP 폐기 요청 전송 및 응답(rp) 처리
     *
     * usage: CMP_Revoke_Rp(handle, caIp, caPort, signCert, signValue,
     * iRevokeReason, byteAuthCode)
     *
     * @param handle
     *            {@code :} [in] CMP 신청 번호
     *
     * @param caIp
     *            {@code :} [in] CP서버 IP
     *
     * @param caPort
     *            {@code :} [in] CP서버 Port
     *
     * @param signCert
     *            {@code :} [in] 서명용 인증서
     *
     * @param signValue
     *            {@code :} [in] 전자서명값
     *
     * @param iRevokeReason
     *            {@code :} [in] 폐기 사유 (1301 ~ 1308)
     *
     * @param byteAuthCode
     *            {@code :} [in] protection 서명값
     *
     * @return 성공 여부
     * @throws CryptoException
     * @throws NullPointerException
     */
    public boolean CMP_Revoke_Rp(long handle, String caIp, int caPort, byte[] signCert, byte[] signValue, int iRevokeReason,
                                 byte[] byteAuthCode) throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        if (caIp == null) {
            throw new CryptoException(1008, "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
        }

        if (caPort == 0) {
            throw new CryptoException(1008, "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
        }

        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) signCert is null. - 서명용 인증서 값이 null 입니다.");
        }

        if (byteAuthCode == null) {
            throw new CryptoException(1008, "(fendetra) protectionSigned is null. - 서명값이 null 입니다.");
        }

        if (iRevokeReason != 1301
                && iRevokeReason != 1302
                && iRevokeReason != 1303
                && iRevokeReason != 1304
                && iRevokeReason != 1305
                && iRevokeReason != 1306
                && iRevokeReason != 1307
                && iRevokeReason != 1308) {

            throw new CryptoException(3616, "(fendetra) unknown revokeReason - " + iRevokeReason);
        }

        // signValue may be null, while byteAuthCode is required. UST_CMP sends the request and
        // returns its verdict.
        boolean result = UST_CMP.UST_CMP_Revoke_Rp(m_context, handle, caIp, caPort, signCert, signValue, iRevokeReason, byteAuthCode);

        return result;
    }


/*================================================================================================================
    [ TSA Functions ]
================================================================================================================*/

    /**
     * 타임 스탬프 요청 인자를 검사한다. 요청은 수행하지 않는다.
     *
     * @param hashAlgorithm
     * 			{@code :} [in] 해시알고리즘
     *
     * @param strTSAIP
     * 			{@code :} [in] TS 서버 IP
     *
     * @param iTSAPort
     * 			{@code :} [in] TS 서버 Port
     *
     * @param signCert
     * 			{@code :} [in] 클라이언트의 전자서명용 인증서
     *
     * @param plaindata
     * 			{@code :} [in] 원문
     *
     * @return 항상 null
     * @throws CryptoException
     * @throws NoSuchAlgorithmException
     */
    public byte[] TSA_RequestTimeStamp(int hashAlgorithm, String strTSAIP, int iTSAPort, byte[] signCert, byte[] plaindata)
            throws CryptoException, NoSuchAlgorithmException {
        if (strTSAIP == null) {
            throw new CryptoException(1008, "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
        }

        if (iTSAPort == 0) {
            throw new CryptoException(1008, "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
        }

        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) signCert is null. - 서명용 인증서 값이 null 입니다.");
        }

        if (plaindata == null) {
            throw new CryptoException(1008, "(fendetra) plaindata is null. - 요청 원문이 null 입니다.");
        }

        // Only the hash codes are validated; nothing is sent, and null is returned below.
        if (hashAlgorithm != 220
                && hashAlgorithm != 221
                && hashAlgorithm != 222
                && hashAlgorithm != 223
                && hashAlgorithm != 210
                && hashAlgorithm != 230) {
            throw new NoSuchAlgorithmException(3423, String.valueOf(hashAlgorithm));
        }

        byte[] result = null;

        return result;
    }


    /**
     * 전자 문서의 타임 스탬프 요청 (서명 포함). 지원하지 않는 기능으로 항상 CryptoException 을 던진다.
     *
     * @param hashAlgorithm
     * 			{@code :} [in]  해시알고리즘
     *
     * @param strTSAIP
     * 			{@code :} [in] 타임서버 IP
     *
     * @param iTSAPort
     * 			{@code :} [in] 타임서버 Port
     *
     * @param signCert
     * 			{@code :} [in] 클라이언트의 전자서명용 인증서
     *
     * @param plaindata
     * 			{@code :} [in] 원문
     *
     * @param signPrivKey
     * 			{@code :} [in] 서명용 개인키
     *
     * @param extData
     * 			{@code :} [in] 추가 데이터
     *
     * @return 반환하지 않음
     * @throws CryptoException
     */
    public byte[] TSA_RequestTimeStamp_Sign(int hashAlgorithm, String strTSAIP, int iTSAPort, byte[] signCert,
                                            byte[] plaindata, byte[] signPrivKey, byte[] extData)
            throws CryptoException {
        String rev = "(fendetra) UST_TSA_RequestTimeStamp_Sign is not support.";

        throw new CryptoException(3800, rev);
    }

    /**
     * TSA를 통해 요청받은 TimeStampToken을 검증한다
     *
     * @param originPlainnata
     * 			{@code :} [in] 원문
     *
     * @param tsaToken
     * 			{@code :} [in] timestampToken
     *
     * @return 성공 여부
     * @throws CryptoException
     * @throws USTKTSAException
     */
    public boolean TSA_VerifyTimeStampToken(byte[] originPlainnata, byte[] tsaToken)
            throws CryptoException, USTKTSAException {
        // Reads the hash algorithm name from the token itself (its HashAlgo entry), hashes the
        // plaintext with that algorithm through CryptoTSA, then checks that digest against the
        // token.
        if (originPlainnata == null) {
            throw new CryptoException(1008, "(fendetra) plaindata is null. - 요청 원문이 null 입니다.");
        }

        if (tsaToken == null) {
            throw new CryptoException(1008, "(fendetra) TSAToken is null. - TimeStampToken이 null 입니다.");
        }

        boolean result = false;
        ResponseTSA rTSA = new ResponseTSA();
        String hashAlg = rTSA.getTimeStampTokenInfo(tsaToken).get("HashAlgo");
        result = rTSA.verifyTimeStampToken(new CryptoTSA().genHash(hashAlg, originPlainnata), tsaToken);
        return result;
    }


    /**
     * 타임스탬프 토큰 정보를 해석한다. 해석 결과는 반환하지 않는다.
     *
     * @param tsaToken
     *          {@code :} [in] 타임스탬프 토큰
     *
     * @return 항상 null
     * @throws CryptoException
     */
    public byte[] TSA_GetTimeStampTokenInfo(byte[] tsaToken)
            throws CryptoException {
        if (tsaToken == null) {
            throw new CryptoException(1008, "(fendetra) TSAToken is null. - TimeStampToken이 null 입니다.");
        }

        // sessionState becomes 1 before parsing and stays 1 even when parsing fails.
        sessionState = 1;
        try {
            Hashtable tokenInfoMap;
            try {
                tokenInfoMap = TSAClient.getTimeStampTokenInfo(tsaToken);
            } catch (Exception e) {
                // This CryptoException is caught by the outer catch (Exception) below and rethrown
                // as 3800 with the shorter message.
                throw new CryptoException(3800, "(fendetra) TSAToken is wrong. - 잘못된 TimeStampToken 입니다." + e);
            }
            for (Object key : tokenInfoMap.keySet()) {
            }
            return null;
        } catch(NullPointerException nullEx) {
            String rev = "(fendetra) TSAToken is null. - TimeStampToken이 null 입니다.";
            throw new CryptoException(1008, rev);
        } catch(Exception e) {
            throw new CryptoException(3800, "(fendetra) TSAToken is wrong. - 잘못된 TimeStampToken 입니다.");
        }
    }
	private byte[] storedData = null;
	private byte[] cachedData = null;
	private byte[] extraData = null;

    
    /**
     * No initialized check. TSAClient sends the request built from the precomputed hash and
     * returns the response bytes.
     */
    public byte[] TSA_RequestTimeStampWithHash(String caIP, int caPort, byte[] signCert, byte[] hashValue) 
    		throws CryptoException, USTKTSAException, TSAResMSGException 
    {
        // Parameter Check
        if(caIP == null){
            throw new CryptoException(1008, "(acmepki) CAIP is null. - CA IP 값이 null 입니다.");
        }
        if (caPort == 0){
            throw new CryptoException(1008, "(acmepki) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
        }
        if(signCert == null){
            throw new CryptoException(1008, "(acmepki) signCert is null. - 서명용 인증서 값이 null 입니다.");
        }
        if(hashValue == null){
            throw new CryptoException(1008, "(acmepki) HashValue is null. - 요청한 해시값이 null 입니다.");
        }
        return TSAClient.processTimeStampWithHash(caIP, caPort, signCert, hashValue);
    }

    public boolean TSA_VerifyTimeStampTokenWithHash(byte[] hashValue, byte[] TSAToken) throws CryptoException, USTKTSAException 
    {
        // Parameter Check
        if(hashValue == null){
            throw new CryptoException(1008, "(acmepki) HashValue is null. - 요청한 해시값이 null 입니다.");
        }
        if(TSAToken == null){
            throw new CryptoException(1008, "(acmepki) TSAToken is null. - TimeStampToken이 null 입니다.");
        }
        // Verifies a token against a hash the caller already computed, whereas
        // TSA_VerifyTimeStampToken hashes the plaintext itself.
        return TSAClient.verifyTimeStampToken(hashValue, TSAToken);
    }

	public byte[] UTIL_ReadFile(String fileName) throws CryptoException, NullPointerException, IOException
	{
		if (fileName == null) 
		{
			throw new CryptoException(1008, "(acmepki) filename must not be null.");
		}
		// Read File to memory
		try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {

			// Reads in 8 KiB chunks into memory, so the whole file must fit in the heap. A missing
			// file becomes 3202, and other IOExceptions propagate.
			try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(fileName))) {

				byte[] buff = new byte[8 * 1024];
				int len;
				while ((len = in.read(buff)) != -1) {
					out.write(buff, 0, len);
				}

			} catch (FileNotFoundException e) {
				throw new CryptoException(3202,
						"(acmepki) File not found: " + fileName);
			}
			return out.toByteArray();
		}
	}

	public boolean UTIL_WriteFile(String fileName, byte[] writeData) throws CryptoException, NullPointerException
	{
		if (fileName == null) 
		{
			throw new CryptoException(1008, "(acmepki) filename is null.");
		}
		if (writeData == null) 
		{
			throw new CryptoException(1008, "(acmepki) writeData is null.");
		}

		FileOutputStream fo = null;
		boolean bRes = true;

		try {
			// Truncates an existing file. Failures while opening or writing return false instead
			// of throwing; only a failure in flush or close throws 3203.
			fo = new FileOutputStream(fileName);
			fo.write(writeData, 0, writeData.length);
		} catch (Exception e) {
			bRes = false;
		} finally {
			try {
				if (fo != null) {
					fo.flush();
					fo.close();
				}
			} catch (IOException e) {
				throw new CryptoException(3203,
						"(acmepki) FileOutputStream close failed");
			}
		}

		return bRes;
	}

	public boolean UTIL_RemoveFile(String fileName) throws CryptoException, NullPointerException
	{		
	
		if (fileName == null) {
			throw new CryptoException(1008, "(acmepki) filename is null.");

		}
		Path filepath = Paths.get(fileName); 
		try {
			// Files.delete also throws for a missing file, so deleting an absent path gives 1008
			// rather than false.
			Files.delete(filepath);
		} catch (IOException e) {
			throw new CryptoException(1008, "(acmepki) file Delete Error.");
		}
		
		return true;
	}

	public String UTIL_Base64Encode(byte[] inputData) throws CryptoException, NullPointerException
	{
		if (inputData == null) {
			throw new CryptoException(1008,
					"(acmepki) inputdata is null.");
		}

		// The encoded bytes become a String in the platform charset, which is harmless because
		// Base64 output is ASCII.
		return new String(Base64Codec.encode(inputData));
	}

	public byte[] UTIL_Base64Decode(String B64String) throws CryptoException, NullPointerException
	{
		if (B64String == null) {
			throw new CryptoException(1008,
					"(acmepki) B64String is null.");
		}

		return Base64Codec.decode(B64String);
	}

	public String UTIL_BinToHexString(byte[] inputData) throws CryptoException, NullPointerException
	{
		if (inputData == null) {
			throw new CryptoException(1008,
					"(acmepki) inputdata is null.");
		}

		// CERT_GetSubjectKeyIdentifier and isRootCA2 produce their hex text through this method.
		return HexCodec.toHex(inputData);

	}

	public byte[] UTIL_HexStringToBin(String binString) throws CryptoException, NullPointerException
	{
		if (binString == null) {
			throw new CryptoException(1008,
					"(acmepki) binString is null.");
		}

		return HexCodec.fromHex(binString);
	}

	public byte[] UTIL_HPPTDownloadFile(String szURL) throws CryptoException, NullPointerException 
	{
		if (szURL == null) {
			throw new CryptoException(1008,
					"(acmepki) szURL is null.");
		}

		// Uses the URL's own protocol handler and reads the whole body into memory; any
		// IOException becomes -1103.
		try (InputStream is = new URL(szURL).openStream()) {
			return is.readAllBytes();
		} catch (IOException e) {
			throw new CryptoException(-1103, "(acmepki) Can not download file from: " + szURL);
		}
	}

	/**
	 * Reads one directory entry's attributes over JNDI and returns the certificate or CRL bytes
	 * named by the search type. For 91 to 93 each value is parsed as X.509 and re-encoded, and
	 * values that do not parse are skipped; for 94 and 95 the raw bytes are taken. Returns null
	 * when no matching attribute is found.
	 */
	public byte[] UTIL_GetDataFromLDAP(String strLDAPIPAddr, int nLDAPPort, int nSearchType, String strSearchStr)
			throws NullPointerException, NamingException, CertificateException, USToolkitException {
		
		if (strLDAPIPAddr == null)
			throw new CryptoException(1008, "(acmepki) LDAPIPAddr is null.");
		if (nLDAPPort == 0)
			throw new USToolkitException(-1103, "(acmepki) LDAPPort is invalid.");
		if (nSearchType != 91
				&& nSearchType != 92
				&& nSearchType != 93
				&& nSearchType != 94
				&& nSearchType != 95)
			throw new USToolkitException(1008,
					"(acmepki) unknown searchType - " + nSearchType);
		if (strSearchStr == null)
			throw new CryptoException(1008, "(acmepki) searchStr is null.");

		if (ibmEnv)
			return UTIL_GetDataFromLDAP(strLDAPIPAddr, nLDAPPort, nSearchType, strSearchStr);
		String attrName = "";
		if (nSearchType == 91
				|| nSearchType == 92) {
			attrName = "userCertificate";
		} else if (nSearchType == 93)
			attrName = "cACertificate";
		else if (nSearchType == 94)
			attrName = "certificateRevocationList";
		else if (nSearchType == 95) {
			attrName = "authorityRevocationList";
		}

		// The entry DN goes into the URL path, and spaces become %20, so "cn=CA 1,o=org" becomes
		// "cn=CA%201,o=org". Other reserved characters are left as they are.
		String url = "ldap://" + strLDAPIPAddr + ":" + nLDAPPort + "/" + strSearchStr;

		if (url.indexOf(" ") >= 0) {
			url = url.replaceAll(" ", "%20");
		}
		byte[] ret = null;

		Hashtable env = new Hashtable();
		env.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
		env.put("java.naming.provider.url", url);
		// The timeouts are in milliseconds: 5 s to connect and 10 s to read.
		env.put("com.sun.jndi.ldap.connect.timeout", "5000");
		env.put("com.sun.jndi.ldap.read.timeout", "10000");

		DirContext ctx = null;
		Attributes attrs = null;
		try {
			ctx = new InitialDirContext(env);
			// The empty name means the entry named in the URL. Its attributes are fetched before
			// the context is closed in finally.
			attrs = ctx.getAttributes("");
		} catch (javax.naming.CommunicationException e) {
			throw new USToolkitException(-1103, "(acmepki) LDAP connection failed [" + strLDAPIPAddr + ":" + nLDAPPort + "]: " + e.getMessage());
		} catch (javax.naming.NamingException e) {
			throw new USToolkitException(-1107, "(acmepki) LDAP query failed: " + e.getMessage());
		} finally {
			if (ctx != null)
				try {
					ctx.close();
				} catch (NamingException e) {
				}
		}

		NamingEnumeration ae = attrs.getAll();
		// user certificate searches stop at the first attribute that yields a certificate
		do {
			// Loop rule: types 91 and 92 stop after the first attribute that yields data, while
			// 93, 94 and 95 go on through all attributes and return the last value found when the
			// enumeration ends.
			if (!ae.hasMore())
				return ret;
			Attribute attr = (Attribute) ae.next();
			// Matching by indexOf also accepts attribute IDs with options, such as
			// userCertificate;binary.
			if (attr.getID().indexOf(attrName) >= 0) {
				for (int i = 0; i < attr.size(); i++) {
					Object obj = attr.get(i);

					// A value that is not binary aborts the whole search with -1103.
					if (!(obj instanceof byte[])) {
						throw new CryptoException(-1103,
								"(acmepki) Can not download CA from: " + url);
					}
					if ((nSearchType == 91)
							|| (nSearchType == 92)
							|| (nSearchType == 93))
						try {
							X509Certificate cert = getX509Certificate((byte[]) obj);
							// Within one attribute, a later parseable value replaces an earlier
							// one.
							ret = cert.getEncoded();
						} catch (java.security.cert.CertificateException e) {
						}
					else {
						ret = (byte[]) obj;
					}
				}
			}
		} while (ret == null || (nSearchType != 91) && (nSearchType != 92));

		// Only search types 91 and 92 get here, once a certificate was found.
		X509Certificate cert = getX509Certificate(ret);
		boolean[] keyUsages = cert.getKeyUsage();

		if ((nSearchType == 91) && (keyUsages[0])) {
			return ret;
		}
		return ret;
	}

	/**
	 * No initialized check. Any failure, including the 3422 errors raised inside the try, is
	 * caught and rethrown as 3422 with the message appended.
	 */
	public byte[] CRYPT_GenerateRandom(int length) throws Exception {
		if (length == 0)
			throw new USToolkitException(3422, String.valueOf(length));

		try {
			int tmp = length;
			if (tmp == 0)
				throw new USToolkitException(3422,
						String.valueOf(String.valueOf(tmp)));

			byte[] random = new USCrypto_Random().genRandom(tmp);

			if (random == null)
				throw new USToolkitException(3422,
						"(acmepki) Generate Random Failed");

			byte[] buf = random;

			if ((buf != null) && (buf.length != 0)) {
				return buf;
			}
			throw new USToolkitException(3422,
					"(acmepki) Failed to generate random bytes.");
		} catch (Exception e) {
			throw new USToolkitException(3422,
					"(acmepki) Failed to generate random: " + e.getMessage());
		}
	}

	public byte[] UCPID_GenRequestInfo(int requestType, byte[] nonce, String hostName, boolean hostNameForce,
			boolean productInfoForce, boolean signForce, boolean certStatusReq, boolean webServerForce,
			String productName, String vendorName, String versionInfo, String urlInfo) throws CryptoException {
		// Builds a DER SEQUENCE of: requestType as ENUMERATED, nonce as OCTET STRING, a host
		// SEQUENCE (UTF8 name plus option bit string), a product SEQUENCE (name, vendor, four-part
		// version), and the URL as UTF8. Every string argument must be non-null, because trim() is
		// called before any null test.
		if (nonce == null)
			throw new CryptoException(1008, "(acmepki) Nonce is null.");
		if ((hostName.trim().length() == 0) || (hostName.trim().equals("")))
			throw new CryptoException(1008, "(acmepki) InputData is null.");
		if ((productName.trim().length() == 0) || (productName.trim().equals("")))
			throw new CryptoException(1008, "(acmepki) ProductName is null.");
		if ((vendorName.trim().length() == 0) || (vendorName.trim().equals("")))
			throw new CryptoException(1008, "(acmepki) VendorName is null.");
		if ((versionInfo.trim().length() == 0) || (versionInfo.trim().equals("")))
			throw new CryptoException(1008, "(acmepki) ProductInfo is null.");
		if ((urlInfo.trim().length() == 0) || (urlInfo.trim().equals(""))) {
			throw new CryptoException(1008, "(acmepki) URLInfo is null.");
		}
		ASN1EncodableVector vec = new ASN1EncodableVector();
		vec.add(new ASN1Enumerated(requestType));
		vec.add(new DerOctetString(nonce));
		byte[] option = new byte[1];
		// Option bits in the single byte: hostNameForce 0x80, productInfoForce 0x40, signForce
		// 0x20, certStatusReq 0x10, webServerForce 0x08. Host name plus signForce gives 0xA0.
		if (hostNameForce)
			option[0] = (byte) (option[0] | 0x80);
		if (productInfoForce)
			option[0] = (byte) (option[0] | 0x40);
		if (signForce)
			option[0] = (byte) (option[0] | 0x20);
		if (certStatusReq)
			option[0] = (byte) (option[0] | 0x10);
		if (webServerForce) {
			option[0] = (byte) (option[0] | 0x8);
		}
		ASN1EncodableVector vecHostName = new ASN1EncodableVector();
		vecHostName.add(new DerUtf8String(hostName));
		vecHostName.add(new ASN1BitString(option, 3));
		vec.add(new DerSequence(vecHostName));

		ASN1EncodableVector vecProdInfo = new ASN1EncodableVector();
		vecProdInfo.add(new DerUtf8String(productName));
		vecProdInfo.add(new DerUtf8String(vendorName));

		String[] version = versionInfo.split("\\.");
		ASN1EncodableVector vecVersion = new ASN1EncodableVector();
		vecVersion.add(new ASN1Enumerated(Integer.parseInt(version[0], 10)));
		vecVersion.add(new ASN1Enumerated(Integer.parseInt(version[1], 10)));
		vecVersion.add(new ASN1TaggedObject(true, 0, new ASN1Enumerated(Integer.parseInt(version[2], 10))));
		vecVersion.add(new ASN1TaggedObject(true, 1, new ASN1Enumerated(Integer.parseInt(version[3], 10))));
		vecProdInfo.add(new DerSequence(vecVersion));
		vec.add(new DerSequence(vecProdInfo));
		vec.add(new DerUtf8String(urlInfo));
		return new DerSequence(vec).getDEREncoded();
	}

	/**
	 * Parses one certificate with the JCA X.509 factory, which accepts DER or PEM. Invalid bytes
	 * throw CertificateException, and null throws NullPointerException when the stream is built.
	 */
	public X509Certificate getX509Certificate(byte[] oCert) throws CertificateException {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		InputStream inStream = new ByteArrayInputStream(oCert);

		X509Certificate cert = (X509Certificate) cf.generateCertificate(inStream);

		return cert;
	}

	/**
	 * Appends with a semicolon separator and skips the path when it already appears anywhere in
	 * the property as a substring. Null or empty input is ignored.
	 */
	public void addLibraryPath(String pathToAdd) {
		if ((pathToAdd == null) || (pathToAdd.equals("")))
			return;

		String usrPath = System.getProperty("java.library.path");
		if (usrPath.indexOf(pathToAdd) == -1)
			System.setProperty("java.library.path", usrPath + ";" + pathToAdd);
	}

	/**
	 * Checks only the current time against notBefore and notAfter; any exception gives false.
	 */
	public boolean verifyValidity(X509Certificate cert) {
		try {
			cert.checkValidity();

			return true;
		} catch (Exception e) {
		}
		return false;
	}

	public boolean isCA(X509Certificate cert) {
		if (cert.getExtensionValue("2.5.29.35") == null) {
			return false;
		}

		// getExtensionValue returns the extension wrapped in an OCTET STRING, so each value is
		// unwrapped with getOctets before Bouncy Castle parses it.
		if ((cert.getExtensionValue("2.5.29.14") != null)
				&& java.util.Arrays.equals(org.bouncycastle.asn1.x509.AuthorityKeyIdentifier.getInstance(org.bouncycastle.asn1.ASN1OctetString.getInstance(cert.getExtensionValue("2.5.29.35")).getOctets()).getKeyIdentifier(),
						org.bouncycastle.asn1.x509.SubjectKeyIdentifier.getInstance(org.bouncycastle.asn1.ASN1OctetString.getInstance(cert.getExtensionValue("2.5.29.14")).getOctets()).getKeyIdentifier())) {
			return false;
		}
		int basicConstraint = cert.getBasicConstraints();
		return basicConstraint >= 0;
	}

	/**
	 * Requires equal subject and issuer names and a signature that verifies with the certificate's
	 * own key; any exception from verify gives false.
	 */
	public static boolean isSelfSigned(X509Certificate cert) {
		try {
			if (cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
				return isSignedBy(cert, cert);
			}

			return false;
		} catch (Exception e) {
		}
		return false;
	}

	private static boolean isSignedBy(X509Certificate cert, X509Certificate signerCert) {
		try {
			cert.verify(signerCert.getPublicKey());

			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * A root here is self-signed and carries basicConstraints marking it a CA, so a self-signed
	 * end-entity certificate returns false.
	 */
	public static boolean isRootCA(X509Certificate cert) {
		if (isSelfSigned(cert)) {
			int basicConstraint = cert.getBasicConstraints();
			if (basicConstraint != -1) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Compares identifiers as hex text. SKI is the hex of the parsed key identifier, and AKI is
	 * the hex of the whole AKI extension value. The certificate passes when there is no AKI or
	 * when the SKI hex occurs inside the AKI hex, and basicConstraints must then mark it a CA.
	 */
	public boolean isRootCA2(X509Certificate cert) throws USToolkitException {
		if (this.ibmEnv) {
			throw new USToolkitException(3423,
					"(acmepki) Not support in IBM environment");
		}

		if (cert == null) {
			throw new CryptoException(1008,
					"(acmepki) X509Certificate is null - X509Certificate 값이 null 입니다.");
		}

		String SKI = "";
		String AKI = "";
		try {
			new Asn1InputStream(cert.getExtensionValue("2.5.29.14"));

			Asn1InputStream fact = new Asn1InputStream(cert.getExtensionValue("2.5.29.14"));

			ASN1Sequence oKeyID = DerSequence.getInstance(fact.readObject());
			fact.close();

			ExtensionValue octs = ExtensionValue.getInstance(oKeyID);
			BasicOcspResponse keyID = BasicOcspResponse.getInstance(octs.content);
			SKI = new String(HexCodec.toHex(keyID.getKeyIdentifier()));
			SKI = UTIL_BinToHexString(keyID.getKeyIdentifier());

			byte[] keyIdentifier = cert.getExtensionValue("2.5.29.35");
			AKI = UTIL_BinToHexString(keyIdentifier);
		} catch (NullPointerException nex) {
		} catch (USToolkitException ue) {
		} catch (IOException e) {
		}

		if ((cert.getExtensionValue("2.5.29.35") != null) && (AKI.indexOf(SKI) < 0))
			return false;
		int basicConstraint = cert.getBasicConstraints();
		if (basicConstraint < 0)
			return false;
		return true;
	}

	/**
	 * Validates the chain in Java with PKIX and revocation off. It rejects an expired or
	 * not-yet-valid target (3005), makes TrustAnchors from caCerts, builds a path from a store
	 * holding every known CA plus the target, then validates that path. On success caChain becomes
	 * the path plus the anchor certificate; on failure lastErrorCode is 3060 and false is
	 * returned.
	 */
	public boolean verifyCertChain(byte[] oCert) throws Exception {
		Set trustedChain = new HashSet();

		X509Certificate cert = getX509Certificate(oCert);

		List list = new ArrayList();
		int i;
		try {
			i = 0;
			// Validity is tested against the current time before any path work, so an expired
			// certificate never reaches the builder.
			cert.checkValidity();
		} catch (CertificateExpiredException e) {
			this.lastErrorCode = 3005;
			this.errorMessage = ("failed to valid time(ValidFrom = " + cert.getNotBefore().toString() + " ~ ValidTo = "
					+ cert.getNotAfter().toString() + ")");

			return false;
		} catch (CertificateNotYetValidException e) {
			this.lastErrorCode = 3005;
			this.errorMessage = ("failed to valid time(ValidFrom = " + cert.getNotBefore().toString() + " ~ ValidTo = "
					+ cert.getNotAfter().toString() + ")");

			return false;
		}

		for (i = 0; i < this.caCerts.size(); i++) {
			trustedChain.add(new TrustAnchor((X509Certificate) this.caCerts.get(i), null));
			list.add(this.caCerts.get(i));
		}
		for (i = 0; i < this.caCertificates.size(); i++) {
			list.add(this.caCertificates.get(i));
		}
		if (isRootCA(cert) && this.caCerts.contains(cert)) {
			trustedChain.add(new TrustAnchor(cert, null));
		}

		// With no trusted roots no path can exist, so this fails early with 3060 and clears
		// caChain.
		if (trustedChain.size() == 0) {
			this.caChain = null;

			this.lastErrorCode = 3060;
			this.errorMessage = "failed to verify cert path";

			return false;
		}

		list.add(cert);
		CertStore store = CertStore.getInstance("Collection", new CollectionCertStoreParameters(list));

		// The selector pins the builder to exactly this certificate as the end of the path.
		X509CertSelector selector = new X509CertSelector();
		selector.setCertificate(cert);

		PKIXBuilderParameters pkixParams = new PKIXBuilderParameters(trustedChain, selector);

		pkixParams.addCertStore(store);
		pkixParams.setRevocationEnabled(false);
		// Policy qualifiers are accepted rather than rejected, so a certificate with qualified
		// policies does not fail for that reason alone.
		pkixParams.setPolicyQualifiersRejected(false);

		CertPathBuilder builder = CertPathBuilder.getInstance("PKIX");
		CertPathBuilderResult result;
		try {
			result = builder.build(pkixParams);
		} catch (Exception e) {
			this.lastErrorCode = 3060;
			this.errorMessage = e.getMessage();

			return false;
		}

		boolean ret = false;

		// Validation runs again on the built path with the same anchors and the same revocation
		// and policy settings.
		PKIXParameters params = new PKIXParameters(trustedChain);
		params.setRevocationEnabled(false);
		params.setPolicyQualifiersRejected(false);

		CertPathValidator pathValidator = CertPathValidator.getInstance("PKIX");
		try {
			PKIXCertPathValidatorResult validateResult = (PKIXCertPathValidatorResult) pathValidator
					.validate(result.getCertPath(), params);

			if (validateResult != null) {
				ret = true;

				List tmpList = result.getCertPath().getCertificates();

				this.caChain = new ArrayList();
				for (int j = 0; j < tmpList.size(); j++) {
					this.caChain.add(tmpList.get(j));
				}
				// The PKIX path leaves out the trust anchor, so it is appended here. For a target
				// under one intermediate, caChain becomes [target, intermediate, root].
				this.caChain.add(validateResult.getTrustAnchor().getTrustedCert());
			} else {
				ret = false;
				this.caChain = null;
			}
		} catch (CertPathValidatorException e) {
			ret = false;
			this.lastErrorCode = 3060;
			this.errorMessage = e.getMessage();
			this.caChain = null;
		}

		return ret;
	}

	/**
	 * Returns caChain as the last verifyCertChain call left it, which is null after a failure.
	 */
	private List getCertChain() {
		return this.caChain;
	}



	/**
	 * After a first failure, fetches the issuer of cert from the directory. A root becomes a trust
	 * anchor; an intermediate becomes a CA and its own issuer is fetched as the anchor; anything
	 * else gives false. The chain is then validated once more. Downloaded certificates stay in the
	 * lists for later calls.
	 */
	private boolean verifyCertificatePath(byte[] cert) throws Exception {
		if(!verifyCertChain(cert)) {
			//CA없으면 다운하여서 Set CA Cert를 한다.
			byte[] caCertificate = downloadCACert(cert);
			X509Certificate x509cacert = getX509Certificate(caCertificate);

			// isRootCA is tested first because isCA returns false for certificates whose AKI
			// matches their SKI.
			if(isRootCA(x509cacert)) {
				CERT_SetTrustRootCACert(caCertificate);
			} else if(isCA(x509cacert)) {
				CERT_SetCACert(caCertificate);
				byte[] rootCert = downloadCACert(caCertificate);
				CERT_SetTrustRootCACert(rootCert);
			} else {
				return false;
			}
		}

		return verifyCertChain(cert);
	}

	/**
	 * Two strategies. If the policy text contains the given OID prefix, only the validity period
	 * and the CRL fetched from the certificate's own HTTP distribution point are checked.
	 * Otherwise the chain is validated, downloading CAs as needed, and each non-root element of
	 * caChain is checked against its issuer's CRL fetched over HTTP or LDAP; the first revoked
	 * element ends with false.
	 */
	private boolean checkCertificate(byte[] cert) throws Exception {
		boolean flag = false;
		getX509Certificate(cert);

		//init
		long hCertDB = CERT_Init(cert);

		//CERT policyOID
		String policyOID = CERT_GetCertPolicy(hCertDB);

		// The handle is released before the policy text is used, since the text is already a Java
		// string.
		CERT_Finalize(hCertDB);

		if(policyOID.trim().indexOf("2.16.840.1.113733") >= 0) {

			X509Certificate x509Certificate = getX509Certificate(cert);
			if(verifyValidity(x509Certificate)) {
				String temp = new String(x509Certificate.getExtensionValue("2.5.29.31"));
				temp = temp.substring(temp.indexOf("http://"));
				URL url = new URL(temp);
				// The CRL is staged in a temp file marked for deletion at JVM exit, then parsed
				// from that file.
				File f = File.createTempFile("LatestCRL", ".crl");
				f.deleteOnExit();
				FileOutputStream fis = new FileOutputStream(f);
				URLConnection connection = url.openConnection();
				java.io.InputStream is = connection.getInputStream();
				int size = 0;
				byte[] bytesCrl = new byte[1024];
				while ((size = is.read(bytesCrl)) != -1) {
					fis.write(bytesCrl, 0, size);
				}
				fis.flush();
				fis.close();
				is.close();

				FileInputStream fis2 = new FileInputStream(f);
				CertificateFactory factory = CertificateFactory.getInstance("X.509");
				X509CRL x509LatestCrl = (X509CRL) factory.generateCRL(fis2);
				fis2.close();
				// isRevoked true means listed, so the result is its negation.
				flag = !x509LatestCrl.isRevoked(x509Certificate);
			}
			return flag;
		}


		if(!verifyCertificatePath(cert)) return false;

		//CRL다운조건으로 하여 Chain을 검증한다.
		List list = caChain;
		for (int i = 0; i < list.size(); i++) {
			X509Certificate x509Certificate = (X509Certificate) list.get(i);
			if (!isRootCA(x509Certificate)) {
				//CRL DP받아내기
				long hCrlDB = CERT_Init(x509Certificate.getEncoded());
				String crlDP = CERT_GetCRLDP(hCrlDB);


				CERT_Finalize(hCrlDB);
				byte[] crl = null;

				// A distribution point containing "http" is fetched by URL; anything else is read
				// from LDAP through fetchCRLBytes.
				if(crlDP.indexOf("http") >= 0) {
					X509CRL x509crl = downloadCRLFromUrl(crlDP);
					crl = x509crl.getEncoded();
				} else {
					crl = fetchCRLBytes(x509Certificate.getEncoded());
				}

				// caChain ends with the appended anchor, so element i + 1 is the issuer whose key
				// must verify the CRL; verify throws on a bad signature.
				X509Certificate x509certCA = (X509Certificate) list.get(i + 1);

				CertificateFactory factory = CertificateFactory.getInstance("X.509");
				X509CRL x509crl = (X509CRL) factory.generateCRL(new ByteArrayInputStream(crl));
				x509crl.verify(x509certCA.getPublicKey());
				// getRevokedCertificate matches by serial number; a hit means revoked, and the
				// loop ends with false.
				X509CRLEntry x509Entry = x509crl.getRevokedCertificate(x509Certificate);

				if(x509Entry != null) {
					flag = false;
				} else {
					flag = true;
				}

				if(!flag) {
					return flag;
				}
			}
		}

		return flag;
	}



	/**
	 * Works like checkCertificate's chain branch, but CRLs are cached as files under crlDirectory:
	 * a cached file is read, and a missing one is fetched over LDAP or HTTP and written. Each
	 * non-root element is checked against its issuer through CERT_VerifyCRL. CERT_SetCertVerifyEnv
	 * with flag 1205 must be called first, or this throws 1008.
	 */
	private boolean verifyCertificateRevocation(byte[] cert) throws Exception {
		boolean flag = false;

		if (crlDirectory == null) {
			throw new CryptoException(1008, "(fendetra) CRL Path is null.");
		}

		//init
		long hCertDB = CERT_Init(cert);

		//CRL DP
		CERT_GetCRLDP(hCertDB);

		CERT_Finalize(hCertDB);

		flag = verifyCertChain(cert);

		if(!flag) {
			//CA없으면 다운하여서 Set CA Cert를 한다.
			byte[] caCertificate = downloadCACert(cert);
			X509Certificate x509cacert = getX509Certificate(caCertificate);

			if(isRootCA(x509cacert)) {
				CERT_SetTrustRootCACert(caCertificate);
			} else if(isCA(x509cacert)) {
				CERT_SetCACert(caCertificate);
				byte[] rootCert = downloadCACert(caCertificate);
				CERT_SetTrustRootCACert(rootCert);
			} else {
				return false;
			}

			flag = verifyCertChain(cert);
		}

		if(!flag) return false;

		//CRL다운조건으로 하여 Chain을 검증한다.
		List list = caChain;
		for (int i = 0; i < list.size(); i++) {
			X509Certificate x509Certificate = (X509Certificate) list.get(i);
			if (!isRootCA(x509Certificate)) {

				//CRL DP받아내기
				byte[] crl = null;
				long hCrlDB = CERT_Init(x509Certificate.getEncoded());
				String crlDP = CERT_GetCRLDP(hCrlDB);

				CERT_Finalize(hCrlDB);
				//CRL 파일 이름 만들기
				File CRLFile = new File(crlDP);

				String fileName = null;
				// File name from the distribution point. For an LDAP point ending in
				// /cn=crl1,o=org?certificateRevocationList, getName gives the text after the last
				// slash, which is cut at the last '?' and given ".crl", giving cn=crl1,o=org.crl.
				// An HTTP point ending in /ca.crl keeps ca.crl.
				if(crlDP.indexOf("ldap://") >= 0){

					if(crlDP.lastIndexOf("?") >= 0) {
						fileName = CRLFile.getName().substring(0, CRLFile.getName().lastIndexOf("?"));
						fileName = new StringBuilder().append(fileName).append(".").append("crl").toString();
					} else {
						fileName = new StringBuilder().append(CRLFile.getName()).append('.').append("crl").toString();
					}

				} else {
					fileName = CRLFile.getName();
				}

				// The folder bytes are decoded with the platform charset and joined to the name
				// with a forward slash.
				CRLFile = new File(new StringBuilder().append(new String(crlDirectory)).append("/").append(fileName).toString());
				if(CRLFile.exists()) {

					BufferedInputStream  bStream = null;

					try{
						bStream = new BufferedInputStream(new FileInputStream(CRLFile));
						// The buffer is sized from available(), and the loop reads until end of
						// stream.
						crl = new byte[bStream.available()];

						while (bStream.read(crl)!=-1);
					} catch(Exception e) {
						throw new FendetraIOException(new StringBuilder().append(CRLFile.getAbsolutePath()).append("(fendetra)  read Fail!").toString());
					} finally {
						try{bStream.close();} catch(Exception e) { throw new FendetraIOException("(fendetra) bs close Fail!");}
					}

				} else {

					if(crlDP.indexOf("ldap") >= 0) {
						crl = fetchCRLBytes(x509Certificate.getEncoded());
					}else if(crlDP.indexOf("http") >= 0) {
						X509CRL x509crl = downloadCRLFromUrl(crlDP);
						crl = x509crl.getEncoded();
					} else {
						throw new CryptoException(-1103, new StringBuilder().append("(fendetra) Not an LDAP or HTTP/HTTPS URL (").append(crlDP).append(")").toString());
					}

					// A freshly fetched CRL is written to the cache before it is used; a write
					// failure throws FendetraIOException.
					if(!UTIL_WriteFile(CRLFile.getAbsolutePath(), crl)) {
						throw new FendetraIOException(new StringBuilder().append(CRLFile.getAbsolutePath()).append("(fendetra)  File write fail!.").toString());
					}
				}

				X509Certificate x509certCA = (X509Certificate) list.get(i + 1);

				// Checks the element against its issuer's CRL; element i + 1 is the issuer because
				// caChain ends with the anchor.
				flag = CERT_VerifyCRL(x509Certificate.getEncoded(), x509certCA.getEncoded(), crl);
				if (!flag) {

					// Only a failure whose last-error text names the CRL validity check triggers
					// one refetch: the cached file is deleted, downloaded again, rewritten and
					// checked once more. Any other failure returns false at once.
					if(API_GetLastError().trim().indexOf("failed to check validity crl") >= 0) {

						UTIL_RemoveFile(CRLFile.getAbsolutePath());
						if(crlDP.indexOf("ldap") >= 0) {
							crl = fetchCRLBytes(x509Certificate.getEncoded());
						}else if(crlDP.indexOf("http") >= 0) {
							X509CRL x509crl = downloadCRLFromUrl(crlDP);
							crl = x509crl.getEncoded();
						} else {
							throw new CryptoException(-1103, new StringBuilder().append("(fendetra) Not an LDAP or HTTP/HTTPS URL (").append(crlDP).append(")").toString());
						}

						if(!UTIL_WriteFile(CRLFile.getAbsolutePath(), crl)) {
							throw new FendetraIOException(new StringBuilder().append(CRLFile.getAbsolutePath()).append("(fendetra)  File write fail!.").toString());
						}
						flag = CERT_VerifyCRL(x509Certificate.getEncoded(), x509certCA.getEncoded(), crl);

						if(!flag) {
							return flag;
						}
					}else {
						return flag;
					}

				}
			}
		}
		return flag;
	}



	/**
	 * Same procedure as verifyCertificateRevocation, with crlPath as the cache folder instead of
	 * crlDirectory. The crl argument must be non-null, but it is replaced by the cached or fetched
	 * CRL for each chain element.
	 */
	public boolean verifyCertCRLFile(byte[] cert, byte[] crl, byte[] crlPath) throws Exception{

		boolean flag = false;
		File crlfile = null;
		if(cert == null) {
			throw new CryptoException(1008, "(fendetra) Certificate is null.");
		}

		if(crl == null) {
			throw new CryptoException(1008, "(fendetra) CRL is null.");
		}

		if(crlPath == null) {
			throw new CryptoException(1008, "(fendetra) ARL Path is null.");
		}

		getX509Certificate(cert);
		long hCert = CERT_Init(cert);

		//CRL DP
		CERT_GetCRLDP(hCert);
		CERT_Finalize(hCert);
		flag = verifyCertChain(cert);
		if(!flag)
		{
			//CA없으면 다운하여서 Set CA Cert를 한다.
			byte[] downCA = downloadCACert(cert);


			X509Certificate x509down = getX509Certificate(downCA);
			if(isRootCA(x509down))
			{
				//SetTrustRootCACert
				CERT_SetTrustRootCACert(downCA);
			}
			else if(isCA(x509down))
			{
				//SetCACert
				CERT_SetCACert(downCA);
			    byte[] downRootCA = downloadCACert(downCA);
			    //SetTrustRootCACert
			    CERT_SetTrustRootCACert(downRootCA);
			}
			else
				return false;

			flag =verifyCertChain(cert);
		}
		if(!flag) return false;


		//CRL다운조건으로 하여 Chain을 검증한다.
		List cachain = caChain;
		for(int i = 0 ; i < cachain.size() ; i ++)
		{
			X509Certificate cacert = (X509Certificate)cachain.get(i);
			// Roots have no issuer left in caChain, so they are skipped; every other element has
			// its issuer at i + 1.
			if(isRootCA(cacert)) continue;

			//CRL DP받아내기
			long hchainCert = CERT_Init(cacert.getEncoded());
			String chainCrlDP = CERT_GetCRLDP(hchainCert);
			CERT_Finalize(hchainCert);
			//CRL 파일 이름 만들기
			File aFile = new File(chainCrlDP);
			String aStrFileName = null;
			if(chainCrlDP.indexOf("ldap://") >= 0)
			{
				if(chainCrlDP.lastIndexOf("?") >= 0)
				{
					aStrFileName = aFile.getName().substring(0, aFile.getName().lastIndexOf("?"));
				    aStrFileName = new StringBuilder().append(aStrFileName).append(".").append("crl").toString();
				}
				else
				{
					aStrFileName = new StringBuilder().append(aFile.getName()).append('.').append("crl").toString();
				}
			}
			else
				aStrFileName = aFile.getName();
			aFile.getFreeSpace();
			crlfile = new File(new StringBuilder().append(new String(crlPath)).append("/").append(aStrFileName).toString());
			if(crlfile.exists())
			{
				byte[] buffer;
				BufferedInputStream  bStream = null;
				try
				{
					bStream = new BufferedInputStream(new FileInputStream(crlfile));
					buffer = new byte[bStream.available()];
					while (bStream.read(buffer)!=-1);
					crl = buffer;
				}
				catch(Exception e)
				{
					throw new FendetraIOException(new StringBuilder().append(crlfile.getAbsolutePath()).append("(fendetra)  read Fail!").toString());
				}
				finally
				{
					try{bStream.close();}catch(Exception e){throw new  FendetraIOException("(fendetra) bs close Fail!");}
				}
			}
			else
			{
				if(chainCrlDP.indexOf("ldap") >= 0)
				{
					crl = fetchCRLBytes(cacert.getEncoded());

				}
				else if(chainCrlDP.indexOf("http") >= 0)
				{
					X509CRL x509crl = downloadCRLFromUrl(chainCrlDP);
					crl = x509crl.getEncoded();
				}
				else
				{
					throw new CryptoException(-1103,new StringBuilder().append("(fendetra) Not an LDAP or HTTP/HTTPS URL (").append(chainCrlDP).append(")").toString());

				}

				if(!UTIL_WriteFile(crlfile.getAbsolutePath(), crl))
				{

					throw new FendetraIOException(new StringBuilder().append(crlfile.getAbsolutePath()).append("(fendetra)  File write fail!.").toString());
				}
			}

			X509Certificate x509certCA = (X509Certificate)cachain.get(i + 1);
			// CERT_VerifyCRL decides for each element; a false result goes through the same
			// single-refetch rule as in verifyCertificateRevocation.
			flag = CERT_VerifyCRL(cacert.getEncoded(), x509certCA.getEncoded(), crl);
			if (!flag)
			{
				if(API_GetLastError().trim().indexOf("failed to check validity crl") >= 0)
				{

					UTIL_RemoveFile(crlfile.getAbsolutePath());
					if(chainCrlDP.indexOf("ldap") >= 0)
						crl = fetchCRLBytes(cacert.getEncoded());
					else if(chainCrlDP.indexOf("http") >= 0)
					{
						X509CRL x509crl = downloadCRLFromUrl(chainCrlDP);
						crl = x509crl.getEncoded();
					}
					else
					{
						throw new CryptoException(-1103,new StringBuilder().append("(fendetra) Not an LDAP or HTTP/HTTPS URL (").append(chainCrlDP).append(")").toString());
					}

					if(!UTIL_WriteFile(crlfile.getAbsolutePath(), crl))
					{
						throw new FendetraIOException(new StringBuilder().append(crlfile.getAbsolutePath()).append("(fendetra)  File write fail!.").toString());

					}
					flag = CERT_VerifyCRL(cacert.getEncoded(), x509certCA.getEncoded(), crl);
					if(!flag) return flag;
				}
				else
					return flag;

			}

		}
		return flag;
	}

	/**
	 * download CA Certificate
	 * @param cert [ The byte array containing the target certificate ]
	 * @return the encoded CA certificate, or null if none was found
	 * @throws Exception Download CA includes an Exception object.
	 */
	private byte[] downloadCACert(byte[] cert) throws Exception {
		// Builds an LDAP URL from the host part of the CRL distribution point and the issuer DN,
		// reads that entry, and returns the last CA certificate that parses, or null. An empty
		// distribution point throws -1103 after releasing the handle.
		byte[] tx509cacert = null;
		long hCertDB = CERT_Init(cert);

		//FIXME => DP가 아니라 AIA에서 가지게 수정필요
		String param = CERT_GetCRLDP(hCertDB);
		if(param.trim().equals("")) {
		    CERT_Finalize(hCertDB);
		    throw new CryptoException(-1103, "(fendetra) Can not download CA");
		}

	    String aDp = param.substring(7);
		String[] aArray =  aDp.split("/");

		StringBuffer aStrBuffer = new StringBuffer();
		aStrBuffer.append("ldap://");

		aStrBuffer.append(aArray[0]).append("/");
		// The issuer DN from UST_CERT becomes the entry name; spaces are then escaped as %20.
		aStrBuffer.append(CERT_GetIssuerDN(hCertDB));

		String nstr= aStrBuffer.toString();

		if(nstr.indexOf(" ") >= 0)
		    nstr = nstr.replaceAll(" ", "%20");

		CERT_Finalize(hCertDB);

		// Same JNDI settings as UTIL_GetDataFromLDAP: 5 s connect and 10 s read timeouts.
		Hashtable env = new Hashtable();
		env.put("java.naming.factory.initial","com.sun.jndi.ldap.LdapCtxFactory");
		env.put("java.naming.provider.url", nstr);
		env.put("com.sun.jndi.ldap.connect.timeout", "5000");
		env.put("com.sun.jndi.ldap.read.timeout", "10000");

	DirContext ctx = null;
		Attributes orgBinding;
		try {
			ctx = new InitialDirContext(env);
			orgBinding = ctx.getAttributes("");
		} catch (CommunicationException e) {
			throw new USToolkitException(-1103,"(fendetra) LDAP connection failed: " + e.getMessage());
		} catch (NamingException e) {
			throw new USToolkitException(-1107,"(fendetra) LDAP query failed: " + e.getMessage());
		} finally {
			if (ctx != null) {
				try { ctx.close(); } catch (NamingException ne) { /* ignore */ }
			}
		}
		NamingEnumeration ne = orgBinding.getAll();
		String id = null;
		// When "MPKI" appears after the first character of the URL, the attribute with the binary
		// option is looked for; otherwise cACertificate.
		if(nstr.indexOf("MPKI") > 0)
			id = "caCertificate;binary";
		else
			id = "cACertificate";
		while (ne.hasMore()) {
			Attribute attr = (Attribute) ne.next();
			if(attr.getID().indexOf(id) < 0) continue;
			for(int i = 0; i < attr.size() ; i ++)
			{
				Object o = attr.get(i);
				// Values that do not parse are skipped, and a later parseable value replaces an
				// earlier one.
				if (o instanceof byte[]) {
					try {
						X509Certificate x509cacert = getX509Certificate((byte[]) o);
						tx509cacert = x509cacert.getEncoded();
					} catch (CertificateException ce) {
						/*ignore*/
					}
				} else {
					// A value that is not binary aborts the search with -1103.
					throw new CryptoException(-1103,"(fendetra) Can not download CA from: "+nstr);
				}
			}
		}

		return tx509cacert;
	}

	/**
	 * Returns the CRL from the LDAP entry named by the certificate's distribution point, with the
	 * part after '?' removed and spaces escaped. A CA or root certificate reads
	 * authorityRevocationList, any other certificate reads certificateRevocationList, and the
	 * first value of the last matching attribute wins. No connect or read timeouts are set.
	 */
	private X509CRL fetchLdapCRL(byte[] cert)throws CertificateException, NamingException, CRLException, IOException, USToolkitException
	{
		X509CRL x509crl=null;
		long hCert = CERT_Init(cert);

		//CRL DP받아내기
		String crlDP = CERT_GetCRLDP(hCert);

		if(crlDP.indexOf("?") >= 0)
		      crlDP = crlDP.substring(0, crlDP.indexOf("?"));
		if(crlDP.indexOf(" ") >= 0)
		      crlDP = crlDP.replaceAll(" ", "%20");

		CERT_Finalize(hCert);

		Hashtable env = new Hashtable();
		env.put("java.naming.factory.initial","com.sun.jndi.ldap.LdapCtxFactory");
		env.put("java.naming.provider.url", crlDP);

		DirContext ctx = new InitialDirContext(env);
		Attributes orgBinding = ctx.getAttributes("");
		ctx.close();

		NamingEnumeration ne = orgBinding.getAll();
		String id = null;
		if(isCA(getX509Certificate(cert)) || isRootCA(getX509Certificate(cert)))
			id = "authorityRevocationList";
		else
			id = "certificateRevocationList";
		while (ne.hasMore()) {
			Attribute attr = (Attribute) ne.next();
			if(attr.getID().indexOf(id) < 0) continue;
		    Object obj = attr.get();
			if (obj instanceof byte[]) {
				byte bytesCRL[] = (byte[]) obj;
				CertificateFactory factory = CertificateFactory.getInstance("X.509");
				x509crl = (X509CRL) factory.generateCRL(new ByteArrayInputStream(bytesCRL,0, bytesCRL.length));
			} else {
				throw new CryptoException(-1107,"(fendetra) Can not download CRL from: " + crlDP);
			}

		}
		// No matching attribute leaves x509crl null, which is reported as -1107.
		if(x509crl == null)
	    	throw new CryptoException(-1107,"(fendetra) Can not download CRL from: " + crlDP);

		return x509crl;
	}



	/**
	 * Same lookup as fetchLdapCRL, but it returns the raw bytes unparsed and closes the context in
	 * finally.
	 */
	private byte[] fetchCRLBytes(byte[] cert)throws CertificateException, NamingException, CRLException, IOException, USToolkitException
	{
		byte[] crl = null;
		long hCert = CERT_Init(cert);

		//CRL DP받아내기
		String crlDP = CERT_GetCRLDP(hCert);

		if(crlDP.indexOf("?") > 0)
		      crlDP = crlDP.substring(0, crlDP.indexOf("?"));
		if(crlDP.indexOf(" ") >= 0)
		      crlDP = crlDP.replaceAll(" ", "%20");

		CERT_Finalize(hCert);

		Hashtable env = new Hashtable();
		env.put("java.naming.factory.initial","com.sun.jndi.ldap.LdapCtxFactory");
		env.put("java.naming.provider.url", crlDP);

		DirContext ctx = new InitialDirContext(env);
		Attributes orgBinding;
		try {
			orgBinding = ctx.getAttributes("");
		} finally {
			ctx.close();
		}

		NamingEnumeration ne = orgBinding.getAll();
		String id = null;
		if(isCA(getX509Certificate(cert)) || isRootCA(getX509Certificate(cert)))
			id = "authorityRevocationList";
		else
			id = "certificateRevocationList";
		while (ne.hasMore()) {
			Attribute attr = (Attribute) ne.next();
			if(attr.getID().indexOf(id) < 0) continue;
		    Object obj = attr.get();
			if (obj instanceof byte[]) {
				crl = (byte[]) obj;
			} else {
				throw new CryptoException(-1107,"(fendetra) Can not download CRL from: " + crlDP);
			}
		}
		// No matching binary value leaves crl null, which is reported as -1107 together with the
		// URL.
		if(crl == null)
	    	throw new CryptoException(-1107,"(fendetra) Can not download CRL from: " + crlDP);
		return crl;
	}

	/**
	 * download CRL from input URL.
	 * @param url [ The string of CRL URL ]
	 * @return X.509 Certificate Revocation List
	 * @throws Exception Loading CRL includes an Exception object.
	 */
	private static X509CRL downloadCRLFromUrl(String url) throws MalformedURLException, IOException, CertificateException, CRLException{
		// Opens the URL, parses one CRL with the JCA factory and closes the stream in finally. A
		// parse error becomes FendetraCRLException naming the URL, while I/O errors propagate.
		URL myURL = null;
		myURL = new URL(url);
		InputStream is = myURL.openStream();
		CertificateFactory factory = null;
		try {
			factory = CertificateFactory.getInstance("X.509");
			return (X509CRL) factory.generateCRL(is);
		} catch (CRLException ce) {
			throw new FendetraCRLException("(fendetra) CRL URL Exception >>> " + url);
		} finally {
			is.close();
		}
	}


	/**
	 * The parameter holds Base64 text of a CRL. A throwaway instance is built with the no-argument
	 * constructor, so this throws unless the module was already activated.
	 */
	private static X509CRL parseCRLBase64(String url) throws Exception {
		justoolkit toolkit = new justoolkit();
		try {
			byte[] crl = toolkit.UTIL_Base64Decode(url);
			InputStream fis = new ByteArrayInputStream(crl);
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			X509CRL x509crl = (X509CRL) factory.generateCRL(fis);
			fis.close();
			return x509crl;
		} catch (CRLException e) {
			throw new FendetraCRLException("(fendetra) CRL URL Exception >>> " + e.getMessage());
		} catch (NullPointerException e) {
			throw new FendetraCRLException("(fendetra) CRL URL Exception >>> " + e.getMessage());
		} catch (CryptoException e) {
			throw new FendetraCRLException("(fendetra) CRL URL Exception >>> " + e.getMessage());
		}
	}


	/**
	 * Checking revocation of certificate by using download CRL from Revocation URL.
	 * @param cert[ The byte array containing the target certificate ]
	 * @return if the target certificate is not valid or is revoked, return false. Otherwise return true.
	 * @throws Exception if get and Loading CRL is fail, includes an Exception object.
	 */
	private boolean isNotRevokedByLatestCRL(byte[] cert) throws Exception {
		// Returns false without downloading for a certificate outside its validity period.
		// Otherwise it does the same HTTP CRL fetch as checkCertificate's policy branch and
		// returns true when the certificate is not listed.
		boolean flag = false;
		X509Certificate x509Certificate = getX509Certificate(cert);

		if(!verifyValidity(x509Certificate)) return flag;

		String temp = new String(x509Certificate.getExtensionValue("2.5.29.31"));
		temp = temp.substring(temp.indexOf("http://"));
		URL url = new URL(temp);
		File f = File.createTempFile("LatestCRL", ".crl");
		f.deleteOnExit();
		FileOutputStream fis = new FileOutputStream(f);
		URLConnection connection = url.openConnection();
		java.io.InputStream is = connection.getInputStream();
		int size = 0;
		byte[] bytesCrl = new byte[1024];
		while ((size = is.read(bytesCrl)) != -1) {
			fis.write(bytesCrl, 0, size);
		}
		fis.flush();
		fis.close();
		is.close();

		FileInputStream fis2 = new FileInputStream(f);
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		X509CRL x509LatestCrl = (X509CRL) factory.generateCRL(fis2);
		fis2.close();

		if(x509LatestCrl.isRevoked(x509Certificate)) {
			flag = false;
		} else {
			flag = true;
		}

		return flag;
	}


	/**
	 *
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetVersion(byte[] cert) throws CryptoException, Exception {

		// The byte-array overloads share this shape: an uninitialised module throws
		// USToolkitException 1019, null throws 1008, then the certificate is initialised in
		// UST_CERT and the value read through handle 0. Any exception inside becomes
		// CryptoException 3002 with its message.
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}

		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}

		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			// The version number is returned as decimal text.
			return String.valueOf(UST_CERT.UST_CERT_GetVersion(this.m_context, 0));
		} catch (Exception e) {
			throw new CryptoException(3002, "(fendetra) Failed in CERT_GetVersion: " + e.getMessage());
		}

	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetSerial(byte[] cert) throws CryptoException, Exception {

		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}

		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}

		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			// Returns the serial text from UST_CERT; failures become 3002.
			return UST_CERT.UST_CERT_GetSerial(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002, "(fendetra) Failed in CERT_GetSerial: " + e.getMessage());
		}

	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetSignatureAlgorithm(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}

		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}


		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			// Returns the signature algorithm text from UST_CERT; failures become 3002.
			return UST_CERT.UST_CERT_GetSignatureAlgorithm(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002, "(fendetra) Failed in CERT_GetSignatureAlgorithm: " + e.getMessage());
		}
	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetIssuerDN(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {

			UST_CERT.UST_CERT_Init(this.m_context, cert);
			byte[] dn = UST_CERT.UST_CERT_GetIssuerDN(this.m_context, 0);

			if (dn != null) {
				// new String without a charset decodes the DN with the platform default, whereas
				// the handle overload uses UTF-8.
				return new String(dn);
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new CryptoException(3002, "(fendetra) Failed in CERT_GetIssuerDN: " + e.getMessage());
		}
	}


	/**
	 * DN의 속성 태그(EMAILADDRESS, CN, OU, O, C)를 소문자 형식으로 바꾼다.
	 *
	 * @param DN
	 *            String
	 * @return String
	 * @throws CryptoException
	 */
	private static String normalizeDN(String DN) throws CryptoException {
		// Example: "CN=user, OU=dev, O=org, C=KR" becomes "cn=user,ou=dev,o=org,c=KR". When an
		// EMAILADDRESS tag is present it becomes e=, and only a CN preceded by ", " is lowercased,
		// so a leading CN= keeps its case. A blank DN throws 1008, and null throws
		// NullPointerException.
		String removedEmailTag = null;

		if (DN.trim().equals(""))
			throw new CryptoException(1008, "(fendetra) certificate DN is null - 인증서 DN가 null 입니다.");

		if (DN.indexOf("EMAILADDRESS=") >= 0) {
			removedEmailTag = DN.replaceAll("EMAILADDRESS=", "e=").replaceAll(", CN=", ",cn=");
		} else {
			removedEmailTag = DN.replaceAll("CN=", "cn=");
		}

		// Both the spaced and unspaced comma forms are rewritten, and the spaces after commas are
		// dropped.
		return removedEmailTag
				.replaceAll(", OU=", ",ou=")
				.replaceAll(",OU=", ",ou=")
				.replaceAll(", O=", ",o=")
				.replaceAll(",O=", ",o=")
				.replaceAll(", C=", ",c=")
				.replaceAll(",C=", ",c=")
				.trim();
	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @throws CryptoException
	 *             , Exception
	 * @return java.util.Date
	 */
	public Date CERT_GetCertValidityNotBefore_Date(byte[] cert) throws CryptoException, Exception {

		// Reads notBefore straight from the parsed certificate, without UST_CERT; an uninitialised
		// module throws a plain Exception here.
		if (!justoolkit.initialized) {
			throw new Exception("(fendetra) Invalid Module State(Check License Data)");
		}

		if (cert == null) {
			throw new CryptoException(1008,
					"(fendetra) certificate is null - 인증서 정보가 null 입니다.");
		}

		return this.getX509Certificate(cert).getNotBefore();

	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetCertValidityNotBefore(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}

		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			// Returns UST_CERT's text form of the start date; the _Date overload gives a Date
			// instead.
			return UST_CERT.UST_CERT_GetCertValidityNotBefore(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetCertValidityNotBefore: " + e.getMessage());
		}
	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @throws CryptoException
	 *             , Exception
	 * @return Date
	 */
	public Date CERT_GetCertValidityNotAfter_Date(byte[] cert) throws CryptoException, Exception {

		if (!justoolkit.initialized) {
			throw new Exception("(fendetra) Invalid Module State(Check License Data)");
		}

		if (cert == null) {
			throw new CryptoException(1008,
					"(fendetra) certificate is null - 인증서 정보가 null 입니다.");
		}

		// notAfter straight from the parsed certificate.
		return this.getX509Certificate(cert).getNotAfter();
	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetCertValidityNotAfter(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			// Returns UST_CERT's text form of the end date; failures become 3002.
			return UST_CERT.UST_CERT_GetCertValidityNotAfter(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetCertValidityNotAfter: "
							+ e.getMessage());
		}
	}

	/**
	 * 날짜를 "yyyy-MM-dd HH:mm:ss" 형식의 문자열로 바꾼다. 실패하면 빈 문자열을 돌려준다.
	 *
	 * @param date
	 *            java.util.Date
	 * @return String
	 */
	private static String formatDate(Date date)
	{
		// Formats in the JVM default zone. A null date throws inside the try, so the empty string
		// comes back.
		String from = "";
		try {
			java.text.DateFormat fmt2 = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			from = fmt2.format(date);
		} catch (Exception e) {

		}
		return from;
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetSubjectDN(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			byte[] dn = UST_CERT.UST_CERT_GetSubjectDN(this.m_context, 0);

			if (dn != null) {
				// A null DN comes back as null, and bytes are decoded with the platform charset;
				// no normalizeDN step here.
				return new String(dn);
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetSubjectDN: " + e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetPublicKeyAlgorithm(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			// Returns the public key algorithm text read through handle 0.
			return UST_CERT.UST_CERT_GetPublicKeyAlgorithm(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetPublicKeyAlgorithm: " + e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetPublicKeyInfo(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			// Returns UST_CERT's public key description.
			return UST_CERT.UST_CERT_GetPublicKeyInfo(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetPublicKeyInfo: " + e.getMessage());
		}
	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetAuthorityKeyIdentifierInfo(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			byte[] authoritykey = UST_CERT.UST_CERT_GetAuthorityKeyIdentifierInfo(this.m_context, 0);

			if (authoritykey != null) {
				// The identifier bytes are decoded with the platform charset; a null answer comes
				// back as null.
				return new String(authoritykey);
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetAuthorityKeyIdentifierInfo: "
							+ e.getMessage());
		}
	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetAuthorityKeyIdentifier(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			// Returns the authority key identifier text from UST_CERT.
			return UST_CERT.UST_CERT_GetAuthorityKeyIdentifier(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetAuthorityKeyIdentifier: "
							+ e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetSubjectKeyIdentifier(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			byte[] subjectkeyId = UST_CERT.UST_CERT_GetSubjectKeyIdentifier(this.m_context, 0);

			if (subjectkeyId != null) {
				// The raw identifier bytes are decoded to text here, whereas the handle overload
				// returns them as hex.
				return new String(subjectkeyId);
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetSubjectKeyIdentifier: "
							+ e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetSubjectAltName(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			String subjectAlName = UST_CERT.UST_CERT_GetSubjectAltName(this.m_context, 0);

			if (subjectAlName != null) {
				// A null result becomes an empty string, matching the handle overload.
				return subjectAlName;
			} else {
				return "";
			}
		} catch (Exception e) {
			throw new CryptoException(3002, "(fendetra) Failed in CERT_GetSubjectAltName: "
					+ e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetCRLDP(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			// Unlike the handle overload, a null distribution point is returned as null, not as an
			// empty string.
			return UST_CERT.UST_CERT_GetCRLDP(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetCRLDP: " + e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetKeyUsage(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}

		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}

		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			// Returns the key usage text as UST_CERT gives it.
			return UST_CERT.UST_CERT_GetKeyUsage(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetKeyUsage: " + e.getMessage());
		}
	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetCertPolicy(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			byte[] certPolicy = UST_CERT.UST_CERT_GetCertPolicy(this.m_context, 0);

			if (certPolicy != null) {
				// A null policy comes back as null, where the handle overload returns an empty
				// string.
				return new String(certPolicy);
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetCertPolicy: " + e.getMessage());
		}
	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetCertCPS(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			byte[] certCPS = UST_CERT.UST_CERT_GetCertCPS(this.m_context, 0);

			if (certCPS != null) {
				return new String(certCPS);
			} else {
				// A null CPS comes back as null.
				return null;
			}
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetCertCPS: " + e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetCertUserNotice(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			byte[] certUserNotice = UST_CERT.UST_CERT_GetCertUserNotice(this.m_context, 0);

			if (certUserNotice != null) {
				return new String(certUserNotice);
			} else {
				// A null user notice comes back as null.
				return null;
			}
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetCertUserNotice: " + e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetAuthorityInformationAccess(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			byte[] aia = UST_CERT.UST_CERT_GetAuthorityInformationAccess(this.m_context, 0);

			if (aia != null) {
				return new String(aia);
			} else {
				// A null access-information value comes back as null.
				return null;
			}
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetAuthorityInformationAccess: "
							+ e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetOCSPAddr(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			// Returns the OCSP address text from UST_CERT.
			return UST_CERT.UST_CERT_GetOCSPAddr(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002, "(fendetra) Failed in CERT_GetOCSPAddr: "
					+ e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetBasicConstraints(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			// Returns the basic-constraints text from UST_CERT.
			return UST_CERT.UST_CERT_GetBasicConstraints(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetBasicConstraints: " + e.getMessage());
		}
	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @return int
	 * @throws CryptoException
	 *             , Exception
	 */
	public int CERT_GetIsCA(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			// Returns UST_CERT's CA indicator as an int.
			return UST_CERT.UST_CERT_GetIsCA(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetIsCA: " + e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return int
	 * @throws CryptoException
	 *             , Exception
	 */
	public int CERT_GetPathLength(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			// Returns the path length from UST_CERT.
			return UST_CERT.UST_CERT_GetPathLength(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetPathLength: " + e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return int
	 * @throws CryptoException
	 *             , Exception
	 */
	public int CERT_GetPublicKeyAlgorithmType(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			// Returns the numeric public key algorithm type.
			return UST_CERT.UST_CERT_GetPublicKeyAlgorithmType(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetPublicKeyAlgorithmType: "
							+ e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return byte[]
	 * @throws CryptoException
	 *             , Exception
	 */
	public byte[] CERT_GetPublicKey(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {

			// PUBLIC_MODULE_IS_NOT_INITIALIZED
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		} else if (cert == null) {

			// CERT_IS_NULL
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {

			UST_CERT.UST_CERT_Init(this.m_context, cert);
			// Returns the public key bytes from UST_CERT; failures become 3002.
			return UST_CERT.UST_CERT_GetPublicKey(this.m_context, 0);

		} catch (Exception e) {
			throw new CryptoException(3002, "(fendetra) Failed in CERT_GetPublicKey: "
					+ e.getMessage());
		}
	}

	/**
	 * @return long
	 * @throws CryptoException
	 */
	public long getContext() throws CryptoException {
		// Throws -1 when m_context is 0. That is the case for instances built by getInstance or
		// the no-argument constructor, because resetState zeroes it; the license constructor
		// leaves it at 1.
		if (this.m_context == 0) {
			throw new CryptoException(-1, "(fendetra) Error in getContext");
		} else {
			return this.m_context;
		}
	}
}
