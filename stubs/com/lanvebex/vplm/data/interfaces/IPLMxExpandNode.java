// Part of a stand-in of the PLM web server, not the server itself: a node of a product expand,
// holding an instance and the reference it instantiates.
package com.lanvebex.vplm.data.interfaces;

import com.lanvebex.PLMJCoreData.data.interfaces.PLMJExpandNodeIF;

import java.util.Iterator;

public interface IPLMxExpandNode extends PLMJExpandNodeIF
{
  enum SortOn { RELATIONSHIP }

  String getInstPLMID();

  Iterator<IPLMxExpandNode> getChildrenSorted(String attribute, SortOn on);

  boolean isRepresentation();

  String getRefAttributeString(String name);

  Object getInstAttributeValue(String name);
}
