/*
 * Serves the administrative web pages that manage access control lists inside a realm: listing,
 * creating, renaming and deleting ACLs, adding and removing members, and setting each member's
 * allow and deny permissions. processEvent matches the event name to one private handler. A
 * handler reads its inputs from the servlet request or the inherited getPropertyIgnoreCase lookup,
 * finds the realm with Realm.get, changes the ACL, saves it with
 * UserDataToolkit.saveAclProperties, and then writes the next page as one HTML string through
 * writeResponse. Failures become a message passed to printMessage, along with the values to carry
 * and the action to return to. The generated forms encode data in field names ("delete_",
 * "add_<Type>_", numeric radio groups) that the update handlers parse back, so the two sides must
 * change together.
 */
package jet.server.rc;

import java.io.IOException;
import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.AclEntry;
import java.security.acl.Group;
import java.security.acl.NotOwnerException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.userman.AclEntryImpl;
import jet.server.userman.AclImpl;
import jet.server.userman.PermissionImpl;
import jet.server.userman.Permissions;
import jet.server.userman.Realm;
import jet.server.userman.Resource;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.User;
import jet.server.userman.UserDataToolkit;
import jet.util.MiscTools;

/**
 * The inherited actions list, request, action and printing helpers are used throughout. The class
 * declares no instance state of its own, so each call rebuilds everything it needs from the
 * current request.
 */
public class AclProcessor extends ActionProcessor {

    /**
     * Each action string serves as the event name matched in processEvent and as the suffix of
     * generated links and of submit-button names ("button" + name). Renaming a value therefore
     * changes URLs and form fields as well as the dispatch.
     */
    public static String IDS_LIST_ACL = "ListAcl";

    public static String IDS_NEW_ACL = "NewAcl";

    public static String IDS_ADD_ACL_MEMBER = "AddAclMember";

    public static String IDS_EDIT_ACL = "EditAcl";

    public static String IDS_REQUEST_NEW_ACL = "RequestNewAcl";

    public static String IDS_REQUEST_EDIT_ACL = "RequestEditAcl";

    public static String IDS_REMOVE_ACL = "RemoveAcl";

    public static String IDS_REMOVE_ACL_MEMBER = "RemoveAclMember";

    public static String IDS_REQUEST_REMOVE_ACL = "RequestRemoveAcl";

    public static String IDS_LIST_PERMISSION = "ListPermission";

    public static String IDS_ADD_PERMISSION = "AddPermission";

    public static String IDS_APPLY_PERMISSION = "ApplyPermission";

    /**
     * This event opens the per-member permission editor built by showEditMemberPermissions; it
     * does not add a permission itself.
     */
    public static String IDS_REQUEST_ADD_PERMISSION = "RequestAddPermission";

    public static String IDS_DELETE_PERMISSION = "DeletePermission";

    /**
     * The value is "EditAclMember", not "RequestEditAclMember". Links and Cancel buttons built
     * from this constant lead to the member list page.
     */
    public static String IDS_REQUEST_EDIT_ACL_MEMBER = "EditAclMember";

    /**
     * The value "EditMemberPermission" is the target of the "Permissions" link on each member row.
     * It carries member as "<Type>_<name>".
     */
    public static String IDS_REQUEST_EDIT_MEMBER_PERMISSION = "EditMemberPermission";

    /**
     * Appends all sixteen action names to the inherited actions list, in declaration order.
     */
    public AclProcessor() {
        actions.addElement(IDS_LIST_ACL);
        actions.addElement(IDS_NEW_ACL);
        actions.addElement(IDS_ADD_ACL_MEMBER);
        actions.addElement(IDS_EDIT_ACL);
        actions.addElement(IDS_REQUEST_NEW_ACL);
        actions.addElement(IDS_REQUEST_EDIT_ACL);
        actions.addElement(IDS_REMOVE_ACL);
        actions.addElement(IDS_REMOVE_ACL_MEMBER);
        actions.addElement(IDS_REQUEST_REMOVE_ACL);
        actions.addElement(IDS_LIST_PERMISSION);
        actions.addElement(IDS_ADD_PERMISSION);
        actions.addElement(IDS_APPLY_PERMISSION);
        actions.addElement(IDS_REQUEST_ADD_PERMISSION);
        actions.addElement(IDS_DELETE_PERMISSION);
        actions.addElement(IDS_REQUEST_EDIT_ACL_MEMBER);
        actions.addElement(IDS_REQUEST_EDIT_MEMBER_PERMISSION);
    }

    /**
     * Process the specified Event
     * 
     * @param event
     *            the action to be processed
     * @param req
     *            the request properties
     * @param request
     *            The servlet request
     * @param response
     *            The servlet response
     * @exception IOException
     *                if an input/output error occurs
     */
    public void processEvent(String event, Properties req,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        // The base processing runs before dispatch. The handlers below read the inherited request
        // and action fields rather than their own parameters.
        super.processEvent(event, req, request, response);
        // Matching ignores case, and an event that matches none of the branches produces no output
        // from this method.
        if (event.equalsIgnoreCase(IDS_LIST_ACL)) {
            // A null realm makes showAclList fall back to the realm currently being edited.
            showAclList(null);
        } else if (event.equalsIgnoreCase(IDS_NEW_ACL)) {
            createAcl();
        } else if (event.equalsIgnoreCase(IDS_ADD_ACL_MEMBER)) {
            addAclMembers();
        } else if (event.equalsIgnoreCase(IDS_EDIT_ACL)) {
            renameAcl();
        } else if (event.equalsIgnoreCase(IDS_REQUEST_NEW_ACL)) {
            showNewAclForm();
        } else if (event.equalsIgnoreCase(IDS_REQUEST_EDIT_ACL)) {
            showEditAclForm();
        } else if (event.equalsIgnoreCase(IDS_REMOVE_ACL)) {
            deleteAcl();
        } else if (event.equalsIgnoreCase(IDS_REMOVE_ACL_MEMBER)) {
            removeSelectedAclMembers();
        } else if (event.equalsIgnoreCase(IDS_REQUEST_REMOVE_ACL)) {
            confirmRemoveAcl();
        } else if (event.equalsIgnoreCase(IDS_LIST_PERMISSION)) {
            showPermissions();
        } else if (event.equalsIgnoreCase(IDS_ADD_PERMISSION)) {
            // Both permission events save the same way. The flag only picks the follow-up page:
            // false shows the member list, and true (Apply) shows the permission editor again.
            updateAclPermissions(false);
        } else if (event.equalsIgnoreCase(IDS_APPLY_PERMISSION)) {
            updateAclPermissions(true);
        } else if (event.equalsIgnoreCase(IDS_REQUEST_ADD_PERMISSION)) {
            showEditMemberPermissions();
        } else if (event.equalsIgnoreCase(IDS_DELETE_PERMISSION)) {
            removeMemberPermission();
        } else if (event.equalsIgnoreCase(IDS_REQUEST_EDIT_ACL_MEMBER)) {
            showAclMembers();
        } else if (event.equalsIgnoreCase(IDS_REQUEST_EDIT_MEMBER_PERMISSION)) {
            showMemberPermissions();
        }
    }

    /**
     * Deletes every member whose checkbox was ticked on the member list page, saves the ACL and
     * shows the member list again.
     */
    private void removeSelectedAclMembers() throws IOException {
        String realm = getPropertyIgnoreCase("realm");
        // The ACL name arrives escaped (showAclMembers writes it with HttpUtil.encodeEsc), so it
        // is decoded before the lookup.
        String aclName = HttpUtil.decodeEsc(getPropertyIgnoreCase("acl"));

        String message = null;

        String key = null;
        // Every request parameter name is scanned, because the checkbox names themselves carry the
        // member names.
        Enumeration enu = request.getParameterNames();
        try {
            AclImpl acl = (AclImpl) Realm.get(realm).getAcl(aclName);
            while (enu.hasMoreElements()) {
                // Names are decoded before the prefix test, which undoes the encodeEsc applied
                // when showAclMembers built "delete_<name>".
                key = HttpUtil.decodeEsc((String) enu.nextElement());
                if (!key.startsWith("delete_")) {
                    continue;
                }
                // For example, a parameter "delete_alice" yields the member name "alice".
                String enuName = key.substring("delete_".length());
                // All entries of the ACL are compared, so both the allow entry and the deny entry
                // of one principal are removed. Names are compared ignoring case.
                for (Enumeration enu2 = acl.entries(); enu2.hasMoreElements();) {
                    AclEntry entry = ((AclEntry) enu2.nextElement());
                    if (entry.getPrincipal().getName().equalsIgnoreCase(enuName)) {
                        // A null caller is passed as the owner argument of removeEntry.
                        acl.removeEntry(null, entry);
                    }
                }
            }
            // A failed save is reported but does not stop the page; the message is printed and the
            // member list is still rendered after it.
            try {
                UserDataToolkit.saveAclProperties(acl);
            } catch (IOException e) {
                message = "Save ACL properties file failed!";
                ServiceLogger.logError(e);
            }
            if (message != null) {
                printMessage(new String[] { "realm", realm, "ACL", aclName },
                        message, action);
            }
            // The member list re-reads the realm and ACL from the request or properties, so it
            // shows the ACL after the removals.
            showAclMembers();

        } catch (Throwable e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Adds the members ticked in the hidden "add" list of showAclMembers as new entries without
     * permissions, saves, and re-renders the member list.
     */
    private void addAclMembers() throws IOException {
        Enumeration enu = request.getParameterNames();
        // The request parameter comes from the hidden field in the add form, and the property
        // lookup covers other callers.
        String realm = request.getParameter("realm");
        if (realm == null) {
            realm = getPropertyIgnoreCase("realm");
        }

        // The fallback applies only when the decoded value is null. Otherwise the escaped form
        // written into the add form's hidden field is decoded here.
        String aclName = HttpUtil.decodeEsc(request.getParameter("acl"));
        if (aclName == null) {
            aclName = getPropertyIgnoreCase("acl");
        }

        String message = null;
        String key = null;
        try {
            // The cast to AclImpl is required by UserDataToolkit.saveAclProperties further down.
            AclImpl acl = (AclImpl) Realm.get(realm).getAcl(aclName);
            while (enu.hasMoreElements()) {
                key = HttpUtil.decodeEsc((String) enu.nextElement());
                if (!key.startsWith("add_")) {
                    continue;
                }

                // parameter form: add_<Type>_<name>
                String member = key.substring("add_".length());
                // The key has the form "<Type>_<name>", and only the first underscore splits it.
                // For example, "add_Group_web_admins" leaves member "Group_web_admins", index 5
                // and name "web_admins". The type part is dropped.
                int index = member.indexOf("_");
                String enuName = member.substring(index + 1);
                // The entry is built from the bare name and the realm name alone. It starts with
                // no permissions and must be filled in through the permission pages.
                AclEntryImpl aclEntry = new AclEntryImpl(enuName);
                aclEntry.setRealmName(realm);
                // The caller passed to addEntry is null, as in the other mutations in this class.
                acl.addEntry(null, aclEntry);
            }
            // The save comes after all entries are added, so one file write covers the whole
            // selection.
            try {
                UserDataToolkit.saveAclProperties(acl);
            } catch (IOException e) {
                message = "Save ACL properties file failed!";
                ServiceLogger.logError(e);
            }
            if (message != null) {
                printMessage(new String[] { "realm", realm, "ACL", aclName },
                        message, action);
            }
            // The member list is re-rendered so the new members appear with their "Permissions"
            // links.
            showAclMembers();
        } catch (NoSuchRealmException e) {
            message = "Realm " + realm + " does not exist!";
            action = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        } catch (BadRealmException e) {
            message = "Realm " + realm + " is invalid!";
            action = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        } catch (NoSuchAclException e) {
            message = "ACL " + aclName + " does not exist!";
            action = IDS_LIST_ACL;
            ServiceLogger.logError(e);
        } catch (NotOwnerException e) {
            message = "NotOwnerException:" + e;
            ServiceLogger.logError(e);
        }
    }

    /**
     * Builds the member page. The first table lists current members with delete checkboxes and
     * permission links. A second table, toggled by the "Add member" link, lists realm users and
     * groups that are not yet members, each with an add checkbox.
     */
    private void showAclMembers() throws IOException {
        String html = "";

        // Request parameters take precedence. The acl parameter is used as sent, while the
        // property fallback is decoded.
        String realm = request.getParameter("realm");
        String aclName = request.getParameter("acl");
        if (realm == null) {
            realm = getPropertyIgnoreCase("realm");
        }
        // Both fallbacks only run when the matching request parameter is absent.
        if (aclName == null) {
            aclName = HttpUtil.decodeEsc(getPropertyIgnoreCase("acl"));
        }

        String message = null;
        try {
            // The cast to SharedPasswordRealm is what makes getUsers and getGroups available for
            // the add list.
            SharedPasswordRealm srealm = (SharedPasswordRealm) Realm.get(realm);
            AclImpl acl = (AclImpl) srealm.getAcl(aclName);

            // For the allList block, init calls show() unless the browser exposes document.layers.
            // The visibility style starts empty rather than "hidden", so that first call sets it
            // to "hidden". The add list therefore loads hidden, and each click on "Add member"
            // flips it.
            html += "<script>";
            html += "NS4 = (document.layers) ? 1 : 0;";
            html += "function init(){";
            html += "    if (!NS4){";
            html += "        show();";
            html += "    }";
            html += "}";
            html += "function show() {";
            html += "    if (allList.style.visibility == \"hidden\")";
            html += "        allList.style.visibility = \"visible\";";
            html += "    else ";
            html += "        allList.style.visibility = \"hidden\";";
            html += "}";
            html += "</script>";
            html += "<html>";
            html += "<head>";
            html += "<title>Edit Group Members</title>";
            html += "</head>";
            html += "<body onLoad=\"init()\">";
            html += "<table width=100% border=0>";
            html += "  <tbody>";
            html += "    <tr>";
            html += "      <td width=32%><strong><font face=Arial>Edit ACL Members</font></strong></td>";
            html += "      <td width=68%>";
            html += "        <p align=right><font face=Arial><small>Selected Realm:["
                    + escapeHtml(realm) + "] &nbsp;ACL:[" + escapeHtml(aclName) + "]</small></font></p>";
            html += "      </td>";
            html += "    </tr>";
            html += "  </tbody>";
            html += "</table>";
            html += "<hr>";
            html += "<p align=left><font face=Arial>Member list:</font></p>";
            html += "<form >";
            html += "<table border=1 width=100% bordercolor=#C0C0C0 cellspacing=0 cellpadding=0 bordercolorlight=#C0C0C0 bordercolordark=#C0C0C0>";
            html += "  <tr>";
            html += "    <td width=62 bgcolor=#5095ba align=center><font color=#FFFFFF face=Arial><b style=\"font-size=12px\">&nbsp;</b></font></td>";
            html += "    <td width=151 bgcolor=#5095ba><font color=#FFFFFF face=Arial><b style=\"font-size=12px\">&nbsp;Name</b></font></td>";
            html += "    <td width=172 bgcolor=#5095ba><font color=#FFFFFF face=Arial><b style=\"font-size=12px\">&nbsp;Type</b></font></td>";
            html += "    <td width=305 bgcolor=#5095ba>&nbsp;</td>";
            html += "  </tr>";
            // Entries are walked in ACL order, and each principal gets one row even when it has
            // both an allow and a deny entry.
            Enumeration entries = acl.entries();
            // The list holds the member names already shown. It prevents duplicate rows and later
            // keeps current members out of the add list. The check uses exact-case String
            // equality.
            Vector existed = new Vector();
            while (entries.hasMoreElements()) {
                AclEntry entry = (AclEntry) entries.nextElement();
                // Entries with no principal are skipped entirely, so they cannot be deleted from
                // this page.
                if (entry.getPrincipal() == null) {
                    continue;
                }
                String name = entry.getPrincipal().getName();
                if (existed.contains(name)) {
                    continue;
                }

                existed.addElement(name);
                // The type is "User" or "Group" when the principal implements one of those
                // interfaces, and "Unknow" otherwise. It becomes the prefix of the member link
                // parameter.
                String type = "Unknow";
                Principal enu = entry.getPrincipal();
                if (enu instanceof User) {
                    type = "User";
                } else if (enu instanceof Group) {
                    type = "Group";
                }

                html += "  <tr>";
                html += "    <td width=62 align=center>";
                // The checkbox name "delete_" + encoded name is exactly what
                // removeSelectedAclMembers decodes and strips.
                html += "      <font face=Arial size=2><input type=checkbox name=delete_"
                        + HttpUtil.encodeEsc(name) + " value=ON></font></td>";
                html += "    <td width=151><font face=Arial size=2>&nbsp;"
                        + escapeHtml(name) + "</font></td>";
                html += "    <td width=172><font face=Arial size=2>&nbsp;"
                        + type + "</font></td>";
                // The link passes member as "<Type>_<encoded name>", for example "User_alice".
                // showMemberPermissions splits that value at the first underscore.
                html += "    <td width=305><font face=Arial size=2>&nbsp;<a href="
                        + IDS_REQUEST_EDIT_MEMBER_PERMISSION
                        + "?realm="
                        + escapeHtml(realm)
                        + "&acl="
                        + HttpUtil.encodeEsc(aclName)
                        + "&member="
                        + type
                        + "_"
                        + HttpUtil.encodeEsc(name)
                        + ">Permissions</a></font></td>";
                html += "  </tr>";
            }
            html += "  <tr>";
            html += "    <td width=\"100%\" colspan=\"4\">";
            // The button name is "button" followed by the RemoveAclMember action.
            html += "      <p align=right><input type=submit value=Delete name=button"
                    + IDS_REMOVE_ACL_MEMBER + "></td>";
            html += "  </tr>";
            html += "</table>";
            html += "<p align=left><a onclick=\"show()\"><font face=Arial size=2>&nbsp;<img border=0 src="
                    + getImage("create") + " width=18 height=13>Add member</font></a></p>";

            // The hidden realm and acl fields give addAclMembers its inputs through
            // request.getParameter when the Add button submits this form.
            html += "<div ID=allList>";
            html += "<form >";
            html += " <input type=\"hidden\" name=\"realm\" value=\"" + escapeHtml(realm)
                    + "\">";
            html += " <input type=\"hidden\" name=\"acl\" value=\"" + escapeHtml(aclName)
                    + "\">";
            html += "<table border=1 width=100% bordercolor=#C0C0C0 cellspacing=0 cellpadding=0 bordercolorlight=#C0C0C0 bordercolordark=#C0C0C0>";
            html += "  <tr>";
            html += "    <td width=6% bgcolor=#5095ba><font color=#FFFFFF face=Arial><b>&nbsp;</b></font></td>";
            html += "    <td width=60% bgcolor=#5095ba><font color=#FFFFFF face=Arial size=2><b>&nbsp;Name</b></font></td>";
            html += "    <td width=34% bgcolor=#5095ba><font color=#FFFFFF face=Arial size=2><b>&nbsp;Type</b></font></td>";
            html += "  </tr>";

            // Every realm user that is not already a member gets an "add_User_<encoded name>"
            // checkbox.
            Enumeration enu = srealm.getUsers();
            while (enu.hasMoreElements()) {
                User user = (User) enu.nextElement();
                // A user whose name equals an existing member name is left out, even if that
                // member is a group.
                if (!existed.contains(user.getName())) {
                    html += "  <tr>";
                    html += "    <td width=6% align=center>";
                    html += "      <font face=Arial size=2><input type=checkbox name=add_User_"
                            + HttpUtil.encodeEsc(user.getName())
                            + " value=ON></font></td>";
                    html += "    <td width=60%><font face=Arial size=2>&nbsp;"
                            + escapeHtml(user.getName()) + "</font></td>";
                    html += "    <td width=34%><font face=Arial size=2>&nbsp;User</font></td>";
                    html += "  </tr>";
                }
            }
            // Groups follow the users with "add_Group_" checkboxes. addAclMembers ignores the type
            // word when it parses the name.
            enu = srealm.getGroups();
            while (enu.hasMoreElements()) {
                Group group = (Group) enu.nextElement();
                if (!existed.contains(group.getName())) {
                    html += "  <tr>";
                    html += "    <td width=6% align=center>";
                    html += "      <font face=Arial size=2><input type=checkbox name=add_Group_"
                            + HttpUtil.encodeEsc(group.getName())
                            + " value=ON></font></td>";
                    html += "    <td width=60%><font face=Arial size=2>&nbsp;"
                            + escapeHtml(group.getName()) + "</font></td>";
                    html += "    <td width=34%><font face=Arial size=2>&nbsp;Group</font></td>";
                    html += "  </tr>";
                }
            }

            html += "  <tr><td width=\"100%\" colspan=\"3\">";
            html += "      <p align=right><input type=submit value=Add name=button"
                    + IDS_ADD_ACL_MEMBER + ">";
            html += "  </td></tr>";
            html += "</table>";

            html += "</form>";
            html += "</div>";
            html += "</body>";
            html += "</html>";

            // The whole page is written at once, after every lookup has succeeded.
            writeResponse(html);
        } catch (NoSuchRealmException e) {
            message = "Realm " + realm + " does not exist!";
            ServiceLogger.logError(e);
        } catch (BadRealmException e) {
            message = "Realm " + realm + " is invalid!";
            ServiceLogger.logError(e);
        } catch (NoSuchAclException e) {
            message = "ACL " + aclName + " is invalid!";
            ServiceLogger.logError(e);
        }
        if (message != null) {
            printMessage(new String[] { "realm", realm, "ACL", aclName },
                    message, action);
        }
    }

    /**
     * Renders the Allow/Deny/None radio form for one member reached through the member list link,
     * preselecting each permission from that member's current entries.
     */
    private void showMemberPermissions() throws IOException {
        // The link value looks like "User_alice" or "Group_staff".
        String member = HttpUtil.decodeEsc(request.getParameter("member"));
        if (member == null) {
            member = getPropertyIgnoreCase("member");
        }
        // On a resubmission the hidden memberName field supplies the bare name directly. The link
        // parameter is split only when that property is absent. For example, "Group_staff" gives
        // "staff".
        String entryName = getPropertyIgnoreCase("memberName");
        if (entryName == null) {
            entryName = member.substring(member.indexOf("_") + 1);
        }

        // Everything before the first underscore is used as the heading label, for example
        // "Group".
        String memberType = member.substring(0, member.indexOf("_"));

        String realm = request.getParameter("realm");
        if (realm == null) {
            realm = getPropertyIgnoreCase("realm");
        }

        String aclName = request.getParameter("acl");
        if (aclName == null) {
            aclName = getPropertyIgnoreCase("acl");
        }

        String message = null;
        // This is the return page unless the realm or ACL lookup fails, in which case the branches
        // below point to the realm or ACL list.
        String action2 = IDS_LIST_PERMISSION;
        try {
            // Reads the realm again for the principal lookup and the ACL fetch below.
            Realm realm0 = Realm.get(realm);
            Principal owner = null;
            // A member string beginning with "User" resolves a user, and any other prefix resolves
            // a group. The lookup holds the realm's monitor.
            synchronized (realm0) {
                if (member.startsWith("User")) {
                    owner = realm0.getUser(entryName);
                } else {
                    owner = realm0.getGroup(entryName);
                }
            }
            Acl acl = realm0.getAcl(aclName);
            Vector allows = new Vector();
            Vector denies = new Vector();
            // Holding the ACL's monitor keeps its entry set fixed while the allowed and denied
            // permission names of this principal are gathered.
            synchronized (acl) {
                for (Enumeration enu = acl.entries(); enu.hasMoreElements();) {
                    AclEntryImpl o = (AclEntryImpl) enu.nextElement();
                    // The comparison is by reference. Only entries whose principal is the very
                    // object returned by getUser or getGroup are counted.
                    if (o.getPrincipal() != owner) {
                        continue;
                    }
                    // Negative entries feed the deny list and positive ones the allow list. A name
                    // may land in both.
                    Vector v = o.isNegative() ? denies : allows;
                    for (Enumeration enu1 = o.permissions(); enu1
                            .hasMoreElements();) {
                        v.addElement(((PermissionImpl) enu1.nextElement())
                                .getName());
                    }
                }
            }

            String html = "";

            // These hidden fields let the OK button reach updateAclPermissions, which reads
            // memberName first, then realm and ACL. The member field lets the member list find its
            // way back.
            html += "" + "<input type=\"hidden\" name=\"realm\" value=\""
                    + escapeHtml(realm) + "\">";
            html += "<input type=\"hidden\" name=\"member\" value=\"" + escapeHtml(member)
                    + "\">";
            html += "<input type=\"hidden\" name=\"memberName\" value=\""
                    + escapeHtml(entryName) + "\">";
            html += "<input type=\"hidden\" name=\"ACL\" value=\"" + escapeHtml(aclName)
                    + "\">";

            html += " <table border=\"0\" width=\"100%\">";
            html += "  <tr>";
            html += "   <td width=\"43%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; Edit User's Permissions</font></strong></td>";
            html += "   <td width=\"57%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: ["
                    + escapeHtml(realm) + "] &nbsp;";
            html += "   ACL: [" + escapeHtml(aclName) + "]&nbsp; " + escapeHtml(memberType) + ":["
                    + escapeHtml(entryName) + "]</font></small></td>";
            html += "  </tr>";
            html += " </table>";
            html += " <hr>";
            html += "<table>";

            // Radio state per permission: 0 = Allow, 1 = Deny, 2 = None.
            int index = 0;
            Enumeration enu = Permissions.elements();
            String name = null;
            while (enu.hasMoreElements()) {
                name = ((PermissionImpl) enu.nextElement()).getName();
                int state = 0;
                // A name in both lists or in neither becomes None. Only in denies gives Deny, and
                // only in allows keeps Allow. For example, "write" in allows alone gives state 0.
                if (allows.contains(name) == denies.contains(name)) {
                    state = 2;
                } else if (denies.contains(name)) {
                    state = 1;
                }
                html += "  <tr>";
                html += "   <td width=\"27%\" height=\"22\" align=\"right\" valign=\"top\"><u><small><font face=\"Arial\">"
                        + name + ":</font></small></u></td>";
                html += "   <td width=\"73%\" valign=\"top\" align=\"left\" height=\"22\">";
                // Each radio group is named by its position in Permissions.elements().
                // updateAclPermissions walks the same enumeration with the same counter, so the
                // permission order must not change between rendering and submit.
                html += "    <input type=\"radio\" name=\"" + index
                        + "\" value=\"allow\" "
                        + (state == 0 ? "checked" : "") + ">Allow&nbsp;&nbsp;&nbsp; ";
                html += "    <input type=\"radio\" name=\"" + index
                        + "\" value=\"deny\" " + (state == 1 ? "checked" : "")
                        + ">Deny &nbsp;&nbsp; ";
                html += "    <input type=\"radio\" name=\"" + index
                        + "\" value=\"none\" " + (state == 2 ? "checked" : "")
                        + ">None</td>";
                html += "  </tr>";
                index++;
            }
            html += "  <tr>";
            html += "   <td width=\"27%\" height=\"39\" align=\"right\" valign=\"top\"></td>";
            html += "   <td width=\"73%\" valign=\"bottom\" align=\"left\" height=\"39\">";
            // OK submits AddPermission, which saves the radios and returns to the member list.
            html += "   <input  type=\"submit\" value=\" OK \" name=\"button"
                    + IDS_ADD_PERMISSION + "\">";
            // Cancel returns to the member list without saving.
            html += "   <input  type=\"submit\" value=\"Cancel\" name=\"button"
                    + IDS_REQUEST_EDIT_ACL_MEMBER + "\"></td>";
            html += "  </tr>";
            html += " </table>";
            // The page is written without html, head or body tags, unlike showAclList.
            writeResponse(html);
        } catch (NoSuchRealmException e) {
            message = "Realm " + realm + " does not exist!";
            action2 = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        } catch (BadRealmException e) {
            message = "Realm " + realm + " is invalid!";
            action2 = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        } catch (NoSuchAclException e) {
            message = "ACL " + aclName + " does not exist!";
            action2 = IDS_LIST_ACL;
            ServiceLogger.logError(e);
        } catch (NoSuchUserException e) {
            message = "User " + entryName + " does not exist!";
            ServiceLogger.logError(e);
        } catch (NoSuchGroupException e) {
            message = "Group " + entryName + " does not exist!";
            ServiceLogger.logError(e);
        }

        if (message != null) {
            printMessage(new String[] { "realm", realm, "ACL", aclName },
                    message, action2);
        }
    }

    /**
     * Generates the list of ACLs in the specified realm.
     * 
     * @param realmName0
     *            the realm, or null for the realm currently being edited
     * @exception IOException
     *                if an input/output error occurs
     */
    private void showAclList(String realmName0) throws IOException {
        String message = null;

        // Explicit realm names come from the create, rename and delete handlers. The list event
        // passes null and uses the realm under edit.
        String realm = realmName0 == null ? getCurEditRealm() : realmName0;
        try {
            // The realm is looked up only to list its ACL names, and its failures are caught
            // below.
            Realm realm0 = Realm.get(realm);

            String html = "";

            html += "" + "<html>";
            html += "<head>";
            html += "<title>ACL List</title>";
            html += "</head>";
            html += "<body>";
            html += "<table width=100% border=0>";
            html += "  <tbody>";
            html += "    <tr>";
            html += "      <td width=32%><strong><font face=Arial>&nbsp; ACL List</font></strong></td>";
            html += "      <td width=68%>";
            html += "        <p align=right><small><font face=Arial>Selected Realm: ["
                    + escapeHtml(realm) + "]</font></small></p>";
            html += "      </td>";
            html += "    </tr>";
            html += "  </tbody>";
            html += "</table>";
            html += "<hr>";
            // The create link carries the realm as a query parameter, which showNewAclForm reads
            // with request.getParameter.
            html += "<p align=left><font face=Arial size=2>&nbsp;<a href="
                    + IDS_REQUEST_NEW_ACL + "?realm=" + escapeHtml(realm) + "><img border=0 src="
                    + getImage("create")
                    + " width=18 height=13>Create a new ACL</a></font></p>";
            html += " <input type=\"hidden\" name=\"realm\" value=\"" + escapeHtml(realm)
                    + "\">";
            html += "<table border=1 width=100% bordercolor=#C0C0C0 cellspacing=0 cellpadding=0 bordercolordark=#C0C0C0 bordercolorlight=#C0C0C0>";

            // Names are listed in the order the realm enumerates them, with one row each.
            Enumeration enu = realm0.getAclNames();
            html += "<tr bgcolor=\"#5095ba\">";
            html += "    <td><font color=\"#FFFFFF\" size=2>&nbsp;<font face=\"Arial\"><strong>Name</strong></font></font></td>";
            html += "    <td width = \"40%\"><font color=\"#FFFFFF\" size=2>&nbsp;<font face=\"Arial\"><strong>Members</strong></font></font></td>";
            html += "    <td align=\"center\">&nbsp;</td>";
            html += "  </tr>";

            while (enu.hasMoreElements()) {
                String aclName = (String) enu.nextElement();
                html += "  <tr>";
                html += "    <td><font size=2 face=Arial>&nbsp;" + escapeHtml(aclName)
                        + "</a></font></td>";
                html += "    <td><font size=2 face=Arial>&nbsp;<a href="
                        + IDS_REQUEST_EDIT_ACL_MEMBER + "?realm=" + escapeHtml(realm)
                        + "&acl=" + HttpUtil.encodeEsc(aclName)
                        + ">ACL Members</a></font></td>";
                // No Delete link is generated for the ACLs named adminAcl and rootAcl (ignoring
                // case). confirmRemoveAcl also refuses those two names.
                if (!(aclName.equalsIgnoreCase("adminAcl") || aclName
                        .equalsIgnoreCase("rootAcl"))) {
                    html += "    <td width=50 align=center><font size=2 face=Arial><a href="
                            + IDS_REQUEST_REMOVE_ACL
                            + "?realm="
                            + escapeHtml(realm)
                            + "&acl="
                            + HttpUtil.encodeEsc(aclName)
                            + ">Delete</a></font></td>";
                }
                html += "  </tr>";
            }
            html += "</table>";
            html += "</body>";
            html += "</html>";

            writeResponse(html);
        } catch (NoSuchRealmException e) {
            message = "Realm " + realm + " does not exist!";
            ServiceLogger.logError(e);
        } catch (BadRealmException e) {
            message = "Realm " + realm + " is invalid!";
            ServiceLogger.logError(e);
        }

        // Realm failures return to the home page rather than an ACL page, because there is no
        // realm to list.
        if (message != null) {
            printMessage(message, HomeProcessor.IDS_REQUEST_HOME);
        }
    }

    /**
     * Renames the ACL given by "oldAcl" to the submitted "ACL" name.
     */
    private void renameAcl() throws IOException {
        // The fields come from showEditAclForm: "ACL" is the edited text field and "oldAcl" is the
        // hidden original name.
        String realm = getPropertyIgnoreCase("realm");
        String aclName = getPropertyIgnoreCase("ACL");
        // The ACL is looked up under its old name and renamed in place.
        String oldAcl = getPropertyIgnoreCase("oldAcl");

        String message = null;
        String action2 = IDS_LIST_ACL;

        // The name is rejected when it is empty after trimming.
        if (aclName.trim().equals("")) {
            message = "ACL name cannot be blank!";
            action2 = IDS_LIST_ACL;
        } else {
            try {
                Realm realm0 = Realm.get(realm);
                AclImpl acl = null;
                // Any failure in lookup or renaming is printed to standard error. If getAcl
                // throws, acl stays null, so nothing is saved, logged or shown. With message still
                // null, no page is written either.
                try {
                    acl = (AclImpl) realm0.getAcl(oldAcl);
                    acl.setName(null, aclName);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // The save and the list run only when the ACL object was found.
                if (acl != null) {
                    try {
                        UserDataToolkit.saveAclProperties(acl);
                    } catch (IOException e) {
                        message = "Save ACL properties file failed!";
                        ServiceLogger.logError(e);
                    }
                    // The success log is written even when the save above failed. In that case
                    // both the list and the save message are output.
                    logManageSuccessEvent("create ACL " + realm0.getName() + ":"
                            + aclName);
                    showAclList(realm);
                }
            } catch (NoSuchRealmException e) {
                message = "Realm " + realm + " does not exist!";
                ServiceLogger.logError(e);
            } catch (BadRealmException e) {
                message = "Realm " + realm + " is invalid!";
                ServiceLogger.logError(e);
            }
        }

        if (message != null) {
            printMessage(new String[] { "realm", realm }, message, action2);
        }
    }

    /**
     * Creates a new ACL with the submitted "ACL" name.
     */
    private void createAcl() throws IOException {
        // Reads the fields posted by showNewAclForm.
        String realm = getPropertyIgnoreCase("realm");
        String aclName = getPropertyIgnoreCase("ACL");

        String message = null;
        String action2 = IDS_LIST_ACL;
        // Names may not contain these characters, which include space, tab, newline and the dot.
        // For example, "web acl" is rejected because of its space.
        String INVALIDCHARS = "!#$%^&*()<>[]=\\/|\"?. {}:;\t\n";

        // Blankness is checked first, so an all-space name gets the blank message rather than the
        // invalid-character one.
        if (aclName.trim().equals("")) {
            message = "ACL name cannot be blank!";
            action2 = IDS_LIST_ACL;
        } else if (MiscTools.containChar(aclName, INVALIDCHARS)) {
            message = JSvrResource.getMessage("SVR_43",
                    (Object) "\"!#$%^&*()<>[]=\\/|\"?. {}:;\"");
            action2 = IDS_LIST_ACL;
        } else {
            try {
                Realm realm0 = Realm.get(realm);
                AclImpl acl = null;
                try {
                    // An existing name sets the message and leaves acl null, so the code below
                    // only prints the message.
                    if (realm0.isAclExist(aclName)) {
                        message = "ACL " + aclName + " already exists!";
                        action2 = IDS_LIST_ACL;
                    } else {
                        // The realm creates and registers the ACL with no owner argument. It is
                        // then saved like any other change.
                        acl = (AclImpl) realm0.makeAcl(aclName, null);
                    }
                } catch (Throwable e) {
                    // Other failures are printed to standard error. With acl null and no message,
                    // no page follows.
                    e.printStackTrace();
                }
                // On success the new ACL is saved, logged and shown in the refreshed list.
                if (acl != null) {
                    try {
                        UserDataToolkit.saveAclProperties(acl);
                    } catch (IOException e) {
                        message = "Save ACL properties file failed!";
                        ServiceLogger.logError(e);
                    }
                    logManageSuccessEvent("create ACL " + realm0.getName() + ":"
                            + aclName);
                    showAclList(realm);
                }
            } catch (NoSuchRealmException e) {
                message = "Realm " + realm + " does not exist!";
                ServiceLogger.logError(e);
            } catch (BadRealmException e) {
                message = "Realm " + realm + " is invalid!";
                ServiceLogger.logError(e);
            }
        }

        if (message != null) {
            printMessage(new String[] { "realm", realm }, message, action2);
        }
    }

    /**
     * Shows the rename form. Its hidden oldAcl holds the current name, and its text field starts
     * with that name. OK posts EditAcl to renameAcl, and Cancel returns to the list.
     */
    private void showEditAclForm() throws IOException {
        String realm = request.getParameter("realm");
        // The name arrives encodeEsc-escaped from links and is decoded before it is HTML-escaped
        // into the fields.
        String acl = HttpUtil.decodeEsc(request.getParameter("acl"));

        String html = "";

        html += "" + "<input type=\"hidden\" name=\"realm\" value=\"" + escapeHtml(realm)
                + "\">";
        // renameAcl relies on this hidden field to locate the ACL being renamed.
        html += "<input type=\"hidden\" name=\"oldAcl\" value=\"" + escapeHtml(acl) + "\">";

        html += " <table border=\"0\" width=\"100%\">";
        html += "  <tr>";
        html += "   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; New ACL</font></strong></td>";
        html += "   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: ["
                + escapeHtml(realm) + "]</font></small></td>";
        html += "  </tr>";
        html += " </table>";
        html += " <hr>";
        html += " <table border=\"0\" width=\"100%\" height=\"60\">";
        html += "  <tr>";
        html += "   <td width=\"14%\" align=\"right\" valign=\"top\" height=\"1\"><u><small><font face=\"Arial\">ACL";
        html += "   Name:</font></small></u></td>";
        html += "   <td width=\"86%\" valign=\"top\" align=\"left\" height=\"1\">";
        // The text field is posted as "ACL", the same field createAcl reads.
        html += "   <input type=\"text\" name=\"ACL\" size=\"20\" value=\"" + escapeHtml(acl)
                + "\"></td>";
        html += "  </tr>";
        html += "  <tr>";
        html += "   <td width=\"14%\" height=\"37\"></td>";
        html += "   <td width=\"86%\" valign=\"bottom\" align=\"left\" height=\"37\">";
        // The OK button's name ends with EditAcl, which selects renameAcl.
        html += "    <input  type=\"submit\" value=\" OK \" name=\"button"
                + IDS_EDIT_ACL + "\">";
        html += "    <input  type=\"submit\" value=\"Cancel\" name=\"button"
                + IDS_LIST_ACL + "\"></td>";
        html += "  </tr>";
        html += " </table>";

        writeResponse(html);
    }

    /**
     * Shows the empty form for a new ACL in the realm passed in the create link. OK posts NewAcl
     * to createAcl.
     */
    private void showNewAclForm() throws IOException {
        String realm = request.getParameter("realm");

        String html = "";

        html += " <table border=\"0\" width=\"100%\">";
        html += "  <tr>";
        html += "   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; New ACL</font></strong></td>";
        html += "   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: ["
                + escapeHtml(realm) + "]</font></small></td>";
        html += "  </tr>";
        html += " </table>";
        html += " <hr>";
        html += " <table border=\"0\" width=\"100%\" height=\"60\">";
        html += "  <tr>";
        html += "   <td width=\"14%\" align=\"right\" valign=\"top\" height=\"1\"><u><small><font face=\"Arial\">ACL";
        html += "   Name:</font></small></u></td>";
        html += "   <td width=\"86%\" valign=\"top\" align=\"left\" height=\"1\">";
        html += " <input type=\"hidden\" name=\"realm\" value=\"" + escapeHtml(realm)
                + "\">";
        // The 32-character limit is enforced only by the browser's maxlength attribute; createAcl
        // does not check the length.
        html += "   <input type=\"text\" name=\"ACL\" size=\"20\" maxlength=\"32\"></td>";
        html += "  </tr>";
        html += "  <tr>";
        html += "   <td width=\"14%\" height=\"37\"></td>";
        html += "   <td width=\"86%\" valign=\"bottom\" align=\"left\" height=\"37\">";
        // Cancel posts ListAcl and returns to the ACL list without creating anything.
        html += "    <input  type=\"submit\" value=\" OK \" name=\"button"
                + IDS_NEW_ACL + "\">";
        html += "    <input  type=\"submit\" value=\"Cancel\" name=\"button"
                + IDS_LIST_ACL + "\"></td>";
        html += "  </tr>";
        html += " </table>";

        writeResponse(html);
    }

    /**
     * Asks for confirmation before deletion, or refuses outright for the two built-in ACL names.
     */
    private void confirmRemoveAcl() throws IOException {
        String realm = getPropertyIgnoreCase("realm");
        String aclName = getPropertyIgnoreCase("ACL");

        // This comparison is case-sensitive, unlike the Delete-link check in showAclList.
        if (aclName.equals("rootAcl") || aclName.equals("adminAcl")) {
            String message = "ACL " + aclName + " cannot be deleted!";
            printMessage(new String[] { "realm", realm }, message, IDS_LIST_ACL);
        } else {
            String message = "  Do you confirm to delete ACL \"" + aclName + "\"?";
            // The button array pairs labels with actions: " Yes " leads to RemoveAcl and " No " to
            // ListAcl. The realm and ACL pairs are carried so deleteAcl can read them.
            printMessage(new String[] { "realm", realm, "ACL", aclName }, message,
                    new String[] { " Yes ", IDS_REMOVE_ACL, " No ", IDS_LIST_ACL });
        }
    }

    /**
     * Deletes an ACL unless a resource in the realm still refers to it, then removes its stored
     * data and re-lists.
     */
    private void deleteAcl() throws IOException {
        String realm = getPropertyIgnoreCase("realm");
        String aclName = getPropertyIgnoreCase("ACL");

        String message = null;
        String action2 = IDS_LIST_ACL;
        try {
            Realm realm0 = Realm.get(realm);
            boolean aclInUse = false;
            // Every resource of the realm is checked, and its ACL name is compared ignoring case.
            Enumeration enu = realm0.getResources();
            while (enu.hasMoreElements()) {
                Resource resource = (Resource) enu.nextElement();
                // The first match stops the scan, records the in-use message and logs a failed
                // management event.
                if (resource.getAclName().equalsIgnoreCase(aclName)) {
                    message = JSvrResource.getMessage("SVR_46", (Object) aclName);
                    logManageFailEvent("delete ACL " + realm + ":" + aclName);
                    aclInUse = true;
                    break;
                }
            }
            // Deletion happens only when no resource matched. A matching resource leaves the ACL
            // untouched and prints the message.
            if (!aclInUse) {
                // The in-memory ACL is removed before its stored data. An unknown name throws
                // here, before any data is deleted.
                realm0.deleteAcl(aclName);
                // Deleting the stored data comes after the realm change succeeded. Only then is
                // the success logged and the list shown.
                UserDataToolkit.deleteAclData(realm, aclName);
                logManageSuccessEvent("delete ACL " + realm + ":" + aclName);
                showAclList(realm);
            }
        } catch (NoSuchRealmException e) {
            message = "Realm " + realm + " does not exist!";
            action2 = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        } catch (BadRealmException e) {
            message = "Realm " + realm + " is invalid!";
            action2 = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        } catch (NoSuchAclException e) {
            message = "ACL " + aclName + " does not exist!";
            ServiceLogger.logError(e);
        }

        if (message != null) {
            printMessage(new String[] { "realm", realm }, message, action2);
        }
    }

    /**
     * Shows every ACL member as a selectable list, split into users and bracketed groups, with the
     * chosen member's permissions listed as "name(label)". Refresh, Add, Delete and Close buttons
     * lead to the other permission events.
     */
    private void showPermissions() throws IOException {
        String member = getPropertyIgnoreCase("member");
        String realm = getPropertyIgnoreCase("realm");
        String aclName = getPropertyIgnoreCase("ACL");

        Realm realm0;
        String message = null;
        String action2 = IDS_LIST_ACL;
        try {
            realm0 = Realm.get(realm);
            Acl acl = realm0.getAcl(aclName);
            // Both tables map a member name to a Vector of "permission(label)" strings. A
            // principal that appears in both an allow and a deny entry collects both kinds in one
            // Vector.
            Hashtable groups = new Hashtable();
            Hashtable users = new Hashtable();
            synchronized (acl) {
                for (Enumeration enu = acl.entries(); enu.hasMoreElements();) {
                    AclEntryImpl entry = (AclEntryImpl) enu.nextElement();
                    String allow = null;
                    Principal owner = null;
                    try {
                        owner = entry.getPrincipal();
                        // Entries with no principal are skipped.
                        if (owner == null) {
                            continue;
                        }
                    } catch (Exception ignore) {
                        // an entry whose principal cannot be resolved aborts the page
                        ServiceLogger.logError(ignore);
                        // An exception while reading a principal is logged and ends the method
                        // with no page written.
                        return;
                    }
                    // The label comes from the dialog resources, and removeMemberPermission later
                    // tests for the deny label to tell the kinds apart.
                    allow = entry.isNegative() ? JSvrResource.getDlgText("AclManagePanel", "deny")
                            : JSvrResource.getDlgText("AclManagePanel", "allow");
                    Vector allows = null;
                    try {
                        // A principal counts as a user when getUser succeeds. A
                        // NoSuchUserException files it under groups instead.
                        if (realm0.getUser(owner.getName()) != null) {
                            if (!users.containsKey(owner.getName())) {
                                users.put(owner.getName(), new Vector());
                            }
                            allows = (Vector) users.get(owner.getName());
                        }
                    } catch (NoSuchUserException ignore) {
                        // Groups are keyed by bare name. The brackets are added only when the
                        // options are rendered.
                        if (!groups.containsKey(owner.getName())) {
                            groups.put(owner.getName(), new Vector());
                        }
                        allows = (Vector) groups.get(owner.getName());
                    }
                    // For example, a negative entry for "alice" holding read and write appends
                    // "read(<deny label>)" and "write(<deny label>)" to alice's list.
                    for (Enumeration enu1 = entry.permissions(); enu1
                            .hasMoreElements();) {
                        String name = ((PermissionImpl) enu1.nextElement())
                                .getName();
                        // Each string joins the permission name and its label with parentheses,
                        // which is the format removeMemberPermission splits on "(".
                        allows.addElement(name + "(" + allow + ")");
                    }
                }
            }

            String html = "";

            html += "" + "<input type=\"hidden\" name=\"realm\" value=\""
                    + escapeHtml(realm) + "\">";
            html += "<input type=\"hidden\" name=\"ACL\" value=\"" + escapeHtml(aclName)
                    + "\">";
            html += " <table border=\"0\" width=\"100%\">";
            html += "  <tr>";
            html += "   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; Permissions</font></strong></td>";
            html += "   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: ["
                    + escapeHtml(realm) + "] &nbsp;";
            html += "   ACL: [" + escapeHtml(aclName) + "]</font></small></td>";
            html += "  </tr>";
            html += " </table>";
            html += " <hr>";
            html += " <div align=\"center\"><center><table border=\"1\" width=\"93%\">";
            html += "  <tr>";
            html += "   <td width=\"100%\"><font face=\"Arial\"><small><strong>Note</strong>: <em>1. The members";
            html += "   enclosed in square brackets &quot;[]&quot; are groups.</small><br>";
            html += "   <small>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 2. Click on Refresh image button to update";
            html += "   permissions list according to the selected user/group.</small></em></font></td>";
            html += "  </tr>";
            html += " </table>";
            html += " </center></div><p>&nbsp;</p>";
            html += " <table border=\"0\" width=\"100%\" height=\"60\">";
            html += "  <tr>";
            html += "   <td width=\"21%\" align=\"right\" valign=\"top\" height=\"1\"><u><small><font face=\"Arial\">Users";
            html += "   &amp; Groups:</font></small></u></td>";
            html += "   <td width=\"79%\" valign=\"top\" align=\"left\" height=\"1\"><select name=\"member\" size=\"5\">";

            // With no member posted, the first option rendered is preselected. Otherwise only an
            // option whose value equals member is. Hashtable key order decides which option comes
            // first.
            boolean first = member == null;
            String name = null;
            Enumeration enu = users.keys();
            Vector allows = null;
            while (enu.hasMoreElements()) {
                name = (String) enu.nextElement();
                // For example, member "[staff]" selects no user option but matches the group
                // option "[staff]". That option's permission list is then used.
                String select = !first
                        && (member == null || !member.equals(name)) ? ""
                        : "selected";
                html += "<option " + select + " value=\"" + escapeHtml(name) + "\">" + escapeHtml(name)
                        + "</option>";
                first = false;
                if (select.length() > 0) {
                    allows = (Vector) users.get(name);
                }
            }
            enu = groups.keys();
            while (enu.hasMoreElements()) {
                name = (String) enu.nextElement();
                // Group option values carry the brackets, and updateAclPermissions and
                // removeMemberPermission strip them.
                String gName = "[" + name + "]";
                String select = !first
                        && (member == null || !member.equals(gName)) ? ""
                        : "selected";
                html += "<option " + select + " value=\"" + escapeHtml(gName) + "\">"
                        + escapeHtml(gName) + "</option>";
                first = false;
                if (select.length() > 0) {
                    allows = (Vector) groups.get(name);
                }
            }
            html += "   </select></td>";
            html += "  </tr>";

            html += "  <tr>";
            html += "   <td width=\"21%\" height=\"37\" align=\"right\" valign=\"top\"><u><small><font face=\"Arial\">Permissions";
            html += "   of The Selected User/Group:</font></small></u></td>";
            html += "   <td width=\"79%\" valign=\"bottom\" align=\"left\" height=\"37\"><select name=\"permission\" size=\"5\">";
            // The selected member's permissions are listed, with the first one preselected. No
            // member selected leaves the list empty.
            if (allows != null) {
                for (int i = 0; i < allows.size(); i++) {
                    name = (String) allows.elementAt(i);
                    // Each option value is the "name(label)" string posted as "permission" to
                    // removeMemberPermission.
                    html += "<option " + (i == 0 ? "selected" : "")
                            + " value=\"" + escapeHtml(name) + "\">" + escapeHtml(name) + "</option>";
                }
            }

            html += "   </select></td>";
            html += "  </tr>";

            html += "  <tr>";
            html += "   <td width=\"21%\" height=\"37\"></td>";
            html += "   <td width=\"79%\" valign=\"bottom\" align=\"left\" height=\"37\">";
            // Refresh posts ListPermission, which re-renders this page with the member now
            // selected in the list.
            html += "    <input  type=\"submit\" value=\" Refresh \" name=\"button"
                    + IDS_LIST_PERMISSION + "\">";
            html += "    <input  type=\"submit\" value=\" Add \" name=\"button"
                    + IDS_REQUEST_ADD_PERMISSION + "\">";
            // The Delete button is offered only when the selected member has at least one
            // permission string.
            if (allows != null && allows.size() > 0) {
                html += "    <input  type=\"submit\" value=\"Delete\" name=\"button"
                        + IDS_DELETE_PERMISSION + "\">";
            }
            html += "    <input  type=\"submit\" value=\"Close\" name=\"button"
                    + IDS_LIST_ACL + "\">";
            html += "   </td>";
            html += "  </tr>";
            html += " </table>";

            writeResponse(html);
        } catch (NoSuchRealmException e) {
            message = "Realm " + realm + " does not exist!";
            action2 = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        } catch (BadRealmException e) {
            message = "Realm " + realm + " is invalid!";
            action2 = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        } catch (NoSuchAclException e) {
            message = "ACL " + aclName + " does not exist!";
            ServiceLogger.logError(e);
        }

        if (message != null) {
            printMessage(new String[] { "realm", realm, "ACL", aclName }, message,
                    action2);
        }
    }

    /**
     * Replaces one member's entries in the ACL with one allow entry and one deny entry built from
     * the numbered radio groups, saves, and shows the next page.
     */
    private void updateAclPermissions(boolean edit) throws IOException {
        // The hidden memberName from showMemberPermissions takes precedence over the member list
        // value of showEditMemberPermissions.
        String member = getPropertyIgnoreCase("memberName");
        if (member == null) {
            member = getPropertyIgnoreCase("member");
            // Group values arrive bracketed. The first and last characters are dropped, so
            // "[staff]" becomes "staff".
            if (member != null && member.startsWith("[")) {
                member = member.substring(1, member.length() - 1);
            }
        }
        String realm = getPropertyIgnoreCase("realm");
        String aclName = getPropertyIgnoreCase("ACL");

        String message = null;
        // Failures return to the permission list unless a realm or ACL lookup fails.
        String errorPage = IDS_LIST_PERMISSION;
        String memberString = member;
        try {
            Acl acl = Realm.get(realm).getAcl(aclName);
            AclEntryImpl entry;
            synchronized (acl) {
                // The removal and the rebuild both happen while the ACL's monitor is held.
                for (Enumeration enu = acl.entries(); enu.hasMoreElements();) {
                    entry = (AclEntryImpl) enu.nextElement();
                    if (entry.getPrincipal() == null) {
                        continue;
                    }
                    // All existing entries of this member, allow and deny, are removed, with names
                    // compared ignoring case.
                    if (entry.getPrincipal().getName().equalsIgnoreCase(memberString)) {
                        acl.removeEntry(null, entry);
                    }
                }
                // The fresh allow entry is bound to the realm by name, the same way addAclMembers
                // creates entries.
                entry = new AclEntryImpl(memberString);
                entry.setRealmName(realm);
                // The flag stays true while the allow entry is still empty, and becomes false once
                // any radio selected "allow".
                boolean hasPermission = true;
                int index = 0;
                // The index matches the radio group names written by the permission forms. For
                // example, with the order read, write, delete and radios allow, deny, none, read
                // goes to the allow entry, write to the deny entry, and delete to neither.
                for (Enumeration enu = Permissions.elements(); enu.hasMoreElements(); index++) {
                    PermissionImpl p = (PermissionImpl) enu.nextElement();
                    if (getPropertyIgnoreCase("" + index).equals("allow")) {
                        entry.addPermission(p);
                        hasPermission = false;
                    }
                }
                AclEntryImpl negativeAclEntry = new AclEntryImpl(memberString);
                negativeAclEntry.setRealmName(realm);
                // This call marks the second entry as the deny entry, which the forms read back
                // through isNegative.
                negativeAclEntry.setNegativePermissions();
                index = 0;
                boolean hasNegativePermission = true;
                for (Enumeration enu = Permissions.elements(); enu.hasMoreElements(); index++) {
                    PermissionImpl p = (PermissionImpl) enu.nextElement();
                    if (getPropertyIgnoreCase("" + index).equals("deny")) {
                        negativeAclEntry.addPermission(p);
                        hasNegativePermission = false;
                    }
                }
                // Each entry is added only if it received at least one permission. A member set to
                // None for everything is left with no entries at all.
                if (!hasPermission) {
                    acl.addEntry(null, entry);
                }
                if (!hasNegativePermission) {
                    acl.addEntry(null, negativeAclEntry);
                }
            }
            // The save happens after the monitor is released. A failed save still leads to the
            // success log and the next page, and the save message is printed afterwards.
            try {
                UserDataToolkit.saveAclProperties((AclImpl) acl);
            } catch (IOException e) {
                message = "Save ACL properties file failed!";
                ServiceLogger.logError(e);
            }
            // The log message includes the ACL's full permission listing after the change.
            logManageSuccessEvent("add permission to ACL " + realm + ":" + aclName
                    + System.getProperty("line.separator")
                    + ((AclImpl) acl).listPermissions());
            // Apply (edit true) stays in the editor for the same member. OK returns to the member
            // list.
            if (edit) {
                showEditMemberPermissions();
            } else {
                showAclMembers();
            }
        } catch (NoSuchRealmException e) {
            message = "Realm " + realm + " does not exist!";
            errorPage = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        } catch (BadRealmException e) {
            message = "Realm " + realm + " is invalid!";
            errorPage = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        } catch (NoSuchAclException e) {
            message = "ACL " + aclName + " does not exist!";
            errorPage = IDS_LIST_ACL;
            ServiceLogger.logError(e);
        } catch (NotOwnerException e) {
            message = "NotOwnerException:" + e;
            ServiceLogger.logError(e);
        }
        if (message != null) {
            printMessage(new String[] { "realm", realm, "ACL", aclName }, message,
                    errorPage);
        }
    }

    /**
     * Renders the permission editor for a member chosen from a list of all realm users and groups.
     * The image button reloads it for another selection, and Apply, OK and Cancel lead to the
     * update or the permission list.
     */
    private void showEditMemberPermissions() throws IOException {
        String member = getPropertyIgnoreCase("member");
        String realm = getPropertyIgnoreCase("realm");
        String aclName = getPropertyIgnoreCase("ACL");

        String message = null;
        String action2 = IDS_LIST_PERMISSION;
        try {
            Realm realm0 = Realm.get(realm);
            Principal owner = null;
            synchronized (realm0) {
                // With no member posted, the first user name of the realm is used.
                if (member == null || member.length() == 0) {
                    member = (String) realm0.getUserNames().nextElement();
                }

                // Unbracketed values are user names, and bracketed ones are group names with the
                // brackets removed. For example, "[staff]" looks up group "staff".
                if (!member.startsWith("[")) {
                    owner = realm0.getUser(member);
                } else {
                    owner = realm0.getGroup(member.substring(1, member.length() - 1));
                }
            }
            Acl acl = realm0.getAcl(aclName);
            Vector allows = new Vector();
            Vector denies = new Vector();
            // The allow and deny names are gathered as in showMemberPermissions, again matching
            // principals by reference.
            synchronized (acl) {
                Enumeration enu = acl.entries();
                while (enu.hasMoreElements()) {
                    AclEntryImpl o = (AclEntryImpl) enu.nextElement();
                    // Entries whose principal is a different object are skipped, even when the
                    // name is equal.
                    if (o.getPrincipal() != owner) {
                        continue;
                    }
                    Vector v = o.isNegative() ? denies : allows;
                    for (Enumeration enu1 = o.permissions(); enu1
                            .hasMoreElements();) {
                        v.addElement(((PermissionImpl) enu1.nextElement()).getName());
                    }
                }
            }
            String html = "";

            html += "" + "<input type=\"hidden\" name=\"realm\" value=\""
                    + escapeHtml(realm) + "\">";
            html += "<input type=\"hidden\" name=\"ACL\" value=\"" + escapeHtml(aclName)
                    + "\">";

            html += " <table border=\"0\" width=\"100%\">";
            html += "  <tr>";
            html += "   <td width=\"43%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; Edit User's Permissions</font></strong></td>";
            html += "   <td width=\"57%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: ["
                    + escapeHtml(realm) + "] &nbsp;";
            html += "   ACL: [" + escapeHtml(aclName) + "]</font></small></td>";
            html += "  </tr>";
            html += " </table>";
            html += " <hr>";
            html += " <div align=\"center\"><center><table border=\"1\" width=\"94%\">";
            html += "  <tr>";
            html += "   <td width=\"100%\"><small><font face=\"Arial\"><strong>Note</strong>: <em>1. The members";
            html += "   enclosed in square blanckets &quot;[]&quot; are groups.<br>";
            html += "   &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 2. Click on Refresh image button to update";
            html += "   permissions according to the selected user/group.</em></font></small></td>";
            html += "  </tr>";
            html += " </table>";
            html += " </center></div><p>&nbsp;</p>";
            html += " <table border=\"0\" width=\"100%\" height=\"59\">";
            html += "  <tr>";
            html += "   <td width=\"27%\" align=\"right\" valign=\"top\" height=\"1\"><u><small><font face=\"Arial\">Users";
            html += "   &amp; Groups:</font></small></u></td>";
            html += "   <td width=\"73%\" valign=\"top\" align=\"left\" height=\"1\"><select name=\"member\" size=\"5\">";

            // Because member was filled in above, the option whose value equals member is the one
            // marked selected.
            boolean first = member == null;
            String name = null;
            // All users and groups of the realm are offered, members of this ACL or not. Saving
            // for a non-member creates its entries.
            synchronized (realm0) {
                Enumeration enu = realm0.getUserNames();
                while (enu.hasMoreElements()) {
                    name = (String) enu.nextElement();
                    String select = !first
                            && (member == null || !member.equals(name)) ? ""
                            : "selected";
                    html += "<option " + select + " value=\"" + escapeHtml(name) + "\">"
                            + escapeHtml(name) + "</option>";
                    first = false;
                }
                enu = realm0.getGroupNames();
                while (enu.hasMoreElements()) {
                    name = (String) enu.nextElement();
                    String gName = "[" + name + "]";
                    String select = !first
                            && (member == null || !member.equals(gName)) ? ""
                            : "selected";
                    html += "<option " + select + " value=\"" + escapeHtml(gName) + "\">"
                            + escapeHtml(gName) + "</option>";
                    first = false;
                }
            }
            html += "   </select></td>";
            html += "  </tr>";

            html += "  <tr>";
            html += "   <td width=\"27%\" height=\"34\" align=\"left\" valign=\"bottom\"><u><small><font face=\"Arial\"><p";
            html += "   align=\"right\">Permissions:</font></small></u></td>";
            html += "   <td width=\"73%\" valign=\"bottom\" align=\"left\" height=\"34\">";
            // The image input submits RequestAddPermission, which re-renders this form for
            // whatever member is selected in the list.
            html += "    <input  type=\"image\" src=\""
                    + getImage("btnrefreshdn")
                    + "\" name=\"image"
                    + IDS_REQUEST_ADD_PERMISSION
                    + "\" width=\"42\" height=\"42\" alt=\"btnrefreshdn.gif (1262 bytes)\"></td>";
            html += "  </tr>";

            // The radios are built with the same three-state rule and index naming as in
            // showMemberPermissions, so updateAclPermissions can read either form.
            int index = 0;
            Enumeration enu = Permissions.elements();
            while (enu.hasMoreElements()) {
                name = ((PermissionImpl) enu.nextElement()).getName();
                int state = 0;
                // Both or neither gives None, only deny gives Deny, and otherwise Allow. For
                // example, a permission found only in denies checks Deny.
                if (allows.contains(name) == denies.contains(name)) {
                    state = 2;
                } else if (denies.contains(name)) {
                    state = 1;
                }
                html += "  <tr>";
                html += "   <td width=\"27%\" height=\"22\" align=\"right\" valign=\"top\"><u><small><font face=\"Arial\">"
                        + name + ":</font></small></u></td>";
                html += "   <td width=\"73%\" valign=\"top\" align=\"left\" height=\"22\">";
                html += "    <input type=\"radio\" name=\"" + index
                        + "\" value=\"allow\" "
                        + (state == 0 ? "checked" : "") + ">Allow&nbsp;&nbsp;&nbsp; ";
                html += "    <input type=\"radio\" name=\"" + index
                        + "\" value=\"deny\" " + (state == 1 ? "checked" : "")
                        + ">Deny &nbsp;&nbsp; ";
                html += "    <input type=\"radio\" name=\"" + index
                        + "\" value=\"none\" " + (state == 2 ? "checked" : "")
                        + ">None</td>";
                html += "  </tr>";
                index++;
            }
            html += "  <tr>";
            html += "   <td width=\"27%\" height=\"39\" align=\"right\" valign=\"top\"></td>";
            html += "   <td width=\"73%\" valign=\"bottom\" align=\"left\" height=\"39\">";
            // Apply saves and stays here, OK saves and goes to the member list, and Cancel returns
            // to the permission list unsaved.
            html += "   <input  type=\"submit\" value=\"Apply\" name=\"button"
                    + IDS_APPLY_PERMISSION + "\">";
            html += "   <input  type=\"submit\" value=\" OK \" name=\"button"
                    + IDS_ADD_PERMISSION + "\">";
            html += "   <input  type=\"submit\" value=\"Cancel\" name=\"button"
                    + IDS_LIST_PERMISSION + "\"></td>";
            html += "  </tr>";
            html += " </table>";

            writeResponse(html);
        } catch (NoSuchRealmException e) {
            message = "Realm " + realm + " does not exist!";
            action2 = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        } catch (BadRealmException e) {
            message = "Realm " + realm + " is invalid!";
            action2 = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        } catch (NoSuchAclException e) {
            message = "ACL " + aclName + " does not exist!";
            action2 = IDS_LIST_ACL;
            ServiceLogger.logError(e);
        } catch (NoSuchUserException e) {
            message = "User " + member + " does not exist!";
            ServiceLogger.logError(e);
        } catch (NoSuchGroupException e) {
            // The group name in the message is shown without its brackets.
            message = "Group " + member.substring(1, member.length() - 1)
                    + " does not exist!";
            ServiceLogger.logError(e);
        }

        if (message != null) {
            printMessage(new String[] { "realm", realm, "ACL", aclName }, message,
                    action2);
        }
    }

    /**
     * Removes one "name(label)" permission chosen on the permission list from the matching allow
     * or deny entry. An entry that ends up empty is dropped, then the ACL is saved and the list
     * shown again.
     */
    private void removeMemberPermission() throws IOException {
        String realmName = getPropertyIgnoreCase("realm");
        String aclName = getPropertyIgnoreCase("ACL");
        String member = getPropertyIgnoreCase("member");
        String permission = getPropertyIgnoreCase("permission");

        String message = null;
        String action2 = IDS_LIST_PERMISSION;

        // For example, member "[staff]" gives mName "staff", and "alice" stays "alice".
        String mName = member.startsWith("[") ? member.substring(1, member
                .length() - 1) : member;
        try {
            Principal owner = null;
            Realm realm = Realm.get(realmName);
            synchronized (realm) {
                if (member.startsWith("[")) {
                    owner = realm.getGroup(mName);
                } else {
                    owner = realm.getUser(mName);
                }
            }
            String perm = permission;
            // Everything before the first "(" is the permission name, so "write(<label>)" gives
            // "write".
            perm = perm.substring(0, perm.indexOf("("));
            // The entry kind is decided by whether the value ends with the deny label and ")". Any
            // other label is treated as allow.
            boolean negative = permission.endsWith(JSvrResource.getDlgText("AclManagePanel", "deny") + ")");
            Acl acl = realm.getAcl(aclName);
            synchronized (acl) {
                Enumeration enu = acl.entries();
                while (enu.hasMoreElements()) {
                    AclEntryImpl entry = (AclEntryImpl) enu.nextElement();
                    if (entry.getPrincipal() == null) {
                        continue;
                    }
                    // Only entries of the same principal (by equals) and the same kind are
                    // changed.
                    if (!entry.getPrincipal().equals(owner)
                            || entry.isNegative() != negative) {
                        continue;
                    }
                    // The permission object is looked up by name from the global Permissions
                    // registry.
                    entry.removePermission(Permissions.getPermission(perm));
                    // An entry left without permissions is removed, with the member passed as the
                    // caller.
                    if (!entry.permissions().hasMoreElements()) {
                        acl.removeEntry(owner, entry);
                    }
                }
            }
            try {
                UserDataToolkit.saveAclProperties((AclImpl) acl);
            } catch (IOException e) {
                message = "Save ACL properties file failed!";
                ServiceLogger.logError(e);
            }
            logManageSuccessEvent("delete permission from ACL " + realmName
                    + ":" + aclName + System.getProperty("line.separator")
                    + ((AclImpl) acl).listPermissions());
            // The permission list is re-rendered, and the posted member keeps the same member
            // selected.
            showPermissions();
        } catch (NoSuchRealmException e) {
            message = "Realm " + realmName + " does not exist!";
            action2 = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        } catch (BadRealmException e) {
            message = "Realm " + realmName + " is invalid!";
            action2 = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(e);
        } catch (NoSuchAclException e) {
            message = "ACL " + aclName + " does not exist!";
            action2 = IDS_LIST_ACL;
            ServiceLogger.logError(e);
        } catch (NoSuchUserException e) {
            message = "User " + member + " does not exist!";
            ServiceLogger.logError(e);
        } catch (NoSuchGroupException e) {
            message = "Group " + member.substring(1, member.length() - 1)
                    + " does not exist!";
            ServiceLogger.logError(e);
        } catch (NotOwnerException e) {
            message = "NotOwnerException: " + e;
            ServiceLogger.logError(e);
        }
        if (message != null) {
            printMessage(new String[] { "realm", realmName, "ACL", aclName,
                    "member", member }, message, action2);
        }
    }

    /**
     * Escapes text placed into HTML content and quoted attributes, for example "a<b & 'c'" becomes
     * "a&lt;b &amp; &#39;c&#39;". URL query values use HttpUtil.encodeEsc instead.
     */
    private static String escapeHtml(String s) {
        // Null comes back unchanged, so string concatenation in the callers renders it as "null".
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only these five characters are replaced, and every other character, including
            // non-ASCII, is copied as is.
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
