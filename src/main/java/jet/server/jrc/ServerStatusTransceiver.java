/*
 * Listens on the server-status topic and, for each message carrying a Member, marks the matching
 * cluster member's server as ready; IDs with no known member are ignored.
 */
package jet.server.jrc;

import jet.server.api.cluster.Member;
import jet.server.cluster.core.ClusterServer;
import jet.server.cluster.core.JRMessage;
import jet.server.cluster.core.MemberService;
import jet.server.cluster.core.Topic;
import jet.server.cluster.core.Transceiver;

public class ServerStatusTransceiver extends Transceiver {
	private MemberService memberService;
	public ServerStatusTransceiver()
	{
		super(Topic.SERVER_STATUS);
		memberService = ClusterServer.getMemberService();
	}
	
	@Override
	public void handleMessage(JRMessage message)
	{
		Member m = (Member)message.getObject();
		JRMember member = memberService.getMemberById(m.getID());
		if(member != null)
		{
			member.setServerReady(true);
		}
	}
}
