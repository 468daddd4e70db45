/*
 * Builds a thumbnail image URL for a business object. getThumbnailPath prepares the context and
 * opens a modeler session, then maps the object to its physical ID. It checks for a derived
 * representation object through getDerivedObjectId, reads the file name stored under format 6 with
 * an MQL query, and has ImageRequestData turn that file into a URL. A finally block closes the
 * session and post-processes the context whatever the outcome.
 */
package com.lanvebex.WebNavTools.util;

import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.fcs.common.ImageRequestData;
import com.matrixone.vplm.m1mapping.MappingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectProxy;
import matrix.db.Context;

public final class VPLMJWebToolsThumbnail
{
  /**
   * Each call returns a new instance.
   */
  public static VPLMJWebToolsThumbnail getThumbnailToolInstance()
  {
    return new VPLMJWebToolsThumbnail();
    
  }
  
  private VPLMJWebToolsThumbnail()
  {  
    
  }

  /**
   * Returns an empty string when there is no representation, file name or URL, and null if any
   * step throws.
   */
  public String getThumbnailPath(Context iContext, HashMap iRequestMap, String busId)
    throws Exception
  {
    String thumbnailURL = "";

    VPLMJWebToolsM1Util m1U = VPLMJWebToolsM1Util.getM1UtilInstance();
    PLMCoreModelerSession session = null;
    boolean commit = false;

    try
    {
      // The returned flag is kept so that postProcessContext in the finally block gets the same
      // value.
      commit = m1U.prepareContext(iContext);
     
      session = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(iContext);
      session.openSession();
      session.getVPLMAccess();

      String modelerName = "com.lanvebex.vplm.productNav.implementation.VPLMProductNav";
      IVPLMProductNav productNavModeler = (IVPLMProductNav)session.getModeler(modelerName);

      String plmId = m1U.getPlmId(busId, productNavModeler);
      String physId = PLMIDAnalyser.getPhysicalID(plmId);

      String tnailType = null;
      // The chosen type name is used both to look up the representation and as the type in the MQL
      // query.
      if (MappingManager.nameMapping())
        tnailType = "VPLMtyp/PLMDerivedObjRepresentation";
      else
        tnailType = "PLMDerivedObjRepresentation";
     
      DomainObject m1Obj = new DomainObject(busId);
      String repId = getDerivedObjectId(iContext, m1Obj, tnailType);

      String formatName = null;
      // The query runs only if a representation exists. Otherwise formatName stays null and the
      // method returns an empty string.
      if (repId != null)
      {
        String cmd = "print bus $1 $2 $3 select $4 dump $5";
        // The placeholders $1 to $5 are bound in order. The dump separator "|" is what the
        // tokenizer below splits on.
        String[] args = { tnailType, physId, "" ,"format[6].file.name", "|" };
        formatName = MqlUtil.mqlCommand(iContext,cmd,args);            
      }

      if ((null != formatName) && (!formatName.isEmpty()) )
      {
        StringTokenizer st = new StringTokenizer(formatName,"|");
        int nbtokens = st.countTokens();
        // More than one file only logs a warning, and processing continues.
        if(  nbtokens != 1 ) 
          System.out.println(" WARNING : VPLMJWebToolsThumbnail.getThumbnailPath, plusieurs streams de format 6 ");

        // The object name is the text before the first underscore. With no underscore,
        // substring(0, -1) throws, and the catch returns null.
        int idx = formatName.indexOf("_");
        String myObjectName = formatName.substring(0,idx);

        String format = "6";
        boolean isTarget = false ;
        boolean isSource = false ;
        BusinessObjectProxy myStreamProxy = new BusinessObjectProxy(myObjectName,format,formatName,isTarget,isSource);     
        ArrayList objectproxies = new ArrayList();
        objectproxies.add(myStreamProxy);
        // Image data comes from the request's "ImageData" entry. An empty map is used when that
        // entry is absent.
        HashMap requestImageData =(HashMap)iRequestMap.get("ImageData");
 
        if( null == requestImageData ) {
          requestImageData = new HashMap();      
        }
        String[] thumbnailURLs = ImageRequestData.getImageURLS(iContext, objectproxies, requestImageData);
        // Only one proxy is passed, so only the first URL is read.
        String thumbnailstring = thumbnailURLs[0];

        if ( (thumbnailstring != null) && (thumbnailstring.length() > 0) )
          thumbnailURL = thumbnailstring;      
      }
     
    } catch (Exception e) {
      e.printStackTrace();
      // The finally block still closes the session and post-processes the context before null is
      // returned.
      return null;
    } finally {
      if (session != null)
        session.closeSession(true);
      m1U.postProcessContext(iContext, commit);
    }

    return thumbnailURL;
  }
 
  /**
   * Looks for an object of the given type, named after the source object's physicalid, in the same
   * vault. Returns its object ID, or null if none exists.
   */
  private static String getDerivedObjectId(Context iContext, DomainObject iM1Obj, String iRepType)
    throws Exception
  {
    String objectId = null;

    String physid = iM1Obj.getInfo(iContext, "physicalid");
     
    BusinessObject repById = new BusinessObject(iRepType, physid, "", iM1Obj.getVault());
    if ((repById != null) && (repById.exists(iContext))) {
      objectId = repById.getObjectId(iContext);
    }
    return objectId;
  }
}
