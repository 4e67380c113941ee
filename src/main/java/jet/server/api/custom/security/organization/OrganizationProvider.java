/*
 * Declares what an organization store offers for each domain: listing names, reading, adding,
 * updating and removing organizations, and reporting whether editing is enabled.
 */
package jet.server.api.custom.security.organization;

import java.util.Iterator;
import java.util.Properties;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchOrganizationException;
import jet.server.api.exception.OrganizationExistsException;

public interface OrganizationProvider {
	public static final String TAG_ORGANIZATION_NAME = "organization_name";
	public static final String TAG_ORGANIZATION_DESCRIPTION = "organization_desc";
	public static final String TAG_ORGANIZATION_MAX_USER_NUMBER = "organization_maxuser";

	public Iterator<String> getAllOrganizations(String domain) throws JRCustomerException;
	
	public Properties getOrganizationProperties(String domain, String organization) throws NoSuchOrganizationException, JRCustomerException;

	public void addOrganization(String domain, Properties properties) throws OrganizationExistsException, JRCustomerException;

	/**
	 * There is no separate name argument here. The organization to update can only be identified
	 * from the properties passed in, unlike removeOrganization, which takes the name directly.
	 */
	public void setOrganization(String domain, Properties properties) throws NoSuchOrganizationException, JRCustomerException;

	public void removeOrganization(String domain, String organization) throws NoSuchOrganizationException, JRCustomerException;

	/**
	 * determine if edit in admin console is enabled.
	 */
	public boolean isEnableEdit();
}
