/*
 * Exposes a CatConnectionInfo over RMI, giving remote clients read access to a connection's type,
 * name, URL, driver, user and password, date and time formats, quoting and name-pattern settings,
 * transaction isolation and read-only flag. Each getter reads the wrapped object at call time, so
 * values are not fixed when this wrapper is created.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.cs.util.APIEnums;
import jet.server.ServerEnv;
import jet.server.api.CatConnectionInfo;
import jet.server.api.rmi.RemoteCatConnectionInfo;

public class JRRemoteCatConnectionInfo
    extends UnicastRemoteObject
    implements RemoteCatConnectionInfo {
  /**
   * Set once by the constructor; every getter reads from it.
   */
  private CatConnectionInfo connectionInfo = null;

  public JRRemoteCatConnectionInfo(CatConnectionInfo connectionInfo) throws
      RemoteException {
    // Exports on the fixed RMI port setting; a port of 0 lets the RMI runtime pick any free port.
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
    this.connectionInfo = connectionInfo;
  }

  public String getType() throws RemoteException {
    return connectionInfo.getType();
  }

  public String getName() throws RemoteException {
    return connectionInfo.getName();
  }

  public boolean isDefaultConnection() throws RemoteException {
    return connectionInfo.isDefaultConnection();
  }

  public String getDesc() throws RemoteException {
    return connectionInfo.getDesc();
  }

  public String getURL() throws RemoteException {
    return connectionInfo.getURL();
  }

  public String getJdbcDriver() throws RemoteException {
    return connectionInfo.getJdbcDriver();
  }

  public String getUser() throws RemoteException {
    return connectionInfo.getUser();
  }

  public String getPassword() throws RemoteException {
    return connectionInfo.getPassword();
  }

  public String getClassName() throws RemoteException {
    return connectionInfo.getClassName();
  }

  public String getURIValue() throws RemoteException {
    return connectionInfo.getURIValue();
  }

  public String getXSDValue() throws RemoteException {
    return connectionInfo.getXSDValue();
  }

  public String getRootName() throws RemoteException {
    return connectionInfo.getRootName();
  }

  public String getDatasourceName() throws RemoteException {
    return connectionInfo.getDatasourceName();
  }

  public String getDateFormat() throws RemoteException {
    return connectionInfo.getDateFormat();
  }

  public String getTimeFormat() throws RemoteException {
    return connectionInfo.getTimeFormat();
  }

  public String getTimestampFormat() throws RemoteException {
    return connectionInfo.getTimestampFormat();
  }

  public APIEnums.ConnectionTransactionIsolation getTransactionIsolation() throws
      RemoteException {
    // Enum values are returned as the wrapped object gives them and are serialized across the RMI
    // boundary.
    return connectionInfo.getTransactionIsolation();
  }

  public String getExtraCharacters() throws RemoteException {
    return connectionInfo.getExtraCharacters();
  }

  public String getQuoteCharacter() throws RemoteException {
    return connectionInfo.getQuoteCharacter();
  }

  public APIEnums.ConnectionNamePattern getQualifiedNamePattern() throws
      RemoteException {
    // The remote method getQualifiedNamePattern maps to getNamePattern on the wrapped object, so
    // renaming either side means updating this line.
    return connectionInfo.getNamePattern();
  }

  public APIEnums.ConnectionReadOnly getReadOnly() throws RemoteException {
    return connectionInfo.getReadOnly();
  }

}
