// Part of a stand-in of the PLM web server, not the server itself: product navigation over the
// in-memory server, where an instance links its "from" reference to its "to" reference.
package com.lanvebex.vplm.productNav.implementation;

import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;

import java.util.ArrayList;
import java.util.List;

import matrix.db.InMemoryServer;

import org.json.JSONObject;

public class VPLMProductNav implements IVPLMProductNav
{
  private final InMemoryServer server = InMemoryServer.get();

  public String[] getPLMObjectIdentifiers(List ids)
  {
    return lookUp(ids, "id", "plmid");
  }

  public String[] getBusinessObjectIdentifiers(List plmIds)
  {
    return lookUp(plmIds, "plmid", "id");
  }

  private String[] lookUp(List keys, String from, String to)
  {
    List<String> found = new ArrayList<String>();
    for (Object key : keys)
    {
      JSONObject object = server.find(from, (String) key);
      if (object != null)
        found.add("id".equals(to) ? object.getString("id") : InMemoryServer.plmId(object));
    }
    return found.toArray(new String[found.size()]);
  }

  public PLMxJExpandSet expand(String plmId, String[] types, String[] unused, int depth, int unused2)
  {
    JSONObject reference = server.find("plmid", plmId);
    if (reference == null)
      return null;
    PLMxJExpandSet.Node root = new PLMxJExpandSet.Node(null, reference);
    expand(root, reference, types, depth);
    return new PLMxJExpandSet(root);
  }

  private void expand(PLMxJExpandSet.Node node, JSONObject reference, String[] types, int depth)
  {
    if (depth == 0)
      return;
    for (JSONObject instance : server.findAll("from", reference.getString("id")))
    {
      JSONObject child = server.require(instance.getString("to"));
      if (types != null && !matches(types, instance) && !matches(types, child))
        continue;
      PLMxJExpandSet.Node childNode = new PLMxJExpandSet.Node(instance, child);
      node.addChild(childNode);
      expand(childNode, child, types, depth - 1);
    }
  }

  /** The object's type or an ancestor is an entry, or the part of it before or after "/". */
  private boolean matches(String[] types, JSONObject object)
  {
    for (String type : server.lineage(object.getString("type")))
    {
      String[] parts = type.split("/", 2);
      for (String entry : types)
        if (entry.equals(type) || entry.equals(parts[0]) || entry.equals(parts[parts.length - 1]))
          return true;
    }
    return false;
  }

  public PLMxJExpandSet whereUsed(String plmId)
  {
    JSONObject object = server.find("plmid", plmId);
    if (object == null)
      return null;
    PLMxJExpandSet.Node root = new PLMxJExpandSet.Node(null, object);
    for (JSONObject instance : server.findAll("to", object.getString("id")))
      root.addChild(new PLMxJExpandSet.Node(instance, server.require(instance.getString("from"))));
    return new PLMxJExpandSet(root);
  }
}
