// Part of a stand-in of the PLM web server, not the server itself: the server's JSON object.
package com.matrixone.json;

public class JSONObject extends org.json.JSONObject
{
}
