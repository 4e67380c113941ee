package jet.server.profiling.ws;

import static org.junit.Assert.*;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Hashtable;

import jet.cs.ExProperties;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.ServerEnvBuilder;
import jet.server.profiling.ProfilingServiceImpl;
import server.servlet.http.HttpServer;

import org.junit.Test;

/**
 * The profiling web service over HTTP, behind the licence check: the server's own HTTP server serves
 * ProfilingWsServlet at /services (named in the home's bin files); a SOAP login, then a SOAP
 * getCounter in the same session answers the number of completed tasks that the profiling
 * service holds, a task context posted on the event queue before counted in. Its WSDL is served too.
 */
public class ProfilingWsServletTest {

    private static long tasks(ProfilingServiceImpl service) {
        // There is no default here: a missing counter makes parseLong throw NumberFormatException.
        return Long.parseLong(service.getProfilingCounterValue().getProperty("NC_TSK_TOTALS"));
    }

    /**
     * The envelope is built by hand. The operation element is in the service's namespace, and args
     * is inserted as raw XML without escaping.
     */
    private static String soap(int port, String op, String args) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/services/JReportServerProfilingWs").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        c.getOutputStream().write(("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + op + " xmlns=\"http://service.ws.profiling.server.jet\">" + args + "</" + op
                + "></soap:Body></soap:Envelope>").getBytes("UTF-8"));
        // Statuses of 400 and above are read from the error stream, so the failure message shows
        // the fault body.
        String body = new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), "UTF-8");
        assertEquals(body, 200, c.getResponseCode());
        return body;
    }

    @Test
    public void answersTheCountedTasksOverSoap() throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
        File bin = new File(home, "bin");
        bin.mkdirs();
        for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
            Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.writeString(new File(bin, "server.properties").toPath(),
                "server.profiling.enable=true\nserver.rmimonitor.enable=false\n");
        // The servlet and its /services mapping are appended; the leading newline keeps each entry
        // off the file's existing last line.
        Files.writeString(new File(bin, "servlet.properties").toPath(),
                "\nservlet.profilingws.code=jet.server.profiling.ws.ProfilingWsServlet\n", StandardOpenOption.APPEND);
        Files.writeString(new File(bin, "mapping.properties").toPath(), "\n/services=profilingws\n", StandardOpenOption.APPEND);
        BehindLicenceCheck.setUp(home);
        ServerEnvBuilder.servEnv.put("jreport.standalone", Boolean.TRUE);

        ProfilingServiceImpl service = ProfilingServiceImpl.getInstance();
        // tasks starts equal to before, so the loop runs until the posted context is counted.
        long before = tasks(service), tasks = before;
        Hashtable context = new Hashtable();
        context.put("Task_type", "DHTML");
        context.put("VS_rpt_name", "/profiled.cls");
        ServerEnv.getEventQueue().postEvent("TaskContext", 0, context, 1);
        // The sleep is in the update clause, so it runs after each read; the loop waits at most
        // about 10 s.
        for (int i = 0; i < 100 && tasks == before; i++, Thread.sleep(100))
            tasks = tasks(service);
        assertEquals(before + 1, tasks);

        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        ExProperties props = new ExProperties();
        props.setProperty("httpserver.port", port);
        // The server takes its port from props, using the free port found above.
        HttpServer server = new HttpServer(props, true);
        server.start();
        // the service answers counters only in a session whose user logged in: the cookie keeps it
        CookieHandler.setDefault(new CookieManager());
        try {
            // the service's WSDL, as a SOAP client reads it first (written through JDOM's DOM adapter)
            HttpURLConnection wsdl = (HttpURLConnection) new URL("http://localhost:" + port + "/services/JReportServerProfilingWs?wsdl").openConnection();
            assertEquals(200, wsdl.getResponseCode());
            String definitions = new String(wsdl.getInputStream().readAllBytes(), "UTF-8");
            assertTrue(definitions, definitions.contains("<wsdl:operation name=\"getCounter\""));
            soap(port, "checkLogin", "<in0>admin</in0><in1>admin</in1>");
            String answer = soap(port, "getCounter", "<in0>totalcompletedtasks</in0>");
            // The counter is answered as a double; for example, 5 completed tasks appear as "5.0".
            assertTrue(answer, answer.contains(">" + (double) tasks + "</"));
        } finally {
            // quitWithoutExit stops the HTTP server and leaves the JVM running for the test
            // runner.
            server.quitWithoutExit();
        }
    }
}
