/*
 * Checked exception built directly on Exception, so it is not caught as USToolkitException;
 * fillInStackTrace returns this, so no frames are captured.
 */
package com.fendetra.exception;

public class TSAResMSGException
  extends Exception
{
  private static final long serialVersionUID = -3437866264068660526L;
  
  public TSAResMSGException() {}
  
  public TSAResMSGException(String msg)
  {
    super(msg);
  }
  
  /**
   * The code appears only in the text, e.g. (12, "bad") gives "[12] bad"; no code field is kept.
   */
  public TSAResMSGException(int errorCode, String msg)
  {
    super(new StringBuffer(100).append("[").append(errorCode).append("] ").append(msg).toString());
  }
  
  public synchronized Throwable fillInStackTrace()
  {
    return this;
  }
}
