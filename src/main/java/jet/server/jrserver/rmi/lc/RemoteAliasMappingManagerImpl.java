/*
 * Exposes an AliasMappingManager over Java RMI. The constructor exports the object, and each
 * remote call is handed unchanged to the wrapped manager. The manager's result, or its
 * RptServerException, goes back to the caller. The class keeps no state beyond the delegate and
 * adds no checks, so any validation of mappings, keys or file names is left to the delegate.
 */
package jet.server.jrserver.rmi.lc;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Map;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.lc.AliasMappingManager;
import jet.server.api.lc.FieldInfo;
import jet.server.api.rmi.lc.RemoteAliasMappingManager;

public class RemoteAliasMappingManagerImpl extends UnicastRemoteObject implements RemoteAliasMappingManager {

  /**
   * Assigned once in the constructor. Every method dereferences it, so a wrapper built with null
   * fails each remote call with NullPointerException.
   */
  private AliasMappingManager delegate = null;

  public RemoteAliasMappingManagerImpl(AliasMappingManager delegate) throws RemoteException {
    // Exporting happens in the UnicastRemoteObject constructor, on the port taken from the fixed
    // RMI port setting. CSUtil.parseInt is given 0 as its second argument, and a port of 0 lets
    // RMI pick any free port.
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
    this.delegate=delegate;
  }

  @Override
  public void saveAliasMappings(Map aliasMappings, String fileName) throws RptServerException, RemoteException {
    this.delegate.saveAliasMappings(aliasMappings, fileName);
  }

  @Override
  public Map getAllAlisasMappings() throws RptServerException, RemoteException {
    return this.delegate.getAllAlisasMappings();
  }

  @Override
  public List getAllKeys() throws RptServerException, RemoteException {
    return this.delegate.getAllKeys();
  }

  @Override
  public List getFieldsByKey(String keyValue) throws RptServerException, RemoteException {
    return this.delegate.getFieldsByKey(keyValue);
  }

  @Override
  public FieldInfo parseFieldInfo(String keyFieldExpr, String fields, String keyFieldAlias, String[] charFormats) throws RptServerException, RemoteException {
    return this.delegate.parseFieldInfo(keyFieldExpr, fields, keyFieldAlias, charFormats);
  }

  @Override
  public Map parseAliasMapping(String aliasValueMap) throws RptServerException, RemoteException {
    return this.delegate.parseAliasMapping(aliasValueMap);
  }
}
