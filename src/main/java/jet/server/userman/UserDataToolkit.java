/*
 * Static helpers for the user-management store. They save and delete realm, group, ACL,
 * resource-protection and user properties as files under ServerEnv.realmsPath/<realm>/, and seed a
 * realm with default users, groups, ACLs and resources. They also hold a shared
 * name-to-RptResourceManager table and the mail-list lookup. Each save creates the realm or user
 * folder before writing, and user names are lowercased in every user path so that save, load and
 * delete reach the same folder. initRealm only creates what is missing, so compatibleChack can run
 * it on an existing realm before rewriting wildcard resource names.
 */
package jet.server.userman;

import java.io.File;
import java.io.IOException;
import java.security.acl.NotOwnerException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.EncodeExProperties;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.UserMailList;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.log.ServiceLogger;
import jet.server.resource.RptResourceManager;
import jet.server.util.WebSecurityUtil;

public class UserDataToolkit {
	public static final String admin = "admin";
	public static final String guest = "guest";
	public static final String adminGroup = "administrators";
	public static final String worldGroup = "everyone";
	public static final String adminAcl = "adminAcl";
	public static final String rootAcl = "rootAcl";
	
	public static final String defaultRealm = "defaultRealm";	
	
	public static final String USER_FOLDER_PROP_FILENAME = "folder.properties";		
	public static final String PROP_MY = "my";
	public static final String PROP_PUBLIC = "public";	
	
	
    /********************** Report Managers Pool ***************/
    public static Hashtable htManager = new Hashtable();

    /**
     * Checked first by getMailList; the statically set mailList is used only when this is null or
     * returns no list.
     */
    public static UserAuthenticator authenticator = null;
    public static UserMailList mailList = null;
    public static void setMailList(UserMailList mailList) {
    	UserDataToolkit.mailList = mailList;
    }
    /**
     * The authenticator's list takes precedence over the one given to setMailList. The local
     * variable hides the static field, so the final return reads the static one.
     */
    public static UserMailList getMailList() {
    	if(authenticator != null) {
    		UserMailList mailList = authenticator.getMailList();
    		if(mailList != null)
    			return mailList;
    	}
    	return mailList;    	
    }
    
    
    /**
     * Accepts only ASCII letters, digits and underscore, so "user_1" passes and "user-1" fails. An
     * empty name passes because the loop never runs, and a null name throws NullPointerException.
     */
    public static boolean isValidName(String name) {
        for(int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if(!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_'))
                return false;
        }

        return true;
    }

    /**
     * A manager is built only for a name not yet in the table, so repeated calls keep the first
     * one. The same ResourceProtector supplies the resource info and is also passed as the
     * manager's protector.
     */
    public static void addManager(String name) {
        if(htManager.get(name) == null) {
            ResourceProtector resourceProtector = new ResourceProtector(name);
            Object accessController = null;
            RptResourceManager rm = new RptResourceManager(resourceProtector
                .getResourceInfo(),
                ServerEnv.needSecurity(), ServerEnv.getMimeTypeTable(), name,
                resourceProtector);
            htManager.put(name, rm);
        }
    }

    public static void removeManager(String name) {
        htManager.remove(name);
    }

    public static void removeAllManager() {
        // Assigns a new table instead of clearing the old one, so code that read htManager earlier
        // still sees the old entries.
        htManager = new Hashtable();
    }

    /**
     * Returns null when no manager was added under this name.
     */
    public static RptResourceManager getManager(String name) {
        return (RptResourceManager)htManager.get(name);
    }

	
	///////////////////////////////////////////////////////////////////////////
	// Realms
	///////////////////////////////////////////////////////////////////////////
	public static Enumeration getRealmNames() {
		return Realm.list().elements();
	}
	
	/**
	 * Creates the realm folder on first use, then writes realm.properties into it.
	 */
	public static void saveRealmProperties(ExProperties props, String realmName) throws IOException {
		// <base>/<realm>
		String folderPath = ServerEnv.realmsPath + realmName + File.separator;
		
		File folder = WebSecurityUtil.validateFilePath(folderPath);
		if (!folder.exists())
			folder.mkdirs();
			
		// <base>/<realm>/realm.properties
		props.save(folderPath + "realm.properties", "");
	}
	
	/**
	 * Returns with props unchanged when an argument is null or empty or the file does not exist,
	 * so values already in props stay as they are.
	 */
	public static void loadRealmProperties(ExProperties props, String realmName) throws IOException {
		if (props == null || realmName == null	|| realmName.length() == 0)
			return;
		
		// <base>/<realm>/realm.properties
		String filepath = ServerEnv.realmsPath + realmName + File.separator + "realm.properties";
		File file = WebSecurityUtil.validateFilePath(filepath);
		if (!file.exists())
			return;
		
		props.load(file);
	}
	
	/**
	 * Returns null only for a null or empty realm name. A missing file yields an empty
	 * EncodeExProperties, not null.
	 */
	public static EncodeExProperties loadRealmProperties(String realmName) throws IOException {
		if (realmName == null || realmName.length() == 0)
			return null;
		
		EncodeExProperties props = new EncodeExProperties();
		loadRealmProperties(props, realmName);
		return props;
	}	
	
	/**
	 * The empty-name guard stops the path from becoming realmsPath followed by a separator, which
	 * would delete the whole base folder. A null name throws NullPointerException.
	 */
	public static void deleteRealmData(String realmName) {
		if(realmName.equals(""))
			return;
		deleteFile(ServerEnv.realmsPath + realmName + File.separator);
	}

	
	///////////////////////////////////////////////////////////////////////////
	// Groups
	///////////////////////////////////////////////////////////////////////////
	/**
	 * don't save any ldap properties
	 */
	public static void saveGroupProperties(GroupImpl group) throws IOException {
		// LDAP groups return early, so no .grp file is written for them.
		if(group.getLdapFlag())
			return;
		
		String realmName = group.getRealmName();
		String groupName = group.getName();
		
		saveGroupProperties(group.getProperties(), realmName, groupName);
	}
	
	/**
	 * Each group gets its own <group>.grp file in the realm folder, beside realm.properties and
	 * the .acl files. The group name is used as given and is not lowercased.
	 */
	public static void saveGroupProperties(ExProperties props, String realmName, String groupName) throws IOException {
		// <base>/<realm>
		String folderPath = ServerEnv.realmsPath + realmName + File.separator;
		
		File folder = WebSecurityUtil.validateFilePath(folderPath);
		if (!folder.exists())
			folder.mkdirs();
			
		// <base>/<realm>/<group>.grp
		props.save(folderPath + groupName + ".grp", "");
	}	
	
	/**
	 * Removes only the .grp file. Group names stored in users' account.properties are not changed
	 * here.
	 */
	public static void deleteGroupData(String realmName, String groupName) {
		deleteFile(ServerEnv.realmsPath + realmName + File.separator + groupName + ".grp");
	}	

	///////////////////////////////////////////////////////////////////////////
	// Acls
	///////////////////////////////////////////////////////////////////////////
	public static void saveAclProperties(AclImpl acl) throws IOException {
		String realmName = acl.getRealmName();
		String aclName = acl.getName();
		
		saveAclProperties(acl.getProperties(), realmName, aclName);
	}
	
	/**
	 * Uses the same layout as groups: <acl>.acl in the realm folder, with the name as given.
	 */
	public static void saveAclProperties(ExProperties props, String realmName, String aclName) throws IOException {
		// <base>/<realm>
		String folderPath = ServerEnv.realmsPath + realmName + File.separator;
		
		File folder = WebSecurityUtil.validateFilePath(folderPath);
		if (!folder.exists())
			folder.mkdirs();
			
		// <base>/<realm>/<acl>.acl
		props.save(folderPath + aclName + ".acl", "");
	}		
	
	public static void deleteAclData(String realmName, String aclName) {
		deleteFile(ServerEnv.realmsPath + realmName + File.separator + aclName + ".acl");
	}	
	
	
	
	///////////////////////////////////////////////////////////////////////////
	// Resources
	///////////////////////////////////////////////////////////////////////////
	public static void saveResourceProperties(SharedPasswordRealm realm) throws IOException, BadRealmException {
		// getResourceProperties may throw BadRealmException before anything is written to
		// protection.properties.
		saveResourceProperties(realm.getResourceProperties(), realm.getName());
	}
	
	public static void saveResourceProperties(ExProperties props, String realmName) throws IOException {
		// <base>/<realm>
		String folderPath = ServerEnv.realmsPath + realmName + File.separator;
		
		File folder = WebSecurityUtil.validateFilePath(folderPath);
		if (!folder.exists())
			folder.mkdirs();
			
		// <base>/<realm>/protection.properties
		props.save(folderPath + "protection.properties", "");
	}		
	
	
	///////////////////////////////////////////////////////////////////////////
	// Users
	///////////////////////////////////////////////////////////////////////////
	/**
	 * don't save any ldap properties 
	 */
	public static void saveUserProperties(UserImpl user) throws IOException {
		// LDAP users return early, so neither account.properties nor folder.properties is written
		// for them.
		if(user.getLdapFlag())
			return;
		
		String realmName = user.getRealmName();
		String userName = user.getName();
		
		saveUserProperties(user.getProperties(), realmName, userName);
	}
	
	
	/*
	 * 사용자 폴더 프로퍼티 파일이 없을 경우 기본 값으로 만들어 준다. 
	 * 있으면 그 파일을 읽어 들인다.
	 */
	public static ExProperties checkUserFolderProperties(String realmName, String userName) throws IOException {
		// If folder.properties is missing, the defaults are written into props and saved, and the
		// my folder is created; otherwise the file is loaded into props. Either way the returned
		// object holds the values now on disk.
		userName = userName.toLowerCase();
		String userFolderPath = ServerEnv.realmsPath + realmName  + File.separator + userName + File.separator;
		
		ExProperties props = new ExProperties();
		String propsPath = userFolderPath + USER_FOLDER_PROP_FILENAME;
		if(!new File(propsPath).exists()) {//default
			saveUserFolderProperties(getDefaultUserFolderProperties(props, realmName, userName), realmName, userName);
		}
		else {//current
			props.load(userFolderPath + USER_FOLDER_PROP_FILENAME);
		}
		
		return props;
	}
	
	/**
	 * Sets public to the default public catalog and my to <realmsPath><realm>/<user>/my, creating
	 * the user folder if needed. A null props is replaced by a new object. Example: realm
	 * defaultRealm with user Bob gives my = <realmsPath>defaultRealm<sep>bob<sep>my.
	 */
	public static ExProperties getDefaultUserFolderProperties(ExProperties props, String realmName, String userName) throws IOException {
		userName = userName.toLowerCase();
		String userFolderPath = ServerEnv.realmsPath + realmName + File.separator + userName + File.separator;
		File file = WebSecurityUtil.validateFilePath(userFolderPath);
		if(!file.exists()) // 1회만 생성되면 된다. 
			file.mkdirs();

		// public=<default public catalog>, my=<base>/<realm>/<userName>/my
		String publicFolder = ServerEnv.getDefaultPublicCatalog();
		String myFolder = userFolderPath + PROP_MY;

		if(props == null)
			props = new ExProperties();
		
		props.setProperty(PROP_PUBLIC, publicFolder);
		props.setProperty(PROP_MY, myFolder);
		
		return props;
	}
	
	/**
	 * 폴더 설정을 가진 사용자 폴더 프로퍼티 파일을 저장한다.
	 */	
	public static void saveUserFolderProperties(ExProperties props, String realmName, String userName) throws IOException {
		// <base>/<realm>/<userName>
		userName = userName.toLowerCase();
		String userFolderPath = ServerEnv.realmsPath + realmName + File.separator + userName + File.separator;
		File file = new File(userFolderPath);
		if(!file.exists()) // 1회만 생성되면 된다. 
			file.mkdirs();

		String publicFolder = props.getProperty(PROP_PUBLIC, ServerEnv.getDefaultPublicCatalog());
		// When props has no my entry, the path falls back to <user folder>/my; this is the folder
		// created after the save.
		String myFolder = props.getProperty(PROP_MY, userFolderPath + PROP_MY);
		props.save(userFolderPath + USER_FOLDER_PROP_FILENAME, "User Resource");
				
		// create the "my" folder
		File myFolderFile = new File(myFolder);
		// The my folder is created after folder.properties is written, so a custom my path from
		// props is also created.
		if(!myFolderFile.exists())
			myFolderFile.mkdirs();		
	}
	
	/**
	 * folder.properties is written with the defaults only when it is missing, so custom public or
	 * my paths survive this call.
	 */
	public static void saveUserProperties(ExProperties props, String realmName, String userName) throws IOException {
		// <base>/<realm>/<userName>
		userName = userName.toLowerCase();
		String userFolderPath = ServerEnv.realmsPath + realmName + File.separator + userName + File.separator;
		File file = new File(userFolderPath);
		if(!file.exists()) // 1회만 생성되면 된다. 
			file.mkdirs();
		
		// <base>/<realm>/<userName>/account.properties
		props.save(userFolderPath + "account.properties", "");
		
		// When the file is missing, checkUserFolderProperties already writes it. This second save
		// then rewrites it with the same loaded or default values and makes sure the my folder
		// exists.
		saveUserFolderProperties(checkUserFolderProperties(realmName, userName), realmName, userName); 		
	}
	
	/**
	 * As with the realm loader, missing arguments or a missing file leave props unchanged and
	 * raise no error.
	 */
	public static void loadUserProperties(ExProperties props, String realmName, String userName) throws IOException {
		if (props == null || realmName == null || realmName.length() == 0 || userName == null	|| userName.length() == 0)
			return;
		// pay attention to upper and lower case
		String filepath = ServerEnv.realmsPath + realmName + File.separator + userName.toLowerCase() + File.separator + "account.properties";
		File file = new File(filepath);
		if (!file.exists())
			return;
		
		props.load(file);
	}
	
	/**
	 * Returns null only when a name is null or empty. A missing account file gives an empty
	 * object.
	 */
	public static EncodeExProperties loadUserProperties(String realmName, String userName) throws IOException {
		if (realmName == null || realmName.length() == 0 || userName == null || userName.length() == 0)
			return null;
		
		EncodeExProperties props = new EncodeExProperties();
		loadUserProperties(props, realmName, userName);
		return props;
	}	
		
	
	public static void deleteUserData(UserImpl user) {
		String realmName = user.getRealmName();
		String userName = user.getName();
		
		// The name is lowered here, as in the save methods, so the path matches the folder that
		// was written.
		deleteFile(ServerEnv.realmsPath + realmName + File.separator + userName.toLowerCase() + File.separator);
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	//
	///////////////////////////////////////////////////////////////////////////
	/**
	 * delete the file or folder with given name.
	 */
    public static void deleteFile(String filepath) {
		// Deletes depth first: a folder's files are removed and its subfolders recursed into
		// before the folder itself, because File.delete does not remove a non-empty folder. The
		// boolean results of delete are not checked, so failures pass silently, and a path that
		// does not exist is a no-op.
		File file = WebSecurityUtil.validateFilePath(filepath);
		if(file.isDirectory()) {
			// Ensures child names join to the folder path with exactly one separator.
			if (!filepath.endsWith(File.separator))
				filepath += File.separator;
			
			String[] list = file.list();
			if(list != null && list.length > 0) {
				for(int i = 0; i < list.length; i++) {
		            File childFile = new File(filepath + list[i]);
		            if (childFile.isDirectory())
		            	deleteFile(childFile.getPath());
		            else
		            	childFile.delete();
		        }
			}
		}
		
		// Reached for plain files as well as for the emptied folder.
		file.delete();
    }
    
	  /**
	   * Permission names that rootAcl leaves out and adminAcl grants. Vector.contains matches them
	   * by exact, case-sensitive name.
	   */
	  static private Vector scheduleOperations = new Vector(8);
	  
	  static {
	  	scheduleOperations.addElement("POST Schedule"); //$NON-NLS-1$
	  		scheduleOperations.addElement("Delete Schedule"); //$NON-NLS-1$
	  		scheduleOperations.addElement("Enable Schedule"); //$NON-NLS-1$
	  		scheduleOperations.addElement("Disable Schedule"); //$NON-NLS-1$
	  		scheduleOperations.addElement("Stop Schedule"); //$NON-NLS-1$
	  		scheduleOperations.addElement("POST Fonts"); //$NON-NLS-1$
	  		scheduleOperations.addElement("Export Schedule To Script File"); //$NON-NLS-1$
	  	scheduleOperations.addElement("Import Schedule From Script File"); //$NON-NLS-1$
	  }	

    
	///////////////////////////////////////////////////////////////////////////
	//
	///////////////////////////////////////////////////////////////////////////	
	public static void initUserData() {
		// Discards every realm and rebuilds only defaultRealm with its seed data, then saves it.
		// Failures are logged and printed but not rethrown, so the caller gets no signal.
		try {
			Realm.clearAll();
			SharedPasswordRealm theRealm = new SharedPasswordRealm(defaultRealm);
			Realm.add(theRealm);
			
			initRealm(theRealm);
			
			theRealm.save();
		} catch (Exception e) {
			ServiceLogger.logError(e);
			e.printStackTrace(System.err);
		}		
	}
	
	/**
	 * Every step checks for existence first, so this can run on an already populated realm. The
	 * admin user is created first because both ACLs use admin as owner and it joins the
	 * administrators group.
	 */
	public static void initRealm(SharedPasswordRealm theRealm) throws NoSuchRealmException, BadRealmException, NoSuchAclException, NotOwnerException, NoSuchUserException, InUseException {
		if(!theRealm.isUserExist(admin)) {
			// Creates admin with an initial password and marks it as administrator.
			theRealm.createUser(admin, "admin");
			((UserImpl)theRealm.getUser(admin)).setAdministrator();
		}
		
		if(!theRealm.isUserExist(guest)) 
			theRealm.createUser(guest, "");
		
		if(!theRealm.isGroupExist(adminGroup)) {
			((GroupImpl)theRealm.makeGroup(adminGroup)).addMember((UserImpl)theRealm.getUser(admin));
		}
		
		if(!theRealm.isGroupExist(worldGroup)) {
			// The result is cast to WorldGroupImpl, so makeGroup must return that type for this
			// name; otherwise a ClassCastException ends initialisation.
			WorldGroupImpl wg = (WorldGroupImpl)theRealm.makeGroup(worldGroup);
		}
		
		if(!theRealm.isAclExist(rootAcl)) {
			AclImpl rootAcl = (AclImpl)theRealm.makeAcl(UserDataToolkit.rootAcl, theRealm.getUser(UserDataToolkit.admin));
			
			// The everyone group gets every permission except the schedule operations and "Set
			// Version Amount".
			AclEntryImpl entry = new AclEntryImpl(worldGroup);
			entry.setRealmName(defaultRealm);
			
			Enumeration enPermissions = Permissions.elements();
			while(enPermissions.hasMoreElements()) {
			    PermissionImpl perm = (PermissionImpl)enPermissions.nextElement();
			    String name = perm.getName();
			    // exclude schedule operations and "Set Version Amount"
			    if(!scheduleOperations.contains(perm.getName()) && !name.equalsIgnoreCase("Set Version Amount") ) //$NON-NLS-1$
			    	entry.addPermission(perm);
			}
			// The entry is added under admin, the same principal passed to makeAcl as owner.
			rootAcl.addEntry(theRealm.getUser(admin), entry);
		}
		if(!theRealm.isResourceExist("/"))
			theRealm.makeResource("/", 0);
		// Runs even when "/" already existed, so the root resource is always rebound to rootAcl.
		theRealm.getResource("/").setAcl((AclImpl) theRealm.getAcl(rootAcl)); //$NON-NLS-1$
		
		// In adminAcl, everyone gets only the schedule operations. Guest gets a second entry
		// marked negative that covers "Delete Schedule" and "Delete Version".
		if(!theRealm.isAclExist(adminAcl)) {
			// add adminAcl, it is used by the resource "<the server>"
			AclImpl adminAcl = (AclImpl)theRealm.makeAcl(UserDataToolkit.adminAcl, theRealm.getUser(UserDataToolkit.admin));
			// administrator
			AclEntryImpl entry = new AclEntryImpl(worldGroup);
			entry.setRealmName(defaultRealm);
			Enumeration enPermissions = Permissions.elements();
			while(enPermissions.hasMoreElements()) {
			    PermissionImpl perm = (PermissionImpl)enPermissions.nextElement();
			    if(scheduleOperations.contains(perm.getName()))
			    	entry.addPermission(perm);
			}
			adminAcl.addEntry(theRealm.getUser(admin), entry);
			
	        AclEntryImpl guestEntry = new AclEntryImpl(guest);
	        guestEntry.setNegativePermissions();
	        guestEntry.setRealmName(defaultRealm);
	        guestEntry.addPermission(Permissions.getPermission("Delete Schedule")); //$NON-NLS-1$			
	        guestEntry.addPermission(Permissions.getPermission("Delete Version")); //$NON-NLS-1$			
	        adminAcl.addEntry(theRealm.getUser(admin), guestEntry);
		}
		if(!theRealm.isResourceExist("<the server>"))
			 theRealm.makeResource("<the server>", 0);
		 // Like the root resource, "<the server>" is rebound to adminAcl on every run.
		 theRealm.getResource("<the server>").setAcl((AclImpl)theRealm.getAcl(adminAcl)); //$NON-NLS-1$		
	}
	
    public static void compatibleChack(SharedPasswordRealm theRealm) {
        try {
            //admin,guest,(defaultRealm)
            initRealm(theRealm);
            //check resource
            
            Hashtable hash = new Hashtable();
            Vector vec = new Vector();
            
            Enumeration resources = theRealm.getResources();
            while(resources.hasMoreElements()) {
                Resource res = (Resource)resources.nextElement();
                String name = res.getName();
                
                // Every wildcard name is queued for deletion, even when its bare path already
                // exists; in that case the existing bare resource keeps its own ACL.
                if(name.endsWith("/*") || name.endsWith("/-")) { //$NON-NLS-1$  //$NON-NLS-2$
                    vec.addElement(name);
                    name = name.substring(0, name.length() - 2);
                }
                if(name.length() == 0) {
                    name = "/"; //$NON-NLS-1$
                }
                
                if(!theRealm.isResourceExist(name)) {
                    // When several wildcard forms map to one path, the first one returned by
                    // getResources decides the ACL.
                    if(!hash.containsKey(name)) {
                        hash.put(name,res.getAclName());
                    }
                }
            }
            
            // Deletion waits until the walk is done, so the resources enumeration is not changed
            // while it is being read.
            for(int i = 0; i < vec.size(); i++) {
                theRealm.deleteResource((String)vec.elementAt(i));
            }
            
            Enumeration hashKeys = hash.keys();
            while(hashKeys.hasMoreElements()) {
                String name = (String)hashKeys.nextElement();
                String aclName = (String)hash.get(name);
                theRealm.makeResource(name, 0);
                theRealm.getResource(name).setAcl(aclName);
            }
            
        }
        catch(Exception e) {
            ServiceLogger.logError(e);
        }
        
    }	
}
