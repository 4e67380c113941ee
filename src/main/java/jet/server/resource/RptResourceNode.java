package jet.server.resource;

import guitools.tree.TreeNode;

import java.awt.Color;
import java.awt.Image;
import java.awt.SystemColor;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.util.MIMETypeTable;
import jet.server.util.WebSecurityUtil;

/**
 * Class RptResourceNode
 * 这个类定义了报表资源或虚拟目录或catalog在报表树中的节点。他的子节点包括报表资源和虚拟资源文件。
 */
public class RptResourceNode implements RscNodeInterface
{

/**
 * create a resource subnode.表示这个结点所代表的对象是一个虚拟的实体（可能在硬盘里也可能在jar包里）
 * @param name java.lang.String 结点对应实体在硬盘里的名字
 * @param realPath java.lang.String 结点对应实体的绝对路径
 * @param file java.io.File 使用结点里的realPath生成得到的文件句柄
 * @param reachAll boolean realPath对应的实体下的所有文件是否可见
 */
	RptResourceNode(String name, String realPath, File file, boolean reachAll)
	{
		// Package-private: realPath and file are stored as given after validation, without
		// canonicalizing, so the caller must keep them consistent. With no exception list,
		// reachAll true makes every virtual file visible and false makes none visible.
		this.name = name;
		this.realPath = WebSecurityUtil.validateFilePathStr(realPath);
		this.file = WebSecurityUtil.validateFilePath(file);

		defReach = (reachAll ? DEF_REACH_ALL : DEF_REACH_ALLNOT);
		excpReachable = (defReach != DEF_REACH_ALL);
	}

/**
 * create the resource subnode.表示这个结点所代表的对象是一个虚拟的实体（可能在硬盘里也可能在jar包里）
 * @param name java.lang.String 结点对应实体在硬盘里的名字
 * @param realPath java.lang.String 结点对应实体的绝对路径
 * @param reachAll boolean realPath对应的实体下的所有文件是否可见
 */
	public RptResourceNode(String name, String realPath, boolean reachAll)
	{
		this(name, realPath, reachAll, !reachAll, null);
	} // end of constructor

/**
 * create the resource subnode.表示这个结点所代表的对象是一个虚拟的实体（可能在硬盘里也可能在jar包里）
 * @param name java.lang.String 结点对应实体在硬盘里的名字
 * @param realPath java.lang.String 结点对应实体的绝对路径
 * @param reachAll boolean realPath对应的实体下的所有文件是否可见
 * @param excpReachable boolean excpFiles中的文件是否是可见的
 * @param excpFiles Vector 例外的文件集合
 */
	public RptResourceNode(String name, String realPath, boolean reachAll, boolean excpReachable,
		Vector excpFiles)
	{
		this.name = name;

		defReach = (reachAll ? DEF_REACH_ALL : DEF_REACH_ALLNOT);
		this.excpReachable = excpReachable;
		this.excpFiles = excpFiles;

		// Canonicalizing here lets refersTo and isSamePath match paths by plain string equality.
		// If canonicalization fails, both file and realPath become null, and the node behaves as
		// having no path.
		realPath = WebSecurityUtil.validateFilePathStr(realPath);
		if(realPath == null || realPath.length() == 0)
			this.realPath = null;
		else
		{
			file = new File(realPath);
			try { this.realPath = file.getCanonicalPath(); }
			catch(IOException ie) { file = null; this.realPath = null; }
		} //end of if
	} //end of constructor

/**
 * set the real path of the resource.
 * @param realPath java.lang.String
 */
	public void setRealPath(String realPath)
	{
		// If canonicalization fails, the uncanonical path is kept but the file stays unresolved.
		// Null and empty paths both count as no path.
		realPath = WebSecurityUtil.validateFilePathStr(realPath);
		String bkPath = this.realPath;
		File bkFile = null;
		if(realPath != null && realPath.length() > 0)
		{
			bkFile = new File(realPath);
			try { realPath = bkFile.getCanonicalPath(); }
			catch(IOException ie) { bkFile = null; }
		}
		else
			realPath = null;

		// Nothing changes when the path is the same. Otherwise the virtual nodes are rebuilt and
		// the exceptions reset to the default implied by defReach. The exception vector is emptied
		// in place, so a vector handed in through setReachableFiles is cleared too.
		if(!isSamePath(bkPath, realPath))
		{
			file = bkFile;
			this.realPath = realPath;

			this.clearVrtNodes();
			if(file != null)
				this.loadVrtNodes();

			excpReachable = (defReach != DEF_REACH_ALL);
			if(excpFiles != null)
			{
				this.excpFiles.removeAllElements();
				this.excpFiles = null;
			} //end of if
		} //end of if
	} //end of setRealPath

	/**
	 * Null and empty strings are equal to each other. Anything else needs an exact, case-sensitive
	 * match.
	 */
	private boolean isSamePath(String path1, String path2)
	{
		return (path1 == null || path1.length() == 0) && (path2 == null || path2.length() == 0)
			|| (path1 != null) && (path2 != null) &&  path1.equals(path2);
	} //end of isSamePath

/**
 * 设置下属结点的可访问性. DEF_REACH_ALL, DEF_REACH_NOTALL, DEF_REACH_ALLNOT
 * @param reachAll int 可能取DEF_REACH_ALL, DEF_REACH_NOTALL, DEF_REACH_ALLNOT
 */
	public void setDefReachableOfSubnodes(int reachAll)
	{
		// Stored unchecked. In this class defReach is only read back by the getter and by
		// setRealPath.
		defReach = reachAll;
	} //end of setDefReachableOfSubnodes

/**
 * 设置例外文件的集合和可见性。
 * @param excpFiles Vector 例外文件的名字集合
 * @param excpReachable boolean 例外文件的可见性
 */
	public void setReachableFiles(Vector excpFiles, boolean excpReachable)
	{
		this.excpReachable = excpReachable;
		this.excpFiles = excpFiles;
	} //end of setReachableFiles

/**
 * 设置某个文件的可见性
 * @param fName String 期望操作的文件
 * @param reachable boolean 期望设置的可见性
 * @return boolean 可见性是否被修改了
 */
	public boolean setVrtFileReachable(String fName, boolean reachable)
	{
		boolean modifyed = false;
		// Exceptions invert the default. If the wanted visibility equals excpReachable, the name
		// is added to the exceptions; otherwise it is removed. Example: with excpReachable false,
		// hiding a.cls adds it and showing it again removes it. Returns true only when the list
		// changed, and duplicates are never added.
		if(excpReachable == reachable)
		{
			if(excpFiles == null)
			{
				excpFiles = new Vector(1);
				excpFiles.addElement(fName);
				modifyed = true;
			}
			else if(!excpFiles.contains(fName))
			{
				excpFiles.addElement(fName);
				modifyed = true;
			} //end of if
		}
		else
		{
			if(excpFiles != null && excpFiles.contains(fName))
			{
				excpFiles.removeElement(fName);
				modifyed = true;
			} //end of if
		} //end of if
		return modifyed;
	} //end of setVrtFileReachable

/**
 * get real path 读取实际路径
 * @return String
 */
	public String getRealPath() { return realPath; }

/**
 * Get the pointer of File 获取文件对象
 * @return File
 */
	public File getFile()
	{
		resolveFile();
		return file;
	} //end of getFile

/**
 * 读取下属结点的可访问性. DEF_REACH_ALL, DEF_REACH_NOTALL, DEF_REACH_ALLNOT
 */
	public int getDefReachableOfSubnodes() { return defReach; }
	
/**
 * 获取例外文件的名字集合
 */
	public Vector getExcpFiles() { return excpFiles; }

/**
 * 获取例外文件的可见性
 */
	public boolean isExcpFilesReachable() { return excpReachable; }

/**
 * 获取本节点的名字。和text无关
 */
	public String getName() { return name; }

/**
 * 获取本节点完整的名字.包括从根节点到本节点的路径
 */
	public String getFullName()
	{
		// Walks up to the root and puts a slash before each ancestor except the root, whose text
		// is "/". Example: b under a under the root gives "/a/b".
		StringBuffer nodeName = new StringBuffer(name);
		RptResourceNode node = parent;
		while(node != null)
		{
			if(node.getParent() != null)
				nodeName.insert(0, '/');
			nodeName.insert(0, node.getText());

			node = node.parent;
		} //end of while

		return nodeName.toString();
	} //end of getFullName

/**
 * 获取本结点相对于node的名字.如果node不是本结点的祖先则返回null.如果node==本结点，则返回""
 * @param node RscNodeInterface
 * @return String
 */
	public String getRelativeName(RscNodeInterface node)
	{
		// Like getFullName, but stops at node and leaves it out. Example: b under a, taken
		// relative to the root, gives "a/b". Returns null when node is not an ancestor, which
		// includes any virtual node.
		if(node == this)
			return "";

		StringBuffer nodeName = new StringBuffer(name);
		RptResourceNode ctrl = parent;
		while(ctrl != null && ctrl != node)
		{
			if(ctrl.getParent() != null && ctrl != node)
				nodeName.insert(0, '/');
			nodeName.insert(0, ctrl.getText());

			ctrl = ctrl.parent;
		} //end of while

		if(ctrl == null) return null;

		return nodeName.toString();
	} //end of getRelativeName

/**
 * 在结点的指定位置插入子结点.如果index超出了范围，则表示插入到结点的末尾.如果已经包含这个子结点，则直接返回它
 * @param subnode RptResourceNode
 * @param index int
 */
	public RptResourceNode insert(RptResourceNode subnode, int index)
	{
		// A subnode that is already present is returned without being moved.
		if(rscNodes != null && rscNodes.contains(subnode))
			return subnode;

		if(rscNodes == null) rscNodes = new Vector(1);

		// An out-of-range index, including a negative one, appends. The child also inherits this
		// node's shared-disk flag.
		if(index < 0 || index >= rscNodes.size())
			rscNodes.addElement(subnode);
		else
			rscNodes.insertElementAt(subnode, index);
		subnode.parent = this;

		subnode.setMapSharedDisk(this.isMapSharedDisk());

		return subnode;
	} //end of insert

/**
 * 在结点中删除指定的子节点.如果没有这个子结点，则返回false
 * @param subnode RptResourceNode
 */
	public boolean remove(RptResourceNode subnode)
	{
		if(rscNodes == null)
			return false;

		if(!rscNodes.contains(subnode))
			return false;

		rscNodes.removeElement(subnode);
		subnode.parent = null;

		return true;
	} //end of remove

/**
 * 删除所有的子节点
 */
	public boolean removeAllRscNodes()
	{
		if(this.rscNodes == null)
			return false;

		int cnt = this.rscNodes.size();
		for(int i = 0; i < cnt; i++)
		{
			RptResourceNode rscNode = (RptResourceNode)this.rscNodes.elementAt(i);
			rscNode.parent = null;
		}
		this.rscNodes.removeAllElements();
		return true;
	} //end of removeAllRscNodes

/**
 * Change the position of subnode.
 */
	public RptResourceNode moveUp(RptResourceNode subnode)
	{
		return shiftNode(subnode, true);
	} //end of moveUp

	public RptResourceNode moveDown(RptResourceNode subnode)
	{
		return shiftNode(subnode, false);
	} //end of moveDown

	private RptResourceNode shiftNode(RptResourceNode subnode, boolean up)
	{
		RptResourceNode otherNode = null;
		// Returns the neighbour it swapped with, or null when the subnode is absent, alone or
		// already at that end. Removing first and then inserting at the neighbour's index swaps in
		// both directions. Example: moving A down in [A,B,C] gives [B,C] after the removal and
		// [B,A,C] after inserting at 1.
		if(rscNodes != null && rscNodes.size() > 1 && rscNodes.contains(subnode))
		{
			int index = rscNodes.indexOf(subnode);
			if(up) index--; else index++;
			if(index >= 0 && index < rscNodes.size())
			{
				otherNode = (RptResourceNode)rscNodes.elementAt(index);
				rscNodes.removeElement(subnode);
				rscNodes.insertElementAt(subnode, index);
			} // end of if
		} // end of if

		return otherNode;
	} // end of shiftNode

/**
 * Return the subnode of the realPath name.
 * @param name String.
 * @return RscNodeInterface. 如果不存在，则返回null.
 */
	public RscNodeInterface getSubNodeByName(String name)
	{
		// Real resource children take precedence over virtual ones with the same name, matching
		// isVrtFileOverlapped.
		RscNodeInterface node = getRscByName(name);
		if(node == null)
			node = getVrtNodeByName(name);
		return node;
	} //end of getSubNodeByName

/**
 * has sub node by name
 * @param name String
 * @return boolean
 */
	public boolean hasSubNodeByName(String name) { return getSubNodeByName(name) != null; }

/**
 * 获取所有的资源实体子结点.
 */
	public Vector getRscNodes() { return rscNodes; }

/**
 * has subnodes.
 */
	public boolean hasRscSubNodes() { return rscNodes != null && rscNodes.size() > 0; }

/**
 * 获取资源实体子结点的个数.
 */
	public int numberOfRsdNodes() { return rscNodes == null ? 0 : rscNodes.size(); }

/**
 * 获取名字为name的子结点.
 * @param name java.lang.String
 * @return RptResourceNode
 */
	public RptResourceNode getRscByName(String name)
	{
		if(rscNodes == null)
			return null;

		RptResourceNode node;
		int cnt = rscNodes.size();
		for(int i = 0; i < cnt; i++)
		{
			node = (RptResourceNode)rscNodes.elementAt(i);
			if(node.getText().equals(name))
				return node;
		} //end of for()
		return null;
	} //end of getRscByName

/**
 * 返回所有的虚拟资源节点.
 * @return Vector
 */
	public Vector getVrtNodes()
	{
		if(vrtLoaded == false)
		{
			loadVrtNodes();
			vrtLoaded = true;
		}
		return vrtNodes;
	} //end of getVrtNodes()

/**
 * 返回名字为name的虚拟资源节点.
 * @param name String 虚拟节点的名字
 * @return VirtualRscNode 返回这个结点
 */
	public VirtualRscNode getVrtNodeByName(String name)
	{
		if(vrtLoaded == false)
		{
			refreshSubNodes();
			vrtLoaded = true;
		}

		if(vrtNodes == null)
			return null;

		return findVrtNode(name);
	} //end of getVrtNodeByName

/**
 * 指定的虚拟资源文件节点name是否可见.
 */
	public boolean isVrtNodeReachable(VirtualRscNode node)
	{
		return isVrtFileReachable(node.getText());
	} //end of isVrtNodeReachable

/**
 * 指定的虚拟资源文件name是否可见.
 */
	public boolean isVrtFileReachable(String name)
	{
		// With excpReachable true, only listed names are visible. With false, every name except
		// the listed ones is visible. With no list, that means none or all respectively.
		boolean isExcept = (excpFiles == null) ? false : excpFiles.contains(name);
		return excpReachable ? isExcept : !isExcept;
	} //end of isVrtFileReachable

/**
 * 指定的虚拟资源文件是否和实体重叠.
 */
	public boolean isVrtFileOverlapped(String name)
	{
		return getRscByName(name) != null;
	} //end of isVrtFileOverlapped

/**
 * 虚拟资源文件name是否最终是可见的(相对于实体的重叠而言).
 */
	public boolean isVrtFileReachableAtLast(String name)
	{
		return isVrtFileReachable(name) && !isVrtFileOverlapped(name);
	} //end of isVrtFileReachableAtLast

/**
 * 返回名字为name的虚拟资源节点.
 * @param name String 虚拟节点的名字
 * @return VirtualRscNode 返回这个结点
 */
	private VirtualRscNode findVrtNode(String name)
	{
		VirtualRscNode node;
		int cnt = vrtNodes == null ? 0 : vrtNodes.size();
		for(int i = 0; i < cnt; i++)
		{
			node = (VirtualRscNode)vrtNodes.elementAt(i);
			if(node.getText().equals(name))
				return node;
		} // end of for
		return null;
	} //end of findVrtNode

/**
 * 判断这个结点是否引用了指定的真实路径
 * @param realPath String 关心的路径
 * @return true:引用了这个真实的路径，false:与这个路径无关
 */
	public boolean refersTo(String realPath)
	{
		if(file == null && this.realPath != null)
		{
			file = new File(this.realPath);
		    try { this.realPath = file.getCanonicalPath(); }
		    catch(IOException ie) { file = null; }
		}
		return isSamePath(this.realPath, realPath);
	} // end of refersTo

/**
 * get MIME Table 获取MIME表
 */
	private MIMETypeTable getMimeTable()
	{
		// Precondition: the node hangs under an RptResourceRoot. A detached node reaches a null
		// parent and fails with NullPointerException.
		TreeNode root = this;
		while(!(root instanceof RptResourceRoot))
			root = root.getParent();

		return ((RptResourceRoot)root).getMimeTypeTable();
	} //end of getMimeTable

/**
 * 把新建的实体虚拟结点导入到这一层节点
 */
	private void addVrtNode(VirtualRscNode node)
	{
		if(vrtNodes == null)
			vrtNodes = new Vector(1);
		vrtNodes.addElement(node);
		node.setParent(this);
	} //end of addVrtNode

/**
 * 从树结构中删除一个虚拟结点.
 */
	private void removeVrtNode(VirtualRscNode node)
	{
		node.setParent(null);
		vrtNodes.removeElement(node);
	} //end of removeVrtNode

/**
 * clear virtual nodes 清除虚拟资源节点
 */
	private void clearVrtNodes()
	{
		VirtualRscNode subnode;
		if(vrtNodes != null)
		{
			int cnt = vrtNodes.size();
			// Goes backwards because removeVrtNode shrinks the vector.
			for(int i = cnt - 1; i >= 0; i--)
			{
				subnode = (VirtualRscNode)vrtNodes.elementAt(i);
				removeVrtNode(subnode);
			} //end of for
		} //end of if
		vrtNodes = null;
	} //end of clearVrtNodes()

/**
 * load virtual nodes 读取虚拟资源节点
 */
	private void loadVrtNodes()
	{
		// A missing file, an empty or unreadable directory, a non-catalog file or an unknown MIME
		// type clears the virtual nodes. An IOException while reading a catalog leaves the
		// existing ones unchanged.
		resolveFile();
		if(file == null || !file.exists())
		{
			if(vrtNodes != null)
				clearVrtNodes();
		}
		else
		{
			MIMETypeTable mime = getMimeTable();
			if(file.isDirectory())
			{
				String [] names = file.list();
				if(names == null || names.length == 0)
				{
					if(vrtNodes != null)
						clearVrtNodes();
				}
				else
				{
					Vector fnames = new Vector(names.length);
					for(int i = 0; i < names.length; i++)
						fnames.addElement(names[i]);

					// Directory entries are resolved against this directory.
					syncVrtNodes(fnames, 
								 realPath.endsWith(File.separator) ? realPath : 
									realPath + File.separator, mime);
				}
			}
			else // catalog
			{
				boolean isEmpty = false;
				try
				{
					if(mime.mimeCheck("application/x-jrcatalog", file.getName()))
					{
						try
						{
							// Catalog entries are resolved against the catalog file's parent
							// directory, not against the catalog itself.
							File aliasFile = new File(realPath);
							String prefix = aliasFile.getParent();
							Vector fnames = JRptUtil.getRptFiles(file, mime);
							if(fnames.size() <= 0)
								isEmpty = true;
							else
								this.syncVrtNodes(fnames, prefix.endsWith(File.separator) ? prefix : prefix + File.separator, mime);
						}
						catch(IOException ie) { }
					}
					else
						isEmpty = true;
				}
				catch(UnknownMIMEType ume) { isEmpty = true; }

				if(isEmpty && vrtNodes != null)
					clearVrtNodes();
			} // end of if
		} //end of if (file.exists())
	} //end of loadVrtNodes

/**
 * 更新虚拟资源节点.
 */
	private void syncVrtNodes(Vector fnames, String prefix, MIMETypeTable mime)
	{
		int i;
		String fname;
		VirtualRscNode subnode;
		int cnt = fnames.size();
		//还没有虚拟节点，为每个文件生成一个新节点
		if(vrtNodes == null)
		{
			for(i = 0; i < cnt; i++)
			{
				fname = (String)fnames.elementAt(i);
				subnode = new VirtualRscNode(prefix + fname, fname);
				addVrtNode(subnode);
			} //end of for
		}
		else
		{
			//检查内存里记录的每一个子节点，如果子节点引用的文件在fnames里没有记录，则删除这个节点。
			//检查fnames里的信息，对一个没有节点的文件，生成一个新的节点。
			//新生成节点的名称就是文件名。
			boolean older = true;
			// Existing nodes whose path is still listed are kept, so their state survives a
			// refresh. New files are appended at the end, so the vector does not follow the
			// listing order.
			int oldCnt = vrtNodes.size();
			String [] fullnames = new String[cnt];

			Vector found = new Vector(cnt);
			// Goes backwards so that removals do not shift the nodes not yet visited.
			for(i = oldCnt - 1; i >= 0; i--)
			{
				boolean cannotRefrence = true;
				subnode = (VirtualRscNode)vrtNodes.elementAt(i);
				for(int k = 0; k < cnt; k++)
				{
					fname = (String)fnames.elementAt(k);
					// Each file is claimed by at most one node, so a second node pointing at the
					// same file is removed.
					if(found.contains(fname)) continue;

					// Full paths are built lazily and cached per file.
					if(fullnames[k] == null)
						fullnames[k] = prefix + fname;

					boolean same = subnode.refersTo(fullnames[k]);
					if(same)
					{
						found.addElement(fname);
						cannotRefrence = false;
						break;
					} // end of if
				} //end of for

				//当前的节点没有找到指定的文件与之对应
				if(cannotRefrence)
				{
					//delete the node
					removeVrtNode(subnode);
				} //end of if
			} //end of for

			for(i = 0; i < cnt; i++)
			{
				fname = (String)fnames.elementAt(i);
				if(found.contains(fname))
					continue;

				String bkFname = prefix + fname;
				subnode = new VirtualRscNode(bkFname, fname);
				addVrtNode(subnode);
			} //end of for
		} //end of if
	} //end of syncVrtNodes

/**
 * Get the file pointer.
 */
	private void resolveFile()
	{
		// Lazy, and retried on every call while file is null. If canonicalization fails, realPath
		// keeps its previous value.
		if(realPath != null && file == null)
		{
			file = new File(realPath);
			try { realPath = file.getCanonicalPath(); }
			// result is (file == null)
			catch(IOException ie) { file = null; }
		} //end of if
	} // end of resolveFile

/**
 * 获取结点所代表的文件类型。
 * @param node TreeNode
 */
	private int kindRank(TreeNode node)
	{
		// Sort rank used by compare: real resources first, then catalogs, then directories, then
		// everything else.
		final int TY_CD_RPT = 0;
		final int TY_CD_CAT = 1;

		final int TY_CD_DIR = 3;
		final int TY_CD_UNKNOWN = 4;

		if(node instanceof RptResourceNode)
			return TY_CD_RPT;

		if(((VirtualRscNode)node).isCatNode())
			return TY_CD_CAT;

		if(((VirtualRscNode)node).isDirectory())
			return TY_CD_DIR;

		return TY_CD_UNKNOWN;
	}

/**
 * 是不是Catalog结点
 * @return boolean
 */
	public boolean isCatNode()
	{
		// Does not call resolveFile, so this is false while file is still null.
		if(file == null) return false;

		MIMETypeTable mime = getMimeTable();
		try { return mime.mimeCheck("application/x-jrcatalog", file.getName()); }
		catch(UnknownMIMEType ume) { return false; }
	} // end of isCatNode

/**
 * 是不是目录结点
 * @return boolean
 */
	public boolean isDirectory()
	{
		resolveFile();
		return file == null ? false : file.isDirectory();
	} // end of isDirectory

/**
 * 是不是报表结点
 * @return boolean
 */
	public boolean isJRptNode()
	{
		if(realPath == null) return false;

		resolveFile();
		MIMETypeTable mime = getMimeTable();
		// Checks the whole path string, whereas isCatNode checks only the file name.
		try { return mime.mimeCheck("application/x-jrreport", realPath); }
		catch(UnknownMIMEType ume) { return false; }
	} // end of isJRptNode

/**
 * 重新读取虚拟资源目录节点
 */
	public void refreshSubNodes()
	{
		loadVrtNodes();
	} //end of refreshSubNodes

/**
 * 获取所有的子结点.
 */
	public Vector getSubNodes()
	{
		if(vrtLoaded == false)
		{
			refreshSubNodes();
			vrtLoaded = true;
		} //end of if
		int i;

		// May return the internal rscNodes or vrtNodes vector itself, or null when there are no
		// children. Only the mixed case builds a new vector, with real resources first.
		if(vrtNodes == null)
			return rscNodes;

		int rscCnt = rscNodes == null ? 0 : rscNodes.size();
		if(rscCnt == 0)
			return vrtNodes;

		int vrtCnt = vrtNodes == null ? 0 : vrtNodes.size();
		Vector subnodes = new Vector(rscCnt + vrtCnt);
		for(i = 0; i < rscCnt; i++)
			subnodes.addElement(rscNodes.elementAt(i));
		for(i = 0; i < vrtCnt; i++)
			subnodes.addElement(vrtNodes.elementAt(i));
		return subnodes;
	} //end of getSubNodes

/**
 * 获取所有子结点的个数.
 */
	public int numberOfSubNodes()
	{
		// Does not trigger loading, so virtual nodes count as zero until they are first loaded.
		return (rscNodes == null ? 0 : rscNodes.size()) + (vrtNodes == null ? 0 : vrtNodes.size());
	} //end of numberOfSubNodes

/**
 * 获取资源实体子结点的个数.
 */
	public int numberOfRscNodes()
	{
		return rscNodes == null ? 0 : rscNodes.size();
	} //end of numberOfRscNodes

	public int indexOfSubNode(TreeNode node)
	{
		// Flat index with real resources first, then virtual nodes. Example: with 2 resources, the
		// second virtual node has index 3.
		int rscCnt = rscNodes == null ? 0 : rscNodes.size();
		if(rscCnt > 0 && rscNodes.contains(node))
			return rscNodes.indexOf(node);
		if(vrtNodes != null && vrtNodes.contains(node))
			return rscCnt + vrtNodes.indexOf(node);
		return -1;
	} //end of indexOfSubNode

/**
 * 获取指定索引下的子节点.
 */
	public TreeNode getSubNode(int index)
	{
		// Inverse of indexOfSubNode. An index past both lists, or a negative one while resources
		// exist, throws from Vector.elementAt. Returns null only when the index passes the
		// resources and there are no virtual nodes.
		int rscCnt = rscNodes == null ? 0 : rscNodes.size();
		if(index < rscCnt)
			return (TreeNode)rscNodes.elementAt(index);
		else if(vrtNodes != null)
			return (TreeNode)vrtNodes.elementAt(index - rscCnt);
		return null;
	} //end of getSubNode

/**
 * Get the name to display.
 */
	public String getText() { return name; } 

/**
 * Get the color of the text.
 * @return Color
 */
	public Color getFontColor()
	{
		return SystemColor.textText;
	} // end of getFontColor

/**
 * Get the image.
 */
	public Image getImage()
	{
		return JSvrResource.getImage("RptRsc");
	} // end of getImage

/**
 * Get the parent. 获取父节点
 * @return TreeNode
 */
	public TreeNode getParent() { return parent; }

/**
 * Is the node visible. 是否可见
 * @return boolean
 */
	public boolean isVisible() { return true; }

/**
 * Is the node selectable. 是否可选中
 * @return boolean
 */
	public boolean isSelectable() { return true; }

/**
 * Is the node editable. 是否可编辑
 */
	public boolean isEditable() { return true; }

/**
 * Is this node need sorting. 这个结点是否需要排序处理.
 */
	public boolean needSort() { return needSort; }
	public void setNeedSort(boolean sort) { needSort = sort; }

	public int getOrder()
	{
		return this.order;
	} //end of getOrder

	public void setOrder(int order)
	{
		this.order = order;
	}

/**
 * 对两个结点比较。
 */
	public int compare(TreeNode node1, TreeNode node2)
	{
		// When both nodes are real resource siblings, they keep their order in rscNodes, so moveUp
		// and moveDown decide their display order. Other pairs sort by kind, then by text ignoring
		// case.
		if(node1 instanceof RptResourceNode && node2 instanceof RptResourceNode)
		{
			TreeNode parent = node1.getParent();
			if(parent == node2.getParent() && parent instanceof RptResourceNode)
			{
				Vector subnodes = ((RptResourceNode)parent).getRscNodes();
				return subnodes.indexOf(node1) - subnodes.indexOf(node2);
			} // end of if
		} // end of if

		int rank1 = kindRank(node1);
		int rank2 = kindRank(node2);

		return rank1 != rank2 ? rank1 - rank2 : (node1.getText()).toUpperCase().compareTo(node2.getText().toUpperCase());
	}

/**
 * Is this text valid. 是否可以使用这样的名字
 * @param text java.lang.String
 * @return boolean
 */
	public boolean isTextValid(String text)
	{
		// Only real resource siblings are checked. Requires a parent.
		return parent.getRscByName(text) == null;
	} //end of isTextValid

/**
 * Set the text.
 */
	public void setText(String text)
	{
		String bkText = name;
		name = text;
		return;
	} //end of setText

/**
 * Report the removal of the node.
 */
	public void deleted()
	{
		// Requires a parent; the root overrides this method.
		parent.remove(this);
	} //end of deleted

/**
 * Set the flag. 设置标记
 */
	public void setMapSharedDisk(boolean mapShared) { this.mapShared = mapShared; }
	public boolean isMapSharedDisk() { return mapShared; }

/**
 * 获取并设置描述
 */
	public String getDescription() { return description; }
	public void setDescription(String description)
	{
		// Null leaves the description unchanged, and blank text becomes empty.
		if(description != null)
		{
			if(description.trim().length() == 0)
				this.description = "";
			else
				this.description = description;
		} // end of if
	} //end of setDescription

/**
 * definitions of the default reach
 */
	public static final int DEF_REACH_ALL = 0;
	public static final int DEF_REACH_NOTALL = 1;
	public static final int DEF_REACH_ALLNOT = 2;

/**
 * 父节点指针
 */
	protected RptResourceNode parent = null;

/**
 * 资源对应在磁盘里的绝对路径.
 */
	private String realPath = null;

/**
 * 资源的名字
 */
	private String name = null;

/**
 * 报表对应实体的可见性.
 * 可能的取值：DEF_REACH_ALL, DEF_REACH_NOTALL, DEF_REACH_ALLNOT
 */
	private int defReach = DEF_REACH_ALL;

/**
 * 例外文件的可见性。
 * excpReachable==true表示例外文件可见,excpReachable==false表示例外文件不可见.
 */
	private boolean excpReachable = false;

/**
 * 共享，或解除服务器端磁盘映射目录。
 */
	private boolean mapShared = false;

/*
 * 这个变量是针对虚拟文件的。
 * 例外文件列表，其中文件的可见性由excpReachable决定，其他文件的可见性与之相反。
 */
   	private Vector excpFiles = null;

/**
 * Status of the current node.
 */
	protected int status = 0;

/**
 * Child nodes.
 */
	private Vector rscNodes = null; // resource node of this
	private Vector vrtNodes = null; // virtual resource nodes

/**
 * 也有可能是catalogue文件，还有可能是真实的实体。还有可能是不存在的。(只针对直接结点rscNodes的建议)
 */
	private File file = null;

/**
 * 虚拟节点是否装载了。
 */
	private boolean vrtLoaded = false;

/**
 * This node need sorting.
 */
	private boolean needSort = true;

/**
 * Order of the node.
 */
	protected int order = -1;

/**
 * 指定节点的描述文本
 */
	private String description = "";
} //end of class RptResourceNode
