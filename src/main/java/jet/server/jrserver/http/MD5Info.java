/*
 * Holds digest-authentication values. The request constructor passes the client address, current
 * time and a fixed suffix through CSUtil.getH to make the nonce, hashes the server name and port
 * into the opaque value, and keeps the request URI.
 */
package jet.server.jrserver.http;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import jet.cs.CSUtil;

class MD5Info
    implements Serializable
{

    MD5Info()
    {
        uri = null;
        nonce = null;
        opaque = null;
        response = null;
    }

    MD5Info(HttpServletRequest request)
    {
        uri = null;
        nonce = null;
        opaque = null;
        response = null;
        nonce = CSUtil.getH(request.getRemoteAddr() + ":" + String.valueOf(System.currentTimeMillis()) + ":" + "JEntRptSvrJZH", null);
        opaque = CSUtil.getH(request.getServerName() + ":" + request.getServerPort(), null);
        uri = request.getRequestURI();
    }

    String uri;
    String nonce;
    String opaque;
    String response;
}
