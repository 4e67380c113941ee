package jet.server.api.rmi.admin;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.ResourceAdminServiceException;
import jet.server.api.exception.ResourceInfoException;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.api.exception.UnknownResource;

/**
 * Edits the server resource tree by parent path plus child name; many checked exceptions report
 * distinct failure causes.
 */
public interface RemoteResourceAdminService extends Remote {

    /**
     * Add a ResourceNode and its ancestors if necessary.
     * @param parent Parent path.
     * @param name Child resource name.
     * @param type Child resource type.
     * @param properties The properties for the child resource.
     */
    String addNode(String parent, String name, byte type, Hashtable properties) throws NoSuchRealmException,
            UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException, RemoteException;


    /**
     * Delete a ResourceNode if exists.
     * @param parent Parent path.
     * @param name Resource name.
     */
    void deleteNode(String parent, String name) throws NoSuchRealmException,
            UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException, RemoteException;


    /**
     * Edit a ResourceNode's properties.
     *
     * @param parent Parent path.
     * @param name Resource name.
     * @param properties The properties to edit.
     */
    void editNode(String parent, String name, Hashtable properties) throws NoSuchRealmException,
            IOException, UnknownResource, UnknownMIMEType, ResourceAdminServiceException,
            ResourceInfoException, RemoteException;
}
