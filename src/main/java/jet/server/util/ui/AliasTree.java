/*
 * Tree of alias nodes in which every node is also stored in one flat table keyed by its alias
 * path, so paths must be unique across the whole tree. Nodes keep only the paths of their children
 * and resolve them through that shared table. Lookups, additions under a parent, removals and
 * renames all start by finding a node by path in the table. toXML hands the tree to
 * AliasTreeXMLWriter, which sorts and writes it.
 */
package jet.server.util.ui;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class AliasTree implements Serializable {
	private AliasNodeImpl root = null;
	/**
	 * Maps alias path to node for every node, including the root. The inner node class reads and
	 * writes it directly.
	 */
	private Hashtable nodeTable = new Hashtable();
	private String treeId = "";
	private String treeName = "";
	private int level = 0;
	
	public AliasTree(){
		
	}
	
	/**
	 * The root keeps level 0 and is given the parent id "Root".
	 */
	public AliasTree(String id, String name, String resId, String label,String resPath, String type,String hiddenFlag){
		root = new AliasNodeImpl(resId, label, resPath,type, hiddenFlag);
		treeId = id;
		treeName = name;
		
		String path = root.getAliasPath();
		root.setParent("Root");
		if(!nodeTable.containsValue(root))		
			addNodeToHT(path,root);
	}
	
	/**
	 * Adds a direct child of the root; returns null when the path is already taken.
	 */
	public AliasNode addChild(String resId, String label,String resPath, String type,String hiddenFlag){		
		return root.addChild(resId,label,resPath,type,hiddenFlag);		
	}
	
	public AliasNode getRoot(){
		return root;
	}
	
	public void addNodeToHT(String path, AliasNode node){
		nodeTable.put(path,node);
	}
	
	public AliasNode getNode(String path){
		if(nodeTable.containsKey(path))
		    return (AliasNode)nodeTable.get(path);
		return null;
	}
	
	/**
	 * Returns null when the parent path is unknown or the new path is already in use.
	 */
	public AliasNode addChildToParentNode(String parentPath,String resId, String label,String resPath, String type,String hiddenFlag){
		AliasNode node = getNode(parentPath);
		if(node == null)
			return null;
		return node.addChild(resId, label,resPath, type,hiddenFlag);
	}
	
	/**
	 * Succeeds only when delPath is a direct child of parentPath. Only that one entry is removed
	 * from the table.
	 */
	public boolean removeNode(String parentPath, String delPath){
		AliasNode node = getNode(parentPath);
		if(node == null) return false;		
		return node.removeChild(delPath);
	}
	
	/**
	 * Changes only the display name; the path, which is the table key, stays the same.
	 */
	public boolean rename(String path, String newname){				
		AliasNode node = getNode(path);
		if(node == null) return false;
		node.rename(newname);
		return true;
	}
	
	public boolean toXML(String dir){
		AliasTreeXMLWriter xmlWriter = new AliasTreeXMLWriter(this,dir);
        return xmlWriter.writeXml();
	}
	
	public boolean toXML(OutputStream os){
		// No folder is needed because the XML goes to the given stream.
		AliasTreeXMLWriter xmlWriter = new AliasTreeXMLWriter(this,null);
		return xmlWriter.writeXml(os);		
	}
	
	/**
	 * A non-static inner class, so every node shares the outer tree's nodeTable.
	 */
	private final class AliasNodeImpl implements AliasNode{
		private String aliasPath = "";
		private String aliasName = "";
		private String aliasParent = "";
		private String resPath = "";
		private String resType = "";
		private String hiddenFlag = "";
		private int level = 0;
		/**
		 * Child alias paths in insertion order; the child nodes themselves live in nodeTable.
		 */
		Vector childrenIdList = new Vector();
		
		public AliasNodeImpl(){			
		}
		
		public AliasNodeImpl(String resId, String label, String path, String type, String flag){
			aliasPath = resId;		
			aliasName = label;
			resPath = path;
			resType = type;
			hiddenFlag = flag;
		}
		
		private boolean attachChild(AliasNode node){       	 
            String childId = node.getAliasPath();
            
            // The duplicate check covers the whole tree's table, not just this node's children.
            if(nodeTable.containsKey(childId) || childrenIdList.contains(childId))
          	  return false;
		   
		   // Depth is parent plus one: root 0, its children 1, grandchildren 2.
		   node.setLevel(level+1);
		   node.setParent(aliasPath);
		   nodeTable.put(childId,node); 
		   childrenIdList.add(childId);
		   
		   return true;
		}
		
		public AliasNode addChild(String resId, String label,String resPath, String type, String flag){
		    AliasNodeImpl newChild = new AliasNodeImpl(resId,label,resPath,type,flag);
		    if(attachChild(newChild))
		        return newChild;
		    
		    return null;
		}
		
		/**
		 * The lookup uses the whole table, so it finds any node in the tree with that path, not
		 * only a direct child.
		 */
		public AliasNode getChild(String resId){						
			if(nodeTable.containsKey(resId))
			    return (AliasNode)nodeTable.get(resId);
			
			return null;
		}
		
		public Vector getChildren(){		 
			// A fresh Vector is built on each call, so sorting it does not reorder childrenIdList.
			Vector children = new Vector();
			if(childrenIdList.size() > 0)
			{
     		    for(int i=0; i< childrenIdList.size(); i++)
    		    {
    			    AliasNode node = (AliasNode)nodeTable.get(childrenIdList.get(i));
    			    children.add(node);    			    
    		    }
    		    return children;
			}
			// Returns null rather than an empty Vector when there are no children; callers must
			// check for null.
			return null; 
		}
		 
		/**
		 * Removes the path only when it is a direct child: from the child list and the table.
		 */
		public boolean removeChild(String resId){
			if(!childrenIdList.contains(resId))
				return false;
		
			nodeTable.remove(resId);
			childrenIdList.remove(resId);
			return true;
		}
		 
		public String getResType(){
			return resType;
		}
		
		public String getAliasName()
		{
			return aliasName;
		}
		
		public void rename(String newname){
			aliasName = newname;
		}
		
		public String getAliasPath(){
			return aliasPath;
		} 
		
		  public int getLevel()
		  {
		    return level;
		  }
		  
		  public void setLevel(int lv)
		  {
		    level = lv;
		  }
		  
		  public void setParent(String p)
		  {
		    aliasParent = p;
		  }
		  
		  public String getAliasParent()
		  {
		    return aliasParent;
		  }
		  
		  public void setHiddenFlag(String hidden)
		  {
		  	hiddenFlag = hidden;
		  } 
		  
		  public String getHiddenFlag()
		  {
		  	return hiddenFlag;
		  }

        public String getResPath() {
            return resPath;
        }

        public void setResPath(String resPath) {
            this.resPath = resPath;
        }
	} 
  	
	public String getTreeId()
	{
	    return treeId;
	}

}
