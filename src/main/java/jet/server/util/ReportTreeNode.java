/*
 * A tree node that also holds an internal name, which defaults to the name given to the parent
 * node; a null internal name is stored as an empty string.
 */
package jet.server.util;

public class ReportTreeNode extends TreeNode {
	public ReportTreeNode() {
		this("");
	}

	public ReportTreeNode(String name) {
		this(name, name);
	}

	public ReportTreeNode(String name, String internalName) {
		super(name);
		setInternalName(internalName);
	}

	public void setInternalName(String intName) {
		if (intName == null)
			intName = "";
		this.internalName = intName;
	}

	public String getInternalName() {
		return this.internalName;
	}

	private String internalName;


}
