/*
 * Serializable tree node with a node id, a name, a type, permissions, a parent path and a depth
 * level, and methods for adding, finding and removing children.
 */
package jet.server.util.ui;

import java.io.Serializable;
import java.util.Vector;

public interface UINode extends Serializable{
	UINode getChild(String nodeId);
	UINode addChild(String pathId, String nodeId ,String type, String permissions);
	Vector getChildren();
	String getNodeType();
	String getNodeName();
	String getNodeParent();
	String getNodeId();
	boolean removeChild(String nodeId);
	void rename(String s);	
	int getLevel();	
	void setLevel(int i);		
	void setParent(String path);
	void setPermissions(String permissions);
	String getPermissions();
}
