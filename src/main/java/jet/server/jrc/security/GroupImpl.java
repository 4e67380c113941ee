/*
 * Holds one group's name, built-in marker, description, type and four name lists: parent groups,
 * subgroups, users and roles. Each list's add and remove methods skip duplicates and absent names.
 * They also fold the name's hashCode into a matching int flag with XOR, giving an
 * order-independent fingerprint of the list's contents.
 */
package jet.server.jrc.security;

import java.io.Serializable;
import java.util.Vector;

import jet.server.intf.security.Group;

public class GroupImpl implements Group, Serializable {
    private String name;
    private boolean builtin;
    private String description;   
    private int type;   
	private Vector parentGroupNames;
	private Vector subGroupNames;
	private Vector userNames;   
	private Vector roleNames;

	/**
	 * Flags start at 0 for empty lists. Example: adding "a" (hashCode 97) then "b" (98) gives
	 * 97^98 = 3. Removing "a" then gives 3^97 = 98, the same value as adding "b" alone.
	 */
	private int parentGroupsFlag;
	private int subGroupsFlag;
	private int usersFlag;
	private int rolesFlag;

	public GroupImpl(){
		parentGroupNames = new Vector();
		subGroupNames = new Vector();
		userNames = new Vector();
		roleNames = new Vector();

		parentGroupsFlag = 0;
		subGroupsFlag = 0;
		usersFlag = 0;
		rolesFlag = 0;
	}
	
	/**
	 * Through this constructor builtin stays false, type 0 and description null.
	 */
	public GroupImpl(String name){
		this();
		this.name = name;		
	}
	
	public GroupImpl(String name, boolean builtin, String desc, int type){
		this();		
		this.name = name;
	    this.builtin = builtin;
	    description = desc;
	    this.type = type;	
	}
	   
    public void setName(String name){
    	this.name = name;
    }   
    
    public boolean isBuiltin(){
        return builtin;
    }  
    
    public String getDescription(){
        return description;
    }

    public void setDescription(String description){
    	this.description = description;
    }

    /**
     * Counts direct subgroups plus users. Roles and parent groups are not included.
     */
    public int getMembersCount() {
        return subGroupNames.size() + userNames.size();
    }

    public int getType(){
    	return type;
    }

    public void setType(int type){
    	this.type = type;
    }
    
    public int getUsersFlag(){
    	return usersFlag;
    }
    
    public int getRolesFlag(){
    	return rolesFlag;
    }
    
    public int getSubGroupsFlag(){
    	return subGroupsFlag;
    }

    public int getParentGroupsFlag(){
    	return parentGroupsFlag;
    }

    /**
     * Returns the backing Vector itself, not a copy. Changes made through it skip the XOR flag, so
     * use the add and remove methods to keep list and flag in step.
     */
    public Vector getParentGroupNames()
	{
    	return parentGroupNames;
	}

    public boolean isHaveParentGroup(String parentGroupName){    	
    	return parentGroupNames.contains(parentGroupName);
    }
    
    public void addParentGroup(String parentGroupName){
    	// The contains test matters for the flag: XOR-ing the same name in twice would cancel it
    	// out while the list still held it.
    	if(parentGroupNames.contains(parentGroupName) == false){
    		parentGroupNames.add(parentGroupName);    	
	    	int v = parentGroupName.hashCode();
	    	parentGroupsFlag = parentGroupsFlag ^ v;
    	}
    }

    public void removeParentGroup(String parentGroupName){
    	// Removing an absent name changes nothing. A present one is XOR-ed out again, undoing its
    	// earlier add.
    	if(parentGroupNames.contains(parentGroupName)){
    		parentGroupNames.remove(parentGroupName);
    		
    		int v = parentGroupName.hashCode();
    		parentGroupsFlag = parentGroupsFlag ^ v;
    	}
    }
    
    public void addSubGroup(String subGroupName){
    	if(subGroupNames.contains(subGroupName) == false){
			subGroupNames.add(subGroupName);

			int v = subGroupName.hashCode();
			subGroupsFlag = subGroupsFlag ^ v;
    	}
    }
    
    public void removeSubGroup(String subGroupName){
    	if(subGroupNames.contains(subGroupName)){
    		subGroupNames.remove(subGroupName);
    		
    		int v = subGroupName.hashCode();
    		subGroupsFlag = subGroupsFlag ^ v;
    	}
    }

    public boolean isHaveSubGroup(String subGroupName){    	
    	return subGroupNames.contains(subGroupName);
    }

    public Vector getSubGroupNames()
	{
    	return subGroupNames;
	}

    public void addUser(String userName){
    	if(userNames.contains(userName) == false){
    		userNames.add(userName);    	
	    	int v = userName.hashCode();
	    	usersFlag = usersFlag ^ v;
    	}
    } 
    
    public void removeUser(String userName){
    	if(userNames.contains(userName)){
    		userNames.remove(userName);
    		
    		int v = userName.hashCode();
    		usersFlag = usersFlag ^ v;
    	}
    }

    public boolean isHaveUser(String userName){    	
    	return userNames.contains(userName);
    }

    public Vector getUserNames()
	{
    	return userNames;
	}

	public void addRole(String roleName){
    	if(roleNames.contains(roleName) == false){
    		roleNames.add(roleName);    	
	    	int v = roleName.hashCode();
	    	rolesFlag = rolesFlag ^ v;
    	}
    } 
    
    public void removeRole(String roleName){
    	if(roleNames.contains(roleName)){
    		roleNames.remove(roleName);
    		
    		int v = roleName.hashCode();
    		rolesFlag = rolesFlag ^ v;
    	}
    }
    
    public boolean isHaveRole(String roleName){    	
    	return roleNames.contains(roleName);
    }

    public Vector getRoleNames()
	{
    	return roleNames;
	}

    public String getName()
	{
    	return name;
	}    
}
