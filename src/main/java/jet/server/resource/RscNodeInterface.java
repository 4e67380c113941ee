package jet.server.resource;

import guitools.tree.TreeNode;

/**
 * 资源结点的接口
 */
public interface RscNodeInterface extends TreeNode
{

/**
 * 是不是Catalog结点
 * @return boolean
 */
	public boolean isCatNode();

/**
 * 是不是报表结点
 * @return boolean
 */
	public boolean isJRptNode();

/**
 * 是不是目录结点
 * @return boolean
 */
	public boolean isDirectory();

/**
 * 获取对应的实体路径
 */
	public String getRealPath();

	public String getName();

	public String getFullName();

	/**
	 * Returns "" for the node itself and null when rsc is not an ancestor.
	 */
	public String getRelativeName(RscNodeInterface rsc);

	/**
	 * Real resources are looked up before virtual nodes.
	 */
	public RscNodeInterface getSubNodeByName(String name);
} //end of class RscNodeInterface
