// Part of a stand-in of the PLM web server, not the server itself: a user's connection to the
// in-memory server read from a JSON data file (the file's path is the server's address).
package matrix.db;

public class Context
{
  private String user;
  private String password;
  private final String role;
  private String vault = "";
  private String application;
  private boolean transactionActive;

  public Context(String dataFile, String user, String password, String role) throws Exception
  {
    InMemoryServer.connect(dataFile);
    this.user = user;
    this.password = password;
    this.role = role;
  }

  public String getUser() { return user; }
  public String getPassword() { return password; }
  public String getRole() { return role; }
  public String getVault() { return vault; }
  public String getApplication() { return application; }
  public void setApplication(String application) { this.application = application; }
  public void resetVault(String vault) { this.vault = vault; }

  public void resetContext(String user, String password, String vault)
  {
    this.user = user;
    this.password = password;
    this.vault = vault;
  }

  public void start(boolean update) { transactionActive = true; }
  public void commit() { transactionActive = false; }
  public void abort() { transactionActive = false; }
  public boolean isTransactionActive() { return transactionActive; }
}
