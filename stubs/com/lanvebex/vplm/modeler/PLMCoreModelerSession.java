// Part of a stand-in of the PLM web server, not the server itself: a modeler session on a
// Context, giving the object access and the modelers.
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;

import matrix.db.Context;
import matrix.db.InMemoryServer;

public class PLMCoreModelerSession
{
  public static PLMCoreModelerSession getPLMCoreModelerSessionFromContext(Context context)
  {
    return new PLMCoreModelerSession();
  }

  public void openSession()
  {
  }

  public void closeSession(boolean commit)
  {
  }

  public IPLMxCoreAccess getVPLMAccess()
  {
    return new IPLMxCoreAccess()
    {
      public PLMxJResultSet getProperties(String plmId)
      {
        return new PLMxJResultSet(InMemoryServer.get().find("plmid", plmId));
      }
    };
  }

  /** Creates the modeler of that class name. */
  public IPLMCoreAbstractModeler getModeler(String className) throws Exception
  {
    return (IPLMCoreAbstractModeler) Class.forName(className).newInstance();
  }
}
