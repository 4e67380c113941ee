package jet.server.resource;

import guitools.toolkit.JDebug;
import guitools.toolkit.StringSorter;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.api.exception.UnknownResource;
import jet.server.log.ServiceLogger;
import jet.server.util.MIMETypeTable;
import jet.server.util.WebSecurityUtil;
import jet.util.WildcardMatcher;

public class ResourceTreeMan
{
	/**
	 * Suffixes of the attribute keys built by propertyKey as fullName + '.' + suffix;
	 * loadNodeProperties reads exactly these and exportNode writes them, so changing one makes
	 * previously exported attributes unreadable.
	 */
	private static final String	DEFAULT_REACHABLE = "DefaultReachable";
	private static final String REACHABLE_OF_EXCP_FILES = "ReachableOfExcpFiles";
	private static final String EXCP_FILES = "ExcpFiles";
	private static final String NEED_SORT = "needSort";
	private static final String ORDER = "oRdiDx";
	private static final String MAP_SHARED_DISK = "MapSharedDisk";
	private static final String DESCRIPTION = "Description";
	
	/**
	 * Used for every extension lookup, catalog check and report check, including the ones made
	 * while loading, so it must be set before loadResources runs.
	 */
	private MIMETypeTable		    mimeTypes    = null;
	/**
	 * Replaced by a fresh root when a load meets its first key starting with '/', or by an empty
	 * root when props is null; with props given but no such key, a tree from an earlier load is
	 * kept.
	 */
	private RptResourceRoot	                root         = null;
	/**
	 * Keys rejected by the last load: code 1 for a key that fits under no node, code 2 for a real
	 * path refused by the parent catalog node. Stays null when nothing was rejected.
	 */
	private InvalidResources	            invalidResources;
	
	/*** Types of formated Resource Node name returned by a listing operation on resource trees**/
	/*** 一个目录下可达的分类文件和子目录，以及一个分类文件下可达的reports**/
	public static final int FORMATEDNODE_CATRPT = 0;
	/*** 一个目录下的所有子目录以及一个分类文件下的reports中设定为可操作的子项**/
	public static final int FORMATEDNODE_WORKING = 1;
	/*** 一个目录下的所有子目录以及文件（reports），一个分类文件下的所有reports**/
	public static final int FORMATEDNODE_ALL = 2;
	
	
	
	/**
	 * Constructor
	 * 
	 * @param mimeTypes
	 */
	public ResourceTreeMan(MIMETypeTable mimeTypes, ExProperties props, ExProperties attrs)
	{
		// Assigned before loading because catalog validation inside loadResources already queries
		// the MIME table.
		this.mimeTypes = mimeTypes;
		
		/*** 装载资源树描述文档 ***/
		loadResources(props, attrs);
		
	}
	
	public InvalidResources getInvalidResources()
	{
		return this.invalidResources;
	}
	
	public RptResourceRoot getResourceRoot()
	{
		return this.root;
	}
	
	public MIMETypeTable getMIMETypeTable()
	{
		return this.mimeTypes;
	}
	
	/**
	 * The InvalidResources object returned by the previous load is cleared in place, so a caller
	 * still holding it sees it emptied, and the new result may be null.
	 */
	public InvalidResources reloadResource(ExProperties props, ExProperties attrs)
	{
		loadResources(props, attrs);
		return this.invalidResources;
	}
	
	/**
	 * 根据指定的路径名获得Resource Node。如果不能找到Resource Node，则返回null。
	 * 
	 * @param rscNodePath
	 *            resource node的路径名
	 * @return 指定路径名的resource node
	 */
	public RptResourceNode getResourceNode(String rscNodePath)
	{
		// Each non-empty segment is a child name looked up under the current node; StringTokenizer
		// skips empty segments, so "/" returns root and "//a/b" resolves like "/a/b", while any
		// missing segment returns null.
		RptResourceNode curNode = null;
		if (rscNodePath == null || !rscNodePath.startsWith("/"))
			return null;
		StringTokenizer st = new StringTokenizer(rscNodePath, "/");
		curNode = root;
		while (st.hasMoreElements())
		{
			curNode = curNode.getRscByName((String) st.nextElement());
			if (curNode == null)
				return null;
		}
		return curNode;
	}// End getResourceNode
	
	/**
	 * 获得RptResourceNode所引用的文件的信息，以两个字符的字符串返回：第一个字符为0表示没有引用的文件，
	 * 1表示引用的是一个目录，2表示引用的是一个文件；第二个字符表明resource node下是否包含子节点
	 * （catalog节点的子节点不计，引用目录时视为包含子节点）。
	 */
	public String getRscNodeReferInfo(RptResourceNode rscNode)
	{
		String strRscNodeInfo = null;
		int hasSubNodes = 0;
		// Sub nodes of a catalog node are ignored here, unlike getRscNodeInfo, where being a
		// catalog alone sets the container flag.
		if (rscNode.hasRscSubNodes() && !rscNode.isCatNode())
		{
			// 如果resource node具有子节点
			hasSubNodes = 1;
		}// End if
		// Worked cases: a node without real path and with two sub nodes gives "01"; a node on a
		// directory gives "11" whatever its sub nodes; a node on a plain file without sub nodes
		// gives "20".
		String realPath = rscNode.getRealPath();
		if (realPath == null)
		{
			// 如果resource node是虚拟文件系统style的，即其不对应于真实的文件或目录存在
			strRscNodeInfo = "0";
		}
		else
		{
			// A real path whose getFile result is null is treated like no reference and gives "0".
			File rscNodeFile = rscNode.getFile();
			if (rscNodeFile == null)
				strRscNodeInfo = "0";
			else if (rscNodeFile.isDirectory())
			{
				// 如果resource对应于真实文件系统中的一个目录
				hasSubNodes = 1;
				strRscNodeInfo = "1";
			}
			else
			{
				strRscNodeInfo = "2";
			}// End if-else
		}// End if-else
		if (hasSubNodes == 1)
		{
			strRscNodeInfo += "1";
		}
		else
			strRscNodeInfo += "0";
		return strRscNodeInfo;
	}// End getRscNodeReferInfo
	
	/**
	 * 获得RptResourceNode的信息。RptReosurceNode的信息以字符串的形式返回，其中最后一个字符表明resource node是否包含
	 * 子节点（有子节点、是catalog节点或引用的文件是一个目录）。如果resource node引用了文件，字符串前面的字符
	 * 表明了所引用文件的mime type信息；没有引用文件时只返回最后一个字符。
	 * 
	 * @param rscNode
	 *            resource node
	 * @return resource node的信息字符串
	 */
	public String getRscNodeInfo(RptResourceNode rscNode)
	{
		JDebug.INFO("");
		JDebug.INFO("Get Resource node info...");
		boolean hasSubNodes = false;
		String strRscNodeInfo = "";
		// A catalog node always counts as a container here, even with no sub nodes, so its reports
		// can be browsed.
		if (rscNode.hasRscSubNodes() || rscNode.isCatNode())
		{
			// 如果resource node具有子节点
			hasSubNodes = true;
			JDebug.INFO(" The resource node has sub nodes, or it is catalog.");
		}// End if
		String realPath = rscNode.getRealPath();
		JDebug.INFO(" The real path of this resource node..." + realPath);
		if (realPath != null)
		{
			// 有引用的文件存在
			File rscNodeFile = rscNode.getFile();
			// Default type kept when the referenced file is missing, is a directory, or has no '.'
			// in its name; a node without real path skips this and yields only the flag.
			strRscNodeInfo = "application/octet-stream";
			JDebug.INFO(" The file this node refers to..." + rscNodeFile);
			if (rscNodeFile != null)
			{
				if (rscNodeFile.isDirectory())
				{
					hasSubNodes = true;
					JDebug.INFO(" The file is directory.");
				}
				else
				{
					String fileName = rscNodeFile.getName();
					// The extension sent to the table starts at the last '.', keeping the dot, so
					// "q.tar.gz" is looked up as ".gz".
					int pointIndex = fileName.lastIndexOf(".");
					if (pointIndex != -1)
					{
						String fileExt = fileName.substring(pointIndex);
						String mimeType = mimeTypes.getMimeType(fileExt);
						strRscNodeInfo = mimeType;
					}// End if
				}// End if-else
			}
		}// End if
		// The result is always the type text plus exactly one flag character, so callers split it
		// as substring(0, length-1) and charAt(length-1); without a real path it is just "0" or
		// "1".
		if (hasSubNodes)
		{
			strRscNodeInfo += "1";
		}
		else
			strRscNodeInfo += "0";
		
		return strRscNodeInfo;
		
	}// End getRscNodeInfo(RptResourceNode rscNode)
	
	/**
	 * 获得rscNode下面的匹配指定的mime type的子节点（或包含子节点的节点）的信息。
	 * 
	 * @param rscNode
	 *            resource node
	 * @param subNodeMIMEType
	 *            要匹配的mime type
	 * @param subRscNodes
	 *            符合要求的子节点的描述信息，该信息为一个字符串，字符串前面的字符表示该资源的名称，<br>
	 *            其后一个字符为1表示该节点包含子节点，最后一个字符为1表示mime type相匹配
	 */
	public void getSubRscNodsInType(RptResourceNode rscNode, String subNodeMIMEType, Vector subRscNodes)
	{
		Vector subNods = rscNode.getRscNodes();
		int subNodsSize = subNods == null ? 0 : subNods.size();
		for (int i = 0; i < subNodsSize; i++)
		{
			// 逐个检查子节点
			RptResourceNode curNode = (RptResourceNode) subNods.elementAt(i);
			
			/** 获得子节点的信息以字符串的形式，该字符串的最后一个字符表明resource node是否是容器，* */
			/** 其余字符表明resource node所引用的实际资源的mime type信息 * */
			String curNodeInfo = getRscNodeInfo(curNode);
			// getRscNodeInfo always appends a flag, so infoLen is at least 1 and the charAt below
			// never runs on an empty string.
			int infoLen = curNodeInfo.length();
			boolean isResourceContainer = curNodeInfo.charAt(infoLen - 1) == '1' ? true : false;
			// A container is listed even when its type differs; e.g. a node on a directory yields
			// "application/octet-stream1", so it is added as name+"10" unless exactly that type
			// was asked for, then name+"11".
			String curNodeMIMEType = curNodeInfo.substring(0, infoLen - 1);
			// 如果子节点是容器或其对应的实际存在的文件的mime type与指定的mime type相匹配，
			// 则记录子节点的名称以及子节点的类型
			if ((isResourceContainer || curNodeMIMEType.equals(subNodeMIMEType)))
			{
				if (!containsName(subRscNodes, curNode.getName()))
				{
					
					subRscNodes.addElement(curNode.getName() + (isResourceContainer ? "1" : "0")
							+ (curNodeMIMEType.equals(subNodeMIMEType) ? "1" : "0"));
				}
			}
		}// end for loop
	}// End getSubRscNodsInType
	
	/*****
	 * 获得rscNode下符合mime type的子节点、报表节点和包含子节点的节点的信息，以及rscNode所引用目录下的路径和文件的信息。
	 * 
	 * @param rscNode
	 *            resource node
	 * @param mimeType
	 *            要匹配的mime type
	 * @param subRscPathOrFiles
	 *            符合要求的路径或文件的形式描述信息
	 *****/
	public void getSubpathsAndFilesInType(RptResourceNode rscNode, String mimeType, Vector subRscPathOrFiles)
	{
		JDebug.INFO("");
		JDebug.INFO("RptResourceManager.getSubpathsAndFilesInType()");
		JDebug.INFO(" rscNode..." + rscNode.getFullName());
		JDebug.INFO(" mimeType.." + mimeType);
		Vector subNods = rscNode.getRscNodes();
		int subNodsSize = subNods == null ? 0 : subNods.size();
		JDebug.INFO(" number of sub rsc nodes..." + subNodsSize);
		JDebug.INFO(" Retruning the sub res node info...");
		for (int i = 0; i < subNodsSize; i++)
		{
			// 逐个检查子节点
			RptResourceNode curNode = (RptResourceNode) subNods.elementAt(i);
			// 获得子节点的信息以字符串的形式，该字符串的最后一个字符表明resource node是否包含子节点，
			// 其余字符表明resource node所引用的实际资源的mime type信息
			String curNodeInfo = getRscNodeInfo(curNode);
			int infoLen = curNodeInfo.length();
			// The last character is the container flag from getRscNodeInfo: set by sub nodes, a
			// catalog node or a referenced directory.
			boolean isVrtDirectory = curNodeInfo.charAt(infoLen - 1) == '1';
			// Report nodes are listed whatever type is asked; the report type string is compared
			// literally rather than through the table.
			boolean isRpt = curNodeInfo.substring(0, infoLen - 1).equals("application/x-jrreport");
			boolean isSameMIMEType = curNodeInfo.substring(0, infoLen - 1).equals(mimeType);
			
			JDebug.INFO("  " + curNode.getText() + " = " + curNodeInfo);
			JDebug.INFO("  dir..." + isVrtDirectory);
			JDebug.INFO("  mime type match..." + isSameMIMEType);
			if ((isVrtDirectory || isSameMIMEType || isRpt))
			{
				if (!containsName(subRscPathOrFiles, curNode.getName()))
				{
					// Entries end in three flags: container, type match and a closing "1" marking
					// a resource node; e.g. a report node "r" when another type is asked gives
					// "r001", matching containsName's three-character strip.
					subRscPathOrFiles.addElement(curNode.getName() + (isVrtDirectory ? "1" : "0")
							+ (isSameMIMEType ? "1" : "0") + "1");
				}
				else
				{
					JDebug.INFO(" The rsc name has been included.");
				}
			}
		}
		// Node entries go in first so the file listing that follows skips any file whose name a
		// node already uses.
		File rscNodeFile = rscNode.getFile();
		if (rscNodeFile != null)
			getSubpathsAndFilesInType(rscNodeFile, mimeType, rscNode, subRscPathOrFiles);
	}
	
	/**
	 * 获得fileOfNode目录下的子目录以及符合mime type的文件的信息。
	 * 
	 * @param fileOfNode
	 *            要列出的目录
	 * @param mimeType
	 *            要匹配的mime type
	 * @param rscNode
	 *            resource node，为null时不检查可达性
	 * @param subRscPathOrFiles
	 *            符合要求的路径或文件的形式描述信息
	 */
	public void getSubpathsAndFilesInType(File fileOfNode, String mimeType, RptResourceNode rscNode, Vector subRscPathOrFiles)
	{
		
		JDebug.INFO("");
		JDebug.INFO("RptResourceManager.getSubpathsAndFilesInType()");
		JDebug.INFO(" file......." + fileOfNode);
		JDebug.INFO(" mimeType..." + mimeType);
		JDebug.INFO(" rscNode...." + (rscNode == null ? "null" : rscNode.getFullName()));
		
		String[] fileOfMIMEType = null;
		String[] subFiles = null;
		// Anything that is not a directory adds nothing, including a node that refers to a single
		// file.
		if (fileOfNode.isDirectory())
		{
			JDebug.INFO(" The file is directory.");
		}
		else
		{
			return;
		}// End if-else
		/** 目录下存在.clx文件时加入一个标记项 * */
		fileOfMIMEType = fileOfNode.list(new WildcardMatcher("*.clx", true, 2));
		// The marker "120" has an empty name part and is added once when any file in the directory
		// matches the "*.clx" pattern.
		if ((fileOfMIMEType == null ? 0 : fileOfMIMEType.length) > 0)
		{
			subRscPathOrFiles.addElement("120");
		}
		
		// Subdirectories get "100"; each must not be listed already and, when rscNode is given,
		// must pass rscNode.isVrtFileReachable; with rscNode null every subdirectory qualifies.
		subFiles = fileOfNode.list(new WildcardMatcher("*", true, 4));
		int subFilesSize = subFiles == null ? 0 : subFiles.length;
		JDebug.INFO(" Adding sub directories...");
		for (int i = 0; i < subFilesSize; i++)
		{
			String curFileName = subFiles[i];
			JDebug.INFO("  " + curFileName);
			if (!containsName(subRscPathOrFiles, curFileName)
					&& (rscNode == null || rscNode.isVrtFileReachable(curFileName)))
			{
				subRscPathOrFiles.addElement(curFileName + "100");
			}
			else
			{
				JDebug.INFO("  The name of the directory has been included");
			}// End if-else
		}// End for
		// Files are listed per extension the table gives for mimeType and added as name+"110"; a
		// null extension list adds no files, and a name matched by two extensions is added once
		// because containsName sees the first entry.
		String[] fileExts = mimeTypes.getExts(mimeType);
		int exNum = fileExts == null ? 0 : fileExts.length;
		JDebug.INFO(" Adding files that matches mime type...");
		for (int i = 0; i < exNum; i++)
		{
			JDebug.INFO("  ext..." + fileExts[i]);
			subFiles = fileOfNode.list(new WildcardMatcher("*" + fileExts[i], true, 2));
			subFilesSize = subFiles == null ? 0 : subFiles.length;
			
			for (int j = 0; j < subFilesSize; j++)
			{
				String curFileName = subFiles[j];
				JDebug.INFO("   " + curFileName);
				if (!containsName(subRscPathOrFiles, curFileName)
						&& (rscNode == null || rscNode.isVrtFileReachable(curFileName)))
				{
					subRscPathOrFiles.addElement(curFileName + "110");
				}
				else
				{
					JDebug.INFO("   The file name has been included");
				}
			}// End for
		}// end for loop
	}// End getSubpathsAndFilesInType
	
	/**
	 * 获得rscNode下面的所有子节点引用的文件和目录的信息。
	 * 
	 * @param rscNode
	 *            resource node
	 * @param subRscRefFileOrDirs
	 *            子节点所引用的文件和目录，该信息为一个字符串，字符串前面的字符表示该资源的名称，
	 *            其后为getRscNodeReferInfo()返回的两个字符
	 */
	public void getSubRscRefFileOrDir(RptResourceNode rscNode, Vector subRscRefFileOrDirs)
	{
		Vector subNods = rscNode.getRscNodes();
		int subNodsSize = subNods == null ? 0 : subNods.size();
		for (int i = 0; i < subNodsSize; i++)
		{
			// 逐个检查子节点
			RptResourceNode curNode = (RptResourceNode) subNods.elementAt(i);
			/** 第一个字符为1表示引用的是一个目录，第二个字符为1表示包含子节点 */
			String subRscRefInfo = getRscNodeReferInfo(curNode);
			// Keeps nodes on a directory or with sub nodes; e.g. "d11" for a node on a directory,
			// "v01" for a node with only sub nodes, while nodes on plain files without sub nodes
			// ("20") and empty nodes ("00") are dropped.
			if ((subRscRefInfo.charAt(0) == '1' || subRscRefInfo.charAt(1) == '1') && !containsName(subRscRefFileOrDirs, curNode.getName()))
			{
				subRscRefFileOrDirs.addElement(curNode.getName() + subRscRefInfo);
			}
		}// end for loop
	}// End getSubRscRefFileOrDir
	
	/**
	 * 获得rscNode下引用目录或包含子节点的子节点，以及rscNode所引用目录下的子目录的描述信息。
	 * 
	 * @param rscNode
	 *            resource node
	 * @param subRscPathOrFiles
	 *            返回的描述信息
	 */
	public void getSubpathsAndFileSysDirs(RptResourceNode rscNode, Vector subRscPathOrFiles)
	{
		Vector subNods = rscNode.getRscNodes();
		int subNodsSize = subNods == null ? 0 : subNods.size();
		for (int i = 0; i < subNodsSize; i++)
		{
			// 逐个检查子节点
			RptResourceNode curNode = (RptResourceNode) subNods.elementAt(i);
			/** 第一个字符为1表示引用的是一个目录，第二个字符为1表示包含子节点 */
			String subRscRefInfo = getRscNodeReferInfo(curNode);
			if ((subRscRefInfo.charAt(0) == '1' || subRscRefInfo.charAt(1) == '1') && !containsName(subRscPathOrFiles, curNode.getName()))
			{
				// Node entries get the two refer characters plus "1", e.g. "d111", so the
				// directory listing below recognises their names through containsName.
				subRscPathOrFiles.addElement(curNode.getName() + subRscRefInfo + "1");
			}
		}// end for loop
		// Node entries come first, so a subdirectory whose name a node already uses is not listed
		// twice.
		File rscNodeFile = rscNode.getFile();
		if (rscNodeFile != null)
			getSubpathsAndFileSysDirs(rscNodeFile, rscNode, subRscPathOrFiles);
	}// End getSubpathsAndFileSysDirs
	
	/*
	 * 获得fileOfNode目录下可达的子目录的名称信息。
	 */
	public void getSubpathsAndFileSysDirs(File fileOfNode, RptResourceNode rscNode, Vector subRscPathOrFiles)
	{
		String[] subFiles = null;
		if (fileOfNode.isDirectory())
		{
			/** 获得子目录 * */
			subFiles = fileOfNode.list(new WildcardMatcher("*", true, 4));
			int subFilesSize = subFiles == null ? 0 : subFiles.length;
			for (int i = 0; i < subFilesSize; i++)
			{
				String curFileName = subFiles[i];
				if (!containsName(subRscPathOrFiles, curFileName) && (rscNode == null || rscNode.isVrtFileReachable(curFileName)))
				{
					// Subdirectories here end in "110", whereas the typed listing above marks them
					// "100".
					subRscPathOrFiles.addElement(curFileName + "110");
				}
			}// End for
		} // End if
	}
	
	/**
	 * 根据给定的名称按照层次的顺序解析出可以按照既定的方式格式化出的resource node名称。
	 * 该resource node可能是一个resource node、virtual resource node
	 * （如catalog file,folder，report）和真实的文件或目录。 其名称的格式为：名称前用类型字母表示的小括号修饰
	 * 除了resource node外应有指定的容器resource node打头。
	 * 
	 * @param fullFmtdName
	 *            要测试的包含格式的名称
	 * @return 名称标示的resource node的信息，如果返回null则表示该名称没有标示任何resource node
	 */
	public NodeInfo getNodeInfo(String fullFmtdName) throws UnknownMIMEType
	{
		JDebug.INFO("");
		JDebug.INFO("Getting node info...");
		JDebug.INFO(" fullFmtdName..." + fullFmtdName);
		
		// Input is a '/'-separated list of "(tag)name" tokens, e.g. "(R)/(R)a/(D)x/(F)y.txt"; the
		// first token, "(R)" here, stands for the root and is dropped.
		boolean firstToken = true;
		StringTokenizer fullNameSt = new StringTokenizer(fullFmtdName, "/");
		String curToken = null;
		String tag = null;
		int lastIndexOfParenthese = -1;
		// With nothing after the root token, tag stays null and name stays "/", which returns an R
		// result for the root.
		String name = "/";// name in the first node
		RptResourceNode contNode = root;
		RptResourceNode curRptResNode = null;
		
		/*** Passing to the last RptResourceNode in the formated name. ***/
		JDebug.INFO(" Searching to the last RptResourceNode...");
		while (fullNameSt.hasMoreElements())
		{
			curToken = (String) fullNameSt.nextElement();
			JDebug.INFO("  token    = " + curToken);
			JDebug.INFO("  first    = " + firstToken);
			
			// the first token stands for the root and is skipped
			if (firstToken)
			{
				firstToken = false;
				continue;
			}
			
			/*** get the virtual tag between parentheses ***/
			lastIndexOfParenthese = curToken.indexOf(")");
			// Each later token needs a ')': the tag is the text between the first character and
			// it, the name follows it, so "(DH)x" gives tag "DH" and name "x"; a token without ')'
			// makes substring throw.
			tag = curToken.substring(1, lastIndexOfParenthese);
			name = curToken.substring(lastIndexOfParenthese + 1);
			
			JDebug.INFO("  lastIndexOfParenthese   = " + lastIndexOfParenthese);
			JDebug.INFO("  tag                     = " + tag);
			JDebug.INFO("  name                    = " + name);
			
			/*** Just go on sequencing to bottom if it is RptResourceNode ***/
			if (tag.equals("R"))
			{
				// Leading R tokens walk down the node tree; the first unknown node name returns
				// null at once.
				curRptResNode = contNode.getRscByName(name);
				JDebug.INFO("  The resource node got..." + curRptResNode);
				if (curRptResNode == null)
				{
					return null;
				}
				contNode = curRptResNode;
			}
			else
			{
				JDebug.INFO("  Break because of meeting Virtual resource node.");
				break;
			}
		} // end while
		
		// Only R tokens were given, so the result describes contNode itself.
		if (tag == null || tag.equals("R"))
		{
			/*** got the RptResourceNode as what is expected ***/
			NodeInfo rptResourceNodeInfo = new NodeInfo();
			rptResourceNodeInfo.nodetype = "R";
			rptResourceNodeInfo.name = name;
			rptResourceNodeInfo.fullFmtdName = fullFmtdName;
			rptResourceNodeInfo.rscNode = contNode;
			JDebug.INFO(" Return RptResourceNode Info..." + rptResourceNodeInfo);
			return rptResourceNodeInfo;
		}
		
		JDebug.INFO(" Searing for virtual resource node...");
		
		/*** When RptResourceNode meeting the last virtual resource node in it ***/
		File parentFile = contNode.getFile();
		// From here on names are files under the last R node's file; the H in every result type
		// comes from this first virtual name, whatever tags the input carries, since tags are only
		// tested with startsWith.
		boolean reachable = contNode.isVrtFileReachableAtLast(name);
		
		// 1 or 0 for the first virtual node, -1 for the nodes below it
		int unknownReachable = reachable ? 1 : 0;
		// reachable in a result is 1 or 0 only when the answer is this first virtual node and -1
		// deeper down; relativePath collects names below the R node, e.g. "x/y.txt", resolved
		// later against rscNode's file.
		StringBuffer relativePath = new StringBuffer();
		relativePath.append(name);
		
		while (true)
		{
			JDebug.INFO("");
			JDebug.INFO("  file                     = " + parentFile);
			JDebug.INFO("  reachable                = " + reachable);
			JDebug.INFO("  unknownReachable         = " + unknownReachable);
			JDebug.INFO("  token                    = " + curToken);
			JDebug.INFO("  lastIndexOfParenthese    = " + lastIndexOfParenthese);
			JDebug.INFO("  tag                      = " + tag);
			JDebug.INFO("  name                     = " + name);
			
			/*** There is no parent file ***/
			if (parentFile == null)
			{
				JDebug.INFO("  Return null, because file is null.");
				return null;
			}// end if
			
			/*** Found out the node in terms of the token type ***/
			if (tag.startsWith("C"))
			{
				// After a C step parentFile is the catalog file itself, so only an Rpt token may
				// follow; a following D, C or F fails the isDirectory test and returns null.
				JDebug.INFO("  The current node should be catalog.");
				// Validating if the parent file is a directory
				if (!parentFile.isDirectory())
				{
					JDebug.INFO("  Return null, bacause parent file is not a directory.");
					return null;
				}// end if
				
				// validate the current file, it becomes the parent of the next token
				parentFile = WebSecurityUtil.validateFilePath(parentFile, name);
				
				// validate the catalog file
				if (!parentFile.exists() || !mimeTypes.mimeCheck("application/x-jrcatalog", name))
				{
					JDebug.INFO("  Return null, because the catalog file does not exists or it is not a catalog at all.");
					return null;
				}
				
				// Return the virtual resource node information
				// when no more token exists
				if (!fullNameSt.hasMoreElements())
				{
					NodeInfo catalogFileNodeInfo = new NodeInfo();
					catalogFileNodeInfo.nodetype = "C" + (reachable ? "" : "H");
					catalogFileNodeInfo.name = name;
					catalogFileNodeInfo.fullFmtdName = fullFmtdName;
					catalogFileNodeInfo.rscNode = contNode;
					catalogFileNodeInfo.reachable = unknownReachable;
					catalogFileNodeInfo.relativePath = relativePath.toString();
					JDebug.INFO("  Return catalog node info..." + catalogFileNodeInfo);
					return catalogFileNodeInfo;
				}// end if
			}
			else if (tag.startsWith("Rpt"))
			{
				
				// Rpt is accepted only as the last token and only when parentFile is a catalog by
				// the table; this also covers a report directly under a catalog R node, whose file
				// is then parentFile.
				JDebug.INFO("  The current node should be a report.");
				if (mimeTypes.mimeCheck("application/x-jrcatalog", parentFile.getName())
						&& JRptUtil.isRptBelongsToCat(parentFile, name, this.mimeTypes) && !fullNameSt.hasMoreElements())
				{
					NodeInfo reportNodeInfo = new NodeInfo();
					reportNodeInfo.nodetype = "Rpt" + (reachable ? "" : "H");
					reportNodeInfo.name = name;
					reportNodeInfo.fullFmtdName = fullFmtdName;
					reportNodeInfo.rscNode = contNode;
					reportNodeInfo.reachable = unknownReachable;
					reportNodeInfo.relativePath = relativePath.toString();
					JDebug.INFO("  Return report node info..." + reportNodeInfo);
					return reportNodeInfo;
				}// end if
				else
				{
					JDebug.INFO("  Return null, because the parent file is not a catalog file, or it is not report belogns to that catalog, or there are still tokens after it.");
					return null;
				}
				
			}
			else if (tag.startsWith("D"))
			{
				
				JDebug.INFO("  The current node should be directory...");
				// Validating if the parent file is a directory
				if (!parentFile.isDirectory())
				{
					JDebug.INFO("  Return null, because the parent file is not a directory.");
					return null;
				}
				
				// Validating if the current file is a directory, it becomes the parent of the next token
				parentFile = WebSecurityUtil.validateFilePath(parentFile, name);
				if (!parentFile.exists() || !parentFile.isDirectory())
				{
					JDebug.INFO("  Return null, because the node deos not exists or it is not a diretory at all.");
					return null;
				}
				
				// Return the node information, no more token exists
				if (!fullNameSt.hasMoreElements())
				{
					NodeInfo directoryNodeInfo = new NodeInfo();
					directoryNodeInfo.nodetype = "D" + (reachable ? "" : "H");
					directoryNodeInfo.name = name;
					directoryNodeInfo.fullFmtdName = fullFmtdName;
					directoryNodeInfo.rscNode = contNode;
					directoryNodeInfo.reachable = unknownReachable;
					directoryNodeInfo.relativePath = relativePath.toString();
					JDebug.INFO("  Return directory node info..." + directoryNodeInfo);
					return directoryNodeInfo;
				}// end if
				
			}
			else if (tag.startsWith("F"))
			{
				
				// A plain file must be the last token and must not be a directory; parentFile is
				// not advanced because nothing may follow it.
				JDebug.INFO("  The current node should be a normal file.");
				// Validating if the parent node is a directory
				if (!parentFile.isDirectory())
				{
					JDebug.INFO("  Return null, because the parent file is not a directory.");
					return null;
				}
				
				File normalFile = WebSecurityUtil.validateFilePath(parentFile, name);
				
				// Return the node information when normalFile really exists and
				// that no more token exists
				if (normalFile.exists() && !normalFile.isDirectory() && !fullNameSt.hasMoreElements())
				{
					NodeInfo normalFileNodeInfo = new NodeInfo();
					normalFileNodeInfo.nodetype = "F" + (reachable ? "" : "H");
					normalFileNodeInfo.name = name;
					normalFileNodeInfo.fullFmtdName = fullFmtdName;
					normalFileNodeInfo.rscNode = contNode;
					normalFileNodeInfo.reachable = unknownReachable;
					normalFileNodeInfo.relativePath = relativePath.toString();
					JDebug.INFO("  Return normal file info..." + normalFileNodeInfo);
					return normalFileNodeInfo;
				}
				else
				{
					JDebug.INFO("  Return null, because the file does not exists, or the file is not a normal file, or there are still tokens after it.");
					return null;
				}
			}
			// Reached only after a C or D step with tokens left; a token whose tag starts with
			// none of C, Rpt, D or F passes every branch, and if it is the last token nextElement
			// then throws.
			curToken = (String) fullNameSt.nextElement();
			lastIndexOfParenthese = curToken.indexOf(")");
			tag = curToken.substring(1, lastIndexOfParenthese);
			name = curToken.substring(lastIndexOfParenthese + 1);
			unknownReachable = -1;// reset the state info about virtual
			// resource node
			
			/*** Continue to the next ***/
			relativePath.append("/" + name);
		} // end while.
	}// end method getNodeInfo
	
	/**
	 * 根据给定的名称按照层次的顺序获取resource node或virtual resource node（如catalog file,folder，
	 * report）的格式化名称。该名称的格式为：名称前用类型字母表示的小括号修饰 除了resource node外应有指定的容器resource node打头。
	 * 
	 * @param rscNodeName
	 *            以'/'开头的resource node名称
	 * @param formatedNodeNameType
	 *            列表的类型，FORMATEDNODE_CATRPT、FORMATEDNODE_WORKING或FORMATEDNODE_ALL
	 * @param resource
	 *            返回rscNodeName对应的格式化名称
	 * @return 满足list要求的子节点名称列表
	 */
	public Vector getFormatedSubnodeNames(String rscNodeName, int formatedNodeNameType, StringBuffer resource)
			throws UnknownResource, IOException, UnknownMIMEType
	{
		JDebug.INFO("");
		JDebug.INFO("RptResourceNode.getFormatedSubnodeNames()...");
		JDebug.INFO(" resoruce node name..." + rscNodeName);
		JDebug.INFO(" list type............" + formatedNodeNameType);
		if (rscNodeName == null || !rscNodeName.startsWith("/"))
		{ // Base path must shart with '/'
			throw new UnknownResource(rscNodeName);
		}
		String curToken = null;
		// Builds the tagged form getNodeInfo parses: "/a/b" on existing nodes gives
		// "(R)/(R)a/(R)b".
		StringBuffer retResourceNodeName = new StringBuffer("(R)/");
		JDebug.INFO(" Searching Resource Node...");
		
		StringTokenizer st = new StringTokenizer(rscNodeName, "/");
		int stTokenNum = st.countTokens();
		
		RptResourceNode parent = root;
		RptResourceNode child = root;
		
		JDebug.INFO("  cur parent node..." + parent.getText());
		JDebug.INFO("  cur node..." + child.getText());
		int count = 0;// count of tokens which include it self and its parents
		boolean first = true;
		while (st.hasMoreElements())
		{
			curToken = (String) st.nextElement();// deal with the token
			JDebug.INFO("  token..." + curToken);
			child = parent.getRscByName(curToken);
			if (child != null)
			{
				JDebug.INFO("  current node... " + child.getText());
				parent = child;
				if (count < stTokenNum)
				{
					if (first)
					{
						retResourceNodeName.append("(R)" + curToken);
						first = false;
					}
					else
					{
						retResourceNodeName.append("/(R)" + curToken);
						
					}
					count++;
				}// end if
			}
			else
			{
				// When the first name has no node and more names follow, the '/' at index 3 of
				// "(R)/" is removed, so a virtual part appended later as "/(D)x" yields
				// "(R)/(D)x".
				if (st.hasMoreElements())
				{ // The resource node specified by rptResourceName
					// does not exist.
					if (first)
						retResourceNodeName.deleteCharAt(3);

				}
				break;
			}// end if-else
		}// end while
		JDebug.INFO(" The Resouce Node found out..." + ((child == null) ? "null" : child.getFullName()));
		JDebug.INFO(" tmpRet..." + retResourceNodeName);
		// Return the sub resource node names of the general resource node, if
		// it goes at the very end of the strd format.
		if (child != null)
		{
			// All names are nodes: the node's children are listed; "/" alone lists root and hands
			// back "(R)/".
			Vector retVector = new Vector(0);
			addNodeEntries(child, retVector, formatedNodeNameType);
			resource.append(retResourceNodeName.toString());
			return retVector;
		}
		else
		{
			// virtualPath keeps the first unmatched name; its reachability, read once here,
			// decides the H suffix of every tag appended below.
			String virtualPath = curToken;
			/*** the node or full resource node name specified by rptResourceName may be virtual node ***/
			Vector retVector = new Vector(0);
			boolean reachable = parent.isVrtFileReachable(curToken);
			
			if (parent.isDirectory())
			{
				JDebug.INFO(" The last found out Resource Node rerfers to a directory...");
				File parentDir = parent.getFile();
				File curFile = WebSecurityUtil.validateFilePath(parentDir, curToken);
				JDebug.INFO(" current file...(" + parentDir + ", " + curToken + ")");
				// Walks the remaining names on disk; a missing file at any step ends the loop with
				// UnknownResource, and a catalog ends the walk either by being listed or by
				// exactly one more name that must be one of its reports.
				while (curFile.exists())
				{
					JDebug.INFO(" The current file exists...");
					if (mimeTypes.mimeCheck("application/x-jrcatalog", curFile.getName()))
					{
						JDebug.INFO(" The current file is a catalog file...");
						retResourceNodeName.append((reachable ? "/(C)" : "/(CH)") + curFile.getName());
						if (st.hasMoreElements())
						{
							curToken = (String) st.nextElement();
							JDebug.INFO(" next token..." + curToken);
							// The Rpt tag is appended before the report check, but resource is
							// only filled on success, so callers never receive a half-built name.
							retResourceNodeName.append((reachable ? "/(Rpt)" : "/(RptH)") + curToken);
							if (JRptUtil.isRptBelongsToCat(curFile, curToken, mimeTypes))
							{
								JDebug.INFO(" The token is the report of that catalog...");
								if (st.hasMoreElements())
								{
									throw new UnknownResource(rscNodeName);
								}
								else
								{
									resource.append(retResourceNodeName);
									return retVector;
								}
							}
							else
							{
								throw new UnknownResource(rscNodeName);
							}// end if-else
						}
						else
						{
							JDebug.INFO(" There is no more tokens...");
							// A catalog as the last name returns its reports, with the catalog's
							// reachability looked up through virtualPath on the last node.
							addCatalogReports(curFile, parent, virtualPath, formatedNodeNameType, retVector);
							resource.append(retResourceNodeName);
							return retVector;
						}// end if-else
					}
					else
					{
						
						JDebug.INFO(" The current file is not a catalog file...");
						if (st.hasMoreElements())
						{ // The current directory is appended, the next token is checked in the next loop.
							// An intermediate name that is not a catalog is recorded as a
							// directory and the next name is resolved beneath it on the following
							// pass.
							retResourceNodeName.append((reachable ? "/(D)" : "/(DH)") + curToken);
							curToken = (String) st.nextElement();
							JDebug.INFO(" The next token..." + curToken);
							JDebug.INFO(" Current File...(" + curFile + ", " + curToken + ")");
							curFile = WebSecurityUtil.validateFilePath(curFile, curToken);
						}
						else
						{ // No more tokens
							JDebug.INFO(" There isn't next token");
							// Last name: a directory returns its listing, a plain file returns an
							// empty vector; both record their tag in resource.
							if (curFile.isDirectory())
							{
								JDebug.INFO(" The current file is directory...");
								addDirEntriesOfNode(curFile, parent, virtualPath, formatedNodeNameType, retVector);
								retResourceNodeName.append((reachable ? "/(D)" : "/(DH)") + curToken);
								resource.append(retResourceNodeName);
								return retVector;
							}
							else
							{
								// curFile is a file
								retResourceNodeName.append((reachable ? "/(F)" : "/(FH)") + curToken);
								resource.append(retResourceNodeName);
								return retVector;
							}// end if-else
						}// end if-else
					}// end if-else
				}// end while
				JDebug.INFO(" The current file does not exits");
				throw new UnknownResource(rscNodeName);
				
			} // if virtual node
			else if (parent.isCatNode())
			{
				// A catalog node accepts only one trailing name, which must be one of its reports;
				// under a node that is neither directory nor catalog nothing virtual exists.
				JDebug.INFO(" The last found out resource node refers to a catalog file...");
				if (JRptUtil.isRptBelongsToCat(parent.getFile(), curToken, this.mimeTypes))
				{
					if (st.hasMoreElements())
					{
						throw new UnknownResource(rscNodeName);
					}
					else
					{
						retResourceNodeName.append((reachable ? "/(Rpt)" : "/(RptH)") + curToken);
						resource.append(retResourceNodeName);
						return retVector;
					}// end if-else
				}
				else
				{
					throw new UnknownResource(rscNodeName);
				}// end if-else
			}
			else
			{
				throw new UnknownResource(rscNodeName);
			}// end if-else
			
		}// end if-else
	}// end getFormatedSubnodeNames
	
	/**
	 * 根据给定的格式化名称获取该节点所有子节点的格式化名称。
	 * 
	 * @param fullFmtdName
	 *            包含格式的节点名称
	 * @param formatedNodeNameType
	 *            列表的类型
	 * @return 满足list要求的名称列表
	 */
	public Vector getFmtdSbndNmsOfSpcNd(String fullFmtdName, int formatedNodeNameType) throws UnknownResource, IOException,
			UnknownMIMEType
	{
		JDebug.INFO("");
		JDebug.INFO("Getting formated sub nodes name of specified node.");
		JDebug.INFO(" rscNodeName..." + fullFmtdName);
		JDebug.INFO(" type.........." + formatedNodeNameType);
		// Expects the tagged form from getFormatedSubnodeNames; a null from getNodeInfo becomes
		// UnknownResource.
		NodeInfo nodeInfo = getNodeInfo(fullFmtdName);
		if (nodeInfo == null)
		{
			throw new UnknownResource(fullFmtdName);
		}
		Vector retEntries = new Vector();
		if (nodeInfo.nodetype.equals("R"))
		{
			addNodeEntries(nodeInfo.rscNode, retEntries, formatedNodeNameType);
		}
		else
		{
			String nodeType = nodeInfo.nodetype;
			// Type "C" means reachable and "CH" not; for "CH" only a FORMATEDNODE_ALL listing
			// yields reports, all tagged RptH.
			if (nodeType.startsWith("C"))
			{
				String subpath = nodeInfo.relativePath;
				JDebug.INFO(" subpath..." + subpath);
				addReports(WebSecurityUtil.validateFilePath(nodeInfo.rscNode.getFile(), subpath), nodeType.equals("C"),
						formatedNodeNameType, retEntries);
			}
			else if (nodeType.startsWith("D"))
			{
				// Same rule for directories: "DH" lists nothing unless the listing type is
				// FORMATEDNODE_ALL, where every entry gets an H tag.
				String subpath = nodeInfo.relativePath;
				JDebug.INFO(" subpath..." + subpath);
				addDirEntries(WebSecurityUtil.validateFilePath(nodeInfo.rscNode.getFile(), subpath), nodeType.equals("D"),
						formatedNodeNameType, retEntries);
			}
		}
		// F and Rpt results have no children and give the empty vector.
		return retEntries;
	}// end getFmtdSbndNmsOfSpcNd
	
	/**
	 * 根据给定的已经存在的RptResourceNode名称获取其所有子节点的格式化名称。该名称的格式为：名称前用类型字母表示的小括号修饰
	 * 
	 * @param rptResourceNode
	 *            resource node的路径名
	 * @param formatedNodeNameType
	 *            列表的类型
	 * @return 满足list要求的名称列表
	 */
	public Vector getFmtdSbndNmsOfSpcRscNd(String rptResourceNode, int formatedNodeNameType) throws UnknownResource, IOException,
			UnknownMIMEType
	{
		
		JDebug.INFO("");
		JDebug.INFO("Getting formated name of sub nodes of the resource node");
		JDebug.INFO(" Resource Node name..." + rptResourceNode);
		JDebug.INFO(" list type............" + formatedNodeNameType);
		
		// Only a path made entirely of nodes is accepted; virtual names must go through
		// getFmtdSbndNmsOfSpcVrtNd.
		RptResourceNode curNode = getResourceNode(rptResourceNode);
		if (curNode == null)
		{
			throw new UnknownResource(rptResourceNode);
		}
		Vector retEntries = new Vector(0);
		addNodeEntries(curNode, retEntries, formatedNodeNameType);
		return retEntries;
	}
	
	/**
	 * <pre>
	 * 根据给定的名称及Virtual Resource Node的type验证该Virtual Resource Node，
	 * 对于catalog和目录类型返回其子节点的格式化名称；对于report和文件类型返回空的列表。
	 * 不存在或类型不符时抛出UnknownResource。
	 * </pre>
	 */
	public Vector getFmtdSbndNmsOfSpcVrtNd(String fullFmtdNameOfVrtNode, char type , int formatedNodeNameType)
			throws UnknownResource, IllegalArgumentException, UnknownMIMEType, IOException
	{
		JDebug.INFO("");
		JDebug.INFO("Getting formated name of the sub nodes of specified type of Virtual Resource Node...");
		JDebug.INFO(" name..........." + fullFmtdNameOfVrtNode);
		JDebug.INFO(" virtual type..." + type);
		JDebug.INFO(" list type......" + formatedNodeNameType);
		
		if (fullFmtdNameOfVrtNode == null || !fullFmtdNameOfVrtNode.startsWith("/"))
			throw new UnknownResource(fullFmtdNameOfVrtNode);

		// Untagged path: nodes are matched from root until a name has no node, leaving tmpContNode
		// as the deepest match, curToken as the first unmatched name and st holding the rest.
		StringTokenizer st = new StringTokenizer(fullFmtdNameOfVrtNode, "/");
		String curToken = null;
		RptResourceNode tmpContNode = root;
		RptResourceNode contNode = tmpContNode;
		
		while (st.hasMoreElements())
		{
			curToken = (String) st.nextElement();
			contNode = tmpContNode.getRscByName(curToken);
			if (contNode == null)
				break;// No resource node exists.
			tmpContNode = contNode;
		}
		
		JDebug.INFO(" parent node..." + tmpContNode.getFullName());
		JDebug.INFO(" current node..." + ((contNode == null) ? "null" : contNode.getFullName()));
		Vector ret = new Vector(0);
		// The whole path names a node: it is checked as a virtual entry of the requested type
		// under its parent node, using the node's text as the file name.
		if (contNode != null)
		{
			tmpContNode = (RptResourceNode) contNode.getParent();
			switch (type)
			{
			case 'D':
				if (tmpContNode.isDirectory())
				{
					JDebug.INFO(" The parent node is a directory");
					curToken = contNode.getText();
					File directory = new File(tmpContNode.getFile(), curToken);
					if (directory.exists() && directory.isDirectory())
					{
						JDebug.INFO(" The virtual node is a directory.");
						addDirEntriesOfNode(directory, tmpContNode, curToken, formatedNodeNameType, ret);
					}
					else
					{
						JDebug.INFO(" The virtual node does not exists or it is not a directory.");
						throw new UnknownResource(fullFmtdNameOfVrtNode);
					}
				}
				else
				{
					JDebug.INFO(" The parent node is not a directory");
					throw new UnknownResource(fullFmtdNameOfVrtNode);
				}
				break;
			case 'C':
				if (tmpContNode.isDirectory())
				{
					JDebug.INFO(" parent node is directory.");
					curToken = contNode.getText();
					File catalagFile = new File(tmpContNode.getFile(), curToken);
					JDebug.INFO(" catalog file ?" + catalagFile);
					if (catalagFile.exists() && mimeTypes.mimeCheck("application/x-jrcatalog", curToken))
					{
						JDebug.INFO(" the virtual node is a catalog file");
						addCatalogReports(catalagFile, tmpContNode, curToken, formatedNodeNameType, ret);
					}
					else
					{
						JDebug.INFO(" The virutal node does not exists or it is not a catalog file");
						throw new UnknownResource(fullFmtdNameOfVrtNode);
					}
				}
				else
				{
					JDebug.INFO(" parent node is not a directory");
					throw new UnknownResource(fullFmtdNameOfVrtNode);
				}
				break;
			// R and F only validate; they return the empty vector when the checks pass.
			case 'R':
				if (tmpContNode.isCatNode())
				{
					JDebug.INFO(" The parent node is a catalog node");
					if (!JRptUtil.isRptBelongsToCat(tmpContNode.getFile(), contNode.getText(), this.mimeTypes))
					{
						JDebug.INFO(" The virtual node is not a report belong to the parent catalog");
						throw new UnknownResource(fullFmtdNameOfVrtNode);
					}
				}
				else
				{
					JDebug.INFO(" The parent node is not a catalog node");
					throw new UnknownResource(fullFmtdNameOfVrtNode);
				}
				break;
			case 'F':
				if (tmpContNode.isDirectory())
				{
					JDebug.INFO(" The parent node is a directory");
					File file = new File(tmpContNode.getFile(), contNode.getText());
					if (!file.exists() || file.isDirectory())
					{
						JDebug.INFO(" The virtual node does not exists or is not a file.");
						throw new UnknownResource(fullFmtdNameOfVrtNode);
					}
				}
				else
				{
					JDebug.INFO(" The parent node is not a directory.");
					throw new UnknownResource(fullFmtdNameOfVrtNode);
				}
				break;
			// Any type letter other than D, C, R or F is rejected in both branches, after being
			// logged.
			default:
				IllegalArgumentException iae = new IllegalArgumentException("Internal Error. Unknown type of Virtual Resource Node '"
						+ type + "'");
				JDebug.WARNING(iae);
				throw iae;
			}
			return ret;
		}
		else
		{
			/*** The node finally searched for is a virtual node maybe under tmpContNode, verify its basic information */
			switch (type)
			{
			case 'D':
				if (tmpContNode.isDirectory())
				{
					JDebug.INFO(" The parent node is directory");
					// The directory path is curToken plus the rest, e.g. "/a/x/y" on node a gives
					// "x/y", but listing reachability is still asked by curToken, the first level
					// under a.
					String subpath = curToken + "/" + joinTokens(st);
					File directory = WebSecurityUtil.validateFilePath(tmpContNode.getFile(), subpath);
					JDebug.INFO(" subpath..." + subpath);
					if (directory.exists() && directory.isDirectory())
					{
						JDebug.INFO(" The virtual node is a directory.");
						addDirEntriesOfNode(directory, tmpContNode, curToken, formatedNodeNameType, ret);
					}
					else
					{
						JDebug.INFO(" The virtual node does not exists or it is not a directory.");
						throw new UnknownResource(fullFmtdNameOfVrtNode);
					}// end if-else
				}
				else
				{
					JDebug.INFO(" The parent node is not a directory.");
					throw new UnknownResource(fullFmtdNameOfVrtNode);
				}// end if-else
				break;
			case 'C':
				if (tmpContNode.isDirectory())
				{
					JDebug.INFO("The parent node is a directory.");
					String subpath = joinTokens(st);
					subpath = curToken + (subpath.length() == 0 ? "" : "/" + subpath);
					JDebug.INFO(" subpath..." + subpath);
					File catalagFile = WebSecurityUtil.validateFilePath(tmpContNode.getFile(), subpath);
					if (catalagFile.exists() && mimeTypes.mimeCheck("application/x-jrcatalog", catalagFile.getName()))
					{
						JDebug.INFO(" The virtual node is a catalog.");
						addCatalogReports(catalagFile, tmpContNode, curToken, formatedNodeNameType, ret);
					}
					else
					{
						JDebug.INFO(" The virtual node does not exists or it is not a catalog.");
						throw new UnknownResource(fullFmtdNameOfVrtNode);
					}// end if-else
				}
				else
				{
					JDebug.INFO("The parent node is NOT a directory.");
					throw new UnknownResource(fullFmtdNameOfVrtNode);
				}// end if-else
				break;
			case 'F':
				if (tmpContNode.isDirectory())
				{
					JDebug.INFO(" The Parent node is a directory");
					String subpath = joinTokens(st);
					subpath = curToken + "/" + subpath;
					File file = WebSecurityUtil.validateFilePath(tmpContNode.getFile(), subpath);
					JDebug.INFO(" subpath..." + subpath);
					if (!file.exists() || file.isDirectory())
					{
						JDebug.INFO(" The virtual resource node does not exists or it is not a file.");
						throw new UnknownResource(fullFmtdNameOfVrtNode);
					}
				}
				else
				{
					JDebug.INFO(" The parent node is not a directory.");
					throw new UnknownResource(fullFmtdNameOfVrtNode);
				}
				break;
			case 'R':
				if (tmpContNode.isDirectory())
				{
					JDebug.INFO("The parent node is a directory.");
					// For a report under a directory node the last name is the report and all
					// names before it, from curToken on, form the catalog path; e.g. "/a/sub/c/r"
					// on node a checks catalog "sub/c" for report "r".
					String last = curToken;
					StringBuffer lastRptName = new StringBuffer(curToken);
					JDebug.INFO("  The backup token..." + curToken);
					if (st.hasMoreElements())
					{
						JDebug.INFO("  Has more tokens...");
						curToken = (String) st.nextElement();
						while (st.hasMoreElements())
						{
							lastRptName.append("/" + curToken);
							curToken = (String) st.nextElement();
						}// end while
						File catalogFile = WebSecurityUtil.validateFilePath(tmpContNode.getFile(), lastRptName.toString());
						JDebug.INFO("  catalog file ?..." + catalogFile);
						if (catalogFile.exists() && mimeTypes.mimeCheck("application/x-jrcatalog", catalogFile.getName()))
						{
							JDebug.INFO("  It is a catalog file..." + catalogFile);
							if (!JRptUtil.isRptBelongsToCat(catalogFile, curToken, this.mimeTypes))
							{
								JDebug.INFO("  The virtual node is not a report of that catalog");
								throw new UnknownResource(fullFmtdNameOfVrtNode);
							}// end if
						}
						else
						{
							JDebug.INFO("  It is not a catalog file..." + catalogFile);
							throw new UnknownResource(fullFmtdNameOfVrtNode);
						}// end if
					}
					else
					{
						// A single unmatched name under a directory node cannot be a report, since
						// a report needs a catalog before it.
						JDebug.INFO(" Even if the virtual node was a report, parent node is not a catalog file");
						throw new UnknownResource(fullFmtdNameOfVrtNode);
					}
				}
				else if (tmpContNode.isCatNode())
				{
					JDebug.INFO(" Parent node is a catalog");
					// Under a catalog node the report must be the last name; extra names are
					// unknown.
					if (!st.hasMoreElements())
					{
						JDebug.INFO(" No more tokens...");
						File catalogFile = (tmpContNode.getFile());
						if (!JRptUtil.isRptBelongsToCat(catalogFile, curToken, this.mimeTypes))
						{
							JDebug.INFO(" The virtual node is not a report belong to the catalog.");
							throw new UnknownResource(fullFmtdNameOfVrtNode);
						}
					}
					else
					{
						JDebug.INFO(" Extra token founded.");
						throw new UnknownResource(fullFmtdNameOfVrtNode);
					}// end if-else
				}
				else
				{
					JDebug.INFO(" Parent node is neither directory nor catalog file.");
					throw new UnknownResource(fullFmtdNameOfVrtNode);
				}// end if-else
				break;
			default:
				IllegalArgumentException iae = new IllegalArgumentException("Internal Error. Unknown type of Virtual Resource Node '"
						+ type + "'");
				JDebug.WARNING(iae);
				throw iae;
			}
		}// end if-else
		return ret;
		
	}// end method getFmtdSbndNmsOfSpcVrtNd
	
	/**
	 * <pre>
	 * 获取virtual resource node的父级RptResourceNode，retNodeName中返回最后一级的名称。
	 * 父级节点是目录且目录下存在该名称，或父级节点是catalog且该名称是其中的报表时返回父级节点，
	 * 否则返回null。
	 * </pre>
	 */
	public RptResourceNode getRptRscNodeAsParent(String fullNameOfVrtName, StringBuffer retNodeName) throws UnknownMIMEType
	{
		JDebug.INFO("");
		JDebug.INFO("(RptResoruceManager) Getting parent of virtual node '" + fullNameOfVrtName + "', and whose parent is RptResourceNode ");
		JDebug.INFO(" fullNameOfVrtName..." + fullNameOfVrtName);
		// Splits at the last '/': "/a/b" gives parent "/a" and name "b", "/b" gives "/" and "b",
		// "/" returns null; retNodeName is filled even when null is returned later, and a name
		// without '/' makes substring throw.
		int lastIndexOfSlash = fullNameOfVrtName.lastIndexOf("/");
		JDebug.INFO(" lastIndexOfSlash..." + lastIndexOfSlash);
		String parent = null;
		if (lastIndexOfSlash == 0)
		{
			if (fullNameOfVrtName.length() == 1)
			{
				return null;// fullNameOfVrtName equals root, which has no parent
			}
			parent = "/";
			retNodeName.append(fullNameOfVrtName.substring(1));
		}
		else
		{
			parent = fullNameOfVrtName.substring(0, lastIndexOfSlash);
			retNodeName.append(fullNameOfVrtName.substring(lastIndexOfSlash + 1));
		}
		JDebug.INFO(" parent........" + parent);
		JDebug.INFO(" retNodeName..." + retNodeName.toString());
		RptResourceNode parentNode = getResourceNode(parent);
		
		if (parentNode == null)
			return null;
		else if (parentNode.isDirectory())
		{
			JDebug.INFO(" The resource node is a directory.");
			// The name is used as a WildcardMatcher pattern, so any directory entry it matches,
			// not only an identical name, makes the parent qualify.
			String[] files = parentNode.getFile().list(new WildcardMatcher(retNodeName.toString(), true));
			JDebug.INFO(" files..." + (files == null ? "null" : "" + files.length));
			if (files == null || files.length <= 0)
			{
				return null;
			}// end if
			else
			{
				/*** Exists some like virtual node under the RptResourceNode */
				return parentNode;
			}
		}
		else if (parentNode.isCatNode())
		{
			JDebug.INFO(" the resource node is a catalog file.");
			File catalogFile = parentNode.getFile();
			return JRptUtil.isRptBelongsToCat(catalogFile, retNodeName.toString(), mimeTypes) ? parentNode : null;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * 检查指定的virtual resource node（如folder, catalog, report）是否被设定为可达。
	 * 返回1表明可达，0表明不可达；-1表明可达性无法由其父级RptResourceNode得到（该节点不直接位于RptResourceNode之下）。
	 * 节点不存在或类型不符时抛出UnknownResource。
	 * 
	 * @param rscFullName
	 *            The name specifying the virtual resource node, such
	 *            as folder, report, catalog
	 * @param type
	 *            The type of virtual resource node to be searched
	 * @return The reachable property
	 */
	public int doesVrtNodeSetReachable(String rscFullName, char type) throws UnknownResource, UnknownMIMEType, IllegalArgumentException
	{
		JDebug.INFO("");
		JDebug.INFO("Checking if vritual node is set reachable...");
		JDebug.INFO(" rscFullName..." + rscFullName);
		JDebug.INFO(" type.........." + type);
		// Stays -1 when the checks pass but the node lies below the first level under its resource
		// node, or is a report in a catalog found under a directory node.
		int flag = -1;
		if (rscFullName == null || !rscFullName.startsWith("/"))
			throw new UnknownResource(rscFullName);
		
		StringTokenizer st = new StringTokenizer(rscFullName, "/");
		String curToken = null;
		RptResourceNode tmpContNode = root;
		RptResourceNode contNode = tmpContNode;
		
		while (st.hasMoreElements())
		{
			curToken = (String) st.nextElement();
			contNode = tmpContNode.getRscByName(curToken);
			if (contNode == null)
				break;// No resource node exists.
			tmpContNode = contNode;
		}
		
		JDebug.INFO(" parent node..." + tmpContNode.getFullName());
		JDebug.INFO(" current node..." + ((contNode == null) ? "null" : contNode.getFullName()));
		// Whole path on nodes: the last node is checked as a virtual entry of its parent, and the
		// parent's isVrtFileReachable gives 1 or 0.
		if (contNode != null)
		{
			tmpContNode = (RptResourceNode) contNode.getParent();
			switch (type)
			{
			case 'D':
				if (tmpContNode.isDirectory())
				{
					JDebug.INFO(" The parent node is a directory");
					curToken = contNode.getText();
					File directory = new File(tmpContNode.getFile(), curToken);
					if (directory.exists() && directory.isDirectory())
					{
						JDebug.INFO(" The virtual node is a directory.");
						flag = tmpContNode.isVrtFileReachable(curToken) ? 1 : 0;
					}
					else
					{
						JDebug.INFO(" The virtual node does not exists or it is not a directory.");
						throw new UnknownResource(rscFullName);
					}
				}
				else
				{
					JDebug.INFO(" The parent node is not a directory");
					throw new UnknownResource(rscFullName);
				}
				break;
			case 'C':
				if (tmpContNode.isDirectory())
				{
					JDebug.INFO(" parent node is directory.");
					curToken = contNode.getText();
					File catalagFile = new File(tmpContNode.getFile(), curToken);
					JDebug.INFO(" catalog file ?" + catalagFile);
					if (catalagFile.exists() && mimeTypes.mimeCheck("application/x-jrcatalog", curToken))
					{
						JDebug.INFO(" the virtual node is a catalog file");
						flag = tmpContNode.isVrtFileReachable(curToken) ? 1 : 0;
					}
					else
					{
						JDebug.INFO(" The virutal node does not exists or it is not a catalog file");
						throw new UnknownResource(rscFullName);
					}
				}
				else
				{
					JDebug.INFO(" parent node is not a directory");
					throw new UnknownResource(rscFullName);
				}
				break;
			case 'R':
				if (tmpContNode.isCatNode())
				{
					JDebug.INFO(" The parent node is a catalog node");
					if (JRptUtil.isRptBelongsToCat(tmpContNode.getFile(), contNode.getText(), this.mimeTypes))
					{
						flag = tmpContNode.isVrtFileReachable(contNode.getText()) ? 1 : 0;
					}
					else
					{
						JDebug.INFO(" The virtual node is not a report belong to the parent catalog");
						throw new UnknownResource(rscFullName);
					}
				}
				else
				{
					JDebug.INFO(" The parent node is not a catalog node");
					throw new UnknownResource(rscFullName);
				}
				break;
			case 'F':
				if (tmpContNode.isDirectory())
				{
					JDebug.INFO(" The parent node is a directory");
					File file = new File(tmpContNode.getFile(), contNode.getText());
					if (file.exists() && !file.isDirectory())
					{
						flag = tmpContNode.isVrtFileReachable(contNode.getText()) ? 1 : 0;
					}
					else
					{
						JDebug.INFO(" The virtual node does not exists or is not a file.");
						throw new UnknownResource(rscFullName);
					}
				}
				else
				{
					JDebug.INFO(" The parent node is not a directory.");
					throw new UnknownResource(rscFullName);
				}
				break;
			default:
				IllegalArgumentException iae = new IllegalArgumentException("Internal Error. Unknown type of Virtual Resource Node '"
						+ type + "'");
				JDebug.WARNING(iae);
				throw iae;
			}
		}
		else
		{
			/*** The node finally searched for is a virtual node maybe under tmpContNode, verify its basic information */
			switch (type)
			{
			case 'D':
				if (tmpContNode.isDirectory())
				{
					JDebug.INFO(" The parent node is directory");
					// An empty restPath means the entry sits directly under tmpContNode; e.g.
					// "/a/x" yields a.isVrtFileReachable("x") as 1 or 0, while "/a/x/y" only
					// validates and returns -1.
					String restPath = joinTokens(st);
					String subpath = curToken + (restPath.length() == 0 ? "" : "/") + restPath;
					File directory = WebSecurityUtil.validateFilePath(tmpContNode.getFile(), subpath);
					JDebug.INFO(" subpath..." + subpath);
					if (directory.exists() && directory.isDirectory())
					{
						JDebug.INFO(" The virtual node is a directory.");
						if (restPath.length() == 0)
						{
							JDebug.INFO(" And it is the virtual node under parent resource node");
							flag = tmpContNode.isVrtFileReachable(curToken) ? 1 : 0;
						}
						
					}
					else
					{
						JDebug.INFO(" The virtual node does not exists or it is not a directory.");
						throw new UnknownResource(rscFullName);
					}// end if-else
				}
				else
				{
					JDebug.INFO(" The parent node is not a directory.");
					throw new UnknownResource(rscFullName);
				}// end if-else
				break;
			case 'C':
				if (tmpContNode.isDirectory())
				{
					JDebug.INFO("The parent node is a directory.");
					String restPath = joinTokens(st);
					String subpath = curToken + (restPath.length() == 0 ? "" : "/" + restPath);
					JDebug.INFO(" subpath..." + subpath);
					File catalagFile = WebSecurityUtil.validateFilePath(tmpContNode.getFile(), subpath);
					if (catalagFile.exists() && mimeTypes.mimeCheck("application/x-jrcatalog", catalagFile.getName()))
					{
						JDebug.INFO(" The virtual node is a catalog.");
						if (restPath.length() == 0)
						{
							JDebug.INFO(" It is the node under the parent resource node");
							flag = tmpContNode.isVrtFileReachable(curToken) ? 1 : 0;
						}
					}
					else
					{
						JDebug.INFO(" The virtual node does not exists or it is not a catalog.");
						throw new UnknownResource(rscFullName);
					}// end if-else
				}
				else
				{
					JDebug.INFO("The parent node is NOT a directory.");
					throw new UnknownResource(rscFullName);
				}// end if-else
				break;
			case 'F':
				if (tmpContNode.isDirectory())
				{
					JDebug.INFO(" The Parent node is a directory");
					String restPath = joinTokens(st);
					String subpath = curToken + (restPath.length() == 0 ? "" : "/") + restPath;
					File file = WebSecurityUtil.validateFilePath(tmpContNode.getFile(), subpath);
					JDebug.INFO(" subpath..." + subpath);
					if (file.exists() && !file.isDirectory())
					{
						if (restPath.length() == 0)
						{
							JDebug.INFO(" And it is the virtual node under that parent resource node.");
							flag = tmpContNode.isVrtFileReachable(curToken) ? 1 : 0;
						}
					}
					else
					{
						JDebug.INFO(" The virtual resource node does not exists or it is not a file.");
						throw new UnknownResource(rscFullName);
					}
				}
				else
				{
					JDebug.INFO(" The parent node is not a directory.");
					throw new UnknownResource(rscFullName);
				}
				break;
			case 'R':
				// Validated as in getFmtdSbndNmsOfSpcVrtNd; a report in a catalog found under a
				// directory node leaves flag at -1.
				if (tmpContNode.isDirectory())
				{
					JDebug.INFO("The parent node is a directory.");
					String last = curToken;
					StringBuffer lastRptName = new StringBuffer(curToken);
					JDebug.INFO("  The backup token..." + curToken);
					if (st.hasMoreElements())
					{
						JDebug.INFO("  Has more tokens...");
						curToken = (String) st.nextElement();
						while (st.hasMoreElements())
						{
							lastRptName.append("/" + curToken);
							curToken = (String) st.nextElement();
						}// end while
						File catalogFile = WebSecurityUtil.validateFilePath(tmpContNode.getFile(), lastRptName.toString());
						JDebug.INFO("  catalog file ?..." + catalogFile);
						if (catalogFile.exists() && mimeTypes.mimeCheck("application/x-jrcatalog", catalogFile.getName()))
						{
							JDebug.INFO("  It is a catalog file..." + catalogFile);
							if (!JRptUtil.isRptBelongsToCat(catalogFile, curToken, this.mimeTypes))
							{
								JDebug.INFO("  The virtual node is not a report of that catalog");
								throw new UnknownResource(rscFullName);
							}// end if
						}
						else
						{
							JDebug.INFO("  It is not a catalog file..." + catalogFile);
							throw new UnknownResource(rscFullName);
						}// end if
					}
					else
					{
						JDebug.INFO(" Even if the virtual node was a report, parent node is not a catalog file");
						throw new UnknownResource(rscFullName);
					}
				}
				else if (tmpContNode.isCatNode())
				{
					JDebug.INFO(" Parent node is a catalog");
					// Only a report named directly under a catalog node gets 1 or 0 from that
					// node's reachability.
					if (!st.hasMoreElements())
					{
						JDebug.INFO(" No more tokens...");
						File catalogFile = (tmpContNode.getFile());
						if (JRptUtil.isRptBelongsToCat(catalogFile, curToken, this.mimeTypes))
						{
							flag = tmpContNode.isVrtFileReachable(curToken) ? 1 : 0;
						}
						else
						{
							JDebug.INFO(" The virtual node is not a report belong to the catalog.");
							throw new UnknownResource(rscFullName);
						}
					}
					else
					{
						JDebug.INFO(" Extra token founded.");
						throw new UnknownResource(rscFullName);
					}// end if-else
				}
				else
				{
					JDebug.INFO(" Parent node is neither directory nor catalog file.");
					throw new UnknownResource(rscFullName);
				}// end if-else
				break;
			default:
				IllegalArgumentException iae = new IllegalArgumentException("Internal Error. Unknown type of Virtual Resource Node '"
						+ type + "'");
				JDebug.WARNING(iae);
				throw iae;
			}
		}// end if-else
		
		return flag;
	}// end doesVrtNodeSetReachable
	
	/**
	 * Declare resource nodes under contNode for each level of rscName, each referring to the corresponding
	 * file under the file of its parent node.
	 * 
	 * @param contNode
	 *            The resource node in which a new node will be declared.
	 * @param rscName
	 *            The declared resoure node name, levels separated by '/'.
	 * @param mapSharedDisk
	 *            The mapSharedDisk flag of the new nodes.
	 * @return RptResourceNode The last declared node.
	 */
	public RptResourceNode declare(RptResourceNode contNode, String rscName, boolean mapSharedDisk) throws IOException
	{
		File parentFile = null;
		String filePath = null;
		StringTokenizer st = new StringTokenizer(rscName, "/");
		while (st.hasMoreElements())
		{
			String curToken = (String) st.nextElement();
			// A catalog node's file is a file, so names under a catalog node resolve against the
			// directory containing the catalog.
			parentFile = contNode.getFile();
			
			// The file corresponding to that parent node may be catalog file specially.
			if (contNode.isCatNode())
				parentFile = new File(parentFile.getParent());// Its parent directory.
				
			// Validating parentFile and returning its canonical file.
			File curFile = WebSecurityUtil.validateFilePath(parentFile, curToken);
			// The stored path comes from the requested name, before any renaming below, so a
			// renamed node still refers to that name's file.
			filePath = curFile.getCanonicalPath();
			String tmpToken = curToken;
			
			/*** If contNode already contains the resource node, a name that does not exist will be generated. ***/
			if (contNode.getRscByName(curToken) != null)
			{
				// Rename trace: if "x" exists, try "x0"; if taken, count becomes 1 and the name
				// "x01", then "x012", each attempt appending the new count to the previous try.
				int count = 0;
				curToken = tmpToken + count;
				while (contNode.getRscByName(curToken) != null)
				{
					count++;
					curToken += count;
				}
			}
			
			// A new node is made at every level even when a node of that name exists, so declaring
			// "a/b" where "a" exists creates "a0" with child "b".
			RptResourceNode childNode = new RptResourceNode(curToken, filePath, mapSharedDisk);
			contNode.insert(childNode, -1);
			contNode = childNode;
		}// end while
		// Returns the deepest new node; an rscName with no segments returns contNode unchanged.
		return contNode;
	}// end declare
	
	/**
	 * Add a resource node named fullFmtdTo under rptResNode referring to the folder rscNodeFile, which is
	 * created when it does not exist.
	 * 
	 * @param rptResNode
	 *            The resource node in which the new node will be declared.
	 * @param fullFmtdTo
	 *            The declared resoure node name.
	 * @param rscNodeFile
	 *            The disk file(directory or single file) the name corresponding to.
	 * @param mapSharedDisk
	 *            The mapSharedDisk flag of the new node.
	 * @return RptResourceNode The added node, or rptResNode when a node of that name already exists.
	 */
	public RptResourceNode declare(RptResourceNode rptResNode, String fullFmtdTo, String rscNodeFile, boolean mapSharedDisk)
			throws IOException
	{
		/*** Verifying specified folder ***/
		File curFile = new File(rscNodeFile);
		// The folder is created when missing before its canonical path is stored on the new node.
		if (!curFile.exists())
			curFile.mkdirs();
		String filePath = curFile.getCanonicalPath();
		// fullFmtdTo is taken as one child name; if such a child exists the tree is unchanged and
		// the parent is returned, not that child.
		RptResourceNode tmpRscNode = rptResNode.getRscByName(fullFmtdTo);
		if (tmpRscNode == null)
		{
			RptResourceNode childNode = new RptResourceNode(fullFmtdTo, filePath, mapSharedDisk);
			rptResNode.insert(childNode, -1);
			rptResNode = childNode;
		}
		return rptResNode;
	}// end declare
	
	/**
	 * Writes the real paths of the resource nodes into props and their attributes into attrs.
	 */
	public void export(ExProperties props, ExProperties attrs)
	{
		// Root is written without an order; children follow depth-first, each with index i as
		// order only when its parent does not need sorting, which loadNodeProperties reads back to
		// restore sibling positions.
		exportNode(props, attrs, root, -1);
		exportChildren(props, attrs, root);
	}
	
	private void createRoot()
	{
		// A root with no real path and mapSharedDisk false, the same as getOrCreateNode builds for
		// a null start.
		root = new RptResourceRoot(this, null, false);
	}
	
	/*** Private methods ***/
	
	private void loadResources(ExProperties props, ExProperties attrs)
	{
		RptResourceNode buff = null;
		RptResourceNode buffDir = null;
		RptResourceNode last = null;
		String key = null;
		boolean invalid = false;
		
		JDebug.INFO("");
		JDebug.INFO("*** Load Resource...");
		// The old rejects are cleared in place before being dropped, which also empties the object
		// a caller got from the previous load.
		if (this.invalidResources != null)
		{
			this.invalidResources.clear();
			this.invalidResources = null;
		}
		
		JDebug.INFO(" Resource Properties..." + props);
		
		// No properties at all: an empty root replaces the whole tree.
		if (props == null)
		{
			createRoot();
		}
		else
		{
			int propSize = props.size();
			String keys[] = new String[propSize];
			Enumeration propNames = props.propertyNames();
			for (int i = 0; i < propSize; i++)
			{
				keys[i] = (String) propNames.nextElement();
			}
			// Keys are sorted before the walk, which starts each key from the node made for the
			// previous key.
			StringSorter.sortString(keys); // 集合式名称排序
			
			String baseKey = null;
			String baseKey2 = null;
			for (int i = 0; i < propSize; i++)
			{
				key = keys[i];
				if (buff != null)
				{
					last = buff;
					baseKey = buff.getFullName();
					baseKey2 = (baseKey.equals("/") ? baseKey : baseKey + "/");
					// Climbs from the previous node until the key lies beneath an ancestor; the
					// '/' appended to the base keeps "/ab" from matching under "/a". Trace for
					// "/", "/a", "/a/b", "/c": "/" makes root, "/a" goes under root, "/a/b" under
					// a with relative key "/b", and "/c" climbs from b past a to root.
					while (!(key.startsWith(baseKey2)))
					{
						last = (RptResourceNode) last.getParent();
						if (last == null)
							break;
						baseKey = last.getFullName();
						baseKey2 = (baseKey.equals("/") ? baseKey : baseKey + "/");
					}
					// The climb ran past the top, e.g. for a key not starting with '/': it is
					// rejected with code 1 and buff keeps the previous node.
					if (last != null)
					{
						buff = getOrCreateNode(last, key.substring(baseKey.length()));
					}
					else
					{
						invalid = true;
					}
				}
				else
				{
					// Until the first key starting with '/', buff is null and other keys are
					// rejected; that first key rebuilds the root through getOrCreateNode.
					if (key.startsWith("/"))
					{
						buff = getOrCreateNode(null, key);
					}
					else
					{
						invalid = true;
					}
				}
				
				if (invalid)
				{
					if (this.invalidResources == null)
						this.invalidResources = new InvalidResources();
					this.invalidResources.add(keys[i], (short) 1);
					invalid = false;
				}
				else
				{
					/*** Resolving the resource string to its canonical path ***/
					String realResourceUrl = props.getProperty(keys[i]);
					// An empty value means no real path; a non-empty one is validated and made
					// canonical, and if canonicalization throws IOException the property value is
					// kept as is after logging.
					if (realResourceUrl != null && realResourceUrl.length() > 0)
					{
						File curFile = WebSecurityUtil.validateFilePath(realResourceUrl);
						try
						{
							realResourceUrl = curFile.getCanonicalPath();
						}
						catch (IOException ioe)
						{
							ServiceLogger.logError(ioe, 3);
						}
					}// 转换
					else
					{
						realResourceUrl = null;
					}
					
					/*** validate catalog files. ***/
					if (realResourceUrl != null)
					{
						// Under a catalog node a real path must be accepted by
						// JRptUtil.isRptBelongsToCat for the parent's real path, else the key is
						// rejected with code 2.
						buffDir = (RptResourceNode) buff.getParent();
						if (buffDir != null)
						{
							if (buffDir.isCatNode())
							{
								if (!JRptUtil.isRptBelongsToCat(buffDir.getRealPath(), realResourceUrl, this.mimeTypes))
								{
									/*** Not a report of the parent catalog. ***/
									invalid = true;
								}
							}
						}// end if
					}// if catalog file needs to be validated.
					
					if (invalid)
					{
						if (this.invalidResources == null)
							this.invalidResources = new InvalidResources();
						// A rejected report keeps its node in the tree, without a real path, and
						// still gets its attributes.
						this.invalidResources.add(keys[i], (short) 2);
						loadNodeProperties(buff, attrs, last);
						invalid = false;
					}
					else
					{
						buff.setRealPath(realResourceUrl);
						loadNodeProperties(buff, attrs, last);
					}
					JDebug.INFO(" buff.name     = " + buff.getText());
					JDebug.INFO(" buff.realpath = " + buff.getRealPath());
				}
			}
			
			// No key built a root and none remained from before, so an empty one is made.
			if (this.root == null)
				createRoot();
		}
	}// End loadResources
	
	// Retrieve or create rscNode
	private RptResourceNode getOrCreateNode(RptResourceNode last, String relKey)
	{
		RptResourceNode buff = last;
		RptResourceNode buff2 = null;
		StringTokenizer st = new StringTokenizer(relKey, "/");
		// A null start makes a fresh root, discarding the previous tree; the key "/" has no tokens
		// and returns that root.
		if (buff == null)
		{
			this.root = new RptResourceRoot(this, null, false);
			buff = root;
		}
		while (st.hasMoreElements())
		{
			String token = (String) st.nextElement();
			buff2 = buff.getRscByName(token);
			if (buff2 == null)
			{
				// Missing levels are created without a real path and with mapSharedDisk false, so
				// a deeper key can arrive before its parent, which a later key then finds.
				buff2 = new RptResourceNode(token, null, false);
				buff.insert(buff2, -1);
			}
			buff = buff2;
		}
		return buff;
	}// End getOrCreateNode
	
	// Load resource node info from attrs.
	private void loadNodeProperties(RptResourceNode buff, ExProperties attrs, RptResourceNode last)
	{
		// Without attrs the node keeps its defaults and its position among siblings.
		if (attrs == null)
		{
			return;
		}
		
		String fullName = buff.getFullName();
		// Keys look like "/a.DefaultReachable"; absent attributes take the defaults given here,
		// which match what exportNode leaves unwritten.
		int reachable = attrs.getProperty(propertyKey(fullName, DEFAULT_REACHABLE), 0);
		buff.setDefReachableOfSubnodes(reachable);// reachable属性
		
		boolean mapSharedDisk = attrs.getProperty(propertyKey(fullName, MAP_SHARED_DISK), false);// mapSharedDisk属性
		buff.setMapSharedDisk(mapSharedDisk);
		
		String description = attrs.getProperty(propertyKey(fullName, DESCRIPTION), null);
		buff.setDescription(description);
		
		boolean sonReachable = attrs.getProperty(propertyKey(fullName, REACHABLE_OF_EXCP_FILES), false);
		
		boolean needSort = attrs.getProperty(propertyKey(fullName, NEED_SORT), true);
		
		String excpRptNames = attrs.getProperty(propertyKey(fullName, EXCP_FILES), null);
		
		// The position of the node among the sub nodes of its parent, -1 when not set
		int order = attrs.getProperty(propertyKey(fullName, ORDER), -1);
		
		// The exception file names are separated by ','
		Vector sonReports = null;
		// E.g. "r1,r2" gives the exception list [r1, r2], the same form exportNode writes.
		if (excpRptNames != null)
		{
			StringTokenizer st = new StringTokenizer(excpRptNames, ",");
			sonReports = new Vector();
			while (st.hasMoreElements())
				sonReports.addElement(st.nextElement());
		}
		
		// Move the node to its position among the sub nodes of its parent
		if (last != null && order >= 0)
		{
			// buff is removed from last's child vector and reinserted before the first sibling
			// with a greater order, else appended; e.g. sibling orders 1 and 3 with order 2 put it
			// between them, and an equal order goes after the existing one.
			Vector leaves = last.getRscNodes();
			leaves.removeElement(buff);
			int n = leaves.size();
			int i;
			for (i = 0; i < n; i++)
			{
				if (order < ((RptResourceNode) leaves.elementAt(i)).getOrder())
				{
					leaves.insertElementAt(buff, i);
					buff.setOrder(order);
					break;
				}
			}// end for
			if (i >= n)
			{
				leaves.addElement(buff);
				buff.setOrder(order);
			}
		}// end if
		
		// The exception list and its reachable flag are set together; needSort is only ever
		// cleared here, matching exportNode writing it only when false.
		buff.setReachableFiles(sonReports, sonReachable);
		
		if (!needSort)
			buff.setNeedSort(false);
		
	}// End loadNodeProperties
	
	// Save the sub nodes of buff recursively.
	private void exportChildren(ExProperties props, ExProperties attrs, RptResourceNode buff)
	{
		Vector buffLeaves = buff.getRscNodes();
		int buffMax = buffLeaves == null ? 0 : buffLeaves.size();
		boolean needSort = buff.needSort();
		for (int i = 0; i < buffMax; i++)
		{
			RptResourceNode buff2 = (RptResourceNode) buffLeaves.elementAt(i);
			// Index i becomes the stored order only when the parent keeps its given order;
			// children of a sorted parent get -1 and no order key.
			exportNode(props, attrs, buff2, (needSort ? -1 : i));
			exportChildren(props, attrs, buff2);
		}
	}// end exportChildren
	
	// Save resource node info to props and attrs.
	private void exportNode(ExProperties props, ExProperties attrs, RptResourceNode buff2, int order)
	{
		String fullName = buff2.getFullName();
		// A missing real path is written as an empty value, which loading reads back as no real
		// path.
		props.put(fullName, buff2.getRealPath() == null ? "" : buff2.getRealPath());
		attrs.setProperty(propertyKey(fullName, DEFAULT_REACHABLE), buff2.getDefReachableOfSubnodes());
		attrs.setProperty(propertyKey(fullName, REACHABLE_OF_EXCP_FILES), buff2.isExcpFilesReachable());
		attrs.setProperty(propertyKey(fullName, MAP_SHARED_DISK), buff2.isMapSharedDisk());
		
		attrs.setProperty(propertyKey(fullName, DESCRIPTION), buff2.getDescription());
		
		if (!buff2.needSort())
			attrs.setProperty(propertyKey(fullName, NEED_SORT), false);
		if (order >= 0)
			attrs.setProperty(propertyKey(fullName, ORDER), order);
		Vector buffReports = buff2.getExcpFiles();
		
		int buffMax = buffReports == null ? 0 : buffReports.size();
		// Exception files are joined with ','; e.g. [r1, r2] gives "r1,r2", and an empty or null
		// list writes no key.
		if (buffMax > 0)
		{
			StringBuffer buffer = new StringBuffer();
			for (int j = 0; j < buffMax; j++)
			{
				buffer.append(buffReports.elementAt(j));
				if (j < buffMax - 1)
					buffer.append(",");
			}
			attrs.setProperty(propertyKey(fullName, EXCP_FILES), buffer.toString());
		}
	}// end exportNode
	
	/**
	 * 依据给定name进行RptResourceNode的搜索，直到name被完全吸收 或RptResourceNode搜索操作失败。
	 * 
	 * @param resource
	 *            基准的RptResourceNode
	 * @param name
	 *            要搜索的名称
	 * @param retNodeName
	 *            未被吸收的名称
	 * @return 根据输入名称找到的RptResourceNode
	 */
	RptResourceNode getResourceNode(RptResourceNode resource, String name, StringBuffer retNodeName)
	{
		
		RptResourceNode parentNode = resource;
		RptResourceNode tmpNode = resource;
		
		String remaindName = name;
		StringTokenizer st = new StringTokenizer(remaindName, "/");
		String curToken = null;
		while (st.hasMoreElements())
		{
			// deal with the token
			curToken = (String) st.nextElement();
			tmpNode = parentNode.getRscByName(curToken);
			if (tmpNode != null)
			{
				parentNode = tmpNode;
				// Cuts the remaining name just past the first occurrence of the matched token;
				// e.g. "a/b/x/y" with nodes a and b leaves "/x/y", keeping the leading '/'.
				remaindName = remaindName.substring(remaindName.indexOf(curToken) + curToken.length());
			}
			else
			{
				break;
			}// end if-else
		}
		if (retNodeName != null)
		{
			retNodeName.append(remaindName);
		}
		// Returns the deepest matched node, or resource itself when the first name has no node.
		return parentNode;
		
	}// end method getResourceNode
	
	private String propertyKey(String fullName, String subname)
	{
		// E.g. ("/a", "Description") gives "/a.Description"; a root named "/" gives
		// "/.Description".
		return fullName + '.' + subname;
	}
	
	// Checks if an entry without its last three characters equals name.
	private boolean containsName(Vector subRscPathOrFiles, String name)
	{
		int subRscPathOrFilesSize = subRscPathOrFiles.size();
		String curEntry = null;
		for (int j = 0; j < subRscPathOrFilesSize; j++)
		{
			curEntry = (String) subRscPathOrFiles.elementAt(j);
			// Entries must be at least three characters long: "x110" matches name "x", and the
			// marker "120" matches only the empty name.
			if (curEntry.substring(0, curEntry.length() - 3).equals(name))
			{
				return true;
			} // end if
		} // end for loop
		return false;
	}// end method containsName
	
	private void addNodeEntries(RptResourceNode resNode, Vector retEntries, int formatedNodeNameType) throws UnknownMIMEType,
			IOException
	{
		/** 将所有子resource node的格式化名称加入到retEntries中 */
		Vector subNodes = resNode.getRscNodes();
		int nodes = subNodes == null ? 0 : subNodes.size();
		JDebug.INFO(" Adding sub Resource Nodes..." + nodes);
		for (int i = 0; i < nodes; i++)
		{
			// Child resource nodes come first, in their stored order and never filtered by
			// reachability.
			retEntries.addElement("(R)" + ((RptResourceNode) subNodes.elementAt(i)).getText());
		}
		
		JDebug.INFO(" Adding sub Virtual Resource Nodes that are reachable...");
		if (resNode.isDirectory())
		{
			JDebug.INFO(" The Resource Node refers to a directory...");
			// On a directory node: CATRPT lists catalogs and directories, WORKING lists every
			// reachable entry, ALL lists everything with unreachable ones tagged H; any other
			// value adds no virtual entries.
			switch (formatedNodeNameType)
			{
			case FORMATEDNODE_CATRPT:
				JDebug.INFO(" Adding formated catalogs in this directory...");
				addCatalogsAndDirs(resNode.getFile(), retEntries, true, resNode);
				
				break;
			case FORMATEDNODE_WORKING:
				JDebug.INFO(" Adding all the reachable files and sub directories in this directory...");
				addAllEntries(resNode.getFile(), retEntries, true, resNode);
				break;
			case FORMATEDNODE_ALL:
				JDebug.INFO(" Adding all the files and subdirectories in this directory...");
				addAllEntries(resNode.getFile(), retEntries, false, resNode);
				
				break;
			default:
			}// end switch
		}
		else if (resNode.isCatNode())
		{
			JDebug.INFO(" The Resource Node refers to a catalog file ...");
			// On a catalog node CATRPT and WORKING both give only reachable reports.
			switch (formatedNodeNameType)
			{
			case FORMATEDNODE_CATRPT:
			case FORMATEDNODE_WORKING:
				JDebug.INFO(" Adding all of its reachable reports...");
				addReportEntries(resNode.getFile(), retEntries, true, resNode);
				break;
			case FORMATEDNODE_ALL:
				JDebug.INFO(" Adding all of its reports...");
				addReportEntries(resNode.getFile(), retEntries, false, resNode);
				
				break;
			default:
			}// end switch
		} // end if-else
		
	}// end addNodeEntries
	
	private void addCatalogReports(File catalogFile, RptResourceNode rscNode, String virtualNodeName, int formatedNodeNameType,
			Vector retEntries) throws IOException
	{
		// The catalog's reachability is asked of rscNode by the name directly under it, not by the
		// catalog's full path.
		boolean reachable = rscNode.isVrtFileReachableAtLast(virtualNodeName);
		addReports(catalogFile, reachable, formatedNodeNameType, retEntries);
	}
	
	private void addReports(File catalogFile, boolean reachable, int formatedNodeNameType, Vector retEntries) throws IOException
	{
		if (reachable)
		{
			addReportEntries(catalogFile, retEntries, true, null);
		}
		else
		{
			// A reachable catalog lists all reports tagged Rpt for every listing type; an
			// unreachable one lists them, tagged RptH, only for FORMATEDNODE_ALL.
			switch (formatedNodeNameType)
			{
			case FORMATEDNODE_CATRPT:
			case FORMATEDNODE_WORKING:
				break;
			case FORMATEDNODE_ALL:
				addReportEntries(catalogFile, retEntries, reachable, null);
			default:
			}// end switch
		}// end if-else
	}// end addReports
	
	private void addDirEntriesOfNode(File parentDir, RptResourceNode rscNode, String virtualNodeName, int formatedNodeNameType,
			Vector retEntries) throws UnknownMIMEType
	{
		boolean reachable = rscNode.isVrtFileReachableAtLast(virtualNodeName);
		addDirEntries(parentDir, reachable, formatedNodeNameType, retEntries);
	}// end addDirEntriesOfNode
	
	private void addDirEntries(File parentDir, boolean reachable, int formatedNodeNameType, Vector retEntries) throws UnknownMIMEType
	{
		// An unreachable directory yields nothing for CATRPT and WORKING; for ALL every entry is
		// tagged H.
		if (formatedNodeNameType == FORMATEDNODE_CATRPT)
		{
			if (reachable)
			{
				addCatalogsAndDirs(parentDir, retEntries, true, null);
			}
		}
		else if (formatedNodeNameType == FORMATEDNODE_WORKING)
		{
			if (reachable)
			{
				addAllEntries(parentDir, retEntries, true, null);
			}
		}
		else if (formatedNodeNameType == FORMATEDNODE_ALL)
		{
			addAllEntries(parentDir, retEntries, reachable, null);
		}
	}// end method addDirEntries
	
	private void addCatalogsAndDirs(File parentFile, Vector entries, boolean reachable, RptResourceNode contNode)
	{
		Vector rsRptNames = null;
		Vector rsDirNames = null;
		Vector nonRsRptNames = null;
		Vector nonRsDirNames = null;
		String curName = null;
		int catExts = 0;
		int items = 0;
		
		// Catalogs are found by listing the directory once per extension the table gives for the
		// catalog type.
		String[] catExtList = this.mimeTypes.getExts("application/x-jrcatalog");
		catExts = catExtList == null ? 0 : catExtList.length;
		for (int ex = 0; ex < catExts; ex++)
		{
			/** 获得目录路径下的所有catlog文件的信息 **/
			String[] files = parentFile.list(new WildcardMatcher("*" + catExtList[ex], true, 2));
			items = files == null ? 0 : files.length;
			for (int rs = 0; rs < items; rs++)
			{
				curName = files[rs];
				// With contNode null every name gets the tag set by reachable; with contNode each
				// name's own reachability decides, and unreachable names appear, tagged H, only
				// when reachable is false.
				if (contNode == null)
				{
					if (reachable)
					{
						if (rsRptNames == null)
							rsRptNames = new Vector(1);
						rsRptNames.addElement("(C)" + curName);
					}
					else
					{
						if (nonRsRptNames == null)
							nonRsRptNames = new Vector(1);
						nonRsRptNames.addElement("(CH)" + curName);
					}
				}
				else
				{
					if (contNode.isVrtFileReachableAtLast(curName))
					{
						if (rsRptNames == null)
							rsRptNames = new Vector(1);
						rsRptNames.addElement("(C)" + curName);
					}
					else
					{
						if (!reachable)
						{
							if (nonRsRptNames == null)
								nonRsRptNames = new Vector(1);
							nonRsRptNames.addElement("(CH)" + curName);
						}
					}
				}
				
			}
		}
		
		/** 获得目录路径下的所有子目录 */
		String[] directories = parentFile.list(new WildcardMatcher("*", true, 4));
		items = directories == null ? 0 : directories.length;
		
		for (int i = 0; i < items; i++)
		{
			curName = directories[i];
			if (contNode == null)
			{
				if (reachable)
				{
					if (rsDirNames == null)
						rsDirNames = new Vector(1);
					rsDirNames.addElement("(D)" + curName);
				}
				else
				{
					if (nonRsDirNames == null)
						nonRsDirNames = new Vector(1);
					nonRsDirNames.addElement("(DH)" + curName);
				}
			}
			else
			{
				if (contNode.isVrtFileReachableAtLast(curName))
				{
					if (rsDirNames == null)
						rsDirNames = new Vector(1);
					rsDirNames.addElement("(D)" + curName);
				}
				else
				{
					if (!reachable)
					{
						if (nonRsDirNames == null)
							nonRsDirNames = new Vector(1);
						nonRsDirNames.addElement("(DH)" + curName);
					}
				}
			}
		} // end for loop
		// Output order: reachable catalogs, reachable directories, hidden catalogs, hidden
		// directories, each group sorted on its own.
		appendSorted(rsRptNames, entries);
		appendSorted(rsDirNames, entries);
		appendSorted(nonRsRptNames, entries);
		appendSorted(nonRsDirNames, entries);
	}// end addCatalogsAndDirs
	
	// Add all report file entries
	private void addReportEntries(File parentFile, Vector entries, boolean reachable, RptResourceNode contNode) throws IOException
	{
		Vector rsReportNames = null;
		Vector nonRsReportNames = null;
		String curName = null;
		
		// Report names come from JRptUtil.getRptFiles on the catalog file; tagging follows the
		// same rules as addCatalogsAndDirs.
		Vector storedFiles = JRptUtil.getRptFiles(parentFile, this.mimeTypes);
		int nodes = storedFiles == null ? 0 : storedFiles.size();
		for (int rs = 0; rs < nodes; rs++)
		{
			curName = (String) storedFiles.elementAt(rs);
			if (contNode == null)
			{
				if (reachable)
				{
					if (rsReportNames == null)
						rsReportNames = new Vector(1);
					rsReportNames.addElement("(Rpt)" + curName);
				}
				else
				{
					if (nonRsReportNames == null)
						nonRsReportNames = new Vector(1);
					nonRsReportNames.addElement("(RptH)" + curName);
				}
			}
			else
			{
				if (contNode.isVrtFileReachableAtLast(curName))
				{
					if (rsReportNames == null)
						rsReportNames = new Vector(1);
					rsReportNames.addElement("(Rpt)" + curName);
				}
				else
				{
					if (!reachable)
					{
						if (nonRsReportNames == null)
							nonRsReportNames = new Vector(1);
						nonRsReportNames.addElement("(RptH)" + curName);
					}
				}
			}
		}
		
		appendSorted(rsReportNames, entries);
		appendSorted(nonRsReportNames, entries);
		
	}// end addReportEntries
	
	// Add the sub directories and files under parent directory, catalog files are listed apart from other files.
	private void addAllEntries(File parentFile, Vector entries, boolean reachable, RptResourceNode contNode) throws UnknownMIMEType
	{
		Vector rsDirNames = null;
		Vector rsCatNames = null;
		Vector rsFileNames = null;
		Vector nonRsDirNames = null;
		Vector nonRsCatNames = null;
		Vector nonRsFileNames = null;
		
		String[] directories = parentFile.list(new WildcardMatcher("*", true, 4));
		int nodes = directories == null ? 0 : directories.length;
		for (int i = 0; i < nodes; i++)
		{
			if (contNode == null)
			{
				if (reachable)
				{ // true that all the reachable nodes are included
					if (rsDirNames == null)
						rsDirNames = new Vector(1);
					rsDirNames.addElement("(D)" + directories[i]);
				}
				else // all, return all available names
				{
					if (nonRsDirNames == null)
						nonRsDirNames = new Vector(1);
					nonRsDirNames.addElement("(DH)" + directories[i]);
				}
			}
			else
			{
				if (contNode.isVrtFileReachableAtLast(directories[i]))
				{
					if (rsDirNames == null)
						rsDirNames = new Vector(1);
					rsDirNames.addElement("(D)" + directories[i]);
				}
				else
				{
					if (!reachable)
					{ // Unreachable nodes are included as well.
						if (nonRsDirNames == null)
							nonRsDirNames = new Vector(1);
						nonRsDirNames.addElement("(DH)" + directories[i]);
					}
				}
			}
		}
		
		// Files are split into catalogs and plain files by the table's catalog check on the name.
		String[] files = parentFile.list(new WildcardMatcher("*", true, 2));
		nodes = files == null ? 0 : files.length;
		for (int i = 0; i < nodes; i++)
		{
			if (contNode == null)
			{
				if (reachable)
				{
					if (mimeTypes.mimeCheck("application/x-jrcatalog", files[i]))
					{
						if (rsCatNames == null)
							rsCatNames = new Vector(1);
						rsCatNames.addElement("(C)" + files[i]);
					}
					else
					{
						if (rsFileNames == null)
							rsFileNames = new Vector(1);
						rsFileNames.addElement("(F)" + files[i]);
					}
				}
				else
				{
					if (mimeTypes.mimeCheck("application/x-jrcatalog", files[i]))
					{
						if (nonRsCatNames == null)
							nonRsCatNames = new Vector(1);
						nonRsCatNames.addElement("(CH)" + files[i]);
					}
					else
					{
						if (nonRsFileNames == null)
							nonRsFileNames = new Vector(1);
						nonRsFileNames.addElement("(FH)" + files[i]);
					}
				}
			}
			else
			{
				if (contNode.isVrtFileReachableAtLast(files[i]))
				{
					if (mimeTypes.mimeCheck("application/x-jrcatalog", files[i]))
					{
						if (rsCatNames == null)
							rsCatNames = new Vector(1);
						rsCatNames.addElement("(C)" + files[i]);
					}
					else
					{
						if (rsFileNames == null)
							rsFileNames = new Vector(1);
						rsFileNames.addElement("(F)" + files[i]);
					}
				}
				else
				{
					if (!reachable)
					{
						if (mimeTypes.mimeCheck("application/x-jrcatalog", files[i]))
						{
							if (nonRsCatNames == null)
								nonRsCatNames = new Vector(1);
							nonRsCatNames.addElement("(CH)" + files[i]);
						}
						else
						{
							if (nonRsFileNames == null)
								nonRsFileNames = new Vector(1);
							nonRsFileNames.addElement("(FH)" + files[i]);
						}
					}
				}
			}
		}// end for loop
		// Output order: reachable catalogs, directories and files, then the same three hidden
		// groups, each group sorted separately.
		appendSorted(rsCatNames, entries);
		appendSorted(rsDirNames, entries);
		appendSorted(rsFileNames, entries);
		appendSorted(nonRsCatNames, entries);
		appendSorted(nonRsDirNames, entries);
		appendSorted(nonRsFileNames, entries);
		
	}// end addAllEntries
	
	// Joins the remaining tokens with '/'.
	private String joinTokens(StringTokenizer st)
	{
		// Consumes what is left in st: tokens "x" and "y" give "x/y", none gives "", which callers
		// test to tell a first-level name from a deeper one.
		StringBuffer subpath = new StringBuffer();
		boolean first = true;
		while (st.hasMoreElements())
		{
			if (!first)
			{
				subpath.append("/" + st.nextElement());
			}
			else
			{
				subpath.append(st.nextElement());
				first = false;
			}// end if-else
		}// end while
		return subpath.toString();
	}// end joinTokens
	
	/**
	 * Sorts the names in org and appends them to apped.
	 */
	private void appendSorted(Vector org, Vector apped)
	{
		if (org != null)
		{
			// Sorts a copy, so org keeps its order; a null org adds nothing.
			String[] sorting = new String[org.size()];
			org.copyInto(sorting);
			StringSorter.sortString(sorting, true);
			for (String s : sorting)
			{
				apped.addElement(s);
			}
		}
	}
}
