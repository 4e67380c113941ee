package jet.server.jrc.security.custom;

import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterException;
import jet.server.api.custom.security.SecurityListener;
import jet.server.cluster.core.ClusterServer;
import jet.server.cluster.core.JRMessage;
import jet.server.cluster.core.Topic;
import jet.server.event.TopicEvent;
import jet.server.event.TopicEventImpl;
import jet.server.jrc.security.ExCachedSecurityDataImpl;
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

/**This class is a default implementation of the <code>SecurityListener</code> interface.
 * The <code>SecurityListenerSynImpl</code> will send Security cache update event to
 * secondary servers in a cluster environment.
 * @see SecurityListener
 * @see SecurityTransceiver
 */
public class SecurityListenerSynImpl implements
		SecurityListener {

	/**
	 * The local security cache.
	 */
	private ExCachedSecurityDataImpl securityCache;

	/**
	 * The cluster transceiver, null when cluster is disabled.
	 */
	private SecurityTransceiver transceiver;

	/**
	 * Creates a new <code>SecurityListenerSynImpl</code> instance.
	 *
	 * @param security the security
	 */
	public SecurityListenerSynImpl(ExCachedSecurityDataImpl security) {
		// All listener methods use the cache without a null check, so security must not be null.
		securityCache = security;
		// The cluster check runs only here; if clustering is turned on later, this listener still
		// never broadcasts.
		if (ServerEnv.isClusterEnabled()) {
			transceiver = (SecurityTransceiver) ClusterServer
					.getTransceiver(Topic.SECURITY);
		}
	}

	/**Security change listener.
	 * @param realm the security realm name
	 */
	public void updateAll(String realm) {
		Properties props = new Properties();
		// SecurityTransceiver reads "realm_name" to pick the receiving server's cache, so every
		// broadcast event must carry it.
		props.setProperty("realm_name", realm);
		SecurityEvent event = new UpdateAllEvent(realm);
		// Event ids 0 to 8 are the same ones SecurityListenerImpl posts for the same methods.
		TopicEventImpl tei = new TopicEventImpl(event.getTopic(), 0, props);

		//for default event process
		securityCache.process(tei);
		
		//for cluster 
		broadcast(tei);
	}

	/**Synchronize message to all servers in a cluster environment.
	 * @param tei the topic event which to be broadcasted
	 */
	private void broadcast(TopicEvent tei) {
		// With clustering disabled there is no transceiver and only the local cache is updated.
		if (transceiver != null) {
			try {
				// A failed cast is only logged; the local cache is already updated, so the other
				// servers may lag until the next update.
				transceiver.castMessage(new JRMessage(tei));
			} catch (ClusterException e) {
				ServiceLogger.logError(e);
			}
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
		props.setProperty("realm_name", realm);
		props.setProperty("security_event_para_principal", principalId);
		props.setProperty("security_event_para_principal_type", String
				.valueOf(principalType));
		// Properties cannot hold null values, so a null realm or principalId throws
		// NullPointerException before any cache is touched.
		TopicEventImpl tei = new TopicEventImpl(event.getTopic(), 1, props);

		//for default event process
		securityCache.process(tei);
		
		// The broadcast comes after the local update, so if process throws, no other server is
		// told.
		broadcast(tei);
	}

	/**Security change listener.
	 * @param realm the security realm name
	 * @param principalId the principal to update
	 * @param principalType the principal type
	 */
	public void removePrincipal(String realm, String principalId,
			int principalType) {
		Properties props = new Properties();
		SecurityEvent event = new RemovePrincipalEvent(realm);
		props.setProperty("realm_name", realm);
		props.setProperty("security_event_para_principal", principalId);
		props.setProperty("security_event_para_principal_type", String
				.valueOf(principalType));
		// Same properties as addPrincipal; the event class and the id 2 tell them apart.
		TopicEventImpl tei = new TopicEventImpl(event.getTopic(), 2, props);

		//for default event process
		securityCache.process(tei);
		
		broadcast(tei);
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
		props.setProperty("realm_name", realm);
		// A null parent or sub principal ID throws NullPointerException before the local update.
		props.setProperty("security_event_para_parent_principal",
				parentPrincipal);
		props.setProperty("security_event_para_parent_principal_type", String
				.valueOf(parentPrincipalType));
		props.setProperty("security_event_para_sub_principal", subPrincipal);
		props.setProperty("security_event_para_sub_principal_type", String
				.valueOf(subPrincipalType));
		TopicEventImpl tei = new TopicEventImpl(event.getTopic(), 3, props);

		//for default event process
		securityCache.process(tei);
		
		broadcast(tei);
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
		SecurityEvent event = new RemoveRelationEvent(realm);
		props.setProperty("realm_name", realm);
		props.setProperty("security_event_para_parent_principal",
				parentPrincipal);
		props.setProperty("security_event_para_parent_principal_type", String
				.valueOf(parentPrincipalType));
		props.setProperty("security_event_para_sub_principal", subPrincipal);
		props.setProperty("security_event_para_sub_principal_type", String
				.valueOf(subPrincipalType));
		// Same properties as addRelation; the event class and the id 4 tell them apart.
		TopicEventImpl tei = new TopicEventImpl(event.getTopic(), 4, props);

		//for default event process
		securityCache.process(tei);
		
		broadcast(tei);
	}

	/**Security change listener.
	 * @param realm the security realm name
	 * @param path the path to update.
	 * @param versionNumber the resource version number
	 */
	public void updatePermissons(String realm, String path, int versionNumber) {
		Properties props = new Properties();
		SecurityEvent event = new UpdatePermissionsEvent(realm);
		props.setProperty("realm_name", realm);
		// A null path throws NullPointerException before the local update.
		props.setProperty("security_event_para_resource_path", path);
		props.setProperty("security_event_para_version_number",
				String.valueOf(versionNumber));
		TopicEventImpl tei = new TopicEventImpl(event.getTopic(), 5, props);

		//for default event process
		securityCache.process(tei);
		
		broadcast(tei);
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
		props.setProperty("realm_name", realm);
		props.setProperty("security_event_para_principal", principalId);
		props.setProperty("security_event_para_principal_type", String
				.valueOf(principalType));
		TopicEventImpl tei = new TopicEventImpl(event.getTopic(), 6, props);
		
		//for default event process
		securityCache.process(tei);
		
		broadcast(tei);
	}

	/**Security change listener.
	 * @param realm the realm name
	 * @param organizationId the organization ID
	 */
	public void addOrganization(String realm, String organizationId) {
		Properties props = new Properties();
		SecurityEvent event = new AddOrganizationEvent(realm);
		props.setProperty("realm_name", realm);
		// A null organizationId throws NullPointerException before the local update.
		props.setProperty("security_event_para_organization", organizationId);
		TopicEventImpl tei = new TopicEventImpl(event.getTopic(), 7, props);

		//for default event process
		securityCache.process(tei);
		
		broadcast(tei);
	}

	/**Security change listener.
	 * @param realm the realm name
	 * @param organizationId the organization ID
	 */
	public void removeOrganization(String realm, String organizationId) {
		Properties props = new Properties();
		SecurityEvent event = new RemoveOrganizationEvent(realm);
		props.setProperty("realm_name", realm);
		props.setProperty("security_event_para_organization", organizationId);
		// Same properties as addOrganization; the event class and the id 8 tell them apart.
		TopicEventImpl tei = new TopicEventImpl(event.getTopic(), 8, props);

		//for default event process
		securityCache.process(tei);
		
		broadcast(tei);
	}
}
