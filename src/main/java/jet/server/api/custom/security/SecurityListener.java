package jet.server.api.custom.security;

/**
 * Receives change notices about principals, relations, permissions, privileges and organizations
 * in a domain.
 */
public interface SecurityListener {
	/**
	 * These are the codes passed as the int type arguments below. They are not bit flags: GROUP
	 * (0x03) equals USER | ROLE.
	 */
	public static final int PRINCIPAL_TYPE_USER = 0x01;
	public static final int PRINCIPAL_TYPE_ROLE = 0x02;
	public static final int PRINCIPAL_TYPE_GROUP = 0x03;
	
	/**
	 * this method call similar to the initialization method.
	 */
	void updateAll(String domain);
	
	/**
	 * the methods below tell the server follows:
	 *  1) a new principal is created;
	 *  2) a principal is removed;
	 */
	void addPrincipal(String domain, String name, int type); 
	/**
	 * Takes the same arguments as addPrincipal, so a principal is identified by domain, name and
	 * type together.
	 */
	void removePrincipal(String domain, String name, int type);
	
	/**
	 * the methods below tell the server follows:
	 *  1) a new relationship between principals is established by a principal p1;
	 *  2) a relationship between principals is removed;
	 */
	void addRelation(String domain, String pname1, int ptype1, String pname2, int ptype2);
	/**
	 * Takes the same arguments as addRelation, so both principals and both types identify the
	 * relation.
	 */
	void removeRelation(String domain, String pname1, int ptype1, String pname2, int ptype2);

	/**
	 * the method below tells the server follows:
	 *  1) a user's permission has been modified;
	 */
	void updatePermissons(String domain, String name, int type);
	
	/**
	 * the method below tells the server follows:
	 *  1) a user's privilege has been modified;
	 */
	void updatePrivileges(String domain, String name, int type);
	
	/**
	 * this method is used to tell the server that a organization is added.
	 * @param organizationName the added organization name
	 */
	void addOrganization(String domain, String organizationName);
	
	/**
	 * this method is used to tell the server that a organization is removed.
	 * @param organizationName the removed organization name
	 */
	void removeOrganization(String domain, String organizationName);
}
