/*
 * USToolkitException subtype with no own state; (12, "bad data") gives the message "[12] bad data"
 * and getErrorCode() 12.
 */
package com.fendetra.exception;

public class MalformedDataException
  extends USToolkitException
{
  private static final long serialVersionUID = -3955088598688577311L;
  
  public MalformedDataException() {}
  
  public MalformedDataException(String msg)
  {
    super(msg);
  }
  
  public MalformedDataException(int errorCode, String msg)
  {
    super(errorCode, msg);
  }
}
