/*
 * Opens a modeler session for each request and turns a web object id into a PLM identifier. It
 * then reads the object's properties or expands its structure, and converts the resulting nodes
 * back into business object ids for tree and table display. Most public methods follow the same
 * sequence: call prepareContext, open the session, fetch the core access and the product
 * navigation modeler, do the work, then close the session and call postProcessContext in a finally
 * block. Failures print a stack trace and give back an empty string or null rather than throwing.
 * The full-structure expand walks the tree through getChildren, which appends to the caller's
 * MapList and opens its own session for every node it visits.
 */
package com.lanvebex.WebNavTools.util;

import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.implementLinkNav.interfaces.IVPLMImplementLinkNav;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;
import com.matrixone.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Holds no fields, so every instance behaves the same and methods share state only through their
 * arguments and the sessions they open.
 */
public final class VPLMJWebToolsNavigation {

	private VPLMJWebToolsNavigation() {
		// Avoid instantiation of this class outside the instance method
	}

	/**
	 * Instance method for the class.
	 * 
	 * @return VPLMJWebToolsNavigation
	 */
	public static VPLMJWebToolsNavigation getNavToolInstance() {
		// Builds a new instance on every call, since the class keeps no state to share.
		return new VPLMJWebToolsNavigation();
	}


	/**
	 * Returns the external id of the given object.
	 * 
	 * @param context
	 *            the VP^LM web session context in place for this specific 3DSpace
	 *            web access
	 * 
	 * @param expandObjectId
	 *            the unique identifier of the input object
	 * 
	 * @return the name of the object, or an empty string on failure
	 */
	public String getNameToDisplay(Context context, String expandObjectId) throws Exception {

		PLMCoreModelerSession plmSession = null;
		// Keeps what prepareContext returned so the finally block can hand the same flag to
		// postProcessContext; it stays false if prepareContext throws.
		boolean forVPLM = false;
		VPLMJWebToolsM1Util m1tool = VPLMJWebToolsM1Util.getM1UtilInstance();

		try {
			forVPLM = m1tool.prepareContext(context);

			// open a session
			plmSession = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);
			// The session must be open before getVPLMAccess and getModeler are called on it.
			plmSession.openSession();

			IPLMxCoreAccess daoAccess = plmSession.getVPLMAccess();

			// The product navigation modeler is looked up by its implementation class name, and
			// every method in this class uses the same name.
			final IVPLMProductNav lProductNav = (IVPLMProductNav) plmSession.getModeler("com.lanvebex.vplm.productNav.implementation.VPLMProductNav");

			// place the name attribute of the object in a string
			return m1tool.getPlmExternalId(expandObjectId, lProductNav, daoAccess);
		}

		catch (Exception e) {
			e.printStackTrace();
			// Any failure yields an empty string here, whereas getMenuDisplay yields null, so
			// callers must handle each method's own failure value.
			return "";
		} finally {
			// The null check covers a failure in prepareContext or in obtaining the session, where
			// nothing was assigned yet.
			if (null != plmSession)
				plmSession.closeSession(true);
			m1tool.postProcessContext(context, forVPLM);
		}

	}

	/**
	 * Returns the external id of the object given in the "paramMap" entry.
	 * @param context
	 *            the VP^LM web session context in place for this specific 3DSpace
	 *            web access
	 * 
	 * @return the name of the object to display, or null on failure
	 * @throws Exception
	 * 
	 */
	public String getMenuDisplay(Context context, HashMap param) throws Exception {

		String menu3DDisplayName = "";

		// These two reads sit outside the try, so a missing "paramMap" entry raises a
		// NullPointerException that reaches the caller instead of producing null.
		HashMap requestMap = (HashMap) param.get("paramMap");
		String menu3DObjectDisplayed = (String) requestMap.get("objectId");

		PLMCoreModelerSession plmSession = null;
		boolean forVPLM = false;
		VPLMJWebToolsM1Util m1tool = VPLMJWebToolsM1Util.getM1UtilInstance();

		try {
			forVPLM = m1tool.prepareContext(context);
			// open a session
			plmSession = VPLMJWebToolsM1Util.initializeM1SessionParameters(context, requestMap);
			plmSession.openSession();
			IPLMxCoreAccess daoAccess = plmSession.getVPLMAccess();
			final IVPLMProductNav lProductNav = (IVPLMProductNav) plmSession.getModeler("com.lanvebex.vplm.productNav.implementation.VPLMProductNav");

			// place the name attribute of the object in a string
			menu3DDisplayName = m1tool.getPlmExternalId(menu3DObjectDisplayed, lProductNav, daoAccess);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (null != plmSession)
				plmSession.closeSession(true);
			m1tool.postProcessContext(context, forVPLM);

		}
		return menu3DDisplayName;

	}

	/**
	 * Returns the representations found under the given object.
	 * 
	 * @param context
	 *            the VP^LM web session context in place for this specific 3DSpace
	 *            web access
	 * 
	 * @param requestMap
	 *            json structure of parameters created by the expand
	 */

	public MapList getFirstlevelRepInstForTreeDisplay(Context context, HashMap requestMap) throws Exception {
		// Stays empty when the object is not a reference entity or has no qualifying
		// representation children.
		MapList firstLevelNodeListRef = new MapList();
		IVPLMProductNav lProductNav = null;
		String selectedPLMObjectID = (String) requestMap.get("objectId");

		// Must hold an integer string, because it is parsed for every node added below; a null or
		// non-numeric value throws, is caught, and makes the method return null.
		String strLevel = (String) requestMap.get("Expand Level");
		PLMCoreModelerSession plmSession = null;
		boolean forVPLM = false;
		VPLMJWebToolsM1Util m1tool = VPLMJWebToolsM1Util.getM1UtilInstance();

		try {
			forVPLM = m1tool.prepareContext(context);
			plmSession = VPLMJWebToolsM1Util.initializeM1SessionParameters(context, requestMap);
			plmSession.openSession();

			IPLMxCoreAccess daoAccess = plmSession.getVPLMAccess();

			lProductNav = (IVPLMProductNav) plmSession.getModeler("com.lanvebex.vplm.productNav.implementation.VPLMProductNav");

			List<String> lselectedPLMID = new ArrayList<String>(1);
			lselectedPLMID.add(selectedPLMObjectID);
			// Converts the web object id into its PLM identifier; only the first element is used,
			// and an empty result returns null after the finally block closes the session.
			String[] lArrayselectedPlmData = lProductNav.getPLMObjectIdentifiers(lselectedPLMID);

			if (lArrayselectedPlmData == null || lArrayselectedPlmData.length == 0)
				return null;

			String ProductCfgTypeArray[] = new String[1];
			ProductCfgTypeArray[0] = "PRODUCTCFG";

			PLMxJResultSet objectproperties = daoAccess.getProperties(lArrayselectedPlmData[0]);
			PLMxEntityDef localentityDef = null;
			PLMxReferenceEntity ProductReference = null;

			if (null != objectproperties) {
				if (objectproperties.next()) {
					localentityDef = objectproperties.extractEntityFromRow();

					try {

						// A ClassCastException returns the empty list. A null entity casts without
						// error, leaves ProductReference null, and also yields the empty list.
						ProductReference = (PLMxReferenceEntity) localentityDef;
					} catch (Exception e) {
						// The localentityDef is not a PLMxReference do nothing
						return firstLevelNodeListRef;
					}
				}
			}

			if (null != ProductReference) {

				// The level argument -1 is the same value the full-structure method passes when
				// the filter is "All".
				PLMxJExpandSet jexpandSetProductCfg = lProductNav.expand(lArrayselectedPlmData[0], ProductCfgTypeArray, null, -1, 2);
				IPLMxExpandNode rootNode = null;
				Iterator iterator = null;
				if (null != jexpandSetProductCfg) {
					rootNode = (IPLMxExpandNode) jexpandSetProductCfg.getRoot();
					if (rootNode != null)
						iterator = rootNode.getChildrenSorted("V_TreeOrder", IPLMxExpandNode.SortOn.RELATIONSHIP);

					while (iterator != null && iterator.hasNext()) {
						String[] ArrayExpandedPLMties = null;
						List<String> expandedPLMtiesList = new ArrayList<String>();
						IPLMxExpandNode iExpandLeafNode = (IPLMxExpandNode) iterator.next();

						// expand only representations
						if (null != iExpandLeafNode) {
							if (iExpandLeafNode.isRepresentation()) {
								String externalID = iExpandLeafNode.getRefAttributeString("PLM_ExternalID");

								// we don't want the representations for the corresponding
								// instances
								if (null == externalID || -1 == externalID.indexOf("NavRepRef")) {

									expandedPLMtiesList.add(iExpandLeafNode.getPLMID());
									// Each node is converted on its own, and the first returned
									// business object id is used for both the SELECT_ID and id
									// keys.
									ArrayExpandedPLMties = lProductNav.getBusinessObjectIdentifiers(expandedPLMtiesList);
									// adding information to be returned
									HashMap<String, String> iteratingNode = new HashMap<String, String>();
									// Places the node one level below the requested one; for
									// example, "Expand Level" "2" gives "3".
									iteratingNode.put("level",
											String.valueOf(Integer.parseInt(strLevel) + 1));
									iteratingNode.put("SELECT_ID", ArrayExpandedPLMties[0]);
									iteratingNode.put("id", ArrayExpandedPLMties[0]);

									// ajout de l'element
									firstLevelNodeListRef.add(iteratingNode);
								}
							}
						}

					}
				}
			}
		}

		catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (null != plmSession)
				plmSession.closeSession(true);
			m1tool.postProcessContext(context, forVPLM);
		}
		return firstLevelNodeListRef;
	}

	/**
	 * Returns the structure under the given object, walking all child levels.
	 * 
	 * @param context
	 *            the VP^LM web session context in place for this specific 3DSpace
	 *            web access
	 * 
	 * @param requestMap
	 *            json structure of parameters created by the expand
	 * 
	 * @param useInstancePlmID
	 *            true to report instance PLMIDs instead of node PLMIDs
	 */

	public MapList getFirstlevelRefInstForTreeDisplay(Context context, HashMap requestMap, boolean useInstancePlmID) throws Exception {
		MapList firstLevelNodeListRef = new MapList();
		String selectedPLMObjectID = (String) requestMap.get("objectId");
		// "All" maps to -1, while any other value is parsed, so "3" gives 3. This runs outside the
		// try, so a null or non-numeric filter propagates as NumberFormatException.
		String emxExpandFilter = (String) requestMap.get("emxExpandFilter");
		int expandLevel = -1;

		if (!"All".equals(emxExpandFilter))
			expandLevel = Integer.parseInt(emxExpandFilter);

		String strLevel = (String) requestMap.get("Expand Level");
		PLMCoreModelerSession plmSession = null;
		boolean forVPLM = false;
		VPLMJWebToolsM1Util m1tool = VPLMJWebToolsM1Util.getM1UtilInstance();

		try {
			forVPLM = m1tool.prepareContext(context);
			plmSession = VPLMJWebToolsM1Util.initializeM1SessionParameters(context, requestMap);
			plmSession.openSession();

			IPLMxCoreAccess daoAccess = plmSession.getVPLMAccess();

			IVPLMProductNav lProductNav = (IVPLMProductNav) plmSession.getModeler("com.lanvebex.vplm.productNav.implementation.VPLMProductNav");

			// get plmid of selected object
			String[] lArrayselectedPlmData = { "" };
			// Ids that already start with "PLMID" are used directly; any other id is resolved, and
			// an empty resolution returns null.
			if (!selectedPLMObjectID.startsWith("PLMID")) {
				List<String> lselectedPLMID = new ArrayList<String>(1);
				lselectedPLMID.add(selectedPLMObjectID);
				lArrayselectedPlmData = lProductNav.getPLMObjectIdentifiers(lselectedPLMID);
				if (lArrayselectedPlmData == null || lArrayselectedPlmData.length == 0)
					return null;
			} else
				lArrayselectedPlmData[0] = selectedPLMObjectID;


			PLMxJResultSet objectproperties = daoAccess.getProperties(lArrayselectedPlmData[0]);
			PLMxEntityDef localentityDef = null;
			PLMxReferenceEntity ProductReference = null;
			String PLMType = "";
			if (null != objectproperties) {
				if (objectproperties.next()) {
					localentityDef = objectproperties.extractEntityFromRow();

					try {

						ProductReference = (PLMxReferenceEntity) localentityDef;
					} catch (Exception e) {
						// The localentityDef is not a PLMxReference do nothing
						return firstLevelNodeListRef;
					}
					// The PLM type chosen here drives the choice of expand branch below; when no
					// property row exists it stays empty and falls through to the PRODUCTCFG
					// expand.
					PLMType = ProductReference.getPLMType();
					System.out.println(PLMType);
				}
			}

			PLMxJExpandSet jexpandSetProductCfg = null;

			// Type filter handed to expand when the object inherits from the DEC reference type.
			String DECAssemblyArrayPlmTypes[] = new String[] { "VPMDECCT5Assembly", "VPMDECCT5Component", "VPMDECSLWAssembly", "VPMDECSLWComponent",
					"VPMDECSubComponent", "VPMDECCgrViewable", "VPMDECCT5EmbeddedAssembly", "VPMDECSLWAssemblyInstance",
					"VPMDECSLWComponentInstance", "VPMDECUGAssembly", "VPMDECUGComponent", "VPMDECProEAssembly", "VPMDECProEAssemblyInstance",
					"VPMDECProEComponent", "VPMDECProEComponentInstance", "VPMDECProEManufactureAssembly", "VPMDECCT5AssemblyForTeam",
					"VPMDECCT5ComponentForTeam", "VPMDECCT5EmbeddedAssemblyForTeam", "VPMDECSLWAssemblyInstanceForTeam",
					"VPMDECSLWComponentInstanceForTeam", "VPMDECUGAssemblyForTeam", "VPMDECUGComponentForTeam", "VPMDECINVAssembly",
					"VPMDECINVAssemblyForTeam", "VPMDECINVComponent", "VPMDECINVComponentForTeam", "VPMDECINVComponent",
					"VPMDECINVComponentForTeam", "VPMDECINViAssembly", "VPMDECINViAssemblyForTeam", "VPMDECINViPart", "VPMDECINViPartForTeam",
					"VPMDECCSPComponent", "VPMDECCSPEmbeddedComponent", "VPMDECCSPAssembly", "VPMDECCIGComponent" };

			// Only the first two entries are tested to choose this branch, but all four are passed
			// as the expand filter.
			String DECClassArrayPlmTypes[] = new String[] { "Class/MCAD Assembly",
					"Class/MCAD Component", "Class/CgrViewable",
					"RelationClass/CAD SubComponent" };

			String ProductCfgTypeArray[] = new String[1];
			ProductCfgTypeArray[0] = "PRODUCTCFG";

			// The branches are tested in order, so a VPMDEC reference wins over the class checks.
			// Class/MCAD Assembly and Class/MCAD Component take the class expand.
			if (PLMDictionaryServices.inheritFromType(PLMType, "VPMDEC/VPMDECReference")) {
				jexpandSetProductCfg = lProductNav.expand(lArrayselectedPlmData[0], DECAssemblyArrayPlmTypes, null, expandLevel, 2);
				System.out.println("DEC expand called");
			} else if (PLMDictionaryServices.inheritFromType(PLMType, DECClassArrayPlmTypes[0])
					|| PLMDictionaryServices.inheritFromType(PLMType, DECClassArrayPlmTypes[1])) {
				jexpandSetProductCfg = lProductNav.expand(lArrayselectedPlmData[0], DECClassArrayPlmTypes, null, expandLevel, 2);
				System.out.println("DEC expand called");
			} else {
				// The default expand uses the PRODUCTCFG filter with a last argument of 1, where
				// the DEC branches pass 2.
				jexpandSetProductCfg = lProductNav.expand(lArrayselectedPlmData[0], ProductCfgTypeArray, null, expandLevel, 1);
			}

			// A null expand set is turned into an exception, which the catch below converts into a
			// null return.
			if (null == jexpandSetProductCfg)
				throw new Exception("Invalid expandset");

			IPLMxExpandNode rootNode = (IPLMxExpandNode) jexpandSetProductCfg.getRoot();
			Iterator iterator = rootNode != null ? rootNode.getChildrenSorted("V_TreeOrder", IPLMxExpandNode.SortOn.RELATIONSHIP) : null;
			// Direct children of the root are level 1; getChildren receives level + 1 for each
			// deeper step.
			int level = 1;
			while (iterator != null && iterator.hasNext()) {
				String[] ArrayExpandedPLMties = null;
				IPLMxExpandNode iExpandLeafNode = (IPLMxExpandNode) iterator.next();
				if (null != iExpandLeafNode) {
					Object lPLMEntityAttrValueDiscipline = iExpandLeafNode.getInstAttributeValue("V_discipline");
					// Hybrid nodes report the object named by their V_InstanceOf attribute instead
					// of the node's own identifier.
					if (null != lPLMEntityAttrValueDiscipline && ((0 == lPLMEntityAttrValueDiscipline.toString().compareTo("HybridProductStructure")
							|| 0 == lPLMEntityAttrValueDiscipline.toString().compareTo("DEC_VPMHybridInstance")))) {
						String[] ArrayExpandedPLMties2 = null;
						List<String> expandedPLMtiesList2 = new ArrayList<String>();
						String instanceNodeDecRef = (String) iExpandLeafNode.getInstAttributeValue("V_InstanceOf");

						expandedPLMtiesList2.add(instanceNodeDecRef);
						ArrayExpandedPLMties2 = lProductNav.getBusinessObjectIdentifiers(expandedPLMtiesList2);
						String levelString = String.valueOf(level);
						HashMap<String, String> iteratingHybridNode = new HashMap<String, String>();
						iteratingHybridNode.put("level", levelString);
						iteratingHybridNode.put("Expand Level", levelString);
						iteratingHybridNode.put("SELECT_ID", ArrayExpandedPLMties2[0]);
						iteratingHybridNode.put("id", ArrayExpandedPLMties2[0]);
						firstLevelNodeListRef.add(iteratingHybridNode);


						System.out.println("Hybrid Node");
					} else {
						String externalID = "";
						// The caller's flag decides whether the instance PLMID or the node PLMID
						// is converted.
						if (useInstancePlmID)
							externalID = iExpandLeafNode.getInstPLMID();
						else
							externalID = iExpandLeafNode.getPLMID();
						List<String> expandedPLMtiesList = new ArrayList<String>();
						expandedPLMtiesList.add(externalID);

						ArrayExpandedPLMties = lProductNav.getBusinessObjectIdentifiers(expandedPLMtiesList);

						String levelString = String.valueOf(level);

						HashMap<String, String> iteratingNode = new HashMap<String, String>();
						iteratingNode.put("level", levelString);
						iteratingNode.put("Expand Level", levelString);
						iteratingNode.put("SELECT_ID", ArrayExpandedPLMties[0]);
						iteratingNode.put("id", ArrayExpandedPLMties[0]);
						firstLevelNodeListRef.add(iteratingNode);
					}

					// Recursing right after adding the node gives a depth-first preorder. For
					// example, root children A and B with A holding A1 yield A(1), A1(2), B(1).
					// The return code is ignored, so a failing subtree is only logged and the list
					// keeps whatever was added before it.
					getChildren(context, requestMap, iExpandLeafNode, firstLevelNodeListRef, level + 1, useInstancePlmID);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (null != plmSession)
				plmSession.closeSession(true);
			m1tool.postProcessContext(context, forVPLM);
		}
		return firstLevelNodeListRef;
	}


	// Iterate children of a node recursively, adding one entry per child

	private int getChildren(Context context, HashMap requestMap, IPLMxExpandNode iExpandLeafNodeParam, MapList firstLevelNodeListRef, int level,
			boolean useInstancePlmID) throws Exception {
		// A null parent returns -1 and adds nothing.
		if (null == iExpandLeafNodeParam) {
			return -1;
		}

		IVPLMProductNav lProductNav = null;

		PLMCoreModelerSession plmSession = null;
		VPLMJWebToolsM1Util m1tool = VPLMJWebToolsM1Util.getM1UtilInstance();
		try {
			// Opens a separate session for every visited node while the caller's session is still
			// open, and closes it in the finally block. This method does not call prepareContext
			// itself.
			plmSession = VPLMJWebToolsM1Util.initializeM1SessionParameters(context, requestMap);
			plmSession.openSession();
			IPLMxCoreAccess daoAccess = plmSession.getVPLMAccess();

			lProductNav = (IVPLMProductNav) plmSession.getModeler("com.lanvebex.vplm.productNav.implementation.VPLMProductNav");

			Iterator iterator = iExpandLeafNodeParam != null
					? iExpandLeafNodeParam.getChildrenSorted("V_TreeOrder", IPLMxExpandNode.SortOn.RELATIONSHIP)
					: null;

			String strLevel = (String) requestMap.get("Expand Level");

			while (null != iterator && iterator.hasNext()) {

				IPLMxExpandNode iExpandLeafNode = (IPLMxExpandNode) iterator.next();

				if (null == iExpandLeafNode)
					continue;

				// Applies the same hybrid test and row layout as the top level, so both levels
				// produce identical map keys.
				Object lPLMEntityAttrValueDiscipline = iExpandLeafNode.getInstAttributeValue("V_discipline");
				if (null != lPLMEntityAttrValueDiscipline && ((0 == lPLMEntityAttrValueDiscipline.toString().compareTo("HybridProductStructure")
						|| 0 == lPLMEntityAttrValueDiscipline.toString().compareTo("DEC_VPMHybridInstance")))) {
					String[] ArrayExpandedPLMties2 = null;
					List<String> expandedPLMtiesList2 = new ArrayList<String>();
					String instanceNodeDecRef = (String) iExpandLeafNode.getInstAttributeValue("V_InstanceOf");

					expandedPLMtiesList2.add(instanceNodeDecRef);
					ArrayExpandedPLMties2 = lProductNav.getBusinessObjectIdentifiers(expandedPLMtiesList2);
					String levelString = String.valueOf(level);
					HashMap<String, String> iteratingHybridNode = new HashMap<String, String>();
					iteratingHybridNode.put("level", levelString);
					iteratingHybridNode.put("Expand Level", levelString);
					iteratingHybridNode.put("SELECT_ID", ArrayExpandedPLMties2[0]);
					iteratingHybridNode.put("id", ArrayExpandedPLMties2[0]);
					firstLevelNodeListRef.add(iteratingHybridNode);

					System.out.println("Hybrid Node");
				} else {
					String[] ArrayExpandedPLMties = null;
					String externalID = "";

					if (useInstancePlmID) {
						externalID = iExpandLeafNode.getInstPLMID();
					} else {
						externalID = iExpandLeafNode.getPLMID();
					}
					List<String> expandedPLMtiesList = new ArrayList<String>();
					expandedPLMtiesList.add(externalID);
					ArrayExpandedPLMties = lProductNav.getBusinessObjectIdentifiers(expandedPLMtiesList);


					String levelString = String.valueOf(level);
					HashMap<String, String> iteratingNode = new HashMap<String, String>();
					iteratingNode.put("level", levelString);
					iteratingNode.put("Expand Level", levelString);
					iteratingNode.put("SELECT_ID", ArrayExpandedPLMties[0]);
					iteratingNode.put("id", ArrayExpandedPLMties[0]);

					// ajout de l'element
					firstLevelNodeListRef.add(iteratingNode);
				}
				// Descends into this child before moving to its next sibling, so the depth follows
				// whatever the expand set returned.
				getChildren(context, requestMap, iExpandLeafNode, firstLevelNodeListRef, level + 1, useInstancePlmID);

			}
			// Returns 0 once all children are processed; any exception is logged and turned into
			// -1.
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (null != plmSession)
				plmSession.closeSession(true);
		}

	}


	/**
	 * Returns the business object ids of the objects directly using the given
	 * object.
	 * 
	 * @param context
	 *            workspace session context for this specific 3DSpace web access
	 * 
	 * @param requestMap
	 *            json structure of parameters created by the expand
	 */
	public String[] internalGetFirstlevelWhereUsed(Context context, HashMap requestMap) throws Exception {

		String[] ArrayExpandedPLMties = null;

		// expand this node
		String sObjectId = (String) requestMap.get("objectId");

		PLMCoreModelerSession plmSession = null;
		boolean forVPLM = false;
		VPLMJWebToolsM1Util m1tool = VPLMJWebToolsM1Util.getM1UtilInstance();

		try {
			forVPLM = m1tool.prepareContext(context);

			// open a session
			plmSession = VPLMJWebToolsM1Util.initializeM1SessionParameters(context, requestMap);
			plmSession.openSession();
			IPLMxCoreAccess daoAccess = plmSession.getVPLMAccess();

			IVPLMProductNav lProductNav = (IVPLMProductNav) plmSession.getModeler("com.lanvebex.vplm.productNav.implementation.VPLMProductNav");
			List<String> psysSearchPlmIds = new ArrayList<String>(1);
			psysSearchPlmIds.add(sObjectId);

			String[] lArrayPlmData = lProductNav.getPLMObjectIdentifiers(psysSearchPlmIds);

			if (lArrayPlmData == null || lArrayPlmData.length == 0)
				return null;

			// Runs where-used on the resolved PLM identifier of the requested object.
			PLMxJExpandSet whereUsedSet = lProductNav.whereUsed(lArrayPlmData[0]);

			if (whereUsedSet != null) {
				List<String> expandedPLMObjectsList = new ArrayList<String>();

				IPLMxExpandNode rootNode = (IPLMxExpandNode) whereUsedSet.getRoot();

				// Reads only the root's direct children, through an unsorted enumeration.
				Enumeration usedByNodes = rootNode != null ? rootNode.getChildren() : null;

				while (usedByNodes != null && usedByNodes.hasMoreElements()) {
					IPLMxExpandNode iExpandLeafNode = (IPLMxExpandNode) usedByNodes.nextElement();
					String externalID = iExpandLeafNode.getPLMID();
					// Skips PLMIDs already collected, so each using object appears once, in the
					// order it was first met.
					if (!expandedPLMObjectsList.contains(externalID))
						expandedPLMObjectsList.add(externalID);
				}
				// Converts all collected PLMIDs in one call; the result stays null when where-used
				// returned no set.
				ArrayExpandedPLMties = lProductNav.getBusinessObjectIdentifiers(expandedPLMObjectsList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (null != plmSession)
				plmSession.closeSession(true);
			m1tool.postProcessContext(context, forVPLM);
		}
		return ArrayExpandedPLMties;
	}

	/**
	 * Returns the business object ids of the logical objects implemented by
	 * the given object.
	 * 
	 * @param context
	 *            workspace session context for this specific 3DSpace web access
	 * 
	 * @param requestMap
	 *            json structure of parameters created by the expand
	 */
	public String[] internalGetImplementLinks(Context context, HashMap requestMap) throws Exception {

		String[] ArrayExpandedPLMties = null;

		// get PLMID from selected object
		String sObjectId = (String) requestMap.get("objectId");

		PLMCoreModelerSession plmSession = null;
		boolean forVPLM = false;
		VPLMJWebToolsM1Util m1tool = VPLMJWebToolsM1Util.getM1UtilInstance();


		try {
			forVPLM = m1tool.prepareContext(context);

			// open a session
			plmSession = VPLMJWebToolsM1Util.initializeM1SessionParameters(context, requestMap);
			plmSession.openSession();
			IPLMxCoreAccess daoAccess = plmSession.getVPLMAccess();

			IVPLMProductNav lProductNav = (IVPLMProductNav) plmSession.getModeler("com.lanvebex.vplm.productNav.implementation.VPLMProductNav");
			List<String> psysSearchPlmIds = new ArrayList<String>(1);
			psysSearchPlmIds.add(sObjectId);

			String[] lArrayPlmData = lProductNav.getPLMObjectIdentifiers(psysSearchPlmIds);

			if (lArrayPlmData == null || lArrayPlmData.length == 0)
				return null;

			PLMxJResultSet objectproperties = daoAccess.getProperties(lArrayPlmData[0]);
			PLMxEntityDef localentityDef = null;
			PLMxReferenceEntity iPLMxReference = null;

			if (null != objectproperties) {

				if (objectproperties.next()) {
					localentityDef = objectproperties.extractEntityFromRow();

					// If the entity is not a reference, the ClassCastException is caught and the
					// method returns null.
					iPLMxReference = (PLMxReferenceEntity) localentityDef;
					// getImplemented takes an array of entities, so the single reference is
					// wrapped in a one-element array.
					PLMxEntityDef[] lstImplementedPLMEntityContainer = new PLMxEntityDef[1];
					lstImplementedPLMEntityContainer[0] = iPLMxReference;
					// The implement-link navigator is a second modeler fetched from the same open
					// session.
					IVPLMImplementLinkNav iImplementLinkNav = (IVPLMImplementLinkNav) plmSession
							.getModeler("com.lanvebex.vplm.modeler.rflp.implementation.PLMxRFL");
					List<String> expandedPLMObjectsList = new ArrayList<String>();
					PLMxEntityDef[][] retImplObject = (PLMxEntityDef[][]) iImplementLinkNav
							.getImplemented(IVPLMImplementLinkNav.implLinkNavPathMode.complete, lstImplementedPLMEntityContainer);
					if (null != retImplObject) {
						// Both the outer rows and their entries may be null, and null ones are
						// skipped.
						for (int l = 0; l < retImplObject.length; l++) {
							if (null == retImplObject[l])
								continue;

							for (int k = 0; k < retImplObject[l].length; k++) {
								PLMxEntityDef lPLMxEntityDef = retImplObject[l][k];
								if (null == lPLMxEntityDef)
									continue;

								// Keeps only entities whose PLM type contains "RFLVPMLogical".
								if (lPLMxEntityDef.getPLMType().indexOf("RFLVPMLogical") >= 0) {
									String externalID = lPLMxEntityDef.getPLMIdentifier();
									expandedPLMObjectsList.add(externalID);
								}
							}

						}
						// Conversion happens only when getImplemented returned a non-null array;
						// otherwise the method returns null.
						ArrayExpandedPLMties = lProductNav.getBusinessObjectIdentifiers(expandedPLMObjectsList);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (null != plmSession)
				plmSession.closeSession(true);
			m1tool.postProcessContext(context, forVPLM);
		}
		return ArrayExpandedPLMties;

	}

	/**
	 * Returns the PLM_ExternalID of each row in "objectList", in the same order, with a null entry
	 * for any row whose properties have no row. Each row gets its own prepareContext call and its
	 * own session.
	 */
	public StringList getNameForTreeDisplay(Context context, HashMap requestMap) throws Exception {
		MapList objectList = (MapList) requestMap.get("objectList");
		HashMap paramList = (HashMap) requestMap.get("paramList");
		// The capacity is sized from the list, or zero when the list is absent.
		int objectListCount = objectList != null ? objectList.size() : 0;
		StringList instNames = new StringList(objectListCount);
		Map objectMap = null;

		String objectId = null;
		String instName = null;
		PLMCoreModelerSession plmSession = null;
		IVPLMProductNav lProductNav = null;
		boolean forVPLM = false;
		VPLMJWebToolsM1Util m1tool = VPLMJWebToolsM1Util.getM1UtilInstance();

		for (Iterator itrObjects = objectList.iterator(); itrObjects.hasNext();) {
			objectMap = (Map) itrObjects.next();
			objectId = (String) objectMap.get("id");
			instName = null;

			forVPLM = m1tool.prepareContext(context);

			plmSession = VPLMJWebToolsM1Util.initializeM1SessionParameters(context, paramList);
			plmSession.openSession();

			// Ids that already start with "PLMID" are read directly; other ids are first resolved
			// to a PLM identifier.
			if (!objectId.startsWith("PLMID")) {
				lProductNav = (IVPLMProductNav) plmSession.getModeler("com.lanvebex.vplm.productNav.implementation.VPLMProductNav");
				List<String> lArrPLMId = new ArrayList<String>(1);
				lArrPLMId.add(objectId);

				// Will return PLMID
				String[] lArrayPlmData = lProductNav.getPLMObjectIdentifiers(lArrPLMId);

				// This part runs outside the try, so the session and context are cleaned up here
				// by hand; one unresolved id makes the whole column null.
				if (lArrayPlmData == null || lArrayPlmData.length == 0) {
					plmSession.closeSession(true);
					m1tool.postProcessContext(context, forVPLM);
					return null;
				}

				objectId = lArrayPlmData[0];
				System.out.println("plmId now = " + objectId);
			}

			try {
				// Get name
				IPLMxCoreAccess daoAccess = plmSession.getVPLMAccess();

				PLMxJResultSet properties = daoAccess.getProperties(objectId);
				if (null != properties && properties.next()) {
					String plmTypeTableName = properties.getTableName();
					// The column key is built from the row's table name plus ".PLM_ExternalID".
					instName = (String) properties.getRowValue(plmTypeTableName + ".PLM_ExternalID");
					System.out.println("apres instName = " + instName);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A failure on any row returns null for the whole column, and the finally block
				// still closes that row's session.
				return null;
			} finally {
				plmSession.closeSession(true);
				m1tool.postProcessContext(context, forVPLM);
			}
			// Added even when null, so each name stays aligned with its row in objectList.
			instNames.add(instName);

		}
		return instNames;
	}

}
