/*
 * Tracks which user owns each temporary result by name: register, check and remove owners, with a
 * timeout in milliseconds and a sweep that removes timed-out owners.
 */
package jet.server.api;

public interface TempResultOwnerManager {
  // for jet temp result
  public void setTimeout(long millis);

  public void registerOwner(String resultName, String owner);

  public boolean isOwner(String resultName, String user);

  public void removeOwner(String resultName, String user);

  public void removeOwnersIfTimeout();
}
