/*
 * Handles the RequestHome action by writing the remote-console home page. processEvent lets
 * ActionProcessor store the request, response, props and user first. Then, only when the action
 * matches RequestHome in any letter case, it builds the page. showHome settles on a realm, records
 * the active realm in RcToolkit.curRealmName, and builds an HTML fragment listing the areas that
 * can be administered. The Resource and Security items are added only when clustering is off or
 * the local cluster member is an admin. The fragment is sent through writeResponse.
 */
package jet.server.rc;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.userman.Realm;

public class HomeProcessor extends ActionProcessor {

	/**
	 * The constructor adds this name to actions so dispatchers route it here, and processEvent
	 * compares against it without regard to letter case.
	 */
	public static String IDS_REQUEST_HOME = "RequestHome";

	public HomeProcessor() {
		actions.addElement(IDS_REQUEST_HOME);
	}

	public void processEvent(String action, Properties props, HttpServletRequest request, HttpServletResponse response)
		throws IOException {
		// This call must come first because it fills props, which getPropertyIgnoreCase reads in
		// showHome, and response, which writeResponse needs.
		super.processEvent(action, props, request, response);

		// Any other action is ignored and nothing is written.
		if (action.equalsIgnoreCase(IDS_REQUEST_HOME))
			showHome();
	}

	/**
	 * Writes the home page listing the administration items.
	 */
	private void showHome() throws IOException {

		// Lookup order: the request's realm parameter in any letter case, then the server's active
		// realm, then the first name Realm enumerates.
		String realmName = getPropertyIgnoreCase("realm");
		if (realmName == null) {
			// if active realm exists
			realmName = ServerEnv.getActiveRealm();
			if (realmName == null) {
				// If not, get the first realm in the list
				synchronized (Realm.class) {
					for (Enumeration e = Realm.getRealmNames(); e.hasMoreElements();) {
						realmName = (String) e.nextElement();
						break;
					}
				}
			}
		}

		// the realm shown is always the current editing realm
		realmName = getCurEditRealm();
		// This runs after getCurEditRealm, which falls back to RcToolkit.curRealmName, so that
		// fallback still sees the earlier value. Later requests then fall back to the active
		// realm.
		RcToolkit.curRealmName = ServerEnv.getActiveRealm();

		// append to the output
		String html = "";

		// The realm goes into a hidden field so follow-up posts keep it. The value is escaped, and
		// a null realm is written as the text null.
		html += " <input type=\"hidden\" name=\"realm\" value=\"" + escapeAttribute(realmName) + "\">";

		html += " <p align=\"left\">&nbsp;</p>";

		html += " <p align=\"left\"><small><font face=\"Arial\">&nbsp;&nbsp;&nbsp; Now you are able to";
		html += " administer " + JSvrResource.getMessage("SERVERNAME") + " on the following items:</font></small></p>";
		html += " <ul>";
		html += "  <li><p align=\"left\"><font face=\"Arial\"><strong><small>Configuration</small></strong><br>";
		html += "   <small>Administer configurations, including service,";
		html += "   mail, LDAP, and advanced configuration as well.<br>";
		html += "   </small></font></p>";
		html += "  <li><p align=\"left\"><font face=\"Arial\"><strong><small>Preference Setting</small></strong><br>";
		html += "   <small>Set default preference.<br>";
		html += "   </small></font></p>";

		// add role admin part
		{
			HttpUtil.initEnv(System.getProperties());
			HttpRptServer httpServer = HttpUtil.getHttpRptServer();

			// Because of the short-circuit, getClusterService is called only when clustering is
			// enabled.
			if (!httpServer.isClusterEnable() || httpServer.getClusterService().getLocalMember().isAdmin()) {
				html += "  <li><p align=\"left\"><font face=\"Arial\"><strong><small>Resource</small></strong><br>";
				html += "   <small>Administer resource tree in the selected realm.";
				html += "   </small></font></p>";
				html += "  </li>";
				html += "<li><p align=\"left\"><font face=\"Arial\"><strong><small>Security</small></strong><br></font>";
				html += "<ol><table border=\"0\" cellPadding=\"0\" cellSpacing=\"10\">";
				html += "<tr><td>";
				html += "<font face=\"Arial\"><strong><small>Realm</small></strong><br>";
				html += "              <small>Create a new realm, delete an existing realm, and choose ";
				html += "              a realm to administer users, groups, protections, resources and ";
				html += "              ACLs.</small></font>";
				html += "</td></tr>";
				html += "<tr><td>";
				html += "<font face=\"Arial\"><strong><small>User</small></strong>";
				html += "<br>   <small>Administer users in the selected realm:<br>";
				html += "            Create a new user <br>";
				html += "            Delete an existing user <br>";
				html += "            Edit properties of an existing user <br>";
				html += "            Change password for an existing user <br>";
				html += "            Set Auditing</small></font> </td>";
				html += "        </tr>";
				html += "<tr><td>";
				html += "<font face=\"Arial\"><strong><small>Group</small></strong><br>";
				html += "<small>Administer groups in the selected realm:<br>";
				html += "            Create a new group <br>";
				html += "            Delete an existing group <br>";
				html += "            Add or remove members of a group.</small></font> </td>";
				html += "        </tr>";
				html += "<tr><td>";
				html += "<font face=\"Arial\"><strong><small>Protection</small></strong>";
				html += "<br>   <small>Administer protections in the selected realm:<br>";
				html += "            Create a new protection <br>";
				html += "            Remove an existing protection <br>";
				html += "            Edit an existing protection</small></font> </td>";
				html += "        </tr>";
				html += "<tr><td>";
				html += "<font face=\"Arial\"><strong><small>ACL</small></strong>";
				html += "<br>   <small>Administer ACLs in the selected realm:";
				html += "<br>";
				html += "            Create a new ACL <br>";
				html += "            Delete an existing ACL <br>";
				html += "            Edit permissions of an ACL</small></font> </td>";
				html += "        </tr>";
				html += "</table>";
				html += "</p>";
				html += "</ol></li>";
			}
		}
		html += "  </li>";
		html += "  <li><p align=\"left\"><font face=\"Arial\"><strong><small>Garbage Collection</small></strong><br>";
		html += "   <small>Release memory and resources by deleting objects which are no longer used.<br><br>";
		html += "  </small></font></p>";
		html += "  </li>";
		html += "<li><p align=\"left\"><font face=\"Arial\"><strong><small>Tech Support</small></strong><br>";
		html += "<small>Write to support@vendor.example for any technical issues you have.<br>";
		html += "</small></font></p></li>";
		html += " </ul>";

		// The inherited writeResponse adds the server name from JSvrResource and applies the
		// shared referer and MyServer settings.
		writeResponse(html);
	}

	/**
	 * Encodes a text value for use inside an HTML attribute.
	 */
	private static String escapeAttribute(String value) {
		// ActionProcessor's escapeAttribute is private, so this class needs its own copy.
		// String.valueOf turns null into the text null instead of throwing.
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Replaces the five characters that could end or change a quoted attribute, so a"b
			// becomes a&quot;b. Every other character is copied unchanged.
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
}
