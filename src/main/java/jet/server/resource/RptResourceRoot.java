package jet.server.resource;

import java.util.Vector;

import jet.server.util.MIMETypeTable;

/**
 * The root cannot be renamed or detached: isTextValid rejects every name, and setText and deleted
 * do nothing.
 */
public class RptResourceRoot extends RptResourceNode
{

/**
 * create the resource root.表示这个结点所代表的对象是一个虚拟的实体（可能在硬盘里也可能在jar包里）
 * @param manage ResourceTreeMan 资源树的管理者
 * @param realPath java.lang.String 结点对应实体的绝对路径
 * @param reachAll boolean realPath对应的实体下的所有文件是否可见
 */
	public RptResourceRoot(ResourceTreeMan manage, String realPath, boolean reachAll)
	{
		this(manage, realPath, reachAll, !reachAll, null);
	} // end of constructor

/**
 * create the resource root.表示这个结点所代表的对象是一个虚拟的实体（可能在硬盘里也可能在jar包里）
 * @param manage ResourceTreeMan 资源树的管理者
 * @param realPath java.lang.String 结点对应实体的绝对路径
 * @param reachAll boolean realPath对应的实体下的所有文件是否可见
 * @param excpReachable boolean excpFiles中的文件是否是可见的
 * @param excpFiles Vector 例外的文件集合
 */
	public RptResourceRoot(ResourceTreeMan manage, String realPath, boolean reachAll, boolean excpReachable,
		Vector excpFiles)
	{
		// The fixed name "/" is what getFullName puts in front of every full name.
		super("/", realPath, reachAll, excpReachable, excpFiles);

		treeMan = manage;
	} //end of constructor

/**
 * Is the node editable. this node is not editable.
 */
	public boolean isEditable() { return false; }

/**
 * 不允许使用这样的名字.
 * @param text java.lang.String
 * @return boolean
 */
	public boolean isTextValid(String text) { return false; }

/**
 * Get the MIME Type Table. 根节点对应这个表格
 */
	public MIMETypeTable getMimeTypeTable()
	{
		// The getMimeTable of every descendant walks up to this method, so manage must not be
		// null.
		return treeMan.getMIMETypeTable();
	} //end of getMimeTypeTable

/**
 * set Text 根节点不接受text
 */
	public void setText(String text) { }

/**
 * Report the removal of the node.
 */
	public void deleted() { }

/**
 * data members 成员变量定义
 */
	private ResourceTreeMan treeMan;
} //end of class RptResourceRoot
