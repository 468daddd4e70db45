// Part of a stand-in of the PLM web server, not the server itself: the product navigation
// modeler.
package com.lanvebex.vplm.productNav.interfaces;

import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;

import java.util.List;

public interface IVPLMProductNav extends IPLMCoreAbstractModeler
{
  /** The PLMID of each known business id, in order; unknown ids are left out. */
  String[] getPLMObjectIdentifiers(List ids);

  /** The business id of each known PLMID, in order; unknown PLMIDs are left out. */
  String[] getBusinessObjectIdentifiers(List plmIds);

  /** The object's structure down to depth levels (-1: all), or null for an unknown PLMID. */
  PLMxJExpandSet expand(String plmId, String[] types, String[] unused, int depth, int unused2);

  /** The object with its direct parents as children, or null for an unknown PLMID. */
  PLMxJExpandSet whereUsed(String plmId);
}
