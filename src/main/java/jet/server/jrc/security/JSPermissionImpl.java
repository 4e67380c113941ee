/*
 * Holds static lookup tables linking permissions to server command names, filled once by a static
 * initializer when the class loads. A list holds nine basic permissions for name lookup and
 * enumeration. One map gives a single command per basic permission, and another maps each accepted
 * command name to a Vector of permissions. The constructor only forwards to JPermissionImpl.
 */
package jet.server.jrc.security;

import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPrivilege;

public class JSPermissionImpl extends JPermissionImpl {
	/**
	 * Insertion order here fixes the order of elements() and the search order of getPermission,
	 * and size() reports its nine entries.
	 */
	private static Vector permissions = new Vector();
	private static Hashtable permissionsByCmd;
	private static Hashtable cmdByPermission;

	static {
		permissions.addElement(VISIBLE);
		permissions.addElement(READ);
		permissions.addElement(WRITE);
		permissions.addElement(EXECUTE);
		permissions.addElement(SCHEDULE);
		permissions.addElement(DELETE);
		permissions.addElement(GRANT);
		permissions.addElement(UPDATE_STATUS);
		permissions.addElement(EDIT);

		// The two maps are filled separately and are not inverses. cmdByPermission has one command
		// per basic permission, while permissionsByCmd sends many commands to the same permission
		// and also covers privilege permissions absent from the list.
		permissionsByCmd = new Hashtable();
		cmdByPermission = new Hashtable();
		
		cmdByPermission.put(VISIBLE,"jrs.cmd_visible");
		cmdByPermission.put(READ,"jrs.get_cat_rpts");
		cmdByPermission.put(WRITE,"jrs.test_before_deploycat");
		cmdByPermission.put(EXECUTE,"jrs.exp_rst");
		cmdByPermission.put(SCHEDULE,"jrs.submit_schedule");
		cmdByPermission.put(DELETE,"jrs.del_rpt_ver");
		cmdByPermission.put(GRANT,"jrs.cmd_grant");
		cmdByPermission.put(UPDATE_STATUS,"jrs.cmd_update_status");
		cmdByPermission.put(EDIT,"jrs.cmd_edit");		

		// Every command in a group shares one Vector instance, so parseCmds hands out that shared
		// object. Changing it would change the answer for every command in the group.
		Vector vec = new Vector();
		vec.addElement(VISIBLE);
		permissionsByCmd.put("jrs.cmd_visible",vec);		
		
		vec = new Vector();
		vec.addElement(READ);
		permissionsByCmd.put("jrs.get_cat_rpts",vec);
		permissionsByCmd.put("jrs.get_cat_rpts_new",vec);
		permissionsByCmd.put("jrs.get_schedules",vec);
		permissionsByCmd.put("jrs.get_completed",vec);
		permissionsByCmd.put("jrs.get_active",vec);
		permissionsByCmd.put("jrs.get_node_refer_info",vec);
		permissionsByCmd.put("jrs.get_node_info",vec);
		permissionsByCmd.put("jrs.get_subnodes",vec);
		permissionsByCmd.put("jrs.get_subfiledirs",vec);
		permissionsByCmd.put("jrs.get_realpath",vec);
		permissionsByCmd.put("jrs.get_rpt_realpath",vec);
		permissionsByCmd.put("jrs.get_servlet_path",vec);
		permissionsByCmd.put("jrs.remove_base",vec);
		permissionsByCmd.put("jrs.get_large_reports",vec);
		permissionsByCmd.put("jrs.get_active_param",vec);
		permissionsByCmd.put("jrs.open_report",vec);
		permissionsByCmd.put("jrs.open_catalog",vec);
		permissionsByCmd.put("jrs.get_rst_vers",vec);
		permissionsByCmd.put("jrs.get_ver_rst",vec);
		permissionsByCmd.put("jrs.view_ver_rst",vec);
		permissionsByCmd.put("jrs.view_ver_def",vec);
		permissionsByCmd.put("jrs.get_ver_rst_page",vec);
		permissionsByCmd.put("jrs.get_ver_param",vec);
		permissionsByCmd.put("jrs.get_cat_vers",vec);
		permissionsByCmd.put("jrs.get_rpt_vers",vec);
		permissionsByCmd.put("jrs.get_rst_doc_vers",vec);
		
		vec = new Vector();
		vec.addElement(WRITE);
		permissionsByCmd.put("jrs.test_before_deploycat",vec);
		permissionsByCmd.put("jrs.post_catalog_report",vec);
		permissionsByCmd.put("jrs.test_before_deployfont",vec);
		permissionsByCmd.put("jrs.create_report",vec);
		permissionsByCmd.put("jrs.modify_report",vec);
		permissionsByCmd.put("jrs.modify_catalog",vec);
		permissionsByCmd.put("jrs.sub_maxversion",vec);
		permissionsByCmd.put("jrs.import_resource",vec);
				
		vec = new Vector();
		vec.addElement(EXECUTE);
		permissionsByCmd.put("jrs.exp_rst",vec);
		permissionsByCmd.put("jrs.get_temp_result",vec);
		permissionsByCmd.put("jrs.wait_temp_result",vec);
		permissionsByCmd.put("jrs.remove_temp_result",vec);
		permissionsByCmd.put("jrs.web_vw",vec);
		permissionsByCmd.put("jrs.run_vw",vec);
		permissionsByCmd.put("jrs.try_vw",vec);
		permissionsByCmd.put("jrs.get_rpt_desc_page",vec);
		permissionsByCmd.put("jrs.get_rpt_param_page",vec);
		permissionsByCmd.put("jrs.is_temp_result_ready",vec);
		permissionsByCmd.put("jrs.publishto_version",vec);
		
		vec = new Vector();
		vec.addElement(SCHEDULE);
		permissionsByCmd.put("jrs.submit_schedule",vec);
		permissionsByCmd.put("jrs.submit_schedule_form",vec);
		permissionsByCmd.put("jrs.get_new_schd_page",vec);
		permissionsByCmd.put("jrs.get_edit_schd_page",vec);
		permissionsByCmd.put("jrs.stop_task",vec);
		permissionsByCmd.put("jrs.del_schedule",vec);
		permissionsByCmd.put("jrs.del_completed",vec);
		permissionsByCmd.put("jrs.del_all_completed",vec);
		permissionsByCmd.put("jrs.enable_schedule",vec);
		permissionsByCmd.put("jrs.disable_schedule",vec);
		permissionsByCmd.put("jrs.export_schedule_to_script_file",vec);
		permissionsByCmd.put("jrs.import_schedule_from_script_file",vec);
		permissionsByCmd.put("jrs.import_schedule_from_script_file_submit",vec);
		
		vec = new Vector();
		vec.addElement(DELETE);
		permissionsByCmd.put("jrs.del_rpt_ver",vec);
		permissionsByCmd.put("jrs.delete_report",vec);
		permissionsByCmd.put("jrs.delete_catalog",vec);
		
		vec = new Vector();
		vec.addElement(GRANT);
		permissionsByCmd.put("jrs.cmd_grant",vec);

		// These privilege permissions appear only in permissionsByCmd, so getPermission, elements
		// and size never report them.
		vec = new Vector();
		vec.addElement(CREATE_ANALYSIS_REPORT);
		permissionsByCmd.put("jrs.privilege_create_analysis_report",vec);

		vec = new Vector();
		vec.addElement(DEPLOY_REPORT);
		permissionsByCmd.put("jrs.privilege_publish_report",vec);
		permissionsByCmd.put("jrs.privilege_deploy_report",vec);

		vec = new Vector();
		vec.addElement(ACCESS_ADVANCED_PROPERTIES);
		permissionsByCmd.put("jrs.privilege_access_advanced_properties",vec);

		vec = new Vector();
		vec.addElement(MESSAGE_TABLE_MANIPULATION);
		permissionsByCmd.put("jrs.privilege_message_table_manipulation",vec);


		vec = new Vector();
		vec.addElement(EDIT);
		permissionsByCmd.put("jrs.edit_dashboard",vec);
	}

	public JSPermissionImpl(JPrivilege priv, int mask, JPolicy pol) {
		super(priv, mask, pol);
	}

	/**
	 * This is a Hashtable lookup, so a null permission throws NullPointerException. A permission
	 * outside the nine gives null.
	 */
	public static String getCmd(Permission perm) {
		return (String) cmdByPermission.get(perm);
	}

	/**
	 * A linear, case-sensitive match on getName over the nine listed permissions. The cast
	 * requires each listed constant to be a JSPermissionImpl. Null or unmatched input returns
	 * null.
	 */
	public static JSPermissionImpl getPermission(String s) {
		if(s != null){
			for(int i=0;i<permissions.size();i++){
				JSPermissionImpl per = (JSPermissionImpl)permissions.elementAt(i);
				if(per.getName().equals(s)){
					return per;
				}
			}
		}
		return null;
	}

	public static Enumeration elements() {
		return permissions.elements();
	}

	public static int size() {
		return permissions.size();
	}

	/**
	 * Never returns null: a null or unknown command gets a new empty Vector. Example:
	 * "jrs.open_report" returns the shared one-element READ vector.
	 */
	public static Vector parseCmds(String s) {
		if (s == null){
			return new Vector();
		}

		Vector vec = (Vector) permissionsByCmd.get(s);
		if (vec == null){
			vec = new Vector(0);
		}
		return vec;
	}
}
