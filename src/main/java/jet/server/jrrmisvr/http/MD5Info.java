/*
 * Holds Digest authentication values. The request constructor derives nonce from the client
 * address, the current time and a fixed string, and opaque from the server name and port, each
 * through CSUtil.getH.
 */
package jet.server.jrrmisvr.http;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import jet.cs.CSUtil;

class MD5Info implements Serializable {
	String uri = null, nonce = null, opaque = null, response = null;
	MD5Info() {
	}

	MD5Info(HttpServletRequest request) {
		nonce = CSUtil.getH(
				request.getRemoteAddr() + ':' +
				System.currentTimeMillis() + ':' +
				"JEntRptSvrJZH",
				null
				);
		opaque = CSUtil.getH(
				request.getServerName() + ':' +
				request.getServerPort(),
				null
				);

		uri = request.getRequestURI();
	}
}
