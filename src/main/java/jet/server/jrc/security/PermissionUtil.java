/*
 * Converts permissions and privileges between three forms: JAclEntry objects holding
 * JSPermissionImpl constants, int bit masks with one bit per JPrivilege, and "jrs.privilege_..."
 * name strings for the four report-related privileges. Each JPrivilege's permission code selects
 * its bit through bit(), so building, testing and clearing a mask are single OR, AND and AND-NOT
 * steps. toPrivilege maps an ACL permission object to its JPrivilege so entries and vectors can be
 * folded into a mask, while the addXToAclEntry methods expand a mask back into entry permissions.
 */
package jet.server.jrc.security;

import java.util.Enumeration;
import java.util.Vector;

import jet.cs.jacl.JAclEntry;
import jet.cs.jacl.JPermission;
import jet.cs.jacl.JPrivilege;

public class PermissionUtil {

	/**
	 * Adds one entry permission for each of the nine object permissions whose bit is set in the
	 * code; bits of other privileges are ignored, and the entry passed in is modified and
	 * returned.
	 */
	public static JAclEntry addPermissionToAclEntry(JAclEntry perm, int permisison_code) {
		if (checkPermissionCode(permisison_code, JPrivilege.VISIBLE)) {
			perm.addPermission(JSPermissionImpl.VISIBLE);
		}
		if (checkPermissionCode(permisison_code, JPrivilege.READ)) {
			perm.addPermission(JSPermissionImpl.READ);
		}
		if (checkPermissionCode(permisison_code, JPrivilege.WRITE)) {
			perm.addPermission(JSPermissionImpl.WRITE);
		}
		if (checkPermissionCode(permisison_code, JPrivilege.EXECUTE)) {
			perm.addPermission(JSPermissionImpl.EXECUTE);
		}
		if (checkPermissionCode(permisison_code, JPrivilege.SCHEDULE)) {
			perm.addPermission(JSPermissionImpl.SCHEDULE);
		}
		if (checkPermissionCode(permisison_code, JPrivilege.DELETE)) {
			perm.addPermission(JSPermissionImpl.DELETE);
		}
		if (checkPermissionCode(permisison_code, JPrivilege.GRANT)) {
			perm.addPermission(JSPermissionImpl.GRANT);
		}
		if (checkPermissionCode(permisison_code, JPrivilege.UPDATE_STATUS)) {
			perm.addPermission(JSPermissionImpl.UPDATE_STATUS);
		}
		if (checkPermissionCode(permisison_code, JPrivilege.EDIT)) {
			perm.addPermission(JSPermissionImpl.EDIT);
		}
		return perm;
	}

	/**
	 * Each element must be a JPermission that toPrivilege recognises, since its result is
	 * dereferenced when the bit is added.
	 */
	public static int truePermisisonVectorToCode(Vector perms) {
		int permission_code = 0;
		for (int i = 0; i < perms.size(); i++) {
			permission_code = addPermissionToCode(permission_code, toPrivilege((JPermission) perms.elementAt(i)));
		}
		return permission_code;
	}

	/**
	 * Counterpart of addPermissionToAclEntry for the four report-related privileges only.
	 */
	public static JAclEntry addPrivilegeToAclEntry(JAclEntry perm, int privilege_code) {
		if (checkPermissionCode(privilege_code, JPrivilege.CREATE_ANALYSIS_REPORT)) {
			perm.addPermission(JSPermissionImpl.CREATE_ANALYSIS_REPORT);
		}
		if (checkPermissionCode(privilege_code, JPrivilege.DEPLOY_REPORT)) {
			perm.addPermission(JSPermissionImpl.DEPLOY_REPORT);
		}
		if (checkPermissionCode(privilege_code, JPrivilege.ACCESS_ADVANCED_PROPERTIES)) {
			perm.addPermission(JSPermissionImpl.ACCESS_ADVANCED_PROPERTIES);
		}
		if (checkPermissionCode(privilege_code, JPrivilege.MESSAGE_TABLE_MANIPULATION)) {
			perm.addPermission(JSPermissionImpl.MESSAGE_TABLE_MANIPULATION);
		}		
		return perm;
	}

	public static boolean checkPermissionCode(int permisison_code, JPrivilege p) {
		int test = bit(p.getPermissionCode());
		return ((permisison_code & test) != 0);
	}

	/**
	 * Masking with 31 keeps the shift inside an int's 32 bits: a permission code of 3 gives 1 << 3
	 * = 8, and a code of 35 also gives 8.
	 */
	private static int bit(int value) {
		return (1 << (value & 31));
	}

	/**
	 * This and turnPrivilegesToCode both fold every permission of the entry into one mask by OR,
	 * so the order in which the entry lists them does not change the result.
	 */
	public static int turnPermissionsToCode(JAclEntry perms) {
		int permission_code = 0;
		for (Enumeration e = perms.permissions(); e.hasMoreElements();) {
			permission_code = addPermissionToCode(permission_code, toPrivilege((JPermission) e.nextElement()));
		}
		return permission_code;
	}

	public static int turnPrivilegesToCode(JAclEntry privileges) {
		int priv_code = 0;
		for (Enumeration e = privileges.permissions(); e.hasMoreElements();) {
			priv_code = addPermissionToCode(priv_code, toPrivilege((JPermission) e.nextElement()));
		}
		return priv_code;
	}

	/**
	 * Compares against each of the thirteen known constants in turn and returns null when none
	 * equals the argument.
	 */
	public static JPrivilege toPrivilege(JPermission permission) {
		if (permission.equals(JSPermissionImpl.VISIBLE)) {
			return JPrivilege.VISIBLE;
		} else if (permission.equals(JSPermissionImpl.READ)) {
			return JPrivilege.READ;
		} else if (permission.equals(JSPermissionImpl.WRITE)) {
			return JPrivilege.WRITE;
		} else if (permission.equals(JSPermissionImpl.EXECUTE)) {
			return JPrivilege.EXECUTE;
		} else if (permission.equals(JSPermissionImpl.SCHEDULE)) {
			return JPrivilege.SCHEDULE;
		} else if (permission.equals(JSPermissionImpl.DELETE)) {
			return JPrivilege.DELETE;
		} else if (permission.equals(JSPermissionImpl.GRANT)) {
			return JPrivilege.GRANT;
		} else if (permission.equals(JSPermissionImpl.UPDATE_STATUS)) {
			return JPrivilege.UPDATE_STATUS;
		} else if (permission.equals(JSPermissionImpl.EDIT)) {
			return JPrivilege.EDIT;
		} else if (permission.equals(JSPermissionImpl.CREATE_ANALYSIS_REPORT)) {
			return JPrivilege.CREATE_ANALYSIS_REPORT;
		} else if (permission.equals(JSPermissionImpl.DEPLOY_REPORT)) {
			return JPrivilege.DEPLOY_REPORT;
		} else if (permission.equals(JSPermissionImpl.ACCESS_ADVANCED_PROPERTIES)) {
			return JPrivilege.ACCESS_ADVANCED_PROPERTIES;
		} else if (permission.equals(JSPermissionImpl.MESSAGE_TABLE_MANIPULATION)) {
			return JPrivilege.MESSAGE_TABLE_MANIPULATION;
		}

		return null;
	}

	/**
	 * OR is idempotent, so adding a privilege already present leaves the code unchanged;
	 * addPrivilegeToCode computes exactly the same value.
	 */
	public static int addPermissionToCode(int permission_code, JPrivilege privilege) {
		return permission_code | bit(privilege.getPermissionCode());
	}

	public static int addPrivilegeToCode(int code, JPrivilege p) {
		return code | bit(p.getPermissionCode());
	}

	/**
	 * Clears only this privilege's bit, e.g. code 12 with a privilege whose code is 2 gives 12 &
	 * ~4 = 8.
	 */
	public static int removePermissionFromCode(int permission_code, JPrivilege privilege) {
		return (permission_code & ~bit(privilege.getPermissionCode()));
	}

	/**
	 * @param is
	 *            is given in the format of
	 *            jrs.privilege_create_analysis_report
	 */
	public static JPrivilege turnStringToPrivilege(String is) {
		// Matching ignores case; both "jrs.privilege_publish_report" and
		// "jrs.privilege_deploy_report" map to DEPLOY_REPORT, and any other string gives null.
		JPrivilege jprivilege = null;
		if (is.equalsIgnoreCase("jrs.privilege_create_analysis_report")) {
			jprivilege = JPrivilege.CREATE_ANALYSIS_REPORT;
		} else if (is.equalsIgnoreCase("jrs.privilege_publish_report")) {
			jprivilege = JPrivilege.DEPLOY_REPORT;
		} else if (is.equalsIgnoreCase("jrs.privilege_access_advanced_properties")) {
			jprivilege = JPrivilege.ACCESS_ADVANCED_PROPERTIES;
		} else if (is.equalsIgnoreCase("jrs.privilege_message_table_manipulation")) {
			jprivilege = JPrivilege.MESSAGE_TABLE_MANIPULATION;
		} else if (is.equalsIgnoreCase("jrs.privilege_deploy_report")) {
			jprivilege = JPrivilege.DEPLOY_REPORT;
		}
		return jprivilege;
	}

	/**
	 * @param privilege
	 *            is the JPrivilege instance
	 */
	public static String turnPrivilegeToString(JPrivilege privilege) {
		// Compares by name; only the four report privileges map to a string, DEPLOY_REPORT always
		// to the publish form, and any other privilege yields null.
		String pname = privilege.getName();
		String privilege_name = null;
		if (pname.equals(JPrivilege.CREATE_ANALYSIS_REPORT.getName())) {
			privilege_name = "jrs.privilege_create_analysis_report";
		}
		if (pname.equals(JPrivilege.DEPLOY_REPORT.getName())) {
			privilege_name = "jrs.privilege_publish_report";
		}
		if (pname.equals(JPrivilege.ACCESS_ADVANCED_PROPERTIES.getName())) {
			privilege_name = "jrs.privilege_access_advanced_properties";
		}
		if (pname.equals(JPrivilege.MESSAGE_TABLE_MANIPULATION.getName())) {
			privilege_name = "jrs.privilege_message_table_manipulation";
		}

		return privilege_name;
	}

	/**
	 * The DEPLOY_REPORT bit yields both accepted spellings, so passing this array to
	 * getPrivilegesCodeFromPrivilegeNames sets that bit twice and rebuilds the same code.
	 */
	public static String[] getPrivilegesFromPrivilegesCode(int privilege_code) {
		Vector resultSet = new Vector();
		if (checkPermissionCode(privilege_code, JPrivilege.CREATE_ANALYSIS_REPORT)) {
			resultSet.add("jrs.privilege_create_analysis_report");
		}
		if (checkPermissionCode(privilege_code, JPrivilege.DEPLOY_REPORT)) {
			resultSet.add("jrs.privilege_publish_report");
			resultSet.add("jrs.privilege_deploy_report");
		}
		if (checkPermissionCode(privilege_code, JPrivilege.ACCESS_ADVANCED_PROPERTIES)) {
			resultSet.add("jrs.privilege_access_advanced_properties");
		}
		if (checkPermissionCode(privilege_code, JPrivilege.MESSAGE_TABLE_MANIPULATION)) {
			resultSet.add("jrs.privilege_message_table_manipulation");
		}	
		return (String[]) resultSet.toArray(new String[resultSet.size()]);

	}

	/**
	 * Unrecognised names are skipped, not rejected, so an empty array or one of only unknown names
	 * gives 0.
	 */
	public static int getPrivilegesCodeFromPrivilegeNames(String[] privilegeNames) {
		int privileges_code = 0;
		for (int i = 0; i < privilegeNames.length; i++) {
			String pname = privilegeNames[i];
			JPrivilege privilege = turnStringToPrivilege(pname);
			if (privilege != null) {
				privileges_code = addPrivilegeToCode(privileges_code, privilege);
			}
		}
		return privileges_code;
	}

}
