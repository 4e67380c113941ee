/*
 * Remote resource-manager contract that adds marking of result versions, several path and URL
 * lookups, and a node search. Every method declares RemoteException, so callers must handle a
 * failed remote call.
 */
package jet.server.intf.rmi;

import java.rmi.RemoteException;
import java.util.List;

import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.rmi.RemoteResourceManager;

public interface RemoteExResourceManager extends RemoteResourceManager {
	/**
	 * Besides remote failure, this can throw NoPrivilegeException or UnknownResource, so a refused
	 * change and an unknown resource are reported apart.
	 */
	public void 
    setResultVersionViewed(String resultName,String fileName, int type, String version, int viewed) 
    throws NoPrivilegeException, UnknownResource, RemoteException;
	public String getRemoteHistDir() throws RemoteException;
	public String getRealPath(String path, String par_id) throws Exception, RemoteException;
	public String getURLForCatalogReferedFile(String queryCondition, String fileBaseName, String fileSuffix, int actionType) throws RemoteException;
	public String getRemoteHistFile(String actionPath) throws RemoteException;
	public String getArchivePath(String histFilePath) throws RemoteException;
	public String getLocalPath(String actionPath) throws RemoteException;
	/**
	 * The List is raw, so callers cast each element themselves.
	 */
	public List searchNodes(String rootFolderName, String nodeName, int nodeType) throws RemoteException; 
}
