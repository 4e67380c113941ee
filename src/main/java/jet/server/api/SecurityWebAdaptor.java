/*
 * Lets the web layer ask whether a given user-administration action is being edited, using the
 * action codes below.
 */
package jet.server.api;

public abstract interface SecurityWebAdaptor
{
  /**
   * Codes run without gaps from 0 to 21: after 0, codes 1 to 10 edit, remove or add users, roles
   * and groups, codes 11 to 16 edit permissions and privileges for each of those three, and codes
   * 17 to 21 edit relations among roles, groups, users, subroles and subgroups.
   */
  public static final int ACTION_CHANGE_PASSWORD = 0;
  public static final int ACTION_EDIT_USER_PROPERTIES = 1;
  public static final int ACTION_EDIT_USER_AUDIT = 2;
  public static final int ACTION_REMOVE_USER = 3;
  public static final int ACTION_ADD_USER = 4;
  public static final int ACTION_EDIT_ROLE_PROPERTIES = 5;
  public static final int ACTION_REMOVE_ROLE = 6;
  public static final int ACTION_ADD_ROLE = 7;
  public static final int ACTION_EDIT_GROUP_PROPERTIES = 8;
  public static final int ACTION_REMOVE_GROUP = 9;
  public static final int ACTION_ADD_GROUP = 10;
  public static final int ACTION_EDIT_USER_PERMISSIONS = 11;
  public static final int ACTION_EDIT_ROLE_PERMISSIONS = 12;
  public static final int ACTION_EDIT_GROUP_PERMISSIONS = 13;
  public static final int ACTION_EDIT_USER_PRIVILEGES = 14;
  public static final int ACTION_EDIT_ROLE_PRIVILEGES = 15;
  public static final int ACTION_EDIT_GROUP_PRIVILEGES = 16;
  public static final int ACTION_EDIT_RELATION_ROLE_USER = 17;
  public static final int ACTION_EDIT_RELATION_ROLE_GROUP = 18;
  public static final int ACTION_EDIT_RELATION_GROUP_USER = 19;
  public static final int ACTION_EDIT_RELATION_GROUP_SUBGROUP = 20;
  public static final int ACTION_EDIT_RELATION_ROLE_SUBROLE = 21;

  /**
   * Expects one of the ACTION_ codes above.
   */
  public abstract boolean isEditing(int action);
}
