package jet.webreport.service;

import java.io.Serializable;
import java.util.Iterator;

import jet.webreport.CatalogInfo;
import jet.webreport.util.JNode;

/**
 * CatalogInfo implementation backed by a tree of data sources and their
 * resource handles.
 */
public final class CatalogInfoImpl implements CatalogInfo, Serializable {
	private static final long serialVersionUID = -2622558924431943870L;

	/**
	 * The tree as set, returned by getDataSourcesTree(true).
	 */
	private JNode dstree;
	/**
	 * A copy built in setDataSourcesTree, returned by getDataSourcesTree() and
	 * getDataSourcesTree(false).
	 */
	private JNode dstreeCopy;

	/**
	 * Returns the names of data sources.
	 *
	 * @return String[] - the names of data sources.
	 */
	public String[] getDataSourceNames() {
		return dstree.getChildNames();
	}

	/**
	 * Gets the DataSource object, which has the specified name. A DataSource
	 * object is made up of its name and resource handles.
	 *
	 * @param name -
	 *            the name of the data source.
	 * @return DataSource - the DataSource object, which has the specified name.
	 */
	public DataSource getDataSource(String name) {
		// Matches a child by value first, then falls back to a lookup by name.
		Iterator itr = dstree.getChildren();
		JNode nd = null;
		while (itr.hasNext()) {
			JNode child = (JNode) itr.next();
			if (name.equals(child.getValue())) {
				nd = child;
				break;
			}
		}
		if (nd == null)
			nd = dstree.getChild(name);
		// With no match there is no data source: null, as getDataSourceByRCName gives.
		if (nd == null)
			return null;
		JNode root = new JNode("root");
		root.addChild(nd);
		return new DataSourceImpl(root);
	}

	/**
	 * Gets the DataSource object that has a resource handle with the
	 * specified name.
	 *
	 * @param name -
	 *            the name of the resource handle.
	 * @return DataSource - the DataSource object containing the resource
	 *         handle, or null if none is found.
	 */
	public DataSource getDataSourceByRCName(String name) {
		boolean found = false;
		Iterator itr = dstree.getChildren();
		JNode root = new JNode("root");
		// Stops at the first resource handle whose value equals name, so only the first matching
		// data source is wrapped.
		outer: while (itr.hasNext()) {
			JNode child = (JNode) itr.next();
			Iterator itr2 = child.getChildren();
			while (itr2.hasNext()) {
				JNode cont = (JNode) itr2.next();
				if (name.equals(cont.getValue())) {
					root.addChild(child);
					found = true;
					break outer;
				}
			}
		}
		return found ? new DataSourceImpl(root) : null;
	}

	/**
	 * Sets the data sources tree to the CatalogInfo object.
	 *
	 * @param dstree
	 *            the data sources tree.
	 */
	public void setDataSourcesTree(JNode dstree) {
		this.dstree = dstree;
		// Clones the root, then adds clones of each data source and each of its resource handles,
		// two levels deep.
		this.dstreeCopy = JNode.clone(dstree);
		Iterator itdstree = dstree.getChildren();
		while (itdstree.hasNext()) {
			JNode child = (JNode) itdstree.next();
			JNode newChild = JNode.clone(child);
			Iterator itChild = child.getChildren();
			while (itChild.hasNext()) {
				JNode cont = (JNode) itChild.next();
				newChild.addChild(JNode.clone(cont));
			}
			dstreeCopy.addChild(newChild);
		}
	}

	/**
	 * Gets the tree of data sources. Data source nodes are children of the
	 * root, and resource handles are child nodes under data source nodes.
	 *
	 * @param recursively
	 *            If this parameter is false, the returned value of this method
	 *            is the same as that of getDataSourcesTree(), a copy made when
	 *            the tree was set. If this parameter is true, the tree that was
	 *            set is returned.
	 * @return JNode - the tree of data sources.
	 */
	public JNode getDataSourcesTree(boolean recursively) {
		return recursively ? dstree : dstreeCopy;
	}

	/**
	 * Gets the copy of the tree of data sources. Data source nodes are
	 * children of the root, and resource handles are child nodes under data
	 * source nodes.
	 *
	 * @return JNode - the tree of data sources.
	 */
	public JNode getDataSourcesTree() {
		return getDataSourcesTree(false);
	}

	/**
	 * Drops both trees without emptying them, as callers may still hold them and the data
	 * sources handed out from them.
	 */
	private void clear() {
		dstree = null;
		dstreeCopy = null;
	}

	protected void finalize() throws Throwable {
		clear();
		super.finalize();
	}

	public static class DataSourceImpl implements DataSource, Serializable {

		private static final long serialVersionUID = -4048995406151466428L;

		private JNode dsroot;
		private JNode ds;

		/**
		 * Takes a wrapping root and works on its first child.
		 */
		public DataSourceImpl(JNode ds) {
			this.dsroot = ds;
			this.ds = ds.getChild(0);
		}

		public String getName() {
			return ds.getName();
		}

		public String[] getResourceHandleNames() {
			return ds.getChildNames();
		}

		/**
		 * Lookup is by name and throws if no such handle exists.
		 */
		public String getResourceHandle(String name) {
			return ds.getChild(name).getValue();
		}

		public JNode getDataSourceTree() {
			return dsroot;
		}

		public JNode getResourceTree(String name) {
			Iterator itr = ds.getChildren();
			JNode nd = null;
			// Only the handle whose value is the name is added; with no match the root has no
			// child.
			while (itr.hasNext()) {
				JNode child = (JNode) itr.next();
				if (child.getValue().equals(name)) {
					nd = child;
					break;
				}
			}
			JNode root = new JNode("root");
			if (nd != null)
				root.addChild(nd);
			return root;
		}

	}

}
