package jet.server.rmi;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;

import jet.JSRuntimeException;
import jet.ReportEnv;
import jet.server.RMIAuthFileCreator;
import jet.server.api.admin.ConnectionInformation;
import jet.server.api.admin.ConnectionPoolManager;
import jet.server.api.rmi.admin.RemoteConnectionPoolManager;
import jet.server.jrc.admin.JRConnectionPoolManager;
import jet.server.jrserver.rmi.admin.JRRemoteConnectionPoolManager;
import jet.server.rmi.rpc.RpcDispatcher;
import jet.server.rmi.rpc.RpcParam;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import toolkit.db.gui.ConnectionsBroker;

/**
 * The server's RMI registry on localhost: the proxy object hands out the registered objects to a
 * caller whose auth bytes match those of the auth file; the RPC dispatcher calls a handler. The
 * auth file made from the licence is refused, as the licence is. The admin pool manager lists a
 * pooled connection to a client and disconnects the one the client names.
 */
public class RemoteObjectFactoryTest {

    private static int port;

    @BeforeClass
    public static void start() throws Exception {
        File root = Files.createTempDirectory("home").toFile();
        new File(root, "bin").mkdirs();
        // the auth file as RMIAuthFileCreator writes it once the licence has given uid and key
        File auth = new File(root, "bin/rmi.auth");
        new RMIAuthFileCreator().create(auth.getPath(), "uid", "key");
        assertArrayEquals(MessageDigest.getInstance("MD5").digest("uid:key".getBytes("ISO-8859-1")), Files.readAllBytes(auth.toPath()));
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        assertTrue(RemoteObjectFactory.init(port, root.getPath()));
    }

    @AfterClass
    public static void stop() {
        RemoteObjectFactory.quit();
    }

    @Test
    public void lookupAndCallThroughTheRegistry() throws Exception {
        RemoteObjectFactory.registerRpcHandler("names", new ArrayList(Arrays.asList("a", "b", "c")));
        RpcDispatcher d = RemoteObjectFactory.getRpcDispatcher("localhost", port);
        assertEquals(Integer.valueOf(3), d.call(new RpcParam("names", "size")));
        assertEquals("b", d.call(new RpcParam("names", "get", Integer.valueOf(1))));

        try {
            RemoteObjectFactory.getRemoteObject("localhost", port, "NoSuchObject");
            fail();
        } catch (NotBoundException e) {
        }
    }

    @Test
    public void theAuthFileOfTheLicenceIsRefused() {
        try {
            new RMIAuthFileCreator().create();
            fail();
        } catch (JSRuntimeException e) {
            assertEquals(ReportEnv.checkEnv(new Object(), null, 1)[1], e.getMessage());
        }
    }

    @Test
    public void wrongAuthBytesAreRefused() throws Exception {
        RemoteObjectProxy proxy = (RemoteObjectProxy) Naming.lookup("//localhost:" + port + "/" + RemoteObjectProxy.REMOTE_NAME);
        try {
            proxy.getRemoteObject("RpcDispatcher", "wrong".getBytes("ISO-8859-1"));
            fail();
        } catch (RemoteException e) {
        }
        try {
            proxy.getRemoteObject("RpcDispatcher", null);
            fail();
        } catch (RemoteException e) {
        }
    }

    @Test
    public void aPooledConnectionListedOverRmiIsDisconnectedByWhatTheListGave() throws Exception {
        Connection c = ConnectionsBroker.getConnection("jdbc:derby:memory:rmipool;create=true", "app", "pw",
                "org.apache.derby.jdbc.EmbeddedDriver");
        RemoteObjectFactory.register("ConnectionPoolManager", new JRRemoteConnectionPoolManager(new JRConnectionPoolManager()));
        RemoteConnectionPoolManager pools = (RemoteConnectionPoolManager) RemoteObjectFactory.getRemoteObject("localhost", port,
                "ConnectionPoolManager");
        ConnectionPoolManager client = new jet.server.jrrmisvr.admin.JRConnectionPoolManager(pools);
        ConnectionInformation[] infos = client.getConnections();
        assertEquals(1, infos.length);
        client.disconnect(infos[0]);
        assertEquals(0, pools.getConnections().length);
        c.close();
    }
}
