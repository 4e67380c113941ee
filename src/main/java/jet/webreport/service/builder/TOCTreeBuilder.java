package jet.webreport.service.builder;

import java.util.Properties;
import java.util.Vector;

import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.rptservice.api.exception.JRScheduleException;
import jet.web.dhtml.DHTMLService;
import jet.webreport.util.JNode;

/**
 * Builds the table of contents of a report sheet for the DHTML TOC browser: one node for each
 * group of the report, nested as the groups are. getDefaultSetting gives the tags and images the
 * nodes are written with.
 */
public final class TOCTreeBuilder
{
	public static final String TYPE_GROUP = "group";

	private String sessionId;

	public TOCTreeBuilder(final String sessionId)
	{
		this.sessionId = sessionId;
	}

	/**
	 * The groups of the sheet under a root node; a group shows its name when showGroupByName is
	 * set, else its display name, and its value is its instance name.
	 */
	public JNode buildTOCTree(final String rptSetId,
			final String rptName,
			final boolean showGroupByName,
			final String tocPath,
			final Properties p)
	{
		JNode root = new JNode("root");
		JetRptObject report;
		try {
			report = DHTMLService.getInstance().ds.getReport(rptSetId, rptName, "");
		} catch (JRScheduleException e) {
			// A report that cannot be fetched gives an empty root rather than an error, so the
			// browser still gets a tree.
			return root;
		}
		if (report != null)
		{
			addGroups(root, report, showGroupByName);
		}
		return root;
	}

	private void addGroups(JNode parent, JetRptObject obj, boolean showGroupByName)
	{
		Vector children = obj.getChildren();
		if (children == null)
		{
			return;
		}
		for (int i = 0; i < children.size(); i++)
		{
			// Children that are not report objects are skipped, together with anything under them.
			if (!(children.get(i) instanceof JetRptObject))
			{
				continue;
			}
			JetRptObject child = (JetRptObject) children.get(i);
			// A child that is not a group adds no node. Groups inside it hang on the nearest group
			// above, or on the root.
			JNode node = parent;
			if (child instanceof JetRptGroupPanel)
			{
				node = new JNode(TYPE_GROUP,
						showGroupByName ? child.getInstName() : child.getDisplayName(),
						child.getInstName(),
						null);
				parent.addChild(node);
			}
			addGroups(node, child, showGroupByName);
		}
	}

	public static Properties getDefaultSetting(Properties p)
	{
		// A null p gets a new Properties; a given one is filled in place and returned.
		if (p == null)
		{
			p = new Properties();
		}
		// The path is prefixed as it is, so it must end in a separator: "img/" gives
		// "img/branch_c.gif".
		String path = p.getProperty("images.path", "");

		p.setProperty("node.name.map", "text");
		p.setProperty("node.value.map", "value");
		p.setProperty("node.desc.map", "tip");

		p.setProperty("root.tag", "jTree");
		p.setProperty("group.tag", "jTreeNode");

		// att.1 to att.3 must have no gap, because JNode.toXML stops at the first missing att.N.
		p.setProperty("att.1", "contractImg");
		p.setProperty("att.2", "expandImg");
		p.setProperty("att.3", "expandLevel");
		p.setProperty("root.expandLevel", "1");
		p.setProperty("group.contractImg", path + "branch_c.gif");
		p.setProperty("group.expandImg", path + "branch_o.gif");
		return p;
	}
}
