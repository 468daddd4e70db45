/*
 * Prints a value as indented text to standard output, for debugging. The private dumpObject
 * branches on the runtime type: maps and lists go to dumpMap and dumpList, which call dumpObject
 * again for each entry, so nested containers recurse while the depth counter ntab grows. Only the
 * outermost call, at depth 0, ends its output with a newline. Nested values stay on their entry's
 * line, where the container adds the commas and indentation.
 */
package com.lanvebex.WebNavTools.util;

/** Utilities for the jsp reporting tools - contains static methods only */
public   class VPLMDebugUtil {

	
   /**
    * Prints "name=" before the value; the private dumpObject already ends a top-level dump with a
    * newline, so the extra println leaves a blank line after it.
    */
   public static void dumpObject (String name, Object obj)
   {
   	System.out.print (name);
   	System.out.print ("=");
   	dumpObject(obj,0);
   	System.out.println();
   }
   public static void dumpObject (Object obj)
   {
   	dumpObject(obj,0);
   }
   private static void dumpObject (Object obj,int ntab)
   {
   	if (obj == null)
   	{
   		System.out.print ("<null>");
   	}
   	else if (obj instanceof String)
   	{
   		System.out.print (obj);
   	}
   	else if (obj instanceof java.util.Map)
   	{
   		// Containers are dumped one level deeper, so a top-level map gets depth 1 and its entries
   		// are indented by two spaces.
   		dumpMap ((java.util.Map)obj,ntab+1);
   	}
   	else if (obj instanceof java.util.List)
   	{
   		dumpList ((java.util.List)obj,ntab+1);
   	}
   	else if (obj instanceof String[])
   	{
   		String[] tab = (String[])obj;
   		int i,n = tab.length;
   		System.out.print ("[");
   		for (i=0;i<n;i++)
   		{
   			if (i != 0) System.out.print (",");
   			System.out.print (tab[i]);
   		}
   		System.out.print ("]");
   	}
   	else
   	{
   		System.out.print (obj);
   	}
   	// Only the outermost call ends the line; nested values must stay on their entry's line so the
   	// enclosing container can place its comma.
   	if (ntab == 0) System.out.println();
   }
   private static void dumpMap (java.util.Map map,int ntab)
   {
   	int n=map.size();
   	if (n == 0)
   	{
   		System.out.print ("{}");
   	}
   	else
   	{
   		// Keys are copied into a TreeSet to print them in sorted order, so they must be mutually
   		// comparable and non-null, and the cast below needs String keys, or a ClassCastException
   		// or NullPointerException escapes.
   		java.util.Iterator itkey = new java.util.TreeSet(map.keySet()).iterator();
   		boolean is_first=true;
   		int i;
   		System.out.println ("{");
   		while (itkey.hasNext())
   		{
   			// The separator comes before each entry except the first, so the last entry has no
   			// trailing comma.
   			if (!is_first) System.out.println (",");
   			is_first=false;
   			for (i=0;i<ntab;i++) System.out.print ("  ");
   			String key = (String)itkey.next();
   			System.out.print (key);
   			System.out.print ("=");
   			// Passes the same depth, since dumpObject adds one when the value is itself a
   			// container.
   			dumpObject (map.get(key),ntab);
   		}
   		System.out.println();
   		// The closing brace sits one level left of the entries, for example at column 0 for a
   		// top-level map and at two spaces for a map nested at depth 2.
   		for (i=0;i<ntab-1;i++) System.out.print ("  ");
   		System.out.print ("}");
   	}
   }
   /**
    * Same layout as dumpMap, but in parentheses, with no keys, and in the list's own iteration
    * order.
    */
   private static void dumpList (java.util.List list,int ntab)
   {
   	int n=list.size();
   	if (n == 0)
   	{
   		System.out.print ("()");
   	}
   	else
   	{
   		java.util.Iterator itobj = list.iterator();
   		boolean is_first=true;
   		int i;
   		System.out.println ("(");
   		while (itobj.hasNext())
   		{
   			if (!is_first) System.out.println (",");
   			is_first=false;
   			for (i=0;i<ntab;i++) System.out.print ("  ");
   			dumpObject (itobj.next(),ntab);
   		}
   		System.out.println();
   		for (i=0;i<ntab-1;i++) System.out.print ("  ");
   		System.out.print (")");
   	}
   }
 


}
