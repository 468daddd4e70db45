// Part of a stand-in of the PLM web server, not the server itself: a list of strings.
package matrix.util;

import java.util.ArrayList;

public class StringList extends ArrayList<String>
{
  public StringList(int initialCapacity)
  {
    super(initialCapacity);
  }
}
