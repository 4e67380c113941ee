package jet.server.jrc.security;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.server.intf.security.SecurityAdapter;
import jet.server.log.ServiceLogger;
import jet.server.util.WebSecurityUtil;
import jet.util.Base64;

public class ResourceProtector {
  public static String SERVER = "<the server>";
  private static final int SESSION_TIMEOUT_MS = 3*60*1000; // 3 minutes

  private static MessageDigest md5Digest = null;

  String realmName = null;
  String scheme = "Basic";

  static{
    try {
      md5Digest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      ServiceLogger.logError(e, 3);
    }
  }

  /**
   * Constructs a simple ResourceProtector to be used for HTTP resources.
   *
   */
  public ResourceProtector(String realmName){
    this.realmName = realmName;
  }

  /**
   * This method checks if the Authorization is ok with the user database. If so,
   * good. Otherwise a challenge for the WWW-Authenticate header is built.
   *
   * @param reqt the HttpServletRequest
   * @param userName
   *          receives the user name given in the Authorization header.
   *
   * @return null if the the Authorization is ok with the user database,
   *         otherwise a WWW-Authenticate field value
   */
  private String checkAuthorization(HttpServletRequest reqt, StringBuffer userName) {

    reqt.getSession(true);


    if (reqt.getHeader("Authorization") != null) {
      if (isAuthorized(reqt, userName))
        return (null);
    }

    // not authorized, so build the WWW-Authenticate header
    return buildChallenge(reqt);
  }

  private boolean isAuthorized(HttpServletRequest req, StringBuffer userName) {
    req.getAuthType(); // basic or digest
    req.getRequestURI(); // path

    String authorization = req.getHeader("Authorization");
    if (authorization == null)
      return false;

    HttpSession session = req.getSession(true);
    try {
      String authenticateValue;
      if (authorization.startsWith("Basic")) {
          req.getRemoteHost();

        // Get the encoded user name and password.
        int ind = authorization.indexOf(' ');
        authenticateValue = authorization.substring(ind + 1,
                authorization.length());
        // Base64 Decode the data.
        String userInfo;
        try{
          userInfo = new String(Base64.decode(authenticateValue),"ISO-8859-1");
        }
        catch (IOException ex) {
        ServiceLogger.logError(ex);
        return false;
        }

        ind = userInfo.indexOf(':');
        String user = userInfo.substring(0, ind);
        String pass = userInfo.substring(ind + 1, userInfo.length());
        userName.append(user);

        //use CS to authenticate
        SecurityAdapter secUtil = UserDataToolkit.securityAdapter;

        if(!secUtil.isValidUser(realmName, user, pass)){
          return false;
        }

        if(!secUtil.isAdminUser(realmName, user)){
          return false;
        }

        // check elapsed time since last access
        long lastaccess;
        long curr = System.currentTimeMillis();
        lastaccess = session.getLastAccessedTime();
        if ( curr - lastaccess < SESSION_TIMEOUT_MS ) {
          return true;
        }
        return false;

      } //the end of Basic authentication

      /***********Digest authentication*******************/
        // look for the username="" field for the authentication check
      String s = null;
      String username = null;
      String realm = null;
      String nonce = null;
      String response = null;
      String opaque = null;

      StringTokenizer tokenizer= new StringTokenizer(authorization," ,=\"");

      //skip the first token, the scheme name
      tokenizer.nextToken();

      while (tokenizer.hasMoreTokens()){
        s = tokenizer.nextToken();
        if(s.equals("username"))
          username = tokenizer.nextToken();
        else if(s.equals("realm"))
          realm = tokenizer.nextToken();
        else if(s.equals("nonce"))
          nonce = tokenizer.nextToken();
        else if(s.equals("response"))
          response = tokenizer.nextToken();
        else if(s.equals("opaque"))
          opaque = tokenizer.nextToken();
      }

      userName.append(username); //return

      String s1 = (String)session.getValue("login.opaque");

      if(s1==null || !s1.equals(opaque))
        return false;

      // the nonce must match the one issued for this session
      String s4 = req.getRemoteAddr() + ":" + session.getLastAccessedTime() + ":" + "JetReport";
      String s5 = getMD5(s4);

      if( !s5.equals(nonce))
              return false;

      // the response must be the digest of the user's password, the nonce and the challenged path
      String password = UserDataToolkit.getSecurityService(realm).getPassword(username);
      String a2 = getMD5(req.getMethod() + ":" + session.getValue("login.path"));
      if(!getMD5(getMD5(username + ":" + realm + ":" + password) + ":" + nonce + ":" + a2).equals(response))
        return false;

      // Is this an admin user?
      if(UserDataToolkit.getSecurityService(realm).isAdminUser(username)==false)
        return false;

      long curr = System.currentTimeMillis();

      if ( curr - session.getLastAccessedTime() < SESSION_TIMEOUT_MS ) {
        return true;
      }
    } catch (Exception ex) {
      ServiceLogger.logError(ex);
    } // catch
      return false;
  }

  private String buildChallenge(HttpServletRequest req) {
    String authenticateField = scheme + " realm=\"" + realmName + "\"";  // basic
    HttpSession session = req.getSession(true); // for new session

    session.putValue("login.path", req.getRequestURI());

    String challenge = scheme + " realm=\"" + realmName + "\"";// basic;

    if (scheme.equals("Digest")){
    try {

          String s1 = req.getRemoteAddr() + ":" + session.getLastAccessedTime() + ":" + "JetReport";
          String nonce = getMD5(s1);
          session.putValue("login.nonce", nonce);
          challenge += ", nonce=\"" + nonce + "\"";

          String s = InetAddress.getByName(null).getHostAddress();
          String md5Server = getMD5(s);
          session.putValue("login.opaque", md5Server);
          challenge += ", opaque=\"" + md5Server + "\"" ;

    }catch (UnknownHostException uhe) {
          ServiceLogger.logError(uhe);
          uhe.printStackTrace();
    }
    }
    return challenge;
  }

  // return true if login is allowed.

  // return false if the operation should not continue. In this case,
  // an unauthorized challenge is sent back to the browser.
  public boolean login(HttpServletRequest req, HttpServletResponse resp,
                       StringBuffer userName) {
    // checks if debug is enabled
    if(ServiceLogger.isLoggable(4, 4)){
      //logs all the request headers, without the credentials
      Enumeration em = req.getHeaderNames();
      String header;
      while(em.hasMoreElements()){
        header = (String)em.nextElement();
        String value = "Authorization".equalsIgnoreCase(header) ? "****" : req.getHeader(header);
        ServiceLogger.logDebug(4630032, new Object[]{header, value}, 4);
      }
    }

    String challenge = checkAuthorization(req, userName);
    if (challenge == null)
      return true;

    PrintStream resp_s;
    String deniedMsg = "Unauthorized";
    try {

      resp.setHeader("WWW-Authenticate", WebSecurityUtil.validateResponseHeader(challenge));
      resp.setStatus(resp.SC_UNAUTHORIZED); //HTTP_UNAUTHORIZED
      resp.setContentType("text/html");
      resp_s = new PrintStream(resp.getOutputStream());
      resp_s.println("<html>");
      resp_s.println("<head>");
      resp_s.println("<title>" + deniedMsg +"</title>");
      resp_s.println("</head>");
      resp_s.println("<body>");
      resp_s.println("<H1>401 " + deniedMsg + "</H1><h2>");

      resp_s.println("<p>");
      resp_s.println("</body>");
      resp_s.println("</html>");

    } catch (IOException ex) {
      ServiceLogger.logError(ex);
      ex.printStackTrace();
    }
    return false;
  }
        /**
          * md5 digests str and returns the digest bytes as a lowercase
          * hexadecimal string.
          */
  public static String getMD5(String str) {
          String ret;
          byte[] digest;

          synchronized(md5Digest){
          try{
            digest = md5Digest.digest(str.getBytes("ISO-8859-1"));
          }
          catch(UnsupportedEncodingException use){
            digest = md5Digest.digest(str.getBytes());
          }
          }

          StringBuffer hex = new StringBuffer();
          for (int i = 0; i < digest.length; i++) {
            hex.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
          }
          ret = hex.toString();
          return ret;
  }

}
