/*
 * Serves HTTP connections that the server hands out one at a time, reading requests in a loop on
 * each socket until keep-alive ends. For each request, run picks a connection and handleConnection
 * chooses the protocol and checks Authorization credentials against the active realm through
 * authenticate. It then passes the request to the abstract service method. The request and
 * response objects are built once per handler and reused for every connection, so a handler serves
 * one socket at a time. getValidPath normalises request paths and rejects those that would climb
 * above the root.
 */
package server.servlet.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.rmi.RemoteException;
import java.util.StringTokenizer;

import javax.net.ssl.SSLSocket;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.JSRuntimeException;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.security.SecurityAdapter;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.util.Base64;

import server.servlet.ServletConnection;
import server.servlet.util.Ascii;

/**
 *
 * Handles the connections taken from the server's
 * connection queue, one request after another.
 *
 */
public abstract class HttpServerHandlerBase
	implements Runnable,
			   ServletConnection {

    protected HttpServerBase server;
    protected final HttpRequest req = new HttpRequest(this);
    protected final HttpResponse res = new HttpResponse();
    protected Socket socket;
    protected byte[] buf = new byte[512];
    protected static String PREFIX = "";
    protected static int PREFIX_LEN = HttpServerHandlerBase.PREFIX.length();

    /**
     * Links the reused request and response to each other and to the server's session context, so
     * later init and next calls only reset their per-connection and per-request state.
     */
    protected HttpServerHandlerBase(HttpServerBase server) {

	super();

	this.server = server;
	req.setSessionContext (server.getSessionContext());
	req.setResponse(res);
	res.setRequest(req);
    }

    /**
     * Handles connections until the server has no more to give.
     */
    public void run () {
	Socket socket;
	// A null connection ends the loop; the socket is kept in a field because getRemoteHost,
	// getRemoteAddr and the stream getters read it.
	while ((socket = (Socket) server.getConnection())
		!= null) {
	    try {
		this.socket = socket;
		handleConnection(socket);

	    } catch (IOException e) {
		// I/O failures are logged at level 6 and any other failure at level 5; either way the
		// socket is still closed below and the next connection is taken.
		ServiceLogger.logError(e, 6);
	    } catch (Throwable e) {
		ServiceLogger.logError(e, 5);
	    } 
	    try {
		socket.close();
	    } catch (IOException e) {}
	}
	// remove this runnable from HttpServer.handlerThreads.
	server.handlerThreads.removeElement(this);
    }

    /* read headers, send responses, repeat */

    protected void handleConnection(Socket socket) throws IOException {
	// Per-connection reset; per-request reset happens in req.next and res.next inside the loop.
	req.init(this);
	res.init(this);
	
	if (socket instanceof SSLSocket)
	    req.setScheme("https");

	// the next request is awaited at most the connection timeout, its reads the socket timeout
	socket.setSoTimeout(server.timeout);
	while (req.next()) {
	    socket.setSoTimeout(server.socketTimeout);
	    res.next();

	    // Major version 0 and 1 both get keep-alive headers, but only version 1 switches the reply
	    // to HTTP/1.1 and names the server; anything above 1 gets 505 and the connection ends.
	    if (req.getMajorVersion() < 1) {
		// pre-HTTP/1.0 request
		res.printKeepAlive();

	    } else if (req.getMajorVersion() == 1) {
		res.printKeepAlive();

		// stuff in 1.1 response
		res.setProtocol("HTTP/1.1");
		res.setHeader("Server", server.name);

	    } else {
		res.setProtocol("HTTP/1.0");
		res.setHeader("Server", server.name);
		res.sendError(HttpServletResponse.SC_HTTP_VERSION_NOT_SUPPORTED);
		break;
	    }

	    res.setKeepAlive (req.getKeepAlive ());
	    try {
		authenticate(req);
		HttpSession session = req.getSession();
		if (session != null) {
		    if (!((HttpSessionImpl)session).isValid()) {
			//session is invalidated
			res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
		    } else {
			service(req, res);
		    }
		} else {
		    service(req, res);
		}
	    } catch (Exception e) {
		// An error status can only be sent while nothing has been written; once bytes are out, the
		// status line has already gone, so the failure is only logged.
		if (res.getTotalBytes() == 0) {
		    try {
			res.sendError (HttpServletResponse.SC_INTERNAL_SERVER_ERROR);    
		    } catch (IOException ignored) {}
		}
                ServiceLogger.logError(e, 2);
	    }
	    req.finish();
	    res.finish();
	    // When keep-alive is off, the loop ends and run closes the socket.
	    if (!res.getKeepAlive()) {
		break;
	    }
	    socket.setSoTimeout(server.timeout);
	}
    }

    /**
     * Sets the remote user only when the credentials check out; any parse or lookup failure leaves
     * the request anonymous.
     */
    private  void authenticate(HttpRequest req) {
	String auth = req.getHeader("Authorization");

	if (auth==null) { // means no auth info
	    return;
	}
  
	String userName = null, password = null, realm = null, nonce = null, response = null;
        if (auth.startsWith("Basic")) {
            // Takes everything after the first space as the Base64 credentials, decoded with the
            // URL encoding if one is set and with ISO-8859-1 otherwise.
            String userPassword = auth.substring(auth.indexOf(' ')+1,auth.length());
            try {
                if (CSUtil.getUrlEncoding() != null) {
                    userPassword = new String(Base64.decode(userPassword),CSUtil.getUrlEncoding());
                } else {
                    userPassword = new String(Base64.decode(userPassword),"ISO-8859-1");
                }
            } catch (IOException e) {
                return;
            }
            // The decoded userPassword is "userName:password"
            userName = userPassword.substring(0, userPassword.indexOf(':'));
            password = userPassword.substring(userPassword.indexOf(':') + 1);
        }else if(auth.startsWith("Digest")) {
            // Splitting on space, comma, equals and quote breaks a header such as Digest
            // username="u", realm="r" into alternating tokens, so the token after a recognised
            // name is its value.
            StringTokenizer st = new StringTokenizer(auth," ,=\"");
            st.nextToken(); //"Digest"
            while(st.hasMoreTokens()) {
                String name = st.nextToken();
                if(name.equals("username")) {
                    userName=st.nextToken();
                } else if(name.equals("realm")) {
                    realm=st.nextToken();
                } else if(name.equals("nonce")) {
                    nonce=st.nextToken();
                } else if(name.equals("response")) {
                    response=st.nextToken();
                }
            }
        }
	
	// the user is taken only once its password, or the Digest response made of it, holds in the
	// active realm
	SecurityAdapter security = UserDataToolkit.securityAdapter;
	try {
	    // A null password with a user name means the Digest branch was taken; the stored password
	    // is fetched and hashed into A1, then H(A1:nonce:H(method:uri)) must equal the client's
	    // response.
	    if (userName != null && password == null && security != null) {
		password = security.getPassword(ServerEnv.getActiveRealm(), userName);
		String a1 = CSUtil.getH(userName + ":" + realm + ":", password);
		if (!CSUtil.getH(a1 + ":" + nonce + ":" + CSUtil.getH(req.getMethod() + ":" + req.getRequestURI(), null), null).equals(response))
		    userName = null;
	    }
	    // Both schemes must still pass isValidUser; with no security adapter, no user is accepted.
	    if (userName != null && (security == null || !security.isValidUser(ServerEnv.getActiveRealm(), userName, password)))
		userName = null;
	} catch (RemoteException e) {
	    userName = null;
	}

	if(userName!=null){
            req.setRemoteUser(userName);
	}
    }
 
    protected abstract void service(HttpRequest req, HttpResponse res) throws ServletException, IOException;
    
    /**
     * Path info and servlet path both get the same raw byte range, while the returned string has
     * its escapes converted.
     */
    protected String parsePath(MessageBytes mb, HttpRequest req) {
        byte[] mbBytes = mb.getBytes();
	req.setPathInfo(mbBytes, mb.getOffset(), mb.getLength()); 
	req.setServletPath(mbBytes, mb.getOffset(), mb.getLength());
        return CSUtil.convertEscapes(mb.toString());
    }
            
    public String getServerName() {
	// not supported by this connection
	throw new JSRuntimeException(670018);
    }

    public int getServerPort() {
	return server.getServicePort();
    }

    public String getRemoteHost() {
	return socket.getInetAddress().getHostName();
    }

    public String getRemoteAddr() {
	return socket.getInetAddress().getHostAddress();
    }

    /**
     * Delegates to the server, which maps the virtual path onto the file system.
     */
    public String getRealPath(String path) {
	return server.getRealPath(path);
    }    
    public InputStream getInputStream() throws IOException {
	return socket.getInputStream();
    } 
    public OutputStream getOutputStream() throws IOException {
	return socket.getOutputStream();
    }
    
    /**
     * Check to avoid hacker by using URL like <pre>http://.../../../filename</pre>
     */
    protected String getValidPath(String path) {
        String valid_path = path;
        int offset=-1, endpos=-1;
        // A '%' after the first character rejects the path outright.
        if (valid_path == null || valid_path.indexOf("%")>0) {
            valid_path=null;
        } else if ((endpos = valid_path.indexOf(".jsp")) > 0
        		&& !valid_path.endsWith(".jsp")) {
            // A path with ".jsp" inside it is returned unchanged if the next character is a letter
            // or digit, such as "/a.jspx". Otherwise, as in "/a.jsp/info", or if it ends in "/..",
            // it is rejected.
            char c = valid_path.charAt(endpos+4);
            if ((!Ascii.isAlpha(c) && !Ascii.isDigit(c)) || valid_path.endsWith("/.."))
            	valid_path=null;
        } else {
            if (valid_path.equals("/."))
                valid_path = "/";
            if (valid_path.indexOf('\\')>=0)
                valid_path=valid_path.replace('\\','/');
            if (!valid_path.startsWith("/")) {
                valid_path = "/"+valid_path;
            }
            while ((offset=valid_path.indexOf("//"))>=0) {
                valid_path = valid_path.substring(0,offset) +
                    valid_path.substring(offset+1);
            }
            while ((offset=valid_path.indexOf("/./"))>=0) {
                valid_path = valid_path.substring(0,offset) +
                    valid_path.substring(offset+2);
            }
            if (valid_path.endsWith("/.."))
                valid_path = valid_path + "/";
            // Each "/../" removes the segment before it; for "/a/b/../c", endpos is 4 and offset
            // is 2, giving "/a" plus "/c" = "/a/c".
            while ((endpos=valid_path.indexOf("/../"))>0) {
                offset = valid_path.lastIndexOf('/',endpos-1);
                valid_path = valid_path.substring(0,offset) +
                    valid_path.substring(endpos+3);
            }
            // endpos is 0 when a "/../" remains at the very start, meaning the path climbs above
            // the root; only an anchored path with support.Anchor enabled and http.anchor.disable
            // unset survives, prefixed with "/.".
            if (endpos==0) {
                if (valid_path.indexOf("#")>=0
                		&& "Enable".equals(req.getParameter("support.Anchor"))
                		&& !Boolean.getBoolean("http.anchor.disable")) {
                    valid_path = "/." + valid_path;
                } else {
                    valid_path = null;
                }
            } else if (valid_path.indexOf("#")>0 &&
            		!"Enable".equals(req.getParameter("support.Anchor"))) {
                valid_path = null;
            } else if ((offset=valid_path.indexOf("/servlet/sendfile/folderTree"))>0) {
                // Everything before the folderTree sendfile servlet path is dropped, so it
                // resolves from the root.
                valid_path = valid_path.substring(offset);
            }
        }
        return valid_path;
    }
}
