package jet.server.resource;

import guitools.toolkit.StringSorter;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.ExProperties;

/**
*	This class is used to construct the alias tree from an alias repository  for a default user. It also provides interface to access nodes in the tree.
*       Note that the mapping name could be null.
*/
public class AliasInfoForDefaultUser extends GenericAliasInfo {  
	/** 
	* Constructor for the default user
	*  
	* @param rscInfo the rscInfo associated with this alias tree
	* @param realm the realm
	* @param user the user whose alias tree needs to be get.
	* @param rsctreeMan   the resourcetree manager
	* @param aliasproperties: [Properties] the property table that contains alias information properties
	* @param hiddenProperties: [Properties] the property table that contains hidden attribute properties   	
	* @exception AliasTableError: [throws] if no alias tree could be built
	*/         
	public AliasInfoForDefaultUser(ResourceInfo rscInfo, String realm,String user, ResourceTreeMan rsctreeMan, ExProperties aliasproperties ,ExProperties hiddenProperties ) throws AliasTableError {
		// Fields are assigned before load because it reads rsctreeMan for the catalog checks and
		// user for the error message.
		super();
		this.realm = realm;
		this.user = user;
		this.rscInfo = rscInfo;
		this.rsctreeMan = rsctreeMan;
		load(aliasproperties  , hiddenProperties );
	}

	/**
	 * Builds the tree from the alias properties. Each key is an alias path and each value a
	 * resource name. Aliases that cannot be placed or resolved go to invalidAliases with a type
	 * code, and the load does not fail.
	 */
	private void load(ExProperties properties  , ExProperties hiddenProperties   ) throws AliasTableError {
		// Drops the invalid list of an earlier load, so only this load's entries are reported.
		if (invalidAliases != null) {
			invalidAliases.clear();
			invalidAliases = null;
		}
            
		if (properties == null || properties.size()==0 ){
			// An empty or null repository still yields a root: "/" has no segments, so add returns
			// the fresh root.
			addPath(null, "/");
			return;
		}
		
		int rownum = properties.size();
		String[] namesForSort = new String[rownum];

		Enumeration keys = properties.propertyNames();
		for(int k=0; k<rownum; k++){
			namesForSort[k] = (String) keys.nextElement() ; 
		}
		StringSorter.sortString(namesForSort);
		
		AliasNode node =null, nodeTmp=null;
		int invalidAliasType = -1;
		String dirName = null;
		//alias names are processed in sorted order so parents come before their children
		for(int i=0; i< namesForSort.length; i++ ){			
			String aliasName =  namesForSort[i];
			// node is the last node placed. Starting the walk from it relies on the sorted order,
			// so the nearest enclosing node is found without a search from the root.
			if (node != null) {
				nodeTmp = node;
				dirName = nodeTmp.getFullName();
				String sdirName = (dirName.equals("/"))? dirName : dirName + "/";
				//walk up until a node is found whose path contains the alias name
				while (! aliasName.startsWith(sdirName)){
					nodeTmp = (AliasNode)nodeTmp.getParent();
					if (nodeTmp == null)
						break; //get to root!
					dirName = nodeTmp.getFullName();
					sdirName = (dirName.equals("/"))? dirName : dirName + "/";
				} 
				if(nodeTmp != null){
					//aliases below a node whose parent refers to a catalog are invalid
					if(nodeTmp.getParent() != null && JRptUtil.refersToCatNode(rsctreeMan, (AliasNode)nodeTmp.getParent()) ){
						invalidAliasType = 4;
					}else{
						// Only the part below the matched node is added. E.g. node "/a" and alias
						// "/a/b/c" give "/b/c", and from the root "/" the alias "/a" gives "a".
						node = addPath(nodeTmp, aliasName.substring(dirName.length()));
					}
				}else {
					// Type 1: the name does not start with "/", so not even the root's prefix
					// matched.
					invalidAliasType=1;
				}
				
			}else if(aliasName.startsWith("/")){ node = addPath(null, aliasName); }
			else{ invalidAliasType=1; } 
			//if the Alias name is not valid put it to invalid alias list
			if (invalidAliasType != -1){
				if (invalidAliases == null) {
					invalidAliases = new InvalidAliases();
				}
				//invalid alias name is found and not added to alias hierarchy
				invalidAliases.add(namesForSort[i], (short) invalidAliasType);
				//reset invalid alias type to default
				invalidAliasType = -1;
			}else{
				String rptrsc = properties.getProperty(namesForSort[i]);
				//an empty value means no resource
				rptrsc = (rptrsc.length() == 0)? null : rptrsc;
				//begin validation of this rptrsc
				if(rptrsc!=null){
					RptResourceNode resourceNode= rsctreeMan.getResourceNode(rptrsc);
				
				//check if node has the resource name about dir
					AliasNode nodeTmp1 =  (AliasNode)node.getParent();
					if (nodeTmp1 != null && nodeTmp1.getResourceName()!=null ){
					dirName = nodeTmp1.getResourceName();
					RptResourceNode resourceNode1= rsctreeMan.getResourceNode(dirName);
					//check the alias to dir match actual directory location
					if  (resourceNode1!=null && resourceNode1.isCatNode() && ( resourceNode == null || resourceNode1!= resourceNode.getParent())){
						invalidAliasType = 2;
					}
				}
				//resource related to the alias node does not exist are looked as invalid alias!
				if (resourceNode== null && invalidAliasType == -1){
					 if (invalidAliases == null) {
							invalidAliases = new InvalidAliases();
					} 
					//resource related to the alias node does not exist are looked as invalid alias!
					invalidAliases.add(namesForSort[i], (short)3);
					node.setResourceName(null);
					rptrsc = null;
				}
			}
			//if alias node is valid the resource name is set
			if( invalidAliasType != -1) {
				if (invalidAliases == null) {
					invalidAliases = new InvalidAliases();
				}
				//resource related to the alias node is invalid! is added to invalid alias list
				invalidAliases.add(namesForSort[i], (short) invalidAliasType );
				node.setResourceName( null);
				//reset invalid resource type to default
				invalidAliasType = -1;
			}else{
				//The Alias Name is refrenced to a resource
				node.setResourceName(rptrsc);
			}	
			//get hidden property value
			if (hiddenProperties. getProperty(this.getHiddenPropName(node.getFullName()), false))
				node.hide(true);
			}
           }
		// root is still null only when no alias started with "/", so no root was ever created.
		if (root == null) {
			throw new AliasTableError(620004, new Object[]{user}, null);
		}
	}

	/**
	 * Adds the path below aliasNode, reusing existing nodes and creating every missing segment,
	 * and returns the node for the last segment. A null aliasNode replaces root with a new
	 * AliasRoot, so null is passed only while no node has been placed yet.
	 */
	private AliasNode addPath(AliasNode aliasNode, String aliasName) {
		
		StringTokenizer tokenizer= new StringTokenizer(aliasName, "/");
		
		AliasNode aliasRoot = aliasNode;
		if (aliasRoot == null) {
			root = new AliasRoot(null);
			aliasRoot = root;
		}
		String item = null;
		AliasNode node = null;
		// missing nodes along the path are created
		
		while(tokenizer.hasMoreElements()){
			item = (String)tokenizer.nextElement(); //get to the last item = alias name
			if ((node= aliasRoot.getSubNode(item)) != null) {
				aliasRoot = node;
				continue; //reuse an existing node
			}
			aliasRoot.insert(node= new AliasNode(item, null), -1);	
			aliasRoot = node;
		}
		return aliasRoot;
	}
    /**
     * Writes every node in pre-order, the root first. A null resource is written as "", which load
     * reads back as null.
     */
    public void export (ExProperties aliases,ExProperties hiddenprops) {
		export(aliases, hiddenprops , root);
		exportSubNodes(aliases, hiddenprops , root);
    }

     private void exportSubNodes(ExProperties aliases,ExProperties hiddenprops , AliasNode aliasNode) {
		Vector subNodes = aliasNode .getSubNodes();
		int numNodes = (subNodes == null) ? 0 : subNodes.size();
		for (int i = 0; i < numNodes; i ++) {
				AliasNode subNode = (AliasNode)subNodes.elementAt(i);
				export(aliases, hiddenprops ,subNode);
				exportSubNodes(aliases, hiddenprops,subNode);	
		}
    	}

    
     private void export(ExProperties aliases,ExProperties hiddenprops , AliasNode aliasNode) {
		
                String aliasName=aliasNode.getFullName();
                aliases.setProperty(aliasName, (aliasNode.getResourceName()== null)? "" : aliasNode.getResourceName());
		hiddenprops.setProperty(getHiddenPropName(aliasName), aliasNode.isHidden());
     }
  
}
