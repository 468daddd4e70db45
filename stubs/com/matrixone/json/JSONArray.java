// Part of a stand-in of the PLM web server, not the server itself: the server's JSON array.
package com.matrixone.json;

public class JSONArray extends org.json.JSONArray
{
}
