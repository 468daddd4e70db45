// Part of a stand-in of the PLM web server, not the server itself: gives the URL of each image
// file, under the data file's folder on this machine.
package com.matrixone.fcs.common;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.InMemoryServer;

public class ImageRequestData
{
  public static String[] getImageURLS(Context context, List proxies, HashMap imageData)
  {
    String[] urls = new String[proxies.size()];
    for (int i = 0; i < urls.length; i++)
    {
      BusinessObjectProxy proxy = (BusinessObjectProxy) proxies.get(i);
      File file = new File(InMemoryServer.get().getFolder(), proxy.getObject() + "/" + proxy.getFormat() + "/" + proxy.getFileName());
      urls[i] = file.toURI().toString();
    }
    return urls;
  }
}
