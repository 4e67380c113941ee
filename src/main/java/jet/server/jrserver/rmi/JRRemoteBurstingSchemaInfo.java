package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.BurstingRecipientInfo;
import jet.server.api.BurstingSchemaInfo;
import jet.server.api.ParamInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteBurstingSchemaInfo;

/**
 * Remote view of a BurstingSchemaInfo. Parameter infos are wrapped as remote objects before they
 * are returned.
 */
public class JRRemoteBurstingSchemaInfo extends UnicastRemoteObject
    implements RemoteBurstingSchemaInfo {
  BurstingSchemaInfo schemaInfo = null;

  public JRRemoteBurstingSchemaInfo(BurstingSchemaInfo schemaInfo) throws RemoteException {
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
    this.schemaInfo = schemaInfo;
  }

  /**
   * Specifies the name of the schema.
   * @throws RemoteException
   * @return String
   */
  public String getName() throws RemoteException {
    return schemaInfo.getName();
  }

  /**
   * Returns array of report parameters defined in the bursting schema override those in report definition.
   * @param recipientId a filter on specific recipientId.
   * @return report parameters
   */
  public Vector getParamInfosByValueForRecipient(String domainId, String recipientId, String userName) throws RptServerException,
      RemoteException {
    // A null from the schema is passed on as null rather than as an empty Vector.
    Vector vInfos = schemaInfo.getParamInfosByValueForRecipient(domainId, recipientId,userName);
    if (vInfos == null)
      return null;
    // The result is a new Vector of JRRemoteParamInfo wrappers in the original order. Each element
    // must be a ParamInfo, or the cast fails.
    Vector vInfosRet = new Vector(vInfos.size());
    for (int i = 0; i < vInfos.size(); i++)
      vInfosRet.add(new JRRemoteParamInfo( (ParamInfo) vInfos.get(i)));
    return vInfosRet;
  }


  /**
   * Returns array of report parameters defined in the bursting schema override those in report definition.
   * @return report parameters
   */
  public Vector getParamInfosForRecipient() throws RemoteException {
    Vector vInfos = schemaInfo.getParamInfosForRecipient();
    if (vInfos == null)
      return null;
    Vector vInfosRet = new Vector(vInfos.size());
    for (int i = 0; i < vInfos.size(); i++)
      vInfosRet.add(new JRRemoteParamInfo( (ParamInfo) vInfos.get(i)));
    return vInfosRet;
  }

  /**
   * Returns recipient info for this type of schema.
   * @return a BurstingRecipientInfo object containing the info.
   */
  public BurstingRecipientInfo getRecipientInfo() throws RemoteException {
    // The recipient info is returned directly, without a remote wrapper.
    return schemaInfo.getRecipientInfo();
  }

}
