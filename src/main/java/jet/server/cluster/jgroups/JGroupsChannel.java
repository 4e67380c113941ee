package jet.server.cluster.jgroups;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jet.server.api.cluster.ClusterException;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.core.JRView;
import jet.server.cluster.core.MembershipListener;
import jet.server.cluster.core.MessageReceiver;
import jet.server.jrc.JRMember;
import jet.server.log.ServiceLogger;

import org.jgroups.Address;
import org.jgroups.JChannel;
import org.jgroups.MergeView;
import org.jgroups.Message;
import org.jgroups.ObjectMessage;
import org.jgroups.Receiver;
import org.jgroups.View;

/**
 * Finds the members of the cluster through a JGroups group named after the cluster. Each member
 * announces its JRMember to the group whenever the group changes; the view holds the announced
 * members in the group's order (its first member is the coordinator) and every change is handed
 * to the membership listener. The JGroups stack is the file named by the system property
 * jrs.cluster.jgroups.config (default udp.xml). Messages of the topics go over RMI, not here.
 */
public class JGroupsChannel implements Receiver {
	private final JRMember localMember;

	private final MessageReceiver receiver;

	private final MembershipListener listener;

	/**
	 * A concurrent map, because receive and viewAccepted write it on JGroups threads while getView
	 * reads it from others.
	 */
	private final Map<Address, JRMember> members = new ConcurrentHashMap<Address, JRMember>();

	private JChannel channel;

	/**
	 * Volatile, so getView sees the latest group view without a lock.
	 */
	private volatile View groupView;

	public JGroupsChannel(JRMember localMember, MessageReceiver receiver, MembershipListener listener) {
		this.localMember = localMember;
		this.receiver = receiver;
		this.listener = listener;
	}

	public void startup() throws ClusterException {
		try {
			channel = new JChannel(System.getProperty("jrs.cluster.jgroups.config", "udp.xml"));
			// The receiver is set before connect so that the first views and announcements are not
			// missed.
			channel.setReceiver(this);
			channel.connect(ClusterEnv.getClusterName());
			// The local member is put in under its own address before it announces itself, so the
			// view holds it from the start.
			members.put(channel.getAddress(), localMember);
			groupView = channel.getView();
			// The wait below lasts at most 100 × 50 ms = 5 s; after that, startup goes on with
			// whoever has announced.
			announce();
			// the members already in the group announce themselves on this member's joining; the
			// first view (taken before the receiver has started) waits for them a while
			for (int i = 0; i < 100 && !members.keySet().containsAll(groupView.getMembers()); i++)
				Thread.sleep(50);
		} catch (Exception e) {
			// Any failure, an interrupt during the sleep included, becomes a ClusterException.
			throw new ClusterException(e);
		}
	}

	public void shutdown() throws ClusterException {
		if (channel != null)
			channel.close();
		// Nulled so that a late viewAccepted after shutdown updates the view but does not
		// announce.
		channel = null;
		members.clear();
	}

	private void announce() throws Exception {
		// A null destination sends to the whole group.
		channel.send(new ObjectMessage(null, localMember));
	}

	/**
	 * The members in the group now that have announced themselves, the local one always.
	 */
	public JRView getView() {
		View v = groupView;
		List list = new ArrayList();
		if (v != null) {
			// The order follows the group's view; members that have not announced yet are left
			// out.
			for (Address a : v.getMembers()) {
				JRMember m = members.get(a);
				if (m != null)
					list.add(m);
			}
		}
		// Keeps the local member in the view even before it is in the map, so the view is never
		// empty.
		if (!list.contains(localMember))
			list.add(localMember);
		// The id is the group view id and the count, e.g. a group view of 3 members with 2
		// announced gives "<id>/2"; with no view yet it is "0/1".
		return new JRView(localMember, (v == null ? "0" : v.getViewId().toString()) + "/" + list.size(), list,
				v instanceof MergeView);
	}

	@Override
	public void viewAccepted(View view) {
		groupView = view;
		// Members that left the group are dropped; those that stay keep their entry until they
		// announce again.
		members.keySet().retainAll(view.getMembers());
		if (channel == null)
			return;
		try {
			// Every member announces again on each change, so a member that joins learns all the
			// members that were there.
			announce();
		} catch (Exception e) {
			// A failed announce is only logged; the view is still passed on.
			ServiceLogger.logError(e);
		}
		notifyView();
	}

	@Override
	public void receive(Message msg) {
		Object o = msg.getObject();
		// Other objects and messages without a source are ignored.
		if (!(o instanceof JRMember) || msg.getSrc() == null)
			return;
		JRMember old = members.put(msg.getSrc(), (JRMember) o);
		// The listener is told only of a new member or a changed signature, so the
		// re-announcements after each view change do not repeat the view.
		if (old == null || !old.getSignature().equals(((JRMember) o).getSignature()))
			notifyView();
	}

	private void notifyView() {
		// Nothing is passed on before the receiver has started; the listener gets the view at the
		// first change after that.
		if (receiver.hasStarted())
			listener.viewAccepted(getView());
	}
}
