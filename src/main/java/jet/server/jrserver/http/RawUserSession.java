/*
 * Holds authentication state: realm, start time, retry count and optional digest data.
 * makeAuthHeader builds an HTTP authentication challenge. With realm "r" and suffix "x" it gives
 * Basic realm="rx". When md5 is set it gives Digest instead, with nonce, opaque and algorithm=MD5
 * appended.
 */
package jet.server.jrserver.http;

import java.io.Serializable;

class RawUserSession
    implements Serializable
{

    RawUserSession()
    {
        realm = null;
        startTime = System.currentTimeMillis();
        retry = 0;
        md5 = null;
    }

    String makeAuthHeader(String s)
    {
        StringBuffer stringbuffer = new StringBuffer(md5 != null ? "Digest" : "Basic");
        stringbuffer.append(" realm=\"");
        stringbuffer.append(realm + s);
        stringbuffer.append("\"");
        if(md5 != null)
        {
            stringbuffer.append(",nonce=\"");
            stringbuffer.append(md5.nonce);
            stringbuffer.append("\",opaque=\"");
            stringbuffer.append(md5.opaque);
            stringbuffer.append("\"");
            stringbuffer.append(",algorithm=MD5");
        }
        return stringbuffer.toString();
    }

    String realm;
    long startTime;
    int retry;
    MD5Info md5;
}
