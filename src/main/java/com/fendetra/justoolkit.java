package com.fendetra;

/**
 * Holds only int constants. Java inlines static final primitive constants into the classes that
 * read them, so a changed value here reaches callers only after they are recompiled.
 */
public class justoolkit 
{            
	/**
	 * Two-digit codes are grouped by tens digit: 1x symmetric mode, 2x padding, 3x and 4x
	 * asymmetric mode, 5x PFX, 6x PKCS5 KDF, 7x CMS signing, 8x key type and 9x LDAP type. No
	 * value repeats within that range.
	 */
	public final static int USC_ALG_SYMM_MODE_NONE = 11;
	public final static int USC_ALG_SYMM_MODE_CUSTOM = 12;
	public final static int USC_ALG_SYMM_MODE_ECB = 13;
	public final static int USC_ALG_SYMM_MODE_CBC = 14;
	public final static int USC_ALG_SYMM_MODE_OFB = 15;
	public final static int USC_ALG_SYMM_MODE_CFB = 16;
	public final static int USC_ALG_SYMM_MODE_CTR = 17;
	
	public final static int USC_ALG_PADDING_MODE_NONE = 21;
	public final static int USC_ALG_PADDING_MODE_ZERO = 22;
	public final static int USC_ALG_PADDING_MODE_SIZE = 23;
	public final static int USC_ALG_PADDING_MODE_PKCS5 = 24;
	public final static int USC_ALG_PADDING_MODE_PKCS7 = 25;
	public final static int USC_ALG_PADDING_MODE_SSL = 26;
	public final static int USC_ALG_PADDING_MODE_ALTERNATE = 27;
	public final static int USC_ALG_PADDING_MODE_FF = 28;
	
	public final static int USC_ALG_ASYMM_MODE_PRIVATE	= 31;
	public final static int USC_ALG_ASYMM_MODE_PUBLIC = 32;
	public final static int USC_ALG_ASYMM_MODE_OAEP = 33;
	public final static int USC_ALG_ASYMM_MODE_PSS = 34;
	public final static int USC_ALG_ASYMM_MODE_KCDSA = 35;	
	/**
	 * These curve modes and the USC_ALG_ASYMM_ECC codes name the same curves with unrelated
	 * numbers. P160 to P256 sit 505 apart (39 and 544), but P384 is 47 and 546, only 499 apart, so
	 * no fixed offset converts one set to the other. 42 and 45 are unused.
	 */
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
	
	public final static int USC_ALG_HASH_MD5 = 210;    /*!< 210 */
	public final static int USC_ALG_HASH_SHA1 = 220;   /*!< 220 */
	/**
	 * Hash codes are not ordered by digest size: SHA224 is 231, after SHA512 at 223.
	 */
	public final static int USC_ALG_HASH_SHA256 = 221; /*!< 221 */
	public final static int USC_ALG_HASH_SHA384 = 222; /*!< 222 */
	public final static int USC_ALG_HASH_SHA512 = 223; /*!< 223 */
	public final static int USC_ALG_HASH_HAS160 = 230; /*!< 230 */
	public final static int USC_ALG_HASH_SHA224 = 231; /*!< 231 */
	
	public final static int USC_ALG_MAC_DES_CBC_MAC = 300; /*!< 300 */
	public final static int USC_ALG_MAC_MD5_HMAC = 310;    /*!< 310 */
	public final static int USC_ALG_MAC_SHA1_HMAC = 311;   /*!< 311 */
	public final static int USC_ALG_MAC_SHA224_HMAC = 312; /*!< 312 */
	public final static int USC_ALG_MAC_SHA256_HMAC = 313; /*!< 313 */
	public final static int USC_ALG_MAC_SHA384_HMAC = 314; /*!< 314 */
	public final static int USC_ALG_MAC_SHA512_HMAC = 315; /*!< 315 */
	public final static int USC_ALG_MAC_HAS160_HMAC = 316; /*!< 316 */
	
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
	 * 510 and 530 name the algorithm without a size. The sized RSA variants follow at 511 to 514
	 * for 1024 to 4096 bits.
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
	 * Values skip 545, 547 to 550, 553 to 560 and 563, so stepping through the range hits
	 * undefined codes.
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
	 * Codes read as base plus key size plus hash. The tens digit is 0 for no size, 2 for 2048, 3
	 * for 3072 and 4 for 4096, and the last digit 1 to 6 is MD5, SHA1, SHA224, SHA256, SHA384,
	 * SHA512. SHA256 with RSA 2048 is 600 + 20 + 4 = 624.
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
	
	/**
	 * Same scheme as the RSA signature codes, with last digit 7 for HAS160 and tens digit 1 for
	 * 1024 and 2 for 2048. HAS160 with KCDSA 2048 is 700 + 20 + 7 = 727.
	 */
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
	/**
	 * Each curve gets a block of five codes, always MD5, SHA1, SHA256, SHA384, SHA512, with no
	 * SHA224. The blocks are not in curve size order: P224 at 811 comes before P160 at 816. 841 to
	 * 845 are unused between B233 and K163.
	 */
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
	
	/**
	 * From here the last digit no longer gives the mode. ARIA takes 1041 to 1044, ARIA256 1045 to
	 * 1048 and AES256 1049 to 1052, and their CTR codes follow at 1053, 1054 and 1055.
	 */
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

	/**
	 * Each key size has its own tens block. The last digit 1 to 5 means ECB, CBC, OFB, CFB, CTR,
	 * which is the USC_ALG_SYMM_MODE value minus 12, so LEA192 CTR is 1070 + (17 - 12) = 1075.
	 */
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

	public final static int USC_ALG_SIGN_CERTSIGN = 1100;
	public final static int USC_ALG_SIGN_TYPE_RAW = 1101;
	public final static int USC_ALG_SIGN_TYPE_DER = 1102;
	
	/* Algorithm */
	public final static int USC_ALG_SIGN_MD5WithRSA_PKCS = 1111;
	/**
	 * In these PKCS and PSS codes the tens digit is 1 for PKCS and 2 for PSS. The last digit skips
	 * SHA224, so SHA256 is 3 in 1113 but 4 in 604; the two signature families cannot be converted
	 * by arithmetic.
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
	public final static int UST_CERT_VERIFY_CRL = 1202;
	public final static int UST_CERT_VERIFY_OCSP = 1203;
	public final static int UST_CERT_VERIFY_OCSP_CRL = 1204;
	public final static int UST_CERT_VERIFY_CRL_FILE = 1205;    /*!< CRL / ARL */
	public final static int UST_CERT_VERIFY_CERTPOLICY = 1206;
	/**
	 * Each EXT code is its plain counterpart plus 10: CRL 1202 becomes 1212, OCSP 1203 becomes
	 * 1213 and CRL file 1205 becomes 1215. CERT_ONLY at 1216 does not follow this pairing.
	 */
	public final static int UST_CERT_VERIFY_EXT_CRL = 1212;
	public final static int UST_CERT_VERIFY_EXT_OCSP = 1213;
	public final static int UST_CERT_VERIFY_EXT_CRL_FILE = 1215;
	public final static int UST_CERT_VERIFY_CERT_ONLY = 1216;	  /*!< CERT ONLY */
	
	/* CRL REASON */
	public final static int UST_REASON_UNSPECIFIED = 1301;
	public final static int UST_REASON_KEYCOMPROMISE = 1302;
	public final static int UST_REASON_CACOMPROMISE = 1303;
	public final static int UST_REASON_AFFILIATIONCHANGED = 1304;
	public final static int UST_REASON_SUPERSEDED = 1305;
	public final static int UST_REASON_CESSATIONOFOPERATION = 1306;
	public final static int UST_REASON_CERTIFICATEHOLD = 1307;
	public final static int UST_REASON_REMOVEFROMCRL = 1308;
	
	/* PFX */
	public final static int UST_PFX_MODE_PRIKEY = 51;	
	public final static int UST_PFX_MODE_ENCPRIKEY = 52;
	
	/* PKCS5 */
	public final static int UST_PKCS5_KDF_1 = 61;
	public final static int UST_PKCS5_KDF_2 = 62;
	public final static int UST_PKCS5_KDF_2_HMACSHA256 = 63;
	
	/* CMS SIGN */
	public final static int UST_CMS_SIGN_CONTENT = 70;	
	public final static int UST_CMS_SIGN_NOCONTENT = 71;	
	public final static int UST_CMS_SIGN_CERTPATH = 72;	
	public final static int UST_CMS_SIGN_SCVP = 73;

	/* CRYPTO KEY TYPE */
	public final static int UST_CRYPTO_SYMM_KEY = 81;
	public final static int UST_CRYPTO_SYMM_IV = 82;
	public final static int UST_CRYPTO_ASYMM_PRIKEY = 83;
	public final static int UST_CRYPTO_ASYMM_PUBKEY = 84;
	
	/* LDAP TYPE */
	public final static int UST_LDAP_SIGNCERT = 91;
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
	
	/**
	 * These type codes start at 2000, while UST_TYPE_CERT and UST_TYPE_CRL below are 0 and 1. The
	 * UST_TYPE prefix alone does not mark one numeric range.
	 */
	public final static int UST_TYPE_USERCERT = 2000;
	public final static int UST_TYPE_CACERT = 2001;
	public final static int UST_TYPE_ROOTCERT = 2002;
	public final static int UST_TYPE_CERT_KM = 2003;
	public final static int UST_TYPE_SAVE_DEVICE_HSM = 2004;
	/**
	 * Values are unique only within their own group. 0 is also UST_OK and UST_PKCS7_VER_1_5, and 1
	 * is also UST_PKCS5_PBE1 and UST_PKCS7_VER_1_5_KSIGN, so an int alone does not tell which
	 * group it belongs to.
	 */
	public final static int UST_TYPE_CERT = 0x00;
	public final static int UST_TYPE_CRL = 0x01;
	
	public final static int UST_PKCS5_PBE1 = 0x01;
	public final static int UST_PKCS5_PBE2 = 0x02;	
	
	/**
	 * Success is 0 but not every error code is negative. UST_ERR_FAIL is -1 while
	 * UST_ERR_NOT_SUPPORT and UST_ERR_LICENSE are 4 and 5, so test a result for equality with
	 * UST_OK rather than by its sign.
	 */
	public final static int UST_OK = 0;
	public final static int UST_ERR_FAIL = -1;
	public final static int UST_ERR_NOT_SUPPORT = 0x04;
	public final static int UST_ERR_LICENSE = 0x05;
}
