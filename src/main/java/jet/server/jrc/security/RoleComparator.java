package jet.server.jrc.security;

import jet.server.intf.security.Comparator;
import jet.server.intf.security.Role;

/**
 * Orders roles by name ignoring case, so "admin" equals "Admin". Arguments that are not Roles
 * throw ClassCastException.
 */
public class RoleComparator implements Comparator {

    /**
     * Compares its two Roles names
     *
     * @return a negative integer, zero, or a positive integer as the
     *         first argument is less than, equal to, or greater than the
     *         second.
     */
  @Override
  public int compare(Object obj1, Object obj2){
    Role g1 = (Role) obj1;
    Role g2 = (Role) obj2;
    return(g1.getName().compareToIgnoreCase(g2.getName()));
  }
}
