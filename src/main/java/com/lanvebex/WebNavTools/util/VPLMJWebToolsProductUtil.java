/*
 * Prints the external ID of one product, indented by nesting level, after resolving the product ID
 * to an identifier and reading its properties through the modeler session; errors are printed, not
 * thrown.
 */
package com.lanvebex.WebNavTools.util;

import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;

import java.util.ArrayList;
import java.util.List;

public class VPLMJWebToolsProductUtil
{
  protected static void dumpProductId(String productId, int level, PLMCoreModelerSession modelerSession, IPLMCoreAbstractModeler productNavModeler)
  {
    List listOfName = new ArrayList(1);
    listOfName.add(productId);
    try {
      String[] ids = ((IVPLMProductNav) productNavModeler).getPLMObjectIdentifiers(listOfName);
      // If no identifier comes back, nothing is printed. Otherwise only the first identifier is
      // used.
      if ((ids == null) || (ids.length == 0)) {
        return;
      }
      PLMxJResultSet results = modelerSession.getVPLMAccess().getProperties(ids[0]);
      if ((results != null) && (results.next())) {
        PLMxReferenceEntity entity = (PLMxReferenceEntity)results.extractEntityFromRow();
        // Two spaces are printed per level, so level 3 gives six spaces before the text.
        for (int i = 0; i < level; i++) {
          System.out.print("  ");
        }
        // No line break is printed, so the output of consecutive calls runs on one line.
        System.out.print(" Name of VPLM Entity = " + entity.getAttributes().get("PLM_ExternalID"));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
