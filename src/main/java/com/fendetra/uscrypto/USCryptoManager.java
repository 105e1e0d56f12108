package com.fendetra.uscrypto;

/**
 * Made once when justoolkit activates; the uscrypto classes keep no module state, so there is
 * nothing more to set up.
 */
public class USCryptoManager {
}
