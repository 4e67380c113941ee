package jet.server.resource;

import guitools.GuiUtil;
import guitools.toolkit.StringSorter;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.ExProperties;

/*
*	This class is used to construct the alias tree from an alias repository  for a normal user. It also provides interface to access nodes in the tree.
*       Note that the mapping target could be null.
*/
public  class  AliasInfoForNormalUser extends GenericAliasInfo {    
	
	private AliasInfoForDefaultUser defaultUser = null;
	
  	/** 
	* Constructor for a common user
	* @param rscinfo: [rscInfo] the rscinfo object
	* @param realm: [String] the realm
	* @param user: [String] the common user whose alias tree needs to be get.
	* @param rsctreeMan: [ResourceTreeMan] the rsctreeMan 
	* @param aliasproperties: [Properties] the property table that contains alias information properties
	* @param aliashiddenproperties: [Properties] the property table that contains hidden attribute properties  	
	* @param defaultUser: [AliasInfoForDefaultUser] the default alias information
	* @exception AliasTableError: [throws] if no alias tree could be built
	*/     
	public AliasInfoForNormalUser(ResourceInfo rscinfo, String realm,String user, ResourceTreeMan rsctreeMan, ExProperties aliasproperties ,ExProperties aliashiddenproperties ,AliasInfoForDefaultUser    defaultUser) throws AliasTableError{
		super();
		this.rscInfo = rscinfo;
		this.realm = realm;
		this.user = user;
		this.rsctreeMan = rsctreeMan;
	addProps(aliasproperties  , aliashiddenproperties ,defaultUser);
	}

/**
 * Deep-copies the default tree. Each copy keeps a link to its source node, which makes it a
 * default node (not renamable, hidden rather than removed) and lets export write only the
 * differences.
 */
private AliasNode copyNode(AliasNode node, ExProperties aliashiddenproperties){
	AliasNode newNode;
	if (node instanceof AliasRoot) {
		newNode = new AliasRoot(node.getResourceName());
	} else {
		newNode = new AliasNode(node.getText(), node.getResourceName());
	}
	newNode.setDefaultAlias(node);
	boolean isPropEmpty;
	String visibilityKeyName;
	visibilityKeyName = getHiddenPropName(node.getFullName());
	// A hidden entry of this user wins; without one the copy keeps the hidden state of the default
	// node.
	isPropEmpty = aliashiddenproperties.getProperty(visibilityKeyName)==null;
	
	if (!isPropEmpty){
		newNode.hide(aliashiddenproperties.getProperty(visibilityKeyName, false));
	}else{
		newNode.hide(node.isHidden());
	}
	Vector subNodes = node.getSubNodes();
	int numNodes = (subNodes == null) ? 0 : subNodes.size();

	for (int i = 0; i < numNodes; i++) {
		AliasNode subNode = (AliasNode) subNodes.elementAt(i);
		newNode.insert(copyNode(subNode, aliashiddenproperties), -1);
	}
	
	return newNode;
}


	/**
	 * Starts from a copy of the default tree, or from an empty root without one, then lays this
	 * user's aliases over it. Existing nodes, including copied ones, take the user's resource and
	 * hidden values.
	 */
	private void addProps(ExProperties aliasproperties ,ExProperties aliashiddenproperties ,AliasInfoForDefaultUser defaultUser) throws AliasTableError
	{
		if(defaultUser!=null){
			//copy the defaultuser	
			root=(AliasRoot)copyNode(defaultUser.getAliasRoot(), aliashiddenproperties );
		}else{
		//Create Root Node	
		root=new AliasRoot(null); 
		}
		// With no user aliases the tree is the copy of the default tree, unchanged.
		int rownum = (aliasproperties==null)? 0: aliasproperties.size();
		if(rownum ==0) 
		return;
		
		String[] namesForSort = new String[rownum];
        
		Enumeration keys = aliasproperties.propertyNames();
		for(int k=0; k<rownum;k++){
		namesForSort[k] = (String) keys.nextElement() ; 
		}
		StringSorter.sortString(namesForSort);

		AliasNode node =null, nodeTmp=null;
		AliasNode parentNode = null;
		String dirName = null;

/******************************************** loop of adding props to tree****************************************/
		int invalidAliasResourceType = -1;
		for(int i=0; i< namesForSort.length; i++ ){
			
			String aliasName =  namesForSort[i];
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
						invalidAliasResourceType = 4;
					}else{
						node = addPath(nodeTmp, aliasName.substring(dirName.length()));
					}
				}else {
					invalidAliasResourceType=1;
				}
				
			}else if(aliasName.startsWith("/")){ 
				// Until an alias has been placed, the path is looked up from the root, since with
				// a copied default tree part of it may already exist.
				StringTokenizer tokenizer= new StringTokenizer(aliasName, "/");
				AliasNode root1  = root;
				AliasNode root2  = root;
				/**
				 * Search whether the path already exists
				 */
				while(tokenizer.hasMoreElements()){
					root1 =root2.getSubNode((String) tokenizer.nextElement());
					if (root1!=null) {
						root2=root1;
					}else{
						//the remaining part of the path is added below the last existing node
						parentNode = (AliasNode)root2.getParent();
						if (parentNode != null && JRptUtil.refersToCatNode(rsctreeMan, parentNode) )
						{
							invalidAliasResourceType = 4;
						}else{	
							// Only the part below the last existing node is appended, e.g.
							// existing "/a" and alias "/a/b" give "/b".
							node= addPath(root2, aliasName.substring( root2.getFullName().length()) );
						}	
						break;
					}

				}//end of while
				if (root1!=null) {
						// The whole path already exists, usually as a copied default node, which
						// is then reused. An alias of "/" yields no segments and reuses the root.
						node = root1;
				}	
			}
			else{ invalidAliasResourceType=1; }	


			//if the Alias name is not valid put it to invalid alias list
			if (invalidAliasResourceType != -1){
				if (invalidAliases == null) {
					invalidAliases = new InvalidAliases();
				}
				//invalid alias name is found and not added to alias hierarchy
				invalidAliases.add(namesForSort[i], (short) invalidAliasResourceType);
				//reset invalid alias type to default
				invalidAliasResourceType = -1;
			}else{
				String rptrsc = aliasproperties.getProperty(namesForSort[i]);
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
						invalidAliasResourceType = 2;
					}
				}
				//resource related to the alias node does not exist are looked as invalid alias!
				if (resourceNode== null && invalidAliasResourceType == -1){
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
			if( invalidAliasResourceType != -1) {
				if (invalidAliases == null) {
					invalidAliases = new InvalidAliases();
				}
				//resource related to the alias node is invalid! is added to invalid alias list
				invalidAliases.add(namesForSort[i], (short) invalidAliasResourceType );
				node.setResourceName( null);
				//reset invalid resource type to default
				invalidAliasResourceType = -1;
			}else{
				//The Alias Name is refrenced to a resource
				node.setResourceName(rptrsc);
			}	
			//get hidden property value
			node.hide(aliashiddenproperties.getProperty(this.getHiddenPropName(node.getFullName()), false));
			}
	   }

	if (root == null) {
			throw new AliasTableError(620004, new Object[]{user}, null);
	}
}

	/**
	 * Creates the missing segments below the deepest existing node and returns the last one, or
	 * returns the existing node when nothing is missing. For "/a/b/c" with only "/a" present, the
	 * result is the new node "c". A null aliasNode replaces root.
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
		// the missing nodes of the path are created
		
		while(tokenizer.hasMoreElements()){
			item = (String)tokenizer.nextElement(); //get to the last item = alias name
			if ((node= aliasRoot.getSubNode(item)) != null) {
				aliasRoot = node;
				continue; //reuse an existing node
			}
			aliasRoot.insert(node= new AliasNode(item, null), -1);	
			aliasRoot = node;
			continue;
		}
		return aliasRoot;
	}
   
    
/**
 * Exports the root, then the rest in pre-order, writing only what differs from the default tree.
 */
public void export (ExProperties aliases,ExProperties hiddenprops) {
	export(aliases, hiddenprops, root);
	exportSubNodes(aliases, hiddenprops, root);   
}

private void exportSubNodes(ExProperties aliases,ExProperties hiddenprops , AliasNode aliasNode) {
	Vector subNodes = aliasNode.getSubNodes();
	int numNodes = (subNodes == null) ? 0 : subNodes.size();
	for (int i = 0; i < numNodes; i++) {
		AliasNode subNode = (AliasNode) subNodes.elementAt(i);
		export(aliases, hiddenprops, subNode);
		exportSubNodes(aliases, hiddenprops, subNode);
	}
}
/**
 * Nodes without a default counterpart were created by this user and are always written. Copied
 * nodes are written only for the value, resource or hidden flag, that differs from the default.
 */
private void export (ExProperties aliases,ExProperties hiddenprops , AliasNode aliasNode1){
	
	String iResourceName = aliasNode1.getResourceName();
	boolean iHide = aliasNode1.isHidden();
	AliasNode defaultNode = aliasNode1.getDefaultAliasNode();
	String dResourceName = null;
	boolean dHide = false;
	if (defaultNode != null) {
		dResourceName = defaultNode.getResourceName();
		dHide = defaultNode.isHidden();
	}
	
	String aliasName = aliasNode1.getFullName();
	// only values differing from the default alias are exported
	if (defaultNode==null || !GuiUtil.areEqual(iResourceName, dResourceName))
		aliases.setProperty(aliasName, (iResourceName== null)? "" : iResourceName);
	if (defaultNode==null || iHide != dHide) {
		String visibilityKeyName = getHiddenPropName(aliasName);
		hiddenprops.setProperty(visibilityKeyName, iHide);
	}
}

}
