/*
 * Serves the admin pages that bind resource nodes of a realm to ACL names: listing them, creating
 * or editing a binding, and removing one after a confirmation step. processEvent matches the
 * action name without regard to case and hands it to one handler, which reads its inputs through
 * getPropertyIgnoreCase or the request. Each handler looks up the realm with Realm.get, and every
 * change is made while holding the realm's lock. After a change the realm's resource properties
 * are saved through UserDataToolkit, and listProtect renders the updated page. Realm lookup or
 * save failures become a message page built by printMessage, which links back to the protection
 * list or the realm list.
 */
package jet.server.rc;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.userman.Realm;
import jet.server.userman.Resource;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserDataToolkit;

/**
 * The actions in the constants below come in pairs: a Request* action renders a form or
 * confirmation page, and its plain counterpart applies what that page submits.
 */
public class ProtectProcessor extends ActionProcessor {
    /**
     * These values are the action names that processEvent compares against and that the generated
     * pages put into link targets and submit-button names; they must stay in step with both.
     */
    public static String IDS_LIST_PROTECT = "ListProtect";
    public static String IDS_NEW_PROTECT = "NewProtect";
    public static String IDS_EDIT_PROTECT = "EditProtect";
    public static String IDS_REQUEST_NEW_PROTECT = "RequestNewProtect";
    public static String IDS_REQUEST_EDIT_PROTECT = "RequestEditProtect";
    public static String IDS_REMOVE_PROTECT = "RemoveProtect";
    public static String IDS_REQUEST_REMOVE_PROTECT = "RequestRemoveProtect";

    /**
     * Registers every action name in the inherited actions vector; an action left out here is not
     * among the names this processor lists.
     */
    public ProtectProcessor() {
        actions.addElement(IDS_LIST_PROTECT);
        actions.addElement(IDS_NEW_PROTECT);
        actions.addElement(IDS_EDIT_PROTECT);
        actions.addElement(IDS_REQUEST_NEW_PROTECT);
        actions.addElement(IDS_REQUEST_EDIT_PROTECT);
        actions.addElement(IDS_REMOVE_PROTECT);
        actions.addElement(IDS_REQUEST_REMOVE_PROTECT);
    }

    @Override
    public void processEvent(String type, Properties properties, HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // The base handling runs before dispatch, so whatever it sets up is already in place when
        // a handler reads request or the properties.
        super.processEvent(type, properties, req, resp);
        // The comparisons are case-insensitive, so "listprotect" and "ListProtect" reach the same
        // handler; an unknown type falls through and nothing is written.
        if(type.equalsIgnoreCase(IDS_LIST_PROTECT)) {
            listProtect();
            return;
        }
        if(type.equalsIgnoreCase(IDS_NEW_PROTECT)) {
            newProtect();
            return;
        }
        if(type.equalsIgnoreCase(IDS_EDIT_PROTECT)) {
            editProtect();
            return;
        }
        if(type.equalsIgnoreCase(IDS_REQUEST_NEW_PROTECT)) {
            writeProtectForm(true);
            return;
        }
        if(type.equalsIgnoreCase(IDS_REQUEST_EDIT_PROTECT)) {
            writeProtectForm(false);
            return;
        }
        if(type.equalsIgnoreCase(IDS_REMOVE_PROTECT)) {
            deleteProtect();
            return;
        }
        // This is the last branch, so it needs no return.
        if(type.equalsIgnoreCase(IDS_REQUEST_REMOVE_PROTECT))
            confirmDeleteProtect();
    }

    /**
     * Applies every ACL choice submitted from the list page's form in one request, then saves once
     * and shows the list again.
     */
    private void editProtect() throws IOException {
        String message = null;
        String backTo = IDS_LIST_PROTECT;
        String realmName = getPropertyIgnoreCase("realm");
        String nodeName = null;
        try {
            Realm realm = Realm.get(realmName);
            // Each row of the list page submits a select named "select_" plus the node name;
            // parameters without that prefix, such as realm or the OK button, are skipped.
            for(Enumeration enumeration = request.getParameterNames(); enumeration.hasMoreElements();) {
                String parameterName = (String)enumeration.nextElement();
                if(!parameterName.startsWith("select_"))
                    continue;
                // For example, "select_/docs" gives the node "/docs"; after the loop, nodeName
                // holds the last node processed.
                nodeName = parameterName.substring("select_".length());
                String aclValue = request.getParameter(parameterName);
                // Holding the realm's lock makes the lookup, the optional creation and setAcl a
                // single step with respect to any other code that locks the same realm.
                synchronized(realm) {
                    Resource resource = realm.getResource(nodeName);
                    if(resource != null)
                        resource.setAcl(aclValue);
                    else {
                        // A node that has no resource yet is created with the argument 0 and then
                        // looked up again to receive its ACL.
                        realm.makeResource(nodeName, 0);
                        realm.getResource(nodeName).setAcl(aclValue);
                    }
                }
            }

            // Saving happens only after the loop, so a failure here leaves the in-memory changes
            // applied but not written, and the IOException branch reports it.
            UserDataToolkit.saveResourceProperties((SharedPasswordRealm)realm);
            logManageSuccessEvent("protect " + realmName + ":" + nodeName);
            // The list is rendered only on success; in that case message stays null and no message
            // page follows.
            listProtect();
        }
        catch(NoSuchRealmException e) {
            message = "Realm " + escapeHtml(realmName) + " does not exist!";
            backTo = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        }
        catch(BadRealmException e) {
            message = "Realm " + escapeHtml(realmName) + " is invalid!";
            backTo = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        } catch(IOException e) {
        	// An IOException thrown by listProtect's own output is also caught here and reported
        	// as a save failure.
        	message = "Save protection properties failed!";
        	ServiceLogger.logError(e);
        }
        // Errors send the realm name along, so the page that backTo points to still knows which
        // realm was being edited.
        if(message != null)
            printMessage(new String[] {
                "realm", realmName
            }, message, backTo);
    }

    /**
     * Renders the realm's resources as a form, with one ACL drop-down per node and a Delete link
     * for every node except the two fixed ones.
     */
    private void listProtect() throws IOException {
        String message = null;
        String backTo = HomeProcessor.IDS_REQUEST_HOME;
        // Unlike the other handlers, the realm comes from getCurEditRealm and not from a request
        // property.
        String realmName = getCurEditRealm();
        try {
            Realm realm = Realm.get(realmName);
            // The ACL names are copied into a Vector because the same list is walked again for
            // every resource row.
            Enumeration enumeration = realm.getAclNames();
            Vector aclNames = new Vector();
            // This loop has an empty body: the copy into aclNames happens in the update clause.
            for(; enumeration.hasMoreElements();
            aclNames.addElement((String)enumeration.nextElement()));
            String listPage = "";
            listPage = listPage + "<head>";
            listPage = listPage + "<title>Protection List</title>";
            listPage = listPage + "</head>";
            listPage = listPage + "<body>";
            listPage = listPage + "<table width=100% border=0>";
            listPage = listPage + "  <tbody>";
            listPage = listPage + "    <tr>";
            listPage = listPage + "      <td width=43%><strong><font face=Arial>Protection List</font></strong></td>";
            listPage = listPage + "      <td width=57%>";
            listPage = listPage + "        <p align=right><font face=Arial><small>Selected Realm: [" + escapeHtml(realmName) + "]</small></font></p>";
            listPage = listPage + "      </td>";
            listPage = listPage + "    </tr>";
            listPage = listPage + "  </tbody>";
            listPage = listPage + "</table>";
            listPage = listPage + "<hr>";
            listPage = listPage + "<p align=left><font face=Arial size=2>&nbsp;<a href=\"" + IDS_REQUEST_NEW_PROTECT + "?realm=" + escapeHtml(realmName) + "\"><img border=0 src=" + getImage("create") + " width=18 height=13>Create a new protection</a></font></p>";
            listPage = listPage + "<form>";
            listPage = listPage + " <input type=\"hidden\" name=\"realm\" value=\"" + escapeHtml(realmName) + "\">";
            listPage = listPage + " <table border=1 width=100% align=\"center\" bordercolordark=#C0C0C0 cellspacing=0 cellpadding=0 bordercolorlight=#C0C0C0 bordercolor=#C0C0C0>";
            listPage = listPage + "  <tr>";
            listPage = listPage + "    <td width=41% bgcolor=#5095ba><b style=\"font-size=12px\">&nbsp;<font face=Arial color=#FFFFFF>Resource Node</font></b></td>";
            listPage = listPage + "    <td width=38% bgcolor=#5095ba><font face=Arial color=#FFFFFF><b style=\"font-size=12px\">&nbsp;Protection ACL</b></font></td>";
            listPage = listPage + "    <td width=6% bgcolor=#5095ba align=center>&nbsp;</td>";
            listPage = listPage + "  </tr>";
            // Each resource becomes one table row; the order follows realm.getResources.
            for(Enumeration enumeration1 = realm.getResources(); enumeration1.hasMoreElements();) {
                Resource resource = (Resource)enumeration1.nextElement();
                String origName = resource.getName();
                String name = origName;
                String acl = resource.getAclName();
                // Names such as "<the server>" are turned into "&lt;the server&gt;" for the delete
                // link; the first and last characters are assumed to be the angle brackets.
                if(name.startsWith("<"))
                    name = "&lt;" + name.substring(1, name.length() - 1) + "&gt;";
                listPage = listPage + "  <tr>";
                listPage = listPage + "    <td width=41%><font size=2 face=Arial>&nbsp;" + escapeHtml(origName) + "</font></td>";
                // The select name is what editProtect strips back to a node name, so its "select_"
                // prefix must match the one used there.
                listPage = listPage + "    <td width=38%><font size=2 face=Arial>&nbsp;<select size=1 name=\"select_" + escapeHtml(origName) + "\" STYLE=\"font-size:11px; font-family:arial; height:27; width:365\">";
                for(int i = 0; i < aclNames.size(); i++) {
                    // The current ACL is marked selected when the names match ignoring case; the
                    // options have no value attribute, so the option text is what gets submitted.
                    boolean select = ((String)aclNames.get(i)).equalsIgnoreCase(acl);
                    listPage = listPage + "        <option " + (select ? "selected" : "") + ">" + escapeHtml((String)aclNames.get(i)) + "</option>";
                }

                listPage = listPage + "      </select></font></td>";
                // "/" and "<the server>" get no Delete link, and this test ignores case; the
                // delete link carries the bracket-escaped name built above, encoded by
                // HttpUtil.encodeEsc.
                if(!origName.equalsIgnoreCase("/") && !origName.equalsIgnoreCase("<the server>"))
                    listPage = listPage + "    <td width=6% align=center><a href=\"" + IDS_REMOVE_PROTECT + "?realm=" + escapeHtml(realmName) + "&resource=" + HttpUtil.encodeEsc(name) + "\"><font face=Arial size=2>Delete</font></td>";
                listPage = listPage + "  </tr>";
            }

            listPage = listPage + "  <tr>";
            listPage = listPage + "    <td width=100% colspan=3>";
            listPage = listPage + "      <p align=right><input type=submit value=OK name=button" + IDS_EDIT_PROTECT + ">&nbsp;&nbsp; </td>";
            listPage = listPage + "  </tr>";
            listPage = listPage + "</table>";
            listPage = listPage + "</form>";
            listPage = listPage + "</body>";
            writeResponse(listPage);
        }
        catch(NoSuchRealmException e) {
            message = "Realm " + escapeHtml(realmName) + " does not exist!";
            backTo = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        }
        catch(BadRealmException e) {
            message = "Realm " + escapeHtml(realmName) + " is invalid!";
            backTo = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        }
        if(message != null)
            printMessage(new String[] {
                "realm", realmName
            }, message, backTo);
    }

    /**
     * Escapes the five characters that are special in HTML text and attribute values, so that
     * names can be placed in markup and inside double-quoted attributes; null passes through as
     * null.
     */
    private static String escapeHtml(String text) {
        if(text == null)
            return null;
        // For example, a"b<c becomes a&quot;b&lt;c; the buffer only starts at the input length and
        // grows as entities are added.
        StringBuffer escaped = new StringBuffer(text.length());
        for(int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch(c) {
            case '&': escaped.append("&amp;"); break;
            case '<': escaped.append("&lt;"); break;
            case '>': escaped.append("&gt;"); break;
            case '"': escaped.append("&quot;"); break;
            case '\'': escaped.append("&#39;"); break;
            default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    // Pads the name with &nbsp; to a fixed width, then appends "|" and the description.
    private String formatMenuLabel(String name, String description) {
        // The target width is 36 characters; for example, "abc" gets 33 &nbsp; entities before the
        // final "&nbsp;|".
        int space = 36 - name.length();
        // A name starting with "&" is taken to begin with a 6-character entity that displays as
        // one character, so 6 more pads are added: "&lt;x&gt;" (9 characters) gets 27 + 6 = 33.
        if(name.startsWith("&"))
            space += 6;
        StringBuffer label = new StringBuffer(name);
        // A name of 36 characters or more gets no padding, but the "&nbsp;|" separator is still
        // added.
        if(space > 0) {
            for(int i = 0; i < space; i++)
                label.append("&nbsp;");

        }
        label.append("&nbsp;|");
        label.append(description);
        return label.toString();
    }

    /**
     * Handles the single-node form from writeProtectForm, for both new and edited bindings: it
     * creates the node if needed and sets its ACL.
     */
    private void newProtect() throws IOException {
        String message = null;
        String backTo = IDS_LIST_PROTECT;
        String realmName = getPropertyIgnoreCase("realm");
        // "path" comes from the text field on the new form or from the hidden field on the edit
        // form, and "acl1" comes from the drop-down that aclOptions fills.
        String nodeName = getPropertyIgnoreCase("path");
        String aclName = getPropertyIgnoreCase("acl1");
        try {
            Realm realm = Realm.get(realmName);
            // If the node already exists, only its ACL is replaced, so submitting a "new"
            // protection for an existing path works like an edit.
            synchronized(realm) {
                Resource resource = realm.getResource(nodeName);
                if(resource != null)
                    resource.setAcl(aclName);
                else {
                    realm.makeResource(nodeName, 0);
                    realm.getResource(nodeName).setAcl(aclName);
                }
            }
            UserDataToolkit.saveResourceProperties((SharedPasswordRealm)realm);
            logManageSuccessEvent("protect " + realmName + ":" + nodeName);
            listProtect();
        }
        catch(NoSuchRealmException e) {
            message = "Realm " + escapeHtml(realmName) + " does not exist!";
            backTo = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        }
        catch(BadRealmException e) {
            message = "Realm " + escapeHtml(realmName) + " is invalid!";
            backTo = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        } catch(IOException e) {
        	message = "Save protection properties failed!";
        	ServiceLogger.logError(e);
        }
        if(message != null)
            printMessage(new String[] {
                "realm", realmName
            }, message, backTo);
    }

    /**
     * Builds the form used both to create a binding (isNew true, with an editable path) and to
     * change the ACL of an existing one (isNew false, with the path fixed).
     */
    private void writeProtectForm(boolean isNew) throws IOException {
        String message = null;
        String backTo = IDS_LIST_PROTECT;
        // A realm given in the request wins over the one in the properties.
        String realmName = request.getParameter("realm");
        if(realmName == null)
            realmName = getPropertyIgnoreCase("realm");
        getPropertyIgnoreCase("type");
        // A new form never reads "protection", so it starts with the node "/" in its path field.
        String protection = isNew ? null : getPropertyIgnoreCase("protection");
        String nodeName = "/";
        if(protection != null) {
            // This test is exact and case-sensitive, unlike listProtect's; the two fixed nodes are
            // sent to the message page instead of the form.
            if(!protection.equals("/") && !protection.equals("<the server>"))
                nodeName = protection;
            else
                message = "This protection cannot be edited.  Please edit its ACL if needed.";
        } else {
            nodeName = "/";
        }
        // Only when no refusal message was set is the realm looked up and the form written.
        if(message == null)
            try {
                Realm realm = Realm.get(realmName);
                // The resource may be null, for example for a new path, and then no ACL option is
                // preselected.
                Resource resource = realm.getResource(nodeName);
                String editForm = "";
                editForm = editForm + "<input type=\"hidden\" name=\"realm\" value=\"" + escapeHtml(realmName) + "\">";
                // On the edit form the path travels as hidden fields, because the node name is
                // shown as text and not in an editable field.
                if(!isNew) {
                    editForm = editForm + "<input type=\"hidden\" name=\"type\" value=\"path\">";
                    editForm = editForm + "<input type=\"hidden\" name=\"path\" value=\"" + escapeHtml(nodeName) + "\">";
                }
                editForm = editForm + " <table border=\"0\" width=\"100%\">";
                editForm = editForm + "  <tr>";
                editForm = editForm + "   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; " + (isNew ? "New Protection" : "Edit Protection") + "</font></strong></td>";
                editForm = editForm + "   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\"> Selected Realm: [" + escapeHtml(realmName) + "]" + (isNew ? "" : " Resource Node: [" + escapeHtml(nodeName) + "]") + "</font></small></td>";
                editForm = editForm + "  </tr>";
                editForm = editForm + " </table>";
                editForm = editForm + " <hr>";
                editForm = editForm + " <table border=\"0\" width=\"100%\" height=\"68\">";
                editForm = editForm + "  <tr>";
                editForm = editForm + "   <td width=\"21%\" align=\"right\" valign=\"top\" height=\"1\"><u><small><font face=\"Arial\">Resource Node:</font></small></u></td>";
                editForm = editForm + "   <td width=\"79%\" valign=\"top\" align=\"left\" height=\"1\"><small><font face=\"Arial\">";
                // The new form's path field is filled with "/", so submitting it without a change
                // binds the root node.
                if(!isNew)
                    editForm = editForm + escapeHtml(nodeName);
                else
                    editForm = editForm + "    <input type=\"text\" name=\"path\" size=\"20\" value=\"" + escapeHtml(nodeName) + "\">";
                editForm = editForm + "  </font></small></td>";
                editForm = editForm + "  </tr>";
                editForm = editForm + "  <tr>";
                editForm = editForm + "   <td width=\"21%\" height=\"37\" align=\"right\" valign=\"top\"></td>";
                editForm = editForm + "   <td width=\"79%\" valign=\"bottom\" align=\"left\" height=\"37\"><small>";
                editForm = editForm + "   </small></td>";
                editForm = editForm + "  </tr>";
                // This is the ACL to preselect, or null when the node has no resource.
                String aclName = resource != null ? resource.getAclName() : null;
                editForm = editForm + "  <tr>";
                editForm = editForm + "   <td width=\"21%\" height=\"37\" align=\"right\" valign=\"top\"><u><small><font face=\"Arial\">Protect ACL:</font></small></u></td>";
                editForm = editForm + "    <td width=\"79%\" valign=\"top\" align=\"left\" height=\"37\"><small><font face=\"Arial\">";
                editForm = editForm + "    <select name=\"acl1\" size=\"1\">";
                editForm = editForm + aclOptions(realm, aclName);
                editForm = editForm + "   </select><br>";
                editForm = editForm + "   </font></small></td>";
                editForm = editForm + "  </tr>";
                editForm = editForm + "  <tr>";
                editForm = editForm + "   <td width=\"21%\" height=\"45\"></td>";
                editForm = editForm + "   <td width=\"79%\" valign=\"bottom\" align=\"left\" height=\"45\">";
                // Both modes submit under the NewProtect action name, so an edit is applied by
                // newProtect through the hidden path field.
                editForm = editForm + "    <input  type=\"submit\" value=\" OK \" name=\"button" + IDS_NEW_PROTECT + "\">";
                editForm = editForm + "    <input  type=\"submit\" value=\"Cancel\" name=\"button" + IDS_LIST_PROTECT + "\"></td>";
                editForm = editForm + "  </tr>";
                editForm = editForm + " </table>";
                writeResponse(editForm);
            }
            catch(NoSuchRealmException e) {
                message = "Realm " + escapeHtml(realmName) + " does not exist!";
                backTo = RealmProcessor.IDS_LIST_REALM;
                ServiceLogger.logError(e);
            }
            catch(BadRealmException e) {
                message = "Realm " + escapeHtml(realmName) + " is invalid!";
                backTo = RealmProcessor.IDS_LIST_REALM;
                ServiceLogger.logError(e);
            }
        // The protection value is passed back so that the target page can still refer to the node;
        // on a new form it is null.
        if(message != null)
            printMessage(new String[] {
                "realm", realmName, "protection", protection
            }, message, backTo);
    }

    /**
     * Builds option elements for every ACL name in the realm; only an exact, case-sensitive match
     * with currentName is marked selected, so a null name selects none.
     */
    private String aclOptions(Realm realm, String currentName) throws BadRealmException {
        String acls = "";
        for(Enumeration enumeration = realm.getAclNames(); enumeration.hasMoreElements();) {
            String aclName = (String)enumeration.nextElement();
            String selected = "";
            // An option with no selected attribute gets an empty string, which leaves an extra
            // space in the tag that HTML ignores.
            if(aclName.equals(currentName))
                selected = "selected";
            acls = acls + "<option " + selected + " value=\"" + escapeHtml(aclName) + "\">" + escapeHtml(aclName) + "</option>";
        }

        return acls;
    }

    /**
     * Removes one node's binding from the realm, saves, and shows the list again.
     */
    private void deleteProtect() throws IOException {
        String message = null;
        String backTo = IDS_LIST_PROTECT;
        String realmName = getPropertyIgnoreCase("realm");
        // The delete link in listProtect sends "resource", and the Yes button of the confirmation
        // page sends "protection", so both are accepted.
        String nodeName = getPropertyIgnoreCase("resource");
        if(nodeName == null)
            nodeName = getPropertyIgnoreCase("protection");
        try {
            Realm realm = Realm.get(realmName);
            // The name comes from the "resource" value of the delete link or the "protection" value
            // of the confirmation page; it is passed on without checking for "/" or
            // "<the server>", which only confirmDeleteProtect refuses.
            realm.deleteResource(nodeName);
            // As in the other handlers, the save writes the realm as a SharedPasswordRealm; a
            // failure is reported after the in-memory deletion has already happened.
            UserDataToolkit.saveResourceProperties((SharedPasswordRealm)realm);
            logManageSuccessEvent("unprotect " + realmName + ":" + nodeName);
            listProtect();
        }
        catch(NoSuchRealmException e) {
            message = "Realm " + escapeHtml(realmName) + " does not exist!";
            backTo = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        }
        catch(BadRealmException e) {
            message = "Realm " + escapeHtml(realmName) + " is invalid!";
            backTo = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        } catch(IOException e) {
        	message = "Save protection properties failed!";
        	ServiceLogger.logError(e);
        }
        if(message != null)
            printMessage(new String[] {
                "realm", realmName
            }, message, backTo);
    }

    /**
     * Shows either a refusal or a Yes/No question before a protection is removed; nothing is
     * changed here.
     */
    private void confirmDeleteProtect() throws IOException {
        String realmName = getPropertyIgnoreCase("realm");
        String protection = getPropertyIgnoreCase("protection");
        String dispName = escapeHtml(protection);
        // The bracket test runs on the escaped name, so a raw "<" shows up as "&lt;" here; a null
        // protection would fail on equals before any message is printed.
        if(protection.equals("/") || dispName.startsWith("&lt;")) {
            String message = "Cannot delete protection: " + dispName;
            printMessage(new String[] {
                "realm", realmName
            }, message, IDS_LIST_PROTECT);
        } else {
            // Yes leads to RemoveProtect with the realm and protection values, and No leads back
            // to the list.
            String message = "Do you confirm to release the protection of " + dispName + "?";
            printMessage(new String[] {
                "realm", realmName, "protection", protection
            }, message, new String[] {
                " Yes ", IDS_REMOVE_PROTECT, " No ", IDS_LIST_PROTECT
            });
        }
    }

    // Returns the ACL names of the node itself, its "/*" entry and its "/-" entry, in that order.
    private Vector findAcls(Realm realm, String nodeName) {
        // The result always has exactly 3 slots, all starting as null, so callers can index 0 to 2
        // even when nothing is found.
        Vector acls = new Vector(3);
        for(int i = 0; i < 3; i++)
            acls.addElement(null);

        // A null realm or an empty or null node returns the three nulls without reading any
        // resources.
        if(realm == null || nodeName == null || nodeName.length() == 0)
            return acls;
        if(nodeName.endsWith("/*") || nodeName.endsWith("/-")) {
            nodeName = nodeName.substring(0, nodeName.length() - 2);
            if(nodeName.length() == 0)
                nodeName = "/";
        }
        try {
            for(Enumeration enumeration = realm.getResources(); enumeration.hasMoreElements();) {
                Resource resource = (Resource)enumeration.nextElement();
                String name = resource.getName();
                // Slot 0 matches the node exactly or with a trailing slash added to the resource
                // name, so the resource "/docs" matches both "/docs" and "/docs/".
                if(nodeName.equals(name) || nodeName.equals(name + "/"))
                    acls.setElementAt(resource.getAclName(), 0);
                else
                if(name.endsWith("/*")) {
                    if(name.substring(0, name.length() - 1).equals(nodeName.endsWith("/") ? nodeName : nodeName + "/"))
                        acls.setElementAt(resource.getAclName(), 1);
                } else
                if(name.endsWith("/-") && name.substring(0, name.length() - 1).equals(nodeName.endsWith("/") ? nodeName : nodeName + "/"))
                    acls.setElementAt(resource.getAclName(), 2);
            }

        }
        catch(BadRealmException e) {
            // A realm that fails while listing its resources is only logged, and whatever slots
            // were already filled are returned.
            ServiceLogger.logError(e);
        }
        return acls;
    }
}
