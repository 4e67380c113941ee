/*
 * Wraps one NodeInfo together with its path to answer type, name and detail queries. The type
 * checks search the nodeType string for marker substrings, and the name methods slice the path.
 * The detail methods read the optional RptResourceNode, falling back to null, false or true when
 * it is absent.
 */
package jet.server.jrc.admin;

import jet.server.api.admin.ResourceNodeInfo;
import jet.server.resource.NodeInfo;
import jet.server.resource.RptResourceNode;

public class JRResourceNodeInfo implements ResourceNodeInfo{

	private java.lang.String nodeType = null;

	private java.lang.String path     = null;

	private int reachable  = -1;

	private RptResourceNode  rscNode  = null;


	/**
	 * rscNode stays null when NodeInfo carries none, which drives the fallbacks in the detail
	 * methods.
	 */
	JRResourceNodeInfo(NodeInfo nodeInfo,String path){

		if(nodeInfo.rscNode != null)
			this.rscNode = nodeInfo.rscNode;
		this.nodeType = nodeInfo.nodetype;
		this.path = path;
		this.reachable = nodeInfo.reachable;
	}



	/**
	 * Requires "R" but not "Rpt", so a type containing "Rpt" counts as a report and never as a
	 * resource node, even though it contains "R".
	 */
	public boolean isResourceNode(){
		boolean isRNode = false;

		isRNode = (nodeType.indexOf("R") != -1 && nodeType.indexOf("Rpt") == -1)? true : false;
		return isRNode;
	}


	public boolean isCatalog(){
		boolean isCatalog = false;

		isCatalog = (nodeType.indexOf("C") != -1)? true : false;
		return isCatalog;
	}

	public boolean isDir(){
		boolean isDir = false;

		isDir = (nodeType.indexOf("D") != -1)? true : false;
		return isDir;
	}

	public boolean isFile(){
		boolean isFile  = false;

		isFile = (nodeType.indexOf("F") != -1)? true : false;
		return isFile;
	}

	public boolean isReport(){
		boolean isRpt   = false;

		isRpt = (nodeType.indexOf("Rpt") != -1)? true : false;
		return isRpt;
	}

	public boolean isHidden(){
		boolean isHid = false;

		isHid = (nodeType.indexOf("H") != -1)? true : false;
		return isHid;
	}

	public String getRealPath(){
		String realPath = null;

		if(rscNode != null){
			realPath = rscNode.getRealPath();
		}
		return realPath;
	}


	/**
	 * True unless rscNode reports 2 for default subnode reachability; also true when there is no
	 * rscNode.
	 */
	public boolean isReachableOfSubNodes(){
		boolean rOfSubnodes = true;
		if(rscNode != null){
			if(rscNode.getDefReachableOfSubnodes() == 2){
				rOfSubnodes = false;
			}
		}
		return rOfSubnodes;
	}


	public int reachable(){
		return reachable;
	}

	public String getFmtName(){
		String fmtName = path.substring(path.lastIndexOf("/")+1);
		return fmtName;
	}

	/**
	 * Strips up to the first ")" in the last segment: "/a/(x)b" gives "b". With no ")", indexOf
	 * returns -1, so the whole segment is kept.
	 */
	public String getName(){
		String         name   = null;
		String         fmtName = path.substring(path.lastIndexOf("/")+1);

		name = fmtName.substring(fmtName.indexOf(")")+1);
		return name;
	}


	public String getFullFmtName(){

		return path;
	}


	/**
	 * Skips the first three characters, then drops each "(...)" group that directly follows a "/":
	 * "xyz/(1)a/(2)b" gives "/a/b".
	 */
	public String getFullName(){
		StringBuffer  fullName       = new StringBuffer();
		boolean       leftBarcket    = false;
		int           i;

		for(i = 3; i< path.length(); i++){
			if(path.charAt(i) == '/')
				leftBarcket = true;
			else if(path.charAt(i) != '(')
				leftBarcket = false;

			if(leftBarcket == true && path.charAt(i) == '('){
				while(path.charAt(i) != ')'){
					i++;
				}
				i++;
				leftBarcket = false;
			}

			fullName.append(path.charAt(i));
		}
		return fullName.toString();
	}

	public String getDescription(){
		String desp = null;

		if(rscNode != null){
			desp = rscNode.getDescription();
		}

		return desp;
	}

	public boolean isMapSharedDisk(){
		boolean isMapSD = false;

		if(rscNode != null){
			isMapSD = rscNode.isMapSharedDisk();
		}
		return isMapSD;
	}

}
