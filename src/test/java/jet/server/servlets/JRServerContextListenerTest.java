package jet.server.servlets;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Collections;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import jet.ReportEnv;
import jet.server.ServerEnvBuilder;

import org.junit.Test;

/**
 * The servlet-container start as a container runs it: the context listener takes the report home
 * from the context's init-param and builds the environment (an existing workspace is taken as
 * built), then the client protocol servlet's init ends in the licence refusal.
 */
public class JRServerContextListenerTest {

    @Test
    public void containerStartEndsInTheLicenceRefusal() throws Exception {
        final File home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        // An empty bin/jslc.dat makes the temporary home an existing workspace, which the listener
        // takes as already built.
        new File(home, "bin/jslc.dat").createNewFile();
        // Only the calls the listener makes are answered. Any other method returns null, so a
        // method with a primitive return type would throw NullPointerException on unboxing.
        final ServletContext context = (ServletContext) Proxy.newProxyInstance(ServletContext.class.getClassLoader(),
            new Class[] { ServletContext.class }, (p, m, a) -> {
                switch (m.getName()) {
                case "getInitParameterNames": return Collections.enumeration(Collections.singleton("reporthome"));
                case "getInitParameter": return "reporthome".equals(a[0]) ? home.getPath() : null;
                case "getServerInfo": return "container";
                default: return null;
                }
            });
        new JRServerContextListener().contextInitialized(new ServletContextEvent(context));
        // The environment counts as built because of the workspace file made above, not because it
        // was built here.
        assertTrue(ServerEnvBuilder.isEnvBuilt());
        assertEquals(home.getPath(), System.getProperty("reporthome"));

        ServletConfig config = (ServletConfig) Proxy.newProxyInstance(ServletConfig.class.getClassLoader(),
            new Class[] { ServletConfig.class }, (p, m, a) -> {
                switch (m.getName()) {
                case "getServletContext": return context;
                case "getServletName": return "jrserver";
                case "getInitParameterNames": return Collections.emptyEnumeration();
                default: return null;
                }
            });
        // the refusal is printed by ServerEnv.check(); the servlet logs it and serves nothing
        String refusal = (String) ReportEnv.checkEnv(new Object(), null, 1)[1];
        // System.err is swapped for a buffer because the refusal is only printed. Autoflush means
        // the text is in the buffer as soon as it is printed.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            // Init may throw after printing the refusal. The exception is ignored because only the
            // printed text is asserted.
            new JRServlet().init(config);
        } catch (Exception e) {
        } finally {
            // Restored in finally, so that later tests print to the real stderr even when init
            // fails.
            System.setErr(err);
        }
        assertTrue(printed.toString(), printed.toString().contains(refusal));
    }
}
