package jet.server.userman.ldap;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * A user entry of the old LDAP realm. The static fields are the user schema of the directory,
 * set by LdapToolkit from the ldaprealm.scheme.user.* settings.
 */
public class LdapUser {
	public static String userID = "uid";
	public static String userCN = "cn";
	public static String userDN = "";
	public static String userFilter = "";
	public static String userPassword = "userPassword";

	private String name;
	private String fullname;
	private String email;
	private String password;

	/** reads the user's values out of its entry; a missing password stays null */
	public void setAttributes(Attributes attrs) throws NamingException {
		// name is null when the entry has no userID attribute.
		name = value(attrs, userID);
		fullname = value(attrs, userCN);
		email = value(attrs, "mail");
		Attribute pw = attrs.get(userPassword);
		// The password may come as bytes, read as UTF-8; any other value is read through toString.
		Object o = pw == null ? null : pw.get();
		password = o == null ? null : (o instanceof byte[] ? new String((byte[]) o, java.nio.charset.StandardCharsets.UTF_8) : o.toString());
	}

	static String value(Attributes attrs, String id) throws NamingException {
		// A null id, a missing attribute and an attribute without a value all give null.
		Attribute a = id == null ? null : attrs.get(id);
		Object o = a == null ? null : a.get();
		return o == null ? null : o.toString();
	}

	public String getName() {
		return name;
	}

	public String getFullname() {
		return fullname;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}
}
