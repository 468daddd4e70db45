// Part of a stand-in of the PLM web server, not the server itself: names one file of a business
// object for a file or image request.
package matrix.db;

public class BusinessObjectProxy
{
  private final String object, format, fileName;

  public BusinessObjectProxy(String object, String format, String fileName, boolean isTarget, boolean isSource)
  {
    this.object = object;
    this.format = format;
    this.fileName = fileName;
  }

  public String getObject() { return object; }
  public String getFormat() { return format; }
  public String getFileName() { return fileName; }
}
