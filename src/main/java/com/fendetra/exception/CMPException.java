/*
 * Adds nothing to USToolkitException: (7, "x") yields the message "[7] x" and getErrorCode() 7.
 */
package com.fendetra.exception;

public class CMPException
  extends USToolkitException
{
  private static final long serialVersionUID = 7426380446540228324L;
  
  public CMPException() {}
  
  public CMPException(String msg)
  {
    super(msg);
  }
  
  public CMPException(int errorCode, String msg)
  {
    super(errorCode, msg);
  }
}
