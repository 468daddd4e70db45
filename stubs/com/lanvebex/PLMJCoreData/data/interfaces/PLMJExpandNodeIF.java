// Part of a stand-in of the PLM web server, not the server itself: a node of an expand.
package com.lanvebex.PLMJCoreData.data.interfaces;

import java.util.Enumeration;

public interface PLMJExpandNodeIF
{
  String getPLMID();

  Enumeration getChildren();
}
