/*
 * Sends one administration command to a running server over HTTP. main joins the arguments, splits
 * them on spaces, tabs and colons into server, port, user, password and command, and hands them to
 * run through the fields. run checks them and fills in a missing host and port from the local
 * machine and from server.properties under reporthome. It then requests /jradmin/<command> on the
 * admin port. Any usage error ends the process through showUsage, which exits with status 1.
 */
package jet.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import jet.JSvrResource;
import jet.logoResource;
import jet.server.util.ServerUtil;
import jet.util.AsciiProperties;
import jet.util.Base64;

/**
 * This is a client application for jet Server. It sends command to jet Server.
 *
 */
public class CommandSender {
    /**
     * Filled in by main before run is called. When not given, server stays null and port stays -1,
     * and run then uses the local server.
     */
    String realmName = null;
    String scheme = "Basic";
    String server = null;
    int port = -1;
    String cmd = null;
    String password = null;
    String adminUser = "";

    public void run() {
        // Normalizes the case of the scheme name. An unknown scheme ends the program through
        // showUsage.
        if (scheme.equalsIgnoreCase("Basic"))
            scheme = "Basic";
        else if (scheme.equalsIgnoreCase("Digest"))
            scheme = "Digest";
        else
            showUsage();
        // A command is required, and a password is required unless the command is localshutdown.
        // Server and port must be given together, so -s without -p, or -p without -s, is rejected.
        if (cmd == null || (password == null && !cmd.equalsIgnoreCase("localshutdown")) ||
            (server != null && port < 0) || (server == null && port > 0)) {
            showUsage();
        }

        if (server == null) {
            try {
                // With no server given, both the host name and the admin port come from the local
                // installation. The port is httpserver.admin.port in
                // reporthome/bin/server.properties, or 8889 when that key is absent.
                server = InetAddress.getLocalHost().getHostName();
                String reportHome = System.getProperty("reporthome", ".");
                if (reportHome == null) {
                    System.err.println("'reporthome' must be defined!");
                    System.exit(2);
                } else {
                    if (!new File(reportHome).exists()) {
                        System.err.println("Directory 'reporthome'=" + reportHome + " not exists!");
                        System.exit(3);
                    }
                }
                AsciiProperties props = new AsciiProperties();
                // Adds a separator so the path joins correctly, e.g. /opt/jr becomes /opt/jr/ and
                // the file read is /opt/jr/bin/server.properties.
                if(!reportHome.endsWith(File.separator)) {
                    reportHome += File.separator;
                }
                String propPath = reportHome + "bin" + File.separator + "server.properties";
                props.load(new FileInputStream(propPath));
                this.port = Integer.parseInt(props.getProperty("httpserver.admin.port", "8889"));
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(1);
            }
        }
        // Commands starting with local go to the address returned by ServerUtil.getLocalAddress,
        // which replaces any host set earlier, including one given with -s.
        if (cmd.startsWith("local") || cmd.equals("localshutdown")) {
            try {
                server = ServerUtil.getLocalAddress().getHostAddress();
            } catch (UnknownHostException e) {
                server = "";
            }
        }
        try {
            URL url = new URL("http://" + server + ":" + port + "/jradmin/" + cmd);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // localshutdown is sent without an Authorization header, which matches run accepting
            // it without a password.
            if (!cmd.equals("localshutdown")) {
                connection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode(adminUser + "" + password)));
            }

            connection.setRequestProperty("User-Agent", "CommandSender");
            connection.connect();
            // getInputStream sends the request and reads the status. For shutdown commands, a
            // refused connection at this point prints a message instead of ending with status 1 as
            // the outer handler would.
            if (cmd.indexOf("shutdown") == -1) {
                connection.getInputStream();
            } else {
                try {
                    connection.getInputStream();
                } catch (ConnectException e) {
                    System.out.println(JSvrResource.getMessage(""));
                }
            }
        } catch (ConnectException e) {
            System.out.println(e.toString());
            System.exit(1);
        } catch (Exception e) {
            // HttpURLConnection throws FileNotFoundException for a 404 response, so that case is
            // reported as a failed command rather than as a general error.
            e.printStackTrace();
            if (e instanceof FileNotFoundException)
                System.out.println("Command execution failed!");
            else
                System.out.println(e.toString());
        }
    }

    public static void main(String[] args) {
        String server = null, password = null, user = "admin", cmd = null;
        int port = -1;
        // Arguments are rejoined with spaces, so with colons as delimiters both -s:host and -s
        // host split into the same two tokens.
        String arg = "";
        for (int i = 0; i < args.length; i++)
            arg += args[i] + " ";
        try {
            StringTokenizer st = new StringTokenizer(arg, " \t:");
            String token;
            while (st.hasMoreTokens()) {
                token = st.nextToken();
                if (token.equals("shutdown") || token.equals("") || token.equals("localshutdown"))
                    cmd = token;
                else if (token.equals("local")) {
                    // Joins local with its value into one command name, e.g. local:off becomes
                    // localoff. A missing value throws NoSuchElementException and leads to the
                    // usage text.
                    String s = st.nextToken();
                    if (s.equals("") || s.equals("off"))
                        cmd = token + s;
                } else if (token.startsWith(""))
                    server = st.nextToken();
                else if (token.startsWith("")) {
                    port = Integer.parseInt(st.nextToken());
                } else if (token.startsWith("")) {
                    password = st.nextToken();
                    // A password wrapped in double quotes has the quotes removed, e.g. "abc"
                    // becomes abc. An opening quote without a closing one prints the usage text
                    // and exits.
                    if (password.startsWith("\"")) {
                        if (!password.endsWith("\"")) {
                            showUsage();
                            continue;
                        }
                        password = password.substring(1, password.length() - 1);
                    }
                } else if (token.startsWith(""))
                    user = st.nextToken();
            }
        }
        catch (NoSuchElementException e) {
            showUsage();
        }
        catch (NumberFormatException e) {
            showUsage();
        }

        // The parsed values are copied into a new instance. user is admin unless a user option set
        // it.
        CommandSender cs = new CommandSender();
        cs.server = server;
        cs.port = port;
        cs.cmd = cmd;
        cs.password = password;
        cs.adminUser = user;
        cs.run();
    }

    /**
     * Prints the command syntax and then terminates the JVM with status 1, so no caller continues
     * after it.
     */
    private static void showUsage() {
        System.out.println("CommandSender Version 1.6");
        System.out.println("Send command to " + logoResource.ProductName + " Enterprise Server.");
        System.out.println("");
        System.out.println("Usage:");
        System.out.println("cmdsender [-s:server -p:port -u:user] -w:password shutdown|localshutdown|(local:on|off)|gc");
        System.out.println("  -s            the server host name");
        System.out.println("  -p            the administration port");
        System.out.println("  -u            the admin user name");
        System.out.println("  -w            the admin password");
        System.out.println("  shutdown      shutdown the server");
        System.out.println("  localshutdown shutdown the local server");
        System.out.println("  local         administration available to local host only");
        System.out.println("  gc            garbage collection");
        System.out.println("");
        System.out.println("If no '-s' and '-p', 'reporthome' must be defined and this program will \n" +
                           "use it to get data from local machine.");
        System.exit(1);
    }
}
