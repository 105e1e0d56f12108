/*
 * Adds no behavior to USToolkitException; the String-only constructor keeps the message as given
 * and the error code at 0.
 */
package com.fendetra.exception;

public class CryptoException
  extends USToolkitException
{
  private static final long serialVersionUID = 6375113589508691334L;
  
  public CryptoException() {}
  
  public CryptoException(String msg)
  {
    super(msg);
  }
  
  public CryptoException(int errorCode, String msg)
  {
    super(errorCode, msg);
  }
}
