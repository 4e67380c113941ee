package jet.server.jrc.security.custom.comp;

import java.util.Enumeration;

import jet.server.api.UserMailList;
import jet.server.userman.JReportImplementation;
import jet.server.userman.UserAuthenticator;

//blank authenticator: every check fails and no data is returned
public class UserAuthenticatorBlankImpl implements UserAuthenticator,JReportImplementation {
  
  /**
   * Returns null for every password change, whatever the input.
   */
  public String changePassword(String realm, String operatorID, String userID,String oldPassword, String newPassword)
  {
    return null;
  }
  
  public String changePasswordEx(String realm, String operatorID, String userID,String oldPassword, String newPassword)
  {
    return null;
  }

  /**
   * @param realm the user's realm name.
   * @param user_name the user name.
   * @param acl_name the ACL name.
   * @param acl_cmd the ACL permission if delimited by ','.
   * @return return true if the permission is OK, otherwise return false.
   */
  public boolean isPermissionOk(String realm, String user_name, String acl_name, String acl_cmd) {
    // Denies every permission, so any provider backed by this class grants nothing.
    return false;
  }

  /**
   * @param realm the user's realm name.
   * @param user_name the user name.
   * @param acl_name the ACL name.
   * @param acl_type the ACL type.
   * @param acl_cmd the ACL permission if delimited by ','.
   * @return return true if the permission is OK, otherwise return false.
   */
  public boolean isPermissionOk(String realm, String user_name, String acl_name, int acl_type, String acl_cmd) {
    return false;
  }

  /**
   * @param realm the user's domain name.
   * @param user_name thr user name.
   * @param password the password.
   * @return return true if the user is valid, otherwise return false.
   */
  public boolean isValidUser(String realm, String user_name, String password) {
    // No user is ever valid here, so no login can pass through this authenticator.
    return false;
  }

  /**
   * @param realm the user's domain name.
   * @param user_name thr user name.
   * @param password the password.
   * @return return true if the admin user is valid, otherwise return false.
   */
  public boolean isValidAdminUser(String realm, String user_name, String password) {
    return false;
  }

  /**
   * @param realm the user's domain name.
   * @param user_name thr user name.
   * @return return the user's password.
   */
  public String getPassword(String realm, String user_name) {
    return null;
  }
  
  /**  GET THE REALM LIST
   */  
  public Enumeration getRealmNames() {
    // Returns null rather than an empty enumeration; callers that loop over the result must check
    // for null first.
    return null;
  }

  /**  GET THE USER NAME LIST
   * got all user name which in its 'realm'
   */  
  public Enumeration getUserNames(String realm) {
    // Null here makes UserProviderCompImpl.getAllUsers and getUserProperties throw
    // NullPointerException when they walk the names.
    return null;
  }
  
  /**
   * get the audit state of the user for the given ACL
   * @param realm the user's domain name.
   * @param user_name thr user name.
   * @param acl_id the ACL id.
   * @param defState the default state.
   * @return return the audit state
   */
  public boolean getAuditState(String realm, String user_name, int acl_id, boolean defState) {
    // Ignores defState and always reports false.
    return false;
  }
  
  /**
   * get user mail list, for mail popup
   */  
  public UserMailList getMailList() {
    return null;
  }
}
