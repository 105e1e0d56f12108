/*
 * Thin USToolkitException subtype; the no-arg form leaves the message null and the error code 0.
 */
package com.fendetra.exception;

public class CMSException
  extends USToolkitException
{
  private static final long serialVersionUID = 7426380446540228325L;
  
  public CMSException() {}
  
  public CMSException(String msg)
  {
    super(msg);
  }
  
  public CMSException(int errorCode, String msg)
  {
    super(errorCode, msg);
  }
}
