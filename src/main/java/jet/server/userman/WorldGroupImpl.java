/*
 * Group that treats every User as a member without keeping a member list. The count and the
 * enumeration are read from the realm named by realmName each time they are requested, and lookup
 * errors give 0 or a partial list.
 */
package jet.server.userman;

import java.security.Principal;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.api.exception.NoSuchUserException;

public class WorldGroupImpl extends GroupImpl {
    public WorldGroupImpl() {
        super();
    }

    public WorldGroupImpl(String name) {
        super(name);
    }

    public boolean isMember(Principal principal) {
        return principal instanceof User;
    }

    public int getMemberCount() {
        int number = 0;
        try {
            number = Realm.get(realmName).users.size();
        } catch (Exception e) {
        }

        return number;
    }

    public Enumeration members() {
        Vector lst = new Vector();
        try {
            Realm realm = Realm.get(realmName);
            for (Enumeration e = realm.getUserNames(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                Object p = null;

                // A name that fails the user lookup is looked up as a group instead.
                try {
                    p = realm.getUser(name);
                } catch (NoSuchUserException e1) {
                    // not a user name, look it up as a group
                    p = realm.getGroup(name);
                }

                lst.addElement(p);
            }
        } catch (Exception ex) {
        }

        return lst.elements();
    }
}
