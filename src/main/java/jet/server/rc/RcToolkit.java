package jet.server.rc;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

/**
 * Shared state and page output of the remote console processors.
 */
public class RcToolkit {
	/** the realm the console works on when none is being edited */
	public static String curRealmName = null;

	/**
	 * Writes a processor's HTML as a page titled with the server name. In MyServer mode the
	 * page's relative links resolve against the MyServer JSP url.
	 */
	public static void writeResponse(HttpServletResponse response, String referer, boolean isMyServer, String html, String server)
		throws IOException {
		// The server name becomes the page title.
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		out.print("<html><head><title>" + server + "</title>");
		// A base tag is written only for a non-empty referer in MyServer mode.
		if (isMyServer && referer != null && referer.length() > 0)
			out.print("<base href=\"" + referer + "\">");
		out.print("</head><body>");
		out.print(html);
		out.print("</body></html>");
		// The page is flushed but the writer stays open.
		out.flush();
	}

	/**
	 * The image tag of a console image, found beside the MyServer JSP.
	 */
	public static String getImage(String referer, String fileName) {
		// A null referer leaves fileName alone, so it resolves relative to the page.
		return "<img src=\"" + (referer == null ? "" : referer) + fileName + "\" border=\"0\">";
	}
}
