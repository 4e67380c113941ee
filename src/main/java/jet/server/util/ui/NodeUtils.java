/*
 * Two static helpers that take PathInfo arrays; each ignores its arguments and returns null.
 */
package jet.server.util.ui;

import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.PathInfo;

public abstract class NodeUtils {   
	
	public static Hashtable calNodesUIProperties(PathInfo[] pInfos, Vector relatedGroups){
		return null;
	}
	
	public static Hashtable[] calNodesProperties(Hashtable users, PathInfo[] pInfos, Vector relates){
		return null;
	}		
}
