/*
 * Moves security data from an old server home to a new one. loadSecurityData first loads each
 * realm directory under the old home into the in-memory Realm registry and notes which realm names
 * already exist under the new home. Then, for each loaded realm, it creates the realm in the new
 * home if it is absent, and copies groups as roles, the user members of each group as user
 * records, and each user-group pair as a profile record into HSQLDB tables. Records already
 * present are left alone, so running it again adds only what is missing.
 */
package jet.server.userman;

import guitools.toolkit.JDebug;

import java.io.File;
import java.security.Principal;
import java.security.acl.Group;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.EncodeExProperties;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.db.Connector;
import jet.server.db.DataTable;
import jet.server.db.core.ConnectorManager;
import jet.server.db.factory.HSQLDataTableFactory;
import jet.server.db.security.RoleTableImpl;
import jet.server.db.security.UserProfileTableImpl;
import jet.server.db.security.UserTableImpl;
import jet.server.jrc.security.SharedPasswordRealm2;
import jet.server.util.ServerUtil;

public class OldDataLoader {
	public String oldDataURL = "";
	public String newDataURL = "";
	public String newDataBaseURL = "";
	/**
	 * Realm names read from the new home's realm.properties files, without duplicates;
	 * loadNewRealmNames fills it.
	 */
	public Vector newRealmName = new Vector();

	/**
	 * Both arguments are home directories, with or without a trailing separator. Example: old
	 * "/old" gives oldDataURL "/old/realm", and new "/new" gives "/new/realm" and
	 * "/new/properties".
	 */
	public OldDataLoader(String oldPath, String newPath) {
		if (oldPath.endsWith(File.separator)) {
			oldDataURL = oldPath + "realm";
		} else {
			oldDataURL = oldPath + File.separator + "realm";
		}
		if (newPath.endsWith(File.separator)) {
			newDataURL = newPath + "realm";
			newDataBaseURL = newPath + "properties";
		} else {
			newDataURL = newPath + File.separator + "realm";
			newDataBaseURL = newPath + File.separator + "properties";
		}
	}

	/**
	 * Clears the registry first, so afterwards it holds only the realms read from the old home.
	 * Each subdirectory is read through its realm.properties, and plain files are skipped.
	 */
	private void loadOldRealms() {
		JDebug.INFO("Loading security data files...");
		Realm.clearAll();

		if (!oldDataURL.endsWith(File.separator)) {
			oldDataURL += File.separator;
		}

		// File.list returns null when the path is not a readable directory, and that case falls
		// through to the message at the end.
		String[] fileNames = (new File(oldDataURL)).list();
		if ((fileNames != null) && (fileNames.length > 0)) {
			try {
				for (int i = 0; i < fileNames.length; i++) {
					if (!(new File(oldDataURL + fileNames[i])).isDirectory()) {
						continue;
					}
					try {
						SharedPasswordRealm r = new SharedPasswordRealm("");
						r.loadOld(oldDataURL, oldDataURL + fileNames[i]
								+ File.separator + "realm.properties");
						Realm.add(r);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The fallback message below is printed only when the directory is empty or
				// unreadable. A realm that fails to load is reported and the others still load.
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		JDebug.INFO("Loading property files failed!  Using default...");
	}

	/**
	 * Reads only the name key of each subdirectory's realm.properties. The try wraps the whole
	 * loop, so an exception on one directory stops the scan and keeps the names collected so far.
	 */
	private void loadNewRealmNames() {
		JDebug.INFO("Loading security data files...");

		if (!newDataURL.endsWith(File.separator)) {
			newDataURL += File.separator;
		}

		String[] fileNames = (new File(newDataURL)).list();
		if ((fileNames != null) && (fileNames.length > 0)) {
			try {
				for (int i = 0; i < fileNames.length; i++) {
					if (!(new File(newDataURL + fileNames[i])).isDirectory()) {
						continue;
					}
					String sFullName = newDataURL + fileNames[i] + File.separator + "realm.properties";
					EncodeExProperties p = new EncodeExProperties();
					p.load(new File(sFullName));
					String sName = p.getProperty("name", "");
					if(!newRealmName.contains(sName))
						newRealmName.add(sName);						
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private Enumeration listRealmNames()
	{
		return Realm.getRealmNames();
	}
	
	private Enumeration getAllGroups(Realm r) throws BadRealmException {
		return r.getGroups();
	}

	/**
	 * Keeps only members that are users, so nested groups are not carried over as members.
	 */
	private Enumeration getUserNames(Group g) {
		Enumeration members = g.members();
		Vector names = new Vector();

		while (members.hasMoreElements()) {
			Principal p = (Principal) members.nextElement();
			String sName = p.getName();
			if (p instanceof User) {
				names.addElement(sName);
			}
		}
		return names.elements();
	}

	/**
	 * Each call opens its own connector and table on the realm's HSQLDB database. Example: realm
	 * sales maps to jdbc:hsqldb:<newHome>/properties/systable.sales, and three such tables are
	 * opened per realm.
	 */
	private DataTable openDataTable(String realmName){
		// Create Connector
		Properties properties = new Properties();
		properties.put("driver", "org.hsqldb.jdbcDriver");
		properties.put("url", "jdbc:hsqldb:" + newDataBaseURL + File.separator + "systable." + realmName);
		properties.put("user", "sa");
		properties.put("password", "");
		Connector connector = ConnectorManager.newInstance().getConnector(properties);
		// Create DataTable Factory
		HSQLDataTableFactory factory = new HSQLDataTableFactory();
		return factory.createDataTable(connector);
	}

	public void loadSecurityData() throws SQLException, ClassNotFoundException,
			NoSuchRealmException, NoSuchGroupException, NoSuchUserException,
			BadRealmException {
		//1.load in the old realm
		loadOldRealms();
		
		//Collect the realm names of the new system
		loadNewRealmNames();
		
		RoleTableImpl roletb = null;
		UserTableImpl usertb = null;
		UserProfileTableImpl profiletb = null;

		//2. load into the new system
		Enumeration realms = listRealmNames();
		while (realms.hasMoreElements()) {
			String realmName = (String) realms.nextElement();
			Realm r = Realm.get(realmName);
			int authType = r.getScheme();
			// A realm already in the new home keeps its existing tables. Any other realm is first
			// created with the old realm's authentication scheme, and then its tables are opened.
			if(newRealmName.contains(realmName)){
				//The oldRealm already exist in the new system, so load the data when they do not exist.
				roletb = RoleTableImpl.newInstance(openDataTable(realmName));
				usertb = UserTableImpl.newInstance(openDataTable(realmName));
				profiletb = UserProfileTableImpl.newInstance(openDataTable(realmName));
			}else{
				//Create the realm on the new system
				createRealm(realmName, authType);
				System.out.println("Adding realm " + realmName + " to new system!");
				roletb = RoleTableImpl.newInstance(openDataTable(realmName));
				usertb = UserTableImpl.newInstance(openDataTable(realmName));
				profiletb = UserProfileTableImpl.newInstance(openDataTable(realmName));
			}
			
			//Copy all role to new one
			Enumeration allGroups = getAllGroups(r);
			while (allGroups.hasMoreElements()) {
				Group group = (Group) allGroups.nextElement();
				String groupName = group.getName();
				boolean bAdmin = false;
				// The groups named administrators and everyone become roles with the admin flag
				// set; every other group gets false.
				if(groupName.equals("administrators") || groupName.equals("everyone")){
					bAdmin = true;
				}
				//Add Role
				//Real Add
				if(roletb.getRole(groupName) == null){
					System.out.println("Adding group:" + groupName + " to new system!");
					roletb.addRecord(groupName, "RoleRoot",
							new Boolean(bAdmin), "OldSecurityLoad");
				}
				//Add Member
				Enumeration users = getUserNames(group);
				while (users.hasMoreElements()) {
					String userName = (String) users.nextElement();
					// Looks the user up again in the old realm to copy its password policy and
					// audit settings. The stored credential passes through ServerUtil.encode
					// before it is written.
					UserImpl u =  (UserImpl)((SharedPasswordRealm)Realm.get(realmName)).getUser(userName);
					PasswordInfo pi = u.passwordInfo;
					AuditInfo ai = u.auditInfo;
					boolean isResered = false;
					// The admin and guest accounts are marked as reserved in the new user record.
					if(userName.equals("admin") || userName.equals("guest")){
						isResered = true;
					}
					//Real Add
					if(usertb.getUserRecordbyUN(userName) == null){
						System.out.println("Adding user:" + userName + " to new system!");
						usertb.addRecord(userName,u.getFullname(),u.getDescription(),u.getEmail(),
								new Date(System.currentTimeMillis()),ServerUtil.encode((String)u.getAuthInfo()),
								new Boolean(isResered),new Boolean(pi.bPermitBlank),
								new Integer(pi.iMinLength),new Date(pi.timeLastModify),
								new Boolean(pi.bNeverExpire),new Integer(pi.iExpireTime),
								new Boolean(u.bDisabled),new Boolean(ai.bAccessSuccess),new Boolean(ai.bAccessFail),
								new Boolean(ai.bManageSuccess),new Boolean(ai.bManageFail),new Boolean(ai.bNoAudit),new Integer(0),new Integer(0));
					}
					
					//Add Profile
					if(profiletb.getRecord(userName, groupName) == null){
						// Links user and role once per pair, so a user in several groups gets one
						// profile record for each group.
						profiletb.addRecord(userName,groupName);
					}
				}
			}
		}
		// Only the tables of the last realm processed are closed here. If no realms exist, these
		// variables are still null and nothing is closed.
		if (roletb != null) {
			roletb.close();
			usertb.close();
			profiletb.close();
		}
	}

	/**
	 * Returns an error message for a blank name or one that isValidName rejects, and null
	 * otherwise. When the realm is already registered, nothing is created; a new one gets the
	 * given scheme, is registered, and is saved under the new realm directory.
	 */
	private String createRealm(String realmName, int realmType)
			throws BadRealmException {
		String errorMsg = null;
		if (realmName == null || realmName.trim().equals("")) {
			errorMsg = "realm name is blank";
			return errorMsg;
		}

		if (!newDataURL.endsWith(File.separator)) {
			newDataURL += File.separator;
		}

		if (!jet.server.jrc.security.UserDataToolkit.isValidName(realmName)) {
			errorMsg = "Invalid realm name. Valid name can contains only \"_0-9a-zA-Z\"";
			return errorMsg;
		}

		synchronized (Realm.class) {
			try {
				jet.server.jrc.security.Realm.get(realmName);
			} catch (NoSuchRealmException nre) {
				SharedPasswordRealm2 spRealm = new SharedPasswordRealm2(newDataURL,realmName);
				spRealm.setScheme(realmType);
				jet.server.jrc.security.Realm.add(spRealm);

				spRealm.oldSave(newDataURL);
			}
		}
		return null;
	}
	
	/**
	 * Prints the expected command line with its two home-directory arguments.
	 */
	private static void printUsage(){
		System.out.println( "java OldDataLoader oldJRHome newJRHome" );
		System.out.println( "For Example:" );
		System.out.println( "java OldDataLoader C:" + File.separator + "OldJREntServer C:" + File.separator + "NewJREntServer" );
	}
}
