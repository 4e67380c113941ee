package jet.server.userman;

import java.security.acl.Acl;

/**
 * A protected resource of a legacy realm: its path and the name of the ACL guarding it.
 */
public class Resource {
	private String name;
	private int type;
	private String aclName = "";

	public Resource(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getAclName() {
		return aclName;
	}

	public void setAcl(String aclName) {
		// null is stored as "", so getAclName never returns null and a resource without an ACL
		// reads as "".
		this.aclName = aclName == null ? "" : aclName;
	}

	public void setAcl(Acl acl) {
		// A null ACL clears the resource's ACL name.
		setAcl(acl == null ? null : acl.getName());
	}
}
