// Part of a stand-in of the PLM web server, not the server itself: the implement link modeler,
// reading each object's "implements" list.
package com.lanvebex.vplm.modeler.rflp.implementation;

import com.lanvebex.vplm.implementLinkNav.interfaces.IVPLMImplementLinkNav;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;

import matrix.db.InMemoryServer;

import org.json.JSONArray;

public class PLMxRFL implements IVPLMImplementLinkNav, IPLMCoreAbstractModeler
{
  public PLMxEntityDef[][] getImplemented(implLinkNavPathMode mode, PLMxEntityDef[] entities)
  {
    InMemoryServer server = InMemoryServer.get();
    PLMxEntityDef[][] implemented = new PLMxEntityDef[entities.length][];
    for (int i = 0; i < entities.length; i++)
    {
      JSONArray ids = server.find("plmid", entities[i].getPLMIdentifier()).optJSONArray("implements");
      implemented[i] = new PLMxEntityDef[ids == null ? 0 : ids.length()];
      for (int k = 0; k < implemented[i].length; k++)
        implemented[i][k] = InMemoryServer.entity(server.require(ids.getString(k)));
    }
    return implemented;
  }
}
