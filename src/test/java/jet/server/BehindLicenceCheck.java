package jet.server;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.apache.derby.drda.NetworkServerControl;

import com.mirevo.common.impl.DriverConfigFactory;

import jet.Env;
import jet.ReportEnv;
import jet.cs.ExProperties;

/**
 * For tests: leaves the state that ServerEnv.check() leaves once the licence has passed, by
 * running, in its order, the code of check() that follows the licence handshake: the MIME table,
 * the paths of the report home, the server properties (with what loading them sets up), their
 * binding and caching, the backup service, and the mark that the check is done. The licence
 * handshake itself is not run: it refuses. Loading the server properties opens the system
 * database, so a Derby network server (one per test run) is started first and the home's
 * derby/derby.properties names its port, as a report home does.
 */
public class BehindLicenceCheck {

    private static int derbyPort;

    /** The port of the Derby network server that holds the system database of the tests. */
    public static synchronized int derbyPort() throws Exception {
        if (derbyPort == 0) {
            ServerSocket s = new ServerSocket(0);
            int port = s.getLocalPort();
            s.close();
            // in the working folder, so that the test JVMs of one run share the tables made once; a
            // test that tidies the database for its own home names a folder of its own
            File dir = new File(System.getProperty("behind.derby.dir", "derby-tests")).getAbsoluteFile();
            dir.mkdirs();
            System.setProperty("derby.system.home", dir.getPath());
            NetworkServerControl derby = new NetworkServerControl(InetAddress.getByName("localhost"), port);
            derby.start(null);
            for (int i = 0; i < 100; i++) {
                try {
                    derby.ping();
                    break;
                } catch (Exception e) {
                    Thread.sleep(100);
                }
            }
            derbyPort = port;
            // as the server's shutdown does: the system database is no longer marked in use
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    jet.server.db.core.GlobalDataService.shutdown();
                }
            });
        }
        return derbyPort;
    }

    private static Object call(String name, Class[] types, Object... args) throws Exception {
        Method m = ServerEnv.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(null, args);
    }

    private static void set(String name, Object value) throws Exception {
        Field f = ServerEnv.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * @param home the report home (a folder with bin/ and public_html/)
     */
    public static void setUp(File home) throws Exception {
        new File(home, "derby").mkdirs();
        FileWriter w = new FileWriter(new File(home, "derby/derby.properties"));
        w.write("derby.drda.portNumber=" + derbyPort() + "\n");
        w.close();
        System.setProperty("reporthome", home.getPath());
        Env.checkRptHome(home.getPath());
        ReportEnv.originalHomePath = Env.homePath;
        call("DEFAULT_SSL_KEYSTORE", new Class[0]);
        String lowCase = ReportEnv.originalHomePath;
        ServerEnv.propertiesPath = lowCase + "properties" + File.separator;
        ServerEnv.realmsPath = lowCase + "realm" + File.separator;
        ServerEnv.resourceRootPath = lowCase + "jreports" + File.separator;
        ServerEnv.hyperlinkPath = lowCase + "Hyperlink.txt";
        ServerEnv.logsPath = lowCase + "logs" + File.separator;
        if (ServerEnv.htmlPath == null) {
            ServerEnv.htmlPath = lowCase + "public_html" + File.separator;
        }
        DriverConfigFactory.getJdbcDriversConfig();
        ExProperties props = ServerEnv.getServerProps();
        set("serverProperties", props);
        call("bind", new Class[] { ExProperties.class }, props);
        ServerEnv.cache(props);
        call("backupService", new Class[0]);
        set("doUpdateProp", Boolean.TRUE);
    }
}
