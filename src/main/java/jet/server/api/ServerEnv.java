/*
 * Gives read access to the server's home path, dynamic class directory, build number and web page
 * options.
 */
package jet.server.api;

public interface ServerEnv {
  public String getHomePath();

  public String getDynamicClassDir();

  public int getBuildNumber();

  public WebPageOptions getWebPageOptions();

}
