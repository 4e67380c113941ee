/*
 * Orders users by ascending authentication type, then by name ignoring case.
 */
package jet.server.jrc.security;

import jet.server.intf.security.Comparator;
import jet.server.intf.security.User;

public class UserComparator implements Comparator {

	public int compare(Object o1, Object o2) {

		User u1 = (User) o1;
		User u2 = (User) o2;

		int t1 = u1.getAuthType();
		int t2 = u2.getAuthType();

        String user1 = u1.getName();
        String user2 = u2.getName();

		if (t1 > t2) return 1;
		if (t2 > t1) return -1;
		if (t2 == t1) {
            // Within one type, a first argument named admin sorts ahead regardless of the second
            // user's name.
            if (user1.equals("admin")) 
                return -1;
            return user1.compareToIgnoreCase(user2);
        }	
		return 0;	
	}	

}
