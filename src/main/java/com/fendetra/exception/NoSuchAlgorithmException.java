/*
 * A USToolkitException subtype with no state of its own. Its constructors pass an optional message
 * and error code to the superclass.
 */
package com.fendetra.exception;

public class NoSuchAlgorithmException
  extends USToolkitException
{
  private static final long serialVersionUID = 5939221665704838163L;
  
  public NoSuchAlgorithmException() {}
  
  public NoSuchAlgorithmException(String msg)
  {
    super(msg);
  }
  
  public NoSuchAlgorithmException(int errorCode, String msg)
  {
    super(errorCode, msg);
  }
}
