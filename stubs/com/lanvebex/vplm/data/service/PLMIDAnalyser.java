// Part of a stand-in of the PLM web server, not the server itself: reads a PLMID, which the
// stand-in writes as "PLMID:<type>:<physical id>".
package com.lanvebex.vplm.data.service;

public class PLMIDAnalyser
{
  public static String getTypeName(String plmId)
  {
    return plmId.substring("PLMID:".length(), plmId.lastIndexOf(':'));
  }

  public static String getPhysicalID(String plmId)
  {
    return plmId.substring(plmId.lastIndexOf(':') + 1);
  }
}
