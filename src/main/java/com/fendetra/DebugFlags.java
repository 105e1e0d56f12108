/*
 * Holds a single static, mutable boolean flag that starts false.
 */
package com.fendetra;

class DebugFlags
{
  public static boolean enabled = false;
}
