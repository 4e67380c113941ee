package jet.server.jrc.security;

import jet.server.intf.security.Comparator;
import jet.server.intf.security.Group;

/**
 * Compares user groups by name.
 */
public class GroupComparator implements Comparator
{
    /**
     * Compare two groups based on their name, ignoring case.
     *
     */
    public int compare(Object one, Object two)
    {
        // Non-Group arguments throw ClassCastException. Names compare ignoring case, so "Sales"
        // equals "sales".
        Group grp1 = (Group) one;
        Group grp2 = (Group) two;
        return grp1.getName().compareToIgnoreCase(grp2.getName());
    }
}
