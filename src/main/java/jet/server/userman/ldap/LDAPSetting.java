/*
 * Holds one LDAP configuration as public string and boolean fields. updateSetting copies them in
 * from a ConfigurationLDAPServer, and saveLDAPSettings writes them back. Before saving, it
 * compares text fingerprints of the server object, of this object and of the stored LDAP
 * properties to detect that nothing changed. When non-imported LDAP support is on, it also checks
 * over LDAP that the admin group has a user and that some user maps to the administrators role.
 * toProperties turns the fields into the keys LDAPEnvironments and the stored properties use, and
 * the three fingerprint methods must append values in one order.
 */
package jet.server.userman.ldap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;

import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.ldap.LDAPConnectionImpl;
import jet.server.jrc.security.ldap.LDAPData;
import jet.server.jrc.security.ldap.LDAPEnvironments;
import jet.server.jrc.security.ldap.intf.LDAPConnection;
import jet.server.jrc.security.ldap.intf.LDAPGroup;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.jrc.security.ldap.intf.RoleMap;
import jet.server.log.ServiceLogger;

/**
 * LDAP Setting class.
 * It is used to manage the LDAP settings of the server.
 */
public final class LDAPSetting {

    public String settingName;

    public boolean enableNoneImportLDAPSupport;

    public boolean enableLDAPSupport;

    public String LDAPVersionNum;

    public boolean autoImportedLDAPUser;

    public String LDAPURL;

    /**
     * Port kept as text; updateSetting leaves it empty when the server's port is outside 0 to
     * 65535, and saveLDAPSettings parses it back to an int.
     */
    public String LDAPServerPort;

    public String LDAPRootEntry;

    public boolean isUsingSSL;

    public String importLDAPGroupType;

    public String LDAPDN;

    public String LDAPPW;

    /**
     * Set to false by updateSetting and read only by toProperties, where it becomes
     * ldaprealm.remember_password.
     */
    public boolean isRememberPW;

    public String encryptionType;

    public String userSchemaName;

    public String userSchemaCommon;

    public boolean userSchemaEnableSAN;

    public String userSchemaSAN;

    public String userSchemaPW;

    public String userSchemaDN;

    public String userSchemaFilter;

    public String groupSchemaCommon;

    public boolean groupSchemaEnableSAN;

    public String groupSchemaSAN;

    public String groupSchemaType;

    public String groupSchemaDN;

    public String groupSchemaFilter;

    public String groupSchemaAdmin;

    /**
     * Copies the settings from the server object into the fields and tags them with the given
     * setting name; the fields then feed toProperties, hashCode and saveLDAPSettings.
     */
    public void updateSetting(ConfigurationLDAPServer server,
    		String settingName) {
        this.enableNoneImportLDAPSupport
                = server.isEnableNoneImportedLDAPSupport();
        this.enableLDAPSupport = server.isLdapEnable();
        this.LDAPVersionNum = server.getLDAPVersion();
        this.autoImportedLDAPUser = server.isImportUserUponAuthentication();
        this.settingName = settingName;
        this.LDAPURL = server.getLDAPURL();
        // A port such as -1 or 70000 becomes an empty string, which later fails to parse in
        // saveLDAPSettings and is written back as 0.
        if (server.getLADPServerPort() < 0
                || server.getLADPServerPort() > 65535) {
            this.LDAPServerPort = "";
        } else {
            this.LDAPServerPort = String.valueOf(server.getLADPServerPort());
        }
        this.LDAPRootEntry = server.getRoot();
        this.isUsingSSL = server.isEncryptionInLayer();
        this.importLDAPGroupType = server.getImportGroupType();
        this.LDAPDN = server.getDirectoryManagerDN();
        this.LDAPPW = server.getPassword();
        // The remember flag is not read from the server; it starts false here.
        this.isRememberPW = false;
        this.userSchemaName = server.getUserAttributeName();
        this.userSchemaCommon = server.getUserCommonName();
        this.userSchemaEnableSAN = server.isUserEnableSAN();
        this.userSchemaSAN = server.getUserSAN();
        this.userSchemaDN = server.getUserDistinguishName();
        this.userSchemaFilter  = server.getUserFilter();
        this.userSchemaPW = server.getUserPassword();
        this.groupSchemaCommon = server.getGroupCommonName();
        this.groupSchemaEnableSAN = server.isGroupEnableSAN();
        this.groupSchemaSAN = server.getGroupSAN();
        this.groupSchemaDN = server.getGroupDistinguishName();
        this.groupSchemaFilter = server.getGroupFilter();
        this.groupSchemaType = server.getGroupMemberType();
        this.groupSchemaAdmin = server.getAdminGroup();
    }

    /**
     * Writes the fields into the server and saves it, returning a message key: LDAP_M_00001 when
     * nothing changed, a check failure key, LDAP_M_00002 when saving throws, or LDAP_M_00003 on
     * success. The fields must be filled, by updateSetting or directly, before the call.
     */
    public String saveLDAPSettings(ConfigurationLDAPServer server) {
        StringBuffer sb = new StringBuffer();
    	server.getProperties();
        // These appends follow the same order as hashCode and storeCharacteristic, so equal values
        // give equal text; a null value appends as the text null in all three.
        sb.append(String.valueOf(server.isEnableNoneImportedLDAPSupport()));
        sb.append(String.valueOf(server.isLdapEnable()));
        sb.append(server.getLDAPVersion());
        sb.append(String.valueOf(server.isImportUserUponAuthentication()));
        sb.append(server.getLDAPURL());
        sb.append(String.valueOf(server.getLADPServerPort()));
        sb.append(server.getDirectoryManagerDN());
        sb.append(server.getPassword());
        sb.append(server.getRoot());
        sb.append(String.valueOf(server.isEncryptionInLayer()));
        sb.append(server.getImportGroupType());
        sb.append(server.getUserAttributeName());
        sb.append(server.getUserCommonName());
        sb.append(server.isUserEnableSAN());
        sb.append(server.getUserSAN());
        sb.append(server.getUserPassword());
        sb.append(server.getUserDistinguishName());
        sb.append(server.getUserFilter());
        sb.append(server.getGroupCommonName());
        sb.append(server.isGroupEnableSAN());
        sb.append(server.getGroupSAN());
        sb.append(server.getGroupMemberType());
        sb.append(server.getGroupDistinguishName());
        sb.append(server.getGroupFilter());
        sb.append(server.getAdminGroup());
        // Unchanged means the server's values match both the stored LDAP properties and this
        // object's fields. Example: with server port -1, updateSetting stored an empty port, so
        // the joined texts differ in -1 versus nothing, the hashes differ barring a collision, and
        // the save goes on.
        int _hashCode = sb.toString().hashCode();
        if ((_hashCode == this.storeCharacteristic())
                && (_hashCode == this.hashCode())) {
            return "LDAP_M_00001";
        }
        // With non-imported support on, the admin group name must be set, and it is checked
        // against the directory using this object's unsaved settings.
        if (this.enableNoneImportLDAPSupport) {
            String _groupAdmin = this.groupSchemaAdmin;
            if (_groupAdmin == null || _groupAdmin.length() == 0) {
                return "LDAP_M_00007";
            }
            String _ret1 = checkAdminGroup(_groupAdmin);
            String _ret2 = checkAdministratorRole();
            // The save is refused only when both checks report a problem; the group check's key is
            // then returned and the role check's key is dropped.
            if (_ret1 != null && _ret2 != null) {
                return _ret1;
            }
        }

        server.setEnableLDAPProviders(this.enableNoneImportLDAPSupport);
        server.setLdapEnable(this.enableLDAPSupport);
        server.setLDAPVersion(this.LDAPVersionNum);
        server.setImportUserUponAuthentication(this.autoImportedLDAPUser);
        server.setLDAPURL(this.LDAPURL);
        // An empty or non-numeric port leaves port at 0, which is what the server receives; the
        // parse error is logged, not returned.
        int port = 0;
        try {
            port = Integer.parseInt(LDAPServerPort);
        } catch (Exception e) {
        	ServiceLogger.logError(e, 3);
        }

        server.setLADPServerPort(port);
        server.setRoot(this.LDAPRootEntry);
        server.setEncryptionInLayer(this.isUsingSSL);
        server.setImportGroupType(this.importLDAPGroupType);
        server.setDirectoryManagerDN(this.LDAPDN);
        server.setPassword(this.LDAPPW);
        server.setUserAttributeName(this.userSchemaName);
        server.setUserCommonName(this.userSchemaCommon);
        server.setUserEnableSAN(this.userSchemaEnableSAN);
        server.setUserSAN(this.userSchemaSAN);
        server.setUserPassword(this.userSchemaPW);
        server.setUserDistinguishName(this.userSchemaDN);
        server.setUserFilter(this.userSchemaFilter);
        server.setGroupCommonName(this.groupSchemaCommon);
        server.setGroupEnableSAN(this.groupSchemaEnableSAN);
        server.setGroupSAN(this.groupSchemaSAN);
        server.setGroupMemberType(this.groupSchemaType);
        server.setGroupDistinguishName(this.groupSchemaDN);
        server.setAdminGroup(this.groupSchemaAdmin);
        server.setGroupFilter(this.groupSchemaFilter);
        // Only a failure in saveProperties ends with LDAP_M_00002; the setters above have already
        // changed the server object by then.
        try {
            server.saveProperties();
        } catch (Exception ex) {
        	ServiceLogger.logError(ex);
            return "LDAP_M_00002";
        }
        return "LDAP_M_00003";
    }

    /**
     * Connects with the candidate settings from toProperties and reads all groups keyed by name.
     * Returns null when the named group exists and yields at least one user name, LDAP_M_00008
     * when the group is absent, LDAP_M_00009 when no user is found, or LDAP_M_00004 when the group
     * lookup throws.
     */
    @SuppressWarnings({ "rawtypes" })
    private String checkAdminGroup(String groupName) {
        LDAPEnvironments _environments = new LDAPEnvironments(
                this.toProperties());
        LDAPConnection _connection = new LDAPConnectionImpl(_environments);
        _connection.connect();
        Hashtable LDAPGroups = new Hashtable();
        try {
            LDAPGroups = _connection.getAllLDAPGroups();
        } catch (NamingException e) {
        	ServiceLogger.logError(e, 3);
            return "LDAP_M_00004";
        }
        LDAPGroup adminGroup = (LDAPGroup) LDAPGroups.get(groupName);
        if (adminGroup == null) {
            return "LDAP_M_00008";
        }
        // Only whether the vector is empty matters here, so collecting a single name is enough.
        Vector userVec = collectUserNames(LDAPGroups, groupName, new Vector());

        int userSize = userVec.size();
        if (userSize == 0) {
            return "LDAP_M_00009";
        }
        return null;
    }

    /**
     * Adds a user name of the group, or else of its sub groups, to the
     * given vector; stops at the first group that has users.
     */
    @SuppressWarnings({ "rawtypes" })
    private Vector collectUserNames(Hashtable LDAPGroups, String groupName,
            Vector userVec) {
        // A sub group name that is not in the table adds nothing.
        LDAPGroup group = (LDAPGroup) LDAPGroups.get(groupName);
        if (group == null) {
            return userVec;
        }

        Vector userVec1 = group.getUserNames();
        // The loop body returns on its first pass, so a group with users adds just its first user
        // name and its sub groups are not visited.
        for (int j = 0; j < +userVec1.size(); j++) {
            userVec.add((String) userVec1.elementAt(j));
            return userVec;
        }

        // A group without users visits each sub group in order. Recursive results are ignored
        // because they add into the same vector, and each user-less branch can add a name, so more
        // than one name may come back. Sub group links that loop among groups without users would
        // recurse without end.
        Vector groupVec = group.getSubGroupNames();
        for (int i = 0; i < groupVec.size(); i++) {
            collectUserNames(LDAPGroups, (String) groupVec.elementAt(i),
                    userVec);
        }

        return userVec;
    }

    @SuppressWarnings({ "rawtypes" })
    private String checkAdministratorRole() {
        LDAPManager manager = UserDataToolkit.getLdapManager();
        Vector roleMaps = manager.getRoleMaps();
        boolean bFlag = false;
        Enumeration en = roleMaps.elements();
        while (en.hasMoreElements()) {
            RoleMap map = (RoleMap) en.nextElement();
            // The role name must match administrators exactly, case included.
            if (map.getRoleName().equals("administrators")) {
                bFlag = true;
                break;
            }
        }
        if (!bFlag) {
            return "LDAP_M_00005";
        }
        boolean bExistUser = false;
        Vector allUsers = new Vector();
        // If listing users throws, the vector stays empty, so the method ends with LDAP_M_00006.
        try {
            allUsers = manager.getAllLDAPUsers();
        } catch (NamingException e) {
        	ServiceLogger.logError(e);
        }
        for (int i = 0; i < allUsers.size(); i++) {
            String userName = ((LDAPUser) allUsers.elementAt(i)).getName();
            // Roles are looked up per user by name, and the scan stops at the first user holding
            // administrators.
            Vector userRoles = manager.getRoleNamsByFilter(userName);
            if (userRoles.contains("administrators")) {
                bExistUser = true;
                break;
            }
        }
        if (!bExistUser) {
            return "LDAP_M_00006";
        }
        return null;
    }

    @SuppressWarnings({ "rawtypes" })
    public Properties toProperties() {
        Properties properties = new Properties();
        properties.put("Current Settings", this.settingName);
        properties.put("enableNoneImportedLDAPSupport",
                String.valueOf(this.enableNoneImportLDAPSupport));
        properties.put("enableLDAPSupport",
                String.valueOf(this.enableLDAPSupport));
        properties.put("ldapVersion", this.LDAPVersionNum);
        properties.put("enableAutoImportLDAPUser",
                String.valueOf(this.autoImportedLDAPUser));
        properties.put("ldaprealm.remember_password",
                String.valueOf(this.isRememberPW));
        properties.put("url", this.LDAPURL);
        // The port goes in as text, empty when updateSetting found it out of range.
        properties.put("serverPort", this.LDAPServerPort);
        properties.put("rootEntry", this.LDAPRootEntry);
        properties.put("isUsingSSL", String.valueOf(this.isUsingSSL));
        properties.put("importGroupType", this.importLDAPGroupType);
        properties.put("directoryManagerDN", this.LDAPDN);
        properties.put("password", this.LDAPPW);
        properties.put("userAN", this.userSchemaName);
        properties.put("userCN", this.userSchemaCommon);
        properties.put("userEnableSAN", String.valueOf(this.userSchemaEnableSAN));
        properties.put("userSAN", this.userSchemaSAN);
        properties.put("userPassword", this.userSchemaPW);
        properties.put("userDN", this.userSchemaDN);
        properties.put("userFilter", this.userSchemaFilter);
        properties.put("groupCN", this.groupSchemaCommon);
        properties.put("groupEnableSAN",
                String.valueOf(this.groupSchemaEnableSAN));
        properties.put("groupSAN", this.groupSchemaSAN);
        properties.put("groupMemberType", this.groupSchemaType);
        properties.put("groupDN", this.groupSchemaDN);
        properties.put("groupFilter", this.groupSchemaFilter);
        properties.put("groupAdminGroup", this.groupSchemaAdmin);
        return properties;
    }

    /**
     * Fingerprints the fields by joining their text in a fixed order and hashing the result with
     * String.hashCode; saveLDAPSettings compares it with the same join built from the server
     * object. A new field must go at the same position in all three joins.
     */
    @Override
    public int hashCode() {
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf(this.enableNoneImportLDAPSupport));
        sb.append(String.valueOf(this.enableLDAPSupport));
        sb.append(this.LDAPVersionNum);
        sb.append(String.valueOf(this.autoImportedLDAPUser));
        sb.append(this.LDAPURL);
        // String.valueOf on the port text changes nothing unless it is null, where it yields the
        // text null, as the other appends do.
        sb.append(String.valueOf(this.LDAPServerPort));
        sb.append(this.LDAPDN);
        sb.append(this.LDAPPW);
        sb.append(this.LDAPRootEntry);
        sb.append(String.valueOf(this.isUsingSSL));
        sb.append(this.importLDAPGroupType);
        sb.append(this.userSchemaName);
        sb.append(this.userSchemaCommon);
        sb.append(String.valueOf(this.userSchemaEnableSAN));
        sb.append(this.userSchemaSAN);
        sb.append(this.userSchemaPW);
        sb.append(this.userSchemaDN);
        sb.append(this.userSchemaFilter);
        sb.append(this.groupSchemaCommon);
        sb.append(String.valueOf(this.groupSchemaEnableSAN));
        sb.append(this.groupSchemaSAN);
        sb.append(this.groupSchemaType);
        sb.append(this.groupSchemaDN);
        sb.append(this.groupSchemaFilter);
        sb.append(this.groupSchemaAdmin);
        return sb.toString().hashCode();
    }

    /**
     * Builds the same joined fingerprint from the stored LDAP properties returned by LDAPData,
     * using the keys toProperties writes; a missing key appends the text null. Example:
     * enableLDAPSupport stored as true contributes true, matching String.valueOf(true) on the
     * server side.
     */
    public int storeCharacteristic() {
        @SuppressWarnings("rawtypes")
		Hashtable props = LDAPData.getLDAPProperties();
        StringBuffer sb = new StringBuffer();
        sb.append(props.get("enableNoneImportedLDAPSupport"));
        sb.append(props.get("enableLDAPSupport"));
        sb.append(props.get("ldapVersion"));
        sb.append(props.get("enableAutoImportLDAPUser"));
        sb.append(props.get("url"));
        sb.append(props.get("serverPort"));
        sb.append(props.get("directoryManagerDN"));
        sb.append(props.get("password"));
        sb.append(props.get("rootEntry"));
        sb.append(props.get("isUsingSSL"));
        sb.append(props.get("importGroupType"));
        sb.append(props.get("userAN"));
        sb.append(props.get("userCN"));
        sb.append(props.get("userEnableSAN"));
        sb.append(props.get("userSAN"));
        sb.append(props.get("userPassword"));
        sb.append(props.get("userDN"));
        sb.append(props.get("userFilter"));
        sb.append(props.get("groupCN"));
        sb.append(props.get("groupEnableSAN"));
        sb.append(props.get("groupSAN"));
        sb.append(props.get("groupMemberType"));
        sb.append(props.get("groupDN"));
        sb.append(props.get("groupFilter"));
        sb.append(props.get("groupAdminGroup"));
        return sb.toString().hashCode();
    }

}
