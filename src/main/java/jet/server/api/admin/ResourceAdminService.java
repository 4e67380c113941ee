/*
 * Declares operations on a realm's resource tree: adding, deleting and editing nodes by path,
 * marking nodes virtual or reachable, reading node info, and upgrading resources. Each method
 * names the realm in its first argument and can throw NoSuchRealmException, so the realm is
 * resolved before the node. Nodes can be edited in two ways. One takes explicit fields such as
 * name, description and MIME type as strings. The other takes a byte node type and a Hashtable of
 * node info.
 */
package jet.server.api.admin;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.ResourceAdminServiceException;
import jet.server.api.exception.ResourceInfoException;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.api.exception.UnknownResource;

public interface ResourceAdminService 
{
    /**
     * Three int constants, 0 to 2, that implementing classes inherit and callers reach as
     * ResourceAdminService.FORMATEDNODE_*.
     */
    public static final int FORMATEDNODE_CATRPT = 0;
    public static final int FORMATEDNODE_WORKING = 1;
    public static final int FORMATEDNODE_ALL = 2;

    public String addResourceNode(String realm, String rscPath, String nodeType, String mimeType) 
            throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException;

    public void deleteResourceNode(String realm, String rscPath)
            throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException;

    public void editResourceNode(String realm, String path, String newName, String description, 
            String mimetype, boolean hidden, boolean virtual)
            throws NoSuchRealmException, IOException, UnknownResource, UnknownMIMEType, 
                   ResourceAdminServiceException, ResourceInfoException;

    /**
     * Takes a raw Vector of reachable paths, so the signature does not fix the element type.
     */
    public void addResourceReachable(String realm, String rscPath, 
            Vector reachablePaths)
            throws NoSuchRealmException, UnknownResource, UnknownMIMEType, ResourceAdminServiceException, IOException;

    public void declareVirtualNode(String realm, String path, boolean v)
            throws NoSuchRealmException, UnknownResource, UnknownMIMEType, IOException, ResourceInfoException;

    public void setVirtualReachable(String realm, String path, boolean reach)
            throws NoSuchRealmException, UnknownResource, UnknownMIMEType, IOException, ResourceInfoException;

    public ResourceNodeInfo getResourceNodeInfo(String realm, String path) 
            throws NoSuchRealmException, UnknownResource, UnknownMIMEType, IOException;
    
    /**
     * Returns a raw Vector, so callers must cast its elements.
     */
    public Vector getSubRscNodesInfo(String realm, String path, int type) 
            throws NoSuchRealmException, UnknownResource, UnknownMIMEType, IOException;
    
    /**
     * Takes the node type as a byte and its details as a raw Hashtable, whereas addResourceNode
     * takes the node type and MIME type as strings.
     */
    public String addNode(String realm, String rscPath, byte nodetype, Hashtable nodeinfo)
            throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException;
    
    public void deleteNode(String realm, String rscPath)
            throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException;
    
    public void editNode(String realm, String path, Hashtable nodeinfo)
            throws NoSuchRealmException, IOException, UnknownResource, UnknownMIMEType, 
                   ResourceAdminServiceException, ResourceInfoException;
    
    /**
     * Returns an Object array and declares only NoSuchRealmException, unlike the other methods
     * here.
     */
    public Object[] upgradeResources(String realmName, String userName, boolean includeSubFolders, boolean replaceExisting, boolean keepOld) throws NoSuchRealmException;
}
