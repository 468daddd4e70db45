/*
 * Serves a product structure as JSON tree nodes for a web tree view. getChildren and getParents
 * each call startSession, which parses the JPO arguments, starts a transaction and opens a modeler
 * session, then build a node for the requested object and attach either its expanded children or
 * its where-used parents, and finally call endSession. Object ids are turned into PLM ids through
 * the modeler, and fillJSONObject gives each node a name, CSS class, icon and, for references, a
 * thumbnail. The helpers read the session, access, modeler and argument fields that startSession
 * sets, so they only work between the two calls; type lookups are cached in a static map.
 */
package com.lanvebex.WebNavTools.util;

import com.lanvebex.PLMJCoreData.data.interfaces.PLMJExpandNodeIF;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.framework.ui.UINavigatorUtil;
import com.matrixone.fcs.common.ImageRequestData;
import com.matrixone.json.JSONArray;
import com.matrixone.json.JSONObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.JPO;

public class VPLMJWebTreeProductNav {
	
	/**
	 * Returns null if the session cannot be started or any step throws; otherwise returns the
	 * requested object with a "children" array expanded to the "depth" argument, or with "leaf"
	 * set when nothing is found.
	 */
	public JSONObject getChildren(Context context, String[] args) {
        if (!startSession(context, args))
        	return null;
        
        try { 
        	String id = getArg("id");
            JSONObject jObject= new JSONObject();
            fillJSONObject(jObject, context, id);
            // If "depth" is missing, getArg returns "", parseInt throws, and the catch below makes
            // the whole call return null.
            JSONArray jArray = getChildArray(context, id, Integer.parseInt(getArg("depth")));
            if (jArray != null && jArray.length() > 0)
                jObject.put("children", jArray);
            else
                jObject.put("leaf", "true");
            return jObject;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on both the normal and the exception path once startSession has succeeded, so
            // the session is closed and the transaction aborted either way.
            endSession(context);
        }
    }

    /**
     * Fetches only one level of where-used parents, and stores them under "children" so the client
     * can show them like a child list.
     */
    public JSONObject getParents(Context context, String[] args) {
        if (!startSession(context, args))
        	return null;
        try {   
        	String id = getArg("id");
        	JSONObject jObject= new JSONObject();
            fillJSONObject(jObject, context, id);
            JSONArray jArray = getParentArray(context, id);
            if (jArray != null && jArray.length() > 0)
                jObject.put("children", jArray);
            else
                jObject.put("leaf", "true");
            return jObject;
        } catch (Exception e) {
            return null;
        } finally {
            endSession(context);
        }
    }
    
    /**
     * Returns null when the expansion or its root is missing; otherwise the recursive overload
     * walks the expanded nodes without querying the modeler again for structure.
     */
    protected JSONArray getChildArray(Context context, String id, int depth) {
        String plmId = toPlmId(id);
        PLMxJExpandSet expand = _modeler.expand(plmId, null, null, depth, 2);

        if (expand == null)
            return null;
        IPLMxExpandNode root = (IPLMxExpandNode) expand.getRoot();
        if (root == null)
            return null;
        return getChildArray(context,  root,  depth);
    }

    /**
     * Depth is reduced before the children are built, so depth 1 gives direct children only; with
     * depth 2 it becomes 1, the children are filled, the recursion reduces it to 0 and stops after
     * the grandchildren. A starting depth of 0 or less never reaches 0 here, so the recursion
     * continues until the expanded nodes have no children.
     */
    protected JSONArray getChildArray(Context context, IPLMxExpandNode xnode, int depth) {
        try { 
	        depth--;
	        ArrayList<String> plmIdList = new ArrayList<String>();
	        ArrayList<IPLMxExpandNode> nodeList = new ArrayList<IPLMxExpandNode>();
	        // Children come sorted on the relationship attribute V_TreeOrder, which sets the order
	        // of the JSON array.
	        Iterator<IPLMxExpandNode> childIterator = xnode.getChildrenSorted("V_TreeOrder", IPLMxExpandNode.SortOn.RELATIONSHIP);
	        while(childIterator.hasNext())
	        {
	        	IPLMxExpandNode child = childIterator.next();
	            plmIdList.add(child.getPLMID());
	            nodeList.add(child);
	        }
        
	        if (plmIdList.isEmpty())
	            return null;
		
	        // The loop pairs ids[i] with nodeList.get(i), so it depends on the returned array
	        // keeping the order of plmIdList.
	        String[] ids = _modeler.getBusinessObjectIdentifiers(plmIdList);
	        JSONArray jArray = new JSONArray();
	        for (int i = 0; i < ids.length; i++)
	        {
	        	JSONObject jObject= new JSONObject();
	            fillJSONObject(jObject, context, ids[i]);
	            jArray.put(jObject);
	            IPLMxExpandNode node = nodeList.get(i);
	            if (depth != 0) {
	                JSONArray childArray = getChildArray(context, node, depth);
	                if (childArray != null)
	                    jObject.put("children", childArray);
	            }
	        }
	        return jArray;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Reads the direct children of the where-used root as the parents, one level only, with no
     * recursion.
     */
    protected JSONArray getParentArray(Context context, String id) {
        try
        {
        	String plmId = toPlmId(id);
        	PLMxJExpandSet whereused = _modeler.whereUsed(plmId);
        	if (whereused == null)
        		return null;
        	PLMJExpandNodeIF root = (PLMJExpandNodeIF) whereused.getRoot();
        	if (root == null)
        		return null;
        
        	ArrayList<String> plmIdList = new ArrayList<String>();
        	Enumeration<?> en = root.getChildren();
        	while(en.hasMoreElements())
        	{
        		PLMJExpandNodeIF child = (PLMJExpandNodeIF) en.nextElement();
        		plmIdList.add(child.getPLMID());
        	}
        
        	if (plmIdList.isEmpty())
        		return null;

        	String[] ids = _modeler.getBusinessObjectIdentifiers(plmIdList);
        	JSONArray jArray = new JSONArray();
        	for (int i = 0; i < ids.length; i++) {
        		JSONObject jObject = new JSONObject();
        		fillJSONObject(jObject, context, ids[i]);
        		jArray.put(jObject);
        	}

        	return jArray;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * On failure it clears _session and returns false; the callers then return null without
     * calling endSession.
     */
    protected boolean startSession(Context context, String[] args) {
        try {
            _inargs = (Map<String, String>) JPO.unpackArgs(args);
            ContextUtil.startTransaction(context, true);
            _session = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);
            _session.openSession();
            _access = _session.getVPLMAccess();
            _modeler = (IVPLMProductNav) _session.getModeler(PRODUCT_MODELER);
            return true;
        } catch(Exception e) {
            _session = null;
            return false;
        }
    }

    protected void endSession(Context context) {
        if (_session != null) {
            // Close errors are swallowed so that the transaction abort below still runs.
            try { _session.closeSession(false); }
            catch (Exception e) {}
            _session = null;
        }
        // Runs even when no session was open.
        ContextUtil.abortTransaction(context);
    }
   
	/**
	 * "id" keeps the business object id passed in, while "relId" holds the PLM id derived from it.
	 */
	protected void fillJSONObject(JSONObject jObject, Context context, String id) throws Exception 
    {
        jObject.put("id", id);
        String plmId = toPlmId(id);
        jObject.put("relId", plmId);
        jObject.put("name", getName(plmId));
        TypeInfo type = getTypeInfo(context, plmId);
        if (type != null) {
            jObject.put("className", type.cssClass);
            jObject.put("icon", type.iconuri);
            // Comparing by reference works because cssClass always holds one of the VPM_REF_CSS or
            // VPM_REP_CSS constants assigned in TYPE_INFOS.
            if (type.cssClass == VPM_REF_CSS) {
                String uri = getThumbnailUri(context, plmId);
                if (uri != null)
                    jObject.put("image", uri);
            }
            else if (type.cssClass == VPM_REP_CSS) {
                // Representation nodes are marked as leaves and tagged so the client can tell them
                // apart from references.
                jObject.put("leaf", "true");
                jObject.put("relation", "representation");
            }
        }
    }
	
    /**
     * Returns null on any failure, and callers pass that null straight on to the other lookups.
     */
    protected String toPlmId(String id)
    {
        try
        {
        	ArrayList<String> list = new ArrayList<String>(1);
        	list.add(id);
        	String[] ids = _modeler.getPLMObjectIdentifiers(list);
        	return ids[0];
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    /**
     * Joins PLM_ExternalID and V_version with no separator, so "Bolt" and "A" give "BoltA"; a
     * missing value shows up as the text "null", as in "Boltnull".
     */
    protected String getName(String plmId)
    {
        try
        {
        	PLMxJResultSet rs = _access.getProperties(plmId);
        	if (rs == null || (! rs.next()))
        		return null;
        	Hashtable<?,?> properties = rs.extractEntityFromRow().getAttributes();
        	String name = (String) properties.get("PLM_ExternalID");
        	String rev = (String) properties.get("V_version");
        	return (name + rev);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Links a PLM type used for the inheritance test, a type used to look up the icon, and the CSS
     * class; iconuri starts as null and is filled in by getTypeInfo.
     */
    static class TypeInfo
    {
        TypeInfo(String p, String v, String c)
        {
            plmtype = p;
            vplmtype = v;
            iconuri = null;
            cssClass = c;
        }
        String plmtype;
        String vplmtype;
        String cssClass;
        String iconuri;
    }
   
    /**
     * Results are cached per type name, and null results are cached too, so a type that matches no
     * entry is checked against the dictionary only once.
     */
    protected TypeInfo getTypeInfo(Context context, String plmId)
    {    	
        String typeName = PLMIDAnalyser.getTypeName(plmId);
        TypeInfo retour = null;
        if (! _typeMap.containsKey(typeName))
        {
            // The first matching entry in TYPE_INFOS order wins, so more specific types must come
            // before the types they inherit from.
            for (int i = 0; i<TYPE_INFOS.length; i++)
            {
                if (PLMDictionaryServices.inheritFromType(typeName, TYPE_INFOS[i].plmtype))
                {
                    retour = TYPE_INFOS[i];
                    String icon = UINavigatorUtil.getTypeIconProperty(context, TYPE_INFOS[i].vplmtype);
                    // The icon is written onto the shared TYPE_INFOS entry itself, so every type
                    // mapped to that entry returns the same icon URI.
                    TYPE_INFOS[i].iconuri = "../common/images/" + icon;
                    break;
                }
            }

            _typeMap.put(typeName, retour);
        }
        else
            retour = _typeMap.get(typeName);
        return retour;
    }
    /**
     * Finds the derived representation object named by the physical id with an empty revision,
     * reads the file name from format 6, and asks the image service for its URL.
     */
    protected String getThumbnailUri(Context context, String plmId)
    {
        try {
            String physicalId = PLMIDAnalyser.getPhysicalID(plmId);
        	//	Look for the VPLMtyp/PLMDerivedObjRepresentation object
            String theRepInfo = MqlUtil.mqlCommand(context, "print bus $1 $2 $3 select $4 dump $5", new String[] {"VPLMtyp/PLMDerivedObjRepresentation",physicalId,"","format[6].file.name","|"});
            if (theRepInfo == null)
            	return null;
            // The text before the first "_" is used as the type; if there is no "_", indexOf
            // returns -1, substring throws, and the method returns null.
            String objectType = theRepInfo.substring(0,theRepInfo.indexOf("_"));
            BusinessObjectProxy bop = new BusinessObjectProxy(objectType,"6",theRepInfo,false,false);

            ArrayList<BusinessObjectProxy> boplist = new ArrayList<BusinessObjectProxy>();
            boplist.add(bop);
            String [] url = ImageRequestData.getImageURLS(context, boplist, null);

            // A null or empty first URL means there is no thumbnail, and the node then gets no
            // "image" key.
            if(url[0] == null || url[0].length() <= 0){
                return null;
            } else {
                return url[0];
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Accepts a plain String or the first element of a String array; a missing, empty or
     * other-typed value gives "".
     */
    protected String getArg(String name) {
        Object obj = _inargs.get(name);
        if (obj instanceof String)
            return (String) obj;
        else if (obj instanceof String[])
        {
            String[] list = (String[]) obj;
            if (list.length > 0)
                return list[0];
        }
        return "";
    }

    /**
     * Set for each call by startSession and cleared in part by endSession; shared by all the
     * helper methods.
     */
    PLMCoreModelerSession    _session = null;
    IPLMxCoreAccess        _access = null;
    IVPLMProductNav          _modeler = null;
    Map<String, String>            _inargs = null;
    
    /**
     * Static and shared by every instance, keyed by the type name taken from the PLM id.
     */
    static final Map<String, TypeInfo> _typeMap = new HashMap<String, TypeInfo>();
    /**
     * Class name passed to getModeler and cast to IVPLMProductNav.
     */
    static final String PRODUCT_MODELER = "com.lanvebex.vplm.productNav.implementation.VPLMProductNav";
    static final String VPM_REF_CSS = "VPMReference";
    static final String VPM_REP_CSS = "VPMRepReference";
    static final TypeInfo[] TYPE_INFOS =
    {
        new TypeInfo("PRODUCTCFG/VPMReference", "VPLMtyp/VPMReference", VPM_REF_CSS),
        new TypeInfo("PRODUCTCFG/VPMInstance", "VPLMtyp/VPMReference", VPM_REF_CSS),
        new TypeInfo("PRODUCTCFG/VPMRepReference", "VPLMtyp/VPMRepReference", VPM_REP_CSS),
        new TypeInfo("PRODUCTCFG/VPMRepInstance", "VPLMtyp/VPMRepReference", VPM_REP_CSS)
    };

}
