// Part of a stand-in of the PLM web server, not the server itself: the properties of one object,
// as a result set of at most one row whose columns are "<type>.<attribute>".
package com.lanvebex.vplm.data;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

import java.util.Vector;

import matrix.db.InMemoryServer;

import org.json.JSONObject;

public class PLMxJResultSet
{
  private final JSONObject object;
  private boolean read;

  /** object is the row, or null for no row. */
  public PLMxJResultSet(JSONObject object)
  {
    this.object = object;
  }

  public boolean next()
  {
    boolean hasRow = object != null && !read;
    read = true;
    return hasRow;
  }

  public String getTableName()
  {
    return object.getString("type");
  }

  public Vector getSelectClauseAttributes()
  {
    Vector<String> columns = new Vector<String>();
    for (String name : object.getJSONObject("attributes").keySet())
      columns.add(getTableName() + "." + name);
    return columns;
  }

  public Object getRowValue(String column)
  {
    return object.getJSONObject("attributes").opt(column.substring(getTableName().length() + 1));
  }

  public PLMxEntityDef extractEntityFromRow()
  {
    return InMemoryServer.entity(object);
  }
}
