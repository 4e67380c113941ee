/*
 * Hands out report and catalog NLS libraries for a user and client URI. Each getter builds a key
 * from the client URI, the current time in milliseconds, the user name and the user ID. It looks
 * that key up in its own map and constructs a new library when no entry is found.
 */
package jet.server.jrserver.nls;

import java.util.HashMap;
import java.util.Map;

import jet.server.api.nls.CatalogNLSLibrary;
import jet.server.api.nls.NLSLibraryManager;
import jet.server.api.nls.ReportNLSLibrary;

public class JRNLSLibraryManager implements NLSLibraryManager {

	private Map reportLibraries = new HashMap();

	private Map catalogLibraries = new HashMap();

	@Override
	public ReportNLSLibrary getReportNLSLibrary(String userName, int userID,
			String clientURI) {
		// A null user name or client URI yields null instead of a library.
		if (null == userName || null == clientURI) {
			return null;
		}
		// Key layout: clientURI[millis:userName-userID], e.g. URI "c", time 1000, user "u", ID 7
		// gives "c[1000:u-7]".
		StringBuffer sb = new StringBuffer();
		sb.append(clientURI);
		sb.append("[");
		sb.append(System.currentTimeMillis());
		sb.append(":");
		sb.append(userName);
		sb.append("-");
		sb.append(String.valueOf(userID));
		sb.append("]");
		String key = sb.toString();
		ReportNLSLibrary library = (ReportNLSLibrary) reportLibraries.get(key);
		if (null == library) {
			library = new JRReportNLSLibrary(userName, userID, clientURI);
		}
		return library;
	}

	@Override
	public CatalogNLSLibrary getCatalogNLSLibrary(String userName, int userID,
			String clientURI) {
		if (null == userName || null == clientURI) {
			return null;
		}
		// Same key layout as for report libraries, looked up in the catalog map.
		StringBuffer sb = new StringBuffer();
		sb.append(clientURI);
		sb.append("[");
		sb.append(System.currentTimeMillis());
		sb.append(":");
		sb.append(userName);
		sb.append("-");
		sb.append(String.valueOf(userID));
		sb.append("]");
		String key = sb.toString();
		CatalogNLSLibrary library = (CatalogNLSLibrary) catalogLibraries
				.get(key);
		if (null == library) {
			library = new JRCatalogNLSLibrary(userName, userID, clientURI);
		}
		return library;
	}

}
