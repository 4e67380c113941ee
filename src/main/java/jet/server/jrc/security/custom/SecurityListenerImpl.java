package jet.server.jrc.security.custom;

import java.rmi.RemoteException;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.api.custom.security.SecurityListener;
import jet.server.jrc.security.event.AddOrganizationEvent;
import jet.server.jrc.security.event.AddPrincipalEvent;
import jet.server.jrc.security.event.AddRelationEvent;
import jet.server.jrc.security.event.RemoveOrganizationEvent;
import jet.server.jrc.security.event.RemovePrincipalEvent;
import jet.server.jrc.security.event.RemoveRelationEvent;
import jet.server.jrc.security.event.UpdateAllEvent;
import jet.server.jrc.security.event.UpdatePermissionsEvent;
import jet.server.jrc.security.event.UpdatePrivilegesEvent;
import jet.server.jrc.security.event.intf.SecurityEvent;
import jet.server.log.ServiceLogger;

/**Default implementation to handle security change event.
 */
public class SecurityListenerImpl implements SecurityListener {

	/**Security change listener.
	 * @param realm the security realm name
	 */
	public void updateAll(String realm) {
		// The props stay empty; the realm travels only inside the event object, and no
		// "realm_name" entry is set here.
		Properties props = new Properties();
		SecurityEvent event = new UpdateAllEvent(realm);
		try {
			// The second argument is the event id; each listener method uses its own id, 0 to 8,
			// matching the ids SecurityListenerSynImpl gives the same events.
			ServerEnv.getEventQueue().postEvent(event.getTopic(), 0, props, event.getLevel());
		} catch (RemoteException e) {
			// A queue failure is only logged; the change is not retried and the caller is not
			// told.
			ServiceLogger.logError(e);
		}
	}

	/**Security change listener.
	 * @param realm the security realm name
	 * @param principalId the principal to update
	 * @param principalType the principal type
	 */
	public void addPrincipal(String realm, String principalId,
			int principalType) {
		Properties props = new Properties();
		SecurityEvent event = new AddPrincipalEvent(realm);
		// Properties cannot hold null values, so a null principalId throws NullPointerException
		// here, outside the try block.
		props.setProperty("security_event_para_principal", principalId);
		props.setProperty("security_event_para_principal_type", String.valueOf(principalType));
		try {
			// Id 1, the same id SecurityListenerSynImpl uses for an added principal.
			ServerEnv.getEventQueue().postEvent(event.getTopic(), 1, props, event.getLevel());
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**Security change listener.
	 * @param realm the security realm name
	 * @param principalId the principal to update
	 * @param principalType the principal type
	 */
	public void removePrincipal(String realm, String principalId,
			int principalType) {
		Properties props = new Properties();
		// Same properties as addPrincipal; only the event class and the id 2 tell the two apart.
		SecurityEvent event = new RemovePrincipalEvent(realm);
		props.setProperty("security_event_para_principal", principalId);
		props.setProperty("security_event_para_principal_type", String.valueOf(principalType));
		try {
			ServerEnv.getEventQueue().postEvent(event.getTopic(), 2, props, event.getLevel());
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**Security change listener.
	 * @param realm the security realm name
	 * @param parentPrincipal the parent Principal ID
	 * @param parentPrincipalType the parent Principal type
	 * @param subPrincipal the sub Principal ID
	 * @param subPrincipalType the sub Principal's type
	 */
	public void addRelation(String realm, String parentPrincipal,
			int parentPrincipalType, String subPrincipal, int subPrincipalType) {
		Properties props = new Properties();
		SecurityEvent event = new AddRelationEvent(realm);
		// A null parent or sub principal ID throws NullPointerException before the event is
		// posted.
		props.setProperty("security_event_para_parent_principal",
				parentPrincipal);
		props.setProperty("security_event_para_parent_principal_type", String
				.valueOf(parentPrincipalType));
		props.setProperty("security_event_para_sub_principal", subPrincipal);
		props.setProperty("security_event_para_sub_principal_type", String
				.valueOf(subPrincipalType));
		try {
			ServerEnv.getEventQueue().postEvent(event.getTopic(), 3, props, event.getLevel());
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**Security change listener.
	 * @param realm the security realm name
	 * @param parentPrincipal the parent principal ID
	 * @param parentPrincipalType the parent principal type
	 * @param subPrincipal the sub principal ID
	 * @param subPrincipalType the sub principal type
	 */
	public void removeRelation(String realm, String parentPrincipal,
			int parentPrincipalType, String subPrincipal, int subPrincipalType) {
		Properties props = new Properties();
		// Same four properties as addRelation; only the event class and the id 4 tell them apart.
		SecurityEvent event = new RemoveRelationEvent(realm);
		props.setProperty("security_event_para_parent_principal",
				parentPrincipal);
		props.setProperty("security_event_para_parent_principal_type", String
				.valueOf(parentPrincipalType));
		props.setProperty("security_event_para_sub_principal", subPrincipal);
		props.setProperty("security_event_para_sub_principal_type", String
				.valueOf(subPrincipalType));
		try {
			ServerEnv.getEventQueue().postEvent(event.getTopic(), 4, props, event.getLevel());
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**Security change listener.
	 * @param realm the security realm name
	 * @param path the path to update.
	 * @param versionNumber the resource version number
	 */
	public void updatePermissons(String realm, String path, int versionNumber) {
		Properties props = new Properties();
		SecurityEvent event = new UpdatePermissionsEvent(realm);
		// A null path throws NullPointerException before the event is posted.
		props.setProperty("security_event_para_resource_path", path);
		props.setProperty("security_event_para_version_number",
				String.valueOf(versionNumber));
		try {
			ServerEnv.getEventQueue().postEvent(event.getTopic(), 5, props, event.getLevel());
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**Security change listener.
	 * @param realm the security realm name
	 * @param principalId the principal ID
	 * @param principalType the principal type
	 */
	public void updatePrivileges(String realm, String principalId,
			int principalType) {
		Properties props = new Properties();
		SecurityEvent event = new UpdatePrivilegesEvent(realm);
		props.setProperty("security_event_para_principal", principalId);
		props.setProperty("security_event_para_principal_type", String
				.valueOf(principalType));
		try {
			ServerEnv.getEventQueue().postEvent(event.getTopic(), 6, props, event.getLevel());
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**Security change listener.
	 * @param realm the realm name
	 * @param organizationId the organization ID
	 */
	public void addOrganization(String realm, String organizationId) {
		Properties props = new Properties();
		SecurityEvent event = new AddOrganizationEvent(realm);
		// A null organizationId throws NullPointerException before the event is posted.
		props.setProperty("security_event_para_organization", organizationId);
		try {
			ServerEnv.getEventQueue().postEvent(event.getTopic(), 7, props, event.getLevel());
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**Security change listener.
	 * @param realm the realm name
	 * @param organizationId the organization ID
	 */
	public void removeOrganization(String realm, String organizationId) {
		Properties props = new Properties();
		// Same property as addOrganization; only the event class and the id 8 tell them apart.
		SecurityEvent event = new RemoveOrganizationEvent(realm);
		props.setProperty("security_event_para_organization", organizationId);
		try {
			ServerEnv.getEventQueue().postEvent(event.getTopic(), 8, props, event.getLevel());
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

}
