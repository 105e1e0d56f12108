/*
 * Checked exception built directly on Exception; fillInStackTrace returns this, so no stack frames
 * are captured.
 */
package com.fendetra.exception;

public class USTKTSAException
  extends Exception
{
  private static final long serialVersionUID = -3437866264068660526L;
  
  public USTKTSAException() {}
  
  /**
   * The Throwable(cause) constructor keeps e as the cause and uses e.toString() as the message, or
   * null when e is null.
   */
  public USTKTSAException(Exception e)
  {
    super(e);
  }
  
  public USTKTSAException(String msg)
  {
    super(msg);
  }
  
  public USTKTSAException(int errorCode, String msg)
  {
    super(new StringBuffer(100).append("[").append(errorCode).append("] ").append(msg).toString());
  }
  
  public synchronized Throwable fillInStackTrace()
  {
    return this;
  }
}
