/*
 * Looks up mail addresses within a realm: all of them, or those of a group or a role, as
 * Enumerations, or one user's single address as a String.
 */
package jet.server.api;

import java.util.Enumeration;

public abstract interface UserMailList
{
  public abstract Enumeration getAllMailAddresses(String realm);

  public abstract Enumeration getGroupMailAddresses(String realm, String group);

  public abstract String getMailAddress(String realm, String user);

  public abstract Enumeration getRoleMailAddresses(String realm, String role);
}
