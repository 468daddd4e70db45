// Part of a stand-in of the PLM web server, not the server itself: the in-memory server that a
// Context connects to, holding the types and objects read from a JSON data file.
package matrix.db;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InMemoryServer
{
  private static InMemoryServer current;

  private final File folder;
  private final JSONObject data;
  private final JSONArray objects;

  private InMemoryServer(File file) throws Exception
  {
    folder = file.getAbsoluteFile().getParentFile();
    data = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    objects = data.getJSONArray("objects");
  }

  static void connect(String dataFile) throws Exception
  {
    current = new InMemoryServer(new File(dataFile));
  }

  public static InMemoryServer get()
  {
    if (current == null)
      throw new IllegalStateException("no Context was created on a data file");
    return current;
  }

  public File getFolder()
  {
    return folder;
  }

  public boolean nameMapping()
  {
    return data.optBoolean("nameMapping");
  }

  public JSONObject getType(String type)
  {
    return data.getJSONObject("types").optJSONObject(type);
  }

  /** The type itself, then its parent chain. */
  public List<String> lineage(String type)
  {
    List<String> types = new ArrayList<String>();
    for (String t = type; t != null; t = getType(t) == null ? null : getType(t).optString("parent", null))
      types.add(t);
    return types;
  }

  public static String plmId(JSONObject object)
  {
    return "PLMID:" + object.getString("type") + ":" + object.getString("physicalid");
  }

  /** A plain entity for an instance (it has "from"), a reference entity for any other object. */
  public static PLMxEntityDef entity(JSONObject object)
  {
    return object.has("from") ? new PLMxEntityDef(object) : new PLMxReferenceEntity(object);
  }

  /** The first object whose field (or "plmid", its PLMID) equals the value, or null. */
  public JSONObject find(String field, String value)
  {
    List<JSONObject> found = findAll(field, value);
    return found.isEmpty() ? null : found.get(0);
  }

  public List<JSONObject> findAll(String field, String value)
  {
    List<JSONObject> found = new ArrayList<JSONObject>();
    for (int i = 0; i < objects.length(); i++)
    {
      JSONObject object = objects.getJSONObject(i);
      String own = "plmid".equals(field) ? plmId(object) : object.optString(field, null);
      if (own != null && own.equals(value))
        found.add(object);
    }
    return found;
  }

  /** The object of that type, name and revision (and vault, unless null), or null. */
  public JSONObject find(String type, String name, String revision, String vault)
  {
    for (JSONObject object : findAll("name", name))
      if (object.getString("type").equals(type) && object.optString("revision").equals(revision)
          && (vault == null || vault.equals(object.optString("vault"))))
        return object;
    return null;
  }

  public JSONObject require(String id)
  {
    JSONObject object = find("id", id);
    if (object == null)
      throw new IllegalArgumentException("no business object " + id);
    return object;
  }
}
