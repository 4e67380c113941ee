package jet.server.jrc.security.custom;

import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.core.JRMessage;
import jet.server.cluster.core.Topic;
import jet.server.cluster.core.Transceiver;
import jet.server.event.TopicEvent;
import jet.server.jrc.security.ExCachedSecurityDataImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.ibus.JRInformationBusManagerImpl;

/**For receiving security cache update event from other servers in a cluster environment.
 * When the <code>SecurityTransceiver</code> receives security cache update event, it
 * will update the local security cache and, for the active realm, pass the event to
 * the local information bus manager.
 * 
 * @see SecurityListenerSynImpl
 */
public class SecurityTransceiver extends Transceiver{
	/**
	 * The active realm of the local server.
	 */
	private String activeRealm = ServerEnv.getActiveRealm();
	/**
	 * Creates a new <code>SecurityTransceiver</code> instance.
	 *
	 * @see Topic
	 * @exception ClusterException if cluster error occurs
	 */
	public SecurityTransceiver()throws ClusterException{
		// The topic must match the one SecurityListenerSynImpl looks up, or broadcasts never reach
		// this transceiver.
		super(Topic.SECURITY);
	}
	
	/**Handle message was send from other servers in a cluster environment.
	 * @param msg received message
	 */
	public void handleMessage(JRMessage msg) {
		// The payload must be a TopicEvent whose data is a Properties, as SecurityListenerSynImpl
		// sends.
		TopicEvent tei = (TopicEvent)msg.getObject();

		Properties props = (Properties)tei.getData();
		
		// Without a "realm_name" entry this is null, and the active-realm check below is false.
		String realm_name = props.getProperty("realm_name");
		
		ExCachedSecurityDataImpl security = UserDataToolkit.getSecurityCache(realm_name);

		// activeRealm is read once, when this transceiver is built.
		if (activeRealm.equals(realm_name)) {
			//Notify all JRClients which connect to the local server.
			JRInformationBusManagerImpl manager = (JRInformationBusManagerImpl) UserDataToolkit
					.getInformationBusManager();
			// Local clients are notified before the security cache is updated.
			manager.process(tei);
		}

		//Security update
		security.process(tei);
	}

}
