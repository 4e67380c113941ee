package jet.server.jrc.security.custom.db.organization;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.organization.OrganizationProvider;
import jet.server.api.exception.NoSuchOrganizationException;
import jet.server.api.exception.OrganizationExistsException;
import jet.server.db.security2.OrganizationRecord;
import jet.server.db.security2.OrganizationTable;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.jrc.security.custom.db.user.UserProviderDBImpl;

/**
 * Keeps organizations in the internal security database of the named realm.
 */
public class OrganizationProviderDBImpl implements OrganizationProvider {

	/**
	 * An organization name follows the principal name rule and may not hold the brackets that
	 * enclose it in virtual resource paths.
	 */
	public static boolean isValidName(String name) {
		// The name must not be null, since indexOf on null throws a NullPointerException.
		return name.indexOf('<') < 0 && name.indexOf('>') < 0 && UserProviderDBImpl.isValidPrincipalName(name);
	}

	public Iterator<String> getAllOrganizations(String domain) throws JRCustomerException {
		List records = getTable(domain).getAllRecords();
		Vector<String> names = new Vector<String>();
		// A null record list gives an empty iterator. The iterator walks a copied Vector, so later
		// changes to the table do not show up in it.
		for (int i = 0; records != null && i < records.size(); i++)
			names.add(((OrganizationRecord) records.get(i)).getName());
		return names.iterator();
	}

	public Properties getOrganizationProperties(String domain, String organization) throws NoSuchOrganizationException, JRCustomerException {
		OrganizationRecord rec = getTable(domain).getRecord(organization);
		if (rec == null)
			throw new NoSuchOrganizationException(630104);
		Properties prop = new Properties();
		prop.setProperty(TAG_ORGANIZATION_NAME, rec.getName());
		// Properties rejects null values, so a missing description is stored as an empty string.
		prop.setProperty(TAG_ORGANIZATION_DESCRIPTION, rec.getDescription() == null ? "" : rec.getDescription());
		prop.setProperty(TAG_ORGANIZATION_MAX_USER_NUMBER, String.valueOf(rec.getUserAmount()));
		return prop;
	}

	public void addOrganization(String domain, Properties properties) throws OrganizationExistsException, JRCustomerException {
		String name = properties == null ? null : properties.getProperty(TAG_ORGANIZATION_NAME);
		if (name == null || name.length() == 0)
			throw new JRCustomerException(630060);
		OrganizationTable table = getTable(domain);
		// The duplicate check runs before the insert, and addRecord returning null signals that
		// the insert failed.
		if (table.getRecord(name) != null)
			throw new OrganizationExistsException(630105, new Object[]{name}, null);
		if (table.addRecord(name, properties.getProperty(TAG_ORGANIZATION_DESCRIPTION, ""), maxUsers(properties)) == null)
			throw new JRCustomerException(630059, new Object[]{name}, null);
	}

	public void setOrganization(String domain, Properties properties) throws NoSuchOrganizationException, JRCustomerException {
		String name = properties == null ? null : properties.getProperty(TAG_ORGANIZATION_NAME);
		OrganizationTable table = getTable(domain);
		// A null name and an unknown name both report that there is no such organization.
		if (name == null || table.getRecord(name) == null)
			throw new NoSuchOrganizationException(630104);
		if (!table.updateRecord(name, properties.getProperty(TAG_ORGANIZATION_DESCRIPTION, ""), maxUsers(properties)))
			throw new JRCustomerException(630059, new Object[]{name}, null);
	}

	public void removeOrganization(String domain, String organization) throws NoSuchOrganizationException, JRCustomerException {
		OrganizationTable table = getTable(domain);
		if (organization == null || table.getRecord(organization) == null)
			throw new NoSuchOrganizationException(630104);
		if (!table.deleteRecord(organization))
			throw new JRCustomerException(630058, new Object[]{organization}, null);
	}

	public boolean isEnableEdit() {
		return true;
	}

	private static int maxUsers(Properties properties) {
		try {
			// A missing or unparsable max user number becomes 0. For example, " 25 " gives 25 and
			// "abc" gives 0.
			return Integer.parseInt(properties.getProperty(TAG_ORGANIZATION_MAX_USER_NUMBER, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * An empty domain is rejected before any lookup. If the domain has no security database, a
	 * separate error naming it is raised.
	 */
	private static OrganizationTable getTable(String domain) throws JRCustomerException {
		if (domain == null || domain.length() == 0)
			throw new JRCustomerException(630043);
		SecurityDBBasic db = SecurityDBEnv.getSecurityDBBasic(domain);
		if (db == null)
			throw new JRCustomerException(630044, new Object[]{domain}, null);
		return db.getOrganizationTable();
	}
}
