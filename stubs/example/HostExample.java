// Part of a stand-in of the PLM web server, not the server itself: plays the host's part. It
// creates a Context on a data file, calls one tool the way the host's pages and programs call it,
// and prints what comes back.
// Arguments: <data file> <tool method> [name=value ...], the pairs being the request parameters
// (a repeated name gives a String[] value).
package example;

import com.lanvebex.WebNavTools.util.VPLMDebugUtil;
import com.lanvebex.WebNavTools.util.VPLMJProductNavAccess;
import com.lanvebex.WebNavTools.util.VPLMJWebToolsM1Util;
import com.lanvebex.WebNavTools.util.VPLMJWebToolsNavigation;
import com.lanvebex.WebNavTools.util.VPLMJWebToolsProductUtil;
import com.lanvebex.WebNavTools.util.VPLMJWebToolsThumbnail;
import com.lanvebex.WebNavTools.util.VPLMJWebTreeProductNav;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;
import com.matrixone.apps.domain.util.MapList;

import java.util.Arrays;
import java.util.HashMap;

import matrix.db.Context;
import matrix.db.JPO;

public class HostExample extends VPLMJWebToolsProductUtil
{
  public static void main(String[] args) throws Exception
  {
    if (args.length < 2)
    {
      System.err.println("usage: <data file> <tool method> [name=value ...]");
      System.exit(2);
    }
    Context context = new Context(args[0], "creator", "", "VPLMViewer");
    HashMap<String, Object> request = new HashMap<String, Object>();
    for (int i = 2; i < args.length; i++)
    {
      String name = args[i].substring(0, args[i].indexOf('='));
      String[] values = Arrays.copyOf(values(request.get(name)), values(request.get(name)).length + 1);
      values[values.length - 1] = args[i].substring(name.length() + 1);
      request.put(name, values.length == 1 ? values[0] : values);
    }
    Object result = call(context, args[1], request);
    if (!args[1].equals("dumpProductId"))
      VPLMDebugUtil.dumpObject(args[1], result);
  }

  private static String[] values(Object parameter)
  {
    return parameter == null ? new String[0] : parameter instanceof String ? new String[] { (String) parameter } : (String[]) parameter;
  }

  static Object call(Context context, String method, HashMap request) throws Exception
  {
    VPLMJWebToolsNavigation navigation = VPLMJWebToolsNavigation.getNavToolInstance();
    String[] objectIds = values(request.get("objectId"));
    String objectId = objectIds.length == 0 ? null : objectIds[0];
    if (method.equals("getChildren"))
      return new VPLMJWebTreeProductNav().getChildren(context, JPO.packArgs(request));
    if (method.equals("getParents"))
      return new VPLMJWebTreeProductNav().getParents(context, JPO.packArgs(request));
    if (method.equals("getNameToDisplay"))
      return navigation.getNameToDisplay(context, objectId);
    if (method.equals("getMenuDisplay"))
    {
      HashMap param = new HashMap();
      param.put("paramMap", request);
      return navigation.getMenuDisplay(context, param);
    }
    if (method.equals("getFirstlevelRepInstForTreeDisplay"))
      return navigation.getFirstlevelRepInstForTreeDisplay(context, request);
    if (method.equals("getFirstlevelRefInstForTreeDisplay"))
      return navigation.getFirstlevelRefInstForTreeDisplay(context, request, Boolean.parseBoolean((String) request.get("useInstancePlmID")));
    if (method.equals("internalGetFirstlevelWhereUsed"))
      return navigation.internalGetFirstlevelWhereUsed(context, request);
    if (method.equals("internalGetImplementLinks"))
      return navigation.internalGetImplementLinks(context, request);
    if (method.equals("getNameForTreeDisplay"))
    {
      MapList objectList = new MapList();
      for (String id : objectIds)
      {
        HashMap object = new HashMap();
        object.put("id", id);
        objectList.add(object);
      }
      HashMap param = new HashMap();
      param.put("objectList", objectList);
      param.put("paramList", request);
      return navigation.getNameForTreeDisplay(context, param);
    }
    if (method.equals("getThumbnailPath"))
      return VPLMJWebToolsThumbnail.getThumbnailToolInstance().getThumbnailPath(context, request, objectId);
    if (method.equals("is3DLiveAvailable"))
      return VPLMJProductNavAccess.getInstance().is3DLiveAvailable(context, request);
    VPLMJWebToolsM1Util m1tool = VPLMJWebToolsM1Util.getM1UtilInstance();
    if (method.equals("formatRowId"))
      return m1tool.formatRowId((String) request.get("emxTableRowId"));

    // The other tools take a modeler session, opened as the tools open it.
    boolean commit = m1tool.prepareContext(context);
    PLMCoreModelerSession session = VPLMJWebToolsM1Util.initializeM1SessionParameters(context, request);
    session.openSession();
    try {
      IVPLMProductNav productNav = (IVPLMProductNav) session.getModeler("com.lanvebex.vplm.productNav.implementation.VPLMProductNav");
      if (method.equals("getPlmId"))
        return m1tool.getPlmId(objectId, productNav);
      if (method.equals("getPlmIds"))
        return m1tool.getPlmIds(values(request.get("emxTableRowId")), productNav);
      if (method.equals("getPlmExternalId"))
        return m1tool.getPlmExternalId(objectId, productNav, session.getVPLMAccess());
      if (method.equals("dumpProductId"))
      {
        String level = (String) request.get("level");
        dumpProductId(objectId, level == null ? 0 : Integer.parseInt(level), session, productNav);
        System.out.println();
        return null;
      }
      throw new IllegalArgumentException("no tool method " + method);
    } finally {
      session.closeSession(true);
      m1tool.postProcessContext(context, commit);
    }
  }
}
