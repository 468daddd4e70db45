// Part of a stand-in of the PLM web server, not the server itself: runs the one MQL command the
// tools use, "print bus T N R select format[F].file.name dump SEP", on the in-memory server.
package com.matrixone.apps.domain.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.db.InMemoryServer;

import org.json.JSONArray;
import org.json.JSONObject;

public class MqlUtil
{
  private static final Pattern FILE_NAMES = Pattern.compile("format\\[(.+)\\]\\.file\\.name");

  public static String mqlCommand(Context context, String command, String[] args) throws Exception
  {
    List<String> tokens = new ArrayList<String>();
    for (String token : command.trim().split("\\s+"))
      tokens.add(token.matches("\\$\\d+") ? args[Integer.parseInt(token.substring(1)) - 1] : token);
    Matcher select = FILE_NAMES.matcher(tokens.size() == 9 ? tokens.get(6) : "");
    if (!select.matches() || !(tokens.get(0) + " " + tokens.get(1) + " " + tokens.get(5) + " " + tokens.get(7)).equals("print bus select dump"))
      throw new Exception("unsupported command: " + command);
    JSONObject object = InMemoryServer.get().find(tokens.get(2), tokens.get(3), tokens.get(4), null);
    if (object == null)
      throw new Exception("Business object '" + tokens.get(2) + " " + tokens.get(3) + " " + tokens.get(4) + "' does not exist");
    JSONObject files = object.optJSONObject("files");
    JSONArray names = files == null ? null : files.optJSONArray(select.group(1));
    List<String> list = new ArrayList<String>();
    for (int i = 0; names != null && i < names.length(); i++)
      list.add(names.getString(i));
    return String.join(tokens.get(8), list);
  }
}
