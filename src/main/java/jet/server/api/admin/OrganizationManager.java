package jet.server.api.admin;

import java.util.List;

import jet.server.api.admin.security.JOrganization;
import jet.server.api.exception.NoSuchOrganizationException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.OrganizationExistsException;

/**
 * Organizations live inside a realm: every method names the realm and declares
 * NoSuchRealmException. Create declares OrganizationExistsException for a name already taken,
 * while get, update and remove declare NoSuchOrganizationException for a missing one. The domain
 * type is an int code passed with its domain info string.
 */
public interface OrganizationManager {
	/**
	 * Get the details of the organization.
	 * @param orgName
	 * @param realmName
	 * @param userName
	 * @return 
	 * @throws NoSuchOrganizationException 
	 * @throws NoSuchRealmException 
	 */
	public JOrganization getOrganization(String orgName, String realmName, String userName) throws NoSuchOrganizationException, NoSuchRealmException;
	
	/**
	 * Get all organizations in the realm.
	 * @param realmName
	 * @return
	 * @throws NoSuchRealmException 
	 */
	public List<JOrganization> getOrganizations(String realmName) throws NoSuchRealmException;
	
	/**
	 * Create a new organization.
	 * @param orgName
	 * @param realmName
	 * @param domainType
	 * @param domainInfo
	 * @param userName
	 * @return
	 * @throws OrganizationExistsException 
	 * @throws NoSuchRealmException 
	 */
	public String createOrganization(String orgName, String realmName, int domainType, String domainInfo, String userName) throws OrganizationExistsException, NoSuchRealmException;
	
	/**
	 * Update the details of the organization.
	 * @param orgName
	 * @param realmName
	 * @param domainType
	 * @param domainInfo
	 * @param userName
	 * @return
	 * @throws NoSuchOrganizationException
	 * @throws NoSuchRealmException
	 */
	public String updateOrganization(String orgName, String realmName, int domainType, String domainInfo, String userName) throws NoSuchOrganizationException, NoSuchRealmException;
	
	/**
	 * Delete the organization from the realm.
	 * @param orgName
	 * @param realmName
	 * @param userName
	 * @return
	 * @throws NoSuchOrganizationException 
	 * @throws NoSuchRealmException 
	 */
	public String removeOrganization(String orgName, String realmName, String userName) throws NoSuchOrganizationException, NoSuchRealmException;
}
