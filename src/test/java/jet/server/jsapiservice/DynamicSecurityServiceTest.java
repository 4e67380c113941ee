package jet.server.jsapiservice;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import jet.server.BehindLicenceCheck;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.http.JRHttpRptServer;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The JSON dynamic security service behind the licence check, on the report server that
 * HttpUtil.initEnv makes once the check has passed: the list is read from the system database;
 * a security that is not there answers status 300; an unknown method answers "{}".
 */
public class DynamicSecurityServiceTest {

    /**
     * Arguments come as key, value pairs; an odd count makes kv[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static String run(String... kv) throws Exception {
        final Map params = new HashMap();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        // This proxy has no getSession case, so the session and every call not listed answer null.
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
            new Class[] { HttpServletRequest.class }, (p, m, a) -> {
                switch (m.getName()) {
                case "getParameterNames": return Collections.enumeration(params.keySet());
                case "getParameter": return params.get(a[0]);
                case "getParameterValues": return new String[] { (String) params.get(a[0]) };
                default: return null;
                }
            });
        StringWriter out = new StringWriter();
        // The third argument is passed as null.
        DynamicSecurityService.execute(out, req, null);
        return out.toString();
    }

    @Test
    public void listMissingAndUnknownMethod() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        new File(home, "public_html").mkdirs();
        // The repo.dir system property must name the checkout; if home/bin is missing, listFiles
        // returns null and the loop throws NullPointerException.
        for (File c : new File(System.getProperty("repo.dir"), "home/bin").listFiles()) {
            Files.copy(c.toPath(), new File(home, "bin/" + c.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Binding port 0 picks a free port, and the server's RMI port is set to it. The socket is
        // closed only after the file is written, so the port is released just before the server
        // binds it.
        ServerSocket s = new ServerSocket(0);
        FileWriter w = new FileWriter(new File(home, "bin/server.properties"));
        w.write("server.rmi.port=" + s.getLocalPort() + "\n");
        w.close();
        s.close();
        BehindLicenceCheck.setUp(home);
        JRHttpRptServer server = new JRHttpRptServer();
        // HttpUtil's static rptServer is set before init, so code that reaches the server through
        // HttpUtil finds this instance.
        Field f = HttpUtil.class.getDeclaredField("rptServer");
        f.setAccessible(true);
        f.set(null, server);
        server.init(new Properties());
        server.start();

        JSONObject list = new JSONObject(run("method", "getDynamicSecurities"));
        assertEquals(list.toString(), 200, list.getInt("statusCode"));

        // A catalog path that does not exist answers status 300 rather than throwing.
        JSONObject missing = new JSONObject(run("method", "getDynamicSecurity", "catalogPath", "/no/such.cat",
            "securityFileName", "none.xml"));
        assertEquals(missing.toString(), 300, missing.getInt("statusCode"));

        assertEquals("{}", run("method", "nosuch"));
    }
}
