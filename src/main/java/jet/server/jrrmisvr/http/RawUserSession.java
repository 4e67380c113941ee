/*
 * Serializable per-session authentication state. makeAuthHeader gives Basic when md5 is null and
 * Digest otherwise; for example, realm R, nonce n and opaque o yield Digest
 * realm="R",nonce="n",opaque="o",algorithm=MD5.
 */
package jet.server.jrrmisvr.http;

import java.io.Serializable;

class RawUserSession implements Serializable {
	String realm = null;
	long startTime = System.currentTimeMillis();
	int retry = 0;
	/** For Digest info. */
	MD5Info md5 = null;

	String makeAuthHeader() {
		StringBuffer auth = new StringBuffer(md5 == null ? "Basic" : "Digest");
		auth.append(" realm=\"").append(realm).append('\"');

		if (md5 != null) {
			auth.append(',').append("nonce=\"").append(md5.nonce).append("\",");
			auth.append("opaque=\"").append(md5.opaque).append('\"');
			auth.append(',').append("algorithm=MD5");
		}

		return auth.toString();
	}
}
