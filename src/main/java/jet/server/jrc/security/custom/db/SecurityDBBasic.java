/*
 * Builds and holds one realm's security tables and seeds them with default records. The tables
 * come either from a JRDataService or are created over a Database. Both constructors fill the
 * table fields first, then add the admin and guest users, then the "administrators" and "everyone"
 * roles with their memberships, then the extended ACL entry for "administrators"; only the
 * Database constructor also creates the root "/" ACL. Each seeding step looks up the record before
 * adding it, so building again over the same tables does not add duplicates. Getters hand the
 * tables and the built-in admin name/password pair to callers such as the group providers.
 */
package jet.server.jrc.security.custom.db;

import java.io.IOException;
import java.util.Date;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.db.UpdateDetailsTableImpl;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.AclEntryTableImpl;
import jet.server.db.security2.AclTableImpl;
import jet.server.db.security2.AclsWithResourceRecord;
import jet.server.db.security2.AclsWithResourceTable;
import jet.server.db.security2.AclsWithResourceTableImpl;
import jet.server.db.security2.ExtendAclEntryRecord;
import jet.server.db.security2.ExtendAclEntryTable;
import jet.server.db.security2.ExtendAclEntryTableImpl;
import jet.server.db.security2.GUProfileTable;
import jet.server.db.security2.GUProfileTableImpl;
import jet.server.db.security2.GroupProfileTable;
import jet.server.db.security2.GroupProfileTableImpl;
import jet.server.db.security2.GroupTable;
import jet.server.db.security2.GroupTableImpl;
import jet.server.db.security2.OrganizationTable;
import jet.server.db.security2.RGProfileTable;
import jet.server.db.security2.RGProfileTableImpl;
import jet.server.db.security2.RoleProfileTable;
import jet.server.db.security2.RoleProfileTableImpl;
import jet.server.db.security2.RoleTable;
import jet.server.db.security2.RoleTableImpl;
import jet.server.db.security2.UserProfileTable;
import jet.server.db.security2.UserProfileTableImpl;
import jet.server.db.security2.UserRecord;
import jet.server.db.security2.UserTable;
import jet.server.db.security2.UserTableImpl;
import jet.server.jrc.JRDataService;
import jet.server.jrc.security.custom.SecurityUtil;
import jet.server.util.ServerUtil;
import jet.util.Base64;

/**
 * 此类配合SecurityDBEnv, 在得到Realm名时, 提供安全相关数据表的操作.
 * 支持从JRDataService中得到相应的数据表, 也提供从单独的Database
 * 直接得到数据表的方法.
 * @see jet.server.jrc.security.custom.db.SecurityDBEnv
 */
public class SecurityDBBasic {
    /**
     * Stored in encoded form as the password of accounts that have none; when the admin record's
     * decoded password equals it, the built-in pair gets an empty string instead.
     */
    public static final String NULL_PASSWORD = "NullPassword.example";

    /**
     * Only initFromService assigns this, so it stays null when the object is built from a
     * Database.
     */
    private OrganizationTable organizationTable = null;
    private UserTable userTable = null;
    private UserProfileTable userProfileTable = null;
    private RoleTable roleTable = null;
    private AclsWithResourceTable aclsWithResourceTable;
    private AclEntryTable aclEntryTable;
    private RoleProfileTable roleProfileTable = null;
    private GroupTable groupTable = null;
    private GroupProfileTable groupProfileTable = null;
    private RGProfileTable rgProfileTable = null;
    private GUProfileTable guProfileTable = null;
    private ExtendAclEntryTable extendAclEntryTable = null;

    /**
     * Index 0 holds the admin user name and index 1 its plain-text password;
     * initAdminAndGuestUsers fills it and falls back to "admin"/"admin" when nothing else was
     * recorded.
     */
    private String[] builtinAdminUserPwd = new String[2];

    /**
     * Assigned only when initSystemBuildAcl creates the root ACL; otherwise it keeps its default
     * of 0.
     */
    public int defaultAclID;

    private String realmName;

    public int getDefaultAclID() {
	return this.defaultAclID;
    }

    /**
     * Users must be seeded before roles, because initRolesAndProfiles reads the admin user to add
     * its memberships.
     */
    public SecurityDBBasic(JRDataService jds, String realmName) {
	this.realmName = realmName;
	this.initFromService(jds);
	this.initAdminAndGuestUsers();
	this.initRolesAndProfiles();
	this.initExtendAclEntries();
    }

    /**
     * Same seeding as the service constructor, plus the root ACL, which initSystemBuildAcl skips
     * when it already exists.
     */
    public SecurityDBBasic(Database ds, String realmName) {
	this.realmName = realmName;
	this.initTables(ds);
	this.initAdminAndGuestUsers();
	this.initRolesAndProfiles();
	this.initSystemBuildAcl();
	this.initExtendAclEntries();
    }

    /**
     * A single UpdateDetailsTableImpl is passed to every table, and the ACL table is built only to
     * be handed to the resource ACL table; no organization table is created here.
     */
    private void initTables(Database ds) {
	UpdateDetailsTableImpl updateDetailsTable;

	updateDetailsTable = UpdateDetailsTableImpl.newInstance(ds);

	this.userTable = UserTableImpl.newInstance(ds, updateDetailsTable);
	this.userProfileTable = UserProfileTableImpl.newInstance(ds,
		updateDetailsTable);
	this.roleTable = RoleTableImpl.newInstance(ds, updateDetailsTable);

	AclTableImpl aclTable = AclTableImpl.newInstance(ds, updateDetailsTable);
	this.aclsWithResourceTable = AclsWithResourceTableImpl.newInstance(ds,
		updateDetailsTable, aclTable);

	this.aclEntryTable = AclEntryTableImpl.newInstance(ds,
		updateDetailsTable);

	this.groupTable = GroupTableImpl.newInstance(ds, updateDetailsTable);
	this.groupProfileTable = GroupProfileTableImpl.newInstance(ds,
		updateDetailsTable);
	this.rgProfileTable = RGProfileTableImpl.newInstance(ds,
		updateDetailsTable);
	this.guProfileTable = GUProfileTableImpl.newInstance(ds,
		updateDetailsTable);
	this.roleProfileTable = RoleProfileTableImpl.newInstance(ds,
		updateDetailsTable);

	this.extendAclEntryTable = ExtendAclEntryTableImpl.newInstance(ds,
		updateDetailsTable);
    }

    private void initFromService(JRDataService jds) {
	this.organizationTable = jds.getOrganizationTable();
	this.userTable = jds.getUserTable();
	this.userProfileTable = jds.getUserProfileTable();

	this.roleTable = jds.getRoleTable();
	this.aclsWithResourceTable = jds.getAclsWithResourceTable();
	this.aclEntryTable = jds.getAclEntryTable();

	this.groupTable = jds.getGroupTable();
	this.groupProfileTable = jds.getGroupProfileTable();
	this.rgProfileTable = jds.getRGProfileTable();
	this.guProfileTable = jds.getGUProfileTable();

	this.roleProfileTable = jds.getRoleProfileTable();
	this.extendAclEntryTable = jds.getExtendAclEntryTable();
    }

    /**
     * Seeds the admin and guest accounts and records the admin credentials. The install
     * credentials are split into a name and a password: an empty name becomes "admin", and an
     * empty password becomes the encoded placeholder. If the table already has an admin user not
     * named "guest", that user's name and decoded password are recorded instead. For example,
     * "ops:secret" over an empty table adds user ops with encode("secret") and records
     * {"ops","secret"}.
     */
    private void initAdminAndGuestUsers() {
	int addAdmin = 0;

	String adminUserNameAndPS = getAdminUserNameAndPS();

	if (adminUserNameAndPS != null) {
	    // The split is at the first colon, so the password may itself contain colons: "a:b:c"
	    // gives name "a" and password "b:c".
	    int idx = adminUserNameAndPS.indexOf(":");
	    String adminUserName = adminUserNameAndPS.substring(0, idx);
	    String password = adminUserNameAndPS.substring(idx + 1,
		    adminUserNameAndPS.length());

	    if (adminUserName == null || adminUserName.length() == 0) {
		adminUserName = "admin";
	    }

	    if (password == null || password.length() == 0) {
		password = ServerUtil.encode(NULL_PASSWORD);
	    } else {
		password = ServerUtil.encode(password);
	    }

	    UserRecord incomingAdminRec = userTable
		    .getUserRecordbyUN(adminUserName);

	    // This is a different lookup from the one above: it finds whatever user the table marks as
	    // admin, whatever its name.
	    UserRecord urec = userTable.getAdminUser();

	    if (urec == null) {
		addAdmin = 1;
	    } else {
		String s = urec.getName();

		/**
		 * admin user name为guest时, 需要另建admin user
		 */
		if (s.equals("guest")) {
		    addAdmin = 1;
		} else {
		    /**
		     * 使用表中已有的admin user
		     */
		    builtinAdminUserPwd[0] = s;
		    String pwd = ServerUtil.decode(urec.getPassword());
		    if (pwd.equals(NULL_PASSWORD))
			pwd = "";
		    builtinAdminUserPwd[1] = pwd;
		}
	    }

	    // No admin is added when some user already has the incoming name, even if that user is not
	    // the admin; the pair then stays empty until the fallback below.
	    if (incomingAdminRec == null && addAdmin != 0) {
		userTable.addRecord(adminUserName, "JReport Administrator",
			"SystemBuild",
			"",
			new Date(System.currentTimeMillis()), password, true,
			true, 6,
			new Date(System.currentTimeMillis()),
			true, 30, false, true, true, true, true, false, 0,
		0);
		builtinAdminUserPwd[0] = adminUserName;
		// The raw text after the colon is stored, so an empty install password is recorded as ""
		// rather than as the placeholder.
		builtinAdminUserPwd[1] = adminUserNameAndPS.substring(idx + 1);
	    }

	} else {
	    UserRecord admrec = userTable.getAdminUser();
	    if (admrec == null) {
		addAdmin = 1;
	    } else {
		/**
		 * 查看是否为admin
		 */
		String s = admrec.getName();
		if (s.equals("guest")) {
		    addAdmin = 1;
		}
	    }

	    // This path creates "admin" with the encoded password "admin" but leaves the pair for the
	    // fallback below to fill.
	    if (addAdmin != 0) {
		userTable.addRecord("admin", "JReport Administrator",
			"SystemBuild",
			"",
			new Date(System.currentTimeMillis()), ServerUtil
				.encode("admin"),
			true, true, 6,
			new Date(System.currentTimeMillis()),
			true, 30, false, true, true, true, true, false, 0,
		0);
	    }
	}

	// Reached when no credentials were recorded above, for example when the incoming name was
	// already taken by a non-admin user.
	if (builtinAdminUserPwd[0] == null) {
	    builtinAdminUserPwd[0] = "admin";
	    builtinAdminUserPwd[1] = "admin";
	}

	// The guest account is created only once, with the encoded placeholder as its password.
	UserRecord guestRec = userTable.getUserRecordbyUN("guest");
	if (guestRec == null) {
	    userTable.addRecord("guest", "guest", "SystemBuild",
		    "",
		    new Date(System.currentTimeMillis()),
		    ServerUtil.encode(NULL_PASSWORD), true, true, 6,
		    new Date(System.currentTimeMillis()),
		    true, 30, false, true, true, true, true, false, 0,
		    0);
	}
    }

    /**
     * Gets the initial adminName:adminPassWord from the install properties.
     * @return return adminName ":" + adminPassWord
     */
    public String getAdminUserNameAndPS() {
	// The property value is Base64-decoded and read as UTF-8. "admin:admin" is returned when the
	// install properties or the property are missing or empty, or when decoding throws
	// IOException.
	String adminUserNameAndPS = null;

	ExProperties installProps = ServerEnv.getInstallProps();
	if (installProps == null) {
	    return "admin:admin";
	}
	String securityInfo = installProps.getProperty("server.securityInfo");

	if (securityInfo == null || securityInfo.length() == 0) {
	    return "admin:admin";
	}

	try {
	    byte[] secInfoBytes = Base64.decode(securityInfo.getBytes());
	    adminUserNameAndPS = new String(secInfoBytes, "UTF8");
	} catch (IOException e) {
	    /**
	     * Fall back to the default admin user info
	     */
	    adminUserNameAndPS = "admin:admin";
	}

	return adminUserNameAndPS;
    }

    /**
     * Must run after initAdminAndGuestUsers: it reads the admin user and skips it when none exists. The
     * admin is put into "administrators", and is added to "everyone" together with guest only when
     * the "everyone" role is first created.
     */
    private void initRolesAndProfiles() {
	// The admin name is read after user seeding; it is null when the table has no admin user, and
	// the membership steps below are then skipped.
	UserRecord admurec = userTable.getAdminUser();
	String dft_admun = admurec == null ? null : admurec.getName();

	if (roleTable.getRole("administrators") == null) {
	    roleTable.addRecord("administrators",
		    true,
		    "SystemBuild",
		    0
		    );
	}

	// Guest and admin join "everyone" only in the run that creates the role; users are not added
	// to a role that already existed.
	if (roleTable.getRole("everyone") == null) {
	    roleTable.addRecord("everyone",
		    true,
		    "SystemBuild",
		    0);

	    if (userProfileTable.getRecord("guest", "everyone") == null) {
		userProfileTable.addRecord("guest", "everyone");
	    }
	    if (dft_admun != null
		    && dft_admun.length() != 0
		    && (userProfileTable.getRecord(dft_admun, "everyone") == null)) {
		userProfileTable.addRecord(dft_admun, "everyone");
	    }
	}

	// Unlike the "everyone" membership, this runs on every construction and adds the admin only if
	// the membership is missing.
	if (dft_admun != null
		&& dft_admun.length() != 0
		&& (userProfileTable.getRecord(dft_admun, "administrators")) == null) {
	    userProfileTable.addRecord(dft_admun, "administrators");
	}
    }

    /**
     * 为根目录"/"创建默认的Acl
     */
    void initSystemBuildAcl() {
	// The root is looked up with resource type -1; a negative ID means it has no ACL record yet.
	int aclID = aclsWithResourceTable.getRecordIDByResourcePath("/", -1);

	/**
	 * If the root folder record exists, its acl has already been created
	 */
	if (aclID >= 0) {
	    return;
	}

	String aclName = SecurityUtil.createAclName("/", -1);

	AclsWithResourceRecord awreco = aclsWithResourceTable.addRecord("/",
		-1, aclName, "System", new Date(System.currentTimeMillis()));
	// Only this path sets defaultAclID; when the early return above is taken, the field keeps its
	// previous value.
	defaultAclID = awreco.getAclID();
	aclEntryTable.addRecord(defaultAclID, (byte) 2,
		"everyone", true, 3);

    }

    /**
     * Adds an extended entry for "administrators" with principal type 2 and code 15, but only when
     * no such entry exists yet.
     */
    private void initExtendAclEntries() {
	ExtendAclEntryRecord e = extendAclEntryTable.getExtendAclEntryRecord(
		"administrators", (byte) 2);
	if (e == null) {
	    extendAclEntryTable.addRecord("administrators",
		    (byte) 2,
		    15);
	}
    }

    public AclsWithResourceTable getAclsWithResourceTable() {
	return aclsWithResourceTable;
    }

    public AclEntryTable getAclEntryTable() {
	return aclEntryTable;
    }

    /**
     * GroupPrivilegeProviderDBImpl reads the extended ACL entries through this getter.
     */
    public ExtendAclEntryTable getExAclEntrTable() {
	return extendAclEntryTable;
    }

    public GroupProfileTable getGroupProfileTable() {
	return groupProfileTable;
    }

    public GroupTable getGroupTable() {
	return groupTable;
    }

    public GUProfileTable getGuProfileTable() {
	return guProfileTable;
    }

    public RGProfileTable getRgProfileTable() {
	return rgProfileTable;
    }

    public RoleProfileTable getRoleProfileTable() {
	return roleProfileTable;
    }

    public RoleTable getRoleTable() {
	return roleTable;
    }

    public UserProfileTable getUserProfileTable() {
	return userProfileTable;
    }

    public OrganizationTable getOrganizationTable() {
	return organizationTable;
    }

    public UserTable getUserTable() {
	return userTable;
    }

    /**
     * This returns the internal array itself, so changes a caller makes to it are seen by this
     * object.
     */
    public String[] getBuiltinAdminUserPwd() {
	return builtinAdminUserPwd;
    }

    public String getRealmName() {
	return realmName;
    }

}
