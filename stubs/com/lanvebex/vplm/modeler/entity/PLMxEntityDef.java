// Part of a stand-in of the PLM web server, not the server itself: one object of the server.
package com.lanvebex.vplm.modeler.entity;

import java.util.Hashtable;

import matrix.db.InMemoryServer;

import org.json.JSONObject;

public class PLMxEntityDef
{
  protected final JSONObject object;

  public PLMxEntityDef(JSONObject object)
  {
    this.object = object;
  }

  public Hashtable getAttributes()
  {
    Hashtable<String, Object> attributes = new Hashtable<String, Object>();
    attributes.putAll(object.getJSONObject("attributes").toMap());
    return attributes;
  }

  public String getPLMType()
  {
    return object.getString("type");
  }

  public String getPLMIdentifier()
  {
    return InMemoryServer.plmId(object);
  }
}
