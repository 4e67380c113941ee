/*
 * Guards HTTP requests for one realm with HTTP Basic or Digest authentication. login asks
 * checkAuthorization whether the request carries valid credentials; if not, it receives a
 * challenge built by buildChallenge and sends it in a 401 response with a WWW-Authenticate header.
 * For Digest, buildChallenge stores the request path, a nonce and an opaque token in the HTTP
 * session, and authenticate later compares the client's values with those entries. A Digest answer
 * is therefore only accepted in the session that received the challenge. Both schemes also reject
 * a session whose previous access is too old, and both require the jrs.login permission for the
 * requested URI.
 */
package jet.server.userman;

import guitools.toolkit.JDebug;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.resource.ResourceInfo;
import jet.util.Base64;

public class ResourceProtector
{
    /**
     * Resource info for the same base directory and realm as this protector, created in the
     * constructor.
     */
    ResourceInfo resInfo;
    public static String SERVER = "<the server>";
    private static final int SESSION_TIMEOUT_MS = 180000;  // three minutes
    /**
     * Shared by every instance; getMD5 synchronizes on it because a MessageDigest keeps state
     * between calls.
     */
    private static MessageDigest md5Digest = null;
    /**
     * Source of the random nonce and opaque tokens sent in Digest challenges.
     */
    private static final SecureRandom tokenRandom = new SecureRandom();
    String  home;
    String  realmName;
    /**
     * Scheme named in challenges. While it stays "Basic", buildChallenge stores no nonce or
     * opaque, so the Digest branch of authenticate finds no session values to match and returns
     * false.
     */
    String  scheme = "Basic";

    /**
     * Looks up MD5 once for the class; if it is unavailable, only a warning is logged.
     */
    static
    {
        try
        {
            md5Digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            JDebug.WARNING(e);
        }
    }

    public ResourceProtector(String realmName)
    {
        home = ServerEnv.realmsPath;
        this.realmName = realmName;
        resInfo = new ResourceInfoImpl(realmName);
    }

    public ResourceProtector(String home, String realmName)
    {
        this.home = home;
        this.realmName = realmName;
        resInfo = new ResourceInfoImpl(home, realmName);
    }

    public ResourceInfo getResourceInfo()
    {
        return resInfo;
    }

    // This method helps to check if user has a valid login.
    // It appends the user name to the buffer and returns null when the user
    // has a valid login. Otherwise, it will return a challenge information which
    // will be used by login() method to prompt for a login.

    private String checkAuthorization(HttpServletRequest req, StringBuffer strUsername)
    {
        // Creates the session before either branch, so authenticate and buildChallenge work with
        // the same session for this request.
        req.getSession(true);

        if ((req.getHeader("Authorization") != null) && authenticate(req, strUsername))
        {
            return null;
        }

        // other users should get a challenge
        return buildChallenge(req);
    }

    /**
     * Returns true only when the credentials check out, the session is not stale and the user has
     * jrs.login permission on the URI. The login name is appended to strUsername as soon as it is
     * parsed and before any check, so the caller's buffer can hold a name even when false is
     * returned. Any unexpected exception is logged and becomes false.
     */
    private boolean authenticate(HttpServletRequest req, StringBuffer strUsername)
    {
        String username = null;
        String authScheme = req.getAuthType();
        String strPath = req.getRequestURI();
        String authString = req.getHeader("Authorization");

        if (authString == null)
        {
            return false;
        }

        HttpSession ses = req.getSession(true);

        try
        {
            // Handle Basic Authentication
            if (authString.startsWith("Basic"))
            {
                String remoteAddr = req.getRemoteHost();
                // Drops the scheme word and the space after it, leaving only the encoded
                // credentials.
                authString = authString.substring(authString.indexOf(' ') + 1, authString.length());

                // generate an user/password pair from the encoded string
                String str = null;

                try
                {
                    str = new String(Base64.decode(authString), "ISO-8859-1");
                }
                catch (IOException ex1)
                {
                    ServiceLogger.logError(ex1);
                    return false;
                }
                // Splits at the first colon, so a password may itself contain colons. A decoded
                // string with no colon makes substring throw, and the outer catch turns that into
                // false.
                String login = str.substring(0, str.indexOf(':'));
                String passwd = str.substring(str.indexOf(':') + 1, str.length());

                strUsername.append(login);

                // Validate the user and password
                if (!UserDataToolkit.authenticator.isValidAdminUser(realmName, login, passwd))
                {
                    return false;
                }

                // getLastAccessedTime is the time of the client's previous request in this
                // session. A gap of 180000 ms or more forces a new challenge even when the
                // credentials are correct.
                long l = ses.getLastAccessedTime();
                long now = System.currentTimeMillis();

                if ((now - l) >= SESSION_TIMEOUT_MS)
                {
                    return false;
                }

                if (!UserDataToolkit.authenticator.isPermissionOk(realmName, login, strPath,
                    "jrs.login"))
                {
                    return false;
                }
                else
                {
                    return true;
                }

            } // end Basic

            // Handle Digest Authentication
            String realm = null;
            // Parameters absent from the header stay null and then fail the session comparisons
            // below.
            String nonce = null;
            String response = null;
            String opaque = null;

            // Spaces, commas, equals signs and quotes all act as separators, so each parameter
            // name is followed by its bare value. For example, username="u", realm="r" yields the
            // tokens username, u, realm, r. A value that contains one of these characters is split
            // into several tokens.
            StringTokenizer st = new StringTokenizer(authString, " ,=\"");
            st.nextToken();  // get authentication type
            while (st.hasMoreTokens())
            {
                String token = st.nextToken();

                if (token.equals("username"))
                {
                    username = st.nextToken();
                }
                else if (token.equals("realm"))
                {
                    realm = st.nextToken();
                }
                else if (token.equals("nonce"))
                {
                    nonce = st.nextToken();
                }
                else if (token.equals("response"))
                {
                    response = st.nextToken();
                }
                else if (token.equals("opaque"))
                {
                    opaque = st.nextToken();
                }
            }

            // If the header has no username parameter, this appends the text null.
            strUsername.append(username);

            // check whether the req is sent from a same session
            String s = (String) ses.getValue("login.opaque");

            // opaque and nonce must equal the values buildChallenge stored in this session. A
            // missing stored value means no Digest challenge was issued here, so the answer is
            // rejected.
            if (s == null || !s.equals(opaque))
            {
                return false;
            }

            String expectedNonce = (String) ses.getValue("login.nonce");
            if (expectedNonce == null || !expectedNonce.equals(nonce))
            {
                return false;
            }

            if (!realmName.equals(realm))
            {
                return false;
            }

            // The realm is looked up only after its name has matched this protector's realm.
            Realm r = Realm.get(realm);

            UserImpl u = (UserImpl) r.getUser(username);

            String password;

            if (u != null)
            {
                // The expected password comes from the stored user record. A missing user gives an
                // empty password, which must still pass isValidAdminUser below.
                password = u.passwordInfo.getName();
            }
            else
            {
                password = "";
            }

            // The expected response is MD5(MD5(username:realm:password) + ":" + nonce + ":" +
            // MD5(authType + ":" + challenged path)), with each MD5 written as 32 lowercase hex
            // digits, and it is compared with the client's response value.
            String tmp = username + ":" + realm + ":" + password;
            tmp = getMD5(tmp) + ":" + ses.getValue("login.nonce") + ":"
                + getMD5(authScheme + ":" + ses.getValue("login.path"));
            tmp = getMD5(tmp);

            if ((UserDataToolkit.authenticator.isValidAdminUser(realm, username, password))
                 && tmp.equals(response) &&
                 (System.currentTimeMillis() - ses.getLastAccessedTime()
                  < SESSION_TIMEOUT_MS))
            {
                return UserDataToolkit.authenticator.isPermissionOk(realm, u.getName(), strPath,
                    "jrs.login");
            }
            else
            {
                return false;
            }
        }
        catch (Exception ex)
        {
            ServiceLogger.logError(ex);
        }

        return false;
    }


    /**
     * Builds the WWW-Authenticate value, such as Basic realm="name" for the default scheme. It
     * also records the request URI in the session as login.path for the Digest response check.
     */
    private String buildChallenge(HttpServletRequest req)
    {
        String challenge = scheme + " realm=\"" + realmName + "\"";
        HttpSession ses = req.getSession(true);
        ses.putValue("login.path", req.getRequestURI());

        challenge = scheme + " realm=\"" + realmName + "\"";

        // Each Digest challenge replaces the previous nonce and opaque in the session, so only the
        // latest challenge can be answered.
        if (scheme.equals("Digest"))
        {
            String nonce = newToken();
            ses.putValue("login.nonce", nonce);

            challenge = challenge + ", nonce=\"" + nonce + "\"";
            String opaque = newToken();
            ses.putValue("login.opaque", opaque);
            challenge = challenge + ", opaque=\"" + opaque + "\"";
        }
        return challenge;
    }

    /**
     * Returns 16 random bytes as 32 lowercase hex digits, high nibble first; a byte of 0x3c
     * becomes "3c". Masking with 0xf after the shift discards the sign extension of negative
     * bytes.
     */
    private static String newToken()
    {
        byte[] bytes = new byte[16];
        tokenRandom.nextBytes(bytes);
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
        {
            sb.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16));
            sb.append(Character.forDigit(bytes[i] & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * Returns true when the request is authorized and leaves the response untouched. Otherwise it
     * writes a 401 status, the challenge header and a short HTML body, and returns false so the
     * caller stops processing.
     */
    public boolean login(HttpServletRequest req, HttpServletResponse res,
        StringBuffer strUsername)
    {
        // LOG
        if (ServiceLogger.isLoggable(4, 4))
        {
            // The header dump runs only when the logger accepts this level.
            Enumeration headers = req.getHeaderNames();

            while (headers.hasMoreElements())
            {
                String headerName = (String) headers.nextElement();
                String headerValue = req.getHeader(headerName);

                // credentials must not end up in the log
                if ("Authorization".equalsIgnoreCase(headerName))
                {
                    headerValue = "****";
                }

                ServiceLogger.logDebug("ResourceProtector.login @ " + headerName + " = " + headerValue);
            }
        }

        String challenge = checkAuthorization(req, strUsername);

        if (challenge == null)
        {
            return true;
        }

        try
        {
            // The header and status are set before the body stream is opened, because they must
            // come before any written content.
            res.setHeader("WWW-Authenticate", challenge);
            res.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            res.setContentType("text/html");

            PrintStream out = new PrintStream(res.getOutputStream());

            out.println("<html>");
            out.println("<head>");
            out.println("<title>Unauthorized</title>");
            out.println("</head>");
            out.println("<body>");
            out.println("<H1>401 Unauthorized</H1><h2>");
            out.println("<p>");
            out.println("</body>");
            out.println("</html>");
        }
        catch (IOException e)
        {
            ServiceLogger.logError(e);
            e.printStackTrace();
        }

        return false;
    }

    // Get the MD5 of a string
    public static String getMD5(String text)
    {
        byte[] bs = null;
        // Locks the shared digest so that concurrent callers do not mix their input. It hashes the
        // ISO-8859-1 bytes and falls back to the default charset if that encoding is unsupported.
        synchronized (md5Digest)
        {
        try
        {
            bs = md5Digest.digest(text.getBytes("ISO-8859-1"));
        }
        catch (UnsupportedEncodingException ex)
        {
            bs = md5Digest.digest(text.getBytes());
        }
        }

        StringBuffer s = new StringBuffer();
        // OR-ing 0x100 forces three hex digits so that substring(1) keeps any leading zero; byte
        // 0x0a gives "10a" and then "0a", giving two digits per byte.
        for (int i = 0; i < bs.length; i++)
            s.append(Integer.toHexString((bs[i] & 0xff) | 0x100).substring(1));
        return s.toString();
    }
}
