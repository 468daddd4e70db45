// Part of a stand-in of the PLM web server, not the server itself: a business object named by
// type, name, revision and vault.
package matrix.db;

import org.json.JSONObject;

public class BusinessObject
{
  private final String type, name, revision, vault;

  public BusinessObject(String type, String name, String revision, String vault)
  {
    this.type = type;
    this.name = name;
    this.revision = revision;
    this.vault = vault;
  }

  private JSONObject find()
  {
    return InMemoryServer.get().find(type, name, revision, vault);
  }

  public boolean exists(Context context)
  {
    return find() != null;
  }

  public String getObjectId(Context context)
  {
    JSONObject object = find();
    if (object == null)
      throw new IllegalStateException("business object " + type + " " + name + " " + revision + " does not exist");
    return object.getString("id");
  }
}
