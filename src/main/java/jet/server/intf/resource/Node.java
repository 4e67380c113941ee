/*
 * Declares the common contract for nodes of the resource tree. It covers names, parent links and
 * absolute paths, owner, creator and creation time, ACL set and removal per User, permission
 * checks, numeric and ACL IDs, properties set from Hashtables, and linked-catalog and inheritance
 * settings.
 */
package jet.server.intf.resource;

import java.security.acl.Acl;
import java.security.acl.Permission;
import java.util.Hashtable;

import jet.server.api.PathInfo;
import jet.server.intf.security.User;

public interface Node {
	/**
	 * These are byte codes, the same type that getNodeType returns, for the three node kinds;
	 * Folder, Resource and Version each extend this interface.
	 */
	static final byte FOLDER = 1;
	static final byte RESOURCE = 2;
	static final byte VERSION = 3;

	public boolean setAcl(Acl a, User user);
	public Acl getAcl();
	public boolean removeAcl(User user);
	public String getName();
	public void rename(String name);
	public String getOrganization();
	public void setOrganization(String organization);
	public String getAbsolutePath();
	public String getDescription();
	public Node getParent();
	public void setParent(Node parent);
	public void remove();
	public String getCreatorName();
	public long getCreateTime();
	public boolean equals(Object obj);
	public int getID();
	public boolean isRoot();
	boolean isLCRoot();
	public byte getNodeType();
	public PathInfo toPathInfo(String user);
	public boolean checkPermission(User user, Permission permission);
	public int getAclID();
	public void setAclID(int aclID);
	public boolean setProperties(Hashtable properties);
	public boolean setNodeProperties(Hashtable properties);
	public boolean isOwnerOrCreator(String user);
	public String getOwnerName();
	public boolean isDynamic();

    public boolean isEnableLinkedCatalog();
    public void setEnableLinkedCatalog(boolean enableLinkedCatalog);
    public String getLinkedCatalog();
    public int getLinkedCatalogID();
    public void setLinkedCatalog(String linkedCatalog, int id);
	public boolean isUseInherited();
	public void setUseInherited(boolean isUseInherited);
}
