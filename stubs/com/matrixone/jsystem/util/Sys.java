// Part of a stand-in of the PLM web server, not the server itself: the process environment.
package com.matrixone.jsystem.util;

public class Sys
{
  public static String getEnv(String name)
  {
    return System.getenv(name);
  }
}
