// Part of a stand-in of the PLM web server, not the server itself: type icons.
package com.matrixone.apps.framework.ui;

import matrix.db.Context;
import matrix.db.InMemoryServer;

import org.json.JSONObject;

public class UINavigatorUtil
{
  public static String getTypeIconProperty(Context context, String type)
  {
    JSONObject info = InMemoryServer.get().getType(type);
    return info == null ? null : info.optString("icon", null);
  }
}
