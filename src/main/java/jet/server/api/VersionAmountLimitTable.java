/*
 * Holds a version-count limit keyed by path, format and user that can be read, set or disabled,
 * with a separate commit call; every method may throw RptServerException.
 */
package jet.server.api;

public interface VersionAmountLimitTable {
  public int getVersionAmount(String pathname, String format, String username) throws RptServerException;

  public void setVersionAmount(String pathname, String format, String username, int amount) throws RptServerException;

  public void disableVersionAmount(String pathname, String format, String username) throws RptServerException;

  public void commit() throws RptServerException;
}
