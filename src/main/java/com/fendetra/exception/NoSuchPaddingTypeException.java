/*
 * Thin USToolkitException subtype; the no-arg and String forms leave getErrorCode() at 0, and only
 * the (int, String) form stores a code.
 */
package com.fendetra.exception;

public class NoSuchPaddingTypeException
  extends USToolkitException
{
  private static final long serialVersionUID = -7178074268358767770L;
  
  public NoSuchPaddingTypeException() {}
  
  public NoSuchPaddingTypeException(String msg)
  {
    super(msg);
  }
  
  public NoSuchPaddingTypeException(int errorCode, String msg)
  {
    super(errorCode, msg);
  }
}
