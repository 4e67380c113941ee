package jet.server.intf.resource;

import java.util.Vector;

import jet.server.intf.security.User;

/**
 * A tree node that holds child nodes and carries the archive and version settings for what it
 * contains.
 */
public interface Folder extends Node {
	String getRealPath();
	void addChild(Node child);
	Vector getChildren(User user);
	/**
	 * Returns the children without checking the ACL, unlike getChildren(User).
	 */
	Vector getChildren();//R/W Needn't check ACL.
	boolean removeChild(Node child);
	boolean hasChild(String name);
	Node getChild(String name);
	boolean isArchiveNewVersion();
	boolean isEnableArchivePolicy();
	int getMaxVersionAmount();
	boolean isEnableDynamicResource();
	/**
	 * True when this folder is a FakeFolder rather than a stored folder.
	 */
	boolean isFakeFolder();// Indicate whether it is FakeFolder or not.
}
