package com.fendetra.ust.param;

/**
 * USToolkit SymmetricAlg parameters
 */
public class SymmetricAlgorithm {
	
	/** RC2 AlGORITHM */
	public static final int RC2 = 410;

	/** RC5 AlGORITHM */
	public static final int RC5 = 411;

	/** DES AlGORITHM */
	public static final int DES = 420;
	
	/** TripleDES AlGORITHM */
	public static final int TripleDES = 430;

	/** SEED AlGORITHM */
	public static final int SEED = 440;
	
	/** AES 128bit AlGORITHM */
	public static final int AES128 = 450;
	
	/** AES 256bit AlGORITHM */
	public static final int AES256 = 451;
	
	/** ARIA 128bit AlGORITHM */
	public static final int ARIA128 = 460;

	/** ARIA 256bit AlGORITHM */
	public static final int ARIA256 = 461;
	
	
}
