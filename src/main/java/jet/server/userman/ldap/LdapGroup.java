package jet.server.userman.ldap;

import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapName;

/**
 * A group entry of the old LDAP realm. The static fields are the group schema of the directory,
 * set by LdapToolkit from the ldaprealm.scheme.group.* settings.
 */
public class LdapGroup {
	public static String groupCN = "cn";
	public static String groupDN = "";
	public static String groupFilter = "";
	public static String groupMemberType = "member";

	private String name;
	private String description;
	private Vector users = new Vector();
	private Vector groups = new Vector();

	/**
	 * Reads the group's values out of its entry. A member entry found under the groups' base is
	 * a sub group, any other a user; each is known by the value of its first name part.
	 */
	public void setAttributes(Attributes attrs) throws NamingException {
		// name stays null when the entry lacks the groupCN attribute.
		name = LdapUser.value(attrs, groupCN);
		description = LdapUser.value(attrs, "description");
		// Reset before reading, so reading a second entry drops the first one's members.
		users = new Vector();
		groups = new Vector();
		Attribute members = attrs.get(groupMemberType);
		if (members == null)
			return;
		for (NamingEnumeration e = members.getAll(); e.hasMore();) {
			String dn = String.valueOf(e.next());
			String id = dn;
			try {
				// The last RDN is the leftmost part of the DN, e.g. cn=bob,ou=people,o=x gives
				// bob. A DN that doesn't parse is kept whole.
				LdapName ln = new LdapName(dn);
				if (ln.size() > 0)
					id = String.valueOf(ln.getRdn(ln.size() - 1).getValue());
			} catch (NamingException ex) {
			}
			// A case-insensitive suffix test on the whole DN; with groupDN empty, every member
			// counts as a user.
			if (groupDN.length() > 0 && dn.toLowerCase().endsWith(groupDN.toLowerCase()))
				groups.addElement(id);
			else
				users.addElement(id);
		}
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean hasMembers() {
		return users.size() + groups.size() > 0;
	}

	/** [0] the user ids, [1] the sub group names */
	public Vector[] getMembers() {
		return new Vector[] {users, groups};
	}
}
