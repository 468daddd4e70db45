/*
 * Reports 3D Live examination as available exactly when Sys.getEnv returns a value for
 * VPE_3DLIVE_EXAMINE; instances come only through getInstance.
 */
package com.lanvebex.WebNavTools.util;

import com.matrixone.jsystem.util.Sys;

import java.util.HashMap;

import matrix.db.Context;

public final class VPLMJProductNavAccess {


    // constructor
    private VPLMJProductNavAccess () 
    {
    }
    public static VPLMJProductNavAccess getInstance()
    {
        return  new VPLMJProductNavAccess();
    }


    public Boolean is3DLiveAvailable(Context context, HashMap inputMap) throws Exception{
    	
    	// Only presence matters: any non-null value gives TRUE, and context and inputMap are not
    	// read.
    	String vpe3DLive = Sys.getEnv("VPE_3DLIVE_EXAMINE");
    	if ( vpe3DLive != null ) {
    		return Boolean.TRUE;
    	}
    	else {
    		return Boolean.FALSE;
    	}
           	  	
    }
    
}
