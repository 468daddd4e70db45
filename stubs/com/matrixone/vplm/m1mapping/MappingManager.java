// Part of a stand-in of the PLM web server, not the server itself: whether type names are mapped
// (the data file's "nameMapping").
package com.matrixone.vplm.m1mapping;

import matrix.db.InMemoryServer;

public class MappingManager
{
  public static boolean nameMapping()
  {
    return InMemoryServer.get().nameMapping();
  }
}
