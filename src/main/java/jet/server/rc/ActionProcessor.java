package jet.server.rc;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSRuntimeException;
import jet.JSvrResource;
import jet.server.EventListener;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.userman.Realm;

/**
 * Base class for remote console action handlers. Subclasses add their action names to actions and
 * override processEvent. They call super first so the per-request fields below are filled in
 * before the helpers read them.
 */
public class ActionProcessor implements EventListener {

	/** 
	 * Public constructor
	 */
	public ActionProcessor() {
	}

	/** 
	 * The vector contains all of the actions this object accepts
	 */
	protected Vector actions = new Vector();

	/** 
	 * The HTTP servlet request
	 */
	protected HttpServletRequest request = null;

	/** 
	 * The HTTP servlet response
	 */
	protected HttpServletResponse response = null;

	/** 
	 * The client request data
	 */
	protected Properties props = null;

	/** 
	 * The remote user identity
	 */
	protected String remoteUser = null;

	/** 
	 * The current user identity
	 */
	protected String currentUser = null;

	/** 
	 * The action name to be processed
	 */
	protected String action = null;

	/** 
	 * The MyServer.jsp url 
	 */
	protected static String referer = "";

	/** 
	 * Flag that indicates if the application is in MyServer mode
	 */
	protected static boolean isMyServer = false;

	/** 
	 * Realm to be current editing
	 */
	private String curEditRealm = null;

	////////////////// Convinent methods for subclasses ////////////////////////
	/**
	 * Sets isMyServer flag.
	 *
	 * @param b true indicates MyServer mode; false otherwise
	 */
	public static void setMyServer(boolean b) {
		// The flag is static, so it applies to every processor at once.
		isMyServer = b;
	}

	/**
	 * Sets MyServer JSP url.
	 *
	 * @param r the MyServer JSP url
	 */
	public static void setReferer(String r) {
		referer = r;
		// Normalizes the referer to either "" or a value ending in "/". For example, "admin"
		// becomes "admin/" and null becomes "".
		if (referer != null && referer.length() != 0) {
			// append "/" if necessary
			if (!referer.endsWith("/"))
				referer += "/";
		} else // referer is null or "", set it to ""
			referer = "";
	}

	/**
	 * Gets MyServer JSP url.
	 *
	 * @return referer
	 */
	public static String getReferer() {
		return referer;
	}

	/**
	 * Returns the name of the current realm which has been editing by the user.
	 * It is used by Realm related operations there is no abstract way
	 * of tracking the current editing realm. This method offers 
	 * a convenient way to do that,
	 *
	 * <P>Only real exeisting realm name will be returned, if the internal
	 * saved realm does not exist, the active realm will be returned.
	 *
	 * @return the current realm name
	 * @see #setCurEditRealm(String)
	 */
	public String getCurEditRealm() {
		// Realm.get is used only as an existence test. If it throws, or no realm was set, the name
		// falls back to RcToolkit.curRealmName, which may itself be null.
		Realm realm = null;
		String _curEditRealm = curEditRealm;

		try {
			realm = Realm.get(_curEditRealm);
		} catch (Exception ignored) {
			_curEditRealm = RcToolkit.curRealmName;
		}

		// handle the case when curEditRealm is null or deleted/removed
		if (_curEditRealm == null) {
			_curEditRealm = RcToolkit.curRealmName;
		}
		return _curEditRealm;
	}

	/**
	 * Sets the current editing realm.
	 *
	 * @param realmName the current editing realm
	 * @see #getCurEditRealm()
	 */
	public void setCurEditRealm(String realmName) {
		curEditRealm = realmName;
	}

	/**
	 * Process the action request, subclasses should override this method 
	 * to implement the actual processing logic
	 *
	 * @param action the action name to be processed
	 * @param props the client request data
	 * @param request the HTTP servlet request
	 * @param response the HTTP servlet response
	 * @exception IOException if IO error occurs
	 */
	public void processEvent(String action, Properties props, HttpServletRequest request, HttpServletResponse response)
		throws IOException {

		// init frequent used vars
		this.action = action;
		// Per-request state is stored in fields and overwritten on every call. The logging,
		// writing and property helpers use whatever the last call stored.
		this.props = props;
		this.request = request;
		this.response = response;

		// remote user as login to web server
		this.remoteUser = request.getRemoteUser();

		// current user has login RC
		if (request.getSession() != null) {
			// currentUser is reset to null when the session has no "rcUser", so a previous user
			// does not carry over.
			Object rcUser = request.getSession().getValue("rcUser");
			this.currentUser = rcUser == null ? null : rcUser.toString();
		}
	}

	/**
	 * Writes HTML content to client browser.
	 *
	 * @param html HTML content to be written
	 * @exception IOException if IO error occurs
	 */
	public void writeResponse(String html) throws IOException {
		writeResponse(html, JSvrResource.getMessage("SERVERNAME"));
	}

	/**
	 * Writes HTML content to client browser.
	 *
	 * @param html HTML content to be written
	 * @param server the server name
	 * @exception IOException if IO error occurs
	 */
	public void writeResponse(String html, String server) throws IOException {
		RcToolkit.writeResponse(response, referer, isMyServer, html, server);
	}

	/**
	 * Returns action names which are accepted by this object.
	 * Client side uses this information to do dispatching.
	 *
	 * @return all acceptable action names
	 */
	public Vector acceptableActions() {
		return actions;
	}

	/**
	 * Returns the request client status message HTML.
	 *
	 * @param message the status message to be used
	 * @param urlOK back url when OK is pressed
	 * @exception IOException if IO error occurs
	 */
	public void printMessage(String message, String urlOK) throws IOException {
		// An empty field list is passed on purpose. The four-argument version always appends the
		// "realm" pair.
		printMessage(new String[0], message, urlOK);
	}

	/**
	 * Returns the request client status message HTML.
	 *
	 * @param message the status message to be used
	 * @param buttons title and action url pairs
	 * @exception JSRuntimeException if error occurs
	 */
	public void printMessage(String message, String[] buttons) throws IOException {
		printMessage(new String[0], message, buttons);
	}

	/**
	 * Returns the hidden fields and 
	 * the containing action url and status message.
	 *
	 * @param hiddenFields the hidden fields to be used
	 * @param message the status message to be used
	 * @param urlOK back url when OK is pressed
	 */
	public void printMessage(String[] hiddenFields, String message, String urlOK) throws IOException {
		// Buttons are title/url pairs. This builds the single pair {" OK ", urlOK}.
		printMessage(hiddenFields, message, new String[] { " OK ", urlOK });
	}

	/**
	 * Returns the request client status message HTML.
	 *
	 * @param hiddenFields the hidden fields to be used
	 * @param message the status message to be used
	 * @param buttons title and action url pairs
	 */
	public void printMessage(String[] hiddenFields, String message, String[] buttons) throws IOException {
		// set new realm if it does not exists
		// as hidden field
		boolean hasRealm = false;
		// Hidden fields are name/value pairs, so only even indices, which hold names, are compared
		// with "realm".
		for (int i = 0; i < hiddenFields.length; i++, i++)
			if (hiddenFields[i].equals("realm")) {
				hasRealm = true;
				break;
			}
		// Appends the current editing realm so every message form posts the realm back. For
		// example, {"a","1"} becomes {"a","1","realm",<realm>}. Adding two entries keeps the
		// count's parity, so the check below still applies to the caller's input.
		if (!hasRealm) {
			String[] tmpHiddenFields = hiddenFields;
			hiddenFields = new String[tmpHiddenFields.length + 2];
			for (int i = 0; i < tmpHiddenFields.length; i++)
				hiddenFields[i] = tmpHiddenFields[i];
			hiddenFields[hiddenFields.length - 2] = "realm";
			hiddenFields[hiddenFields.length - 1] = getCurEditRealm();
		}

		String html = "";

		final int hiddenFieldsSize = hiddenFields.length;
		final int buttonsSize = buttons.length;

		// validation
		if (hiddenFieldsSize != hiddenFieldsSize / 2 * 2)
			throw new JSRuntimeException(670013, new Object[] { "" + hiddenFieldsSize }, null);

		// validation
		if (buttonsSize != buttonsSize / 2 * 2)
			throw new JSRuntimeException(670014, new Object[] { "" + buttonsSize }, null);

		html += "<form method=\"POST\">";
		for (int i = 0; i < hiddenFieldsSize; i++, i++)
			html += "<input type=\"hidden\" name=\"" + escapeAttribute(hiddenFields[i]) + "\" value=\"" + escapeAttribute(hiddenFields[i + 1]) + "\">";
		html += " &nbsp;<table border=\"0\" width=\"100%\" height=\"64\">";
		html += "  <tr>";
		// The message is written without escaping, so it can carry markup.
		html += "   <td width=\"100%\" height=\"16\" align=\"left\"><small><font face=\"Arial\">&nbsp;&nbsp; " + message + "</font></small></td>";
		html += "  </tr>";
		html += "  <tr>";
		html += "   <td width=\"100%\" height=\"36\" valign=\"bottom\" align=\"left\">&nbsp;";
		// Each button's name is "button" followed by its url. For example, {" OK ", "x"} gives
		// name "buttonx".
		for (int i = 0; i < buttonsSize; i++, i++)
			html += "   <input type=\"submit\" value=\"" + escapeAttribute(buttons[i]) + "\" name=\"button" + escapeAttribute(buttons[i + 1]) + "\"> ";
		html += "   </td>";
		html += "  </tr>";
		html += " </table>";
		html += "</form>";

		writeResponse(html);
	}

	/**
	 * Encodes a text value for use inside an HTML attribute.
	 */
	private static String escapeAttribute(String value) {
		// String.valueOf turns null into the text "null" rather than throwing.
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** 
	 * Returns the request parameter as string, NULL string is returned if 
	 * it cannot be found in props.
	 * NOTE: the search ignores case
	 *
	 * @param name the request parameter name
	 * @return the request parameter as string or NULL
	 */
	public String getPropertyIgnoreCase(String name) {
		// Scans every key and returns the first case-insensitive match. With keys that differ only
		// in case, the winner depends on enumeration order. Values must be Strings, or the cast
		// fails. A null props or name gives null.
		String result = null;
		if (props != null && name != null) {
			boolean bFound = false;
			Enumeration e = props.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				if (name.equalsIgnoreCase(key)) {
					result = (String) props.get(key);
					bFound = true;
					break;
				}
			}
			if (!bFound) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Returns the image HTML code.
	 *
	 * @param fileName the image file name
	 */
	public String getImage(String fileName) {
		return RcToolkit.getImage(referer, fileName);
	}

	/**
	 * Logs the access success service event.
	 */
	public void logAccessSuccessEvent(String eventName) {
		// Logging uses the active realm, not the current editing realm, together with remoteUser
		// from the last processEvent.
		ServiceLogger.logAccessSuccessEvent(ServerEnv.getActiveRealm(), remoteUser, null, eventName);
	}

	/**
	 * Logs the access success service event.
	 */
	public void logAccessSuccessEvent(String eventName, int count) {
		ServiceLogger.logAccessSuccessEvent(ServerEnv.getActiveRealm(), remoteUser, null, eventName, count);
	}

	/**
	 * Logs the access fail service event.
	 */
	public void logAccessFailEvent(String eventName) {
		ServiceLogger.logAccessFailEvent(ServerEnv.getActiveRealm(), remoteUser, null, eventName);
	}

	/**
	 * Logs the access fail service event.
	 */
	public void logAccessFailEvent(String eventName, int count) {
		ServiceLogger.logAccessFailEvent(ServerEnv.getActiveRealm(), remoteUser, null, eventName, count);
	}

	/**
	 * Logs the management success service event.
	 */
	public void logManageSuccessEvent(String eventName) {
		ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), remoteUser, eventName);
	}

	/**
	 * Logs the management success service event.
	 */
	public void logManageSuccessEvent(String eventName, int count) {
		ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), remoteUser, eventName, count);
	}

	/**
	 * Logs the management fail service event.
	 */
	public void logManageFailEvent(String eventName) {
		ServiceLogger.logManageFailEvent(ServerEnv.getActiveRealm(), remoteUser, eventName);
	}

	/**
	 * Logs the management fail service event.
	 */
	public void logManageFailEvent(String eventName, int count) {
		ServiceLogger.logManageFailEvent(ServerEnv.getActiveRealm(), remoteUser, eventName, count);
	}
}
