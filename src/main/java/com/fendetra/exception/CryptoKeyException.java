/*
 * USToolkitException subtype; the (int, String) form puts the code in brackets before the message
 * and stores it for getErrorCode().
 */
package com.fendetra.exception;

public class CryptoKeyException
  extends USToolkitException
{
  private static final long serialVersionUID = -4997098902574986423L;
  
  public CryptoKeyException() {}
  
  public CryptoKeyException(String msg)
  {
    super(msg);
  }
  
  public CryptoKeyException(int errorCode, String msg)
  {
    super(errorCode, msg);
  }
}
