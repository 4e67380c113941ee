/*
 * Adapts a remote resource administration service to the local ResourceAdminService interface.
 * Only deleteNode, addNode and editNode reach the remote object. The other nine operations throw
 * UnsupportedOperationException at once and never contact it, whatever their arguments. The three
 * forwarding methods do not handle a failed remote call the same way.
 */
package jet.server.jrrmisvr.admin;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.admin.ResourceAdminService;
import jet.server.api.admin.ResourceNodeInfo;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.ResourceAdminServiceException;
import jet.server.api.exception.ResourceInfoException;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.api.exception.UnknownResource;
import jet.server.api.rmi.admin.RemoteResourceAdminService;
import jet.server.jrrmisvr.ServiceLogger;

public class JRResourceAdminService implements ResourceAdminService
{
    /**
     * Holds the remote service; only the three forwarding methods read it.
     */
    private RemoteResourceAdminService remote;

    /**
     * Stores the reference only; no remote call is made at construction.
     */
    public JRResourceAdminService( RemoteResourceAdminService remote )
            throws RemoteException
    {
        this.remote = remote;
    }

    /**
     * UnsupportedOperationException is unchecked, so it bypasses the declared checked exceptions
     * and callers only see it at run time.
     */
    public void setVirtualReachable(String p1, String p2, boolean p3)
            throws NoSuchRealmException, UnknownResource, UnknownMIMEType, IOException, ResourceInfoException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * A RemoteException is logged and passed on to the caller as a ResourceAdminServiceException.
     */
    public void deleteNode(String p1, String p2)
            throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException
    {
        try {
            remote.deleteNode(p1, p2);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new ResourceAdminServiceException(e);
        }
    }

    /**
     * Throws without reading its arguments, so null or any other input gives the same result.
     */
    public ResourceNodeInfo getResourceNodeInfo(String p1, String p2)
            throws NoSuchRealmException, UnknownResource, UnknownMIMEType, IOException
    {
        throw new UnsupportedOperationException();
    }

    public Vector getSubRscNodesInfo(String p1, String p2, int p3)
            throws NoSuchRealmException, UnknownResource, UnknownMIMEType, IOException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Like every unsupported method here, this one never produces a return value; the call always
     * ends in UnsupportedOperationException.
     */
    public Object[] upgradeResources(String p1, String p2, boolean p3, boolean p4, boolean p5)
            throws NoSuchRealmException
    {
        throw new UnsupportedOperationException();
    }

    public String addResourceNode(String p1, String p2, String p3, String p4)
            throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Declares ResourceAdminServiceException but, like the rest of the unsupported group, throws
     * only UnsupportedOperationException.
     */
    public void addResourceReachable(String p1, String p2, Vector p3)
            throws NoSuchRealmException, UnknownResource, UnknownMIMEType, ResourceAdminServiceException, IOException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * On a transport failure the caller gets a ResourceAdminServiceException wrapping the
     * RemoteException.
     */
    public String addNode(String p1, String p2, byte p3, Hashtable p4)
            throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException
    {
        try {
            return remote.addNode(p1, p2, p3, p4);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new ResourceAdminServiceException(e);
        }
    }

    public void declareVirtualNode(String p1, String p2, boolean p3)
            throws NoSuchRealmException, UnknownResource, UnknownMIMEType, IOException, ResourceInfoException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Does not fall back to deleteNode; it throws like the other unsupported methods.
     */
    public void deleteResourceNode(String p1, String p2)
            throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Unlike deleteNode and addNode, this method neither logs a RemoteException nor converts it,
     * so failures reach the caller's IOException handling without a log entry.
     */
    public void editNode(String p1, String p2, Hashtable p3)
            throws NoSuchRealmException, IOException, UnknownResource, UnknownMIMEType, ResourceAdminServiceException, ResourceInfoException
    {
        // RemoteException is an IOException and is passed on to the caller
        remote.editNode(p1, p2, p3);
    }

    public void editResourceNode(String p1, String p2, String p3, String p4, String p5, boolean p6, boolean p7)
            throws NoSuchRealmException, IOException, UnknownResource, UnknownMIMEType, ResourceAdminServiceException, ResourceInfoException
    {
        throw new UnsupportedOperationException();
    }
}
