package jet.server;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The command sender as it runs without -s/-p: it reads the admin port from the report home's
 * server.properties and sends the command to /jradmin on it, with the admin's Basic login, but
 * localshutdown without one. (Its option names are blanked, so its main parses none of them; the
 * sender is given its settings as main gives them.)
 */
public class CommandSenderTest {

    @Test
    public void sendsTheCommandToTheAdminPortOfTheHome() throws Exception {
        final List got = new ArrayList();
        HttpServer admin = HttpServer.create(new InetSocketAddress(0), 0);
        admin.createContext("/", x -> {
            got.add(x.getRequestURI().getPath() + " " + x.getRequestHeaders().getFirst("User-Agent") + " "
                + x.getRequestHeaders().getFirst("Authorization"));
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        admin.start();
        try {
            File home = Files.createTempDirectory("home").toFile();
            new File(home, "bin").mkdirs();
            FileWriter w = new FileWriter(new File(home, "bin/server.properties"));
            w.write("httpserver.admin.port=" + admin.getAddress().getPort() + "\n");
            w.close();
            System.setProperty("reporthome", home.getPath());

            CommandSender cs = new CommandSender();
            cs.cmd = "gc";
            cs.password = "pw";
            cs.run();
            cs = new CommandSender();
            cs.cmd = "localshutdown";
            cs.run();
        } finally {
            admin.stop(0);
        }
        assertEquals(2, got.size());
        assertTrue((String) got.get(0), ((String) got.get(0)).startsWith("/jradmin/gc CommandSender Basic "));
        assertEquals("/jradmin/localshutdown CommandSender null", got.get(1));
    }
}
