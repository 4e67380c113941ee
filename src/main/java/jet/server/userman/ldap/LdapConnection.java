/*
 * Keeps one LDAP context in a static field shared by every instance and static method; the
 * constructor and the reconnect methods replace it, and the query methods search it under base
 * names and filters taken from static fields of LdapUser and LdapGroup. Each search result's
 * attributes are loaded into a reused LdapUser or LdapGroup and copied into UserImpl or RoleImpl
 * objects, and getGroups calls getUser for every member. Login checking first finds the user's
 * entry name through the shared context, then binds a separate context as that user with the given
 * password, and finally looks the user up again through a newly built connection.
 * reconnect(String) and the bind step read defaultEnvironments, which only the one-argument
 * constructor sets, so that constructor has to run before them.
 */
package jet.server.userman.ldap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import jet.server.intf.security.Role;
import jet.server.intf.security.User;
import jet.server.jrc.security.RoleImpl;
import jet.server.jrc.security.UserImpl;
import jet.server.log.ServiceLogger;
import jet.server.userman.GroupImpl;

/**
 * Util to connect to an ldap server
 */
public class LdapConnection {

    /**
     * context constructed with the environment values
     */
    private static LdapContext context = null;

    /**
     * Written only by the one-argument constructor; reconnect(String) changes it in place and
     * isValidLdapUser clones it to build the login bind.
     */
    private static LdapEnvironments defaultEnvironments = null;

    /**
     * Leaves the shared context untouched, so an instance made this way queries whatever context
     * was set last by any caller.
     */
    public LdapConnection() {
    }

    /**
     * Replaces the static context for every user of this class, not just for this instance.
     */
    public LdapConnection(LdapEnvironments environments) {
        try {
            defaultEnvironments = environments;
            // The old context is held so it is closed only after the new one has been created.
            LdapContext old = context;
            context = new InitialLdapContext(environments, null);
            if (old != null) {
                old.close();
            }
        } catch (NamingException e) {
            // With a null context the query methods return their empty or null results instead of
            // searching.
            context = null;
        }
    }

    /**
     * Changes the provider URL inside the stored environments, so the new server also applies to
     * later calls that use defaultEnvironments; false means the new context could not be created.
     */
    public static boolean reconnect(String server) {
        try {
            defaultEnvironments.replaceEnvironments(
                    Context.PROVIDER_URL, server);

            context = new InitialLdapContext(defaultEnvironments, null);
            return true;
        } catch (NamingException e) {
            return false;
        }
    }

    /**
     * The given environments are used only for this context; defaultEnvironments keeps its old
     * value, so reconnect(String) still starts from it.
     */
    public static boolean reconnect(LdapEnvironments environments) {
        try {
            context = new InitialLdapContext(environments, null);
            return true;
        } catch (NamingException e) {
        	ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Null when the last attempt to create a context failed.
     */
    public static LdapContext getLdapContext() {
        return context;
    }

    /**
     * Escapes the special characters of a value put into an LDAP search filter.
     */
    private static String escapeFilterValue(String value) {
        if (value == null) {
            return null;
        }
        // Each special character becomes a backslash and two hex digits, so "a*(b)" becomes
        // "a\2a\28b\29"; every input character is handled once, so the added backslashes are not
        // escaped again.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\':
                sb.append("\\5c");
                break;
            case '*':
                sb.append("\\2a");
                break;
            case '(':
                sb.append("\\28");
                break;
            case ')':
                sb.append("\\29");
                break;
            case '\0':
                sb.append("\\00");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * return the list of groups
     *
     * @return
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Enumeration getGroupNames() {

        Vector names = new Vector();
        Vector[] groups = getGroups();
        // getGroups returns empty vectors when there is no context, which gives an empty
        // enumeration here; null comes only from a failed search or a group without a name.
        if (groups == null) {
            return null;
        }

        // Only the role list is read; the member vectors in groups[1] are ignored.
        for (int j = 0; j < groups[0].size(); j++) {
            names.add(((GroupImpl) groups[0].get(j)).getName());
        }
        return names.elements();
    }

    /**
     * return the usernames
     *
     * @return Enumeration - list of usernames
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Enumeration getUserNames() {

        Vector names = new Vector();
        Vector users = getUsers();

        // getUsers returns an empty vector when there is no context and null when the search fails
        // or an entry has no readable name.
        if (users == null) {
            return null;
        }

        for (int i = 0; i < users.size(); i++) {
            names.addElement(((UserImpl) users.get(i)).getName());
        }
        return names.elements();
    }

    /**
     * return the user to be imported
     *
     * @return Vector
     */
    public Vector getUsers() {
        // No context gives an empty vector, while search failures below give null.
        if (context == null) {
            return new Vector();
        }

        // One LdapUser is reused, and setAttributes replaces its attributes for each entry.
        LdapUser user = new LdapUser();

        try {
            Vector userVector = new Vector();
            SearchControls ct = new SearchControls();
            ct.setSearchScope(SearchControls.SUBTREE_SCOPE);

            NamingEnumeration answer = null;
            String attr = "";
            String filter = "";

            // An empty userFilter falls back to a presence filter on the userCN attribute, e.g.
            // "cn" gives "(&(cn=*))"; any other filter is used as given.
            if (LdapUser.userFilter.equalsIgnoreCase("")) {
                filter = "(&(" + LdapUser.userCN + "=*))";
            } else {
                filter = LdapUser.userFilter;
            }

            // Subtree search below userDN, relative to the context's own base.
            answer = context.search(LdapUser.userDN, filter, ct);

            while (answer.hasMore()) {
                User userImpl = new UserImpl();

                SearchResult sr = (SearchResult) answer.next();
                Attributes attrs = sr.getAttributes();

                user.setAttributes(attrs);
                try {
                    // A NullPointerException while reading the name ends the whole listing with
                    // null and drops the users already built.
                    userImpl.setName(user.getName());
                } catch (java.lang.NullPointerException e) {
                    return null;
                }
                userImpl.setFullName(user.getFullname());

                try {
                    // The flag is overwritten for each entry, so after the loop it reflects only
                    // the last user's password.
                    if (user.getPassword() == null) {
                        LdapToolkit.bCanGetPw = false;
                    } else {
                        LdapToolkit.bCanGetPw = true;
                    }
                    userImpl.setPassword(user.getPassword());
                } catch (NullPointerException npe) {
                	ServiceLogger.logError(npe, 3);
                }

                try {
                    userImpl.setEmail(user.getEmail());
                } catch (NullPointerException npe) {
                	ServiceLogger.logError(npe, 3);
                }

                //set event object
                // allow events by default
                userImpl.setAccessEventSuc(true);
                userImpl.setAccessEventFail(true);
                userImpl.setManagementEventSuc(true);
                userImpl.setManagementEventFail(true);
                userImpl.setNoAudit(true);

                // add to vector
                userVector.addElement(userImpl);
            }
            return userVector;
        } catch (NamingException ne) {
        	ServiceLogger.logError(ne);
        }

        // Reached only after a NamingException.
        return null;
    }

    /**
     * return the group to be imported. It is a set of <code>Vector</code>s. The first vector is
     * a set of <code>Role</code> instances and the second vector holds, for each group, its
     * member users and sub roles
     *
     * @return Vector[]
     */
    public Vector[] getGroups() {
        Object obj = null;
        Vector[] groupVector = new Vector[2];
        groupVector[0] = new Vector();
        groupVector[1] = new Vector();

        // With no context the caller gets two empty, index-aligned vectors rather than null.
        if (context == null) {
            return groupVector;
        }

        try {
            SearchControls ct = new SearchControls();
            LdapGroup group = new LdapGroup();
            ct.setSearchScope(SearchControls.SUBTREE_SCOPE);

            NamingEnumeration answer = null;
            String attr = "";
            String filter = "";
            // Same fallback as for users: presence filter on groupCN when no groupFilter is set.
            if (LdapGroup.groupFilter.equalsIgnoreCase("")) {
                filter = "(&(" + LdapGroup.groupCN + "=*))";
            } else {
                filter = LdapGroup.groupFilter;
            }

            answer = context.search(LdapGroup.groupDN, filter, ct);

            while (answer.hasMore()) {
                // Per-group pair of member users and sub-roles; it is stored at the same index as
                // the group's role in groupVector[0].
                Vector[] userVector = new Vector[2];
                userVector[0] = new Vector();
                userVector[1] = new Vector();
                try {
                    Role roleImpl = new RoleImpl();

                    SearchResult sr = (SearchResult) answer.next();
                    Attributes attrs = sr.getAttributes();

                    // The single LdapGroup is reused for every result.
                    group.setAttributes(attrs);

                    try {
                        // A group without a readable name makes the whole method return null.
                        roleImpl.setName(group.getName());
                    } catch (NullPointerException npe) {
                        return null;
                    }
                    roleImpl.setDescription(group.getDescription());

                    // A group with no members still gets a pair of empty vectors, so both lists
                    // stay the same length.
                    if (group.hasMembers()) {
                        Vector[] members = group.getMembers();

                        for (Enumeration e = members[0].elements(); e.hasMoreElements();) {
                            // getUser gives null for a member it cannot find or read, so the
                            // member list may contain null entries.
                            UserImpl user = getUser((String) e.nextElement());
                            userVector[0].add(user);
                        }

                        for (Enumeration e = members[1].elements(); e.hasMoreElements();) {
                            String roleName = (String) e.nextElement();
                            // Sub-roles carry only the name; their own members are not resolved
                            // here.
                            RoleImpl subRole = new RoleImpl(roleName);
                            userVector[1].add(subRole);
                        }

                    }
                    // Both adds come last, so a failure earlier in this block skips the group in
                    // both lists and they stay aligned.
                    groupVector[0].add(roleImpl);
                    groupVector[1].add(userVector);
                } catch (Exception e1) {
                	ServiceLogger.logError(e1);
                }
            }
        } catch (NamingException ne) {
        	ServiceLogger.logError(ne);
            // A failed search gives null, unlike the empty vectors returned when there is no
            // context.
            return null;
        }

        return groupVector;
    }

    /**
     * return user with the input user id(required by a filter)
     *
     * @param userID
     * @return UserImpl
     */
    public UserImpl getUser(String userID) {
        if (context == null) {
            return null;
        }

        LdapUser user = new LdapUser();

        try {
            SearchControls ct = new SearchControls();
            ct.setSearchScope(SearchControls.SUBTREE_SCOPE);

            NamingEnumeration answer = null;
            String attr = "";
            // The value is escaped, so with userID "uid" the input "bob*" gives "(&(uid=bob\2a))"
            // and matches the literal name only.
            String filter = "(&(" + LdapUser.userID + "=" + escapeFilterValue(userID) + "))";
            answer = context.search(LdapUser.userDN, filter, ct);
            UserImpl impl = new UserImpl();

            // Only the first match is used; later matches are ignored.
            if (!answer.hasMore()) {
                return null;
            }
            SearchResult sr = (SearchResult) answer.next();
            answer.close();
            Attributes attrs = sr.getAttributes();
            user.setAttributes(attrs);

            impl.setName(user.getName());
            impl.setFullName(user.getFullname());
            impl.setEmail(user.getEmail());

            return impl;
        } catch (NamingException ne) {
        	ServiceLogger.logError(ne, 3);
        } catch (java.lang.NullPointerException npe) {
        	ServiceLogger.logError(npe);
        }

        return null;
    }

    /**
     * return a boolean value whether the user is valid in the ldap
     * @param username
     * @param pwd
     * @return boolean
     */
    public static boolean isValidLdapUser(String username, String pwd) {
        // Works in two phases: a lookup through the shared context to get the entry name, then a
        // bind as that name with pwd.
        SearchResult sr = null;
        String password = "";
        String DN = "";
        SearchControls ct = new SearchControls();
        ct.setSearchScope(SearchControls.SUBTREE_SCOPE);

        try {
            LdapUser user = new LdapUser();
            NamingEnumeration answer = null;
            String filter = "(&(" + LdapUser.userID + "=" + escapeFilterValue(username) + "))";

            if (context == null) {
                return false;
            }
            answer = context.search(LdapUser.userDN, filter, ct);

            if (!answer.hasMore()) {
                return false;
            }
            // Only the first matching entry is used; its relative name becomes the start of the
            // bind name.
            sr = (SearchResult) answer.next();
            answer.close();
            DN = sr.getName();
            user = new LdapUser();

            user.setAttributes(sr.getAttributes());
            try {
                password = user.getPassword();
            } catch (NullPointerException npe) {
            	ServiceLogger.logError(npe, 3);
                password = null;
            }
            // For an empty pwd, unless ldaprealm.authentication is "none", success needs a stored
            // password equal to ""; a null stored password gives false. With "none" the method
            // goes on to bind with the empty password.
            if (pwd.equalsIgnoreCase("")) {
                if (!"none".equalsIgnoreCase(
                        LdapEnvironments.getProperty("ldaprealm.authentication"))) {
                    if ("".equals(password) && pwd.equals("")) {
                        return true;
                    }
                    return false;
                }
            }
        } catch (NamingException ne) {
        	ServiceLogger.logError(ne, 3);
        } catch (NullPointerException npe) {
        	ServiceLogger.logError(npe);
        }

        try {
            Hashtable env = new Hashtable();
            Hashtable constraint = null;
            String root = "ldap://";
            String url = "";
            // The clone keeps the shared environments unchanged by the user's credentials.
            Hashtable tempHashtable = (Hashtable) defaultEnvironments.clone();

            // Example: entry name "uid=bob", distinguish_name "ou=people" and root "dc=ex,dc=com"
            // give "uid=bob,ou=people,dc=ex,dc=com".
            if (!LdapEnvironments.getProperty("ldaprealm.scheme.user.distinguish_name").equals("")) {
                DN = DN + "," + LdapEnvironments.getProperty("ldaprealm.scheme.user.distinguish_name");
            }

            String ldapRoot = LdapEnvironments.getProperty("ldaprealm.root");
            if (ldapRoot != null && ldapRoot.length() != 0) {
                DN = DN + "," + ldapRoot;
            }

            tempHashtable.put(Context.SECURITY_PRINCIPAL, DN);
            tempHashtable.put(Context.SECURITY_CREDENTIALS, pwd);
            tempHashtable.put("java.naming.ldap.version", "2");
            url = root + LdapEnvironments.getProperty("ldaprealm.url") +
                ":" + LdapEnvironments.getProperty("ldaprealm.port");
            tempHashtable.put(Context.PROVIDER_URL, url);
            // binding as the user checks the password
            new InitialLdapContext(tempHashtable, null).close();

            // Building a new connection here replaces the shared static context for all callers
            // before the final existence check.
            LdapEnvironments environments = new LdapEnvironments();
            LdapConnection proc = new LdapConnection(environments);

            if (proc.getUser(username) == null) {
                return false;
            }
            return true;
        } catch (NamingException ne) {
            // Any bind failure, such as a wrong password, yields false.
            ServiceLogger.logDebug(4630086, 4);

            return false;
        }
    }

    /**
     * return a boolean value whether the user exists in ldap
     *
     * @param username
     * @return boolean
     */
    public static boolean isExistLdapUser(String username) {
        // True as soon as the search returns any entry; no attributes are read.
        try {
            SearchControls ct = new SearchControls();
            ct.setSearchScope(SearchControls.SUBTREE_SCOPE);

            LdapUser user = new LdapUser();
            NamingEnumeration answer = null;
            String filter = "(&(" + LdapUser.userID + "=" + escapeFilterValue(username) + "))";
            if (context == null) {
                return false;
            }
            answer = context.search(LdapUser.userDN, filter, ct);
            if (answer.hasMore()) {
                return true;
            }
        } catch (Exception e) {
           	ServiceLogger.logError(e);
        }
        return false;
    }

    /**
     * print attributes of the input name
     *
     * @param attrs
     */
    public static void printAttrs(Attributes attrs) {
        // Output goes to standard out, not to ServiceLogger.
        if (attrs == null) {
            System.out.println("No attributes");
        } else {
            /* Print each attribute */
            try {
                for (NamingEnumeration ae = attrs.getAll();
                        ae.hasMore(); ) {
                    Attribute attr = (Attribute) ae.next();
                    System.out.println("attribute: " + attr.getID());

                    /* print each value */
                    for (NamingEnumeration e = attr.getAll();
                            e.hasMore();
                            System.out.println("value: " + e.next())) {
                        // The values are printed in the loop's update clause, so the body is
                        // empty.
                        ;
                    }
                }
            } catch (NamingException e) {
            	ServiceLogger.logError(e, 3);
            }
        }
    }

    /**
     * debug test
     *
     */
    public static void showInfo() {
        // Runs a fixed search over the whole context and reads each result without printing it;
        // only errors are logged.
        System.out.println("Dir Context:");
        try {
            SearchControls ct = new SearchControls();
            ct.setSearchScope(SearchControls.SUBTREE_SCOPE);
            NamingEnumeration answer = null;

            answer = context.search("",
                    "(|(ou=groups)|(ou=TestOU))",
                    ct);

            while (answer.hasMore()) {
                SearchResult sr = (SearchResult) answer.next();
            }
        } catch (NamingException ne) {
        	ServiceLogger.logError(ne, 3);
        }
    }
}
