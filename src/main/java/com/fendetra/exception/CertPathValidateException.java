/*
 * USToolkitException subtype with no extra state; (3, "bad path") gives the message "[3] bad path"
 * and error code 3.
 */
package com.fendetra.exception;

public class CertPathValidateException
  extends USToolkitException
{
  private static final long serialVersionUID = 1046512729876644323L;
  
  public CertPathValidateException() {}
  
  public CertPathValidateException(String msg)
  {
    super(msg);
  }
  
  public CertPathValidateException(int errorCode, String msg)
  {
    super(errorCode, msg);
  }
}
