/*
 * Holds twenty-seven action codes, numbered 0 through 26 with no gaps, each naming an editable
 * operation in the security management UI, and one query, isEditing, that takes such a code.
 * Callers pass the raw int, so existing values must never be renumbered. A new action needs the
 * next unused value, 27.
 */
package jet.server.intf.security;

/**
 * This interface provides methods to control the UI in the management studio.
 * <br>
 * The role control, user control, permission control in Webreport Studio will be controlled by
 * this class.
 */
public interface SecurityWebUIController {
	/**
	 * The codes group by principal kind: users are 0–4, 11 and 14; roles are 5–7, 12 and 15;
	 * groups are 8–10, 13 and 16. Relations are 17–21, realms 22–23, and organizations 24–26.
	 */
	public final static int ACTION_CHANGE_PASSWORD = 0;
	public final static int ACTION_EDIT_USER_PROPERTIES = 1;
	public final static int ACTION_EDIT_USER_AUDIT = 2;
	public final static int ACTION_REMOVE_USER = 3;
	public final static int ACTION_ADD_USER = 4;
	public final static int ACTION_EDIT_ROLE_PROPERTIES = 5;
	public final static int ACTION_REMOVE_ROLE = 6;
	public final static int ACTION_ADD_ROLE = 7;
	public final static int ACTION_EDIT_GROUP_PROPERTIES = 8;
	public final static int ACTION_REMOVE_GROUP = 9;
	public final static int ACTION_ADD_GROUP = 10;
	public final static int ACTION_EDIT_USER_PERMISSIONS = 11;
	public final static int ACTION_EDIT_ROLE_PERMISSIONS = 12;
	public final static int ACTION_EDIT_GROUP_PERMISSIONS = 13;
	public final static int ACTION_EDIT_USER_PRIVILEGES = 14;
	public final static int ACTION_EDIT_ROLE_PRIVILEGES = 15;
	public final static int ACTION_EDIT_GROUP_PRIVILEGES = 16;
	public final static int ACTION_EDIT_RELATION_ROLE_USER = 17;
	public final static int ACTION_EDIT_RELATION_ROLE_GROUP = 18;
	public final static int ACTION_EDIT_RELATION_GROUP_USER = 19;
	public final static int ACTION_EDIT_RELATION_GROUP_SUBGROUP = 20;
	public final static int ACTION_EDIT_RELATION_ROLE_SUBROLE = 21;
	public final static int ACTION_ADD_REALM = 22;
	public final static int ACTION_REMOVE_REALM = 23;
	public final static int ACTION_EDIT_ORGANIZATION_PROPERTIES = 24;
	public final static int ACTION_REMOVE_ORGANIZATION = 25;
	public final static int ACTION_ADD_ORGANIZATION = 26;

	
	/**
	 * The answer depends on the implementation. SecurityService.isEditing takes a similar int
	 * feature argument.
	 */
	public boolean isEditing(int action);
}
