/*
 * Serializable tree node with an alias path, a display name, a resource path and type, a hidden
 * flag, a parent id and a depth level. AliasTree's inner class is the implementation shown here.
 */
package jet.server.util.ui;

import java.io.Serializable;
import java.util.Vector;

public interface AliasNode extends Serializable
{
	AliasNode getChild(String aliasPath);
	/**
	 * In AliasTree's implementation this returns null when the alias path is already in use
	 * anywhere in the tree.
	 */
	AliasNode addChild(String aliasPath,String aliasName,String resPath,String resType,String hiddenFlag);
	Vector getChildren();
	String getResType();
	String getAliasName();
	String getAliasParent();
	String getAliasPath();
	String getResPath();
	void setResPath(String resPath);
	boolean removeChild(String aliasPath);
	void rename(String s);
	int getLevel();
	void setLevel(int i);
	void setParent(String id);
	void setHiddenFlag(String flag);
	String getHiddenFlag();
}
