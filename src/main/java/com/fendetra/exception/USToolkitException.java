/*
 * Common parent of the CMP, CMS, PKCS and similar exceptions here, holding an int error code that
 * stays 0 unless the (int, String) constructor sets it.
 */
package com.fendetra.exception;

public class USToolkitException
  extends Exception
{
  private static final long serialVersionUID = -3437866264068660526L;
  private int errorCode = 0;
  
  public USToolkitException() {}
  
  public USToolkitException(String msg)
  {
    super(msg);
  }
  
  public USToolkitException(int errorCode, String msg)
  {
    super("[" + errorCode + "] " + msg);
    this.errorCode = errorCode;
  }
  
  /**
   * A String code only shapes the message, e.g. "E1" gives "[E1] msg"; getErrorCode() still
   * returns 0.
   */
  public USToolkitException(String errorCode, String msg)
  {
    super("[" + errorCode + "] " + msg);
  }
  
  public int getErrorCode()
  {
    return this.errorCode;
  }
  
  public synchronized Throwable fillInStackTrace()
  {
    return this;
  }
}
