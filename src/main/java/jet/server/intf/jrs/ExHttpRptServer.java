/*
 * Extends HttpRptServer with one text lookup by report page, element index, locale, type and
 * extension name.
 */
package jet.server.intf.jrs;

import java.util.Locale;

import jet.server.api.http.HttpRptServer;

public interface ExHttpRptServer extends HttpRptServer {

	public String getNLSText(String userName, String reportPath, int page, String bvName, int index,
			Locale locale, int type, String extName);

}
