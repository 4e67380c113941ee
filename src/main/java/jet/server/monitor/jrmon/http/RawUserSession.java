/*
 * Pre-login state per HttpSession: realm, attempt count and optional Digest challenge, rendered by
 * makeAuthHeader as a Basic or Digest challenge.
 */
package jet.server.monitor.jrmon.http;

class RawUserSession {
		int times = 0;
		String realm = null;
		MD5Info md5 = null;

		String makeAuthHeader() {
			StringBuffer sb = new StringBuffer(md5 == null ? "Basic" : "Digest");
			sb.append(" realm=\"").append(realm).append("\"");
			if (md5 != null) {
				sb.append(",nonce=\"").append(md5.nonce).append("\"");
				sb.append(",opaque=\"").append(md5.opaque).append("\"");
				sb.append(",algorithm=MD5");
			}
			return sb.toString();
		}
	}
