// Part of a stand-in of the PLM web server, not the server itself: the result of an expand or a
// where-used, a tree of nodes each holding an instance (none at the root) and its reference.
package com.lanvebex.vplm.data;

import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import matrix.db.InMemoryServer;

import org.json.JSONObject;

public class PLMxJExpandSet
{
  private final Node root;

  public PLMxJExpandSet(Node root)
  {
    this.root = root;
  }

  public Node getRoot()
  {
    return root;
  }

  public static class Node implements IPLMxExpandNode
  {
    private final JSONObject instance;
    private final JSONObject reference;
    private final List<IPLMxExpandNode> children = new ArrayList<IPLMxExpandNode>();

    public Node(JSONObject instance, JSONObject reference)
    {
      this.instance = instance;
      this.reference = reference;
    }

    public void addChild(Node child)
    {
      children.add(child);
    }

    public String getPLMID()
    {
      return InMemoryServer.plmId(reference);
    }

    public String getInstPLMID()
    {
      return instance == null ? null : InMemoryServer.plmId(instance);
    }

    public Enumeration getChildren()
    {
      return Collections.enumeration(children);
    }

    /** Sorted on the instance attribute, numbers as numbers; nodes without it come last. */
    public Iterator<IPLMxExpandNode> getChildrenSorted(final String attribute, SortOn on)
    {
      List<IPLMxExpandNode> sorted = new ArrayList<IPLMxExpandNode>(children);
      Collections.sort(sorted, new Comparator<IPLMxExpandNode>()
      {
        public int compare(IPLMxExpandNode n1, IPLMxExpandNode n2)
        {
          Object v1 = n1.getInstAttributeValue(attribute), v2 = n2.getInstAttributeValue(attribute);
          if (v1 == null || v2 == null)
            return v1 == null ? (v2 == null ? 0 : 1) : -1;
          try {
            return Double.compare(Double.parseDouble(v1.toString()), Double.parseDouble(v2.toString()));
          } catch (NumberFormatException e) {
            return v1.toString().compareTo(v2.toString());
          }
        }
      });
      return sorted.iterator();
    }

    public boolean isRepresentation()
    {
      return PLMDictionaryServices.inheritFromType(reference.getString("type"), "PRODUCTCFG/VPMRepReference");
    }

    public String getRefAttributeString(String name)
    {
      return reference.getJSONObject("attributes").optString(name, null);
    }

    /** The instance's attribute; V_InstanceOf gives the PLMID of the reference it instantiates. */
    public Object getInstAttributeValue(String name)
    {
      if (instance == null)
        return null;
      return "V_InstanceOf".equals(name) ? getPLMID() : instance.getJSONObject("attributes").opt(name);
    }
  }
}
