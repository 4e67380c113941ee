package jet.server.cluster.jgroups;

import static org.junit.Assert.*;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;

import jet.server.BehindLicenceCheck;
import jet.server.cluster.core.JRMessage;
import jet.server.cluster.core.JRView;
import jet.server.cluster.core.MembershipListener;
import jet.server.cluster.core.MessageReceiver;
import jet.server.jrc.JRMember;
import jet.server.jrc.JRReportMember;

import org.junit.Test;

/**
 * Two cluster members on localhost (a JGroups TCP stack on 127.0.0.1) find each other: each one's
 * view holds both members with the same coordinator, the listeners are told, and when one leaves
 * the other's view shrinks back to itself.
 */
public class JGroupsChannelTest {

    static class Node implements MessageReceiver, MembershipListener {
        final JRMember member;
        final JGroupsChannel channel;
        volatile JRView lastView;

        Node(int id, String port) throws Exception {
            JRReportMember m = new JRReportMember(id, 0, "localhost", port);
            m.setID(id);
            member = m;
            channel = new JGroupsChannel(member, this, this);
        }

        public void handleMessage(JRMessage message) {
        }

        public Serializable handleRequest(JRMessage message) {
            return null;
        }

        public boolean hasStarted() {
            return true;
        }

        public void viewAccepted(JRView view) {
            lastView = view;
        }

        public void suspect(JRMember member) {
        }
    }

    private static void waitFor(Node n, int size) throws InterruptedException {
        for (int i = 0; i < 150 && n.channel.getView().size() != size; i++)
            Thread.sleep(100);
    }

    @Test
    public void twoMembersSeeEachOtherAndTheLeaving() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        new File(home, "public_html").mkdirs();
        BehindLicenceCheck.setUp(home);
        System.setProperty("java.net.preferIPv4Stack", "true");
        System.setProperty("jgroups.bind_addr", "127.0.0.1");
        System.setProperty("jrs.cluster.jgroups.config", "tcp.xml");

        Node a = new Node(1, "1101");
        Node b = new Node(2, "1102");
        a.channel.startup();
        try {
            b.channel.startup();
            waitFor(a, 2);
            waitFor(b, 2);
            assertEquals(2, a.channel.getView().size());
            assertEquals(2, b.channel.getView().size());
            assertEquals(a.channel.getView().getCoordinator().getID(), b.channel.getView().getCoordinator().getID());
            assertNotNull(a.channel.getView().getMemberById(2));
            assertNotNull(b.channel.getView().getMemberById(1));
            assertNotNull(a.lastView);
            assertEquals(2, a.lastView.size());

            b.channel.shutdown();
            waitFor(a, 1);
            assertEquals(1, a.channel.getView().size());
            assertEquals(1, a.channel.getView().getCoordinator().getID());
        } finally {
            b.channel.shutdown();
            a.channel.shutdown();
        }
    }
}
