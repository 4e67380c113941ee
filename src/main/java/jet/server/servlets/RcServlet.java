package jet.server.servlets;

import java.io.IOException;
import java.net.UnknownHostException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

import server.servlet.http.HttpAdminServer;

/**
 * Remote control of the server through its admin port, as the command sender sends it:
 * "/jradmin/shutdown", "/jradmin/localshutdown" (from the local host, without login),
 * "/jradmin/localon", "/jradmin/localoff" and "/jradmin/gc". All but localshutdown need an
 * administrator's login.
 */
public class RcServlet extends HttpServlet {

    private HttpAdminServer adminServer;

    public RcServlet(HttpAdminServer adminServer) {
        this.adminServer = adminServer;
    }

    protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        String cmd = req.getPathInfo();
        if (cmd == null) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        // Strips the leading slash, so "/gc" compares as "gc".
        if (cmd.startsWith("/")) {
            cmd = cmd.substring(1);
        }
        boolean local = isLocal(req.getRemoteAddr());
        // Runs before the login, so a refused remote caller is never asked for credentials.
        // localshutdown is refused from anywhere but the local host, even when local-only is off.
        if (!local && (adminServer.isLocalOnly() || cmd.equals("localshutdown"))) {
            res.sendError(HttpServletResponse.SC_FORBIDDEN, "Administration from the local host only");
            return;
        }
        // Only localshutdown skips the login, and it reaches this point only from the local host.
        if (!cmd.equals("localshutdown")) {
            try {
                // On false nothing more is written here.
                if (!HttpUtil.checkAdminLogin(req, res)) {
                    return;
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
                res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }
        }
        if (cmd.equals("shutdown") || cmd.equals("localshutdown")) {
            answer(res, "Server is shutting down");
            // the answer goes out first; the exit runs the shutdown hook that stops the servers
            new Thread() {
                public void run() {
                    try {
                        // The half-second lets the answer leave before the exit. An interrupt only
                        // cuts the wait short; the exit still runs.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                    System.exit(0);
                }
            }.start();
        } else if (cmd.equals("localon") || cmd.equals("localoff")) {
            // localon turns local-only administration on and localoff turns it off. The answer
            // reads the setting back.
            adminServer.setLocalOnly(cmd.equals("localon"));
            answer(res, "Administration on local host only: " + adminServer.isLocalOnly());
        } else if (cmd.equals("gc")) {
            System.gc();
            answer(res, "Garbage collection done");
        } else {
            res.sendError(HttpServletResponse.SC_NOT_FOUND, "Unknown command");
        }
    }

    private static void answer(HttpServletResponse res, String text) throws IOException {
        res.setContentType("text/plain");
        res.getWriter().println(text);
    }

    private static boolean isLocal(String addr) {
        try {
            return ServerUtil.isLocalAddress(addr);
        } catch (UnknownHostException e) {
            // An address that cannot be resolved counts as remote.
            return false;
        }
    }
}
