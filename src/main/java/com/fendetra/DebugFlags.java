package com.fendetra;

class DebugFlags
{
  protected static boolean enabled = false;
}
