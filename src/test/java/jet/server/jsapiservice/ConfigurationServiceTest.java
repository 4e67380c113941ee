package jet.server.jsapiservice;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * The JSON configuration service: the session timeout is set and answered with status 200; an
 * unknown method answers "{}"; a failure answers status 300 with its message.
 */
public class ConfigurationServiceTest {

    /**
     * Static so the session proxy, made afresh for each request, records into one map that the
     * test reads after the call returns.
     */
    private static final Map sessionValues = new HashMap();

    private static HttpServletRequest request(final Map params) {
        final HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
            new Class[] { HttpSession.class }, (p, m, a) -> {
                // Only the timeout setter is recorded; every other session call answers null.
                if (m.getName().equals("setMaxInactiveInterval")) {
                    sessionValues.put("timeout", a[0]);
                }
                return null;
            });
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
            new Class[] { HttpServletRequest.class }, (p, m, a) -> {
                switch (m.getName()) {
                case "getParameterNames": return Collections.enumeration(params.keySet());
                case "getParameter": return params.get(a[0]);
                // Each parameter has exactly one value, so the single string is wrapped; a key not
                // in the map gives an array holding null.
                case "getParameterValues": return new String[] { (String) params.get(a[0]) };
                case "getSession": return session;
                default: return null;
                }
            });
    }

    private static String run(String... kv) throws Exception {
        Map params = new HashMap();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        StringWriter out = new StringWriter();
        ConfigurationService.execute(out, request(params));
        return out.toString();
    }

    @Test
    public void sessionTimeoutUnknownMethodAndFailure() throws Exception {
        // The timeout arrives as the string "90" and must reach the session as the Integer 90.
        assertEquals("{\"statusCode\":200}", run("method", "setSessionTimeout", "timeoutSeconds", "90"));
        assertEquals(Integer.valueOf(90), sessionValues.get("timeout"));

        assertEquals("{}", run("method", "nosuch"));

        // "soon" is not an integer, so the service answers status 300 and its message quotes the
        // value.
        String failed = run("method", "setSessionTimeout", "timeoutSeconds", "soon");
        assertTrue(failed, failed.contains("\"statusCode\":300"));
        assertTrue(failed, failed.contains("soon"));
    }
}
