/*
 * Builds a SecurityContext from a user name, password, realm and an int type.
 */
package jet.server.api;

public abstract interface SecurityContextFactory
{
  public abstract SecurityContext getSecurityContext(String userName, String password, String realm, int type);
}
