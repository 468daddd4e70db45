/*
 * Helpers for JSP reporting tools working on a VPLM context. prepareContext and postProcessContext
 * bracket a unit of work: the first forces the application to VPLM and the vault to "vplm", and
 * tells the caller whether it opened a transaction, which the second then commits. getPlmId,
 * getPlmIds and getPlmExternalId turn object identifiers into PLM ids through IVPLMProductNav,
 * passing through values that already start with "PLMID". getPlmExternalId then reads the object's
 * properties through IPLMxCoreAccess to build a name and revision string. formatRowId picks one
 * field out of a pipe-separated row id.
 */
package com.lanvebex.WebNavTools.util;

import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;
import com.matrixone.apps.domain.util.FrameworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.StringList;

/** Utilities for the jsp reporting tools */
public final class VPLMJWebToolsM1Util {

	
	/**
	 * Returns the session bound to the context, or null after printing the stack trace if any step
	 * throws, so callers must check for null. If neither inputMap nor the context supplies a role,
	 * startsWith throws and the result is also null.
	 */
	public static PLMCoreModelerSession initializeM1SessionParameters(Context context, HashMap inputMap) throws Exception
	{
		PLMCoreModelerSession oCoreSession_L=null;

		try {

			// Get Role
			String  Role = (String) inputMap.get("role");
			if (null == Role)
			{
				Role = context.getRole();
			}
			if ( !Role.startsWith("ctx::"))  Role="ctx::"+Role;
			// Get a session from context
			oCoreSession_L = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);			

		}

		catch(Exception exp){exp.printStackTrace(); return null;}

		return oCoreSession_L;
	}


	private  VPLMJWebToolsM1Util () 
	{
	}
	public static  VPLMJWebToolsM1Util  getM1UtilInstance()
	{
		return   new VPLMJWebToolsM1Util ();
	}

	public boolean prepareContext(Context context) throws Exception
	{
		boolean commit=false;
		if ( null == context.getApplication() || !context.getApplication().equals("VPLM"))
		{
			context.setApplication("VPLM");
		}
		// Only a transaction started here is reported as true, so postProcessContext never commits
		// a transaction the caller had already opened.
		if (!context.isTransactionActive())
		{
			commit=true;
			context.resetVault("vplm");
			context.start(false);
		}
		else
		{				    
			// Inside an existing transaction the vault is switched by resetting the context with
			// the same user and password instead of resetVault.
			if (!context.getVault().equals("vplm"))
				context.resetContext(context.getUser(), context.getPassword(), "vplm");
		}
		return commit;
	}
	/**
	 * Must receive the value prepareContext returned; with false it does nothing.
	 */
	public void postProcessContext(Context context,boolean commit) throws Exception
	{
		if (commit)
			context.commit();
	}


	/** Returns the PLM Id of an object passed in parameters, using the productnav*/
	public  String getPlmId(String strObjId_p, IVPLMProductNav productNav) throws Exception 
	{
		String thePlmId = "";

		// The identifier is looked up as a one-element list; an empty or null result yields an
		// empty string, not null.
		if (!strObjId_p.startsWith("PLMID"))
		{
			List identifierArray = new ArrayList(1);
			identifierArray.add(strObjId_p);
			String[] plmIdArray = productNav.getPLMObjectIdentifiers(identifierArray);
			
			if(plmIdArray == null || plmIdArray.length == 0)
			{
				thePlmId = "";
			}
			else
			{
				thePlmId = plmIdArray[0];
			}
		}
		else
		{
			thePlmId = strObjId_p;
		}
		

		
		return thePlmId;
	}
	
	
	
	/** Returns an array of PLM Ids of an multiple select objects passed in parameters, using the productnav*/
	public  String[] getPlmIds(String[] strObjId_p, IVPLMProductNav productNav) throws Exception 
	{
		String[] plmIdArray;

		// Only the first entry decides: if it starts with "PLMID", the whole array is returned
		// unchanged without checking the others.
		if (!strObjId_p[0].startsWith("PLMID"))
		{
			List identifierArray = new ArrayList(1);
			for (int i=0; i<strObjId_p.length;i++)
			{
				int firstPipe = strObjId_p[i].indexOf("|");
				if ( firstPipe != -1)
				{
					// keep the part after the first pipe, up to the second pipe if there is one
					String substr = strObjId_p[i].substring(firstPipe+1);
					int secondPipe = substr.indexOf("|");
					// The caller's array is overwritten in place with the extracted part, e.g.
					// "a|b|c" and "a|b" become "b". Entries without a pipe are skipped, so the lookup
					// list can be shorter than the input.
					strObjId_p[i] = secondPipe == -1 ? substr : substr.substring(0, secondPipe);
					identifierArray.add(strObjId_p[i]);
				}
			}
			
			// The result comes straight from the product nav, so its length and order follow the
			// filtered list rather than the input array.
			plmIdArray = productNav.getPLMObjectIdentifiers(identifierArray);
		}
		else
		{
			plmIdArray = strObjId_p;
		}
		

		
		return plmIdArray;
	}
	
	
	
	/** Returns  the string corresponding to the end user presentation "<Name> <Version/Revision >" of an object passed in parameters*/    
    public  String getPlmExternalId(String strObjId_p, IVPLMProductNav productNav, IPLMxCoreAccess coreAccess) throws Exception
    {
		String thePlmId = "";
		

		if (!strObjId_p.startsWith("PLMID"))
		{
			try
			{
				List identifierArray = new ArrayList(1);
				identifierArray.add(strObjId_p);
				String[] plmIdArray = productNav.getPLMObjectIdentifiers(identifierArray);
	            
	            // An empty lookup returns null here, unlike getPlmId, which returns an empty
	            // string.
	            if(plmIdArray == null || plmIdArray.length == 0)
	            {
	            	System.out.println("JDX - DBG - VPLMJWebToolsM1Util:getPlmExternalId, return null, plmIdArray null");
					return null;
	            }
	            else
	            {
					PLMxJResultSet resultSet =  coreAccess.getProperties(plmIdArray[0]);
					String sExternalIdResult = "";
					String sRevoResult = "";
					String sName = "";
					boolean bIsV_Name = false;

		            if ( resultSet!= null)
		            {
						if (resultSet.next())
						{
							String sTypeName = PLMIDAnalyser.getTypeName(plmIdArray[0]);
							Vector vtAttributes      = resultSet.getSelectClauseAttributes();
							if (null != vtAttributes)
							{
								int n = vtAttributes.size();
								String sAttribute, sValue;
								for (int i=0; i< n; i++)
								{
									sAttribute = (String) vtAttributes.elementAt(i);
									// Strips the type name and the single character after it,
									// leaving the bare attribute name compared below; each
									// select-clause attribute must begin with the type name.
									sValue = sAttribute.substring(sTypeName.length()+1);
									if ( 0 == sValue.compareTo("V_Name") )
									{
										Object result = resultSet.getRowValue(sAttribute);
										if (result instanceof String)   
										{
											// A name of a single space counts as no name, so the
											// external id is used instead.
											if (!" ".equals(result))
											{
												sName = (String) result;
												bIsV_Name = true;
											}
										}
									}
									if ( 0 == sValue.compareTo("PLM_ExternalID")  )
									{
										Object result = resultSet.getRowValue(sAttribute);
										if (result instanceof String)   
										{
											sExternalIdResult = (String) result;
										}
									}
									// Either V_version or majorrevision supplies the revision; if
									// both appear, whichever comes later in the attribute order
									// wins.
									if ( 0 == sValue.compareTo("V_version") || 0 == sValue.compareTo("majorrevision") )
									{
										Object result = resultSet.getRowValue(sAttribute);
										if (result instanceof String)   
										{
											sRevoResult = (String) result;
										}
									}
	                               
								}
							}
						}
		            }
		            if (!bIsV_Name)
		            	sName = sExternalIdResult;
		            
		            // For example, name "Bolt" with version "A" gives "Bolt A". With no usable
		            // V_Name, external id "X1" and no revision, the result is "X1 " with a
		            // trailing space.
		            thePlmId = sName + " " + sRevoResult;
		            
	            


	            }
			}

			catch(Exception e)
			{
				// Any failure in the lookup or in reading properties prints a trace and returns
				// null, the same as an empty lookup.
				e.printStackTrace();
				return null;			
			}
		}
		else
		{
			// A value that is already a PLM id is returned as is, not formatted as a name and
			// revision.
			thePlmId = strObjId_p;		
		}    	

		return thePlmId;

    }
	    
	
	
    public String formatRowId(String rowId) throws Exception
    {
		String    classExternalId   = null;

		// pick the class external id from the pipe-separated row id
		StringList rowIdList = FrameworkUtil.split(rowId, "|");   
		// For example, "a|b|c" gives "a", "a|b|c|d" gives "b", "a|b" gives "b", a single field
		// gives itself, and any other field count returns the whole row id.
		if(rowIdList.size() == 3)
		{
			classExternalId = (String)(rowIdList.get(0));
		}
		else if(rowIdList.size() == 4)
		{
			classExternalId = (String)(rowIdList.get(1));
		}
		else if(rowIdList.size() == 2)
		{
			classExternalId = (String)(rowIdList.get(1));
		}
		else if (rowIdList.size() == 1)
		{
			classExternalId = (String)(rowIdList.get(0));
		}
		else
			classExternalId = rowId;

		return classExternalId;
    }
	
	
}
