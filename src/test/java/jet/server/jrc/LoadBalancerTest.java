package jet.server.jrc;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.server.RemoteObject;

import jet.cs.ExProperties;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.cluster.RemoteClusterService;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.core.ClusterServer;
import jet.server.jrserver.rmi.cluster.JRRemoteClusterService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The member that the cluster service's balancer picks for a report task, the balancer being the
 * kind that the cluster setting loadbalance.type names: 1 (the default) round robin, from the local
 * member on, in order, also for an RMI client; 0 and unknown kinds the least pending member under
 * its report limit (the local one among ties; all at their limits, the least pending of all); 2 a
 * member of weight 3 (the saved cluster weights) takes three times the tasks of one of weight 1;
 * 3 random, never a member at its limit. The cluster start needs the licence, which is refused:
 * this server's member and its channel are started below it (a one-member cluster), the other
 * members are made as ClusterEnv makes a server's member.
 */
public class LoadBalancerTest {
    /**
     * local is this server's own member; b and c are made by hand and join no channel.
     */
    static JRReportMember local, b, c;

    @BeforeClass
    public static void start() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        new File(home, "public_html").mkdirs();
        BehindLicenceCheck.setUp(home);
        // These are set before the member and its channel are made below, so the channel binds to
        // IPv4 loopback with the TCP stack.
        System.setProperty("java.net.preferIPv4Stack", "true");
        System.setProperty("jgroups.bind_addr", "127.0.0.1");
        System.setProperty("jrs.cluster.jgroups.config", "tcp.xml");
        local = member((JRReportMember) ClusterEnv.getMember(), 1);
        // getChannel is not public, so the channel is started by reflection, as the refused
        // licence keeps the cluster start from doing it.
        Method channel = ClusterServer.class.getDeclaredMethod("getChannel");
        channel.setAccessible(true);
        Object ch = channel.invoke(null);
        ch.getClass().getMethod("startup").invoke(ch);
        b = member(new JRReportMember(), 2);
        c = member(new JRReportMember(), 3);
    }

    @AfterClass
    public static void stop() { ClusterServer.shutdown(); }

    /**
     * The port comes from a socket on a free port that is closed again, so only its number is
     * kept. The server name host(port) is the key the saved weights use.
     */
    static JRReportMember member(JRReportMember m, int id) throws Exception {
        ServerSocket s = new ServerSocket(0);
        m.setID(id);
        m.setHost("localhost");
        m.setPort(String.valueOf(s.getLocalPort()));
        m.setMemberType(1);
        m.setServerName(m.getHost() + "(" + m.getPort() + ")");
        s.close();
        return m;
    }

    static void load(JRReportMember m, int pending, int max) { m.setPenddingReports(pending); m.setMaxConcurrentReports(max); }

    static JRClusterService service(String type) throws Exception {
        // The kind is registered before each new service is made, so every call gets a balancer of
        // the kind named here.
        ServerEnv.registerProperty("loadbalance.type", type);
        return new JRClusterService("localhost", Integer.parseInt(local.getPort()), 0);
    }

    @Test
    public void eachKindPicksByItsRule() throws Exception {
        // An empty kind gives the default, round robin.
        JRClusterService cs = service("");
        LoadBalancer lb = cs.getDefaultLoadBalancer(), client = new jet.server.jrrmisvr.cluster.JRClusterService(
                (RemoteClusterService) RemoteObject.toStub(new JRRemoteClusterService(cs))).getDefaultLoadBalancer();
        assertSame(local, cs.getMember());
        Member[] all = { b, local, c };
        assertSame(local, lb.selectMember(local, all));
        // The RMI client's balancer carries on the same rotation: after local comes c, then b
        // wrapping round, then local. Its answer comes back over RMI, so it is matched by ID, not
        // identity.
        assertEquals(3, client.selectMember(local, all).getID());
        assertSame(b, lb.selectMember(local, all));
        assertSame(local, lb.selectMember(local, all));

        lb = service("0").getDefaultLoadBalancer();
        // b is at its limit (1 of 1). A limit of 0 caps nothing, and c with 2 pending beats local
        // with 3.
        load(local, 3, 0); load(b, 1, 1); load(c, 2, 0);
        assertSame(c, lb.selectMember(local, all));
        load(c, 3, 0);
        // On a 3-3 tie the local member wins even when listed last.
        assertSame(local, lb.selectMember(local, new Member[] { c, b, local }));
        // All are at their limits (3/3, 1/1, 3/3), so the least pending of all wins: b with 1.
        load(local, 3, 3); load(c, 3, 3);
        assertSame(b, lb.selectMember(local, all));
        // An unknown kind behaves as kind 0.
        assertSame(b, service("9").getDefaultLoadBalancer().selectMember(local, all));

        load(local, 0, 0); load(b, 0, 0);
        ExProperties weights = new ExProperties();
        weights.put(local.getServerName(), "1");
        weights.put(b.getServerName(), "3");
        JRWeightLoadBalancer.save(weights);
        lb = service("2").getDefaultLoadBalancer();
        // Each pick is counted as a pending report. The 8 picks split 1:3 by weight, 2 and 6.
        for (int i = 0; i < 8; i++) {
            JRReportMember m = (JRReportMember) lb.selectMember(local, new Member[] { local, b });
            m.setPenddingReports(m.getPenddingReports() + 1);
        }
        assertEquals(2, local.getPenddingReports());
        assertEquals(6, b.getPenddingReports());

        lb = service("3").getDefaultLoadBalancer();
        // b (6 of 6) and c (3 of 3) are at their limits, so every random pick must be local.
        load(b, 6, 6);
        for (int i = 0; i < 20; i++)
            assertSame(local, lb.selectMember(local, new Member[] { b, local, c }));
    }
}
