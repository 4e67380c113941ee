/*
 * Exposes an Authenticator over RMI so remote clients can check credentials, admin and
 * organization-admin status, permissions and privileges, and change passwords. Each method passes
 * its arguments unchanged to the wrapped Authenticator and returns its result, with no caching and
 * no translation of exceptions. The object is exported when it is constructed.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.Authenticator;
import jet.server.api.exception.InvalidPasswordException;
import jet.server.api.exception.InvalidUserException;
import jet.server.api.rmi.RemoteAuthenticator;

/**
 * This class provides a remote class entry to the user authentication and management
 */
public class JRRemoteAuthenticator
    extends UnicastRemoteObject
    implements RemoteAuthenticator {
  /**
   * Set once by the constructor and used by every method; a null value makes each call throw
   * NullPointerException.
   */
  private Authenticator authenticator = null;

  public JRRemoteAuthenticator(Authenticator authenticator)
    throws RemoteException {
    // Exports this object on the port parsed from the server's fixed RMI port setting; a port of 0
    // lets the RMI runtime pick any free port.
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
    this.authenticator = authenticator;
  }

  public boolean isValidUser(String userName, String password, String domain) throws
      RemoteException {
    return authenticator.isValidUser(userName, password, domain);
  }

  public boolean isValidUserEx(String userName, String password, String domainId) throws RemoteException, InvalidUserException {
    // The Ex variants differ from their plain counterparts here only in declaring
    // InvalidUserException, which then reaches the remote caller unchanged.
    return authenticator.isValidUserEx(userName,password,domainId);
  }

  public boolean isValidAdminUser(String userName, String password, String domain) throws
      RemoteException {
    return authenticator.isValidAdminUser(userName, password, domain);
  }

  public boolean isValidAdminUserEx(String userName, String password, String domain) throws RemoteException, InvalidUserException {
    return authenticator.isValidAdminUserEx(userName,password,domain);
  }

  public boolean isAdminUser(String userName, String domain) throws RemoteException {
    return authenticator.isAdminUser(userName, domain);
  }

  public boolean isPermissionOk(String userName, String password,
                                String resourcePath, String permType) throws
      RemoteException {
    // Checks by resource path and a permission-type string; the overload below checks by domain
    // and a numeric resource type instead.
    return authenticator.isPermissionOk(userName, password, resourcePath, permType);
  }

  public String changePassword(String userName, String oldPassword,
                               String newPassword, String domainId, String comment) throws RemoteException {
    // The returned string is whatever the authenticator produces; this method adds nothing to it.
    return authenticator.changePassword(userName, oldPassword, newPassword,
                                        domainId, comment);
  }

  public String changePasswordEx(String userName, String oldPassword,
                                 String newPassword, String domainId, String comment) throws RemoteException, InvalidPasswordException {
    // InvalidPasswordException from the authenticator passes through to the remote caller.
    return authenticator.changePasswordEx(userName, oldPassword, newPassword,domainId,comment);
  }

  public boolean isPermissionOk(String userName, String password,
                                String domainId, int resourceType,
                                String resourcePath) throws RemoteException {
    return authenticator.isPermissionOk(userName, password,
                                        domainId, resourceType,
                                        resourcePath);

  }

  public boolean checkPrivilege(String userName, String privilegeName,
                                String domainId) throws RemoteException {
    return authenticator.checkPrivilege(userName, privilegeName, domainId);
  }

  public boolean isValidOrganizationAdminUser(String userName, String password,
                                              String domainId) throws RemoteException{
    return authenticator.isValidOrganizationAdminUser(userName,password, domainId);
  }

  public boolean isOrganizationAdminUser(String userName, String domainId) throws RemoteException{
    return authenticator.isOrganizationAdminUser(userName,domainId);
  }

}
