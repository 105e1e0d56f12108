/*
 * The checked exception these crypto wrappers raise; it carries only a message, with no cause
 * attached.
 */
package com.fendetra.uscrypto.exception;

public class USCryptoException extends Exception {
    private static final long serialVersionUID = 1L;

    public USCryptoException(String msg) {
        super(msg);
    }
}
