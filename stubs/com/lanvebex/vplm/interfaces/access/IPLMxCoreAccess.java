// Part of a stand-in of the PLM web server, not the server itself: reads objects by PLMID.
package com.lanvebex.vplm.interfaces.access;

import com.lanvebex.vplm.data.PLMxJResultSet;

public interface IPLMxCoreAccess
{
  PLMxJResultSet getProperties(String plmId);
}
