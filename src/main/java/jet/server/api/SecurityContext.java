/*
 * Describes a user as the server sees it: name, a raw Vector of roles, email and salutation.
 */
package jet.server.api;

import java.util.Vector;

public abstract interface SecurityContext
{
  public abstract String getUserName();

  public abstract Vector getRoles();

  public abstract String getEmail();

  public abstract String getSalutation();
}
