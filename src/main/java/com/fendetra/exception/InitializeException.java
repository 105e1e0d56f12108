/*
 * A USToolkitException subtype with no state of its own. Its constructors pass an optional message
 * and error code to the superclass.
 */
package com.fendetra.exception;

public class InitializeException
  extends USToolkitException
{
  private static final long serialVersionUID = 1866021226577700881L;
  
  public InitializeException() {}
  
  public InitializeException(String msg)
  {
    super(msg);
  }
  
  public InitializeException(int errorCode, String msg)
  {
    super(errorCode, msg);
  }
}
