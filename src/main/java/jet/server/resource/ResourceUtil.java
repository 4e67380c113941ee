package jet.server.resource;

import java.util.StringTokenizer;
import java.util.Vector;

public class ResourceUtil {
	/*
	 * Splits a path on '/' and removes each '..' together with the token before it.
	 * Returns null if a '..' has no preceding token to remove.
	 */
	public static Vector getTokenSkippingDots(String path) {
		Vector pathTokens = new Vector();
		int tokenCnt = 0;
		
		StringTokenizer stk = new StringTokenizer(path, "/");
		String stke = null;
		while (stk.hasMoreElements()) {
			stke = (String) stk.nextElement();
			// "a/b/../c" gives [a, c], and "../a" gives null. Repeated or leading slashes never
			// produce empty tokens, and "." is kept as an ordinary token.
			if (stke.equals("..")) {
				tokenCnt = pathTokens.size();
				if (tokenCnt > 0) {
					pathTokens.removeElementAt(tokenCnt - 1);
				} else {
					return null;
				}
			} else {
				pathTokens.addElement(stke);
			}
		}
		
		return pathTokens;
	}
}
