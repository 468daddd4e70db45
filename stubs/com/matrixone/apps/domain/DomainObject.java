// Part of a stand-in of the PLM web server, not the server itself: a business object found by
// its id.
package com.matrixone.apps.domain;

import matrix.db.Context;
import matrix.db.InMemoryServer;

import org.json.JSONObject;

public class DomainObject
{
  private final String id;

  public DomainObject(String id)
  {
    this.id = id;
  }

  /** The object's field of that name, e.g. "physicalid" or "type". */
  public String getInfo(Context context, String select)
  {
    return InMemoryServer.get().require(id).optString(select, null);
  }

  public String getVault()
  {
    return InMemoryServer.get().require(id).getString("vault");
  }
}
