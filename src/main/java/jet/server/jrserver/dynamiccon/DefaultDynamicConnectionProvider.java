/*
 * Works out which stored dynamic connections a requesting user may use. It asks the manager for
 * records matching the catalog, the data source and, optionally, a connection name, then matches
 * each record's user mappings against the user. List lookups go through findConnections, which
 * stops at the first tier that yields anything: direct user mappings, then the user's groups, then
 * roles. Lookups by id decode the id with AdapterRecordDynamicConnection.parseConnectionId, check
 * that the encoded principal applies to the requester, and rebuild the same record and mapping
 * pair. Errors from the manager or the security service are logged and turned into null results.
 */
package jet.server.jrserver.dynamiccon;

import java.util.ArrayList;
import java.util.List;

import jet.cs.CSUtil;
import jet.cs.util.APIEnums;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.admin.DynamicConnectionManager;
import jet.server.api.admin.DynamicConnectionRecord;
import jet.server.api.admin.DynamicConnectionUserMapping;
import jet.server.api.dynamiccon.DynamicConnection;
import jet.server.api.dynamiccon.DynamicConnectionProvider;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;

class DefaultDynamicConnectionProvider implements DynamicConnectionProvider
{

	private DynamicConnectionManager manager;
	private SecurityService securityService;

	public DefaultDynamicConnectionProvider(DynamicConnectionManager manager) {
		this.manager = manager;
		// The security service is looked up once, for the realm active when the provider is
		// created, and serves every group and role check.
		this.securityService = UserDataToolkit.getSecurityService(ServerEnv.getActiveRealm());
	}

	/**
	 * Returns null both when no mapping matches and when the manager or security service throws,
	 * so callers cannot tell those cases apart.
	 */
	public DynamicConnection[] getAvailableDynamicConnections(String requestingUser, String requestingDomain, String catalog, String datasourceName,
			DynamicConnection defaultDynamicConnection) {
		try {
			// This display name is the form that USER mappings are compared with, both here and in
			// findConnections.
			String requestingPrincipal = CSUtil.getPrincipalDisplayName(requestingUser, requestingDomain);
			List records = manager.getDynamicConnections(requestingUser, catalog, datasourceName, requestingPrincipal);
			return findConnections(requestingUser, requestingDomain, records);
		} catch (NoSuchUserException e) {
			// Errors are logged at level 3 and swallowed; control falls through to return null.
			ServiceLogger.logError(e, 3);
		} catch (RptServerException e) {
			ServiceLogger.logError(e, 3);
		}
		return null;
	}

	public DynamicConnection[] getAvailableDynamicConnections(String requestingUser, String requestingDomain, String catalog, String datasourceName,
			String connectionName, DynamicConnection defaultDynamicConnection) {
		try {
			String requestingPrincipal = CSUtil.getPrincipalDisplayName(requestingUser, requestingDomain);
			// Same as the overload above, except the manager also narrows records by
			// connectionName.
			List records = manager.getDynamicConnections(requestingUser, catalog, datasourceName, connectionName, requestingPrincipal);
			return findConnections(requestingUser, requestingDomain, records);
		} catch (NoSuchUserException e) {
			ServiceLogger.logError(e, 3);
		} catch (RptServerException e) {
			ServiceLogger.logError(e, 3);
		}
		return null;
	}

	public DynamicConnection getDynamicConnection(String requestingUser, String requestingDomain, String catalog, String datasourceName,
			DynamicConnection defaultDynamicConnection, String connectionId) {
		try {
			String requestingPrincipal = CSUtil.getPrincipalDisplayName(requestingUser, requestingDomain);
			List records = manager.getDynamicConnections(requestingUser, catalog, datasourceName, requestingPrincipal);
			// A null or malformed id decodes to null, which skips straight to the fallback below.
			Object[] decoded = AdapterRecordDynamicConnection.parseConnectionId(connectionId);
			// The principal in the id is checked against the requester before any record is
			// searched, so an id naming a mapping for a principal that does not apply yields null
			// even if that record exists.
			if (decoded != null && appliesToPrincipal(requestingPrincipal,
					(APIEnums.PrincipalType) decoded[1], (String) decoded[2])) {
				int theRecordId = (Integer) decoded[0];
				APIEnums.PrincipalType principalType = (APIEnums.PrincipalType) decoded[1];
				String principal = (String) decoded[2];
				// The record must be one the manager returned for this catalog and data source,
				// and the mapping must match both the principal type and the exact principal name
				// from the id.
				for (Object o : records) {
					DynamicConnectionRecord dcRecord = (DynamicConnectionRecord) o;
					if (dcRecord.getRecordId() == theRecordId) {
						for (Object um : dcRecord.getUserMapping()) {
							DynamicConnectionUserMapping dcUserMapping = (DynamicConnectionUserMapping) um;
							if (dcUserMapping.getPrincipalType() == principalType &&
									principal.equals(dcUserMapping.getPrincipal())) {
								return new AdapterRecordDynamicConnection(dcRecord, dcUserMapping);
							}
						}
					}
				}
			}
			// The fallback runs only when no id was given and security is on; a non-null id that
			// resolves to nothing returns null rather than a default.
			if (connectionId == null && ServerEnv.needSecurity()) {
				DynamicConnection[] dynamicConnections = findConnections(requestingUser, requestingDomain, records);
				// Arrays from findConnections are never empty, so element 0 is the first match of
				// the highest tier, in record order.
				return dynamicConnections == null ? null : dynamicConnections[0];
			}
		} catch (RptServerException e) {
			ServiceLogger.logError(e, 3);
		} catch (NoSuchUserException e) {
			ServiceLogger.logError(e, 3);
		}
		return null;
	}

	public DynamicConnection getDynamicConnection(String requestingUser, String requestingDomain, String catalog, String datasourceName,
			String connectionName, DynamicConnection defaultDynamicConnection, String connectionId) {
		try {
			String requestingPrincipal = CSUtil.getPrincipalDisplayName(requestingUser, requestingDomain);
			// Same flow as the overload above, with records narrowed by connectionName.
			List records = manager.getDynamicConnections(requestingUser, catalog, datasourceName, connectionName, requestingPrincipal);
			Object[] decoded = AdapterRecordDynamicConnection.parseConnectionId(connectionId);
			if (decoded != null && appliesToPrincipal(requestingPrincipal,
					(APIEnums.PrincipalType) decoded[1], (String) decoded[2])) {
				int theRecordId = (Integer) decoded[0];
				APIEnums.PrincipalType principalType = (APIEnums.PrincipalType) decoded[1];
				String principal = (String) decoded[2];
				for (Object o : records) {
					DynamicConnectionRecord dcRecord = (DynamicConnectionRecord) o;
					if (dcRecord.getRecordId() == theRecordId) {
						for (Object um : dcRecord.getUserMapping()) {
							DynamicConnectionUserMapping dcUserMapping = (DynamicConnectionUserMapping) um;
							if (dcUserMapping.getPrincipalType() == principalType &&
									principal.equals(dcUserMapping.getPrincipal())) {
								return new AdapterRecordDynamicConnection(dcRecord, dcUserMapping);
							}
						}
					}
				}
			}
			if (connectionId == null && ServerEnv.needSecurity()) {
				DynamicConnection[] dynamicConnections = findConnections(requestingUser, requestingDomain, records);
				return dynamicConnections == null ? null : dynamicConnections[0];
			}
		} catch (RptServerException e) {
			ServiceLogger.logError(e, 3);
		} catch (NoSuchUserException e) {
			ServiceLogger.logError(e, 3);
		}
		return null;
	}

	// Whether a mapping principal is the requesting user, or one of the user's groups or roles.
	private boolean appliesToPrincipal(String requestingPrincipal, APIEnums.PrincipalType principalType, String principal)
			throws NoSuchUserException {
		// USER compares display names exactly; GROUP and ROLE use the security service's parent
		// group or role names for the user, and a null list counts as no match; any other
		// principal type never applies.
		if (principalType == APIEnums.PrincipalType.USER) {
			return requestingPrincipal.equals(principal);
		}
		if (principalType == APIEnums.PrincipalType.GROUP) {
			List groups = securityService.getAllParentGroupsNameByUser(requestingPrincipal);
			return groups != null && groups.contains(principal);
		}
		if (principalType == APIEnums.PrincipalType.ROLE) {
			List roles = securityService.getAllParentRolesNameByUser(requestingPrincipal);
			return roles != null && roles.contains(principal);
		}
		return false;
	}

	// Matches user mappings first, then the user's groups, then the user's roles.
	private DynamicConnection[] findConnections(String requestingUser, String requestingDomain, List records) throws NoSuchUserException {
		String requestingPrincipal = CSUtil.getPrincipalDisplayName(requestingUser, requestingDomain);
		List matchedDynamicConnections = new ArrayList();
		for (Object o : records) {
			DynamicConnectionRecord dcRecord = (DynamicConnectionRecord) o;
			// The break keeps at most one connection per record per tier, the first matching
			// mapping in the record's list; for example, a record mapped to two of the user's
			// groups appears once.
			for (Object u : dcRecord.getUserMapping()) {
				DynamicConnectionUserMapping dcUserMapping = (DynamicConnectionUserMapping) u;
				if (dcUserMapping.getPrincipalType() == APIEnums.PrincipalType.USER
						&& requestingPrincipal.equals(dcUserMapping.getPrincipal())) {
					matchedDynamicConnections.add(new AdapterRecordDynamicConnection(dcRecord, dcUserMapping));
					break;
				}
			}
		}
		// Any direct user match ends the search, so group and role mappings are ignored even on
		// other records.
		if (!matchedDynamicConnections.isEmpty()) {
			return (DynamicConnection[]) matchedDynamicConnections.toArray(new DynamicConnection[0]);
		}
		// Group names are fetched only when no user mapping matched, and role names only when no
		// group mapping matched either.
		List allParentGroupsNameByUser = securityService.getAllParentGroupsNameByUser(requestingPrincipal);
		for (Object o : records) {
			DynamicConnectionRecord dcRecord = (DynamicConnectionRecord) o;
			for (Object u : dcRecord.getUserMapping()) {
				DynamicConnectionUserMapping dcUserMapping = (DynamicConnectionUserMapping) u;
				if (dcUserMapping.getPrincipalType() == APIEnums.PrincipalType.GROUP
						&& allParentGroupsNameByUser.contains(dcUserMapping.getPrincipal())) {
					matchedDynamicConnections.add(new AdapterRecordDynamicConnection(dcRecord, dcUserMapping));
					break;
				}
			}
		}
		if (!matchedDynamicConnections.isEmpty()) {
			return (DynamicConnection[]) matchedDynamicConnections.toArray(new DynamicConnection[0]);
		}
		List allParentRolesNameByUser = securityService.getAllParentRolesNameByUser(requestingPrincipal);
		for (Object o : records) {
			DynamicConnectionRecord dcRecord = (DynamicConnectionRecord) o;
			for (Object u : dcRecord.getUserMapping()) {
				DynamicConnectionUserMapping dcUserMapping = (DynamicConnectionUserMapping) u;
				if (dcUserMapping.getPrincipalType() == APIEnums.PrincipalType.ROLE
						&& (allParentRolesNameByUser.contains(dcUserMapping.getPrincipal()))) {
					matchedDynamicConnections.add(new AdapterRecordDynamicConnection(dcRecord, dcUserMapping));
					break;
				}
			}
		}
		if (!matchedDynamicConnections.isEmpty()) {
			return (DynamicConnection[]) matchedDynamicConnections.toArray(new DynamicConnection[0]);
		}
		// Null, not an empty array, signals that no tier matched.
		return null;
	}
}
