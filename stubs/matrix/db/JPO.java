// Part of a stand-in of the PLM web server, not the server itself: packs a JPO method's
// argument into the String[] the method receives, and back.
package matrix.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

public class JPO
{
  public static String[] packArgs(Object arg) throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(arg);
    out.close();
    return new String[] { Base64.getEncoder().encodeToString(bytes.toByteArray()) };
  }

  public static Object unpackArgs(String[] args) throws Exception
  {
    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(args[0])));
    try { return in.readObject(); }
    finally { in.close(); }
  }
}
