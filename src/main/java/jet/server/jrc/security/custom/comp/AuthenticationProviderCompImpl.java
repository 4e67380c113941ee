/*
 * Authentication calls are delegated to a UserAuthenticator held in a static field, which
 * setUserAuthenticator must fill before any instance method is used. The authorization and
 * user-provider classes in this package read the same field directly.
 */
package jet.server.jrc.security.custom.comp;

import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.SecurityListener;
import jet.server.userman.UserAuthenticator;

public class AuthenticationProviderCompImpl implements AuthenticationProvider {
   /**
    * Shared by every instance and by the package's other providers. It stays null until
    * setUserAuthenticator runs.
    */
   static UserAuthenticator authenticator=null;
   
  //load authproc into AuthenticationProviderCompImpl
   public static void setUserAuthenticator(UserAuthenticator authProc)
   {
      authenticator=authProc;
   }
   
   public static UserAuthenticator getUserAuthenticator()
   {
      return authenticator;
   }
 
  
  /*
   * @see jet.server.api.custom.security.AuthenticationProvider#
   *   isValidUser(java.lang.String, java.lang.String,java.lang.String)
   */
	public boolean isValidUser(String realm, String username, String password) {
      return authenticator.isValidUser(realm, username, password);
  	}

  /*
   * @see jet.server.api.custom.security.AuthenticationProvider#
   *   isAdminUser(java.lang.String, java.lang.String)
   */
	public boolean isAdminUser(String realm, String username) {
      // The admin check fetches the stored password from the authenticator and passes it back into
      // isValidAdminUser, so callers supply only realm and user name.
      return authenticator.isValidAdminUser(realm, username,authenticator.getPassword(realm, username));
	}

  public String changePassword(String realm, String operatorID, String userID,
      String oldPassword, String newPassword)
  {
    return authenticator.changePassword(realm, operatorID, userID, oldPassword, newPassword);
  }

  /**
   * for add security (user,group,etc) listener
   */
  public void addSecurityListener(SecurityListener listener) {
    //not used
  }
  
  /**
   * find if api is soport to edit
   */
  public boolean isEnableEdit() {
    return true;
  }
}
