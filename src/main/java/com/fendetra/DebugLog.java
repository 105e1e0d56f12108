/*
 * Prints debug text to standard output after a fixed header tag, and prints nothing unless the
 * enabled flag inherited from DebugFlags is true.
 */
package com.fendetra;

public final class DebugLog
  extends DebugFlags
{
  private static void setEnabled(boolean value)
  {
    enabled = value;
  }
  
  /**
   * The tag and message are joined by a tab, and println adds one more line break after the
   * appended newline.
   */
  public static void logLine(String message)
  {
    if (enabled)
    {
      System.out.println("[Fendetra Debug]\t" + message + "\n");
    }
  }
  
  public static void logLine(Object message)
  {
    if (enabled) {
      System.out.println("[Fendetra Debug]\n" + message + "\n");
    }
  }
  
  public static void log(String message)
  {
    if (enabled) {
      System.out.print("[Fendetra Debug]\n" + message + "\n");
    }
  }
  
  private static void log(Object message)
  {
    if (enabled) {
      System.out.print("[Fendetra Debug]\n" + message + "\n");
    }
  }
  
  private static void doNothing() {}
}
