package jet.server.userman;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.IOException;
import java.security.acl.Group;
import java.util.Vector;

import jet.cs.EncodeExProperties;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.log.ServiceLogger;

/**
 * A realm user stored as account.properties. Every user starts as a member of the everyone group.
 */
public class UserImpl implements User {

    private String name = ""; //$NON-NLS-1$

    private String fullname = ""; //$NON-NLS-1$

    private String description = ""; //$NON-NLS-1$

    private String email = ""; //$NON-NLS-1$

    boolean bDisabled = false;

    long timeCreation;

    public PasswordInfo passwordInfo = new PasswordInfo();

    public AuditInfo auditInfo = new AuditInfo();

    // list of group name
    private Vector groupNames = new Vector();

    private String realmName;

    private String homePath = ""; //$NON-NLS-1$

    private boolean administrator = false;

    /* for ldap users */
    private boolean ldapFlag = false; 

    /*
     * Constructor of Users
     */
    public UserImpl() {
        this("", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /*
     * Constructor of Users
     */
    public UserImpl(String name) {
        this(name, ""); //$NON-NLS-1$
    }

    public UserImpl(String name, String pass) {
        timeCreation = System.currentTimeMillis();
        this.name = name;
        try {
            setAuthInfo(pass);
        } catch (BadRealmException e) {
            ServiceLogger
                .logError(e, 3);
        }
        if (!groupNames.contains(UserDataToolkit.worldGroup))
            groupNames.addElement(UserDataToolkit.worldGroup);
    }

    public boolean getLdapFlag() {
	    return ldapFlag;
    }

    public void setLdapFlag(boolean flag) {
	    ldapFlag = flag;
    }

    /**
     * Get the full name of the user
     */
    public synchronized String getFullname() {
        // A null set through a setter reads back as an empty string.
        return fullname==null?"":fullname;
    }

    /**
     * Set the full name of the user
     */
    public synchronized void setFullname(String fullName) {
        fullname = fullName;
    }

    /**
     * Get the description of the user.
     */
    public synchronized String getDescription() {
        return description==null?"":description;
    }

    /**
     * Set the description of the user.
     */
    public synchronized void setDescription(String str) {
        description = str;
    }


    /**
     * Get the user email.
     */
    public synchronized String getEmail() {
        return email==null?"":email;
    }

    public synchronized void setEmail(String str) {
        email = str;
    }

    public boolean isAdministrator() {
        return administrator;
    }

    public void setAdministrator() {
        administrator = true;
    }

    /**
     * Returns the physical home path of the user
     */
    public synchronized String getHomePath() {
        return homePath;
    }

    /**
     * Set the physical home path of the user.
     */
    public synchronized void setHomePath(String path) {
        homePath = path;
    }

    /**
     * Insert the user into the given group.
     */
    public synchronized void insertIntoGroup(Group group) {
        if (groupNames.contains(group.getName()))
            return;

        groupNames.addElement(group.getName());
    }

    /**
     * Remove this user from the given group. If the user is not a member of
     * group this method has no effect.
     */
    public synchronized void removeFromGroup(Group group) {
        if (!groupNames.contains(group.getName()))
            return;

        groupNames.removeElement(group.getName());
    }

    /**
     * Returns the live list, so changes made by the caller affect this user's groups directly.
     */
    public synchronized Vector getParentGroups() {
        return groupNames;
    }

    /**
     * Sets the name of the Principal.
     */
    public synchronized void setName(String str) {
        name = str;
    }

    /**
     * Returns the name of the principal.
     */
    public synchronized String getName() {
        return name;
    }

    /**
     * Set the type of authentication for this user.
     */
    public synchronized void setRealm(Realm realm) {
        realmName = realm.getName();
    }

    public synchronized void setRealmName(String name) {
        realmName = name;
    }

    /**
     * Return the authentication realm.
     */
    public synchronized Realm getRealm() {
        // Returns null when the realm cannot be found, because the lookup error is swallowed.
        Realm realm = null;
        try {
            realm = Realm.get(realmName);
        } catch (Exception e) {
        }

        return realm;
    }

    public synchronized String getRealmName() {
        return realmName;
    }

    public synchronized Object getAuthInfo() throws NoSuchUserException {
        return passwordInfo.getName();
    }

    /**
     * Sets the authentication info of this user according to the given realm.
     */
    public synchronized void setAuthInfo(Object info) throws BadRealmException {
        passwordInfo.setName((String) info);
    }

    /**
     * Attributes are not supported; always returns null.
     */
    public synchronized Object getAttribute(String name) {
        return null;
    }

    public synchronized Object[] getAttributes(String[] names) {
        return null;
    }

    /**
     * Attributes are not supported; does nothing.
     */
    public synchronized void setAttributes(String[] names, Object[] valus) {
    }

    /**
     * Set the disable flag.
     */
    public void setDisabled(boolean disable) {
        bDisabled = disable;
    }
    
    /**
     * if the user is disabled
     */
    public boolean isDisabled() {
        return bDisabled;
    }

    public String toString() {
        return "UserImpl@" + hashCode() + " " + name; //$NON-NLS-2$$NON-NLS-1$
    }

    public void dump() {
        JDebug.INFO(this + "\n  Realm:" + realmName + "\n  Groups:" + groupNames); //$NON-NLS-3$//$NON-NLS-2$ //$NON-NLS-1$
    }

    /**
     * Groups are appended to the existing list rather than replacing it; names already present
     * are not added again. Returns false when the file is missing or cannot be read.
     */
    public synchronized boolean load(String home) {
        homePath = home;
        File file = new File(
            home + File.separator + "account.properties"); //$NON-NLS-1$
        if (!file.exists()) {
            return false;

        }
        try {
            EncodeExProperties props = new EncodeExProperties();
            props.load(file);
            name = props.getProperty("name", ""); //$NON-NLS-1$ //$NON-NLS-2$
            fullname = props.getProperty("fullname", ""); //$NON-NLS-1$ //$NON-NLS-2$
            description = props.getProperty("description", ""); //$NON-NLS-1$ //$NON-NLS-2$
            email = props.getProperty("email", ""); //$NON-NLS-1$ //$NON-NLS-2$
            administrator = props.getProperty("administrator", false); //$NON-NLS-1$
            bDisabled = props.getProperty("disabled", false); //$NON-NLS-1$
            timeCreation = props.getProperty("creation", (long)0); //$NON-NLS-1$
            int grpCount = props.getProperty("group.count", 0); //$NON-NLS-1$                     
            // Empty group entries are skipped, so group.0 to group.(count-1) may contain gaps.
            for(int i = 0; i < grpCount; i++) {
                String groupName = props.getProperty("group." + i, ""); //$NON-NLS-1$ //$NON-NLS-2$
                if(groupName.length() > 0 && !groupNames.contains(groupName)) {
                    groupNames.addElement(groupName);
               }
            }

            // load password
            passwordInfo.load(props, "password."); //$NON-NLS-1$
            // load audit info
            auditInfo.load(props, ""); //$NON-NLS-1$

            return true;
        } catch (IOException e) {
            return false;

        }

    }

    public synchronized EncodeExProperties getProperties() throws IOException {
        EncodeExProperties props = new EncodeExProperties();

        props.setProperty("name", getName()); //$NON-NLS-1$
        props.setProperty("fullname", getFullname()); //$NON-NLS-1$
        props.setProperty("description", getDescription()); //$NON-NLS-1$
        props.setProperty("email", getEmail()); //$NON-NLS-1$
        props.setProperty("administrator", isAdministrator()); //$NON-NLS-1$
        props.setProperty("disabled", bDisabled); //$NON-NLS-1$
        props.setProperty("creation", timeCreation); //$NON-NLS-1$
        // Written as group.count followed by group.0..n-1, the same layout load reads back.
        props.setProperty("group.count", groupNames.size()); //$NON-NLS-1$                     
        for(int i = 0; i < groupNames.size(); i++) {
            props.setProperty("group." + i, (String)groupNames.elementAt(i)); //$NON-NLS-1$
        }
        passwordInfo.write(props, "password."); //$NON-NLS-1$
        // add audit info
        auditInfo.write(props, ""); //$NON-NLS-1$

        return props;
    }

    /**
     * Save the user to account.properties in the home folder. All the user
     * info will be saved, including password, description, etc.
     */
    public synchronized void save() {
        try {
            EncodeExProperties props = getProperties();

            File folder = new File(homePath);
            if (!folder.exists())
                folder.mkdirs();
            props.save(
                homePath + File.separator + "account.properties", ""); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (IOException e) {
            ServiceLogger.logError(e);
        }
    }
}
