/*
 * Holds Digest challenge and reply values; the request constructor derives the nonce from client
 * address and time, opaque from server host and port.
 */
package jet.server.monitor.jrmon.http;

import javax.servlet.http.HttpServletRequest;

import jet.cs.CSUtil;

class MD5Info {
		String uri = null;
		String nonce = null;
		String opaque = null;
		String response = null;

		MD5Info() {
		}

		MD5Info(HttpServletRequest request) {
			String ip = request.getRemoteAddr();
			nonce = CSUtil.getH(ip + ":" + System.currentTimeMillis()
					+ ":JEntRptSvrJZH", null);
			opaque = CSUtil.getH(request.getServerName() + ":"
					+ request.getServerPort(), null);
			uri = request.getRequestURI();
		}
	}
