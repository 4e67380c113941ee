package jet.server.rc;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.userman.Realm;

/**
 * The realm page of the remote console: lists the realms, each of which can be chosen for
 * editing; the other processors return to it.
 */
public class RealmProcessor extends ActionProcessor {

	public static String IDS_LIST_REALM = "ListRealm";

	public RealmProcessor() {
		// The base class matches this action name; processEvent compares it ignoring case.
		actions.addElement(IDS_LIST_REALM);
	}

	public void processEvent(String action, Properties props, HttpServletRequest request, HttpServletResponse response)
		throws IOException {
		// The base handling runs first, then ListRealm is matched.
		super.processEvent(action, props, request, response);

		if (action.equalsIgnoreCase(IDS_LIST_REALM))
			listRealms();
	}

	private void listRealms() throws IOException {
		// A realm sent by the form becomes the edited realm before the list is drawn, so it shows
		// as selected.
		String realm = getPropertyIgnoreCase("realm");
		if (realm != null)
			setCurEditRealm(realm);
		String cur = getCurEditRealm();
		String html = "<form method=\"POST\"><select name=\"realm\">";
		for (Enumeration e = Realm.getRealmNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			// & is replaced first so the entities added by the later replacements are not escaped
			// twice; a<b becomes a&lt;b.
			String value = name.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
			// Selection compares the raw name, not the escaped one.
			html += "<option value=\"" + value + "\"" + (name.equals(cur) ? " selected" : "") + ">" + value + "</option>";
		}
		// The button is named "buttonListRealm".
		html += "</select> <input type=\"submit\" value=\" OK \" name=\"button" + IDS_LIST_REALM + "\"></form>";
		writeResponse(html);
	}
}
