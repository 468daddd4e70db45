// Part of a stand-in of the PLM web server, not the server itself: string helpers.
package com.matrixone.apps.domain.util;

import java.util.Collections;
import java.util.regex.Pattern;

import matrix.util.StringList;

public class FrameworkUtil
{
  /** Splits on the literal separator, keeping empty parts: "|a||0" gives four parts. */
  public static StringList split(String value, String separator)
  {
    String[] parts = value.split(Pattern.quote(separator), -1);
    StringList list = new StringList(parts.length);
    Collections.addAll(list, parts);
    return list;
  }
}
