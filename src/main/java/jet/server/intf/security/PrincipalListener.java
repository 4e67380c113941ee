/*
 * Callbacks for principal removal and for adding or removing organizations.
 */
package jet.server.intf.security;

public interface PrincipalListener {
	public void removePrincipal(String name,int types);
	public void addOrganization(String organizationName);
    public void removeOrganization(String organizationName);
}
