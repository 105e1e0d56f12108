/*
 * Adds nothing to USToolkitException; (4, "x") produces the message "[4] x" with error code 4.
 */
package com.fendetra.exception;

public class PKCSException
  extends USToolkitException
{
  private static final long serialVersionUID = -6897329083575337230L;
  
  public PKCSException() {}
  
  public PKCSException(String msg)
  {
    super(msg);
  }
  
  public PKCSException(int errorCode, String msg)
  {
    super(errorCode, msg);
  }
}
