package jet.server.cluster.blocks;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jet.Env;
import jet.server.RMIAuthFileCreator;
import jet.server.ServerEnv;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.core.ClusterServer;
import jet.server.jrc.JRMember;

import org.junit.Test;

/**
 * Two cluster members on localhost, each in its own JVM (the channel is one per process): an
 * entry put in one member's replicated map is read from the other's. The server's cluster start
 * (ServerEnv: ClusterServer.startup and the member's identity, under isClusterEnabled) and
 * MapFactory's cluster maps need the cluster licence, which is refused; so each member is built
 * below it: its identity set on ClusterEnv's member, its channel (JGroups view, RMI messages)
 * started, and its map taken from the map transceiver.
 */
public class ClusterMapTest {

    static final String MAP = MapAttr.makeMapName(MapAttr.COMMON_ALL_NOVERIFY, "#test");

    public static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /** A member: the server settings it reads (RMI on), its identity, its started channel. */
    public static void member(String home, int id, int port) throws Exception {
        System.setProperty("java.net.preferIPv4Stack", "true");
        System.setProperty("jgroups.bind_addr", "127.0.0.1");
        System.setProperty("jrs.cluster.jgroups.config", "tcp.xml");
        Env.checkRptHome(home);
        ServerEnv.initEmptyServerProps();
        ServerEnv.getServerPropsDuringInit().setProperty("server.rmiserver.enable", "true");
        JRMember m = ClusterEnv.getMember();
        m.setID(id);
        m.setHost("localhost");
        m.setPort(String.valueOf(port));
        Method channel = ClusterServer.class.getDeclaredMethod("getChannel");
        channel.setAccessible(true);
        Object c = channel.invoke(null);
        c.getClass().getMethod("startup").invoke(c);
    }

    static int twoMembers() throws InterruptedException {
        for (int i = 0; i < 300 && ClusterServer.getMemberService().getMembers().size() < 2; i++)
            Thread.sleep(100);
        return ClusterServer.getMemberService().getMembers().size();
    }

    /** The second member: reads the entry from its map and prints it. */
    public static void main(String[] args) throws Exception {
        member(args[0], 2, Integer.parseInt(args[1]));
        twoMembers();
        ClusterMap map = ClusterMapTransceiver.getInstance().getMap(MAP);
        System.out.println("ready");
        Object v = null;
        for (int i = 0; i < 300 && (v = map.get("k")) == null; i++)
            Thread.sleep(100);
        System.out.println("got=" + v);
        ClusterServer.shutdown();
        System.exit(0);
    }

    @Test
    public void anEntryPutInOneMemberIsReadFromTheOther() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        new RMIAuthFileCreator().create(new File(home, "bin/rmi.auth").getPath(), "uid", "key");
        member(home.getPath(), 1, freePort());

        List<String> cmd = new ArrayList<String>();
        cmd.add(ProcessHandle.current().info().command().get());
        cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(ClusterMapTest.class.getName());
        cmd.add(home.getPath());
        cmd.add(String.valueOf(freePort()));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = out.readLine()) != null && !line.equals("ready"))
                System.out.println("member 2: " + line);
            assertEquals(2, twoMembers());
            ClusterMapTransceiver.getInstance().getMap(MAP).put("k", "v1");
            while ((line = out.readLine()) != null && !line.startsWith("got="))
                System.out.println("member 2: " + line);
            assertEquals("got=v1", line);
        } finally {
            p.destroy();
            ClusterServer.shutdown();
        }
    }

    @Test
    public void destroyingAMapTellsItsListeners() {
        final List<String> destroyed = new ArrayList<String>();
        BaseClusterMap map = new BaseClusterMap("#destroy");
        map.addListener(new MapListenerAdapter() {
            public void afterDestroy(String name, int sender) {
                destroyed.add(name);
            }
        });
        map.doDestroy();
        assertEquals("[#destroy]", destroyed.toString());
    }
}
