// Part of a stand-in of the PLM web server, not the server itself: a reference object.
package com.lanvebex.vplm.modeler.entity;

import org.json.JSONObject;

public class PLMxReferenceEntity extends PLMxEntityDef
{
  public PLMxReferenceEntity(JSONObject object)
  {
    super(object);
  }
}
