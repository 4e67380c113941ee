/*
 * Exposes a local CatalogInfo to remote clients by exporting a wrapper over RMI on the server's
 * configured fixed port. Each call forwards to the wrapped catalog. Most methods turn an
 * RptServerException into a RemoteException with an empty message and the original as its cause,
 * while a few let RptServerException pass straight through. Connection infos and the parameter
 * manager are not returned directly; they are wrapped in their own JR remote classes before they
 * leave the server.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.CatConnectionInfo;
import jet.server.api.CatalogInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteCatalogInfo;
import jet.server.api.rmi.RemoteParameterManager;

/**
 * Catalog info class, exported over RMI.
 */ 

public class JRRemoteCatalogInfo extends UnicastRemoteObject implements RemoteCatalogInfo {
    
    
    /**
     * The local catalog every call forwards to; assigned once in the constructor and never
     * replaced.
     */
    private CatalogInfo catalogInfo = null;
    
    /**
     * Constructor with parameter CatalogInfo instance.
     * @param catInfo The CatalogInfo instance.
     */
    public JRRemoteCatalogInfo(final CatalogInfo catInfo) throws RemoteException {
        // Exports this object on the port from ServerEnv.getRMIServerFixedPort(), parsed by
        // CSUtil.parseInt with 0 as its second argument; a port of 0 makes RMI choose an anonymous
        // port.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.catalogInfo = catInfo;
    }

    public Vector getCatConnectionInfos() throws RemoteException {
        try {
            final Vector vec = new Vector();
            final Vector remoteConnInfoVec = catalogInfo.getCatConnectionInfos();
            if (remoteConnInfoVec != null) {
                final int size = remoteConnInfoVec.size();
                for (int i = 0; i < size; ++ i) {
                    // Each element is cast to CatConnectionInfo and wrapped, so a source vector of
                    // three infos yields three JRRemoteCatConnectionInfo objects in the same
                    // order. A null source vector yields an empty Vector, and an element of any
                    // other type raises ClassCastException.
                    vec.addElement(new JRRemoteCatConnectionInfo((CatConnectionInfo)remoteConnInfoVec.elementAt(i)));
                }
           }
            return vec;
        }
        catch(RptServerException e) {
            // The empty message leaves the server-side failure readable only through the cause
            // carried by the RemoteException.
            throw new RemoteException("", e);
        }
    }

    public String[] getAllDataSource() throws RemoteException {
        try {
            return catalogInfo.getAllDataSource();
        }
        catch(RptServerException e) {
            throw new RemoteException("", e);
        }
    }

    public boolean canCreateReport() throws RemoteException {
        int i = 0;
        try {
            return catalogInfo.canCreateReport();
        }
        catch(RptServerException e) {
            throw new RemoteException("", e);
        }
    }
    
    public boolean canCreateStudioReport() throws RemoteException {
        int i = 0;
        try {
            return catalogInfo.canCreateStudioReport();
        }
        catch(RptServerException e) {
            throw new RemoteException("", e);
        }
    }

    /**
     * Unlike the wrapping methods above, RptServerException is declared here and thrown unchanged.
     */
    public List getBusinessViewsInDataSource(String source)
            throws RptServerException {
        return this.catalogInfo.getBusinessViewsInDataSource(source);
    }

    public List getQueriesInDataSource(String source) throws RptServerException {
        return this.catalogInfo.getQueriesInDataSource(source);
    }

    public List getParametersInDataSource(String source) throws RemoteException{
        try{
            return this.catalogInfo.getParametersInDataSource(source);
        }
        catch(RptServerException e){
            throw new RemoteException("",e);
        }
    }
    
    public Vector[] getAllQueriesByDataSource(String source) throws RemoteException{
        try{
            return this.catalogInfo.getAllQueriesByDataSource(source);
        }
        catch(RptServerException e){
            throw new RemoteException("",e);
        }
    }
    
    public RemoteParameterManager getParameterManager(String source,
            String[] chosenQueries) throws RemoteException {
        try {
            // A new JRRemoteParameterManager wrapper is built on every call around the manager
            // chosen for the data source and query names.
            return new JRRemoteParameterManager(catalogInfo.getParameterManager(source, chosenQueries));
        } catch (RptServerException e) {
            throw new RemoteException("", e);
        }
    }

    public List getAllBVResourceByDataSource(String source)
            throws RptServerException
    {
        return this.catalogInfo.getAllBVResourceByDataSource(source);
    }

    public List getAllRCResourceByDataSource(String source)
            throws RptServerException
    {
        return this.catalogInfo.getAllRCResourceByDataSource(source);
    }

    public List getAllAliasFieldsByDataSource(String dataSource)
            throws RptServerException, RemoteException
    {
        return this.catalogInfo.getAllAliasFieldsByDataSource(dataSource);
    }
}
