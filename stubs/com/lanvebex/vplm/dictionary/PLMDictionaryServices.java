// Part of a stand-in of the PLM web server, not the server itself: the type dictionary.
package com.lanvebex.vplm.dictionary;

import matrix.db.InMemoryServer;

public class PLMDictionaryServices
{
  /** True when the type is the ancestor or its "parent" chain reaches it. */
  public static boolean inheritFromType(String type, String ancestor)
  {
    return InMemoryServer.get().lineage(type).contains(ancestor);
  }
}
