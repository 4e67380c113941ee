package jet.server;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.mirevo.common.impl.DriverConfigFactory;

import jet.Env;
import jet.ReportEnv;
import jet.cs.ExProperties;

/**
 * For tests: leaves the state that ServerEnv.check() leaves once the licence has passed, by
 * running, in its order, the code of check() that follows the licence handshake: the MIME table,
 * the paths of the report home, the server properties (with what loading them sets up), their
 * binding and caching, the backup service, and the mark that the check is done. The licence
 * handshake itself is not run: it refuses.
 */
public class BehindLicenceCheck {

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
        set("getActiveRealm", props);
        call("bind", new Class[] { ExProperties.class }, props);
        ServerEnv.cache(props);
        call("backupService", new Class[0]);
        set("doUpdateProp", Boolean.TRUE);
    }
}
