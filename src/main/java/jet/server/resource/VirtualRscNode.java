package jet.server.resource;

import guitools.tree.TreeNode;

import java.io.File;
import java.io.IOException;

import jet.server.api.exception.UnknownMIMEType;
import jet.server.util.MIMETypeTable;

/**
 * A virtual resource node: a file found in the folder or catalog of a resource node, shown under
 * it. It has no subnodes.
 */
public class VirtualRscNode implements RscNodeInterface
{
	private String name;
	private String realPath;
	private RptResourceNode parent;

	public VirtualRscNode(String realPath, String name)
	{
		this.name = name;
		// The path is made canonical so refersTo can match with equals; if that fails, the path is
		// kept as given.
		try { this.realPath = new File(realPath).getCanonicalPath(); }
		catch(IOException ie) { this.realPath = realPath; }
	}

	public void setParent(RptResourceNode parent) { this.parent = parent; }

	public TreeNode getParent() { return parent; }

	public String getText() { return name; }

	public String getName() { return name; }

	public String getRealPath() { return realPath; }

	/** whether the node stands for the given (canonical) path */
	public boolean refersTo(String path) { return realPath.equals(path); }

	private boolean mimeCheck(String type, String path)
	{
		// The node must hang under an RptResourceRoot, which holds the MIME table.
		TreeNode root = this;
		while(!(root instanceof RptResourceRoot))
			root = root.getParent();
		MIMETypeTable mime = ((RptResourceRoot)root).getMimeTypeTable();
		try { return mime.mimeCheck(type, path); }
		catch(UnknownMIMEType ume) { return false; }
	}

	/**
	 * A catalog is checked by file name only, a report by its full path.
	 */
	public boolean isCatNode() { return mimeCheck("application/x-jrcatalog", new File(realPath).getName()); }

	public boolean isJRptNode() { return mimeCheck("application/x-jrreport", realPath); }

	public boolean isDirectory() { return new File(realPath).isDirectory(); }

	public String getFullName()
	{
		// A node without a parent has its bare name as its full name.
		return parent == null ? name : parent.getFullName() + "/" + name;
	}

	public String getRelativeName(RscNodeInterface node)
	{
		// Gives "" for the node itself, null when node is not an ancestor, and a/b for a
		// grandchild.
		if(node == this) return "";
		if(parent == null) return null;
		String prefix = parent.getRelativeName(node);
		return prefix == null ? null : prefix.length() == 0 ? name : prefix + "/" + name;
	}

	/**
	 * A virtual node is always a leaf.
	 */
	public RscNodeInterface getSubNodeByName(String name) { return null; }

	public int numberOfSubNodes() { return 0; }

	public TreeNode getSubNode(int index) { return null; }

	public int indexOfSubNode(TreeNode node) { return -1; }
}
