package jet.server.jrc.security;

import java.io.Serializable;
import java.util.Vector;

import jet.server.intf.security.Role;

/**
 * A serializable role holding the names of its parent roles, sub-roles, sub-users and groups. Each
 * list has an int flag that is the XOR of its members' hash codes.
 */
public class RoleImpl implements Role,java.io.Serializable {
    //the name of this role
    private String name;

    //determine whether this role has been built in.
    private boolean builtin;

    //the description of this role
    private String description;

    //the role type
    private int type;

    /**
     * Each member Vector holds names without duplicates. Add and remove check contains first, so
     * each flag changes only when its list does.
     */
    private Vector parentRoleMembers;

    // the sub role members of this role
    private Vector subRoleMembers;

    //subUser Members
    private Vector subUserMembers;

    //group members
    private Vector groupMembers = new Vector();

    /**
     * groupMembers is initialized at its declaration, so every constructor leaves all four lists
     * non-null and all flags at zero.
     */
    public RoleImpl() {
        super();
        this.parentRoleMembers = new Vector();
        this.subRoleMembers = new Vector();
        this.subUserMembers = new Vector();
        this.parentRolesFlag = 0;
        this.subRolesFlag = 0;
        this.subUsersFlag = 0;
        this.groupsFlag = 0;

    }

    /**
     * constructor according to the role name.
     */
    public  RoleImpl(String roleName){
        super();
        this.name=roleName;
        this.parentRoleMembers = new Vector();
        this.subRoleMembers = new Vector();
        this.subUserMembers = new Vector();

        this.parentRolesFlag = 0;
        this.subRolesFlag = 0;
        this.subUsersFlag = 0;
        this.groupsFlag = 0;
    }


    public RoleImpl(String name, boolean buildin,
                           String description,int type){
        super();

        this.name=name;
        this.builtin=buildin;
        this.description = description;
        this.type = type;

        this.parentRoleMembers = new Vector();
        this.subRoleMembers = new Vector();
        this.subUserMembers = new Vector();

        this.parentRolesFlag = 0;
        this.subRolesFlag = 0;
        this.subUsersFlag = 0;
        this.groupsFlag = 0;
    }

    /**
    * get the role name;
    * @return the role's name
    */
    public String getName(){
        return this.name;
    }

    /**
     * check if the role is built in
     * @return the role's builtin status.
     */
    public boolean isBuiltin(){
        return this.builtin;
    }

    /**
     * set if the role is built in
     */
    public void setBuildin(boolean buildin){
        this.builtin = buildin;
    }

    /**
     * set if the role is built in
     */
    public void setBuiltin(boolean buildin){
        this.builtin = buildin;
    }

    /**
    * set the Role name;
    * @param name the role's name to be set
    */
    public void setName(String name){
        this.name=name;
    }

    /**
     * return parent roles names.
     * @return Vector of the parent role names.
     */
    public Vector getParentRoleNames(){
        // Returns the live Vector, as the other name getters do. Changing it directly skips the
        // matching flag update.
        return this.parentRoleMembers;
    }

    /**
     * add a parent role to this role.
     * @param parentRole parent role name.
     */
    public void addParentRole(String parentRole){
        if (this.parentRoleMembers.contains(parentRole)==false){
            this.parentRoleMembers.add(parentRole);
            int hash = parentRole.hashCode();
            // XOR makes the flag order-independent and reversible on removal. "a" (97) then "b"
            // (98) gives 97^98 = 3, and removing "a" leaves 98. Equal flags do not prove equal
            // lists, because different names can share a hash code.
            this.parentRolesFlag ^= hash;
        }
    }

    /**
     * remove a parent role from this role.
     */
    public void removeParentRole(String parentRole) {
        if (this.parentRoleMembers.contains(parentRole)==true){
            this.parentRoleMembers.remove(parentRole);
            int hash = parentRole.hashCode();
            this.parentRolesFlag ^= hash;
        }
    }

    /**
    * get the Role description;
    * @return the role's description
    */
    public String getDescription(){
        return this.description;
    }

    /**
     * set a description to the role;
     */
    public void setDescription(String description)
    {
        this.description=description;
    }

    /**
     * add a sub role to this role.
     * @param subRole sub role's name.
     */
    public void addSubRole(String subRole){
        if (this.subRoleMembers.contains(subRole)==false){
            this.subRoleMembers.add(subRole);
            int hash = subRole.hashCode();
            this.subRolesFlag ^= hash;
        }
    }

    /**
     * Has this subRole?
     */
    public  boolean isHaveSubRole(String subRole){
        return this.subRoleMembers.contains(subRole);
    }

    /**
     * @return the Vector of the subrole's names
     */
    public Vector getSubRoleNames(){
        return this.subRoleMembers;
    }

    /**
     * add a subUser
     * @param subUser the subuser's name.
     */
    public void addSubUser(String subUser){
        if (this.subUserMembers.contains(subUser)==false){
            this.subUserMembers.add(subUser);
            int hash = subUser.hashCode();
            this.subUsersFlag ^= hash;
        }
    }

    /**
     * has this subUser
     * @param subUser name
     */
    public boolean isHaveSubUser(String subUser){
        return this.subUserMembers.contains(subUser);
    }

    /**
     * @return the Vector of all subusers names.
     */
    public Vector getSubUserNames(){
        return this.subUserMembers;
    }

    /**
     * @return the number of parent role names.
     */
    public int getParentRolesCount(){
        return this.parentRoleMembers.size();
    }

    /**
     * @return the number of members this role has.
     */
    public int getMembersCount(){
        // Counts sub-users, sub-roles and parent roles; groups are not included.
        int count=0;
        count += this.subUserMembers.size();
        count += this.subRoleMembers.size();
        count += this.parentRoleMembers.size();
        return count;
    }

    /**
     * remove one sub role from this role
     * @param roleName name of the role to be removed
     */
    public void removeSubRole(String roleName){
        if (this.subRoleMembers.contains(roleName)==true){
            this.subRoleMembers.remove(roleName);
            int hash = roleName.hashCode();
            this.subRolesFlag ^= hash;
        }

    }

    /**
     * remove one sub user from this role
     * @param userName the name of the user to be removed
     */
    public void removeSubUser(String userName){
        if (this.subUserMembers.contains(userName) == true){
            this.subUserMembers.remove(userName);
            int hash = userName.hashCode();
            this.subUsersFlag ^= hash;
        }
    }

    /**
     * @return the number of sub users this role has.
     */
    public int getSubUsersCount(){
        return this.subUserMembers.size();
    }

    /**
     * @return the number of sub role this role has.
     */
     public int getSubRolesCount(){
        return this.subRoleMembers.size();
     }

     /**
     * has this parent role?
     */
    public boolean isHaveParentRole(String parentRole){
        return this.parentRoleMembers.contains(parentRole);
    }

    /**
    * get the role type this role.
    * @return the role type
    */
    public int getType(){
        return this.type;
    }

    /**
    * set the role type this role
    * @param type the role type to be set
    */
    public void setType(int type){
        this.type=type;
    }

    private int subUsersFlag;
    private int subRolesFlag;
    private int parentRolesFlag;
    private int groupsFlag;

    public int getSubUsersFlag(){
        return this.subUsersFlag;
    }
    public int getSubRolesFlag(){
        return this.subRolesFlag;
    }
    public int getParentRolesFlag(){
        return this.parentRolesFlag;
    }

    public int getGroupsFlag(){
        return this.groupsFlag;
    }
    public Vector getGroupNames() {
        return this.groupMembers;
    }

    public void addGroup(String groupName) {
        if(this.groupMembers.contains(groupName)==false){
            this.groupMembers.add(groupName);
            int hash = groupName.hashCode();
            this.groupsFlag ^= hash;
        }
    }

    public void removeGroup(String groupName) {
        if(this.groupMembers.contains(groupName)==true){
           this.groupMembers.remove(groupName);
           int hash = groupName.hashCode();
           this.groupsFlag ^= hash;
       }
    }



    public boolean isHaveGroup(String groupName) {
        return this.groupMembers.contains(groupName);
    }
}
