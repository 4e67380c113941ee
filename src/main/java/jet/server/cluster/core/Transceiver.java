package jet.server.cluster.core;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import jet.server.api.cluster.ClusterException;
import jet.server.jrc.JRMember;

/**
 * Sends and receives the messages of one Topic over the cluster channel. A transceiver registers
 * itself with the channel when it is made (one per topic) and leaves it on close. The messages it
 * sends carry its topic, the local member as source and the destination (-1: any/all).
 * Subclasses override the handlers they need.
 */
public class Transceiver {
	private final Topic topic;

	private final JRChannel channel;

	public Transceiver(Topic topic) {
		this.topic = topic;
		// The channel is taken once, when the transceiver is made, so ClusterServer must hold its
		// channel before any transceiver is made.
		this.channel = ClusterServer.getChannel();
		channel.registerTransceiver(this);
	}

	public Topic getTopic() {
		return topic;
	}

	/**
	 * Membership questions go to the channel's member service on every call; nothing is cached
	 * here.
	 */
	public JRMemberService getMemberService() {
		return channel.getMemberService();
	}

	public JRMember getLocalMember() {
		return channel.getLocalMember();
	}

	public JRMember getCoordinator() {
		return getMemberService().getCoordinator();
	}

	public boolean isCoordinator() {
		return getMemberService().isCoordinator();
	}

	public List getMembers() {
		return getMemberService().getMembers();
	}

	public Set getMembersIdSet() {
		return getMemberService().getMembersIdSet();
	}

	public JRMember getMemberByID(int id) {
		return getMemberService().getMemberById(id);
	}

	public JRView getView() {
		return getMemberService().getView();
	}

	/**
	 * Overwrites the topic, source and dest of msg, so a message object used again carries only
	 * the address of its last send.
	 */
	private JRMessage address(JRMessage msg, int dest) {
		msg.setTopic(topic);
		// The local member must be known by the time of sending.
		msg.setSource(getLocalMember().getID());
		msg.setDest(dest);
		return msg;
	}

	public void sendMessage(int dest, JRMessage msg) throws ClusterException {
		channel.sendMessage(address(msg, dest));
	}

	public void castMessage(JRMessage msg) throws ClusterException {
		// -1 is the destination of every cast, whether to all members or to the listed ones.
		channel.castMessage(address(msg, -1));
	}

	public void castMessage(List dests, JRMessage msg) throws ClusterException {
		channel.castMessage(dests, address(msg, -1));
	}

	public Object sendRequest(int dest, JRMessage msg, long timeout) throws ClusterException {
		return channel.sendRequest(address(msg, dest), timeout);
	}

	public List castRequest(JRMessage msg, long timeout) throws ClusterException {
		return channel.castRequest(address(msg, -1), timeout);
	}

	public List castRequest(List dests, JRMessage msg, long timeout) throws ClusterException {
		return channel.castRequest(dests, address(msg, -1), timeout);
	}

	public Object castRequestAndReturnFirstResult(List dests, JRMessage msg, boolean fastReturn, long timeout)
			throws ClusterException {
		return channel.castRequestAndReturnFirstResult(dests, address(msg, -1), fastReturn, timeout);
	}

	/** A message of this topic from another member. */
	public void handleMessage(JRMessage msg) {
	}

	/** A request of this topic from another member; the answer goes back to it. */
	public Serializable handleRequest(JRMessage msg) {
		// A subclass that answers requests must override this; by default the answer is null.
		return null;
	}

	/** The members of the cluster changed. */
	public void viewAccepted(JRView view) {
	}

	/** Periodic check of the state this transceiver keeps. */
	public void checkState() {
	}

	/** Called by close before the transceiver leaves the channel. */
	public void beforeClose() {
	}

	public void close() {
		// beforeClose runs while the transceiver is still registered with the channel; it leaves
		// the channel only afterwards.
		beforeClose();
		channel.unregisterTransceiver(this);
	}
}
