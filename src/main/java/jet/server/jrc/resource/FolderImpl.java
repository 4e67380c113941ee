package jet.server.jrc.resource;

import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.PathInfo;
import jet.server.db.resource.FolderRecord;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.security.User;

/**
 * @hidden
 */

public class FolderImpl extends NodeImpl implements Folder
{
	/**
	 * Children are keyed by name, uppercased unless caseSensitive is set. A child added under an
	 * existing key replaces the earlier one, so "Rpt" and "RPT" collide in a case-insensitive
	 * folder.
	 */
	private FolderRecord record;
	private Hashtable childMap;
	// 文件夹名是否区分大小写的标记。
	private boolean caseSensitive = false;

	public FolderImpl()
	{
		this(new FolderRecord());
		// isFakeFolder reports this flag, and only the no-argument constructor sets it.
		fakeNode = true;
	}

	public FolderImpl(String nodeName)
	{
		// This constructor leaves record and childMap unset. Methods that read the record or the
		// children need an instance built from a FolderRecord.
		super(nodeName);
		this.setNodeType((byte) 1);
	}

	public FolderImpl(FolderRecord record)
	{
		super(record);

		this.record = record;
		childMap = new Hashtable();
	}

	@Override
	public void remove()
	{
		record = null;
		childMap.clear();
		super.remove();
	}

	@Override
	public String getRealPath()
	{
		return record.getRealPath();
	}

	public void setRealPath(String realPath)
	{
		record.setRealPath(realPath);
	}

	/**
	 * Adds a child node to this folder.
	 * 
	 * @param child
	 *            the child node
	 */
	@Override
	public void addChild(Node child)
	{
		if (caseSensitive){
			childMap.put(child.getName(), child );
		}else{
			childMap.put(child.getName().toUpperCase(), child );
		}
	}

	/**
	 * @return java.util.Vector
	 */
	@Override
	public Vector getChildren(User user)
	{
		Vector v = new Vector();
		Enumeration e = childMap.elements();
		while (e.hasMoreElements())
			v.addElement(e.nextElement());
		return v;
	}

	/**
	 * Returns the children list of this folder.
	 * 
	 * @return java.util.Vector
	 */
	@Override
	public synchronized Vector getChildren()
	{
		Vector v = new Vector();
		Enumeration e = childMap.elements();
		while (e.hasMoreElements())
			v.addElement(e.nextElement());
		return v;
	}

	/**
	 * @param child
	 *            the child node to remove
	 * @return boolean
	 */
	@Override
	public boolean removeChild(Node child)
	
	{
		// When no child is stored under the key, this returns false and changes nothing.
		String key = caseSensitive ? child.getName() : child.getName().toUpperCase();
		if(childMap.containsKey(key)){
			childMap.remove(key);
			return true;
		}
		return false;
	}

	@Override
	public String getOwnerName()
	{
		return record.getOwnerName();
	}

	@Override
	public void setOwnerName(String newOwnerName)
	{
		record.setOwnerName(newOwnerName);
	}

	@Override
	public boolean checkPermission(User user, Permission perm)
	{
		//增加管理员权限检测，管理员用户对仓储所有资源都有操作权限
		String theOwnerName = getOwnerName();
		// perm is not consulted. The owner, matched by exact name, or an admin user gets every
		// permission; everyone else gets none.
		if((theOwnerName != null && theOwnerName.equals(user
				.getName()))||isValidAdminUser(user))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("FolderImpl@").append(hashCode()).append("[").append(
				super.toString()).append(", childNum=").append(
				childMap.size()).append(", isRoot=").append(isRoot()).append(
				"]");
		return sb.toString();
	}

	// 返回的过程中，没有考虑用户指定的空间，是否有权限的访问.
	@Override
	public boolean hasChild(String childname)
	{
		return childMap.containsKey(caseSensitive ? childname : childname.toUpperCase());
	}

	/**
	 * 根据子节点名称返回相应子节点
	 */
	@Override
	public Node getChild(String fileName)
	{
		//目录增加区分大小写属性。
		if (caseSensitive){
			return (Node) childMap.get(fileName);
		}else{
			return (Node) childMap.get(fileName.toUpperCase());
		}
	}

	/**
	 * This method implements the setParent method of the Node Interface.
	 */
	@Override
	public void setParent(Node parent)
	{
		super.setParent(parent);
		String path = parent.getAbsolutePath();
		// A root folder is its own parent. If it has an organization, its path gets a "/<org>"
		// prefix: organization "Sales" and path "/" give "/<Sales>/" before the folder name is
		// appended.
		if (parent == this && parent.getOrganization() != null)
		{
			path = "/<" + parent.getOrganization() + ">" + path;
		}
		if (!path.endsWith("/"))
		{
			path += "/";
		}
		// This goes through the overridden setAbsolutePath, which may switch the folder to
		// case-sensitive keys.
		setAbsolutePath(path + record.getName());
	}

	/**
	 * Converts the folder to PathInfo
	 * 
	 * @param parentpath
	 *            parent folder absolute path
	 * @return PathInfo folder PathInfo
	 */
	@Override
	public PathInfo toPathInfo(String parentpath)
	{
		PathInfoImpl info = super.getPathInfo(parentpath);
		info.setRealPath(this.getRealPath());
		info.setArchiveNewVersion(this.isArchiveNewVersion());
		info.setMaxVersionAmount(this.getMaxVersionAmount());
		info.setEnableArchivePolicy(this.isEnableArchivePolicy());
		info.setShared(this.isShared());
		info.setEnableDynamicResource(this.isEnableDynamicResource());
		return info;
	}

	/**
	 * Get the publuc available children, public children doesn't means the
	 * children is shared
	 * 
	 * @return Vector children
	 */
	public java.util.Vector getPublicChildren()
	{
		java.util.Vector v = new java.util.Vector();
		// The two keys are "USERFOLDERPATH" and "COMPONENT_LIB"; children stored under them are
		// left out.
		String userfolderkey = "/USERFOLDERPATH".substring(1).toUpperCase();
		String userlibkey = "/COMPONENT_LIB".substring(1).toUpperCase();
		Enumeration e = childMap.keys();
		String key;
		while (e.hasMoreElements())
		{
			key = (String) e.nextElement();
			if (!key.equals(userfolderkey) && !key.equals(userlibkey))
				v.addElement(childMap.get(key));
		}
		return v;
	}

	/**
	 * Set the properties to resources.
	 * 
	 * @param props
	 *            the new properties value.
	 * @return boolean that indicate the property is changed.
	 */
	@Override
	public boolean setProperties(java.util.Hashtable props)
	{
		int maxVersionAmount;
		// Missing or unparsable values fall back to 0 for the version limit and to false for each
		// flag, so an empty table clears them all.
		maxVersionAmount = CSUtil.parseInt((String) props
				.get("jrs.maxversion"), 0);

		boolean isArchive = CSUtil.getBoolean((String) props
				.get("jrs.archive_new_version"), false);
		String nodeRealPath = (String) props.get("jrs.node_real_path");
		boolean isArchivePolicyEnable = CSUtil.getBoolean((String) props
				.get("jrs.enable_archive_policy"), false);
		boolean isNodeShared = CSUtil.getBoolean((String) props
				.get("jrs.node_share"), false);
		boolean isEnableDynamicResource = CSUtil.getBoolean((String) props
				.get("jrs.enable_dynamic_resource"), false);

		// Either all six fields are rewritten or none is; true means at least one differed. Real
		// paths are compared ignoring case.
		boolean isChanged = false;
		if (maxVersionAmount != record.getMaxVersionAmount()
				|| isArchive != this.record.isArchiveNewVersion()
				|| ((nodeRealPath == null) && record.getRealPath() != null)
				|| ((nodeRealPath != null) && !nodeRealPath
						.equalsIgnoreCase(record.getRealPath()))
				|| isArchivePolicyEnable != this.record
						.isEnableArchivePolicy()
				|| isNodeShared != this.record.isShared()
				|| (isEnableDynamicResource != this.record
						.isEnableDynamicResource()))
		{
			isChanged = true;
			this.record.setMaxVersionAmount(maxVersionAmount);
			this.record.setArchiveNewVersion(isArchive);
			this.record.setRealPath(nodeRealPath);
			this.record.setEnableArchivePolicy(isArchivePolicyEnable);
			this.record.setShared(isNodeShared);
			this.record.setEnalbeDynamicResource(isEnableDynamicResource);
		}
		return isChanged;
	}
	
	/**
	 * 指定是否存档新版本
	 * @return
	 */
	@Override
	public boolean isArchiveNewVersion()
	{
		// With the archive policy off, new versions are always archived. The stored flag only
		// counts while the policy is on.
		if(this.isEnableArchivePolicy()){
		return this.record.isArchiveNewVersion();
		}
		return true;
	}

	/**
	 * 指定是否存档新版本的策略是否起作用
	 * @return
	 */
	@Override
	public boolean isEnableArchivePolicy()
	{
		return this.record.isEnableArchivePolicy();
	}

	/**
	 * 获取最大的版本数量
	 * @return
	 */
	@Override
	public int getMaxVersionAmount()
	{
		// This is 0 whenever new versions are not archived, which can only happen while the policy
		// is enabled.
		if(this.isArchiveNewVersion()){
		return this.record.getMaxVersionAmount();
		}
		return 0;
	}

	/**
	 * Set the maxversion parameter.
	 */
	public void setMaxVersionAmount(int maxVersionAmount)
	{
		this.record.setMaxVersionAmount(maxVersionAmount);
	}

	/**
	 * Returns the resource is shared or not.
	 */
	public boolean isShared()
	{
		return record.isShared();
	}

	/**
	 * Set the resource shared or not.
	 * 
	 * @param share
	 *            the share value.
	 */
	public void setShared(boolean share)
	{
		this.record.setShared(share);
	}

	/*
	 * Replace the resource value in the children map.
	 * 
	 * @param oldKey the old key of a child in children map.
	 * 
	 * @param newName the new key of a child in children map.
	 */
	public void replaceChildName(String oldKey, String newName)
	{
		// Keys are uppercased here whatever caseSensitive is. Nothing happens when oldKey has no
		// child.
		Object child = childMap.remove(oldKey.toUpperCase());
		if (child != null)
		{
			childMap.put(newName.toUpperCase(), child);
		}
	}

	/**
	 * Returns the param value - Enable Dynamic Resource/Schedule Queries
	 */
	@Override
	public boolean isEnableDynamicResource()
	{
		return record.isEnableDynamicResource();
	}

	/**
	 * Set the param - Enable Dynamic Resource/Schedule Queries
	 * 
	 * @param enableQuerySchedule
	 *            the param value
	 */
	public void setEnableDynamicResource(boolean enableQuerySchedule)
	{
		record.setEnalbeDynamicResource(enableQuerySchedule);
	}

	/**
	 * Check if the folder is real or fake, a fake folder is not be existed
	 * physically
	 * 
	 * @return boolean true if the folder is fake otherwise false
	 */
	@Override
	public boolean isFakeFolder()
	{
		return fakeNode;
	}
  
  @Override
  public void setAbsolutePath(String path) {
    super.setAbsolutePath(path);
    
    //判定区分文件夹名称大小写的临界点。
    if (this.getAbsolutePath().equals("/USERFOLDERPATH")) {
      caseSensitive = true;
    }
  }

}
