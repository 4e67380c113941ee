/*
 * Obtains a UserMailList for the context that a ServerInfo describes.
 */
package jet.server.api;

public abstract interface UserMailListFactory
{
  public abstract UserMailList getInstance(ServerInfo serverInfo);
}
