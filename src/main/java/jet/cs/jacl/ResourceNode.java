/*
 * Declares what a resource tree node offers: child lookup, insertion and removal by a string key,
 * a list of children, its id, name, type and parent link, a depth level, renaming, and an attached
 * JAcl.
 */
package jet.cs.jacl;

import java.util.Vector;

/**
 * The interface of tree node
 */
public interface ResourceNode
{
	public ResourceNode getChild(String resourceName);
	public ResourceNode addChild(ResourceNode child);
	public Vector getChildren();
	public String getNodeType();
	public String getNodeName();
	public String getNodeParentId();
	public String getNodeId();
	public boolean removeChild(String resourceName);
	public void rename(String newName);
	public int getLevel();
	public void setLevel(int newLevel);
	public void setParentNodeId(String parentId);
	public void setJAcl(JAcl jAcl);
	public JAcl getJAcl();
}
