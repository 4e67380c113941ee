/*
 * Validates group requests and guards the hierarchy before delegating to a GroupDataManager, which
 * does the provider and cache work. Names are checked for presence, length and format. Removal is
 * refused while any relation remains. Parent links are refused when they would make a group its
 * own parent or an ancestor of itself. Refusals come back as message keys, while the delegate's
 * result, null on success, is passed through.
 */
package jet.server.jrc.security;

import java.util.Enumeration;
import java.util.Vector;

import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.intf.security.Group;
import jet.server.intf.security.GroupManager;
import jet.server.jrc.security.custom.db.user.UserProviderDBImpl;

public class GroupManagerImpl implements GroupManager
{
	private GroupDataManager groupDataManager = null;
	
	public GroupManagerImpl(GroupDataManager groupDataManager){
		this.groupDataManager = groupDataManager;
	}

	public String addNewGroup(String parentName,String groupName, String groupDesc,int typeProp)
	throws GroupExistsException {
		if(groupName == null || groupName.length() == 0){
			return "SECURITY_ERR_73_GROUP_NAME_NULL";
		}
		
		if(!isValidName(groupName)){
			return "SECURITY_ERR_GROUP_NAME_INVALID";
		}
		
		String fullName = null;
		// Only groupName is validated. A parent prefix is joined with a single backslash, so
		// parent "sales" and name "east" give sales\east.
		if(parentName == null){
			fullName = groupName;
		}else{
			fullName = parentName + "\\" + groupName;
		}
		return groupDataManager.addNewGroup(fullName,groupDesc,typeProp);		
	}

	
	public String removeGroup(String groupName) throws NoSuchGroupException,InUseException 
	{
		Group group = getGroup(groupName);
		
		int subS = group.getSubGroupNames().size();
		int parS = group.getParentGroupNames().size();
		int userS = group.getUserNames().size();
		int roleS = group.getRoleNames().size();
	
		// Checks run in a fixed order: parents, subgroups, users, roles. The first non-empty list
		// decides which InUseException code is thrown.
		if(parS > 0)
			throw new InUseException(630030,new String[] { groupName  }, null); 

	 	if(subS > 0)
			throw new InUseException(630031,new String[] { groupName  }, null); 

		if(userS > 0)
			throw new InUseException(630032,new String[] { groupName  }, null); 

		if(roleS > 0)
			throw new InUseException(630033,new String[] { groupName  }, null); 	
		
		return groupDataManager.removeGroup(groupName);
	}
	
	public Group getGroup(String groupName) throws NoSuchGroupException 
	{
		return groupDataManager.getGroup(groupName);
	}

	public String removeGroupFromParentGroup(String sonName,String parentName)
	throws NoSuchGroupException 
	{
		return groupDataManager.removeGroupFromParentGroup(sonName,parentName);		
	}	
	
	public String addGroupIntoParentGroup(String sonName,String parentName) 
	throws NoSuchGroupException 
	{
		// Both groups are fetched first, so a missing son or parent throws NoSuchGroupException
		// before any other check.
		Group son = getGroup(sonName);
		Group parent = getGroup(parentName);
		
		if(sonName.equals(parentName)) //不能指定自己为自己的父组
			return "SECURITY_ERR_76_SAME_PARENT_GROUP_NAME";
		
		// Example: if A already has subgroup B, adding A into B finds B below A and returns this
		// key, so no A-B-A loop is formed.
		if(isDescendantGroup(sonName,parentName) == true)//不能指定自己为自己后代的父组		
			return "SECURITY_ERR_77_IN_GROUP_POSTERITY";
		
		Vector vSubs = parent.getSubGroupNames();//该组已是父组的子组
		for(int i=0;i<vSubs.size();i++)
		{
			String subName = (String)vSubs.elementAt(i);
			if(sonName.equals(subName))
				return "SECURITY_ERR_78_IS_GROUP_SON";
		}

		return groupDataManager.addGroupIntoParentGroup(sonName,parentName);	
	}

	//返回parent的后代中是否有name
	private synchronized boolean isDescendantGroup(String parent,String name)
	{
		// Walks depth-first over subgroup names, matching case-insensitively. Subgroups missing
		// from the cache are skipped, and a missing start group counts as having no descendants.
		Group parentGroup = null;
		try {
			parentGroup = getGroup(parent);
		} catch (NoSuchGroupException ne){
			return false;
		}
		
		Vector vChildren = parentGroup.getSubGroupNames();
		for(int i=0;i<vChildren.size();i++)
		{
			String child = (String)vChildren.elementAt(i);
			if(name.equalsIgnoreCase(child))//找到了，它是父亲的后代
			{					
				return true;
			}else{ //继续向下遍历
				try {
					Group child2 = getGroup(child);
					if(isDescendantGroup(child2.getName(),name) == true)
						return true;
				} catch (NoSuchGroupException ne){
					continue;
				}				
			}
		}
			
		return false;
	}
	
	public Enumeration getAllGroups() 
	{
		return groupDataManager.getAllGroups();
	}

	public Enumeration getAllGroupNames() 
	{
		return groupDataManager.getAllGroupNames();
	}

	/**
	 * Accepts 1 to 32 characters, then defers to the principal-name rule in UserProviderDBImpl.
	 */
	public boolean isValidName(String name){
		if(name.length()<=0 || name.length()>32){
			return false;
		}else{
			return UserProviderDBImpl.isValidPrincipalName(name);
		}
	}




	
}
